/*
 * Part of the stand-in for the app's back end (see BackendServer): the account optypes of
 * AppServer.aspx (login, registration by SMS code, find password, profile edits, change of phone,
 * module permissions, device report, version check) and BgServer's TEST upload. Users come from
 * the seed's "users" (password as the md5 the app sends, "rights" = the module codes of CMK),
 * the app version from the seed's "app".
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the seed's user records in memory, changes them in place, and answers each account optype
 * that the constructor registers with the server. Many handlers first call authenticate, which
 * looks the account up by name and then by phone and compares the md5 password ignoring case; a
 * mismatch gives a fail reply. SMS codes live in the codes map under a purpose prefix, and
 * registration, password reset or a phone change removes them once it succeeds. A code for the new
 * phone is only sent while the code for the old phone is still stored and matches.
 */
public class AccountHandlers {

	/** The keys of the app's User object (model.User). */
	private static final String[] USER_KEYS = {"id", "user", "phone", "nickname", "realname", "sex", "address",
			"headurl", "jfurl", "partymember", "tags"};

	/** Why CMK refuses, per module code. */
	private static final Map<String, String> NO_RIGHT = new HashMap<>();

	static {
		NO_RIGHT.put("1", "您不是联动部门工作人员，无权访问");
		NO_RIGHT.put("2", "您还没有开通店铺");
		NO_RIGHT.put("3", "您还不是志愿者，请先申请成为志愿者");
		NO_RIGHT.put("4", "您不是团队或项目管理员，无权访问");
	}

	private final BackendServer server;
	private final List<JSONObject> users;
	private final JSONObject app;
	/** SMS codes handed out, by purpose and phone ("reg:", "pw:", "old:", "new:<user id>:"). */
	private final Map<String, String> codes = new HashMap<>();
	private final List<JSONObject> deviceReports = new ArrayList<>();

	AccountHandlers(BackendServer server, JSONObject seed) {
		this.server = server;
		users = BackendServer.list(seed, "users");
		for (JSONObject user : users) {
			user.put("headurl", server.url(user.getString("headurl")));
			user.put("jfurl", server.url(user.getString("jfurl")));
		}
		app = seed.getJSONObject("app") != null ? seed.getJSONObject("app") : new JSONObject();

		server.register("SIN", this::login);
		server.register("OUT", this::logout);
		server.register("GTINFO", this::userInfo);
		server.register("ZPHONE", this::checkPhone);
		server.register("GREGC", this::sendRegisterCode);
		server.register("CREGC", r -> checkCode("reg:" + r.get("phone"), r.get("code")));
		server.register("CZC", this::registerByCode);
		server.register("CURP", this::currentProfile);
		server.register("GZHM", this::sendFindPasswordCode);
		server.register("CZHMC", r -> checkCode("pw:" + r.get("phone"), r.get("code")));
		server.register("ZHCPW", this::resetPassword);
		server.register("CPW", this::changePassword);
		server.register("CNICK", r -> changeField(r, "nickname", "nick"));
		server.register("CNAME", r -> changeField(r, "realname", "name"));
		server.register("CSEX", r -> changeField(r, "sex", "sex"));
		server.register("CADDRESS", r -> changeField(r, "address", "address"));
		server.register("UHEAD", this::uploadHead);
		server.register("TEST", this::testUpload);
		server.register("GCPC", this::sendOldPhoneCode);
		server.register("CCPC", this::checkOldPhoneCode);
		server.register("GCNPC", this::sendNewPhoneCode);
		server.register("CCNPC", this::changePhone);
		server.register("CMK", this::checkModuleRight);
		server.register("OPEN", this::deviceReport);
		server.register("UP", this::version);
		server.register("QRCODE", this::qrCode);
	}

	// ---- for tests and other areas (handlers run one at a time under the server's lock; these take it too)

	/** The user record whose account or phone this is, or null. Keys: USER_KEYS, "pw" (md5), "rights". */
	public JSONObject find(String userOrPhone) {
		synchronized (server) {
			if (userOrPhone == null || userOrPhone.isEmpty()) {
				return null;
			}
			for (JSONObject user : users) {
				if (userOrPhone.equals(user.getString("user"))) {
					return user;
				}
			}
			return byPhone(userOrPhone);
		}
	}

	/** The user named by the request's "user" whose md5 "pw" matches, or null. */
	public JSONObject authenticate(Request request) {
		JSONObject user = find(request.get("user"));
		if (user == null || !request.get("pw").equalsIgnoreCase(user.getString("pw"))) {
			return null;
		}
		return user;
	}

	/** Gives a user the right to a module (CMK code: 1 office, 2 store, 3 volunteer, 4 team manager). */
	public void grant(String userOrPhone, String module) {
		synchronized (server) {
			JSONArray rights = rightsOf(find(userOrPhone));
			if (!rights.contains(module)) {
				rights.add(module);
			}
		}
	}

