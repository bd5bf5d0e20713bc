package com.android.SYKnowingLife;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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
		waitFor("the region data", () -> !"2015-01-01 10:03:31.069".equals(
				SharedPreferencesUtil.getStringValueByKey("getRegionlastTime", "2015-01-01 10:03:31.069")));
		assertEquals(latestRegionTime(), SharedPreferencesUtil.getStringValueByKey("getRegionlastTime", ""));
		assertEquals(View.GONE, main.findViewById(R.id.bottomBar_content1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottomBar_content3).getVisibility());
	}

	private String latestRegionTime() {
		String latest = "";
		for (com.google.gson.JsonObject region : server.db().table("regions")) {
			String time = region.get("FUpdateTime").getAsString();
			latest = time.compareTo(latest) > 0 ? time : latest;
		}
		return latest;
	}
}
