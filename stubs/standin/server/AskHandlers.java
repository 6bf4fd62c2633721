/*
 * Part of the stand-in for the app's back end (see BackendServer): asks and complaints (SuqiuServer) and the message box.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

public class AskHandlers {

	private final BackendServer server;

	AskHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
	}
}
