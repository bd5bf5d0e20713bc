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
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in server actions of the app's village songs, scenery, cultural hall and become-rich parts,
 * and the follow/comment actions they share (also used by tours). Tables (data/music.json): songs,
 * songBanners, songFavourites, songComposes, sceneries (FBID = Id), sceneryTags (FUID 0 = system
 * tag, else the user's own), sceneryRecommends, richArticles, richImages, culturalActives (FState 1
 * waiting for approval, 2 published, 3 paused), activeAddresses, hvAttentions {FID, FUID},
 * hvRemarks {FBID, ...}. Counts of likes and comments are worked out from hvAttentions and
 * hvRemarks when read. Posted pictures (Base64) are saved under data/files/uploads.
 */
public class MusicActions extends Actions {

	@Override
	protected void register() {
		songs();
		scenery();
		shared();
		rich();
		culturalHall();
	}

	private void songs() {
		on("VillageSongs/GetSongsRecommendList", c -> ok(db.table("songBanners")));
		on("VillageSongs/GetVillageSongsList", c -> {
			JsonObject user = c.user();
			List<JsonObject> rows = db.filter("songs");
			rows.removeIf(s -> !text(s, "FAID").startsWith(c.str("aid")));
			rows.sort(c.num("type", 0) == 0 ? Comparator.comparingInt((JsonObject s) -> -s.get("FPlayTimes").getAsInt())
					: newest("FPubTime"));
			return ok(songViews(page(rows, c.num("pageIndex", 1), c.num("pageSize", 20)), user));
		});
		on("VillageSongs/GetSearchVillageSongsList", c -> {
			String key = c.str("keyword");
			List<JsonObject> rows = db.filter("songs");
			rows.removeIf(s -> !text(s, "FSName").contains(key) && !text(s, "FVName").contains(key));
			rows.sort(newest("FPubTime"));
			return cursorPage(rows, "FPubTime", c, c.user());
		});
		on("VillageSongs/GetMySongs", c -> {
			JsonObject user = c.needUser();
			List<JsonObject> favs = db.filter("songFavourites", "FUID", user.get("FUID"));
			favs.sort(newest("FTime"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject fav : favs) {
				JsonObject song = db.find("songs", "Id", fav.get("FSID"));
				if (song != null) {
					JsonObject row = song.deepCopy();
					row.add("FTime", fav.get("FTime"));
					row.addProperty("MyCollection", favs.size());
					rows.add(row);
				}
			}
			return cursorPage(rows, "FTime", c, user);
		});
		on("VillageSongs/PostMySongs", c -> {
			JsonObject user = c.needUser();
			if (db.find("songs", "Id", c.str("fsid")) == null)
				return fail("该歌曲不存在");
			if (isFavourite(user, c.str("fsid")))
				db.table("songFavourites").removeIf(f -> Db.same(f.get("FUID"), user.get("FUID")) && Db.same(f.get("FSID"), c.str("fsid")));
			else
				db.insert("songFavourites", null, row("FUID", user.get("FUID"), "FSID", c.str("fsid"), "FTime", now()));
			return ok(null);
		});
		on("VillageSongs/IsMySong", c -> ok(isFavourite(c.user(), c.str("fsid"))));
		on("VillageSongs/GetSongsInfo", c -> {
			JsonObject song = db.find("songs", "Id", c.str("fsid"));
			if (song == null || !song.has("FSinger"))
				return ok(null);
			return ok(row("Id", song.get("Id"), "FSinger", song.get("FSinger"), "FLyrics", song.get("FLyrics"),
					"FComposer", song.get("FComposer"), "FContent", song.get("FContent"), "FQuality", song.get("FQuality")));
		});
		on("VillageSongs/GetCompose", c -> {
			List<JsonObject> all = db.table("songComposes");
			List<JsonObject> mine = db.filter("songComposes", "FApplyID", c.str("uid"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject compose : c.num("type", 0) == 0 ? mine : all) {
				JsonObject row = compose.deepCopy();
				row.addProperty("AllCount", all.size());
				row.addProperty("MyComposes", mine.size());
				rows.add(row);
			}
			rows.sort(newest("FApplyTime"));
			return cursorPage(rows, "FApplyTime", c, null);
		});
		on("VillageSongs/PostCompose", c -> {
			JsonObject compose = c.obj("SongsCompose");
			if (compose == null)
				return fail("请填写制作需求");
			compose.addProperty("FApplyTime", now());
			compose.addProperty("FAState", 0);
			db.insert("songComposes", "FPID", compose);
			return ok(null, "提交成功");
		});
	}

	private boolean isFavourite(JsonObject user, String songId) {
		return user != null && !db.filter("songFavourites", "FUID", user.get("FUID"), "FSID", songId).isEmpty();
	}

	private JsonArray songViews(JsonArray songs, JsonObject user) {
		JsonArray views = new JsonArray();
		for (JsonElement e : songs) {
			JsonObject song = e.getAsJsonObject().deepCopy();
			song.addProperty("IsCollection", isFavourite(user, text(song, "Id")));
			song.addProperty("FCollctions", db.filter("songFavourites", "FSID", song.get("Id")).size());
			views.add(song);
		}
		return views;
	}

	/** The rows after the lastGetTime cursor (rows sorted newest first); Msg is the next cursor. */
	private JsonObject cursorPage(List<JsonObject> rows, String field, Call c, JsonObject user) {
		String cursor = c.str("lastGetTime");
		List<JsonObject> after = new ArrayList<>();
		for (JsonObject r : rows)
			if (cursor.isEmpty() || text(r, field).compareTo(cursor) < 0)
				after.add(r);
		JsonArray page = page(after, 1, c.num("pageSize", 20));
		if (page.size() > 0)
			cursor = text(page.get(page.size() - 1).getAsJsonObject(), field);
		return ok(field.equals("FApplyTime") ? page : songViews(page, user), cursor);
	}

	private void scenery() {
		on("Scenery/GetHvRecommendedSpecialList", c -> ok(db.table("sceneryRecommends")));
		on("Scenery/GetHvSceneryList", c -> {
			JsonObject user = c.num("type", 0) == 0 ? c.user() : c.needUser();
			String key = c.str("queryName");
			Predicate<JsonObject> keep;
			switch (c.num("type", 0)) {
			case 1:
				keep = s -> Db.same(s.get("FUID"), user.get("FUID"));
				break;
			case 2:
				keep = s -> attended(text(s, "Id"), user);
				break;
			case 3:
				keep = s -> !db.filter("hvRemarks", "FBID", s.get("Id"), "FUID", user.get("FUID")).isEmpty();
				break;
			default:
				keep = s -> text(s, "FContent").contains(key) || text(s, "FTitle").contains(key);
			}
			return ok(sceneryPage(keep, c, user));
		});
		on("Scenery/GetHvSpecialSceneryList", c -> {
			Predicate<JsonObject> keep = s -> s.get("FTags").toString().contains("\"FTID\":\"" + c.str("id") + "\"");
			int total = (int) db.table("sceneries").stream().filter(keep).count();
			return ok(sceneryPage(keep, c, c.user()), String.valueOf(total));
		});
		on("Scenery/GetHvSceneryTags", c -> {
			if (c.num("type", 0) == 0)
				return ok(page(db.filter("sceneryTags", "FUID", 0), c.num("page", 1), c.num("pageSize", 8)));
			return ok(db.filter("sceneryTags", "FUID", c.needUser().get("FUID")));
		});
		on("Scenery/PostHvAddSceneryTag", c -> {
			JsonObject user = c.needUser();
			String name = c.str("name").trim();
			if (name.length() < 2 || name.length() > 4)
				return fail("标签为2-4个汉字");
			List<JsonObject> mine = db.filter("sceneryTags", "FUID", user.get("FUID"));
			if (mine.size() >= 6)
				return fail("自定义标签最多6个");
			if (!db.filter("sceneryTags", "FName", name).isEmpty())
				return fail("该标签已存在");
			db.insert("sceneryTags", null, row("FTID", "t-" + UUID.randomUUID().toString().substring(0, 8), "FName", name,
					"FUID", user.get("FUID")));
			return ok(null, "添加成功");
		});
		on("Scenery/PostHvDeleteSceneryTag", c -> {
			JsonObject user = c.needUser();
			int gone = 0;
			for (JsonObject tag : db.filter("sceneryTags", "FTID", c.str("id"), "FUID", user.get("FUID")))
				gone += db.table("sceneryTags").remove(tag) ? 1 : 0;
			return gone == 0 ? fail("该标签不存在") : ok(null, "删除成功");
		});
		on("Scenery/GetHvSceneryInfo", c -> {
			JsonObject s = db.find("sceneries", "Id", c.str("id"));
			if (s == null)
				return fail("该风景不存在");
			return ok(row("FImgData", s.get("FImgData"), "FContent", s.get("FContent"), "FBID", s.get("Id")),
					newRemarks(c.str("id"), c.str("lastGetTime")) ? "1" : "0");
		});
		on("Scenery/PostHvChangeState", c -> {
			JsonObject user = c.needUser();
			JsonObject s = db.find("sceneries", "Id", c.str("id"));
			if (s == null)
				return fail("该风景不存在");
			if (!Db.same(s.get("FUID"), user.get("FUID")))
				return fail("只能删除自己发布的风景");
			if (c.num("type", 0) == 4)
				db.delete("sceneries", "Id", c.str("id"));
			return ok(null);
		});
		on("Scenery/PostHvAddScenery", c -> {
			JsonObject user = c.needUser();
			JsonObject body = c.obj("body");
			String content = body == null ? "" : text(body, "FContent");
			JsonArray images = saveImages(c, "scenery");
			if (content.isEmpty() || images.size() == 0)
				return fail("请填写风景描述并添加图片");
			db.insert("sceneries", "Id", row("Id", "sc-" + UUID.randomUUID().toString().substring(0, 8), "FUID", user.get("FUID"),
					"FTitle", content.length() > 10 ? content.substring(0, 10) : content, "FPubTime", now(), "FContent", content,
					"FImgData", images, "FTags", body.has("FTags") && !body.get("FTags").isJsonNull() ? body.get("FTags") : new JsonArray()));
			return ok(null, "发布成功");
		});
	}

	/** The kept sceneries, newest first, as list rows with counts and the caller's like. */
	private JsonArray sceneryPage(Predicate<JsonObject> keep, Call c, JsonObject user) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject s : db.table("sceneries"))
			if (keep.test(s)) {
				JsonObject row = s.deepCopy();
				JsonArray images = s.getAsJsonArray("FImgData");
				row.remove("FImgData");
				row.addProperty("FImgCount", images.size());
				row.add("FTitleImg", images.size() > 0 ? images.get(0).getAsJsonObject().get("Url") : null);
				counts(row, text(s, "Id"), user);
				rows.add(row);
			}
		rows.sort(newest("FPubTime"));
		return page(rows, c.num("page", 1), c.num("pageSize", 10));
	}

