/*
 * Stand-in for the app's backend servers (app.public-host.example, ext.public-host.example and the
 * other hosts named in Constant), for runs and tests. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort settings. It answers the old API (POST /rest/v10/<Action>,
 * Signature/MobileParam headers), the new API (POST /api/<path>, bearer token), POST /Token, and
 * GETs files from data/files. Actions live in the part classes listed in PARTS; their rows are
 * loaded from data/*.json into memory at start and changed by the actions.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class StubServer {

	/** One line per part of the app. */
	static final List<Supplier<Actions>> PARTS = List.of(
			BaseActions::new,
			UserActions::new,
			MediaActions::new,
			ContactActions::new,
			CountryActions::new,
			HotelActions::new,
			MusicActions::new,
			FinanceActions::new);

	private final HttpServer server;
	private final Db db;
	private final Path dataDir;
	private final Map<String, Actions.Action> actions = new HashMap<>();

	private StubServer(int port) throws IOException {
		dataDir = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
		db = Db.load(dataDir);
		for (Supplier<Actions> part : PARTS)
			part.get().install(db, actions);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a server on the port (0 = any free port). */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public Db db() {
		return db;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestURI().getHost() != null ? exchange.getRequestURI().getHost()
				: exchange.getRequestHeaders().getFirst("Host");
		String name = path.startsWith("/rest/v10/") ? path.substring(10)
				: path.startsWith("/api/") ? path.substring(5)
				: path.equals("/Token") ? "Token" : path;
		Actions.Action action = actions.get(name);
		try {
			if (action == null) {
				Path file = dataDir.resolve("files").resolve(path.substring(1)).normalize();
				if ("GET".equals(exchange.getRequestMethod()) && file.startsWith(dataDir.resolve("files"))
						&& Files.isRegularFile(file)) {
					String type = URLConnection.guessContentTypeFromName(file.toString());
					send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
				} else {
					System.err.println("StubServer: no action or file for " + exchange.getRequestMethod() + " " + host + path);
					send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Object result;
			try {
				synchronized (db) {
					result = action.handle(new Call(name, host, exchange.getRequestURI().getRawQuery(), body,
							exchange.getRequestHeaders(), db));
				}
			} catch (Actions.Reply reply) {
				send(exchange, reply.status, reply.body);
				return;
			}
			send(exchange, 200, result);
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, Object body) throws IOException {
		if (body instanceof JsonElement)
			send(exchange, status, "application/json; charset=utf-8",
					Actions.GSON.toJson((JsonElement) body).getBytes(StandardCharsets.UTF_8));
		else
			send(exchange, status, "text/html; charset=utf-8", String.valueOf(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("StubServer listening on port " + s.port());
	}
}
