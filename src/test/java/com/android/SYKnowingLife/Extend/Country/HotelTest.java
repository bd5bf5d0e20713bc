/*
 * Drives the homestay screens against the test server: the home list of villages and exhibitions,
 * search by price band and keyword, an exhibition, a homestay's photos and rules, booking with a
 * new guest, the customer's orders, cancelling and paying, and the merchant confirming a price and
 * checking guests in and out. Screens come from open and openNext; the list, text, pay and
 * loginMerchant helpers come from HotelTestBase. Order records in hvHotelOrders are read through
 * order. The FState values these tests expect are 1 for a new booking, 2 after the merchant
 * confirms, 4 after check-in, 5 after check-out and 6 after a cancel.
 */
package com.android.SYKnowingLife.Extend.Country;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.music.view.SearchEditText;
import com.android.SYKnowingLife.Extend.Hotel.ui.HotelDetailsActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.HotelDetailsShowImageActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.HotelFindActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.HotelMainActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.HotelMoreDetailsActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.HotelSpecialDetailActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.MyHotelCollectActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.MyHotelsActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.MyOrderHotelListActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.OrderHotelAddPersonActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.OrderHotelDetailsActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.OrderHotelSelectPersonActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.OrderHotelgetOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 乡村民宿: the home list, search, exhibitions, a homestay and its booking, orders, payment, the merchant's side. */
public class HotelTest extends HotelTestBase {

	/**
	 * Looks up an order by FOID. For an unknown id the server's find returns null, as
	 * CulturalHallTest's assertNull shows, so a chained get would then throw NullPointerException.
	 */
	private JsonObject order(String id) {
		return server.db().find("hvHotelOrders", "FOID", id);
	}

