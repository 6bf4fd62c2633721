/*
 * Part of the stand-in for the app's back end (see BackendServer): the office sub-centre: cases in each state, their moves, and the system announcements.
 *
 * BgServer's BG_* optypes. A case belongs to one unit (its "unit", the 承办单位) and is in one state:
 * W unreceived (未接收), D pending (待办), B finished (办结) or T returned (退办); other units may
 * co-handle it ("xb", 协办). Staff accounts (the seed's "staff": account -> unit) see the cases of
 * their unit. Receiving moves W to D, finishing D to B, returning D to T; an extension pushes the
 * deadline back. Times in the seed are relative to now, in days ("filedDaysAgo", "dueInDays",
 * "receivedDaysAgo", "finishedDaysAgo", "returnedDaysAgo"; notices "daysAgo"). The "...DEL" optypes
 * are detail fetches. Announcements are shared by all staff, with a read flag per account.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every optype registered here is wrapped by staff(), which authenticates the request and looks up
 * the account's unit before the handler runs, so handlers receive a known unit and account.
 * Handlers find a case by tranid and, through caseOf, check its unit and state, then change the
 * shared case record in place: its state, its millisecond timestamps and its returns, attachments
 * and extensions arrays. List handlers filter a unit's cases, sort them newest first by a time
 * key, turn each into a row and page the rows with BackendServer.page. The seed's day offsets
 * become epoch milliseconds once, at construction, so deadline checks compare against the clock.
 */
public class SubCenterHandlers {

	private static final long HOUR = 3600L * 1000;
	private static final long DAY = 24 * HOUR;

	/** The case field a list's query "type" searches. */
	private static final Map<String, String> QUERY_FIELDS = new HashMap<>();

	static {
		QUERY_FIELDS.put("ztranid", "tranid");
		QUERY_FIELDS.put("name", "name");
		QUERY_FIELDS.put("calltel", "phones");
		QUERY_FIELDS.put("hcontent", "hcontent");
	}

	/** A handler run for a staff member: the account and its unit. */
	private interface StaffOp {
		JSONObject handle(Request r, String account, String unit) throws Exception;
	}

	private final BackendServer server;
	/** Account -> unit. */
	private final Map<String, String> staff = new HashMap<>();
	private final List<JSONObject> cases;
	private final List<JSONObject> notices;

	SubCenterHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
		JSONObject staffSeed = seed.getJSONObject("staff");
		if (staffSeed != null) {
			for (String account : staffSeed.keySet()) {
				staff.put(account, staffSeed.getString(account));
			}
		}
		long now = System.currentTimeMillis();
		cases = BackendServer.list(seed, "cases");
		for (JSONObject c : cases) {
			c.put("filedAt", now - days(c, "filedDaysAgo"));
			c.put("deadlineAt", now + days(c, "dueInDays"));
			if (c.containsKey("receivedDaysAgo")) {
				c.put("receivedAt", now - days(c, "receivedDaysAgo"));
			}
			if (c.containsKey("finishedDaysAgo")) {
				c.put("finishedAt", now - days(c, "finishedDaysAgo"));
			}
			if (c.containsKey("returnedDaysAgo")) {
				c.put("returnedAt", now - days(c, "returnedDaysAgo"));
			}
			for (String key : new String[]{"xb", "returns", "attachments", "extensions"}) {
				if (c.getJSONArray(key) == null) {
					c.put(key, new JSONArray());
				}
			}
			if (!c.containsKey("thkz")) {
				c.put("thkz", "1");
			}
			if (!c.containsKey("yqkz")) {
				c.put("yqkz", "1");
			}
		}
		notices = BackendServer.list(seed, "notices");
		for (JSONObject notice : notices) {
			notice.put("sentAt", now - days(notice, "daysAgo"));
			if (notice.getJSONArray("readBy") == null) {
				notice.put("readBy", new JSONArray());
			}
		}

