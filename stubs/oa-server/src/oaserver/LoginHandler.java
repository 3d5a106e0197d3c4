package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: login. {@code /sec.txt} tells the app how to send the password,
 * {@code /mobileSystemAction/doLoginIn.action} checks it and opens a session (JSESSIONID cookie).
 */
class LoginHandler {

    private final OaStore store;

    LoginHandler(OaStore store) {
        this.store = store;
    }

    void register(OaServer server) {
        server.route("/sec.txt", this::sec);
        server.route("/mobileSystemAction/doLoginIn.action", this::doLoginIn);
    }

    /**
     * "1" would ask for the password encrypted with the app's RSA public key. This stand-in holds
     * no private key to decrypt it, so it answers "0": passwords come plain.
     */
    private void sec(OaRequest request) throws IOException {
        request.replyText("0");
    }

    /** Params userName, pwd (plain); the app also sends currVersion, deviceNo, CLIENT, node. */
    private void doLoginIn(OaRequest request) throws IOException {
        String userName = request.param("userName", "");
        String pwd = request.param("pwd", "");
        Map<String, Object> data;
        synchronized (store) {
            OaStore.User user = store.user(userName.trim());
            if (user == null || !user.password.equals(pwd)) {
                request.replyFail(200, "用户名或密码错误");
                return;
            }
            String sessionId = store.openSession(user);
            request.setHeader("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/; HttpOnly");
            data = loginData(user, sessionId);
        }
        request.replyOk(data);
    }

    private Map<String, Object> loginData(OaStore.User user, String sessionId) {
        OaStore.Settings settings = store.settings;
        List<Map<String, Object>> loginFunc = new ArrayList<>();
        for (OaStore.Func func : store.funcsOf(user)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sid", func.sid);
            item.put("appName", func.appName);
            item.put("url", func.url);
            item.put("pic", func.pic);
            loginFunc.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("JSESSIONID", sessionId);
        data.put("userId", user.userId);
        data.put("userName", user.userName);
        data.put("sid", user.sid);
        data.put("UUID", user.sid);
        data.put("sex", user.sex);
        data.put("appTitle", settings.appTitle);
        data.put("appTheme", settings.appTheme);
        data.put("webVersion", settings.webVersion);
        data.put("webVersionNo", settings.webVersionNo);
        data.put("currVersion4Android", settings.currVersion4Android);
        data.put("downloadUpdateUrl4Android", settings.downloadUpdateUrl4Android);
        data.put("watermark", settings.watermark);
        data.put("mLogo", settings.mLogo);
        data.put("mPic", settings.mPic);
        data.put("loginFunc", loginFunc);
        return data;
    }
}
