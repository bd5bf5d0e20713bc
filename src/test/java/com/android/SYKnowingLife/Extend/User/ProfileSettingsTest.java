/*
 * Covers the profile editor and the settings screen, checked against the stub server and local
 * preferences. Profile edits go through alert dialogs: each test fills the latest dialog and
 * presses its positive button. It then waits until the screen, the server row and the user cached
 * in UserUtil agree. Settings tests check the preferences written by switches and the version
 * check before and after a newer version row is added. They also follow the path to the about and
 * terms pages, and check that log out clears the token both locally and on the server.
 */
package com.android.SYKnowingLife.Extend.User;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.ui.AboutActivity;
import com.android.SYKnowingLife.Extend.User.ui.LoginActivity;
import com.android.SYKnowingLife.Extend.User.ui.ServerTipsActivity;
import com.android.SYKnowingLife.Extend.User.ui.SettingAtivity;
import com.android.SYKnowingLife.Extend.User.ui.UserCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile editor, settings (switches, version check, log out), about and the terms page. */
public class ProfileSettingsTest extends UserTestBase {

	/** Types into the latest input dialog of the profile screen and confirms it. */
	private static void answer(String text) {
		// Takes the dialog shown last, so it must be called right after the click that opened the
		// input dialog. The dialog's content view is expected to be the EditText.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void profileChangesAreSavedOnServerAndLocally() {
		loginAs("13800000000");
		UserCenterActivity profile = start(UserCenterActivity.class);
		// The nickname row shows a label followed by the name, and tapping it asks for a new name.
		assertEquals("昵称：三哥", text(profile, R.id.user_center_nick_name));
		click(profile, R.id.user_center_nick_name);
		answer("三弟");
		waitFor("the new nickname", () -> "昵称：三弟".equals(text(profile, R.id.user_center_nick_name)));
		assertEquals("三弟", serverUser("13800000000").get("FNickName").getAsString());
		// The new name reaches both the server row and the user cached in UserUtil.
		assertEquals("三弟", UserUtil.getInstance().getUserInfo().getFNickName());

		click(profile, R.id.user_center_sex);
		// Item 1 of the sex list is the one that then shows as 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor("the new sex", () -> "性别：女".equals(text(profile, R.id.user_center_sex)));

		click(profile, R.id.user_center_company);
		answer("三墩村合作社");
		// Only the tail of the company text is checked: the new name after the 、 separator.
		waitFor("the new company", () -> text(profile, R.id.user_center_company).endsWith("、三墩村合作社"));
		// Profile edits leave the stored password as it was at login.
		assertEquals("abc123", UserUtil.getInstance().getpassword());
	}

