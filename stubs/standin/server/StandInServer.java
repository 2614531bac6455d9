// Stand-in of the community service that cn.milalia.biz.MilaLiaApi talks to.
package standin.server;

import com.mob.tools.utils.Data;
import com.mob.tools.utils.Hashon;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * A stand-in of the community service, in memory, on 127.0.0.1. Service calls come as MilaLiaApi
 * writes them: a POST of JSON encrypted with AES (Data) under the MD5 of the sign key (/duid,
 * /token) or of the device's duid, found by the "token" header (unknown token: HTTP 402); the
 * answer is {status, result} encrypted the same way, a status other than 200 on failure. Uploads
 * (/polyv/upload/{vid}) answer HEAD with Offset and take chunks at that Offset; /polyv/play/{videoid}
 * and /files/* serve what was uploaded (and the apps' package files); /upload takes an avatar image
 * and answers plain JSON.
 * What only an operator enters (apps, banners) is set before start.
 */
public class StandInServer implements HttpHandler {
	static final String SIGN_KEY = "YOUR_SIGN_KEY";

	private HttpServer server;
	private String base;
	private int lastId;
	private final HashMap<String, HashMap<String, Object>> apps = new HashMap<String, HashMap<String, Object>>();
	private final ArrayList<HashMap<String, Object>> banners = new ArrayList<HashMap<String, Object>>();
	private final HashMap<String, Object> devices = new HashMap<String, Object>();
	private final HashMap<String, String> tokens = new HashMap<String, String>();
	private final HashMap<String, String> sessions = new HashMap<String, String>();
	private final LinkedHashMap<String, User> users = new LinkedHashMap<String, User>();
	private final LinkedHashMap<String, Video> videos = new LinkedHashMap<String, Video>();
	private final HashSet<String> writeTokens = new HashSet<String>();
	private final HashMap<String, Upload> uploads = new HashMap<String, Upload>();
	private final HashMap<String, byte[]> files = new HashMap<String, byte[]>();
	/** The events the SDK reported (each request, with "event" its path), oldest first. */
	public final ArrayList<HashMap<String, Object>> events = new ArrayList<HashMap<String, Object>>();

	static class User {
		String id, nickname, password, avatar = "", phone = "";
	}

	static class Video {
		String id, vid, appKey, userId, title;
		int length, views;
		long createAt;
		final LinkedHashSet<String> likers = new LinkedHashSet<String>();
		final ArrayList<HashMap<String, Object>> comments = new ArrayList<HashMap<String, Object>>();
	}

	static class Upload {
		long length;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	}

	/** An answer with a status other than 200. */
	static class Failure extends RuntimeException {
		final int status;

		Failure(int status) {
			this.status = status;
		}
	}

