/*
 * Drives the village finance screens: paged loan products, the ad carousel, the loan application
 * with its checks, the list of one's own applications and the web portal. The class-wide config
 * swaps SystemClock's sleep for SleepingSystemClock's, and the Before and After methods flip its
 * static testOver flag. Together they let the carousel thread pace itself in real time during a
 * test and then park it, so it posts nothing into later tests. Products and ads are added straight
 * into the server's tables, and each test expects some records to exist already, such as products
 * f1 and f2 and a first ad.
 */
package com.android.SYKnowingLife.Extend.Country;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvFinancialList;
import com.android.SYKnowingLife.Extend.Country.finance.ui.ApplyFinanceActivity;
import com.android.SYKnowingLife.Extend.Country.finance.ui.FinanceDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.finance.ui.FinanceMainActivity;
import com.android.SYKnowingLife.Extend.Country.finance.ui.FinanceWebActivity;
import com.android.SYKnowingLife.Extend.Country.finance.ui.MyFinanceActivity;
import com.android.SYKnowingLife.Extend.Country.finance.webEntity.MciHvFinancialApplyBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow applies to every test in the class, because the carousel starts whenever
 * FinanceMainActivity opens.
 */
@Config(shadows = FinanceTest.SleepingSystemClock.class)
public class FinanceTest extends CountryTestBase {

