/*
 * Runs the login screen. It checks the typed user name and password, sends a PostSysUserLogin
 * request, and on a result stores the returned user and company records. It then requests an
 * access token and checks the user's villager state, which may trigger a GetHvVillager request.
 * Depending on the outcome it opens the main screen, a binding screen or a head-photo prompt. A
 * local broadcast can refill the fields and start a login itself, and a main-looper Handler shows
 * or dismisses the progress dialog as login messages arrive.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.User.DataBase.UserCompanySQLManager;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciHvSiteVillager;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciToken;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 登录主页
 */

public class LoginActivity extends BaseActivity{

    private TextView tvForgetPassword;
    private TextView tvRegister;

    private Button btnLoginSubmit;

    private TextView tvHaveLook;

    /**
     * Set from the PostSysUserLogin response in onSuccess; checkHasDefaultVillager reads it later,
     * after the token request, so it must not run before a successful login response.
     */
    private MciUser userInfo;
    private EditText edtUserName;
    private EditText edtPassword;
    /**
     * canLogin only starts a request while this is false; the Handler and the villager/navigation
     * paths set it back to false.
     */
    private boolean isLogin = false;

    /**
     * Holds the password typed for the current attempt so onSuccess can attach it to the stored
     * user record, since the login response is parsed separately.
     */
    private String passWord = "";
    private String logUserName = "";
    private boolean isBussiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the isFristExitApp preference each time the login screen is created.
        SharedPreferencesUtil.setBLValueByKey("isFristExitApp", false);
        View view = loadContentView(R.layout.main_fragment_app_center_login);

        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        setTitleBarVisible(false);

