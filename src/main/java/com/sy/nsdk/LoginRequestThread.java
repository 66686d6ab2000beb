/*
 * Background thread that posts the request's JSON text to the login URL, then hands the HTTP
 * response to the given Handler as a LoginResponseTask, so parsing and callbacks run on that
 * Handler's thread.
 */
package com.sy.nsdk;

import android.os.Handler;

import com.sy.nsdk.util.HttpClient;
import com.sy.nsdk.util.HttpResponse;

import org.json.JSONObject;

class LoginRequestThread extends Thread {

    final JSONObject request;
    final Handler handler;
    final NSdk sdk;

    LoginRequestThread(NSdk nsdk, JSONObject request, Handler handler) {
        this.sdk = nsdk;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpResponse response = HttpClient.post(GlobalConfig.getLoginUrl(), this.request.toString());
        this.handler.post(new LoginResponseTask(this, response));
    }
}
