/*
 * Edits one household's details. The screen loads the same record as the detail view under the tag
 * GetHvFamilyModel and shows it through the adapter in mode 2. A click on an item opens a
 * camera-or-album choice, and the picked image path is written into that item. On submit, the
 * screen reads the edited text back from the visible row views into mList and turns local image
 * paths into strings with BitmapUtils. It then posts PostHvFamilyInfo with mList, fid and fscode.
 * Success closes the screen and broadcasts the refresh action that FamilyDetailsActivity listens
 * for.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AlbumMultiSelectActivity;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Base.Views.DoubleListView;
import com.android.SYKnowingLife.Core.Utils.BitmapUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Contact.Adapter.FamilyEditGroupListViewAdapter;
import com.android.SYKnowingLife.Extend.Contact.Adapter.FamilyListViewAdapter;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.MciHvFamilyItem;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.MciHvFamilyKeyValue;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.ContactWebParam;
import com.android.SYKnowingLife.Extend.User.view.GetPhotoView;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 户情编辑
 * 
 */
public class FamilyDetailsEditActivity extends BaseActivity {
	private ListView mListView;
	private FamilyListViewAdapter mAdapter;
	private List<MciHvFamilyKeyValue> mList;

	private boolean isLoading = false;
	private boolean isRefresh = true;
	private ImageView img;
	private TextView time;
	private View view;
	private String fid;
	private String fscode;
	private AppBaseDialog dialog;
	private ArrayList<String> bmpZipList;
	/**
	 * parpos and childpos are set by an item click and read in onActivityResult, so they pick
	 * which group and which item receive the chosen image.
	 */
	private int parpos;
	private int childpos;
	/**
	 * These request codes route the camera result and the album result apart in onActivityResult.
	 */
	private static final int CAMERA_CAPTURE = 1;
	private static final int CAMERA_SELECT = 2;
	/**
	 * Set just before the camera starts. It is the path the camera is asked to write to, and the
	 * fallback source when the result carries no Uri.
	 */
	private File photoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the window background to null leaves the content layout to draw the screen's
		// background.
		getWindow().setBackgroundDrawable(null);
		view = loadContentView(R.layout.family_details_edit_activity);
		initView();
		initData();
		getData();
		setContentLayoutVisible(false);
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		fid = this.getIntent().getStringExtra("fid");
		fscode = this.getIntent().getStringExtra("fscode");
		mList = new ArrayList<MciHvFamilyKeyValue>();
		bmpZipList = new ArrayList<String>();
		mAdapter = new FamilyListViewAdapter(this, mList, 2);
		mListView.setAdapter(mAdapter);

		mAdapter.setmFamilyListViewClick(new FamilyListViewAdapter.FamilyListViewClick() {
			@Override
			public void OnGVItemClickListener(int parentpos, int position) {
				showChoiceWin();
				// The positions are stored in the same call that opens the popup, so they are
				// already set before either popup button can start a pick.
				FamilyDetailsEditActivity.this.parpos = parentpos;
				FamilyDetailsEditActivity.this.childpos = position;
			}
		});