	/** The device reports (OPEN) received so far: the sdata objects {sblx, imsi, imei, wlqk}. */
	public List<JSONObject> deviceReports() {
		synchronized (server) {
			return new ArrayList<>(deviceReports);
		}
	}

	/** The server's current app version, answered by UP. */
	public void setAppVersion(String version) {
		synchronized (server) {
			app.put("version", version);
		}
	}

	/** The User object the app parses (detail of SIN, CZC, GTINFO). */
	public static JSONObject detail(JSONObject user) {
		JSONObject detail = new JSONObject();
		for (String key : USER_KEYS) {
			String value = user.getString(key);
			detail.put(key, value == null ? "" : value);
		}
		return detail;
	}

	// ---- login and profile

	private JSONObject login(Request r) {
		JSONObject user = authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		return BackendServer.ok("登录成功").fluentPut("detail", detail(user));
	}

	private JSONObject logout(Request r) {
		return authenticate(r) == null ? BackendServer.fail("用户名或密码错误") : BackendServer.ok("退出成功");
	}

	private JSONObject userInfo(Request r) {
		JSONObject user = authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		return BackendServer.ok("").fluentPut("detail", detail(user));
	}

	private JSONObject changeField(Request r, String field, String param) {
		JSONObject user = authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		user.put(field, r.get(param));
		return BackendServer.ok("修改成功");
	}

	private JSONObject uploadHead(Request r) {
		JSONObject user = authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		Request.Upload file = r.file("source");
		if (file == null) {
			return BackendServer.fail("请选择头像图片");
		}
		String url = server.storeFile(r.has("name") ? r.get("name") : file.filename, file);
		user.put("headurl", url);
		return BackendServer.ok("头像上传成功").fluentPut("url", url);
	}

	private JSONObject testUpload(Request r) {
		Request.Upload file = r.file("source");
		if (file == null) {
			return BackendServer.fail("没有收到文件");
		}
		String url = server.storeFile(r.has("name") ? r.get("name") : file.filename, file);
		return BackendServer.ok("上传成功").fluentPut("url", url);
	}

	private JSONObject changePassword(Request r) {
		JSONObject user = authenticate(r);
		if (user == null) {
			return BackendServer.fail("原密码错误");
		}
		if (r.get("npw").isEmpty()) {
			return BackendServer.fail("请输入新密码");
		}
		user.put("pw", r.get("npw"));
		return BackendServer.ok("修改成功");
	}

	private JSONObject checkModuleRight(Request r) {
		JSONObject user = authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		String module = r.get("mk");
		if (rightsOf(user).contains(module)) {
			return BackendServer.ok("验证通过");
		}
		String why = NO_RIGHT.get(module);
		return BackendServer.fail(why != null ? why : "没有该模块的权限");
	}

	// ---- registration

	private JSONObject checkPhone(Request r) {
		// "0" means the phone is free, so the app goes on.
		if (byPhone(r.get("phone")) != null) {
			return BackendServer.reply("1", "该手机号已注册");
		}
		return BackendServer.reply("0", "该手机号可以注册");
	}

	private JSONObject sendRegisterCode(Request r) {
		String phone = r.get("phone");
		if (!isPhone(phone)) {
			return BackendServer.fail("手机号不正确");
		}
		if (byPhone(phone) != null) {
			return BackendServer.fail("该手机号已注册");
		}
		codes.put("reg:" + phone, server.sendSmsCode(phone));
		return BackendServer.ok("验证码已发送");
	}

	private JSONObject registerByCode(Request r) {
		String phone = r.get("phone");
		if (!codeMatches("reg:" + phone, r.get("code"))) {
			return BackendServer.fail("验证码错误");
		}
		if (byPhone(phone) != null || find(phone) != null) {
			return BackendServer.fail("该手机号已注册");
		}
		if (r.get("pw").isEmpty()) {
			return BackendServer.fail("请输入密码");
		}
		JSONObject user = new JSONObject();
		user.put("id", String.valueOf(nextUserId()));
		user.put("user", phone);
		user.put("phone", phone);
		user.put("pw", r.get("pw"));
		user.put("rights", new JSONArray());
		users.add(user);
		codes.remove("reg:" + phone);
		return BackendServer.ok("注册成功").fluentPut("detail", detail(user));
	}

	// ---- find password

	private JSONObject currentProfile(Request r) {
		JSONObject user = find(r.get("user"));
		if (user == null) {
			return BackendServer.fail("用户不存在");
		}
		String phone = user.getString("phone");
		if (phone == null || phone.isEmpty()) {
			return BackendServer.fail("该账号未绑定手机号");
		}
		return BackendServer.ok("").fluentPut("phone", phone);
	}

