/*
 * Part of the stand-in server (see StandInServer): it stands in for the NSdk server, which is not
 * available. In memory: POST /login checks the login sign and answers the NSdk user id and a new
 * session id; POST /checkUpdate/check answers the newer version a test has set (setNewVersion), if
 * any; POST /sign checks the pay request's sign and creates an order id. It is not the real server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class NSdkService implements HttpHandler {
    private final StandInServer server;
    private final AtomicInteger seq = new AtomicInteger(10000);
    /** NSdk user ids by channel and channel user (the channel's uid, or its token when it gives none). */
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    /** Orders created by /sign: cpOrderId to the request. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    private volatile JSONObject newVersion;

    NSdkService(StandInServer server) {
        this.server = server;
    }

    /** Test hook: the version the update check offers to any app older than versionCode. */
    public void setNewVersion(int versionCode, String versionName, String updateInfo) {
        try {
            newVersion = versionCode <= 0 ? null : new JSONObject().put("versionCode", versionCode)
                    .put("versionName", versionName).put("updateInfo", updateInfo).put("packageSize", "1.0M");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject out;
        try {
            JSONObject in = new JSONObject(StandInServer.body(ex));
            if ("/login".equals(path)) {
                out = login(in);
            } else if ("/checkUpdate/check".equals(path)) {
                out = checkUpdate(in);
            } else if ("/sign".equals(path)) {
                out = sign(in);
            } else {
                StandInServer.reply(ex, 404, "{}");
                return;
            }
        } catch (JSONException e) {
            StandInServer.reply(ex, 400, "{\"msg\":\"bad request\"}");
            return;
        }
        StandInServer.reply(ex, 200, out.toString());
    }

    private boolean signed(JSONObject in, String... keys) throws JSONException {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(in.get(key)).append('|');
        }
        return StandInServer.md5(text.append(server.appKey).toString()).equals(in.optString("sign"));
    }

    private JSONObject login(JSONObject in) throws JSONException {
        if (!signed(in, "userId", "sid", "gameId", "channel")) {
            return new JSONObject().put("code", "SYLG_001").put("msg", "sign error");
        }
        String channelUser = in.getString("userId").isEmpty() ? in.getString("sid") : in.getString("userId");
        String key = in.getString("channel") + "|" + channelUser;
        if (!users.containsKey(key)) {
            users.put(key, String.valueOf(seq.incrementAndGet()));
        }
        String userId = users.get(key);
        String sid = StandInServer.md5(userId + "|" + System.nanoTime() + "|" + server.appKey);
        return new JSONObject().put("code", "SYLG_000").put("userId", userId).put("sid", sid);
    }

    private JSONObject checkUpdate(JSONObject in) throws JSONException {
        if (!signed(in, "gameId", "channelId", "subChannel", "packageName", "versionCode", "versionName", "imei")) {
            return new JSONObject().put("code", "SYQG_002").put("msg", "sign error");
        }
        JSONObject v = newVersion;
        if (v == null || v.getInt("versionCode") <= in.getInt("versionCode")) {
            return new JSONObject().put("code", "SYQG_001");
        }
        String pkg = in.getString("packageName");
        JSONObject data = new JSONObject(v.toString()).put("packageName", pkg)
                .put("downloadUrl", "http://127.0.0.1:" + StandInServer.PORT + "/download/" + pkg + "-"
                        + v.getString("versionName") + ".apk");
        data.put("versionCode", String.valueOf(v.getInt("versionCode")));
        return new JSONObject().put("code", "SYQG_000").put("data", data);
    }

    private JSONObject sign(JSONObject in) throws JSONException {
        if (!signed(in, "gameId", "channel", "uid", "productId", "price")) {
            return new JSONObject().put("code", "SYQM_001").put("msg", "sign error");
        }
        if (in.getInt("price") <= 0) {
            return new JSONObject().put("code", "SYQM_002").put("msg", "bad price");
        }
        String cpOrderId = "NS" + in.getString("gameId") + seq.incrementAndGet();
        orders.put(cpOrderId, in);
        return new JSONObject().put("code", "SYQM_000").put("cpOrderId", cpOrderId)
                .put("extension", in.optString("privateField"));
    }
}