	/**
	 * The ad carousel's endless thread waits with SystemClock.sleep, which Robolectric's paused
	 * clock returns from at once; here it really waits, as on a device, and once the test is over
	 * it waits for good, so that it posts nothing into the tests that follow.
	 */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class SleepingSystemClock extends ShadowPausedSystemClock {
		/**
		 * The flag is volatile because the carousel's background thread reads it while the test
		 * thread writes it.
		 */
		static volatile boolean testOver;

		@Implementation
		protected static void sleep(long millis) {
			try {
				Thread.sleep(millis);
				// The flag is checked only after a real sleep ends. Once it is set, the thread
				// sleeps Long.MAX_VALUE at a time and never returns to the carousel loop.
				while (testOver) {
					Thread.sleep(Long.MAX_VALUE);
				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait early; the interrupt status is set again so the
				// caller can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	@Before
	public void testStarts() {
		// The flag is reset so this test's carousel runs normally. A thread parked by an earlier
		// test stays in its Long.MAX_VALUE sleep, since it checks the flag only when that sleep
		// ends.
		SleepingSystemClock.testOver = false;
	}

	@After
	public void testEnds() {
		SleepingSystemClock.testOver = true;
	}

	@Test
	public void browsesLoanProductsAndOpensOne() {
		// Twelve products f4 to f15 are added to those already stored, for 15 in all: the first
		// page holds 10, the pull-up adds the remaining 5, and index 14 is the last one added,
		// 产品15.
		for (int i = 4; i <= 15; i++)
			server.db().insert("financeProducts", "Id", JsonParser.parseString("{\"Id\":\"f" + i + "\",\"FTitle\":\"产品" + i + "\",\"ReRName\":\"浙江省\"}").getAsJsonObject());
		FinanceMainActivity main = open(FinanceMainActivity.class, new Intent());
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.app_base_layout_listview);
		waitFor("the first page", () -> items(list).getCount() == 10);
		// The first row is an existing product, not one of those inserted, so new rows are
		// expected to come after it.
		assertEquals("助农小额贷", ((MciHvFinancialList) items(list).getItem(0)).getFTitle());
		main.onPullUpToRefresh(list);
		waitFor("the second page", () -> items(list).getCount() == 15);
		assertEquals("产品15", ((MciHvFinancialList) items(list).getItem(14)).getFTitle());
		waitFor("the ads", () -> main.findViewById(R.id.finance_main_List_header_rel).getVisibility() == View.VISIBLE);

		// The row is built fresh by the adapter and clicked, so the click goes through the row's
		// own listener and not the ListView's item listener.
		items(list).getView(0, null, list.getRefreshableView()).performClick();
		FinanceDetailsActivity details = openNext(main, FinanceDetailsActivity.class);
		waitFor("the product", () -> details.findViewById(R.id.finance_companydetail_post_request_b).getVisibility() == View.VISIBLE);
	}

	@Test
	public void nineAdsShowTheCarousel() {
		// Eight ads ad2 to ad9 join the one already stored to make nine; the header is still
		// expected to show the first ad's summary.
		for (int i = 2; i <= 9; i++)
			server.db().insert("financeAds", "Id", JsonParser.parseString("{\"Id\":\"ad" + i + "\",\"FSummary\":\"广告" + i + "\"}").getAsJsonObject());
		FinanceMainActivity main = open(FinanceMainActivity.class, new Intent());
		waitFor("the first ad's summary", () -> "低息助农贷".equals(((TextView) main.findViewById(R.id.finance_main_List_header_title)).getText().toString()));
	}

	@Test
	public void appliesForALoanAndSeesItAmongMine() {
		login();
		Intent intent = new Intent().putExtra("id", "f2");
		ApplyFinanceActivity apply = open(ApplyFinanceActivity.class, intent);
		fillTheForm(apply);
		apply.findViewById(R.id.finance_apply_confirm_b).performClick();
		waitFor("the application", () -> server.db().table("financeApplies").size() == 1);
		JsonObject stored = server.db().table("financeApplies").get(0);
		// FIName is the name of product f2 as stored on the server, not text typed into the form,
		// while FPurpose holds the typed purpose.
		assertEquals("民宿经营贷", stored.get("FIName").getAsString());
		assertEquals("买种子", stored.get("FPurpose").getAsString());

		// peekNextStartedActivity leaves the intent in place, so openNext can still take it
		// afterwards.
		waitFor("my applications screen", () -> shadowOf(apply).peekNextStartedActivity() != null);
		MyFinanceActivity mine = openNext(apply, MyFinanceActivity.class);
		waitFor("my applications", () -> rows(mine.getWindow().getDecorView()).size() == 1);
		assertEquals("民宿经营贷", ((MciHvFinancialApplyBase) rows(mine.getWindow().getDecorView()).get(0)).getFIName());
	}

	@Test
	public void anUnknownProductKeepsTheApplyScreen() {
		login();
		ApplyFinanceActivity apply = open(ApplyFinanceActivity.class, new Intent().putExtra("id", "nope"));
		fillTheForm(apply);
		apply.findViewById(R.id.finance_apply_confirm_b).performClick();
		// For an unknown product id the server's refusal "该产品不存在" (product does not exist) is
		// shown; no screen is started and the apply screen stays open.
		waitFor("the refusal", () -> "该产品不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(apply).getNextStartedActivity());
		assertFalse(apply.isFinishing());
	}

	@Test
	public void anEmptyFieldStopsTheApplication() {
		login();
		ApplyFinanceActivity apply = open(ApplyFinanceActivity.class, new Intent().putExtra("id", "f1"));
		fill(apply, R.id.finance_apply_account_et, "5");
		apply.findViewById(R.id.finance_apply_confirm_b).performClick();
		// Only the amount is filled in; after settle the expected toast asks for every field, and
		// nothing reaches the server.
		settle(300);
		assertEquals("请完成每一项的填写", ShadowToast.getTextOfLatestToast());
		assertTrue(server.db().table("financeApplies").isEmpty());
	}

	@Test
	public void theWebPortalOpensWithTheToken() {
		// The portal is opened without logging in first; only the start of the loaded URL, up to
		// the token parameter, is checked.
		FinanceWebActivity web = open(FinanceWebActivity.class, new Intent());
		String url = shadowOf((WebView) web.findViewById(R.id.diary_wv)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://portal.example/VillageFinance/Login?token="));
	}

	/** Fills every field of the apply form with valid values. */
	private static void fillTheForm(ApplyFinanceActivity apply) {
		fill(apply, R.id.finance_apply_account_et, "5");
		fill(apply, R.id.finance_apply_name_et, "张三");
		fill(apply, R.id.finance_apply_id_et, "330106199001011234");
		fill(apply, R.id.finance_apply_phone_et, "13800000000");
		fill(apply, R.id.finance_apply_address_et, "三墩村");
		fill(apply, R.id.finance_apply_way_et, "买种子");
	}

	private static void fill(ApplyFinanceActivity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		// Focus goes into the field before the text is set and then moves to finance_apply_hind,
		// so a listener that reacts when the field loses focus runs with the new text in place.
		field.requestFocus();
		field.setText(text);
		screen.findViewById(R.id.finance_apply_hind).requestFocus();
	}
}
