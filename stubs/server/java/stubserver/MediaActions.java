package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in server actions of the app's media part (organisations' notices: columns, lists,
 * specials, search, detail, comments, collections, contributions, subscriptions, interest tags)
 * and of its messages. Tables (data/media.json): mediaSites, mediaColumns, mediaNotices (FNoticeType
 * 2 = a special; FSSID = the special a notice belongs to; FStatusCode 2 = published, 1 = under
 * review; FAuthor = contributing user), mediaSubscriptions, mediaRemarks, mediaCollects,
 * mediaReceipts, dynamics (FUID 0 = every user). The built-in site "1911" is always joined. A
 * user's interest tags are users.OUserTag [{FName}].
 */
public class MediaActions extends Actions {

	static final String INNER_CODE = "1911";
	static final String ALL_COLUMNS = "0";

	@Override
	protected void register() {
		on("GetNoticeSiteList", c -> {
			JsonArray sites = new JsonArray();
			JsonArray columns = new JsonArray();
			for (JsonObject site : db.table("mediaSites"))
				if (INNER_CODE.equals(code(site)) || isBooked(c.user(), code(site))) {
					sites.add(site);
					db.filter("mediaColumns", "FSCode", code(site)).forEach(columns::add);
				}
			return ok(row("LSites", sites, "LSiteColumns", columns), now());
		});
		on("GetSpecialAndNoticeList", c -> {
			List<JsonObject> rows = columnRows(c);
			JsonArray headLines = new JsonArray();
			rows.stream().filter(n -> n.get("FIsHeadLine").getAsBoolean()).forEach(headLines::add);
			return ok(row("LNotices", page(rows, 1, c.num("pageSize", 20)), "LHeadLines", headLines), "ok," + now());
		});
		on("GetSpecialAndNoticeListUp", c -> {
			String field = sortField(c.num("orderType", 1));
			List<JsonObject> older = new ArrayList<>();
			for (JsonObject n : columnRows(c))
				if (time(n, field).compareTo(c.str("lastTime")) < 0)
					older.add(n);
			return ok(older.isEmpty() ? null : page(older, 1, c.num("pageSize", 20)));
		});
		on("PostNoticeSearch", c -> {
			List<String> codes = new ArrayList<>();
			codes.add(c.str("innerCode"));
			if (c.param("scodes") != null && c.param("scodes").isJsonArray())
				c.param("scodes").getAsJsonArray().forEach(e -> codes.add(e.getAsString()));
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject n : published())
				if (codes.contains(code(n)) && n.get("FNoticeType").getAsInt() == 1 && n.get("FTitle").getAsString().contains(c.str("key")))
					found.add(noticeRow(n));
			found.sort(newest("FPubTime"));
			JsonArray page = page(found, c.num("page", 1), c.num("pageSize", 20));
			return ok(page.size() == 0 ? null : page);
		});
		on("GetSpecialNotices", c -> {
			JsonObject special = db.find("mediaNotices", "FNID", c.str("ssid"));
			if (special == null)
				return fail("该专题不存在");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject n : db.filter("mediaNotices", "FSSID", c.str("ssid"), "FStatusCode", 2))
				rows.add(noticeRow(n));
			rows.sort(newest(sortField(c.num("orderType", 1))));
			return ok(row("Special", row("FMemo", special.get("FMemo"), "FTitleImgUrl", special.get("FTitleImgUrl")), "LNotices",
					page(rows, c.num("page", 1), c.num("pageSize", 10))), String.valueOf(rows.size()));
		});
		on("GetNoticeDetail", c -> {
			JsonObject n = notice(c.str("nid"));
			if (n == null)
				return fail("该文章不存在");
			boolean local = n.has("FPubName");
			JsonObject user = c.user();
			if (user != null && db.filter("mediaReceipts", "FNID", c.str("nid"), "FUID", user.get("FUID")).isEmpty())
				db.insert("mediaReceipts", null, row("FNID", c.str("nid"), "FUID", user.get("FUID"), "FName", user.get("FName"),
						"FHeadURL", user.get("FHeadURL"), "FTime", now()));
			if (user != null)
				UserActions.doTask(db, user, UserActions.RULE_READ);
			JsonObject detail = local ? n.deepCopy() : noticeRow(n);
			if (!local) {
				detail.add("FContent", n.get("FContent"));
				detail.add("FGoodsUrl", n.get("FGoodsUrl"));
			}
			detail.addProperty("FSiteName", siteName(n));
			detail.addProperty("FRemarkCount", db.filter("mediaRemarks", "FNID", c.str("nid")).size());
			detail.addProperty("FIsCollect", user != null && !db.filter("mediaCollects", "FNID", c.str("nid"), "FUID", user.get("FUID")).isEmpty());
			detail.add("LRemarks", json(db.filter("mediaRemarks", "FNID", c.str("nid"))));
			detail.add("LReceipts", json(db.filter("mediaReceipts", "FNID", c.str("nid"))));
			return ok(detail);
		});
		on("PostNoticeRemark", c -> {
			JsonObject user = c.needUser();
			JsonObject n = notice(c.str("nid"));
			if (n == null)
				return fail("该文章不存在");
			if (c.str("content").trim().isEmpty())
				return fail("评论内容不能为空");
			db.insert("mediaRemarks", null, row("FNID", c.str("nid"), "FUID", user.get("FUID"), "FName", user.get("FName"), "FHeadURL",
					user.get("FHeadURL"), "FRemarkContent", c.str("content"), "FRemarkTime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())));
			UserActions.doTask(db, user, UserActions.RULE_REMARK);
			n.addProperty("FLastRemarkTime", now());
			return ok(null, "评论成功");
		});
		on("PostNoticeCollect", c -> {
			JsonObject user = c.needUser();
			if (notice(c.str("nid")) == null)
				return fail("该文章不存在");
			db.table("mediaCollects").removeIf(r -> Db.same(r.get("FNID"), c.str("nid")) && Db.same(r.get("FUID"), user.get("FUID")));
			if (c.num("direction", 1) == 1) {
				db.insert("mediaCollects", null, row("FNID", c.str("nid"), "FUID", user.get("FUID")));
				UserActions.doTask(db, user, UserActions.RULE_COLLECT);
			}
			return ok(null);
		});
		on("PostNoticeArticle", c -> {
			JsonObject user = c.needUser();
			if (db.find("mediaSites", "FSCode", c.str("siteCode")) == null)
				return fail("组织不存在");
			if (c.str("title").trim().isEmpty() || c.str("content").trim().isEmpty())
				return fail("标题和内容不能为空");
			db.insert("mediaNotices", null, row("FNID", "a-" + UUID.randomUUID(), "FSCode", c.str("siteCode"), "FSCID", "", "FTitle",
					c.str("title"), "FContent", c.str("content"), "FTitleImgUrl", "", "FPubTime", "", "FLastRemarkTime", "",
					"FContentHasVideo", false, "FNoticeType", 1, "FStatusCode", 1, "FIsHeadLine", false, "FGoodsUrl", "",
					"FAuthor", user.get("FUID"), "FCreateTime", now()));
			UserActions.doTask(db, user, UserActions.RULE_ARTICLE);
			return ok(null, "投稿成功");
		});
		on("GetNoticeCollectActicle", c -> {
			JsonObject user = c.needUser();
			JsonArray list = new JsonArray();
			for (JsonObject collect : db.filter("mediaCollects", "FUID", user.get("FUID"))) {
				JsonObject n = notice(collect.get("FNID"));
				list.add(row("FNID", n.get("FNID"), "FTitle", n.get("FTitle"), "FSiteName", siteName(n), "Collections",
						db.filter("mediaCollects", "FNID", n.get("FNID")).size(), "FStatusCode", status(n)));
			}
			return ok(list.size() == 0 ? null : list);
		});
		on("GetNoticeMyActicle", c -> {
			List<JsonObject> mine = db.filter("mediaNotices", "FAuthor", c.needUser().get("FUID"));
			mine.sort(newest("FCreateTime"));
			JsonArray list = new JsonArray();
			for (JsonObject n : mine)
				list.add(row("FNID", n.get("FNID"), "FTitle", n.get("FTitle"), "FCreateTime", n.get("FCreateTime"), "FStatusCode",
						n.get("FStatusCode")));
			return ok(list.size() == 0 ? null : list);
		});
		on("GetNoticeMyRemark", c -> {
			List<JsonObject> mine = db.filter("mediaRemarks", "FUID", c.needUser().get("FUID"));
			mine.sort(newest("FRemarkTime"));
			JsonArray list = new JsonArray();
			for (JsonObject r : mine) {
				JsonObject n = notice(r.get("FNID"));
				list.add(row("FNID", n.get("FNID"), "FTitle", n.get("FTitle"), "FHeadURL", r.get("FHeadURL"), "FOUName",
						siteName(n), "FRemarkTime", r.get("FRemarkTime"), "FRemarkContent", r.get("FRemarkContent"), "FIsClose",
						status(n) == 3));
			}
			return ok(list.size() == 0 ? null : list);
		});
		on("GetNoticeLeftSiteList", c -> {
			JsonObject user = c.user();
			List<String> tags = new ArrayList<>();
			if (user != null)
				user.getAsJsonArray("OUserTag").forEach(t -> tags.add(t.getAsJsonObject().get("FName").getAsString()));
			String region = user == null ? "" : user.get("FRID").getAsString();
			JsonArray all = new JsonArray(), recommended = new JsonArray(), interest = new JsonArray(), regionSites = new JsonArray();
			JsonObject postSite = null;
			for (JsonObject site : db.table("mediaSites")) {
				JsonObject view = row("FSCode", code(site), "FName", site.get("FName"), "FMemo", site.get("FMemo"), "FHeadURL",
						site.get("FHeadURL"), "FSiteType", site.get("FSiteType"), "FIsBook", isBooked(user, code(site)));
				all.add(view);
				if (site.get("FIsRecomm").getAsBoolean())
					recommended.add(view);
				for (JsonElement tag : site.getAsJsonArray("FTags"))
					if (tags.contains(tag.getAsString())) {
						interest.add(view);
						break;
					}
				String siteRegion = site.get("FRID").getAsString();
				if (postSite == null && siteRegion.equals(region))
					postSite = view;
				else if (region.length() >= 4 && siteRegion.startsWith(region.substring(0, 4)))
					regionSites.add(view);
			}
			return ok(row("LNoticeSites", all, "LRecommSites", recommended, "LInterestSites", interest, "ORegionSites",
					row("OPostSite", postSite, "LRegionSites", regionSites)));
		});
		on("PostNoticeSiteBook", c -> {
			JsonObject user = c.needUser();
			if (db.find("mediaSites", "FSCode", c.str("siteCode")) == null)
				return fail("组织不存在");
			db.table("mediaSubscriptions").removeIf(r -> Db.same(r.get("FSCode"), c.str("siteCode")) && Db.same(r.get("FUID"), user.get("FUID")));
			if ("1".equals(c.str("direction")))
				db.insert("mediaSubscriptions", null, row("FUID", user.get("FUID"), "FSCode", c.str("siteCode")));
			return ok(null);
		});
		on("GetSysUserTag", c -> {
			JsonArray names = new JsonArray();
			c.needUser().getAsJsonArray("OUserTag").forEach(t -> names.add(t.getAsJsonObject().get("FName")));
			return ok(names);
		});
		on("PostSysUserTag", c -> {
			JsonArray tags = c.needUser().getAsJsonArray("OUserTag");
			String name = c.str("tagName").trim();
			tags.asList().removeIf(t -> t.getAsJsonObject().get("FName").getAsString().equals(name));
			if (c.num("mode", 1) == 1) {
				if (name.isEmpty())
					return fail("标签名不能为空");
				if (tags.size() >= 9)
					return fail("只能添加9个");
				tags.add(row("FName", name));
			}
			return ok(null);
		});
		on("GetDynamicList", c -> {
			JsonObject user = c.user();
			String since = c.str("lastGetTime"), latest = since;
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject d : db.table("dynamics"))
				if ((d.get("FUID").getAsInt() == 0 || user != null && Db.same(d.get("FUID"), user.get("FUID")))
						&& d.get("FTime").getAsString().compareTo(since) > 0) {
					list.add(d);
					latest = d.get("FTime").getAsString().compareTo(latest) > 0 ? d.get("FTime").getAsString() : latest;
				}
			return ok(list.isEmpty() ? null : list, latest);
		});
	}

	/** A notice, or a local news item: a villageInfos row, as VillageInfo/GetHvVillageInfos (CountryActions) lists it. */
	private JsonObject notice(Object nid) {
		JsonObject n = db.find("mediaNotices", "FNID", nid);
		return n != null ? n : db.find("villageInfos", "FNID", nid);
	}

	/** A notice's site name; a local news item names its publisher. */
	private String siteName(JsonObject notice) {
		return notice.has("FPubName") ? notice.get("FPubName").getAsString() : siteName(code(notice));
	}

	/** A notice's FStatusCode; a local news item is always published (2). */
	private static int status(JsonObject notice) {
		return notice.has("FStatusCode") ? notice.get("FStatusCode").getAsInt() : 2;
	}

	private static String code(JsonObject row) {
		return row.get("FSCode").getAsString();
	}

	private boolean isBooked(JsonObject user, String siteCode) {
		return user != null && !db.filter("mediaSubscriptions", "FUID", user.get("FUID"), "FSCode", siteCode).isEmpty();
	}

	private String siteName(String siteCode) {
		JsonObject site = db.find("mediaSites", "FSCode", siteCode);
		return site == null ? "" : site.get("FName").getAsString();
	}

	private List<JsonObject> published() {
		return db.filter("mediaNotices", "FStatusCode", 2);
	}

	/** The published rows of a site's column ("0" = every column), without the notices inside specials, sorted by orderType. */
	private List<JsonObject> columnRows(Call c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject n : published())
			if (code(n).equals(c.str("siteCode")) && !n.has("FSSID")
					&& (ALL_COLUMNS.equals(c.str("scid")) || n.get("FSCID").getAsString().equals(c.str("scid"))))
				rows.add(noticeRow(n));
		rows.sort(newest(sortField(c.num("orderType", 1))));
		return rows;
	}

	/** A list row: the notice's list fields with its comment count. */
	private JsonObject noticeRow(JsonObject n) {
		JsonObject r = row("FNID", n.get("FNID"), "FSCode", n.get("FSCode"), "FSCID", n.get("FSCID"), "FTitle", n.get("FTitle"),
				"FTitleImgUrl", n.get("FTitleImgUrl"), "FPubTime", n.get("FPubTime"), "FLastRemarkTime", time(n, "FLastRemarkTime"),
				"FContentHasVideo", n.get("FContentHasVideo"), "FNoticeType", n.get("FNoticeType"), "FIsHeadLine", n.get("FIsHeadLine"),
				"FRemarkCount", db.filter("mediaRemarks", "FNID", n.get("FNID")).size());
		if (n.has("FSpecialTitle"))
			r.add("FSpecialTitle", n.get("FSpecialTitle"));
		return r;
	}

	private static String sortField(int orderType) {
		return orderType == 2 ? "FLastRemarkTime" : "FPubTime";
	}

	/** The row's time in the field; a row never commented sorts by its publish time. */
	private static String time(JsonObject n, String field) {
		String t = n.get(field).getAsString();
		return t.isEmpty() ? n.get("FPubTime").getAsString() : t;
	}

	private static Comparator<JsonObject> newest(String field) {
		return Comparator.comparing((JsonObject n) -> time(n, field)).reversed();
	}
}
