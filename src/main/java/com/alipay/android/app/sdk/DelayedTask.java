package com.alipay.android.app.sdk;

/**
 * The page-load timeout: posted when a page starts loading and removed when it finishes. If it runs,
 * the page took longer than timeoutSeconds, so the progress goes and reload becomes available.
 */
final class DelayedTask implements Runnable {
    private WapPayActivity activity;

    DelayedTask(WapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WapPayActivity.dismissProgress(activity);
        activity.reloadButton.setEnabled(true);
    }
}