		server.register("BG_CT", staff(this::counts));
		server.register("BG_WJSQEY", staff(this::unreceivedList));
		server.register("BG_WJSDEL", staff((r, account, unit) -> detail(r.get("tranid"), unit, "W")));
		server.register("BG_AJJS", staff(this::receive));
		server.register("BG_YJJS", staff(this::receiveAll));
		server.register("BG_DBQEY", staff(this::pendingList));
		server.register("BG_DBDEL", staff((r, account, unit) -> detail(r.get("tranid"), unit, "D")));
		server.register("BG_BJ", staff(this::finish));
		server.register("BG_BJFJ", staff(this::finishAttachment));
		server.register("BG_GETTL", staff(this::returnHistory));
		server.register("BG_TH", staff(this::giveBack));
		server.register("BG_YQ", staff(this::extend));
		server.register("BG_BJKH", staff(this::notCounted));
		server.register("BG_BJQEY", staff(this::finishedList));
		server.register("BG_BJDEL", staff((r, account, unit) -> detail(r.get("tranid"), unit, "B")));
		server.register("BG_XBQEY", staff(this::coHandledList));
		server.register("BG_XBDEL", staff(this::coHandledDetail));
		server.register("BG_TBQEY", staff(this::returnedList));
		server.register("BG_TBDEL", staff(this::returnedDetail));
		server.register("BG_GGQEY", staff(this::noticeList));
		server.register("BG_GGDEL", staff(this::noticeDetail));
	}

	// ---- for tests (they take the server's lock, as handlers run under it)

	/** A copy of the case record (state, unit, deadlineAt, jbr, returns, attachments...), or null. */
	public JSONObject findCase(String tranid) {
		synchronized (server) {
			JSONObject c = byTranid(tranid);
			return c == null ? null : (JSONObject) c.clone();
		}
	}

	/** The bytes of the index-th attachment uploaded for a case. */
	public byte[] attachmentData(String tranid, int index) {
		synchronized (server) {
			return (byte[]) byTranid(tranid).getJSONArray("attachments").getJSONObject(index).get("data");
		}
	}

	/** Whether the account has read the announcement. */
	public boolean hasRead(String account, String noticeId) {
		synchronized (server) {
			for (JSONObject notice : notices) {
				if (notice.getString("id").equals(noticeId)) {
					return notice.getJSONArray("readBy").contains(account);
				}
			}
			return false;
		}
	}

	// ---- counts

	private JSONObject counts(Request r, String account, String unit) {
		JSONObject counts = new JSONObject();
		counts.put("wjs", String.valueOf(inState(unit, "W").size()));
		counts.put("db", String.valueOf(inState(unit, "D").size()));
		counts.put("bj", String.valueOf(inState(unit, "B").size()));
		counts.put("xb", String.valueOf(coHandled(unit).size()));
		counts.put("tb", String.valueOf(inState(unit, "T").size()));
		int unread = 0;
		for (JSONObject notice : notices) {
			if (!notice.getJSONArray("readBy").contains(account)) {
				unread++;
			}
		}
		counts.put("gg", String.valueOf(unread));
		return BackendServer.ok("").fluentPut("countdata", counts);
	}

	// ---- unreceived: list, receive one, receive all

	private JSONObject unreceivedList(Request r, String account, String unit) {
		long now = System.currentTimeMillis();
		String keyword = r.get("tranid");
		String csqk = r.get("csqk");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : byNewest(inState(unit, "W"), "filedAt")) {
			long left = c.getLongValue("deadlineAt") - now;
			if (!keyword.isEmpty() && !c.getString("tranid").contains(keyword)
					|| "1".equals(csqk) && left < 0 // 未超时
					|| "2".equals(csqk) && left >= 0) { // 已超时
				continue;
			}
			rows.add(row(c));
		}
		return page(r, rows);
	}

	private JSONObject receive(Request r, String account, String unit) {
		JSONObject c = caseOf(r.get("tranid"), unit, "W");
		if (c == null) {
			return BackendServer.fail("该工单已接收或不存在");
		}
		c.put("state", "D");
		c.put("receivedAt", System.currentTimeMillis());
		return BackendServer.ok("接收成功");
	}

	private JSONObject receiveAll(Request r, String account, String unit) {
		List<JSONObject> waiting = inState(unit, "W");
		if (waiting.isEmpty()) {
			return BackendServer.fail("没有需要接收的工单");
		}
		for (JSONObject c : waiting) {
			c.put("state", "D");
			c.put("receivedAt", System.currentTimeMillis());
		}
		return BackendServer.ok("已接收" + waiting.size() + "件工单");
	}

	// ---- pending: list, finish (with attachments), return, extend, not counted in assessment

	private JSONObject pendingList(Request r, String account, String unit) {
		long now = System.currentTimeMillis();
		String csqk = r.get("csqk");
		String jzsj = r.get("jzsj");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : byNewest(inState(unit, "D"), "filedAt")) {
			long left = c.getLongValue("deadlineAt") - now;
			boolean keep = matches(c, r)
					// 超时情况: 未超时 (more than a day left), 即将超时 (a day or less), 已超时
					&& !("1".equals(csqk) && left <= DAY)
					&& !("2".equals(csqk) && (left < 0 || left > DAY))
					&& !("3".equals(csqk) && left >= 0)
					// 办结剩余时间: within 1, 3 or 7 days, or more than 7 days
					&& !("1".equals(jzsj) && (left < 0 || left > DAY))
					&& !("2".equals(jzsj) && (left < 0 || left > 3 * DAY))
					&& !("3".equals(jzsj) && (left < 0 || left > 7 * DAY))
					&& !("4".equals(jzsj) && left <= 7 * DAY);
			if (keep) {
				rows.add(row(c));
			}
		}
		return page(r, rows);
	}

	private JSONObject finish(Request r, String account, String unit) {
		JSONObject data = r.json();
		JSONObject c = caseOf(data.getString("tranid"), unit, "D");
		if (c == null) {
			return BackendServer.fail("该工单不在待办中");
		}
		long now = System.currentTimeMillis();
		c.put("state", "B");
		c.put("jbr", data.getString("lname"));
		c.put("lphone", data.getString("lphone"));
		c.put("bjqk", data.getString("result"));
		c.put("myd", data.getString("myd"));
		c.put("finishedAt", now);
		c.put("hf", "0");
		return BackendServer.ok("办结成功");
	}

	private JSONObject finishAttachment(Request r, String account, String unit) {
		JSONObject c = caseOf(r.get("tranid"), unit, "B");
		if (c == null) {
			return BackendServer.fail("该工单未办结，不能上传回复附件");
		}
		Request.Upload file = r.file("source");
		if (file == null) {
			return BackendServer.fail("没有收到附件");
		}
		String name = r.has("name") && !r.get("name").isEmpty() ? r.get("name") : file.filename;
		JSONObject attachment = new JSONObject();
		attachment.put("name", name);
		attachment.put("url", server.storeFile(name, file));
		attachment.put("data", file.data);
		c.getJSONArray("attachments").add(attachment);
		return BackendServer.ok("上传成功");
	}

	private JSONObject returnHistory(Request r, String account, String unit) {
		JSONObject c = byTranid(r.get("tranid"));
		if (c == null || !unit.equals(c.getString("unit"))) {
			return BackendServer.fail("工单不存在");
		}
		return BackendServer.ok("").fluentPut("showlist", c.getJSONArray("returns"));
	}

	private JSONObject giveBack(Request r, String account, String unit) {
		JSONObject data = r.json();
		JSONObject c = caseOf(data.getString("tranid"), unit, "D");
		if (c == null) {
			return BackendServer.fail("该工单不在待办中");
		}
		if (!"1".equals(c.getString("thkz"))) {
			return BackendServer.fail("该工单不允许退回");
		}
		c.put("state", "T");
		c.put("returnedAt", System.currentTimeMillis());
		c.getJSONArray("returns").add(new JSONObject().fluentPut("dw", unit).fluentPut("yy", data.getString("yy")));
		return BackendServer.ok("退回成功");
	}

	private JSONObject extend(Request r, String account, String unit) {
		JSONObject data = r.json();
		JSONObject c = caseOf(data.getString("tranid"), unit, "D");
		if (c == null) {
			return BackendServer.fail("该工单不在待办中");
		}
		if (!"1".equals(c.getString("yqkz"))) {
			return BackendServer.fail("该工单已延期过，不能再次申请");
		}
		int days;
		try {
			days = Integer.parseInt(data.getString("adays").trim());
		} catch (RuntimeException e) {
			days = 0;
		}
		if (days < 1) {
			return BackendServer.fail("申请增加时间必须大于0天");
		}
		c.put("deadlineAt", c.getLongValue("deadlineAt") + days * DAY);
		c.put("yqkz", "0");
		c.getJSONArray("extensions").add(new JSONObject().fluentPut("adays", days)
				.fluentPut("yqly", data.getString("yqly")).fluentPut("remark", data.getString("remark")));
		return BackendServer.ok("延期成功");
	}

	private JSONObject notCounted(Request r, String account, String unit) {
		JSONObject data = r.json();
		JSONObject c = caseOf(data.getString("tranid"), unit, "D");
		if (c == null) {
			return BackendServer.fail("该工单不在待办中");
		}
		if (c.containsKey("bjkh")) {
			return BackendServer.fail("该工单已申请过不计考核");
		}
		c.put("bjkh", data.getString("sqly"));
		return BackendServer.ok("申请已提交");
	}

	// ---- finished, co-handled and returned cases

	private JSONObject finishedList(Request r, String account, String unit) {
		String csqk = r.get("csqk");
		String sfhf = r.get("sfhf");
		String hfqk = r.get("hfqk");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : byNewest(inState(unit, "B"), "finishedAt")) {
			boolean late = c.getLongValue("finishedAt") > c.getLongValue("deadlineAt");
			boolean visited = "1".equals(c.getString("hf"));
			boolean keep = matches(c, r)
					&& !("1".equals(csqk) && late) // 按时办结
					&& !("2".equals(csqk) && !late) // 超时办结
					&& !("1".equals(sfhf) && !visited) // 已回访
					&& !("2".equals(sfhf) && visited) // 未回访
					&& (hfqk.isEmpty() || "0".equals(hfqk) || visited && hfqk.equals(c.getString("hfqk")))
					&& flagMatches(c, r, "sfbm") && flagMatches(c, r, "cftb") && flagMatches(c, r, "bmycp");
			if (keep) {
				rows.add(row(c));
			}
		}
		return page(r, rows);
	}

	private JSONObject coHandledList(Request r, String account, String unit) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : byNewest(coHandled(unit), "filedAt")) {
			if (matches(c, r)) {
				rows.add(row(c));
			}
		}
		return page(r, rows);
	}

	private JSONObject coHandledDetail(Request r, String account, String unit) {
		for (JSONObject c : coHandled(unit)) {
			if (c.getString("tranid").equals(r.get("tranid"))) {
				// The co-handling unit sees who leads the case (承办单位).
				return BackendServer.ok("").fluentPut("detail", detailOf(c).fluentPut("xbdw", c.getString("unit")));
			}
		}
		return BackendServer.fail("工单不存在或已处理");
	}

	private JSONObject returnedList(Request r, String account, String unit) {
		long now = System.currentTimeMillis();
		String tbsj = r.get("tbsj");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : byNewest(inState(unit, "T"), "returnedAt")) {
			long ago = now - c.getLongValue("returnedAt");
			// 退办时间: returned within 1, 3 or 7 days, or more than 7 days ago
			if (matches(c, r)
					&& !("1".equals(tbsj) && ago > DAY)
					&& !("2".equals(tbsj) && ago > 3 * DAY)
					&& !("3".equals(tbsj) && ago > 7 * DAY)
					&& !("4".equals(tbsj) && ago <= 7 * DAY)) {
				rows.add(row(c));
			}
		}
		return page(r, rows);
	}

	private JSONObject returnedDetail(Request r, String account, String unit) {
		JSONObject c = caseOf(r.get("tranid"), unit, "T");
		if (c == null) {
			return BackendServer.fail("工单不存在或已处理");
		}
		// The returned case's screen names the unit that handled it (承办单位).
		return BackendServer.ok("").fluentPut("detail", detailOf(c).fluentPut("xbdw", unit));
	}

	// ---- announcements

	private JSONObject noticeList(Request r, String account, String unit) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject notice : byNewest(notices, "sentAt")) {
			rows.add(noticeOf(notice, account));
		}
		return page(r, rows);
	}

	private JSONObject noticeDetail(Request r, String account, String unit) {
		for (JSONObject notice : notices) {
			if (notice.getString("id").equals(r.get("id"))) {
				if (!notice.getJSONArray("readBy").contains(account)) {
					notice.getJSONArray("readBy").add(account);
				}
				return BackendServer.ok("").fluentPut("detail", noticeOf(notice, account));
			}
		}
		return BackendServer.fail("公告不存在");
	}

	private JSONObject noticeOf(JSONObject notice, String account) {
		JSONObject item = new JSONObject();
		item.put("id", notice.getString("id"));
		item.put("title", notice.getString("title"));
		item.put("fstime", time(notice.getLongValue("sentAt")));
		item.put("gcontent", notice.getString("gcontent"));
		item.put("status", notice.getJSONArray("readBy").contains(account) ? "1" : "0");
		return item;
	}

	// ---- helpers

	/** Runs op for an authenticated staff member; refuses others. */
	private BackendServer.Op staff(StaffOp op) {
		return r -> {
			JSONObject user = server.accounts().authenticate(r);
			if (user == null) {
				return BackendServer.fail("用户名或密码错误");
			}
			String unit = staff.get(user.getString("user"));
			if (unit == null) {
				return BackendServer.fail("您不是联动部门工作人员，无权访问");
			}
			return op.handle(r, user.getString("user"), unit);
		};
	}

	private JSONObject detail(String tranid, String unit, String state) {
		JSONObject c = caseOf(tranid, unit, state);
		if (c == null) {
			return BackendServer.fail("工单不存在或已处理");
		}
		return BackendServer.ok("").fluentPut("detail", detailOf(c));
	}

	/** What a list row shows. */
	private JSONObject row(JSONObject c) {
		long now = System.currentTimeMillis();
		String state = c.getString("state");
		long deadline = c.getLongValue("deadlineAt");
		long end = "B".equals(state) ? c.getLongValue("finishedAt") : "T".equals(state) ? c.getLongValue("returnedAt") : now;
		JSONObject row = new JSONObject();
		row.put("tranid", c.getString("tranid"));
		row.put("name", c.getString("name"));
		row.put("htime", time(c.getLongValue("filedAt")));
		row.put("hcontent", c.getString("hcontent"));
		row.put("bjsx", bjsx(c, now));
		row.put("status1", c.getJSONArray("xb").isEmpty() ? "0" : "1");
		row.put("status2", "1".equals(c.getString("urged")) ? "1" : "0");
		row.put("status3", end > deadline ? "1" : "0");
		row.put("jstime", c.containsKey("receivedAt") ? time(c.getLongValue("receivedAt")) : "");
		row.put("bjtime", c.containsKey("finishedAt") ? time(c.getLongValue("finishedAt")) : "");
		row.put("tbsj", c.containsKey("returnedAt") ? time(c.getLongValue("returnedAt")) : "");
		return row;
	}

	/** What a detail shows: the row, the citizen, the co-handling units and what the state adds. */
	private JSONObject detailOf(JSONObject c) {
		JSONObject detail = row(c);
		detail.put("phones", c.getString("phones"));
		detail.put("address", c.getString("address"));
		detail.put("area", c.getString("area"));
		StringBuilder xbdw = new StringBuilder();
		for (int i = 0; i < c.getJSONArray("xb").size(); i++) {
			xbdw.append(i > 0 ? "、" : "").append(c.getJSONArray("xb").getString(i));
		}
		detail.put("xbdw", xbdw.toString());
		detail.put("thkz", "D".equals(c.getString("state")) ? c.getString("thkz") : "0");
		detail.put("yqkz", "D".equals(c.getString("state")) ? c.getString("yqkz") : "0");
		if ("B".equals(c.getString("state"))) {
			long from = c.containsKey("receivedAt") ? c.getLongValue("receivedAt") : c.getLongValue("filedAt");
			detail.put("jbr", c.getString("jbr"));
			detail.put("bjqk", c.getString("bjqk"));
			detail.put("blls", String.valueOf(Math.max(1, (c.getLongValue("finishedAt") - from + DAY - 1) / DAY)));
		}
		return detail;
	}

	/** 办结时限: the deadline, then what is left, how late it is, or how the case ended. */
	private static String bjsx(JSONObject c, long now) {
		long deadline = c.getLongValue("deadlineAt");
		String state = c.getString("state");
		if ("B".equals(state)) {
			return time(deadline) + "&" + (c.getLongValue("finishedAt") > deadline ? "超时办结" : "按时办结");
		}
		if ("T".equals(state)) {
			return time(deadline) + "&已退回";
		}
		long left = deadline - now;
		return time(deadline) + "&" + (left >= 0 ? "剩余" + span(left) : "已超时" + span(-left));
	}

	private static String span(long ms) {
		long days = ms / DAY;
		long hours = ms % DAY / HOUR;
		return days > 0 ? days + "天" + hours + "小时" : hours + "小时";
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	/** The keyword of a list ("value") in the field its "type" names. */
	private static boolean matches(JSONObject c, Request r) {
		String value = r.get("value");
		if (value.isEmpty()) {
			return true;
		}
		String field = QUERY_FIELDS.get(r.get("type"));
		String text = c.getString(field != null ? field : "tranid");
		return text != null && text.contains(value);
	}

	/** A checkbox filter: "1" keeps only the cases with that flag. */
	private static boolean flagMatches(JSONObject c, Request r, String flag) {
		return !"1".equals(r.get(flag)) || "1".equals(c.getString(flag));
	}

	/** One page of rows, 10 a page from page 1; past the end the list is empty. */
	private static JSONObject page(Request r, List<JSONObject> rows) {
		List<JSONObject> shown = BackendServer.page(rows, r.get("page"));
		return BackendServer.ok(shown.isEmpty() ? "没有更多数据了" : "").fluentPut("showlist", new JSONArray(new ArrayList<Object>(shown)));
	}

	private JSONObject byTranid(String tranid) {
		for (JSONObject c : cases) {
			if (c.getString("tranid").equals(tranid)) {
				return c;
			}
		}
		return null;
	}

	/** The unit's case in that state, or null. */
	private JSONObject caseOf(String tranid, String unit, String state) {
		JSONObject c = byTranid(tranid);
		return c != null && unit.equals(c.getString("unit")) && state.equals(c.getString("state")) ? c : null;
	}

	private List<JSONObject> inState(String unit, String state) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject c : cases) {
			if (unit.equals(c.getString("unit")) && state.equals(c.getString("state"))) {
				found.add(c);
			}
		}
		return found;
	}

	/** Open cases (unreceived or pending) of other units that this unit co-handles. */
	private List<JSONObject> coHandled(String unit) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject c : cases) {
			String state = c.getString("state");
			if (c.getJSONArray("xb").contains(unit) && ("W".equals(state) || "D".equals(state))) {
				found.add(c);
			}
		}
		return found;
	}

	private static List<JSONObject> byNewest(List<JSONObject> items, final String timeKey) {
		List<JSONObject> sorted = new ArrayList<>(items);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue(timeKey), a.getLongValue(timeKey));
			}
		});
		return sorted;
	}

	private static long days(JSONObject item, String key) {
		return (long) (item.getDoubleValue(key) * DAY);
	}
}
