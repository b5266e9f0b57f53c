/*
 * Runs one Alipay payment on a background thread for PayManager, and orderParams must be set
 * before the thread starts. It builds the order string, hands it to the Alipay SDK's PayTask, and
 * parses the returned text. When the parsed field g is 9000 it asks PayManager to query the order.
 * Any other value, or any exception, becomes message 105 on PayManager's handler, which reports
 * failure to the listeners.
 */
package com.privilin.payPlugin.manager;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.OrderParams;
import com.privilin.payPlugin.utils.SingleStartThread;

final class AlipayTask extends SingleStartThread {
    private PayManager payManager;
    OrderParams orderParams;

    AlipayTask(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public final void run() {
        try {
            String orderInfo = orderParams.buildOrderInfo(ApiUrls.alipayNotifyUrl);

            // 构造PayTask 对象
            PayTask alipay = new PayTask(payManager.activity);
            // 调用支付接口
            String result = alipay.pay(orderInfo);
            com.alipay.android.app.a.b payResult = new com.alipay.android.app.a.b(result);
            payResult.a();//处理结果
            if (payResult.g == 9000) {//"支付成功";
                payManager.requestOrderQuery();
            } else {
                ZHErrorInfo errInfo = new ZHErrorInfo();
                errInfo.code = payResult.g;
                errInfo.desc = payResult.h;
                Message message = new Message();
                message.obj = errInfo;
                message.what = 105;
                payManager.messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            payManager.messageHandler.sendMessage(payManager.messageHandler.obtainMessage(105,
                    new ZHErrorInfo(-1, "支付宝支付异常，请重新支付！")));
        }
        // The reference is cleared only if it still points at this task, so a newer task started
        // meanwhile is kept.
        if (payManager.alipayTask == this) {
            payManager.alipayTask = null;
        }
    }
}
