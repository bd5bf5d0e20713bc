package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in server actions of the app's homestay, village, specialty, product order, payment and
 * tour parts. Tables (data/hotel.json): hvVillages, hvExhibitions, hvHotels, hvHotelTypes,
 * hvHotelOrders, hvTenants, hvSpecials, hvSpecialTypes, hvBrands, hvCollects, hvAddresses,
 * hvComments, hvTours, hvTourTags (their follows and comments: hvAttentions, hvRemarks of MusicActions); product orders share the table "orders" with
 * the user part (merchant's order list); filled at run time: hvCharges. Collect types: 0 product,
 * 1 village, 3 homestay, 4 specialty. Hotel order FState: 1 booked, 2 confirmed, 3 paid, 4 in,
 * 5 out, 6 cancelled. Product order FState: 1 unpaid, 2 paid, 3 to review, 4 done, 5 cancelled.
 * A payment answers a charge that is never paid; its confirmation is refused while unpaid.
 */
public class HotelActions extends Actions {

	@Override
	protected void register() {
		registerHotels();
		registerHotelOrders();
		registerVillages();
		registerSpecials();
		registerProductOrders();
		registerTours();
	}

	// ---- homestays ----

	private void registerHotels() {
		on("Hotel/GetHvVillageExhibitionList", c -> {
			List<JsonObject> specials = newest(db.table("hvExhibitions"));
			return ok(row("LVillages", list(db.table("hvVillages"), this::villageBase),
					"LSpecials", list(specials.subList(0, Math.min(specials.size(), c.num("pageSize", 20))), this::exhibition)),
					String.valueOf(specials.size()));
		});
		on("Hotel/GetHvExhibitionList", c -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject e : newest(db.table("hvExhibitions")))
				if (c.str("lastGetTime").isEmpty() || !c.str("lastGetTime").contains("-") || s(e, "FCreateTime").compareTo(c.str("lastGetTime")) < 0)
					rows.add(exhibition(e));
			return ok(page(rows, 1, c.num("pageSize", 20)), String.valueOf(db.table("hvExhibitions").size()));
		});
		on("Public/GetHvHotelTypes", c -> ok(db.table("hvHotelTypes"), now()));
		on("Hotel/SearchHvHotel", c -> {
			float min = (float) dbl(c.str("minPrice")), max = (float) dbl(c.str("maxPrice"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject h : db.table("hvHotels")) {
				float price = (float) d(h, "FPrice");
				JsonObject village = db.find("hvVillages", "FVID", h.get("FVID"));
				if ((max <= 0 || price >= min && price <= max) && s(h, "FRID").startsWith(c.str("rid"))
						&& (c.str("tid").isEmpty() || c.str("tid").equals(s(h, "FTID")))
						&& (s(h, "FName").contains(c.str("keyword")) || village != null && s(village, "FName").contains(c.str("keyword"))))
					rows.add(h);
			}
			if (c.num("type", 0) == 1)
				rows.sort(Comparator.comparingInt((JsonObject h) -> count("hvCollects", "Id", h.get("Id"), "FType", 3)).reversed());
			else
				rows = newest(rows);
			return ok(rows.isEmpty() ? null : list(page(rows, c.num("page", 1), c.num("pageSize", 20)), this::hotelItem),
					String.valueOf(rows.size()));
		});
		on("Hotel/GetHvExhibitionDetail", c -> {
			JsonObject e = db.find("hvExhibitions", "Id", c.str("id"));
			if (e == null)
				return fail("专场不存在");
			List<JsonObject> hotels = newest(db.filter("hvHotels", "FEID", e.get("Id")));
			int from = cursor(c.str("lastGetTime"));
			JsonArray page = list(slice(hotels, from, c.num("pageSize", 20)), this::hotelItem);
			JsonObject village = db.find("hvVillages", "FVID", e.get("FVID"));
			return ok(row("FTitle", e.get("FTitle"), "FContent", e.get("FContent"), "FTitleImgUrl", e.get("FTitleImgUrl"),
					"FVID", e.get("FVID"), "FVName", village == null ? "" : village.get("FName"), "FHotelCount", hotels.size(),
					"LHotels", page), String.valueOf(from + page.size()));
		});
		on("Hotel/GetHvMyHotelList", c -> {
			JsonObject user = c.needUser();
			List<JsonObject> hotels = new ArrayList<>();
			for (JsonObject collect : newest(db.filter("hvCollects", "FUID", user.get("FUID"), "FType", 3))) {
				JsonObject h = db.find("hvHotels", "Id", collect.get("Id"));
				if (h != null)
					hotels.add(h);
			}
			int from = cursor(c.str("lastGetTime"));
			JsonArray page = list(slice(hotels, from, c.num("pageSize", 20)), this::hotelItem);
			return ok(page, String.valueOf(from + page.size()));
		});
		on("Hotel/GetHvHotelDetail", c -> {
			JsonObject h = db.find("hvHotels", "Id", c.str("id"));
			if (h == null)
				return fail("民宿不存在");
			JsonObject user = c.user();
			JsonObject view = hotelItem(h);
			JsonObject village = db.find("hvVillages", "FVID", h.get("FVID"));
			return ok(merge(view, row("FContent", h.get("FContent"), "FVID", h.get("FVID"), "FVAddress",
					village == null ? "" : village.get("FAddress"), "FPhone", h.get("FPhone"),
					"FRemarkCount", count("hvComments", "Id", h.get("Id"), "FType", 3),
					"FIsCollect", collected(user, h.get("Id"), 3), "LImages", h.get("LImages"), "LHotelRuleAbout", h.get("LHotelRuleAbout"))));
		});
		on("Public/PostHvCollect", c -> {
			JsonObject user = c.needUser();
			db.table("hvCollects").removeIf(r -> Db.same(r.get("FUID"), user.get("FUID")) && Db.same(r.get("Id"), c.str("id"))
					&& Db.same(r.get("FType"), c.num("type", 0)));
			if (c.num("op", 1) == 1)
				db.insert("hvCollects", null, row("FUID", user.get("FUID"), "Id", c.str("id"), "FType", c.num("type", 0), "FCreateTime", now()));
			return ok(null);
		});
	}

	// ---- homestay orders, guests, payment ----

	private void registerHotelOrders() {
		on("Order/GetHvTenantList", c -> ok(list(db.filter("hvTenants", "FUID", c.needUser().get("FUID")), this::tenant)));
		on("Order/PostHvAddTenant", c -> {
			JsonObject user = c.needUser();
			JsonObject t = c.obj("tenant");
			if (t == null || s(t, "FName").trim().isEmpty())
				return fail("请输入入住人姓名");
			if (!s(t, "FIDCard").matches("\\d{15}|\\d{17}[0-9Xx]"))
				return fail("请输入正确的身份证号");
			db.insert("hvTenants", null, row("Id", UUID.randomUUID().toString(), "FUID", user.get("FUID"), "FName", s(t, "FName").trim(),
					"FIDCard", s(t, "FIDCard")));
			return ok(null);
		});
		on("Order/PostDelHvTenant", c -> {
			JsonObject user = c.needUser();
			db.table("hvTenants").removeIf(t -> Db.same(t.get("Id"), c.str("id")) && Db.same(t.get("FUID"), user.get("FUID")));
			return ok(null);
		});
		on("Order/PostHvHotelOrder", c -> {
			JsonObject user = c.needUser();
			JsonObject o = c.obj("orderModel");
			JsonObject h = o == null ? null : db.find("hvHotels", "Id", o.get("FHID"));
			if (h == null)
				return fail("民宿不存在");
			long nights = nights(s(o, "FStart"), s(o, "FEnd"));
			if (nights < 1)
				return fail("离店日期须晚于入住日期");
			JsonArray tenants = new JsonArray();
			if (o.has("LTenantIds") && o.get("LTenantIds").isJsonArray())
				for (JsonElement id : o.getAsJsonArray("LTenantIds"))
					if (!db.filter("hvTenants", "Id", id, "FUID", user.get("FUID")).isEmpty())
						tenants.add(id);
			if (tenants.size() == 0)
				return fail("请选择入住人");
			int count = Math.max(1, (int) d(o, "FCount"));
			float total = (float) d(h, "FPrice") * nights * count;
			JsonObject order = db.insert("hvHotelOrders", null, row("FOID", UUID.randomUUID().toString(), "FOrderNO", orderNo(),
					"FUID", user.get("FUID"), "FHID", h.get("Id"), "FState", 1, "FStart", s(o, "FStart"), "FEnd", s(o, "FEnd"),
					"FCount", count, "FTotal", total, "FAmount", total, "FBookTime", now(), "FBookName", o.get("FBookName"),
					"FBookPhone", o.get("FBookPhone"), "FRemark", o.get("FRemark"), "LTenantIds", tenants));
			return ok(null, s(order, "FOID"));
		});
		on("Order/GetHvHotelOrderList", c -> {
			JsonObject user = c.needUser();
			int type = c.num("type", 0);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : db.filter("hvHotelOrders", "FUID", user.get("FUID"))) {
				boolean finished = n(o, "FState") == 5 || n(o, "FState") == 6;
				if (type == 0 || type == 1 && !finished || type == 2 && finished)
					rows.add(o);
			}
			rows = newest(rows, "FBookTime");
			return ok(row("FHotelCount", count("hvCollects", "FUID", user.get("FUID"), "FType", 3),
					"LHotelOrders", list(page(rows, c.num("page", 1), c.num("pageSize", 10)), this::hotelOrderItem)),
					String.valueOf(rows.size()));
		});
		on("Order/GetHvMyHotelOrders", c -> {
			JsonObject user = c.needUser();
			String key = c.str("keyword");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : db.table("hvHotelOrders")) {
				JsonObject h = db.find("hvHotels", "Id", o.get("FHID"));
				if (h != null && Db.same(h.get("FMerchantUID"), user.get("FUID"))
						&& (s(o, "FOrderNO").contains(key) || s(o, "FBookName").contains(key) || s(h, "FName").contains(key)))
					rows.add(o);
			}
			rows = newest(rows, "FBookTime");
			return ok(list(page(rows, c.num("page", 1), c.num("pageSize", 20)), this::hotelOrderItem), String.valueOf(rows.size()));
		});
		on("Order/GetHvHotelOrderDetail", c -> {
			JsonObject o = db.find("hvHotelOrders", "FOID", c.str("id"));
			JsonObject user = c.needUser();
			JsonObject h = o == null ? null : db.find("hvHotels", "Id", o.get("FHID"));
			if (h == null || !Db.same(o.get("FUID"), user.get("FUID")) && !Db.same(h.get("FMerchantUID"), user.get("FUID")))
				return fail("订单不存在");
			JsonObject village = db.find("hvVillages", "FVID", h.get("FVID"));
			JsonObject type = db.find("hvHotelTypes", "FTID", h.get("FTID"));
			JsonArray tenants = new JsonArray();
			for (JsonElement id : o.getAsJsonArray("LTenantIds")) {
				JsonObject t = db.find("hvTenants", "Id", id);
				if (t != null)
					tenants.add(tenant(t));
			}
			JsonObject view = o.deepCopy();
			view.remove("LTenantIds");
			return ok(merge(view, row("ReCName", h.get("FName"), "ReCImg", h.get("FTitleImgUrl"), "FVID", h.get("FVID"),
					"FVName", village == null ? "" : village.get("FName"), "FVAddress", village == null ? "" : village.get("FAddress"),
					"FContent", h.get("FContent"), "FTName", type == null ? "" : type.get("FName"),
					"FRemarkCount", count("hvComments", "Id", h.get("Id"), "FType", 3), "LFTenantInfo", tenants)));
		});
		on("Order/PostHvConfirmHotelOrder", c -> {
			JsonObject user = c.needUser();
			JsonObject o = merchantOrder(user, c.str("id"));
			int state = c.num("state", 0), from = n(o, "FState");
			if (state == 0 && (from == 1 || from == 2)) {
				if (!c.str("newPrice").matches("[0-9]+(\\.[0-9]+)?"))
					return fail("订单金额输入有误");
				db.update(o, row("FState", 2, "FTotal", dbl(c.str("newPrice")), "FAmount", dbl(c.str("newPrice")), "FMRemark", c.str("remark"),
						"FMFixTime", now(), "FCustodian", user.get("FName"), "FCustodianPhone", user.get("FMobiPhone")));
			} else if (state == 1 && from == 3 && c.str("time").length() >= 16) {
				db.update(o, row("FState", 4, "FInTime", c.str("time")));
			} else if (state == 2 && from == 4 && c.str("time").length() >= 16) {
				if (c.str("time").compareTo(s(o, "FInTime")) < 0)
					return fail("离店时间不可早于入住时间");
				db.update(o, row("FState", 5, "FOutTime", c.str("time")));
			} else {
				return fail("订单状态已改变，请刷新");
			}
			return ok(null);
		});
		on("Order/PostHvCancelHotelOrder", c -> {
			JsonObject user = c.needUser();
			JsonObject o = c.num("state", 1) == 0 ? merchantOrder(user, c.str("id"))
					: db.filter("hvHotelOrders", "FOID", c.str("id"), "FUID", user.get("FUID")).stream().findFirst().orElse(null);
			if (o == null || n(o, "FState") != 1 && n(o, "FState") != 2)
				return fail("订单不可取消");
			db.update(o, row("FState", 6));
			return ok(null);
		});
		on("Order/PostHvHotelPayment", c -> charge(c, "hvHotelOrders", 2));
		on("Order/PostHvHotelPaymentResultHandler", c -> confirmCharge(c, "hvHotelOrders", 3));
	}

	private JsonObject merchantOrder(JsonObject user, String id) {
		JsonObject o = db.find("hvHotelOrders", "FOID", id);
		JsonObject h = o == null ? null : db.find("hvHotels", "Id", o.get("FHID"));
		if (h == null || !Db.same(h.get("FMerchantUID"), user.get("FUID")))
			throw new Reply(fail("订单不存在"));
		return o;
	}

	/** A Ping++ charge for the unpaid order with this number; the hotel screen also reads "content". */
	private JsonObject charge(Call c, String table, int payableState) {
		c.needUser();
		JsonObject model = c.obj("model");
		JsonObject o = model == null ? null : db.find(table, "FOrderNO", model.get("FOID"));
		if (o == null || n(o, "FState") != payableState) {
			JsonObject refused = fail(o == null ? "订单不存在" : "订单当前不可支付");
			refused.addProperty("content", "");
			return refused;
		}
		int payType = (int) d(model, "FPayType");
		JsonObject charge = row("id", "ch_" + UUID.randomUUID().toString().replace("-", ""), "object", "charge",
				"channel", payType == 5 ? "upacp" : payType == 1 ? "wx" : "alipay", "order_no", o.get("FOrderNO"),
				"amount", Math.round(d(o, "FAmount") * 100), "currency", "cny", "paid", false, "livemode", false);
		db.insert("hvCharges", null, row("id", charge.get("id"), "table", table, "FOID", o.get("FOID"), "paid", false));
		return ok(charge);
	}

	/** Marks the order paid only when its charge was paid; the stand-in billing never pays. */
	private JsonObject confirmCharge(Call c, String table, int paidState) {
		c.needUser();
		JsonObject result = c.obj("result");
		JsonObject charge = result == null ? null : db.find("hvCharges", "id", result.get("id"));
		if (charge == null || !s(charge, "table").equals(table))
			return fail("支付凭证不存在");
		if (!charge.get("paid").getAsBoolean())
			return fail("订单未支付");
		db.update(db.find(table, "FOID", charge.get("FOID")), row("FState", paidState, "RePayTime", now()));
		return ok(null);
	}

	// ---- villages ----

	private void registerVillages() {
		on("Village/GetHvCharacteristicVillageList", c -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject v : db.table("hvVillages"))
				if (s(v, "FName").contains(c.str("keyword")))
					rows.add(villageList(v, dbl(c.str("lon")), dbl(c.str("lat"))));
			rows.sort(c.num("type", 2) == 1 ? Comparator.comparingInt((JsonObject v) -> n(v, "FCollections")).reversed()
					: Comparator.comparingDouble((JsonObject v) -> d(v, "FDistance")));
			return ok(page(rows, c.num("page", 1), c.num("pageSize", 20)), String.valueOf(rows.size()));
		});
		on("Village/GetHvMyCharacteristicVillageList", c -> {
			JsonObject user = c.needUser();
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject collect : newest(db.filter("hvCollects", "FUID", user.get("FUID"), "FType", 1))) {
				JsonObject v = db.find("hvVillages", "FVID", collect.get("Id"));
				if (v != null)
					rows.add(villageList(v, dbl(c.str("lon")), dbl(c.str("lat"))));
			}
			return ok(page(rows, c.num("page", 1), c.num("pageSize", 20)), String.valueOf(rows.size()));
		});
		on("Village/GetHvVillageDetail", c -> {
			JsonObject v = db.find("hvVillages", "FVID", c.str("id"));
			if (v == null)
				return fail("村庄不存在");
			List<JsonObject> hotels = db.filter("hvHotels", "FVID", v.get("FVID"));
			List<JsonObject> brands = db.filter("hvBrands", "FVID", v.get("FVID"));
			JsonObject view = merge(villageList(v, d(v, "FLong"), d(v, "FLat")), row("FLong", v.get("FLong"), "FLat", v.get("FLat"),
					"FIsRecommend", collected(c.user(), v.get("FVID"), 1), "FContent", v.get("FContent"), "FVideoID", v.get("FVideoID"),
					"FVideoPic", v.get("FVideoPic"), "FVideoSrc", v.get("FVideoSrc"), "FHotelCount", hotels.size(),
					"FVillageCount", brands.size(), "LImages", v.get("LImages"),
					"HotelData", hotels.isEmpty() ? null : hotelItem(hotels.get(0)),
					"SpecialData", brands.isEmpty() ? null : brandItem(brands.get(0))));
			view.remove("FDistance");
			return ok(view);
		});
		on("/Platform/VillageSetting/VideoEquipmentReading", c -> {
			JsonObject v = db.find("hvVillages", "FVideoID", c.str("Id"));
			return "<html><head><meta charset=\"utf-8\"><title>乡情视频</title></head><body>"
					+ (v == null ? "<p>视频不存在</p>" : "<p>" + s(v, "FName") + "</p><video controls width=\"100%\" poster=\""
							+ s(v, "FVideoPic") + "\" src=\"" + s(v, "FVideoSrc") + "\"></video>")
					+ "</body></html>";
		});
		on("Product/GetHvBrandListByVID", c -> {
			JsonObject v = db.find("hvVillages", "FVID", c.str("id"));
			if (v == null)
				return fail("村庄不存在");
			return ok(row("VillageData", row("FName", v.get("FName"), "FTitleImgUrl", v.get("FTitleImgUrl"), "LTags", v.get("LTags")),
					"LBrands", list(page(newest(db.filter("hvBrands", "FVID", v.get("FVID"))), 1, c.num("pageSize", 20)), this::brandItem)));
		});
	}

	// ---- specialties and products ----

	private void registerSpecials() {
		on("Product/GetHvVillageSpecialList", c -> {
			List<JsonObject> specials = specials(c.str("rid"), "", "", 0);
			return ok(row("LVillages", list(db.table("hvVillages"), this::villageBase),
					"LSpecials", list(page(specials, 1, c.num("pageSize", 10)), this::specialBase)), String.valueOf(specials.size()));
		});
		on("Product/GetHvSpecialList", c -> {
			List<JsonObject> rows = specials(c.str("rid"), c.str("tid"), c.str("keyword"), c.num("type", 0));
			return ok(rows.isEmpty() ? null : list(page(rows, c.num("page", 1), c.num("pageSize", 10)), this::specialBase),
					String.valueOf(rows.size()));
		});
		on("Public/GetHvSpecialTypes", c -> ok(db.table("hvSpecialTypes"), now()));
		on("Product/GetHvSpecialDetail", c -> {
			JsonObject sp = db.find("hvSpecials", "Id", c.str("id"));
			if (sp == null)
				return fail("特产不存在");
			return ok(merge(specialBase(sp), row("FVID", sp.get("FVID"), "FContent", sp.get("FContent"), "LImages", sp.get("LImages"),
					"FIsCollect", collected(c.user(), sp.get("Id"), 4))), "0");
		});
		on("Product/GetHvBrandList", c -> {
			List<JsonObject> brands = newest(db.filter("hvBrands", "FSID", c.str("id")));
			int from = cursor(c.str("lastGetTime"));
			JsonArray page = list(slice(brands, from, c.num("pageSize", 20)), this::brandItem);
			return ok(page, String.valueOf(from + page.size()));
		});
		on("Product/GetHvBrandDetail", c -> {
			JsonObject b = db.find("hvBrands", "Id", c.str("id"));
			if (b == null)
				return fail("村品不存在");
			JsonObject village = db.find("hvVillages", "FVID", b.get("FVID"));
			return ok(merge(brandItem(b), row("FStock", b.get("FStock"), "FIsCollect", collected(c.user(), b.get("Id"), 0),
					"FVID", b.get("FVID"), "FVName", village == null ? "" : village.get("FName"), "FContent", b.get("FContent"),
					"FInformation", b.get("FInformation"), "LImages", b.get("LImages"), "FreightGroups", b.get("FreightGroups"))));
		});
		on("Product/GetMyCollectionList", c -> {
			JsonObject user = c.needUser();
			int type = c.num("type", 0);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject collect : newest(db.filter("hvCollects", "FUID", user.get("FUID")))) {
				JsonObject sp = n(collect, "FType") == 4 && type != 1 ? db.find("hvSpecials", "Id", collect.get("Id")) : null;
				JsonObject b = n(collect, "FType") == 0 && type != 2 ? db.find("hvBrands", "Id", collect.get("Id")) : null;
				if (sp != null)
					rows.add(row("Id", sp.get("Id"), "FTitle", sp.get("FTitle"), "FTitleImgUrl", sp.get("FTitleImgUrl"), "FPrice", 0,
							"FCollections", count("hvCollects", "Id", sp.get("Id"), "FType", 4), "FCollectionType", 0,
							"FCreateTime", collect.get("FCreateTime")));
				else if (b != null)
					rows.add(row("Id", b.get("Id"), "FTitle", b.get("FName"), "FTitleImgUrl", b.get("FTitleImgUrl"), "FPrice", b.get("FPrice"),
							"FCollections", count("hvCollects", "Id", b.get("Id"), "FType", 0), "FCollectionType", 1,
							"FCreateTime", collect.get("FCreateTime")));
			}
			int from = cursor(c.str("lastGetTime"));
			JsonArray page = list(slice(rows, from, c.num("pageSize", 20)), r -> r);
			return ok(page, String.valueOf(from + page.size()));
		});
		on("Public/GetHvCommentList", c -> {
			List<JsonObject> rows = newest(db.filter("hvComments", "Id", c.str("id"), "FType", c.num("type", 1)));
			return ok(row("FTotal", rows.size(), "LRemarks", page(rows, c.num("pageIndex", 1), c.num("pageSize", 10))));
		});
		on("Public/PostHvComment", c -> {
			JsonObject user = c.needUser();
			JsonObject r = c.obj("remarkData");
			if (r == null || s(r, "FRemarkContent").trim().isEmpty())
				return fail("评论内容不能为空");
			JsonArray images = new JsonArray();
			if (r.has("LImageDatas") && r.get("LImageDatas").isJsonArray())
				for (JsonElement data : r.getAsJsonArray("LImageDatas"))
					images.add("data:image/jpeg;base64," + data.getAsString());
			db.insert("hvComments", null, row("Id", r.get("Id"), "FType", (int) d(r, "FType"), "FUID", user.get("FUID"),
					"FUName", user.get("FNickName"), "FRemarkContent", s(r, "FRemarkContent").trim(),
					"FRemarkScore", (int) d(r, "FRemarkScore"), "LImages", images, "FCreateTime", now()));
			JsonObject order = s(r, "OrderId").isEmpty() ? null : db.find("orders", "FOID", r.get("OrderId"));
			if (order != null && (int) d(r, "FType") == 1 && n(order, "FState") == 3)
				db.update(order, row("FState", 4));
			return ok(null);
		});
	}

	private List<JsonObject> specials(String rid, String tid, String keyword, int type) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject sp : db.table("hvSpecials"))
			if (s(sp, "FRID").startsWith(rid) && (tid.isEmpty() || tid.equals(s(sp, "FTID"))) && s(sp, "FTitle").contains(keyword))
				rows.add(sp);
		if (type == 1)
			rows.sort(Comparator.comparingInt((JsonObject sp) -> count("hvCollects", "Id", sp.get("Id"), "FType", 4)).reversed());
		else
			rows = newest(rows);
		return rows;
	}

	// ---- product orders, addresses, payment ----

	private void registerProductOrders() {
		on("Order/GetHvAddressList", c -> ok(list(db.filter("hvAddresses", "FUID", c.needUser().get("FUID")), this::address)));
		on("Order/PostHvAddAddres", c -> {
			JsonObject user = c.needUser();
			JsonObject a = c.obj("address");
			if (a == null || s(a, "FName").isEmpty() || !s(a, "FPhone").matches("1\\d{10}") || s(a, "FAddress").isEmpty())
				return fail("请填写正确的收货人信息");
			boolean isDefault = a.has("FIsDefault") && a.get("FIsDefault").getAsBoolean();
			if (isDefault)
				for (JsonObject other : db.filter("hvAddresses", "FUID", user.get("FUID")))
					other.addProperty("FIsDefault", false);
			JsonObject added = db.insert("hvAddresses", null, row("FAID", UUID.randomUUID().toString(), "FUID", user.get("FUID"),
					"FName", a.get("FName"), "FPhone", a.get("FPhone"), "FAddress", a.get("FAddress"), "FIsDefault", isDefault));
			return ok(null, s(added, "FAID"));
		});
		on("Order/PostHvDeleteAddress", c -> {
			JsonObject user = c.needUser();
			db.table("hvAddresses").removeIf(a -> Db.same(a.get("FAID"), c.str("id")) && Db.same(a.get("FUID"), user.get("FUID")));
			return ok(null);
		});
		on("Order/PostHvSetDefaultAddrs", c -> {
			JsonObject user = c.needUser();
			if (db.filter("hvAddresses", "FAID", c.str("id"), "FUID", user.get("FUID")).isEmpty())
				return fail("地址不存在");
			for (JsonObject a : db.filter("hvAddresses", "FUID", user.get("FUID")))
				a.addProperty("FIsDefault", Db.same(a.get("FAID"), c.str("id")));
			return ok(null);
		});
		on("Order/PostHvOrder", c -> {
			JsonObject user = c.needUser();
			JsonObject o = c.obj("orderModel");
			JsonObject b = o == null ? null : db.find("hvBrands", "Id", o.get("FBID"));
			if (b == null)
				return fail("村品不存在");
			int count = (int) d(o, "FCount");
			if (count < 1 || count > n(b, "FStock"))
				return fail("库存不足，当前库存" + n(b, "FStock"));
			JsonObject a = db.filter("hvAddresses", "FAID", o.get("FAID"), "FUID", user.get("FUID")).stream().findFirst().orElse(null);
			if (a == null)
				return fail("请填写正确的收货人信息");
			float freight = 0;
			if (b.get("FreightGroups").isJsonArray())
				for (JsonElement g : b.getAsJsonArray("FreightGroups"))
					if (s(g.getAsJsonObject(), "FREID").equals(s(o, "FREID")))
						freight = (float) d(g.getAsJsonObject(), "FMoney");
			b.addProperty("FStock", n(b, "FStock") - count);
			JsonObject order = db.insert("orders", null, row("FOID", UUID.randomUUID().toString(), "FOrderNO", orderNo(),
					"FUID", user.get("FUID"), "FMerchantUID", b.get("FMerchantUID"), "FBID", b.get("Id"), "ReCName", b.get("FName"),
					"FBookName", o.get("FBookName"), "FBookPhone", o.get("FBookPhone"), "FReceverName", a.get("FName"),
					"FReceverPhone", a.get("FPhone"), "FAddress", a.get("FAddress"), "FRemark", o.get("FRmark"), "FREID", o.get("FREID"),
					"FCount", count, "FPrice", b.get("FPrice"), "FAmount", (float) d(b, "FPrice") * count + freight, "FState", 1,
					"FCreateTime", now(), "FMConfirmTime", ""));
			return ok(null, s(order, "FOID") + "," + s(order, "FOrderNO"));
		});
		on("Order/GetHvBrandsOrderList", c -> {
			JsonObject user = c.needUser();
			int type = c.num("type", 0);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : db.filter("orders", "FUID", user.get("FUID"))) {
				int state = n(o, "FState");
				if (type == 0 || type == 1 && state == 1 || type == 2 && state >= 2 && state <= 4)
					rows.add(o);
			}
			return ok(row("LBrandOrders", list(page(newest(rows), c.num("page", 1), c.num("pageSize", 10)), this::orderItem)),
					String.valueOf(rows.size()));
		});
		on("Order/GetHvOrderDetail", c -> {
			JsonObject user = c.needUser();
			JsonObject o = db.find("orders", "FOID", c.str("id"));
			if (o == null || !Db.same(o.get("FUID"), user.get("FUID")) && !Db.same(o.get("FMerchantUID"), user.get("FUID")))
				return fail("未能获取订单信息");
			JsonObject b = db.find("hvBrands", "Id", o.get("FBID"));
			JsonObject view = merge(orderItem(o), row("FBookTime", o.get("FCreateTime"), "FBookName", o.get("FBookName"),
					"FBookPhone", o.get("FBookPhone"), "FReceverName", s(o, "FReceverName"), "FReceverPhone", s(o, "FReceverPhone"),
					"FAddress", s(o, "FAddress"), "FRemark", s(o, "FRemark"), "RePayType", s(o, "RePayType"),
					"RePayTime", s(o, "RePayTime"), "FMerchantName", s(o, "FMerchantName"), "FMConfirmTime", s(o, "FMConfirmTime"),
					"FOperatorName", s(o, "FOperatorName"), "FOperatorTime", s(o, "FOperatorTime"), "FCount", o.get("FCount"),
					"FPrice", o.has("FPrice") ? o.get("FPrice") : b == null ? 0 : b.get("FPrice")));
			return ok(view);
		});
		on("Order/PostHvCancelOrder", c -> {
			JsonObject user = c.needUser();
			JsonObject o = db.filter("orders", "FOID", c.str("id"), "FUID", user.get("FUID")).stream().findFirst().orElse(null);
			if (o == null || n(o, "FState") != 1)
				return fail("订单不可取消");
			JsonObject b = db.find("hvBrands", "Id", o.get("FBID"));
			if (b != null)
				b.addProperty("FStock", n(b, "FStock") + n(o, "FCount"));
			db.update(o, row("FState", 5));
			return ok(null);
		});
		on("Order/PostHvConfirmOrder", c -> {
			JsonObject user = c.needUser();
			JsonObject o = db.filter("orders", "FOID", c.str("id"), "FMerchantUID", user.get("FUID")).stream().findFirst().orElse(null);
			if (o == null)
				return fail("订单不存在");
			db.update(o, row("FMerchantName", user.get("FNickName"), "FMConfirmTime", now()));
			return ok(null);
		});
		on("Order/PostHvPayment", c -> charge(c, "orders", 1));
		on("Order/PostHvPaymentResultcConfirmed", c -> confirmCharge(c, "orders", 2));
	}

	// ---- tours ----

	/** Follows and comments of tours live in the shared tables of MusicActions: hvAttentions, hvRemarks. */
	private void registerTours() {
		on("Tour/GetHvTourTags", c -> ok(db.table("hvTourTags")));
		on("Tour/GetHvTourList", c -> {
			JsonObject user = c.user();
			int type = c.num("type", 0);
			String[] xy = c.str("posXY").split(",");
			double lon = xy.length > 1 ? dbl(xy[0]) : 0, lat = xy.length > 1 ? dbl(xy[1]) : 0;
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject t : db.table("hvTours"))
				if ((type != 2 || followed(user, t)) && (c.str("tagsID").isEmpty() || c.str("tagsID").equals(s(t, "FTID")))
						&& s(t, "FTitle").contains(c.str("queryName")))
					rows.add(row("Id", t.get("Id"), "FTitle", t.get("FTitle"), "FTitleImg", t.get("FTitleImg"), "FTagName", t.get("FTagName"),
							"ReRName", t.get("ReRName"), "FAttentionCount", count("hvAttentions", "FID", t.get("Id")),
							"FRemarkCount", count("hvRemarks", "FBID", t.get("Id")), "FCreateTime", t.get("FCreateTime"),
							"FDistance", String.format(Locale.ROOT, "%.1f", km(lon, lat, d(t, "FLong"), d(t, "FLat")))));
			if (type == 1)
				rows.sort(Comparator.comparingInt((JsonObject t) -> n(t, "FAttentionCount")).reversed());
			else if (type == 0)
				rows.sort(Comparator.comparingDouble((JsonObject t) -> d(t, "FDistance")));
			else
				rows = newest(rows);
			return ok(page(rows, c.num("page", 1), c.num("pageSize", 10)), String.valueOf(rows.size()));
		});
		on("Tour/GetHvTourListInfo", c -> {
			JsonObject t = db.find("hvTours", "Id", c.str("id"));
			if (t == null)
				return fail("未能获取文章信息");
			JsonObject view = merge(t.deepCopy(), row("IsAttented", followed(c.user(), t) ? 1 : 0,
					"FAttentionCount", count("hvAttentions", "FID", t.get("Id")), "FRemarkCount", count("hvRemarks", "FBID", t.get("Id"))));
			boolean newRemarks = db.filter("hvRemarks", "FBID", t.get("Id")).stream().anyMatch(r -> s(r, "FTime").compareTo(c.str("lastGetTime")) > 0);
			return ok(view, newRemarks ? "1" : "0");
		});
	}

	private boolean followed(JsonObject user, JsonObject tour) {
		return user != null && !db.filter("hvAttentions", "FID", tour.get("Id"), "FUID", user.get("FUID")).isEmpty();
	}

	// ---- rows as the client reads them ----

	private JsonObject villageBase(JsonObject v) {
		return row("FVID", v.get("FVID"), "FName", v.get("FName"), "FTitleImgUrl", v.get("FTitleImgUrl"));
	}

	private JsonObject villageList(JsonObject v, double lon, double lat) {
		return merge(villageBase(v), row("FDistance", Math.round(km(lon, lat, d(v, "FLong"), d(v, "FLat")) * 100) / 100.0,
				"FCollections", count("hvCollects", "Id", v.get("FVID"), "FType", 1), "LTags", v.get("LTags")));
	}

	private JsonObject exhibition(JsonObject e) {
		return row("Id", e.get("Id"), "FTitle", e.get("FTitle"), "FTitleImgUrl", e.get("FTitleImgUrl"),
				"FHotelCount", db.filter("hvHotels", "FEID", e.get("Id")).size());
	}

	private JsonObject hotelItem(JsonObject h) {
		JsonObject village = db.find("hvVillages", "FVID", h.get("FVID"));
		JsonObject type = db.find("hvHotelTypes", "FTID", h.get("FTID"));
		return row("Id", h.get("Id"), "FName", h.get("FName"), "FTitleImgUrl", h.get("FTitleImgUrl"), "FPrice", h.get("FPrice"),
				"FVName", village == null ? "" : village.get("FName"), "FTName", type == null ? "" : type.get("FName"));
	}

	private JsonObject hotelOrderItem(JsonObject o) {
		JsonObject h = db.find("hvHotels", "Id", o.get("FHID"));
		return row("FOID", o.get("FOID"), "FOrderNO", o.get("FOrderNO"), "ReCName", h.get("FName"), "ReCImg", h.get("FTitleImgUrl"),
				"FBookName", o.get("FBookName"), "FStart", o.get("FStart"), "FEnd", o.get("FEnd"), "FTotal", o.get("FTotal"),
				"FCount", o.get("FCount"), "FState", o.get("FState"));
	}

	private JsonObject tenant(JsonObject t) {
		return row("Id", t.get("Id"), "FName", t.get("FName"), "FIDCard", t.get("FIDCard"));
	}

	private JsonObject specialBase(JsonObject sp) {
		JsonObject village = db.find("hvVillages", "FVID", sp.get("FVID"));
		return row("Id", sp.get("Id"), "FTitle", sp.get("FTitle"), "FTitleImgUrl", sp.get("FTitleImgUrl"),
				"FVName", village == null ? "" : village.get("FName"), "FCollections", count("hvCollects", "Id", sp.get("Id"), "FType", 4));
	}

	private JsonObject brandItem(JsonObject b) {
		return row("Id", b.get("Id"), "FName", b.get("FName"), "FTitleImgUrl", b.get("FTitleImgUrl"), "FPrice", b.get("FPrice"));
	}

	private JsonObject address(JsonObject a) {
		return row("FAID", a.get("FAID"), "FName", a.get("FName"), "FPhone", a.get("FPhone"), "FAddress", a.get("FAddress"),
				"FIsDefault", a.get("FIsDefault"));
	}

	private JsonObject orderItem(JsonObject o) {
		JsonObject b = db.find("hvBrands", "Id", o.get("FBID"));
		return row("FOID", o.get("FOID"), "FOrderNO", o.get("FOrderNO"), "FAmount", o.get("FAmount"), "FState", o.get("FState"),
				"FGID", o.get("FBID"), "ReCName", b == null ? o.get("ReCName") : b.get("FName"), "ReCImg", b == null ? "" : b.get("FTitleImgUrl"));
	}

	// ---- helpers ----

	private boolean collected(JsonObject user, JsonElement id, int type) {
		return user != null && !db.filter("hvCollects", "FUID", user.get("FUID"), "Id", id, "FType", type).isEmpty();
	}

	private int count(String table, Object... fieldValues) {
		return db.filter(table, fieldValues).size();
	}

	private static JsonArray list(Iterable<? extends JsonElement> rows, Function<JsonObject, JsonObject> view) {
		JsonArray a = new JsonArray();
		for (JsonElement r : rows)
			a.add(view.apply(r.getAsJsonObject()));
		return a;
	}

	private static List<JsonObject> slice(List<JsonObject> rows, int from, int size) {
		return rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + size));
	}

	private static int cursor(String lastGetTime) {
		return lastGetTime.matches("\\d+") ? Integer.parseInt(lastGetTime) : 0;
	}

	private static List<JsonObject> newest(List<JsonObject> rows) {
		return newest(rows, "FCreateTime");
	}

	private static List<JsonObject> newest(List<JsonObject> rows, String field) {
		List<JsonObject> sorted = new ArrayList<>(rows);
		sorted.sort(Comparator.comparing((JsonObject r) -> s(r, field)).reversed());
		return sorted;
	}

	private static JsonObject merge(JsonObject into, JsonObject from) {
		from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
		return into;
	}

	private static String s(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static double d(JsonObject o, String field) {
		return dbl(s(o, field));
	}

	private static int n(JsonObject o, String field) {
		return (int) d(o, field);
	}

	private static double dbl(String text) {
		try {
			return text.isEmpty() ? 0 : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Great-circle distance in km. */
	private static double km(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** Nights between two "yyyy-MM-dd" dates, 0 when unreadable. */
	private static long nights(String start, String end) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return (f.parse(end).getTime() - f.parse(start).getTime()) / (24L * 3600 * 1000);
		} catch (Exception e) {
			return 0;
		}
	}

	private static int orderSeq;

	private static synchronized String orderNo() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++orderSeq % 1000);
	}
}
