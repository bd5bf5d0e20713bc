/*
 * Drives the product-buying screens from end to end. Each test opens an activity with an Intent
 * and waits on a condition until the screen's requests have filled its list, page or toast. It
 * then clicks views or calls the page's script bridge, and checks the next started activity, the
 * latest toast or the rows kept in server.db(). WebView pages load no data until loaded() fires
 * onPageFinished, and their results are read back from the last javascript: URL the page loaded.
 * Tests that need a user call login() first, and the merchant test switches user with
 * loginMerchant() partway through.
 */
package com.android.SYKnowingLife.Extend.Country;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshWebView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CategoriesFindActivity;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryActivity;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryDetailActivity;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryProductDetailActivity;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryRemarkActivity;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.IndustryDetailShowImageActivity;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.IndustryMainActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvOrderItemModel;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvSpecialBase;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciMyCollectionsList;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.AddNewAddressActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.BuyCommodityActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.MyAddressActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.OrderInfoActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.PublishCommentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 淘乡味: the home and its tabs, search, the specialty and product pages, buying, addresses, orders, payment, comments. */
public class IndustryTest extends HotelTestBase {

	/**
	 * Counts the row objects of one bean type among those that rows() collects from the window's
	 * whole decor view, so a single count covers whichever tab's list is showing.
	 */
	private static long count(Activity screen, Class<?> type) {
		return rows(screen.getWindow().getDecorView()).stream().filter(type::isInstance).count();
	}

	/**
	 * The WebView sits inside the pull-to-refresh wrapper with id wb, and its shadow is what
	 * records the loaded URLs and the script bridges.
	 */
	private static WebView page(Activity screen) {
		return ((PullToRefreshWebView) screen.findViewById(R.id.wb)).getRefreshableView();
	}

	/** Lets the bundled page finish loading, which starts the screen's requests. */
	private static WebView loaded(WebView page) {
		// onPageFinished is invoked by hand with the last loaded URL, which makes the screen send
		// its requests. readAndWriteComments calls loaded() a second time to make the page fetch
		// its list again.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return page;
	}

	/**
	 * Finds the stored order row whose FOID equals id, so a test can read its FState or confirm
	 * time after a button press.
	 */
	private JsonObject order(String id) {
		return server.db().find("orders", "FOID", id);
	}

	/**
	 * The ci_sc and ci_dd clicks switch the home screen to the collections tab and then to the
	 * orders tab. later(100) runs after each switch before the wait, and the order tab accepts 3
	 * or more order rows rather than an exact count.
	 */
	@Test
	public void homeTabsSpecialtiesCollectionsOrders() {
		login();
		IndustryMainActivity home = open(IndustryMainActivity.class, new Intent());
		waitFor("the specialties", () -> count(home, MciHvSpecialBase.class) == 3);
		home.findViewById(R.id.ci_sc).performClick();
		later(100);
		waitFor("my collections", () -> rows(home.getWindow().getDecorView()).stream().anyMatch(r -> r instanceof MciMyCollectionsList
				&& "明前龙井 250克".equals(((MciMyCollectionsList) r).getFTitle())));
		home.findViewById(R.id.ci_dd).performClick();
		later(100);
		waitFor("my product orders", () -> count(home, MciHvOrderItemModel.class) >= 3);
	}

