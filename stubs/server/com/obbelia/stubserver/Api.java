/*
 * Stand-in for the app server's endpoints: a table of handlers over an in-memory store seeded from
 * seed.json. Every answer is computed from the store and the request.
 *
 * Review rule (what the real server's staff would decide for /pho/verPho and /pho/verPhoOrg):
 *   - an application missing a required field (personal: realname, idno, alipay, city, image1..3;
 *     organisation: orgname, orgaddress, realname, idno, alipay, city, image1..2) is refused with an
 *     error envelope and nothing is stored;
 *   - a complete application is stored pending (pho.status "0": the app then shows "审核中" and, opened
 *     again, the form with what was sent) until the staff review it, REVIEW_SECONDS after it was
 *     sent (system property stub.reviewSeconds, default 30; a test may set 0 to have it reviewed at
 *     the next request);
 *   - at the review, an application whose idno is a well-formed ID number (15 digits, or 17 digits and
 *     a digit or X) and whose city is a known city is approved: pho.status "1", and the user's
 *     msgType becomes "个人摄影师" or "机构摄影师";
 *   - any other is refused: pho.status "2" with the reason in fail_note. Either way the user gets a
 *     notice (message cate 0).
 * Status codes the app reads: pho 0 pending, 1 verified, 2 refused, 3 revoked; task 0 open,
 * 1 awarded, 2 cancelled, 3 expired (begin time passed); bid 0 pending, 1 chosen, 2 not chosen;
 * order 0 awaiting the photographer, 1 in progress, 2 done and rated, 8 cancelled by the buyer,
 * 9 refused by the photographer. Payment (/user/checkout) belongs to a billing service that is not
 * here: it hands out the prepay parameters for the WeChat SDK but always answers that the order is unpaid.
 */
package com.obbelia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.obbelia.stubserver.StubServer.Fail;
import com.obbelia.stubserver.StubServer.Req;
import com.obbelia.stubserver.StubServer.Upload;

/**
 * Each request path maps to one handler in routes. Handlers read and change the rows in db in
 * place and build their answers from deep copies. Every refusal is thrown as Fail(code, message)
 * instead of being returned. Only handle() takes the Api lock, so all table state is used one
 * request at a time; the images map is the exception (see image()).
 */
class Api {

	/**
	 * A handler gets the parsed request and returns the answer object. Any refusal leaves the
	 * handler as a thrown Fail, so a handler never returns an error object itself.
	 */
	interface Handler {
		JsonObject run(Req r);
	}

	/**
	 * Every new account gets this msgType. review() replaces it with a photographer label only
	 * when an application is approved.
	 */
	static final String PLAIN = "普通用户";
	/**
	 * me() throws this code for a request with no session, a session not yet bound to a user, or a
	 * user row that no longer exists.
	 */
	private static final int NEED_LOGIN = 99;
	/**
	 * This generator makes both the SMS codes and the session ids.
	 */
	private final SecureRandom random = new SecureRandom();
	/**
	 * The seed stays in memory after start-up because the reference answers (province, category,
	 * texts) and the sort rules are read from it on every request.
	 */
	private final JsonObject seed;
	private final Map<String, Handler> routes = new HashMap<>();
	/**
	 * Maps a table name to its rows in insertion order. insert() appends rows with rising ids, and
	 * views() depends on that order to list the newest first.
	 */
	private final Map<String, List<JsonObject>> db = new HashMap<>();
	/**
	 * Holds the next id to hand out per table, starting one above the largest seeded id. Upload
	 * paths also use the "images" counter kept here.
	 */
	private final Map<String, Integer> nextId = new HashMap<>();
	/**
	 * /login always makes a fresh sid, so an earlier sid stays bound to its user until /logout
	 * removes it.
	 */
	private final Map<String, String> sessions = new HashMap<>(); // sid -> user id ("" before login)
	/**
	 * image() is not synchronized and reads this map without the Api lock, so the map has to be
	 * concurrent.
	 */
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();
	/** City and district names by id, and the city each district belongs to. */
	private final Map<String, String> placeNames = new HashMap<>(), cityOf = new HashMap<>();