        this.initView(view);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginactivity.close");
        // Registered here and unregistered in onDestroy; the pair must stay matched or the
        // receiver outlives the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoginBroadcastReceiver,
                intentFilter);

    }

    /**
     * @param view
     */
    private void initView(View view) {


        tvForgetPassword = (TextView) view.findViewById(R.id.main_fragment_app_center_login_tv_forget_password);
        tvForgetPassword.setOnClickListener(this);
        tvRegister = (TextView) view.findViewById(R.id.main_fragment_app_center_login_tv_register);
        tvRegister.setOnClickListener(this);
        tvHaveLook = (TextView) view.findViewById(R.id.main_fragment_app_center_login_tv_have_a_look);
        tvHaveLook.setOnClickListener(this);

        edtUserName = (EditText) view.findViewById(R.id.main_fragment_app_center_edt_login_username);
        edtPassword = (EditText) view.findViewById(R.id.main_fragment_app_center_edt_login_password);
        edtPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);

        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's Done action or a hardware Enter key submits, both through
                // the same validation as the submit button.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    canLogin();

                    // Returning true consumes the event so the keyboard does not also run its
                    // default Done handling.
                    return true;
                }
                //请务必返回false
                return false;
            }
        });

        btnLoginSubmit = (Button) view.findViewById(R.id.main_fragment_app_center_login_btn_submit);
        btnLoginSubmit.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginBroadcastReceiver);
    }


    //登录请求
    private void doLoginRequest() {

        // Credentials are re-read from the fields rather than taken from canLogin, so the
        // broadcast receiver can set the fields first and reuse this path.
        logUserName = edtUserName.getText().toString();
        passWord = edtPassword.getText().toString();
        // Shows the progress dialog before the request goes out.
        sendMessage(MESSAGE_START_LOGIN);

        Object[] values = new Object[] {

                logUserName,
                passWord

        };

        // The tag PostSysUserLogin is what onSuccess and onFailed compare against to route the
        // result; values follow the order of UserWebParam.paraLogin.
        KLApplication.getInstance_2().doLoginRequest(this, "PostSysUserLogin", UserWebParam.paraLogin,
                values, mWebService, mWebService);
    }

    /**
     * 同步完成获取对应用户的Token
     */
    private void getUserToken() {
        // Builds a form-encoded body: the user id, the URI-encoded stored password (so characters
        // such as & or = cannot split fields), grant_type=password and a fixed channel code.
        StringBuffer sb = new StringBuffer();
        sb.append("userName=").append(UserUtil.getFUID()).append("&")
          .append("password=").append(Uri.encode(UserUtil.getInstance().getpassword())).append("&")
          .append("grant_type=").append("password").append("&")
          .append("chanCode=").append("CYKX");

        NewApiRequestHelper<MciToken> mPostHelper = new NewApiRequestHelper<MciToken>(RequestHelper.getNewApiTokenUrl(), sb.toString(),
                null, MciToken.class, new Response.Listener<MciToken>() {

            @Override
            public void onResponse(Object mTag, MciToken response) {
                // The token is saved only when one is present; an empty or null token leaves any
                // earlier "Token" value untouched.
                if (response != null) {
                    if (!StringUtils.isEmpty(response.getAccess_token()))
                        SharedPreferencesUtil.setStringValueByKey("Token", response.getAccess_token());
                }

                // Both the success and the error callback continue to checkHasDefaultVillager, so
                // a failed token request never blocks navigation after login.
                checkHasDefaultVillager();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(Object tag , VolleyError error) {
                checkHasDefaultVillager();
            }
        });

        // 设置Action的名字
        mPostHelper.setActionName("Token");

        // 执行请求
        mPostHelper.doRequest();
    }

    /**
     * Returns true when DateUtil.daysOfTwo reports more than 30 days between now and the saved
     * UserHeadUrlTime, e.g. 31 gives true and 30 gives false.
     */
    private boolean isReachTime() {
        String strDate = SharedPreferencesUtil.getStringValueByKey("UserHeadUrlTime", "");
        Date now = new Date();
        // The pattern here must match the format in which UserHeadUrlTime was stored, or the day
        // difference will not be comparable.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//可以方便地修改日期格式
        String nowDate = dateFormat.format(now);
        int timeCha = DateUtil.daysOfTwo(nowDate, strDate);
        if (timeCha > 30) {
            return true;
        }
        return false;
    }
    /**
     * 判断是否存在默认用户
     *
     */

    private void checkHasDefaultVillager() {

        // A villager state of 0 means the lookup by mobile number runs first and navigation
        // happens in onSuccess or onFailed; any other state navigates right away.
        if (userInfo.getFUserVillagerState() == 0) {
            this.GetHvVillager(userInfo.getFMobiPhone());
        } else {
            dimissDialog();
            isLogin = false;
            //返回后需要直接跳转到首页需要走此步骤
            if (getIntent().getBooleanExtra("fromUser", false)) {
                KLApplication.closeActivities();
            }
            startKLActivity(AppMainActivity.class, new Intent());

            // UserHeadUrlShow marks that the first-login head-photo prompt has already been
            // offered; it is set before the prompt so later logins skip this branch.
            if (!SharedPreferencesUtil.getBooleanValueByKey("UserHeadUrlShow", false)) {
                //只第一次登录时走此流程
                SharedPreferencesUtil.setBooleanValueByKey("UserHeadUrlShow", true);
                startUserUploadUrlActivity();
            }
            else {
                //不再提示
                if (SharedPreferencesUtil.getBooleanValueByKey("UserHeadNotTips", false)) {
                    if (getIntent().getBooleanExtra("fromUser", false)) {
                        KLApplication.closeActivities();
                    }
                    startKLActivity(AppMainActivity.class, new Intent());
                    finish();
                }
                else {
                    //判断是否是第31天以后登录
                    if (SharedPreferencesUtil.getBooleanValueByKey("UserHeadYHZSTips", false) && isReachTime()) {
                        //返回true，说明已到指定时间
                        //将提示标识置为false，否则，下次登录则永远时间对比为true
                        SharedPreferencesUtil.setBooleanValueByKey("UserHeadYHZSTips", false);
                        startUserUploadUrlActivity();
                    }
                    else {
                        if (getIntent().getBooleanExtra("fromUser", false)) {
                            KLApplication.closeActivities();
                        }
                        startKLActivity(AppMainActivity.class, new Intent());
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Message codes handled by mHandler; START shows the dialog, SUCCESS and FAILED dismiss it.
     */
    private static final int MESSAGE_START_LOGIN = 0x01;
    private static final int MESSAGE_LOGIN_SUCCESS = 0x02;
    private static final int MESSAGE_LOGIN_FAILED = 0x03;
    /**
     * Bound to the main looper so dialog changes run on the UI thread whatever thread sends the
     * message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_START_LOGIN:
                    showDialogByStr("正在登录，请稍后。。。");
                    isLogin = false;
                    break;
                case MESSAGE_LOGIN_SUCCESS:

                    dimissDialog();
                    isLogin = false;

                    break;
                case MESSAGE_LOGIN_FAILED:
                    dimissDialog();
                    isLogin = false;
                    break;

            }
        }
    };

    /**
     * Asks the server for villager data by mobile number; the result returns under the tag
     * GetHvVillager.
     */
    private void GetHvVillager(String str) {
        Object[] values = new Object[] {str};

        KLApplication.getInstance_2().doRequest(this, "GetHvVillager", UserWebParam.paraGetHvVillager,
                values, mWebService, mWebService);
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
        //执行登录
        if (mTag.equals("PostSysUserLogin")) {
            // Describes MciUser to pharseZipResult so the zipped response content is turned into
            // that type before the cast below.
            Type zipType = new TypeToken<MciUser>() {
            }.getType();
            if (response.getContent() != null) {
                RequestHelper.pharseZipResult(response, zipType);
                userInfo = (MciUser) response.getContent();
                // The server response has no password, so the one typed for this attempt is stored
                // with the user record.
                userInfo.setPassword(passWord);
                isBussiness = userInfo.isFIsMerchant();
                userInfo.setFIsMerchant(isBussiness);
                UserUtil.getInstance().insertOrUpdateUserInfo(userInfo);
                if (userInfo.getLOrgan() != null) {
                    //登录获取用户单位信息
                    UserCompanySQLManager.getInstance().insertOrUpdateCompanyInfo(String.valueOf(UserUtil.getFUID()),
                            userInfo.getLOrgan());
                    // Records that company data was written locally for this user.
                    SharedPreferencesUtil.setIntValueByKey("insertCompany", 1);
                }
                //获取用户对应的Token
                getUserToken();
                KLApplication.getInstance_2().setLocation();
            } else {
                showToast("用户登录出错");
            }
            // Sent whether or not content was present, so the dialog is dismissed in both cases.
            sendMessage(MESSAGE_LOGIN_SUCCESS);
        } else if (mTag.equals("GetHvVillager")) {
            Type zipType = new TypeToken<MciHvSiteVillager>() {
            }.getType();

            // The login flow is complete once the villager lookup answers, so the dialog and flag
            // are reset before navigating.
            dimissDialog();
            isLogin = false;

            if (getIntent().getBooleanExtra("fromUser", false)) {
                KLApplication.closeActivities();
            }
            startKLActivity(AppMainActivity.class, new Intent());

            // Villager data present means the account has a match to bind: it is passed as a
            // Serializable inside a Bundle under "bundle" to UserBindingActivity.
            if (response.getContent() != null) {
                RequestHelper.pharseZipResult(response, zipType);

                MciHvSiteVillager mciHvSiteVillager = (MciHvSiteVillager)response.getContent();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mciHvSiteVillager", mciHvSiteVillager);

                Intent intent = new Intent();
                intent.putExtra("bundle", mBundle);
                startKLActivity(UserBindingActivity.class, intent);
                finish();
            }
            else {
                // No villager data: the same head-photo prompt rules as in checkHasDefaultVillager
                // apply.
                if (!SharedPreferencesUtil.getBooleanValueByKey("UserHeadUrlShow", false)) {
                    //只第一次登录时走此流程
                    SharedPreferencesUtil.setBooleanValueByKey("UserHeadUrlShow", true);
                    startUserUploadUrlActivity();
                }
                else {
                    //不再提示
                    if (SharedPreferencesUtil.getBooleanValueByKey("UserHeadNotTips", false)) {
                        if (getIntent().getBooleanExtra("fromUser", false)) {
                            KLApplication.closeActivities();
                        }
                        startKLActivity(AppMainActivity.class, new Intent());
                        finish();
                    }
                    else {
                        //判断是否是第31天以后登录
                        if (SharedPreferencesUtil.getBooleanValueByKey("UserHeadYHZSTips", false) && isReachTime()) {
                            //返回true，说明已到指定时间
                            //将提示标识置为false，否则，下次登录则永远时间对比为true
                            SharedPreferencesUtil.setBooleanValueByKey("UserHeadYHZSTips", false);
                            startUserUploadUrlActivity();
                        }
                        else {
                            if (getIntent().getBooleanExtra("fromUser", false)) {
                                KLApplication.closeActivities();
                            }
                            startKLActivity(AppMainActivity.class, new Intent());
                            finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailed(String mTag, String error) {
        // Any error text from the server is shown before routing by tag.
        if (error != null) {
            showToast(error);
        }
        // A failed villager lookup still completes login and opens the main screen; unlike the
        // success path, it skips the first-login UserHeadUrlShow check.
        if (mTag.equals("GetHvVillager")) {
            dimissDialog();
            isLogin = false;
            if (getIntent().getBooleanExtra("fromUser", false)) {
                KLApplication.closeActivities();
            }
            startKLActivity(AppMainActivity.class, new Intent());
            if (SharedPreferencesUtil.getBooleanValueByKey("UserHeadNotTips", false)) {
                if (getIntent().getBooleanExtra("fromUser", false)) {
                    KLApplication.closeActivities();
                }
                startKLActivity(AppMainActivity.class, new Intent());
                finish();
            } else {
                //判断是否是第31天以后登录
                if (SharedPreferencesUtil.getBooleanValueByKey("UserHeadYHZSTips", false) && isReachTime()) {
                    //返回true，说明已到指定时间
                    //将提示标识置为false，否则，下次登录则永远时间对比为true
                    SharedPreferencesUtil.setBooleanValueByKey("UserHeadYHZSTips", false);
                    startUserUploadUrlActivity();
                } else {
                    if (getIntent().getBooleanExtra("fromUser", false)) {
                        KLApplication.closeActivities();
                    }
                    startKLActivity(AppMainActivity.class, new Intent());
                    finish();
                }
            }
        }
        else {
            // Failures of any other request, including PostSysUserLogin, only dismiss the dialog
            // and leave the user on this screen.
            sendMessage(MESSAGE_LOGIN_FAILED);
        }
    }

    private void startUserUploadUrlActivity() {
        // Reads the stored user rather than the field, so it reflects what insertOrUpdateUserInfo
        // saved.
        MciUser userInfo = UserUtil.getInstance().getUserInfo();
        if (userInfo != null) {
            // The photo prompt opens only when the user has no head URL (null or empty); otherwise
            // nothing opens here.
            if (userInfo.getFHeadURL() == null || userInfo.getFHeadURL().equals("")) {
                startKLActivity(UserHeadUrlTsActivity.class, new Intent());
            }
        }
        // Finishes in every case, so the login screen is removed whether or not the prompt opened.
        finish();
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_fragment_app_center_login_btn_submit:
                canLogin();
                break;
            case R.id.main_fragment_app_center_login_tv_forget_password:
                Intent intentPhone = new Intent();
                // Passes whatever is typed in the user-name field to the password-recovery screen
                // as userPhone, empty or not.
                intentPhone.putExtra("userPhone", edtUserName.getText().toString());
                startKLActivity(UserPasswordGetBackActivity.class, intentPhone);
                break;
            case R.id.main_fragment_app_center_login_tv_register:
                Intent intent = new Intent();
                intent.putExtra("userName", edtUserName.getText().toString());
                startKLActivity(UserLoginRegisterActivity.class, intent);
                break;
            // Browsing without logging in: opens the main screen and closes this one without any
            // request.
            case R.id.main_fragment_app_center_login_tv_have_a_look:
                startKLActivity(AppMainActivity.class, new Intent());
                finish();
                break;
        }

    }

    private void canLogin() {
        String userName = edtUserName.getText().toString();
        String password = edtPassword.getText().toString();
        // User name is checked before password, so with both fields empty only the user-name
        // message appears.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showMessage(this, "请输入手机/用户名");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showMessage(this, "请输入密码");
        } else {
            // Prevents a second request while one started from here is still marked in progress.
            if (!isLogin) {
                isLogin = true;
                doLoginRequest();

            }
            // The keyboard is hidden whenever both fields are filled, even if no new request was
            // started.
            HideInputToken(btnLoginSubmit);
        }
    }

    /**
     * 发送消息
     *
     * @param what
     */
    private void sendMessage(int what) {
        // Delivers the code to mHandler, which updates the dialog and isLogin on the main thread.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        mHandler.sendEmptyMessage(what);
    }

    /**
     * 登录广播(如果用户名有改变，则文本框显示改变)
     */

    private BroadcastReceiver mLoginBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // On the loginactivity.close action, fills both fields from the intent extras and logs
            // in at once.
            if (intent.getAction().equals("loginactivity.close")) {//判断当前Action是否是"loginactivity.close"
                logUserName = intent.getStringExtra("logUserName");//当前logUsername
                passWord = intent.getStringExtra("passWord");//当前密码
                edtUserName.setText(logUserName);
                edtPassword.setText(passWord);
                edtPassword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                // Calls doLoginRequest directly, without the empty-field and isLogin checks done
                // in canLogin.
                doLoginRequest();//执行登录
            }

        }

    };
}
