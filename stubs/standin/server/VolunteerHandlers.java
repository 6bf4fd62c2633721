/*
 * Part of the stand-in for the app's back end (see BackendServer): volunteering: projects, teams, volunteers and their registration, rankings, shows, the public-welfare market.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

public class VolunteerHandlers {

	private final BackendServer server;

	VolunteerHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
	}
}
