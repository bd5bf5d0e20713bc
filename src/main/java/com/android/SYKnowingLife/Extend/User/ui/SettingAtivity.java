/*
 * Settings screen whose four toggle switches are described by three parallel arrays read with one
 * shared index: view id, preference key and default value. onCreate loads each box's saved state
 * and tags the box with its index. onCheckedChanged reads that tag back to store the new value
 * under the matching key. Index 0 uses the NoUid preference calls and the other three use the
 * per-user ones. The version check and logout are network requests whose results arrive in
 * onSuccess or onFailed by tag, and logout runs the local logout routine whether the server call
 * succeeds or fails.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaConstant;
import com.android.SYKnowingLife.Extend.User.LocalBean.UpdateApkManager;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciEnterAppInfo;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebInterface;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

/**
 * 设置：启动时检查更新、来电/去电显示、来电短信回复的开关，检查新版本，关于我们，退出登录
 */
public class SettingAtivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/** 开关与其保存的键、默认值（启动时检查更新为不分用户的设置） */
	private static final int[] SWITCH_IDS = { R.id.setting_check_update, R.id.setting_incoming_show,
			R.id.setting_outgoing_show, R.id.setting_sms_back };
	/**
	 * Must keep the same length and order as SWITCH_IDS and SWITCH_DEFAULTS. A shorter array here
	 * throws ArrayIndexOutOfBoundsException in the onCreate loop.
	 */
	private static final String[] SWITCH_KEYS = { "checkUpdate", "IsOpenIncomingShowV2", "IsOpenOutgoingShowV2",
			"IsOpenSmsBack" };
	private static final boolean[] SWITCH_DEFAULTS = { true, true, true, false };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.setting_layout);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "设置", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		for (int i = 0; i < SWITCH_IDS.length; i++) {
			CheckBox box = (CheckBox) view.findViewById(SWITCH_IDS[i]);
			// Index 0 (checkUpdate) is read without the user id and the other three per user. The
			// default applies when nothing is saved yet, so IsOpenSmsBack starts unchecked.
			box.setChecked(i == 0 ? SharedPreferencesUtil.getBooleanValueByKeyNoUid(SWITCH_KEYS[i], SWITCH_DEFAULTS[i])
					: SharedPreferencesUtil.getBooleanValueByKey(SWITCH_KEYS[i], SWITCH_DEFAULTS[i]));
			// The tag stores the array index, boxed as an Integer, for onCheckedChanged to cast
			// back.
			box.setTag(i);
			// The listener is attached after setChecked, so restoring the saved state does not
			// write it straight back.
			box.setOnCheckedChangeListener(this);
		}
		((TextView) view.findViewById(R.id.setting_version)).setText(
				"检查新版本（当前版本 " + KLApplication.getCurrentAppVersion(this) + "）");
		view.findViewById(R.id.setting_version).setOnClickListener(this);
		view.findViewById(R.id.setting_about).setOnClickListener(this);
		View logout = view.findViewById(R.id.setting_logout);
		// Logout is hidden when no user is logged in. Visibility is decided once here and is not
		// updated while the screen stays open.
		logout.setVisibility(UserUtil.getInstance().isLogin() ? View.VISIBLE : View.GONE);
		logout.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the four boxes tagged in onCreate use this listener, so the tag is always the
		// Integer index set there.
		int i = (Integer) buttonView.getTag();
		if (i == 0) {
			SharedPreferencesUtil.setBooleanValueByKeyNoUid(SWITCH_KEYS[i], isChecked);
		} else {
			SharedPreferencesUtil.setBooleanValueByKey(SWITCH_KEYS[i], isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_version:
			showDialogByStr("正在检查新版本...");
			// Positional values for paraGetSysVersion, including the system version from the
			// mobile parameters and the current app version. Their order must match that parameter
			// list.
			Object[] values = { 1, KLApplication.getMobileParamInstence().getFSysVer(), KLApplication.getCurrentVersion(), 1,
					"1911" };
			KLApplication.getInstance_2().doRequest(mContext, UserWebInterface.METHOD_GET_SYS_VERSION,
					UserWebParam.paraGetSysVersion, values, mWebService, mWebService);
			break;
		case R.id.setting_about:
			startKLActivity(AboutActivity.class, new Intent());
			break;
		case R.id.setting_logout:
			showDialogByStr("正在退出...");
			KLApplication.getInstance_2().doRequest(mContext, UserWebInterface.METHOD_POST_SYS_USER_LOGOUT,
					UserWebParam.paraPostSysUserLogout, null, mWebService, mWebService);
			break;
		}
	}

	/** 退出登录：清除网站栏目缓存和本地用户，回到登录页 */
	private void logout() {
		// Empties the saved media site selection and its last fetch time before the local user is
		// dropped.
		SharedPreferencesUtil.setStringValueByKey(MediaConstant.selectedMediaSite, "");
		SharedPreferencesUtil.setStringValueByKey("mediaInfoLastGetTime", "");
		UserUtil.getInstance().exit();
		Intent intent = new Intent();
		// LoginActivity receives fromUser=true, and finish then removes this screen from the back
		// stack.
		intent.putExtra("fromUser", true);
		startKLActivity(LoginActivity.class, intent);
		finish();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		dimissDialog();
		if (mTag.equals(UserWebInterface.METHOD_GET_SYS_VERSION)) {
			// A null content skips the update check without a message; the dialog has already been
			// dismissed above.
			if (response.getContent() != null) {
				// Converts the response content to a MciEnterAppInfo; the cast on the next line
				// relies on this call running first.
				RequestHelper.pharseZipResult(response, new TypeToken<MciEnterAppInfo>() {
				}.getType());
				MciEnterAppInfo.MciVersionInfo version = ((MciEnterAppInfo) response.getContent()).getOVersionInfo();
				// The server's latest version number is stored before the update manager is asked
				// to compare versions.
				SharedPreferencesUtil.setIntValueByKey("versionNo", version.getFVersionNo());
				// UpdateApkManager takes a string array in a fixed order: version number, name,
				// update log (null turned into ""), status code and planned stop time.
				new UpdateApkManager(this, new String[] { version.getFVersionNo() + "", version.getFVersionName(),
						version.getFUpdateLog() == null ? "" : version.getFUpdateLog(), version.getFStatusCode() + "",
						version.getFPlanStopTime() }, "Setting").checkUpdateInfo();
			}
		} else if (mTag.equals(UserWebInterface.METHOD_POST_SYS_USER_LOGOUT)) {
			logout();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		dimissDialog();
		// A null error message shows no toast.
		if (errorMsg != null) {
			showToast(errorMsg);
		}
		// 服务器退出失败时本机照样退出
		if (mTag.equals(UserWebInterface.METHOD_POST_SYS_USER_LOGOUT)) {
			logout();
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
