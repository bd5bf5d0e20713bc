/*
 * Join form for one organisation, passed in the intent as a MciSiteInfoSearch. onCreate shows or
 * hides the verify and memo fields from the site's flags. onRightClick validates the name and
 * phone, then sends PostHvSiteJoin. On success the server message is shown, reload broadcasts go
 * out to the contact screens, and the form closes. Failures fall through to the base class, which
 * closes the dialog and shows the error.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.ContactWebParam;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteInfoSearch;
import com.android.SYKnowingLife.KLApplication;

/**
 * 申请加入组织：填写姓名、手机号，组织允许时可填验证码直接加入，组织要求时填写附加信息；
 * 协防协查组织（IType 6）同时申请绑定。成功后通知通讯录与推荐页刷新。
 */
public class JoinSiteActivity extends ContactBaseActivity {

	private MciSiteInfoSearch site;
	private EditText etName;
	private EditText etPhone;
	private EditText etVerify;
	private EditText etMemo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.join_site_activity);
		// The extra is required; every later line reads site without a null check.
		site = (MciSiteInfoSearch) getIntent().getSerializableExtra("site_join_activity_show");
		initTitleBar("加入组织", "提交");
		((TextView) findViewById(R.id.join_site_name_tv)).setText(site.getFName() + "（" + site.getFSCode() + "）");
		etName = (EditText) findViewById(R.id.join_site_name_et);
		etPhone = (EditText) findViewById(R.id.join_site_phone_et);
		etVerify = (EditText) findViewById(R.id.join_site_verify_et);
		etVerify.setVisibility(site.isFIsAllowVerifyJoin() ? View.VISIBLE : View.GONE);
		etMemo = (EditText) findViewById(R.id.join_site_memo_et);
		// The site's own FJoinNeedField text serves as the hint.
		etMemo.setHint(site.getFJoinNeedField());
		etMemo.setVisibility(StringUtils.isEmpty(site.getFJoinNeedField()) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onRightClick() {
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			ToastUtils.showMessage("请输入姓名");
		} else if (!phone.matches("1\\d{10}")) {
			ToastUtils.showMessage("请输入正确的手机号码");
		} else {
			showDialogByStr("正在提交请稍候...");
			// Values follow the order of paraPostSiteJoin. Hidden verify and memo fields are still
			// sent, as empty strings unless text was typed. The last value is true only for IType
			// 6.
			KLApplication.getInstance_2().doRequest(this, "PostHvSiteJoin", ContactWebParam.paraPostSiteJoin,
					new Object[] { site.getFSCode(), name, phone, etVerify.getText().toString().trim(),
							etMemo.getText().toString().trim(), site.getIType() == 6 }, mWebService, mWebService);
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		dimissDialog();
		ToastUtils.showMessage(response.getMsg());
		// Both local broadcasts go out before finish, so the listening screens refresh after the
		// join.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MainContactSimpleFragment.ACTION_RELOAD_NET));
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("setSite1"));
		finish();
	}
}
