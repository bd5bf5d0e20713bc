/*
 * Tests the village feature: the three-village list and its keyword search, the followed-village
 * list, a village's detail page and its JavaScript bridge to hotel, video and map screens, and a
 * village's products. names() collects the village beans behind the rows on a screen. The detail
 * test also drives the WebView callbacks and bridge itself.
 */
package com.android.SYKnowingLife.Extend.Country;

import android.content.Intent;
import android.webkit.WebView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.BaseChildContainerView;
import com.android.SYKnowingLife.Base.Views.FunctionManagerView;
import com.android.SYKnowingLife.Extend.Country.Village.WebEntity.MciHvVillageList;
import com.android.SYKnowingLife.Extend.Country.Village.ui.MyVillagesActivity;
import com.android.SYKnowingLife.Extend.Country.Village.ui.SpecialVillageActivity;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VideoPlayActivity;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageWithIndustryActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.RecommendMapActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.HotelDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 魅力村庄: browsing and searching, my villages, a village's page, its products, video and map. */
public class VillageTest extends HotelTestBase {

	private static Set<String> names(android.app.Activity screen) {
		Set<String> names = new HashSet<>();
		// Each row is cast to MciHvVillageList, so names() only fits screens whose rows hold
		// village beans.
		for (Object row : rows(screen.getWindow().getDecorView()))
			names.add(((MciHvVillageList) row).getFName());
		return names;
	}

	@Test
	public void browseAndSearchVillages() {
		SpecialVillageActivity villages = open(SpecialVillageActivity.class, new Intent().putExtra("AreaId", "330106"));
		waitFor("the villages", () -> names(villages).size() == 3);
		// The keyword field sits inside the private mContainerView. Setting its text is enough to
		// start the search.
		BaseChildContainerView container = ReflectionHelpers.getField(villages, "mContainerView");
		container.getEtKeyWords().setText("良渚");
		waitFor("the searched village", () -> names(villages).equals(new HashSet<>(java.util.Arrays.asList("良渚村"))));
		com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView shown = first(villages.getWindow().getDecorView(),
				com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView.class);
		// The click goes to the row's image, which opens the village page with its id, v-2 for
		// 良渚村.
		items(shown).getView(0, null, shown.getRefreshableView()).findViewById(R.id.my_villages_img).performClick();
		assertEquals("v-2", openNext(villages, VillageDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void myFollowedVillages() {
		login();
		MyVillagesActivity mine = open(MyVillagesActivity.class, new Intent());
		// list(mine) gets the screen's list. Its adapter holding one item means one followed
		// village.
		waitFor("the followed village", () -> items(list(mine)).getCount() == 1);
		assertEquals("三墩村", texts(mine.getWindow().getDecorView(), R.id.my_villages_name_tv).get(0));
	}

	@Test
	public void villagePageFollowHotelAndVideo() throws Exception {
		login();
		VillageDetailsActivity village = open(VillageDetailsActivity.class, new Intent().putExtra("id", "v-1"));
		WebView page = (WebView) village.findViewById(R.id.app_detail_webview);
		assertEquals("file:///android_asset/xfxc/VillageManageScan.html", shadowOf(page).getLastLoadedUrl());
		// Robolectric's WebView does not run pages, so the test calls onPageFinished itself. That
		// makes the screen push its data as a javascript:InitPage( call holding the village name.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		waitFor("the village on the page", () -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:InitPage(")
				&& shadowOf(page).getLastLoadedUrl().contains("三墩村"));

		// The toolbar listener is a private field, and left3Click is the follow button. v-1 starts
		// followed, so the click cancels it and removes the hvCollects row of FType 1.
		FunctionManagerView.FunctionManagerListener bar = ReflectionHelpers.getField(village, "mToolBarListener");
		bar.left3Click();
		waitFor("the unfollow", () -> village.getString(R.string.cancel_attention).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.db().filter("hvCollects", "FUID", 1001, "Id", "v-1", "FType", 1).isEmpty());

		// The bridge is registered under the name "test1". call() invokes its methods, which open
		// the hotel, video and map screens from the village page.
		Object bridge = shadowOf(page).getJavascriptInterface("test1");
		call(bridge, "getHotel");
		assertEquals("h-1", openNext(village, HotelDetailsActivity.class).getIntent().getStringExtra("id"));
		call(bridge, "clickVideo");
		VideoPlayActivity video = openNext(village, VideoPlayActivity.class);
		// The video screen's WebView URL ends with the village's video id.
		assertTrue(shadowOf((WebView) first(video.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().endsWith("Id=vid-101"));
		call(bridge, "clickMap");
		openNext(village, RecommendMapActivity.class);
		// The map screen reports the village's coordinates in a toast once it has them.
		waitFor("the map's place", () -> "纬度30.3300 经度120.0800附近".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void villageProducts() {
		// No login is needed for the product list, and the name label shows the fName extra as
		// given.
		VillageWithIndustryActivity products = open(VillageWithIndustryActivity.class,
				new Intent().putExtra("id", "v-1").putExtra("fName", "三墩村"));
		waitFor("the village's products", () -> texts(products.getWindow().getDecorView(), R.id.privisional_list_item_tv_title)
				.contains("三墩土鸡蛋 30枚"));
		assertEquals("三墩村", ((android.widget.TextView) products.findViewById(R.id.village_with_industry_name_tv)).getText().toString());
	}
}
