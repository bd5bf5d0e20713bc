/*
 * Form for publishing a new cultural activity or editing an existing one. Edit mode applies only
 * when the one-shot preference flag "isFromActivityManager" is set; then the "id" extra is kept
 * and the existing activity is fetched to fill the form. The address line is built from
 * preferences and rebuilt when a local broadcast arrives. The image grid holds the chosen paths or
 * URLs plus a trailing "camera_default" placeholder that opens a multi-select picker. publish
 * checks the fields in a fixed order, keeps http URLs, encodes local files, and sends an add or a
 * modify request. onSuccess handles both the load and the submit, and isLoading blocks a second
 * submit until a response or an image read error clears it.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AlbumGridImageAdapter;
import com.android.SYKnowingLife.Base.Views.AlbumMultiSelectActivity;
import com.android.SYKnowingLife.Base.Views.MyGrideView;
import com.android.SYKnowingLife.Core.Utils.BitmapUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHalWebParam;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallInfo;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallIntentFilter;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallWebInterface;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 发布文化活动；从管理列表点待审批的活动进入时修改该活动（"id"），保存即发布。
 * 活动地址用默认地址（prefs chFAID 等），点地址行去添加新地址。
 */
public class CulturalHallPublishActivity extends BaseActivity {

	/**
	 * Limit on picked images; the placeholder is appended only while the list is below this count.
	 */
	private static final int MAX_IMAGES = 9;
	/**
	 * Null means create mode. This choice sets the title, whether the activity is loaded, which
	 * post method is used and which success toast appears.
	 */
	private String id;
	/**
	 * Read from the "getCheckUserBind" preference and sent as the third submit parameter.
	 */
	private String scode;
	private EditText etTitle, etStart, etEnd, etContent;
	private RadioButton rbVillage;
	private TextView tvAddress;
	private AlbumGridImageAdapter gridAdapter;
	/**
	 * The same list instance is given to gridAdapter. Entries containing "default" are
	 * placeholders; every other entry is a local path or an http URL.
	 */
	private ArrayList<String> lImageDatas = new ArrayList<String>();
	/**
	 * Set when a submit starts and cleared on success, on any failure, or when an image cannot be
	 * read.
	 */
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.culturalhall_publish_layout);
		// 管理列表点开时带着一次性的标记 isFromActivityManager
		if (SharedPreferencesUtil.getBooleanValueByKey("isFromActivityManager", false))
			id = getIntent().getStringExtra("id");
		// Cleared whether or not it was set, so a later open without the flag starts in create
		// mode even if its intent carries an "id".
		SharedPreferencesUtil.setBooleanValueByKey("isFromActivityManager", false);
		scode = SharedPreferencesUtil.getStringValueByKey("getCheckUserBind", "");
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, true);
		setTitleBarText("", id == null ? "发布活动" : "修改活动", "发布");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		etTitle = (EditText) view.findViewById(R.id.culturalhall_publish_title);
		etStart = (EditText) view.findViewById(R.id.culturalhall_publish_start);
		etEnd = (EditText) view.findViewById(R.id.culturalhall_publish_end);
		etContent = (EditText) view.findViewById(R.id.culturalhall_publish_content);
		rbVillage = (RadioButton) view.findViewById(R.id.culturalhall_publish_village);
		tvAddress = (TextView) view.findViewById(R.id.culturalhall_publish_address);
		tvAddress.setOnClickListener(this);
		// The grid starts with only the placeholder cell.
		lImageDatas.add("camera_default");
		gridAdapter = new AlbumGridImageAdapter(this, lImageDatas);
		MyGrideView grid = (MyGrideView) view.findViewById(R.id.culturalhall_publish_pic);
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
				// Only the placeholder opens the picker, and tapping an existing image does
				// nothing. The picker is given the current real images and up to MAX_IMAGES as its
				// limit.
				if (lImageDatas.get(position).contains("default")) {
					Intent intent = new Intent(CulturalHallPublishActivity.this, AlbumMultiSelectActivity.class);
					intent.putStringArrayListExtra("dataList", getImages());
					intent.putExtra("PhotoCount", MAX_IMAGES);
					startActivityForResult(intent, 0);
				}
			}
		});
		showAddress();
		// A broadcast with the fourth filter action, for example after an address is added,
		// refreshes the address line.
		registerReceiver(new String[] { CulturalHallIntentFilter.culturalHall_search[3] });
		// In edit mode the existing activity is fetched, and onSuccess fills the form from it.
		if (id != null)
			KLApplication.getInstance_2().doRequest(this, CulturalHallWebInterface.METHOD_Get_HvActiveInfo,
					CulturalHalWebParam.paraGetHvActiveInfo, new Object[] { id }, mWebService, mWebService);
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		showAddress();
	}

	private void showAddress() {
		// Joins name and address with a space; if both are empty the result " " trims to nothing
		// and the prompt text is shown instead.
		String address = SharedPreferencesUtil.getStringValueByKey("chReRName", "") + " "
				+ SharedPreferencesUtil.getStringValueByKey("chFAddress", "");
		tvAddress.setText(TextUtils.isEmpty(address.trim()) ? "请设置默认地址" : address.trim());
	}

	/**
	 * Returns the real images in order, leaving out any entry that contains "default".
	 */
	private ArrayList<String> getImages() {
		ArrayList<String> images = new ArrayList<String>();
		for (String s : lImageDatas)
			if (!s.contains("default"))
				images.add(s);
		return images;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getExtras() != null) {
			// The picker's "dataList" is handed to the adapter with a placeholder added only below
			// the limit; with 9 images no placeholder is added, so the grid cannot be tapped to
			// add more.
			ArrayList<String> list = (ArrayList<String>) data.getExtras().getSerializable("dataList");
			if (list != null) {
				if (list.size() < MAX_IMAGES)
					list.add("camera_default");
				gridAdapter.addList(list);
			}
		}
	}

	/** "yyyy-MM-dd HH:mm" 格式的时间，否则 null */
	private static String time(String text) {
		// Non-lenient parsing rejects impossible values such as month 13. The parse-then-format
		// round trip also pads the input, so "2016-6-1 9:00" becomes "2016-06-01 09:00".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setLenient(false);
		try {
			// Adding ":00" gives a fixed-width "yyyy-MM-dd HH:mm:ss" string, the form sent to the
			// server and compared in publish.
			return format.format(format.parse(text.trim())) + ":00";
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Checks title, both times, end not before start, address id and content in that order, shows
	 * the first failing message, and returns without sending.
	 */
	private void publish() {
		String title = etTitle.getText().toString().trim();
		String start = time(etStart.getText().toString());
		String end = time(etEnd.getText().toString());
		String content = etContent.getText().toString().trim();
		// The address id comes from the "chFAID" preference and is empty until a default address
		// is set.
		String faid = SharedPreferencesUtil.getStringValueByKey("chFAID", "");
		if (title.length() == 0) {
			showToast("请输入活动标题");
		} else if (start == null || end == null) {
			showToast("请按 2016-06-01 09:00 的格式输入活动时间");
		} else if (end.compareTo(start) < 0) {
			showToast("结束时间不能早于开始时间");
		} else if (TextUtils.isEmpty(faid)) {
			showToast("请设置活动地址");
		} else if (content.length() == 0) {
			showToast("请输入活动内容");
		} else if (!isLoading) {
			isLoading = true;
			CulturalHallInfo body = new CulturalHallInfo();
			body.setId(id);
			body.setFTitle(title);
			body.setFStartTime(start);
			body.setFEndTime(end);
			// 1 when the village option is checked, otherwise 0; onSuccess maps 1 back to checked.
			body.setFShowType(rbVillage.isChecked() ? 1 : 0);
			body.setFAID(faid);
			body.setFContent(content);
			// 已有的图片传地址，新选的图片传 Base64
			ArrayList<String> imgData = new ArrayList<String>();
			for (String path : getImages()) {
				try {
					// URLs of images already on the server pass through unchanged; local paths are
					// decoded and turned into strings. A missing file stops the whole submit.
					imgData.add(path.startsWith("http") ? path : BitmapUtils.bitmapToString(BitmapUtils.decodeUri(path)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// Clearing the flag lets the user pick the images again and resubmit.
					isLoading = false;
					showToast("图片不存在，请重新选择");
					return;
				}
			}
			showDialogByStr("正在提交...");
			// Add and modify use the same parameter names and values, namely the body, the image
			// list and scode.
			KLApplication.getInstance_2().doRequest(this,
					id == null ? CulturalHallWebInterface.METHOD_Post_HvAddActiveTask
							: CulturalHallWebInterface.METHOD_Post_HvModifyActive,
					CulturalHalWebParam.paraPostHvAddActive, new Object[] { body, imgData, scode }, mWebService,
					mWebService);
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		dimissDialog();
		// The dialog is dismissed on every response, but a load response with null content leaves
		// the form empty.
		if (mTag.equals(CulturalHallWebInterface.METHOD_Get_HvActiveInfo) && response.getContent() != null) {
			RequestHelper.pharseZipResult(response, new TypeToken<CulturalHallInfo>() {
			}.getType());
			CulturalHallInfo info = (CulturalHallInfo) response.getContent();
			etTitle.setText(info.getFTitle());
			// Removes the seconds so the field matches the input format: "2016-06-01 09:00:00"
			// becomes "2016-06-01 09:00".
			etStart.setText(cut(info.getFStartTime()));
			etEnd.setText(cut(info.getFEndTime()));
			etContent.setText(info.getFContent());
			rbVillage.setChecked(info.getFShowType() == 1);
			ArrayList<String> images = new ArrayList<String>();
			if (info.getFImages() != null)
				for (MciHvImage image : info.getFImages())
					images.add(image.getUrl());
			// Uses the same placeholder rule as picker results, so an activity with 9 images shows
			// no add cell.
			if (images.size() < MAX_IMAGES)
				images.add("camera_default");
			gridAdapter.addList(images);
		} else if (mTag.equals(CulturalHallWebInterface.METHOD_Post_HvAddActiveTask)
				|| mTag.equals(CulturalHallWebInterface.METHOD_Post_HvModifyActive)) {
			isLoading = false;
			// A new activity waits for approval, while an edited one is reported as published.
			showToast(id == null ? "提交成功，等待审批" : "发布成功");
			// Announces the change with the third filter action before closing.
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent(CulturalHallIntentFilter.culturalHall_search[2]));
			finish();
		}
	}

	private static String cut(String time) {
		// Cuts at the last colon; null or a string with no colon is returned unchanged.
		return time == null || time.lastIndexOf(":") < 0 ? time : time.substring(0, time.lastIndexOf(":"));
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		dimissDialog();
		// Any failure, including the initial load, clears isLoading so publishing can be retried.
		isLoading = false;
		if (errorMsg != null)
			showToast(errorMsg);
	}

	@Override
	public void onClick(View v) {
		// The address row opens the add-address screen; the new address comes back through the
		// broadcast registered in onCreate.
		if (v.getId() == R.id.culturalhall_publish_address)
			startKLActivity(CulturaHallAddAddressActivity.class, new Intent());
	}

	@Override
	public void onLeftClick() {
		HideInputToken(etTitle);
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
		publish();
	}
}
