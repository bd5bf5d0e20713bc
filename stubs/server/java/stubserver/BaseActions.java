package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in server actions of the app's start and shared base: system data, version, cover and
 * advertisement, push registration, log in, token, register with a verification code, villager
 * activation, the user record, merchant/officer flags, check-in info and points. Tables (data/base.json):
 * users, regions, versions, covers, ads, villagers, scoreRules, checkIns; filled at run time:
 * tokens, verifyCodes, pushDevices, siteJoins, pointLogs.
 */
public class BaseActions extends Actions {

	private final Random random = new Random();

	@Override
	protected void register() {
		on("GetSysData", c -> {
			String since = c.str("lastGetTime");
			String latest = since;
			JsonArray list = new JsonArray();
			if (c.num("type", 1) == 1)
				for (JsonObject region : db.table("regions")) {
					String time = region.get("FUpdateTime").getAsString();
					if (time.compareTo(since) > 0) {
						list.add(region);
						latest = time.compareTo(latest) > 0 ? time : latest;
					}
				}
			return ok(list, latest);
		});
		on("GetSysVersion", c -> {
			JsonObject newest = null;
			for (JsonObject v : db.filter("versions", "sys", c.num("sys", 1)))
				if (newest == null || v.get("FVersionNo").getAsInt() > newest.get("FVersionNo").getAsInt())
					newest = v;
			return ok(newest == null ? null : row("OVersionInfo", newest));
		});
		on("GetCoverPopularize", c -> {
			JsonObject best = null;
			for (JsonObject cover : db.table("covers")) {
				String pos = cover.get("FPosName").getAsString();
				if (c.str("posName").startsWith(pos)
						&& (best == null || pos.length() > best.get("FPosName").getAsString().length()))
					best = cover;
			}
			return ok(best);
		});
		on("Advertisement/GetAdvertisementByCaller", c -> {
			List<JsonObject> ads = db.table("ads");
			JsonObject shown = db.find("ads", "Id", c.str("Aid"));
			if (shown != null)
				shown.addProperty("FShowCount", shown.get("FShowCount").getAsInt() + c.num("count", 0));
			if (ads.isEmpty())
				return ok(null);
			return ok(ads.get((ads.indexOf(shown) + 1) % ads.size()));
		});
		on("PostSysPushUserReg", c -> {
			JsonObject user = c.user();
			JsonObject device = db.find("pushDevices", "FSerialNo", c.str("serialNo"));
			if (device == null)
				device = db.insert("pushDevices", null, row("FSerialNo", c.str("serialNo")));
			db.update(device, row("FDeviceType", c.num("deviceType", 1), "FUserToken", c.str("userToken"),
					"FDeviceToken", c.str("deviceToken"), "OPushKey", c.obj("pushKey"),
					"FUID", user == null ? 0 : user.get("FUID"), "FTime", now()));
			return ok(null, "注册成功");
		});
		on("PostSysUserLogin", c -> {
			JsonObject user = Call.findUser(db, c.str("userName"));
			if (user == null)
				return fail("用户不存在");
			if (!user.get("Password").getAsString().equals(c.str("password")))
				return fail("密码错误");
			return ok(UserActions.userInfo(db, user));
		});
		on("Token", c -> {
			JsonObject user = Call.findUser(db, c.str("userName"));
			if (!"password".equals(c.str("grant_type")))
				throw new Reply(400, row("error", "unsupported_grant_type"));
			if (user == null || !user.get("Password").getAsString().equals(c.str("password")))
				throw new Reply(400, row("error", "invalid_grant", "error_description", "用户名或密码错误"));
			String token = "tok-" + user.get("FUID").getAsString() + "-" + UUID.randomUUID().toString().substring(0, 8);
			db.insert("tokens", null, row("access_token", token, "FUID", user.get("FUID"), "FTime", now()));
			return row("access_token", token, "token_type", "bearer", "expires_in", 86400);
		});
		on("GetHvVillager", c -> {
			c.needUser();
			return ok(db.filter("villagers", "FMobiPhone", c.str("mobiCode"), "FState", 0).stream().findFirst().orElse(null));
		});
		on("PostHvActivateUserVillager", c -> setVillagerState(c, 1, "激活成功"));
		on("PostUserVillagerCorrect", c -> setVillagerState(c, 2, "信息提交成功"));
		on("PostHvAutoSiteJoin", c -> {
			JsonObject user = c.needUser();
			if (!db.filter("siteJoins", "FSCode", c.str("siteCode"), "FUID", user.get("FUID")).isEmpty())
				return ok(null, "您已加入该站点");
			JsonObject mobile = c.obj("mobileParam");
			db.insert("siteJoins", null, row("FSCode", c.str("siteCode"), "FUID", user.get("FUID"), "FName", c.str("name"),
					"FMobiPhone", c.str("mobiCode"), "FSerialNo", mobile == null ? "" : mobile.get("FSerialNo"), "FTime", now()));
			return ok(null, "加入成功");
		});
		on("PostSysSendVerifyCode", c -> sendCode(c, "短信"));
		on("GetSysVoiceCode", c -> sendCode(c, "语音"));
		on("PostSysUserReg", c -> {
			String phone = c.str("mobiCode");
			if (!checkCode(db, phone, c.str("verifyCode")))
				return fail("验证码错误或已失效");
			if (Call.findUser(db, phone) != null)
				return fail("该手机号已注册");
			db.insert("users", "FUID", row("FUserName", phone, "FName", "", "FMobiPhone", phone, "Password", c.str("password"),
					"FSex", "", "FHeadURL", "", "FScore", 0, "FLocalCount", 0, "FUserVillagerState", 0,
					"FIsMerchant", false, "FOfficerType", -1, "LOrgan", new JsonArray(), "OUserTag", new JsonArray(),
					"FRegTime", now()));
			db.delete("verifyCodes", "FMobiPhone", phone);
			return ok(null, "注册成功");
		});
		on("GetSysUserInfo", c -> ok(UserActions.userInfo(db, c.needUser())));
		on("Product/GetIsMerchant", c -> {
			JsonObject user = c.user();
			return reply(true, "", null, user != null && user.get("FIsMerchant").getAsBoolean());
		});
		on("Performance/GetIsVillageOfficer", c -> {
			JsonObject user = Call.findUser(db, c.str("uid"));
			return ok(user == null || !user.has("FOfficerType") ? -1 : user.get("FOfficerType").getAsInt());
		});
		on("MemberIntegral/GetUserCheckInInfo", c -> ok(checkInInfo(db, c.needUser())));
		on("PostSysUpdateUserScore", c -> {
			JsonObject user = c.needUser();
			JsonObject rule = db.find("scoreRules", "FRuleID", c.num("type", 0));
			if (rule == null)
				return fail("没有该积分规则");
			int points = rule.get("FScore").getAsInt() * c.num("flag", 1);
			addPoints(db, user, points, rule.get("FRuleID").getAsInt(), rule.get("FName").getAsString());
			return ok(user.get("FScore"));
		});
	}

