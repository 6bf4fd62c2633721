/*
 * Part of the stand-in for the app's back end (see BackendServer): asks and complaints (SuqiuServer).
 * Asks come from the seed's "asks": the owner's account in "user", type and state as codes ("type" 1 咨询 2 投诉
 * 3 建议 4 求助, "zt" 1 处理中 2 已办结, the codes of the app's query spinners), satisfaction as "0" 满意 / "1" 不满意;
 * the app gets them as display text.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the asks as a list, newest first because submitAsk inserts at the front, and makes their
 * attachment URLs absolute through the server once, at construction. The list optypes cut the list
 * into pages and run each ask through view, which turns the stored codes into display text. View
 * hides the phone of an ask marked sfbm "1" from anyone but its owner. Submitting gives the ask
 * the number one above the largest tranid, and state 1. Rating is accepted only once, only for the
 * owner's ask in state 2, and only with a score from 1 to 5.
 */
public class AskHandlers {

	private static final String[] TYPES = {"", "咨询", "投诉", "建议", "求助"};
	private static final String[] STATES = {"", "处理中", "已办结"};
	private static final String[] SATISFACTION = {"满意", "不满意"};

	private final BackendServer server;
	/** Newest first. */
	private final List<JSONObject> asks;

	AskHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
		asks = BackendServer.list(seed, "asks");
		for (JSONObject ask : asks) {
			absolute(ask.getJSONArray("cfjlist"));
			absolute(ask.getJSONArray("dfjlist"));
		}

