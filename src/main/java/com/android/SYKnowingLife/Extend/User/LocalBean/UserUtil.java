/*
 * Stores the logged-in user as one JSON string under UserInfo in the klUserInfo preferences,
 * reached through a singleton created lazily under synchronization. Login state is only the
 * presence of that key, so isLogin never parses it. Every getter parses the JSON again, and
 * changes to a returned MciUser persist only through insertOrUpdateUserInfo. exit removes the key
 * and blanks the shared Token value.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Base.BaseApplication;

/**
 * 当前登录用户：保存在本地（用户的数据库按 FUID 命名，所以用户本身存放在 SharedPreferences 中）。
 * 没有登录用户时 FUID 为 "0"。
 */
public class UserUtil {

	private static final String PREFS_NAME = "klUserInfo";
	private static final String KEY_USER = "UserInfo";

	private static UserUtil instance;

	public static synchronized UserUtil getInstance() {
		if (instance == null)
			instance = new UserUtil();
		return instance;
	}

	private static SharedPreferences prefs() {
		return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getFUID() {
		MciUser user = getInstance().getUserInfo();
		// With no stored user this is "0", so keys built from it still end with a fixed suffix.
		return user == null ? "0" : String.valueOf(user.getFUID());
	}

	public boolean isLogin() {
		return prefs().contains(KEY_USER);
	}

	/** 本地保存的用户（每次新读出一份），未登录时为 null */
	public MciUser getUserInfo() {
		return JsonUtil.json2Obj(prefs().getString(KEY_USER, ""), MciUser.class);
	}

	public void insertOrUpdateUserInfo(MciUser user) {
		// commit writes synchronously, so isLogin sees the user as soon as this returns.
		prefs().edit().putString(KEY_USER, JsonUtil.toJson(user)).commit();
	}

	public String getpassword() {
		MciUser user = getUserInfo();
		return user == null || user.getPassword() == null ? "" : user.getPassword();
	}

	public String getFName() {
		MciUser user = getUserInfo();
		// A stored user with no name still yields null; only a missing user gives "".
		return user == null ? "" : user.getFName();
	}

	public String getFMobiPhone() {
		MciUser user = getUserInfo();
		return user == null ? "" : user.getFMobiPhone();
	}

	/** 退出登录：清除本地用户及其访问 Token */
	public void exit() {
		SharedPreferencesUtil.setStringValueByKey("Token", "");
		prefs().edit().remove(KEY_USER).commit();
	}
}
