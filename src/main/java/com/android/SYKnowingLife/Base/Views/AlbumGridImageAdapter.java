/*
 * Grid adapter for picked images. Each cell is a fixed 72dp square ImageView that shows a local
 * file, a web URL or, for any path containing "default", the add-picture button. The list given to
 * the constructor is shared with the caller and changed in place by addList.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.EvlaTix.sy.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 类描述：已选图片的表格 每格一张本地图片，"camera_default"一格显示添加图片按钮
 * 
 */
public class AlbumGridImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> dataList;
	private int itemSize;

	public AlbumGridImageAdapter(Context context, ArrayList<String> dataList) {
		this.mContext = context;
		this.dataList = dataList;
		// Converts 72dp to pixels; for example, density 2 gives 144px.
		this.itemSize = (int) (72 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 用新列表替换显示的内容，构造时传入的列表随之改变
	 */
	public void addList(ArrayList<String> list) {
		// Passing the same list again skips clear(), which would otherwise empty the list before
		// addAll copied from it.
		if (list != dataList) {
			dataList.clear();
			dataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public String getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String path = getItem(position);
		if (path.contains("default")) {
			// Cancels any pending load on a recycled view, so a late image cannot replace the add
			// button.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.btn_smartinfo_edit_add_pic);
		} else {
			ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, imageView);
		}
		return imageView;
	}
}
