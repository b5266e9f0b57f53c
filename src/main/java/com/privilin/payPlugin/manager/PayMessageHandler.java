/*
 * Runs on the looper PayManager passes in, its context's main looper, and turns PayManager's
 * result messages into listener calls. Message 104 calls onPaySuccess on each listener and then
 * release; message 105 passes the ZHErrorInfo in obj to notifyFailure; other codes are ignored.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnPayListener;

import java.util.Iterator;

/**
 * 支付信息处理Handler
 *
 */
final class PayMessageHandler extends Handler {

    private PayManager payManager;

    PayMessageHandler(PayManager payManager, Looper looper) {
        super(looper);
        this.payManager = payManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 104:
                if (payManager.listeners != null) {
                    // This walks the live listener Vector, whereas notifyFailure walks a copy.
                    Iterator it = payManager.listeners.iterator();
                    while (it.hasNext()) {
                        OnPayListener l = (OnPayListener) it.next();
                        if (l != null)
                            l.onPaySuccess(payManager.orderInfo);
                    }
                }
                payManager.release();
                break;
            case 105:
                ZHErrorInfo errInfo = (ZHErrorInfo) msg.obj;
                payManager.notifyFailure(errInfo);
                break;
        }

    }

}
