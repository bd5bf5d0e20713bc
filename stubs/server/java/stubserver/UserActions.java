package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Stand-in server actions of the app's user part (mine tab): profile changes, password reset and
 * change, log out, feedback, ranking, today's tasks, point log, check-in and card flip,
 * recommended sites, a merchant's orders and the join audit by a site's creator. Tables
 * (data/user.json): tasks, rankHistory, feedbacks, membership (pending joins); filled at run time:
 * pokers; uploaded head pictures go to data/files/uploads/head. Shares users, verifyCodes, tokens,
 * checkIns, pointLogs with BaseActions, sites/membership with the contact part and orders with the
 * product-order part.
 */
public class UserActions extends Actions {

	/** pointLogs rule ids of the actions here (PostSysUpdateUserScore uses scoreRules) */
	static final int RULE_CHECK_IN = 1, RULE_POKER_COST = 7, RULE_POKER_WIN = 8;
	/** rule ids of the daily tasks that other parts score with doTask */
	static final int RULE_READ = 9, RULE_REMARK = 10, RULE_COLLECT = 11, RULE_ARTICLE = 12, RULE_MUTUAL = 13;
	static final int POKER_COST = 5;
	static final int[] POKER_PRIZES = { 0, 5, 10, 20 };

	private final Random random = new Random();