	private JSONObject sendFindPasswordCode(Request r) {
		String phone = r.get("phone");
		if (byPhone(phone) == null) {
			return BackendServer.fail("该手机号未注册");
		}
		codes.put("pw:" + phone, server.sendSmsCode(phone));
		return BackendServer.ok("验证码已发送");
	}

	private JSONObject resetPassword(Request r) {
		String phone = r.get("phone");
		JSONObject user = byPhone(phone);
		if (user == null) {
			return BackendServer.fail("该手机号未注册");
		}
		if (!codeMatches("pw:" + phone, r.get("code"))) {
			return BackendServer.fail("验证码错误");
		}
		if (r.get("npw").isEmpty()) {
			return BackendServer.fail("请输入新的登录密码");
		}
		user.put("pw", r.get("npw"));
		codes.remove("pw:" + phone);
		return BackendServer.ok("密码重置成功");
	}

	// ---- change of phone: code to the old phone, then code to the new one, which commits

	private JSONObject sendOldPhoneCode(Request r) {
		JSONObject user = authenticate(r);
		if (user == null) {
			return BackendServer.fail("用户名或密码错误");
		}
		String phone = user.getString("phone");
		if (phone == null || phone.isEmpty()) {
			return BackendServer.fail("该账号未绑定手机号");
		}
		codes.put("old:" + phone, server.sendSmsCode(phone));
		return BackendServer.ok("验证码已发送");
	}

	private JSONObject checkOldPhoneCode(Request r) {
		JSONObject user = find(r.get("user"));
		if (user == null) {
			return BackendServer.fail("用户不存在");
		}
		return checkCode("old:" + user.getString("phone"), r.get("code"));
	}

	private JSONObject sendNewPhoneCode(Request r) {
		JSONObject user = find(r.get("user"));
		if (user == null) {
			return BackendServer.fail("用户不存在");
		}
		if (!codeMatches("old:" + user.getString("phone"), r.get("code"))) {
			return BackendServer.fail("原手机验证码错误");
		}
		String phone = r.get("nphone");
		if (!isPhone(phone)) {
			return BackendServer.fail("手机号不正确");
		}
		if (byPhone(phone) != null) {
			return BackendServer.fail("该手机号已注册");
		}
		codes.put("new:" + user.getString("id") + ":" + phone, server.sendSmsCode(phone));
		return BackendServer.ok("验证码已发送");
	}

	private JSONObject changePhone(Request r) {
		JSONObject user = find(r.get("user"));
		if (user == null) {
			return BackendServer.fail("用户不存在");
		}
		String phone = r.get("nphone");
		String key = "new:" + user.getString("id") + ":" + phone;
		if (!codeMatches(key, r.get("code"))) {
			return BackendServer.fail("验证码错误");
		}
		if (byPhone(phone) != null) {
			return BackendServer.fail("该手机号已注册");
		}
		codes.remove("old:" + user.getString("phone"));
		codes.remove(key);
		user.put("phone", phone);
		return BackendServer.ok("更换成功");
	}

	// ---- app: device report, version, download QR code

	private JSONObject deviceReport(Request r) {
		deviceReports.add(r.json());
		return BackendServer.ok("");
	}

	private JSONObject version(Request r) {
		String version = app.getString("version") != null ? app.getString("version") : "1.0";
		return BackendServer.ok("")
				.fluentPut("version", version)
				.fluentPut("path", server.url(app.getString("apk")))
				.fluentPut("content", app.getString("content") != null ? app.getString("content") : "");
	}

	private JSONObject qrCode(Request r) {
		// The app reads the QR picture's URL from "message".
		return BackendServer.ok(server.url(app.getString("qrcode")));
	}

	// ---- helpers

	private JSONObject byPhone(String phone) {
		if (phone == null || phone.isEmpty()) {
			return null;
		}
		for (JSONObject user : users) {
			if (phone.equals(user.getString("phone"))) {
				return user;
			}
		}
		return null;
	}

	private static boolean isPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	private boolean codeMatches(String key, String code) {
		return codes.containsKey(key) && codes.get(key).equals(code);
	}

	private JSONObject checkCode(String key, String code) {
		return codeMatches(key, code) ? BackendServer.ok("验证成功") : BackendServer.fail("验证码错误");
	}

	private int nextUserId() {
		int max = 0;
		for (JSONObject user : users) {
			max = Math.max(max, Integer.parseInt(user.getString("id")));
		}
		return max + 1;
	}

	private static JSONArray rightsOf(JSONObject user) {
		if (user.getJSONArray("rights") == null) {
			user.put("rights", new JSONArray());
		}
		return user.getJSONArray("rights");
	}
}