	@Test
	public void passwordChangeChecksInputAndOldPassword() {
		loginAs("13800000000");
		UserCenterActivity profile = start(UserCenterActivity.class);
		// Three tries run in order: new and repeated passwords differ, then the old password is
		// wrong, then all fields are correct. Each try expects the toast at the same index in
		// answers.
		String[][] tries = { { "abc123", "new123", "new124" }, { "bad000", "new123", "new123" }, { "abc123", "new123", "new123" } };
		String[] answers = { profile.getString(R.string.main_fragment_app_center_modefy_et_pwd_diff), "原密码错误", "密码修改成功" };
		for (int i = 0; i < tries.length; i++) {
			click(profile, R.id.user_center_modify_password);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.modify_password_old)).setText(tries[i][0]);
			((EditText) dialog.findViewById(R.id.modify_password_new)).setText(tries[i][1]);
			((EditText) dialog.findViewById(R.id.modify_password_again)).setText(tries[i][2]);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Copied into a local variable so the lambda captures an effectively final value.
			String expected = answers[i];
			waitFor(expected, () -> expected.equals(toast()));
		}
		// Only the third try changes the password, on the server and in UserUtil alike.
		assertEquals("new123", serverUser("13800000000").get("Password").getAsString());
		assertEquals("new123", UserUtil.getInstance().getpassword());
	}

	@Test
	public void headPictureFromCameraIsUploaded() {
		loginAs("13800000000");
		UserCenterActivity profile = start(UserCenterActivity.class, new Intent().putExtra("fromType", "userheadurl"));
		PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(chooser.isShowing());
		click(chooser.getContentView(), R.id.get_photo_by_camera);
		Intent camera = next(profile);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 400 x 300 bitmap is returned in the data extra as the camera's result.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Waits on the cached head URL. It then checks that the server saved the same URL and that
		// the uploaded file exists under the stub server's files folder at the URL's path.
		waitFor("the upload", () -> !UserUtil.getInstance().getUserInfo().getFHeadURL().isEmpty());
		String url = serverUser("13800000000").get("FHeadURL").getAsString();
		assertEquals(url, UserUtil.getInstance().getUserInfo().getFHeadURL());
		assertTrue(new java.io.File("stubs/server/data/files" + java.net.URI.create(url).getPath()).isFile());
	}

	@Test
	public void settingsKeepSwitchesAndCheckVersion() {
		SettingAtivity settings = start(SettingAtivity.class);
		CheckBox checkUpdate = (CheckBox) settings.findViewById(R.id.setting_check_update);
		// Update checking starts on, and one click stores false under checkUpdate.
		assertTrue(checkUpdate.isChecked());
		checkUpdate.performClick();
		assertFalse(SharedPreferencesUtil.getBooleanValueByKeyNoUid("checkUpdate", true));
		click(settings, R.id.setting_sms_back);
		// The SMS switch starts off, and one tap stores true.
		assertTrue(SharedPreferencesUtil.getBooleanValueByKey("IsOpenSmsBack", false));

		click(settings, R.id.setting_version);
		// With no newer version row, the check ends in a toast. After version 106 is added, the
		// check raises a dialog showing its update log and stores 106 as versionNo.
		waitFor("the answer", () -> "当前已是最新版本".equals(toast()));
		server.db().insert("versions", null, stubserver.Actions.row("sys", 1, "FVersionNo", 106, "FVersionName", "7.2.0",
				"FUpdateLog", "修复了若干问题", "FStatusCode", 0, "FPlanStopTime", ""));
		click(settings, R.id.setting_version);
		waitFor("the update prompt", () -> "修复了若干问题".equals(dialogMessage()));
		assertEquals(106, SharedPreferencesUtil.getIntValueByKey("versionNo", 0));
	}

	@Test
	public void settingsLeadToAboutAndTerms() {
		SettingAtivity settings = start(SettingAtivity.class);
		click(settings, R.id.setting_about);
		AboutActivity about = start(AboutActivity.class, next(settings));
		// The about screen shows the version name and mentions the app name.
		assertEquals("7.1.1", text(about, R.id.txtVersionCode));
		assertTrue(text(about, R.id.txtAbout).contains(about.getString(com.EvlaTix.Core.R.string.app_name)));
		click(about, R.id.rl_private_list);
		ServerTipsActivity tips = start(ServerTipsActivity.class, next(about));
		// The terms page is a bundled asset loaded into the WebView.
		assertEquals("file:///android_asset/servertips.html",
				shadowOf((WebView) tips.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void logOutClearsUserAndReturnsToLogIn() {
		loginAs("13800000000");
		// The token is planted both in preferences and in the server's tokens table, so log out
		// has one to clear on each side.
		SharedPreferencesUtil.setStringValueByKey("Token", "tok-1001-x");
		server.db().insert("tokens", null, stubserver.Actions.row("access_token", "tok-1001-x", "FUID", 1001));
		SettingAtivity settings = start(SettingAtivity.class);
		click(settings, R.id.setting_logout);
		waitFor("log out", settings::isFinishing);
		assertFalse(UserUtil.getInstance().isLogin());
		assertEquals("", SharedPreferencesUtil.getStringValueByKey("Token", ""));
		assertTrue(server.db().filter("tokens", "FUID", 1001).isEmpty());
		Intent login = next(settings);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("fromUser", false));
	}
}
