/*
 * Part of the stand-in for the app's back end (see BackendServer): volunteering: projects, teams, volunteers and their registration, rankings, shows, the public-welfare market.
 * ZyzServer's code tables (JTBM), regions (DQLB), projects and their positions (ZYXM, GWLB), enrolment
 * (ZYZBM), teams (ZYTD, SSTD, TDXQ), joining a team (SQJR), volunteer registration (SQZYZ), the
 * service-hour rankings (ZYFWB) and the volunteer shows (ZYX). Data from standin/server/volunteer.json;
 * project and show pages are served as HTML under /files/.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VolunteerHandlers {

	private static final String RECRUITING = "1";
	private static final String ID_CARD = "1";

	private final BackendServer server;
	private final JSONObject codes;
	private final List<JSONObject> regions;
	private final List<JSONObject> projects;
	private final List<JSONObject> teams;
	private final List<JSONObject> volunteers;
	private final List<JSONObject> enrollments;
	private final List<JSONObject> memberships;
	private final List<JSONObject> shows;

	VolunteerHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
		codes = seed.getJSONObject("codes") != null ? seed.getJSONObject("codes") : new JSONObject();
		regions = BackendServer.list(seed, "regions");
		projects = BackendServer.list(seed, "projects");
		teams = BackendServer.list(seed, "teams");
		volunteers = BackendServer.list(seed, "volunteers");
		enrollments = BackendServer.list(seed, "enrollments");
		memberships = BackendServer.list(seed, "memberships");
		shows = BackendServer.list(seed, "shows");
		for (JSONObject team : teams) {
			team.put("tdlog", server.url(team.getString("tdlog")));
		}
		for (JSONObject enrollment : enrollments) {
			served(enrollment);
		}
		for (JSONObject project : projects) {
			project.put("imgurl", server.url(project.getString("imgurl")));
			project.put("url", server.fileUrl("zyxm_" + project.getString("id") + ".html"));
		}
		for (JSONObject show : shows) {
			String name = "zyx_" + show.getString("id") + ".html";
			server.putFile(name, html(show.getString("title"), "<p>" + show.getString("updatetime") + "</p><p>"
					+ show.getString("content") + "</p>"), "text/html;charset=UTF-8");
			show.put("newsurl", server.fileUrl(name));
		}
		refresh();

		server.register("JTBM", this::codeTable);
		server.register("DQLB", this::regions);
		server.register("ZYXM", this::projectList);
		server.register("GWLB", this::positions);
		server.register("ZYZBM", this::enroll);
		server.register("ZYTD", this::teamList);
		server.register("SSTD", this::teamList);
		server.register("TDXQ", this::teamDetail);
		server.register("SQJR", this::joinTeam);
		server.register("SQZYZ", this::register);
		server.register("ZYFWB", this::ranking);
		server.register("ZYX", this::showList);
	}

	// ---- shared data, for tests and other areas: the live lists and records (change them only while holding
	// the server's lock, as handlers do). Counts (project ybmrs/button, team tdcy/volcount/fwsc) are brought
	// up to date by projects() and teams() and by every handler here.

	/** Projects: id, title, time, address, linkphone, zmrs, ybmrs, imgurl, url, button, teamname (SearchActivity)
	 *  + status (01 code), target (02 code), teamid, manager (user), intro, positions [{code, value}]. */
	public List<JSONObject> projects() {
		synchronized (server) {
			refresh();
			return projects;
		}
	}

	/** Teams: id, teamcode, teamname, areacode (area name), tdlog, linkname, linkphone, type, level, intro,
	 *  tdcy ("N人"), volcount, fwsc ("X小时", hours served in the team's projects) (Team) + area (district code),
	 *  manager (user). */
	public List<JSONObject> teams() {
		synchronized (server) {
			refresh();
			return teams;
		}
	}

	/** Volunteer registrations (SQZYZ): user (login account), name, zjlx, zjhm, areacode (community code),
	 *  teamcode, workplace, time. */
	public List<JSONObject> volunteers() {
		synchronized (server) {
			return volunteers;
		}
	}

	/** Enrolments of volunteers in projects (ZYZBM): id, projectid, user, position (position code), time; once
	 *  served: qdtime, jstime ("yyyy-MM-dd HH:mm:ss"), fwsc (hours). The rankings sum fwsc by jstime. */
	public List<JSONObject> enrollments() {
		synchronized (server) {
			return enrollments;
		}
	}

	/** Team memberships (SQJR, or SQZYZ with a team): user, teamid, time. */
	public List<JSONObject> memberships() {
		synchronized (server) {
			return memberships;
		}
	}

	public JSONObject project(String id) {
		return byKey(projects(), "id", id);
	}

	public JSONObject team(String id) {
		return byKey(teams(), "id", id);
	}

	/** The registration of a user (login account), or null. */
	public JSONObject volunteer(String user) {
		return byKey(volunteers(), "user", user);
	}

	// ---- code tables and regions

	private JSONObject codeTable(Request r) {
		JSONArray table = codes.getJSONArray(r.get("code"));
		if (table == null) {
			return BackendServer.fail("没有该类代码");
		}
		return BackendServer.ok("").fluentPut("showlist", table);
	}

	private JSONObject regions(Request r) {
		List<JSONObject> level = regions;
		int depth = "1".equals(r.get("type")) ? 1 : "2".equals(r.get("type")) ? 2 : "3".equals(r.get("type")) ? 3 : 0;
		if (depth == 0) {
			return BackendServer.fail("地区级别不正确");
		}
		if (depth > 1) {
			JSONObject parent = region(r.get("code"), depth - 1);
			level = parent == null ? new ArrayList<JSONObject>() : BackendServer.list(parent, "children");
		}
		JSONArray list = new JSONArray();
		for (JSONObject region : level) {
			list.add(new JSONObject().fluentPut("code", region.getString("code")).fluentPut("value", region.getString("value")));
		}
		return BackendServer.ok("").fluentPut("showlist", list);
	}

	/** The region of a code at a level (1 district, 2 street, 3 community), or null. */
	private JSONObject region(String code, int depth) {
		for (JSONObject district : regions) {
			if (depth == 1 && district.getString("code").equals(code)) {
				return district;
			}
			for (JSONObject street : BackendServer.list(district, "children")) {
				if (depth == 2 && street.getString("code").equals(code)) {
					return street;
				}
				for (JSONObject community : BackendServer.list(street, "children")) {
					if (depth == 3 && community.getString("code").equals(code)) {
						return community;
					}
				}
			}
		}
		return null;
	}

	// ---- projects and enrolment

	private JSONObject projectList(Request r) {
		refresh();
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject project : projects) {
			if (project.getString("title").contains(r.get("key"))
					&& (r.get("status").isEmpty() || r.get("status").equals(project.getString("status")))
					&& (r.get("target").isEmpty() || r.get("target").equals(project.getString("target")))) {
				found.add(project);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject project : BackendServer.page(found, r.get("page"))) {
			JSONObject item = new JSONObject();
			for (String key : new String[]{"id", "title", "time", "address", "linkphone", "zmrs", "ybmrs", "imgurl", "url",
					"button", "teamname"}) {
				item.put(key, project.getString(key));
			}
			list.add(item);
		}
		String message = !list.isEmpty() ? "" : found.isEmpty() ? "暂无相关志愿项目" : "没有更多项目了";
		return BackendServer.ok(message).fluentPut("showlist", list);
	}

	private JSONObject positions(Request r) {
		JSONObject project = byKey(projects, "id", r.get("id"));
		if (project == null) {
			return BackendServer.fail("项目不存在");
		}
		return BackendServer.ok("").fluentPut("showlist", project.getJSONArray("positions"));
	}

	private JSONObject enroll(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject project = byKey(projects, "id", r.get("id"));
		if (project == null) {
			return BackendServer.fail("项目不存在");
		}
		String account = user.getString("user");
		if (byKey(volunteers, "user", account) == null) {
			return BackendServer.fail("您还不是志愿者，请先注册成为志愿者");
		}
		if (!RECRUITING.equals(project.getString("status"))) {
			return BackendServer.fail("该项目已停止招募");
		}
		if (byKey(BackendServer.list(project, "positions"), "code", r.get("position")) == null) {
			return BackendServer.fail("请选择报名岗位");
		}
		for (JSONObject enrollment : enrollments) {
			if (enrollment.getString("projectid").equals(project.getString("id")) && account.equals(enrollment.getString("user"))) {
				return BackendServer.fail("您已报名该项目，请勿重复报名");
			}
		}
		refresh();
		if (project.getIntValue("ybmrs") >= project.getIntValue("zmrs")) {
			return BackendServer.fail("该项目报名人数已满");
		}
		JSONObject enrollment = new JSONObject();
		int last = 0;
		for (JSONObject other : enrollments) {
			last = Math.max(last, other.getIntValue("id"));
		}
		enrollment.put("id", String.valueOf(last + 1));
		enrollment.put("projectid", project.getString("id"));
		enrollment.put("user", account);
		enrollment.put("position", r.get("position"));
		enrollment.put("time", format("yyyy-MM-dd HH:mm:ss", new Date()));
		enrollments.add(enrollment);
		refresh();
		return BackendServer.ok("报名成功，请按时参加活动");
	}

	// ---- teams

	private JSONObject teamList(Request r) {
		refresh();
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject team : teams) {
			if (team.getString("teamname").contains(r.get("key"))
					&& (r.get("area").isEmpty() || r.get("area").equals(team.getString("area")))) {
				found.add(team);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject team : BackendServer.page(found, r.get("page"))) {
			JSONObject item = new JSONObject();
			for (String key : new String[]{"id", "teamcode", "teamname", "areacode", "fwsc", "tdcy", "tdlog"}) {
				item.put(key, team.getString(key));
			}
			list.add(item);
		}
		String message = !list.isEmpty() ? "" : found.isEmpty() ? "暂无相关团队" : "没有更多团队了";
		return BackendServer.ok(message).fluentPut("showlist", list);
	}

	private JSONObject teamDetail(Request r) {
		refresh();
		JSONObject team = byKey(teams, "id", r.get("id"));
		if (team == null) {
			return BackendServer.fail("团队不存在");
		}
		// The app reads the team from the top level of the reply.
		JSONObject reply = BackendServer.ok("");
		for (String key : new String[]{"id", "teamcode", "teamname", "areacode", "volcount", "linkname", "linkphone", "type",
				"level", "intro", "tdlog", "fwsc", "tdcy"}) {
			reply.put(key, team.getString(key));
		}
		return reply;
	}

	private JSONObject joinTeam(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject team = byKey(teams, "id", r.get("id"));
		if (team == null) {
			return BackendServer.fail("团队不存在");
		}
		String account = user.getString("user");
		if (byKey(volunteers, "user", account) == null) {
			return BackendServer.fail("您还不是志愿者，请先注册成为志愿者");
		}
		if (member(account, team.getString("id"))) {
			return BackendServer.fail("您已是该团队成员");
		}
		addMember(account, team.getString("id"));
		return BackendServer.ok("申请成功，您已加入" + team.getString("teamname"));
	}

	private boolean member(String account, String teamId) {
		for (JSONObject membership : memberships) {
			if (membership.getString("user").equals(account) && membership.getString("teamid").equals(teamId)) {
				return true;
			}
		}
		return false;
	}

	private void addMember(String account, String teamId) {
		memberships.add(new JSONObject().fluentPut("user", account).fluentPut("teamid", teamId)
				.fluentPut("time", format("yyyy-MM-dd HH:mm:ss", new Date())));
		refresh();
	}

	// ---- volunteer registration

	private JSONObject register(Request r) {
		JSONObject user = server.accounts().authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		JSONObject data = r.json();
		String name = text(data, "name");
		String type = text(data, "zjlx");
		String number = text(data, "zjhm");
		String teamcode = text(data, "teamcode");
		if (name.isEmpty()) {
			return BackendServer.fail("请输入姓名");
		}
		if (byKey(BackendServer.list(codes, "03"), "code", type) == null) {
			return BackendServer.fail("请选择证件类型");
		}
		if (ID_CARD.equals(type) ? !number.matches("\\d{17}[\\dXx]") : number.isEmpty()) {
			return BackendServer.fail("证件号码格式不正确");
		}
		if (region(text(data, "areacode"), 3) == null) {
			return BackendServer.fail("请选择所在社区");
		}
		if (text(data, "workplace").isEmpty()) {
			return BackendServer.fail("请输入工作单位");
		}
		JSONObject team = byKey(teams, "teamcode", teamcode);
		if (!teamcode.isEmpty() && team == null) {
			return BackendServer.fail("所选团队不存在");
		}
		String account = user.getString("user");
		for (JSONObject other : volunteers) {
			if (number.equalsIgnoreCase(other.getString("zjhm")) && !account.equals(other.getString("user"))) {
				return BackendServer.fail("该证件号码已注册志愿者");
			}
		}
		JSONObject volunteer = byKey(volunteers, "user", account);
		boolean update = volunteer != null;
		if (!update) {
			volunteer = new JSONObject().fluentPut("user", account);
			volunteers.add(volunteer);
		}
		for (String key : new String[]{"name", "zjlx", "zjhm", "areacode", "teamcode", "workplace"}) {
			volunteer.put(key, text(data, key));
		}
		volunteer.put("time", format("yyyy-MM-dd HH:mm:ss", new Date()));
		server.accounts().grant(account, "3");
		if (team != null && !member(account, team.getString("id"))) {
			addMember(account, team.getString("id"));
		}
		return BackendServer.ok(update ? "志愿者信息已更新" : "注册成功，您已成为志愿者");
	}

	// ---- rankings and shows

	private JSONObject ranking(Request r) {
		String period;
		if ("1".equals(r.get("btype"))) {
			period = format("yyyy-MM", new Date());
		} else if ("2".equals(r.get("btype"))) {
			period = format("yyyy", new Date());
		} else {
			return BackendServer.fail("排行类型不正确");
		}
		Map<String, Double> hours = new LinkedHashMap<>();
		for (JSONObject enrollment : enrollments) {
			String end = enrollment.getString("jstime");
			if (end != null && end.startsWith(period) && enrollment.getDoubleValue("fwsc") > 0) {
				String account = enrollment.getString("user");
				hours.put(account, (hours.containsKey(account) ? hours.get(account) : 0) + enrollment.getDoubleValue("fwsc"));
			}
		}
		List<Map.Entry<String, Double>> ranked = new ArrayList<>(hours.entrySet());
		ranked.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Double> entry : ranked) {
			JSONObject volunteer = byKey(volunteers, "user", entry.getKey());
			JSONObject account = server.accounts().find(entry.getKey());
			String name = volunteer != null ? volunteer.getString("name") : account != null ? account.getString("nickname") : entry.getKey();
			list.add(new JSONObject()
					.fluentPut("xm", name)
					.fluentPut("fwsc", hoursText(entry.getValue()))
					.fluentPut("pm", String.valueOf(list.size() + 1))
					.fluentPut("tx", account != null && account.getString("headurl") != null ? account.getString("headurl") : ""));
		}
		return BackendServer.ok(list.isEmpty() ? "暂无排行数据" : "").fluentPut("showlist", list);
	}

	private JSONObject showList(Request r) {
		JSONArray list = new JSONArray();
		for (JSONObject show : BackendServer.page(shows, r.get("page"))) {
			list.add(new JSONObject()
					.fluentPut("title", show.getString("title"))
					.fluentPut("updatetime", show.getString("updatetime"))
					.fluentPut("newsurl", show.getString("newsurl")));
		}
		return BackendServer.ok(list.isEmpty() ? "没有更多了" : "").fluentPut("showlist", list);
	}

	// ---- helpers

	/** Brings the counts up to date and republishes the project pages they appear on. */
	private void refresh() {
		for (JSONObject team : teams) {
			int members = 0;
			for (JSONObject membership : memberships) {
				if (team.getString("id").equals(membership.getString("teamid"))) {
					members++;
				}
			}
			double served = 0;
			for (JSONObject enrollment : enrollments) {
				JSONObject project = byKey(projects, "id", enrollment.getString("projectid"));
				if (project != null && team.getString("id").equals(project.getString("teamid"))) {
					served += enrollment.getDoubleValue("fwsc");
				}
			}
			team.put("volcount", String.valueOf(members));
			team.put("tdcy", members + "人");
			team.put("fwsc", hoursText(served));
		}
		for (JSONObject project : projects) {
			int enrolled = 0;
			for (JSONObject enrollment : enrollments) {
				if (project.getString("id").equals(enrollment.getString("projectid"))) {
					enrolled++;
				}
			}
			String before = project.getString("ybmrs");
			project.put("ybmrs", String.valueOf(enrolled));
			project.put("button", RECRUITING.equals(project.getString("status")) && enrolled < project.getIntValue("zmrs") ? "Y" : "N");
			JSONObject team = byKey(teams, "id", project.getString("teamid"));
			project.put("teamname", team != null ? team.getString("teamname") : "");
			if (!String.valueOf(enrolled).equals(before)) {
				publish(project);
			}
		}
	}

	/** The project's detail page, served at its url. */
	private void publish(JSONObject project) {
		StringBuilder positions = new StringBuilder();
		for (JSONObject position : BackendServer.list(project, "positions")) {
			positions.append(positions.length() > 0 ? "、" : "").append(position.getString("value"));
		}
		String body = "<p>时间：" + project.getString("time") + "</p><p>地点：" + project.getString("address")
				+ "</p><p>发起团队：" + project.getString("teamname") + "</p><p>联系电话：" + project.getString("linkphone")
				+ "</p><p>岗位：" + positions + "</p><p>已报名：" + project.getString("ybmrs") + "/" + project.getString("zmrs")
				+ "</p><p>" + project.getString("intro") + "</p>";
		server.putFile("zyxm_" + project.getString("id") + ".html", html(project.getString("title"), body), "text/html;charset=UTF-8");
	}

	/** Turns a seeded "served" {daysago, start "HH:mm", hours} into the sign-in/out times and hours. */
	private static void served(JSONObject enrollment) {
		JSONObject served = (JSONObject) enrollment.remove("served");
		if (served == null) {
			return;
		}
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -served.getIntValue("daysago"));
		String[] start = served.getString("start").split(":");
		day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start[0]));
		day.set(Calendar.MINUTE, Integer.parseInt(start[1]));
		day.set(Calendar.SECOND, 0);
		enrollment.put("qdtime", format("yyyy-MM-dd HH:mm:ss", day.getTime()));
		day.add(Calendar.MINUTE, (int) Math.round(served.getDoubleValue("hours") * 60));
		enrollment.put("jstime", format("yyyy-MM-dd HH:mm:ss", day.getTime()));
		enrollment.put("fwsc", served.getString("hours"));
	}

	private static String hoursText(double hours) {
		return (hours == Math.floor(hours) ? String.valueOf((long) hours) : String.valueOf(hours)) + "小时";
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>").getBytes(Charset.forName("UTF-8"));
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	private static String text(JSONObject data, String key) {
		return data.getString(key) == null ? "" : data.getString(key).trim();
	}

	private static JSONObject byKey(List<JSONObject> items, String key, String value) {
		if (value == null) {
			return null;
		}
		for (JSONObject item : items) {
			if (value.equals(item.getString(key))) {
				return item;
			}
		}
		return null;
	}
}
