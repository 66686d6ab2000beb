/*
 * Turns the login server's HTTP response into a callback on the sdk's login listener. Only an HTTP
 * 200 whose JSON carries the success code yields LOGIN_SUCCESS with the userId and sid. Every
 * other outcome, including a non-200 status and unparsable or incomplete JSON, yields
 * LOGIN_FAILURE with null ids.
 */
package com.sy.nsdk;

import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.util.HttpResponse;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseTask implements Runnable {

    final LoginRequestThread requestThread;
    final HttpResponse response;

    LoginResponseTask(LoginRequestThread requestThread, HttpResponse response) {
        this.requestThread = requestThread;
        this.response = response;
    }

    @Override
    public void run() {
        // 如果http请求成功
        if (this.response.code == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject jsonObject = new JSONObject(this.response.message);
                String resultCode = jsonObject.getString("code");
                // Example: body {"code":"SYLG_000","userId":"u1","sid":"s1"} gives LOGIN_SUCCESS
                // (20) with u1 and s1. If userId or sid is missing, getString throws JSONException
                // and the catch below reports LOGIN_FAILURE (21) instead.
                if ("SYLG_000".equals(resultCode)) {
                    this.requestThread.sdk.loginListener.callback(NSdkStatusCode.LOGIN_SUCCESS,
                            new NSLoginResult(jsonObject.getString("userId"),
                                    jsonObject.getString("sid"),
                                    "登陆成功", true));
                } else {
                    this.requestThread.sdk.loginListener.callback(NSdkStatusCode.LOGIN_FAILURE,
                            new NSLoginResult(null, null, "登陆失败", false));
                }
            } catch (JSONException e) {
                this.requestThread.sdk.logger.info("doNsdkLogin-->JSONException 解析失败：ret.message" + this.response.message);
                this.requestThread.sdk.loginListener.callback(NSdkStatusCode.LOGIN_FAILURE,
                        new NSLoginResult(null, null, "登陆失败", false));
                e.printStackTrace();
            }
        } else {
            this.requestThread.sdk.logger.warn("doNsdkLogin-->网络响应状态码： " + this.response.code + "响应信息：" + this.response.message);
            this.requestThread.sdk.loginListener.callback(NSdkStatusCode.LOGIN_FAILURE,
                    new NSLoginResult(null, null, "登陆失败", false));
        }
    }
}
