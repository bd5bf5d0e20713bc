/*
 * Runs a second registration step that takes the phone number and verification code from the
 * launching Intent and asks the user for a password typed twice. After local checks it sends the
 * same "PostSysUserReg" request used on the main registration screen. On success it sends a local
 * "loginRegister" broadcast with the phone and password and closes itself, and
 * UserLoginRegisterActivity finishes when it receives that action.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;

public class UserLoginSetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	public static int RECORD_OF_VERIFY_MSG_TIME =0;
	public static long RECORD_OF_THE_MOMENT_MSG =0;
	
	private EditText etPassword;
	private EditText etPasswordAgain;
	private Button btSuccess;
	private ProgressDialog progressDialog;
	private Handler mHandler;
	private final int start = 1;
	private final int end = 0;
	private String num;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The phone number is also saved to shared preferences under "numberPhone" as soon as the
		// screen opens.
		num = getIntent().getStringExtra("numberPhone");
		SharedPreferencesUtil
				.setStringValueByKey("numberPhone", num);
		View view = loadContentView(R.layout.user_login_set_password_activity);
		initView(view);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "用户注册", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		// A message whose what is start (1) shows the progress dialog if it is hidden, and end (0)
		// dismisses it; the handler runs on the main looper, so the dialog is always touched on
		// the UI thread.
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case start:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case end:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				}
			}
		};
	}

	private void initView(View view) {
		etPassword = (EditText) view
				.findViewById(R.id.login_register_edt_set_password);
		etPasswordAgain = (EditText) view
				.findViewById(R.id.login_register_edt_set_password_again);
		btSuccess = (Button) view
				.findViewById(R.id.login_register_set_password_finish);
		// 设置监听
		btSuccess.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 完成
		case R.id.login_register_set_password_finish:
			getData();
			break;

		default:
			break;
		}
	}

	private void getData() {
		// Phone and code are read again from the Intent extras here, not from the field set in
		// onCreate.
		String num = getIntent().getStringExtra("numberPhone");
		String code = getIntent().getStringExtra("verifyCode");
		String password = etPassword.getText().toString();
		String againPassword = etPasswordAgain.getText().toString();
		/**
		 * 1.判断两次密码是否相同(长度问题) 2.发送密码到服务器的数据库
		 **/
		// 密码不能为空
		if (password.equals("")) {
			Toast.makeText(this, R.string.main_fragment_app_center_modefy_et_new_pwd,
					Toast.LENGTH_SHORT).show();
			etPassword.requestFocus();
			return;
		}
		// 密码长度至少6位
		else if (etPassword.getText().toString().length() < 6) {
			Toast.makeText(this, R.string.main_fragment_app_center_modefy_et_pwd_length,
					Toast.LENGTH_SHORT).show();
			etPassword.requestFocus();
			return;
		}
		// 两次输入的密码不能为空且相同
		else if (againPassword.equals("") || !againPassword.equals(password)) {
			Toast.makeText(this, R.string.main_fragment_app_center_modefy_et_pwd_diff,
					Toast.LENGTH_SHORT).show();
			etPassword.setText("");
			etPasswordAgain.setText("");
			etPassword.requestFocus();
			return;
		} else if (!StringUtils.checkPassword(againPassword)) {
			showToast("密码只能是数字、字母、特殊字符,并且不能全数字或全字母!");
			etPassword.requestFocus();
		} else {
			// 向服务器发送数据
			Object[] values = { num, etPasswordAgain.getText().toString(),
					code };
			KLApplication.getInstance_2().doRequest(
					mContext,
					"PostSysUserReg",
					UserWebParam.paraPostSysUserReg, values, mWebService,
					mWebService);
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("PostSysUserReg")) {
			if (response.getSuccess()) {
				Intent intentFinish = new Intent();
				intentFinish.setAction("loginRegister");
				// The extras carry the phone under "userName" and the password under "passsword";
				// UserLoginRegisterActivity reacts to the action by closing itself.
				intentFinish.putExtra("userName", getIntent().getStringExtra("numberPhone"));
				intentFinish.putExtra("passsword", etPasswordAgain.getText().toString());
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
						.getInstance(this);
				localBroadcastManager.sendBroadcast(intentFinish);
				finish();
			} else {
				showToast(response.getMsg());
			}
		}

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Only shows the error; no progress dialog is closed here.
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
