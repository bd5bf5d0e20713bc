/*
 * Runs the account screens against the stub server: log in, the villager record found after log
 * in, two-step registration, password reset, the re-login prompt and the guest login prompt.
 * UserTestBase helpers start activities, type, click, and read toasts, dialogs and the next
 * started intent. code reads the verification code the server stored for a phone, so a test can
 * type the issued code. Most tests assert the local user state kept by UserUtil and shared
 * preferences, the server's stored rows, and which screen starts next.
 */
package com.android.SYKnowingLife.Extend.User;

import android.content.Intent;
import android.os.Bundle;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciHvSiteVillager;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.ui.FeedbackActivity;
import com.android.SYKnowingLife.Extend.User.ui.LoginActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserBindingActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserHeadUrlTsActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserLoginRegisterActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserLoginSetPasswordActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserPasswordGetBackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, register (both steps), forgotten password, villager record, re-login and please-login prompts. */
public class AccountTest extends UserTestBase {

	/**
	 * If no code row exists for the phone, the chained get throws, so call this only after the
	 * 验证码已发送 toast.
	 */
	private String code(String phone) {
		return server.db().find("verifyCodes", "FMobiPhone", phone).get("FCode").getAsString();
	}

	@Test
	public void logInKeepsUserAndTokenThenOpensMainScreen() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.main_fragment_app_center_edt_login_username, "shop");
		type(login, R.id.main_fragment_app_center_edt_login_password, "shop123");
		click(login, R.id.main_fragment_app_center_login_btn_submit);
		// The login screen finishes once the server accepts, and only then are the id, password
		// and token checked.
		waitFor("log in", login::isFinishing);
		assertEquals("1002", UserUtil.getFUID());
		assertEquals("shop123", UserUtil.getInstance().getpassword());
		// The server's token is kept under the Token key and begins with the user id 1002.
		assertTrue(SharedPreferencesUtil.getStringValueByKey("Token", "").startsWith("tok-1002-"));
		assertEquals(AppMainActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void logInChecksFieldsAndShowsServerMessage() {
		LoginActivity login = start(LoginActivity.class);
		// The checks run in order: user name first, then password, each refused with a toast
		// before any request.
		click(login, R.id.main_fragment_app_center_login_btn_submit);
		assertEquals("请输入手机/用户名", toast());
		type(login, R.id.main_fragment_app_center_edt_login_username, "shop");
		click(login, R.id.main_fragment_app_center_login_btn_submit);
		assertEquals("请输入密码", toast());
		type(login, R.id.main_fragment_app_center_edt_login_password, "wrong1");
		click(login, R.id.main_fragment_app_center_login_btn_submit);
		// A wrong password reaches the server and its message becomes the toast; the user stays
		// logged out.
		waitFor("the server's answer", () -> "密码错误".equals(toast()));
		assertFalse(UserUtil.getInstance().isLogin());
	}

	@Test
	public void villagerFoundAfterLogInJoinsTheSite() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.main_fragment_app_center_edt_login_username, "13800000000");
		type(login, R.id.main_fragment_app_center_edt_login_password, "abc123");
		click(login, R.id.main_fragment_app_center_login_btn_submit);
		waitFor("log in", login::isFinishing);
		// Phone 13800000000 has a villager record, so login starts two screens: the binding
		// screen, then the main screen. next pops them in that order.
		Intent bindingIntent = next(login);
		assertEquals(AppMainActivity.class.getName(), next(login).getComponent().getClassName());
		UserBindingActivity binding = start(UserBindingActivity.class, bindingIntent);
		assertEquals("三墩村", text(binding, R.id.user_binding_area));
		assertEquals("张大山户", text(binding, R.id.user_binding_famliy));
		assertEquals("张三", text(binding, R.id.user_binding_name));

		// Joining sets the villager row's FState to 1, adds a site join for 1911 and opens the
		// head picture screen.
		click(binding, R.id.user_binding_jion);
		waitFor("join", binding::isFinishing);
		assertEquals(1, server.db().find("villagers", "FSMID", "sm-2001").get("FState").getAsInt());
		assertFalse(server.db().filter("siteJoins", "FSCode", "1911", "FUID", 1001).isEmpty());
		assertEquals(UserHeadUrlTsActivity.class.getName(), next(binding).getComponent().getClassName());
	}

	@Test
	public void wrongVillagerRecordIsReported() {
		loginAs("13800000000");
		Bundle bundle = new Bundle();
		// The binding screen also accepts the record in a bundle under mciHvSiteVillager, here
		// built from the server's row.
		bundle.putSerializable("mciHvSiteVillager",
				JsonUtil.json2Obj(server.db().find("villagers", "FSMID", "sm-2001").toString(), MciHvSiteVillager.class));
		UserBindingActivity binding = start(UserBindingActivity.class, new Intent().putExtra("bundle", bundle));
		// Reporting the record as wrong sets FState to 2 and closes the screen with a toast.
		click(binding, R.id.user_binding_wrong);
		waitFor("the report", binding::isFinishing);
		assertEquals("信息提交成功", toast());
		assertEquals(2, server.db().find("villagers", "FSMID", "sm-2001").get("FState").getAsInt());
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.main_fragment_app_center_edt_login_username, "13600000000");
		// The register link carries the typed phone over to the register screen.
		click(login, R.id.main_fragment_app_center_login_tv_register);
		UserLoginRegisterActivity register = start(UserLoginRegisterActivity.class, next(login));
		assertEquals("13600000000", text(register, R.id.login_register_edt_user_phone));
		click(register, R.id.login_register_btn_getCode);
		waitFor("the code", () -> "验证码已发送".equals(toast()));
		type(register, R.id.login_register_edt_edt_six_ver, code("13600000000"));
		type(register, R.id.login_register_edt_edt_login_password, "new123");
		click(register, R.id.login_register_set_password_finish);
		waitFor("registration", register::isFinishing);
		assertEquals("注册成功，请登录", toast());
		assertEquals("new123", serverUser("13600000000").get("Password").getAsString());
		// the login screen logs the new user in with the registered phone and password
		waitFor("log in", login::isFinishing);
		// The logged-in id is the FUID the server gave the new user.
		assertEquals(serverUser("13600000000").get("FUID").getAsString(), UserUtil.getFUID());
	}

	@Test
	public void registerChecksPhoneAndPassword() {
		UserLoginRegisterActivity register = start(UserLoginRegisterActivity.class);
		// Validation goes in this order: empty phone, phone format (toast plus dialog), password
		// length, password mix, and only then the server's code check.
		click(register, R.id.login_register_set_password_finish);
		assertEquals("手机号不能为空", toast());
		type(register, R.id.login_register_edt_user_phone, "12345");
		click(register, R.id.login_register_set_password_finish);
		assertEquals("请输入正确的手机号", toast());
		assertEquals(register.getString(R.string.register_string_phone_input_err), dialogMessage());
		ShadowDialog.getLatestDialog().dismiss();
		type(register, R.id.login_register_edt_user_phone, "13600000000");
		type(register, R.id.login_register_edt_edt_login_password, "ab1");
		click(register, R.id.login_register_set_password_finish);
		assertEquals(register.getString(R.string.main_fragment_app_center_modefy_et_pwd_length), toast());
		type(register, R.id.login_register_edt_edt_login_password, "123456");
		click(register, R.id.login_register_set_password_finish);
		// 123456 is all digits, so the mix rule rejects it; abc123 mixes letters and digits and
		// passes.
		assertEquals("密码只能是数字、字母、特殊字符,并且不能全数字或全字母!", toast());
		type(register, R.id.login_register_edt_edt_login_password, "abc123");
		type(register, R.id.login_register_edt_edt_six_ver, "000000");
		click(register, R.id.login_register_set_password_finish);
		waitFor("the server's answer", () -> "验证码错误或已失效".equals(toast()));
		// With a refused code, no user is created for the phone.
		assertNull(serverUser("13600000000"));
	}

	@Test
	public void setPasswordStepRegistersAndClosesFirstStep() {
		UserLoginRegisterActivity register = start(UserLoginRegisterActivity.class);
		type(register, R.id.login_register_edt_user_phone, "13600000000");
		click(register, R.id.login_register_btn_getCode);
		waitFor("the code", () -> "验证码已发送".equals(toast()));
		// The second step takes the phone and the code as the extras numberPhone and verifyCode.
		UserLoginSetPasswordActivity setPassword = start(UserLoginSetPasswordActivity.class,
				new Intent().putExtra("numberPhone", "13600000000").putExtra("verifyCode", code("13600000000")));
		type(setPassword, R.id.login_register_edt_set_password, "new123");
		type(setPassword, R.id.login_register_edt_set_password_again, "new124");
		click(setPassword, R.id.login_register_set_password_finish);
		assertEquals(setPassword.getString(R.string.main_fragment_app_center_modefy_et_pwd_diff), toast());
		// A mismatch clears the first password box.
		assertEquals("", text(setPassword, R.id.login_register_edt_set_password));
		type(setPassword, R.id.login_register_edt_set_password, "new123");
		type(setPassword, R.id.login_register_edt_set_password_again, "new123");
		click(setPassword, R.id.login_register_set_password_finish);
		waitFor("registration", setPassword::isFinishing);
		assertEquals("new123", serverUser("13600000000").get("Password").getAsString());
		// Finishing the second step also finishes the first-step screen, which is still open.
		assertTrue(register.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetAndUsedToLogIn() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.main_fragment_app_center_edt_login_username, "13800000000");
		click(login, R.id.main_fragment_app_center_login_tv_forget_password);
		UserPasswordGetBackActivity reset = start(UserPasswordGetBackActivity.class, next(login));
		assertEquals("13800000000", text(reset, R.id.get_back_edt_phone));
		click(reset, R.id.get_back_btn_get_code);
		waitFor("the code", () -> "验证码已发送".equals(toast()));
		type(reset, R.id.get_back_edt_code, code("13800000000"));
		type(reset, R.id.get_back_edt_password, "xyz789");
		type(reset, R.id.get_back_edt_password_again, "xyz788");
		click(reset, R.id.get_back_btn_submit);
		// The mismatch is refused locally before any reset request.
		assertEquals(reset.getString(R.string.main_fragment_app_center_modefy_et_pwd_diff), toast());
		type(reset, R.id.get_back_edt_password_again, "xyz789");
		click(reset, R.id.get_back_btn_submit);
		waitFor("the reset", reset::isFinishing);
		assertEquals("xyz789", serverUser("13800000000").get("Password").getAsString());
		// After the reset closes, the login screen logs in with the new password.
		waitFor("log in with the new password", login::isFinishing);
		assertEquals("xyz789", UserUtil.getInstance().getpassword());
	}

	@Test
	public void resetNeedsTheIssuedCode() {
		UserPasswordGetBackActivity reset = start(UserPasswordGetBackActivity.class,
				new Intent().putExtra("userPhone", "13800000000"));
		type(reset, R.id.get_back_edt_password, "xyz789");
		type(reset, R.id.get_back_edt_password_again, "xyz789");
		click(reset, R.id.get_back_btn_submit);
		// A missing code is refused locally. A wrong one goes to the server, and the stored
		// password stays abc123.
		assertEquals("请输入验证码", toast());
		type(reset, R.id.get_back_edt_code, "123456");
		click(reset, R.id.get_back_btn_submit);
		waitFor("the server's answer", () -> "验证码错误或已失效".equals(toast()));
		assertEquals("abc123", serverUser("13800000000").get("Password").getAsString());
	}

	@Test
	public void passwordChangedElsewhereAsksToLogInAgain() {
		loginAs("13800000000");
		// Changing only the server's password makes the saved credentials stale, so the next
		// screen's request brings up the re-login dialog.
		serverUser("13800000000").addProperty("Password", "other1");
		FeedbackActivity feedback = start(FeedbackActivity.class);
		waitFor("the re-login prompt", () -> dialogMessage() != null);
		assertEquals("密码错误，您可能已经在电脑或其它手机上重设过密码，请重新登录！", dialogMessage());
		// The dialog's left button opens login and leaves the user logged out.
		click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.app_base_dialog_left);
		assertEquals(LoginActivity.class.getName(), next(feedback).getComponent().getClassName());
		assertFalse(UserUtil.getInstance().isLogin());
	}

	@Test
	public void guestIsAskedToLogInOnTheMineTab() {
		AppMainActivity main = start(AppMainActivity.class);
		// bottomBar_content5 switches to the mine tab, where tapping the head image needs a login.
		click(main, R.id.bottomBar_content5);
		idle();
		click(main, R.id.fragment_user_image);
		assertEquals("登录后才能使用该功能，请登录", dialogMessage());
		click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.app_base_dialog_left);
		Intent intent;
		// Other screens may start before the login screen, so intents are popped until one targets
		// LoginActivity or none remain.
		do {
			intent = next(main);
		} while (intent != null && !LoginActivity.class.getName().equals(intent.getComponent().getClassName()));
		assertNotNull(intent);
		// The login intent carries fromUser set to true.
		assertTrue(intent.getBooleanExtra("fromUser", false));
	}
}
