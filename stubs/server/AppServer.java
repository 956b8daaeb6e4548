/*
 * Replacement for the app's own web server (the /app/*.aspx site behind K_Constant.BASE_URL), which
 * can't be had here. Plain JDK (com.sun.net.httpserver), no dependencies. It serves every path the
 * app calls from the data set in data.txt beside this file and from what clients send (kept in
 * memory while it runs), draws the pictures it names and serves generated video and APK bytes.
 *
 * Run from the project folder:  java stubs/server/AppServer.java PORT [DATAFILE]
 *   PORT 0 picks a free port; DATAFILE defaults to stubs/server/data.txt. It listens on loopback
 *   only and first prints "AppServer listening on http://127.0.0.1:<port>", then one line per
 *   recorded event. GET /records answers everything recorded as JSON; GET /update?vers=V (for tests)
 *   serves V as the update version from then on and answers the version it replaces.
 * In-process: AppServer.start(port, dataFile) returns the running HttpServer.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class AppServer {
	// ---- data set (read-only after load) ----
	int pageSize = 10, homeCount = 6;
	final Map<Integer, String> categories = new LinkedHashMap<>();
	final Map<String, Map<String, String>> videos = new LinkedHashMap<>(); // id -> fields
	final Map<String, List<String[]>> questions = new HashMap<>();
	final Map<String, String[]> subjects = new LinkedHashMap<>(); // id -> {title, "v,v,v"}
	final List<String> banners = new ArrayList<>(), commends = new ArrayList<>(), hotwords = new ArrayList<>();
	final Set<String> imageNames = new HashSet<>();
	volatile String updateVers = "", updateIntro = ""; // vers: also set by GET /update

	// ---- state: what clients sent ----
	final Map<String, List<Map<String, Object>>> comments = new HashMap<>(); // newest first
	final Map<String, String[]> users = new LinkedHashMap<>(); // name -> {pwd, nickName}
	final Map<String, Object> records = new LinkedHashMap<>();
	final Map<String, byte[]> blobs = new ConcurrentHashMap<>();

	static final String[] RECORD_LISTS = { "comments", "users", "logins", "feedback", "answers", "playTimes", "deviceInfos" };

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.txt");
		HttpServer server = start(port, data);
		System.out.println("AppServer listening on http://" + server.getAddress().getAddress().getHostAddress() + ":"
				+ server.getAddress().getPort());
		System.out.flush();
	}

	public static HttpServer start(int port, Path dataFile) throws IOException {
		System.setProperty("java.awt.headless", "true");
		AppServer app = new AppServer();
		app.load(dataFile);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", app::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "AppServer");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	// ------------------------------------------------------------------ data file
	void load(Path file) throws IOException {
		for (String kind : RECORD_LISTS)
			records.put(kind, new ArrayList<Object>());
		records.put("playCounts", new LinkedHashMap<String, Integer>());
		records.put("pageCounts", new LinkedHashMap<String, Integer>());
		imageNames.add("LOGO");
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "pagesize": pageSize = Integer.parseInt(f[1]); break;
			case "home": homeCount = Integer.parseInt(f[1]); break;
			case "category": categories.put(Integer.valueOf(f[1]), f[2]); break;
			case "video": {
				Map<String, String> v = new HashMap<>();
				String[] keys = { "id", "code", "category", "time", "origin", "title", "content", "pictures" };
				for (int i = 0; i < keys.length; i++)
					v.put(keys[i], f[i + 1]);
				v.put("cn", "");
				v.put("en", "");
				videos.put(f[1], v);
				imageNames.add("v" + f[1]);
				for (int i = 1; i <= Integer.parseInt(f[8]); i++)
					imageNames.add("v" + f[1] + "_" + i);
				break;
			}
			case "cn": case "en": videos.get(f[1]).put(f[0], f[2]); break;
			case "question": questions.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new String[] { f[2], f[3], f[4] }); break;
			case "subject": subjects.put(f[1], new String[] { f[2], f[3] }); imageNames.add("s" + f[1]); break;
			case "banner": banners.add(f[1]); imageNames.add("b" + f[1]); break;
			case "commend": commends.add(f[1]); break;
			case "hotword": hotwords.add(f[1]); break;
			case "comment": comments.computeIfAbsent(f[1], k -> new ArrayList<>()).add(0, comment(f[2], f[4], f[3])); break;
			case "user": users.put(f[1], new String[] { f[2], f[3] }); break;
			case "update": updateVers = f[1]; updateIntro = f[2]; break;
			default: throw new IOException("unknown record in " + file + ": " + line);
			}
		}
	}

	static Map<String, Object> comment(String user, String text, String date) {
		return obj("username", user, "content", text, "intodate", date);
	}

	// ------------------------------------------------------------------ model shapes (keys = model field names)
	String img(String base, String name) {
		return base + "/Image/" + name + ".png";
	}

	String catName(Map<String, String> v) {
		return categories.getOrDefault(Integer.valueOf(v.get("category")), "");
	}

	/** VideoModel / VideoRelated / VideoCommend. */
	Map<String, Object> videoModel(String base, Map<String, String> v) {
		return obj("id", v.get("id"), "title", v.get("title"), "imgPath", img(base, "v" + v.get("id")), "content", v.get("content"),
				"longtime", v.get("time"), "from", v.get("origin"), "classTypeName", catName(v), "code", v.get("code"));
	}

	/** VideoList_HomeData. */
	Map<String, Object> homeData(String base, Map<String, String> v) {
		return obj("videoid", v.get("id"), "title", v.get("title"), "time", v.get("time"), "imgPath", img(base, "v" + v.get("id")),
				"category", catName(v), "country", v.get("origin"), "content", v.get("content"), "code", v.get("code"),
				"classTypeID", Integer.valueOf(v.get("category")));
	}

	/** HomeBanner. */
	Map<String, Object> banner(String base, Map<String, String> v) {
		return obj("videoid", v.get("id"), "title", v.get("title"), "longTime", v.get("time"), "imgPath", img(base, "b" + v.get("id")),
				"category", catName(v), "from", v.get("origin"), "content", v.get("content"), "code", v.get("code"));
	}

	/** VideoList_Data: one page of the given videos. */
	Map<String, Object> page(String base, List<Map<String, String>> all, String pageParam) {
		int page = Math.max(1, parseInt(pageParam, 1));
		List<Object> data = new ArrayList<>();
		for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++)
			data.add(videoModel(base, all.get(i)));
		return obj("data", data);
	}

	List<Map<String, String>> inCategory(String cat) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> v : videos.values())
			if (v.get("category").equals(cat))
				out.add(v);
		return out;
	}

	Map<String, String> videoByCode(String code) {
		for (Map<String, String> v : videos.values())
			if (v.get("code").equalsIgnoreCase(code))
				return v;
		return null;
	}

	// ------------------------------------------------------------------ requests
	void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = params(ex);
			String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort());
			route(ex, path, q, base);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	void route(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
		if (path.startsWith("/image/")) {
			String file = path.substring(7);
			int dot = file.lastIndexOf('.');
			String name = dot < 0 ? file : file.substring(0, dot), ext = dot < 0 ? "png" : file.substring(dot + 1);
			String known = imageNames.stream().filter(name::equalsIgnoreCase).findFirst().orElse(null);
			if (known == null) {
				notFound(ex);
				return;
			}
			boolean jpg = ext.equals("jpg") || ext.equals("jpeg");
			byte[] pic = blobs.computeIfAbsent("img:" + known + ":" + jpg, k -> Images.draw(known, jpg));
			send(ex, 200, pic[0] == (byte) 0x89 ? "image/png" : "image/jpeg", pic);
			return;
		}
		switch (path) {
		case "/app/indexcmd.aspx": {
			List<Object> out = new ArrayList<>();
			for (Integer cat : categories.keySet()) {
				List<Map<String, String>> vs = inCategory(String.valueOf(cat));
				for (int i = 0; i < Math.min(homeCount, vs.size()); i++)
					out.add(homeData(base, vs.get(i)));
			}
			json(ex, out);
			return;
		}
		case "/app/indexcmd_ad.aspx": {
			List<Object> out = new ArrayList<>();
			for (String id : banners)
				out.add(banner(base, videos.get(id)));
			json(ex, out);
			return;
		}
		case "/app/videolist.aspx":
			json(ex, page(base, inCategory(q.getOrDefault("thisid", "")), q.get("page")));
			return;
		case "/app/videosearch.aspx": {
			String key = q.getOrDefault("key", "").trim().toLowerCase(Locale.ROOT);
			List<Map<String, String>> hits = new ArrayList<>();
			for (Map<String, String> v : videos.values())
				if (v.get("title").toLowerCase(Locale.ROOT).contains(key) || v.get("content").toLowerCase(Locale.ROOT).contains(key))
					hits.add(v);
			json(ex, page(base, hits, q.get("page")));
			return;
		}
		case "/app/videoimage.aspx": {
			List<Object> out = new ArrayList<>();
			Map<String, String> v = videos.get(q.getOrDefault("thisid", ""));
			for (int i = 1; v != null && i <= Integer.parseInt(v.get("pictures")); i++)
				out.add(obj("img", img(base, "v" + v.get("id") + "_" + i)));
			json(ex, out);
			return;
		}
		case "/app/relationvideo.aspx": {
			List<Object> out = new ArrayList<>();
			Map<String, String> v = videos.get(q.getOrDefault("thisid", ""));
			if (v != null)
				for (Map<String, String> o : inCategory(v.get("category")))
					if (o != v)
						out.add(videoModel(base, o));
			json(ex, out);
			return;
		}
		case "/app/videocommend.aspx": {
			List<Object> out = new ArrayList<>();
			for (String id : commends)
				out.add(videoModel(base, videos.get(id)));
			json(ex, out);
			return;
		}
		case "/app/subject.aspx": {
			List<Object> out = new ArrayList<>();
			for (Map.Entry<String, String[]> s : subjects.entrySet())
				out.add(obj("id", Integer.valueOf(s.getKey()), "title", s.getValue()[0], "img", img(base, "s" + s.getKey())));
			json(ex, out);
			return;
		}
		case "/app/subjectinfo.aspx": {
			String id = q.getOrDefault("thisid", "");
			String[] s = subjects.get(id);
			if (s == null) {
				notFound(ex);
				return;
			}
			List<Object> items = new ArrayList<>();
			for (String vid : s[1].split(",")) {
				Map<String, String> v = videos.get(vid.trim());
				items.add(obj("videoID", Integer.valueOf(v.get("id")), "videoName", v.get("title"), "code", v.get("code"), "img", img(base, "v" + v.get("id"))));
			}
			json(ex, obj("subjectName", s[0], "subjectImg", img(base, "s" + id), "subjectList", items));
			return;
		}
		case "/app/showcomment.aspx":
			synchronized (this) {
				json(ex, comments.getOrDefault(q.getOrDefault("thisid", ""), Collections.emptyList()));
			}
			return;
		case "/app/submitcomment.aspx": {
			String id = q.getOrDefault("thisid", "");
			if (!videos.containsKey(id)) {
				notFound(ex);
				return;
			}
			Map<String, Object> c = comment(q.getOrDefault("userName", ""), q.getOrDefault("content", ""),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			synchronized (this) {
				comments.computeIfAbsent(id, k -> new ArrayList<>()).add(0, c);
			}
			Map<String, Object> r = new LinkedHashMap<>(c);
			r.put("videoId", id);
			record("comments", r);
			text(ex, "ok");
			return;
		}
		case "/app/getuserip.aspx": {
			Map<String, String> v = videos.get(q.getOrDefault("videoid", ""));
			List<Object> out = new ArrayList<>();
			if (v != null)
				out.add(obj("caption_CN", v.get("cn"), "caption_EN", v.get("en"), "videoUrl", base + "/app/videoinfo.aspx?code=" + v.get("code")));
			json(ex, out);
			return;
		}
		case "/app/problemlist.aspx": {
			List<Object> out = new ArrayList<>();
			for (String[] p : questions.getOrDefault(q.getOrDefault("thisid", ""), Collections.emptyList()))
				out.add(obj("fname", p[0], "answer", p[1], "isTrue", p[2]));
			json(ex, out);
			return;
		}
		case "/app/problemadd.aspx":
			record("answers", obj("txt_id", q.getOrDefault("txt_id", ""), "txt_answer", q.getOrDefault("txt_answer", "")));
			text(ex, "ok");
			return;
		case "/app/suggestion.aspx":
			// The feedback page URL-encodes the text twice, so it is decoded a second time here.
			record("feedback", decode(q.getOrDefault("content", "")));
			text(ex, "ok");
			return;
		case "/app/videocount.aspx":
			count("playCounts", q.getOrDefault("code", ""));
			text(ex, "ok");
			return;
		case "/app/countaction.aspx":
			count("pageCounts", q.getOrDefault("pageid", ""));
			text(ex, "ok");
			return;
		case "/app/countvideo.aspx":
			record("playTimes", obj("uuid", q.getOrDefault("uuid", ""), "videoid", q.getOrDefault("videoid", ""), "videoplaytime", q.getOrDefault("videoplaytime", "")));
			text(ex, "ok");
			return;
		case "/app/deviceinfo.aspx":
			record("deviceInfos", new LinkedHashMap<String, Object>(q));
			text(ex, "ok");
			return;
		case "/app/checklogin.aspx": {
			String name = q.getOrDefault("username", "");
			String[] u;
			synchronized (this) {
				u = users.get(name);
			}
			boolean ok = u != null && u[0].equals(q.getOrDefault("password", ""));
			record("logins", obj("userName", name, "ok", ok, "method", ex.getRequestMethod()));
			json(ex, ok ? List.of(obj("userName", name, "nickName", u[1])) : List.of());
			return;
		}
		case "/app/person.aspx": {
			String name = q.getOrDefault("username", "");
			boolean taken;
			synchronized (this) {
				taken = name.isEmpty() || users.containsKey(name);
				if (!taken)
					users.put(name, new String[] { q.getOrDefault("pwd", ""), q.getOrDefault("nickname", "") });
			}
			if (taken) {
				text(ex, name.isEmpty() ? "fail" : "exist");
				return;
			}
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("method", ex.getRequestMethod());
			for (String k : new String[] { "UserName", "Pwd", "RealName", "Gender", "Mobile", "Tel", "Email", "Address", "NickName" })
				r.put(k, q.getOrDefault(k, ""));
			record("users", r);
			text(ex, "ok");
			return;
		}
		case "/app/download.aspx":
			json(ex, obj("vers", updateVers, "url", base + "/app/apk?vers=" + updateVers, "intro", updateIntro));
			return;
		case "/app/apk":
			if (!updateVers.equals(q.getOrDefault("vers", ""))) {
				notFound(ex);
				return;
			}
			bytes(ex, blobs.computeIfAbsent("apk:" + updateVers, k -> generate(k, 150_000)), "application/vnd.android.package-archive");
			return;
		case "/app/hotword.aspx": {
			List<Object> out = new ArrayList<>();
			for (String w : hotwords)
				out.add(obj("title", w));
			json(ex, out);
			return;
		}
		case "/app/playurl.aspx": {
			Map<String, String> v = videoByCode(q.getOrDefault("code", ""));
			if (v == null)
				notFound(ex);
			else
				json(ex, obj("PlayUrl", base + "/app/videoinfo.aspx?code=" + v.get("code")));
			return;
		}
		case "/app/videoinfo.aspx": {
			Map<String, String> v = videoByCode(q.getOrDefault("code", ""));
			if (v == null) {
				notFound(ex);
				return;
			}
			String code = v.get("code");
			bytes(ex, blobs.computeIfAbsent("video:" + code, k -> generate(k, 200_000 + Math.floorMod(code.hashCode(), 200) * 1000)), "video/mp4");
			return;
		}
		case "/update": // for tests: the update record's vers from now on; answers the one before
			text(ex, updateVers);
			updateVers = q.getOrDefault("vers", updateVers);
			return;
		case "/records":
			synchronized (this) {
				json(ex, records);
			}
			return;
		default:
			notFound(ex);
		}
	}

	// ------------------------------------------------------------------ recording
	@SuppressWarnings("unchecked")
	synchronized void record(String kind, Object entry) {
		((List<Object>) records.get(kind)).add(entry);
		System.out.println(kind + " " + toJson(entry));
	}

	@SuppressWarnings("unchecked")
	synchronized void count(String kind, String key) {
		Map<String, Integer> m = (Map<String, Integer>) records.get(kind);
		m.merge(key, 1, Integer::sum);
		System.out.println(kind + " " + toJson(key) + " " + m.get(key));
	}

	// ------------------------------------------------------------------ query decoding
	/** Query and (for POST) form-body parameters; names are matched case-insensitively, values decoded once. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		parseInto(q, ex.getRequestURI().getRawQuery());
		if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
			parseInto(q, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		return q;
	}

	static void parseInto(Map<String, String> q, String raw) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!k.isEmpty() && !q.containsKey(k))
				q.put(k, v);
		}
	}

	/**
	 * Percent-decoding into UTF-8, "+" as a space. Characters that arrive undecoded (Latin-1 bytes
	 * of raw UTF-8, or characters above U+00FF) are kept as their bytes; a stray "%" stays as it is.
	 */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+')
				out.write(' ');
			else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else if (c < 256)
				out.write(c);
			else
				out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static int hex(char c) {
		return Character.digit(c, 16);
	}

	// ------------------------------------------------------------------ answers
	static void json(HttpExchange ex, Object o) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	static void text(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		if (head)
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0)
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
	}

	/** Whole file, or from "Range: bytes=N-" / "bytes=N-M" with 206 and Content-Range so downloads resume. */
	static void bytes(HttpExchange ex, byte[] data, String type) throws IOException {
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = data.length - 1, status = 200;
		if (range != null && range.trim().startsWith("bytes=")) {
			String[] r = range.trim().substring(6).split(",")[0].split("-", -1);
			if (r[0].trim().isEmpty()) { // bytes=-S: the last S bytes
				from = Math.max(0, data.length - parseInt(r[1], 0));
			} else {
				from = parseInt(r[0], 0);
				if (r.length > 1 && !r[1].trim().isEmpty())
					to = Math.min(to, parseInt(r[1], to));
			}
			if (from >= data.length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		send(ex, status, type, Arrays.copyOfRange(data, from, to + 1));
	}

	/** Deterministic bytes made from a name (xorshift seeded by its hash). */
	static byte[] generate(String name, int size) {
		byte[] b = new byte[size];
		long x = name.hashCode() * 0x9E3779B97F4A7C15L | 1;
		for (int i = 0; i < size; i++) {
			x ^= x << 13;
			x ^= x >>> 7;
			x ^= x << 17;
			b[i] = (byte) x;
		}
		return b;
	}

	static int parseInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	// ------------------------------------------------------------------ JSON
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String toJson(Object o) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, o);
		return sb.toString();
	}

	static void writeJson(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				writeJson(sb, String.valueOf(e.getKey()));
				sb.append(':');
				writeJson(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			String sep = "";
			for (Object e : (Collection<?>) o) {
				sb.append(sep);
				writeJson(sb, e);
				sep = ",";
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			sb.append('"');
		}
	}

	// ------------------------------------------------------------------ pictures
	static class Images {
		/** A solid picture in a colour of its own with its name on it (awt), or a plain solid PNG when awt fails. */
		static byte[] draw(String name, boolean jpg) {
			int w = name.startsWith("b") ? 480 : name.startsWith("s") ? 320 : name.equals("LOGO") ? 120 : 200;
			int h = name.startsWith("b") ? 200 : name.startsWith("s") ? 160 : name.equals("LOGO") ? 120 : 150;
			int rgb = java.awt.Color.HSBtoRGB(Math.floorMod(name.hashCode(), 360) / 360f, 0.55f, 0.8f) & 0xFFFFFF;
			try {
				java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = im.createGraphics();
				g.setColor(new java.awt.Color(rgb));
				g.fillRect(0, 0, w, h);
				g.setColor(java.awt.Color.WHITE);
				g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 20));
				java.awt.FontMetrics fm = g.getFontMetrics();
				g.drawString(name, (w - fm.stringWidth(name)) / 2, (h + fm.getAscent()) / 2 - 4);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (!javax.imageio.ImageIO.write(im, jpg ? "jpg" : "png", out))
					throw new IOException("no writer");
				return out.toByteArray();
			} catch (Throwable t) {
				return solidPng(w, h, rgb);
			}
		}

		static byte[] solidPng(int w, int h, int rgb) {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write(rgb >> 16);
					raw.write(rgb >> 8);
					raw.write(rgb);
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray());
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!d.finished())
				z.write(buf, 0, d.deflate(buf));
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			byte[] ihdr = { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 };
			chunk(png, "IHDR", ihdr);
			chunk(png, "IDAT", z.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		}

		static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
			byte[] t = type.getBytes(StandardCharsets.US_ASCII);
			int n = data.length;
			png.writeBytes(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
			png.writeBytes(t);
			png.writeBytes(data);
			CRC32 crc = new CRC32();
			crc.update(t);
			crc.update(data);
			long c = crc.getValue();
			png.writeBytes(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
		}
	}
}
