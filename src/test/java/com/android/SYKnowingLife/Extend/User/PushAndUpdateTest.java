/*
 * Checks three entry points: the update prompt raised when the main screen starts, registration of
 * the push client id, and routing of push messages to detail screens. Push messages pass through
 * the main screen. The receiver starts that screen, and each later message is delivered with
 * newIntent to the same controller. next then reports the detail screen it opened, with the
 * message id carried in an extra.
 */
package com.android.SYKnowingLife.Extend.User;

import android.content.Intent;
import android.os.Looper;

import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.OrderInfoActivity;
import com.android.SYKnowingLife.Extend.Country.workFlow.ui.WorkFlowWebViewActivity;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.WorkManagerDetailActivity;
import com.android.SYKnowingLife.Extend.Country.workReport.ui.WorkReportDetailActivity;
import com.android.SYKnowingLife.Extend.Dynamic.ui.SystemNoticeDetailActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.OrderHotelDetailsActivity;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeDetailActivity;
import com.android.SYKnowingLife.getui.GetuiSdkPushReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

import stubserver.Actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update prompt at start, the push client registration and opening a screen from a push message. */
public class PushAndUpdateTest extends UserTestBase {

	@Test
	public void startOffersNewerVersion() {
		// With status 1 and a stop time, the prompt adds a line naming that date after the update
		// log.
		server.db().insert("versions", null, Actions.row("sys", 1, "FVersionNo", 106, "FVersionName", "7.2.0",
				"FUpdateLog", "修复了若干问题", "FStatusCode", 1, "FPlanStopTime", "2017-01-01"));
		AppMainActivity main = start(AppMainActivity.class);
		waitFor("the update prompt", () -> dialogMessage() != null && dialogMessage().startsWith("修复了若干问题"));
		assertEquals("修复了若干问题\n当前版本将于2017-01-01停止使用，请更新", dialogMessage());
		// The offered version number is stored in preferences, as in the settings check.
		assertEquals(106, SharedPreferencesUtil.getIntValueByKey("versionNo", 0));
	}

	@Test
	public void pushClientIsRegistered() {
		loginAs("13800000000");
		// Action 10002 carries the client id. The receiver saves it and registers it on the server
		// for the logged-in user 1001.
		new GetuiSdkPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent().putExtra("action", 10002).putExtra("clientid", "cid-42"));
		waitFor("the registration", () -> "cid-42".equals(SharedPreferencesUtil.getStringValueByKey("getuiID", "")));
		assertEquals(1001, server.db().find("pushDevices", "FUserToken", "cid-42").get("FUID").getAsInt());
	}

	@Test
	public void pushMessageOpensItsScreen() {
		// Action 10001 carries the message as a UTF-8 JSON payload, and type 4 is routed to the
		// order screen.
		new GetuiSdkPushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("action", 10001)
				.putExtra("payload", "{\"id\":\"o-5001\",\"type\":4}".getBytes(StandardCharsets.UTF_8)));
		Intent fromPush = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppMainActivity.class.getName(), fromPush.getComponent().getClassName());
		// setup runs the main screen's start-up with the push intent, which opens the order screen
		// with the id as orderId.
		ActivityController<AppMainActivity> controller = Robolectric.buildActivity(AppMainActivity.class, fromPush).setup();
		Intent order = next(controller.get());
		assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("o-5001", order.getStringExtra("orderId"));

		// Each entry gives a message type, the screen it opens and the extra that carries the
		// msgid. Types 2 and 3 share one screen.
		Object[][] routes = { { 0, MediaNoticeDetailActivity.class, "noticeID" }, { 2, SystemNoticeDetailActivity.class, "messageId" },
				{ 3, SystemNoticeDetailActivity.class, "messageId" }, { 5, OrderHotelDetailsActivity.class, "id" },
				{ 6, WorkManagerDetailActivity.class, "id" }, { 8, WorkReportDetailActivity.class, "id" } };
		for (Object[] route : routes) {
			// newIntent hands each message to the running main screen instead of building a new
			// one.
			controller.newIntent(new Intent().putExtra("msgid", "m-" + route[0]).putExtra("type", (int) route[0]));
			Intent opened = next(controller.get());
			assertEquals(((Class<?>) route[1]).getName(), opened.getComponent().getClassName());
			assertEquals("m-" + route[0], opened.getStringExtra((String) route[2]));
		}
		controller.newIntent(new Intent().putExtra("msgid", "f-7").putExtra("type", 7));
		Intent flow = next(controller.get());
		assertEquals(WorkFlowWebViewActivity.class.getName(), flow.getComponent().getClassName());
		// Type 7 opens a web page whose PageUrl holds the message id, percent-encoded, as fmid.
		assertTrue(flow.getStringExtra("PageUrl").contains("fmid%3Df-7"));
	}
}
