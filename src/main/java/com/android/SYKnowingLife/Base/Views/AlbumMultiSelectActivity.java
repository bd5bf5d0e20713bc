/*
 * Multi-image picker. It reads the selection limit and the already picked paths from the intent,
 * loads every MediaStore image path into albumList, and shows them in cells a third of the screen
 * wide. A tap toggles a path in selectedList but is refused once the limit is reached, and each
 * change refreshes the checkboxes and the title counter. The right title button returns
 * selectedList as the "dataList" extra with RESULT_OK; the left one finishes without setting a
 * result.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 类描述：从相册选多张图片 传入"dataList"(已选路径)和"PhotoCount"(最多几张)，点"完成"把选中的路径放在"dataList"中返回
 * 
 */
public class AlbumMultiSelectActivity extends BaseActivity {

	private ArrayList<String> albumList = new ArrayList<String>();
	private ArrayList<String> selectedList = new ArrayList<String>();
	private int photoCount;
	private AlbumAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to a limit of 1 when the caller passes no count.
		photoCount = getIntent().getIntExtra("PhotoCount", 1);
		ArrayList<String> dataList = getIntent().getStringArrayListExtra("dataList");
		if (dataList != null) {
			for (String path : dataList) {
				// "camera_default"等占位不是图片
				if (!path.contains("default")) {
					selectedList.add(path);
				}
			}
		}

		showTitleBar(true, true, true);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setContainerViewVisible(true, false, true);
		updateTitle();

		View view = loadContentView(R.layout.album_multi_select_activity);
		GridView gridView = (GridView) view.findViewById(R.id.album_multi_select_grid);
		// The album is loaded before the adapter is attached, and nothing calls
		// notifyDataSetChanged after loading, so this order is what makes the grid show the
		// images.
		loadAlbum();
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	// 相册中的全部图片，最新的在前
	private void loadAlbum() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			// Column 0 is the DATA column, the only one requested.
			albumList.add(cursor.getString(0));
		}
		cursor.close();
	}

	private void updateTitle() {
		// The right button reads, for example, "(2/9)" with two images picked and a limit of 9.
		setTitleBarText("", getString(R.string.baseviews_album_title),
				getString(R.string.baseviews_album_done) + "(" + selectedList.size() + "/" + photoCount + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = albumList.get(position);
		// Tapping a selected image always deselects it, even when the limit has been reached.
		if (selectedList.contains(path)) {
			selectedList.remove(path);
		} else if (selectedList.size() >= photoCount) {
			showToast(getString(R.string.baseviews_album_max, photoCount));
			return;
		} else {
			selectedList.add(path);
		}
		adapter.notifyDataSetChanged();
		updateTitle();
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Stored as Serializable under the same "dataList" key the caller used for the preselected
		// paths.
		bundle.putSerializable("dataList", selectedList);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
	}

	private class AlbumAdapter extends BaseAdapter {
		/**
		 * Cell side is a third of the screen width in pixels, fixed when the adapter is created.
		 */
		private int itemSize = getResources().getDisplayMetrics().widthPixels / 3;

		@Override
		public int getCount() {
			return albumList.size();
		}

		@Override
		public String getItem(int position) {
			return albumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.album_multi_select_item, parent, false);
				// Only freshly inflated cells get the square size; recycled cells already carry
				// it.
				convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.album_item_image);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.album_item_check);
			ImageLoader.getInstance().displayImage("file://" + getItem(position), imageView);
			// The checkbox is rebound on every call, because a recycled cell still shows the
			// previous position's state.
			checkBox.setChecked(selectedList.contains(getItem(position)));
			return convertView;
		}
	}
}
