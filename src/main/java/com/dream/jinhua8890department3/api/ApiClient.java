/*
 * Turns each server operation the app needs into one static method that fills a RequestParams,
 * picks a server page plus an optype code, and passes both to getRequest or postRequest; getCache
 * is the only operation that calls its client directly. Those two helpers log the params, get a
 * fresh client from createClient, and prefix the relative path through buildUrl and urlBase, whose
 * base a system property can replace. Nothing is returned: replies reach the caller's
 * AsyncHttpResponseHandler. Because createClient builds a SyncHttpClient, a request runs on the
 * calling thread. Structured data goes as a JSON string under sdata or data in a POST body, or as
 * a File under source; the account, the LogUtil.md5 form of the password and the token then move
 * into the query string.
 */
package com.dream.jinhua8890department3.api;

import android.net.Uri;
import android.text.TextUtils;

import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only facade: each operation builds its own RequestParams, so callers share nothing across
 * requests beyond the constants and static fields declared here.
 */
public class ApiClient {

    /**
     * Default prefix for every relative path below, which buildUrl appends with no separator
     * added, e.g. AppServer.aspx?optype=UP lands directly after the trailing slash, so that slash
     * must stay.
     */
    private static final String URL_BASE = "https://api.service.example/Api/";
    /**
     * Token sent by operations that take no token argument: getSystemPicture and the volunteer
     * group from applyZyzJoin onward; every other operation sends the token its caller passes in.
     */
    private static final String APP_TOKEN = "YOUR_API_TOKEN";
    private static final SyncHttpClient syncClient = new SyncHttpClient();

    private static PersistentCookieStore cookieStore = null;

    static {
        // Runs once when the class loads, before any static method can reach syncClient, and
        // applies the same timeout values that createClient gives each per-request client.
        syncClient.setConnectTimeout(5 * 1000);
        syncClient.setResponseTimeout(10 * 1000);
        // In this library setTimeout sets both the connect and the response timeout, so it must
        // come after the two setters above if its value is to be the one that takes effect;
        // reordering these three lines changes the timeouts in force.
        syncClient.setTimeout(10 * 1000);//返回超时设定
    }

    /**
     * Builds a new client for every request, so no cookies, headers or settings carry over between
     * calls. The declared type is AsyncHttpClient, but the object is a SyncHttpClient: get and
     * post run on the calling thread and return only after the handler's callbacks have run.
     * Android forbids network access on the main thread, so callers must invoke these operations
     * from a background thread.
     */
    private static AsyncHttpClient createClient() {
        AsyncHttpClient client = new SyncHttpClient();
        client.setConnectTimeout(5 * 1000);
        client.setResponseTimeout(10 * 1000);
        client.setTimeout(10 * 1000);//返回超时设定

        //设置https访问
        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        // Installs the library's default SSL socket factory on this client so that the https base
        // in URL_BASE can be reached; every request built through createClient gets the same
        // factory.
        client.setSSLSocketFactory(sslSocketFactory);

        return client;
    }

    /**
     * 普通的GET方式的请求
     */
    public static void getRequest(String url, RequestParams params,
                                  AsyncHttpResponseHandler responseHandler) {
        // A null params object is only skipped for logging; the request still goes out, carrying
        // just the query that is already in the path.
        if (params != null) {
            PrintLog.printLine("***params->" + params.toString());
        }
        // A fresh client per call, as createClient explains; building it here rather than sharing
        // one keeps per-call settings from leaking between requests.
        AsyncHttpClient client = createClient();
        // The library appends the encoded params to the URL. Every path passed here already
        // contains ?optype=, so they are joined with &; for example, updateToken gives
        // AppServer.aspx?optype=UP&token=T after the base.
        client.get(buildUrl(url), params, responseHandler);
    }

    /**
     * 普通的POST方式的请求
     */
    public static void postRequest(String url, RequestParams params,
                                   AsyncHttpResponseHandler responseHandler) {
        if (params != null) {
            PrintLog.printLine("***params->" + params.toString());
        }
        AsyncHttpClient client = createClient();
        // For POST the params travel in the body, and they become multipart when a File was put
        // under source. Values that a method concatenated into the path stay in the query string
        // beside them.
        client.post(buildUrl(url), params, responseHandler);
    }

    /**
     * Joins the base from urlBase with the relative path by plain string concatenation, with no
     * slash handling or encoding, and logs the full result before returning it.
     */
    private static String buildUrl(String url) {
        PrintLog.printLine("***url=" + (urlBase() + url));
        return urlBase() + url;
    }

    /** URL_BASE, or the setting jinhua8890.url_base where one is given */
    private static String urlBase() {
        // Read on every request, so setting the property at runtime sends all later calls to the
        // new base without touching anything else.
        return System.getProperty("jinhua8890.url_base", URL_BASE);
    }

    /**
     * Generic POST for callers that already hold an op code and a serialized payload. op and token
     * are concatenated into the query as given, e.g. op X with token T yields
     * AppServer.aspx?optype=X&token=T, while sdata is sent as a form field in the body.
     */
    public static void postOperation(String token, String op, String sdata, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("sdata", sdata);
        postRequest("AppServer.aspx?optype=" + op + "&token=" + token, params, handler);
    }

    /**
     * 更新 token
     */
    public static void updateToken(String token, AsyncHttpResponseHandler handler) {
        // Only the token is sent; the library appends it after optype=UP.
        RequestParams params = new RequestParams();
        params.put("token", token);
        getRequest("AppServer.aspx?optype=UP", params, handler);
    }

