/* Stand-in for the app's backends, which are not to be had: the REST api (Constants.HTTP_URL_HEADER, /api/), the
 * .jsp pages (HTTP_URL_HEADER2, /jsp/), the service server (HTTP_URL_SERVER_HEADER, /server/), the property-fee
 * server (HTTP_FEE_HEADER, /fee), the share pages (/share/), the app download (/download/) and uploaded files
 * (/files/, the user's imageServer). One in-memory com.sun.net.httpserver program that starts from seed.json beside
 * it (path relative to the working dir, or the system property zmkm.seed) and answers with the JSON fields that
 * DataUtils and the utils/ handlers read. Lists are kept newest first. */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class StandInServer implements HttpHandler {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Charset UTF8 = StandardCharsets.UTF_8, RAW = StandardCharsets.ISO_8859_1;
	private static final long DAY = 24L * 3600 * 1000;
	private static final String[] LEVELS = { "segments", "buildings", "units", "rooms" };
	private static final String[] PICS = { "picUrl", "picUrl2", "picUrl3", "picUrl4", "picUrl5", "picUrl6", "picUrl7",
			"picUrl8", "picUrl9" };

	private final int wanted;
	private final JsonObject seed;
	private HttpServer http;
	private final Random random = new Random();
	private int seq;
	// the community tree by uuid; each node knows its "parent" and "level" (0 community … 4 room)
	private final Map<String, JsonObject> nodes = new HashMap<String, JsonObject>();
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>(); // accounts by phone
	private final Map<String, String> tokens = new HashMap<String, String>(); // token → phone
	private final Map<String, String> current = new HashMap<String, String>(); // token → fmUuid chosen by fm/auth
	private final Map<String, String> codes = new HashMap<String, String>(); // phone → last SMS code
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Integer> counts = new HashMap<String, Integer>();
	private final Set<String> marks = new HashSet<String>(); // "col|user|post", "read|user|post", "adcol|uid|product"
	private final Map<String, List<JsonObject>> lists = new HashMap<String, List<JsonObject>>();

	public StandInServer(int port) {
		wanted = port;
		try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("zmkm.seed",
				"stubs/server/seed.json")), UTF8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (JsonObject c : arr(seed, "communities"))
			index(c, "", 0);
	}

	public static void main(String[] args) {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.start();
		System.out.println("stand-in server on http://127.0.0.1:" + s.port());
	}

	public void start() {
		try {
			// Unlike the real backends at the Constants addresses, this server answers only on the
			// loopback address of the machine it runs on, and everything it learns lasts only as
			// long as the process.
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext("/", this);
		http.start();
	}

	public void stop() {
		if (http != null)
			http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	// ---- test hooks: what a phone, the property office or a back office would see ----

	/** The last SMS verify code sent to this phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Approves every pending join request made by (or for) this phone, as the property office would; returns how many. */
	public synchronized int approve(String phone) {
		int n = 0;
		for (JsonObject fm : l("fm"))
			if (in(fm, "status") == 0 && (phone.equals(s(fm, "phone")) || phone.equals(s(account(s(fm, "memberUuid")), "phone")))) {
				decide(fm, 1);
				n++;
			}
		return n;
	}

	/** A copy of the account stored for this phone (password, score, isLocked, …), or null. */
	public synchronized JsonObject user(String phone) {
		JsonObject u = users.get(phone);
		return u == null ? null : u.deepCopy();
	}

	/** A copy of a stored list, newest first: fm, apply, post, comment, help, complain, reply, ssp, message, login,
	 * feedback, score, order, pass. */
	public synchronized JsonArray stored(String kind) {
		return ((JsonArray) el(l(kind))).deepCopy();
	}

	/** How often a counter was hit: "call|<serverId>", "advert|<advertId>", "wifi|<wifiId>". */
	public synchronized int count(String key) {
		Integer n = counts.get(key);
		return n == null ? 0 : n;
	}

	/** The bytes uploaded under this path (the data an upload returned), or null. */
	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	// ---- HTTP ----

	private static class Req {
		String method, path, base, token, type;
		JsonObject user;
		byte[] body;
		final Map<String, String> q = new HashMap<String, String>();

		String q(String k) {
			String v = q.get(k);
			return v == null ? "" : v;
		}

		int n(String k, int d) {
			try {
				return Integer.parseInt(q(k).trim());
			} catch (NumberFormatException e) {
				return d;
			}
		}

		JsonObject json() {
			try {
				return JsonParser.parseString(new String(body, UTF8)).getAsJsonObject();
			} catch (RuntimeException e) {
				return new JsonObject();
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.path = dec(ex.getRequestURI().getRawPath()).replaceAll("/{2,}", "/").substring(1);
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int e = kv.indexOf('=');
				if (e > 0)
					r.q.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
			}
		r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
		r.token = ex.getRequestHeaders().getFirst("Authorization");
		r.type = ex.getRequestHeaders().getFirst("Content-Type");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			body.write(buf, 0, n);
		r.body = body.toByteArray();
		Object out;
		try {
			synchronized (this) {
				r.user = r.token == null || !tokens.containsKey(r.token) ? null : users.get(tokens.get(r.token));
				out = route(r);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = fail("服务器错误");
		}
		String type = "application/json; charset=utf-8";
		byte[] b;
		if (out == null) {
			b = GSON.toJson(fail("not found")).getBytes(UTF8);
		} else if (out instanceof byte[]) {
			b = (byte[]) out;
			type = r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
		} else if (out instanceof String) {
			b = ((String) out).getBytes(UTF8);
			type = "text/html; charset=utf-8";
		} else {
			b = GSON.toJson((JsonElement) out).getBytes(UTF8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out == null ? 404 : 200, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private Object route(Req r) {
		String p = r.path;
		if (p.startsWith("fee/json="))
			return fee(r, p.substring(9));
		if (p.startsWith("files/"))
			return files.get(p.substring(6));
		String key = r.method + " " + p, wild = null, tail = null;
		int i = p.lastIndexOf('/');
		if (i > 0) {
			wild = r.method + " " + p.substring(0, i) + "/*";
			tail = p.substring(i + 1);
		}
		Object o = open(r, key, null);
		if (o == null && wild != null)
			o = open(r, wild, tail);
		if (o != null || !p.startsWith("api/"))
			return o;
		if (r.user == null)
			return sys("登录已失效，请重新登录");
		o = authed(r, r.user, key, null);
		if (o == null && wild != null)
			o = authed(r, r.user, wild, tail);
		return o;
	}

	/** Paths that need no token: sign-up and login, account security, public lists, the .jsp and service pages. */
	private Object open(Req r, String key, String arg) {
		JsonObject u, b = r.json(), c;
		switch (key) {
		case "GET api/fm/login":
			u = users.get(r.q("phone"));
			if (u == null)
				return fail("该手机号未注册");
			if (s(u, "password").isEmpty() || !s(u, "password").equals(r.q("password")))
				return fail("手机号或密码错误");
			if (in(u, "isLocked") == 1)
				return fail("账号已被锁定，请先解锁");
			JsonObject me = profile(u);
			me.addProperty("authtoken", login(u));
			me.addProperty("imageServer", r.base + "/files/");
			me.addProperty("phone", s(u, "phone"));
			for (String k : new String[] { "uid", "isShowAlias", "isHasSecurityAnswer" })
				me.add(k, u.get(k));
			JsonArray addresses = new JsonArray();
			for (JsonObject fm : fms(u, 1))
				addresses.add(address(fm));
			me.add("addresses", addresses);
			me.addProperty("wifiId", addresses.size() == 0 ? "" : s(nodes.get(s(addresses.get(0).getAsJsonObject(),
					"communityUuid")), "wifiId"));
			return ok(me);
		case "GET api/verify":
			if (!r.q("phone").matches("1\\d{10}"))
				return fail("手机号格式不正确");
			u = users.get(r.q("phone"));
			boolean known = u != null && !s(u, "password").isEmpty();
			if (r.n("flag", 0) == 0 && known)
				return fail("该手机号已注册");
			if (r.n("flag", 0) != 0 && !known)
				return fail("该手机号未注册");
			// The code is printed to standard output and kept for lastCode, instead of being sent
			// to the phone by SMS as the real service does.
			codes.put(r.q("phone"), String.format("%06d", random.nextInt(1000000)));
			System.out.println("SMS to " + r.q("phone") + ": 验证码 " + codes.get(r.q("phone")));
			return ok("验证码已发送");
		case "GET api/checkverify":
			if (r.q("verify").isEmpty() || !r.q("verify").equals(codes.get(r.q("phone"))))
				return fail("验证码错误");
			u = users.get(r.q("phone"));
			if (u == null && r.n("regflag", 0) == 0) {
				u = obj("uuid", id("m"), "uid", id("u"), "phone", r.q("phone"), "password", "", "nickname", "用户"
						+ r.q("phone").substring(7), "name", "", "picurl", "", "sex", 0, "signature", "", "job", "",
						"duty", "", "isShowAlias", 0, "isHasSecurityAnswer", 0, "answer", "", "isLocked", 0,
						"lastDevice", "", "deviceName", "", "lastTime", 0, "score", 0, "recFmMsg", "1");
				users.put(r.q("phone"), u);
			}
			return u == null ? fail("该手机号未注册") : ok(login(u));
		case "GET api/system/android/fm/version":
			c = seed.getAsJsonObject("version").deepCopy();
			// The download URL points at this server's placeholder apk, not at a real release.
			c.addProperty("downloadUrl", r.base + "/download/app.apk");
			return ok(c);
		case "GET api/secure/member":
			u = users.get(r.q("phone"));
			return u == null ? fail("该手机号未注册") : ok(copy(u, "isLocked", "lastDevice", "uuid", "lastTime", "deviceName"));
		case "GET api/member/fm/*":
			u = account(arg);
			c = find("fm", arg);
			if (u != null)
				return ok(profile(u));
			return c == null ? fail("用户不存在") : ok(obj("uuid", arg, "nickname", s(c, "name"), "name", s(c, "name"),
					"picurl", "", "sex", 0, "communityName", s(comm(s(c, "roomUuid")), "name")));
		case "GET api/member/pm/*":
			for (JsonObject cm : arr(seed, "communities"))
				for (JsonObject pm : arr(cm, "pms"))
					if (arg.equals(s(pm, "uuid"))) {
						JsonObject o = copy(pm, "uuid", "nickname", "name", "picurl", "signature", "job", "duty");
						for (String k : new String[] { "province", "city", "area" })
							o.addProperty(k, s(cm, k));
						o.addProperty("communityName", s(cm, "name"));
						o.addProperty("sex", 0);
						return ok(o);
					}
			return fail("用户不存在");
		case "GET api/fm/identity":
			return ok(identities(arr(seed, "communities").get(0)));
		case "GET api/fm/identity/*":
			c = nodes.get(arg);
			return c == null ? fail("小区不存在") : ok(identities(c));
		case "GET api/secure/logout":
			u = users.get(r.q("phone"));
			if (u == null || !s(u, "password").equals(r.q("password")))
				return sys("密码错误");
			users.remove(s(u, "phone"));
			tokens.values().removeAll(Arrays.asList(s(u, "phone")));
			return ok("ok");
		case "GET api/secure/lock/*":
			u = account(arg);
			if (u == null)
				return fail("用户不存在");
			u.addProperty("isLocked", 1);
			return ok("ok");
		case "GET api/secure/unlock/*":
			u = account(arg);
			if (u == null || !r.q("verify").equals(codes.get(s(u, "phone"))))
				return sys("验证码错误");
			if (r.q("newPwd").length() < 6)
				return sys("密码不能少于6位");
			u.addProperty("isLocked", 0);
			u.addProperty("password", r.q("newPwd"));
			return ok("ok");
		case "POST api/secure/answer/check":
			u = account(s(b, "uuid"));
			if (u == null || s(u, "answer").isEmpty())
				return fail("没有设置密保问题");
			if (!s(u, "answer").equals(s(b, "answer")))
				return fail("密保问题不正确");
			return ok("验证成功");
		case "POST api/secure/card/check":
			u = account(s(b, "uuid"));
			if (u != null)
				for (JsonObject fm : fms(u, -1))
					if (!s(b, "card").isEmpty() && s(b, "card").equalsIgnoreCase(s(fm, "idCard")))
						return ok("ok");
			return fail("身份证号码不正确");
		}
		return key.startsWith("GET jsp/") || key.startsWith("GET server/") || key.startsWith("GET share/")
				|| key.startsWith("GET download/") ? pages(r, key) : null;
	}

	/** Paths that act for the user behind the Authorization token. */
	private Object authed(Req r, JsonObject u, String key, String arg) {
		JsonObject b = r.json(), o, fm;
		String me = cur(r), uid = s(u, "uuid");
		List<JsonObject> res = new ArrayList<JsonObject>();
		switch (key) {
		case "POST api/password":
			if (s(b, "password").length() < 6)
				return fail("密码不能少于6位");
			u.addProperty("password", s(b, "password"));
			return ok("ok");
		case "GET api/fm/auth":
			fm = find("fm", r.q("fmUuid"));
			if (fm == null || in(fm, "status") != 1 || !mine(fm, u))
				return fail("您无权使用该门牌");
			current.put(r.token, s(fm, "uuid"));
			return ok(obj("isOwner", owner(fm) ? 1 : 0));
		case "GET api/fm/login/data":
			u.addProperty("lastDevice", "null".equals(r.q("device")) ? "" : r.q("device"));
			u.addProperty("deviceName", r.q("deviceName"));
			u.addProperty("lastTime", System.currentTimeMillis());
			l("login").add(0, obj("user", uid, "deviceName", r.q("deviceName"), "createdTime", System.currentTimeMillis(),
					"deviceType", r.n("deviceType", 0)));
			return ok("ok");
		case "GET api/fm/login/data/list":
			return ok(page(where("login", "user", uid), r, 10));
		case "GET api/secure/alias":
			for (JsonObject f : fms(u, 1))
				res.add(copy(address(f), "fmUuid", "communityName", "segmentName", "buildingName", "unitName", "roomName", "alias"));
			return ok(res);
		case "POST api/secure/alias":
			for (JsonElement e : b.has("data") ? b.getAsJsonArray("data") : new JsonArray()) {
				String[] kv = e.getAsString().split(",", 2);
				fm = find("fm", kv[0]);
				if (fm != null && mine(fm, u))
					fm.addProperty("alias", kv.length > 1 ? kv[1] : "");
			}
			u.addProperty("isShowAlias", in(b, "isShowAlias"));
			return ok("ok");
		case "POST api/secure/answer":
			if (s(b, "answer").isEmpty())
				return sys("请输入密保答案");
			u.addProperty("answer", s(b, "answer"));
			u.addProperty("isHasSecurityAnswer", 1);
			return ok("ok");
		case "POST api/fm/recfmmsg":
			u.addProperty("recFmMsg", s(b, "recFmMsg"));
			return ok("ok");
		case "POST api/feedback":
			if (s(b, "feedback").isEmpty())
				return fail("请输入反馈内容");
			l("feedback").add(0, obj("uuid", id("fb"), "user", uid, "feedback", s(b, "feedback"), "picUrl", s(b, "picUrl"), "time", now()));
			return ok("ok");
		case "PUT api/member":
			for (String k : new String[] { "nickname", "sex", "signature", "picurl" })
				if (b.has(k))
					u.add(k, b.get(k));
			return ok("ok");
		case "PUT api/member/background":
			u.addProperty("background", s(b, "background"));
			return ok("ok");
		case "POST api/upload":
			byte[] data = part(r.body, r.type == null ? "" : r.type);
			if (data == null)
				return fail("请选择图片");
			String path = "up/" + id("") + ".jpg";
			files.put(path, data);
			return ok(path);

		// community tree, joining, family members
		case "GET api/fm/communities":
			for (JsonObject c : arr(seed, "communities"))
				res.add(copy(c, "uuid", "name", "allinfo"));
			return ok(page(res, r, 10));
		case "GET api/fm/segment":
			return ok(page(children(r.q("uuid")), r, 999));
		case "GET api/building":
			return ok(page(children(r.q("segmentUuid")), r, 999));
		case "GET api/unit":
			return ok(children(r.q("buildingUuid")));
		case "GET api/room":
			return ok(children(r.q("unitUuid")));
		case "POST api/fm/apply":
			o = nodes.get(s(b, "roomUuid"));
			if (o == null || in(o, "level") != 4 || identity(s(b, "family_members_identity_uuid")) == null)
				return fail("请选择房屋和身份");
			if (s(b, "name").isEmpty())
				return fail("请输入姓名");
			for (JsonObject f : l("fm"))
				if (s(f, "roomUuid").equals(s(o, "uuid")) && mine(f, u) && in(f, "status") < 2)
					return fail("您已提交过该房屋的申请");
			fm = member(b, uid, 0);
			if (s(u, "name").isEmpty())
				u.addProperty("name", s(b, "name"));
			for (JsonObject f : l("fm"))
				if (in(f, "status") == 1 && owner(f) && s(f, "roomUuid").equals(s(o, "uuid")))
					l("apply").add(0, obj("uuid", id("ap"), "toPhone", phoneOf(f), "sourceUuid", s(fm, "uuid"),
							"sourceName", s(fm, "name"), "time", now(), "communitiesName", s(comm(s(o, "uuid")), "name")
									+ fullName(s(o, "uuid")), "status", 0, "readStatus", 0));
			return ok(s(fm, "uuid"));
		case "GET api/apply/message":
			return ok(page(where("apply", "toPhone", s(u, "phone")), r, 10));
		case "GET api/apply/message/update/status":
			o = find("apply", r.q("uuid"));
			fm = find("fm", r.q("sourceUuid"));
			if (o == null || fm == null || !s(u, "phone").equals(s(o, "toPhone")))
				return fail("申请不存在");
			if (in(fm, "status") != 0)
				return fail("该申请已处理");
			decide(fm, r.n("status", 2) == 1 ? 1 : 2);
			return ok("ok");
		case "GET api/apply/message/*":
			o = find("apply", arg);
			if (o == null)
				return fail("申请不存在");
			o.addProperty("readStatus", 1);
			return ok("ok");
		case "GET api/fm/owner/manage":
			for (JsonObject f : fms(u, 1))
				if (owner(f))
					res.add(obj("allname", fullName(s(f, "roomUuid")), "memberCount", where("fm", "roomUuid",
							s(f, "roomUuid"), "status", "1").size(), "familyUuid", s(f, "roomUuid")));
			return ok(res);
		case "GET api/fm/owner/members":
			if (!owns(u, r.q("familyUuid")))
				return fail("您不是该房屋的业主");
			for (JsonObject f : where("fm", "roomUuid", r.q("familyUuid"), "status", "1"))
				res.add(obj("uuid", s(f, "uuid"), "name", s(f, "name"), "phone", s(f, "phone"),
						"family_members_identity_Name", s(identity(s(f, "identityUuid")), "name"), "headShot",
						s(account(s(f, "uuid")), "picurl")));
			return ok(res);
		case "GET api/fm/owner/fm/*":
			fm = find("fm", arg);
			if (fm == null || !(owns(u, s(fm, "roomUuid")) || mine(fm, u)))
				return fail("成员不存在");
			o = family(s(fm, "roomUuid"));
			for (String k : new String[] { "name", "idCard", "phone" })
				o.addProperty(k, s(fm, k));
			o.addProperty("family_members_identity_Name", s(identity(s(fm, "identityUuid")), "name"));
			return ok(o);
		case "GET api/fm/owner/family":
			return owns(u, r.q("familyUuid")) ? ok(family(r.q("familyUuid"))) : fail("您不是该房屋的业主");
		case "POST api/fm/owner/add":
			if (!owns(u, s(b, "roomUuid")))
				return fail("您不是该房屋的业主");
			if (s(b, "name").isEmpty() || identity(s(b, "family_members_identity_uuid")) == null)
				return fail("请填写姓名和身份");
			for (JsonObject f : where("fm", "roomUuid", s(b, "roomUuid")))
				if (in(f, "status") < 2 && !s(b, "phone").isEmpty() && s(b, "phone").equals(phoneOf(f)))
					return fail("该手机号已是房屋成员");
			JsonObject acc = users.get(s(b, "phone"));
			return ok(s(member(b, acc == null ? "" : s(acc, "uuid"), 1), "uuid"));
		case "DELETE api/fm/owner/*":
			fm = find("fm", arg);
			if (fm == null || !owns(u, s(fm, "roomUuid")))
				return fail("成员不存在");
			if (mine(fm, u))
				return fail("不能注销自己");
			fm.addProperty("status", 3);
			return ok("ok");

		// doors
		case "GET api/qrlock/cert":
			fm = find("fm", r.q("fmUuid"));
			if (fm == null || in(fm, "status") != 1 || !mine(fm, u))
				return ok(obj("startTime", 0, "endTime", 0, "isUsed", 0));
			return ok(copy(cert(fm), "startTime", "endTime", "isUsed"));
		case "GET api/qrlock":
			fm = find("fm", me);
			return fm == null ? fail("请先加入社区") : ok(s(cert(fm), "code"));
		case "POST api/share/qrlock":
			fm = find("fm", me);
			if (fm == null)
				return fail("请先加入社区");
			long now = System.currentTimeMillis();
			o = obj("uuid", id("pass"), "fmUuid", me, "address", s(comm(s(fm, "roomUuid")), "name")
					+ fullName(s(fm, "roomUuid")), "code", String.format("%08d", random.nextInt(100000000)),
					"startTime", now, "endTime", now + DAY);
			l("pass").add(0, o);
			// The visitor link points at this server's own share page, so it opens only where this
			// server can be reached.
			return ok("您的好友邀请您到访" + s(o, "address") + "，请打开 " + r.base + "/share/code?uuid=" + s(o, "uuid")
					+ "获得访客通行码，24小时内有效");
		case "GET api/fm/sip/list":
			for (JsonObject n : nodes.values())
				if (in(n, "level") == 3 && s(n, "u_sip").equals(r.q("sip")))
					for (JsonObject room : children(s(n, "uuid")))
						if (s(room, "name").equals(r.q("name"))
								&& !where("fm", "roomUuid", s(room, "uuid"), "status", "1").isEmpty())
							res.add(obj("sip", s(n, "u_sip") + s(room, "name")));
			return ok(res);
		case "GET api/cs":
			for (JsonObject pm : arr(comm(s(find("fm", me), "roomUuid")), "pms"))
				if (s(pm, "name").contains(r.q("condition")))
					res.add(copy(pm, "uuid", "name", "phone", "picurl"));
			return ok(res);
		case "GET api/advert":
			for (JsonObject a : arr(seed, "adverts")) {
				res.add(o = a.deepCopy());
				o.addProperty("link", abs(r, s(a, "link"), ""));
			}
			return ok(res);
		case "GET api/lifeShareTalk":
			return ok(arr(seed, "talks"));

		// topics (lifeshare), notices (ann = lifeshare type 0), comments, collections
		case "GET api/lifeshare":
		case "GET api/lifeshare/self":
		case "GET api/collection":
		case "GET api/ann":
			String type = key.endsWith("ann") ? "0" : r.q("type"), text = r.q("searchValue");
			int st = r.n("searchType", 0);
			for (JsonObject g : l("post"))
				if ((!key.endsWith("self") || uid.equals(s(g, "owner")))
						&& (!key.endsWith("collection") || marks.contains("col|" + uid + "|" + s(g, "uuid")))
						&& (type.isEmpty() || "-1".equals(type) || "null".equals(type) || type.equals(s(g, "type")))
						&& (st == 0 || text.isEmpty() || s(g, st == 1 ? "pmFmName" : "content").contains(text)))
					res.add(g);
			List<JsonObject> view = new ArrayList<JsonObject>();
			for (JsonObject g : page(res, r, 10))
				view.add(topic(g, uid));
			return ok(view);
		case "POST api/lifeshare":
		case "PUT api/lifeshare/*":
			if (s(b, "content").isEmpty() && s(b, "picUrl").isEmpty())
				return fail("内容不能为空");
			o = arg == null ? null : find("post", arg);
			if (arg != null && (o == null || !uid.equals(s(o, "owner"))))
				return fail("话题不存在");
			if (o == null)
				l("post").add(0, o = obj("uuid", id("g"), "owner", uid, "time", now(), "createdTime",
						System.currentTimeMillis(), "headShot", s(u, "picurl"), "pmUuid", "", "pmName", "",
						"pmFmUuid", me, "pmFmName", display(u)));
			for (String k : PICS)
				o.addProperty(k, s(b, k));
			for (String k : new String[] { "title", "content", "type" })
				o.addProperty(k, s(b, k));
			return ok(s(o, "uuid"));
		case "GET api/lifeshare/*":
		case "GET api/ann/*":
			o = find("post", arg);
			if (o == null)
				return fail("话题不存在");
			marks.add("read|" + uid + "|" + arg);
			return ok(topic(o, uid));
		case "DELETE api/lifeshare/*":
			o = find("post", arg);
			if (o == null || !uid.equals(s(o, "owner")))
				return fail("只能删除自己的话题");
			l("post").remove(o);
			return ok("ok");
		case "GET api/ann/unread/count":
			int notices = 0;
			for (JsonObject g : where("post", "type", "0"))
				notices += marks.contains("read|" + uid + "|" + s(g, "uuid")) ? 0 : 1;
			return ok(notices);
		case "GET api/lifesharecomment":
		case "GET api/ac":
			return ok(page(where("comment", "target", key.endsWith("ac") ? r.q("annUuid") : r.q("lifeShareUuid")), r, 10));
		case "POST api/lifesharecomment":
			if (find("post", s(b, "lifeShareUuid")) == null || s(b, "content").isEmpty())
				return fail("评论内容不能为空");
			l("comment").add(0, o = obj("uuid", id("cm"), "target", s(b, "lifeShareUuid"), "pmFmUuid", me, "pmFmName",
					display(u), "headShot", s(u, "picurl"), "content", s(b, "content"), "time", now()));
			return ok(s(o, "uuid"));
		case "POST api/collection":
			if (find("post", s(b, "lifeShareUuid")) == null)
				return fail("话题不存在");
			marks.add("col|" + uid + "|" + s(b, "lifeShareUuid"));
			return ok("ok");
		case "DELETE api/collection":
			marks.remove("col|" + uid + "|" + r.q("lifeShareUuid"));
			return ok("ok");

		// neighbour help, complaints and their replies
		case "POST api/help":
		case "POST api/complain":
			if (s(b, "content").isEmpty())
				return fail("内容不能为空");
			l(key.substring(9)).add(0, o = obj("uuid", id(key.substring(9, 10)), "owner", uid, "fmUuid", me, "fmName",
					display(u), "headShot", s(u, "picurl"), "time", now(), "content", s(b, "content"), "picUrl", s(b, "picUrl")));
			return ok(s(o, "uuid"));
		case "GET api/help":
			return ok(page(l("help"), r, 10));
		case "GET api/help/self":
		case "GET api/complain/self":
			return ok(page(where(key.substring(8, key.length() - 5), "owner", uid), r, 10));
		case "DELETE api/help/*":
		case "DELETE api/complain/*":
			String kind = key.substring(11, key.length() - 2);
			o = find(kind, arg);
			if (o == null || !uid.equals(s(o, "owner")))
				return fail("只能删除自己发布的内容");
			l(kind).remove(o);
			return ok("ok");
		case "GET api/help/reply":
			return ok(page(where("reply", "target", r.q("helpUuid")), r, 10));
		case "POST api/help/reply":
		case "POST api/complain/reply":
			if ((find("help", s(b, "typeUuid")) == null && find("complain", s(b, "typeUuid")) == null)
					|| s(b, "content").isEmpty())
				return fail("回复内容不能为空");
			l("reply").add(0, o = obj("uuid", id("rp"), "target", s(b, "typeUuid"), "sourceUuid", me, "sourceName",
					display(u), "headShot", s(u, "picurl"), "content", s(b, "content"), "time", now()));
			return ok(s(o, "uuid"));

		// snapshots
		case "GET api/yl/share":
			for (JsonObject g : page(r.n("flag", 0) == 1 ? where("ssp", "owner", uid) : l("ssp"), r, 10))
				res.add(copy(g, "uuid", "memberUuid", "nickname", "headShot", "content", "time", "picUrl", "isCommend",
						"commendCount", "replies"));
			return ok(res);
		case "POST api/yl/share":
			if (s(b, "content").isEmpty() && s(b, "picUrl").isEmpty())
				return fail("内容不能为空");
			l("ssp").add(0, o = obj("uuid", id("sp"), "owner", uid, "memberUuid", me, "nickname", display(u), "headShot",
					s(u, "picurl"), "content", s(b, "content"), "time", now(), "picUrl", s(b, "picUrl"), "isCommend", 0,
					"commendCount", 0, "replies", new JsonArray()));
			return ok(s(o, "uuid"));

		// messages
		case "POST api/message":
			if (s(b, "targetUuid").isEmpty() || (s(b, "content").isEmpty() && s(b, "picUrl").isEmpty()))
				return fail("消息内容不能为空");
			l("message").add(0, o = obj("uuid", id("ms"), "sourceUuid", me, "targetUuid", s(b, "targetUuid"), "content",
					s(b, "content"), "picUrl", s(b, "picUrl"), "time", now(), "createdTime", System.currentTimeMillis(),
					"readStatus", "0"));
			return ok(s(o, "uuid"));
		case "GET api/message":
		case "GET api/message/session":
		case "GET api/message/unread/count":
			Set<String> mine = ids(u);
			Map<String, JsonObject> talks = new LinkedHashMap<String, JsonObject>();
			int unread = 0;
			for (JsonObject m : l("message")) {
				boolean out = mine.contains(s(m, "sourceUuid")), fresh = !out && "0".equals(s(m, "readStatus"));
				String peer = s(m, out ? "targetUuid" : "sourceUuid");
				if (!out && !mine.contains(s(m, "targetUuid")))
					continue;
				unread += fresh ? 1 : 0;
				if (key.endsWith("session")) {
					if (peer.equals(r.q("sourceUuid")))
						res.add(said(m, s(m, "sourceUuid"), s(m, "readStatus")));
					if (peer.equals(r.q("sourceUuid")) && fresh)
						m.addProperty("readStatus", "1");
				} else if (!talks.containsKey(peer))
					talks.put(peer, said(m, peer, fresh ? "0" : "1"));
				else if (fresh)
					talks.get(peer).addProperty("readStatus", "0");
			}
			for (JsonObject t : talks.values())
				if ((s(t, "sourceName") + s(t, "content")).contains(r.q("condition")))
					res.add(t);
			return key.endsWith("count") ? ok(unread) : ok(page(res, r, 10));

		// community news (yl/notice) and banners
		case "GET api/yl/banner":
			for (JsonObject a : arr(seed, "banners")) {
				res.add(o = a.deepCopy());
				o.addProperty("ad_val", abs(r, s(a, "ad_val"), ""));
			}
			return ok(res);
		case "GET api/yl/notice":
		case "GET api/yl/notice/relation":
			for (JsonObject n : arr(seed, "news"))
				if (key.endsWith("notice") || !s(n, "notice_id").equals(r.q("noticeId"))) {
					res.add(0, o = n.deepCopy());
					o.addProperty("notice_url", r.base + "/share/comm?uuid=" + s(n, "notice_id"));
				}
			return ok(key.endsWith("notice") ? page(res, r, 10) : res.subList(0, Math.min(3, res.size())));
		case "GET api/yl/notice/comment":
			return ok(page(arr(byKey(arr(seed, "news"), "notice_id", r.q("noticeId")), "comments"), r, 10));
		case "GET api/yl/notice/activity/num":
			o = byKey(arr(seed, "news"), "notice_id", r.q("noticeId"));
			return o == null ? fail("活动不存在") : ok(copy(o, "likeNum", "addNum"));
		}
		return null;
	}

	/** The .jsp pages (points, gifts and orders by uid), the service server, share pages and the download. */
	private Object pages(Req r, String key) {
		JsonObject u = byUid(r.q("uid")), o, p = byKey(arr(seed, "products"), "id", r.q("id"));
		String uid = r.q("uid");
		List<JsonObject> res = new ArrayList<JsonObject>();
		switch (key) {
		case "GET jsp/member/init.jsp":
			u = users.get(r.q("phone"));
			if (u == null)
				return jsp(101, "用户不存在");
			o = jsp(0, "");
			o.add("data", obj("uid", s(u, "uid"), "wifiId", s(nodes.get(r.q("uuid")), "wifiId")));
			return o;
		case "GET jsp/count/appWifiSucc.jsp":
			return tick("wifi|" + r.q("wifiId"));
		case "GET jsp/count/appAdvertPlay.jsp":
			return tick("advert|" + r.q("advertId"));
		case "GET jsp/portal/page.jsp":
			return html("开门有礼", "欢迎回家");
		case "GET jsp/score/getScoreInfo.jsp":
			if (u == null)
				return jsp(101, "用户不存在");
			o = jsp(0, "");
			o.addProperty("score", in(u, "score"));
			return o;
		case "GET jsp/score/addScore.jsp":
			JsonObject rule = byKey(arr(seed, "scoreRules"), "scoreType", r.q("scoreType"));
			if (u == null || rule == null)
				return jsp(101, "用户不存在");
			if (where("score", "uid", uid, "scoreType", s(rule, "scoreType"), "day", day(0)).size() >= in(rule, "daily"))
				return jsp(102, "今日" + s(rule, "info") + "积分已领取");
			score(u, in(rule, "score"), s(rule, "info"), s(rule, "scoreType"));
			return jsp(0, s(rule, "info") + "，积分+" + in(rule, "score"));
		case "GET jsp/score/scoreDetail.jsp":
			o = jsp(0, "");
			o.add("data", el(page(where("score", "uid", uid), r, 15)));
			return o;
		case "GET jsp/score/scoreList.jsp":
			for (JsonObject x : arr(seed, "scoreRules"))
				res.add(obj("info", s(x, "info"), "score", s(x, "score")));
			o = jsp(0, "");
			o.add("data", el(page(res, r, 15)));
			return o;
		case "GET jsp/ad/detail.jsp":
		case "GET jsp/ad/shop.jsp":
		case "GET jsp/collection/list.jsp":
			for (JsonObject x : arr(seed, "products"))
				if (key.contains("detail") ? "567".contains(s(x, "giftType")) && !s(x, "giftType").isEmpty()
						: key.contains("shop") ? r.q("userId").isEmpty() || r.q("userId").equals(s(x, "shopId"))
								: marks.contains("adcol|" + uid + "|" + s(x, "id")))
					res.add(portal(r, x, uid));
			o = jsp(0, "");
			o.add("data", obj("ad", page(res, r, 10), "totalPage", (res.size() + 9) / 10));
			return o;
		case "GET jsp/collection/op.jsp":
			if (u == null || p == null)
				return jsp(101, "商品不存在");
			if (r.n("opType", 0) == 0)
				marks.add("adcol|" + uid + "|" + s(p, "id"));
			else
				marks.remove("adcol|" + uid + "|" + s(p, "id"));
			o = jsp(0, "");
			o.add("data", new JsonObject());
			return o;
		case "GET jsp/product/product.jsp":
			return order(r, u, p);
		case "GET jsp/product/myProduct.jsp":
			res = where("order", "uid", uid);
			o = jsp(0, "");
			o.add("data", obj("ad", page(res, r, 10), "totalPage", (res.size() + 9) / 10));
			return o;
		case "GET server/app/android/server/list.jsp":
			return obj("data", obj("service", arr(seed, "services")));
		case "GET server/app/android/server/detail.jsp":
			for (JsonObject x : arr(seed, "servers"))
				if (s(x, "service_uuid").equals(r.q("service_uuid")))
					res.add(x);
			return obj("data", obj("server", res));
		case "GET server/app/android/count/appServerPlay.jsp":
			if (byKey(arr(seed, "servers"), "id", r.q("serverId")) == null)
				return obj("error_code", "101", "errorMessage", "服务不存在");
			tick("call|" + r.q("serverId"));
			return obj("error_code", "0", "errorMessage", "");
		case "GET share/code":
		case "GET share/comm":
			return share(r.q("uuid"));
		case "GET download/app.apk":
			// These are placeholder bytes, not an installable package like the one the real
			// download serves.
			return "stand-in apk".getBytes(UTF8);
		}
		return null;
	}

	/** product.jsp: an order for a gift or product, refused with 105 (points), 106 (already had), 107 (sold out), 108 (stock). */
	private JsonObject order(Req r, JsonObject u, JsonObject p) {
		int n = r.n("num", 0), stock = p == null ? 0 : in(p, "stock");
		String gt = s(p, "giftType");
		if (u == null)
			return jsp(101, "请先登录");
		if (p == null || n < 1)
			return jsp(109, "商品不存在或数量有误");
		if (stock == 0)
			return jsp(107, "来晚一步，抢完了");
		if (stock < n)
			return jsp(108, "库存不足");
		if ("5".equals(gt) && !where("order", "uid", s(u, "uid"), "productId", s(p, "id")).isEmpty())
			return jsp(106, "不可重复领取");
		int cost = in(p, "scorePrice") * n;
		if ("7".equals(gt) && in(u, "score") < cost)
			return jsp(105, "积分值不够");
		if ("7".equals(gt))
			score(u, -cost, "兑换" + s(p, "title"), "exchange");
		p.addProperty("stock", stock - n);
		String total = "7".equals(gt) ? String.valueOf(cost) : "5".equals(gt) ? "0"
				: String.format("%.2f", Double.parseDouble(s(p, "price")) * n);
		JsonObject o = obj("orderId", id("o"), "orderNum", String.valueOf(100000000 + random.nextInt(900000000)),
				"productId", s(p, "id"), "uid", s(u, "uid"), "productName", s(p, "title"), "shopName", s(p, "shop_name"),
				"description", s(p, "description"), "giftType", gt, "price", s(p, "7".equals(gt) ? "scorePrice" : "price"),
				"oldPrice", s(p, "costPrice"), "totalPrice", total, "phone", s(p, "phone"), "createDate", now(), "payDate",
				"6".equals(gt) ? "" : now(), "endDate", day(in(p, "pickPeriod")), "num", String.valueOf(n), "isUsed", 0,
				"pic", abs(r, s(p, "pic"), "/files/"), "address", s(p, "address"), "longitude", s(p, "longitude"),
				"latitude", s(p, "latitude"));
		o.addProperty("url", s(o, "orderNum"));
		l("order").add(0, o);
		JsonObject res = jsp(0, "成功");
		// notify_url_wx and notify_url come back empty and no payment is taken: the order is
		// already stored and the stock already reduced, while the real shop would hand back its
		// payment callback addresses.
		res.add("data", obj("productName", s(p, "title"), "orderId", s(o, "orderId"), "totalPrice", total, "url",
				s(o, "url"), "notify_url_wx", "", "notify_url", "", "userPic", s(u, "picurl")));
		return res;
	}

	/** The fee server: /fee/json={"op_id":110000,"houseId":<room>} gives the room's unpaid months; with "when_long" (also
	 * sent as /fee/json=?&json={…}) the amount due for that many months plus what is owed. */
	private JsonObject fee(Req r, String text) {
		JsonObject j;
		try {
			j = JsonParser.parseString(text.isEmpty() || text.startsWith("?") ? r.q("json") : text).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail("参数错误");
		}
		JsonObject room = nodes.get(s(j, "houseId"));
		if (room == null || in(room, "level") != 4)
			return fail("房间不存在");
		// Fees come from the seed, not from billing records. For example, a room of area 80 in a
		// community with feePrice 1.5 owes 120 a month, so with owed 2 and when_long 3 the
		// subtotal is 360 and the total 600.
		double month = num(room, "area") * num(comm(s(room, "uuid")), "feePrice");
		int owed = in(room, "owed"), n = in(j, "when_long");
		if (!j.has("when_long")) {
			List<JsonObject> due = new ArrayList<JsonObject>();
			for (int k = owed; k > 0; k--)
				due.add(obj("houseId", s(room, "uuid"), "month", new SimpleDateFormat("yyyy-MM").format(new Date(
						System.currentTimeMillis() - (k - 1) * 30 * DAY)), "amount", month, "status", 0));
			return ok(due);
		}
		if (n < 1)
			return fail("缴费月数有误");
		return obj("result", 1, "message", "成功", "subtotal", month * n, "total", month * (n + owed), "when_long", n);
	}

	private String share(String id) {
		JsonObject o;
		if ((o = find("pass", id)) != null)
			return html("访客通行码", s(o, "address") + "，通行码 " + s(o, "code") + "，有效期至 "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.get("endTime").getAsLong())));
		if ((o = byKey(arr(seed, "products"), "id", id)) != null)
			return html(s(o, "title"), s(o, "shop_name") + "：" + s(o, "description"));
		if ((o = find("post", id)) != null)
			return html(s(o, "pmFmName"), s(o, "content"));
		if ((o = byKey(arr(seed, "news"), "notice_id", id)) != null)
			return html(s(o, "notice_title"), s(o, "notice_desc"));
		if ((o = byKey(arr(seed, "adverts"), "uuid", id)) != null)
			return html(s(o, "title"), s(o, "content"));
		return html("链接已失效", "");
	}

	// ---- helpers: people, homes, rooms ----

	private String login(JsonObject u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, s(u, "phone"));
		return t;
	}

	/** The account behind a user uuid or a family-member (fm) uuid, or null. */
	private JsonObject account(String id) {
		for (JsonObject u : users.values())
			if (s(u, "uuid").equals(id))
				return u;
		JsonObject fm = find("fm", id);
		if (fm != null)
			for (JsonObject u : users.values())
				if (mine(fm, u))
					return u;
		return null;
	}

	private JsonObject byUid(String uid) {
		for (JsonObject u : users.values())
			if (!uid.isEmpty() && s(u, "uid").equals(uid))
				return u;
		return null;
	}

	private static boolean mine(JsonObject fm, JsonObject u) {
		return s(fm, "memberUuid").isEmpty() ? s(fm, "phone").equals(s(u, "phone")) : s(fm, "memberUuid").equals(s(u, "uuid"));
	}

	private List<JsonObject> fms(JsonObject u, int status) {
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (JsonObject fm : l("fm"))
			if (mine(fm, u) && (status < 0 || in(fm, "status") == status))
				res.add(0, fm);
		return res;
	}

	/** The id the user speaks as: the home chosen with fm/auth, else the first home, else the account. */
	private String cur(Req r) {
		String fm = current.get(r.token);
		if (fm != null && find("fm", fm) != null && in(find("fm", fm), "status") == 1)
			return fm;
		List<JsonObject> f = fms(r.user, 1);
		return f.isEmpty() ? s(r.user, "uuid") : s(f.get(0), "uuid");
	}

	private Set<String> ids(JsonObject u) {
		Set<String> res = new HashSet<String>(Arrays.asList(s(u, "uuid")));
		for (JsonObject fm : fms(u, -1))
			res.add(s(fm, "uuid"));
		return res;
	}

	private static String display(JsonObject u) {
		return !s(u, "nickname").isEmpty() ? s(u, "nickname") : !s(u, "name").isEmpty() ? s(u, "name") : s(u, "phone");
	}

	/** Name and head shot of a resident (user or fm uuid) or a property manager. */
	private JsonObject person(String id) {
		JsonObject u = account(id), fm = find("fm", id);
		if (u != null)
			return obj("name", display(u), "head", s(u, "picurl"));
		for (JsonObject c : arr(seed, "communities")) {
			JsonObject pm = byKey(arr(c, "pms"), "uuid", id);
			if (pm != null)
				return obj("name", s(pm, "name"), "head", s(pm, "picurl"));
		}
		return obj("name", s(fm, "name"), "head", "");
	}

	/** A message as a list row: its text, with the name and head shot of who. */
	private JsonObject said(JsonObject m, String who, String readStatus) {
		JsonObject o = copy(m, "content", "picUrl", "time", "createdTime"), p = person(who);
		o.addProperty("sourceUuid", who);
		o.addProperty("sourceName", s(p, "name"));
		o.addProperty("headShot", s(p, "head"));
		o.addProperty("readStatus", readStatus);
		return o;
	}

	private String phoneOf(JsonObject fm) {
		JsonObject u = account(s(fm, "uuid"));
		return u == null ? s(fm, "phone") : s(u, "phone");
	}

	private JsonObject profile(JsonObject u) {
		JsonObject o = copy(u, "uuid", "nickname", "name", "picurl", "sex", "signature", "job", "duty", "recFmMsg");
		List<JsonObject> f = fms(u, 1);
		JsonObject c = f.isEmpty() ? null : comm(s(f.get(0), "roomUuid"));
		for (String k : new String[] { "province", "city", "area" })
			o.addProperty(k, s(c, k));
		o.addProperty("communityName", s(c, "name"));
		return o;
	}

	private JsonObject member(JsonObject b, String memberUuid, int status) {
		JsonObject fm = obj("uuid", id("f"), "memberUuid", memberUuid, "phone", s(b, "phone"), "name", s(b, "name"),
				"idCard", s(b, "idCard"), "roomUuid", s(b, "roomUuid"), "identityUuid", s(b,
						"family_members_identity_uuid"), "status", status, "alias", "", "time", now());
		l("fm").add(0, fm);
		return fm;
	}

	/** Approves (1) or refuses (2) a join request and settles the messages sent to the room's owners. */
	private void decide(JsonObject fm, int status) {
		fm.addProperty("status", status);
		for (JsonObject m : where("apply", "sourceUuid", s(fm, "uuid")))
			m.addProperty("status", status);
	}

	private JsonObject identity(String id) {
		for (JsonObject c : arr(seed, "communities")) {
			JsonObject i = byKey(arr(c, "identities"), "uuid", id);
			if (i != null)
				return i;
		}
		return null;
	}

	private static List<JsonObject> identities(JsonObject community) {
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (JsonObject i : arr(community, "identities"))
			res.add(copy(i, "uuid", "name"));
		return res;
	}

	private boolean owner(JsonObject fm) {
		return identity(s(fm, "identityUuid")) != null && identity(s(fm, "identityUuid")).has("owner");
	}

	private boolean owns(JsonObject u, String roomUuid) {
		for (JsonObject fm : fms(u, 1))
			if (owner(fm) && s(fm, "roomUuid").equals(roomUuid))
				return true;
		return false;
	}

	private JsonObject cert(JsonObject fm) {
		JsonObject c = find("cert", s(fm, "uuid"));
		long now = System.currentTimeMillis();
		if (c == null || c.get("endTime").getAsLong() < now) {
			l("cert").remove(c);
			l("cert").add(0, c = obj("uuid", s(fm, "uuid"), "code", id("door"), "startTime", now, "endTime", now + DAY,
					"isUsed", 1));
		}
		return c;
	}

	private void index(JsonObject n, String parent, int level) {
		n.addProperty("parent", parent);
		n.addProperty("level", level);
		nodes.put(s(n, "uuid"), n);
		if (level < LEVELS.length)
			for (JsonObject c : arr(n, LEVELS[level]))
				index(c, s(n, "uuid"), level + 1);
	}

	private JsonObject up(JsonObject n, int level) {
		while (n != null && in(n, "level") > level)
			n = nodes.get(s(n, "parent"));
		return n;
	}

	private JsonObject comm(String uuid) {
		return up(nodes.get(uuid), 0);
	}

	private List<JsonObject> children(String uuid) {
		JsonObject n = nodes.get(uuid);
		List<JsonObject> res = new ArrayList<JsonObject>();
		if (n != null && in(n, "level") < LEVELS.length)
			for (JsonObject c : arr(n, LEVELS[in(n, "level")]))
				res.add(copy(c, "uuid", "name"));
		return res;
	}

	private String fullName(String roomUuid) {
		StringBuilder sb = new StringBuilder();
		for (int k = 1; k <= 4; k++)
			sb.append(s(up(nodes.get(roomUuid), k), "name"));
		return sb.toString();
	}

	private JsonObject family(String roomUuid) {
		JsonObject room = nodes.get(roomUuid), c = up(room, 0), o = obj("detailInfo", s(c, "allinfo"), "communityName",
				s(c, "name"));
		String[] names = { "segment", "building", "unit", "room" };
		for (int k = 1; k <= 4; k++) {
			o.addProperty(names[k - 1] + "Uuid", s(up(room, k), "uuid"));
			o.addProperty(names[k - 1] + "Name", s(up(room, k), "name"));
		}
		for (String k : new String[] { "province", "city", "area" })
			o.addProperty(k, s(c, k));
		return o;
	}

	/** One entry of User.addresses for an approved home, with the door-code parts m, b, f, r, d, n. */
	private JsonObject address(JsonObject fm) {
		JsonObject o = family(s(fm, "roomUuid")), room = nodes.get(s(fm, "roomUuid"));
		String rn = s(room, "name");
		int k = Math.max(0, rn.length() - 2);
		return obj("fmUuid", s(fm, "uuid"), "communityUuid", s(up(room, 0), "uuid"), "communityName", s(o,
				"communityName"), "segmentName", s(o, "segmentName"), "buildingName", s(o, "buildingName"), "unitName",
				s(o, "unitName"), "roomName", rn, "roomUuid", s(room, "uuid"), "alias", s(fm, "alias"), "m", s(up(room, 0),
						"m"), "b", s(up(room, 2), "code"), "f", rn.substring(0, k), "r", rn.substring(k), "d", s(up(room,
								3), "code"), "n", "0", "u_sip", s(up(room, 3), "u_sip"), "s_sip", s(up(room, 0), "s_sip"));
	}

	private JsonObject topic(JsonObject g, String user) {
		JsonObject o = g.deepCopy();
		boolean col = marks.contains("col|" + user + "|" + s(g, "uuid"));
		o.remove("owner");
		o.addProperty("commentsCount", where("comment", "target", s(g, "uuid")).size());
		o.addProperty("readed", marks.contains("read|" + user + "|" + s(g, "uuid")) ? 1 : 0);
		o.addProperty("isCollected", col);
		o.addProperty("collected", col);
		return o;
	}

	private JsonObject portal(Req r, JsonObject p, String uid) {
		JsonObject o = p.deepCopy();
		o.addProperty("currAmount", String.valueOf(in(p, "stock")));
		o.addProperty("pic", abs(r, s(p, "pic"), "/files/"));
		o.addProperty("url", r.base + "/share/code?uuid=" + s(p, "id"));
		o.addProperty("isCollect", marks.contains("adcol|" + uid + "|" + s(p, "id")) ? "1" : "0");
		return o;
	}

	private void score(JsonObject u, int n, String info, String type) {
		u.addProperty("score", in(u, "score") + n);
		l("score").add(0, obj("uid", s(u, "uid"), "scoreType", type, "info", info, "score", String.valueOf(n),
				"createDate", now(), "day", day(0)));
	}

	private JsonObject tick(String key) {
		counts.put(key, count(key) + 1);
		return jsp(0, "");
	}

	// ---- helpers: JSON, lists, text ----

	private List<JsonObject> l(String kind) {
		List<JsonObject> l = lists.get(kind);
		if (l == null)
			lists.put(kind, l = new ArrayList<JsonObject>());
		return l;
	}

	private JsonObject find(String kind, String uuid) {
		return byKey(l(kind), "uuid", uuid);
	}

	/** The records of a kind whose fields equal the given values (pairs of name, value). */
	private List<JsonObject> where(String kind, String... kv) {
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (JsonObject o : l(kind)) {
			boolean hit = true;
			for (int i = 0; i < kv.length; i += 2)
				hit &= kv[i + 1].equals(s(o, kv[i]));
			if (hit)
				res.add(o);
		}
		return res;
	}

	private static JsonObject byKey(List<JsonObject> l, String k, String v) {
		for (JsonObject o : l)
			if (v != null && !v.isEmpty() && v.equals(s(o, k)))
				return o;
		return null;
	}

	/** One page of a list, numbered from 1 by pageNum (or page), pageSize items (default size otherwise). */
	private static List<JsonObject> page(List<JsonObject> all, Req r, int size) {
		int n = Math.max(1, r.n(r.q.containsKey("pageNum") ? "pageNum" : "page", 1));
		size = Math.max(1, r.n("pageSize", size));
		long from = (long) (n - 1) * size;
		return from >= all.size() ? new ArrayList<JsonObject>()
				: new ArrayList<JsonObject>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
	}

	private static List<JsonObject> arr(JsonObject o, String k) {
		List<JsonObject> res = new ArrayList<JsonObject>();
		if (o != null && o.has(k))
			for (JsonElement e : o.getAsJsonArray(k))
				res.add(e.getAsJsonObject());
		return res;
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], el(kv[i + 1]));
		return o;
	}

	private static JsonElement el(Object v) {
		if (v instanceof JsonElement)
			return (JsonElement) v;
		if (v instanceof Number)
			return new JsonPrimitive((Number) v);
		if (v instanceof Boolean)
			return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v)
				a.add(el(x));
			return a;
		}
		return new JsonPrimitive(v == null ? "" : String.valueOf(v));
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			if (from != null && from.has(k))
				o.add(k, from.get(k).deepCopy());
		return o;
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static double num(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int in(JsonObject o, String k) {
		return (int) num(o, k);
	}

	private static JsonObject ok(Object data) {
		return obj("result", 1, "message", "操作成功", "data", data);
	}

	private static JsonObject fail(String message) {
		return obj("result", 0, "message", message);
	}

	/** A refused token or a refused account-security step: the code the handlers treat as a system error. */
	private static JsonObject sys(String message) {
		return obj("result", 0, "messageCode", "SYS9999", "message", message);
	}

	private static JsonObject jsp(int code, String message) {
		return obj("error_code", code, "error_message", message);
	}

	private static String abs(Req r, String path, String dir) {
		return path.isEmpty() || path.startsWith("http") || "default".equals(path) ? path
				: r.base + (path.startsWith("/") ? "" : dir) + path;
	}

	private static String html(String title, String text) {
		String t = title.replace("&", "&amp;").replace("<", "&lt;"), d = text.replace("&", "&amp;").replace("<", "&lt;");
		return "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t + "</h3><p>" + d
				+ "</p></body></html>";
	}

	private String id(String prefix) {
		return prefix + (++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String day(int plus) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plus * DAY));
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The bytes of the multipart part named "file". */
	private static byte[] part(byte[] body, String type) {
		int i = type.indexOf("boundary=");
		if (i < 0)
			return null;
		String boundary = type.substring(i + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(body, RAW).split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.substring(0, head).contains("name=\"file\""))
				continue;
			String data = part.substring(head + 4);
			return (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(RAW);
		}
		return null;
	}
}
