// Stand-in for the app's backend (the server behind AppConstants.AXIS_URL), not the real one: answers each BUS code
// from in-memory state seeded from backend.json beside it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (the server behind AppConstants.AXIS_URL), not the real one:
 * it reads the form field "param", answers each BUS code from in-memory state seeded from
 * backend.json beside it, and serves one placeholder image and the latest apk.
 */
public class BackendServer {

	static final String HOST = "http://www.app-host.example";

	private final HttpServer http;
	/**
	 * All state is this in-memory tree, read afresh from backend.json at each start, so nothing
	 * the app stores outlives the process, whereas the app's backend keeps what users store across
	 * restarts.
	 */
	private final JsonObject db;
	private final PrivateKey key;
	private final Map<String, Function<JsonObject, Object>> routes = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final long started = System.currentTimeMillis();
	private final byte[] png;
	private byte[] apk;
	private String apkMd5;

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in listening on 127.0.0.1:" + s.port());
	}

	/** Starts the stand-in on the loopback address; port 0 picks a free one. */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	private BackendServer(int port) throws IOException {
		db = JsonParser.parseString(new String(read("backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		resolveDates(db);
		try {
			byte[] der = Base64.getMimeDecoder().decode(read("backend.key"));
			key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
		} catch (Exception e) {
			throw new IOException(e);
		}
		png = placeholderPng();
		routes();
		// Bound to the loopback address only, so only clients on this machine reach it, unlike the
		// public host the app is built to call.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live state: tests may read what the app stored, or change the seed. */
	public JsonObject data() {
		return db;
	}

	/** The SMS code last issued for a number (the stand-in sends no SMS). */
	public String smsCode(String mobileNbr) {
		return smsCodes.get(mobileNbr);
	}

	private static byte[] read(String name) throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream(name);
		if (in != null) {
			try (InputStream i = in) {
				return i.readAllBytes();
			}
		}
		File f = new File(System.getProperty("backend.dir", "stubs/server"), name);
		return Files.readAllBytes(f.toPath());
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && "/notify.htm".equals(path)) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				send(ex, 200, "text/plain", payerNotice(body).getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(ex.getRequestMethod())) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String param = formField(body, "param");
				if (param == null) {
					param = formField(ex.getRequestURI().getRawQuery(), "param");
				}
				JsonObject reply = new JsonObject();
				reply.add("returnMsg", handle(param));
				send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path != null && path.endsWith(".apk")) {
				latestApk();
				String range = ex.getRequestHeaders().getFirst("Range");
				int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
				if (from >= apk.length) {
					send(ex, 416, "text/plain", new byte[0]);
				} else {
					// Any path ending in .apk gets the latest version's archive, whatever file
					// name it asks for, where a file server would return the file named.
					send(ex, from > 0 ? 206 : 200, "application/vnd.android.package-archive", java.util.Arrays.copyOfRange(apk, from, apk.length));
				}
			} else if (path != null && path.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp|webp)$")) {
				// Every image path, whatever its name or extension, gets the same grey 64-by-64
				// PNG labelled image/png, where the app's server returns the image asked for.
				send(ex, 200, "image/png", png);
			} else if ("getArticleHtml".equals(formField(ex.getRequestURI().getRawQuery(), "method"))) {
				JsonObject m = merchant(String.valueOf(formField(ex.getRequestURI().getRawQuery(), "merchantId")), new JsonObject());
				String html = "<html><body><img src=\"" + str(m, "articleImage") + "\"/><p>" + str(m, "articleContent") + "</p></body></html>";
				send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (path != null && path.endsWith("/register-protocol.htm")) {
				String html = str(db.getAsJsonObject("sysParams").getAsJsonObject("USER_REGISTER_PROTOCOL"), "param3");
				send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String formField(String form, String name) {
		if (form == null) {
			return null;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** Parses the request text (AppUtils.buildJsonParams) and runs the BUS code's route. */
	synchronized JsonElement handle(String param) {
		if (param == null) {
			return new JsonPrimitive("false");
		}
		JsonObject req = JsonParser.parseReader(new JsonReader(new StringReader(param))).getAsJsonObject();
		JsonObject p = req.has("params") && req.get("params").isJsonObject() ? req.getAsJsonObject("params") : new JsonObject();
		p = flatten(p);
		if (str(p, "userId").isEmpty() && !(p.has("userId") && p.get("userId").isJsonPrimitive()) && !str(req, "userId").isEmpty()) {
			p.addProperty("userId", str(req, "userId"));
		}
		String code = str(req, "serviceType");
		Function<JsonObject, Object> route = routes.get(code);
		if (route == null) {
			// A BUS code with no route is logged to standard error and answered with the text
			// false, so the app sees a failure where its backend would serve that code.
			System.err.println("backend stand-in: no route for " + code);
			return new JsonPrimitive("false");
		}
		Object out = route.apply(p);
		return out instanceof JsonElement ? (JsonElement) out : new JsonPrimitive(String.valueOf(out));
	}

	/** Lifts nested JSON (an object, or JSON or RSA-encrypted text under one key) into the params. */
	private JsonObject flatten(JsonObject p) {
		JsonObject out = new JsonObject();
		for (Map.Entry<String, JsonElement> e : p.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
				String s = v.getAsString().trim();
				if (s.startsWith("{")) {
					v = parseOr(s, v);
				} else if (p.size() == 1 && "param".equals(e.getKey())) {
					String plain = decrypt(s);
					if (plain != null) {
						v = parseOr(plain, v);
					}
				}
			}
			if (v.isJsonObject()) {
				for (Map.Entry<String, JsonElement> n : flatten(v.getAsJsonObject()).entrySet()) {
					if (!n.getKey().isEmpty() && !out.has(n.getKey())) {
						out.add(n.getKey(), n.getValue());
					}
				}
			}
			if (!e.getKey().isEmpty()) {
				out.add(e.getKey(), v);
			}
		}
		return out;
	}

	private static JsonElement parseOr(String s, JsonElement fallback) {
		try {
			return JsonParser.parseReader(new JsonReader(new StringReader(s)));
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** Undoes AppUtils.encryptRsa (URL-encoded text, RSA/PKCS1 in 117-byte blocks, Base64); null if it is not that. */
	String decrypt(String text) {
		try {
			byte[] data = Base64.getMimeDecoder().decode(text);
			if (data.length == 0 || data.length % 128 != 0) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int off = 0; off < data.length; off += 128) {
				out.write(cipher.doFinal(data, off, 128));
			}
			return URLDecoder.decode(out.toString(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- state helpers ----

	static String str(JsonObject o, String k) {
		JsonElement v = o == null ? null : o.get(k);
		if (v == null || v.isJsonNull()) {
			return "";
		}
		String s = v.isJsonPrimitive() ? v.getAsString() : v.toString();
		return "null".equals(s) ? "" : s.trim();
	}

	JsonArray rows(String coll) {
		if (!db.has(coll)) {
			db.add(coll, new JsonArray());
		}
		return db.getAsJsonArray(coll);
	}

	/**
	 * Rows of a collection matching the request. Each filter is "key" (request key = row field),
	 * "key>field", or "~key" (the row's field contains the text). An empty request value or an
	 * empty row field matches all, except for "=key" (a user's own rows), which must be equal.
	 */
	List<JsonObject> find(String coll, JsonObject r, String... filters) {
		return find(rows(coll), r, filters);
	}

	static List<JsonObject> find(JsonArray rows, JsonObject r, String... filters) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject();
			boolean ok = true;
			for (String f : filters) {
				boolean like = f.startsWith("~"), strict = f.startsWith("=");
				String[] kf = (like || strict ? f.substring(1) : f).split(">");
				String want = str(r, kf[0]);
				String have = str(row, kf[kf.length - 1]);
				if (strict ? want.isEmpty() || !want.equals(have)
						: !want.isEmpty() && !have.isEmpty() && !(like ? have.contains(want) : have.equals(want))) {
					ok = false;
					break;
				}
			}
			if (ok) {
				out.add(row);
			}
		}
		return out;
	}

	/** A parameter table of the seed ("params": {type: rows}). */
	JsonArray table(String type) {
		JsonElement t = db.getAsJsonObject("params").get(type);
		return t != null && t.isJsonArray() ? t.getAsJsonArray() : new JsonArray();
	}

	JsonObject one(String coll, String field, String value) {
		for (JsonElement e : rows(coll)) {
			if (str(e.getAsJsonObject(), field).equals(value) && !value.isEmpty()) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Page pageNum (from 1) of pageSize rows; all rows when the request has no page size. */
	static JsonArray page(JsonObject r, List<JsonObject> rows) {
		int size = num(r, "pageSize", 0);
		int from = size > 0 ? (Math.max(num(r, "pageNum", 1), 1) - 1) * size : 0;
		int to = size > 0 ? Math.min(from + size, rows.size()) : rows.size();
		JsonArray out = new JsonArray();
		for (int i = from; i < to; i++) {
			out.add(rows.get(i).deepCopy());
		}
		return out;
	}

	static int num(JsonObject r, String k, int dflt) {
		try {
			return (int) Double.parseDouble(str(r, k));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Adds a row with the next id under idField and a create time; returns it. */
	JsonObject add(String coll, String idField, JsonObject row) {
		long id = 0;
		for (JsonElement e : rows(coll)) {
			try {
				id = Math.max(id, Long.parseLong(str(e.getAsJsonObject(), idField)));
			} catch (NumberFormatException ignored) {
			}
		}
		row.addProperty(idField, id + 1);
		if (!row.has("createTime")) {
			row.add("createTime", date(System.currentTimeMillis()));
		}
		rows(coll).add(row);
		return row;
	}

	static JsonObject wrap(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	/** A java.util.Date as the app's DateInfo reads it. */
	static JsonObject date(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		JsonObject d = new JsonObject();
		d.addProperty("time", ms);
		d.addProperty("year", c.get(Calendar.YEAR) - 1900);
		d.addProperty("month", c.get(Calendar.MONTH));
		d.addProperty("date", c.get(Calendar.DAY_OF_MONTH));
		d.addProperty("day", c.get(Calendar.DAY_OF_WEEK) - 1);
		d.addProperty("hours", c.get(Calendar.HOUR_OF_DAY));
		d.addProperty("minutes", c.get(Calendar.MINUTE));
		d.addProperty("seconds", c.get(Calendar.SECOND));
		return d;
	}

	/** Seed dates are written {"minutesFromNow": n}, so the data stays current. */
	private void resolveDates(JsonElement e) {
		if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) {
				resolveDates(c);
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
				JsonElement v = c.getValue();
				if (v.isJsonObject() && v.getAsJsonObject().has("minutesFromNow")) {
					c.setValue(date(started + 60000L * v.getAsJsonObject().get("minutesFromNow").getAsLong()));
				} else {
					resolveDates(v);
				}
			}
		}
	}

	static long time(JsonObject row, String field) {
		JsonElement d = row.get(field);
		return d != null && d.isJsonObject() ? d.getAsJsonObject().get("time").getAsLong() : 0;
	}

	// ---- routes ----

	private void on(String code, Function<JsonObject, Object> f) {
		routes.put(code, f);
	}

	private void routes() {
		// start-up, city, home
		on("BUS1011", r -> page(r, find(table(str(r, "paramType")), r)));
		on("BUS10111", r -> page(r, find(table(str(r, "paramType")), r, "city")));
		on("BUS1013", r -> page(r, find("dictionary", r, "tableName", "column_name>columnName", "columnName")));
		for (String c : new String[] {"BUS1014", "BUS1018"}) {
			on(c, this::paramLookup);
		}
		on("BUS10112", r -> str(r, "cityCode").isEmpty() ? page(r, find("cities", r))
				: page(r, find("areas", r, "cityCode>parentInsideCode")));
		on("BUS1112", r -> advertViews(page(r, find("adverts", r, "advertSpaceId", "city"))));
		on("BUS1111", r -> advertViews(page(r, find("adverts", r, "advertSpaceId"))));
		on("BUS1304", r -> wrap("currentTime", date(System.currentTimeMillis())));
		on("BUS1024", this::sendSmsCode);
		on("BUS10215", this::login);
		on("BUS10218", this::register);

		// merchants and favourites
		for (String c : new String[] {"BUS10316", "BUS10320", "BUS10333", "BUS10334"}) {
			on(c, this::merchantList);
		}
		on("BUS10322", r -> {
			String[] cost = (str(r, "averageConsume") + "-").split("-");
			return merchantList(r, m -> "Y".equals(str(m, "takeAwayFlag")) && (cost.length < 2
					|| parse(str(m, "averageConsume")) / 100 >= parse(cost[0]) && parse(str(m, "averageConsume")) / 100 <= parse(cost[1])));
		});
		on("BUS10314", r -> merchantList(r, m -> !find("rooms", m, "merchantId").isEmpty()));
		on("BUS1272", r -> {
			List<JsonObject> list = new ArrayList<>();
			String bd = str(r, "businessDistrict"), stars = "," + str(r, "merchantDetailType") + ",";
			if (bd.startsWith("EP1")) { // the price filter: "EP1" + range "min-max"
				String[] range = (bd.substring(3) + "-").split("-", -1);
				r.addProperty("minPrice", range[0]);
				r.addProperty("maxPrice", range[1]);
				r.addProperty("businessDistrict", "");
			}
			for (JsonObject m : find("merchants", r, "~merchantName", "city", "businessDistrict")) {
				if (!str(m, "businessDistrict").startsWith(str(r, "area")) || stars.length() > 2 && !stars.contains("," + str(m, "merchantDetailType") + ",")) {
					continue;
				}
				long min = Long.MAX_VALUE;
				for (JsonElement g : m.has("productGroups") ? m.getAsJsonArray("productGroups") : new JsonArray()) {
					min = Math.min(min, g.getAsJsonObject().get("price").getAsLong());
				}
				boolean inRange = (str(r, "minPrice").isEmpty() || min >= 100 * parse(str(r, "minPrice")))
						&& (str(r, "maxPrice").isEmpty() || min <= 100 * parse(str(r, "maxPrice")));
				if (min != Long.MAX_VALUE && inRange) {
					JsonObject v = copy(m, "merchantId", "merchantName", "imageName", "merchantDetailType", "merchantDetailTypeVal", "merchantType",
							"status", "latitude", "longitude", "wifiFlag", "parkFlag", "supportCouponFlag");
					v.addProperty("minPrice", min);
					list.add(v);
				}
			}
			return page(r, list);
		});
		on("BUS1273", r -> {
			JsonObject m = one("merchants", "merchantId", str(r, "merchantId"));
			if (m == null || !m.has("productGroups")) {
				return new JsonObject();
			}
			JsonObject merchant = copy(m, "merchantId", "imageName", "merchantDesc");
			merchant.add("name", m.get("merchantName"));
			merchant.add("address", m.get("addr"));
			merchant.add("phone", m.get("contactNbr"));
			merchant.add("logo", m.get("imageName"));
			merchant.add("description", m.get("merchantDesc"));
			JsonObject out = wrap("merchant", merchant);
			out.add("productGroups", m.get("productGroups").deepCopy());
			out.addProperty("remark", m.get("imageInfo").toString());
			return out;
		});
		on("BUS1034", r -> {
			r.addProperty("merchantName", str(r, "name"));
			r.addProperty("queueFlag", "queue".equals(str(r, "type")) ? "Y" : "");
			return merchantList(r);
		});
		for (String c : new String[] {"BUS1031", "BUS1032", "BUS1033"}) {
			on(c, r -> merchant(str(r, "merchantId"), r));
		}
		on("BUS1133", r -> copy(merchant(str(r, "merchantId"), r), "articleContent", "articleImage"));
		on("BUS1122", r -> remove("favorites", "favoriteId", r, "favorite"));
		on("BUS10327", r -> {
			List<JsonObject> ids = new ArrayList<>();
			for (JsonObject rec : find("recommendations", r, "=userId>recommender")) {
				JsonObject d = one("dishes", "dishesId", str(rec, "dishesId"));
				if (d != null && ids.stream().noneMatch(m -> str(m, "merchantId").equals(str(d, "merchantId")))) {
					ids.add(d);
				}
			}
			return wrap("merchantList", merchants(page(r, ids), r));
		});
		on("BUS1141", r -> {
			if (one("merchants", "merchantId", str(r, "merchantId")) == null || str(r, "content").isEmpty()) {
				return "false";
			}
			add("corrections", "correctionId", copy(r, "merchantId", "userId", "correctionType", "content"));
			return "true";
		});
		on("BUS1221", r -> {
			JsonObject m = one("merchants", "merchantId", str(r, "merchantId"));
			JsonObject out = new JsonObject();
			out.addProperty("suspendedBusinessDate", str(m, "suspendedBusinessDate"));
			out.addProperty("businessTime", str(m, "openTime"));
			return m == null ? new JsonObject() : out;
		});
		on("BUS1271", r -> {
			List<JsonObject> rooms = find("rooms", r, "merchantId");
			long today = parseDay(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
			rooms.removeIf(room -> booked(str(room, "roomId"), today) >= num(room, "roomCount", 1));
			if (rooms.isEmpty() || str(r, "merchantId").isEmpty()) {
				return new JsonObject();
			}
			JsonArray types = new JsonArray();
			for (JsonObject room : rooms) {
				JsonObject t = new JsonObject();
				t.add("paramValue", room.get("roomType"));
				t.add("paramDesc", room.get("roomTypeName"));
				if (!types.contains(t)) {
					types.add(t);
				}
			}
			JsonArray list = page(new JsonObject(), rooms);
			list.forEach(e -> e.getAsJsonObject().remove("roomCount"));
			JsonObject out = wrap("roomList", list);
			out.add("roomTypeList", types);
			return out;
		});
		on("BUS1121", r -> {
			if (one("merchants", "merchantId", str(r, "merchantId")) == null || str(r, "userId").isEmpty()) {
				return "false";
			}
			if (!find("favorites", r, "=userId", "merchantId").isEmpty()) {
				return "collected";
			}
			add("favorites", "favoriteId", copy(r, "userId", "merchantId"));
			return "true";
		});
		on("BUS10326", r -> wrap("merchantList", merchants(page(r, find("favorites", r, "=userId")), r)));

		// queue tickets
		on("BUS11710", this::merchantQueues);
		on("BUS1175", this::takeNumber);
		on("BUS1028", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement t : page(r, find("tickets", r, "=userId", "queueType>state"))) {
				out.add(ticket(t.getAsJsonObject()));
			}
			return out;
		});
		on("BUS1029", r -> {
			JsonObject t = one("tickets", "ticketId", str(r, "queueId"));
			if (t == null || !"W".equals(str(t, "state")) || !str(t, "userId").equals(str(r, "userId"))) {
				return "false";
			}
			rows("tickets").remove(t);
			return "true";
		});

		// dishes, seats, reviews
		on("BUS10519", this::dishes);
		on("BUS1068", r -> page(r, find("dishes", r, "merchantId", "dishesType")));
		on("BUS1067", r -> page(r, find("takeaways", r, "merchantId")));
		on("BUS1132", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject rec : find("recommendations", r, "=userId>recommender")) {
				JsonObject d = one("dishes", "dishesId", str(rec, "dishesId"));
				if (d != null && (str(r, "merchantId").isEmpty() || str(d, "merchantId").equals(str(r, "merchantId")))) {
					JsonObject v = d.deepCopy();
					merge(v, rec);
					list.add(v);
				}
			}
			if (str(r, "userId").isEmpty()) {
				list = find("dishes", r, "merchantId");
				list.removeIf(d -> num(d, "recommendCount", 0) == 0);
			}
			return page(r, list);
		});
		on("BUS1131", r -> {
			JsonElement arr = parseOr(str(r, "jsonArrayStr"), new JsonArray());
			if (!arr.isJsonArray() || arr.getAsJsonArray().isEmpty()) {
				return "false";
			}
			for (JsonElement e : arr.getAsJsonArray()) {
				JsonObject rec = e.getAsJsonObject();
				JsonObject d = one("dishes", "dishesId", str(rec, "dishesId"));
				if (d != null) {
					d.addProperty("recommendCount", num(d, "recommendCount", 0) + 1);
					add("recommendations", "recommendId", copy(rec, "dishesId", "recommender", "recommendDesc"));
				}
			}
			return "true";
		});
		on("BUS10513", r -> {
			JsonObject d = one("dishes", "dishesId", str(r, "dishId"));
			return d == null ? new JsonObject() : wrap("dishesInfo", d.deepCopy());
		});
		on("BUS10515", r -> page(r, find("seats", r, "merchantId")));
		on("BUS1107", r -> reviews(r, "M", str(r, "merchantId")));
		on("BUS1106", r -> reviews(r, "D", str(r, "dishId")));
		on("BUS1103", r -> {
			List<JsonObject> list = find("reviews", r, "objectId", "type");
			double sum = 0;
			for (JsonObject j : list) {
				sum += Double.parseDouble(str(j, "multiJudge").isEmpty() ? "0" : str(j, "multiJudge"));
			}
			return String.valueOf(list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0);
		});
		on("BUS1104", r -> {
			List<JsonObject> list = find("reviews", r, "=userId", "type");
			list.sort((a, b) -> Long.compare(time(b, "judgeDate"), time(a, "judgeDate")));
			JsonObject out = wrap("judgeList", page(r, list));
			out.addProperty("count", String.valueOf(list.size()));
			return out;
		});
		on("BUS1101", r -> addReview(r, "MERCHANT", str(r, "merchantId")));
		on("BUS1102", r -> addReview(r, "DISHES", str(r, "dishesId").isEmpty() ? str(r, "dishId") : str(r, "dishesId")));

		// adverts, coupons
		on("BUS1088", r -> {
			for (String yes : new String[] {"today", "advertFlag"}) {
				if (!"Y".equals(str(r, yes))) {
					r.remove(yes);
				}
			}
			List<JsonObject> list = find("discounts", r, "merchantType", "merchantDetailType", "area", "businessDistrict", "today", "advertFlag");
			if ("H".equals(str(r, "downloadNum")) || "1".equals(str(r, "downloadNum"))) { // popularity: most downloaded first
				list.sort((a, b) -> num(b, "downloadNum", 0) - num(a, "downloadNum", 0));
			}
			return wrap("discountList", page(r, list));
		});
		on("BUS10812", r -> {
			r.addProperty("discountName", str(r, "name"));
			return wrap("discountList", page(r, find("discounts", r, "~discountName")));
		});
		on("BUS10810", r -> {
			JsonObject d = one("discounts", "discountId", str(r, "discountId"));
			if (d == null) {
				return new JsonObject();
			}
			JsonObject out = d.deepCopy();
			out.addProperty("isDown", find("userDiscounts", r, "discountId", "userId").isEmpty() || str(r, "userId").isEmpty() ? "N" : "Y");
			return out;
		});
		on("BUS10811", r -> {
			JsonObject d = one("discounts", "discountId", str(r, "discountId"));
			JsonArray ms = new JsonArray();
			if (d != null) {
				ms.add(merchant(str(d, "merchantId"), r));
			}
			return wrap("discountRelatedInfo", ms);
		});
		on("BUS1085", r -> {
			JsonObject d = one("discounts", "discountId", str(r, "discountId"));
			return d == null ? new JsonObject() : wrap("downloadImage", d.get("discountImage"));
		});
		on("BUS1087", r -> {
			JsonObject d = one("discounts", "discountId", str(r, "discountId"));
			if (d == null || str(r, "userId").isEmpty()) {
				return "false";
			}
			if (!find("userDiscounts", r, "discountId", "userId").isEmpty()) {
				return "123";
			}
			JsonObject inst = copy(r, "discountId", "userId");
			inst.addProperty("state", "A");
			add("userDiscounts", "discountInstId", inst);
			inst.addProperty("authenticationCode", String.format("%08d", 10000000 + inst.get("discountInstId").getAsLong()));
			d.addProperty("downloadNum", num(d, "downloadNum", 0) + 1);
			return "true";
		});
		on("BUS1086", r -> wrap("discountInfo", userDiscounts(page(r, find("userDiscounts", r, "=userId")))));
		on("BUS1089", r -> {
			JsonArray one = userDiscounts(page(r, find("userDiscounts", r, "=discountInstId", "userId")));
			return one.isEmpty() ? new JsonObject() : one.get(0);
		});

		// messages, cards, magazine, takeaway, addresses, seckill
		on("BUS1042", r -> page(r, find("messages", r, "=userId")));
		on("BUS1041", r -> remove("messages", "messageId", r, "messageId"));
		on("BUS1071", r -> page(r, find("vipCards", r, "merchantId")));
		on("BUS1075", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : page(r, find("vipCardInsts", r, "=userId"))) {
				JsonObject inst = e.getAsJsonObject();
				JsonObject card = one("vipCards", "vipCardId", str(inst, "vipCardId")).deepCopy();
				merge(card, inst);
				out.add(card);
			}
			return out;
		});
		on("BUS1073", r -> {
			JsonObject card = one("vipCards", "vipCardId", str(r, "vipCardId"));
			if (card == null || str(r, "userId").isEmpty()) {
				return "false";
			}
			if (!find("vipCardInsts", r, "vipCardId", "userId").isEmpty()) {
				return "123";
			}
			if (num(card, "stock", 0) <= 0) {
				return "max";
			}
			card.addProperty("stock", num(card, "stock", 0) - 1);
			JsonObject inst = copy(r, "vipCardId", "userId");
			inst.addProperty("state", "A");
			add("vipCardInsts", "vipCardInstId", inst);
			inst.addProperty("cardCode", String.format("HCL%06d", inst.get("vipCardInstId").getAsLong()));
			return "true";
		});
		on("BUS1074", r -> remove("vipCardInsts", "vipCardInstId", r, "vipCardInstId"));
		on("BUS10329", r -> {
			JsonObject m = one("magazines", "magazineId", str(r, "magazineId"));
			if (m == null) {
				return new JsonObject();
			}
			JsonObject out = m.deepCopy();
			out.addProperty("count", m.getAsJsonArray("pageInfo").size());
			out.add("pageInfo", page(r, find(m.getAsJsonArray("pageInfo"), r)));
			return out;
		});
		on("BUS1061", r -> page(r, find("takeaways", r, "area", "averageConsume", "takeAwayType")));
		on("BUS1062", r -> get("takeaways", "takeAwayId", r, "takeAwayId"));
		on("BUS1211", r -> {
			if (!str(r, "connectNbr").matches("1\\d{10}") || str(r, "userId").isEmpty()) {
				return "false";
			}
			return add("addresses", "addressId", copy(r, "userId", "connectNbr", "connectPerson", "address", "defaultFlag")).deepCopy();
		});
		on("BUS1212", r -> {
			JsonObject a = one("addresses", "addressId", str(r, "addressId"));
			if (a == null) {
				return "false";
			}
			for (String k : new String[] {"connectNbr", "connectPerson", "address", "defaultFlag"}) {
				a.addProperty(k, str(r, k));
			}
			return "true";
		});
		on("BUS1213", r -> remove("addresses", "addressId", r, "addressId"));
		on("BUS1214", r -> page(r, find("addresses", r, "=userId")));
		on("BUS1215", r -> {
			List<JsonObject> mine = find("addresses", r, "=userId");
			boolean found = false;
			for (JsonObject a : mine) {
				boolean is = str(a, "addressId").equals(str(r, "addressId"));
				found |= is;
				a.addProperty("defaultFlag", is ? "Y" : "N");
			}
			return found ? "true" : "false";
		});
		on("BUS1305", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject s : find("seckills", r, "city")) {
				JsonObject v = s.deepCopy();
				countdown(s, v);
				JsonObject clock = copy(r, "userId");
				clock.add("seckillDetailId", s.get("seckillDetailId"));
				v.addProperty("isSetClock", !str(r, "userId").isEmpty() && !find("seckillClocks", clock, "userId", "seckillDetailId").isEmpty() ? "Y" : "N");
				if (time(s, "endTime") > System.currentTimeMillis() && (str(r, "startFlag").isEmpty() || str(v, "startFlag").equals(str(r, "startFlag")))) {
					v.addProperty("soldOutFlag", num(s, "salesNum", 0) >= num(s, "productNum", 0) ? "Y" : "N");
					v.addProperty("soldRate", Math.round(100.0 * num(s, "salesNum", 0) / Math.max(1, num(s, "productNum", 0))) + "%");
					out.add(v);
				}
			}
			List<JsonObject> list = new ArrayList<>();
			out.forEach(e -> list.add(e.getAsJsonObject()));
			list.sort((a, b) -> Long.compare(time(a, "startTime"), time(b, "startTime")));
			return page(r, list);
		});

		// orders
		on("BUS10510", this::submitOrder);
		on("BUS10512", r -> {
			List<JsonObject> list = find("orders", r, "=userId", "state", "orderType");
			list.sort((a, b) -> Long.compare(time(b, "orderCreateDate"), time(a, "orderCreateDate")));
			return page(r, list);
		});
		on("BUS10517", r -> get("orders", "orderId", r, "orderId"));
		on("BUS10511", r -> orderState(r, "WP", "C", "已撤单", "撤单成功"));
		on("BUS10520", r -> orderState(r, "", "SC", "申请撤单", "申请已提交"));
		on("BUS10521", r -> orderState(r, "SC", "C", "已撤单", "已同意撤单"));
		on("BUS10522", r -> orderState(r, "SC", "P", "已支付", "已拒绝撤单"));
		on("BUS11636", r -> "true".equals(str(orderState(r, "P", "S", "已完成", "操作成功"), "flag")) ? "true" : "false");
		on("BUS1264", r -> {
			JsonObject o = groupType(r) ? one("groupOrders", "groupPurchaseOrderId", str(r, "orderId")) : one("orders", "orderId", str(r, "orderId"));
			JsonObject me = one("users", "userId", str(r, "userId"));
			JsonObject payer = one("users", "mobileNbr", str(r, "mobileNbr"));
			if (o == null || me == null) {
				return "false";
			}
			if (payer == null) {
				return "error";
			}
			if (payer == me) {
				return "exist";
			}
			if (!"WP".equals(str(o, "state"))) {
				return "expired";
			}
			o.addProperty("payMobileNbr", str(payer, "mobileNbr"));
			o.addProperty("payUserId", str(payer, "userId"));
			return "true";
		});
		on("BUS1263", r -> {
			JsonObject me = one("users", "userId", str(r, "userId"));
			List<JsonObject> list = find("orders", wrap("payUserId", new JsonPrimitive(str(me, "userId"))), "payUserId");
			for (JsonObject g : find("groupOrders", wrap("payUserId", new JsonPrimitive(str(me, "userId"))), "payUserId")) {
				JsonObject o = copy(g, "merchantName", "state", "payUserId");
				o.addProperty("orderId", str(g, "groupPurchaseOrderId"));
				o.addProperty("orderType", "GROUP_PURCHASE");
				o.addProperty("totalFee", str(g, "totalPrice"));
				list.add(o);
			}
			list.removeIf(o -> me == null || !"WP".equals(str(o, "state")));
			return page(r, list);
		});
		on("BUS1265", r -> {
			JsonObject o = groupType(r) ? one("groupOrders", "groupPurchaseOrderId", str(r, "orderId")) : one("orders", "orderId", str(r, "orderId"));
			if (o == null || !str(o, "payUserId").equals(str(r, "userId"))) {
				return "false";
			}
			o.remove("payUserId");
			o.remove("payMobileNbr");
			return "true";
		});

		// group purchase and seckill
		on("BUS1281", r -> {
			List<JsonObject> shops = new ArrayList<>();
			Map<String, JsonObject> byMerchant = new HashMap<>();
			for (JsonObject p : groupShops(find("groupProducts", r, "~merchantName", "productTypeId", "city", "area", "businessDistrict"), r)) {
				JsonObject shop = byMerchant.computeIfAbsent(str(p, "merchantId"), id -> {
					JsonObject s = copy(p, "merchantId", "merchantName", "addr", "distance", "contactNbr", "latitude", "longitude", "imageName",
							"avgJudge", "status", "supportCouponFlag", "onlineBillFlag", "inputDiscountFlag", "transferProfitRate");
					s.add("groupPurchaseList", new JsonArray());
					s.addProperty("judgeCount", str((JsonObject) reviews(new JsonObject(), "M", id), "count"));
					shops.add(s);
					return s;
				});
				shop.getAsJsonArray("groupPurchaseList").add(copy(p, "productId", "productName", "productImage", "productCharge", "discountCharge", "productSaleCount"));
				shop.addProperty("sales", num(shop, "sales", 0) + num(p, "productSaleCount", 0));
			}
			String sort = str(r, "receivedLevel");
			shops.sort((a, b) -> "1".equals(sort) ? num(b, "sales", 0) - num(a, "sales", 0)
					: "2".equals(sort) ? str(b, "avgJudge").compareTo(str(a, "avgJudge")) : "3".equals(sort) ? Double.compare(distance(a), distance(b)) : 0);
			return page(r, shops);
		});
		on("BUS1282", r -> page(r, groupShops(find("groupProducts", r, "merchantId"), r)));
		on("BUS12816", r -> {
			JsonArray list = page(r, groupShops(find("groupProducts", r, "merchantId", "city", "area"), r));
			JsonObject out = wrap("groupPurchaseList", list);
			out.addProperty("count", String.valueOf(list.size()));
			return out;
		});
		on("BUS1289", r -> page(r, find("groupTypes", r)));
		on("BUS12815", r -> {
			JsonObject p = one("groupProducts", "productId", str(r, "productId"));
			if (p == null) {
				return new JsonObject();
			}
			JsonObject v = groupShops(List.of(p), r).get(0);
			JsonObject sk = one("seckills", "seckillDetailId", str(r, "seckillDetailId"));
			if (sk != null) {
				countdown(sk, v);
				v.add("discountCharge", sk.get("seckillPrice"));
				v.add("buyLimitNum", sk.get("buyLimite"));
			}
			if (!v.has("productAttrList")) {
				v.add("productAttrList", new JsonArray());
			}
			return v;
		});
		on("BUS1284", r -> groupOrder(r, one("groupProducts", "productId", str(r, "productId")), null));
		on("BUS1303", r -> {
			JsonObject sk = one("seckills", "seckillDetailId", str(r, "seckillDetailId"));
			return groupOrder(r, sk == null ? null : one("groupProducts", "productId", str(sk, "productId")), sk);
		});
		on("BUS10536", r -> {
			JsonObject m = one("merchants", "merchantId", str(r, "merchantId"));
			double total = parse(str(r, "totalMoney")), excluded = parse(str(r, "discountMoney"));
			if (m == null || one("users", "userId", str(r, "userId")) == null || !(total > 0) || excluded > total) {
				return flagMsg(false, "订单提交失败");
			}
			JsonObject o = copy(r, "userId", "merchantId", "transferProfitRate");
			o.addProperty("orderType", "PAY_BILL");
			o.addProperty("merchantName", str(m, "merchantName"));
			o.addProperty("totalFee", String.valueOf(total));
			o.addProperty("discountMoney", String.valueOf(excluded));
			o.addProperty("state", "WP");
			o.addProperty("orderState", "待支付");
			o.add("orderCreateDate", date(System.currentTimeMillis()));
			add("orders", "orderId", o);
			o.addProperty("orderId", str(o, "orderId"));
			JsonObject out = flagMsg(true, "下单成功");
			out.addProperty("orderId", str(o, "orderId"));
			return out;
		});
		on("BUS1285", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : page(r, find("groupOrders", r, "=userId", "state"))) {
				JsonObject o = e.getAsJsonObject();
				JsonObject v = copy(o, "groupPurchaseOrderId", "merchantName", "productName", "productImage", "state");
				v.add("count", o.get("num"));
				v.add("totalPrice", o.get("totalPrice"));
				out.add(v);
			}
			return out;
		});
		on("BUS1286", r -> {
			JsonObject o = one("groupOrders", "groupPurchaseOrderId", str(r, "groupPurchaseOrderId"));
			if (o == null) {
				return new JsonObject();
			}
			JsonObject v = o.deepCopy();
			v.add("productInfo", one("groupProducts", "productId", str(o, "productId")).deepCopy());
			if (!v.getAsJsonObject("productInfo").has("productAttrList")) {
				v.getAsJsonObject("productInfo").add("productAttrList", new JsonArray());
			}
			v.add("groupOrderInfo", o.deepCopy());
			JsonArray tickets = page(new JsonObject(), find("groupTickets", r, "groupPurchaseOrderId"));
			tickets.forEach(t -> t.getAsJsonObject().addProperty("payFlag", str(o, "payFlag")));
			v.add("groupOrderList", tickets);
			return v;
		});
		on("BUS1288", r -> {
			JsonObject t = one("groupTickets", "orderId", str(r, "orderId"));
			if (t == null || !"N".equals(str(t, "state"))) {
				return flagMsg(false, "该券不能退订");
			}
			t.addProperty("state", "E");
			return flagMsg(true, "退订成功");
		});
		on("BUS12813", r -> {
			JsonObject o = one("groupOrders", "groupPurchaseOrderId", str(r, "groupPurchaseOrderId"));
			if (o == null || !str(o, "userId").equals(str(r, "userId"))) {
				return flagMsg(false, "确认失败");
			}
			o.addProperty("state", "S");
			return flagMsg(true, "确认收货成功");
		});
		on("BUS1302", r -> {
			JsonObject sk = one("seckills", "seckillDetailId", str(r, "seckillDetailId"));
			if (sk == null || str(r, "userId").isEmpty()) {
				return flagMsg(false, "设置失败");
			}
			if (find("seckillClocks", r, "seckillDetailId", "userId").isEmpty()) {
				add("seckillClocks", "clockId", copy(r, "seckillDetailId", "userId"));
			}
			JsonObject out = flagMsg(true, "设置成功");
			out.addProperty("alarmClocks", find("seckillClocks", r, "seckillDetailId").size());
			return out;
		});

		// lottery, online service
		on("BUS1201", r -> {
			JsonObject u = one("users", "userId", str(r, "userId"));
			return u == null ? "0" : String.valueOf(num(u, "lotteryChances", 0));
		});
		on("BUS1202", r -> {
			List<JsonObject> list = find("lotteryWinners", r);
			java.util.Collections.reverse(list);
			return page(r, list);
		});
		on("BUS1203", this::drawLottery);
		on("BUS1192", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : rows("interactions")) {
				JsonObject m = e.getAsJsonObject();
				if (str(r, "userId").equals(str(m, !"S".equals(str(m, "senderType")) ? "senderId" : "receiverId"))) {
					list.add(m);
				}
			}
			java.util.Collections.reverse(list);
			List<JsonObject> newest = new ArrayList<>();
			for (JsonElement e : page(r, list)) {
				newest.add(0, e.getAsJsonObject());
			}
			JsonObject out = wrap("interactionList", page(new JsonObject(), newest));
			out.addProperty("count", String.valueOf(list.size()));
			return out;
		});
		on("BUS1191", r -> {
			JsonObject u = one("users", "userId", str(r, "senderId"));
			if (u == null || str(r, "content").isEmpty()) {
				return "false";
			}
			JsonObject m = copy(r, "senderId", "senderType", "receiverId", "receiverType");
			m.addProperty("senderName", str(u, "userName"));
			m.addProperty("receiverName", "客服");
			m.addProperty("interactionContent", str(r, "content"));
			m.add("interactionTime", date(System.currentTimeMillis()));
			add("interactions", "interactionId", m);
			return "true";
		});

		// account
		on("BUS1161", r -> {
			JsonObject a = one("accounts", "userId", str(r, "userId"));
			if (a == null) {
				return new JsonObject();
			}
			JsonObject out = copy(a, "accountId");
			out.addProperty("amount", fen(str(a, "balance")));
			out.addProperty("itemType", "DEPOSIT");
			out.addProperty("itemInstId", str(a, "accountId"));
			out.addProperty("itemId", "DEPOSIT");
			return out;
		});
		on("BUS11617", r -> {
			JsonObject a = one("accounts", "accountId", str(r, "accountId"));
			JsonArray out = new JsonArray();
			for (String t : a == null ? new String[0] : new String[] {"DEPOSIT", "STORECARD"}) {
				JsonObject dep = new JsonObject();
				dep.addProperty("itemType", t);
				dep.addProperty("amount", fen(str(a, "DEPOSIT".equals(t) ? "balance" : "cardBalance")));
				dep.addProperty("feereAmount", 0.0);
				out.add(dep);
			}
			return out;
		});
		on("BUS1168", r -> {
			JsonObject a = one("accounts", "accountId", str(r, "accountId"));
			if (a == null) {
				return new JsonObject();
			}
			JsonObject out = new JsonObject();
			out.addProperty("amount", fen(str(a, "cardBalance")));
			out.addProperty("itemType", "STORECARD");
			out.addProperty("itemInstId", str(a, "accountId"));
			out.addProperty("itemId", "STORECARD");
			return out;
		});
		on("BUS11623", r -> {
			JsonObject a = one("accounts", "accountId", str(r, "accountId"));
			JsonObject card = one("rechargeCards", "cardPwd", str(r, "storeCardPwd"));
			if (a == null || card == null || "Y".equals(str(card, "used"))) {
				return "false";
			}
			card.addProperty("used", "Y");
			String field = "STORECARD".equals(str(r, "type")) ? "cardBalance" : "balance";
			double before = parse(str(a, field)), amount = parse(str(card, "amount"));
			a.addProperty(field, before + amount);
			JsonObject out = new JsonObject();
			out.addProperty("preAmount", fen(String.valueOf(before)));
			out.addProperty("changeAmount", fen(String.valueOf(amount)));
			out.addProperty("amount", fen(String.valueOf(before + amount)));
			return out;
		});
		on("BUS11622", this::payFromAccount);
		on("BUS11644", r -> {
			JsonObject o = groupType(r) ? one("groupOrders", "groupPurchaseOrderId", str(r, "orderId")) : one("orders", "orderId", str(r, "orderId"));
			if (o == null) {
				return flagMsg(false, "订单不存在");
			}
			JsonObject out = flagMsg("P".equals(str(o, "state")) || "S".equals(str(o, "state")), str(o, "orderState"));
			out.addProperty("otherPayFlag", !str(o, "paidBy").isEmpty() && !str(o, "paidBy").equals(str(r, "userId")) ? "true" : "false");
			return out;
		});
		on("BUS1076", r -> {
			for (JsonObject inst : find("vipCardInsts", r, "=userId")) {
				JsonObject card = one("vipCards", "vipCardId", str(inst, "vipCardId"));
				if (card != null && str(card, "merchantId").equals(str(r, "merchantId")) && card.has("useRule")
						&& parse(str(r, "orderMoney")) >= 100 * parse(str(card.getAsJsonObject("useRule"), "useRequirement"))) {
					JsonObject rule = card.getAsJsonObject("useRule").deepCopy();
					rule.addProperty("useRequirement", fen(str(rule, "useRequirement")));
					rule.add("vipCardId", card.get("vipCardId"));
					return rule;
				}
			}
			return new JsonObject();
		});
		on("BUS11649", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : find("cashCoupons", r, "=accountId", "type>itemType")) {
				boolean merchantOk = str(c, "merchantId").isEmpty() || str(c, "merchantId").equals(str(r, "merchantId"));
				if ("A".equals(str(c, "state")) && merchantOk && parse(str(r, "orderMoney")) >= parse(str(c, "minAmount"))) {
					out.add(coupon(c));
				}
			}
			return out;
		});
		on("BUS11618", r -> {
			Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
			for (JsonObject c : find("cashCoupons", r, "=accountId")) {
				if (!"A".equals(str(c, "state"))) {
					continue;
				}
				JsonObject g = groups.computeIfAbsent(str(c, "merchantName"), k -> {
					JsonObject n = new JsonObject();
					n.addProperty("merchantName", k);
					n.add("cashCouponList", new JsonArray());
					return n;
				});
				g.getAsJsonArray("cashCouponList").add(coupon(c));
				g.addProperty("count", g.getAsJsonArray("cashCouponList").size());
			}
			JsonArray out = new JsonArray();
			groups.values().forEach(out::add);
			return out;
		});
		on("BUS11621", r -> one("cashCoupons", "cashCouponId", str(r, "cashCoupunId")) == null ? new JsonObject()
				: coupon(one("cashCoupons", "cashCouponId", str(r, "cashCoupunId"))));
		on("BUS11627", r -> {
			JsonObject c = one("cashCoupons", "cashCouponId", str(r, "cashCouponId"));
			if (c == null || !"A".equals(str(c, "state")) || c.has("accountId") || one("accounts", "accountId", str(r, "accountId")) == null) {
				return "false";
			}
			JsonObject mine = add("cashCoupons", "cashCouponId", c.deepCopy());
			mine.addProperty("accountId", str(r, "accountId"));
			mine.addProperty("itemInstId", str(mine, "cashCouponId"));
			return "true";
		});
		for (String c : new String[] {"BUS11629", "BUS11637", "BUS11626"}) {
			on(c, this::outsidePayment);
		}
		on("BUS11624", r -> {
			JsonObject o = groupType(r) ? one("groupOrders", "groupPurchaseOrderId", str(r, "orderId")) : one("orders", "orderId", str(r, "orderId"));
			JsonObject pending = null;
			for (JsonObject p : find("payments", r, "=accountId", "=orderId")) {
				pending = "N".equals(str(p, "paid")) && !"C".equals(str(p, "state")) ? p : pending;
			}
			if (o == null || pending == null || !"WP".equals(str(o, "state"))) {
				return "false";
			}
			Object paid = payFromAccount(pending);
			if ("true".equals(paid)) {
				pending.addProperty("paid", "Y");
				o.addProperty("payMethod", str(r, "rechargeType"));
			}
			return paid;
		});
		on("BUS1162", r -> {
			JsonObject p = one("payments", "rechargeSn", str(r, "rechargeSn"));
			JsonObject out = flagMsg(p != null && "Y".equals(str(p, "paid")), p == null ? "无此充值" : "未支付");
			out.addProperty("amount", p == null ? 0 : parse(str(p, "amount")));
			return out;
		});
		on("BUS11620", r -> {
			for (JsonObject p : find("payments", r, "accountId", "orderId")) {
				p.addProperty("state", "C");
			}
			return "true";
		});
		on("BUS11625", r -> {
			JsonObject u = one("users", "accountId", str(r, "accountId"));
			if (u == null || str(u, "payPassword").isEmpty()) {
				return "false";
			}
			return str(u, "payPassword").equals(password(str(r, "password"))) ? "true" : "false";
		});
		on("BUS11630", r -> {
			JsonObject u = one("users", "accountId", str(r, "accountId"));
			if (u == null || !str(u, "payPassword").equals(password(str(r, "oldPassword"))) || str(r, "password").isEmpty()) {
				return "false";
			}
			u.addProperty("payPassword", password(str(r, "password")));
			u.addProperty("pwdFlag", "Y");
			return "true";
		});

		// password reset by SMS code
		on("BUS1027", r -> {
			if (one("users", "mobileNbr", str(r, "mobileNbr")) != null) {
				return sendSmsCode(r);
			}
			JsonObject out = wrap("msg", new JsonPrimitive("该手机号码未注册"));
			out.addProperty("flag", "false");
			return out;
		});
		on("BUS10217", r -> {
			JsonObject u = one("users", "mobileNbr", str(r, "mobileNbr"));
			String code = smsCodes.get(str(r, "mobileNbr"));
			if (u == null) {
				return wrap("result", new JsonPrimitive("该手机号码未注册"));
			}
			if (code == null || !code.equals(str(r, "verificationCode"))) {
				return wrap("result", new JsonPrimitive("验证码错误"));
			}
			String pwd = password(str(r, "password"));
			if (pwd.isEmpty()) {
				return wrap("result", new JsonPrimitive("false"));
			}
			smsCodes.remove(str(r, "mobileNbr"));
			u.addProperty("PAY".equals(str(r, "passwordType")) ? "payPassword" : "password", pwd);
			if ("PAY".equals(str(r, "passwordType"))) {
				u.addProperty("pwdFlag", "Y");
			}
			return wrap("result", new JsonPrimitive("true"));
		});

		// profile
		on("BUS10213", r -> {
			JsonObject u = one("users", "userId", str(r, "userId"));
			if (u == null) {
				return "false";
			}
			for (String k : new String[] {"userName", "sex"}) {
				if (!str(r, k).isEmpty()) {
					u.addProperty(k, str(r, k));
				}
			}
			return "true";
		});
		on("BUS10216", r -> {
			JsonObject u = one("users", "userId", str(r, "userId"));
			if (u == null || !str(u, "password").equals(password(str(r, "oldPassword"))) || str(r, "password").isEmpty()) {
				return "false";
			}
			u.addProperty("password", password(str(r, "password")));
			return "true";
		});
	}

	/** The row whose idField equals the request's key, or {}. */
	JsonObject get(String coll, String idField, JsonObject r, String key) {
		JsonObject row = one(coll, idField, str(r, key));
		return row == null ? new JsonObject() : row.deepCopy();
	}

	/** Drops the row whose idField equals the request's key: "true", or "false" when there is none. */
	String remove(String coll, String idField, JsonObject r, String key) {
		JsonObject row = one(coll, idField, str(r, key));
		return row != null && rows(coll).remove(row) ? "true" : "false";
	}

	/**
	 * Pays an order from the account (param = the pay screen's order info: orderId,
	 * orderFeeDetail[{charge in cents, itemType, itemInstId}]): a DEPOSIT item is taken from the
	 * balance, a STORECARD item from the card balance, a cash coupon is used up. A direct-buy bill
	 * (PAY_BILL) is then settled ("S"), as the bill list shows them; other orders are paid ("P").
	 */
	private Object payFromAccount(JsonObject r) {
		JsonObject a = one("accounts", "accountId", str(r, "accountId"));
		JsonObject o = groupType(r) ? one("groupOrders", "groupPurchaseOrderId", str(r, "orderId")) : one("orders", "orderId", str(r, "orderId"));
		if (a == null || o == null || !"WP".equals(str(o, "state"))) {
			return "false";
		}
		double deposit = 0, card = 0;
		List<JsonObject> coupons = new ArrayList<>();
		JsonElement fees = r.get("orderFeeDetail");
		for (JsonElement e : fees != null && fees.isJsonArray() ? fees.getAsJsonArray() : new JsonArray()) {
			JsonObject fee = e.isJsonObject() ? e.getAsJsonObject() : parseOr(e.getAsString(), new JsonObject()).getAsJsonObject();
			double yuan = parse(str(fee, "charge")) / 100;
			if ("DEPOSIT".equals(str(fee, "itemType"))) {
				deposit += yuan;
			} else if ("STORECARD".equals(str(fee, "itemType"))) {
				card += yuan;
			} else {
				JsonObject c = one("cashCoupons", "itemInstId", str(fee, "itemInstId"));
				if (c == null || !"A".equals(str(c, "state"))) {
					return "优惠券不可用";
				}
				coupons.add(c);
			}
		}
		if (deposit > parse(str(a, "balance")) + 1e-9 || card > Math.max(0, parse(str(a, "cardBalance"))) + 1e-9) {
			return "余额不足";
		}
		a.addProperty("balance", Math.round((parse(str(a, "balance")) - deposit) * 100) / 100.0);
		if (card > 0) {
			a.addProperty("cardBalance", Math.round((parse(str(a, "cardBalance")) - card) * 100) / 100.0);
		}
		coupons.forEach(c -> c.addProperty("state", "U"));
		o.addProperty("state", "PAY_BILL".equals(str(o, "orderType")) ? "S" : "P");
		o.addProperty("orderState", "已支付");
		o.addProperty("payFlag", "Y");
		o.addProperty("paidBy", str(a, "userId"));
		o.add("payDate", date(System.currentTimeMillis()));
		o.addProperty("discountReason", str(r, "discountReason"));
		return "true";
	}

	/**
	 * An Alipay / BestPay order or a recharge waiting for the outside payer: unpaid until the app reports the order
	 * paid (BUS11624) or the payer's notice to notify_url reports the recharge paid.
	 */
	private Object outsidePayment(JsonObject r) {
		JsonObject a = one("accounts", "accountId", str(r, "accountId"));
		if (a == null) {
			return flagMsg(false, "账户不存在");
		}
		JsonObject p = copy(r, "accountId", "orderId", "orderType", "rechargeType", "discountReason");
		if (r.has("orderFeeDetail")) {
			p.add("orderFeeDetail", r.get("orderFeeDetail"));
		}
		String amount = str(r, "totalFee").isEmpty() ? (str(r, "alipayFee").isEmpty() ? str(r, "bestpayFee") : str(r, "alipayFee")) : str(r, "totalFee");
		p.addProperty("amount", amount);
		p.addProperty("paid", "N");
		add("payments", "paymentId", p);
		String sn = String.format("HCL%08d", p.get("paymentId").getAsLong());
		p.addProperty("rechargeSn", sn);
		JsonObject out = flagMsg(true, "下单成功");
		out.addProperty("rechargeSn", sn);
		out.addProperty("outTradeNo", sn);
		out.addProperty("paySn", sn);
		out.addProperty("orderFee", amount);
		// sign is plain text made from the serial number and amount with no key, so it is not a
		// signature a payment service could verify.
		out.addProperty("sign", "partner=\"hcl\"&out_trade_no=\"" + sn + "\"&total_fee=\"" + amount + "\"");
		out.addProperty("MERCHANTID", "HCL");
		out.addProperty("notify_url", HOST + "/notify.htm");
		out.addProperty("TRADE_KEY", "HCL-" + sn);
		out.addProperty("KEY", Long.toHexString(new SecureRandom().nextLong()));
		out.addProperty("USERIP", "127.0.0.1");
		return out;
	}

	/**
	 * The outside payer's notice to notify_url (form fields ORDERSEQ = rechargeSn, ORDERAMOUNT in yuan, RETNCODE
	 * 0000 when paid): a paid recharge raises the balance by the amount paid.
	 */
	synchronized String payerNotice(String form) {
		JsonObject p = one("payments", "rechargeSn", String.valueOf(formField(form, "ORDERSEQ")));
		JsonObject a = p == null ? null : one("accounts", "accountId", str(p, "accountId"));
		if (a == null || str(p, "rechargeType").isEmpty() || !"N".equals(str(p, "paid")) || !"0000".equals(formField(form, "RETNCODE"))) {
			return "FAIL";
		}
		p.addProperty("paid", "Y");
		a.addProperty("balance", Math.round((parse(str(a, "balance")) + parse(formField(form, "ORDERAMOUNT"))) * 100) / 100.0);
		return "SUCCESS";
	}

	/** A yuan amount of the seed in fen, as the app's beans read amounts. */
	static long fen(String yuan) {
		return Math.round(Math.max(0, parse(yuan)) * 100);
	}

	/** A cash coupon with its yuan amounts in fen, as CashCouponInfo reads them. */
	static JsonObject coupon(JsonObject c) {
		JsonObject f = c.deepCopy();
		f.addProperty("amount", fen(str(c, "amount")));
		f.addProperty("minAmount", fen(str(c, "minAmount")));
		return f;
	}

	static JsonObject flagMsg(boolean ok, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", ok ? "true" : "false");
		o.addProperty("msg", msg);
		return o;
	}

	/**
	 * Stores an order (jsonStr: orderDetail[], orderInfo{...}, seatInfo / roomInfo). The total is
	 * computed from the stand-in's prices: dishes at their discount price (a market-price item,
	 * sent as -9999, counts 0), rooms at their price per night, plus the merchant's send cost for
	 * a takeaway and its service rate for a dine-in order.
	 */
	private Object submitOrder(JsonObject r) {
		JsonObject m = one("merchants", "merchantId", str(r, "merchantId"));
		JsonObject user = one("users", "userId", str(r, "userId"));
		if (m == null || user == null) {
			return flagMsg(false, "提交订单失败");
		}
		String type = str(r, "orderType").isEmpty() ? "REPAST" : str(r, "orderType");
		JsonObject o = copy(r, "userId", "merchantId", "addRequire", "contactPhone", "customerName", "customerNum", "customerSex", "useTime", "sendAddr", "addressId");
		if (o.has("useTime")) {
			o.add("useTime", date(parseDay(str(r, "useTime"), "yyyy-MM-dd HH:mm:ss")));
		}
		o.addProperty("orderType", type);
		o.addProperty("merchantName", str(m, "merchantName"));
		o.addProperty("addr", str(m, "addr"));
		o.addProperty("contactNbr", str(m, "contactNbr"));
		o.addProperty("onlinePayFlag", str(m, "onlinePayFlag"));
		o.addProperty("supportCouponFlag", str(m, "supportCouponFlag"));
		double dishes = 0;
		JsonArray items = new JsonArray();
		JsonElement detail = r.get("orderDetail");
		if (detail != null && detail.isJsonPrimitive()) {
			detail = parseOr(detail.getAsString(), new JsonArray());
		}
		for (JsonElement e : detail != null && detail.isJsonArray() ? detail.getAsJsonArray() : new JsonArray()) {
			JsonObject line = e.getAsJsonObject();
			JsonObject d = one("dishes", "dishesId", str(line, "detailId"));
			int n = num(line, "num", 0);
			if (d == null || n <= 0) {
				return flagMsg(false, "菜品不存在");
			}
			boolean market = num(line, "unitPrice", 0) == -9999;
			double price = market ? 0 : d.get(d.has("discountCharge") ? "discountCharge" : "charge").getAsDouble();
			JsonObject item = d.deepCopy();
			item.addProperty("dishSum", n);
			item.addProperty("unitPrice", price);
			item.addProperty("itemMoney", price * n);
			items.add(item);
			dishes += price * n;
		}
		double total = dishes;
		JsonObject seat = one("seats", "seatId", str(r, "seatId"));
		if (seat != null) {
			o.add("orderSeatInfo", seat.deepCopy());
		}
		if ("TAKEAWAY".equals(type)) {
			o.addProperty("sendCost", parse(str(m, "sendCost")));
			total += parse(str(m, "sendCost"));
		} else if ("REPAST".equals(type) && m.has("serviceRate")) {
			o.addProperty("serviceRate", m.get("serviceRate").getAsDouble());
			total += Math.round(dishes * m.get("serviceRate").getAsDouble()) / 100.0;
		}
		JsonArray roomLines = new JsonArray();
		JsonElement roomList = r.get("roomList");
		if (roomList != null && roomList.isJsonArray()) {
			long nights = Math.max(1, Math.round((parseDay(str(r, "checkOutTime")) - parseDay(str(r, "checkInTime"))) / 86400000.0));
			for (JsonElement e : roomList.getAsJsonArray()) {
				JsonObject line = e.getAsJsonObject();
				JsonObject room = one("rooms", "roomId", str(line, "roomId"));
				if (room == null) {
					return flagMsg(false, "包厢不存在");
				}
				int n = Math.max(1, num(line, "roomSum", 1));
				for (long day = parseDay(str(r, "checkInTime")); day < parseDay(str(r, "checkInTime")) + nights * 86400000L; day += 86400000L) {
					if (booked(str(room, "roomId"), day) + n > num(room, "roomCount", 1)) {
						return flagMsg(false, "客房已订满");
					}
				}
				JsonObject v = copy(room, "roomId", "roomType", "roomName", "discountFlag");
				v.addProperty("roomSum", n);
				v.addProperty("unitPrice", str(room, "value"));
				v.addProperty("itemMoney", String.valueOf(room.get("value").getAsDouble() * n * nights));
				v.add("checkInTime", date(parseDay(str(r, "checkInTime"))));
				v.add("checkOutTime", date(parseDay(str(r, "checkOutTime"))));
				roomLines.add(v);
				total += room.get("value").getAsDouble() * n * nights;
			}
			o.add("orderRoomList", roomLines);
			o.addProperty("checkInTime", str(r, "checkInTime"));
			o.addProperty("checkOutTime", str(r, "checkOutTime"));
		}
		if (items.isEmpty() && roomLines.isEmpty() && seat == null) {
			return flagMsg(false, "订单为空");
		}
		if (!items.isEmpty()) {
			o.add("orderDishesInfo", items);
		}
		o.addProperty("totalFee", String.valueOf(Math.round(total * 100) / 100.0));
		o.addProperty("state", "WP");
		o.addProperty("orderState", "待支付");
		o.add("orderCreateDate", date(System.currentTimeMillis()));
		add("orders", "orderId", o);
		o.addProperty("orderId", str(o, "orderId"));
		JsonObject out = flagMsg(true, "订单提交成功");
		out.addProperty("orderId", str(o, "orderId"));
		return out;
	}

	/** Rooms of roomId that uncancelled room orders hold on the night starting at day. */
	private int booked(String roomId, long day) {
		int n = 0;
		for (JsonElement e : rows("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("orderRoomList") && !"C".equals(str(o, "state"))
					&& parseDay(str(o, "checkInTime")) <= day && parseDay(str(o, "checkOutTime")) > day) {
				for (JsonElement l : o.getAsJsonArray("orderRoomList")) {
					n += roomId.equals(str(l.getAsJsonObject(), "roomId")) ? num(l.getAsJsonObject(), "roomSum", 1) : 0;
				}
			}
		}
		return n;
	}

	private static long parseDay(String day) {
		return parseDay(day, "yyyy-MM-dd");
	}

	private static long parseDay(String day, String pattern) {
		try {
			return new java.text.SimpleDateFormat(pattern).parse(day).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** Moves the user's order from state "from" (any when empty) to "to". */
	private JsonObject orderState(JsonObject r, String from, String to, String words, String msg) {
		JsonObject o = one("orders", "orderId", str(r, "orderId"));
		if (o == null || !str(r, "userId").isEmpty() && !str(o, "userId").equals(str(r, "userId"))
				|| !from.isEmpty() && !from.equals(str(o, "state"))) {
			return flagMsg(false, "操作失败");
		}
		o.addProperty("state", to);
		o.addProperty("orderState", words);
		if (!str(r, "remark").isEmpty()) {
			o.addProperty("applyReason", str(r, "remark"));
		}
		JsonObject out = flagMsg(true, msg);
		out.addProperty("state", to);
		out.addProperty("stateVal", words);
		return out;
	}

	/** Group-purchase products with their merchant's name, address and distance. */
	private List<JsonObject> groupShops(List<JsonObject> products, JsonObject r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : products) {
			JsonObject m = merchant(str(p, "merchantId"), r);
			JsonObject v = p.deepCopy();
			for (String k : new String[] {"merchantName", "addr", "distance", "contactNbr", "latitude", "longitude", "imageName", "status",
					"onlineBillFlag", "inputDiscountFlag", "transferProfitRate"}) {
				if (!str(m, k).isEmpty()) {
					v.addProperty(k, str(m, k));
				}
			}
			v.addProperty("avgJudge", str(m, "judgeLevel"));
			out.add(v);
		}
		return out;
	}

	/** A group-purchase or seckill order: price and limits from the stand-in's product, one ticket per item. */
	private Object groupOrder(JsonObject r, JsonObject product, JsonObject seckill) {
		JsonObject user = one("users", "userId", str(r, "userId"));
		int count = num(r, "productCount", 0);
		if (product == null || user == null || count < 1) {
			return flagMsg(false, "下单失败");
		}
		double price = product.get("discountCharge").getAsDouble();
		if (seckill != null) {
			long now = System.currentTimeMillis();
			if (now < time(seckill, "startTime") || now > time(seckill, "endTime")) {
				return flagMsg(false, "秒杀未开始或已结束");
			}
			if (count > num(seckill, "buyLimite", count) || num(seckill, "salesNum", 0) + count > num(seckill, "productNum", 0)) {
				return flagMsg(false, "超出可购买数量");
			}
			seckill.addProperty("salesNum", num(seckill, "salesNum", 0) + count);
			price = seckill.get("seckillPrice").getAsDouble();
		} else if (count > num(product, "buyLimitNum", count) || num(product, "productSaleCount", 0) + count > num(product, "productCount", 0)) {
			return flagMsg(false, "超出可购买数量");
		}
		product.addProperty("productSaleCount", num(product, "productSaleCount", 0) + count);
		JsonObject o = copy(r, "userId", "productId", "addressId", "remark");
		o.addProperty("productId", str(product, "productId"));
		o.addProperty("merchantName", str(product, "merchantName"));
		o.addProperty("productName", seckill != null ? str(seckill, "productName") : str(product, "productName"));
		o.addProperty("productImage", str(product, "productImage"));
		o.addProperty("contactPhone", str(r, "mobileNbr").isEmpty() ? str(user, "mobileNbr") : str(r, "mobileNbr"));
		o.addProperty("sendAddr", str(r, "address"));
		o.addProperty("num", count);
		o.addProperty("totalPrice", Math.round(price * count * 100) / 100.0);
		o.addProperty("state", "WP");
		o.addProperty("payFlag", "N");
		o.addProperty("timeBuying", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		if (seckill != null) {
			o.addProperty("seckillDetailId", str(seckill, "seckillDetailId"));
		}
		add("groupOrders", "groupPurchaseOrderId", o);
		for (int i = 0; i < count; i++) {
			JsonObject t = copy(o, "groupPurchaseOrderId");
			t.addProperty("state", "N");
			add("groupTickets", "orderId", t);
			t.addProperty("checkCode", String.format("%010d", 1000000000L + t.get("orderId").getAsLong() * 7919));
		}
		JsonObject out = flagMsg(true, "下单成功");
		out.addProperty("orderId", str(o, "groupPurchaseOrderId"));
		return out;
	}

	/** A group-purchase or seckill order's orderType. */
	private static boolean groupType(JsonObject r) {
		return "GROUP_PURCHASE".equals(str(r, "orderType")) || "SECKILL".equals(str(r, "orderType"));
	}

	/** Draws a prize by the prizes' weights and takes one chance; a prize of value is recorded as won, one of none answers flag false. */
	private Object drawLottery(JsonObject r) {
		JsonObject u = one("users", "userId", str(r, "userId"));
		JsonObject out = new JsonObject();
		if (u == null || num(u, "lotteryChances", 0) <= 0) {
			out.addProperty("flag", "false");
			out.addProperty("count", 0);
			return out;
		}
		u.addProperty("lotteryChances", num(u, "lotteryChances", 0) - 1);
		int total = 0;
		for (JsonElement e : rows("lotteries")) {
			total += num(e.getAsJsonObject(), "weight", 1);
		}
		int pick = new SecureRandom().nextInt(Math.max(total, 1));
		JsonObject prize = null;
		for (JsonElement e : rows("lotteries")) {
			prize = e.getAsJsonObject();
			pick -= num(prize, "weight", 1);
			if (pick < 0) {
				break;
			}
		}
		if (prize != null) {
			merge(out, prize);
			out.remove("weight");
			if (parse(str(prize, "lotteryValue")) > 0) {
				JsonObject w = copy(u, "mobileNbr");
				w.addProperty("lotteryName", str(prize, "lotteryName"));
				w.addProperty("lotteryTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
				rows("lotteryWinners").add(w);
			}
		}
		out.addProperty("flag", parse(str(prize, "lotteryValue")) > 0 ? "true" : "false");
		out.addProperty("count", num(u, "lotteryChances", 0));
		out.addProperty("value", str(prize, "lotteryValue"));
		return out;
	}

	static void merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			into.add(e.getKey(), e.getValue().deepCopy());
		}
	}

	/** The given keys of r that have a value (an empty one would break a bean's number field). */
	static JsonObject copy(JsonObject r, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (!str(r, k).isEmpty()) {
				o.addProperty(k, str(r, k));
			}
		}
		return o;
	}

	/** Merchants of the request's city and filters, sorted by receivedLevel (1 popularity, 2 rating, 3 distance). */
	private Object merchantList(JsonObject r) {
		return merchantList(r, m -> true);
	}

	private Object merchantList(JsonObject r, java.util.function.Predicate<JsonObject> keep) {
		if ("1".equals(str(r, "onlineOrderFlag"))) {
			r.addProperty("onlineOrderFlag", "Y");
		}
		List<JsonObject> list = find("merchants", r, "~merchantName", "merchantType", "merchantDetailType", "city", "area",
				"businessDistrict", "queueFlag", "onlineOrderFlag");
		list.removeIf(keep.negate());
		List<JsonObject> views = new ArrayList<>();
		for (JsonObject m : list) {
			views.add(merchant(str(m, "merchantId"), r));
		}
		String sort = str(r, "receivedLevel");
		if ("1".equals(sort)) {
			views.sort((a, b) -> Integer.compare(num(b, "queueUserNum", 0) + num(b, "favoriteCount", 0), num(a, "queueUserNum", 0) + num(a, "favoriteCount", 0)));
		} else if ("2".equals(sort)) {
			views.sort((a, b) -> str(b, "judgeLevel").compareTo(str(a, "judgeLevel")));
		} else if ("3".equals(sort)) {
			views.sort((a, b) -> Double.compare(distance(a), distance(b)));
		}
		JsonArray rows = page(r, views);
		return rows.isEmpty() ? wrap("count", new JsonPrimitive("0")) : wrap("merchantList", rows);
	}

	private static double distance(JsonObject m) {
		return str(m, "distance").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(str(m, "distance"));
	}

	/** Merchants named by rows' merchantId (with the row's favoriteId, if it is a favourite). */
	private JsonArray merchants(JsonArray rows, JsonObject r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject m = merchant(str(e.getAsJsonObject(), "merchantId"), r);
			if (e.getAsJsonObject().has("favoriteId")) {
				m.addProperty("favoriteId", str(e.getAsJsonObject(), "favoriteId"));
			}
			out.add(m);
		}
		return out;
	}

	/** A merchant as the app shows it: waiting count, favourite flag, coupons and distance from the request's GPS. */
	private JsonObject merchant(String id, JsonObject r) {
		JsonObject m = one("merchants", "merchantId", id);
		if (m == null) {
			return new JsonObject();
		}
		JsonObject v = m.deepCopy();
		JsonObject byMerchant = wrap("merchantId", new JsonPrimitive(id));
		int waiting = 0;
		for (JsonObject t : find("tickets", byMerchant, "merchantId")) {
			waiting += "W".equals(str(t, "state")) ? 1 : 0;
		}
		v.addProperty("queueUserNum", String.valueOf(waiting));
		v.addProperty("queueCount", String.valueOf(waiting));
		v.addProperty("count", String.valueOf(waiting));
		v.addProperty("articleFlag", str(m, "articleContent").isEmpty() ? "0" : "1");
		v.addProperty("cardFlag", String.valueOf(find("vipCards", byMerchant, "merchantId").size()));
		v.addProperty("discountFlag", String.valueOf(find("discounts", byMerchant, "merchantId").size()));
		v.addProperty("magazineFlag", "0");
		v.addProperty("favoriteCount", find("favorites", byMerchant, "merchantId").size());
		JsonObject mine = copy(r, "userId");
		mine.addProperty("merchantId", id);
		boolean fav = !str(r, "userId").isEmpty() && !find("favorites", mine, "userId", "merchantId").isEmpty();
		v.addProperty("favoritesFlag", fav ? "Y" : "N");
		v.addProperty("isQueueUp", waitingTicket(str(r, "userId"), id) != null ? "Y" : "N");
		v.add("discountList", page(new JsonObject(), find("discounts", byMerchant, "merchantId")));
		double lat = parse(str(r, "GPSLatitude")), lon = parse(str(r, "GPSLongitude"));
		double mlat = parse(str(m, "latitude")), mlon = parse(str(m, "longitude"));
		if (!Double.isNaN(lat + lon + mlat + mlon)) {
			double dLat = Math.toRadians(mlat - lat), dLon = Math.toRadians(mlon - lon);
			double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(mlat)) * Math.pow(Math.sin(dLon / 2), 2);
			v.addProperty("distance", String.valueOf(Math.round(2 * 63710 * Math.asin(Math.sqrt(h))) / 10.0));
		}
		return v;
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private JsonObject waitingTicket(String userId, String merchantId) {
		for (JsonElement e : rows("tickets")) {
			JsonObject t = e.getAsJsonObject();
			if (!userId.isEmpty() && userId.equals(str(t, "userId")) && merchantId.equals(str(t, "merchantId")) && "W".equals(str(t, "state"))) {
				return t;
			}
		}
		return null;
	}

	/** Waiting tickets of a queue before the given sequence number. */
	private int ahead(String queueId, int seq) {
		int n = 0;
		for (JsonObject t : find("tickets", wrap("queueId", new JsonPrimitive(queueId)), "queueId")) {
			n += "W".equals(str(t, "state")) && num(t, "seq", 0) < seq ? 1 : 0;
		}
		return n;
	}

	private Object merchantQueues(JsonObject r) {
		JsonArray list = new JsonArray();
		for (JsonObject q : find("queues", r, "merchantId")) {
			JsonObject v = copy(q, "queueId", "queueName", "merchantId");
			v.addProperty("count", String.valueOf(ahead(str(q, "queueId"), Integer.MAX_VALUE)));
			list.add(v);
		}
		JsonObject out = wrap("queueList", list);
		out.addProperty("isQueue", String.valueOf(waitingTicket(str(r, "userId"), str(r, "merchantId")) != null));
		return out;
	}

	/** Takes the next number of a queue: "123" when the user already waits at the merchant; queueCount is the place in line. */
	private Object takeNumber(JsonObject r) {
		JsonObject q = one("queues", "queueId", str(r, "queueId"));
		if (q == null || str(r, "userId").isEmpty()) {
			return "false";
		}
		if (waitingTicket(str(r, "userId"), str(q, "merchantId")) != null) {
			return "123";
		}
		int seq = num(q, "lastSeq", 0) + 1;
		q.addProperty("lastSeq", seq);
		JsonObject user = one("users", "userId", str(r, "userId"));
		JsonObject t = new JsonObject();
		t.addProperty("queueId", num(q, "queueId", 0));
		t.addProperty("merchantId", num(q, "merchantId", 0));
		t.addProperty("userId", num(r, "userId", 0));
		t.addProperty("mobileNbr", str(r, "mobileNbr").isEmpty() ? str(user, "mobileNbr") : str(r, "mobileNbr"));
		t.addProperty("queueSeq", String.format("%s%03d", str(q, "prefix"), seq));
		t.addProperty("seq", seq);
		t.addProperty("state", "W");
		add("tickets", "ticketId", t);
		JsonObject out = copy(t, "queueSeq");
		out.addProperty("queueCount", String.valueOf(ahead(str(q, "queueId"), seq) + 1));
		return out;
	}

	/** A ticket as the app's QueueInfo reads it; queueId is the ticket's id, which the cancel sends back. */
	private JsonObject ticket(JsonObject t) {
		JsonObject q = one("queues", "queueId", str(t, "queueId"));
		JsonObject m = one("merchants", "merchantId", str(t, "merchantId"));
		boolean waiting = "W".equals(str(t, "state"));
		int ahead = ahead(str(t, "queueId"), num(t, "seq", 0));
		JsonObject v = copy(t, "userId", "merchantId", "queueSeq", "mobileNbr");
		v.addProperty("queueId", num(t, "ticketId", 0));
		v.addProperty("queueName", str(q, "queueName"));
		v.addProperty("merchantName", str(m, "merchantName"));
		v.addProperty("addr", str(m, "addr"));
		v.addProperty("imageName", str(m, "imageName"));
		v.addProperty("count", String.valueOf(ahead));
		v.addProperty("waitTime", ahead * 5);
		v.addProperty("statusflag", waiting ? "N" : "Y");
		v.addProperty("status", waiting ? "排队中" : "已就餐");
		return v;
	}

	private Object dishes(JsonObject r) {
		JsonArray page = page(r, find("dishes", r, "merchantId", "dishesType"));
		for (JsonElement d : page) {
			JsonObject mine = copy(r, "userId");
			mine.add("dishesId", d.getAsJsonObject().get("dishesId"));
			d.getAsJsonObject().addProperty("recommendFlag", find("recommendations", mine, "=userId>recommender", "dishesId").isEmpty() ? "N" : "Y");
		}
		JsonObject out = wrap("dishesList", page);
		out.addProperty("count", String.valueOf(page.size()));
		out.add("dishesTypeList", page(new JsonObject(), find("dishTypes", r, "merchantId")));
		return out;
	}

	private Object reviews(JsonObject r, String type, String objectId) {
		JsonObject q = wrap("objectId", new JsonPrimitive(objectId));
		q.addProperty("type", "M".equals(type) ? "MERCHANT" : "DISHES");
		List<JsonObject> list = objectId.isEmpty() ? new ArrayList<>() : find("reviews", q, "objectId", "type");
		list.sort((a, b) -> Long.compare(time(b, "judgeDate"), time(a, "judgeDate")));
		JsonObject out = wrap("judgeList", page(r, list));
		out.addProperty("count", String.valueOf(list.size()));
		return out;
	}

	/** Stores a review of a merchant or dish; its overall score is the mean of the given scores. */
	private Object addReview(JsonObject r, String type, String objectId) {
		JsonObject user = one("users", "userId", str(r, "userId"));
		if (user == null || objectId.isEmpty() || str(r, "judgeDesc").isEmpty()) {
			return "false";
		}
		JsonObject j = new JsonObject();
		double sum = 0;
		int n = 0;
		for (Map.Entry<String, JsonElement> e : r.entrySet()) {
			if (!e.getValue().isJsonPrimitive() || e.getValue().getAsString().isEmpty()) {
				continue;
			}
			j.add(e.getKey(), e.getValue());
			if (e.getKey().endsWith("Judge") && !Double.isNaN(parse(str(r, e.getKey())))) {
				sum += parse(str(r, e.getKey()));
				n++;
			}
		}
		j.addProperty("objectId", objectId);
		j.addProperty("type", type);
		j.addProperty("userName", str(user, "userName"));
		j.addProperty("multiJudge", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
		j.add("judgeDate", date(System.currentTimeMillis()));
		JsonObject m = "MERCHANT".equals(type) ? one("merchants", "merchantId", objectId) : one("dishes", "dishesId", objectId);
		j.addProperty("merchantName", str("MERCHANT".equals(type) ? m : one("merchants", "merchantId", str(m, "merchantId")), "merchantName"));
		j.addProperty("dishesName", str(m, "dishesName"));
		add("reviews", "judgeId", j);
		return "true";
	}

	/** A user's coupons joined with the coupon they are of. */
	private JsonArray userDiscounts(JsonArray insts) {
		JsonArray out = new JsonArray();
		for (JsonElement e : insts) {
			JsonObject inst = e.getAsJsonObject();
			JsonObject v = one("discounts", "discountId", str(inst, "discountId")).deepCopy();
			merge(v, inst);
			v.addProperty("isDown", "Y");
			out.add(v);
		}
		return out;
	}

	/** The single-code lookup: a system param (param1..3), a parameter table, or the version check. */
	private Object paramLookup(JsonObject r) {
		if (r.has("applicationVersionCode")) {
			return version(r);
		}
		String code = str(r, "paramType").isEmpty() ? str(r, "param") : str(r, "paramType");
		JsonElement sys = db.getAsJsonObject("sysParams").get(code);
		return sys != null ? sys.deepCopy() : page(r, find(table(code), r));
	}

	/** The latest version when it is newer than the app's, else {}. */
	private JsonObject version(JsonObject r) {
		JsonObject v = db.getAsJsonObject("version");
		if (compareVersions(str(v, "applicationVersionCode"), str(r, "applicationVersionCode")) <= 0) {
			return new JsonObject();
		}
		latestApk();
		JsonObject out = new JsonObject();
		out.addProperty("applicationVersionCode", str(v, "applicationVersionCode"));
		out.addProperty("remark", str(v, "remark"));
		out.addProperty("forceUpdateFlag", str(v, "forceUpdateFlag"));
		out.addProperty("applicationUrl", HOST + "/download/" + str(v, "apk"));
		out.addProperty("md5", apkMd5);
		return out;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The apk of the latest version: a small archive naming it, with its MD5. */
	private synchronized void latestApk() {
		// Rebuilt on each call as a zip that holds only assets/version.txt, with the entry time
		// fixed at 0 so the bytes and apkMd5 stay the same between rebuilds; Android cannot
		// install it, as it has no manifest or code.
		String name = str(db.getAsJsonObject("version"), "apk");
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				ZipEntry entry = new ZipEntry("assets/version.txt");
				entry.setTime(0);
				zip.putNextEntry(entry);
				zip.write(name.getBytes(StandardCharsets.UTF_8));
			}
			apk = bytes.toByteArray();
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
				hex.append(String.format("%02x", b));
			}
			apkMd5 = hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Adverts that point at a seckill item carry its start flag and the seconds to its start or
	 * end; those that point at a coupon carry the coupon's fields, those that point at a merchant
	 * its id, name and the advert's image (AdSimpleInfo).
	 */
	private JsonArray advertViews(JsonArray adverts) {
		for (JsonElement e : adverts) {
			JsonObject a = e.getAsJsonObject();
			JsonObject m = one("merchants", "merchantId", str(a, "merchantId"));
			if (m != null) {
				a.add("id", m.get("merchantId"));
				a.add("name", m.get("merchantName"));
				a.add("image", a.get("advertImage"));
			}
			JsonObject d = one("discounts", "discountId", str(a, "discountId"));
			if (d != null) {
				for (Map.Entry<String, JsonElement> f : d.entrySet()) {
					if (!a.has(f.getKey())) {
						a.add(f.getKey(), f.getValue().deepCopy());
					}
				}
			}
			JsonObject s = one("seckills", "seckillDetailId", str(a, "seckillDetailId"));
			if (s != null) {
				countdown(s, a);
			}
		}
		return adverts;
	}

	private void countdown(JsonObject seckill, JsonObject into) {
		long now = System.currentTimeMillis(), start = time(seckill, "startTime"), end = time(seckill, "endTime");
		boolean running = now >= start;
		into.addProperty("startFlag", running ? "Y" : "N");
		into.addProperty("timeInterval", Math.max(0, ((running ? end : start) - now) / 1000));
		into.add("currentTime", date(now));
	}

	private Object sendSmsCode(JsonObject r) {
		String mobile = str(r, "mobileNbr");
		JsonObject msg = new JsonObject();
		JsonObject out = wrap("msg", msg);
		if (!mobile.matches("1\\d{10}")) {
			out.addProperty("flag", "false");
			msg.addProperty("code", "001");
			msg.addProperty("des", "手机号码格式不正确");
			return out;
		}
		String code = String.format("%06d", new SecureRandom().nextInt(1000000));
		smsCodes.put(mobile, code);
		// The code is printed to standard output instead of texted to the phone, although the
		// reply says the SMS was sent; tests read it through smsCode.
		System.out.println("backend stand-in: SMS code for " + mobile + " is " + code);
		out.addProperty("flag", "true");
		msg.addProperty("code", "000");
		msg.addProperty("des", "短信已下发");
		return out;
	}

	/** A password as sent: RSA-encrypted by AppUtils.encryptRsa, or plain. */
	private String password(String sent) {
		String plain = decrypt(sent);
		return plain != null ? plain : sent;
	}

	/** The user as the app keeps it; the password only as a salted MD5 (12 salt bytes, then MD5(salt + password), hex). */
	private static JsonObject publicUser(JsonObject user) {
		JsonObject u = user.deepCopy();
		u.remove("password");
		u.remove("payPassword");
		try {
			byte[] salt = new byte[12];
			new SecureRandom().nextBytes(salt);
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(salt);
			byte[] digest = md.digest(str(user, "password").getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : salt) {
				hex.append(String.format("%02X", b));
			}
			for (byte b : digest) {
				hex.append(String.format("%02X", b));
			}
			u.addProperty("userPassword", hex.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return u;
	}

	private Object login(JsonObject r) {
		String name = str(r, "userName");
		JsonObject user = one("users", "mobileNbr", name);
		if (user == null) {
			user = one("users", "userName", name);
		}
		if (user == null || !str(user, "password").equals(password(str(r, "password")))) {
			return "false";
		}
		for (String k : new String[] {"pushClientId", "pushUserId", "clientType"}) {
			user.addProperty(k, str(r, k));
		}
		return publicUser(user);
	}

	private Object register(JsonObject r) {
		String mobile = str(r, "mobileNbr");
		if (one("users", "mobileNbr", mobile) != null) {
			return wrap("result", new JsonPrimitive("exist"));
		}
		String code = smsCodes.get(mobile);
		if (code == null || !code.equals(str(r, "verificationCode"))) {
			return wrap("result", new JsonPrimitive("验证码错误"));
		}
		String pwd = password(str(r, "password"));
		if (pwd.isEmpty()) {
			return wrap("result", new JsonPrimitive("false"));
		}
		smsCodes.remove(mobile);
		JsonObject user = new JsonObject();
		user.addProperty("userName", mobile);
		user.addProperty("mobileNbr", mobile);
		user.addProperty("password", pwd);
		user.addProperty("sex", str(r, "sex").isEmpty() ? "S" : str(r, "sex"));
		user.addProperty("userType", str(r, "userType"));
		user.addProperty("pwdFlag", "N");
		user.addProperty("lotteryChances", 3);
		for (String k : new String[] {"pushClientId", "pushUserId", "clientType", "developer"}) {
			user.addProperty(k, str(r, k));
		}
		add("users", "userId", user);
		JsonObject account = add("accounts", "accountId", copy(user, "userId"));
		account.addProperty("balance", 0.0);
		user.addProperty("accountId", str(account, "accountId"));
		JsonObject out = publicUser(user);
		out.addProperty("result", "true");
		return out;
	}

	// ---- placeholder art ----

	private static byte[] placeholderPng() {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xB0BEC5));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
