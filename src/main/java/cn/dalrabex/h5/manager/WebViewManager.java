/*
 * Process-wide singleton that drives an H5 WeChat payment. showYinHanWxWebView stores the
 * activity, signs the order parameters and derives the sign and query URLs. httpPostWxView then
 * posts the signed JSON through WxSignTask, which loads the returned pay page. queryOrder later
 * posts a signed status query through OrderQueryTask. Shared fields carry the activity, URLs,
 * payloads, listeners and one reused ProgressDialog between these calls.
 */
package cn.dalrabex.h5.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dalrabex.h5.common.CallBack;
import cn.dalrabex.h5.common.PayConfig;
import cn.dalrabex.h5.model.CheckParam;
import cn.dalrabex.h5.model.SignParam;
import cn.dalrabex.h5.utils.CommonTool;

import org.json.JSONObject;

public class WebViewManager {

    private String signUrl;

    private String queryUrl;

    private String wxParams;

    private String checkParams;

    Activity activity;

    WebPageLoader webLoader;

    CallBack.PayResultListener payResultListener;

    CallBack.PayWxURLListenter wxUrlListener;

    private static WebViewManager instance;

    ProgressDialog loadingDialog = null;

    private WebViewManager() {
    }

    /**
     * The instance is created lazily; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static WebViewManager getInstance() {
        if (instance == null) {
            synchronized (WebViewManager.class) {
                if (instance == null) {
                    instance = new WebViewManager();
                }
            }
        }
        return instance;
    }
    /**
     * 请求，生成参数
     */
    private static String getWXParams(Activity activity, SignParam p) {
        // The sign is the MD5 of the pairs below plus '||' and the app key, e.g. appId 1, order A,
        // uid u, price 6, goods g and key k hash
        // 'appId=1&cpOrderId=A&uid=u&price=6&goodsName=g||k'; type, ext and version are sent
        // unsigned.
        JSONObject params = new JSONObject();
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(p.getAppId()).append("&");
        sb.append("cpOrderId=").append(p.getCpOrderId()).append("&");
        sb.append("uid=").append(p.getUid()).append("&");
        sb.append("price=").append(p.getPrice()).append("&");
        sb.append("goodsName=").append(p.getGoodsName()).append("||").append(p.getAppKey());
        try {
            params.put("appId", p.getAppId());
            params.put("cpOrderId", p.getCpOrderId());
            params.put("uid", p.getUid());
            params.put("price", p.getPrice());
            params.put("goodsName", p.getGoodsName());
            params.put("type", p.getType());
            params.put("ext", p.getExt());
            params.put("version", p.getVersion());
            params.put("sign", CommonTool.calcMD5(sb.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            // On failure the JSON is still returned, holding whatever fields were put before the
            // error.
            Toast.makeText(activity, "微信签名异常", Toast.LENGTH_LONG).show();
        }
        return params.toString();
    }

    /**
     * 查询，生成参数
     */
    private String getCheckOrderParams(Activity activity, CheckParam p) {
        JSONObject params = new JSONObject();
        // Only appId and outTradeNo are signed, as 'appId=X&outTradeNo=Y||key'; the other fields
        // travel unsigned.
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(p.getAppId()).append("&");
        sb.append("outTradeNo=").append(p.getOutTrade()).append("||").append(p.getAppKey());//加密时，connect需添加 || 按照
        try {
            params.put("appId", p.getAppId());
            params.put("type", p.getType());
            params.put("version", p.getVersion());
            params.put("outTradeNo", p.getOutTrade());
            params.put("mac", p.getMac());
            params.put("imei", p.getImei());
            params.put("goodsName", p.getGoodsName());
            params.put("sign", CommonTool.calcMD5(sb.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            Toast.makeText(activity, "微信签名异常", Toast.LENGTH_LONG).show();
        }
        return params.toString();
    }

    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();

        }
    }

    /**
     * 发起post请求
     */
    final void httpPostWxView(Activity act) {
        // The dialog is closed here when offline and otherwise by WxSignTask's callbacks;
        // showLoading does nothing while activity is null.
        showLoading("支付加载中...");
        if (!CommonTool.isNetworkAvailable(act)) {
            dismissLoading();
            Toast.makeText(act, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        new WxSignTask(this, act, signUrl, act).execute(wxParams);
        // The flag is set only after the task is queued, which lets a later queryOrder proceed;
        // the offline return above leaves it unchanged.
        PayConfig.payInProgress = true;
    }

    private void showLoading(String message) {
        try {
            if (activity != null) {
                // One ProgressDialog is built for the first activity seen and reused afterwards;
                // only its message changes.
                if (loadingDialog == null) {

                    loadingDialog = new ProgressDialog(activity, 0);
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.setMessage(message);
                loadingDialog.show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * 继续支付确认弹框
     */
    final void showRePayDialog(final Activity activity) {
        if (this.activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("微信支付取消");
        builder.setMessage("是否继续完成支付？");
        builder.setNegativeButton("取消", new CancelClickListener(this));
        builder.setPositiveButton("继续", new ContinuePayClickListener(this, activity));
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 查询方法
     */
    public void queryOrder(CheckParam p, CallBack.PayResultListener payResultListener) {
        // The listener and check params are stored before the guards, so they are replaced even
        // when the call returns early.
        this.payResultListener = payResultListener;
        checkParams = getCheckOrderParams(activity, p);
        // The query runs only after a payment call set the activity and a sign request set
        // payInProgress; clearing it below makes repeated calls return at once.
        if (activity == null || !PayConfig.payInProgress) {
            return;
        }
        // The pay page's WebView is destroyed and dropped so WxSignTask builds a fresh loader on
        // the next payment.
        if (webLoader != null) {
            webLoader.webView.destroy();
            webLoader = null;
        }
        if (TextUtils.isEmpty(checkParams)) {
            Toast.makeText(activity, "请求参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading("订单查询中...");
        if (!CommonTool.isNetworkAvailable(activity)) {
            dismissLoading();
            Toast.makeText(activity, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }

        new OrderQueryTask(this, activity, queryUrl).execute(checkParams);
        PayConfig.payInProgress = false;
    }



    /**
     * 支付方法
     */
    public void showYinHanWxWebView(Activity activity, SignParam params, CallBack.PayWxURLListenter wxUrlListener) {
        // Signing happens before the fast-click and null-activity guards, so wxParams and the
        // listener are overwritten even on calls that return early.
        wxParams = params != null ? getWXParams(activity, params) : null;//生成的签名和sign
        this.wxUrlListener = wxUrlListener;
        if (CommonTool.isFastClick()) {
            return;
        }
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // A missing app only shows a toast and the flow continues; PayWebViewClient then keeps
        // weixin links inside the WebView.
        if (!CommonTool.isWxAppInstalled(activity)) {
            Toast.makeText(activity, "未检测到微信客户端，请先安装微信！", Toast.LENGTH_SHORT).show();
        }
        if (params == null) {
            Toast.makeText(this.activity, "请求参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(params.getServiceUrl())) {
            Toast.makeText(this.activity, "服务器参数不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //生成 signUrl 服务器地址 + 请求地址
        signUrl = PayConfig.signUrl(params.getServiceUrl());
        queryUrl = PayConfig.queryUrl(params.getServiceUrl());
        //生成的顺序是ServiceUrl+pay/sign/wechat
        httpPostWxView(this.activity);
    }
}
