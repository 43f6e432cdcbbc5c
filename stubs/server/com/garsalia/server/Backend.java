package com.garsalia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the app's backend, the server behind JYUrls.URL_HOST: a small HTTP server on 127.0.0.1 (free port) that
 * answers POST apiv2/client?cmd=X (form or multipart), the update check (checkUpdate.jy/checkUpdate) and the pictures
 * and files of their own paths from an in-memory {@link Store} seeded from stubs/server/backend-data.json. Replies are
 * JSON with an int "result": 1 ok, 0 failed with "msg", -1 the command needs a login (sessionId from cmd=login) and has
 * none; a path of its own (addPath) whose reply holds "page" answers that text as an HTML page (the web pages: {@link Pages}).
 * Each area registers its commands in {@link #Backend(File)}.
 */
public class Backend {

	/** System property that JYUrls.URL_HOST reads. */
	public static final String HOST_PROPERTY = "yxt.host";
	public static final String DATA_FILE = "stubs/server/backend-data.json";
	/** The one picture served for every image the data names (/img/...). */
	static final String PLACEHOLDER_FILE = "stubs/server/placeholder.png";
	/** System property that holds a Runnable (a JDK type, so any class loader can run it) reloading the running backend's seed. */
	public static final String RELOAD_PROPERTY = "yxt.backend.reload";

	/** One command: computes the reply from the store and the request. */
	public interface Command {
		JSONObject run(Call call) throws Exception;
	}

	/** A path that answers bytes (an image, a file) computed from the store and the request; null answers 404. */
	public interface BytesCommand {
		byte[] run(Call call) throws Exception;
	}

	final Store store;
	private final String seed;
	private final Map<String, Command> commands = new HashMap<>();
	private final Set<String> needLogin = new HashSet<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>(); // sessionId -> userId
	private final Map<String, Command> paths = new HashMap<>();
	private final Map<String, BytesCommand> bytePaths = new HashMap<>();
	private final Map<String, String> byteTypes = new HashMap<>();
	private final String host;

	public Backend(File data) throws IOException, JSONException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		seed = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).replace("{host}", host);
		store = new Store(seed);
		FrameCommands.register(this);
		StartCommands.register(this);
		PayCommands.register(this);
		MallCommands.register(this);
		MovieCommands.register(this);
		ShowCommands.register(this);
		OrderCommands.register(this);
		AccountCommands.register(this);
		Pages.register(this);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Starts one backend for this JVM (from the data file under the working directory) and points
	 * JYUrls.URL_HOST at it; later calls return the running one. Call before JYUrls is first loaded.
	 */
	public static synchronized String startForApp() throws IOException, JSONException {
		String running = System.getProperty(HOST_PROPERTY);
		if (running != null && running.startsWith("http://127.0.0.1:")) {
			return running;
		}
		Backend backend = new Backend(new File(DATA_FILE));
		System.getProperties().put(RELOAD_PROPERTY, (Runnable) backend::reload);
		System.setProperty(HOST_PROPERTY, backend.host());
		return backend.host();
	}

	/** Puts the store back to the seed and ends every session. */
	void reload() {
		try {
			store.load(seed);
			sessions.clear();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String host() {
		return host;
	}

	/** Registers cmd=name for apiv2/client. */
	public void add(String name, Command command) {
		commands.put(name, command);
	}

	/** Registers cmd=name that answers result -1 without a logged-in session. */
	public void addWithLogin(String name, Command command) {
		add(name, command);
		needLogin.add(name);
	}

	/** Registers a path of its own (e.g. "checkUpdate.jy/checkUpdate"). */
	public void addPath(String path, Command command) {
		paths.put("/" + path, command);
	}

	/** Registers a path of its own that answers bytes of the given content type. */
	public void addBytes(String path, String contentType, BytesCommand command) {
		bytePaths.put("/" + path, command);
		byteTypes.put("/" + path, contentType);
	}

	/** Opens a session for the user and returns its id. */
	String login(String userId) {
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, userId);
		return sessionId;
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject reply;
		try {
			Call call = new Call(store);
			readForm(exchange.getRequestURI().getRawQuery(), call.params);
			readBody(exchange, call);
			String path = exchange.getRequestURI().getPath();
			String userId = sessions.get(call.param("sessionId"));
			call.user = userId == null ? null : store.find("users", "userId", userId);
			Command command;
			if ("/apiv2/client".equals(path)) {
				String cmd = call.param("cmd");
				command = commands.get(cmd);
				if (command == null) {
					reply = Call.fail("未知的请求: " + cmd);
				} else if (call.user == null && needLogin.contains(cmd)) {
					reply = new JSONObject().put("result", -1).put("msg", "请先登录");
				} else {
					reply = command.run(call);
				}
			} else if ((command = paths.get(path)) != null) {
				reply = command.run(call);
				if (reply.has("page")) { // a path that answers a page of its own
					send(exchange, 200, "text/html;charset=UTF-8", reply.getString("page").getBytes(StandardCharsets.UTF_8));
					return;
				}
			} else if (bytePaths.containsKey(path)) {
				byte[] body = bytePaths.get(path).run(call);
				send(exchange, body == null ? 404 : 200, body == null ? "text/plain" : byteTypes.get(path),
						body == null ? ("nothing at " + path).getBytes(StandardCharsets.UTF_8) : body);
				return;
			} else if (path.startsWith("/img/")) {
				JSONObject picture = store.find("pictures", "path", path); // an uploaded one, else the placeholder
				send(exchange, 200, picture == null ? "image/png" : picture.getString("type"), picture == null
						? Files.readAllBytes(new File(PLACEHOLDER_FILE).toPath()) : Base64.getDecoder().decode(picture.getString("data")));
				return;
			} else {
				send(exchange, 404, "text/plain", ("no page " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Call.fail("服务器错误: " + e);
		}
		send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void readForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

	/** Form fields go to params; multipart files go to files (field name -> file name). */
	private static void readBody(HttpExchange exchange, Call call) throws IOException {
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = BOUNDARY.matcher(type);
		if (!type.startsWith("multipart/") || !boundary.find()) {
			readForm(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), call.params);
			return;
		}
		for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
			if (!name.find()) {
				continue;
			}
			String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			if (name.group(2) != null) {
				call.files.put(name.group(1), name.group(2));
				call.uploads.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				call.params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
