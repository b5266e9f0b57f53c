/*
 * Holds the static monitor that WapPayActivity.finish notifies when the activity closes.
 */
package com.alipay.android.app.sdk;

import com.alipay.android.app.dialog.MessageDialog;

public final class PayLock {
    protected final static Object lock = new Object();

    static MessageDialog getMessageDialog() {
        return null;
    }
}
