/*
 * A stand-in for the app's web service (the maker's server, which can't be had here): an HTTP
 * server on 127.0.0.1 doing the real work on an in-memory store seeded from stubs/seed.json, with
 * images served from stubs/images/. Billing is stood in for by markPaid(): every leader answers
 * unpaid until a test calls it. GET reads the query string, POST the form body (both URL-decoded).
 */
package com.belvivo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebServiceStub {
	private static final String ROOT = "/webservice/";
	private static WebServiceStub instance;
	private final HttpServer server;
	private JSONArray states, cities, users, msgs, albums, imgs;
	private final Map<String, String> tokens = new HashMap<>();
	private final Set<String> paid = new HashSet<>();

	/** The one instance for this class loader, started on first call; sets belvivo.api.url. */
	public static synchronized WebServiceStub get() {
		if (instance == null) {
			try {
				instance = new WebServiceStub();
			} catch (Exception e) {
				throw new IllegalStateException("web service stub did not start", e);
			}
			System.setProperty("belvivo.api.url", instance.baseUrl());
		}
		return instance;
	}

	private WebServiceStub() throws Exception {
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "webservice-stub");
			t.setDaemon(true);
			return t;
		}));
		server.createContext(ROOT, this::handle);
		// Started from a daemon thread, so the dispatcher thread it makes is a daemon too.
		Thread t = new Thread(server::start);
		t.setDaemon(true);
		t.start();
		t.join();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
	}

	/** Reloads the store from the seed file; forgets device tokens and payments. */
	public synchronized void reset() {
		try {
			JSONObject s = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
			states = s.getJSONArray("states");
			cities = s.getJSONArray("cities");
			users = s.getJSONArray("users");
			msgs = s.getJSONArray("messages");
			albums = s.getJSONArray("albums");
			imgs = s.getJSONArray("images");
		} catch (Exception e) {
			throw new IllegalStateException("cannot load stubs/seed.json", e);
		}
		tokens.clear();
		paid.clear();
	}

	/** The only way a leader becomes paid. */
	public synchronized void markPaid(String leaderId) {
		paid.add(leaderId);
	}

	public synchronized String deviceToken(String userId) {
		return tokens.get(userId);
	}

	/** Each {sender, receiver, message, insert_date}, in store order. */
	public synchronized List<JSONObject> messages() {
		return list(msgs);
	}

	public synchronized JSONObject user(String id) {
		return find(users, "id", id);
	}

	public synchronized List<JSONObject> albums() {
		return list(albums);
	}

	public synchronized List<JSONObject> images() {
		return list(imgs);
	}

	private void handle(HttpExchange x) throws IOException {
		int code = 200;
		String type = "application/json; charset=UTF-8";
		byte[] body;
		try {
			String name = x.getRequestURI().getPath().substring(ROOT.length());
			Map<String, String> p = params(x.getRequestURI().getRawQuery());
			if ("POST".equalsIgnoreCase(x.getRequestMethod()))
				p.putAll(params(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Object r;
			synchronized (this) {
				r = answer(name, p);
			}
			if (r instanceof byte[]) {
				type = "image/png";
				body = (byte[]) r;
			} else if (r instanceof String) {
				type = "text/html; charset=UTF-8";
				body = ((String) r).getBytes(StandardCharsets.UTF_8);
			} else if (r == null) {
				code = 404;
				body = fail("Not found: " + name).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				body = r.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			body = ("{\"status\":\"0\",\"status_reason\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	private Object answer(String n, Map<String, String> p) throws Exception {
		String uid = g(p, "user_id");
		JSONArray r = new JSONArray();
		switch (n) {
		case "check_login.php": {
			JSONObject u = find(users, "mobile", g(p, "mobile"));
			if (u == null || !u.optString("password").equals(p.getOrDefault("password", "")))
				return fail("Invalid mobile number or password");
			return who(u);
		}
		case "user_validation.php": {
			String t = taken(g(p, "mobile"), g(p, "email"));
			return t == null ? ok(null) : fail(t);
		}
		case "registration.php": {
			String nm = g(p, "name"), mo = g(p, "mobile"), em = g(p, "email"), pw = p.getOrDefault("password", "");
			if (nm.isEmpty() || mo.isEmpty() || em.isEmpty() || pw.isEmpty())
				return fail("All fields are required");
			String t = taken(mo, em);
			if (t != null)
				return fail(t);
			int id = 0;
			for (JSONObject u : list(users))
				id = Math.max(id, Integer.parseInt(u.optString("id", "0")));
			JSONObject u = o("id", String.valueOf(id + 1), "name", nm, "mobile", mo, "email", em, "password", pw, "type", "CITIZEN");
			users.put(u);
			return who(u);
		}
		case "devicetoken.php": {
			String t = g(p, "devicetoken");
			if (user(uid) == null || t.isEmpty())
				return fail("Unknown user or empty device token");
			tokens.put(uid, t);
			return ok(null);
		}
		case "save_conv.php": {
			String from = g(p, "sender_user_id"), text = p.getOrDefault("conversation_msg", "");
			List<String> to = new ArrayList<>();
			for (String s : g(p, "reciever_user_id").split(","))
				if (!s.trim().isEmpty())
					to.add(s.trim());
			if (text.trim().isEmpty())
				return fail("Message can not be empty");
			if (to.isEmpty())
				return fail("No receiver selected");
			to.add(from);
			for (String s : to)
				if (user(s) == null)
					return fail("Unknown user " + s);
			to.remove(to.size() - 1);
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			for (String s : to)
				msgs.put(o("sender", from, "receiver", s, "message", text, "insert_date", now));
			return ok(null);
		}
		case "view_conversation.php": {
			String a = g(p, "main_id"), b = g(p, "conv_wid_id");
			for (JSONObject m : list(msgs)) {
				String s = m.optString("sender"), t = m.optString("receiver");
				if (s.equals(a) && t.equals(b) || s.equals(b) && t.equals(a))
					r.put(o("id", s, "message", m.optString("message"), "insert_date", m.optString("insert_date")));
			}
			return r;
		}
		case "list_conversation_users.php": {
			Map<String, String> last = new LinkedHashMap<>();
			List<JSONObject> ms = list(msgs);
			Collections.reverse(ms);
			for (JSONObject m : ms) {
				String s = m.optString("sender"), t = m.optString("receiver");
				String other = s.equals(uid) ? t : t.equals(uid) ? s : null;
				if (other != null && !last.containsKey(other))
					last.put(other, m.optString("message"));
			}
			for (Map.Entry<String, String> e : last.entrySet()) {
				JSONObject u = user(e.getKey());
				if (u != null)
					r.put(o("id", e.getKey(), "name", u.optString("name"), "conversation_message", e.getValue(),
							"profile_photo", url(u.optString("profile_photo", "profile.png"))));
			}
			return r;
		}
		case "search_city.php": {
			String q = g(p, "q").toLowerCase(Locale.ROOT);
			for (JSONObject s : list(states))
				if (s.optString("name").toLowerCase(Locale.ROOT).contains(q))
					r.put(o("id", s.optString("id"), "name", s.optString("name"), "type", "state"));
			for (JSONObject c : list(cities))
				if (c.optString("name").toLowerCase(Locale.ROOT).contains(q))
					r.put(o("id", c.optString("city_id"), "name", c.optString("name"), "type", "city"));
			return r;
		}
		case "list_city.php":
			for (JSONObject c : all(cities, "state_id", g(p, "state_id")))
				r.put(o("city_id", c.optString("city_id"), "name", c.optString("name")));
			return r;
		case "list_leaders.php":
			for (JSONObject u : all(users, "city_id", g(p, "city_id"))) {
				if (!"LEADER".equals(u.optString("type")))
					continue;
				JSONObject c = find(cities, "city_id", u.optString("city_id"));
				JSONObject s = c == null ? null : find(states, "id", c.optString("state_id"));
				r.put(o("leader_id", u.optString("id"), "leader_name", u.optString("name"), "Designation", u.optString("designation"),
						"party", u.optString("party"), "profile_photo", url(u.optString("profile_photo")),
						"state_name", s == null ? "" : s.optString("name"), "city_name", c == null ? "" : c.optString("name"),
						"party_logo", url(u.optString("party_logo"))));
			}
			return r;
		case "list_recent_event_images.php": {
			Set<String> own = new HashSet<>();
			for (JSONObject a : all(albums, "user_id", uid))
				own.add(a.optString("album_id"));
			List<JSONObject> is = list(imgs);
			Collections.reverse(is);
			for (JSONObject i : is)
				if (own.contains(i.optString("album_id")))
					r.put(image(i));
			return r;
		}
		case "list_recent_event_album.php": {
			JSONObject u = user(uid);
			for (JSONObject a : all(albums, "user_id", uid))
				r.put(o("album_id", a.optString("album_id"), "album_name", a.optString("album_name"),
						"image_path", url(a.optString("cover")), "party", u == null ? "" : u.optString("party")));
			return r;
		}
		case "list_event_images.php": {
			String id = g(p, "album_id");
			if (deny(find(albums, "album_id", id), uid) == null)
				for (JSONObject i : all(imgs, "album_id", id))
					r.put(image(i));
			return r;
		}
		case "update_album.php": {
			JSONObject a = find(albums, "album_id", g(p, "album_id"));
			String d = deny(a, uid), nm = g(p, "album_name");
			if (d == null && nm.isEmpty())
				d = "Album name can not be empty";
			if (d != null)
				return fail(d);
			a.put("album_name", nm);
			return ok("Album updated successfully");
		}
		case "album_delete.php": {
			String id = g(p, "album_id"), d = deny(find(albums, "album_id", id), uid);
			if (d != null)
				return fail(d);
			drop(albums, "album_id", id);
			drop(imgs, "album_id", id);
			return ok("Album deleted successfully");
		}
		case "album_image_delete.php": {
			String id = g(p, "album_id"), d = deny(find(albums, "album_id", id), uid);
			JSONObject i = find(imgs, "image_id", g(p, "image_id"));
			if (d == null && (i == null || !i.optString("album_id").equals(id)))
				d = "Image not found in this album";
			if (d != null)
				return fail(d);
			drop(imgs, "image_id", i.optString("image_id"));
			return ok("Image deleted successfully");
		}
		case "leader_payment_status.php": {
			JSONObject u = user(uid);
			if (u == null || !"LEADER".equals(u.optString("type")))
				return fail("Not a leader");
			return o("status", "1", "payment_status", paid.contains(uid) ? "paid" : "unpaid",
					"payment_link", baseUrl() + "payment.php?user_id=" + uid);
		}
		case "payment.php": {
			JSONObject u = user(uid);
			if (u == null || !"LEADER".equals(u.optString("type")))
				return null;
			return "<!DOCTYPE html><html><head><title>Leader subscription</title></head><body><h1>Leader subscription payment</h1><p>"
					+ u.optString("name").replace("&", "&amp;").replace("<", "&lt;") + ": "
					+ (paid.contains(uid) ? "paid" : "unpaid") + "</p></body></html>";
		}
		default:
			if (n.matches("images/[\\w-]+\\.png")) {
				Path f = Paths.get("stubs", n);
				return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
			}
			return null;
		}
	}

	/** Why uid may not change album a, or null when it may. */
	private static String deny(JSONObject a, String uid) {
		if (a == null)
			return "Album not found";
		return a.optString("user_id").equals(uid) ? null : "You are not the owner of this album";
	}

	private String taken(String mobile, String email) {
		if (!mobile.isEmpty() && find(users, "mobile", mobile) != null)
			return "Mobile number already registered";
		for (JSONObject u : list(users))
			if (!email.isEmpty() && u.optString("email").equalsIgnoreCase(email))
				return "Email already registered";
		return null;
	}

	private static JSONObject who(JSONObject u) throws Exception {
		return o("status", "1", "id", u.optString("id"), "name", u.optString("name"), "email", u.optString("email"),
				"mobile", u.optString("mobile"), "type", u.optString("type"));
	}

	private JSONObject image(JSONObject i) throws Exception {
		return o("image_id", i.optString("image_id"), "image_path", url(i.optString("file")));
	}

	private String url(String file) {
		return baseUrl() + "images/" + file;
	}

	private static JSONObject ok(String reason) throws Exception {
		JSONObject r = o("status", "1");
		return reason == null ? r : r.put("status_reason", reason);
	}

	private static JSONObject fail(String reason) throws Exception {
		return o("status", "0", "status_reason", reason);
	}

	private static JSONObject o(Object... kv) throws Exception {
		JSONObject r = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	private static String g(Map<String, String> p, String k) {
		return p.getOrDefault(k, "").trim();
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> r = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			r.add(a.optJSONObject(i));
		return r;
	}

	private static List<JSONObject> all(JSONArray a, String k, String v) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : list(a))
			if (o.optString(k).equals(v))
				r.add(o);
		return r;
	}

	private static JSONObject find(JSONArray a, String k, String v) {
		List<JSONObject> r = all(a, k, v);
		return r.isEmpty() ? null : r.get(0);
	}

	private static void drop(JSONArray a, String k, String v) {
		for (int i = a.length() - 1; i >= 0; i--)
			if (a.optJSONObject(i).optString(k).equals(v))
				a.remove(i);
	}

	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty())
					m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
		return m;
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
