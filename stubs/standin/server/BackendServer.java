/*
 * Stand-in for the app's back end, the service ApiClient calls at URL_BASE
 * (<Page>.aspx?optype=XXX under /Api/ for AppServer, NewsServer, BgServer, ShServer, ZyzServer,
 * SuqiuServer and BimServer), for the cloud key-value store the licence check asks (/ucache/get,
 * which it always refuses), and for the file host of pictures and the apk (/files/...).
 * It keeps its data in memory, seeded from standin/server/seed.json, and does the work of each
 * optype. Optypes are dispatched by name alone (they do not collide across pages); each area
 * registers its own in one class (AccountHandlers for login, registration and profile).
 * Every URL it hands out points at itself. Run it alone with main [port], default 8080.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

	/** One optype: computes the reply object from the request and the server's state. */
	public interface Op {
		JSONObject handle(Request request) throws Exception;
	}

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final HttpServer http;
	private final ExecutorService executor;
	private final Map<String, Op> ops = new HashMap<>();
	private final Map<String, Request.Upload> files = new HashMap<>();
	private final Map<String, String> smsOutbox = new HashMap<>();
	private final Random random = new Random();
	private final JSONObject seed;
	private final AccountHandlers accounts;
	private final Map<Class<?>, Object> areas = new HashMap<>();
	private int fileCount;

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.createContext("/", this::serve);
		seed = loadSeed();
		accounts = new AccountHandlers(this, seed);
		// Each area registers its optypes and reads its own seed file, standin/server/<area>.json.
		areas.put(HomeHandlers.class, new HomeHandlers(this, loadSeed("home")));
		areas.put(VolunteerHandlers.class, new VolunteerHandlers(this, loadSeed("volunteer")));
		areas.put(OrderHandlers.class, new OrderHandlers(this, loadSeed("order")));
		areas.put(MyVolunteerHandlers.class, new MyVolunteerHandlers(this, loadSeed("my-volunteer")));
		areas.put(AskHandlers.class, new AskHandlers(this, loadSeed("ask")));
		areas.put(ConvenienceHandlers.class, new ConvenienceHandlers(this, loadSeed("convenience")));
		areas.put(SubCenterHandlers.class, new SubCenterHandlers(this, loadSeed("subcenter")));
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer server = start(port);
		System.out.println(server.baseUrl());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:<port>/ */
	public String rootUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** http://127.0.0.1:<port>/Api/, the value for ApiClient's URL_BASE setting. */
	public String baseUrl() {
		return rootUrl() + "Api/";
	}

	/** The value for ApiClient.getCache's setting (jinhua8890.cache_url). */
	public String cacheUrl() {
		return rootUrl() + "ucache/get";
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** Registers the handler of one optype (each area's class calls this). */
	public void register(String optype, Op op) {
		ops.put(optype, op);
	}

	public AccountHandlers accounts() {
		return accounts;
	}

	/** One area's handlers, for another area that shares its data (e.g. orders placed from home). */
	public <T> T area(Class<T> type) {
		return type.cast(areas.get(type));
	}

	// ---- replies

	public static JSONObject reply(String status, String message) {
		JSONObject reply = new JSONObject();
		reply.put("status", status);
		reply.put("message", message);
		return reply;
	}

	public static JSONObject ok(String message) {
		return reply("1", message);
	}

	public static JSONObject fail(String message) {
		return reply("0", message);
	}

	// ---- SMS gateway stand-in

	/** Makes a 6-digit code, "sends" it to the phone (prints it, keeps it in the outbox) and returns it. */
	public synchronized String sendSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsOutbox.put(phone, code);
		System.out.println("[sms] " + phone + " code " + code);
		return code;
	}

	/** The last code sent to a phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		return smsOutbox.get(phone);
	}

	// ---- files served at /files/

	/** Keeps uploaded bytes and returns the URL on this server that serves them. */
	public synchronized String storeFile(String name, Request.Upload upload) {
		fileCount++;
		int dot = name.lastIndexOf('.');
		String stored = "up" + fileCount + (dot >= 0 ? name.substring(dot).toLowerCase() : "");
		files.put(stored, upload);
		return fileUrl(stored);
	}

	/** Serves bytes at /files/<name> (e.g. an apk a test wants MainActivity to download). */
	public synchronized void putFile(String name, byte[] data, String contentType) {
		files.put(name, new Request.Upload(name, contentType, data));
	}

	public String fileUrl(String name) {
		return rootUrl() + "files/" + name;
	}

	/** A URL of the seed data: kept if absolute, else taken as a path on this server; "" stays "". */
	public String url(String pathOrUrl) {
		if (pathOrUrl == null || pathOrUrl.isEmpty() || pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
			return pathOrUrl == null ? "" : pathOrUrl;
		}
		return rootUrl() + (pathOrUrl.startsWith("/") ? pathOrUrl.substring(1) : pathOrUrl);
	}

	// ---- HTTP

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/Api")) {
				Request request = Request.read(exchange);
				String optype = request.get("optype");
				Op op = ops.get(optype);
				JSONObject reply;
				if (op == null) {
					System.out.println("[server] no handler for optype " + optype + " at " + path);
					reply = fail("未知的操作类型: " + optype);
				} else {
					synchronized (this) {
						reply = op.handle(request);
					}
				}
				send(exchange, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(UTF8));
			} else if (path.equals("/ucache/get")) {
				// The licence check: the stand-in never grants it.
				JSONObject refusal = new JSONObject();
				refusal.put("retCode", "403");
				refusal.put("msg", "key not authorized");
				send(exchange, 403, "application/json;charset=UTF-8", refusal.toJSONString().getBytes(UTF8));
			} else if (path.startsWith("/files/")) {
				serveFile(exchange, path.substring("/files/".length()));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(UTF8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "application/json;charset=UTF-8", JSON.toJSONString(fail(String.valueOf(e))).getBytes(UTF8));
		}
	}

	private void serveFile(HttpExchange exchange, String name) throws IOException {
		Request.Upload file;
		synchronized (this) {
			file = files.get(name);
		}
		if (file != null) {
			send(exchange, 200, file.contentType, file.data);
		} else if (name.matches("(?i).+\\.(png|jpg|jpeg|gif)")) {
			// Pictures named by the seed data (avatars, levels, the QR code) are drawn on demand.
			send(exchange, 200, "image/png", png(name.hashCode()));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(UTF8));
		}
	}

	private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A 16x16 PNG of one colour. */
	private static byte[] png(int rgb) throws IOException {
		int size = 16;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0); // filter: none
			for (int x = 0; x < size; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			idat.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(ihdr);
		header.writeInt(size);
		header.writeInt(size);
		header.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		DataOutputStream out = new DataOutputStream(png);
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(UTF8);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	// ---- seed data

	private static JSONObject loadSeed() throws IOException {
		return loadSeed("seed");
	}

	/** standin/server/<name>.json from the class path, else from stubs/; empty when there is none. */
	private static JSONObject loadSeed(String name) throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/standin/server/" + name + ".json");
		if (in == null) {
			File file = new File("stubs/standin/server/" + name + ".json");
			if (!file.exists()) {
				return new JSONObject();
			}
			in = new FileInputStream(file);
		}
		try {
			return JSON.parseObject(new String(Request.readAll(in), UTF8));
		} finally {
			in.close();
		}
	}

	/** The app's lists are paged 10 at a time, from page 1. */
	public static final int PAGE_SIZE = 10;

	/** Page pageText (from 1; 1 when it is no number) of the items; empty past the end. */
	public static <T> List<T> page(List<T> items, String pageText) {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(pageText.trim()));
		} catch (RuntimeException e) {
			page = 1;
		}
		int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
		return new ArrayList<T>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)));
	}

	/** The seed's list under a key (each area reads its own), empty when absent. */
	public static List<JSONObject> list(JSONObject seed, String key) {
		List<JSONObject> items = new ArrayList<>();
		if (seed.getJSONArray(key) != null) {
			for (int i = 0; i < seed.getJSONArray(key).size(); i++) {
				items.add(seed.getJSONArray(key).getJSONObject(i));
			}
		}
		return items;
	}
}
