/*
 * Runnable that, when run, passes its captured activity to the sdk's platform component exit call.
 */
package com.sy.nsdk;

import android.app.Activity;

class ExitTask implements Runnable {

    final Activity activity;
    final NSdk sdk;

    ExitTask(NSdk nsdk, Activity activity) {
        this.sdk = nsdk;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.sdk.platformComponent.exit(this.activity);
    }
}
