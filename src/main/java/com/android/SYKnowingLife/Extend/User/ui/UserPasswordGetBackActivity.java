/*
 * Password reset screen that uses two requests. The code button checks the phone number and asks
 * for an SMS code of the reset type. Submit checks the phone, code and both password entries
 * before sending the reset. Both results come back through onSuccess by tag. After a successful
 * reset, the phone number and new password are read from the fields again and broadcast, and the
 * screen closes.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebInterface;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;

/**
 * 找回密码：手机号（登录页带入 "userPhone"）获取短信验证码，输入两次新密码后重置。
 * 重置成功后发送 "loginactivity.close"，登录页用新密码自动登录。
 */
public class UserPasswordGetBackActivity extends BaseActivity {

	/** 短信类型：2 为找回密码（注册为 1） */
	private static final int SMS_TYPE_RESET = 2;

	private EditText etPhone, etCode, etPassword, etPasswordAgain;
	private Button btnGetCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.user_password_get_back);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "找回密码", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		etPhone = (EditText) view.findViewById(R.id.get_back_edt_phone);
		// A missing extra gives null, which TextView shows as empty.
		etPhone.setText(getIntent().getStringExtra("userPhone"));
		etCode = (EditText) view.findViewById(R.id.get_back_edt_code);
		etPassword = (EditText) view.findViewById(R.id.get_back_edt_password);
		etPasswordAgain = (EditText) view.findViewById(R.id.get_back_edt_password_again);
		btnGetCode = (Button) view.findViewById(R.id.get_back_btn_get_code);
		btnGetCode.setOnClickListener(this);
		view.findViewById(R.id.get_back_btn_submit).setOnClickListener(this);
	}

	/**
	 * Reads the field again on each call, so requests and the broadcast use whatever the field
	 * holds at that moment, trimmed.
	 */
	private String phone() {
		return etPhone.getText().toString().trim();
	}

	/** 手机号为空或格式不对时提示并返回 false */
	private boolean checkPhone() {
		// An empty number gets its own message; StringUtils.isMobileNO decides whether the format
		// is valid.
		if (phone().isEmpty()) {
			ToastUtils.showMessage("手机号不能为空");
			return false;
		}
		if (!StringUtils.isMobileNO(phone())) {
			ToastUtils.showMessage("请输入正确的手机号");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_back_btn_get_code:
			if (checkPhone()) {
				showDialogByStr("请稍候...");
				// Values for paraSendVerifyCode in order: SMS type, phone, an empty string and the
				// device serial number from the mobile parameters.
				Object[] values = { SMS_TYPE_RESET, phone(), "", KLApplication.getMobileParamInstence().getFSerialNo() };
				KLApplication.getInstance_2().doRequest(mContext, UserWebInterface.METHOD_SEND_VERIFY_CODE,
						UserWebParam.paraSendVerifyCode, values, mWebService, mWebService);
			}
			break;
		case R.id.get_back_btn_submit:
			submit();
			break;
		}
	}

	/**
	 * The checks stop at the first failure, in order: phone, code, new password present, at least
	 * 6 characters, both entries equal, then StringUtils.checkPassword. The password is not
	 * trimmed, so spaces count toward the 6 characters; " 12345" passes the length check.
	 */
	private void submit() {
		String password = etPassword.getText().toString();
		if (!checkPhone()) {
			return;
		} else if (etCode.getText().toString().trim().isEmpty()) {
			ToastUtils.showMessage("请输入验证码");
		} else if (password.isEmpty()) {
			ToastUtils.showMessage(getString(R.string.main_fragment_app_center_modefy_et_new_pwd));
		} else if (password.length() < 6) {
			ToastUtils.showMessage(getString(R.string.main_fragment_app_center_modefy_et_pwd_length));
		} else if (!password.equals(etPasswordAgain.getText().toString())) {
			ToastUtils.showMessage(getString(R.string.main_fragment_app_center_modefy_et_pwd_diff));
		} else if (!StringUtils.checkPassword(password)) {
			ToastUtils.showMessage("密码只能是数字、字母、特殊字符,并且不能全数字或全字母!");
		} else {
			showDialogByStr("请稍候...");
			// Reset values in order: phone, new password, trimmed code.
			Object[] values = { phone(), password, etCode.getText().toString().trim() };
			KLApplication.getInstance_2().doRequest(mContext, UserWebInterface.METHOD_POST_SYS_RESET_PASSWORD,
					UserWebParam.paraPostSysResetPassword, values, mWebService, mWebService);
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		dimissDialog();
		// Only a toast is shown here; the user then types the code and taps submit.
		if (mTag.equals(UserWebInterface.METHOD_SEND_VERIFY_CODE)) {
			ToastUtils.showMessage("验证码已发送");
		} else if (mTag.equals(UserWebInterface.METHOD_POST_SYS_RESET_PASSWORD)) {
			ToastUtils.showMessage("密码重置成功");
			Intent intent = new Intent("loginactivity.close");
			// Phone and password are read from the fields when the callback runs, not saved when
			// the request was sent.
			intent.putExtra("logUserName", phone());
			intent.putExtra("passWord", etPassword.getText().toString());
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		dimissDialog();
		// A null message shows no toast, and the screen stays open.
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
