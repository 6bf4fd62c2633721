/*
 * Part of the stand-in for the app's back end (see BackendServer): the convenience tab: its functions and news tabs, and the pickers' code tables.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

public class ConvenienceHandlers {

	private final BackendServer server;

	ConvenienceHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
	}
}