	private JsonObject setVillagerState(Call c, int state, String msg) {
		JsonObject user = c.needUser();
		JsonObject villager = db.find("villagers", "FSMID", c.str("mid"));
		if (villager == null)
			return fail("没有该村民信息");
		db.update(villager, row("FState", state, "FUID", user.get("FUID")));
		user.addProperty("FUserVillagerState", state);
		return ok(null, msg);
	}

	private JsonObject sendCode(Call c, String how) {
		String phone = c.str("mobileCode");
		if (c.num("smsType", 1) == 1 && Call.findUser(db, phone) != null)
			return fail("该手机号已注册");
		String code = String.format("%06d", random.nextInt(1000000));
		db.delete("verifyCodes", "FMobiPhone", phone);
		db.insert("verifyCodes", null, row("FMobiPhone", phone, "FCode", code, "FSmsType", c.num("smsType", 1), "FTime", now()));
		// No text message or voice call goes out. The code is only printed to the server's
		// console, so a tester reads it there.
		System.out.println("StubServer: " + how + "验证码 " + code + " -> " + phone);
		return ok(null, "验证码已发送");
	}

	/** True when code is the last verification code issued for the phone. */
	public static boolean checkCode(Db db, String phone, String code) {
		JsonObject issued = db.find("verifyCodes", "FMobiPhone", phone);
		return issued != null && issued.get("FCode").getAsString().equals(code);
	}

	/**
	 * The user row as the client's MciUser: without the password, with OUserGrade worked out
	 * from FScore (level 1 + FScore/100; 4 stars make a moon, 4 moons a sun, 4 suns a crown).
	 */
	public static JsonObject userView(JsonObject user) {
		JsonObject view = user.deepCopy();
		view.remove("Password");
		int level = 1 + view.get("FScore").getAsInt() / 100;
		view.add("OUserGrade", row("FName", "Lv" + level, "FCrownCount", level / 64, "FSunCount", level % 64 / 16,
				"FMoonCount", level % 16 / 4, "FStarCount", level % 4));
		return view;
	}

	/** Adds points to the user's FScore and a pointLogs row. */
	public static void addPoints(Db db, JsonObject user, int points, int ruleId, String name) {
		user.addProperty("FScore", user.get("FScore").getAsInt() + points);
		db.insert("pointLogs", "Id", row("FUID", user.get("FUID"), "FRuleID", ruleId, "FName", name, "FScore", points,
				"FCreateTime", now()));
	}

	/**
	 * MemberCheckInInfoView {FIsChecked, FPoints}: today's check-in bonus, which is 5 more than
	 * yesterday's (a missed day starts again at 5), at most 50.
	 */
	public static JsonObject checkInInfo(Db db, JsonObject user) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new Date());
		String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
		JsonObject checked = db.filter("checkIns", "FUID", user.get("FUID"), "FDate", today).stream().findFirst().orElse(null);
		if (checked != null)
			return row("FIsChecked", true, "FPoints", checked.get("FPoints"));
		JsonObject last = db.filter("checkIns", "FUID", user.get("FUID"), "FDate", yesterday).stream().findFirst().orElse(null);
		return row("FIsChecked", false, "FPoints", last == null ? 5 : Math.min(last.get("FPoints").getAsInt() + 5, 50));
	}
}