		setProgressBarVisible(true);
	}

	// 提示选择窗口
	private void showChoiceWin() {
		final GetPhotoView getPhotoView = new GetPhotoView(mContext, mContext
				.getResources().getString(R.string.select_from_camera),
				mContext.getResources().getString(R.string.select_from_storage));
		getPhotoView.show();
		getPhotoView.getPhotoByCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhotoFromCamera();
				getPhotoView.dismiss();
			}
		});

		getPhotoView.getPhotoByStorage
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						takePhotoFromGallery();
						getPhotoView.dismiss();
					}
				});
	}

	private void takePhotoFromCamera() {
		String sdStatus = Environment.getExternalStorageState();
		// A capture needs mounted external storage, because the output file goes under its
		// DCIM/Camera folder.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {

			Toast.makeText(this, "No SDCard", Toast.LENGTH_SHORT).show();
			return;
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			photoFile = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/" + getPhotoFileName());
			int code = CAMERA_CAPTURE;
			// EXTRA_OUTPUT asks the camera app to write the full image to photoFile rather than
			// return it in the intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			try {
				startActivityForResult(intent, code);
			} catch (ActivityNotFoundException e) {
				// Thrown when no app handles ACTION_IMAGE_CAPTURE; the user gets a toast and
				// nothing else changes.
				Toast.makeText(this, "您的相机不可用哦", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Produces a name such as IMG_ followed by an 8-digit date, an underscore and a 6-digit
		// time, plus ".jpg". Two captures within the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private void takePhotoFromGallery() {
		Intent intent = new Intent(this, AlbumMultiSelectActivity.class);
		Bundle bundle = new Bundle();
		// The current bmpZipList goes out as "dataList" and the count is capped at 1. The picker's
		// answer is read back from the same "dataList" key.
		bundle.putStringArrayList("dataList", bmpZipList);
		bundle.putInt("PhotoCount", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, CAMERA_SELECT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String img_path = null;
		// resultCode is never checked, so a cancelled pick is filtered only by the checks in each
		// case below.
		switch (requestCode) {
		case CAMERA_CAPTURE:
			if (data != null) {
				Uri mUri = data.getData();
				if (mUri == null) {
					// Some camera apps return a result without a Uri when EXTRA_OUTPUT was given,
					// so the file requested in takePhotoFromCamera is used instead.
					mUri = Uri.fromFile(photoFile);
				}
				Log.v("CAMERA_CAPTURE", mUri.toString());
				// A file Uri already holds the path. Content Uris are resolved through the
				// MediaStore DATA column, using managedQuery below API level 17.
				if ("file".equals(mUri.getScheme())) {
					img_path = mUri.getPath();
				} else if (Integer.parseInt(Build.VERSION.SDK) < 17) {
					img_path = getRealPathFromURIByManagedQuery(mUri);
				} else {
					img_path = getRealPathFromURI(mUri);
				}
			} else {
				// With no result intent, the requested output file is assumed.
				img_path = photoFile.getPath();
				if (img_path != null)
					Log.v("CAMERA_CAPTURE 2", img_path);
			}

			// Only an existing, non-empty file replaces the item's value; otherwise the item keeps
			// its old value.
			if (img_path != null && img_path != ""
					&& new File(img_path).exists()
					&& new File(img_path).length() != 0) {
				mList.get(parpos).getFamilyGroup().get(childpos)
						.setFValue(img_path);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case CAMERA_SELECT:
			if (data != null) {
				// Only the first returned path is used, matching the PhotoCount of 1 sent to the
				// picker.
				ArrayList<String> tDataList = (ArrayList<String>) data
						.getExtras().getSerializable("dataList");
				if (tDataList != null && tDataList.size() > 0) {
					mList.get(parpos).getFamilyGroup().get(childpos)
							.setFValue(tDataList.get(0));
					mAdapter.notifyDataSetChanged();
				}

			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null,
				null, null);
		// Returns null when the query yields no row.
		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		try {
			cursor.close();
		} catch (Exception e) {
		}
		return res;
	}

	@SuppressWarnings("deprecation")
	public String getRealPathFromURIByManagedQuery(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// The cursor from managedQuery is managed by the activity. It is closed here only below
		// API level 14, and otherwise left to the activity.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String res = cursor.getString(actual_image_column_index);
		try {
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return res;
	}

	private void initView() {

		showTitleBar(true, true, true);
		setTitleBarVisible(true);
		setTitleBarText("", "户情编辑", "提交");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		mListView = (ListView) findViewById(R.id.family_details_edit_listView);
		img = (ImageView) view.findViewById(R.id.family_details_edit_img);
		this.setTime();
	}

	private void getData() {

		// Sends paraGetHvFamilyInfo, the same parameter set the detail screen uses, under a
		// different tag so this class's callbacks can tell the load from the submit.
		KLApplication.getInstance_2().doRequest(mContext,
				"GetHvFamilyModel", ContactWebParam.paraGetHvFamilyInfo,
				new Object[] { fid }, mWebService, mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("GetHvFamilyModel")) {
			if (response.getContent() != null) {
				Type zipType = new TypeToken<List<MciHvFamilyKeyValue>>() {
				}.getType();
				RequestHelper.pharseZipResult(response, zipType);
				mList = (List<MciHvFamilyKeyValue>) response.getContent();
				time.setText("");
				mAdapter.notifyDataSetChanged(mList);
				isLoading = false;
				dimissDialog();
			}

			// Reveals the content for this tag even when the response had no content.
			this.setNoContent();
		} else if (mTag.equals("PostHvFamilyInfo")) {
			dimissDialog();
			ToastUtils.showMessage("提交成功");
			this.finish();
			// The screen finishes before the refresh is broadcast; the detail screen then hides
			// its content and reloads the record.
			Intent intent = new Intent("RefreshFamilyDetailActivity");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
	}

	private void setNoContent() {
		setContentLayoutVisible(true);
	}

	private void setTime() {
		View footer = getLayoutInflater().inflate(R.layout.family_details_footer, null);
		time = (TextView) footer.findViewById(R.id.textView1);
		footer.setVisibility(View.VISIBLE);
		mListView.addFooterView(footer);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("GetHvFamilyModel")) {
			ToastUtils.showMessage(errorMsg);
			isLoading = false;
			setNoContent();
		} else if (mTag.equals("PostHvFamilyInfo")) {
			dimissDialog();
			ToastUtils.showMessage(errorMsg);
			isLoading = false;
		}
	}

	@Override
	public void onLeftClick() {

		// Leaving asks for confirmation instead of finishing, because unsent edits are lost on
		// exit.
		this.showDialog();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {
		// ValidateData collects the edited values into mList and always returns true, so every tap
		// submits.
		if (ValidateData()) {
			this.postHvFamilyInfo();
		}

	}

	private void postHvFamilyInfo() {
		showDialogByStr("正在提交请稍候...");
		// mList, fid and fscode go out in this order to match paraPostHvFamilyInfo.
		KLApplication.getInstance_2().doRequest(mContext,
				"PostHvFamilyInfo", ContactWebParam.paraPostHvFamilyInfo,
				new Object[] { mList, fid, fscode }, mWebService, mWebService);
	}

	/**
	 * Reads edited values back from the row views. getChildAt indexes visible children only, so
	 * data position i is offset by the first visible position.
	 */
	private List<MciHvFamilyKeyValue> getListData() {
		for (int i = 0; i < mList.size(); i++) {
			View row = mListView.getChildAt(i - mListView.getFirstVisiblePosition());
			FamilyListViewAdapter.Holder holder = row == null ? null : (FamilyListViewAdapter.Holder) row.getTag();
			// A row off screen has no view and no holder, so its group keeps whatever values mList
			// already holds.
			if (holder != null) {
				FamilyEditGroupListViewAdapter itemAdapter = holder.editGroupView.getItemListViewAdapter();
				if (itemAdapter != null) {
					// 遍历户情数据，收集用户修改的数据以便提交到服务端
					for (int j = 0; j < itemAdapter.getCount(); j++) {
						// 提交的时候 还要判断是否改变了 文本值，如果没变还需要重新
						// 设置 old Value
						Object object = itemAdapter.getItem(j);
						int FType = ((MciHvFamilyItem) object).getFType();
						// Items with FType 2 hold the head-of-household picture; all other types
						// are text read back from the row.
						if (FType != 2) {
							// Walks a fixed view tree: the group view's first child, the
							// DoubleListView at child index 2 of it, then that list's child j and
							// its EditGVHolder.
							RelativeLayout rl = (RelativeLayout) holder.editGroupView.getChildAt(0);
							DoubleListView doubleListView = (DoubleListView) rl.getChildAt(2);
							FamilyEditGroupListViewAdapter.EditGVHolder holder1 = (FamilyEditGroupListViewAdapter.EditGVHolder) doubleListView.getChildAt(j).getTag();
							String newValue = holder1.tvAddress.getText().toString().trim();
							// Both branches write the row's trimmed text, so every visible text
							// item is submitted exactly as shown on screen.
							if (itemAdapter.getItem(j).getFValue() != null
									&& !itemAdapter.getItem(j).getFValue().equals(newValue)) {
								// 用户改过信息，新数据 改变用户数据
								mList.get(i).getFamilyGroup().get(j).setFValue(holder1.tvAddress.getText().toString().trim());
							} else {
								// 用户未改变，旧数据 需要重新写入
								mList.get(i).getFamilyGroup().get(j).setFValue(holder1.tvAddress.getText().toString().trim());
							}
						} else {// 户主图片
							try {
								String picture = "";
								// A value starting with "http" is left as is. Any other value is
								// taken as a local file, decoded and converted to a string by
								// BitmapUtils before it is submitted.
								if (!(mList.get(i).getFamilyGroup().get(j).getFValue() != null && mList.get(i).getFamilyGroup().get(j).getFValue().startsWith("http"))) {
									picture = mList.get(i).getFamilyGroup().get(j).getFValue();
									picture = BitmapUtils.bitmapToString(BitmapUtils.decodeUri(picture));
								} else {
									picture = mList.get(i).getFamilyGroup().get(j).getFValue();
								}

								mList.get(i).getFamilyGroup().get(j).setFValue(picture);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return mList;
	}

	private boolean ValidateData() {
		// getListData changes mList in place and returns it, so this assignment keeps the same
		// list.
		mList = getListData();
		return true;
	}

	private void showDialog() {
		dialog = new AppBaseDialog(this, "提示", R.style.MyDialog, "你还没有完成，确认要退出么",
				"确定", "取消", new AppBaseDialog.DialogListener() {
					@Override
					public void onPositive() {
						FamilyDetailsEditActivity.this.finish();
					}

					@Override
					public void onNegative() {
						FamilyDetailsEditActivity.this.dialog.dismiss();
					}
				});
		dialog.show();
	}
}
