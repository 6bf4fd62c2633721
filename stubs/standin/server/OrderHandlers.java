/*
 * Part of the stand-in for the app's back end (see BackendServer): orders: placing them, the citizen's and the store's order lists and every step of an order.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

public class OrderHandlers {

	private final BackendServer server;

	OrderHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
	}
}
