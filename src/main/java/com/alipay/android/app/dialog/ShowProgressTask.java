/*
 * Runs on the UI thread to show the manager's progress dialog with the given message, or only
 * replace the message when a dialog is already showing.
 */
package com.alipay.android.app.dialog;

import android.app.ProgressDialog;

final class ShowProgressTask implements Runnable {
    private CharSequence message;

    private ProgressDialogManager manager;

    ShowProgressTask(ProgressDialogManager manager, CharSequence message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final void run() {
        if (manager.progressDialog != null && manager.progressDialog.isShowing()) {
            manager.progressDialog.setMessage(message);
        } else {
            manager.dismiss();
            manager.progressDialog = new ProgressDialog(manager.activity);
            // Not cancelable, so the back key cannot close it; only a dismiss does.
            manager.progressDialog.setCancelable(false);
            manager.progressDialog.setMessage(message);
            manager.progressDialog.show();
        }
    }
}
