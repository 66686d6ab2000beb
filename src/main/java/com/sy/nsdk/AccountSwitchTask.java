/*
 * Runnable that, when run, hands its captured activity to the sdk's platform component to switch
 * accounts.
 */
package com.sy.nsdk;

import android.app.Activity;

class AccountSwitchTask implements Runnable {

    final Activity activity;
    final NSdk sdk;

    AccountSwitchTask(NSdk nsdk, Activity activity) {
        this.sdk = nsdk;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.sdk.platformComponent.accountSwitch(this.activity);
    }
}