    /**
     * 登陆
     */
    public static void login(String token, String account, String pw, AsyncHttpResponseHandler handler) {
        // Sends token, account under key user, and the password under key pw; the same trio recurs
        // in most account-bound calls below.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        // Every method in this class passes a password through LogUtil.md5 before putting it in
        // params or the query string, including npw in resetPassword and changePassword; a new
        // method taking a password should follow the same rule.
        params.put("pw", LogUtil.md5(pw));
        getRequest("AppServer.aspx?optype=SIN", params, handler);
    }

    /**
     * 退出登陆
     */
    public static void logout(String token, String account, String pw, AsyncHttpResponseHandler handler) {
        // Same three parameters as login, with only the optype different, so logging out also
        // needs the password.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        getRequest("AppServer.aspx?optype=OUT", params, handler);
    }

    /**
     * 获取用户信息(登陆成功后)
     */
    public static void getUserInfo(String token, String account, String pw, AsyncHttpResponseHandler handler) {
        // Same payload as login again; the handler tells the two apart only by which optype was
        // requested.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        getRequest("AppServer.aspx?optype=GTINFO", params, handler);
    }

    /**
     * 获取用户基础信息
     */
    public static void getCurrentProfile(String token, String account, AsyncHttpResponseHandler handler) {
        // Unlike getUserInfo, it sends no password: only token and user.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        getRequest("AppServer.aspx?optype=CURP", params, handler);
    }

    /**
     * 获取找回密码短信验证码
     */
    public static void getPhoneCode(String token, String phone, AsyncHttpResponseHandler handler) {
        // Keyed by phone number rather than account; checkPhoneCode and resetPassword send the
        // same phone together with a code parameter.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("phone", phone);
        getRequest("AppServer.aspx?optype=GZHM", params, handler);
    }

    /**
     * 校对找回密码短信验证码
     */
    public static void checkPhoneCode(String token, String phone, String code, AsyncHttpResponseHandler handler) {
        // The code the user typed is sent exactly as passed, with no LogUtil.md5 step, unlike
        // passwords.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("phone", phone);
        params.put("code", code);
        getRequest("AppServer.aspx?optype=CZHMC", params, handler);
    }

    /**
     * 找回密码重置新密码
     */
    public static void resetPassword(String token, String phone, String code, String npw, AsyncHttpResponseHandler handler) {
        // Needs the same phone and code pair as checkPhoneCode; only the new password npw is
        // hashed before it is put.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("phone", phone);
        params.put("code", code);
        params.put("npw", LogUtil.md5(npw));
        getRequest("AppServer.aspx?optype=ZHCPW", params, handler);
    }

    /**
     * 手机号注册判重
     */
    public static void checkPhone(String token, String phone, AsyncHttpResponseHandler handler) {
        // Token and phone only; whatever the server decides about the number reaches the handler.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("phone", phone);
        getRequest("AppServer.aspx?optype=ZPHONE", params, handler);
    }

    /**
     * 获取注册短信验证码
     */
    public static void getRegisterCode(String token, String phone, AsyncHttpResponseHandler handler) {
        // Same token and phone parameters as getPhoneCode, under a different optype.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("phone", phone);
        getRequest("AppServer.aspx?optype=GREGC", params, handler);
    }

    /**
     * 校对注册短信验证码
     */
    public static void checkRegisterCode(String token, String phone, String code, AsyncHttpResponseHandler handler) {
        // Same token, phone and code parameters as checkPhoneCode, under a different optype.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("phone", phone);
        params.put("code", code);
        getRequest("AppServer.aspx?optype=CREGC", params, handler);
    }

    /**
     * 注册设置密码
     */
    public static void changePasswordByCode(String token, String phone, String code, String pw, AsyncHttpResponseHandler handler) {
        // Carries the phone and code together with the LogUtil.md5 form of the chosen password
        // under key pw.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("phone", phone);
        params.put("code", code);
        params.put("pw", LogUtil.md5(pw));
        getRequest("AppServer.aspx?optype=CZC", params, handler);
    }

    /**
     * 用户修改头像
     */
    public static void uploadHeadImage(String token, String account, String pw, String name, File headimage, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        // Multipart POST: the image becomes the source part only when headimage is non-null and
        // exists; otherwise the POST goes out with no file part. Identity fields ride in the query
        // string, not in the body.
        RequestParams params = new RequestParams();
        try {
            if (headimage != null) {
                if (headimage.exists()) {
                    params.put("source", headimage);
                }
            }
        } catch (FileNotFoundException e) {
            // params.put can throw FileNotFoundException only if the file disappears between the
            // exists check and the put; the trace is printed and the request is still sent,
            // without the file.
            e.printStackTrace();
        }
        // account and name pass through Uri.encode, so a name with a space becomes %20, while
        // token and the md5 value are concatenated as given.
        postRequest("AppServer.aspx?optype=UHEAD&token=" + token + "&user=" + Uri.encode(account) + "&pw=" + LogUtil.md5(pw) + "&name=" + Uri.encode(name), params, handler);
    }

    /**
     * 修改昵称
     */
    public static void changeNickname(String token, String account, String pw, String nick, AsyncHttpResponseHandler handler) {
        // Shared shape of the profile setters that follow: the token, user and md5(pw) trio plus
        // one field. changeName, changeSex and changeAddress differ from this one only in that
        // field's key and in the optype.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("nick", nick);
        getRequest("AppServer.aspx?optype=CNICK", params, handler);
    }

    /**
     * 修改真实姓名
     */
    public static void changeName(String token, String account, String pw, String name, AsyncHttpResponseHandler handler) {
        // The new real name is sent under key name, otherwise as changeNickname.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("name", name);
        getRequest("AppServer.aspx?optype=CNAME", params, handler);
    }

    /**
     * 修改性别
     */
    public static void changeSex(String token, String account, String pw, String sex, AsyncHttpResponseHandler handler) {
        // The sex value is sent as the caller's string under key sex, with no conversion here.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("sex", sex);
        getRequest("AppServer.aspx?optype=CSEX", params, handler);
    }

