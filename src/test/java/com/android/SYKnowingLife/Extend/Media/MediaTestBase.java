package com.android.SYKnowingLife.Extend.Media;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.ServerTestBase;

import org.junit.Before;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the media and messages tests: who is logged in, and what a view tree shows (on a
 * screen tall enough for a list's rows).
 */
@Config(qualifiers = "h2000dp")
public abstract class MediaTestBase extends ServerTestBase {

	@Before
	public void logOut() {
		UserUtil.getInstance().exit();
	}

	/** Makes user 1001 (张三 of data/base.json) the current user. */
	protected void logIn() {
		UserUtil.getInstance().insertOrUpdateUserInfo(JsonUtil.json2Obj(
				"{\"FUID\":1001,\"FName\":\"张三\",\"Password\":\"abc123\",\"OUserTag\":[]}", MciUser.class));
	}

	/** Like waitFor, also moving the main looper's clock on, for messages posted for a later time. */
	protected void waitWithClock(String what, BooleanSupplier condition) {
		waitFor(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** The texts of the shown TextViews under the view, one per line. */
	protected static String shown(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return String.join("\n", texts);
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