	@Override
	protected void register() {
		on("PostSysUserInfo", c -> {
			JsonObject user = c.needUser();
			String value = c.str("value").trim();
			String field = new String[] { null, "FName", "FNickName", "FSex" }[Math.max(0, Math.min(3, c.num("type", 0)))];
			if (field == null)
				return fail("不支持的修改类型");
			if (value.isEmpty())
				return fail("内容不能为空");
			if (field.equals("FSex") && !List.of("男", "女", "保密").contains(value))
				return fail("性别只能是男、女或保密");
			user.addProperty(field, value);
			return ok(null, "修改成功");
		});
		on("PostSysUserHead", c -> {
			JsonObject user = c.needUser();
			byte[] data;
			try {
				data = Base64.getMimeDecoder().decode(c.str("data"));
			} catch (IllegalArgumentException e) {
				data = new byte[0];
			}
			if (data.length == 0)
				return fail("头像数据无效");
			// saved under data/files/uploads (served as a file) with a new name each time
			String name = "uploads/head/" + user.get("FUID").getAsString() + "_" + System.currentTimeMillis() + ".png";
			Path file = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), "files", name);
			Files.createDirectories(file.getParent());
			Files.write(file, data);
			String url = "http://" + c.host + "/" + name;
			user.addProperty("FHeadURL", url);
			return ok(url, "头像上传成功");
		});
		on("PostSysUserOrgan", c -> {
			JsonObject user = c.needUser();
			String name = c.str("name").trim();
			JsonArray organs = user.has("LOrgan") && user.get("LOrgan").isJsonArray() ? user.getAsJsonArray("LOrgan") : new JsonArray();
			boolean has = organs.contains(json(name));
			if (name.isEmpty())
				return fail("单位名称不能为空");
			if (c.num("operate", 1) == 1) {
				if (has)
					return fail("该单位已存在");
				organs.add(name);
			} else {
				if (!has)
					return fail("没有该单位");
				organs.remove(json(name));
			}
			user.add("LOrgan", organs);
			return ok(organs);
		});
		on("PostSysModifyPassword", c -> {
			JsonObject user = c.needUser();
			if (!user.get("Password").getAsString().equals(c.str("oldPass")))
				return fail("原密码错误");
			if (c.str("newPass").length() < 6)
				return fail("密码长度不能少于6位");
			user.addProperty("Password", c.str("newPass"));
			return ok(null, "密码修改成功");
		});
		on("PostSysUserLogout", c -> {
			JsonObject user = c.user();
			if (user != null)
				db.delete("tokens", "FUID", user.get("FUID"));
			return ok(null, "已退出");
		});
		on("PostSysResetPassord", c -> {
			String phone = c.str("mobiCode");
			JsonObject user = db.find("users", "FMobiPhone", phone);
			if (user == null)
				return fail("该手机号未注册");
			if (!BaseActions.checkCode(db, phone, c.str("verifyCode")))
				return fail("验证码错误或已失效");
			if (c.str("password").length() < 6)
				return fail("密码长度不能少于6位");
			user.addProperty("Password", c.str("password"));
			db.delete("verifyCodes", "FMobiPhone", phone);
			db.delete("tokens", "FUID", user.get("FUID"));
			return ok(null, "密码重置成功");
		});

		on("PostFeedback", c -> {
			JsonObject user = c.needUser();
			JsonObject body = c.obj("body");
			String content = body == null || !body.has("FContent") ? "" : body.get("FContent").getAsString().trim();
			int type = body == null || !body.has("FTypeCode") ? 0 : body.get("FTypeCode").getAsInt();
			if (type < 1 || type > 4)
				return fail("请选择反馈类型");
			if (content.length() < 5 || content.length() > 100)
				return fail("请输入5到100字");
			db.insert("feedbacks", "Id", row("FUID", user.get("FUID"), "FTypeCode", type, "FContent", content, "FTime", now(),
					"FReplyContent", ""));
			return ok(null, "提交成功");
		});
		on("GetFeedbackCount", c -> ok(null, String.valueOf(myFeedbacks(c.needUser()).size())));
		on("GetFeedbackList", c -> {
			JsonObject user = c.needUser();
			List<JsonObject> mine = myFeedbacks(user);
			List<JsonObject> rows = new ArrayList<>();
			JsonObject grade = BaseActions.userView(user).getAsJsonObject("OUserGrade");
			for (JsonObject f : mine)
				rows.add(row("MciFeedbackUser", row("FHeadURL", user.get("FHeadURL"), "FUserName", user.get("FUserName")),
						"FTime", f.get("FTime"), "FContent", f.get("FContent"), "FReplyContent", f.get("FReplyContent"),
						"MciUserGrade", grade));
			return ok(page(rows, c.num("page", 1), c.num("pageSize", 10)), String.valueOf(rows.size()));
		});

		on("GetSysUserRankList", c -> {
			JsonObject me = c.user();
			List<JsonObject> ranked = rankedUsers();
			JsonArray list = new JsonArray();
			for (int i = 0; i < ranked.size() && i < 50; i++)
				list.add(rankRow(ranked.get(i), i + 1));
			// 上榜用户多于50人时在最后附上自己的一行（未上榜为 0）
			if (me != null && ranked.size() > 50)
				list.add(rankRow(me, ranked.indexOf(me) + 1));
			return ok(list);
		});
		on("GetSysTodayTask", c -> {
			JsonObject user = c.needUser();
			JsonArray list = new JsonArray();
			for (JsonObject task : db.table("tasks"))
				list.add(row("FName", task.get("FName"), "FScore", task.get("FScore"), "FStatusCode",
						doneToday(db, user, task.get("FRuleID").getAsInt()) ? 1 : 0));
			return ok(list);
		});
		on("MemberIntegral/GetUserPointLog", c -> {
			JsonObject user = c.needUser();
			List<JsonObject> logs = db.filter("pointLogs", "FUID", user.get("FUID"));
			logs.sort(Comparator.comparing((JsonObject l) -> l.get("FCreateTime").getAsString()).reversed());
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject l : logs)
				rows.add(row("FDateTime", l.get("FCreateTime"), "FPoint", l.get("FScore"), "FContent", l.get("FName")));
			return ok(page(rows, c.num("pageIndex", 1), c.num("PageSize", 20)), String.valueOf(rows.size()));
		});
		on("MemberIntegral/PostUserCheckIn", c -> {
			JsonObject user = c.needUser();
			JsonObject info = BaseActions.checkInInfo(db, user);
			if (info.get("FIsChecked").getAsBoolean())
				return fail("今天已经签到过了");
			int points = info.get("FPoints").getAsInt();
			db.insert("checkIns", null, row("FUID", user.get("FUID"), "FDate", today(), "FPoints", points));
			BaseActions.addPoints(db, user, points, RULE_CHECK_IN, "每日签到");
			return ok(points, "签到成功");
		});
		on("MemberIntegral/GetPokerResult", c -> {
			JsonArray cards = new JsonArray();
			for (JsonObject card : todayPokers(c.needUser()))
				cards.add(row("FIsUsed", card.get("FIsUsed"), "FPoint", card.get("FPoint")));
			return ok(row("Poker", cards));
		});
		on("MemberIntegral/GetPokerPoint", c -> {
			JsonObject user = c.needUser();
			int index = c.num("numbs", 0);
			if (index < 1 || index > 3)
				return fail("没有这张牌");
			JsonObject card = todayPokers(user).get(index - 1);
			if (card.get("FIsUsed").getAsInt() != 0)
				return fail("这张牌已经翻过了");
			if (user.get("FScore").getAsInt() < POKER_COST)
				return fail("积分不足，不能翻牌");
			int win = POKER_PRIZES[random.nextInt(POKER_PRIZES.length)];
			db.update(card, row("FIsUsed", 1, "FPoint", win));
			BaseActions.addPoints(db, user, -POKER_COST, RULE_POKER_COST, "翻牌消耗");
			if (win > 0)
				BaseActions.addPoints(db, user, win, RULE_POKER_WIN, "翻牌奖励");
			return ok(win);
		});

		on("GetHvHotSites", c -> {
			List<JsonObject> sites = c.num("type", 0) == 0 ? db.table("sites") : db.filter("sites", "FSiteType", c.num("type", 0));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject s : sites)
				rows.add(row("FScode", s.get("FSCode"), "FName", s.get("FName"), "FRemark",
						s.get("FMemo").getAsString().isEmpty() ? s.get("FRegionName") : s.get("FMemo"), "FHeadURL", s.get("FHeadURL")));
			return ok(row("FSiteCount", db.filter("sites", "FSiteType", 1).size(), "FVillageCount",
					db.filter("sites", "FSiteType", 2).size(), "FSiteList", page(rows, c.num("page", 1), c.num("size", 20))));
		});
		on("GetHvSiteInfo", c -> {
			JsonObject user = c.user();
			JsonObject site = db.find("sites", "FSCode", c.str("scode"));
			if (site == null)
				return fail("该组织不存在");
			JsonObject view = site.deepCopy();
			view.addProperty("FIsJoined", user != null
					&& !db.filter("membership", "FSCode", c.str("scode"), "FUID", user.get("FUID"), "FStatusCode", 2).isEmpty());
			return ok(view);
		});

		on("Order/GetHvMyOrders", c -> {
			JsonObject user = c.needUser();
			String keyword = c.str("keyword");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : db.filter("orders", "FMerchantUID", user.get("FUID"))) {
				String name = o.has("ReCName") ? o.get("ReCName").getAsString() : o.get("FBookName").getAsString();
				String no = o.get("FOrderNO").getAsString();
				if (keyword.isEmpty() || no.contains(keyword) || name.contains(keyword))
					rows.add(row("FOID", o.get("FOID"), "FOrderNO", no, "ReCName", name, "FCreateTime", o.get("FCreateTime"),
							"FConfirmStatus", o.has("FMConfirmTime") && !o.get("FMConfirmTime").getAsString().isEmpty() ? 2 : 1));
			}
			rows.sort(Comparator.comparing((JsonObject o) -> o.get("FCreateTime").getAsString()).reversed());
			return ok(page(rows, c.num("page", 1), c.num("pageSize", 20)));
		});

		on("GetHvSiteJoinAudit", c -> {
			JsonObject user = c.needUser();
			JsonArray list = new JsonArray();
			for (JsonObject site : db.filter("sites", "FCreator", user.get("FUID"))) {
				JsonArray applies = new JsonArray();
				for (JsonObject m : db.filter("membership", "FSCode", site.get("FSCode"), "FStatusCode", 0))
					applies.add(applicant(m));
				if (applies.size() > 0)
					list.add(row("FSiteName", site.get("FName"), "FSCode", site.get("FSCode"), "LJoinUsers", applies));
			}
			return ok(list);
		});
		on("PostHvSiteAudit", c -> {
			JsonObject user = c.needUser();
			if (db.filter("sites", "FCreator", user.get("FUID"), "FSCode", c.str("siteCode")).isEmpty())
				return fail("您不是该组织的管理员");
			JsonObject m = db.filter("membership", "FSCode", c.str("siteCode"), "FUID", c.str("uid"), "FStatusCode", 0)
					.stream().findFirst().orElse(null);
			if (m == null)
				return fail("该申请已处理");
			if (c.num("opType", 0) == 1) {
				db.update(m, row("FStatusCode", 2, "FRightCode", c.num("rightCode", 0), "FAuditTime", now(), "FAuditUID",
						user.get("FUID"), "FReviewOpinion", c.str("reviewOpinion")));
				return ok(null, "审核通过");
			}
			if (c.num("opType", 0) == 2) {
				db.table("membership").remove(m);
				return ok(null, "已拒绝");
			}
			return fail("不支持的审核操作");
		});
	}

	private List<JsonObject> myFeedbacks(JsonObject user) {
		List<JsonObject> mine = db.filter("feedbacks", "FUID", user.get("FUID"));
		mine.sort(Comparator.comparing((JsonObject f) -> f.get("FTime").getAsString()).reversed());
		return mine;
	}

	/** Users with points, highest score first (equal scores: lower FUID first). */
	private List<JsonObject> rankedUsers() {
		List<JsonObject> ranked = new ArrayList<>();
		for (JsonObject u : db.table("users"))
			if (u.get("FScore").getAsInt() > 0)
				ranked.add(u);
		ranked.sort(Comparator.comparing((JsonObject u) -> -u.get("FScore").getAsInt()).thenComparing(u -> u.get("FUID").getAsInt()));
		return ranked;
	}

	/** A MciUserRankList row; FRankVar = yesterday's rank - rank (0 when either is unknown). */
	private JsonObject rankRow(JsonObject user, int rank) {
		JsonObject last = db.find("rankHistory", "FUID", user.get("FUID"));
		int lastRank = last == null ? 0 : last.get("FRank").getAsInt();
		return row("FRank", rank, "FRankVar", lastRank == 0 || rank == 0 ? 0 : lastRank - rank, "FScore", user.get("FScore"),
				"FHeadURL", user.get("FHeadURL"), "FUID", user.get("FUID"), "FUserName", user.get("FUserName"),
				"OUserGrade", BaseActions.userView(user).get("OUserGrade"));
	}

	/** The user row as BaseActions.userView, with FUnTaskCount: today's tasks not yet done, as GetSysTodayTask lists them. */
	static JsonObject userInfo(Db db, JsonObject user) {
		JsonObject view = BaseActions.userView(user);
		view.addProperty("FUnTaskCount", db.table("tasks").stream().filter(t -> !doneToday(db, user, t.get("FRuleID").getAsInt())).count());
		return view;
	}

	/** Scores a daily task (tasks) the first time today that the user does it. */
	static void doTask(Db db, JsonObject user, int ruleId) {
		JsonObject task = db.find("tasks", "FRuleID", ruleId);
		if (!doneToday(db, user, ruleId))
			BaseActions.addPoints(db, user, task.get("FScore").getAsInt(), ruleId, task.get("FName").getAsString());
	}

	private static boolean doneToday(Db db, JsonObject user, int ruleId) {
		for (JsonObject log : db.filter("pointLogs", "FUID", user.get("FUID"), "FRuleID", ruleId))
			if (log.get("FCreateTime").getAsString().startsWith(today()))
				return true;
		return false;
	}

	/** The user's three cards of today, dealt face down on the first request of the day. */
	private List<JsonObject> todayPokers(JsonObject user) {
		List<JsonObject> cards = db.filter("pokers", "FUID", user.get("FUID"), "FDate", today());
		for (int i = cards.size() + 1; i <= 3; i++)
			cards.add(db.insert("pokers", null, row("FUID", user.get("FUID"), "FDate", today(), "FIndex", i, "FIsUsed", 0, "FPoint", 0)));
		cards.sort(Comparator.comparing((JsonObject p) -> p.get("FIndex").getAsInt()));
		return cards;
	}

	/** A pending membership row as MciSiteJoinApply, filling gaps from the applicant's user row. */
	private JsonObject applicant(JsonObject m) {
		JsonObject u = db.find("users", "FUID", m.get("FUID"));
		JsonArray organs = u == null || !u.has("LOrgan") ? new JsonArray() : u.getAsJsonArray("LOrgan");
		return row("FUID", m.get("FUID"), "FSerialNo", pick(m, "FSerialNo", null, null),
				"FName", pick(m, "FName", u, "FName"), "FMobiCode", pick(m, "FMobiCode", u, "FMobiPhone"),
				"FCompany", m.has("FCompany") ? m.get("FCompany") : json(organs.size() > 0 ? organs.get(0).getAsString() : ""),
				"FHeadURL", pick(m, "FHeadURL", u, "FHeadURL"), "FJoinTime", pick(m, "FJoinTime", null, null));
	}

	private static JsonElement pick(JsonObject row, String field, JsonObject fallback, String fallbackField) {
		if (row.has(field) && !row.get(field).isJsonNull())
			return row.get(field);
		return fallback != null && fallback.has(fallbackField) ? fallback.get(fallbackField) : json("");
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
