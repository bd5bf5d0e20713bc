/*
 * Each handler is registered by action name with on() and answers from the country tables through
 * db.find, db.filter and db.insert. Most work-flow actions identify the caller by the "uid"
 * parameter; GetMissonById and PostMissonRead use the Call's user instead. A task or report keeps
 * one missionExecutors row per executor. PostMisson changes that executor row and sets the
 * mission's FMState once every executor has reached the done state. Every operation except 103
 * (pin) adds a missionRecords row. The HTML pages are built as strings by page(title, body), which
 * inserts the parameter text into the markup unescaped.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in server actions of the app's country part: the home page (areas, modules, banners,
 * video addresses, the weather service), the H5 framework version and the H5 pages, the work
 * flow (town, members, tasks and reports with their executors and records), the work diary and
 * the local news columns. Tables (data/country.json): countryAreas, countryModules,
 * countryBanners, vodPlaySets, workMembers, missions, missionExecutors, missionRecords,
 * villageInfoCols, villageInfos, villageInfoAds, weather, h5Zips, workDiaries. A mission is a task
 * (FFType 1: FMState 100 running, 101 done, 102 cancelled) or a report (FFType 3: 300 pending,
 * 301 read); each executor has a missionExecutors row with its own state.
 */
public class CountryActions extends Actions {

	static final String ALL_COLUMNS = "00000000-0000-0000-0000-000000000000";

