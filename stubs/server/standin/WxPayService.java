/*
 * Stand-in for the WeChat H5 pay service that cn.dalrabex.h5 calls (context "/h5/"). It is not the real
 * service: it keeps its orders in memory, checks the MD5 signs with the server's app key, and serves its
 * own plain pay page in place of WeChat's. An order stays NOTPAY until a test's own setTransStatus call.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class WxPayService implements HttpHandler {
    private final StandInServer server;
    private final Map<String, String> transStatus = new ConcurrentHashMap<>();
    private final Map<String, String> referers = new ConcurrentHashMap<>();
    private final AtomicLong lastOrder = new AtomicLong(System.currentTimeMillis());

    WxPayService(StandInServer server) {
        this.server = server;
    }

    /** Test hook: the order's transStatus as OrderQueryTask reads it (SUCCESS, REFUND, NOTPAY, ...). */
    public void setTransStatus(String outTradeNo, String status) {
        transStatus.put(outTradeNo, status);
    }

    /** The Referer header the order's pay page was last fetched with ("" for none), or null. */
    public String referer(String outTradeNo) {
        return referers.get(outTradeNo);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/h5/page/")) {
                page(ex, path.substring("/h5/page/".length()));
            } else if (path.equals("/h5/pay/sign/wechat")) {
                StandInServer.reply(ex, 200, sign(ex, new JSONObject(StandInServer.body(ex))).toString());
            } else if (path.equals("/h5/pay/query/wechat")) {
                StandInServer.reply(ex, 200, query(new JSONObject(StandInServer.body(ex))).toString());
            } else {
                StandInServer.reply(ex, 404, "{}");
            }
        } catch (JSONException e) {
            StandInServer.reply(ex, 400, "{}");
        }
    }

    private JSONObject sign(HttpExchange ex, JSONObject r) throws JSONException {
        String text = "appId=" + r.optString("appId") + "&cpOrderId=" + r.optString("cpOrderId")
                + "&uid=" + r.optString("uid") + "&price=" + r.optString("price")
                + "&goodsName=" + r.optString("goodsName") + "||" + server.appKey;
        if (!StandInServer.md5(text).equals(r.optString("sign"))) {
            return new JSONObject().put("status", "YHZFQM_001").put("msg", "sign error");
        }
        String outTradeNo = "WX" + lastOrder.incrementAndGet();
        transStatus.put(outTradeNo, "NOTPAY");
        String page = "http://" + ex.getRequestHeaders().getFirst("Host") + "/h5/page/" + outTradeNo;
        return new JSONObject().put("status", "YHZFQM_000").put("outTradeNo", outTradeNo).put("msg", page);
    }

    private JSONObject query(JSONObject r) throws JSONException {
        String outTradeNo = r.optString("outTradeNo");
        String text = "appId=" + r.optString("appId") + "&outTradeNo=" + outTradeNo + "||" + server.appKey;
        if (!StandInServer.md5(text).equals(r.optString("sign"))) {
            return new JSONObject().put("status", "YHZFCX_002").put("msg", "sign error");
        }
        String status = transStatus.get(outTradeNo);
        if (status == null) {
            return new JSONObject().put("status", "YHZFCX_001").put("msg", "order not found");
        }
        return new JSONObject().put("status", "YHZFCX_000").put("outTradeNo", outTradeNo).put("transStatus", status);
    }

    private void page(HttpExchange ex, String outTradeNo) throws IOException {
        if (!transStatus.containsKey(outTradeNo)) {
            StandInServer.reply(ex, 404, "{}");
            return;
        }
        String referer = ex.getRequestHeaders().getFirst("Referer");
        // The Referer is only recorded here and the page is served whatever it is, unlike WeChat's
        // own H5 pay page, which refuses a Referer that does not match the merchant's registered
        // domain.
        referers.put(outTradeNo, referer == null ? "" : referer);
        byte[] html = ("<html><body>WeChat H5 pay (stand-in): " + outTradeNo + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, html.length);
        OutputStream out = ex.getResponseBody();
        out.write(html);
        out.close();
    }
}
