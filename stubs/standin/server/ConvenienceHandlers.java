/*
 * Part of the stand-in for the app's back end (see BackendServer): the convenience tab: its functions and news tabs, and the pickers' code tables.
 * BimServer.aspx: GTBMCX lists the convenience functions (name, icon, page), GTDLLIST one page of
 * a news category (68 咨询服务, 69 生活服务, 70 税务须知, 71 便易贴士), newest first, 10 a page.
 * The seed (convenience.json) holds the categories, the functions and the news items with their
 * texts; each function's and each item's page is served by this server under files/bim/.
 * (The pickers' code tables have no optype: no call for them is left in the app.)
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConvenienceHandlers {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final BackendServer server;
	private final List<JSONObject> types;
	private final List<JSONObject> functions;
	private final List<JSONObject> news;

	ConvenienceHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
		types = BackendServer.list(seed, "types");
		functions = BackendServer.list(seed, "functions");
		news = BackendServer.list(seed, "news");
		for (JSONObject function : functions) {
			String page = "bim/func_" + function.getString("id") + ".html";
			server.putFile(page, html(function.getString("name"), function.getString("content")), "text/html;charset=UTF-8");
			function.put("url", server.fileUrl(page));
		}
		for (JSONObject item : news) {
			String page = "bim/news_" + item.getString("id") + ".html";
			server.putFile(page, html(item.getString("title"), item.getString("content")), "text/html;charset=UTF-8");
			item.put("msgid", server.fileUrl(page));
		}

		server.register("GTBMCX", this::functions);
		server.register("GTDLLIST", this::newsPage);
	}

	private JSONObject functions(Request r) {
		JSONArray list = new JSONArray();
		for (JSONObject function : functions) {
			list.add(new JSONObject()
					.fluentPut("name", function.getString("name"))
					.fluentPut("logo", server.url(function.getString("logo")))
					.fluentPut("url", function.getString("url")));
		}
		return BackendServer.ok(list.isEmpty() ? "暂无便民服务" : "").fluentPut("showlist", list);
	}

	private JSONObject newsPage(Request r) {
		String type = r.get("type");
		if (!knownType(type)) {
			return BackendServer.fail("栏目不存在");
		}
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject item : news) {
			if (type.equals(item.getString("type"))) {
				items.add(item);
			}
		}
		// Newest first ("update" is yyyy-MM-dd HH:mm, so text order is time order).
		Collections.sort(items, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("update").compareTo(a.getString("update"));
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject item : BackendServer.page(items, r.get("page"))) {
			list.add(row(item));
		}
		return BackendServer.ok(list.isEmpty() ? "没有更多数据" : "").fluentPut("showlist", list);
	}

	/** An item as the app's NewsModel reads it; msgid is the URL of its page. */
	private JSONObject row(JSONObject item) {
		JSONObject row = new JSONObject();
		row.put("msgid", item.getString("msgid"));
		for (String key : new String[]{"title", "update", "gzs", "sfrd", "imgcount", "sfdt"}) {
			row.put(key, item.getString(key) == null ? "" : item.getString(key));
		}
		for (String key : new String[]{"imgurl1", "imgurl2", "imgurl3"}) {
			row.put(key, server.url(item.getString(key)));
		}
		return row;
	}

	private boolean knownType(String type) {
		for (JSONObject known : types) {
			if (type.equals(known.getString("type"))) {
				return true;
			}
		}
		return false;
	}

	private static byte[] html(String title, String content) {
		StringBuilder body = new StringBuilder();
		for (String paragraph : (content == null ? "" : content).split("\n")) {
			body.append("<p>").append(escape(paragraph)).append("</p>");
		}
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + escape(title) + "</title></head><body><h3>" + escape(title) + "</h3>" + body
				+ "</body></html>").getBytes(UTF8);
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
