package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * One request to the stand-in server: its action name, host, named parameters (JSON body,
 * form text or query string; the text EMPTY means none), headers and the caller.
 */
public class Call {

	public final String action;
	public final String host;
	public final String body;
	public final JsonObject params;
	/** Decoded Signature header (MciSignature), empty when absent. */
	public final JsonObject signature;
	private final Headers headers;
	private final Db db;

	Call(String action, String host, String query, String body, Headers headers, Db db) {
		this.action = action;
		this.host = host;
		this.body = body;
		this.headers = headers;
		this.db = db;
		this.params = new JsonObject();
		String trimmed = body.trim();
		if (trimmed.startsWith("{"))
			JsonParser.parseString(trimmed).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
		else if (trimmed.contains("="))
			addForm(trimmed);
		if (query != null)
			addForm(query);
		this.signature = decode(header("Signature"));
	}

	private void addForm(String text) {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static JsonObject decode(String base64) {
		if (base64 == null || base64.isEmpty())
			return new JsonObject();
		return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	public String header(String name) {
		return headers.getFirst(name);
	}

	/** The parameter, or null when absent or JSON null. */
	public JsonElement param(String name) {
		JsonElement e = params.get(name);
		return e == null || e.isJsonNull() ? null : e;
	}

	/** The parameter as text; "" when absent. */
	public String str(String name) {
		JsonElement e = param(name);
		return e == null ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public int num(String name, int defaultValue) {
		try {
			return str(name).isEmpty() ? defaultValue : (int) Double.parseDouble(str(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public boolean bool(String name) {
		return Boolean.parseBoolean(str(name)) || "1".equals(str(name));
	}

	/** An object parameter (also when sent as JSON text), or null. */
	public JsonObject obj(String name) {
		JsonElement e = param(name);
		if (e != null && e.isJsonPrimitive())
			e = JsonParser.parseString(e.getAsString());
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	/**
	 * The caller's row in table "users", or null for a guest. Old-API calls name the user in the
	 * Signature (FUID, user name or phone, with FPassword); a wrong password answers
	 * Success=false, Content "PE". New-API calls send "Authorization: Bearer token"; an unknown
	 * token answers a Msg with "invalid_grant".
	 */
	public JsonObject user() {
		String auth = header("Authorization");
		if (auth != null && auth.startsWith("Bearer ")) {
			JsonObject token = db.find("tokens", "access_token", auth.substring(7).trim());
			if (token == null)
				throw new Actions.Reply(Actions.fail("invalid_grant: 访问Token无效"));
			return db.find("users", "FUID", token.get("FUID"));
		}
		String uid = signature.has("FUID") ? signature.get("FUID").getAsString() : "0";
		if (uid.isEmpty() || "0".equals(uid))
			return null;
		JsonObject user = findUser(db, uid);
		String password = signature.has("FPassword") ? signature.get("FPassword").getAsString() : "";
		if (user == null || !password.equals(user.get("Password").getAsString()))
			throw new Actions.Reply(Actions.reply(false, "密码错误，请重新登录", "PE", false));
		return user;
	}

	/** Like user(), but a guest is answered "请先登录". */
	public JsonObject needUser() {
		JsonObject user = user();
		if (user == null)
			throw new Actions.Reply(Actions.fail("请先登录"));
		return user;
	}

	/** A user row by FUID, user name or phone. */
	public static JsonObject findUser(Db db, String name) {
		JsonObject user = db.find("users", "FUID", name);
		if (user == null)
			user = db.find("users", "FUserName", name);
		if (user == null)
			user = db.find("users", "FMobiPhone", name);
		return user;
	}
}
