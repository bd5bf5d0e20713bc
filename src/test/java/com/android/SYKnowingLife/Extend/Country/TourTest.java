/*
 * Tests the tour feature: the tag-filtered tour list, a tour's detail page with unfollowing, and
 * the signed-in user's followed tours. titles() reads the tour beans held by the rows on a screen,
 * so the checks compare title sets regardless of order.
 */
package com.android.SYKnowingLife.Extend.Country;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.bean.MciHvTourList;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.ui.RecommentDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.ui.RecommentMainActivity;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.ui.RecommentMyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 乡游推荐: browsing by tag, a tour's page and following it, my tours. */
public class TourTest extends HotelTestBase {

	private static Set<String> titles(Activity screen) {
		// A set makes the comparisons ignore row order and repeated rows.
		Set<String> titles = new HashSet<>();
		for (Object row : rows(screen.getWindow().getDecorView()))
			titles.add(((MciHvTourList) row).getFTitle());
		return titles;
	}

	@Test
	public void browseToursByTag() {
		RecommentMainActivity tours = open(RecommentMainActivity.class, new Intent().putExtra("AreaId", "330106"));
		waitFor("the tours", () -> titles(tours).size() == 3);
		// popList is a private field. Four entries mean the tag options have loaded before one is
		// chosen.
		waitFor("the tags", () -> ReflectionHelpers.<java.util.List<?>>getField(tours, "popList").size() == 4);
		// Picks option 3 through the screen's own item listener. That narrows the list to one
		// tour.
		tours.onItemClick(null, null, 3, 3);
		waitFor("the tag's tour", () -> titles(tours).equals(new HashSet<>(Arrays.asList("龙坞采茶体验"))));
		PullToRefreshListView shown = first(tours.getWindow().getDecorView(), PullToRefreshListView.class);
		// Builds row 0's view from the adapter and clicks it. The detail screen is expected to
		// receive that tour's id, tour-3.
		items(shown).getView(0, null, shown.getRefreshableView()).performClick();
		assertEquals("tour-3", openNext(tours, RecommentDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void tourPageAndFollowing() {
		login();
		RecommentDetailsActivity tour = open(RecommentDetailsActivity.class, new Intent().putExtra("id", "tour-1"));
		WebView page = (WebView) tour.findViewById(R.id.business_detail_webview);
		// The page is a bundled asset, and the tour text is kept in the private json field rather
		// than checked in the page.
		waitFor("the page", () -> "file:///android_asset/xfxc/TourScan.html".equals(shadowOf(page).getLastLoadedUrl()));
		assertTrue(ReflectionHelpers.<String>getField(tour, "json").contains("逛老街、坐摇橹船"));
		// tour-1 starts out followed by user 1001, so one click unfollows it and removes the
		// attention row.
		tour.findViewById(R.id.commodity_detail_item_details_attention).performClick();
		waitFor("the unfollow", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.db().filter("hvAttentions", "FID", "tour-1", "FUID", 1001).isEmpty());
	}

	@Test
	public void myFollowedTours() {
		login();
		RecommentMyActivity mine = open(RecommentMyActivity.class, new Intent());
		// Only one tour is followed by the signed-in user in the seed data.
		waitFor("my tour", () -> titles(mine).equals(new HashSet<>(Arrays.asList("三墩古镇一日游"))));
	}
}
