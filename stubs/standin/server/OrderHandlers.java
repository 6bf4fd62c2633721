/*
 * Part of the stand-in for the app's back end (see BackendServer): orders: placing them, the citizen's and the store's order lists and every step of an order.
 * One order store serves both sides: an order placed (SUBDD) by a citizen at a company is in the
 * citizen's lists (GTDDLIST) and in the lists of the store that runs the company (GTDPLIST).
 * Stores come from the seed's "stores" ({user, qyid}: the user who runs the company; the company
 * itself, its phone and service items are HomeHandlers'), orders from its "orders" (the app's Order
 * keys, plus "user" = who placed it and "fwbm" = the service item's code). casestatus: 1 待确认, 2 待接单, 3 待上门, 4 待服务, 5 待评价, 0 已完成, -1 已取消;
 * the state text, the list flags (…kz) and the timeline (WDDDGZ) follow from the order's state.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderHandlers {


	private static final Map<String, String> STATE = new HashMap<>();
	/** Review codes of WDDPJ and the text the detail shows for them. */
	private static final Map<String, String> FWTD = new HashMap<>();
	private static final Map<String, String> FWJG = new HashMap<>();
	private static final Map<String, String> FWZL = new HashMap<>();
	private static final Map<String, String> SFSM = new HashMap<>();
	private static final Map<String, String> YY = new HashMap<>();

	static {
		put(STATE, "1", "待确认", "2", "待接单", "3", "待上门", "4", "待服务", "5", "待评价", "0", "已完成", "-1", "已取消");
		put(FWTD, "01", "非常好", "02", "好", "03", "一般", "04", "差", "05", "非常差");
		put(FWJG, "01", "公道", "02", "一般", "03", "偏高");
		put(FWZL, "01", "很好", "02", "一般", "03", "不好");
		put(SFSM, "01", "准时", "02", "一般", "03", "不准时");
		put(YY, "01", "自己解决", "02", "嫌价格高", "03", "不满意", "04", "其他");
	}

	private final BackendServer server;
	private final List<JSONObject> stores;
	private final List<JSONObject> orders;
	private final List<JSONObject> complaints = new ArrayList<>();
	private int orderCount;

	OrderHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
		stores = BackendServer.list(seed, "stores");
		orders = BackendServer.list(seed, "orders");
		for (JSONObject order : orders) {
			urls(order, "urllist");
			urls(order, "urllistXd");
		}

		// placing an order (home/LiveServiceServiceItemActivity)
		server.register("SUBDD", this::placeOrder);
		server.register("SUBDF", this::uploadOrderFile);
		// the citizen's side
		server.register("GTDDLIST", this::myOrders);
		server.register("WDDDEL", this::myOrderDetail);
		server.register("WDDDGZ", this::timeline);
		server.register("QXDD", this::cancel);
		server.register("WDDPJ", this::review);
		server.register("WDDPJF", this::uploadReviewFile);
		server.register("WDDTS", this::complain);
		// the store's side
		server.register("GTDPLIST", this::storeOrders);
		server.register("WPDDEL", this::storeOrderDetail);
		server.register("WDDPQRDD", this::confirm);
		server.register("WDDPJD", this::accept);
		server.register("WDDPDDXC", this::arrive);
		server.register("WDDPCL", this::complete);
		server.register("WDDPTD", this::giveBack);
	}

	// ---- shared data, for tests and other areas (live records)

	/** Every order (newest first): Order keys + user (who placed it), fwbm (service item code). */
	public List<JSONObject> orders() {
		synchronized (server) {
			return new ArrayList<>(orders);
		}
	}

	/** The order with this number, or null. */
	public JSONObject order(String sn) {
		synchronized (server) {
			for (JSONObject order : orders) {
				if (order.getString("sn").equals(sn)) {
					return order;
				}
			}
			return null;
		}
	}

	/** Complaints filed (WDDTS): the sdata {sn, qyid, qyname, fwname, lxr, lxdh, lxdz, tsnr} + user, time. */
	public List<JSONObject> complaints() {
		synchronized (server) {
			return new ArrayList<>(complaints);
		}
	}

	// ---- placing an order (life services)

	private JSONObject placeOrder(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("请先登录");
		}
		JSONObject data = r.json();
		if (empty(data, "qyid")) {
			return BackendServer.fail("请选择服务企业");
		}
		if (empty(data, "lxr") || empty(data, "lxdh") || empty(data, "lxdz")) {
			return BackendServer.fail("请填写联系人、联系电话和服务地址");
		}
		// The company and its service item as HomeHandlers keeps them, else as the request names them.
		JSONObject company = company(text(data, "qyid"));
		JSONObject item = server.area(HomeHandlers.class) == null ? null
				: server.area(HomeHandlers.class).serviceItem(text(data, "qyid"), text(data, "fwbm"));
		String itemName = item != null ? text(item, "mc") : text(data, "fwname");
		JSONObject order = new JSONObject();
		order.put("sn", newSn());
		order.put("user", user.getString("user"));
		order.put("qyid", text(data, "qyid"));
		order.put("fwqy", company != null ? text(company, "name") : text(data, "qyname"));
		order.put("fwbm", text(data, "fwbm"));
		order.put("fwxm", itemName);
		order.put("fwx", itemName);
		order.put("lxr", text(data, "lxr"));
		order.put("lxdh", text(data, "lxdh"));
		order.put("lxdz", text(data, "lxdz"));
		order.put("fwyq", text(data, "fwyq"));
		order.put("fwbz", text(data, "bz"));
		order.put("xdr", nameOf(user));
		order.put("xdsj", now());
		order.put("casestatus", "1");
		order.put("qxbj", "0");
		order.put("urllist", new JSONArray());
		order.put("urllistXd", new JSONArray());
		orders.add(0, order);
		return BackendServer.ok("提交成功").fluentPut("sn", order.getString("sn"));
	}

	private JSONObject uploadOrderFile(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("请先登录");
		}
		JSONObject order = order(r.get("sn"));
		if (order == null || !isCitizen(user, order)) {
			return BackendServer.fail("订单不存在");
		}
		return addPicture(r, order, "urllistXd");
	}

	// ---- the citizen's side

	private JSONObject myOrders(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("请先登录");
		}
		// tabs: "" all, "1" 待接单 (1-2), "2" 待处理 (3-4), "3" 待评价 (5), "-1" 已退订
		List<String> states = states(r.get("zt"), "1", "1,2", "2", "3,4", "3", "5", "-1", "-1");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject order : orders) {
			if (isCitizen(user, order) && (states == null || states.contains(order.getString("casestatus")))) {
				found.add(order);
			}
		}
		return page(found, r.get("page"));
	}

	private JSONObject myOrderDetail(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("请先登录");
		}
		JSONObject order = order(r.get("sn"));
		if (order == null || !isCitizen(user, order)) {
			return BackendServer.fail("订单不存在");
		}
		return BackendServer.ok("").fluentPut("detail", view(order));
	}

	private JSONObject timeline(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("请先登录");
		}
		JSONObject order = order(r.get("sn"));
		if (order == null || !isCitizen(user, order)) {
			return BackendServer.fail("订单不存在");
		}
		JSONObject company = company(order.getString("qyid"));
		return BackendServer.ok("")
				.fluentPut("phone", company == null ? "" : text(company, "phone"))
				.fluentPut("gzlist", steps(order));
	}

	private JSONObject cancel(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("请先登录");
		}
		JSONObject data = r.json();
		JSONObject order = order(text(data, "sn"));
		if (order == null || !isCitizen(user, order)) {
			return BackendServer.fail("订单不存在");
		}
		if (!inState(order, "1", "2", "3")) {
			return BackendServer.fail("订单当前状态不能退单");
		}
		if (empty(data, "tdly")) {
			return BackendServer.fail("请输入退单理由");
		}
		setCancelled(order, "用户取消", text(data, "tdly"));
		return BackendServer.ok("退单成功");
	}

	private JSONObject review(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("请先登录");
		}
		JSONObject data = r.json();
		JSONObject order = order(text(data, "sn"));
		if (order == null || !isCitizen(user, order)) {
			return BackendServer.fail("订单不存在");
		}
		if ("1".equals(order.getString("pjbj"))) {
			return BackendServer.fail("该订单已评价");
		}
		if (!inState(order, "5")) {
			return BackendServer.fail("服务完成后才能评价");
		}
		if (empty(data, "py")) {
			return BackendServer.fail("请输入评价");
		}
		boolean served = !"02".equals(data.getString("sffw"));
		order.put("sffw", served ? "01" : "02");
		order.put("py", text(data, "py"));
		if (served) {
			order.put("fwtd", text(FWTD, data.getString("fwtd")));
			order.put("fwjg", text(FWJG, data.getString("fwjg")));
			order.put("fwzl", text(FWZL, data.getString("fwzl")));
			order.put("fwzs", text(SFSM, data.getString("sfsm")));
			order.put("fwsld", "0".equals(data.getString("sfsld")) ? "否" : "是");
		} else {
			order.put("yy", text(YY, data.getString("yy")));
		}
		order.put("pjbj", "1");
		order.put("pjsj", now());
		order.put("casestatus", "0");
		// A poor review (or none of the service done) is answered with "2": the app then offers a complaint.
		boolean poor = !served || "04".equals(data.getString("fwtd")) || "05".equals(data.getString("fwtd"))
				|| "03".equals(data.getString("fwzl"));
		return poor ? BackendServer.reply("2", "评价成功，对本次服务不满意可以投诉") : BackendServer.ok("评价成功，感谢您的评价");
	}

	private JSONObject uploadReviewFile(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("请先登录");
		}
		JSONObject order = order(r.get("sn"));
		if (order == null || !isCitizen(user, order)) {
			return BackendServer.fail("订单不存在");
		}
		if (!"1".equals(order.getString("pjbj"))) {
			return BackendServer.fail("请先提交评价");
		}
		return addPicture(r, order, "urllist");
	}

	private JSONObject complain(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("请先登录");
		}
		JSONObject data = r.json();
		JSONObject order = order(text(data, "sn"));
		if (order == null || !isCitizen(user, order)) {
			return BackendServer.fail("订单不存在");
		}
		if (complaintOf(order) != null) {
			return BackendServer.fail("该订单已投诉，请等待处理");
		}
		if (!inState(order, "0")) {
			return BackendServer.fail("订单完成并评价后才能投诉");
		}
		if (empty(data, "tsnr")) {
			return BackendServer.fail("请输入投诉内容");
		}
		JSONObject complaint = new JSONObject();
		complaint.putAll(data);
		complaint.put("user", user.getString("user"));
		complaint.put("time", now());
		complaints.add(complaint);
		return BackendServer.ok("投诉已提交，我们会尽快处理");
	}

	// ---- the store's side

	private JSONObject storeOrders(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("请先登录");
		}
		if (storesOf(user).isEmpty()) {
			return BackendServer.fail("您还没有开通店铺");
		}
		// tabs: "" all, "1" 待确认, "2" 待接单, "3" 待上门, "4" 待服务, "-1" 已取消
		List<String> states = states(r.get("zt"), "1", "1", "2", "2", "3", "3", "4", "4", "-1", "-1");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject order : orders) {
			if (isStore(user, order) && (states == null || states.contains(order.getString("casestatus")))) {
				found.add(order);
			}
		}
		return page(found, r.get("page"));
	}

	private JSONObject storeOrderDetail(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("请先登录");
		}
		JSONObject order = order(r.get("sn"));
		if (order == null || !isStore(user, order)) {
			return BackendServer.fail("订单不存在");
		}
		return BackendServer.ok("").fluentPut("detail", view(order));
	}

	private JSONObject confirm(Request r) {
		JSONObject order = storeOrder(r, r.get("sn"));
		if (order == null) {
			return BackendServer.fail("订单不存在或不属于您的店铺");
		}
		if (!inState(order, "1")) {
			return BackendServer.fail("订单当前状态不能确认");
		}
		order.put("sjqrbj", "1");
		order.put("sjqrsj", now());
		order.put("casestatus", "2");
		return BackendServer.ok("确认成功");
	}

	private JSONObject accept(Request r) {
		JSONObject order = storeOrder(r, r.get("sn"));
		if (order == null) {
			return BackendServer.fail("订单不存在或不属于您的店铺");
		}
		if (!inState(order, "2")) {
			return BackendServer.fail("订单当前状态不能接单");
		}
		if (r.get("yjsj").trim().isEmpty()) {
			return BackendServer.fail("请选择预计上门时间");
		}
		order.put("sjjdbj", "1");
		order.put("sjjdsj", now());
		order.put("sjyjsmsj", r.get("yjsj"));
		order.put("casestatus", "3");
		return BackendServer.ok("接单成功");
	}

	private JSONObject arrive(Request r) {
		JSONObject order = storeOrder(r, r.get("sn"));
		if (order == null) {
			return BackendServer.fail("订单不存在或不属于您的店铺");
		}
		if (!inState(order, "3")) {
			return BackendServer.fail("订单当前状态不能确认上门");
		}
		order.put("sjddxcbj", "1");
		order.put("sjddxcsj", now());
		order.put("casestatus", "4");
		return BackendServer.ok("已确认到达服务地址");
	}

	private JSONObject complete(Request r) {
		JSONObject data = r.json();
		JSONObject order = storeOrder(r, text(data, "sn"));
		if (order == null) {
			return BackendServer.fail("订单不存在或不属于您的店铺");
		}
		if (!inState(order, "4")) {
			return BackendServer.fail("订单当前状态不能完成服务");
		}
		if (empty(data, "fwsj") || empty(data, "fwjg") || empty(data, "fwqk")) {
			return BackendServer.fail("请填写服务时间、最终价格和服务情况描述");
		}
		order.put("ddwcbj", "1");
		order.put("ddwcsj", now());
		order.put("fwsjms", text(data, "fwsj"));
		// The final price; the order's own fwjg is the citizen's rating of the price.
		order.put("zzsfqk", text(data, "fwjg"));
		order.put("fwqkms", text(data, "fwqk"));
		order.put("casestatus", "5");
		return BackendServer.ok("订单处理成功");
	}

	private JSONObject giveBack(Request r) {
		JSONObject data = r.json();
		JSONObject order = storeOrder(r, text(data, "sn"));
		if (order == null) {
			return BackendServer.fail("订单不存在或不属于您的店铺");
		}
		if (!inState(order, "1", "2")) {
			return BackendServer.fail("订单当前状态不能退单");
		}
		if (empty(data, "tdly")) {
			return BackendServer.fail("请输入取消订单原因");
		}
		setCancelled(order, "商家退单", text(data, "tdly"));
		return BackendServer.ok("退单成功");
	}

	// ---- the order as the app reads it

	/** The Order object of lists and details: the record without its owner, with state text and flags. */
	private JSONObject view(JSONObject order) {
		JSONObject view = new JSONObject();
		view.putAll(order);
		view.remove("user");
		String state = order.getString("casestatus");
		view.put("zt", STATE.get(state));
		for (String key : Arrays.asList("qxbj", "sjqrbj", "sjjdbj", "sjddxcbj", "ddwcbj", "pjbj")) {
			if (order.getString(key) == null) {
				view.put(key, "0");
			}
		}
		// the citizen's buttons
		view.put("yhqxkz", flag(inState(order, "1", "2", "3")));
		view.put("gzddkz", "1");
		view.put("pjkz", flag(inState(order, "5")));
		view.put("tskz", flag(inState(order, "0") && complaintOf(order) == null));
		// the store's buttons (接单 and 退单 share jdkz)
		view.put("qrkz", flag(inState(order, "1")));
		view.put("jdkz", flag(inState(order, "2")));
		view.put("ydxckz", flag(inState(order, "3")));
		view.put("clkz", flag(inState(order, "4")));
		return view;
	}

	/** The timeline, newest first, from the times the order has recorded. */
	private JSONArray steps(JSONObject order) {
		List<JSONObject> steps = new ArrayList<>();
		step(steps, order.getString("xdsj"), "订单已提交", "您的订单已提交，等待商家确认", "0");
		step(steps, order.getString("sjqrsj"), "商家已确认", "商家已确认订单，等待接单", "1");
		step(steps, order.getString("sjjdsj"), "商家已接单", "预计上门时间：" + text(order, "sjyjsmsj"), "2");
		step(steps, order.getString("sjddxcsj"), "服务人员已上门", "服务人员已到达服务地址", "3");
		step(steps, order.getString("ddwcsj"), "服务已完成",
				"服务时间：" + text(order, "fwsjms") + "，收费：" + text(order, "zzsfqk") + "元", "4");
		step(steps, order.getString("pjsj"), "已评价", "02".equals(order.getString("sffw")) ? "未服务：" + text(order, "yy")
				: "服务态度：" + text(order, "fwtd"), "5");
		JSONObject complaint = complaintOf(order);
		if (complaint != null) {
			step(steps, complaint.getString("time"), "已投诉", "投诉已受理，等待审核", "5");
		}
		step(steps, order.getString("qxsj"), "订单已取消", text(order, "qxlx") + "：" + text(order, "qxyy"), "6");
		Collections.reverse(steps);
		return new JSONArray(new ArrayList<Object>(steps));
	}

	private static void step(List<JSONObject> steps, String time, String title, String subtitle, String type) {
		if (time != null && !time.isEmpty()) {
			steps.add(new JSONObject().fluentPut("title", title).fluentPut("time", time)
					.fluentPut("subtitle", subtitle).fluentPut("type", type));
		}
	}

	/** One page (BackendServer.page) of the orders as the app reads them; past the end an empty showlist. */
	private JSONObject page(List<JSONObject> found, String pageText) {
		JSONArray showlist = new JSONArray();
		for (JSONObject order : BackendServer.page(found, pageText)) {
			showlist.add(view(order));
		}
		return BackendServer.ok(showlist.isEmpty() ? "没有更多订单了" : "").fluentPut("showlist", showlist);
	}

	// ---- state

	/** Cancels an order; qxbj records how far it had come (1 submitted, 3 confirmed, 4 accepted, 5 arrived). */
	private static void setCancelled(JSONObject order, String how, String why) {
		String state = order.getString("casestatus");
		order.put("qxbj", "2".equals(state) ? "3" : "3".equals(state) ? "4" : "4".equals(state) ? "5" : "1");
		order.put("qxlx", how);
		order.put("qxyy", why);
		order.put("qxsj", now());
		order.put("casestatus", "-1");
	}

	private static boolean inState(JSONObject order, String... states) {
		return Arrays.asList(states).contains(order.getString("casestatus"));
	}

	/** The states a tab's zt stands for (pairs zt, "a,b"), or null for all. */
	private static List<String> states(String zt, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i].equals(zt)) {
				return Arrays.asList(pairs[i + 1].split(","));
			}
		}
		return null;
	}

	private JSONObject complaintOf(JSONObject order) {
		for (JSONObject complaint : complaints) {
			if (order.getString("sn").equals(complaint.getString("sn"))) {
				return complaint;
			}
		}
		return null;
	}

	// ---- who may see an order

	private static boolean isCitizen(JSONObject user, JSONObject order) {
		return user.getString("user").equals(order.getString("user"));
	}

	private List<JSONObject> storesOf(JSONObject user) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject store : stores) {
			if (user.getString("user").equals(store.getString("user"))) {
				found.add(store);
			}
		}
		return found;
	}

	private JSONObject storeOf(JSONObject order) {
		for (JSONObject store : stores) {
			if (order.getString("qyid").equals(store.getString("qyid"))) {
				return store;
			}
		}
		return null;
	}

	/** The company as HomeHandlers keeps it (name, phone, ...), or null. */
	private JSONObject company(String id) {
		return server.area(HomeHandlers.class) == null ? null : server.area(HomeHandlers.class).company(id);
	}

	private boolean isStore(JSONObject user, JSONObject order) {
		JSONObject store = storeOf(order);
		return store != null && user.getString("user").equals(store.getString("user"));
	}

	/** The order named, when the request's user runs its store; else null. */
	private JSONObject storeOrder(Request r, String sn) {
		JSONObject user = server.accounts().authenticate(r);
		JSONObject order = order(sn);
		return user == null || order == null || !isStore(user, order) ? null : order;
	}

	// ---- helpers

	private JSONObject addPicture(Request r, JSONObject order, String key) {
		Request.Upload file = r.file("source");
		if (file == null) {
			return BackendServer.fail("没有收到图片");
		}
		String url = server.storeFile(r.has("name") ? r.get("name") : file.filename, file);
		order.getJSONArray(key).add(new JSONObject().fluentPut("url", url));
		return BackendServer.ok("图片上传成功");
	}

	/** Makes the seed's picture paths absolute ([{url}]); absent lists become empty. */
	private void urls(JSONObject order, String key) {
		JSONArray list = order.getJSONArray(key);
		if (list == null) {
			order.put(key, new JSONArray());
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			list.getJSONObject(i).put("url", server.url(list.getJSONObject(i).getString("url")));
		}
	}

	private String newSn() {
		String sn;
		do {
			orderCount++;
			sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", orderCount);
		} while (order(sn) != null);
		return sn;
	}

	private static String nameOf(JSONObject user) {
		String name = user.getString("realname");
		return name == null || name.isEmpty() ? user.getString("user") : name;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String flag(boolean on) {
		return on ? "1" : "0";
	}

	private static boolean empty(JSONObject data, String key) {
		return text(data, key).trim().isEmpty();
	}

	private static String text(JSONObject data, String key) {
		String value = data.getString(key);
		return value == null ? "" : value;
	}

	private static String text(Map<String, String> names, String code) {
		String name = names.get(code);
		return name == null ? "" : name;
	}

	private static void put(Map<String, String> map, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
	}
}
