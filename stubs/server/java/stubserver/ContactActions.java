/*
 * Each handler is registered by action name with on() and receives a Call, from which it reads
 * parameters and the caller (user() gives null for a guest; needUser() refuses a guest) before
 * answering with ok() or fail(). Handlers read the tables through db.find and db.filter and
 * sometimes set fields directly on the rows that filter returns. A membership row holds the user's
 * own state in a site, and siteView copies that state onto a deep copy of the site row. Site code
 * 1911 counts as joined without any membership row in GetHvSiteMember and PostSiteMemberRel. Times
 * are the strings from now() and are compared as text.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in server actions of the app's contact part: the user's organisations and recommendations
 * (sync, leave, ignore, default village), organisation search and join, the offline member
 * directory, collected members, member relations and household details. Tables (data/contact.json):
 * sites, membership (shared with the user part, which audits pending joins), siteRecommends,
 * siteDirs, siteMembers, memberRels, memberCollects, families. Pictures posted with a household are
 * saved under data/files/uploads and answered as URLs.
 */
public class ContactActions extends Actions {

	/** The built-in public organisation every user holds unless a membership row says otherwise. */
	private static final String PUBLIC_SITE = "1911";

	@Override
	protected void register() {
		on("GetHvSiteList", c -> {
			JsonObject user = c.user();
			String since = c.str("lastGetTime");
			JsonArray joined = new JsonArray();
			JsonArray recommended = new JsonArray();
			JsonArray deleted = new JsonArray();
			Set<String> held = new HashSet<>();
			if (user != null)
				for (JsonObject m : db.filter("membership", "FUID", user.get("FUID")))
					if (addSite(joined, m.get("FSCode").getAsString(), m))
						held.add(m.get("FSCode").getAsString());
			String inSite = c.str("inSiteCode");
			if (!held.contains(inSite) && addSite(joined, inSite, row("FStatusCode", 2)))
				held.add(inSite);
			JsonElement clientSites = c.param("joinedSites");
			if (clientSites != null && clientSites.isJsonArray())
				for (JsonElement s : clientSites.getAsJsonArray()) {
					String code = s.getAsJsonObject().get("FSCode").getAsString();
					if (!held.contains(code))
						deleted.add(code);
				}
			if (user != null)
				for (JsonObject r : db.filter("siteRecommends", "FUID", user.get("FUID"))) {
					String code = r.get("FSCode").getAsString();
					if (held.contains(code) || r.get("FTime").getAsString().compareTo(since) < 0)
						continue;
					if (r.has("FIgnored") && r.get("FIgnored").getAsBoolean())
						deleted.add(code);
					else
						addSite(recommended, code, r);
				}
			return ok(row("FLastGetTime", now(), "FSiteList", joined, "FRecSiteList", recommended, "FDelSiteCodes", deleted));
		});
		on("PostHvSiteOut", c -> {
			JsonObject m = membership(c.needUser(), c.str("siteCode"));
			if (m == null)
				return fail("您不在该组织中");
			db.table("membership").remove(m);
			return ok(null, "已退出该组织");
		});
		on("PostSiteIgnoreRecom", c -> {
			JsonObject user = c.needUser();
			JsonObject r = db.filter("siteRecommends", "FUID", user.get("FUID"), "FSCode", c.str("siteCode")).stream()
					.findFirst().orElse(null);
			if (r == null)
				return fail("该组织不在推荐列表中");
			db.update(r, row("FIgnored", true, "FTime", now()));
			return ok(null, "已忽略");
		});
		on("PostHvSetDefaultSite", c -> {
			JsonObject user = c.needUser();
			JsonObject m = membership(user, c.str("siteCode"));
			if (m == null || m.get("FStatusCode").getAsInt() != 2)
				return fail("只能把已加入的村庄设为默认村庄");
			for (JsonObject other : db.filter("membership", "FUID", user.get("FUID")))
				other.addProperty("FIsDefault", other == m ? 1 : 0);
			return ok(null, "设置成功");
		});
		on("GetHvSiteSearch", c -> {
			JsonObject user = c.user();
			String keyword = c.str("keyword");
			int type = c.num("type", 0);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject site : db.table("sites")) {
				String code = site.get("FSCode").getAsString();
				JsonObject m = user == null ? null : membership(user, code);
				boolean match = keyword.isEmpty() ? m == null
						: code.contains(keyword) || site.get("FName").getAsString().contains(keyword);
				if (match && (type == 0 || site.get("IType").getAsInt() == type)) {
					JsonObject view = siteView(site, m == null ? new JsonObject() : m);
					view.addProperty("FIsJoined", m != null);
					view.addProperty("FIsAllowVerifyJoin", site.get("FRecommCode").getAsInt() == 2);
					rows.add(view);
				}
			}
			if (keyword.isEmpty())
				rows.sort((a, b) -> b.get("FMembCount").getAsInt() - a.get("FMembCount").getAsInt());
			return ok(page(rows, c.num("page", 1), c.num("size", 20)));
		});
		on("PostHvSiteJoin", c -> {
			JsonObject user = c.needUser();
			JsonObject site = db.find("sites", "FSCode", c.str("siteCode"));
			if (site == null)
				return fail("该组织不存在");
			JsonObject m = membership(user, c.str("siteCode"));
			if (m != null)
				return fail(m.get("FStatusCode").getAsInt() == 2 ? "您已加入该组织" : "您的申请正在审核中");
			String verifyCode = c.str("verifyCode");
			if (!verifyCode.isEmpty() && !verifyCode.equals(site.get("FVerifyCode").getAsString()))
				return fail("验证码错误");
			boolean direct = !verifyCode.isEmpty() || site.get("FIsRealAudit").getAsInt() == 0;
			db.insert("membership", null, row("FSCode", c.str("siteCode"), "FUID", user.get("FUID"), "FStatusCode", direct ? 2 : 0,
					"FName", c.str("name"), "FMobiCode", c.str("mobiCode"), "FCompany", c.str("memo"),
					"FJoinTime", now(),
					"FIsUserBind", c.bool("isBind"), "FUserBindState", 0));
			return ok(null, direct ? "加入成功" : "申请已提交，请等待管理员审核");
		});
		on("GetHvSiteMember", c -> {
			JsonObject user = c.needUser();
			String code = c.str("siteCode");
			JsonObject m = membership(user, code);
			boolean member = m == null ? PUBLIC_SITE.equals(code) : m.get("FStatusCode").getAsInt() == 2;
			if (!member)
				return fail("您还不是该组织的正式成员");
			JsonArray members = new JsonArray();
			for (JsonObject member2 : db.filter("siteMembers", "FSCode", code)) {
				JsonObject view = member2.deepCopy();
				view.addProperty("FIsCollect",
						!db.filter("memberCollects", "FUID", user.get("FUID"), "FSCode", code, "FSMID", member2.get("FSMID")).isEmpty());
				members.add(view);
			}
			return ok(row("FLastGetTime", now(), "FDirList", db.filter("siteDirs", "FSCode", code), "FMemberList", members));
		});
		on("PostSiteMemberCollect", c -> {
			JsonObject user = c.needUser();
			if (db.filter("siteMembers", "FSCode", c.str("siteCode"), "FSMID", c.str("smid")).isEmpty())
				return fail("成员不存在");
			db.table("memberCollects").removeIf(r -> Db.same(r.get("FUID"), user.get("FUID"))
					&& Db.same(r.get("FSCode"), c.str("siteCode")) && Db.same(r.get("FSMID"), c.str("smid")));
			if (c.bool("isCollect")) {
				db.insert("memberCollects", null, row("FUID", user.get("FUID"), "FSCode", c.str("siteCode"), "FSMID", c.str("smid")));
				return ok(null, "已收藏");
			}
			return ok(null, "已取消收藏");
		});
		on("GetSiteMemberRel", c -> {
			c.needUser();
			Set<String> all = strings(c.param("siteCodes"));
			Set<String> first = strings(c.param("firstSiteCodes"));
			String since = c.str("lastGetTime");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject rel : db.table("memberRels")) {
				String code = rel.get("FSCode").getAsString();
				if (all.contains(code) && (first.contains(code) || rel.get("FTime").getAsString().compareTo(since) >= 0))
					rows.add(relView(rel));
			}
			return reply(true, now(), page(rows, 1, c.num("pageSize", 0)), false);
		});
		on("PostSiteMemberRel", c -> {
			JsonObject user = c.needUser();
			String code = c.str("siteCode");
			JsonObject m = membership(user, code);
			if ((m == null || m.get("FStatusCode").getAsInt() != 2) && !PUBLIC_SITE.equals(code))
				return fail("您不是该组织的正式成员");
			if (db.filter("siteMembers", "FSCode", code, "FSMID", c.str("smid")).isEmpty())
				return fail("成员不存在");
			int op = c.num("opType", 0);
			JsonArray changed = new JsonArray();
			for (String slave : strings(c.param("slaveSmids"))) {
				JsonObject rel = db.filter("memberRels", "FSCode", code, "FSMID", c.str("smid"), "FSlaveSMID", slave).stream()
						.findFirst().orElse(null);
				if (op == 1 && rel == null && !db.filter("siteMembers", "FSCode", code, "FSMID", slave).isEmpty())
					rel = db.insert("memberRels", null, row("FSCode", code, "FSMID", c.str("smid"), "FSlaveSMID", slave,
							"FMemo", c.str("memo"), "FIsDelete", false, "FTime", now()));
				else if (rel != null && (op == 2 || op == 3))
					db.update(rel, op == 2 ? row("FIsDelete", true, "FTime", now()) : row("FMemo", c.str("memo"), "FTime", now()));
				else
					continue;
				changed.add(relView(rel));
			}
			if (changed.size() == 0)
				return fail(op == 1 ? "请选择还没有关系的成员" : "该关系不存在");
			return ok(changed, "操作成功");
		});
		on("GetHvFamilyInfo", c -> {
			JsonObject family = family(c);
			boolean canEdit = family.get("FOwnerUID").getAsString().equals(c.needUser().get("FUID").getAsString());
			return ok(groups(family, canEdit ? 1 : 0));
		});
		on("GetHvFamilyModel", c -> {
			JsonObject family = editableFamily(c);
			return ok(groups(family, 1));
		});
		on("PostHvFamilyInfo", c -> {
			JsonObject family = editableFamily(c);
			JsonElement body = c.param("body");
			if (body == null || !body.isJsonArray())
				return fail("没有要提交的户情");
			for (JsonElement group : body.getAsJsonArray())
				for (JsonElement posted : group.getAsJsonObject().getAsJsonArray("FamilyGroup"))
					saveItem(c, family, posted.getAsJsonObject());
			return ok(null, "提交成功");
		});
	}

	/** Adds the site with the user's state in it to list; false when there is no such site. */
	private boolean addSite(JsonArray list, String code, JsonObject state) {
		JsonObject site = db.find("sites", "FSCode", code);
		if (site == null)
			return false;
		list.add(siteView(site, state));
		return true;
	}

	/** The site as the client's SiteListItem, with the member count and the user's state. */
	private JsonObject siteView(JsonObject site, JsonObject state) {
		JsonObject view = site.deepCopy();
		view.addProperty("FMembCount", db.filter("siteMembers", "FSCode", site.get("FSCode")).size());
		for (String field : new String[] { "FStatusCode", "FRecType", "FIsUserBind", "FUserBindState", "FIsDefault" })
			if (state.has(field))
				view.add(field, state.get(field));
		return view;
	}

	private JsonObject membership(JsonObject user, String code) {
		return db.filter("membership", "FUID", user.get("FUID"), "FSCode", code).stream().findFirst().orElse(null);
	}

	/** A relation as MciSiteMemberRel: the related member's name and head picture. */
	private JsonObject relView(JsonObject rel) {
		JsonObject slave = db.filter("siteMembers", "FSCode", rel.get("FSCode"), "FSMID", rel.get("FSlaveSMID")).stream()
				.findFirst().orElse(new JsonObject());
		JsonObject view = rel.deepCopy();
		view.add("FName", slave.get("FName"));
		view.add("FSlaveHeadURL", slave.get("FHeadURL"));
		return view;
	}

	private static Set<String> strings(JsonElement list) {
		Set<String> set = new HashSet<>();
		if (list != null && list.isJsonArray())
			for (JsonElement e : list.getAsJsonArray())
				set.add(e.getAsString());
		return set;
	}

	private JsonObject family(Call c) {
		JsonObject family = db.find("families", "FID", c.str("fid"));
		if (family == null)
			throw new Reply(fail("没有该户的户情信息"));
		return family;
	}

	private JsonObject editableFamily(Call c) {
		JsonObject family = family(c);
		if (!family.get("FOwnerUID").getAsString().equals(c.needUser().get("FUID").getAsString()))
			throw new Reply(fail("您没有编辑该户情的权限"));
		return family;
	}

	/** The household's groups as List<MciHvFamilyKeyValue>, each marked with FType. */
	private static JsonArray groups(JsonObject family, int type) {
		JsonArray groups = family.getAsJsonArray("FGroups").deepCopy();
		for (JsonElement g : groups)
			g.getAsJsonObject().addProperty("FType", type);
		return groups;
	}

	/** Stores a posted value by its FKey; a picture that is not a URL is Base64 and saved as a file. */
	private void saveItem(Call c, JsonObject family, JsonObject posted) throws IOException {
		for (JsonElement g : family.getAsJsonArray("FGroups"))
			for (JsonElement e : g.getAsJsonObject().getAsJsonArray("FamilyGroup")) {
				JsonObject item = e.getAsJsonObject();
				if (!item.get("FKey").equals(posted.get("FKey")))
					continue;
				String value = posted.has("FValue") && !posted.get("FValue").isJsonNull() ? posted.get("FValue").getAsString() : "";
				if (item.get("FType").getAsInt() == 2 && !value.isEmpty() && !value.startsWith("http")) {
					String name = "uploads/family/" + family.get("FID").getAsString() + "_" + item.get("FKey").getAsString() + ".jpg";
					Path file = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), "files", name);
					Files.createDirectories(file.getParent());
					Files.write(file, Base64.getMimeDecoder().decode(value));
					value = "http://" + c.host + "/" + name;
				}
				item.addProperty("FValue", value);
			}
	}
}
