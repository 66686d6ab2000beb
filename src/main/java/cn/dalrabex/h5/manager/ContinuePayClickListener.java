/*
 * Positive button of the continue-payment dialog: it re-runs the manager's sign request with the
 * parameters already stored, restarting the payment flow on the given activity.
 */
package cn.dalrabex.h5.manager;

import android.app.Activity;
import android.content.DialogInterface;

class ContinuePayClickListener implements DialogInterface.OnClickListener {
    final WebViewManager manager;

    final Activity activity;

    ContinuePayClickListener(WebViewManager webViewManager, Activity activity) {
        manager = webViewManager;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.httpPostWxView(activity);
    }
}
