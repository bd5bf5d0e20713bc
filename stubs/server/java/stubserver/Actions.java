package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One part of the stand-in server. A part extends this class, names its actions in register()
 * with on(name, handler) and keeps its rows in its own data file. A handler returns the reply:
 * a JsonElement (usually ok(..)/fail(..)) is sent as JSON, a String as an HTML page.
 */
public abstract class Actions {

	public interface Action {
		Object handle(Call call) throws Exception;
	}

	/** Thrown by a handler or helper to answer at once with this body and HTTP status. */
	public static class Reply extends RuntimeException {
		final int status;
		final Object body;

		public Reply(int status, Object body) {
			super(String.valueOf(body), null, false, false);
			this.status = status;
			this.body = body;
		}

		public Reply(JsonElement body) {
			this(200, body);
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	protected Db db;
	private Map<String, Action> actions;

	final void install(Db db, Map<String, Action> actions) {
		this.db = db;
		this.actions = actions;
		register();
	}

	/** Calls on(..) for each action of the part. */
	protected abstract void register();

	/**
	 * Names an action: "PostSysUserLogin" for /rest/v10/PostSysUserLogin,
	 * "Advertisement/GetAdvertisementByCaller" for /api/..., "Token" for /Token, or a full path
	 * such as "/SharePage/Detail" for any other request.
	 */
	protected void on(String name, Action action) {
		if (actions.put(name, action) != null)
			throw new IllegalStateException("Action registered twice: " + name);
	}

	/** The MciResult envelope the client parses. */
	public static JsonObject reply(boolean success, String msg, Object content, boolean zip) {
		JsonObject r = new JsonObject();
		r.addProperty("Success", success);
		r.addProperty("Msg", msg == null ? "" : msg);
		r.add("Content", json(content));
		r.addProperty("Zip", zip);
		return r;
	}

	public static JsonObject ok(Object content) {
		return reply(true, "", content, false);
	}

	public static JsonObject ok(Object content, String msg) {
		return reply(true, msg, content, false);
	}

	public static JsonObject fail(String msg) {
		return reply(false, msg, null, false);
	}

	/** Page pageIndex (from 1) of pageSize rows; pageSize < 1 gives all rows. */
	public static JsonArray page(List<?> rows, int pageIndex, int pageSize) {
		int from = pageSize < 1 ? 0 : Math.max(pageIndex - 1, 0) * pageSize;
		int to = pageSize < 1 ? rows.size() : Math.min(rows.size(), from + pageSize);
		JsonArray a = new JsonArray();
		for (int i = from; i < to; i++)
			a.add(json(rows.get(i)));
		return a;
	}

	/** Any value as JSON (JsonElements pass through, null becomes JsonNull). */
	public static JsonElement json(Object value) {
		if (value == null)
			return JsonNull.INSTANCE;
		return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
	}

	/** A row from name/value pairs: row("FUID", 1001, "FName", "张三"). */
	public static JsonObject row(Object... nameValues) {
		JsonObject r = new JsonObject();
		for (int i = 0; i + 1 < nameValues.length; i += 2)
			r.add((String) nameValues[i], json(nameValues[i + 1]));
		return r;
	}

	/** Current time as "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
