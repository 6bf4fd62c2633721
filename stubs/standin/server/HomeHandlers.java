/*
 * Part of the stand-in for the app's back end (see BackendServer): the home tab, news, banners, life services: companies, their services and evaluations, keywords.
 * AppServer SYTP (banners), NewsServer GTLIST (news, each article served as a page at /files/news_<id>.html),
 * ShServer GTHTKEY (hot keywords), GTFWDL/GTFWXL (service categories and sub-categories), GTQYLIST
 * (company search), QYDEL (company detail), QYFWDEL (service item detail) and QYFWPJ (evaluations).
 * Seed: standin/server/home.json. Order counts (ljdds, bydds) are counted from the orders OrderHandlers
 * keeps; evaluations are the seeded ones plus the orders evaluated there (pjbj "1").
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeHandlers {


	/** Star filter of GTQYLIST (xj code) → the ratings it takes in. */
	private static final Map<String, int[]> STARS = new HashMap<>();

	static {
		STARS.put("00", new int[]{0, 1});
		STARS.put("04", new int[]{2, 2});
		STARS.put("01", new int[]{3, 3});
		STARS.put("02", new int[]{4, 4});
		STARS.put("03", new int[]{5, 5});
	}

	/** The keys of the app's CompanyServerItem. */
	private static final String[] ITEM_KEYS = {"bm", "mc", "ifxd", "sfbz", "fwsj", "fwfs", "rlzy", "bz"};
	/** The keys of the app's Company (besides counts and lists). */
	private static final String[] COMPANY_KEYS = {"id", "name", "address", "phone", "linkname", "opentime", "qyjs",
			"fwjs", "yysj", "url", "xj"};

	private final BackendServer server;
	private final List<JSONObject> banners;
	private final List<JSONObject> news;
	private final List<String> keywords = new ArrayList<>();
	private final List<JSONObject> categories;
	private final List<JSONObject> companies;
	private final List<JSONObject> evaluations;

	HomeHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
		banners = BackendServer.list(seed, "banners");
		news = BackendServer.list(seed, "news");
		categories = BackendServer.list(seed, "categories");
		companies = BackendServer.list(seed, "companies");
		evaluations = BackendServer.list(seed, "evaluations");
		if (seed.getJSONArray("keywords") != null) {
			keywords.addAll(seed.getJSONArray("keywords").toJavaList(String.class));
		}
		for (JSONObject item : news) {
			String page = "news_" + item.getString("id") + ".html";
			server.putFile(page, article(item), "text/html;charset=UTF-8");
			item.put("msgid", server.fileUrl(page));
			for (int i = 1; i <= 3; i++) {
				item.put("imgurl" + i, server.url(item.getString("imgurl" + i)));
			}
		}
		for (JSONObject banner : banners) {
			banner.put("picurl", server.url(banner.getString("picurl")));
			String web = banner.getString("weburl");
			if (!"tel".equals(web)) {
				banner.put("weburl", server.url(web));
			}
		}
		for (JSONObject company : companies) {
			company.put("url", server.url(company.getString("url")));
			absolute(company.getJSONArray("urllist"));
		}
		for (JSONObject evaluation : evaluations) {
			absolute(evaluation.getJSONArray("urllist"));
		}

		server.register("SYTP", this::banners);
		server.register("GTLIST", this::newsList);
		server.register("GTHTKEY", this::hotKeywords);
		server.register("GTFWDL", this::categories);
		server.register("GTFWXL", this::subCategories);
		server.register("GTQYLIST", this::companyList);
		server.register("QYDEL", this::companyDetail);
		server.register("QYFWDEL", this::serviceItemDetail);
		server.register("QYFWPJ", this::evaluationList);
	}

	// ---- shared data, for tests and other areas

	/**
	 * The company (the app's Company keys, order counts, urllist [{url}], fwxmlist) whose id is this, or
	 * whose name is (the map page hands back a name); null when there is none. A copy.
	 */
	public JSONObject company(String id) {
		synchronized (server) {
			JSONObject company = find(id);
			return company == null ? null : companyView(company, true);
		}
	}

	/** A service item of a company (CompanyServerItem keys, order counts), or null. A copy. */
	public JSONObject serviceItem(String companyId, String bm) {
		synchronized (server) {
			JSONObject company = find(companyId);
			JSONObject item = company == null ? null : item(company, bm);
			return item == null ? null : itemView(company, item);
		}
	}

	// ---- home tab: banners and news

	private JSONObject banners(Request r) {
		JSONArray list = new JSONArray();
		for (JSONObject banner : banners) {
			if (banner.getString("type").equals(r.get("type"))) {
				list.add(new JSONObject().fluentPut("picurl", banner.getString("picurl"))
						.fluentPut("weburl", banner.getString("weburl")));
			}
		}
		return BackendServer.ok("").fluentPut("showlist", list);
	}

	private JSONObject newsList(Request r) {
		List<JSONObject> matches = new ArrayList<>();
		for (JSONObject item : news) {
			if (item.getString("type").equals(r.get("type"))) {
				JSONObject row = (JSONObject) item.clone();
				row.remove("body");
				matches.add(row);
			}
		}
		return page(matches, r, "暂无资讯", "没有更多资讯了");
	}

	// ---- life services: keywords, categories, companies

	private JSONObject hotKeywords(Request r) {
		JSONArray list = new JSONArray();
		for (String keyword : keywords) {
			list.add(new JSONObject().fluentPut("key", keyword));
		}
		return BackendServer.ok("").fluentPut("showlist", list);
	}

	private JSONObject categories(Request r) {
		JSONArray list = new JSONArray();
		for (JSONObject category : categories) {
			list.add(new JSONObject().fluentPut("code", category.getString("code")).fluentPut("type", category.getString("type")));
		}
		return BackendServer.ok("").fluentPut("showlist", list);
	}

	private JSONObject subCategories(Request r) {
		JSONArray list = new JSONArray();
		for (JSONObject category : categories) {
			if (category.getString("code").equals(r.get("code")) && category.getJSONArray("subs") != null) {
				list.addAll(category.getJSONArray("subs"));
			}
		}
		return BackendServer.ok("").fluentPut("showlist", list);
	}

	private JSONObject companyList(Request r) {
		int[] stars = STARS.get(r.get("xj"));
		String key = r.get("key").trim();
		List<JSONObject> matches = new ArrayList<>();
		for (JSONObject company : companies) {
			int rating = (int) Float.parseFloat(company.getString("xj"));
			if (matches(company, "dcode", r.get("dcode")) && matches(company, "xcode", r.get("xcode"))
					&& matches(company, "dq", r.get("dq"))
					&& (stars == null || rating >= stars[0] && rating <= stars[1])
					&& (key.isEmpty() || mentions(company, key))) {
				matches.add(companyView(company, false));
			}
		}
		return page(matches, r, "没有找到符合条件的商家", "没有更多商家了");
	}

	private JSONObject companyDetail(Request r) {
		JSONObject company = find(r.get("id"));
		if (company == null) {
			return BackendServer.fail("商家不存在");
		}
		return BackendServer.ok("").fluentPut("detail", companyView(company, true));
	}

	private JSONObject serviceItemDetail(Request r) {
		JSONObject company = find(r.get("id"));
		JSONObject item = company == null ? null : item(company, r.get("code"));
		if (item == null) {
			return BackendServer.fail("服务项目不存在");
		}
		return BackendServer.ok("").fluentPut("detail", itemView(company, item));
	}

	/** Evaluations of a company (code "") or of one of its items, newest first. */
	private JSONObject evaluationList(Request r) {
		JSONObject company = find(r.get("id"));
		if (company == null) {
			return BackendServer.fail("商家不存在");
		}
		String id = company.getString("id");
		String bm = r.get("code");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject evaluation : evaluations) {
			if (id.equals(evaluation.getString("qyid")) && (bm.isEmpty() || bm.equals(evaluation.getString("bm")))) {
				JSONObject item = item(company, evaluation.getString("bm"));
				list.add(evaluation(evaluation.getString("user"), evaluation.getString("pjsj"), evaluation.getString("py"),
						item == null ? "" : item.getString("mc"), evaluation.getString("myd"), evaluation.getJSONArray("urllist")));
			}
		}
		for (JSONObject order : orders()) {
			if (id.equals(order.getString("qyid")) && "1".equals(order.getString("pjbj"))
					&& (bm.isEmpty() || bm.equals(order.getString("fwbm")))) {
				list.add(evaluation(order.getString("xdr"), order.getString("pjsj"), order.getString("py"),
						order.getString("fwxm"), satisfied(order) ? "1" : "0", order.getJSONArray("urllist")));
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return text(b, "pjsj").compareTo(text(a, "pjsj"));
			}
		});
		return page(list, r, "暂无评价", "没有更多评价了");
	}

	// ---- views

	private JSONObject companyView(JSONObject company, boolean withLists) {
		JSONObject view = new JSONObject();
		for (String key : COMPANY_KEYS) {
			view.put(key, text(company, key));
		}
		int[] counts = counts(company.getString("id"), null);
		view.put("ljdds", String.valueOf(counts[0]));
		view.put("bydds", String.valueOf(counts[1]));
		if (withLists) {
			JSONArray urls = new JSONArray();
			JSONArray seeded = company.getJSONArray("urllist");
			for (int i = 0; seeded != null && i < seeded.size(); i++) {
				urls.add(new JSONObject().fluentPut("url", seeded.getString(i)));
			}
			view.put("urllist", urls);
			JSONArray items = new JSONArray();
			for (JSONObject item : items(company)) {
				items.add(itemView(company, item));
			}
			view.put("fwxmlist", items);
		}
		return view;
	}

	private JSONObject itemView(JSONObject company, JSONObject item) {
		JSONObject view = new JSONObject();
		for (String key : ITEM_KEYS) {
			view.put(key, text(item, key));
		}
		int[] counts = counts(company.getString("id"), item.getString("bm"));
		view.put("ljdds", String.valueOf(counts[0]));
		view.put("bydds", String.valueOf(counts[1]));
		return view;
	}

	private static JSONObject evaluation(String user, String time, String text, String item, String myd, JSONArray pictures) {
		JSONArray urls = new JSONArray();
		for (int i = 0; pictures != null && i < pictures.size(); i++) {
			Object picture = pictures.get(i);
			urls.add(new JSONObject().fluentPut("url", picture instanceof JSONObject ? ((JSONObject) picture).getString("url") : picture));
		}
		return new JSONObject().fluentPut("user", user == null ? "" : user).fluentPut("pjsj", time == null ? "" : time)
				.fluentPut("py", text == null ? "" : text).fluentPut("fwm", item == null ? "" : item)
				.fluentPut("myd", myd).fluentPut("urllist", urls);
	}

	// ---- helpers

	/** Orders placed with companies: {total, this month} for a company, or for one of its items. */
	private int[] counts(String companyId, String bm) {
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		int[] counts = new int[2];
		for (JSONObject order : orders()) {
			if (companyId.equals(order.getString("qyid")) && (bm == null || bm.equals(order.getString("fwbm")))) {
				counts[0]++;
				if (text(order, "xdsj").startsWith(month)) {
					counts[1]++;
				}
			}
		}
		return counts;
	}

	private List<JSONObject> orders() {
		OrderHandlers orders = server.area(OrderHandlers.class);
		return orders == null ? new ArrayList<JSONObject>() : orders.orders();
	}

	/** A served order whose attitude is not 差/非常差 and whose quality is not 不好 counts as satisfied. */
	private static boolean satisfied(JSONObject order) {
		String attitude = text(order, "fwtd");
		String quality = text(order, "fwzl");
		return "01".equals(order.getString("sffw")) && !attitude.contains("差") && !"04".equals(attitude)
				&& !"05".equals(attitude) && !"不好".equals(quality) && !"03".equals(quality);
	}

	private JSONObject find(String idOrName) {
		for (JSONObject company : companies) {
			if (company.getString("id").equals(idOrName)) {
				return company;
			}
		}
		for (JSONObject company : companies) {
			if (company.getString("name").equals(idOrName)) {
				return company;
			}
		}
		return null;
	}

	private static List<JSONObject> items(JSONObject company) {
		return BackendServer.list(company, "fwxmlist");
	}

	private static JSONObject item(JSONObject company, String bm) {
		for (JSONObject item : items(company)) {
			if (item.getString("bm").equals(bm)) {
				return item;
			}
		}
		return null;
	}

	/** An empty filter takes in everything. */
	private static boolean matches(JSONObject company, String key, String filter) {
		return filter.isEmpty() || filter.equals(company.getString(key));
	}

	/** The keyword in the company's name, introductions or service item names. */
	private static boolean mentions(JSONObject company, String key) {
		StringBuilder text = new StringBuilder();
		text.append(text(company, "name")).append(' ').append(text(company, "qyjs")).append(' ').append(text(company, "fwjs"));
		for (JSONObject item : items(company)) {
			text.append(' ').append(text(item, "mc"));
		}
		return text.indexOf(key) >= 0;
	}

	/** One page (r's "page", from 1) of the list; an empty showlist and a message when there is none. */
	private static JSONObject page(List<JSONObject> all, Request r, String none, String noMore) {
		JSONArray list = new JSONArray(new ArrayList<Object>(BackendServer.page(all, r.get("page"))));
		String message = !list.isEmpty() ? "" : all.isEmpty() ? none : noMore;
		return BackendServer.ok(message).fluentPut("showlist", list);
	}

	private void absolute(JSONArray urls) {
		for (int i = 0; urls != null && i < urls.size(); i++) {
			urls.set(i, server.url(urls.getString(i)));
		}
	}

	private static byte[] article(JSONObject item) {
		String html = "<html><head><meta charset=\"utf-8\"><title>" + text(item, "title") + "</title></head><body>"
				+ "<h3>" + text(item, "title") + "</h3><p>" + text(item, "update") + "</p><p>" + text(item, "body")
				+ "</p></body></html>";
		return html.getBytes(Charset.forName("UTF-8"));
	}

	private static String text(JSONObject object, String key) {
		String value = object.getString(key);
		return value == null ? "" : value;
	}
}