	/** Follows (likes) and comments on sceneries, tours, activities and articles, by item id. */
	private void shared() {
		on("PostHvAttention", c -> {
			JsonObject user = c.needUser();
			db.table("hvAttentions").removeIf(a -> Db.same(a.get("FID"), c.str("id")) && Db.same(a.get("FUID"), user.get("FUID")));
			if (c.num("type", 0) == 0)
				db.insert("hvAttentions", null, row("FID", c.str("id"), "FUID", user.get("FUID"), "FTime", now()));
			return ok(null);
		});
		on("GetHvRemarkList", c -> {
			List<JsonObject> rows = db.filter("hvRemarks", "FBID", c.str("id"));
			rows.sort(newest("FTime"));
			JsonArray page = page(rows, c.num("page", 1), c.num("pageSize", 20));
			return ok(page.size() == 0 ? null : page, String.valueOf(rows.size()));
		});
		on("PostHvRemark", c -> {
			JsonObject user = c.needUser();
			if (c.str("content").trim().isEmpty())
				return fail("评论内容不能为空");
			db.insert("hvRemarks", "Id", row("FBID", c.str("id"), "FUID", user.get("FUID"), "FUserName", user.get("FName"),
					"FContent", c.str("content").trim(), "FTime", now()));
			return ok(null, "评论成功");
		});
	}

