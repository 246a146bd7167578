// Replacement of the app's backend (IWebConst.BASIC_URL): JDK HttpServer, state in memory, seeded from stubs/server/seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Every endpoint the app posts to. Requests are handled one at a time on the server's dispatcher thread, so the
 * state needs no locking. Stored records are JsonObjects; replies are built from them per request and user.
 */
public class Server {
	private final Map<String, JsonObject> users = new LinkedHashMap<>(), types = new LinkedHashMap<>(),
			groups = new LinkedHashMap<>(), topics = new LinkedHashMap<>();
	/** groupId -> (userId -> "0" joined / "1" applying) */
	private final Map<String, Map<String, String>> members = new HashMap<>();
	/** userId -> (topicId -> time collected) */
	private final Map<String, Map<String, Long>> collects = new HashMap<>();
	private final List<JsonObject> floors = new ArrayList<>(), notices = new ArrayList<>(), apps = new ArrayList<>(),
			marquee = new ArrayList<>(), scoreRules = new ArrayList<>(), reports = new ArrayList<>(),
			operations = new ArrayList<>(), feedbacks = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private JsonObject version;

	public static void main(String[] args) throws Exception {
		System.out.println("server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}

	/** Starts on the loopback address (port 0 picks a free one) and returns the base URL, ending with "/". */
	public static String start(int port) throws IOException {
		Server server = new Server(new File(System.getProperty("user.dir"), "stubs/server/seed.json"));
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", server::handle);
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	Server(File seedFile) throws IOException {
		JsonObject seed = JsonParser.parseString(Files.readString(seedFile.toPath())).getAsJsonObject();
		version = seed.getAsJsonObject("version");
		for (JsonElement e : seed.getAsJsonArray("scoreRules")) scoreRules.add(e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("users")) put(users, withImage("user", e, 100, 100)).addProperty("createTime", time(System.currentTimeMillis()));
		for (JsonElement e : seed.getAsJsonArray("types")) put(types, e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("groups")) {
			JsonObject g = put(groups, withImage("group", e, 100, 100));
			g.addProperty("createT", System.currentTimeMillis());
			members.computeIfAbsent(s(g, "id"), k -> new HashMap<>()).put(s(g, "masterId"), "0");
		}
		for (JsonElement e : seed.getAsJsonArray("topics")) {
			JsonObject t = put(topics, e.getAsJsonObject());
			t.addProperty("createT", System.currentTimeMillis());
			t.addProperty("lastCT", System.currentTimeMillis());
		}
		for (JsonElement e : seed.getAsJsonArray("apps")) apps.add(withImage("app", e, 100, 100));
		for (JsonElement e : seed.getAsJsonArray("notices")) {
			JsonObject n = withImage("notice", e, 100, 100);
			n.addProperty("kind", "sys");
			n.addProperty("createT", System.currentTimeMillis());
			notices.add(n);
		}
		for (JsonElement e : seed.getAsJsonArray("marquee")) marquee.add(withImage("marquee", e, 720, 300));
	}

	private static JsonObject put(Map<String, JsonObject> map, JsonObject o) {
		if (!o.has("id")) o.addProperty("id", UUID.randomUUID().toString());
		map.put(s(o, "id"), o);
		return o;
	}

	/** A seeded record with a "color" gets a generated solid PNG of that colour as its imgPath. */
	private JsonObject withImage(String kind, JsonElement e, int w, int h) throws IOException {
		JsonObject o = e.getAsJsonObject();
		if (!o.has("id")) o.addProperty("id", UUID.randomUUID().toString());
		if (o.has("color")) {
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(new Color(Integer.parseInt(s(o, "color"), 16)));
			g.fillRect(0, 0, w, h);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			String name = kind + "-" + s(o, "id") + ".png";
			images.put(name, out.toByteArray());
			o.addProperty("imgPath", "img/" + name);
		}
		return o;
	}

	// ---------------------------------------------------------------- request plumbing

	/** A request: its form/query fields and the base URL the client used. */
	private static class Req {
		Map<String, String> p = new HashMap<>();
		String base;

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		JsonElement json(String key) {
			if (get(key).isEmpty()) throw new Refused("缺少参数" + key);
			return JsonParser.parseString(get(key));
		}

		String abs(String path) {
			return path.isEmpty() || path.startsWith("http") ? path : base + path;
		}
	}

	/** A refused request: answered with code "002" and the message. */
	private static class Refused extends RuntimeException {
		Refused(String msg) {
			super(msg);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
			// Read from the raw target: the share link is BASIC_SHARE_URL + "/f/...", which starts with "//" when
			// mm.server ends with a slash, and URI parsing would take its first segment for a host.
			String uri = ex.getRequestURI().toString();
			int q = uri.indexOf('?');
			parseForm(q < 0 ? null : uri.substring(q + 1), r.p);
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.p);
			String path = (q < 0 ? uri : uri.substring(0, q)).replaceAll("/+", "/").replaceFirst("^/", "");
			JsonObject reply;
			try {
				if (path.startsWith("img/") && images.containsKey(path.substring(4))) {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", images.get(path.substring(4)));
					return;
				} else if (path.equals("f/page/scoreRule") || path.equals("f/page/topic")) {
					send(ex, 200, "text/html;charset=utf-8", html(path, r).getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply = api(path, r);
			} catch (Refused e) {
				reply = code("002");
				reply.addProperty("msg", e.getMessage());
			} catch (JsonParseException | IllegalStateException e) {
				reply = code("002");
				reply.addProperty("msg", "参数格式错误");
			}
			if (reply == null) send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
			else send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---------------------------------------------------------------- endpoints

	private JsonObject api(String path, Req r) throws IOException {
		long now = System.currentTimeMillis();
		String userId = r.get("userId");
		JsonObject reply = code("001");
		switch (path) {
		case "f/identity/login": {
			JsonObject in = r.json("parameters").getAsJsonObject();
			if (s(in, "uid").isEmpty()) throw new Refused("缺少uid");
			JsonObject u = find(users, o -> s(o, "uid").equals(s(in, "uid")) && s(o, "source").equals(s(in, "source")));
			if (u == null) {
				in.remove("id");
				u = put(users, in);
				u.addProperty("createTime", time(now));
				u.addProperty("score", 0);
				for (JsonObject g : groups.values())
					if ("1".equals(s(g, "addDefault"))) members.get(s(g, "id")).put(s(u, "id"), "0");
			} else {
				u.addProperty("mac", s(in, "mac"));
				u.addProperty("tokenId", s(in, "tokenId"));
			}
			reply.add("data", user(u, r));
			return reply;
		}
		case "f/identity/pInfo":
			reply.add("data", user(user(userId), r));
			return reply;
		case "f/identity/updateUser": {
			JsonObject in = r.json("parameters").getAsJsonObject();
			JsonObject u = user(s(in, "id"));
			for (String key : new String[] { "niceName", "birth", "nickname", "nicknameCode", "location", "sex" })
				if (in.has(key)) u.addProperty(key, s(in, key));
			return reply;
		}
		case "f/identity/uploadUserImage": {
			JsonObject in = r.json("parameters").getAsJsonObject();
			JsonObject u = user(s(in, "id"));
			u.addProperty("imgPath", store("user-" + s(u, "id") + "-" + now + "." + (r.get("suffix").isEmpty() ? "jpg" : r.get("suffix")), s(in, "imgPath")));
			JsonObject data = new JsonObject();
			data.addProperty("imgPath", r.abs(s(u, "imgPath")));
			reply.add("data", data);
			return reply;
		}
		case "f/identity/dealScore": {
			JsonObject u = user(userId);
			JsonObject rule = scoreRules.stream().filter(o -> s(o, "code").equals(r.get("code"))).findFirst()
					.orElseThrow(() -> new Refused("未知的积分代码"));
			todayScore(u);
			u.addProperty("score", n(u, "score") + n(rule, "score"));
			u.addProperty("todayScore", n(u, "todayScore") + n(rule, "score"));
			reply.addProperty("score", n(u, "score"));
			return reply;
		}
		case "f/identity/getNickNameTotal": {
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (JsonObject u : users.values())
				if (!s(u, "nicknameCode").isEmpty()) counts.merge(s(u, "nicknameCode"), 1, Integer::sum);
			List<JsonObject> result = new ArrayList<>();
			counts.forEach((code, count) -> {
				JsonObject o = new JsonObject();
				o.addProperty("code", code);
				o.addProperty("count", count);
				result.add(o);
			});
			result.sort(Comparator.comparingLong(o -> -n(o, "count")));
			reply.add("result", page(result, r));
			return reply;
		}
		case "f/identity/insertOperation": {
			JsonArray in = r.json("parameters").getAsJsonArray();
			for (JsonElement e : in) operations.add(e.getAsJsonObject());
			reply.addProperty("count", operations.size());
			return reply;
		}
		case "f/team/getTeams": {
			String typeCode = s(r.json("parameters").getAsJsonObject(), "typeCode");
			List<JsonObject> result = new ArrayList<>();
			for (JsonObject g : groups.values())
				if (typeCode.equals("0000") || typeCode.equals(s(types.get(s(g, "typeId")), "code"))) result.add(group(g, r));
			reply.add("result", page(result, r));
			return reply;
		}
		case "f/team/getTeamsByUser": {
			List<JsonObject> result = new ArrayList<>();
			for (JsonObject g : groups.values())
				if ("0".equals(members.get(s(g, "id")).get(userId))) result.add(group(g, r));
			reply.add("result", page(result, r));
			return reply;
		}
		case "f/team/detailTeamById":
			reply.add("data", group(group(r.get("teamId")), r));
			return reply;
		case "f/team/updateTeam": {
			JsonObject in = r.json("parameters").getAsJsonObject();
			JsonObject g = group(s(in, "id"));
			for (String key : new String[] { "name", "tips", "note" })
				if (in.has(key)) g.addProperty(key, s(in, key));
			if (!r.get("imgPath").isEmpty()) g.addProperty("imgPath", store("group-" + s(g, "id") + "-" + now + ".jpg", r.get("imgPath")));
			reply.addProperty("obj", r.abs(s(g, "imgPath")));
			return reply;
		}
		case "f/team/openTeam": {
			JsonObject g = group(r.get("teamId"));
			List<JsonObject> normal = new ArrayList<>();
			JsonArray top = new JsonArray();
			for (JsonObject t : topics.values()) {
				if (!s(t, "teamId").equals(s(g, "id"))) continue;
				if (t.has("top") && t.get("top").getAsBoolean()) top.add(topic(t, r));
				else normal.add(t);
			}
			normal.sort(Comparator.comparingLong(t -> -n(t, "1".equals(r.get("orderBy")) ? "createT" : "lastCT")));
			List<JsonObject> result = new ArrayList<>();
			for (JsonObject t : normal) result.add(topic(t, r));
			reply.add("data", group(g, r));
			reply.add("result", page(result, r));
			JsonObject map = new JsonObject();
			map.add("topTopics", top);
			reply.add("map", map);
			return reply;
		}
		case "f/userTeam/applyTeam": {
			JsonObject g = group(s(r.json("parameters").getAsJsonObject(), "id"));
			JsonObject u = user(userId);
			Map<String, String> m = members.get(s(g, "id"));
			if (m.containsKey(userId)) throw new Refused("0".equals(m.get(userId)) ? "已经是圈子成员" : "正在申请中");
			if ("1".equals(s(g, "sexMask")) && "1".equals(s(u, "sex"))) throw new Refused("该圈子仅限女生加入");
			if ("1".equals(s(g, "applyStatus"))) {
				m.put(userId, "1");
				notices.add(teamNotice(s(g, "masterId"), u, g, "00", 0, now));
			} else m.put(userId, "0");
			return reply;
		}
		case "f/userTeam/quitTeam": {
			JsonObject g = group(r.get("teamId"));
			if (userId.equals(s(g, "masterId"))) throw new Refused("管理员不能退出圈子");
			if (members.get(s(g, "id")).remove(userId) == null) throw new Refused("不是圈子成员");
			return reply;
		}
		case "f/userTeam/agreeJoinTeam": {
			JsonObject g = group(r.get("teamId"));
			JsonObject notice = find(notices, o -> s(o, "id").equals(r.get("noticeId")) && s(o, "kind").equals("team"));
			if (notice == null || !s(notice, "afterId").equals(s(g, "id")) || !userId.equals(s(g, "masterId")))
				throw new Refused("无权处理该申请");
			members.get(s(g, "id")).put(s(notice, "beforeId"), "0");
			notice.addProperty("isagree", 1);
			notice.addProperty("updateTime", time(now));
			notices.add(teamNotice(s(notice, "beforeId"), user(userId), g, "01", 1, now));
			return reply;
		}
		case "f/topic/insertTopic": {
			JsonObject in = r.json("topicEx").getAsJsonObject();
			user(s(in, "userId"));
			JsonObject g = group(s(in, "teamId"));
			if (n(g, "replyStatus") != 1) throw new Refused("该圈子不允许发帖");
			if (s(in, "title").isEmpty()) throw new Refused("标题不能为空");
			JsonObject t = new JsonObject();
			for (String key : new String[] { "userId", "teamId", "title", "content", "typeId" }) t.addProperty(key, s(in, key));
			t.addProperty("createT", now);
			t.addProperty("lastCT", now);
			t.add("imgList", images(r, "topic"));
			put(topics, t);
			reply.addProperty("id", s(t, "id"));
			return reply;
		}
		case "f/topic/getTopicById": {
			JsonObject t = topic(r.get("topicId"));
			JsonObject g = groups.get(s(t, "teamId"));
			if (g != null && "1".equals(s(g, "checkStatus")) && !"0".equals(members.get(s(g, "id")).get(userId)))
				throw new Refused("非成员不能查看帖子详情");
			if (r.num("pageNo", 1) == 1) t.addProperty("readCount", n(t, "readCount") + 1);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject f : floors)
				if (s(f, "objCenterId").equals(s(t, "id")) && (!"1".equals(r.get("filter")) || s(f, "userId").equals(s(t, "userId"))))
					list.add(f);
			list.sort(Comparator.comparingLong(f -> "1".equals(r.get("orderBy")) ? -n(f, "floorNum") : n(f, "floorNum")));
			List<JsonObject> result = new ArrayList<>();
			for (JsonObject f : list) result.add(floor(f, r));
			reply.add("data", topic(t, r));
			reply.add("result", page(result, r));
			reply.addProperty("totalCount", list.size());
			return reply;
		}
		case "f/topic/insertReview": {
			JsonObject in = r.json("parameters").getAsJsonObject();
			JsonObject u = user(s(in, "userId"));
			JsonObject t = topic(s(in, "objCenterId"));
			JsonArray imgs = images(r, "review");
			if (s(in, "content").isEmpty() && imgs.size() == 0) throw new Refused("评论内容不能为空");
			JsonObject parent = s(in, "parentId").isEmpty() ? null : find(floors, o -> s(o, "id").equals(s(in, "parentId")));
			JsonObject f = new JsonObject();
			f.addProperty("id", UUID.randomUUID().toString());
			f.addProperty("objCenterId", s(t, "id"));
			f.addProperty("userId", s(u, "id"));
			f.addProperty("content", s(in, "content"));
			f.addProperty("parentId", parent == null ? "" : s(parent, "id"));
			f.addProperty("floorNum", floors.stream().filter(o -> s(o, "objCenterId").equals(s(t, "id"))).mapToLong(o -> n(o, "floorNum")).max().orElse(0) + 1);
			f.addProperty("createT", now);
			f.add("imgList", imgs);
			floors.add(f);
			t.addProperty("lastCT", now);
			String to = parent == null ? s(t, "userId") : s(parent, "userId");
			if (!to.equals(s(u, "id"))) {
				JsonObject notice = notice("topic", to, u, now);
				notice.addProperty("content", s(in, "content").isEmpty() ? s(t, "title") : s(in, "content"));
				notice.addProperty("entityId", s(t, "id"));
				notice.addProperty("floorNum", n(f, "floorNum"));
				notice.addProperty("operation", parent == null ? "回复了您的帖子" : "回复了您的评论");
				notice.addProperty("subType", parent == null ? "01" : "00");
				notices.add(notice);
			}
			return reply;
		}
		case "f/topic/deleteTopicById": {
			JsonObject t = topic(r.get("topicId"));
			topics.remove(s(t, "id"));
			floors.removeIf(f -> s(f, "objCenterId").equals(s(t, "id")));
			for (Map<String, Long> c : collects.values()) c.remove(s(t, "id"));
			return reply;
		}
		case "f/topic/insertCollectTopicById":
		case "f/topic/deleteCollectTopicById": {
			user(userId);
			String topicId = s(topic(r.get("topicId")), "id");
			Map<String, Long> c = collects.computeIfAbsent(userId, k -> new LinkedHashMap<>());
			if (path.endsWith("insertCollectTopicById")) {
				if (c.putIfAbsent(topicId, now) != null) throw new Refused("已经收藏过了");
			} else if (c.remove(topicId) == null) throw new Refused("尚未收藏");
			return reply;
		}
		case "f/topic/getTopicByUser":
		case "f/topic/getReviewTopicByUser":
		case "f/topic/getCollectTopicByUser": {
			Map<String, Long> order = new HashMap<>();
			if (path.equals("f/topic/getTopicByUser")) {
				for (JsonObject t : topics.values()) if (s(t, "userId").equals(userId)) order.put(s(t, "id"), n(t, "createT"));
			} else if (path.equals("f/topic/getReviewTopicByUser")) {
				for (JsonObject f : floors) if (s(f, "userId").equals(userId)) order.merge(s(f, "objCenterId"), n(f, "createT"), Math::max);
			} else order.putAll(collects.getOrDefault(userId, new HashMap<>()));
			List<String> ids = new ArrayList<>(order.keySet());
			ids.sort(Comparator.comparingLong(id -> -order.get(id)));
			List<JsonObject> result = new ArrayList<>();
			for (String id : ids) if (topics.containsKey(id)) result.add(topic(topics.get(id), r));
			reply.add("result", page(result, r));
			return reply;
		}
		case "f/report/insertReport": {
			JsonObject in = r.json("parameters").getAsJsonObject();
			if (!in.has("type") || (s(in, "reportedId") + s(in, "reported")).isEmpty()) throw new Refused("举报内容不完整");
			in.addProperty("createT", now);
			reports.add(in);
			return reply;
		}
		case "f/notice/getNoticeData":
		case "f/notice/getTopiceNoticeData":
		case "f/notice/getTeamNoticeData":
		case "f/notice/selectNoticeTotal": {
			String kind = path.endsWith("getNoticeData") ? "sys" : path.endsWith("getTopiceNoticeData") ? "topic" : path.endsWith("getTeamNoticeData") ? "team" : "";
			List<JsonObject> result = new ArrayList<>();
			for (JsonObject o : notices) {
				boolean mine = s(o, "kind").equals("sys") || s(o, "to").equals(userId);
				if (mine && (kind.isEmpty() || kind.equals(s(o, "kind")))) {
					JsonObject out = o.deepCopy();
					out.addProperty("imgPath", r.abs(s(o, "imgPath")));
					if (out.has("url")) out.addProperty("url", r.abs(s(o, "url")));
					result.add(0, out);
				}
			}
			reply.add("result", kind.isEmpty() ? all(result) : page(result, r));
			return reply;
		}
		case "f/notice/clearNotice": {
			for (JsonElement e : r.json("parameters").getAsJsonArray()) {
				JsonObject in = e.getAsJsonObject();
				notices.removeIf(o -> s(o, "id").equals(s(in, "id")) && s(o, "kind").equals("01".equals(s(in, "type")) ? "topic" : "team"));
			}
			return reply;
		}
		case "f/message/getMessages2": {
			JsonArray marqueeOut = new JsonArray(), my = new JsonArray(), other = new JsonArray();
			for (JsonObject m : marquee) {
				JsonObject out = m.deepCopy();
				out.addProperty("imgPath", r.abs(s(m, "imgPath")));
				if ("03".equals(s(m, "type"))) out.addProperty("entityId", r.abs(s(m, "entityId")));
				JsonObject t = topics.get(s(m, "entityId"));
				JsonObject g = "01".equals(s(m, "type")) && t != null ? groups.get(s(t, "teamId")) : groups.get(s(m, "entityId"));
				if (g != null) out.add("obj", group(g, r));
				marqueeOut.add(out);
			}
			for (JsonObject g : groups.values()) {
				boolean joined = userId.isEmpty() ? "1".equals(s(g, "addDefault")) : "0".equals(members.get(s(g, "id")).get(userId));
				(joined ? my : other).add(group(g, r));
			}
			reply.add("marquee", marqueeOut);
			reply.add("myTeams", my);
			reply.add("recommentTeam", other);
			return reply;
		}
		case "f/freeApp/getApps": {
			List<JsonObject> result = new ArrayList<>();
			for (JsonObject a : apps) {
				JsonObject out = a.deepCopy();
				out.addProperty("icon", r.abs(s(a, "imgPath")));
				result.add(out);
			}
			reply.add("result", page(result, r));
			return reply;
		}
		case "f/app/getFeedbackData": {
			JsonObject in = r.json("parameters").getAsJsonObject();
			if (s(in, "content").isEmpty()) throw new Refused("意见内容不能为空");
			in.addProperty("createT", now);
			feedbacks.add(in);
			return reply;
		}
		case "f/updteFacial/getAppUpdateVersion": {
			Matcher m = Pattern.compile("<appVersion>([^<]*)</appVersion>").matcher(r.get("parameters"));
			if (!m.find()) throw new Refused("缺少appVersion");
			reply.addProperty("version", s(version, "version"));
			reply.addProperty("tips", s(version, "tips"));
			return reply;
		}
		default:
			return null;
		}
	}

	private String html(String path, Req r) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (path.endsWith("scoreRule")) {
			html.append("<h3>喵币规则</h3><ul>");
			for (JsonObject rule : scoreRules) html.append("<li>").append(esc(s(rule, "name"))).append(" +").append(n(rule, "score")).append("</li>");
			html.append("</ul>");
		} else {
			JsonObject t = topic(r.get("id"));
			html.append("<h3>").append(esc(s(t, "title"))).append("</h3><p>").append(esc(s(users.get(s(t, "userId")), "niceName")))
					.append("</p><p>").append(esc(s(t, "content"))).append("</p>");
		}
		return html.append("</body></html>").toString();
	}

	// ---------------------------------------------------------------- replies built from state

	private JsonObject user(JsonObject u, Req r) {
		todayScore(u);
		JsonObject out = new JsonObject();
		for (String key : new String[] { "id", "uid", "niceName", "nickname", "location", "source", "sex", "birth", "createTime" })
			out.addProperty(key, s(u, key));
		out.addProperty("imgPath", r.abs(s(u, "imgPath")));
		out.addProperty("score", n(u, "score"));
		out.addProperty("todayScore", n(u, "todayScore"));
		return out;
	}

	private JsonObject group(JsonObject g, Req r) {
		String id = s(g, "id");
		JsonObject type = types.getOrDefault(s(g, "typeId"), new JsonObject()), master = users.getOrDefault(s(g, "masterId"), new JsonObject());
		JsonObject out = new JsonObject();
		for (String key : new String[] { "id", "name", "tips", "note", "typeId", "masterId", "applyStatus", "checkStatus", "sexMask", "addDefault", "status" })
			out.addProperty(key, s(g, key));
		out.addProperty("createT", n(g, "createT"));
		out.addProperty("replyStatus", n(g, "replyStatus"));
		out.addProperty("imgPath", r.abs(s(g, "imgPath")));
		out.addProperty("typeCode", s(type, "code"));
		out.addProperty("typeName", s(type, "name"));
		out.addProperty("masterNiceName", s(master, "niceName"));
		out.addProperty("masterImgPath", r.abs(s(master, "imgPath")));
		Map<String, String> m = members.get(id);
		out.addProperty("memberCount", m.values().stream().filter("0"::equals).count());
		out.addProperty("topicCount", topics.values().stream().filter(t -> s(t, "teamId").equals(id)).count());
		String today = day(System.currentTimeMillis());
		long active = topics.values().stream().filter(t -> s(t, "teamId").equals(id) && day(n(t, "createT")).equals(today)).count()
				+ floors.stream().filter(f -> topics.containsKey(s(f, "objCenterId")) && s(topics.get(s(f, "objCenterId")), "teamId").equals(id)
						&& day(n(f, "createT")).equals(today)).count();
		out.addProperty("activityCount", active);
		String join = m.get(r.get("userId"));
		out.addProperty("isJoin", join == null ? "2" : join);
		return out;
	}

	private JsonObject topic(JsonObject t, Req r) {
		JsonObject author = users.getOrDefault(s(t, "userId"), new JsonObject());
		JsonObject out = new JsonObject();
		for (String key : new String[] { "id", "userId", "title", "teamId", "typeId", "content", "specStatus" }) out.addProperty(key, s(t, key));
		out.addProperty("status", "0");
		out.addProperty("illegalStatus", "0");
		out.addProperty("createT", n(t, "createT"));
		out.addProperty("lastCT", n(t, "lastCT"));
		out.addProperty("niceName", s(author, "niceName"));
		out.addProperty("nickname", s(author, "nickname"));
		out.addProperty("imgPath", r.abs(s(author, "imgPath")));
		out.addProperty("readCount", n(t, "readCount"));
		out.addProperty("replyCount", floors.stream().filter(f -> s(f, "objCenterId").equals(s(t, "id"))).count());
		out.addProperty("isCollect", collects.getOrDefault(r.get("userId"), new HashMap<>()).containsKey(s(t, "id")) ? "1" : "0");
		out.add("imgList", absImages(t, r));
		out.addProperty("shareUrl", "/f/page/topic?id=" + s(t, "id"));
		return out;
	}

	private JsonObject floor(JsonObject f, Req r) {
		JsonObject author = users.getOrDefault(s(f, "userId"), new JsonObject());
		JsonObject out = new JsonObject();
		for (String key : new String[] { "id", "userId", "objCenterId", "content" }) out.addProperty(key, s(f, key));
		out.addProperty("createT", n(f, "createT"));
		out.addProperty("floorNum", n(f, "floorNum"));
		out.addProperty("status", "0");
		out.addProperty("specStatus", 0);
		out.addProperty("userImg", r.abs(s(author, "imgPath")));
		out.addProperty("niceName", s(author, "niceName"));
		out.addProperty("nickname", s(author, "nickname"));
		out.add("imgList", absImages(f, r));
		JsonObject parent = s(f, "parentId").isEmpty() ? null : find(floors, o -> s(o, "id").equals(s(f, "parentId")));
		if (parent != null) {
			out.addProperty("parentId", s(parent, "id"));
			out.add("reObjReviewEx", floor(parent, r));
		}
		return out;
	}

	private JsonArray absImages(JsonObject o, Req r) {
		JsonArray out = new JsonArray();
		if (o.has("imgList")) for (JsonElement e : o.getAsJsonArray("imgList")) {
			JsonObject img = e.getAsJsonObject().deepCopy();
			img.addProperty("url", r.abs(s(img, "url")));
			out.add(img);
		}
		return out;
	}

	private JsonObject notice(String kind, String to, JsonObject from, long now) {
		JsonObject n = new JsonObject();
		n.addProperty("id", UUID.randomUUID().toString());
		n.addProperty("kind", kind);
		n.addProperty("to", to);
		n.addProperty("createTime", time(now));
		n.addProperty("updateTime", time(now));
		n.addProperty("imgPath", s(from, "imgPath"));
		n.addProperty("beforeName", s(from, "niceName"));
		n.addProperty("beforeId", s(from, "id"));
		return n;
	}

	private JsonObject teamNotice(String to, JsonObject from, JsonObject g, String subType, int isAgree, long now) {
		JsonObject n = notice("team", to, from, now);
		n.addProperty("afterId", s(g, "id"));
		n.addProperty("afterName", s(g, "name"));
		n.addProperty("entityId", s(g, "id"));
		n.addProperty("isagree", isAgree);
		n.addProperty("subType", subType);
		n.addProperty("content", (isAgree == 1 ? "同意了您的申请 " : "申请加入 ") + s(g, "name"));
		return n;
	}

	// ---------------------------------------------------------------- helpers

	/** Stores the uploads of the form field imgList ([{width,height,url:<base64 jpeg>}]) and returns them with their paths. */
	private JsonArray images(Req r, String kind) {
		JsonArray out = new JsonArray();
		if (r.get("imgList").isEmpty()) return out;
		JsonArray in = r.json("imgList").getAsJsonArray();
		for (int i = 0; i < in.size(); i++) {
			JsonObject img = in.get(i).getAsJsonObject();
			img.addProperty("url", store(kind + "-" + UUID.randomUUID() + ".jpg", s(img, "url")));
			out.add(img);
		}
		return out;
	}

	private String store(String name, String base64) {
		if (base64.isEmpty()) throw new Refused("缺少图片");
		images.put(name, Base64.getMimeDecoder().decode(base64));
		return "img/" + name;
	}

	private JsonObject user(String id) {
		JsonObject u = users.get(id);
		if (u == null) throw new Refused("用户不存在");
		return u;
	}

	private JsonObject group(String id) {
		JsonObject g = groups.get(id);
		if (g == null) throw new Refused("圈子不存在");
		return g;
	}

	private JsonObject topic(String id) {
		JsonObject t = topics.get(id);
		if (t == null) throw new Refused("帖子不存在或已被删除");
		return t;
	}

	private void todayScore(JsonObject u) {
		String today = day(System.currentTimeMillis());
		if (!today.equals(s(u, "scoreDay"))) {
			u.addProperty("scoreDay", today);
			u.addProperty("todayScore", 0);
		}
	}

	private static <T> T find(Iterable<T> items, Predicate<T> test) {
		for (T item : items) if (test.test(item)) return item;
		return null;
	}

	private static JsonObject find(Map<String, JsonObject> map, Predicate<JsonObject> test) {
		return find(map.values(), test);
	}

	private static JsonArray page(List<JsonObject> list, Req r) {
		int size = Math.max(1, r.num("pageSize", 20)), from = (Math.max(1, r.num("pageNo", 1)) - 1) * size;
		return all(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
	}

	private static JsonArray all(List<JsonObject> list) {
		JsonArray out = new JsonArray();
		for (JsonObject o : list) out.add(o);
		return out;
	}

	private static JsonObject code(String code) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		return o;
	}

	private static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static long n(JsonObject o, String key) {
		return s(o, key).isEmpty() ? 0 : o.get(key).getAsLong();
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
