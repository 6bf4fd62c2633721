/*
 * Part of the stand-in for the app's back end (see BackendServer): my volunteer service: sign-ins and services, my teams, my QR code, the team manager.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

public class MyVolunteerHandlers {

	private final BackendServer server;

	MyVolunteerHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
	}
}
