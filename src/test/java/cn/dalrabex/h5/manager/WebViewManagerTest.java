/*
 * Drives WebViewManager's H5 payment flow under Robolectric against the local HTTP server from
 * StandInServer. Order numbers arrive through the PayWxURLListenter and code-plus-message strings
 * through the PayResultListener, and both go into one events queue. Each helper triggers an
 * action, then pumps the main looper until an event or a dialog appears. Tests cover page loading
 * with its headers, the toast checks, every transaction status of a query, the continue-or-cancel
 * dialog for an unpaid order, and failures from a wrong key or an unreachable address.
 */
package cn.dalrabex.h5.manager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.webkit.WebView;

import cn.dalrabex.h5.common.CallBack;
import cn.dalrabex.h5.model.CheckParam;
import cn.dalrabex.h5.model.SignParam;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewManagerTest {
    private static final String URL = "http://127.0.0.1:18080/h5/";
    private static final String KEY = StandInServer.APP_KEY;
    private static long clock = 10000; // isFastClick keeps its last click across tests

    /**
     * A singleton, so its dialog and last click time carry from one test into the next.
     */
    private final WebViewManager manager = WebViewManager.getInstance();
    /**
     * FIFO of every callback result; next() removes the oldest.
     */
    private final List<String> events = new ArrayList<>();
    private final CallBack.PayWxURLListenter onOrder = events::add;
    /**
     * All three outcomes are recorded the same way, so tests tell them apart by the code prefix,
     * for example 101 for success.
     */
    private final CallBack.PayResultListener onResult = new CallBack.PayResultListener() {
        public void doSuccess(int code, String msg) { events.add(code + " " + msg); }
        public void doFail(int code, String msg) { events.add(code + " " + msg); }
        public void doCancel(int code, String msg) { events.add(code + " " + msg); }
    };
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.loadingDialog = null; // the singleton's dialog belongs to an earlier test's window
    }

    private void pay(String serviceUrl, String appKey, boolean withParams) {
        // Advances the clock 5 s per call, so calls through pay pass the fast-click check, and the
        // "cp" + clock order id differs each time.
        SystemClock.setCurrentTimeMillis(clock += 5000);
        // When withParams is false, a null SignParam is passed to exercise the empty-parameter
        // check.
        manager.showYinHanWxWebView(activity, withParams ? new SignParam(serviceUrl, "1001", appKey,
                "cp" + clock, "u1", "600", "gems", "wx", "", "1.0") : null, onOrder);
    }

    private String order(String serviceUrl, String appKey) throws Exception {
        pay(serviceUrl, appKey, true);
        return next();
    }

    private String query(String outTradeNo, String appKey) throws Exception {
        manager.queryOrder(new CheckParam("1001", appKey, outTradeNo, "wx", "1.0", "mac", "imei", "gems"), onResult);
        return next();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s, idling the main looper each round so posted
        // callbacks run. The assert after the loop fails on a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String next() throws InterruptedException {
        await(() -> !events.isEmpty());
        return events.remove(0);
    }

    private AlertDialog rePayDialog(String outTradeNo) throws Exception {
        // The previous dialog is remembered so the wait notices a new one. ProgressDialog is
        // itself an AlertDialog, so the loading spinner has to be excluded.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        manager.queryOrder(new CheckParam("1001", KEY, outTradeNo, "wx", "1.0", "mac", "imei", "gems"), onResult);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void payLoadsThePageWithTheReferer() throws Exception {
        // The first event after paying is the order number handed to PayWxURLListenter.
        String no = order(URL, KEY);
        assertTrue(no.startsWith("WX"));
        WebView web = manager.webLoader.webView;
        ShadowWebView page = shadowOf(web);
        assertEquals(URL + "page/" + no, page.getLastLoadedUrl());
        // True means the manager's client keeps handling the load itself instead of letting the
        // WebView follow the URL.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, page.getLastLoadedUrl()));
        // fetch it as the WebView engine would (Robolectric's WebView fetches nothing)
        HttpURLConnection c = (HttpURLConnection) new URL(page.getLastLoadedUrl()).openConnection();
        // Replays the extra headers the manager passed with the load, so the server records the
        // Referer that the last assert reads.
        for (Map.Entry<String, String> h : page.getLastAdditionalHttpHeaders().entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        assertEquals(200, c.getResponseCode());
        assertEquals("http://h5pay.example", server.wxpay.referer(no));
    }

    @Test
    public void payChecksShowTheirToasts() throws Exception {
        // The missing-client toast shows first, then the empty-parameter toast, which ends up as
        // the latest.
        pay(URL, KEY, false);
        assertTrue(ShadowToast.showedToast("未检测到微信客户端，请先安装微信！"));
        assertEquals("请求参数不能为空", ShadowToast.getTextOfLatestToast());
        // An empty service URL stops at the server-parameter check.
        pay("", KEY, true);
        assertEquals("服务器参数不能为空", ShadowToast.getTextOfLatestToast());
        manager.showYinHanWxWebView(activity, null, onOrder); // too fast: ignored
        assertEquals("服务器参数不能为空", ShadowToast.getTextOfLatestToast());
        // With no active network, the next pay stops at the network check.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pay(URL, KEY, true);
        assertEquals("网络不稳定，请检查您的网络", ShadowToast.getTextOfLatestToast());
        // Drains the looper once more to show that none of these attempts produced an order event.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, events.size());
    }

    @Test
    public void queryReportsEachTransStatus() throws Exception {
        // Pairs each status set on the server with the listener text expected: SUCCESS yields 101,
        // every other listed status yields 100, and an unknown one gives 未知错误.
        String[][] cases = {{"SUCCESS", "101 支付成功"}, {"REFUND", "100 转入退款"}, {"CLOSED", "100 已关闭"},
                {"REVOKED", "100 已撤销(刷卡支付)"}, {"USERPAYING", "100 用户支付中"}, {"PAYERROR", "100 支付失败"},
                {"OTHER", "100 未知错误"}};
        for (String[] c : cases) {
            // A new order per case, because the status is set per order number.
            String no = order(URL, KEY);
            server.wxpay.setTransStatus(no, c[0]);
            assertEquals(c[1], query(no, KEY));
        }
    }

    @Test
    public void notPaidAsksToContinueOrCancel() throws Exception {
        String no = order(URL, KEY);
        // An unpaid order makes the query show a dialog instead of a result. Continuing places a
        // new order with a different number.
        rePayDialog(no).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String again = next();
        assertTrue(again.startsWith("WX"));
        assertNotEquals(no, again);
        // Cancelling reports code 102 through the result listener.
        rePayDialog(again).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("102 未支付", next());
    }

    @Test
    public void failuresReachTheListeners() throws Exception {
        // A wrong key gets an empty order number and a toast carrying the server's sign error.
        assertEquals("", order(URL, "wrong-key"));
        assertEquals("msg :sign error", ShadowToast.getTextOfLatestToast());
        // Querying an unknown number passes the server's message through after 其他错误.
        assertEquals("100 其他错误：order not found", query("WX0", KEY));
        String no = order(URL, KEY);
        // A query made with the wrong key reports 未知错误 rather than the server's reason.
        assertEquals("100 未知错误", query(no, "wrong-key"));
        // No server is expected on port 1, so the order yields an empty number.
        assertEquals("", order("http://127.0.0.1:1/h5/", KEY));
        // After that order to the unreachable address, even a valid number's query ends in a
        // network connection error.
        assertTrue(query(no, KEY).startsWith("100 网络连接错误："));
    }
}
