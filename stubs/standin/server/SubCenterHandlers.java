/*
 * Part of the stand-in for the app's back end (see BackendServer): the office sub-centre: cases in each state, their moves, and the system announcements.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

public class SubCenterHandlers {

	private final BackendServer server;

	SubCenterHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
	}
}