    /**
     * 修改地址
     */
    public static void changeAddress(String token, String account, String pw, String address, AsyncHttpResponseHandler handler) {
        // The address text is sent under key address, otherwise as changeNickname.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("address", address);
        getRequest("AppServer.aspx?optype=CADDRESS", params, handler);
    }

    /**
     * 获取验证短信验证码
     */
    public static void getChangePhoneCode(String token, String account, String pw, AsyncHttpResponseHandler handler) {
        // Proves the account with the password. The phone-change calls that follow send user and
        // code but no pw.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        getRequest("AppServer.aspx?optype=GCPC", params, handler);
    }

    /**
     * 校对验证短信码
     */
    public static void checkChangePhoneCode(String token, String account, String pcode, AsyncHttpResponseHandler handler) {
        // The argument pcode goes out under key code, with no password.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("code", pcode);
        getRequest("AppServer.aspx?optype=CCPC", params, handler);
    }

    /**
     * 获取新手机号短信验证码
     */
    public static void getNewPhoneCode(String token, String account, String pcode, String nphone, AsyncHttpResponseHandler handler) {
        // Sends a code again together with the new number nphone, so the caller must keep pcode
        // between calls.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("code", pcode);
        params.put("nphone", nphone);
        getRequest("AppServer.aspx?optype=GCNPC", params, handler);
    }

    /**
     * 校对新手机注册短信码
     */
    public static void checkNewPhoneCode(String token, String account, String pcode, String nphone, AsyncHttpResponseHandler handler) {
        // Same four parameters as getNewPhoneCode, under a different optype.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("code", pcode);
        params.put("nphone", nphone);
        getRequest("AppServer.aspx?optype=CCNPC", params, handler);
    }

    public static void changePassword(String token, String account, String pw, String npw, AsyncHttpResponseHandler handler) {
        // Both the current password and the new one pass through LogUtil.md5 before they are put.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("npw", LogUtil.md5(npw));
        getRequest("AppServer.aspx?optype=CPW", params, handler);
    }

    public static void changeSecretKey(String token, String account, String pw, String mk, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // Unlike pw, the mk value is put exactly as passed, with no LogUtil.md5 step.
        params.put("mk", mk);
        getRequest("AppServer.aspx?optype=CMK", params, handler);
    }

    /**
     * 获取金二维码
     */
    public static void getQrCode(String token, AsyncHttpResponseHandler handler) {
        // The request holds just the token; no user or password is sent.
        RequestParams params = new RequestParams();
        params.put("token", token);
        getRequest("AppServer.aspx?optype=QRCODE", params, handler);
    }

    /**
     * 获取系统图片地址
     */
    public static void getSystemPicture(String type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Uses APP_TOKEN, so it needs no token from the caller.
        params.put("token", APP_TOKEN);
        params.put("type", type);
        getRequest("AppServer.aspx?optype=SYTP", params, handler);
    }

    /**
     * 根据栏目类型获取对应的新闻列表
     */
    public static void getNewsList(String token, String type, int page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("type", type);
        // Converts page to text with "" + page, so 3 becomes "3", the same text the int overloads
        // of params.put produce elsewhere. The path switches from AppServer.aspx to
        // NewsServer.aspx.
        params.put("page", "" + page);
        getRequest("NewsServer.aspx?optype=GTLIST", params, handler);
    }

    public static void getBgCategories(String token, String account, String pw, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        // Opens the BgServer.aspx group. Each of its GET calls sends token, user and md5(pw) as
        // params, while the POSTs from submitBgJudge to fetchBgCustomer move these three into the
        // query string.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        getRequest("BgServer.aspx?optype=BG_CT", params, handler);
    }

    public static void queryPendingBg(String token, String account, String pw, String type, String value, String page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        // page arrives as a String here, unlike the int page of getNewsList, so callers pass it
        // already formatted.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("tranid", type);
        params.put("csqk", value);
        params.put("page", page);
        getRequest("BgServer.aspx?optype=BG_WJSQEY", params, handler);
    }

    public static void deletePendingBg(String token, String account, String pw, String id, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The record is named by id under key tranid, the key every Bg delete call uses except
        // deleteBgNotice, which uses id.
        params.put("tranid", id);
        getRequest("BgServer.aspx?optype=BG_WJSDEL", params, handler);
    }

    public static void submitBgFinish(String token, String account, String pw, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        // Sends no record identifier, only the account trio; submitBgSettle is the same request
        // plus tranid under another optype.
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        getRequest("BgServer.aspx?optype=BG_YJJS", params, handler);
    }

    public static void submitBgSettle(String token, String account, String pw, String id, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("tranid", id);
        // Adds tranid to the account trio to name one record.
        getRequest("BgServer.aspx?optype=BG_AJJS", params, handler);
    }

    /**
     * Filter arguments are renamed on the way out: cs is sent as csqk and jzrq as jzsj. All values
     * are strings passed through unchanged, page included.
     */
    public static void queryBgRecords(String token, String account, String pw, String type, String value, String cs, String jzrq, String page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("type", type);
        params.put("value", value);
        params.put("csqk", cs);
        params.put("jzsj", jzrq);
        params.put("page", page);
        getRequest("BgServer.aspx?optype=BG_DBQEY", params, handler);
    }

    public static void deleteBgRecord(String token, String account, String pw, String id, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("tranid", id);
        // The record id goes under tranid, like the other Bg deletes.
        getRequest("BgServer.aspx?optype=BG_DBDEL", params, handler);
    }