	private boolean attended(String id, JsonObject user) {
		return user != null && !db.filter("hvAttentions", "FID", id, "FUID", user.get("FUID")).isEmpty();
	}

	private boolean newRemarks(String id, String since) {
		return db.filter("hvRemarks", "FBID", id).stream().anyMatch(r -> text(r, "FTime").compareTo(since) > 0);
	}

	/** Adds FAttentionCount, FRemarkCount and IsAttented (0/1) for the item. */
	private void counts(JsonObject row, String id, JsonObject user) {
		row.addProperty("FAttentionCount", db.filter("hvAttentions", "FID", id).size());
		row.addProperty("FRemarkCount", db.filter("hvRemarks", "FBID", id).size());
		row.addProperty("IsAttented", attended(id, user) ? 1 : 0);
	}

	private void rich() {
		on("GetRichQuick/GetHvRichImages", c -> ok(db.table("richImages")));
		on("GetRichQuick/GetHvRichQuickList", c -> {
			JsonObject user = c.num("type", 2) == 1 ? c.needUser() : c.user();
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject a : db.table("richArticles"))
				if ((c.num("type", 2) != 1 || attended(text(a, "Id"), user)) && text(a, "FTitle").contains(c.str("queryName"))) {
					JsonObject row = a.deepCopy();
					row.remove("FContent");
					counts(row, text(a, "Id"), user);
					rows.add(row);
				}
			rows.sort(newest("FPubTime"));
			JsonArray page = page(rows, c.num("page", 1), c.num("pageSize", 10));
			return ok(page.size() == 0 ? null : page);
		});
		on("GetRichQuick/GetHvMyCommentRichQuickList", c -> {
			JsonObject user = c.needUser();
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject r : db.filter("hvRemarks", "FUID", user.get("FUID"))) {
				JsonObject a = db.find("richArticles", "Id", r.get("FBID"));
				if (a != null)
					rows.add(row("FBID", a.get("Id"), "FTitle", a.get("FTitle"), "FComment", r.get("FContent"), "FTime", r.get("FTime")));
			}
			rows.sort(newest("FTime"));
			JsonArray page = page(rows, c.num("page", 1), c.num("pageSize", 10));
			return ok(page.size() == 0 ? null : page);
		});
		on("GetRichQuick/GetHvRichQuickInfo", c -> {
			JsonObject a = db.find("richArticles", "Id", c.str("id"));
			if (a == null)
				return fail("该文章不存在");
			JsonObject row = a.deepCopy();
			counts(row, text(a, "Id"), c.user());
			return ok(row, newRemarks(c.str("id"), c.str("lastGetTime")) ? "1" : "0");
		});
	}

	private void culturalHall() {
		on("GetHvActiveList", c -> {
			int type = c.num("type", 1);
			Predicate<JsonObject> keep = a -> a.get("FState").getAsInt() == 2
					&& (type == 2 ? Db.same(a.get("FSCode"), c.str("scode")) : a.get("FShowType").getAsInt() == 0)
					&& text(a, "FRID").startsWith(c.str("rid")) && text(a, "FTitle").contains(c.str("queryName"));
			Comparator<JsonObject> order = type == 0
					? Comparator.comparingInt((JsonObject a) -> -a.get("FAttentionCount").getAsInt()) : newest("FPubTime");
			return activePage(keep, order, c, c.user());
		});
		on("GetHvActiveManageList", c -> {
			int type = c.num("type", 2);
			JsonObject user = c.needUser();
			Predicate<JsonObject> keep = a -> Db.same(a.get("FSCode"), c.str("scode"))
					&& (type == 2 ? a.get("FState").getAsInt() >= 2 : type != 1 || a.get("FState").getAsInt() == 1)
					&& text(a, "FTitle").contains(c.str("queryName"));
			return activePage(keep, newest("FPubTime"), c, user);
		});
		on("PostHvChangeState", c -> {
			c.needUser();
			JsonObject a = db.find("culturalActives", "Id", c.str("id"));
			if (a == null)
				return fail("该活动不存在");
			int type = c.num("type", 0);
			if (type == 4)
				db.delete("culturalActives", "Id", c.str("id"));
			else if (type == 2 || type == 3)
				a.addProperty("FState", type);
			else
				return fail("操作类型错误");
			return ok(null);
		});
		on("PostHvAddActiveAddress", c -> {
			c.needUser();
			JsonObject body = c.obj("body");
			if (body == null || text(body, "FRID").isEmpty() || text(body, "FAddress").isEmpty())
				return fail("请填写完整的地址");
			body.addProperty("FSCode", c.str("scode"));
			if (body.has("FIsDefault") && body.get("FIsDefault").getAsBoolean())
				for (JsonObject other : db.filter("activeAddresses", "FSCode", c.str("scode")))
					other.addProperty("FIsDefault", false);
			db.insert("activeAddresses", "FAID", body);
			return ok(null);
		});
		on("GetHvActiveAddressList", c -> {
			List<JsonObject> rows = db.filter("activeAddresses", "FSCode", c.str("scode"));
			rows.sort(Comparator.comparing((JsonObject a) -> !a.get("FIsDefault").getAsBoolean()));
			return ok(page(rows, 1, c.num("pageSize", 10)));
		});
		on("PostHvAddActive", c -> saveActive(c, null));
		on("PostHvModifyActive", c -> {
			JsonObject body = c.obj("body");
			JsonObject a = body == null ? null : db.find("culturalActives", "Id", body.get("Id"));
			return a == null ? fail("该活动不存在") : saveActive(c, a);
		});
		on("GetHvActiveInfo", c -> {
			JsonObject a = db.find("culturalActives", "Id", c.str("id"));
			if (a == null)
				return fail("该活动不存在");
			JsonObject row = a.deepCopy();
			counts(row, c.str("id"), c.user());
			return ok(row);
		});
	}

	/** A new activity waits for approval (FState 1); the site manager's edit publishes it. */
	private JsonObject saveActive(Call c, JsonObject active) throws IOException {
		JsonObject user = c.needUser();
		JsonObject body = c.obj("body");
		JsonObject site = db.find("sites", "FSCode", c.str("scode"));
		if (c.str("scode").isEmpty())
			return fail("请先绑定站点");
		JsonObject address = db.find("activeAddresses", "FAID", body.get("FAID"));
		if (address == null)
			return fail("请设置活动地址");
		JsonArray images = saveImages(c, "active");
		JsonObject row = row("FTitle", body.get("FTitle"), "FStartTime", body.get("FStartTime"), "FEndTime", body.get("FEndTime"),
				"FShowType", body.get("FShowType"), "FContent", body.get("FContent"), "FAID", address.get("FAID"),
				"FAddress", address.get("FAddress"), "FRID", address.get("FRID"), "ReRName", address.get("ReRName"),
				"FSCode", c.str("scode"), "FSName", site == null ? c.str("scode") : site.get("FName"), "FImages", images,
				"FTitleImgUrl", images.size() > 0 ? images.get(0).getAsJsonObject().get("Url") : "",
				"FState", active == null ? 1 : 2);
		if (active == null) {
			row.addProperty("FUID", user.get("FUID").getAsString());
			row.addProperty("FPubTime", now());
			db.insert("culturalActives", "Id", row);
		} else {
			db.update(active, row);
		}
		return ok(null);
	}

	private JsonObject activePage(Predicate<JsonObject> keep, Comparator<JsonObject> order, Call c, JsonObject user) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : db.table("culturalActives"))
			if (keep.test(a)) {
				JsonObject row = a.deepCopy();
				counts(row, text(a, "Id"), user);
				rows.add(row);
			}
		rows.sort(order);
		JsonArray page = page(rows, c.num("page", 1), c.num("pageSize", 10));
		return ok(page.size() == 0 ? null : page, String.valueOf(rows.size()));
	}

	/** imgData: each entry a picture URL kept as it is, or Base64 saved as a file; as [{Url}]. */
	private JsonArray saveImages(Call c, String prefix) throws IOException {
		JsonArray images = new JsonArray();
		JsonElement data = c.param("imgData");
		if (data == null || !data.isJsonArray())
			return images;
		for (JsonElement e : data.getAsJsonArray()) {
			String value = e.getAsString();
			if (!value.startsWith("http")) {
				String name = "uploads/" + prefix + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
				Path file = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), "files", name);
				Files.createDirectories(file.getParent());
				Files.write(file, Base64.getMimeDecoder().decode(value));
				value = "http://" + c.host + "/" + name;
			}
			images.add(row("Url", value));
		}
		return images;
	}

	private static String text(JsonObject row, String field) {
		JsonElement e = row.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static Comparator<JsonObject> newest(String field) {
		return (a, b) -> text(b, field).compareTo(text(a, field));
	}
}
