/*
 * Stand-in for the backend's service logic and database: the 40 XML endpoints (users, follows,
 * blogs "yb", comments, praises, activities "ylq aty" and sign-ups, shops, courses, feedback,
 * recommended apps, update record), the three image uploads and the files served by GET.
 * Rows are kept in memory; every reply is computed from them. Requests are the <user> children
 * the client writes, replies the <Client> document it reads (flat tags, <Data> rows, empty
 * values omitted, times as yyyy-MM-dd_HH-mm-ss_SSSSSS and epoch milliseconds).
 */
package ylqserver;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Backend {

	static final int PAGE = 20;
	static final double NEARBY_KM = 50;
	static final Map<String, String> UPLOADS = Map.of("headerimg", "header", "ybimg", "yb", "ylqatyimg", "aty");

	static final String[] TIMES = { "creatTime", "lastModified", "creatTimeLong", "lastModifiedLong" };
	static final String[] USER = { "mId", "name", "nickName", "webSite", "birthDay", "addr", "province", "city", "sign", "sex",
			"age", "isVip", "isReport", "imgUrl", "creatTime", "lastModified", "creatTimeLong", "lastModifiedLong" };
	static final String[] YB = { "mId", "creatBy", "imgUrl", "info", "posStr", "province", "city", "latitude", "longitude",
			"altitude", "readCnt", "praiseCnt", "commentCnt", "extra", "isReport", "isDel", "creatTime", "lastModified",
			"creatTimeLong", "lastModifiedLong" };
	static final String[] CMT = { "mId", "creatBy", "ybId", "info", "isDel", "creatTime", "lastModified", "creatTimeLong",
			"lastModifiedLong" };
	static final String[] PRS = { "mId", "creatBy", "ybId", "isDel", "creatTime", "lastModified", "creatTimeLong",
			"lastModifiedLong" };
	static final String[] CARE = { "mId", "creatBy", "careUId", "isDel", "creatTime", "lastModified", "creatTimeLong",
			"lastModifiedLong" };
	static final String[] ATY = { "mId", "creatBy", "imgUrl", "title", "info", "addr", "needPhone", "startTime", "endTime",
			"startTimeLong", "endTimeLong", "joinCnt", "province", "city", "isDel", "creatTime", "lastModified",
			"creatTimeLong", "lastModifiedLong" };
	static final String[] JOIN = { "mId", "creatBy", "atyId", "info", "phone", "isDel", "creatTime", "lastModified",
			"creatTimeLong", "lastModifiedLong" };
	static final String[] SHOP = { "mId", "name", "imgUrl", "intro", "province", "provinceCode", "city", "cityCode",
			"latitude", "longitude", "altitude", "setProvince", "setProvinceCode", "setCity", "setCityCode", "addr",
			"setAddr", "phone", "isDel", "creatTime", "lastModified", "creatTimeLong", "lastModifiedLong", "isReport" };
	static final String[] COURSE = { "mId", "name", "info", "imgUrl", "type", "webUrl", "isDel", "creatTime",
			"lastModified", "creatTimeLong", "lastModifiedLong" };
	static final String[] ANS = { "answerId", "feedbackId", "answer", "isDel", "creatTime", "lastModified",
			"creatTimeLong", "lastModifiedLong" };
	static final String[] APK = { "mId", "appName", "aliasName", "appVersion", "appUrl", "imgUrl", "size", "info",
			"updateType", "isDel", "creatTime", "lastModified", "creatTimeLong", "lastModifiedLong" };
	static final String[] UPDATE = { "updateType", "appUrl", "appVersion", "info" };

	private static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss_SSSSSS");
	/** Tags whose stored server-relative paths ("/ylq/...") go out as absolute URLs. */
	private static final Set<String> URL_TAGS = Set.of("imgUrl", "uImgUrl", "webUrl", "appUrl");

	final List<Rec> users = new ArrayList<>(), ybs = new ArrayList<>(), comments = new ArrayList<>(),
			praises = new ArrayList<>(), cares = new ArrayList<>(), atys = new ArrayList<>(), joins = new ArrayList<>(),
			shops = new ArrayList<>(), courses = new ArrayList<>(), feedbacks = new ArrayList<>(),
			answers = new ArrayList<>(), apks = new ArrayList<>(), downloads = new ArrayList<>();
	/** Answer texts for feedback, chosen by the first keyword pattern the feedback matches. */
	final Map<String, String> answerRules = new LinkedHashMap<>();
	/** Served by GET: path -> bytes (uploads and seed images, APKs). */
	final Map<String, byte[]> files = new HashMap<>();
	final Rec update = new Rec();
	private final Random random = new Random();
	private long clock;

	Backend() {
		Seed.fill(this);
	}

	// ---- rows, time ----

	@SuppressWarnings("serial")
	static final class Rec extends LinkedHashMap<String, Object> {
		long l(String k) {
			Object v = get(k);
			return v instanceof Number ? ((Number) v).longValue() : 0;
		}

		double d(String k) {
			Object v = get(k);
			return v instanceof Number ? ((Number) v).doubleValue() : 0;
		}

		String s(String k) {
			Object v = get(k);
			return v == null ? "" : v.toString();
		}

		Rec set(String k, Object v) {
			put(k, v);
			return this;
		}

		boolean live() {
			return l("isDel") == 0 && l("isReport") == 0;
		}
	}

	/** Unique, strictly increasing time stamp (ms) for every change. */
	long tick() {
		clock = Math.max(System.currentTimeMillis(), clock + 1);
		return clock;
	}

	static String time(long ms) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(TIME_FMT);
	}

	/** Adds a new row with the next id (rows are never removed, so size+1 is unique) and creation times. */
	Rec add(List<Rec> table, String idKey) {
		long t = tick();
		Rec r = new Rec().set(idKey, (long) table.size() + 1);
		r.set("creatTime", time(t)).set("creatTimeLong", t).set("lastModified", time(t)).set("lastModifiedLong", t);
		table.add(r);
		return r;
	}

	void bump(Rec r) {
		long t = tick();
		r.set("lastModified", time(t)).set("lastModifiedLong", t);
	}

	static Rec find(List<Rec> table, String key, long id) {
		for (Rec r : table) if (r.l(key) == id) return r;
		return null;
	}

	Rec user(long id) {
		return find(users, "mId", id);
	}

	Rec userByName(String name) {
		for (Rec u : users) if (name.equals(u.get("name"))) return u;
		return null;
	}

	synchronized void setVip(long mId, boolean vip) {
		Rec u = user(mId);
		if (u == null) throw new IllegalArgumentException("no user " + mId);
		u.set("isVip", vip ? 1 : 0);
		bump(u);
	}

	// ---- request values ----

	private static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	private static long l(Map<String, String> p, String k, long def) {
		String v = p.get(k);
		return v == null || v.isBlank() ? def : Long.parseLong(v.trim());
	}

	private static double d(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null || v.isBlank() ? 0 : Double.parseDouble(v.trim());
	}

	// ---- reply ----

	static final class Out {
		private final StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='utf-8'?>\n<Client>");
		private final String root;

		Out(String root) {
			this.root = root;
		}

		Out tag(String k, Object v) {
			String s = v == null ? "" : String.valueOf(v);
			if (s.isEmpty()) return this;
			if (URL_TAGS.contains(k) && s.startsWith("/")) s = root + s;
			s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append('<').append(k).append('>').append(s).append("</").append(k).append('>');
			return this;
		}

		Out ok() {
			return tag("HttpState", "200");
		}

		Out fail(int state, String msg) {
			return tag("HttpState", state).tag("errMsg", msg);
		}

		Out rec(Rec r, String... tags) {
			for (String t : tags) tag(t, r.get(t));
			return this;
		}

		/** The user's tags, flat (prefix "") or as the u-prefixed columns of a list row. */
		Out user(Rec u, String prefix) {
			for (String t : USER) {
				if (prefix.isEmpty()) tag(t, u.get(t));
				else if (!t.equals("mId")) tag(prefix + Character.toUpperCase(t.charAt(0)) + t.substring(1), u.get(t));
			}
			return this;
		}

		Out row(String elem, Rec r, String[] tags, Rec u) {
			sb.append('<').append(elem).append('>');
			rec(r, tags);
			if (u != null) user(u, "u");
			sb.append("</").append(elem).append('>');
			return this;
		}

		@Override
		public String toString() {
			return sb + "</Client>";
		}
	}

	// ---- paging ----

	private static final Comparator<Rec> NEWEST = Comparator.comparingLong((Rec r) -> r.l("lastModifiedLong")).reversed();

	/**
	 * Direction 0: rows changed after the cursor (deleted ones too, once the client holds a cursor);
	 * if more than a page changed, the newest page of live rows with hasMore 1 (the client then
	 * replaces its rows). Direction 1: the page of live rows older than the cursor.
	 */
	static List<Rec> page(List<Rec> scope, long dir, long cursor, boolean[] more) {
		List<Rec> live = scope.stream().filter(Rec::live).sorted(NEWEST).collect(Collectors.toList());
		List<Rec> rows;
		if (dir == 1) {
			long c = cursor <= 0 ? Long.MAX_VALUE : cursor;
			rows = live.stream().filter(r -> r.l("lastModifiedLong") < c).collect(Collectors.toList());
		} else {
			rows = scope.stream().filter(r -> r.l("lastModifiedLong") > cursor && (cursor > 0 || r.live()))
					.sorted(NEWEST).collect(Collectors.toList());
			if (rows.size() > PAGE) {
				more[0] = true;
				return live.size() > PAGE ? live.subList(0, PAGE) : live;
			}
		}
		more[0] = rows.size() > PAGE;
		return more[0] ? rows.subList(0, PAGE) : rows;
	}

	/** Ranking lists: live rows by a counter (ties newest first), offset curTotal when loading more. */
	static List<Rec> rank(List<Rec> scope, String counter, long dir, long curTotal, boolean[] more) {
		List<Rec> live = scope.stream().filter(Rec::live)
				.sorted(Comparator.comparingLong((Rec r) -> r.l(counter)).reversed().thenComparing(NEWEST))
				.collect(Collectors.toList());
		int from = dir == 1 ? (int) Math.min(Math.max(curTotal, 0), live.size()) : 0;
		int to = Math.min(from + PAGE, live.size());
		more[0] = to < live.size();
		return live.subList(from, to);
	}

	private static List<Rec> where(List<Rec> table, Predicate<Rec> p) {
		return table.stream().filter(p).collect(Collectors.toList());
	}

	private static long count(List<Rec> table, Predicate<Rec> p) {
		return table.stream().filter(p).filter(Rec::live).count();
	}

	private static Out list(Out o, boolean more) {
		return o.ok().tag("hasMore", more ? "1" : "0");
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- endpoints ----

	/** One XML endpoint; null when there is no such endpoint. p is null when the body was no XML. */
	synchronized String call(String name, Map<String, String> p, String root) {
		Out o = new Out(root);
		if (p == null) return o.fail(400, "请求格式错误").toString();
		try {
			if (!dispatch(name, p, o)) return null;
		} catch (IllegalArgumentException e) {
			o = new Out(root).fail(400, "参数错误");
		}
		return o.toString();
	}

	private boolean dispatch(String name, Map<String, String> p, Out o) {
		long mId = l(p, "mId", -1);
		Rec me = user(mId);
		boolean[] more = new boolean[1];
		switch (name) {
		// ---- session, users ----
		case "reg": {
			long t = tick();
			Rec u = add(users, "mId").set("deviceId", s(p, "deviceId")).set("passW", String.format("%08d", random.nextInt(100000000)))
					.set("sex", 0).set("age", 0).set("isVip", 0).set("isReport", 0)
					.set("lastLoginTime", time(t)).set("lastLoginTimeLong", t);
			o.ok().rec(update, UPDATE).rec(u, "mId", "passW", "lastLoginTime", "lastLoginTimeLong").rec(u, TIMES);
			return true;
		}
		case "login":
			if (me == null) o.fail(404, "用户不存在");
			else {
				long t = tick();
				me.set("lastLoginTime", time(t)).set("lastLoginTimeLong", t);
				o.ok().rec(me, "lastLoginTime", "lastLoginTimeLong", "isVip");
			}
			o.rec(update, UPDATE);
			return true;
		case "regname": {
			String n = s(p, "name"), pw = s(p, "passW");
			Rec holder = userByName(n);
			if (me == null) o.fail(404, "用户不存在");
			else if (n.isBlank() || pw.isEmpty()) o.fail(400, "用户名和密码不能为空");
			else if (holder != null && holder != me) o.fail(409, "用户名已存在");
			else {
				me.set("name", n).set("passW", pw);
				bump(me);
				o.ok().rec(me, "lastModified", "lastModifiedLong");
			}
			return true;
		}
		case "loginname": {
			Rec u = userByName(s(p, "name"));
			if (u == null || !s(p, "passW").equals(u.s("passW"))) o.fail(401, "用户名或密码错误");
			else {
				long t = tick();
				u.set("lastLoginTime", time(t)).set("lastLoginTimeLong", t);
				o.ok().user(u, "");
			}
			return true;
		}
		case "getuserinfo": {
			Rec u = user(l(p, "uId", -1));
			if (u == null) o.fail(404, "用户不存在");
			else o.ok().user(u, "");
			return true;
		}
		case "mnickname":
		case "maddr":
		case "mheaderimg":
			if (me == null) o.fail(404, "用户不存在");
			else if (name.equals("mnickname") && s(p, "nickName").isBlank()) o.fail(400, "昵称不能为空");
			else if (name.equals("mheaderimg") && s(p, "imgUrl").isEmpty()) o.fail(400, "头像不能为空");
			else {
				if (name.equals("mnickname")) me.set("nickName", s(p, "nickName"));
				else if (name.equals("mheaderimg")) me.set("imgUrl", s(p, "imgUrl"));
				else me.set("province", l(p, "province", -1)).set("city", l(p, "city", -1)).set("addr", s(p, "addr"));
				bump(me);
				o.ok().rec(me, "lastModified", "lastModifiedLong");
			}
			return true;
		// ---- follows ----
		case "careuser":
		case "carebyname":
		case "uncareuser": {
			Rec target = name.equals("carebyname") ? userByName(s(p, "name")) : user(l(p, "careUId", -1));
			if (me == null) {
				o.fail(401, "请先登录");
				return true;
			} else if (target == null) {
				o.fail(404, "用户不存在");
				return true;
			} else if (target == me) {
				o.fail(400, "不能关注自己");
				return true;
			}
			Rec c = cares.stream().filter(r -> r.l("creatBy") == mId && r.l("careUId") == target.l("mId")).findFirst()
					.orElse(null);
			if (name.equals("uncareuser")) {
				if (c == null || c.l("isDel") != 0) {
					o.fail(404, "尚未关注该用户");
					return true;
				}
				c.set("isDel", 1);
				bump(c);
			} else if (c == null) {
				c = add(cares, "mId").set("creatBy", mId).set("careUId", target.l("mId")).set("isDel", 0);
			} else if (c.l("isDel") != 0) {
				c.set("isDel", 0);
				bump(c);
			}
			o.ok().tag("retTotal", count(cares, r -> r.l("careUId") == target.l("mId"))).rec(c, CARE);
			return true;
		}
		case "getcare":
		case "getfrans": {
			boolean care = name.equals("getcare");
			long key = care ? l(p, "creatBy", -1) : l(p, "careUId", -1);
			List<Rec> scope = where(cares, r -> r.l(care ? "creatBy" : "careUId") == key);
			List<Rec> rows = page(scope, l(p, "direction", 0), l(p, "lastModifiedLong", 0), more);
			list(o, more[0]).tag("retTotal", count(scope, r -> true));
			for (Rec r : rows) o.row("Data", r, CARE, user(r.l(care ? "careUId" : "creatBy")));
			return true;
		}
		// ---- blogs ----
		case "publishyb":
			if (me == null) o.fail(401, "请先登录");
			else if (s(p, "info").isBlank() && s(p, "imgUrl").isBlank()) o.fail(400, "内容不能为空");
			else {
				add(ybs, "mId").set("creatBy", mId).set("imgUrl", s(p, "imgUrl")).set("info", s(p, "info"))
						.set("posStr", s(p, "posStr")).set("province", l(p, "province", -1)).set("city", l(p, "city", -1))
						.set("latitude", d(p, "latitude")).set("longitude", d(p, "longitude")).set("altitude", d(p, "altitude"))
						.set("readCnt", 0L).set("praiseCnt", 0L).set("commentCnt", 0L).set("isReport", 0).set("isDel", 0);
				o.ok();
			}
			return true;
		case "delyb": {
			Rec yb = find(ybs, "mId", l(p, "ybId", -1));
			if (yb == null || yb.l("isDel") != 0) o.fail(404, "鱼博不存在");
			else if (yb.l("creatBy") != mId) o.fail(403, "只能删除自己的鱼博");
			else {
				yb.set("isDel", 1);
				bump(yb);
				o.ok().tag("retTotal", count(ybs, r -> r.l("creatBy") == mId));
			}
			return true;
		}
		case "viewyb":
		case "pbcomment":
		case "pbpraise": {
			Rec yb = find(ybs, "mId", l(p, "ybId", -1));
			if (yb == null || !yb.live()) o.fail(404, "鱼博不存在");
			else if (name.equals("viewyb")) {
				yb.set("readCnt", yb.l("readCnt") + 1);
				bump(yb);
				o.ok().tag("retTotal", yb.l("readCnt"));
			} else if (me == null) o.fail(401, "请先登录");
			else if (name.equals("pbcomment")) {
				if (s(p, "info").isBlank()) o.fail(400, "评论不能为空");
				else {
					add(comments, "mId").set("creatBy", mId).set("ybId", yb.l("mId")).set("info", s(p, "info")).set("isDel", 0);
					yb.set("commentCnt", yb.l("commentCnt") + 1);
					bump(yb);
					o.ok().tag("retTotal", yb.l("commentCnt"));
				}
			} else if (find(where(praises, r -> r.l("creatBy") == mId), "ybId", yb.l("mId")) != null) {
				o.fail(409, "您已经赞过了");
			} else {
				add(praises, "mId").set("creatBy", mId).set("ybId", yb.l("mId")).set("isDel", 0);
				yb.set("praiseCnt", yb.l("praiseCnt") + 1);
				bump(yb);
				o.ok().tag("retTotal", yb.l("praiseCnt"));
			}
			return true;
		}
		case "detectybcity": {
			long city = l(p, "city", -1);
			if (count(ybs, r -> r.l("city") == city) > 0) o.ok();
			else o.fail(404, "该城市还没有鱼博");
			return true;
		}
		case "getybnew":
		case "getybhot":
		case "getybpraise": {
			long city = l(p, "cityKey", -1);
			List<Rec> scope = where(ybs, r -> city == -1 || r.l("city") == city);
			long dir = l(p, "direction", 0);
			List<Rec> rows = name.equals("getybnew") ? page(scope, dir, l(p, "lastModifiedLong", 0), more)
					: rank(scope, name.equals("getybhot") ? "readCnt" : "praiseCnt", dir, l(p, "curTotal", 0), more);
			list(o, more[0]);
			for (Rec r : rows) o.row("Data", r, YB, user(r.l("creatBy")));
			return true;
		}
		case "getybmine": {
			long by = l(p, "creatBy", -1);
			List<Rec> scope = where(ybs, r -> r.l("creatBy") == by);
			List<Rec> rows = page(scope, l(p, "direction", 0), l(p, "lastModifiedLong", 0), more);
			list(o, more[0]).tag("retTotal", count(scope, r -> true));
			for (Rec r : rows) o.row("Data", r, YB, null);
			return true;
		}
		case "getcomment":
		case "getpraise": {
			boolean cmt = name.equals("getcomment");
			long ybId = l(p, "ybId", -1);
			Rec yb = find(ybs, "mId", ybId);
			List<Rec> rows = page(where(cmt ? comments : praises, r -> r.l("ybId") == ybId), l(p, "direction", 0),
					l(p, "lastModifiedLong", 0), more);
			list(o, more[0]).tag("retTotal", yb == null ? 0 : yb.l(cmt ? "commentCnt" : "praiseCnt"));
			for (Rec r : rows) o.row("Data", r, cmt ? CMT : PRS, user(r.l("creatBy")));
			return true;
		}
		// ---- activities ----
		case "publishylqaty":
			if (me == null) o.fail(401, "请先登录");
			else if (me.l("isVip") == 0) o.fail(403, "只有VIP用户才能发布活动");
			else if (s(p, "title").isBlank()) o.fail(400, "活动标题不能为空");
			else {
				add(atys, "mId").set("creatBy", mId).set("imgUrl", s(p, "imgUrl")).set("title", s(p, "title"))
						.set("info", s(p, "info")).set("addr", s(p, "addr")).set("needPhone", l(p, "needPhone", 0))
						.set("startTime", s(p, "startTime")).set("endTime", s(p, "endTime"))
						.set("startTimeLong", l(p, "startTimeLong", 0)).set("endTimeLong", l(p, "endTimeLong", 0))
						.set("joinCnt", 0L).set("posStr", s(p, "posStr")).set("province", l(p, "province", -1))
						.set("city", l(p, "city", -1)).set("latitude", d(p, "latitude")).set("longitude", d(p, "longitude"))
						.set("altitude", d(p, "altitude")).set("isDel", 0);
				o.ok();
			}
			return true;
		case "delylqaty": {
			Rec aty = find(atys, "mId", l(p, "ylqatyId", -1));
			if (aty == null || aty.l("isDel") != 0) o.fail(404, "活动不存在");
			else if (aty.l("creatBy") != mId) o.fail(403, "只能删除自己发布的活动");
			else {
				aty.set("isDel", 1);
				bump(aty);
				o.ok();
			}
			return true;
		}
		case "getylqaty":
		case "getylqatymine": {
			boolean mine = name.equals("getylqatymine");
			long key = l(p, mine ? "creatBy" : "cityKey", -1);
			List<Rec> scope = where(atys, r -> mine ? r.l("creatBy") == key : key == -1 || r.l("city") == key);
			List<Rec> rows = page(scope, l(p, "direction", 0), l(p, "lastModifiedLong", 0), more);
			list(o, more[0]);
			for (Rec r : rows) o.row("Data", r, ATY, null);
			return true;
		}
		case "getylqatyd":
		case "getjoindata": {
			long atyId = l(p, "atyId", -1);
			Rec aty = find(atys, "mId", atyId);
			List<Rec> scope = where(joins, r -> r.l("atyId") == atyId);
			List<Rec> rows;
			if (aty == null) {
				o.fail(404, "活动不存在");
				return true;
			} else if (name.equals("getjoindata")) {
				rows = page(scope, l(p, "direction", 0), l(p, "lastModifiedLong", 0), more);
				list(o, more[0]);
			} else {
				rows = scope.stream().filter(Rec::live).sorted(NEWEST).collect(Collectors.toList());
				o.ok();
			}
			o.tag("retTotal", aty.l("joinCnt"));
			for (Rec r : rows) o.row("Data", r, JOIN, user(r.l("creatBy")));
			return true;
		}
		case "joinylqaty": {
			Rec aty = find(atys, "mId", l(p, "atyId", -1));
			if (me == null) o.fail(401, "请先登录");
			else if (aty == null || aty.l("isDel") != 0) o.fail(404, "活动不存在或已删除");
			else if (aty.l("endTimeLong") > 0 && aty.l("endTimeLong") < System.currentTimeMillis()) o.fail(400, "活动已结束");
			else if (aty.l("needPhone") == 1 && s(p, "phone").isBlank()) o.fail(400, "请填写手机号码");
			else if (count(joins, r -> r.l("atyId") == aty.l("mId") && r.l("creatBy") == mId) > 0) o.fail(409, "您已经报名了");
			else {
				add(joins, "mId").set("creatBy", mId).set("atyId", aty.l("mId")).set("info", s(p, "info"))
						.set("phone", s(p, "phone")).set("isDel", 0);
				aty.set("joinCnt", aty.l("joinCnt") + 1);
				bump(aty);
				o.ok().tag("retTotal", aty.l("joinCnt"));
			}
			return true;
		}
		// ---- shops, courses ----
		case "getshops": {
			long city = l(p, "cityKey", -1);
			List<Rec> rows = page(where(shops, r -> city == -1 || r.l("cityCode") == city), l(p, "direction", 0),
					l(p, "lastModifiedLong", 0), more);
			list(o, more[0]);
			for (Rec r : rows) o.row("Data", r, SHOP, null);
			return true;
		}
		case "getlocalshops":
		case "getsearchshops": {
			double lat = d(p, "latitude"), lon = d(p, "longitude");
			Comparator<Rec> byDistance = Comparator.comparingDouble(r -> km(lat, lon, r.d("latitude"), r.d("longitude")));
			List<Rec> rows;
			if (name.equals("getlocalshops")) {
				rows = shops.stream().filter(Rec::live).filter(r -> km(lat, lon, r.d("latitude"), r.d("longitude")) <= NEARBY_KM)
						.sorted(byDistance).limit(PAGE).collect(Collectors.toList());
			} else {
				String key = s(p, "searchStr").trim();
				long set = l(p, "setCityCode", -1), located = l(p, "cityCode", -1);
				if (key.isEmpty()) {
					o.fail(400, "请输入搜索内容");
					return true;
				}
				rows = shops.stream().filter(Rec::live)
						.filter(r -> (set <= 0 && located <= 0) || r.l("cityCode") == set || r.l("cityCode") == located)
						.filter(r -> r.s("name").contains(key) || r.s("intro").contains(key) || r.s("addr").contains(key))
						.sorted(byDistance).collect(Collectors.toList());
			}
			list(o, false);
			for (Rec r : rows) o.row("Data", r, SHOP, null);
			return true;
		}
		case "getcourses": {
			List<Rec> rows = page(courses, l(p, "direction", 0), l(p, "lastModifiedLong", 0), more);
			list(o, more[0]);
			for (Rec r : rows) o.row("Data", r, COURSE, null);
			return true;
		}
		// ---- feedback, recommended apps ----
		case "feedback": {
			String info = s(p, "info");
			if (info.isBlank()) {
				o.fail(400, "反馈内容不能为空");
				return true;
			}
			Rec f = add(feedbacks, "feedbackId").set("userId", l(p, "userId", -1)).set("userTime", s(p, "userTime"))
					.set("info", info).set("deviceId", s(p, "deviceId"));
			for (Map.Entry<String, String> rule : answerRules.entrySet()) {
				if (Pattern.compile(rule.getKey()).matcher(info).find()) {
					add(answers, "answerId").set("feedbackId", f.l("feedbackId")).set("answer", rule.getValue()).set("isDel", 0);
					break;
				}
			}
			o.ok().rec(f, "feedbackId", "creatTime", "creatTimeLong");
			return true;
		}
		case "getfeedbackanswer": {
			long mark = l(p, "lastModifiedLong", 0);
			o.ok();
			for (Rec a : answers) {
				Rec f = find(feedbacks, "feedbackId", a.l("feedbackId"));
				if (f != null && f.l("userId") == mId && mId != -1 && a.l("lastModifiedLong") > mark) o.row("Data", a, ANS, null);
			}
			return true;
		}
		case "getrecommendapkex": {
			long mark = l(p, "lastModifiedLong", 0);
			o.ok();
			for (Rec a : apks) if (a.l("lastModifiedLong") > mark && (mark > 0 || a.live())) o.row("apkData", a, APK, null);
			return true;
		}
		case "downloadapk": {
			Rec apk = find(apks, "mId", l(p, "dlApkId", -1));
			if (apk == null) o.fail(404, "应用不存在");
			else {
				add(downloads, "mId").set("userId", mId).set("dlApkId", apk.l("mId")).set("dlAppName", s(p, "dlAppName"))
						.set("dlAppVersion", s(p, "dlAppVersion"));
				o.ok();
			}
			return true;
		}
		default:
			return false;
		}
	}

	/** Image upload: raw image bytes in the POST body, stored and served by GET. */
	synchronized String upload(String name, String id, byte[] body, String root) {
		Out o = new Out(root);
		Rec u = null;
		try {
			u = id == null ? null : user(Long.parseLong(id.trim()));
		} catch (NumberFormatException e) {
			// unknown id
		}
		if (u == null) return o.fail(404, "用户不存在").toString();
		if (body.length == 0) return o.fail(400, "图片为空").toString();
		boolean png = body.length > 3 && (body[0] & 0xff) == 0x89 && body[1] == 'P';
		String path = "/ylq/img/" + UPLOADS.get(name) + "/" + u.l("mId") + "_" + tick() + (png ? ".png" : ".jpg");
		files.put(path, body);
		return o.ok().tag("imgUrl", path).toString();
	}

	/** GET: uploaded and seed files, and a course's page built from its row. */
	synchronized byte[] file(String path, String root) {
		Matcher m = Pattern.compile("^/ylq/course/(\\d+)\\.html$").matcher(path);
		if (m.matches()) {
			Rec c = find(courses, "mId", Long.parseLong(m.group(1)));
			if (c == null || !c.live()) return null;
			String html = "<html><head><meta charset='utf-8'><title>" + c.s("name") + "</title></head><body><h1>" + c.s("name")
					+ "</h1><img src='" + root + c.s("imgUrl") + "'/><p>" + c.s("info") + "</p></body></html>";
			return html.getBytes(StandardCharsets.UTF_8);
		}
		return files.get(path);
	}
}