    public static void submitBgJudge(String token, String account, String pw, String id, String result, String appeal, String zxm, String sqzxsj, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        // POST whose form fields are packed into one JSON object, serialized and sent under sdata,
        // while user, md5(pw) and token go in the query. JSONObject.put is declared to throw
        // JSONException, which this method lets propagate to its caller.
        JSONObject sdata = new JSONObject();
        sdata.put("tranid", id);
        sdata.put("lname", result);
        sdata.put("lphone", appeal);
        sdata.put("result", zxm);
        sdata.put("myd", sqzxsj);
        RequestParams params = new RequestParams();
        params.put("sdata", sdata.toString());
        // account and token are concatenated as given, with no Uri.encode, unlike uploadHeadImage.
        postRequest("BgServer.aspx?optype=BG_BJ&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + token, params, handler);
    }

    public static void uploadBgJudgeFile(String token, String account, String pw, String id, File file, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        JSONObject sdata = new JSONObject();
        String name = "";
        // A null file makes exists() throw a NullPointerException, and the catch of Exception
        // absorbs it. The request is then still sent, with no source part and name left as the
        // empty string.
        try {
            if (file.exists()) {
                params.put("source", file);
                name = file.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sdata is a freshly built JSONObject with no entries, so the body always carries sdata={}
        // beside any file part.
        params.put("sdata", sdata.toString());
        // name passes through Uri.encode; when no file was attached it is empty, so the query ends
        // in &name=.
        postRequest("BgServer.aspx?optype=BG_BJFJ&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + token + "&tranid=" + id + "&name=" + Uri.encode(name), params, handler);
    }

    public static void getBgTitle(String token, String account, String pw, String id, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("tranid", id);
        // Token, account trio and tranid, under its own optype.
        getRequest("BgServer.aspx?optype=BG_GETTL", params, handler);
    }

    public static void submitBgReturn(String token, String account, String pw, String id, String result, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        // The JSON body holds only tranid and the reason text under key yy; identity travels in
        // the query as in submitBgJudge.
        JSONObject sdata = new JSONObject();
        sdata.put("tranid", id);
        sdata.put("yy", result);
        RequestParams params = new RequestParams();
        params.put("sdata", sdata.toString());
        postRequest("BgServer.aspx?optype=BG_TH&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + token, params, handler);
    }

    public static void submitBgExtension(String token, String account, String pw, String id, String day, String reason, String remark, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        JSONObject sdata = new JSONObject();
        sdata.put("tranid", id);
        // day is a String, so adays is written as a JSON string, e.g. "3" rather than the number
        // 3.
        sdata.put("adays", day);
        sdata.put("yqly", reason);
        sdata.put("remark", remark);
        RequestParams params = new RequestParams();
        params.put("sdata", sdata.toString());
        postRequest("BgServer.aspx?optype=BG_YQ&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + token, params, handler);
    }

    public static void fetchBgCustomer(String token, String account, String pw, String id, String text, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        JSONObject sdata = new JSONObject();
        // Same shape as submitBgReturn, with the text under key sqly.
        sdata.put("tranid", id);
        sdata.put("sqly", text);
        RequestParams params = new RequestParams();
        params.put("sdata", sdata.toString());
        postRequest("BgServer.aspx?optype=BG_BJKH&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + token, params, handler);
    }

    /**
     * The widest Bg filter: eight filter strings plus page. Several are renamed by the puts below,
     * such as cs to csqk, sfbmdf to sfbm and bm to bmycp.
     */
    public static void queryBgJudge(String token, String account, String pw, String type, String value, String sfhf, String hfqk, String cs, String sfbmdf, String cftb, String bm, String page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("type", type);
        params.put("value", value);
        params.put("sfhf", sfhf);
        params.put("hfqk", hfqk);
        params.put("csqk", cs);
        params.put("sfbm", sfbmdf);
        params.put("cftb", cftb);
        params.put("bmycp", bm);
        params.put("page", page);
        getRequest("BgServer.aspx?optype=BG_BJQEY", params, handler);
    }

    public static void deleteBgJudge(String token, String account, String pw, String id, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The record is named under tranid.
        params.put("tranid", id);
        getRequest("BgServer.aspx?optype=BG_BJDEL", params, handler);
    }

    public static void queryBgCorrection(String token, String account, String pw, String type, String value, String page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // Sends the type and value pair and page, with no further filters.
        params.put("type", type);
        params.put("value", value);
        params.put("page", page);
        getRequest("BgServer.aspx?optype=BG_XBQEY", params, handler);
    }

    public static void deleteBgCorrection(String token, String account, String pw, String id, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The record is named under tranid.
        params.put("tranid", id);
        getRequest("BgServer.aspx?optype=BG_XBDEL", params, handler);
    }

    public static void queryBgTransfer(String token, String account, String pw, String type, String value, String tbsj, String page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("type", type);
        params.put("value", value);
        // Adds tbsj to the type, value and page filters used by queryBgCorrection.
        params.put("tbsj", tbsj);
        params.put("page", page);
        getRequest("BgServer.aspx?optype=BG_TBQEY", params, handler);
    }

    public static void deleteBgTransfer(String token, String account, String pw, String id, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The record is named under tranid.
        params.put("tranid", id);
        getRequest("BgServer.aspx?optype=BG_TBDEL", params, handler);
    }

    public static void queryBgNotice(String token, String account, String pw, String page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // Sends only paging, with no type or value filter as in the other Bg queries.
        params.put("page", page);
        getRequest("BgServer.aspx?optype=BG_GGQEY", params, handler);
    }

    public static void deleteBgNotice(String token, String account, String pw, String id, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // Uses key id rather than the tranid used by the other Bg deletes.
        params.put("id", id);
        getRequest("BgServer.aspx?optype=BG_GGDEL", params, handler);
    }

    public static void getShKey(String token, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        // Opens the ShServer.aspx group; token only, with no account.
        RequestParams params = new RequestParams();
        params.put("token", token);
        getRequest("ShServer.aspx?optype=GTHTKEY", params, handler);
    }

    public static void getServiceCategories(String token, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        // Token only, like getShKey.
        params.put("token", token);
        getRequest("ShServer.aspx?optype=GTFWDL", params, handler);
    }

    public static void getServiceSubcategories(String token, String code, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        // Looks up subcategories by the category code passed under key code.
        params.put("code", code);
        getRequest("ShServer.aspx?optype=GTFWXL", params, handler);
    }

    public static void getEnterpriseList(String token, String dcode, String xcode, String xj, String dq, String key, int page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("dcode", dcode);
        // xcode is added only when it is non-empty. TextUtils.isEmpty treats null and "" alike, so
        // both leave the key out, while dcode, xj, dq and key are always put.
        if (!TextUtils.isEmpty(xcode)) {
            params.put("xcode", xcode);
        }
        params.put("xj", xj);
        params.put("dq", dq);
        params.put("key", key);
        // page is an int here and uses the int overload of params.put.
        params.put("page", page);
        getRequest("ShServer.aspx?optype=GTQYLIST", params, handler);
    }

    public static void deleteEnterprise(String token, String id, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        // The enterprise is named under key id, with no account.
        params.put("id", id);
        getRequest("ShServer.aspx?optype=QYDEL", params, handler);
    }

    public static void submitServiceReview(String token, String code, String id, int page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("id", code);
        params.put("code", id);
        params.put("page", page);
        getRequest("ShServer.aspx?optype=QYFWPJ", params, handler);
    }

    public static void deleteServiceReview(String token, String code, String id, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("id", code);
        params.put("code", id);
        getRequest("ShServer.aspx?optype=QYFWDEL", params, handler);
    }

    public static void submitOrder(String token, String account, String pw, String sdata, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        // sdata arrives already serialized by the caller; this method only puts it in the body and
        // builds the query from user, md5(pw) and token.
        params.put("sdata", sdata);
        postRequest("ShServer.aspx?optype=SUBDD&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + token, params, handler);
    }

    public static void uploadOrderFile(String token, String account, String pw, String code, File file, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        try {
            // file must be non-null: exists() is called on it, and again through getAbsolutePath
            // below, outside any null check. The caught FileNotFoundException can only come from
            // params.put.
            if (file.exists()) {
                params.put("source", file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A missing file still produces a name, because the name is taken from the path whether or
        // not a source part was attached.
        String absPath = file.getAbsolutePath();
        // The name is the text after the last slash: "/sdcard/a/b.jpg" has its last "/" at index
        // 9, so substring(10) gives "b.jpg". A path with no slash yields -1 + 1 = 0, which keeps
        // the whole path.
        String name = absPath.substring(absPath.lastIndexOf("/") + 1);
        // The order code travels as sn; name and code are concatenated into the query as given.
        postRequest("ShServer.aspx?optype=SUBDF&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + token + "&name=" + name + "&sn=" + code, params, handler);
    }

    public static void getOrderList(String token, String account, String pw, String code, int page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The code argument is the filter sent under key zt, and page is an int.
        params.put("zt", code);
        params.put("page", page);
        getRequest("ShServer.aspx?optype=GTDDLIST", params, handler);
    }

    public static void cancelOrder(String token, String account, String pw, String sdata, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        // Same POST shape as submitOrder with the query keys in another order; the key order does
        // not change what the server receives.
        params.put("sdata", sdata);
        postRequest("ShServer.aspx?optype=QXDD&token=" + token + "&user=" + account + "&pw=" + LogUtil.md5(pw), params, handler);
    }

    public static void deleteOrder(String token, String account, String pw, String code, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // Orders are named by code under key sn, as in followOrder, confirmOrder and the other
        // order calls below.
        params.put("sn", code);
        getRequest("ShServer.aspx?optype=WDDDEL", params, handler);
    }

    public static void submitOrderReview(String token, String account, String pw, String sdata, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        // The caller serializes sdata; token, user and md5(pw) form the query.
        params.put("sdata", sdata);
        postRequest("ShServer.aspx?optype=WDDPJ&token=" + token + "&user=" + account + "&pw=" + LogUtil.md5(pw), params, handler);
    }

    public static void followOrder(String token, String account, String pw, String code, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The order code is sent under key sn.
        params.put("sn", code);
        getRequest("ShServer.aspx?optype=WDDDGZ", params, handler);
    }

    public static void uploadReviewFile(String token, String account, String pw, String code, File file, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        String name = "";
        try {
            // Unlike uploadBgJudgeFile, only FileNotFoundException is caught here, so a null file
            // fails before any request is made. name stays empty when the file does not exist.
            if (file.exists()) {
                params.put("source", file);
                name = file.getName();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // name is the bare file name from getName, concatenated as given, and the order code
        // travels as sn.
        postRequest("ShServer.aspx?optype=WDDPJF&token=" + token + "&user=" + account + "&pw=" + LogUtil.md5(pw) + "&sn=" + code + "&name=" + name, params, handler);
    }

    public static void submitOrderComplaint(String token, String account, String pw, String sdata, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        // The caller serializes sdata, as in the other order POSTs.
        params.put("sdata", sdata);
        postRequest("ShServer.aspx?optype=WDDTS&token=" + token + "&user=" + account + "&pw=" + LogUtil.md5(pw), params, handler);
    }

    public static void getDispatchList(String token, String account, String pw, String code, int page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // Same parameters as getOrderList, under the GTDPLIST optype.
        params.put("zt", code);
        params.put("page", page);
        getRequest("ShServer.aspx?optype=GTDPLIST", params, handler);
    }

    public static void deleteDispatch(String token, String account, String pw, String code, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The dispatch is named by code under key sn.
        params.put("sn", code);
        getRequest("ShServer.aspx?optype=WPDDEL", params, handler);
    }

    public static void confirmOrder(String token, String account, String pw, String code, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The order code is sent under key sn.
        params.put("sn", code);
        getRequest("ShServer.aspx?optype=WDDPQRDD", params, handler);
    }

    public static void submitDispatchReview(String token, String account, String pw, String code, String yj, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("sn", code);
        // The yj argument goes out under key yjsj, next to the order code under sn.
        params.put("yjsj", yj);
        getRequest("ShServer.aspx?optype=WDDPJD", params, handler);
    }

    public static void scheduleOrder(String token, String account, String pw, String code, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The order code is sent under key sn.
        params.put("sn", code);
        getRequest("ShServer.aspx?optype=WDDPDDXC", params, handler);
    }

    public static void submitTask(String token, String account, String pw, String sdata, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        // The caller serializes sdata, as in the other order POSTs.
        params.put("sdata", sdata);
        postRequest("ShServer.aspx?optype=WDDPTD&token=" + token + "&user=" + account + "&pw=" + LogUtil.md5(pw), params, handler);
    }

    public static void processOrder(String token, String account, String pw, String sdata, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        // The caller serializes sdata, as in the other order POSTs.
        params.put("sdata", sdata);
        postRequest("ShServer.aspx?optype=WDDPCL&token=" + token + "&user=" + account + "&pw=" + LogUtil.md5(pw), params, handler);
    }

    public static void getBimInfo(String token, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        // Opens the BimServer.aspx pair; token only.
        params.put("token", token);
        getRequest("BimServer.aspx?optype=GTBMCX", params, handler);
    }

    public static void getBimList(String token, String type, int page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("type", type);
        // type is a String, and page is an int sent through the int overload.
        params.put("page", page);
        getRequest("BimServer.aspx?optype=GTDLLIST", params, handler);
    }

    public static void getSuqiuList(String token, String page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        // Opens the SuqiuServer.aspx group; page is a String and no account is sent.
        params.put("page", page);
        getRequest("SuqiuServer.aspx?optype=GTSQLIST", params, handler);
    }

    public static void deleteSuqiu(String token, String account, String pw, String id, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The record is named under tranid with the account trio.
        params.put("tranid", id);
        getRequest("SuqiuServer.aspx?optype=SQDEL", params, handler);
    }

    public static void submitSuqiu(String token, String account, String pw, String type, String name, String sex, String addr, String phone, String content, String lng, String lat, String code, String save, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        // Builds a JSON object of ten fields. lng and lat are strings put under jd and wd, code
        // under cyhm and save under sfbm; the account goes in the query.
        JSONObject sdata = new JSONObject();
        sdata.put("type", type);
        sdata.put("name", name);
        sdata.put("sex", sex);
        sdata.put("address", addr);
        sdata.put("phone", phone);
        sdata.put("content", content);
        sdata.put("jd", lng);
        sdata.put("wd", lat);
        sdata.put("cyhm", code);
        sdata.put("sfbm", save);
        params.put("sdata", sdata.toString());
        postRequest("SuqiuServer.aspx?optype=SQ&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + token, params, handler);
    }

    public static void uploadSuqiuFile(String token, String account, String pw, String id, File file, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        try {
            // file must be non-null, as in uploadOrderFile; the name below comes from the path
            // even when no source part was attached.
            if (file.exists()) {
                params.put("source", file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String absPath = file.getAbsolutePath();
        // Same last-slash rule as uploadOrderFile: "/x/y.png" gives "y.png". The id is appended as
        // a separate id key.
        String name = absPath.substring(absPath.lastIndexOf("/") + 1);
        postRequest("SuqiuServer.aspx?optype=SQFJ&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + token + "&name=" + name + "&id=" + id, params, handler);
    }

    public static void getMySuqiuList(String token, String account, String pw, String type, String code, String page, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("type", type);
        // The code argument is the filter under key zt, next to type and a String page.
        params.put("zt", code);
        params.put("page", page);
        getRequest("SuqiuServer.aspx?optype=WDSQLIST", params, handler);
    }

    public static void submitSuqiuReview(String token, String account, String pw, String id, String xj, String gcyd, String gcycj, String zgqd, String zgpj, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        // The six review values are renamed inside the JSON (gcyd to gcmyd, gcycj to gcpj, zgqd to
        // jgmyd, zgpj to jgpj) and serialized under sdata.
        JSONObject sdata = new JSONObject();
        sdata.put("tranid", id);
        sdata.put("xj", xj);
        sdata.put("gcmyd", gcyd);
        sdata.put("gcpj", gcycj);
        sdata.put("jgmyd", zgqd);
        sdata.put("jgpj", zgpj);
        RequestParams params = new RequestParams();
        params.put("sdata", sdata.toString());
        postRequest("SuqiuServer.aspx?optype=SQPJ&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + token, params, handler);
    }

    /**
     * Description：志愿者 申请加入
     */
    public static void applyZyzJoin(String key, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Opens the ZyzServer.aspx volunteer group. Each of its calls sends APP_TOKEN, either as a
        // param or in the query, never a caller-supplied token.
        params.put("token", APP_TOKEN);
        params.put("code", key);
        getRequest("ZyzServer.aspx?optype=JTBM", params, handler);
    }

    /**
     * Description：获取志愿者项目列表
     */
    public static void getZyzxmList(int page, String key, String type, String code, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("page", page);
        params.put("key", key);
        // type and code are sent as status and target; page uses the int overload.
        params.put("status", type);
        params.put("target", code);
        getRequest("ZyzServer.aspx?optype=ZYXM", params, handler);
    }

    /**
     * Description：获取岗位列表
     */
    public static void getGwList(String id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        // The project is named by id, with no account.
        params.put("id", id);
        getRequest("ZyzServer.aspx?optype=GWLB", params, handler);
    }

    /**
     * Description：志愿者项目报名
     */
    public static void registerZyz(String account, String pw, String code, String content, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("id", code);
        // The content argument goes out under key position, and code under id.
        params.put("position", content);
        getRequest("ZyzServer.aspx?optype=ZYZBM", params, handler);
    }

    /**
     * Description：志愿者任务
     */
    public static void getZyzTaskList(int page, String keyword, String dq, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("page", page);
        params.put("key", keyword);
        // dq is sent as area and keyword as key.
        params.put("area", dq);
        getRequest("ZyzServer.aspx?optype=ZYTD", params, handler);
    }

    /**
     * Description：任务详情
     */
    public static void getZyzTaskDetail(String code, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        // The task is named by code under key id.
        params.put("id", code);
        getRequest("ZyzServer.aspx?optype=TDXQ", params, handler);
    }

    /**
     * Description：志愿者加入
     */
    public static void applyJoin(String account, String pw, String name, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The name argument is sent under key id.
        params.put("id", name);
        getRequest("ZyzServer.aspx?optype=SQJR", params, handler);
    }

    /**
     * Description：我的志愿服务
     */
    public static void getMyZyzServices(String account, String pw, int page, String keyword, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // Paging and keyword are added to the account trio.
        params.put("page", page);
        params.put("key", keyword);
        getRequest("ZyzServer.aspx?optype=WDZYFW", params, handler);
    }

    /**
     * Description：志愿服务详情
     */
    public static void getServiceDetail(String account, String pw, String id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The service is named under key id.
        params.put("id", id);
        getRequest("ZyzServer.aspx?optype=FWXQ", params, handler);
    }

    /**
     * Description：志愿服务评论
     */
    public static void submitVolunteerReview(String account, String pw, String data, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Here the token rides in the POST body beside data, while user and md5(pw) stay in the
        // query; submitTaskReview instead puts the token in the query.
        params.put("token", APP_TOKEN);
        params.put("data", data);
        postRequest("ZyzServer.aspx?optype=VOLPJ&user=" + account + "&pw=" + LogUtil.md5(pw), params, handler);
    }

    /**
     * Description：项目管理
     */
    public static void getProjectManage(String account, String pw, int page, String keyword, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("page", page);
        // Same parameters as getMyZyzServices, under the XMGL optype.
        params.put("key", keyword);
        getRequest("ZyzServer.aspx?optype=XMGL", params, handler);
    }

    /**
     * Description：签到扫码
     */
    public static void signIn(String account, String pw, String id, String code, String address, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("id", id);
        // The scanned code goes under qrcode and the address under position; signOut sends the
        // same values plus a remark.
        params.put("qrcode", code);
        params.put("position", address);
        getRequest("ZyzServer.aspx?optype=QDSM", params, handler);
    }

    /**
     * Description：签退扫码
     */
    public static void signOut(String account, String pw, String id, String code, String address, String content, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        params.put("id", id);
        params.put("qrcode", code);
        params.put("position", address);
        // content is the only field signIn lacks; it is sent under key remark.
        params.put("remark", content);
        getRequest("ZyzServer.aspx?optype=JSSM", params, handler);
    }

    /**
     * Description：获取项目成员列表
     */
    public static void getProjectMembers(String account, String pw, String id, int page, String keyword, String start, String end, String status, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The filters are packed into JSON under key data, not sdata. page is put as an int, so it
        // is a JSON number, e.g. {"page":2}, unlike the string pages elsewhere.
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("page", page);
            data.put("key", keyword);
            data.put("stime", start);
            data.put("etime", end);
            data.put("pj", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("data", data.toString());
        postRequest("ZyzServer.aspx?optype=XMCYZ&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + APP_TOKEN, params, handler);
    }

    /**
     * Description：获取成员详情
     */
    public static void getMemberDetail(String account, String pw, String id, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The member is named under key id.
        params.put("id", id);
        getRequest("ZyzServer.aspx?optype=CYZXQ", params, handler);
    }

    /**
     * Description：提交任务评论
     */
    public static void submitTaskReview(String account, String pw, String data, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The caller serializes data; APP_TOKEN, user and md5(pw) all go in the query.
        params.put("data", data);
        postRequest("ZyzServer.aspx?optype=TDPJ&user=" + account + "&pw=" + LogUtil.md5(pw) + "&token=" + APP_TOKEN, params, handler);
    }

    /**
     * Description：获取我的二维码
     */
    public static void getMyQrCode(String account, String pw, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // Only the account trio and APP_TOKEN are sent.
        getRequest("ZyzServer.aspx?optype=WDEWM", params, handler);
    }

    /**
     * Description：获取地区列表
     */
    public static void getRegionList(String type, String code, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("type", type);
        params.put("code", code);
        // type and code are passed through under their own names.
        getRequest("ZyzServer.aspx?optype=DQLB", params, handler);
    }

    /**
     * Description：搜索任务
     */
    public static void searchTask(int page, String keyword, String dq, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Same parameters as getZyzTaskList, under the SSTD optype.
        params.put("token", APP_TOKEN);
        params.put("page", page);
        params.put("key", keyword);
        params.put("area", dq);
        getRequest("ZyzServer.aspx?optype=SSTD", params, handler);
    }

    /**
     * Description：申请志愿者
     */
    public static void applyZyz(String account, String pw, String data, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("data", data);
        // The caller serializes data; the query carries APP_TOKEN before user and md5(pw).
        postRequest("ZyzServer.aspx?optype=SQZYZ&token=" + APP_TOKEN + "&user=" + account + "&pw=" + LogUtil.md5(pw), params, handler);
    }

    /**
     * Description：签到验证二维码
     */
    public static void verifyQrCode(String account, String pw, String id, String code, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", account);
        params.put("pw", LogUtil.md5(pw));
        // The id argument goes under key code and the scanned code under qrcode.
        params.put("code", id);
        params.put("qrcode", code);
        getRequest("ZyzServer.aspx?optype=YZSM", params, handler);
    }

    /**
     * Description：志愿者签到
     */
    public static void zyzCheckIn(String user, String pw, String code, String qrcode, String address, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", user);
        params.put("pw", LogUtil.md5(pw));
        params.put("code", code);
        params.put("qrcode", qrcode);
        params.put("position", address);
        // The device value comes from CommonUtils.getDeviceId with the application instance, so
        // MyApplication.getInstance() must already be set when this runs; zyzCheckOut and the
        // location check calls do the same.
        params.put("device", CommonUtils.getDeviceId(MyApplication.getInstance()));
        getRequest("ZyzServer.aspx?optype=ZYZQD", params, handler);
    }

    /**
     * Description：志愿者签退
     */
    public static void zyzCheckOut(String user, String pw, String code, String qrcode, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", user);
        params.put("pw", LogUtil.md5(pw));
        params.put("code", code);
        params.put("qrcode", qrcode);
        // Same device value as zyzCheckIn, but no position is sent.
        params.put("device", CommonUtils.getDeviceId(MyApplication.getInstance()));
        getRequest("ZyzServer.aspx?optype=ZYZJS", params, handler);
    }

    /**
     * Description：我的志愿者任务
     */
    public static void getMyZyzTasks(String user, String pw, int page, String keyword, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", user);
        params.put("pw", LogUtil.md5(pw));
        params.put("page", page);
        // Paging and keyword are added to the account trio.
        params.put("key", keyword);
        getRequest("ZyzServer.aspx?optype=WDZYTD", params, handler);
    }

    /**
     * Description：我的志愿者项目详情
     */
    public static void getMyZyzTaskDetail(String user, String pw, String code, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", user);
        params.put("pw", LogUtil.md5(pw));
        // The task is named by code under key id.
        params.put("id", code);
        getRequest("ZyzServer.aspx?optype=WDZYTDXQ", params, handler);
    }

    /**
     * Description：提交任务完成信息
     */
    public static void submitTaskCompletion(String user, String pw, String code, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", user);
        params.put("pw", LogUtil.md5(pw));
        // The task is named by code under key id.
        params.put("id", code);
        getRequest("ZyzServer.aspx?optype=SQTC", params, handler);
    }

    /**
     * Description：上传当前位置到服务器
     */
    public static void uploadLocation(String user, String pw, String user_id, double lng, double lat, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", user);
        params.put("pw", LogUtil.md5(pw));
        params.put("code", user_id);
        params.put("lng", lng);
        params.put("lat", lat);
        // lng and lat are doubles handed to params.put as they are. This call adds no device id,
        // unlike checkInLocation and checkOutLocation.
        getRequest("ZyzServer.aspx?optype=DZWL", params, handler);
    }

    /**
     * Description：上传签到位置到服务器
     */
    public static void checkInLocation(String user, String pw, String user_id, double lng, double lat, String address, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", user);
        params.put("pw", LogUtil.md5(pw));
        params.put("code", user_id);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("position", address);
        // Position and device id are added to the coordinates; checkOutLocation sends the same
        // fields without position.
        params.put("device", CommonUtils.getDeviceId(MyApplication.getInstance()));
        getRequest("ZyzServer.aspx?optype=DZWLQD", params, handler);
    }

    /**
     * Description：上传签退位置到服务器
     */
    public static void checkOutLocation(String user, String pw, String user_id, double lng, double lat, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        params.put("user", user);
        params.put("pw", LogUtil.md5(pw));
        params.put("code", user_id);
        params.put("lng", lng);
        params.put("lat", lat);
        // Coordinates plus device id, with no address.
        params.put("device", CommonUtils.getDeviceId(MyApplication.getInstance()));
        getRequest("ZyzServer.aspx?optype=DZWLJS", params, handler);
    }

    /**
     * Description：获取志愿者服务广告信息
     */
    public static void getServiceBanners(int type, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        // The int type argument goes out under key btype.
        params.put("btype", type);
        getRequest("ZyzServer.aspx?optype=ZYFWB", params, handler);
    }

    /**
     * Description：获取志愿者信
     */
    public static void getZyxList(int page, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("token", APP_TOKEN);
        // APP_TOKEN and an int page only.
        params.put("page", page);
        getRequest("ZyzServer.aspx?optype=ZYX", params, handler);
    }

    public static void testBgUpload(String token, String name, File file, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        RequestParams params = new RequestParams();
        // The only upload in this class that checks file for null, so a null file sends the
        // request without a source part. The query holds just token and name, with no account.
        if (file != null) {
            try {
                if (file.exists()) {
                    params.put("source", file);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        postRequest("BgServer.aspx?optype=TEST&token=" + token + "&name=" + name, params, handler);
    }

    /**
     * Bypasses getRequest and buildUrl, so neither URL_BASE nor its property applies; the base
     * comes from the jinhua8890.cache_url property or the default beside it.
     */
    public static void getCache(String key, AsyncHttpResponseHandler handler) throws JSONException, ConnectTimeoutException {
        PrintLog.printLine("**********get k-v=" + key);
        final String APP_KEY = "YOUR_MOB_APP_KEY";
        final String TABLE = "mobile";
        RequestParams params = new RequestParams();
        params.put("k", key);
        AsyncHttpClient client = createClient();
        // The fixed key and table are written into the URL, and the library then appends k with &.
        // For key K the request is base?key=APP_KEY&table=mobile&k=K.
        client.get(System.getProperty("jinhua8890.cache_url", "http://apicloud.mob.com/ucache/get") + "?key=" + APP_KEY + "&table=" + TABLE, params, handler);
    }

}
