/*
 * Checks the launch path end to end. The splash screen must hand over to AppMainActivity, which
 * must then store the newest region time from the server's regions table. It must also show the
 * contacts tab with the organisation the server supplies. Views are searched recursively, and only
 * shown views count.
 */
package com.android.SYKnowingLife;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.Main.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends ServerTestBase {

	@Test
	public void launcherOpensTheMainScreenWithTheServersData() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppMainActivity.class.getName(), next.getComponent().getClassName());

		Activity main = Robolectric.buildActivity(AppMainActivity.class, next).setup().get();
		// Waits until the stored value differs from the default that is passed in, which means a
		// region download has written the key.
		waitFor("the region data", () -> !"2015-01-01 10:03:31.069".equals(
				SharedPreferencesUtil.getStringValueByKey("getRegionlastTime", "2015-01-01 10:03:31.069")));
		assertEquals(latestRegionTime(), SharedPreferencesUtil.getStringValueByKey("getRegionlastTime", ""));
		// the contacts tab (the start tab) lists the public organisation the server names
		waitFor("the contacts tab's organisation", () -> {
			// The tab's own steps are posted on the main looper, so each check first advances it
			// by 100 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shows(main.getWindow().getDecorView(), "三墩村");
		});
		assertEquals(View.GONE, main.findViewById(R.id.bottomBar_content1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottomBar_content3).getVisibility());
	}

	private static boolean shows(View view, String text) {
		// contentEquals compares the whole text, so a view showing more than the name does not
		// match.
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private String latestRegionTime() {
		String latest = "";
		for (com.google.gson.JsonObject region : server.db().table("regions")) {
			String time = region.get("FUpdateTime").getAsString();
			// String comparison picks the newest time only while all times share one fixed-width
			// layout, such as "2016-05-10 09:30:00.000". Starting from an empty string, the first
			// row always wins, and an empty table gives an empty result.
			latest = time.compareTo(latest) > 0 ? time : latest;
		}
		return latest;
	}
}
