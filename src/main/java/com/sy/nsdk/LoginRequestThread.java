package com.sy.nsdk;

import android.os.Handler;

import com.sy.nsdk.util.HttpClient;
import com.sy.nsdk.util.HttpResponse;

import org.json.JSONObject;

class LoginRequestThread extends Thread {

    final JSONObject response;
    final Handler handler;
    final NSdk sdk;

    LoginRequestThread(NSdk nsdk, JSONObject jsonObject, Handler handler) {
        this.sdk = nsdk;
        this.response = jsonObject;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpResponse ret = HttpClient.post(GlobalConfig.getLoginUrl(), this.response.toString());
        this.handler.post(new LoginResponseTask(this, ret));
    }
}
