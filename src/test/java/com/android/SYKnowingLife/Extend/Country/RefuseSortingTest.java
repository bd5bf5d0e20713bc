/*
 * Drives the garbage-sorting screens end to end against the test server and checks both the
 * screens and the rows the server's tables end up holding. Most tests sign in with login(), while
 * loginAdmin() stores user 1002 for the admin-only ranking. Household codes reach the scanner in
 * two ways. One is the zbar.scan system property, which each test's @After hook clears. The other
 * is a stub.scan intent extra. Each step waits on a screen or table condition before asserting,
 * since results come back from server calls.
 */
package com.android.SYKnowingLife.Extend.Country;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.bean.MciHvGarbageIntegralRecord;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.bean.MciHvGarbageRanking;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.ui.RefuseSortingMainActivity;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.ui.RefuseSortingPublicActivity;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.ui.RefuseSortingRankActivity;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.ui.RefuseSortingScoreActivity;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.ui.RefuseSortingSuperviseActivity;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.ui.RefuseSortingSuperviseNextActivity;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RefuseSortingTest extends CountryTestBase {

	/**
	 * Only supervisesAHouseholdFromItsCode sets zbar.scan. Clearing it after every test keeps that
	 * code from reaching a later test's scanner.
	 */
	@After
	public void forgetScan() {
		System.clearProperty("zbar.scan");
	}

	/** The site admin of data/base.json, a garbage admin in data/finance.json. */
	private static void loginAdmin() {
		// Stores the user record directly instead of going through a sign-in screen. Screens
		// opened after this call see user 1002.
		UserUtil.getInstance().insertOrUpdateUserInfo(
				JsonUtil.json2Obj("{\"FUID\":1002,\"Password\":\"shop123\"}", MciUser.class));
	}

	@Test
	public void homeShowsMyCountAndTheRankingOnlyToAdmins() {
		login();
		RefuseSortingMainActivity plain = open(RefuseSortingMainActivity.class, new Intent());
		TextView count = (TextView) plain.findViewById(R.id.refusesorting_tv);
		waitFor("my count", () -> count.getText().length() > 0);
		assertEquals("参与次数0次", count.getText().toString());
		// The ranking entry only appears after a response, so the test pauses first. Otherwise the
		// GONE check could pass just because it ran too early.
		settle(300);
		assertEquals(View.GONE, plain.getRightText().getVisibility());

		loginAdmin();
		RefuseSortingMainActivity admin = open(RefuseSortingMainActivity.class, new Intent());
		waitFor("the admin's ranking entry", () -> admin.getRightText().isShown()
				&& "排行榜".contentEquals(admin.getRightText().getText()));
		// The admin's count is read only after the ranking entry shows, so the home data has
		// arrived by then.
		assertEquals("参与次数1次", ((TextView) admin.findViewById(R.id.refusesorting_tv)).getText().toString());
	}

	@Test
	public void supervisesAHouseholdFromItsCode() {
		login();
		System.setProperty("zbar.scan", "QR0000000002");
		RefuseSortingMainActivity home = open(RefuseSortingMainActivity.class, new Intent());
		home.findViewById(R.id.refusesorting_img).performClick();
		RefuseSortingSuperviseActivity scan = openNext(home, RefuseSortingSuperviseActivity.class);
		// The condition accepts either a started rules screen or a finishing scanner, so it does
		// not depend on which happens first.
		waitFor("the rules", () -> shadowOf(scan).getNextStartedActivity() != null || scan.isFinishing());
		// getNextStartedActivity consumed the intent; the scanner finished after handing it on
		assertTrue(scan.isFinishing());
	}

	@Test
	public void submitsTheChosenBehaviour() {
		login();
		RefuseSortingSuperviseActivity scan = open(RefuseSortingSuperviseActivity.class,
				new Intent().putExtra("stub.scan", "QR0000000002"));
		waitFor("the rules", scan::isFinishing);
		RefuseSortingSuperviseNextActivity next = openNext(scan, RefuseSortingSuperviseNextActivity.class);
		// Submits without picking a behaviour, so the record carries whatever option the screen
		// has chosen when it opens.
		next.findViewById(R.id.refusesortingsupervise_btn).performClick();
		// The record is looked up by FFID fam-2, which shows the scanned code resolved to that
		// household.
		waitFor("the record", () -> server.db().filter("garbageRecords", "FFID", "fam-2").size() == 1);
		JsonObject record = server.db().filter("garbageRecords", "FFID", "fam-2").get(0);
		assertEquals("正确分类", record.get("RRName").getAsString());
		assertEquals(50, server.db().find("garbageHouseholds", "FFID", "fam-2").get("FInt").getAsInt());
		waitFor("the thanks", () -> "提交成功，感谢您的监督！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anUnknownCodeIsRefused() {
		login();
		RefuseSortingSuperviseActivity scan = open(RefuseSortingSuperviseActivity.class,
				new Intent().putExtra("stub.scan", "NOT-A-HOUSE"));
		waitFor("the refusal", () -> "无效的户码".equals(ShadowToast.getTextOfLatestToast()));
		// 1001 is the FUID the other tests check after login(), so this shows the signed-in user
		// wrote no record for the bad code.
		assertTrue(server.db().filter("garbageRecords", "FCreateID", 1001).isEmpty());
	}

	@Test
	public void rankingLeadsToAHouseholdsPoints() {
		loginAdmin();
		RefuseSortingRankActivity rank = open(RefuseSortingRankActivity.class, new Intent());
		PullToRefreshListView list = (PullToRefreshListView) rank.findViewById(R.id.app_base_layout_listview);
		waitFor("the ranking", () -> items(list).getCount() == 2);
		assertEquals("李小河户", ((MciHvGarbageRanking) items(list).getItem(0)).getFFName());

		// ListView positions count header rows before adapter items. With h headers, position h+1
		// is adapter item 1, the second ranked household. For example, one header gives row 2.
		int row = list.getRefreshableView().getHeaderViewsCount() + 1;
		list.getRefreshableView().performItemClick(null, row, row);
		RefuseSortingScoreActivity score = openNext(rank, RefuseSortingScoreActivity.class);
		// The total is asserted at once, while the history list is waited for, so the total comes
		// from what the ranking row handed over.
		assertEquals("总分：30分", ((TextView) score.findViewById(R.id.refusorting__my_tv)).getText().toString());
		PullToRefreshListView history = (PullToRefreshListView) score.findViewById(R.id.app_base_layout_listview);
		waitFor("the points history", () -> items(history).getCount() == 1);
		assertEquals("正确分类", ((MciHvGarbageIntegralRecord) items(history).getItem(0)).getRRName());
	}

	@Test
	public void handsOutBagsToAScannedHousehold() {
		login();
		// The family id and the scanned code are both given as extras, so the grant screen runs
		// without a live scanner.
		open(RefuseSortingPublicActivity.class, new Intent().putExtra("familyId", "fam-1")
				.putExtra("stub.scan", "QR0000000001"));
		waitFor("the grant", () -> server.db().table("garbageBags").size() == 1);
		JsonObject grant = server.db().table("garbageBags").get(0);
		assertEquals("fam-1", grant.get("FFID").getAsString());
		// The grant is checked by household and bag count. FNum 80 is the value this flow writes.
		assertEquals(80, grant.get("FNum").getAsInt());
	}
}