	@Override
	protected void register() {
		on("GetCustomerAreas", c -> changedSince(db.table("countryAreas"), c.str("lastGetTime")));
		on("GetCustomerModules", c -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject module : db.filter("countryModules", "AreaId", c.str("areaId")))
				rows.add(module);
			return changedSince(rows, c.str("lastGetTime"));
		});
		on("Product/GetHvRecommendBrandList", c -> ok(db.filter("countryBanners", "FRID", c.str("Frid"))));
		on("Product/DescribeVodPlayUrls", c -> {
			List<JsonObject> urls = db.filter("vodPlaySets", "vid", c.str("vid"));
			return ok(urls.isEmpty() ? null : urls);
		});
		on("/onebox/weather/query", c -> {
			JsonObject city = db.find("weather", "city", c.str("cityname"));
			if (city == null)
				return row("error_code", 207301, "reason", "错误的查询城市名");
			JsonObject realtime = row("city_name", city.get("city_name"),
					"weather", row("info", city.get("info"), "img", city.get("img"), "temperature", city.get("temperature")));
			return row("error_code", 0, "reason", "查询成功", "result", row("data", row("realtime", realtime)));
		});
		on("H5ZipVersion/GetLastedVersion", c -> {
			JsonObject newest = null;
			for (JsonObject zip : db.filter("h5Zips", "appType", c.str("appType")))
				if (zip.get("zipVersion").getAsInt() > c.num("zipVersion", 0)
						&& (newest == null || zip.get("zipVersion").getAsInt() > newest.get("zipVersion").getAsInt()))
					newest = zip;
			return ok(newest == null ? null : row("zipPath", newest.get("zipPath"), "zipVersion", newest.get("zipVersion")));
		});
		on("/Html5Login/Apply", c -> {
			JsonObject module = db.find("countryModules", "Code", c.str("moduleCode"));
			String title = module == null ? c.str("moduleCode") : module.get("Name").getAsString();
			String body = "<p>" + title + "</p><p>" + c.str("para") + "</p>";
			if ("GZLC".equals(c.str("moduleCode")))
				body += "<button onclick=\"SelectPerson.selectPerson('onPicked')\">选择执行人</button><p id=\"picked\"></p>"
						+ "<script>function onPicked(list){document.getElementById('picked').innerText="
						+ "list.map(function(u){return u.uName;}).join(',');}</script>";
			return page(title, body);
		});
		on("/WorkForm/Login", c -> page("流程审批", "<p>" + c.str("ReturnUrl") + "</p>"));
		on("/Official/Login", c -> {
			JsonObject token = db.find("tokens", "access_token", c.str("token"));
			if (token == null)
				return page("出错", "<p>请先登录</p>");
			int type = c.str("returnUrl").contains("Performance") ? 1 : 0;
			StringBuilder body = new StringBuilder("<a href=\"http://newwd/\">写日志</a><ul>");
			for (JsonObject diary : db.filter("workDiaries", "FUID", token.get("FUID"), "Type", type))
				body.append("<li>").append(diary.get("Title").getAsString()).append(" ")
						.append(diary.get("FCreateTime").getAsString()).append("</li>");
			return page(type == 1 ? "量化考核" : "工作日志", body.append("</ul>").toString());
		});
		on("Official/PostWorkDiary", c -> {
			JsonObject user = c.needUser();
			JsonObject wd = c.obj("wd");
			if (wd == null || !wd.has("Title") || wd.get("Title").getAsString().trim().isEmpty())
				return fail("日志标题不能为空");
			JsonArray images = wd.has("ImgList") && wd.get("ImgList").isJsonArray() ? wd.getAsJsonArray("ImgList") : new JsonArray();
			db.insert("workDiaries", "Id", row("FUID", user.get("FUID"), "Type", c.num("type", 0), "Title", wd.get("Title"),
					"Content", wd.get("Content"), "ImgList", images, "FCreateTime", now()));
			return ok(true);
		});

		on("WorkFlow/GetTownId", c -> {
			JsonObject member = db.find("workMembers", "FUID", c.str("uid"));
			return ok(member == null ? null : row("FVID", member.get("FVID")));
		});
		on("WorkFlow/GetMemberList", c -> {
			JsonObject me = db.find("workMembers", "FUID", c.str("uid"));
			if (me == null)
				return fail("您还未被授权，请找管理员授权");
			JsonArray list = new JsonArray();
			for (JsonObject m : db.filter("workMembers", "FVID", me.get("FVID")))
				list.add(row("FUID", m.get("FUID").getAsString(), "FName", m.get("FName"), "HeadUrl", m.get("HeadUrl"), "FGName", m.get("FGName")));
			return ok(list);
		});
		on("WorkFlow/AddMisson", c -> {
			String uid = c.str("uid");
			JsonObject info = c.obj("misson");
			JsonObject me = db.find("workMembers", "FUID", uid);
			if (me == null)
				return fail("您还未被授权，请找管理员授权");
			if (info == null || info.get("FTitle").getAsString().trim().isEmpty())
				return fail("请输入标题");
			JsonArray ids = info.has("FuidList") && info.get("FuidList").isJsonArray() ? info.getAsJsonArray("FuidList") : new JsonArray();
			if (ids.size() == 0)
				return fail("请选择执行人");
			int type = info.get("FFType").getAsInt();
			int start = type == 3 ? 300 : 100;
			String mid = UUID.randomUUID().toString();
			db.insert("missions", null, row("FMID", mid, "FTitle", info.get("FTitle"), "FContent", info.get("FContent"),
					"FFType", type, "FPlanTime", type == 3 || !info.has("FPlanTime") ? "" : info.get("FPlanTime"),
					"FVID", me.get("FVID"), "FCreateID", me.get("FUID"), "FCreateName", me.get("FName"),
					"FHeadUrl", me.get("HeadUrl"), "FCreateTime", now(), "FMState", start, "FCType", 1));
			for (JsonElement id : ids) {
				JsonObject member = db.find("workMembers", "FUID", id.getAsString());
				if (member != null)
					db.insert("missionExecutors", null, row("FEID", UUID.randomUUID().toString(), "FMID", mid,
							"FEXID", member.get("FUID"), "FEXName", member.get("FName"), "FEXState", start,
							"FIsTop", 0, "FIsPraise", 0, "FIsRead", false));
			}
			addRecord(mid, me, start, "", "");
			return ok(true);
		});
		on("WorkFlow/GetMyMissonList", c -> {
			String uid = c.str("uid");
			int type = c.num("type", 1);
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject mission : db.filter("missions", "FFType", type)) {
				boolean mine = c.num("source", 1) == 0 ? Db.same(mission.get("FCreateID"), uid)
						: !db.filter("missionExecutors", "FMID", mission.get("FMID"), "FEXID", uid).isEmpty();
				JsonObject view = view(mission, uid);
				if (mine && matches(view, c.num("serchType", 0)))
					found.add(view);
			}
			found.sort(Comparator.comparing((JsonObject v) -> -v.get("FIsTop").getAsInt())
					.thenComparing(v -> v.get("FCreateTime").getAsString(), Comparator.reverseOrder()));
			return reply(true, String.valueOf(found.size()), page(found, c.num("page", 1), c.num("pageSize", 10)), false);
		});
		on("WorkFlow/GetMissonById", c -> {
			JsonObject mission = db.find("missions", "FMID", c.str("id"));
			if (mission == null)
				return fail("详情获取失败");
			JsonObject user = c.user();
			return ok(view(mission, user == null ? "" : user.get("FUID").getAsString()));
		});
		on("WorkFlow/GetWorkFlowRecord", c -> ok(db.filter("missionRecords", "FMID", c.str("mid"))));
		on("WorkFlow/PostMissonRead", c -> {
			JsonObject user = c.needUser();
			for (JsonObject executor : db.filter("missionExecutors", "FMID", c.str("mid"), "FEXID", user.get("FUID")))
				executor.addProperty("FIsRead", true);
			return ok(true);
		});
		on("WorkFlow/PostMisson", c -> {
			String uid = c.str("uid");
			JsonObject post = c.obj("postMisson");
			JsonObject mission = post == null ? null : db.find("missions", "FMID", post.get("FMID"));
			JsonObject me = db.find("workMembers", "FUID", uid);
			if (mission == null || me == null)
				return fail("任务不存在");
			int op = post.get("FOType").getAsInt();
			JsonObject executor = db.filter("missionExecutors", "FMID", mission.get("FMID"), "FEXID", uid).stream().findFirst().orElse(null);
			boolean creator = Db.same(mission.get("FCreateID"), uid);
			if (mission.get("FMState").getAsInt() == 102 && op != 103)
				return fail("已取消不可操作");
			if ((op == 103 || op == 104 || op == 302 || op == 303) && executor == null)
				return fail("您不是该任务的执行人");
			if ((op == 102 || op == 105) && !creator)
				return fail("只有发起人可以操作");
			String remark = post.has("FRemark") ? post.get("FRemark").getAsString() : "";
			String explain = "";
			if (op == 102)
				explain = "请尽快完成任务";
			else if (op == 103)
				executor.addProperty("FIsTop", 1 - executor.get("FIsTop").getAsInt());
			else if (op == 104 || op == 303 || op == 302) {
				if (op == 302)
					executor.addProperty("FIsPraise", 1);
				executor.addProperty("FEXState", op == 104 ? 101 : 301);
				int done = op == 104 ? 101 : 301;
				if (db.filter("missionExecutors", "FMID", mission.get("FMID")).stream().allMatch(e -> e.get("FEXState").getAsInt() == done))
					mission.addProperty("FMState", done);
			} else if (op == 105)
				mission.addProperty("FMState", 102);
			if (op != 103)
				addRecord(mission.get("FMID").getAsString(), me, op, remark, explain);
			return ok(true);
		});

		on("VillageInfo/GetHvVillageInfoCols", c -> changedSince(db.table("villageInfoCols"), c.str("lastGetTime")));
		on("VillageInfo/GetHvVillageInfos", c -> {
			String column = c.str("scid");
			List<JsonObject> infos = new ArrayList<>();
			for (JsonObject info : db.table("villageInfos"))
				if (ALL_COLUMNS.equals(column) || Db.same(info.get("FSCID"), column))
					infos.add(info);
			infos.sort(Comparator.comparing((JsonObject i) -> i.get("FPubTime").getAsString()).reversed());
			int pageIndex = c.num("page", 1);
			JsonArray heads = new JsonArray();
			for (JsonObject info : infos)
				if (pageIndex == 1 && info.get("FIsHead").getAsBoolean())
					heads.add(info);
			return ok(row("LHeadlines", heads.size() > 0 ? heads.get(0) : null, "LHeadInfos", heads,
					"LAds", pageIndex == 1 ? db.table("villageInfoAds") : new JsonArray(),
					"LInfos", page(infos, pageIndex, c.num("pageSize", 20))));
		});
	}

	/** The rows changed after lastGetTime ("" = all), with the latest change time as Msg. */
	private static JsonObject changedSince(List<JsonObject> rows, String lastGetTime) {
		JsonArray list = new JsonArray();
		String latest = lastGetTime;
		for (JsonObject row : rows) {
			String time = row.get("FUpdateTime").getAsString();
			if (time.compareTo(lastGetTime) > 0) {
				list.add(row);
				latest = time.compareTo(latest) > 0 ? time : latest;
			}
		}
		return ok(list, latest);
	}

	/** The mission as the user sees it (MciHvVOMisson): counts from its executors and records. */
	private JsonObject view(JsonObject mission, String uid) {
		JsonObject view = mission.deepCopy();
		List<JsonObject> executors = db.filter("missionExecutors", "FMID", mission.get("FMID"));
		int done = mission.get("FFType").getAsInt() == 3 ? 301 : 101;
		JsonArray names = new JsonArray();
		JsonArray ids = new JsonArray();
		int step = 0;
		JsonObject mine = null;
		for (JsonObject e : executors) {
			names.add(e.get("FEXName"));
			ids.add(e.get("FEXID").getAsString());
			step += e.get("FEXState").getAsInt() == done ? 1 : 0;
			if (Db.same(e.get("FEXID"), uid))
				mine = e;
		}
		int replies = 0;
		for (JsonObject r : db.filter("missionRecords", "FMID", mission.get("FMID")))
			replies += r.get("FOType").getAsInt() == 101 || r.get("FOType").getAsInt() == 301 ? 1 : 0;
		String plan = mission.get("FPlanTime").getAsString();
		view.addProperty("FCreateID", mission.get("FCreateID").getAsString());
		view.add("FEXName", names);
		view.add("FEXID", ids);
		view.addProperty("FMAStep", executors.size());
		view.addProperty("FMStep", step);
		view.addProperty("FRMCount", replies);
		view.addProperty("FIsTimeOut", !plan.isEmpty() && plan.compareTo(now()) < 0);
		view.addProperty("FEID", mine == null ? "" : mine.get("FEID").getAsString());
		view.addProperty("FEXState", mine == null ? 0 : mine.get("FEXState").getAsInt());
		view.addProperty("FIsTop", mine == null ? 0 : mine.get("FIsTop").getAsInt());
		view.addProperty("FIsPraise", mine == null ? 0 : mine.get("FIsPraise").getAsInt());
		view.addProperty("FIsRead", mine == null || mine.get("FIsRead").getAsBoolean());
		return view;
	}

	/** serchType of tasks: 0 all, 1 running, 2 overdue, 3 done; reports send 0. */
	private static boolean matches(JsonObject view, int serchType) {
		int state = view.get("FMState").getAsInt();
		boolean late = view.get("FIsTimeOut").getAsBoolean();
		switch (serchType) {
		case 1:
			return state == 100 && !late;
		case 2:
			return state == 100 && late;
		case 3:
			return state == 101;
		default:
			return true;
		}
	}

	private void addRecord(String mid, JsonObject member, int op, String remark, String explain) {
		db.insert("missionRecords", "Id", row("FMID", mid, "FEXID", member.get("FUID"), "FEXName", member.get("FName"),
				"FHeadUrl", member.get("HeadUrl"), "FEXTime", now(), "FOType", op, "FRemark", remark, "FExplain", explain));
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ "<script>if(window.Navigator&&Navigator.NavigatorInit)Navigator.NavigatorInit('{\"title\":\"" + title
				+ "\"}');</script>" + body + "<p><a href=\"http://back/\">返回</a></p></body></html>";
	}
}
