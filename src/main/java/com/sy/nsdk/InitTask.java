/*
 * Runnable that, when run, initializes the sdk's platform component with its captured activity and
 * the channelConfig map held by gameConfig.
 */
package com.sy.nsdk;

import android.app.Activity;

class InitTask implements Runnable {

    final Activity activity;
    final NSdk sdk;

    InitTask(NSdk nsdk, Activity activity) {
        this.sdk = nsdk;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.sdk.platformComponent.init(this.activity, this.sdk.gameConfig.channelConfig);
    }
}
