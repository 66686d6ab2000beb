/*
 * Runnable that, when run, sets the sdk's loginPending flag back to false.
 */
package com.sy.nsdk;

class ResetPendingTask implements Runnable {

    final NSdk sdk;

    ResetPendingTask(NSdk nsdk) {
        this.sdk = nsdk;
    }

    @Override
    public void run() {
        this.sdk.loginPending = false;
    }
}
