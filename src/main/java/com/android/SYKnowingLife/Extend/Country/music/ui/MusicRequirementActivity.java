/*
 * Collects a music-production request form and submits it. validate() checks the inputs and fills
 * a SongsCompose object. postCompose() then sends that object as JSON, with the stored "Token", to
 * VillageSongs/PostCompose. The area field opens a ListViewDialog whose callback sets both the
 * visible area text and rid. The isLoading flag blocks repeat submissions until onSuccess or
 * onFailed clears it, and a successful submit sends a local "Requirement.success" broadcast and
 * closes the page.
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.ListViewDialog;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.music.bean.SongsCompose;
import com.android.SYKnowingLife.Extend.Country.music.webEntity.MusicWebParam;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;

/**
 * 制作需求提交页
 */
public class MusicRequirementActivity extends BaseActivity {

	private EditText metName;
	private EditText metPhone;
	private EditText metArea;
	private EditText metAddr;
	private EditText metre;
	private Button mbtn;

	private boolean isLoading;
	/**
	 * Region id chosen in the area dialog; it is set only by that dialog's callback and is sent as
	 * FAID, while validate checks only the visible area text.
	 */
	private String rid;
	private ListViewDialog mDialog;
	private SongsCompose mSongsCompose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts unlocked so the first tap on the submit button can reach postCompose.
		isLoading = false;
		loadContentView(R.layout.musicrequirement);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		initView();
		setTitleBarText("", "制作需求", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
	}

	private void initView() {
		metName = (EditText) findViewById(R.id.mr_name);
		metPhone = (EditText) findViewById(R.id.mr_tel);
		metArea = (EditText) findViewById(R.id.mr_area);
		metAddr = (EditText) findViewById(R.id.mr_addr);
		metre = (EditText) findViewById(R.id.mr_re);
		mbtn = (Button) findViewById(R.id.mr_btn);
		// Tapping the area field goes through onClick to showFilterDialog rather than relying on
		// typed text.
		metArea.setOnClickListener(this);
		mbtn.setOnClickListener(this);
	}

	/**
	 * Sends the mSongsCompose built by the last successful validate call, so it must only run
	 * after validate returned true, as onClick does.
	 */
	private void postCompose() {
		if (isLoading)
			return;
		// Set before the request is built so a second tap during the network call returns at the
		// guard above.
		isLoading = true;
		Object[] values = { mSongsCompose };
		String url = RequestHelper
				.appendNewApiUrl("VillageSongs/PostCompose");
		String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		// The single-element values array is serialized against the MusicWebParam.paraPostCompose
		// parameter names into the JSON body.
		String post = RequestHelper.getJsonParamByObject(
				MusicWebParam.paraPostCompose, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, post, token, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("VillageSongs/PostCompose");
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		// The tag matches the action name set in postCompose, so responses to other requests fall
		// through untouched and leave isLoading as it was.
		if (mTag.equals("VillageSongs/PostCompose")) {
			showToast("提交成功");
			// 发送提交成功广播
			Intent intent = new Intent("Requirement.success");
			LocalBroadcastManager.getInstance(MusicRequirementActivity.this)
					.sendBroadcast(intent);
			// Cleared before finish in case the activity is still reachable while closing.
			isLoading = false;
			finish();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Unlocks on any failure so the user can tap submit again; a null message just skips the
		// toast.
		isLoading = false;
		if (errorMsg != null)
			showToast(errorMsg);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mr_area:
			showFilterDialog();
			break;
		case R.id.mr_btn:
			// Validation failures show their own toast and send nothing.
			if (validate())
				postCompose();
			break;
		default:
			break;
		}

	}

	@Override
	public void onLeftClick() {
		HideInputToken(mbtn);
		finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {

	}

	// 显示地区dialog
	private void showFilterDialog() {

		// A new dialog is built on every tap; only the latest is kept in mDialog.
		mDialog = new ListViewDialog(mContext, 0,
				new ListViewDialog.DialogCallBack() {

					@Override
					public void getName(String rID, String fName, String rName) {
						metArea.setText(fName);
						rid = rID;
					}
				});
		mDialog.show();
	}

	// 判断输入是否合法
	private boolean validate() {
		// A fresh object per attempt, so values from an earlier failed or successful attempt never
		// carry over.
		mSongsCompose = new SongsCompose();
		String name = metName.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			showToast("请输入您的姓名");
			return false;
		}
		String tel = metPhone.getText().toString().trim();
		if (StringUtils.isEmpty(tel)) {
			showToast("请输入您的手机号码");
			return false;
		}
		// Empty and malformed numbers get separate messages because the emptiness check runs
		// first.
		if (!StringUtils.isCellPhoneNumber(tel)) {
			showToast("请输入正确的手机号码");
			return false;
		}
		String area = metArea.getText().toString().trim();
		if (StringUtils.isEmpty(area)) {
			showToast("请选择地区");
			return false;
		}
		// Address and request content are optional and may be sent as empty strings.
		String fAddress = metAddr.getText().toString().trim();
		String fContent = metre.getText().toString().trim();

		mSongsCompose.setFAID(rid);
		mSongsCompose.setFAddress(fAddress);
		mSongsCompose.setFContent(fContent);
		mSongsCompose.setFPhone(tel);
		mSongsCompose.setFRegion(area);
		mSongsCompose.setFRName(name);
		// The applicant id comes from the logged-in user, not from the form.
		mSongsCompose.setFApplyID(UserUtil.getFUID());

		return true;
	}
}
