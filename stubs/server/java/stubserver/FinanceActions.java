/*
 * Maps each action name to a handler through on(...). A handler reads the call's parameters with
 * defaults (c.str, c.num, c.obj), reads or changes the shared Db tables in place, and answers with
 * ok or fail, often with a second string such as a total count or a message. Several lists are
 * sorted, by FCreateTime text newest first unless another order is asked, before page(...) cuts
 * them. Posting a help post also runs UserActions.doTask. A supervision record (GetDecide) adds
 * the rule's FOInt to the household's FInt when FRtype is 0 and subtracts it otherwise, and
 * GetRankList sorts households by that FInt.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in server actions of finance (loan products, applications), neighbour help (help posts)
 * and refuse sorting (rules, supervision records, household points, ranking, bag grants).
 * Tables (data/finance.json): financeProducts, financeAds, busyMutuals, garbageHouseholds,
 * garbageRules, garbageAdmins, garbageRecords; filled at run time: financeApplies, garbageBags.
 */
public class FinanceActions extends Actions {

	@Override
	protected void register() {
		on("GetHvFinanceImages", c -> ok(db.table("financeAds")));
		on("GetHvFinanceList", c -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject p : db.table("financeProducts"))
				if (p.get("ReRName").getAsString().startsWith(c.str("reRName")))
					rows.add(p);
			return ok(page(rows, c.num("page", 1), c.num("size", 10)), String.valueOf(rows.size()));
		});
		on("GetHvFinanceInfo", c -> {
			JsonObject product = db.find("financeProducts", "Id", c.str("id"));
			return product == null ? fail("该产品不存在") : ok(product);
		});
		on("PostHvFinanceApply", c -> {
			JsonObject user = c.needUser();
			JsonObject apply = c.obj("body");
			JsonObject product = db.find("financeProducts", "Id", apply.get("FFID").getAsString());
			if (product == null)
				return fail("该产品不存在");
			apply.add("FUID", user.get("FUID"));
			apply.add("FIName", product.get("FTitle"));
			apply.addProperty("FState", 0);
			apply.addProperty("FCreateTime", now());
			db.insert("financeApplies", "Id", apply);
			return ok(null, "申请请求已发送");
		});
		on("GetHvMyFinanceApply", c -> {
			List<JsonObject> mine = db.filter("financeApplies", "FUID", c.needUser().get("FUID"));
			return ok(page(newestFirst(mine), c.num("page", 1), c.num("size", 20)));
		});

		on("BusyMutual/GetHvBusyMutualList", c -> {
			int type = c.num("type", 1);
			List<JsonObject> rows = type == 0 ? db.filter("busyMutuals", "FSiteCode", c.str("scode"))
					: new ArrayList<>(db.table("busyMutuals"));
			if (type == 2)
				rows.sort((a, b) -> b.get("FCommentCount").getAsInt() - a.get("FCommentCount").getAsInt());
			else
				rows = newestFirst(rows);
			return ok(page(rows, c.num("page", 1), c.num("pageSize", 10)));
		});
		on("BusyMutual/PostHvBusyMutual", c -> {
			JsonObject user = c.needUser();
			if (c.str("title").isEmpty() || c.str("content").isEmpty())
				return fail("请填写标题和内容");
			// the poster's bound site (membership of the contact part), whose 本村 list (type 0) shows the post
			JsonObject bound = db.filter("membership", "FUID", user.get("FUID"), "FIsUserBind", true, "FUserBindState", 1).stream()
					.findFirst().orElse(null);
			db.insert("busyMutuals", "Id", row("FUID", user.get("FUID"), "FUserName", user.get("FUserName"),
					"FTitle", c.str("title"), "FContent", c.str("content"), "FTel", c.str("tel"),
					"FCreateTime", now(), "FCommentCount", 0, "FSiteCode", bound == null ? "" : bound.get("FSCode"),
					"LComments", new JsonArray()));
			UserActions.doTask(db, user, UserActions.RULE_MUTUAL);
			return ok(null, "发布成功");
		});
		on("BusyMutual/GetHvMyBusyMutualList", c -> {
			String uid = c.needUser().get("FUID").getAsString();
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject m : db.table("busyMutuals")) {
				boolean commented = false;
				for (var comment : m.getAsJsonArray("LComments"))
					commented |= uid.equals(comment.getAsJsonObject().get("FUID").getAsString());
				if (c.num("type", 0) == 0 ? uid.equals(m.get("FUID").getAsString()) : commented)
					rows.add(m);
			}
			return ok(page(newestFirst(rows), c.num("page", 1), c.num("pageSize", 10)));
		});

		on("GetMyGarbageInfo", c -> {
			int count = db.filter("garbageRecords", "FCreateID", c.needUser().get("FUID")).size();
			return ok(null, String.valueOf(count));
		});
		on("IsGarbageAdmin", c -> {
			// The client reads the admin flag from Zip; zipped content is Base64 GZip text.
			boolean admin = db.find("garbageAdmins", "FUID", c.needUser().get("FUID")) != null;
			return admin ? reply(true, "", gzip("true"), true) : ok(false);
		});
		on("GetGarbageRule", c -> {
			if (db.find("garbageHouseholds", "FQRCode", c.str("qrcode")) == null)
				return fail("无效的户码");
			return ok(page(db.table("garbageRules"), 1, c.num("pageSize", 20)));
		});
		on("GetDecide", c -> {
			JsonObject user = c.needUser();
			JsonObject record = c.obj("record");
			JsonObject house = db.find("garbageHouseholds", "FQRCode", record.get("FQRID").getAsString());
			JsonObject rule = db.find("garbageRules", "Id", record.get("FRID").getAsString());
			if (house == null || rule == null)
				return fail("无效的户码或行为");
			int points = rule.get("FOInt").getAsInt();
			int type = rule.get("FRtype").getAsInt();
			db.insert("garbageRecords", "Id", row("FRID", rule.get("Id"), "RRName", rule.get("FRName"),
					"FFID", house.get("FFID"), "FUID", user.get("FUID"), "FCreateID", user.get("FUID"),
					"FOInt", points, "FOtype", type, "FCreateTime", now(), "FHasImage", record.has("imgData")));
			db.update(house, row("FInt", house.get("FInt").getAsInt() + (type == 0 ? points : -points)));
			return ok(null, "提交成功");
		});
		on("GetRankList", c -> {
			List<JsonObject> rows = new ArrayList<>(db.table("garbageHouseholds"));
			rows.sort((a, b) -> b.get("FInt").getAsInt() - a.get("FInt").getAsInt());
			return ok(page(rows, 1, c.num("pageSize", 20)));
		});
		on("GetGarbageIntegral", c -> ok(page(newestFirst(db.filter("garbageRecords", "FFID", c.str("fid"))),
				1, c.num("pageSize", 20))));
		on("GrantBags", c -> {
			JsonObject user = c.needUser();
			JsonObject house = db.find("garbageHouseholds", "FQRCode", c.str("qrcode"));
			if (house == null)
				return fail("无效的户码");
			db.insert("garbageBags", "Id", row("FFID", house.get("FFID"), "FFamilyId", c.str("fid"),
					"FNum", c.num("num", 0), "FCreateID", user.get("FUID"), "FCreateTime", now()));
			return ok(null, "发放成功");
		});
	}

	private static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> sorted = new ArrayList<>(rows);
		sorted.sort((a, b) -> b.get("FCreateTime").getAsString().compareTo(a.get("FCreateTime").getAsString()));
		return sorted;
	}

	private static String gzip(String text) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}
}
