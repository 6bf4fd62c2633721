/*
 * Part of the stand-in for the app's back end (see BackendServer): the home tab, news, banners, life services: companies, their services and evaluations, keywords.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

public class HomeHandlers {

	private final BackendServer server;

	HomeHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
	}
}
