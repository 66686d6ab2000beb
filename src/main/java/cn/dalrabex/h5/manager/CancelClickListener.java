/*
 * Negative button of the continue-payment dialog: it closes the dialog and reports code 102 with a
 * not-paid message to the manager's result listener.
 */
package cn.dalrabex.h5.manager;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final WebViewManager manager;

    CancelClickListener(WebViewManager webViewManager) {
        manager = webViewManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        manager.payResultListener.doCancel(102, "未支付");
    }
}