		server.register("GTSQLIST", this::allAsks);
		server.register("WDSQLIST", this::myAsks);
		server.register("SQDEL", this::askDetail);
		server.register("SQ", this::submitAsk);
		server.register("SQFJ", this::uploadAttachment);
		server.register("SQPJ", this::rateAsk);
	}

	// ---- for tests and other areas

	/** The stored ask (codes, owner in "user", attachments), a copy; null when there is none. */
	public JSONObject ask(String tranid) {
		synchronized (server) {
			JSONObject ask = find(tranid);
			return ask == null ? null : (JSONObject) ask.clone();
		}
	}

	// ---- asks

	private JSONObject allAsks(Request r) {
		return page(asks, r.get("page"), null);
	}

	private JSONObject myAsks(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		String type = r.get("type");
		String zt = r.get("zt");
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject ask : asks) {
			if (user.getString("user").equals(ask.getString("user"))
					&& (type.isEmpty() || "0".equals(type) || type.equals(ask.getString("type")))
					&& (zt.isEmpty() || "0".equals(zt) || zt.equals(ask.getString("zt")))) {
				mine.add(ask);
			}
		}
		return page(mine, r.get("page"), user);
	}

	/** The detail: the owner's own view with credentials, the public view without. */
	private JSONObject askDetail(Request r) {
		JSONObject ask = find(r.get("tranid"));
		if (ask == null) {
			return BackendServer.fail("诉求不存在");
		}
		JSONObject user = null;
		if (!r.get("user").isEmpty()) {
			user = server.accounts().authenticate(r);
			if (user == null) {
				return BackendServer.fail("用户名或密码错误");
			}
			if (!user.getString("user").equals(ask.getString("user"))) {
				return BackendServer.fail("无权查看该诉求");
			}
		}
		return BackendServer.ok("").fluentPut("detail", view(ask, user));
	}

	private JSONObject submitAsk(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject data = r.json();
		String type = str(data, "type");
		if (code(TYPES, type) < 1) {
			return BackendServer.fail("请选择诉求类型");
		}
		if (str(data, "name").trim().isEmpty()) {
			return BackendServer.fail("请输入姓名");
		}
		if (str(data, "content").trim().isEmpty()) {
			return BackendServer.fail("请输入诉求内容");
		}
		JSONObject ask = new JSONObject();
		ask.put("tranid", nextId());
		ask.put("user", user.getString("user"));
		ask.put("type", type);
		ask.put("zt", "1");
		ask.put("name", str(data, "name"));
		ask.put("sex", str(data, "sex"));
		ask.put("address", str(data, "address"));
		ask.put("phone", str(data, "phone"));
		ask.put("cyhm", str(data, "cyhm"));
		ask.put("sfbm", "1".equals(str(data, "sfbm")) ? "1" : "0");
		ask.put("jd", str(data, "jd"));
		ask.put("wd", str(data, "wd"));
		ask.put("tjdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		ask.put("tjcontent", str(data, "content"));
		ask.put("cfjlist", new JSONArray());
		ask.put("dfjlist", new JSONArray());
		asks.add(0, ask);
		return BackendServer.ok("提交成功").fluentPut("tranid", ask.getString("tranid"));
	}

	private JSONObject uploadAttachment(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject ask = find(r.get("id"));
		if (ask == null || !user.getString("user").equals(ask.getString("user"))) {
			return BackendServer.fail("诉求不存在");
		}
		Request.Upload file = r.file("source");
		if (file == null) {
			return BackendServer.fail("没有收到文件");
		}
		String name = r.has("name") ? r.get("name") : file.filename;
		JSONObject attach = new JSONObject();
		attach.put("fjname", name);
		attach.put("fjurl", server.storeFile(name, file));
		ask.getJSONArray("cfjlist").add(attach);
		return BackendServer.ok("上传成功");
	}

	private JSONObject rateAsk(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject data = r.json();
		JSONObject ask = find(str(data, "tranid"));
		if (ask == null || !user.getString("user").equals(ask.getString("user"))) {
			return BackendServer.fail("诉求不存在");
		}
		if (!"2".equals(ask.getString("zt"))) {
			return BackendServer.fail("诉求尚未办结，暂不能评价");
		}
		if (!str(ask, "pjtime").isEmpty()) {
			return BackendServer.fail("该诉求已评价");
		}
		float score;
		try {
			score = Float.parseFloat(str(data, "xj"));
		} catch (NumberFormatException e) {
			score = 0;
		}
		if (score < 1 || score > 5) {
			return BackendServer.fail("请选择星级");
		}
		ask.put("xj", String.valueOf(score));
		ask.put("gcmyd", "1".equals(str(data, "gcmyd")) ? "1" : "0");
		ask.put("gcpj", str(data, "gcpj"));
		ask.put("jgmyd", "1".equals(str(data, "jgmyd")) ? "1" : "0");
		ask.put("jgpj", str(data, "jgpj"));
		ask.put("pjtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return BackendServer.ok("评价成功");
	}

	// ---- helpers

	/** One page (from 1, 10 a page) of the asks as the app shows them; past the end an empty showlist. */
	private JSONObject page(List<JSONObject> list, String pageText, JSONObject viewer) {
		JSONArray showlist = new JSONArray();
		for (JSONObject ask : BackendServer.page(list, pageText)) {
			showlist.add(view(ask, viewer));
		}
		return BackendServer.ok("").fluentPut("showlist", showlist);
	}

	/** The Ask object of the app: texts for type, state and satisfaction; pjkz "1" while its owner may rate it. */
	private static JSONObject view(JSONObject ask, JSONObject viewer) {
		boolean own = viewer != null && viewer.getString("user").equals(ask.getString("user"));
		JSONObject view = new JSONObject();
		for (String key : new String[]{"tranid", "name", "address", "tjdate", "tjcontent", "dfdate", "dfbm", "dfcontent",
				"pjtime", "xj", "gcpj", "jgpj"}) {
			view.put(key, str(ask, key));
		}
		view.put("type", TYPES[Math.max(0, code(TYPES, str(ask, "type")))]);
		view.put("zt", STATES[Math.max(0, code(STATES, str(ask, "zt")))]);
		view.put("gcmyd", satisfaction(ask, "gcmyd"));
		view.put("jgmyd", satisfaction(ask, "jgmyd"));
		view.put("phones", own || !"1".equals(str(ask, "sfbm")) ? str(ask, "phone") : "");
		view.put("pjkz", own && "2".equals(str(ask, "zt")) && str(ask, "pjtime").isEmpty() ? "1" : "0");
		view.put("cfjlist", ask.getJSONArray("cfjlist") != null ? ask.getJSONArray("cfjlist") : new JSONArray());
		view.put("dfjlist", ask.getJSONArray("dfjlist") != null ? ask.getJSONArray("dfjlist") : new JSONArray());
		return view;
	}

	private static String satisfaction(JSONObject ask, String key) {
		String value = str(ask, key);
		return value.isEmpty() ? "" : SATISFACTION["1".equals(value) ? 1 : 0];
	}

	/** The index of a code "1".."n" in a table, or -1. */
	private static int code(String[] table, String value) {
		try {
			int code = Integer.parseInt(value);
			return code >= 1 && code < table.length ? code : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private JSONObject find(String tranid) {
		for (JSONObject ask : asks) {
			if (ask.getString("tranid").equals(tranid)) {
				return ask;
			}
		}
		return null;
	}

	private String nextId() {
		long max = 0;
		for (JSONObject ask : asks) {
			max = Math.max(max, Long.parseLong(ask.getString("tranid")));
		}
		return String.valueOf(max + 1);
	}

	private void absolute(JSONArray attachments) {
		if (attachments != null) {
			for (int i = 0; i < attachments.size(); i++) {
				JSONObject attach = attachments.getJSONObject(i);
				attach.put("fjurl", server.url(attach.getString("fjurl")));
			}
		}
	}

	private static String str(JSONObject object, String key) {
		String value = object.getString(key);
		return value == null ? "" : value;
	}
}