	/** An app: its key, name, icon URL, package, and the title templates ("{key}" placeholders) offered for its videos. */
	public void setApp(String appKey, String name, String icon, String packageName, String... titles) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (String title : titles) {
			list.add(map("title", title));
		}
		apps.put(appKey, map("appkey", appKey, "appname", name, "appicon", icon, "apppackagename", packageName, "titles", list));
	}

	/** The package file of an app, served at the "downloadurl" of its info. */
	public void setAppFile(String appKey, byte[] apk) {
		files.put("/files/" + appKey + ".apk", apk);
	}

	/** A banner for the portrait (type 1) or landscape (type 2) video centre. */
	public void addBanner(int type, String img, String url) {
		banners.add(map("bannerid", "b" + (++lastId), "type", type, "img", img, "url", url, "views", 0, "clicks", 0));
	}

	/** Starts on 127.0.0.1 at port (0: any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		port = server.getAddress().getPort();
		base = "http://127.0.0.1:" + port;
		return port;
	}

	public void stop() {
		server.stop(0);
	}

	/** Arguments: port [appkey name icon package title...]; prints the server's URL. */
	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer();
		if (args.length > 4) {
			s.setApp(args[1], args[2], args[3], args[4], Arrays.copyOfRange(args, 5, args.length));
		}
		System.out.println("http://127.0.0.1:" + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = read(ex.getRequestBody());
			if (path.startsWith("/polyv/upload")) {
				upload(ex, path, body);
			} else if (path.startsWith("/polyv/play/")) {
				Video v = videos.get(path.substring(12));
				Upload up = v == null ? null : uploads.get(v.vid);
				send(ex, complete(up) ? 200 : 404, complete(up) ? up.bytes.toByteArray() : null);
			} else if (path.startsWith("/files/")) {
				byte[] file = files.get(path);
				send(ex, file == null ? 404 : 200, file);
			} else if (path.equals("/upload")) {
				files.put("/files/a" + (++lastId), body);
				String json = new Hashon().fromHashMap(map("status", 200, "result", map("avatar", base + "/files/a" + lastId)));
				send(ex, 200, json.getBytes("utf-8"));
			} else {
				call(ex, path, body);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, null);
		}
	}

	private void call(HttpExchange ex, String path, byte[] body) throws Exception {
		String key = path.equals("/duid") || path.equals("/token") ? SIGN_KEY : tokens.get(ex.getRequestHeaders().getFirst("token"));
		if (key == null) {
			send(ex, 402, null);
			return;
		}
		if (!Data.CRC32(body).equals(ex.getRequestHeaders().getFirst("hash"))) {
			send(ex, 400, null);
			return;
		}
		HashMap<String, Object> req = new Hashon().fromJson(new String(Data.AES128Decode(Data.rawMD5(key), body), "utf-8"));
		User me = users.get(sessions.get(ex.getRequestHeaders().getFirst("authtoken")));
		HashMap<String, Object> resp = map("status", 200);
		try {
			resp.put("result", answer(path, req, me));
		} catch (Failure f) {
			resp.put("status", f.status);
		}
		send(ex, 200, Data.AES128Encode(Data.rawMD5(key), new Hashon().fromHashMap(resp)));
	}

	private Object answer(String path, HashMap<String, Object> req, User me) {
		String nickname = str(req, "nickname");
		String appKey = str(req, "appkey");
		if (path.startsWith("/event/")) {
			req.put("event", path);
			events.add(req);
		}
		switch (path) {
			case "/duid": {
				String duid = UUID.randomUUID().toString();
				devices.put(duid, req);
				return map("duid", duid);
			}
			case "/token": {
				if (!devices.containsKey(str(req, "duid"))) {
					throw new Failure(404);
				}
				String token = UUID.randomUUID().toString();
				tokens.put(token, str(req, "duid"));
				return map("token", token);
			}
			case "/signup": {
				if (isEmpty(nickname) || isEmpty(str(req, "password"))) {
					throw new Failure(400);
				}
				if (userNamed(nickname) != null) {
					throw new Failure(409);
				}
				User u = new User();
				u.id = "u" + (++lastId);
				u.nickname = nickname;
				u.password = str(req, "password");
				users.put(u.id, u);
				return userMap(u);
			}
			case "/user/login/v2": {
				User u = userNamed(nickname);
				if (u == null || !u.password.equals(str(req, "password"))) {
					throw new Failure(401);
				}
				String authToken = UUID.randomUUID().toString();
				sessions.put(authToken, u.id);
				return map("authtoken", authToken, "user", userMap(u));
			}
			case "/user/baseinfo": {
				User u = users.get(str(req, "userid"));
				if (u == null) {
					throw new Failure(404);
				}
				return userMap(u);
			}
			case "/user/nickname": {
				User u = userNamed(nickname);
				if (u != null && u != signedIn(me)) {
					throw new Failure(409);
				}
				signedIn(me).nickname = nickname;
				return userMap(me);
			}
			case "/user/avatar":
				signedIn(me).avatar = str(req, "avatar");
				return userMap(me);
			case "/user/changepassword":
				if (!signedIn(me).password.equals(str(req, "oldpassword"))) {
					throw new Failure(401);
				}
				me.password = str(req, "newpassword");
				return userMap(me);
			case "/user/bindphone": {
				User u = userWithPhone(str(req, "phone"));
				if (u != null && u != signedIn(me)) {
					throw new Failure(422);
				}
				signedIn(me).phone = str(req, "phone");
				return userMap(me);
			}
			case "/user/checkphone":
				if (userWithPhone(str(req, "phone")) != null) {
					throw new Failure(422);
				}
				return null;
			case "/polyv/getPolyv": {
				String writeToken = UUID.randomUUID().toString();
				writeTokens.add(writeToken);
				return map("uploadurl", base + "/polyv/upload", "writetoken", writeToken);
			}
			case "/video/submit": {
				Video v = new Video();
				v.id = "v" + (++lastId);
				v.userId = signedIn(me).id;
				v.vid = str(req, "mainvid");
				v.appKey = appKey;
				v.title = str(req, "title");
				v.length = num(req, "length");
				v.createAt = System.currentTimeMillis();
				videos.put(v.id, v);
				return map("videoid", v.id, "mp4", playUrl(v));
			}
			case "/video/polyvinfo/update":
				video(req).vid = str(req, "mainvid");
				return null;
			case "/video/detail": {
				Video v = video(req);
				HashMap<String, Object> m = videoMap(v, me);
				ArrayList<HashMap<String, Object>> playUrls = new ArrayList<HashMap<String, Object>>();
				playUrls.add(map("format", "mp4", "type", 1, "url", playUrl(v), "status", complete(uploads.get(v.vid)) ? 1 : 0));
				m.put("mp4", playUrl(v));
				m.put("playurls", playUrls);
				HashMap<String, Object> app = apps.get(v.appKey);
				m.put("appkey", v.appKey);
				m.put("appname", app == null ? null : app.get("appname"));
				m.put("appicon", app == null ? null : app.get("appicon"));
				m.put("apppackagename", app == null ? null : app.get("apppackagename"));
				m.put("appvideos", list(v.appKey, null, 4, 0, 0, me).get("total"));
				return m;
			}
			case "/event/play":
				video(req).views++;
				return null;
			case "/video/comments":
				return page(new ArrayList<Object>(reversed(video(req).comments)), num(req, "page"), num(req, "count"));
			case "/video/like/user": {
				ArrayList<Object> likers = new ArrayList<Object>();
				for (String id : video(req).likers) {
					likers.add(map("userid", id, "nickname", users.get(id).nickname, "avatar", users.get(id).avatar));
				}
				return page(reversed(likers), num(req, "page"), 20);
			}
			case "/video/like": {
				Video v = video(req);
				v.likers.add(signedIn(me).id);
				return map("likes", v.likers.size());
			}
			case "/video/comment": {
				Video v = video(req);
				if (isEmpty(str(req, "content"))) {
					throw new Failure(400);
				}
				HashMap<String, Object> c = map("id", "c" + (++lastId), "userid", signedIn(me).id, "nickname", me.nickname,
						"avatar", me.avatar, "content", str(req, "content"), "createat", System.currentTimeMillis());
				v.comments.add(c);
				return c;
			}
			case "/video/warning":
				video(req);
				return null;
			case "/app/videos":
				return list(appKey, null, num(req, "type"), num(req, "page"), num(req, "count"), me);
			case "/user/videos":
				return list(null, str(req, "userid"), 1, num(req, "page"), num(req, "count"), me);
			case "/videos/recommend":
				return list(null, null, 4, num(req, "page"), num(req, "count"), me);
			case "/app/banner": {
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				for (HashMap<String, Object> b : banners) {
					if (b.get("type").equals(req.get("type"))) {
						list.add(b);
					}
				}
				return list;
			}
			case "/event/slide/view":
			case "/event/slide/click": {
				String counter = path.endsWith("view") ? "views" : "clicks";
				for (HashMap<String, Object> b : banners) {
					if (b.get("bannerid").equals(req.get("bannerid"))) {
						b.put(counter, (Integer) b.get(counter) + 1);
						return null;
					}
				}
				throw new Failure(404);
			}
			case "/app/info": {
				HashMap<String, Object> app = apps.get(appKey);
				if (app == null) {
					throw new Failure(404);
				}
				HashMap<String, Object> m = new HashMap<String, Object>(app);
				m.put("videonum", list(appKey, null, 4, 0, 0, me).get("total"));
				m.put("downloads", count("/event/downloadapp", app.get("apppackagename")));
				m.put("installs", count("/event/install", app.get("apppackagename")));
				m.put("downloadurl", base + "/files/" + appKey + ".apk");
				return m;
			}
			case "/event/downloadapp":
			case "/event/install":
			case "/event/snsshare":
				return null;
			default:
				throw new Failure(404);
		}
	}

	/** Resumable uploads: POST /polyv/upload opens one (201, Location), HEAD tells its Offset, POST at Offset adds bytes. */
	private void upload(HttpExchange ex, String path, byte[] body) throws IOException {
		if (path.equals("/polyv/upload")) {
			if (!writeTokens.contains(ex.getRequestHeaders().getFirst("writeToken"))) {
				send(ex, 403, null);
				return;
			}
			Upload up = new Upload();
			up.length = Long.parseLong(ex.getRequestHeaders().getFirst("Final-Length"));
			String vid = "p" + (++lastId);
			uploads.put(vid, up);
			ex.getResponseHeaders().add("Location", base + "/polyv/upload/" + vid);
			send(ex, 201, null);
			return;
		}
		Upload up = uploads.get(path.substring(14));
		if (up == null) {
			send(ex, 404, null);
		} else if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().add("Offset", String.valueOf(up.bytes.size()));
			send(ex, 200, null);
		} else if (!String.valueOf(up.bytes.size()).equals(ex.getRequestHeaders().getFirst("Offset"))
				|| up.bytes.size() + body.length > up.length) {
			send(ex, 409, null);
		} else {
			up.bytes.write(body);
			send(ex, 200, String.valueOf(up.bytes.size()).getBytes("utf-8"));
		}
	}

	/** A page of videos (of an app, of a user, or all), newest first, then sorted: 1 by time, 2 by views, 3 by likes, 4 by all three. */
	private HashMap<String, Object> list(String appKey, String userId, final int type, int page, int count, User me) {
		ArrayList<Video> list = new ArrayList<Video>();
		for (Video v : videos.values()) {
			if ((appKey == null || appKey.equals(v.appKey)) && (userId == null || userId.equals(v.userId))) {
				list.add(v);
			}
		}
		Collections.reverse(list);
		Collections.sort(list, new Comparator<Video>() {
			@Override
			public int compare(Video a, Video b) {
				return Long.compare(score(b, type), score(a, type));
			}
		});
		ArrayList<Object> maps = new ArrayList<Object>();
		for (Video v : list) {
			maps.add(videoMap(v, me));
		}
		return page(maps, page, count);
	}

	private static long score(Video v, int type) {
		switch (type) {
			case 1: return v.createAt;
			case 2: return v.views;
			case 3: return v.likers.size();
			default: return v.views + v.likers.size() + v.comments.size();
		}
	}

	private static HashMap<String, Object> page(ArrayList<?> all, int page, int count) {
		int from = Math.min(all.size(), page * count);
		return map("list", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + count))),
				"pageindex", page, "total", all.size());
	}

	private HashMap<String, Object> videoMap(Video v, User me) {
		User u = users.get(v.userId);
		return map("id", v.id, "userid", v.userId, "nickname", u.nickname, "avatar", u.avatar, "title", v.title,
				"poster", "", "length", v.length, "createat", v.createAt, "views", v.views, "likes", v.likers.size(),
				"comments", v.comments.size(), "liked", me != null && v.likers.contains(me.id));
	}

	private HashMap<String, Object> userMap(User u) {
		return map("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "phone", u.phone,
				"videonum", list(null, u.id, 1, 0, 0, null).get("total"), "followingnum", 0, "followernum", 0);
	}

	private static boolean complete(Upload up) {
		return up != null && up.bytes.size() == up.length;
	}

	private String playUrl(Video v) {
		return base + "/polyv/play/" + v.id;
	}

	private Video video(HashMap<String, Object> req) {
		Video v = videos.get(str(req, "videoid"));
		if (v == null) {
			throw new Failure(404);
		}
		return v;
	}

	private static User signedIn(User me) {
		if (me == null) {
			throw new Failure(401);
		}
		return me;
	}

	private User userNamed(String nickname) {
		for (User u : users.values()) {
			if (u.nickname.equals(nickname)) {
				return u;
			}
		}
		return null;
	}

	private User userWithPhone(String phone) {
		for (User u : users.values()) {
			if (!isEmpty(phone) && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	private int count(String event, Object appPkg) {
		int n = 0;
		for (HashMap<String, Object> e : events) {
			if (event.equals(e.get("event")) && appPkg != null && appPkg.equals(e.get("apppkg"))) {
				n++;
			}
		}
		return n;
	}

	private static <T> ArrayList<T> reversed(ArrayList<T> list) {
		ArrayList<T> copy = new ArrayList<T>(list);
		Collections.reverse(copy);
		return copy;
	}

	private static HashMap<String, Object> map(Object... keysAndValues) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	private static String str(HashMap<String, Object> req, String key) {
		Object value = req.get(key);
		return value == null ? null : String.valueOf(value);
	}

	private static int num(HashMap<String, Object> req, String key) {
		Object value = req.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		boolean empty = body == null || body.length == 0 || "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, empty ? -1 : body.length);
		if (!empty) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

}
