/*
 * Runs the phone-number registration screen: the user asks for an SMS or voice verification code,
 * then sends phone, password and code in one registration request. Each request goes through
 * KLApplication.doRequest with a string tag, and onSuccess and onFailed branch on that tag to
 * update the screen. A successful code request hides the first code button and starts a countdown
 * on a shared Timer that disables the matching code control for 60 ticks. A successful
 * registration sends a local "loginactivity.close" broadcast and closes the screen, which also
 * closes when a "loginRegister" broadcast reaches handleReceiver.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;

import java.util.Timer;
import java.util.TimerTask;

public class UserLoginRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etRegisterVer;
    private EditText etPassword;
    /**
     * 服务协议
     */
    private TextView tvServer;
    /**
     * 完成注册
     */
    private Button btSuccess;
    private TextView tvHint;
    /**
     * 验证倒计时
     */
    private Button getCode;
    /**
     * 语音验证码
     */
    private TextView getVoiceCode;
    /**
     * 获取验证码
     */
    private Button btnGetCode;
    /**
     * The countdown task currently in charge; updateUi replaces it, and each running task compares
     * itself with this field to learn whether it has been superseded.
     */
    private TimerTask task;
    /**
     * Seconds left on the countdown, shared by all tasks; updateUi sets it to 60 before
     * scheduling, so this starting value of 120 is replaced before any tick reads it.
     */
    private int time = 120;
    /**
     * Trimmed phone text, re-read from etPhone by each sender before use; isPhone checks this
     * field rather than the view, so it must be set first.
     */
    private String getPhone;
    private AppBaseDialog dialog;
    /**
     * One Timer for the activity's lifetime; every countdown is a task on it, and onDestroy
     * cancels the whole timer.
     */
    private Timer timer = new Timer();
    /**
     * Actions passed to registerReceiver in onCreate and answered in handleReceiver.
     */
    private String[] actions = {
            "loginRegister"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = loadContentView(R.layout.user_login_register_layout);
        initView(view);
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        setTitleBarVisible(true);
        showTitleBar(true, true, false);
        setTitleBarText("", "用户注册", "");
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        registerReceiver(actions);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // The action string matches the one UserLoginSetPasswordActivity broadcasts after a
        // successful registration; the test is a suffix check, so any action that "loginRegister"
        // ends with also closes this screen.
        if ("loginRegister".endsWith(intent.getAction())) {
            finish();
        }
    }

    private void initView(View view) {

        btnGetCode = (Button) view.findViewById(R.id.login_register_btn_getCode);
        etPhone = (EditText) view.findViewById(R.id.login_register_edt_user_phone);
        etPhone.setText(getIntent().getStringExtra("userName"));
        etRegisterVer = (EditText) view.findViewById(R.id.login_register_edt_edt_six_ver);
        tvServer = (TextView) view.findViewById(R.id.login_register_tv_server_tips);
        etPassword = (EditText) view.findViewById(R.id.login_register_edt_edt_login_password);
        tvHint = (TextView) view.findViewById(R.id.et_hint_promt);
        getVoiceCode = (TextView) view.findViewById(R.id.login_register_edt_voice_six_ver);
        getVoiceCode.setOnClickListener(this);
        btSuccess = (Button) view.findViewById(R.id.login_register_set_password_finish);
        btSuccess.setOnClickListener(this);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The hint view stands in for a placeholder: it shows only while the password
                // field is empty.
                if (etPassword.length() > 0) {
                    tvHint.setVisibility(View.GONE);
                } else {
                    tvHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 对验证码进行监听
        etRegisterVer.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the text after the change so afterTextChanged can check its length.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable s) {

                int editStart = etRegisterVer.getSelectionStart();
                int editEnd = etRegisterVer.getSelectionEnd();
                // Caps the code at six characters by removing the character just before the
                // cursor: typing a seventh digit at the end puts the cursor at 7, so positions 6
                // to 7 are deleted and a toast is shown.
                if (temp.length() > 6) {
                    s.delete(editStart - 1, editEnd);
                    etRegisterVer.setText(s);
                    ToastUtils.showMessage("只能输入6位数");
                } else if (temp.length() == 6) {

                }
            }
        });
        //短信验证码
        getCode = (Button) view.findViewById(R.id.login_register_btn_getCode_from_short_letter);
        getCode.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        tvServer.setOnClickListener(this);
        SpannableString sp = new SpannableString(getResources().getString(R.string.main_fragment_app_login_register_i_do) + getString(R.string.main_fragment_app_login_register_i_agreed_server_tips));
        // Colours the first 11 characters of the combined text with the default text colour; the
        // rest keeps the TextView's own colour, and the whole text opens ServerTipsActivity when
        // tapped.
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_default)), 0, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvServer.setText(sp);
    }

    /**
     * 判断电话号码格式是否合法，弹出提示
     */
    private boolean isPhone() {
        boolean flag = true;
        // On a bad number the user gets a modal dialog, and getData shows a toast as well.
        flag = StringUtils.isMobileNO(getPhone);
        if (!flag) {
            dialog = new AppBaseDialog(this, "提示", R.style.MyDialog, getString(R.string.register_string_phone_input_err), "确定", new AppBaseDialog.DialogListener() {
                @Override
                public void onPositive() {
                    dialog.dismiss();

                }

                @Override
                public void onNegative() {

                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    private void SendVerifyCode() {

        getPhone = etPhone.getText().toString().trim();
        showDialogByStr("请稍候...");
        getPhone = etPhone.getText().toString().trim();
        // The SMS request carries the fixed value 1, the phone, an empty string and the device
        // serial number from the application's mobile parameters; the tag "PostSysSendVerifyCode"
        // is what onSuccess later matches on.
        Object[] values ={1, getPhone, "", KLApplication.getInstance_2().getMobileParamInstence().getFSerialNo()};
        KLApplication.getInstance_2().doRequest(mContext, "PostSysSendVerifyCode", UserWebParam.paraSendVerifyCode, values,
                mWebService, mWebService);

    }

    /**
     * 发送语音验证码
     */
    private void SendVerifyCodeFromVoice() {
        getPhone = etPhone.getText().toString().trim();
        showDialogByStr("请稍候...");
        getPhone = etPhone.getText().toString().trim();
        // The voice request has the same first three values as the SMS request but no serial
        // number, and uses the tag "GetSysVoiceCode".
        Object[] values = {1, getPhone, ""};
        KLApplication.getInstance_2().doRequest(mContext, "GetSysVoiceCode", UserWebParam.paraVocieCode, values,
                mWebService, mWebService);
    }

    // 动态显示或隐藏获取验证码
    private void getCodeShowOrHidden() {
        // Called after either kind of code is sent, so the first code button disappears once a
        // code has gone out and the countdown button takes its place.
        if (btnGetCode.getVisibility() == View.VISIBLE) {
            btnGetCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            //获取验证码
            case R.id.login_register_btn_getCode:
            // Both code buttons send the same SMS request.
            case R.id.login_register_btn_getCode_from_short_letter:
                SendVerifyCode();
                break;
            case R.id.login_register_edt_voice_six_ver:
                SendVerifyCodeFromVoice();
                break;
            //完成注册
            case R.id.login_register_set_password_finish:
                getData();
                break;
            case R.id.login_register_tv_server_tips:

                Intent intentServerTipsActivity = new Intent();
                intentServerTipsActivity.setClass(this, ServerTipsActivity.class);
                startActivity(intentServerTipsActivity);
                break;
            default:
                break;
        }
    }

    /**
     * 提交注册数据
     */
    private void getData() {
        getPhone = etPhone.getText().toString().trim();
        // Checks run in this order, and the first failure stops the submit: phone not empty, phone
        // format, password not empty, password at least 6 characters, then
        // StringUtils.checkPassword; the verification code is sent without a local check.
        if (!etPhone.getText().toString().trim().isEmpty()) {
            // 根据输入的用户名判断手机号
            if (!isPhone()) {
                ToastUtils.showMessage("请输入正确的手机号");
            } else {
                if (etPassword.getText().toString().equals("")) {
                    Toast.makeText(this, R.string.main_fragment_app_center_modefy_et_new_pwd, Toast.LENGTH_SHORT).show();
                    etPassword.requestFocus();
                } else if (etPassword.getText().toString().length() < 6) {
                    Toast.makeText(this, R.string.main_fragment_app_center_modefy_et_pwd_length, Toast.LENGTH_SHORT).show();
                    etPassword.requestFocus();
                } else if (!StringUtils.checkPassword(etPassword.getText().toString())) {
                    showToast("密码只能是数字、字母、特殊字符,并且不能全数字或全字母!");
                    etPassword.requestFocus();
                } else {
                    // 向服务器发送数据
                    showDialogByStr("请稍候...");
                    // Sends the trimmed phone, the raw password and the code as typed, tagged
                    // "PostSysUserReg".
                    Object[] values = {getPhone, etPassword.getText().toString(), etRegisterVer.getText().toString()};
                    KLApplication.getInstance_2().doRequest(mContext, "PostSysUserReg", UserWebParam.paraPostSysUserReg, values,
                            mWebService, mWebService);
                }
            }
        } else {
            ToastUtils.showMessage("手机号不能为空");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is tested, so any request that comes back with RESULT_OK takes this
        // path.
        switch (resultCode) {
            // The result data must carry "etUserName" and "etPassword", which are handed on to
            // LoginActivity.
            case RESULT_OK:
                String userNameBy = data.getStringExtra("etUserName");
                String userPassword = data.getStringExtra("etPassword");
                Intent mIntent = new Intent(this, LoginActivity.class);
                mIntent.putExtra("logUserName", userNameBy);
                mIntent.putExtra("logPassword", userPassword);
                startActivity(mIntent);
                finish();
                break;
        }
    }

    /**
     * 更新获取验证码数据-60秒
     */
    private void updateUi(final int type) {
        // Each tick runs on the Timer's thread and only posts the real work to the UI thread,
        // because the views must be changed there.
        task = new TimerTask() {
            @Override
            public void run() {
                final TimerTask self = this;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The countdown ends when time runs out or a newer updateUi call has
                        // replaced task; the control of this task's type is re-enabled and given
                        // its idle text.
                        if (time <= 0 || task != self) {
                            if (type == 1) {
                                getCode.setEnabled(true);
                                getCode.setText(getResources().getString(R.string.main_fragment_app_center_register_get_verification_code_number));
                            } else {
                                getVoiceCode.setEnabled(true);
                                getVoiceCode.setTextColor(getResources().getColor(R.color.orange));
                                getVoiceCode.setText(getResources().getString(R.string.string_no_receive));
                            }
                            // Cancels only this task; the timer itself stays
                            // alive.
                            self.cancel();
                        } else {
                            // Type 1 drives the SMS countdown button, any other type drives the
                            // voice-code text.
                            if (type == 1) {
                                getCode.setEnabled(false);
                                getCode.setVisibility(View.VISIBLE);
                                getCode.setText("短信验证码(" + time + ")秒");
                            } else {
                                //60秒以内不能点击
                                getVoiceCode.setEnabled(false);
                                getVoiceCode.setTextColor(getResources().getColor(R.color.white));
                                getVoiceCode.setText("语音验证码(" + time + ")秒");
                            }
                        }
                        // Only the current task counts down, so a superseded task still queued on
                        // the UI thread cannot take a second off the shared counter.
                        if (task == self) {
                            time--;
                        }
                    }
                });
            }
        };
        // Starting at 60, the ticks show 60 down to 1, one per second; after the tick that shows 1
        // the counter is 0, and the next tick restores the control.
        time = 60;
        // Delay 0 puts 60 on screen at once, and then the task repeats every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
        // The tags below are the ones passed to doRequest, and each branch handles only its own
        // request.
        if (mTag.equals("PostSysSendVerifyCode")) {
            // 获取验证码
            if (response.getSuccess()) {
                ToastUtils.showMessage("验证码已发送");
                // Both code types take the same success path and differ only in the countdown type
                // passed to updateUi.
                getCodeShowOrHidden();
                updateUi(1);
            } else {
                ToastUtils.showMessage(response.getMsg());
            }
        }
        if (mTag.equals("GetSysVoiceCode")) {
            if (response.getSuccess()) {
                ToastUtils.showMessage("验证码已发送");
                getCodeShowOrHidden();
                updateUi(0);
            } else {
                ToastUtils.showMessage(response.getMsg());
            }
        }

        // 对register的数据
        if (mTag.equals("PostSysUserReg")) {
            if (response.getSuccess()) {
                Intent intentFinish = new Intent();
                ToastUtils.showMessage("注册成功，请登录");
                // The phone and password ride along as extras on the local "loginactivity.close"
                // broadcast, and the screen then closes.
                intentFinish.setAction("loginactivity.close");
                intentFinish.putExtra("logUserName", etPhone.getText().toString());
                intentFinish.putExtra("passWord", etPassword.getText().toString());
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(intentFinish);
                finish();
            } else {
                ToastUtils.showMessage(response.getMsg());
            }
        }

        // Runs for every tag, so the "请稍候..." dialog opened by any request is closed here.
        dimissDialog();
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {

        if (errorMsg != null) {
            showToast(errorMsg);
        }
        // Closes the waiting dialog whatever request failed, even when there is no message to
        // show.
        dimissDialog();
    }


    @Override
    public void onDestroy() {
        // Stops the timer and every countdown task on it, so no tick touches views after the
        // activity is gone.
        timer.cancel();
        super.onDestroy();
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
