/*
 * Runnable that captures an activity and an NSPayInfo; when run, both go unchanged to the sdk's
 * platform component pay call.
 */
package com.sy.nsdk;

import android.app.Activity;

import com.sy.nsdk.bean.NSPayInfo;

class PayTask implements Runnable {

    final NSPayInfo payInfo;
    final Activity activity;
    final NSdk sdk;

    PayTask(NSdk nsdk, Activity activity, NSPayInfo payInfo) {
        this.sdk = nsdk;
        this.activity = activity;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        this.sdk.platformComponent.pay(this.activity, this.payInfo);
    }
}
