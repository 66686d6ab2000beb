/*
 * Handles the reply to the order-status POST that WebViewManager.queryOrder starts. Both callbacks
 * first close the manager's loading dialog and then map the outcome onto the payment result
 * listener. A network failure and every state that is neither paid nor unpaid go to doFail with
 * code 100. A paid order goes to doSuccess with 101, and an unpaid order reopens the
 * continue-payment dialog instead of reporting.
 */
package cn.dalrabex.h5.manager;

import android.app.Activity;

import cn.dalrabex.h5.utils.HttpPostTask;

import org.json.JSONException;
import org.json.JSONObject;

class OrderQueryTask extends HttpPostTask {
    final WebViewManager manager;

    OrderQueryTask(WebViewManager webViewManager, Activity ctx, String url) {
        super(ctx, url);
        manager = webViewManager;
    }

    @Override
    protected void onFailure(String reason) {
        if (manager.loadingDialog != null) {
            manager.loadingDialog.dismiss();
        }
        manager.payResultListener.doFail(100, "网络连接错误：" + reason);
    }

    @Override
    protected void onSuccess(JSONObject msg) throws JSONException {
        if (manager.loadingDialog != null) {
            manager.loadingDialog.dismiss();
        }
        // optString gives an empty string for a missing key, so an absent status reaches the final
        // else instead of throwing.
        String status = msg.optString("status");
        if (status.equals("YHZFCX_000")) {
            String transStatus = msg.optString("transStatus");
            if (transStatus.equals("SUCCESS")) {//全部支付成功
                manager.payResultListener.doSuccess(101, "支付成功");
            } else if (transStatus.equals("REFUND")) {//转入退款
                manager.payResultListener.doFail(100, "转入退款");
            } else if (transStatus.equals("NOTPAY")) {//未支付
                // NOTPAY reports nothing here; the result comes later from the dialog, either
                // cancel (102) or a fresh sign request.
                manager.showRePayDialog(manager.activity);
            } else if (transStatus.equals("CLOSED")) {//已关闭
                manager.payResultListener.doFail(100, "已关闭");
            } else if (transStatus.equals("REVOKED")) {
                //已撤销(刷卡支付)
                manager.payResultListener.doFail(100, "已撤销(刷卡支付)");
            } else if (transStatus.equals("USERPAYING")) {
                //用户支付中
                manager.payResultListener.doFail(100, "用户支付中");
            } else if (transStatus.equals("PAYERROR")) {
                //支付失败
                manager.payResultListener.doFail(100, "支付失败");
            } else {
                manager.payResultListener.doFail(100, "未知错误");
            }
        } else if (status.equals("YHZFCX_001")) {
            String error = msg.optString("msg");
            manager.payResultListener.doFail(100, "其他错误：" + error);
        } else {
            manager.payResultListener.doFail(100, "未知错误");
        }
    }
}
