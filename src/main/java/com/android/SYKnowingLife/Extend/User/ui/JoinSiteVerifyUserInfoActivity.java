/*
 * Shows one join applicant taken from a MciSiteJoinAudit passed in the starting Intent, and lets
 * the site admin approve or reject with an opinion text. onCreate reads the audit object and the
 * applicant's index from the extras and fills the views. Each button calls audit, which records
 * the chosen operation and sends the audit request. The result comes back through onSuccess or
 * onFailed. Only onSuccess broadcasts the refresh and closes the screen, so after a failure the
 * admin stays here and can try again.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciSiteJoinApply;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciSiteJoinAudit;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebInterface;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;
import com.android.SYKnowingLife.KLApplication;

/**
 * 入站申请详情：显示申请人，管理员同意或拒绝（PostHvSiteAudit）。审核成功后发送
 * "joinsite.refresh"（带 position、upposition），入站审核列表据此移除该申请人。
 */
public class JoinSiteVerifyUserInfoActivity extends BaseActivity {

	/** 审核操作：1 同意，2 拒绝 */
	private static final int OP_AGREE = 1;
	private static final int OP_REFUSE = 2;

	private MciSiteJoinAudit site;
	private MciSiteJoinApply apply;
	/**
	 * position indexes the applicant in the site's LJoinUsers, and upposition is only passed on to
	 * the refresh broadcast. opType keeps the last requested operation so that onSuccess can
	 * choose its toast.
	 */
	private int position, upposition, opType;
	private EditText etOpinion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.join_site_verify_user_info);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "入站审核", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		Bundle b = getIntent().getExtras();
		// The caller must put a MciSiteJoinAudit under "item" and ints under "position" and
		// "upposition". getInt gives 0 for a missing key, and with no "item" site is null and the
		// lookup below throws.
		site = (MciSiteJoinAudit) b.getSerializable("item");
		position = b.getInt("position");
		upposition = b.getInt("upposition");
		// position must be a valid index into the applicant list, or get throws
		// IndexOutOfBoundsException.
		apply = site.getLJoinUsers().get(position);
		// Requests the avatar at 100x100 with corner radius 10, using icon_user_h2 as the default
		// image.
		new AsyncImageLoader(this).LoadImage((ImageView) view.findViewById(R.id.join_site_user_info_photo),
				apply.getFHeadURL(), R.drawable.icon_user_h2, 100, 100, 10);
		((TextView) view.findViewById(R.id.join_site_user_info_name)).setText(apply.getFName());
		((TextView) view.findViewById(R.id.join_site_user_info_phone)).setText(apply.getFMobiCode());
		((TextView) view.findViewById(R.id.join_site_user_info_company)).setText(apply.getFCompany());
		((TextView) view.findViewById(R.id.join_site_user_info_time)).setText("申请时间：" + apply.getFJoinTime());
		((TextView) view.findViewById(R.id.join_site_user_info_site)).setText(
				"申请加入：" + site.getFSiteName() + "(" + site.getFSCode() + ")");
		etOpinion = (EditText) view.findViewById(R.id.join_site_user_info_opinion);
		// The activity itself is the click listener; onClick maps these two button ids to the
		// agree and reject operations.
		view.findViewById(R.id.join_site_user_info_agree).setOnClickListener(this);
		view.findViewById(R.id.join_site_user_info_refuse).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.join_site_user_info_agree:
			audit(OP_AGREE);
			break;
		case R.id.join_site_user_info_refuse:
			audit(OP_REFUSE);
			break;
		}
	}

	/**
	 * opType is stored before the request starts because the callbacks receive only the tag and
	 * the response, not the operation.
	 */
	private void audit(int type) {
		opType = type;
		showDialogByStr("请稍候...");
		// Positional values matched against paraPostSiteJoinAudit: site code, applicant UID and
		// serial number, fixed zero and empty values, the operation at index 7, another zero, and
		// the opinion text as typed, possibly empty. The order must stay in step with that
		// parameter list.
		Object[] values = { site.getFSCode(), apply.getFUID(), apply.getFSerialNo(), 0, 0, "", 0, opType, 0,
				etOpinion.getText().toString() };
		KLApplication.getInstance_2().doRequest(mContext, UserWebInterface.METHOD_POST_SITE_JOIN_AUDIT,
				UserWebParam.paraPostSiteJoinAudit, values, mWebService, mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		dimissDialog();
		showToast(opType == OP_AGREE ? "已同意加入" : "已拒绝加入");
		// Sent through LocalBroadcastManager, so only receivers in this app process get it. finish
		// follows so the admin lands back on the list once it has updated.
		Intent intent = new Intent("joinsite.refresh");
		intent.putExtra("position", position);
		intent.putExtra("upposition", upposition);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		dimissDialog();
		// A null message shows no toast, and the screen stays open for another try.
		if (errorMsg != null) {
			showToast(errorMsg);
		}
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
}
