/*
 * Part of the stand-in for the app's back end (see BackendServer): my volunteer service: sign-ins and services, my teams, my QR code, the team manager.
 * Projects, teams, volunteers, enrolments and memberships are VolunteerHandlers'. A service is an enrolment: its
 * sign-in and sign-out (qdtime, jstime) and hours (fwsc) are written on the enrolment, where the rankings and the
 * teams' hours read them. This class keeps, from its seed (my-volunteer.json): the activities' sign-in data (4-digit
 * code, venue QR text, fence centre, radius in km, poll cycle), the volunteers' cards (volunteer number and the token
 * their personal QR code holds), its records of the services (job signed in with, way, remark, both evaluations, by
 * enrolment id), the evaluation items and the requests to leave a team.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyVolunteerHandlers {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final BackendServer server;
	private final List<JSONObject> activities;
	private final List<JSONObject> cards;
	private final List<JSONObject> records;
	private final List<JSONObject> volunteerItems;
	private final List<JSONObject> teamItems;
	private final List<JSONObject> leaveRequests;

	MyVolunteerHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
		activities = BackendServer.list(seed, "activities");
		cards = BackendServer.list(seed, "cards");
		records = BackendServer.list(seed, "records");
		volunteerItems = BackendServer.list(seed, "volunteerItems");
		teamItems = BackendServer.list(seed, "teamItems");
		leaveRequests = BackendServer.list(seed, "leaveRequests");

		server.register("WDZYFW", this::myServices);
		server.register("FWXQ", this::serviceDetail);
		server.register("VOLPJ", this::evaluateActivity);
		server.register("YZSM", this::verifyVenueCode);
		server.register("ZYZQD", this::signInByQrCode);
		server.register("ZYZJS", this::signOutByQrCode);
		server.register("DZWL", this::checkFence);
		server.register("DZWLQD", this::signInByFence);
		server.register("DZWLJS", this::signOutByFence);
		server.register("WDZYTD", this::myTeams);
		server.register("WDZYTDXQ", this::myTeamDetail);
		server.register("SQTC", this::leaveTeam);
		server.register("WDEWM", this::myQrCode);
		server.register("XMGL", this::managedProjects);
		server.register("XMCYZ", this::participants);
		server.register("CYZXQ", this::participantDetail);
		server.register("TDPJ", this::evaluateVolunteer);
		server.register("QDSM", this::managerSignIn);
		server.register("JSSM", this::managerSignOut);
	}

	// ---- shared data, for tests and other areas (live records)

	/** Records of the services, by enrolment id: id, position (job code signed in with), way ("qrcode", "fence",
	 *  "manager"), device, remark, volpj {item code: score}, volpjcontent, teampj {item code: score}, teampjcontent. */
	public List<JSONObject> records() {
		synchronized (server) {
			return new ArrayList<>(records);
		}
	}

	/** The card of a volunteer (user, volcode, qrcode = the token of the personal QR code), made for a registered volunteer who has none; null for others. */
	public JSONObject card(String user) {
		synchronized (server) {
			for (JSONObject card : cards) {
				if (card.getString("user").equals(user)) {
					return card;
				}
			}
			if (volunteers().volunteer(user) == null) {
				return null;
			}
			JSONObject card = new JSONObject();
			card.put("user", user);
			card.put("volcode", String.format("ZYZ33070%06d", cards.size() + 1));
			card.put("qrcode", "JHZYZ-" + card.getString("volcode"));
			cards.add(card);
			return card;
		}
	}

	/** Requests to leave a team (SQTC): user, teamid, time. */
	public List<JSONObject> leaveRequests() {
		synchronized (server) {
			return new ArrayList<>(leaveRequests);
		}
	}

	// ---- my services

	private JSONObject myServices(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		String key = r.get("key").trim();
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject service : volunteers().enrollments()) {
			JSONObject project = volunteers().project(service.getString("projectid"));
			if (user.getString("user").equals(service.getString("user")) && !signedIn(service).isEmpty()
					&& project != null && project.getString("title").contains(key)) {
				mine.add(service);
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return signedIn(b).compareTo(signedIn(a));
			}
		});
		JSONArray showlist = new JSONArray();
		for (JSONObject service : BackendServer.page(mine, r.get("page"))) {
			JSONObject item = new JSONObject();
			item.put("id", service.getString("id"));
			item.put("title", volunteers().project(service.getString("projectid")).getString("title"));
			item.put("start", signedIn(service));
			item.put("end", signedOut(service));
			item.put("servicetimes", serviceTimes(service));
			item.put("ifpj", record(service).get("volpj") != null ? "已评价" : "未评价");
			showlist.add(item);
		}
		return BackendServer.ok(showlist.isEmpty() ? "没有更多的服务记录" : "").fluentPut("showlist", showlist);
	}

	private JSONObject serviceDetail(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject service = serviceById(r.get("id"));
		if (service == null || !user.getString("user").equals(service.getString("user"))) {
			return BackendServer.fail("服务记录不存在");
		}
		JSONObject project = volunteers().project(service.getString("projectid"));
		JSONObject record = record(service);
		JSONObject reply = BackendServer.ok("");
		reply.put("title", project.getString("title"));
		reply.put("time", project.getString("time"));
		reply.put("address", project.getString("address"));
		reply.put("position", positionName(project, record.getString("position") != null ? record.getString("position") : service.getString("position")));
		reply.put("start", signedIn(service));
		reply.put("end", signedOut(service));
		reply.put("servicetimes", serviceTimes(service));
		reply.put("timestatus", signedIn(service).isEmpty() ? "未签到" : signedOut(service).isEmpty() ? "服务中" : "已计入服务时长");
		reply.put("ifvolpj", record.get("volpj") != null ? "Y" : "N");
		reply.put("volpjcontent", text(record.getString("volpjcontent")));
		reply.put("volpjlist", evaluation(volunteerItems, record.getJSONObject("volpj")));
		reply.put("ifteampj", record.get("teampj") != null ? "Y" : "N");
		reply.put("teampjcontent", text(record.getString("teampjcontent")));
		return reply;
	}

	/** VOLPJ: the volunteer rates the activity; each item's score comes as "type". */
	private JSONObject evaluateActivity(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject data = r.json();
		JSONObject service = serviceById(data.getString("id"));
		if (service == null || !user.getString("user").equals(service.getString("user"))) {
			return BackendServer.fail("服务记录不存在");
		}
		if (signedOut(service).isEmpty()) {
			return BackendServer.fail("服务结束后才能评价");
		}
		JSONObject record = keptRecord(service);
		if (record.get("volpj") != null) {
			return BackendServer.fail("您已评价过该服务");
		}
		JSONObject scores = scores(volunteerItems, data.getJSONArray("showlist"), "type");
		if (scores == null) {
			return BackendServer.fail("请为每一项评价打分");
		}
		record.put("volpj", scores);
		record.put("volpjcontent", text(data.getString("content")));
		return BackendServer.ok("评价成功");
	}

	// ---- sign-in and sign-out by the activity's code and venue QR code

	private JSONObject verifyVenueCode(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject activity = activityByCode(r.get("code"));
		if (activity == null) {
			return BackendServer.fail("活动编码不存在");
		}
		if (!activity.getString("qrcode").equals(r.get("qrcode"))) {
			return BackendServer.fail("二维码与活动编码不符，请扫描本活动的签到二维码");
		}
		return BackendServer.ok("").fluentPut("showlist", positions(volunteers().project(activity.getString("projectid"))));
	}

	private JSONObject signInByQrCode(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject activity = activityByCode(r.get("code"));
		if (activity == null || !activity.getString("qrcode").equals(r.get("qrcode"))) {
			return BackendServer.fail("活动编码或二维码不正确");
		}
		return signIn(user.getString("user"), activity.getString("projectid"), r.get("position"), "qrcode", r.get("device"));
	}

	private JSONObject signOutByQrCode(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject activity = activityByCode(r.get("code"));
		if (activity == null || !activity.getString("qrcode").equals(r.get("qrcode"))) {
			return BackendServer.fail("活动编码或二维码不正确");
		}
		return signOut(user.getString("user"), activity.getString("projectid"), "", r.get("device"));
	}

	// ---- sign-in and sign-out inside the activity's electronic fence

	/** DZWL: inside the fence, the jobs of the activity; outside, the fence to show. */
	private JSONObject checkFence(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return fenceRefusal(null, "用户名或密码错误");
		}
		JSONObject activity = activityByCode(r.get("code"));
		String outside = outsideFence(activity, r);
		if (outside != null) {
			return fenceRefusal(activity, outside);
		}
		return BackendServer.ok("").fluentPut("showlist", positions(volunteers().project(activity.getString("projectid"))));
	}

	private JSONObject signInByFence(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject activity = activityByCode(r.get("code"));
		String outside = outsideFence(activity, r);
		if (outside != null) {
			return fenceRefusal(activity, outside);
		}
		return signIn(user.getString("user"), activity.getString("projectid"), r.get("position"), "fence", r.get("device"));
	}

	private JSONObject signOutByFence(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return fenceRefusal(null, "用户名或密码错误");
		}
		JSONObject activity = activityByCode(r.get("code"));
		String outside = outsideFence(activity, r);
		if (outside != null) {
			return fenceRefusal(activity, outside);
		}
		JSONObject reply = signOut(user.getString("user"), activity.getString("projectid"), "", r.get("device"));
		return "1".equals(reply.getString("status")) ? reply : fenceRefusal(activity, reply.getString("message"));
	}

	/** Why the request's position does not count as inside the activity's fence, or null when it does. */
	private String outsideFence(JSONObject activity, Request r) {
		if (activity == null) {
			return "活动编码不存在";
		}
		if (activity.getString("lat") == null || activity.getString("lat").isEmpty()) {
			return "该活动未设置电子围栏，请扫码签到";
		}
		double lat = number(r.get("lat"));
		double lng = number(r.get("lng"));
		if (lat == 0 && lng == 0) {
			return "正在定位，请稍候";
		}
		double metres = distance(lat, lng, activity.getDoubleValue("lat"), activity.getDoubleValue("lng"));
		if (metres > activity.getDoubleValue("range") * 1000) {
			return "您不在活动签到范围内，距活动地点约" + Math.round(metres) + "米";
		}
		return null;
	}

	/** A refusal that always carries a fence (lat, lng, range, cycle), which the fence map reads. */
	private static JSONObject fenceRefusal(JSONObject activity, String message) {
		JSONObject reply = BackendServer.fail(message);
		reply.put("lat", activity != null ? text(activity.getString("lat")) : "");
		reply.put("lng", activity != null ? text(activity.getString("lng")) : "");
		reply.put("range", activity != null ? text(activity.getString("range")) : "");
		reply.put("cycle", activity != null && activity.getString("cycle") != null ? activity.getString("cycle") : "5");
		return reply;
	}

	// ---- my teams

	private JSONObject myTeams(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		String key = r.get("key").trim();
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject membership : volunteers().memberships()) {
			JSONObject team = volunteers().team(membership.getString("teamid"));
			if (membership.getString("user").equals(user.getString("user")) && isMember(membership)
					&& team != null && team.getString("teamname").contains(key)) {
				mine.add(team);
			}
		}
		JSONArray showlist = new JSONArray();
		for (JSONObject team : BackendServer.page(mine, r.get("page"))) {
			JSONObject item = new JSONObject();
			for (String field : new String[]{"id", "teamname", "teamcode", "areacode", "fwsc", "tdcy", "tdlog"}) {
				item.put(field, text(team.getString(field)));
			}
			showlist.add(item);
		}
		return BackendServer.ok(showlist.isEmpty() ? "没有更多的团队" : "").fluentPut("showlist", showlist);
	}

	private JSONObject myTeamDetail(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject team = volunteers().team(r.get("id"));
		if (team == null) {
			return BackendServer.fail("团队不存在");
		}
		JSONObject reply = BackendServer.ok("");
		for (String field : new String[]{"teamname", "areacode", "volcount", "linkname", "linkphone", "type", "level", "intro"}) {
			reply.put(field, text(team.getString(field)));
		}
		boolean member = membership(user.getString("user"), team.getString("id")) != null;
		reply.put("tc", member && leaveRequest(user.getString("user"), team.getString("id")) == null ? "Y" : "N");
		return reply;
	}

	private JSONObject leaveTeam(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		String teamId = r.get("id");
		if (membership(user.getString("user"), teamId) == null) {
			return BackendServer.fail("您不是该团队成员");
		}
		if (leaveRequest(user.getString("user"), teamId) != null) {
			return BackendServer.fail("您已申请退出该团队，请等待审核");
		}
		JSONObject request = new JSONObject();
		request.put("user", user.getString("user"));
		request.put("teamid", teamId);
		request.put("time", now());
		leaveRequests.add(request);
		return BackendServer.ok("退出申请已提交，请等待团队审核");
	}

	// ---- my QR code

	private JSONObject myQrCode(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject card = card(user.getString("user"));
		if (card == null) {
			return BackendServer.fail("您还不是志愿者，请先申请成为志愿者");
		}
		// The picture stands for the QR code of the card's token (the app reads its URL from "message").
		return BackendServer.ok(server.url("files/qrcode_" + card.getString("qrcode") + ".png"));
	}

	// ---- the team manager: projects of the teams one manages, their volunteers

	private JSONObject managedProjects(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		String key = r.get("key").trim();
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject project : volunteers().projects()) {
			if (manages(user, project) && project.getString("title").contains(key)) {
				mine.add(project);
			}
		}
		JSONArray showlist = new JSONArray();
		for (JSONObject project : BackendServer.page(mine, r.get("page"))) {
			JSONObject item = new JSONObject();
			for (String field : new String[]{"id", "title", "time", "address", "teamname"}) {
				item.put(field, text(project.getString(field)));
			}
			item.put("status", statusText(project));
			item.put("volcount", text(project.getString("zmrs")));
			showlist.add(item);
		}
		return BackendServer.ok(showlist.isEmpty() ? "没有更多的项目" : "").fluentPut("showlist", showlist);
	}

	/** XMCYZ: the volunteers enrolled in the project, by name or number, sign-in date ("yyyy-M-d") and evaluation. */
	private JSONObject participants(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject data = r.json();
		JSONObject project = volunteers().project(data.getString("id"));
		if (project == null || !manages(user, project)) {
			return BackendServer.fail("您不是该项目的管理员");
		}
		String key = text(data.getString("key")).trim();
		Date from = date(data.getString("stime"));
		Date to = date(data.getString("etime"));
		String pj = text(data.getString("pj"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject service : volunteers().enrollments()) {
			if (!project.getString("id").equals(service.getString("projectid"))) {
				continue;
			}
			JSONObject card = card(service.getString("user"));
			String name = volunteerName(service.getString("user"));
			String code = card != null ? card.getString("volcode") : "";
			Date day = day(signedIn(service));
			boolean evaluated = record(service).get("teampj") != null;
			if ((name.contains(key) || code.contains(key))
					&& (from == null || (day != null && !day.before(from)))
					&& (to == null || (day != null && !day.after(to)))
					&& (pj.isEmpty() || ("Y".equals(pj) == evaluated))) {
				found.add(service);
			}
		}
		JSONArray showlist = new JSONArray();
		for (JSONObject service : BackendServer.page(found, data.getString("page"))) {
			JSONObject card = card(service.getString("user"));
			JSONObject item = new JSONObject();
			item.put("id", service.getString("id"));
			item.put("volname", volunteerName(service.getString("user")));
			item.put("volcode", card != null ? card.getString("volcode") : "");
			item.put("stime", signedIn(service));
			item.put("etime", signedOut(service));
			item.put("servicetimes", serviceTimes(service));
			item.put("ifpj", record(service).get("teampj") != null ? "已评价" : "未评价");
			showlist.add(item);
		}
		return BackendServer.ok(showlist.isEmpty() ? "没有更多的参与者" : "").fluentPut("showlist", showlist);
	}

	private JSONObject participantDetail(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject service = serviceById(r.get("id"));
		if (service == null || !manages(user, volunteers().project(service.getString("projectid")))) {
			return BackendServer.fail("参与记录不存在");
		}
		JSONObject record = record(service);
		JSONObject reply = BackendServer.ok("");
		reply.put("ifteampj", record.get("teampj") != null ? "Y" : "N");
		reply.put("teampjcontent", text(record.getString("teampjcontent")));
		reply.put("teampjlist", evaluation(teamItems, record.getJSONObject("teampj")));
		return reply;
	}

	/** TDPJ: the manager rates a volunteer's service; each item's score comes as "value". */
	private JSONObject evaluateVolunteer(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject data = r.json();
		JSONObject service = serviceById(data.getString("id"));
		if (service == null || !manages(user, volunteers().project(service.getString("projectid")))) {
			return BackendServer.fail("参与记录不存在");
		}
		if (signedOut(service).isEmpty()) {
			return BackendServer.fail("该志愿者尚未完成服务，暂不能评价");
		}
		JSONObject record = keptRecord(service);
		if (record.get("teampj") != null) {
			return BackendServer.fail("已评价过该志愿者");
		}
		JSONObject scores = scores(teamItems, data.getJSONArray("showlist"), "value");
		if (scores == null) {
			return BackendServer.fail("请为每一项评价打分");
		}
		record.put("teampj", scores);
		record.put("teampjcontent", text(data.getString("content")));
		return BackendServer.ok("评价成功");
	}

	/** QDSM: the manager scans a volunteer's personal QR code to start the service. */
	private JSONObject managerSignIn(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject project = volunteers().project(r.get("id"));
		if (project == null || !manages(user, project)) {
			return BackendServer.fail("您不是该项目的管理员");
		}
		JSONObject card = cardByQrCode(r.get("qrcode"));
		if (card == null) {
			return BackendServer.fail("无效的志愿者二维码");
		}
		JSONObject reply = signIn(card.getString("user"), project.getString("id"), r.get("position"), "manager", "");
		return withVolunteer(reply, card);
	}

	/** JSSM: the manager scans a volunteer's personal QR code to end the service, with a remark. */
	private JSONObject managerSignOut(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject project = volunteers().project(r.get("id"));
		if (project == null || !manages(user, project)) {
			return BackendServer.fail("您不是该项目的管理员");
		}
		JSONObject card = cardByQrCode(r.get("qrcode"));
		if (card == null) {
			return BackendServer.fail("无效的志愿者二维码");
		}
		JSONObject reply = signOut(card.getString("user"), project.getString("id"), r.get("remark"), "");
		return withVolunteer(reply, card);
	}

	private JSONObject withVolunteer(JSONObject reply, JSONObject card) {
		if ("1".equals(reply.getString("status"))) {
			reply.put("volname", volunteerName(card.getString("user")));
			reply.put("volcode", card.getString("volcode"));
		}
		return reply;
	}

	// ---- sign-in and sign-out, whoever records them: the times and hours go on the enrolment

	private JSONObject signIn(String user, String projectId, String position, String way, String device) {
		JSONObject project = volunteers().project(projectId);
		JSONObject service = enrollment(user, projectId);
		if (project == null || service == null) {
			return BackendServer.fail("未报名该活动，不能签到");
		}
		if (!signedIn(service).isEmpty()) {
			return BackendServer.fail("已于" + signedIn(service) + "签到，请勿重复签到");
		}
		if (!positions(project).isEmpty() && positionName(project, position).isEmpty()) {
			return BackendServer.fail("请选择岗位");
		}
		service.put("qdtime", now());
		JSONObject record = keptRecord(service);
		record.put("position", position);
		record.put("way", way);
		record.put("device", device);
		return BackendServer.ok("签到成功").fluentPut("qdtime", signedIn(service));
	}

	private JSONObject signOut(String user, String projectId, String remark, String device) {
		JSONObject service = enrollment(user, projectId);
		if (service == null || signedIn(service).isEmpty()) {
			return BackendServer.fail("还未签到，不能结束服务");
		}
		if (!signedOut(service).isEmpty()) {
			return BackendServer.fail("已于" + signedOut(service) + "结束服务");
		}
		service.put("jstime", now());
		service.put("fwsc", hours(service));
		JSONObject record = keptRecord(service);
		record.put("remark", remark);
		record.put("outdevice", device);
		return BackendServer.ok("服务结束，本次服务时长" + serviceTimes(service))
				.fluentPut("qdtime", signedIn(service))
				.fluentPut("jstime", signedOut(service));
	}

	// ---- helpers

	private VolunteerHandlers volunteers() {
		return server.area(VolunteerHandlers.class);
	}

	/** This area's record of a service (an enrolment): the job signed in with, way, device, remark, evaluations;
	 *  an empty one, not kept, when there is none. */
	private JSONObject record(JSONObject service) {
		for (JSONObject record : records) {
			if (record.getString("id").equals(service.getString("id"))) {
				return record;
			}
		}
		return new JSONObject().fluentPut("id", service.getString("id"));
	}

	/** The record of a service, kept from now on, to be written. */
	private JSONObject keptRecord(JSONObject service) {
		JSONObject record = record(service);
		if (!records.contains(record)) {
			records.add(record);
		}
		return record;
	}

	private JSONObject serviceById(String id) {
		for (JSONObject service : volunteers().enrollments()) {
			if (service.getString("id").equals(id)) {
				return service;
			}
		}
		return null;
	}

	private static String signedIn(JSONObject service) {
		return text(service.getString("qdtime"));
	}

	private static String signedOut(JSONObject service) {
		return text(service.getString("jstime"));
	}

	private JSONObject activityByCode(String code) {
		for (JSONObject activity : activities) {
			if (activity.getString("code").equals(code)) {
				return activity;
			}
		}
		return null;
	}

	private JSONObject cardByQrCode(String qrcode) {
		for (JSONObject card : cards) {
			if (card.getString("qrcode").equals(qrcode)) {
				return card;
			}
		}
		return null;
	}

	private JSONObject enrollment(String user, String projectId) {
		for (JSONObject enrollment : volunteers().enrollments()) {
			if (user.equals(enrollment.getString("user")) && projectId.equals(enrollment.getString("projectid"))) {
				return enrollment;
			}
		}
		return null;
	}

	private JSONObject membership(String user, String teamId) {
		for (JSONObject membership : volunteers().memberships()) {
			if (user.equals(membership.getString("user")) && teamId.equals(membership.getString("teamid")) && isMember(membership)) {
				return membership;
			}
		}
		return null;
	}

	private JSONObject leaveRequest(String user, String teamId) {
		for (JSONObject request : leaveRequests) {
			if (user.equals(request.getString("user")) && teamId.equals(request.getString("teamid"))) {
				return request;
			}
		}
		return null;
	}

	/** A membership without a status counts as accepted. */
	private static boolean isMember(JSONObject membership) {
		return membership.getString("status") == null || "1".equals(membership.getString("status"));
	}

	/** True when the user manages the project (its own manager, else its team's). */
	private boolean manages(JSONObject user, JSONObject project) {
		if (project == null) {
			return false;
		}
		String manager = project.getString("manager");
		if (manager == null) {
			JSONObject team = volunteers().team(project.getString("teamid"));
			manager = team != null ? team.getString("manager") : null;
		}
		return user.getString("user").equals(manager);
	}

	private String volunteerName(String user) {
		JSONObject volunteer = volunteers().volunteer(user);
		if (volunteer != null && volunteer.getString("name") != null) {
			return volunteer.getString("name");
		}
		JSONObject account = server.accounts().find(user);
		return account != null ? text(account.getString("realname")) : user;
	}

	private static JSONArray positions(JSONObject project) {
		JSONArray positions = project != null ? project.getJSONArray("positions") : null;
		return positions != null ? positions : new JSONArray();
	}

	private static String positionName(JSONObject project, String code) {
		JSONArray positions = positions(project);
		for (int i = 0; i < positions.size(); i++) {
			if (positions.getJSONObject(i).getString("code").equals(code)) {
				return positions.getJSONObject(i).getString("value");
			}
		}
		return "";
	}

	/** The project's state as shown to its manager: the name of its status code (VolunteerHandlers' dictionary "01"). */
	private static String statusText(JSONObject project) {
		String status = text(project.getString("status"));
		return "1".equals(status) ? "招募中" : "2".equals(status) ? "进行中" : "3".equals(status) ? "已结束" : status;
	}

	/** The items of an evaluation: before it, {code: item code, value: name, star: 0}; after it, code and star are the score. */
	private static JSONArray evaluation(List<JSONObject> items, JSONObject scores) {
		JSONArray list = new JSONArray();
		for (JSONObject item : items) {
			JSONObject entry = new JSONObject();
			String score = scores != null ? scores.getString(item.getString("code")) : null;
			entry.put("code", score != null ? score : item.getString("code"));
			entry.put("value", item.getString("value"));
			entry.put("star", score != null ? Integer.parseInt(score) : 0);
			list.add(entry);
		}
		return list;
	}

	/** The scores sent for every item (1 to 5, under the given key), or null when one is missing. */
	private static JSONObject scores(List<JSONObject> items, JSONArray sent, String key) {
		JSONObject scores = new JSONObject();
		for (int i = 0; sent != null && i < sent.size(); i++) {
			JSONObject entry = sent.getJSONObject(i);
			scores.put(entry.getString("code"), entry.getString(key));
		}
		for (JSONObject item : items) {
			String score = scores.getString(item.getString("code"));
			if (score == null || !score.matches("[1-5]")) {
				return null;
			}
		}
		return scores;
	}

	/** The hours served as shown, e.g. "3小时", "4.5小时"; "" before the sign-out. */
	private static String serviceTimes(JSONObject service) {
		if (signedOut(service).isEmpty()) {
			return "";
		}
		double hours = service.getDoubleValue("fwsc");
		return (hours == Math.floor(hours) ? String.valueOf((long) hours) : String.valueOf(hours)) + "小时";
	}

	/** The hours between sign-in and sign-out, to one decimal. */
	private static String hours(JSONObject service) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
			long minutes = (format.parse(signedOut(service)).getTime() - format.parse(signedIn(service)).getTime()) / 60000;
			return String.valueOf(Math.round(minutes / 6.0) / 10.0);
		} catch (ParseException e) {
			return "0";
		}
	}

	private static String now() {
		return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
	}

	/** A filter date "yyyy-M-d", or null when empty. */
	private static Date date(String text) {
		try {
			return text == null || text.trim().isEmpty() ? null : new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** The day of a time "yyyy-MM-dd HH:mm:ss", or null when empty. */
	private static Date day(String time) {
		return time == null || time.length() < 10 ? null : date(time.substring(0, 10));
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Metres between two points (haversine). */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