	@Test
	public void homeListsVillagesAndExhibitions() {
		HotelMainActivity main = open(HotelMainActivity.class, new Intent().putExtra("AreaId", "330106"));
		// Villages and exhibitions share one list; three rows are expected, and three village name
		// views are found in the tree.
		waitFor("villages and exhibitions", () -> items(list(main)).getCount() == 3);
		assertEquals(3, texts(main.getWindow().getDecorView(), R.id.hotel_village_item_name).size());
		assertEquals("三墩水乡民宿季", texts(main.getWindow().getDecorView(), R.id.hotel_exhibition_item_title).get(0));
		main.onPullUpToRefresh(list(main));
		waitFor("no next page", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		((View) views(main.getWindow().getDecorView(), R.id.hotel_exhibition_item_title).get(0).getParent().getParent()).performClick();
		assertEquals("e-1", openNext(main, HotelSpecialDetailActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void searchByPriceAndKeyword() {
		HotelFindActivity find = open(HotelFindActivity.class, new Intent());
		waitFor("all homestays", () -> items(list(find)).getCount() == 4);
		// The price band list is a private field, viewLeft2, read by reflection; row 2 is the band
		// of 100 to 200 a night, which leaves 2 of the 4 homestays.
		ListView price = ReflectionHelpers.getField(find, "viewLeft2");
		price.performItemClick(null, 2, 2);
		waitFor("homestays of 100-200 a night", () -> items(list(find)).getCount() == 2);
		((EditText) find.findViewById(R.id.media_search_find_et)).setText("荷塘");
		waitFor("the keyword's homestay", () -> items(list(find)).getCount() == 1);
		// Position 1 and not 0 because the refreshable ListView counts its header row, while
		// items() leaves the header out; position 1 is the single match, h-2.
		list(find).getRefreshableView().performItemClick(null, 1, 1);
		assertEquals("h-2", openNext(find, HotelDetailsActivity.class).getIntent().getStringExtra("id"));
		((EditText) find.findViewById(R.id.media_search_find_et)).setText("没有的民宿");
		// A keyword with no match is expected to show the "没有数据" (no data) toast and the no_data
		// view.
		waitFor("no match", () -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, find.findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void exhibitionShowsItsVillageAndHotels() {
		HotelSpecialDetailActivity special = open(HotelSpecialDetailActivity.class, new Intent().putExtra("id", "e-1"));
		// The count text "2个特色民宿" (2 featured homestays) agrees with the two homestay rows
		// asserted next.
		waitFor("the exhibition", () -> "2个特色民宿".equals(text(special, R.id.hotel_specail_detail_hotelNum)));
		assertEquals("三墩村", text(special, R.id.hotel_specail_detail_villageName));
		assertEquals(2, items(list(special)).getCount());
		special.findViewById(R.id.hotel_specail_detail_village_Rl).performClick();
		assertEquals("v-1", openNext(special, VillageDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void homestayPhotosAndRules() {
		HotelDetailsActivity details = open(HotelDetailsActivity.class, new Intent().putExtra("id", "h-1"));
		waitFor("the homestay", () -> "三墩水乡客栈".equals(text(details, R.id.hoteldetails_name)));
		// The price is shown with one decimal place and a per-night suffix, so 288 appears as
		// ¥288.0/晚.
		assertEquals("¥288.0/晚", text(details, R.id.hoteldetails_price));
		details.findViewById(R.id.hoteldetails_img).performClick();
		HotelDetailsShowImageActivity photos = openNext(details, HotelDetailsShowImageActivity.class);
		// The counter reads "/2" for a homestay with two photos.
		assertEquals("/2", text(photos, R.id.shoteldetailshowimag_count));
		details.findViewById(R.id.hoteldetails_about_rl).performClick();
		HotelMoreDetailsActivity about = openNext(details, HotelMoreDetailsActivity.class);
		assertEquals(2, texts(about.getWindow().getDecorView(), R.id.hotelmoredetails_item_title).size());
		((View) views(details.getWindow().getDecorView(), R.id.hotelmoredetails_item_title).get(0).getParent()).performClick();
		assertEquals("入住时间14:00以后，退房时间12:00以前。", text(openNext(details, HotelMoreDetailsActivity.class), R.id.hotelmoredetails_about_tv));
	}

	@Test
	public void bookWithANewGuest() {
		login();
		HotelDetailsActivity details = open(HotelDetailsActivity.class, new Intent().putExtra("id", "h-2"));
		waitFor("the homestay", () -> "荷塘人家".equals(text(details, R.id.hoteldetails_name)));
		((EditText) details.findViewById(R.id.hoteldetails_bookphone)).setText("13800000000");
		details.findViewById(R.id.hoteldetails_book).performClick();
		// A phone number alone is not enough to book; the first check asks for a guest ("请选择入住人").
		assertEquals("请选择入住人", ShadowToast.getTextOfLatestToast());

		details.findViewById(R.id.hoteldetails_person_rl).performClick();
		OrderHotelSelectPersonActivity guests = openNext(details, OrderHotelSelectPersonActivity.class);
		// The saved guests are read from the screen's private mList by reflection; two are
		// expected before the new one is added.
		waitFor("saved guests", () -> ReflectionHelpers.<java.util.List<?>>getField(guests, "mList").size() == 2);
		guests.findViewById(R.id.selectperson_btn_add).performClick();
		OrderHotelAddPersonActivity add = openNext(guests, OrderHotelAddPersonActivity.class);
		((EditText) add.findViewById(R.id.addperson_name)).setText("李小明");
		((EditText) add.findViewById(R.id.addperson_card)).setText("123");
		add.onRightClick();
		// An ID card number of "123" is refused; the 18-digit number that follows is accepted.
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.addperson_card)).setText("330106198001011111");
		add.onRightClick();
		// Saving on the add screen is expected to grow the guests list on the earlier screen from
		// 2 to 3.
		waitFor("the new guest in the list", () -> ReflectionHelpers.<java.util.List<?>>getField(guests, "mList").size() == 3);

		// Position 2 is the third guest, the one just added; the select button then hands that
		// guest back to the details screen.
		guests.onItemClick(null, null, 2, 2);
		guests.findViewById(R.id.selectperson_btn_slect).performClick();
		waitFor("the chosen guest", () -> "李小明".equals(text(details, R.id.hoteldetails_person)));
		details.findViewById(R.id.hoteldetails_book).performClick();
		waitFor("the order screen", () -> shadowOf(details).peekNextStartedActivity() != null);
		String id = openNext(details, OrderHotelDetailsActivity.class).getIntent().getStringExtra("id");
		// The new order is stored with FState 1 and a total of 128.
		assertEquals(1, order(id).get("FState").getAsInt());
		assertEquals(128, order(id).get("FTotal").getAsInt());
	}

	@Test
	public void myOrdersFilterAndCollectedHomestays() {
		login();
		MyOrderHotelListActivity mine = open(MyOrderHotelListActivity.class, new Intent());
		waitFor("my homestay orders", () -> items(list(mine)).getCount() == 4);
		// The collect counter text has two spaces between the label and the count.
		assertEquals("民宿收藏  1", text(mine, R.id.orderhotelmy_collect_tv));
		mine.findViewById(R.id.orderhotelmy_ordertype_tv).performClick();
		// The order type button opens a filter, and position 2 in it leaves just one order, the
		// finished one.
		mine.onItemClick(null, null, 2, 2);
		waitFor("finished orders", () -> items(list(mine)).getCount() == 1);
		mine.findViewById(R.id.orderhotelmy_collect_ll).performClick();
		MyHotelCollectActivity collected = openNext(mine, MyHotelCollectActivity.class);
		waitFor("my collected homestay", () -> items(list(collected)).getCount() == 1);
	}

	@Test
	public void customerCancelsABookedOrder() {
		login();
		OrderHotelDetailsActivity details = open(OrderHotelDetailsActivity.class, new Intent().putExtra("id", "ho-2"));
		waitFor("the order", () -> text(details, R.id.order_hotel_detail_public_orderNum).contains("20160621002"));
		// The pay button is hidden for this order; cancelling it and confirming in the dialog sets
		// FState 6.
		assertEquals(View.GONE, details.findViewById(R.id.order_hotel_detail_pay_b).getVisibility());
		details.findViewById(R.id.order_hotel_detail_cancle_b).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.app_base_dialog_left).performClick();
		waitFor("the cancel", () -> order("ho-2").get("FState").getAsInt() == 6);
		waitFor("the toast", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payingAConfirmedOrderLeavesItUnpaid() {
		login();
		OrderHotelDetailsActivity details = open(OrderHotelDetailsActivity.class, new Intent().putExtra("id", "ho-1"));
		waitFor("the pay button", () -> details.findViewById(R.id.order_hotel_detail_pay_b).isShown());
		details.findViewById(R.id.order_hotel_detail_pay_b).performClick();
		OrderHotelgetOrderActivity pay = openNext(details, OrderHotelgetOrderActivity.class);
		// The pay screen shows ho-1's price as ¥576.0.
		assertEquals("¥576.0", text(pay, R.id.orderhotel_price));
		pay.findViewById(R.id.orderhotel_btn).performClick();
		pay(pay);
		waitFor("the unpaid result", () -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed payment ho-1 keeps FState 2, confirmed but unpaid.
		assertEquals(2, order("ho-1").get("FState").getAsInt());
	}

	@Test
	public void merchantSearchesConfirmsChecksInAndOut() {
		loginMerchant();
		MyHotelsActivity orders = open(MyHotelsActivity.class, new Intent());
		waitFor("the merchant's orders", () -> items(list(orders)).getCount() == 4);
		((SearchEditText) orders.findViewById(R.id.my_orders_search_et)).getEditText().setText("20160621");
		waitFor("the searched order", () -> items(list(orders)).getCount() == 1);

		OrderHotelDetailsActivity booked = open(OrderHotelDetailsActivity.class, new Intent().putExtra("id", "ho-2").putExtra("business", true));
		waitFor("the price box", () -> booked.findViewById(R.id.order_hotel_detail_bussiness).isShown());
		EditText price = (EditText) booked.findViewById(R.id.order_hotel_detail_bussinessPrice);
		// Three price inputs trace the checks: an empty price gives "订单金额不能为空", "12a" gives
		// "订单金额输入有误", and 300.5 passes on to a confirmation dialog.
		price.setText("");
		booked.findViewById(R.id.order_hotel_detail_bussinessConfirm).performClick();
		assertEquals("订单金额不能为空", ShadowToast.getTextOfLatestToast());
		price.setText("12a");
		booked.findViewById(R.id.order_hotel_detail_bussinessConfirm).performClick();
		assertEquals("订单金额输入有误", ShadowToast.getTextOfLatestToast());
		price.setText("300.5");
		booked.findViewById(R.id.order_hotel_detail_bussinessConfirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.app_base_dialog_left).performClick();
		waitFor("the confirmation", () -> order("ho-2").get("FState").getAsInt() == 2);

		OrderHotelDetailsActivity paid = open(OrderHotelDetailsActivity.class, new Intent().putExtra("id", "ho-3").putExtra("business", true));
		waitFor("the check-in section", () -> paid.findViewById(R.id.order_hotel_detail_business_checkin).isShown());
		// The check-in and check-out sections both use the id order_hotel_detail_cancle_b for
		// their buttons, so the search is scoped to each section; a findViewById on the screen
		// could return the other section's button.
		views(paid.findViewById(R.id.order_hotel_detail_business_checkin), R.id.order_hotel_detail_cancle_b).get(0).performClick();
		waitFor("the check-in", () -> order("ho-3").get("FState").getAsInt() == 4);
		waitFor("the check-out section", () -> paid.findViewById(R.id.order_hotel_detail_business_checkout).isShown());
		views(paid.findViewById(R.id.order_hotel_detail_business_checkout), R.id.order_hotel_detail_cancle_b).get(0).performClick();
		waitFor("the check-out", () -> order("ho-3").get("FState").getAsInt() == 5);
		// FOutTime is expected to hold at least 16 characters, the length of a time written as
		// yyyy-MM-dd HH:mm.
		assertTrue(order("ho-3").get("FOutTime").getAsString().length() >= 16);

		// the guest sees the confirmed price in the order list and on the pay screen, and is charged it
		login();
		MyOrderHotelListActivity mine = open(MyOrderHotelListActivity.class, new Intent());
		waitFor("the guest's orders", () -> items(list(mine)).getCount() == 4);
		assertEquals("¥300.5", texts(mine.getWindow().getDecorView(), R.id.myorder_listitem_price).get(0));
		views(mine.getWindow().getDecorView(), R.id.myorder_listitem_btn).get(0).performClick();
		OrderHotelgetOrderActivity pay = openNext(mine, OrderHotelgetOrderActivity.class);
		assertEquals("¥300.5", text(pay, R.id.orderhotel_price));
		pay.findViewById(R.id.orderhotel_btn).performClick();
		// 300.5 times 100 gives 30050, the amount the charge is expected to carry in the payment
		// activity's CHARGE extra. String.valueOf turns a missing extra into "null" instead of
		// throwing.
		waitFor("a charge of 30050 cents", () -> {
			var next = shadowOf(pay).getNextStartedActivityForResult();
			return next != null && String.valueOf(next.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"))
					.contains("\"amount\":30050");
		});
	}
}