	/**
	 * Builds the in-memory state in this order: tables with relative times resolved, then place
	 * lookups, then seed images, then the route table.
	 */
	Api(JsonObject seed) {
		this.seed = seed;
		// Takes one base time for all seeded rows, so rows given the same day offset get exactly
		// the same timestamp.
		long now = now();
		// Every table listed here exists afterwards, even when the seed has none, so db.get never
		// returns null for these names.
		for (String table : new String[] { "users", "tasks", "joins", "meals", "orders", "circles", "comments",
				"attentions", "messages", "ratings", "reports", "feedbacks" }) {
			List<JsonObject> rows = new ArrayList<>();
			int max = 0;
			if (seed.has(table)) {
				for (JsonElement e : seed.getAsJsonArray(table)) {
					JsonObject row = e.getAsJsonObject();
					for (String k : new String[] { "add_time", "begin_time", "done_time" }) {
						// A done_time of 0 is kept as 0, which fmt() shows as "" (not done). Any
						// other offset counts in days: begin_time 1.5 becomes now + 129600.
						if (row.has(k) && !(k.equals("done_time") && row.get(k).getAsDouble() == 0)) { // days from the start: -3 = three days ago
							row.addProperty(k, now + (long) (row.get(k).getAsDouble() * 86400));
						}
					}
					// Seeded rows with no add_time get the start time, so every view's
					// fmt(add_time) finds a value.
					if (!row.has("add_time")) {
						row.addProperty("add_time", now);
					}
					rows.add(row);
					// Seeded ids must be numeric strings, and an empty id counts as 0. With ids 1,
					// 2 and 7 the next inserted row gets 8. A non-numeric id stops start-up with
					// NumberFormatException.
					max = Math.max(max, Integer.parseInt(s(row, "id").isEmpty() ? "0" : s(row, "id")));
				}
			}
			db.put(table, rows);
			nextId.put(table, max + 1);
		}
		// cityOf maps each city to itself and each district to its city. placeNames gives a
		// district as "City District", so cityName() on a district id shows both names.
		for (JsonElement p : seed.getAsJsonArray("province")) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citys")) {
				JsonObject city = c.getAsJsonObject();
				placeNames.put(s(city, "id"), s(city, "name"));
				cityOf.put(s(city, "id"), s(city, "id"));
				for (JsonElement a : city.getAsJsonArray("area")) {
					placeNames.put(s(a.getAsJsonObject(), "id"), s(city, "name") + " " + s(a.getAsJsonObject(), "name"));
					cityOf.put(s(a.getAsJsonObject(), "id"), s(city, "id"));
				}
			}
		}
		// Each seed image is a path mapped to a colour, and png() turns it into a solid PNG served
		// at that path.
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
			images.put(e.getKey(), png(e.getValue().getAsString()));
		}
		// Routes are registered last, so no handler can run before the tables and lookups are
		// complete.
		routes();
	}

	/**
	 * synchronized makes requests run one at a time over the shared tables. An unknown path fails
	 * with 404 before review() runs.
	 */
	synchronized JsonObject handle(Req r) {
		Handler h = routes.get(r.path);
		if (h == null) {
			throw new Fail(404, "没有这个接口：" + r.path);
		}
		// review() runs before every handler, so any application whose review time has passed is
		// already decided when the handler reads it.
		review();
		return h.run(r);
	}

	/** The bytes of a stored image, whatever size suffix ("@...") the app appends; null if none. */
	byte[] image(String rawPath) {
		try {
			// A literal "+" is turned into "%2B" before decoding, so it stays "+" and does not
			// become a space. For example, "/upload/a+b.png" still matches its key.
			String path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
			int at = path.indexOf('@');
			// Everything from "@" on is dropped. For example, "/upload/7_3.jpg@200w" looks up
			// "/upload/7_3.jpg".
			return images.get(at < 0 ? path : path.substring(0, at));
		} catch (IOException e) {
			// A malformed escape such as "%G1" makes decode throw IllegalArgumentException. That
			// exception is not caught here and passes to the caller.
			return null;
		}
	}

	// ------------------------------------------------------------------ the table of handlers

	private void routes() {
		// accounts
		routes.put("/vercode", this::vercode);
		routes.put("/regist", this::regist);
		routes.put("/login", this::login);
		// The sid is removed, so later requests carrying it act as if signed out. The answer is an
		// empty object even when no session existed.
		routes.put("/logout", r -> { sessions.remove(r.sid); return o(); });
		routes.put("/user/passReset", this::passReset);
		// The signed-in user is also the viewer, so userView adds the private fields: mobile,
		// order counts and photographer counts.
		routes.put("/user", r -> o("user", userView(me(r), me(r))));
		routes.put("/user/profile", this::profile);
		// Takes the target from "userid" and works without login. Unless the viewer is that same
		// user, the private fields are left out.
		routes.put("/usersInfo", r -> o("user", userView(need("users", r.p("userid"), "用户"), viewer(r))));
		// Stores block_note as sent, even when it is empty, unlike /user/profile, which skips
		// empty fields.
		routes.put("/user/proNote", r -> { me(r).addProperty("block_note", r.p("block_note")); return o("block_note", r.p("block_note")); });
		routes.put("/feedback", this::feedback);
		// reference data
		routes.put("/citys", r -> o("citys", citysByLetter()));
		routes.put("/tCitys", r -> o("province", seed.get("province")));
		routes.put("/category", r -> o("category", seed.get("category")));
		routes.put("/agreement", r -> text("agreement"));
		routes.put("/about", r -> text("about"));
		routes.put("/index/tradeNote", r -> text("tradeNote"));
		routes.put("/index", this::home);
		routes.put("/file/image", this::upload);
		// tasks and bids
		routes.put("/taskList", this::taskList);
		// full=true adds the list of bids to the task.
		routes.put("/taskDetail", r -> o("task", taskView(need("tasks", r.p("id"), "任务"), viewer(r), true)));
		routes.put("/user/taskAdd", this::taskAdd);
		routes.put("/user/taskCancel", this::taskCancel);
		routes.put("/pho/taskJoinAdd", this::joinAdd);
		routes.put("/pho/taskJoinList", this::joinList);
		routes.put("/pho/taskJoinDetail", this::joinDetail);
		routes.put("/user/taskJoinReceive", r -> joinDecide(r, true));
		routes.put("/user/taskJoinRefuse", r -> joinDecide(r, false));
		// views() reverses the user's tasks, so the newest come first, and then page() cuts one
		// page.
		routes.put("/user/myTask", r -> { JsonObject me = me(r); return page(r, views(rows("tasks", "user_id", id(me)), t -> taskView(t, me, false))); });
		routes.put("/pho/myJoin", r -> {
			// tab "1": the bids that won; any other tab: all my bids
			List<JsonObject> mine = rows("joins", "user_id", id(me(r)));
			JsonObject answer = page(r, views("1".equals(r.p("tab")) ? filter(mine, "status", "1") : mine, this::joinView));
			// Repeats the page's list under a second key that the app also reads.
			answer.add("myTenderPojo", answer.get("list"));
			return answer;
		});
		// photographers
		routes.put("/phoList", this::phoList);
		// Any existing user id is answered, verified photographer or not.
		routes.put("/phoDetail", r -> o("pho", phoView(need("users", r.p("id"), "摄影师"), viewer(r))));
		routes.put("/pho/phoEdit", this::phoEdit);
		routes.put("/pho/verPho", r -> verify(r, false));
		routes.put("/pho/verPhoOrg", r -> verify(r, true));
		routes.put("/pho/verPhoDetail", r -> verifyDetail(r, false));
		routes.put("/pho/verPhoOrgDetail", r -> verifyDetail(r, true));
		routes.put("/user/phoReport", this::phoReport);
		// set meals and orders
		routes.put("/mealList", this::mealList);
		routes.put("/mealDetail", r -> o("meal", mealView(need("meals", r.p("id"), "套餐"), viewer(r))));
		routes.put("/pho/mealAdd", this::mealAdd);
		routes.put("/pho/mealDel", this::mealDel);
		routes.put("/user/inviteMeal", this::inviteMeal);
		routes.put("/user/myOrder", r -> myOrders(r, "user_id"));
		routes.put("/pho/myWorkorder", r -> myOrders(r, "pho_id"));
		routes.put("/user/orderDetail", this::orderDetail);
		// Allowed status moves: the buyer cancels from 0 or 1 to 8 and confirms done from 1 to 2
		// (with a rating). The photographer accepts from 0 to 1 or refuses from 0 to 9.
		routes.put("/user/orderCancel", r -> orderStep(r, "user_id", "0,1", "8"));
		routes.put("/user/orderDone", r -> orderStep(r, "user_id", "1", "2"));
		routes.put("/pho/orderReceive", r -> orderStep(r, "pho_id", "0", "1"));
		routes.put("/pho/orderRefuse", r -> orderStep(r, "pho_id", "0", "9"));
		routes.put("/user/checkout", this::checkout);
		// likes
		routes.put("/user/attention", this::attention);
		routes.put("/user/myAttention", this::myAttention);
		// circle
		routes.put("/circieList", this::circleList);
		routes.put("/addCircie", this::circleAdd);
		routes.put("/comCircie", this::circleComment);
		routes.put("/cirInfo", r -> o("list", circleView(need("circles", r.p("id"), "帖子"), viewer(r), true)));
		routes.put("/circie/delCir", this::circleDelete);
		// messages
		routes.put("/user/message", this::messages);
		// message(r) checks that the message belongs to the caller. Marking a message read twice
		// changes nothing.
		routes.put("/user/messageRead", r -> { message(r).addProperty("isRead", true); return o("id", r.p("id")); });
	}

	// ------------------------------------------------------------------ accounts

	private JsonObject vercode(Req r) {
		String mobile = r.p("mobile");
		// Requires 11 digits starting with 1, for example "13800000000".
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail(1, "请输入正确的手机号");
		}
		// Pads the code to six digits with leading zeros, so 42 becomes "000042".
		String code = String.format("%06d", random.nextInt(1000000));
		// StubServer.CODES keeps one code per mobile, so asking again replaces the earlier code.
		StubServer.CODES.put(mobile, code);
		// The code only goes to the console, where a tester reads it.
		System.out.println("[短信] " + mobile + " 验证码 " + code);
		// Returns the caller's session, or a new one, still unbound to any user.
		return o("sid", session(r, null));
	}

	/** The request's session if known, else a new one; binds it to the user when given. */
	private String session(Req r, String userId) {
		// A sid sent in the request is kept only if this server issued it. An unknown sid gets a
		// new one instead of an error.
		String sid = r.sid != null && sessions.containsKey(r.sid) ? r.sid : null;
		if (sid == null) {
			// The new sid is two random longs in hex. toHexString drops leading zeros, so the
			// length can vary up to 32 characters.
			sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			// The empty string marks a session that exists but is not signed in. viewer() treats
			// it as no user.
			sessions.put(sid, "");
		}
		if (userId != null) {
			sessions.put(sid, userId);
		}
		return sid;
	}

	private void checkCode(String mobile, String code) {
		// An empty code never matches. A mobile with no code stored gives null from the map, which
		// never equals the code sent.
		if (code.isEmpty() || !code.equals(StubServer.CODES.get(mobile))) {
			throw new Fail(2, "验证码错误");
		}
		// The code is removed only after it matches, so it works once. A wrong guess leaves it in
		// place for another try.
		StubServer.CODES.remove(mobile);
	}

	private JsonObject regist(Req r) {
		String mobile = r.p("mobile"), password = r.p("password");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail(1, "请输入正确的手机号");
		}
		if (password.length() < 6) {
			throw new Fail(1, "密码至少6位");
		}
		// The duplicate check comes before checkCode, so a mobile that is already registered fails
		// without using up its SMS code.
		if (first("users", "mobile", mobile) != null) {
			throw new Fail(3, "该手机号已注册");
		}
		checkCode(mobile, r.p("vercode"));
		JsonObject u = newUser(mobile);
		u.addProperty("password", password);
		// The new account is signed in at once by binding the session to its id.
		return o("sid", session(r, id(u)), "user", userView(u, u));
	}

	private JsonObject newUser(String mobile) {
		// insert() adds id and add_time. The other fields start as empty strings, so s() reads
		// them as "" and never as missing.
		return insert("users", o("mobile", mobile, "password", "", "nickname", "", "avatar", "", "birthday", "", "sex", "",
				"city", "", "block_note", "", "msgType", PLAIN));
	}

	private JsonObject login(Req r) {
		// qq_id wins when both third-party ids are sent.
		String third = !r.p("qq_id").isEmpty() ? "qq_id" : !r.p("weixin_id").isEmpty() ? "weixin_id" : null;
		JsonObject u;
		if (third != null) {
			u = first("users", third, r.p(third));
			if (u == null) { // first sign-in with this account: bind it to a mobile checked by SMS
				String mobile = r.p("mobile");
				// Code 6 tells the app that this third-party account still needs a mobile number
				// and an SMS code.
				if (mobile.isEmpty()) {
					throw new Fail(6, "该账号尚未绑定手机号");
				}
				if (!mobile.matches("1\\d{10}")) {
					throw new Fail(1, "请输入正确的手机号");
				}
				checkCode(mobile, r.p("vercode"));
				// If the mobile already has an account, the third-party id is added to it.
				// Otherwise a new account is made with an empty password.
				u = first("users", "mobile", mobile);
				if (u == null) {
					u = newUser(mobile);
				}
				u.addProperty(third, r.p(third));
				// Profile fields sent by the third party fill only empty fields and never
				// overwrite values the user has set.
				for (String k : new String[] { "nickname", "avatar", "birthday" }) {
					if (!r.p(k).isEmpty() && s(u, k).isEmpty()) {
						u.addProperty(k, r.p(k));
					}
				}
			}
		} else {
			u = first("users", "mobile", r.p("mobile"));
			if (u == null) {
				throw new Fail(2, "该手机号未注册");
			}
			// The stored password is compared as plain text with the one sent.
			if (!s(u, "password").equals(r.p("password"))) {
				throw new Fail(3, "密码错误");
			}
		}
		// Clearing the sid makes session() create a fresh sid instead of reusing the one in the
		// request.
		r.sid = null; // every sign-in opens a new session
		return o("sid", session(r, id(u)), "user", userView(u, u));
	}

	private JsonObject passReset(Req r) {
		// Takes the new password from the first non-empty of several parameter names, and the code
		// from "vercode" or "code".
		String mobile = r.p("mobile"), password = first(r, "password", "newpassword", "new_password", "pass");
		JsonObject u = first("users", "mobile", mobile);
		if (u == null) {
			throw new Fail(2, "该手机号未注册");
		}
		if (password.length() < 6) {
			throw new Fail(1, "密码至少6位");
		}
		// The code is checked last, so an unknown mobile or a short password fails without using
		// up the code.
		checkCode(mobile, first(r, "vercode", "code"));
		u.addProperty("password", password);
		return o("mobile", mobile);
	}

	private JsonObject profile(Req r) {
		JsonObject u = me(r);
		// Only non-empty parameters are written, so this endpoint cannot clear a field. The city
		// value is not checked against known places.
		for (String k : new String[] { "nickname", "avatar", "birthday", "city", "sex" }) {
			if (!r.p(k).isEmpty()) {
				u.addProperty(k, r.p(k));
			}
		}
		return o("user", userView(u, u));
	}

	private JsonObject feedback(Req r) {
		if (r.p("desc").isEmpty()) {
			throw new Fail(1, "请填写反馈内容");
		}
		// Login is optional here: anonymous feedback is stored with user_id "".
		JsonObject me = viewer(r);
		JsonObject f = insert("feedbacks", o("user_id", me == null ? "" : id(me), "desc", r.p("desc")));
		return o("id", id(f));
	}

	/** The signed-in user, or an error envelope. */
	private JsonObject me(Req r) {
		JsonObject u = viewer(r);
		if (u == null) {
			throw new Fail(NEED_LOGIN, "请先登录");
		}
		return u;
	}

	private JsonObject viewer(Req r) {
		// An unknown sid, a session not yet bound, or a deleted user all give null, which means an
		// anonymous viewer.
		String userId = r.sid == null ? null : sessions.get(r.sid);
		return userId == null || userId.isEmpty() ? null : byId("users", userId);
	}

	/** The signed-in user if a verified photographer, or an error envelope. */
	private JsonObject mePho(Req r) {
		JsonObject u = me(r);
		// Only status "1" passes. Pending, refused and revoked applicants all get code 5.
		if (!"1".equals(s(pho(u), "status"))) {
			throw new Fail(5, "请先通过摄影师认证");
		}
		return u;
	}

	private static JsonObject pho(JsonObject u) {
		// When the user has no pho object, this returns a new object that is not attached to the
		// user. Writes to it are lost unless the caller adds it back, as verify() does.
		return u.has("pho") && u.get("pho").isJsonObject() ? u.getAsJsonObject("pho") : new JsonObject();
	}

	// ------------------------------------------------------------------ reference data

	private JsonObject citysByLetter() {
		JsonObject byLetter = new JsonObject();
		// Fixed letters first, so the app also gets these groups when they are empty. Gson keeps
		// insertion order, so a city code outside this list is appended after them.
		for (char c : "ABCDEFGHKLMNPQRSTWXYZ".toCharArray()) {
			byLetter.add(String.valueOf(c), new JsonArray());
		}
		for (JsonObject city : citysList()) {
			String letter = s(city, "code");
			if (!byLetter.has(letter)) {
				byLetter.add(letter, new JsonArray());
			}
			byLetter.getAsJsonArray(letter).add(city);
		}
		return byLetter;
	}

	private List<JsonObject> citysList() {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement p : seed.getAsJsonArray("province")) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citys")) {
				JsonObject city = c.getAsJsonObject();
				// "district" holds the seed's area array as it is, not a copy.
				list.add(o("id", s(city, "id"), "name", s(city, "name"), "code", s(city, "code"), "district", city.get("area")));
			}
		}
		return list;
	}

	private JsonObject text(String key) {
		JsonObject t = seed.getAsJsonObject("texts").getAsJsonObject(key);
		return o("title", s(t, "title"), "desc", s(t, "desc"));
	}

	private String cityName(String placeId) {
		// An unknown or empty place id gives "". A district id gives "City District".
		String name = placeNames.get(placeId);
		return name == null ? "" : name;
	}

	/** A place matches a filter when it is the filtered city or district, or lies in the filtered city. */
	private boolean inCity(String placeId, String filter) {
		// Example: with filter "10" and a district "1001" whose cityOf is "10", the district
		// matches. An empty filter matches every place.
		return filter.isEmpty() || filter.equals(placeId) || filter.equals(cityOf.get(placeId));
	}

	// ------------------------------------------------------------------ home and uploads

	private JsonObject home(Req r) {
		JsonObject viewer = viewer(r);
		String city = r.p("city");
		List<JsonObject> tasks = new ArrayList<>(), meals = new ArrayList<>(), phos = new ArrayList<>();
		for (JsonObject t : db.get("tasks")) {
			// Only tasks that are still open are listed: stored status "0" and a begin time that
			// has not passed.
			if (inCity(s(t, "city"), city) && "0".equals(taskStatus(t))) {
				tasks.add(taskView(t, viewer, false));
			}
		}
		for (JsonObject m : db.get("meals")) {
			if (inCity(s(m, "city"), city)) {
				meals.add(mealView(m, viewer));
			}
		}
		for (JsonObject u : db.get("users")) {
			// A photographer's place is their service_city, or their own city when no service city
			// is set.
			if ("1".equals(s(pho(u), "status")) && inCity(s(pho(u), "service_city").isEmpty() ? s(u, "city") : s(pho(u), "service_city"), city)) {
				phos.add(phoView(u, viewer));
			}
		}
		// List.sort is stable. Tasks come newest first, and meals and photographers come most
		// liked or most booked first. The string counts are compared as numbers.
		sort(tasks, "-add_time");
		sort(meals, "-likeNum");
		sort(phos, "-inviteeNum");
		// Gives six posts each of types 3, 1 and 2. The task and meal lists share the request's
		// page parameters. hotPho is the first eight photographers and is not paged.
		return o("exper", circles("3", "", viewer, 6), "card", circles("1", "", viewer, 6), "works", circles("2", "", viewer, 6),
				"taskList", page(r, tasks), "mealList", page(r, meals), "hotPho", phos.subList(0, Math.min(8, phos.size())));
	}

	private JsonObject upload(Req r) {
		// Called only to require a signed-in user; the user itself is not needed.
		me(r);
		if (r.files.isEmpty()) {
			throw new Fail(1, "没有收到图片");
		}
		JsonObject list = new JsonObject();
		String firstPath = null;
		for (Upload u : r.files) {
			String name = u.filename == null ? "" : u.filename.toLowerCase();
			// A known image extension is kept in lower case ("IMG.JPEG" becomes ".jpeg"). Any
			// other name is stored as ".jpg".
			String ext = name.matches(".*\\.(png|jpe?g|gif|webp)") ? name.substring(name.lastIndexOf('.')) : ".jpg";
			// Each path joins the current seconds with the "images" counter, for example
			// "/upload/<seconds>_5.png", so two uploads in the same second still differ.
			String path = "/upload/" + now() + "_" + next("images") + ext;
			images.put(path, u.bytes);
			String key = u.field == null ? "file" : u.field;
			// Repeated field names get numbered keys, so two parts named "file" are listed as
			// "file" and "file_1".
			for (int i = 1; list.has(key); i++) {
				key = u.field + "_" + i;
			}
			list.add(key, o("src", path, "image", path, "name", u.filename, "size", u.bytes.length));
			if (firstPath == null) {
				firstPath = path;
			}
		}
		// The top-level src and image give the first file's path, for clients that send a single
		// image.
		return o("src", firstPath, "image", firstPath, "list", list);
	}

	// ------------------------------------------------------------------ tasks and bids

	/** Stored status, or "3" once the begin time of an open task has passed. */
	private String taskStatus(JsonObject t) {
		String status = s(t, "status");
		// Expiry is computed when read and never stored: the row keeps "0". Every task needs a
		// begin_time, or this line throws.
		return "0".equals(status) && t.get("begin_time").getAsLong() < now() ? "3" : status;
	}

	private JsonObject taskView(JsonObject t, JsonObject viewer, boolean full) {
		List<JsonObject> joins = rows("joins", "task_id", id(t));
		String status = taskStatus(t);
		JsonObject owner = byId("users", s(t, "user_id"));
		JsonArray images = t.has("images") ? t.getAsJsonArray("images") : new JsonArray();
		boolean isJoin = false;
		for (JsonObject j : joins) {
			// True when the viewer has any bid on this task. Always false for an anonymous viewer.
			isJoin |= viewer != null && id(viewer).equals(s(j, "user_id"));
		}
		JsonObject v = copy(t, "id", "user_id", "title", "type", "city", "contacts", "phone", "price", "note", "add_time", "begin_time");
		// statusName is looked up by the status 0 to 3. The bid count is repeated under three
		// names that the app reads.
		add(v, "typeName", name("task", "types", s(t, "type")), "cityName", cityName(s(t, "city")),
				"beginTime", fmt(t.get("begin_time").getAsLong()), "addTime", fmt(t.get("add_time").getAsLong()),
				"status", status, "statusName", new String[] { "招募中", "已定标", "已取消", "已过期" }[Integer.parseInt(status)],
				"join_num", String.valueOf(joins.size()), "joinNum", String.valueOf(joins.size()), "num", String.valueOf(joins.size()),
				"images", images, "taskImg", images.size() > 0 ? images.get(0).getAsString() : "",
				"isJoin", isJoin, "shareUrl", "/share/task/" + id(t), "user", userBrief(owner, true));
		// The full view adds every bid with a brief of the bidder, without the mobile number,
		// under both "pho" and "user".
		if (full) {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject j : joins) {
				JsonObject bidder = userBrief(byId("users", s(j, "user_id")), false);
				list.add(o("id", id(j), "user_id", s(j, "user_id"), "price", s(j, "price"), "status", s(j, "status"), "pho", bidder, "user", bidder));
			}
			v.add("joinList", json(list));
		}
		return v;
	}

	private JsonObject taskList(Req r) {
		JsonObject viewer = viewer(r);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject t : db.get("tasks")) {
			// Only cancelled tasks are left out. Awarded tasks, and expired ones (shown as status
			// 3), stay in the list. A type of "" or "-1" means all types.
			if (!"2".equals(s(t, "status")) && inCity(s(t, "city"), r.p("city"))
					&& (r.p("type").isEmpty() || r.p("type").equals("-1") || r.p("type").equals(s(t, "type")))) {
				list.add(taskView(t, viewer, false));
			}
		}
		sort(list, "-add_time");
		// The second sort is stable, so ties keep the newest-first order. An unknown sort id gives
		// "", and the list stays newest first.
		sort(list, sortKey("task", r.p("sort")));
		return page(r, list);
	}

	private JsonObject taskAdd(Req r) {
		JsonObject me = me(r);
		// The fields are checked in this order, and the first empty one is the error reported.
		require(r, "title", "请填写任务标题", "type", "请选择拍摄类型", "city", "请选择城市", "price", "请填写预算", "contacts", "请填写联系人", "phone", "请填写联系电话");
		// The type must be an id in category.task.types, and the city must be a known city or
		// district.
		if (name("task", "types", r.p("type")).isEmpty()) {
			throw new Fail(1, "没有这个拍摄类型");
		}
		if (cityName(r.p("city")).isEmpty()) {
			throw new Fail(1, "没有这个城市");
		}
		JsonArray images = new JsonArray();
		// Images are read from images[0], images[1] and so on, up to the first missing index.
		// Sending images[0] and images[2] stores only the first.
		for (int i = 0; r.params.containsKey("images[" + i + "]"); i++) {
			images.add(r.p("images[" + i + "]"));
		}
		// An empty or non-numeric begin_time fails in seconds(). The price is stored with two
		// decimals, so "300" becomes "300.00".
		JsonObject t = insert("tasks", o("user_id", id(me), "title", r.p("title"), "type", r.p("type"), "city", r.p("city"),
				"begin_time", seconds(r.p("begin_time")), "contacts", r.p("contacts"), "phone", r.p("phone"), "price", money(r.p("price")),
				"note", r.p("note"), "images", images, "status", "0"));
		return o("id", id(t), "task", taskView(t, me, true));
	}

	private JsonObject taskCancel(Req r) {
		JsonObject me = me(r);
		JsonObject t = own(need("tasks", r.p("id"), "任务"), "user_id", me, "只能取消自己发布的任务");
		// Checks the stored status. An expired task is still "0" in the row, so it can still be
		// cancelled.
		if (!"0".equals(s(t, "status"))) {
			throw new Fail(4, "任务已定标或已取消，不能取消");
		}
		t.addProperty("status", "2");
		for (JsonObject j : rows("joins", "task_id", id(t))) {
			// Each bidder gets a task notice (cate 1) that points at their own bid.
			message(s(j, "user_id"), "1", me, "任务已取消", "你参拍的任务「" + s(t, "title") + "」已被发布者取消", id(j), "");
		}
		return o("id", id(t), "task", taskView(t, me, true));
	}

	private JsonObject joinView(JsonObject j) {
		JsonObject v = copy(j, "id", "task_id", "user_id", "price", "address", "note", "phone", "contacts", "status", "add_time");
		JsonObject task = byId("tasks", s(j, "task_id"));
		JsonObject bidder = userBrief(byId("users", s(j, "user_id")), true);
		// statusName is looked up by the bid status 0 to 2. The task view uses a null viewer, so
		// its isJoin is false. A task that no longer exists gives null.
		add(v, "statusName", new String[] { "待定标", "已中标", "未中标" }[Integer.parseInt(s(j, "status"))],
				"addTime", fmt(j.get("add_time").getAsLong()), "user", bidder, "pho", bidder,
				"task", task == null ? JsonNull.INSTANCE : taskView(task, null, false));
		return v;
	}

	private JsonObject joinAdd(Req r) {
		// Only a verified photographer can bid. The checks below run in order, and the first one
		// that fails is the error.
		JsonObject me = mePho(r);
		JsonObject t = need("tasks", r.p("task_id"), "任务");
		require(r, "price", "请填写报价", "phone", "请填写联系电话", "contacts", "请填写联系人");
		if (id(me).equals(s(t, "user_id"))) {
			throw new Fail(4, "不能参拍自己发布的任务");
		}
		// Uses taskStatus, so a task whose begin time has passed refuses new bids.
		if (!"0".equals(taskStatus(t))) {
			throw new Fail(4, "任务已结束，不能参拍");
		}
		// Allows one bid per photographer per task.
		for (JsonObject j : rows("joins", "task_id", id(t))) {
			if (id(me).equals(s(j, "user_id"))) {
				throw new Fail(4, "你已参拍过这个任务");
			}
		}
		JsonObject j = insert("joins", o("task_id", id(t), "user_id", id(me), "price", money(r.p("price")), "address", r.p("address"),
				"note", r.p("note"), "phone", r.p("phone"), "contacts", r.p("contacts"), "status", "0"));
		message(s(t, "user_id"), "1", me, "新的参拍", nick(me) + " 参拍了你的任务「" + s(t, "title") + "」，报价 ¥" + s(j, "price"), id(j), "");
		return o("id", id(j), "join", joinView(j));
	}

	private JsonObject joinList(Req r) {
		JsonObject me = me(r);
		JsonObject t = need("tasks", r.p("task_id"), "任务");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject j : rows("joins", "task_id", id(t))) {
			// The task owner sees every bid, a bidder sees only their own, and anyone else gets an
			// empty list rather than an error.
			if (id(me).equals(s(t, "user_id")) || id(me).equals(s(j, "user_id"))) {
				list.add(joinView(j));
			}
		}
		return page(r, list);
	}

	private JsonObject joinDetail(Req r) {
		JsonObject me = me(r);
		JsonObject j = need("joins", r.p("id"), "参拍");
		JsonObject t = byId("tasks", s(j, "task_id"));
		// Only the bidder or the task owner may read a bid. If the task is gone, its owner reads
		// as "", so only the bidder passes.
		if (!id(me).equals(s(j, "user_id")) && !id(me).equals(s(t, "user_id"))) {
			throw new Fail(4, "没有权限");
		}
		return o("join", joinView(j));
	}

	/** The task's owner chooses a bid (an order is made, the other bids are declined) or declines it. */
	private JsonObject joinDecide(Req r, boolean receive) {
		// The refusal codes: 4 for someone who is not the task owner or for a bid already handled.
		JsonObject me = me(r);
		JsonObject j = need("joins", r.p("id"), "参拍");
		JsonObject t = own(byId("tasks", s(j, "task_id")), "user_id", me, "只能处理自己任务的参拍");
		// Both the bid and the task must still be "0". Once a bid is accepted the task turns "1",
		// so every later decision on that task is refused.
		if (!"0".equals(s(j, "status")) || !"0".equals(s(t, "status"))) {
			throw new Fail(4, "这个参拍已处理");
		}
		// A refusal declines only this bid, and the task stays open for the others.
		if (!receive) {
			j.addProperty("status", "2");
			message(s(j, "user_id"), "1", me, "未中标", "你参拍的任务「" + s(t, "title") + "」未被选中", id(j), "");
			return o("id", id(j), "join", joinView(j));
		}
		j.addProperty("status", "1");
		t.addProperty("status", "1");
		// All other pending bids are declined, and each bidder gets a notice.
		for (JsonObject other : rows("joins", "task_id", id(t))) {
			if ("0".equals(s(other, "status"))) {
				other.addProperty("status", "2");
				message(s(other, "user_id"), "1", me, "未中标", "你参拍的任务「" + s(t, "title") + "」已选定其他摄影师", id(other), "");
			}
		}
		// The order is type 2, for one item at the bid's price. Its address is the task's city
		// name, and it starts in progress ("1") with no separate acceptance by the photographer.
		JsonObject order = newOrder("2", id(t), s(t, "title"), me, s(j, "user_id"), 1, s(j, "price"), t.get("begin_time").getAsLong(),
				cityName(s(t, "city")), s(t, "note"), s(t, "contacts"), s(t, "phone"), "1");
		order.addProperty("join_id", id(j));
		message(s(j, "user_id"), "1", me, "恭喜中标", "你参拍的任务「" + s(t, "title") + "」已中标", id(j), "");
		// The winner gets a bid notice (cate 1) and an order notice (cate 2) that points at the
		// new order.
		message(s(j, "user_id"), "2", me, "新的工作单", "任务「" + s(t, "title") + "」的订单已生成", id(order), "");
		return o("id", id(j), "join", joinView(j), "order", orderView(order));
	}

	// ------------------------------------------------------------------ photographers

	private JsonObject userBrief(JsonObject u, boolean withMobile) {
		// A missing user becomes a placeholder, so views never fail on a deleted account.
		if (u == null) {
			return o("id", "", "nickname", "已注销用户", "avatar", "");
		}
		JsonObject v = copy(u, "id", "nickname", "avatar", "block_note", "sex", "msgType");
		if (withMobile) {
			v.addProperty("mobile", s(u, "mobile"));
		}
		return v;
	}

	private JsonObject phoView(JsonObject u, JsonObject viewer) {
		JsonObject p = pho(u);
		String serviceCity = s(p, "service_city").isEmpty() ? s(u, "city") : s(p, "service_city");
		double min = 0;
		List<JsonObject> meals = rows("meals", "pho_id", id(u));
		for (JsonObject m : meals) {
			double price = Double.parseDouble(s(m, "price"));
			// min starts at 0, which means no meal yet. Meals priced 300 and 200 give 200. With no
			// meals the price shows as "0.00".
			min = min == 0 ? price : Math.min(min, price);
		}
		int invitees = 0;
		for (JsonObject order : rows("orders", "pho_id", id(u))) {
			// Counts every order except those cancelled (8) or refused (9).
			invitees += "8".equals(s(order, "status")) || "9".equals(s(order, "status")) ? 0 : 1;
		}
		// Copies the profile fields from the pho object. The values added after them override any
		// keys with the same name.
		JsonObject v = copy(p, "type", "status", "pho_bg", "good_at", "inshort");
		add(v, "id", id(u), "user_id", id(u), "nickname", nick(u), "avatar", s(u, "avatar"), "block_note", s(u, "block_note"),
				"msgType", s(u, "msgType"), "service_city", serviceCity, "cityName", cityName(serviceCity), "star", star(id(u)),
				"inviteeNum", String.valueOf(invitees), "mealNum", String.valueOf(meals.size()), "price", money(String.valueOf(min)),
				"shareUrl", "/share/pho/" + id(u), "isAttentioned", liked(viewer, "0", id(u)), "likeNum", String.valueOf(likes("0", id(u))),
				"user", userBrief(u, false));
		return v;
	}

	private String star(String phoId) {
		double sum = 0;
		int n = 0;
		for (JsonObject rating : rows("ratings", "pho_id", phoId)) {
			sum += rating.get("star").getAsDouble();
			n++;
		}
		// Averages to one decimal: ratings 5, 4 and 4 give 13/3, shown as "4.3". With no ratings
		// it gives "0".
		return n == 0 ? "0" : String.format("%.1f", sum / n);
	}

	private JsonObject phoList(Req r) {
		JsonObject viewer = viewer(r);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject u : db.get("users")) {
			JsonObject p = pho(u);
			// good_at is a comma list. Wrapping both sides in commas matches whole items only:
			// with "1,3" the filter "3" matches, but with "11" the filter "1" does not.
			if ("1".equals(s(p, "status")) && (r.p("good_at").isEmpty() || ("," + s(p, "good_at") + ",").contains("," + r.p("good_at") + ","))) {
				JsonObject v = phoView(u, viewer);
				// The city filter is applied to the computed service_city, which falls back to the
				// user's city.
				if (inCity(s(v, "service_city"), r.p("city"))) {
					list.add(v);
				}
			}
		}
		// There is a single sort here. An unknown sort id leaves the users in table order.
		sort(list, sortKey("pho", r.p("sort")));
		return page(r, list);
	}

	private JsonObject phoEdit(Req r) {
		JsonObject me = mePho(r);
		JsonObject p = pho(me);
		// A service_city that is sent must be a known place. Empty fields below keep their old
		// values.
		if (!r.p("service_city").isEmpty() && cityName(r.p("service_city")).isEmpty()) {
			throw new Fail(1, "没有这个城市");
		}
		for (String k : new String[] { "pho_bg", "service_city", "good_at", "inshort" }) {
			if (!r.p(k).isEmpty()) {
				p.addProperty(k, r.p(k));
			}
		}
		return o("pho", phoView(me, me));
	}

	private JsonObject verify(Req r, boolean org) {
		JsonObject me = me(r);
		// Pending and refused applicants may apply again. The new application replaces the old one
		// and restarts the review clock.
		if ("1".equals(s(pho(me), "status"))) {
			throw new Fail(4, "你已通过摄影师认证");
		}
		if (org) {
			require(r, "orgname", "请填写机构名称", "orgaddress", "请填写机构地址");
		}
		require(r, "realname", "请填写真实姓名", "idno", "请填写身份证号", "alipay", "请填写支付宝账号", "city", "请选择所在城市",
				"image1", "请上传证件照片", "image2", "请上传证件照片");
		if (!org) {
			require(r, "image3", "请上传作品照片");
		}
		JsonObject p = pho(me);
		// worklink and orgname are written even when empty, so a new application clears what the
		// earlier one had.
		for (String k : new String[] { "realname", "idno", "alipay", "worklink", "city", "image1", "image2", "image3", "orgname" }) {
			p.addProperty(k, r.p(k));
		}
		// The "orgaddress" parameter is stored under the key org_address.
		p.addProperty("org_address", r.p("orgaddress"));
		p.addProperty("type", org ? "2" : "1");
		p.addProperty("status", "0");
		p.addProperty("fail_note", "");
		// sent_at marks the application for review(), which removes it once the application is
		// decided.
		p.addProperty("sent_at", now());
		// The profile fields are created only on the first application. service_city starts as the
		// city on the application.
		if (!p.has("pho_bg")) {
			add(p, "pho_bg", "", "service_city", r.p("city"), "good_at", "", "inshort", "");
		}
		// Needed because pho(me) returns a detached object for a user who had no pho yet.
		me.add("pho", p);
		return verifyDetail(r, org);
	}

	/** The staff's review of the pending applications whose time has come (see the rule above). */
	private void review() {
		// An application is due once its sent_at is at or before due. With the default 30 and
		// sent_at 1000, it is skipped at now 1029 (due 999) and reviewed at now 1030 (due 1000).
		long due = now() - Long.getLong("stub.reviewSeconds", 30);
		for (JsonObject me : db.get("users")) {
			JsonObject p = pho(me);
			if (!"0".equals(s(p, "status")) || !p.has("sent_at") || p.get("sent_at").getAsLong() > due) {
				continue;
			}
			p.remove("sent_at");
			// The city check passes only when the id maps to itself in cityOf, that is, when it is
			// a city. A district id or an unknown id is refused. A lowercase "x" is also accepted
			// in the ID number.
			String fail = !s(p, "idno").matches("\\d{15}|\\d{17}[\\dXx]") ? "身份证号格式不正确"
					: !s(p, "city").equals(cityOf.get(s(p, "city"))) ? "所在城市不在服务范围内" : "";
			p.addProperty("status", fail.isEmpty() ? "1" : "2");
			p.addProperty("fail_note", fail);
			if (fail.isEmpty()) {
				me.addProperty("msgType", "2".equals(s(p, "type")) ? "机构摄影师" : "个人摄影师");
			}
			// The notice is cate 0 with no sender, so messageView shows it as a system notice.
			message(id(me), "0", null, fail.isEmpty() ? "摄影师认证已通过" : "摄影师认证未通过",
					fail.isEmpty() ? "恭喜，你已成为认证摄影师" : "认证未通过：" + fail, id(me), "");
		}
	}

	private JsonObject verifyDetail(Req r, boolean org) {
		JsonObject p = pho(me(r));
		// Only the fields already stored are copied, so a user who never applied gets just an
		// empty cityName.
		JsonObject v = copy(p, "realname", "idno", "alipay", "worklink", "city", "image1", "image2", "image3", "orgname", "org_address", "status", "fail_note", "type");
		add(v, "cityName", cityName(s(p, "city")));
		return v;
	}

	private JsonObject phoReport(Req r) {
		JsonObject me = me(r);
		// The target can be any existing user, verified or not.
		JsonObject pho = need("users", r.p("pho_id"), "摄影师");
		if (id(me).equals(id(pho))) {
			throw new Fail(4, "不能举报自己");
		}
		require(r, "report_type", "请选择举报原因");
		JsonObject rep = insert("reports", o("user_id", id(me), "node_id", id(pho), "type", "pho", "report_type", r.p("report_type"), "report_note", r.p("report_note")));
		return o("id", id(rep));
	}


	// ------------------------------------------------------------------ set meals and orders

	private JsonObject mealView(JsonObject m, JsonObject viewer) {
		// Copies the stored fields first. The owner's view uses a null viewer, so its
		// isAttentioned is always false.
		JsonObject v = copy(m, "id", "pho_id", "title", "tag", "city", "scene", "after", "type", "num", "contacts", "phone", "price",
				"makeup", "min_buy_num", "model", "note", "flow", "meal_bg", "images", "add_time");
		JsonObject owner = byId("users", s(m, "pho_id"));
		add(v, "cityName", cityName(s(m, "city")), "typeName", name("task", "types", s(m, "type")), "afterName", name("join", "afters", s(m, "after")),
				"avatar", s(owner, "avatar"), "nickname", nick(owner), "shareUrl", "/share/meal/" + id(m),
				"isLike", liked(viewer, "1", id(m)), "likeNum", String.valueOf(likes("1", id(m))),
				"pho", owner == null ? JsonNull.INSTANCE : phoView(owner, null));
		return v;
	}

	private JsonObject mealList(Req r) {
		JsonObject viewer = viewer(r);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject m : db.get("meals")) {
			// Both filters are optional. The list comes newest first.
			if ((r.p("pho_id").isEmpty() || r.p("pho_id").equals(s(m, "pho_id"))) && inCity(s(m, "city"), r.p("city"))) {
				list.add(mealView(m, viewer));
			}
		}
		sort(list, "-add_time");
		return page(r, list);
	}

	private JsonObject mealAdd(Req r) {
		JsonObject me = mePho(r);
		require(r, "title", "请填写套餐名称", "price", "请填写价格", "meal_bg", "请上传套餐封面");
		// The price is checked before anything is inserted, so a bad price stores nothing.
		number(r.p("price"), "价格");
		JsonObject m = insert("meals", o("pho_id", id(me), "images", new JsonArray()));
		for (String k : new String[] { "title", "tag", "city", "scene", "after", "type", "num", "contacts", "phone", "price", "makeup",
				"min_buy_num", "model", "note", "flow", "meal_bg" }) {
			m.addProperty(k, k.equals("price") ? money(r.p(k)) : r.p(k));
		}
		// The images are replaced only when images[0] was sent, and reading stops at the first
		// missing index.
		if (r.params.containsKey("images[0]")) {
			JsonArray images = new JsonArray();
			for (int i = 0; r.params.containsKey("images[" + i + "]"); i++) {
				images.add(r.p("images[" + i + "]"));
			}
			m.add("images", images);
		}
		return o("id", id(m), "meal", mealView(m, me));
	}

	private JsonObject mealDel(Req r) {
		JsonObject m = own(need("meals", r.p("id"), "套餐"), "pho_id", me(r), "只能删除自己的套餐");
		db.get("meals").remove(m);
		// Also removes the likes of this meal. Orders that point at it keep their node_id, and
		// their view then has no cover image.
		db.get("attentions").removeIf(a -> "1".equals(s(a, "type")) && id(m).equals(s(a, "node_id")));
		return o("id", id(m));
	}

	private JsonObject newOrder(String type, String nodeId, String title, JsonObject buyer, String phoId, int num, String price, long begin,
			String address, String desc, String contact, String mobile, String status) {
		// total = price × num, with two decimals: "300.00" × 2 gives "600.00". done_time 0 means
		// not done.
		return insert("orders", o("type", type, "node_id", nodeId, "title", title, "user_id", id(buyer), "pho_id", phoId, "num", String.valueOf(num),
				"price", price, "total", money(String.valueOf(Double.parseDouble(price) * num)), "begin_time", begin, "address", address,
				"desc", desc, "contact", contact, "mobile", mobile, "status", status, "pay_status", "0", "star", "0", "done_time", 0,
				"order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextId.get("orders"))));
	}

	private JsonObject orderView(JsonObject order) {
		JsonObject v = copy(order, "id", "order_sn", "type", "node_id", "join_id", "title", "user_id", "pho_id", "num", "price", "total",
				"address", "desc", "contact", "mobile", "status", "pay_status", "star", "done_time", "cancel_type", "cancel_note", "add_time", "begin_time");
		JsonObject meal = "1".equals(s(order, "type")) ? byId("meals", s(order, "node_id")) : null;
		JsonObject task = "2".equals(s(order, "type")) ? byId("tasks", s(order, "node_id")) : null;
		// The image is the meal's cover for meal orders and the task's first image for task
		// orders, and "" otherwise.
		String image = meal != null ? s(meal, "meal_bg") : task != null && task.has("images") && task.getAsJsonArray("images").size() > 0 ? task.getAsJsonArray("images").get(0).getAsString() : "";
		// Both "meal" and "task" are always present, built from the order's own fields whatever
		// its type.
		add(v, "statusName", orderStatusName(s(order, "status")), "beginTime", fmt(order.get("begin_time").getAsLong()),
				"addTime", fmt(order.get("add_time").getAsLong()), "image", image,
				"meal", o("id", s(order, "node_id"), "title", s(order, "title"), "meal_bg", image, "price", s(order, "price")),
				"task", o("id", s(order, "node_id"), "title", s(order, "title"), "price", s(order, "price")),
				"pho", userBrief(byId("users", s(order, "pho_id")), true), "user", userBrief(byId("users", s(order, "user_id")), true));
		return v;
	}

	private static String orderStatusName(String status) {
		switch (status) {
			case "0": return "待确认";
			case "1": return "进行中";
			case "2": return "已完成";
			case "8": return "已取消";
			// Status 9, and any unknown status, is shown as closed.
			default: return "已关闭";
		}
	}

	private JsonObject inviteMeal(Req r) {
		JsonObject me = me(r);
		JsonObject m = need("meals", r.p("node_id"), "套餐");
		// A photographer cannot book their own meal.
		if (id(me).equals(s(m, "pho_id"))) {
			throw new Fail(4, "不能预约自己的套餐");
		}
		require(r, "begin_time", "请选择拍摄时间", "num", "请填写数量", "contact", "请填写联系人", "mobile", "请填写联系电话");
		// The cast drops any fraction, so "2.7" books 2.
		int num = (int) number(r.p("num"), "数量");
		// A min_buy_num that is not numeric counts as 1. The floor is never below 1.
		int min = s(m, "min_buy_num").matches("\\d+") ? Integer.parseInt(s(m, "min_buy_num")) : 1;
		if (num < Math.max(1, min)) {
			throw new Fail(1, "至少预约" + Math.max(1, min) + "份");
		}
		// A booking starts at status 0 and waits for the photographer. The photographer gets an
		// order notice (cate 2).
		JsonObject order = newOrder("1", id(m), s(m, "title"), me, s(m, "pho_id"), num, s(m, "price"), seconds(r.p("begin_time")),
				r.p("address"), r.p("desc"), r.p("contact"), r.p("mobile"), "0");
		message(s(m, "pho_id"), "2", me, "新的预约", nick(me) + " 预约了你的套餐「" + s(m, "title") + "」", id(order), "");
		return o("id", id(order), "order", orderView(order));
	}

	/**
	 * My orders as buyer (user_id) or photographer (pho_id). Optional "tab" (as the app's tabs:
	 * buyer 0 unpaid, 1 awaiting, 2 in progress, 3 done, 4 closed; photographer 0 awaiting,
	 * 1 in progress, 2 done, 3 closed) or "status" narrows the list.
	 */
	private JsonObject myOrders(Req r, String role) {
		JsonObject me = me(r);
		// The buyer's tabs 0 and 1 both choose status "0". Tab 0 is narrowed further by
		// unpaidOnly.
		String[] tabs = role.equals("user_id") ? new String[] { "0", "0", "1", "2", "8,9" } : new String[] { "0", "1", "2", "8,9" };
		// A "status" parameter wins over "tab". A tab that is not one digit, or is out of range,
		// lists all orders. For example, photographer tab "3" gives "8,9".
		String wanted = !r.p("status").isEmpty() ? r.p("status")
				: r.p("tab").matches("\\d") && Integer.parseInt(r.p("tab")) < tabs.length ? tabs[Integer.parseInt(r.p("tab"))] : null;
		// the buyer's tab 0 lists the open orders not paid yet (payment never succeeds here, so every open order)
		boolean unpaidOnly = role.equals("user_id") && r.p("status").isEmpty() && "0".equals(r.p("tab"));
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject order : rows("orders", role, id(me))) {
			// Wrapping in commas makes "8,9" match exactly 8 or 9, and never 18.
			if ((wanted == null || ("," + wanted + ",").contains("," + s(order, "status") + ",")) && (!unpaidOnly || "0".equals(s(order, "pay_status")))) {
				list.add(orderView(order));
			}
		}
		sort(list, "-add_time");
		JsonObject answer = page(r, list);
		answer.addProperty("tab", r.p("tab"));
		return answer;
	}

	private JsonObject orderDetail(Req r) {
		JsonObject me = me(r);
		JsonObject order = need("orders", r.p("id"), "订单");
		// Only the buyer or the photographer of the order may read it.
		if (!id(me).equals(s(order, "user_id")) && !id(me).equals(s(order, "pho_id"))) {
			throw new Fail(4, "没有权限");
		}
		return o("order", orderView(order));
	}

	/** Moves an order from one of the allowed statuses to the next one; the other party gets a message. */
	private JsonObject orderStep(Req r, String role, String from, String to) {
		JsonObject me = me(r);
		JsonObject order = need("orders", r.p("id"), "订单");
		// role names the field the caller must match: user_id for buyer steps, pho_id for
		// photographer steps.
		if (!id(me).equals(s(order, role))) {
			throw new Fail(4, "没有权限");
		}
		// from is a comma list such as "0,1", matched as whole items.
		if (!("," + from + ",").contains("," + s(order, "status") + ",")) {
			throw new Fail(4, "订单" + orderStatusName(s(order, "status")) + "，不能这样操作");
		}
		String other = role.equals("user_id") ? s(order, "pho_id") : s(order, "user_id");
		String text;
		switch (to) {
			case "1": text = "摄影师已接单"; break;
			case "9": text = "摄影师未接单，订单已关闭"; break;
			case "8":
				order.addProperty("cancel_type", r.p("cancel_type"));
				order.addProperty("cancel_note", r.p("cancel_note"));
				text = "客户取消了订单";
				break;
			default:
				// The only other target here is "2" (done). It needs a star from 1 to 5, so "4.5"
				// passes and "0" fails. The star is stored as sent, and the rating row feeds
				// star().
				double star = number(r.p("star"), "评分");
				if (star < 1 || star > 5) {
					throw new Fail(1, "评分应在1到5星之间");
				}
				order.addProperty("star", r.p("star"));
				order.addProperty("done_time", now());
				insert("ratings", o("user_id", id(me), "pho_id", s(order, "pho_id"), "task_id", s(order, "node_id"), "star", star, "rated", ""));
				text = "客户已确认完成，评分 " + r.p("star") + " 星";
		}
		// The status changes only after every check has passed, so a bad rating leaves the order
		// as it was.
		order.addProperty("status", to);
		message(other, "2", me, text, "订单「" + s(order, "title") + "」：" + text, id(order), "");
		return o("id", id(order), "orderId", id(order), "order", orderView(order));
	}


	private JsonObject checkout(Req r) {
		JsonObject me = me(r);
		JsonObject order = need("orders", r.p("id"), "订单");
		// Only the buyer may check out. Nothing is stored, and pay_status stays as it is.
		if (!id(me).equals(s(order, "user_id"))) {
			throw new Fail(4, "没有权限");
		}
		// the prepay parameters the app hands to the WeChat SDK; the billing stand-in there answers unpaid
		long now = now();
		JsonObject param = o("appid", "YOUR_WX_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + s(order, "order_sn"),
				"noncestr", Long.toHexString(now * 31 + Long.parseLong(id(order))), "timestamp", now);
		param.addProperty("sign", Integer.toHexString((s(param, "prepayid") + s(param, "noncestr") + now).hashCode()).toUpperCase());
		return o("id", id(order), "order_sn", s(order, "order_sn"), "total", s(order, "total"), "pay", r.p("pay"),
				"paid", false, "pay_status", s(order, "pay_status"), "note", "支付服务未接入，订单仍为未付款", "param", param);
	}

	// ------------------------------------------------------------------ likes

	private boolean liked(JsonObject viewer, String type, String nodeId) {
		// An anonymous viewer has liked nothing.
		if (viewer != null) {
			for (JsonObject a : rows("attentions", "user_id", id(viewer))) {
				if (type.equals(s(a, "type")) && nodeId.equals(s(a, "node_id"))) {
					return true;
				}
			}
		}
		return false;
	}

	private int likes(String type, String nodeId) {
		int n = 0;
		// Counts the likes of every user on this node of this type.
		for (JsonObject a : rows("attentions", "node_id", nodeId)) {
			n += type.equals(s(a, "type")) ? 1 : 0;
		}
		return n;
	}

	private JsonObject attention(Req r) {
		JsonObject me = me(r);
		String type = r.p("type"), nodeId = r.p("node_id"), status = r.p("status");
		// Type 0 is a photographer, 1 a meal and 3 a post. Any other type, 2 included, is refused.
		String table = type.equals("0") ? "users" : type.equals("1") ? "meals" : type.equals("3") ? "circles" : null;
		if (table == null) {
			throw new Fail(1, "关注类型不正确");
		}
		JsonObject target = need(table, nodeId, type.equals("0") ? "摄影师" : type.equals("1") ? "套餐" : "帖子");
		// A photographer can only be liked once their application is approved.
		if (type.equals("0") && !"1".equals(s(pho(target), "status"))) {
			throw new Fail(2, "摄影师不存在");
		}
		// status "1" adds one row, and does nothing if the like is already there. status "2"
		// removes any matching rows, even when there are none. Any other status is refused.
		if (status.equals("1") && !liked(me, type, nodeId)) {
			insert("attentions", o("user_id", id(me), "type", type, "node_id", nodeId));
		} else if (status.equals("2")) {
			db.get("attentions").removeIf(a -> id(me).equals(s(a, "user_id")) && type.equals(s(a, "type")) && nodeId.equals(s(a, "node_id")));
		} else if (!status.equals("1")) {
			throw new Fail(1, "操作不正确");
		}
		// num is the like count after the change.
		return o("node_id", nodeId, "type", type, "status", status, "num", String.valueOf(likes(type, nodeId)));
	}

	private JsonObject myAttention(Req r) {
		JsonObject me = me(r);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject a : rows("attentions", "user_id", id(me))) {
			if (r.p("type").isEmpty() || r.p("type").equals(s(a, "type"))) {
				JsonObject v = o("id", id(a), "type", s(a, "type"), "node_id", s(a, "node_id"), "addTime", fmt(a.get("add_time").getAsLong()));
				String type = s(a, "type");
				// Likes whose target no longer exists are skipped and do not appear in the list.
				if (type.equals("0") && byId("users", s(a, "node_id")) != null) {
					v.add("pho", phoView(byId("users", s(a, "node_id")), me));
				} else if (type.equals("1") && byId("meals", s(a, "node_id")) != null) {
					v.add("meal", mealView(byId("meals", s(a, "node_id")), me));
				} else if (type.equals("3") && byId("circles", s(a, "node_id")) != null) {
					v.add("circle", circleView(byId("circles", s(a, "node_id")), me, false));
				} else {
					continue;
				}
				list.add(v);
			}
		}
		// Likes are stored oldest first, so reversing the list puts the newest first before
		// paging.
		Collections.reverse(list);
		JsonObject answer = page(r, list);
		answer.addProperty("type", r.p("type"));
		return answer;
	}

	// ------------------------------------------------------------------ circle

	private static final String[] CIRCLE_TYPES = { "", "帖子", "作品", "体验" };

	private JsonObject circleView(JsonObject c, JsonObject viewer, boolean full) {
		JsonObject v = copy(c, "id", "user_id", "type", "title", "meal", "txt", "add_time");
		StringBuilder content = new StringBuilder();
		JsonArray images = new JsonArray();
		// Each part of txt must be an object. Its HTML "text" is turned into plain text and
		// joined, and each non-empty "ima" becomes an image.
		for (JsonElement e : c.getAsJsonArray("txt")) {
			JsonObject part = e.getAsJsonObject();
			content.append(plain(s(part, "text")));
			if (!s(part, "ima").isEmpty()) {
				images.add(s(part, "ima"));
			}
		}
		List<JsonObject> comments = rows("comments", "cir_id", id(c));
		JsonObject owner = byId("users", s(c, "user_id"));
		JsonObject user = userBrief(owner, false);
		// typeName is looked up by the post type 1 to 3.
		add(v, "typeName", CIRCLE_TYPES[Integer.parseInt(s(c, "type"))], "content", content.toString(), "images", images,
				"firstimages", images.size() > 0 ? images.get(0) : JsonNull.INSTANCE, "addTime", fmt(c.get("add_time").getAsLong()),
				"attentioned_num", String.valueOf(likes("3", id(c))), "comments", String.valueOf(comments.size()),
				"likeCir", liked(viewer, "3", id(c)), "isLike", liked(viewer, "3", id(c)), "user", user);
		if (full) {
			List<JsonObject> meals = new ArrayList<>(), likers = new ArrayList<>(), list = new ArrayList<>();
			JsonObject linked = byId("meals", s(c, "meal"));
			// The linked meal comes first, then the author's other meals. Comparing by reference
			// works because both come from the same stored rows.
			if (linked != null) {
				meals.add(mealView(linked, viewer));
			}
			for (JsonObject m : rows("meals", "pho_id", s(c, "user_id"))) {
				if (m != linked) {
					meals.add(mealView(m, viewer));
				}
			}
			// The meals are attached to the author brief, under "meal".
			user.add("meal", json(meals));
			for (JsonObject a : rows("attentions", "node_id", id(c))) {
				if ("3".equals(s(a, "type"))) {
					likers.add(add(userBrief(byId("users", s(a, "user_id")), false), "userid", s(a, "user_id")));
				}
			}
			for (JsonObject cm : comments) {
				JsonObject author = byId("users", s(cm, "user_id"));
				// parent_nickname is the nickname of the author of the comment being answered, or
				// "" for a top-level comment.
				JsonObject parent = byId("comments", s(cm, "parent_id"));
				list.add(o("id", id(cm), "userid", s(cm, "user_id"), "nickname", nick(author), "avatar", s(author, "avatar"), "info", s(cm, "info"), "content", s(cm, "info"),
						"parent_id", s(cm, "parent_id"), "parent_nickname", parent == null ? "" : nick(byId("users", s(parent, "user_id"))),
						"addTime", fmt(cm.get("add_time").getAsLong())));
			}
			v.add("attentioned", json(likers));
			v.add("comment", json(list));
		}
		return v;
	}

	/** A part's text is HTML (the detail renders it); the lists show "content" as plain text. */
	private static String plain(String html) {
		// "a<br/>b &amp;lt;" becomes "a\nb &lt;". &amp; is replaced last, so escaped entities are
		// decoded only once.
		return html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	private List<JsonObject> circles(String type, String userId, JsonObject viewer, int max) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : db.get("circles")) {
			// An empty type or userId turns that filter off.
			if ((type.isEmpty() || type.equals(s(c, "type"))) && (userId.isEmpty() || userId.equals(s(c, "user_id")))) {
				list.add(circleView(c, viewer, false));
			}
		}
		sort(list, "-add_time");
		// Returns a view of the newest max posts. Integer.MAX_VALUE keeps them all.
		return list.subList(0, Math.min(max, list.size()));
	}

	private JsonObject circleList(Req r) { // the app's circle lists ask for no page: they get the whole list
		// The "id" parameter filters by author.
		return o("list", circles(r.p("type"), r.p("id"), viewer(r), Integer.MAX_VALUE), "page", 1);
	}

	private JsonObject circleAdd(Req r) {
		JsonObject me = me(r);
		String type = r.p("type");
		// Only post types 1, 2 and 3 are accepted.
		if (!type.matches("[123]")) {
			throw new Fail(1, "请选择发布类型");
		}
		if (r.p("title").isEmpty() && r.p("txt").isEmpty()) {
			throw new Fail(1, "请填写内容");
		}
		// A linked meal must exist, or the post is refused.
		if (!r.p("meal").isEmpty()) {
			need("meals", r.p("meal"), "套餐");
		}
		JsonArray txt;
		try { // the body is a JSON list of {text, ima} parts, or plain text
			// Anything that is not a JSON array, an empty value included, is stored as a single
			// part whose text is the raw value.
			txt = JsonParser.parseString(r.p("txt")).getAsJsonArray();
		} catch (RuntimeException e) {
			txt = new JsonArray();
			txt.add(o("text", r.p("txt")));
		}
		JsonObject c = insert("circles", o("user_id", id(me), "type", type, "meal", r.p("meal"), "title", r.p("title"), "txt", txt));
		return o("id", id(c), "list", circleView(c, me, true));
	}

	private JsonObject circleComment(Req r) {
		JsonObject me = me(r);
		JsonObject c = need("circles", r.p("cir_id"), "帖子");
		if (r.p("info").isEmpty()) {
			throw new Fail(1, "评论内容不能为空");
		}
		// An unknown parent_id is stored as "", which makes it a top-level comment.
		JsonObject parent = byId("comments", r.p("parent_id"));
		JsonObject cm = insert("comments", o("cir_id", id(c), "user_id", id(me), "info", r.p("info"), "parent_id", parent == null ? "" : id(parent)));
		// Commenting on your own post sends no notice.
		if (!id(me).equals(s(c, "user_id"))) {
			message(s(c, "user_id"), "0", me, "新的评论", nick(me) + " 评论了你的帖子「" + s(c, "title") + "」：" + r.p("info"), id(c), "");
		}
		// The count already includes the new comment.
		return o("id", id(cm), "cir_id", id(c), "comments", String.valueOf(rows("comments", "cir_id", id(c)).size()));
	}

	private JsonObject circleDelete(Req r) {
		// Only the author can delete a post. Its comments and likes are removed with it, but
		// notices that point at it remain.
		JsonObject c = own(need("circles", r.p("id"), "帖子"), "user_id", me(r), "只能删除自己的帖子");
		db.get("circles").remove(c);
		db.get("comments").removeIf(cm -> id(c).equals(s(cm, "cir_id")));
		db.get("attentions").removeIf(a -> "3".equals(s(a, "type")) && id(c).equals(s(a, "node_id")));
		return o("id", id(c));
	}

	// ------------------------------------------------------------------ messages

	private void message(String toUserId, String cate, JsonObject from, String title, String content, String nodeId, String link) {
		// The cate values used here are 0 for notices and comments, 1 for tasks and bids, and 2
		// for orders. A null sender is stored as "".
		insert("messages", o("user_id", toUserId, "cate", cate, "from_id", from == null ? "" : id(from), "title", title,
				"content", content, "node_id", nodeId, "link", link, "isRead", false));
	}

	private JsonObject messageView(JsonObject m) {
		JsonObject v = copy(m, "id", "cate", "title", "content", "node_id", "link", "isRead", "add_time");
		JsonObject from = byId("users", s(m, "from_id"));
		add(v, "addTime", fmt(m.get("add_time").getAsLong()),
				"from", from == null ? o("id", "", "nickname", "系统通知", "avatar", "") : userBrief(from, false));
		return v;
	}

	private JsonObject messages(Req r) {
		JsonObject me = me(r);
		List<JsonObject> list = new ArrayList<>();
		int unread = 0;
		for (JsonObject m : rows("messages", "user_id", id(me))) {
			if (r.p("cate").isEmpty() || r.p("cate").equals(s(m, "cate"))) {
				list.add(messageView(m));
				// Unread is counted over all matching messages before paging, not just over the
				// page returned.
				unread += m.get("isRead").getAsBoolean() ? 0 : 1;
			}
		}
		sort(list, "-add_time");
		JsonObject answer = page(r, list);
		answer.addProperty("unread", unread);
		answer.addProperty("cate", r.p("cate"));
		return answer;
	}

	private JsonObject message(Req r) {
		JsonObject m = need("messages", r.p("id"), "消息");
		// Only the recipient may open a message. The stored row is returned so the caller can
		// change it.
		if (!id(me(r)).equals(s(m, "user_id"))) {
			throw new Fail(4, "没有权限");
		}
		return m;
	}

	// ------------------------------------------------------------------ the user as the app reads it

	private JsonObject userView(JsonObject u, JsonObject viewer) {
		// self decides whether the private fields are added below.
		boolean self = viewer != null && id(viewer).equals(id(u));
		JsonObject v = copy(u, "id", "nickname", "avatar", "birthday", "sex", "city", "block_note", "msgType", "add_time");
		String sex = s(u, "sex");
		List<String> tags = new ArrayList<>();
		tags.add(s(u, "msgType"));
		// The tag is the city of the user's place, so a district shows as its city.
		if (cityOf.containsKey(s(u, "city"))) {
			tags.add(cityName(cityOf.get(s(u, "city"))));
		}
		// sex "1" shows as 男 and "0" as 女. Anything else shows as "".
		add(v, "sexName", sex.equals("1") ? "男" : sex.equals("0") ? "女" : "", "cityName", cityName(s(u, "city")), "msgTags", tags,
				"addTime", fmt(u.get("add_time").getAsLong()), "user", self, "isUser", self);
		List<JsonObject> meals = new ArrayList<>(), posts = new ArrayList<>();
		for (JsonObject m : rows("meals", "pho_id", id(u))) {
			meals.add(mealView(m, viewer));
		}
		v.add("meal", json(meals));
		// All of the user's posts are included, with no limit.
		v.add("circie", json(circles("", id(u), viewer, Integer.MAX_VALUE)));
		int likeCir = 0, likePho = 0, likeMeal = 0;
		for (JsonObject a : rows("attentions", "user_id", id(u))) {
			likePho += "0".equals(s(a, "type")) ? 1 : 0;
			likeMeal += "1".equals(s(a, "type")) ? 1 : 0;
			likeCir += "3".equals(s(a, "type")) ? 1 : 0;
		}
		v.addProperty("likeCirNum", likeCir);
		if (u.has("pho")) {
			JsonObject p = copy(pho(u), "type", "status", "fail_note", "pho_bg", "service_city", "good_at", "inshort", "city");
			add(p, "id", id(u), "star", star(id(u)));
			// Only the user themself sees realname, alipay and the bid and order counts. The ID
			// number is never sent.
			if (self) {
				int joins = 0, chosen = 0, work = 0;
				for (JsonObject j : rows("joins", "user_id", id(u))) {
					joins++;
					chosen += "1".equals(s(j, "status")) ? 1 : 0;
				}
				for (JsonObject order : rows("orders", "pho_id", id(u))) {
					// Counts work orders that are waiting for the photographer or in progress.
					work += "0".equals(s(order, "status")) || "1".equals(s(order, "status")) ? 1 : 0;
				}
				add(p, "realname", s(pho(u), "realname"), "alipay", s(pho(u), "alipay"), "joinNum", joins, "joinSelectNum", chosen, "myWorkOrderNum", work);
			}
			v.add("pho", p);
		} else {
			v.add("pho", JsonNull.INSTANCE);
		}
		if (self) {
			// Indexed by order status 0 to 9. Statuses 8 and 9 together make the closed count.
			int[] byStatus = new int[10];
			for (JsonObject order : rows("orders", "user_id", id(u))) {
				byStatus[Integer.parseInt(s(order, "status"))]++;
			}
			add(v, "mobile", s(u, "mobile"), "taskNum", rows("tasks", "user_id", id(u)).size(), "likePhoNum", likePho, "likeMealNum", likeMeal,
					"orderNoPayNum", byStatus[0], "orderShotNum", byStatus[1], "orderDoneNum", byStatus[2], "orderCloseNum", byStatus[8] + byStatus[9],
					"qq_id", s(u, "qq_id"), "weixin_id", s(u, "weixin_id"));
		}
		return v;
	}

	// ------------------------------------------------------------------ store helpers

	private static String s(JsonObject e, String key) {
		// A null row, a missing key and a JSON null all read as "". A non-primitive such as an
		// array comes back as its JSON text.
		if (e == null || !e.has(key) || e.get(key).isJsonNull()) {
			return "";
		}
		JsonElement v = e.get(key);
		return v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	private static String id(JsonObject e) {
		return s(e, "id");
	}

	private static String nick(JsonObject u) {
		// With no nickname the mobile is masked: "13812345678" becomes "138****5678". A deleted
		// user gets a placeholder name.
		return u == null ? "已注销用户" : !s(u, "nickname").isEmpty() ? s(u, "nickname")
				: s(u, "mobile").length() == 11 ? s(u, "mobile").substring(0, 3) + "****" + s(u, "mobile").substring(7) : "新用户";
	}

	private JsonObject byId(String table, String id) {
		return first(table, "id", id);
	}

	private JsonObject first(String table, String key, String value) {
		// An empty value never matches, so rows with an empty key are never found. Otherwise the
		// first match in table order wins.
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JsonObject row : db.get(table)) {
			if (value.equals(s(row, key))) {
				return row;
			}
		}
		return null;
	}

	private static String first(Req r, String... names) {
		for (String n : names) {
			// The first non-empty parameter wins, and "" is returned when none is set.
			if (!r.p(n).isEmpty()) {
				return r.p(n);
			}
		}
		return "";
	}

	private JsonObject need(String table, String id, String what) {
		// Code 1 means the id is missing and code 2 means no row has that id.
		if (id.isEmpty()) {
			throw new Fail(1, "缺少参数 id");
		}
		JsonObject row = byId(table, id);
		if (row == null) {
			throw new Fail(2, what + "不存在");
		}
		return row;
	}

	private static JsonObject own(JsonObject row, String key, JsonObject me, String info) {
		// A null row reads its key as "", so it fails this check with code 4.
		if (!id(me).equals(s(row, key))) {
			throw new Fail(4, info);
		}
		return row;
	}

	private List<JsonObject> rows(String table, String key, String value) {
		return filter(db.get(table), key, value);
	}

	private static List<JsonObject> filter(List<JsonObject> rows, String key, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject row : rows) {
			// Values must match exactly as strings. The order of the rows is kept.
			if (value.equals(s(row, key))) {
				list.add(row);
			}
		}
		return list;
	}

	private static List<JsonObject> views(List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> view) {
		List<JsonObject> list = new ArrayList<>();
		// Relies on insert() appending rows in rising id order.
		for (int i = rows.size() - 1; i >= 0; i--) { // newest first
			list.add(view.apply(rows.get(i)));
		}
		return list;
	}

	private String next(String table) {
		// A counter not seeded in the constructor, such as "images", starts at 1.
		int id = nextId.containsKey(table) ? nextId.get(table) : 1;
		nextId.put(table, id + 1);
		return String.valueOf(id);
	}

	private JsonObject insert(String table, JsonObject row) {
		// Any id or add_time already in the row is overwritten. Appending keeps each table in id
		// order.
		row.addProperty("id", next(table));
		row.addProperty("add_time", now());
		db.get(table).add(row);
		return row;
	}

	private static void require(Req r, String... nameAndInfo) {
		// Arguments come in pairs of name and message. The first empty parameter decides the
		// error.
		for (int i = 0; i < nameAndInfo.length; i += 2) {
			if (r.p(nameAndInfo[i]).isEmpty()) {
				throw new Fail(1, nameAndInfo[i + 1]);
			}
		}
	}

	private static double number(String text, String what) {
		try {
			// parseDouble also accepts forms such as "1e2" (100) and ignores surrounding spaces.
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new Fail(1, what + "应为数字");
		}
	}

	private static String money(String text) {
		// Gives two decimals: "300" becomes "300.00" and "19.9" becomes "19.90". A failure always
		// reports the field as 价格.
		return String.format("%.2f", number(text, "价格"));
	}

	/** A time in seconds; milliseconds are cut to seconds. */
	private static long seconds(String text) {
		// Any fraction is dropped. A value above 100000000000 is taken as milliseconds and divided
		// by 1000.
		long t = (long) number(text, "时间");
		return t > 100000000000L ? t / 1000 : t;
	}

	private static long now() {
		// Unix time in whole seconds, the unit of every stored time.
		return System.currentTimeMillis() / 1000;
	}

	private static String fmt(long seconds) {
		// 0 gives "" (for example, an order not yet done). Other values are formatted in the
		// server's time zone.
		return seconds == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	/** The name of a category entry (category.group.list[id]). */
	private String name(String group, String list, String id) {
		// The group and list must exist in the seed's category. An unknown id gives "".
		for (JsonElement e : seed.getAsJsonObject("category").getAsJsonObject(group).getAsJsonArray(list)) {
			if (s(e.getAsJsonObject(), "id").equals(id)) {
				return s(e.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	/** The seed's sort rule ("by") of a sort id, e.g. "-price" = highest price first. */
	private String sortKey(String group, String sortId) {
		// An unknown sort id gives "", which sort() treats as no sorting.
		for (JsonElement e : seed.getAsJsonObject("category").getAsJsonObject(group).getAsJsonArray("sorts")) {
			if (s(e.getAsJsonObject(), "id").equals(sortId)) {
				return s(e.getAsJsonObject(), "by");
			}
		}
		return "";
	}

	private static void sort(List<JsonObject> list, final String by) {
		if (by.isEmpty()) {
			return;
		}
		// A leading "-" means descending, and the "-" is removed from the key.
		final String key = by.replace("-", "");
		final int sign = by.startsWith("-") ? -1 : 1;
		list.sort((a, b) -> {
			try {
				// Values that parse as numbers are compared as numbers, so "200.00" comes before
				// "1000.00", which a string compare would put first. Otherwise the strings are
				// compared.
				return sign * Double.compare(Double.parseDouble(s(a, key)), Double.parseDouble(s(b, key)));
			} catch (NumberFormatException e) {
				return sign * s(a, key).compareTo(s(b, key));
			}
		});
	}

	/** One page of a list: "page" (1-based) and "pageNum" or "perNum" (default 15) → list and page count. */
	private static JsonObject page(Req r, List<JsonObject> all) {
		// pageNum wins over perNum, and a size of 0 becomes 1.
		int size = r.p("pageNum").matches("\\d+") ? Integer.parseInt(r.p("pageNum")) : r.p("perNum").matches("\\d+") ? Integer.parseInt(r.p("perNum")) : 15;
		size = Math.max(1, size);
		int page = r.p("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("page"))) : 1;
		// With 40 items, a size of 15 and page 3, the list holds items 30 to 39, and "page" is the
		// page count, 3. A page past the end gives an empty list.
		int from = Math.min(all.size(), (page - 1) * size);
		return o("list", all.subList(from, Math.min(all.size(), from + size)), "page", Math.max(1, (all.size() + size - 1) / size),
				"currentPage", page, "total", all.size());
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject v = new JsonObject();
		for (String k : keys) {
			if (from != null && from.has(k)) {
				// Copies values deeply, so handlers can change the views without touching the
				// stored rows. Keys the row lacks are left out.
				v.add(k, from.get(k).deepCopy());
			}
		}
		return v;
	}

	static JsonObject o(Object... kv) {
		// kv alternates keys, which must be Strings, with values that json() converts.
		return add(new JsonObject(), kv);
	}

	private static JsonObject add(JsonObject into, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			// Returns into itself, so calls can be chained. An odd number of arguments fails on
			// the last key.
			into.add((String) kv[i], json(kv[i + 1]));
		}
		return into;
	}

	private static JsonElement json(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			// A JsonElement is added as it is, not copied, so it stays shared with wherever it
			// came from.
			return (JsonElement) v;
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof List) {
			JsonArray a = new JsonArray();
			for (Object e : (List<?>) v) {
				a.add(json(e));
			}
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	/** A small solid-colour PNG ("#rrggbb") for the seed's images. */
	private static byte[] png(String colour) {
		try {
			// A 240×240 image in one solid colour. A colour Color.decode cannot read stops
			// start-up with NumberFormatException.
			BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(Color.decode(colour));
			g.fillRect(0, 0, 240, 240);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
