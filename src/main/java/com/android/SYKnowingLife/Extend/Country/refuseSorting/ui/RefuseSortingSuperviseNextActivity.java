/*
 * Lets the user pick a behaviour rule for a scanned code, optionally attach one photo, and submit
 * a record to the server. initView reads the code and a JSON list of rules from the launching
 * intent, fills mlist and preselects the first rule. addRuleViews draws one checkable row per
 * rule; tapping a row changes ruleId and selectRule and redraws all rows. The photo comes from the
 * camera or an album picker through onActivityResult, which stores its path in imgPath. The submit
 * button calls setdata, which builds a MciHvGarbageActRecord and sends it as the "GetDecide"
 * request; onSuccess and onFailed handle each reply by its tag string.
 */
package com.android.SYKnowingLife.Extend.Country.refuseSorting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AlbumMultiSelectActivity;
import com.android.SYKnowingLife.Core.Utils.BitmapUtils;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.bean.MciHvGarbageActRecord;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.bean.MciHvGarbageRule;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.webEntity.RefuseSortingWebParam;
import com.android.SYKnowingLife.Extend.User.view.GetPhotoView;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RefuseSortingSuperviseNextActivity extends BaseActivity {
	private ImageView imgqt, imgfl, imgwz;
	private LinearLayout llqt, llfl, llwz, llcontainer;
	private Button btn;
	
	private ImageView imgPicture; // 凭证
	private ImageView imgDel;
	private String result;
	/**
	 * Only the row whose rule id equals this value is drawn as checked; the empty default matches
	 * no row until a rule is chosen.
	 */
	private String ruleId = "";
	private int pageSize = 20;// 要获取条数
	/**
	 * Sent as the third GetGarbageRule value together with the code and pageSize; it is never
	 * reassigned here, so it stays null.
	 */
	private String lastTime = null;
	private List<MciHvGarbageRule> mlist;
	/**
	 * Set by GrantBags and cleared by either reply to "GetDecide", so a second tap while a submit
	 * is pending sends nothing.
	 */
	private boolean isLoading = false;
	/**
	 * Stays null while the rule list is empty; setdata refuses to submit in that case.
	 */
	private MciHvGarbageRule selectRule;
	private MciHvGarbageActRecord gar;//发放 投递垃圾记录

	/**
	 * Sends the record built by setdata; gar must be assigned before this runs.
	 */
	private void GrantBags() {
		if (!isLoading) {
			isLoading = true;
			Object[] values = { gar };
			KLApplication.getInstance_2().doRequest(mContext, "GetDecide",
					RefuseSortingWebParam.paraGetDecide, values, mWebService,
					mWebService);
		}
	}

	/**
	 * The reply arrives in onSuccess or onFailed under the same "GetGarbageRule" tag.
	 */
	private void GetGarbageRule() {
		Object[] values = { result, pageSize, lastTime };
		KLApplication.getInstance_2().doRequest(mContext, "GetGarbageRule",
				RefuseSortingWebParam.paraGetGarbageRule, values, mWebService,
				mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		// The tags here must match the strings passed to doRequest, or the reply is ignored.
		if (mTag.equals("GetDecide")) {
			isLoading = false;
			showToast("提交成功，感谢您的监督！");
			finish();
		} else if (mTag.equals("GetGarbageRule")) {
			Type zipType = new TypeToken<List<MciHvGarbageRule>>() {
			}.getType();
			if (response.getContent() != null) {
				// Converts the response content to a rule list in place, so the cast below reads
				// the parsed list.
				RequestHelper.pharseZipResult(response, zipType);
				List<MciHvGarbageRule> list = (List<MciHvGarbageRule>) response
						.getContent();
				if (list != null) {
					// Rows are appended, not replaced, and the first rule becomes the selection
					// again after each page.
					mlist.addAll(list);
				}
				if (mlist.size() > 0) {
					ruleId = mlist.get(0).getId();
					selectRule = mlist.get(0);
				}
				addRuleViews();
			}
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Clearing the flag allows the user to submit again after a failure.
		if (mTag.equals("GetDecide")) {
			isLoading = false;
		} else if (mTag.equals("GetGarbageRule")) {
		}
		if (errorMsg != null) {
			showToast(errorMsg);
		}
	}

	private static final int CAMERA_CAPTURE = 1;
	private static final int CAMERA_SELECT = 2;
	private ArrayList<String> bmpZipList; // 获取或拍摄的图片
	private File photoFile;
	private String imgPath = null;
	public static List<Integer> delList = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path when the activity is recreated while the camera is open,
		// so onActivityResult can still find the photo.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
		View contentView = loadContentView(R.layout.refusesortingsupervise_layout);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);

		initView(contentView);
		setTitleBarText("", "我要监督", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getPath());
		}
	}

	private void initView(View contentView) {
		bmpZipList = new ArrayList<String>();
		mlist = new ArrayList<MciHvGarbageRule>();
		llcontainer = (LinearLayout) contentView.findViewById(R.id.refusesortingsupervise_ll);
		imgPicture = (ImageView) contentView.findViewById(R.id.selectpayway_pic);
		imgPicture.setOnClickListener(this);
		imgDel = (ImageView) contentView.findViewById(R.id.item_grida_del);
		imgDel.setOnClickListener(this);
		btn = (Button) contentView.findViewById(R.id.refusesortingsupervise_btn);
		btn.setOnClickListener(this);
		// The launching intent must carry a "bundle" extra; without it the next line throws a
		// NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		result = bundle.getString("QCode");
		String json = bundle.getString("list");
		if (json != null) {
			Type type = new TypeToken<List<MciHvGarbageRule>>() {
			}.getType();
			List<MciHvGarbageRule> list = (List<MciHvGarbageRule>) JsonUtil
					.json2Any(json, type);
			if (list != null) {
				mlist.addAll(list);
			}
			// The first rule is preselected, so a submit is possible without tapping a row.
			if (mlist.size() > 0) {
				ruleId = mlist.get(0).getId();
				selectRule = mlist.get(0);
			}
			addRuleViews();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.item_grida_del:
			// Clears the chosen photo, restores the add-picture placeholder and hides the delete
			// icon.
			imgPath = null;
			imgPicture.setImageResource(R.drawable.btn_smartinfo_edit_add_pic);
			imgDel.setVisibility(View.GONE);
			break;
		case R.id.selectpayway_pic:
			showChoiceWin();
			break;
		case R.id.refusesortingsupervise_btn:
			setdata();
			break;
		default:
			break;
		}
	}

	private void showChoiceWin() {
		final GetPhotoView getPhotoView = new GetPhotoView(this, getResources()
				.getString(R.string.select_from_camera), getResources()
				.getString(R.string.select_from_storage));
		getPhotoView.show();

		getPhotoView.getPhotoByCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhotoFromCamera();
				getPhotoView.dismiss();
			}
		});

		getPhotoView.getPhotoByStorage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhotoFromGallery();
				getPhotoView.dismiss();
			}
		});
	}

	/** 从图库获取图片 */
	private void takePhotoFromGallery() {
		Intent i = new Intent(RefuseSortingSuperviseNextActivity.this,
				AlbumMultiSelectActivity.class);
		Bundle b = new Bundle();
		// PhotoCount 1 limits the picker to a single image; the current list goes in without
		// placeholder entries.
		b.putStringArrayList("dataList", getIntentArrayList(bmpZipList));
		b.putInt("PhotoCount", 1);
		i.putExtras(b);
		startActivityForResult(i, CAMERA_SELECT);
	}

	/**
	 * Drops every entry containing "default", such as the "camera_default" placeholder that
	 * onActivityResult can add.
	 */
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		ArrayList<String> tDataList = new ArrayList<String>();

		for (String s : dataList) {
			if (!s.contains("default"))
				tDataList.add(s);
		}

		return tDataList;
	}

	/** 使用照相机拍照获取图片 */
	private void takePhotoFromCamera() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			photoFile = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/" + getPhotoFileName());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

			startActivityForResult(intent, CAMERA_CAPTURE);
		} else
			Toast.makeText(RefuseSortingSuperviseNextActivity.this, "No SDCard",
					Toast.LENGTH_SHORT).show();
	}

	/** 使用当前系统时间作为照片的名称 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// A photo taken at 14:05:09 gets a name of the form IMG_yyyyMMdd_140509.jpg, so two shots
		// in the same second share one name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Looks up the file path of a content Uri through the activity's managed query; with a null
	 * cursor the Uri's own path is returned instead.
	 */
	public String getRealPathFromURIByManagedQuery(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null) {
			return contentUri.getPath();
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		res = cursor.getString(column_index);
		try {
			// The cursor is closed explicitly only below API level 14; any parse or close error is
			// ignored.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) < 14) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Same lookup through ContentResolver.query; an empty cursor yields null, and the cursor is
	 * always closed.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor == null) {
			return contentUri.getPath();
		}
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		try {
			cursor.close();
		} catch (Exception e) {
		}
		return res;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String img_path;
		switch (requestCode) {
		case CAMERA_CAPTURE:
			// Some camera apps return an intent without a Uri, so the file passed in EXTRA_OUTPUT
			// is used instead; with no intent at all, photoFile's path is used directly.
			if (data != null) {
				Uri uri = data.getData();
				if (uri == null) {
					uri = Uri.fromFile(photoFile);
				}
				Log.v("CAMERA_CAPTURE", uri.toString());
				// Below API level 17 the managed-query variant resolves the path; a null result
				// keeps the previous imgPath.
				if (Integer.parseInt(Build.VERSION.SDK) < 17) {
					img_path = getRealPathFromURIByManagedQuery(uri);
					if (img_path != null) {
						imgPath = img_path;
					}

				} else {
					img_path = getRealPathFromURI(uri);
					if (img_path != null) {
						imgPath = img_path;
					}
				}

			} else {
				img_path = photoFile.getPath();
				if (img_path != null) {
					imgPath = img_path;
				}
			}
			// Only an existing file is shown; a new File is never null, so the exists() test is
			// the one that decides.
			if (imgPath != null && new File(imgPath) != null
					&& new File(imgPath).exists()) {
				ImageLoader.getInstance().displayImage(
						ImageDownloader.Scheme.FILE.wrap(imgPath), imgPicture);
				imgDel.setVisibility(View.VISIBLE);
			}
			break;
		case CAMERA_SELECT:
			if (data != null) {
				ArrayList<String> tDataList = (ArrayList<String>) data
						.getExtras().getSerializable("dataList");
				if (tDataList != null) {
					// An empty selection becomes "camera_default", so imgPath takes that string,
					// exists() fails, and the preview stays as it was.
					if (tDataList.size() < 1) {
						tDataList.add("camera_default");
					}
					imgPath = tDataList.get(0);
				}
			}
			if (imgPath != null && new File(imgPath) != null
					&& new File(imgPath).exists()) {
				ImageLoader.getInstance().displayImage(
						ImageDownloader.Scheme.FILE.wrap(imgPath), imgPicture);
				imgDel.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Removes and rebuilds every row, so each selection change redraws the whole list.
	 */
	private void addRuleViews() {
		llcontainer.removeAllViews();
		final List<View> views = addRule();
		for (int i = 0; i < views.size(); i++) {
			llcontainer.addView(views.get(i));
		}
	}

	private List<View> addRule() {
		List<View> views = new ArrayList<View>();
		LayoutInflater layoutInflater = getLayoutInflater();
		for (int i = 0; i < mlist.size(); ++i) {
			final MciHvGarbageRule mciHvGarbageRule = mlist.get(i);
			View view = layoutInflater.inflate(
					R.layout.refusesortingsupervisenext_item, null);
			ImageView imgv = (ImageView) view
					.findViewById(R.id.selectpayway_iv_flcw);
			TextView tv = (TextView) view.findViewById(R.id.select_tv);
			// Compares with ruleId, so exactly the selected rule shows the checked icon.
			if (ruleId != null && ruleId.equals(mciHvGarbageRule.getId())) {
				imgv.setBackgroundResource(R.drawable.icon_smartinfo_checked);
			}
			tv.setText(mciHvGarbageRule.getFRName());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped rule becomes the selection, and the redraw moves the check mark
					// to it.
					ruleId = mciHvGarbageRule.getId();
					selectRule = mciHvGarbageRule;
					addRuleViews();
				}
			});

			views.add(view);
		}
		return views;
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
	}
	
	private void setdata(){
		// Without a selected rule only a prompt is shown and no request is sent.
		if(selectRule==null){
			showToast("请选择行为类型");
		}else{
		gar = new MciHvGarbageActRecord();
		gar.setFQRID(result);
		gar.setFRID(selectRule.getId());
		gar.setFOType(selectRule.getFRtype());
		gar.setRRName(selectRule.getFRName());
		String picture = null;
		try {
			// Encodes the image at imgPath as a string; on FileNotFoundException picture stays
			// null and the record is sent without image data.
			picture = BitmapUtils.bitmapToString(BitmapUtils.decodeUri(imgPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (picture != null) {
			gar.setImgData(picture);
		}
		// Submission goes through GrantBags, so repeated taps while a request is pending are
		// dropped.
		GrantBags();	
		}
	}
}