	@Test
	public void searchSpecialties() {
		CategoriesFindActivity find = open(CategoriesFindActivity.class, new Intent());
		// Setting the search box text is enough to filter the list, with no button press. The list
		// drops from 3 specialties to 1 for 龙井, and an unmatched word is detected by the 没有数据
		// toast rather than by a row count.
		waitFor("all specialties", () -> items(list(find)).getCount() == 3);
		((EditText) find.findViewById(R.id.media_search_find_et)).setText("龙井");
		waitFor("the searched specialty", () -> items(list(find)).getCount() == 1);
		((EditText) find.findViewById(R.id.media_search_find_et)).setText("没有的特产");
		waitFor("no match", () -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void villagesAndSpecialtiesList() {
		CountryIndustryActivity list = open(CountryIndustryActivity.class, new Intent());
		// 4 rows means one village row plus the 3 specialties.
		waitFor("the village row and the specialties", () -> items(list(list)).getCount() == 4);
	}

	@Test
	public void specialtyPageWithItsProducts() throws Exception {
		CountryIndustryDetailActivity special = open(CountryIndustryDetailActivity.class, new Intent().putExtra("id", "sp-1"));
		WebView page = loaded(page(special));
		// The specialty reaches the page as a javascript:InitPage( call carrying its name and its
		// description.
		waitFor("the specialty on the page", () -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:InitPage(")
				&& shadowOf(page).getLastLoadedUrl().contains("三墩土鸡蛋"));
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("散养土鸡所产，蛋黄饱满。"));
		Object bridge = shadowOf(page).getJavascriptInterface("hv_detail_basejs");
		// The products are fetched only when the hv_detail_basejs bridge receives LoadedMore.
		// brandRedirect then starts the product detail screen with the chosen product id as the
		// "id" extra.
		call(bridge, "LoadedMore");
		waitFor("its products", () -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:initBrand(")
				&& shadowOf(page).getLastLoadedUrl().contains("p-3001"));
		call(bridge, "brandRedirect", "p-3001");
		assertEquals("p-3001", openNext(special, CountryIndustryProductDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void productPageBuyPopupAndPhotos() throws Exception {
		login();
		CountryIndustryProductDetailActivity product = open(CountryIndustryProductDetailActivity.class, new Intent().putExtra("id", "p-3001"));
		WebView page = loaded(page(product));
		waitFor("the product on the page", () -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:InitBrandPage("));
		// PreviewImage on the bridge starts the photo viewer, and later(10) gives it a moment
		// before openNext reads the started activity.
		call(shadowOf(page).getJavascriptInterface("hv_detail_basejs"), "PreviewImage", "http://app.public-host.example/Images/cover/cover1.png");
		later(10);
		IndustryDetailShowImageActivity photos = openNext(product, IndustryDetailShowImageActivity.class);
		assertEquals("/3", text(photos, R.id.shoteldetailshowimag_count));
		// bar_4 builds the buy popup, held in the private field Mwindow and read by reflection.
		// Its button b starts the order form with the product's price 45 and freight id fr-1.
		product.findViewById(R.id.bar_4).performClick();
		later(100);
		PopupWindow buy = ReflectionHelpers.getField(product, "Mwindow");
		buy.getContentView().findViewById(R.id.b).performClick();
		BuyCommodityActivity form = openNext(product, BuyCommodityActivity.class);
		assertEquals(45f, form.getIntent().getFloatExtra("price", 0), 0);
		assertEquals("fr-1", form.getIntent().getStringExtra("sendId"));
	}

	@Test
	public void placeAnOrderWithANewAddress() {
		login();
		// A count of 4 against a stock of 3 fails first. The button checks stock, then the phone
		// number, then the recipient, so each fix below exposes the next toast.
		BuyCommodityActivity form = open(BuyCommodityActivity.class, new Intent().putExtra("cName", "三墩土鸡蛋 30枚")
				.putExtra("price", 45f).putExtra("id", "p-3001").putExtra("stock", 3).putExtra("sendName", "快递")
				.putExtra("sendSpend", 10f).putExtra("sendId", "fr-1").putExtra("count", 4));
		form.findViewById(R.id.commodity_buy_btn).performClick();
		assertEquals("订购数量大于库存3，请修改订购数", ShadowToast.getTextOfLatestToast());
		// setNum(2) on the private quantity view brings the count under the stock of 3.
		ReflectionHelpers.<com.android.SYKnowingLife.Extend.Country.buyCommodity.view.AddAndSubView>getField(form, "aasv").setNum(2);
		((EditText) form.findViewById(R.id.commodity_buy_uphone)).setText("1380000");
		form.findViewById(R.id.commodity_buy_btn).performClick();
		assertEquals("请输入正确的预订人手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.commodity_buy_uphone)).setText("13800000000");
		form.findViewById(R.id.commodity_buy_btn).performClick();
		assertEquals("请填写正确的收货人信息", ShadowToast.getTextOfLatestToast());

		// A recipient is chosen through the address list, which starts with one row, and then its
		// add form. The add form checks the name before the phone number, and a valid save sends
		// the new address back to the buy form's cb_addr.
		form.findViewById(R.id.commodity_buy_addrecipients_ll).performClick();
		MyAddressActivity addresses = openNext(form, MyAddressActivity.class);
		waitFor("my address", () -> rows(addresses.getWindow().getDecorView()).size() == 1);
		addresses.findViewById(R.id.add_newadress_ll).performClick();
		AddNewAddressActivity add = openNext(addresses, AddNewAddressActivity.class);
		add.onRightClick();
		assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.commodity_buy_rname)).setText("李小明");
		((EditText) add.findViewById(R.id.commodity_buy_rphone)).setText("139");
		add.onRightClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.commodity_buy_rphone)).setText("13912345678");
		((EditText) add.findViewById(R.id.commodity_buy_raddr)).setText("良渚街道1号");
		add.onRightClick();
		waitFor("the new address on the form", () -> text(form, R.id.cb_addr).equals("良渚街道1号"));
		// 2 addresses for user 1001 means the existing one plus the one just saved.
		assertEquals(2, server.db().filter("hvAddresses", "FUID", 1001).size());

		// Once every field is valid, the press places the order and shows the pay popup.
		form.findViewById(R.id.commodity_buy_btn).performClick();
		waitFor("the pay popup", () -> ReflectionHelpers.getField(form, "mPayPopupWindow") != null);
		// 2 matching unpaid orders are expected, and one of them is the new order. Its amount is 2
		// × 45 + 10 freight = 100, sent to the new address.
		List<JsonObject> placed = server.db().filter("orders", "FUID", 1001, "FBID", "p-3001", "FState", 1);
		assertEquals(2, placed.size());
		assertTrue(placed.stream().anyMatch(o -> o.get("FAmount").getAsFloat() == 100f && "良渚街道1号".equals(o.get("FAddress").getAsString())));
	}

	@Test
	public void customerCancelsAndMerchantConfirms() {
		login();
		OrderInfoActivity unpaid = open(OrderInfoActivity.class, new Intent().putExtra("orderId", "o-6001"));
		waitFor("the order", () -> text(unpaid, R.id.orderinfo_ordernum).contains("20160622001"));
		unpaid.findViewById(R.id.orderinfo_btn).performClick();
		waitFor("the cancel", () -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, order("o-6001").get("FState").getAsInt());

		// loginMerchant clears the stored token and replaces the user. The same button on an order
		// opened with business "1" and businessState 1 then confirms it, which fills
		// FMConfirmTime.
		loginMerchant();
		OrderInfoActivity business = open(OrderInfoActivity.class, new Intent().putExtra("orderId", "o-6003")
				.putExtra("business", "1").putExtra("businessState", 1));
		waitFor("the merchant's order", () -> text(business, R.id.orderinfo_ordernum).contains("20160618003"));
		business.findViewById(R.id.orderinfo_btn).performClick();
		waitFor("the confirmation", () -> "订单已确认".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(order("o-6003").get("FMConfirmTime").getAsString().length() > 0);
	}

	@Test
	public void payingAProductOrderLeavesItUnpaid() {
		login();
		OrderInfoActivity unpaid = open(OrderInfoActivity.class, new Intent().putExtra("orderId", "o-6001"));
		waitFor("the order", () -> text(unpaid, R.id.orderinfo_ordernum).contains("20160622001"));
		// The pay button opens mPayPopupWindow, and its selectpayway_btn starts the payment
		// activity with request code 1. pay() answers that request with the result of the billing
		// screen it opens.
		unpaid.findViewById(R.id.orderinfo_pay_btn).performClick();
		PopupWindow popup = ReflectionHelpers.getField(unpaid, "mPayPopupWindow");
		popup.getContentView().findViewById(R.id.selectpayway_btn).performClick();
		pay(unpaid);
		waitFor("the unpaid result", () -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast the order keeps FState 1.
		assertEquals(1, order("o-6001").get("FState").getAsInt());
	}

	@Test
	public void readAndWriteComments() {
		login();
		CountryIndustryRemarkActivity remarks = open(CountryIndustryRemarkActivity.class, new Intent().putExtra("id", "p-3001")
				.putExtra("type", 1).putExtra("siteName", "三墩土鸡蛋 30枚"));
		WebView page = loaded((WebView) remarks.findViewById(R.id.app_detail_webview));
		waitFor("the comments on the page", () -> shadowOf(page).getLastLoadedUrl().contains("鸡蛋新鲜"));
		remarks.onRightClick();
		PublishCommentActivity publish = openNext(remarks, PublishCommentActivity.class);
		publish.findViewById(R.id.magistrate_coupon_comment_remark_publish).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.magistrate_coupon_comment_msg)).setText("蛋黄很香");
		publish.findViewById(R.id.magistrate_coupon_comment_remark_publish).performClick();
		waitFor("the posted comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.db().filter("hvComments", "Id", "p-3001", "FType", 1).size());
		loaded(page);
		waitFor("the list reloaded", () -> shadowOf(page).getLastLoadedUrl().contains("蛋黄很香"));
	}
}
