package com.android.SYKnowingLife.Extend.User;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.ServerTestBase;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BaseActions;
import stubserver.Call;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the user part's tests: a logged-in user, screens, fields, toasts and dialogs. */
public abstract class UserTestBase extends ServerTestBase {

	/** Keeps the stand-in server's user as the logged-in user, as a successful log in does. */
	protected MciUser loginAs(String name) {
		JsonObject row = serverUser(name);
		JsonObject view = BaseActions.userView(row);
		view.add("Password", row.get("Password"));
		MciUser user = JsonUtil.json2Obj(view.toString(), MciUser.class);
		UserUtil.getInstance().insertOrUpdateUserInfo(user);
		return user;
	}

	protected JsonObject serverUser(String name) {
		return Call.findUser(server.db(), name);
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(View parent, int id) {
		parent.findViewById(id).performClick();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs what is queued on the main looper (fragment transactions, posted work). */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the activity started most recently (not yet taken), or null. */
	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The message of the latest AppBaseDialog, or null when none is showing. */
	protected static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView msg = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.app_base_dialog_msg);
		return msg == null ? null : msg.getText().toString();
	}
}
