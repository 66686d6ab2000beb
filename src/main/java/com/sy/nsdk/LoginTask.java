/*
 * Runnable that, when run, passes its captured activity to the sdk's platform component to start
 * login.
 */
package com.sy.nsdk;

import android.app.Activity;

class LoginTask implements Runnable {

    final Activity activity;
    final NSdk sdk;

    LoginTask(NSdk nsdk, Activity activity) {
        this.sdk = nsdk;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.sdk.platformComponent.login(this.activity);
    }
}
