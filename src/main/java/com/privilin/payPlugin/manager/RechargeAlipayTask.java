/*
 * Runs one Alipay payment off the caller's thread. It builds the order string from payInfo with
 * ApiUrls.notifyUrl and passes it to an Alipay PayTask bound to the manager's currentActivity. A
 * response whose g value is 9000 goes on to manager.notifyPaySuccess. Any other response posts
 * message 105 with a ZHErrorInfo to the manager's handler.
 */
package com.privilin.payPlugin.manager;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.OrderParams;
import com.privilin.payPlugin.utils.SingleStartThread;

final class RechargeAlipayTask extends SingleStartThread {
    RechargeAlipayTask(RechargeManager m) {
        super();
        manager = m;
    }

    /**
     * payInfo must be assigned before the thread starts, since run() reads it without a null
     * check.
     */
    OrderParams payInfo;
    private RechargeManager manager;

    @Override
    public final void run() {
        try {
            String orderInfo = payInfo.buildOrderInfo(ApiUrls.notifyUrl);
            PayTask payTask = new PayTask(manager.currentActivity);
            String rsp = payTask.pay(orderInfo);
            com.alipay.android.app.a.b result = new com.alipay.android.app.a.b(rsp);
            result.a();
            if (result.g == 9000) {
                manager.notifyPaySuccess();
            } else {
                ZHErrorInfo info = new ZHErrorInfo();
                info.code = result.g;
                info.desc = result.h;
                Message msg = new Message();
                msg.obj = info;
                msg.what = 105;
                manager.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from building, paying or parsing is reported as code -1 through the
            // same message 105 path.
            ZHErrorInfo info = new ZHErrorInfo();
            info.code = -1;
            info.desc = "支付宝支付异常，请重新支付！";
            Message msg = new Message();
            msg.obj = info;
            msg.what = 105;
            manager.handler.sendMessage(msg);
        }
    }
}
