/*
 * Drives three user screens under Robolectric against the test server and checks what they show
 * and which screens they start. Each test reads its expected rows or counts from the server's
 * database, starts the screen as a logged-in user, then polls with waitFor until the network reply
 * has filled the list, since replies arrive on the main looper. The two join-review tests share
 * review() and decide(), which open the first applicant, enter an opinion and press agree or
 * refuse, then check the toast, the membership row and the list's update.
 */
package com.android.SYKnowingLife.Extend.User;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteDetailActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.OrderInfoActivity;
import com.android.SYKnowingLife.Extend.Country.music.view.SearchEditText;
import com.android.SYKnowingLife.Extend.User.ui.JoinSiteVerifyActivity;
import com.android.SYKnowingLife.Extend.User.ui.JoinSiteVerifyUserInfoActivity;
import com.android.SYKnowingLife.Extend.User.ui.MyOrdersActivity;
import com.android.SYKnowingLife.Extend.User.ui.RecomendVillageAndSocial;

import org.junit.Test;

import stubserver.Actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Recommended sites, a merchant's orders with search, and the site admin's join review. */
public class SitesOrdersAuditTest extends UserTestBase {

	/**
	 * Unwraps the pull-to-refresh widget to reach its inner ListView, whose adapter count includes
	 * header and footer views.
	 */
	private static ListView rows(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.app_base_layout_listview)).getRefreshableView();
	}

	private static void clickRow(ListView list, int position) {
		// Adapter positions count header views first, so with one header, data row 0 is adapter
		// position 1; the same value is passed as both position and id.
		int p = position + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
	}

	@Test
	public void recommendedSitesListAndOpenOne() {
		loginAs("13800000000");
		RecomendVillageAndSocial sites = start(RecomendVillageAndSocial.class);
		ListView list = rows(sites);
		// Organisations are rows with FSiteType 1 and villages rows with FSiteType 2, and the list
		// must show both kinds together.
		int organisations = server.db().filter("sites", "FSiteType", 1).size();
		int villages = server.db().filter("sites", "FSiteType", 2).size();
		// Data rows are getCount minus headers and footers: with 3 organisations, 2 villages, one
		// header and one footer, getCount must reach 7.
		waitFor("the sites", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()
				== organisations + villages);
		assertEquals(organisations + "\n组织", text(sites, R.id.recomend_village_social_socialNum));
		assertEquals(villages + "\n村庄", text(sites, R.id.recomend_village_social_villageNum));
		clickRow(list, 0);
		// next() gives null until the started screen is recorded, so null keeps the poll going
		// instead of failing.
		waitFor("the site detail", () -> {
			Intent intent = next(sites);
			if (intent == null)
				return false;
			assertEquals(SiteDetailActivity.class.getName(), intent.getComponent().getClassName());
			assertTrue(intent.getBooleanExtra("isGone", false));
			// The first data row is expected to be the first row of the sites table, so the list
			// keeps the table's order.
			assertEquals(server.db().table("sites").get(0).get("FName").getAsString(),
					((SiteListItem) intent.getSerializableExtra("site_detail_activity_show")).getFName());
			return true;
		});
	}

	@Test
	public void merchantOrdersAreListedAndSearched() {
		// Inserted before counting and logging in so that mine includes it; its name is the only
		// one the search below is expected to match.
		server.db().insert("orders", null, Actions.row("FOID", "o-t1", "FOrderNO", "20160701009", "FMerchantUID", 1002,
				"ReCName", "九曲红梅 100克", "FBookName", "王五", "FCreateTime", "2016-07-01 09:00:00", "FMConfirmTime", "2016-07-01 10:00:00"));
		int mine = server.db().filter("orders", "FMerchantUID", 1002).size();
		loginAs("shop");
		MyOrdersActivity orders = start(MyOrdersActivity.class);
		ListView list = rows(orders);
		waitFor("the orders", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == mine);
		// The first data row must be the order just inserted, so the list is expected newest
		// first.
		View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("订单号：20160701009", ((TextView) newest.findViewById(R.id.myOrderNmuber_tv)).getText().toString());
		assertEquals("确认", ((TextView) newest.findViewById(R.id.myOrderConfirm_tv)).getText().toString());

		((SearchEditText) orders.findViewById(R.id.my_orders_search_et)).getEditText().setText("红梅");
		waitFor("the search", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		clickRow(list, 0);
		Intent detail = next(orders);
		assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("o-t1", detail.getStringExtra("orderId"));
		assertEquals(2, detail.getIntExtra("businessState", 0));
	}

	/**
	 * Waits for an adapter on the list rather than for a row count, because the adapter is set
	 * only once the applications reply arrives.
	 */
	private JoinSiteVerifyActivity review() {
		loginAs("shop");
		JoinSiteVerifyActivity review = start(JoinSiteVerifyActivity.class);
		ExpandableListView list = (ExpandableListView) review.findViewById(R.id.main_fragment_app_center_join_site_verify_bill_list_view);
		waitFor("the applications", () -> list.getExpandableListAdapter() != null);
		return review;
	}

	/**
	 * Looked up again on each call, so every assertion sees the adapter currently on the list.
	 */
	private static ExpandableListAdapter adapter(JoinSiteVerifyActivity review) {
		return ((ExpandableListView) review.findViewById(R.id.main_fragment_app_center_join_site_verify_bill_list_view))
				.getExpandableListAdapter();
	}

	/** Opens the applicant at child 0 of group 0 (newest first) and answers with the given button. */
	private void decide(JoinSiteVerifyActivity review, int button) {
		ExpandableListView list = (ExpandableListView) review.findViewById(R.id.main_fragment_app_center_join_site_verify_bill_list_view);
		// Builds child 0 of group 0 and presses its join_site_verfity_ok button, which must open
		// the applicant screen rather than decide directly.
		click(adapter(review).getChildView(0, 0, false, null, list), R.id.join_site_verfity_ok);
		Intent intent = next(review);
		assertEquals(JoinSiteVerifyUserInfoActivity.class.getName(), intent.getComponent().getClassName());
		// The captured intent is started by hand, because Robolectric only records the started
		// screen and does not launch it.
		JoinSiteVerifyUserInfoActivity applicant = start(JoinSiteVerifyUserInfoActivity.class, intent);
		assertEquals("张三", text(applicant, R.id.join_site_user_info_name));
		assertEquals("申请加入：三墩农家乐协会(2088)", text(applicant, R.id.join_site_user_info_site));
		type(applicant, R.id.join_site_user_info_opinion, "欢迎");
		click(applicant, button);
		// The screen finishes only after the server answers, so callers check the toast and
		// database afterwards.
		waitFor("the decision", applicant::isFinishing);
	}

	@Test
	public void adminApprovesAnApplicant() {
		JoinSiteVerifyActivity review = review();
		assertEquals(2, adapter(review).getGroupCount());
		// Group 0 starts with two applicants, so approval leaving one shows the row was dropped.
		assertEquals(2, adapter(review).getChildrenCount(0));
		decide(review, R.id.join_site_user_info_agree);
		assertEquals("已同意加入", toast());
		// Approval keeps the membership row for site 2088 and user 1001 and sets its status to 2.
		assertEquals(2, server.db().filter("membership", "FSCode", "2088", "FUID", 1001).get(0).get("FStatusCode").getAsInt());
		waitFor("the list to drop the applicant", () -> adapter(review).getChildrenCount(0) == 1);
	}

	@Test
	public void refusedApplicantIsRemovedAndEmptySiteDropped() {
		// Removes user 1003's pending (status 0) membership, leaving one group, so refusing its
		// last applicant empties it.
		server.db().table("membership").removeIf(m -> m.get("FUID").getAsInt() == 1003 && m.get("FStatusCode").getAsInt() == 0);
		JoinSiteVerifyActivity review = review();
		assertEquals(1, adapter(review).getGroupCount());
		decide(review, R.id.join_site_user_info_refuse);
		assertEquals("已拒绝加入", toast());
		// Refusal deletes the membership row outright.
		assertTrue(server.db().filter("membership", "FSCode", "2088", "FUID", 1001).isEmpty());
		waitFor("the empty site to go", () -> adapter(review).getGroupCount() == 0);
	}
}
