/*
 * Drives a recharge from order request to balance refresh. recharge() checks login and sends the
 * order request through rechargeProtocol, and onResult receives the order and starts the payment
 * for the chosen payType: an Alipay thread, UnionPay, card, a web page or WeChat. Alipay, UnionPay
 * and card success lead to notifyPaySuccess, which asks verifyProtocol to confirm the order and
 * retries while the answer is pending or the query fails. A confirmed order then triggers a
 * balance query through userInfoProtocol. Progress and errors reach the caller only as Messages on
 * the handler given to setHandler.
 */
package com.privilin.payPlugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.protocols.EventReporter;
import com.privilin.loginplugin.protocols.PrivilinMoneyProtocol;
import com.privilin.payPlugin.bean.PayOrder;
import com.privilin.payPlugin.bean.WeixinPayInfo;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.infos.AlipayOrderInfo;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.protocol.RechargeOrderVerifyProtocol;
import com.privilin.payPlugin.protocol.RechargeProtocol;
import com.privilin.payPlugin.utils.PayType;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Locale;

public final class RechargeManager implements TaskListener {
    private RechargeProtocol rechargeProtocol; // 充值接口
    private RechargeOrderVerifyProtocol verifyProtocol; // 订单验证接口
    private PrivilinMoneyProtocol userInfoProtocol; // 用户余额查询
    private EventReporter unionPayProtocol; // 银联充值事件上报
    /**
     * Holds the thread made for the latest Alipay order; release() drops it.
     */
    private RechargeAlipayTask alipayTask = null;
    /**
     * orderNo and goodPrice come from the server order in onResult and are reused by every
     * verification attempt, so they must stay unchanged until verification ends.
     */
    private String orderNo;
    /**
     * Sent in the order request, compared against PayType indices to pick the payment path, and
     * sent again as "type" during verification.
     */
    private String payType;
    private float goodPrice;
    /**
     * Set only by setActivity and used only to launch UnionPay; unlike currentActivity, release()
     * does not clear it.
     */
    private Activity hostActivity;
    /**
     * With the check retryCount > 1, the start value 5 allows four resends after the first
     * verification request, five requests in all; release() restores it.
     */
    private int retryCount = 5; // 订单查询剩余重试次数
    /**
     * True only after a WeChat pay request was actually sent; callers read it with isWeixinPaying
     * and clear it with resetWeixinPaying.
     */
    private boolean weixinPaying = false;
    /**
     * Dereferenced without a null check on every path, so setHandler must be called before
     * recharge, onPayResult or any protocol callback.
     */
    Handler handler = null;
    // 登录界面关闭后，已登录则继续打开充值界面
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is removed before the status check, so it reacts to one close broadcast
            // whether or not login succeeded.
            unregisterCloseReceiver(RechargeManager.this);
            // Closing the login view without logging in opens nothing.
            if (LoginManager.getInstance().getStatus() == 5) {
                startRechargeActivity();
            }
        }
    };
    private Application application;
    /**
     * Set by recharge and resumeAfterLogin, used to launch activities, Alipay's PayTask and the
     * WeChat API, and nulled by release().
     */
    Activity currentActivity;

    /**
     * All three request protocols report to this object's onResult, which tells them apart by
     * reference; unionPayProtocol only sends reports and gets no listener.
     */
    public RechargeManager(Context context) {
        unionPayProtocol = new EventReporter(context);
        rechargeProtocol = new RechargeProtocol(context);
        rechargeProtocol.addListener(this);
        verifyProtocol = new RechargeOrderVerifyProtocol(context);
        verifyProtocol.addListener(this);
        userInfoProtocol = new PrivilinMoneyProtocol(context);
        userInfoProtocol.addListener(this);
    }

    /**
     * Does nothing when currentActivity is null, for example after release().
     */
    static void unregisterCloseReceiver(RechargeManager manager) {
        if (manager.closeReceiver != null && manager.currentActivity != null) {
            manager.currentActivity.unregisterReceiver(manager.closeReceiver);
        }
    }

    /**
     * Accepts only status 5; for any other status it calls autoLogin with the stored application
     * and returns false whatever autoLogin does.
     */
    private boolean ensureLoggedIn() {
        boolean loggedIn = true;
        int status = LoginManager.getInstance().getStatus();
        if (status != 5) {
            LoginManager.getInstance().autoLogin(null, application);
            loggedIn = false;
        }
        return loggedIn;
    }

    /**
     * The recharge screen's result returns to currentActivity with request code 1001; SINGLE_TOP
     * avoids a second copy when that screen is already on top.
     */
    final void startRechargeActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(currentActivity, ZHReChargeActivity.class);
        currentActivity.startActivityForResult(intent, 1001);
    }

    /**
     * Restores the retry count and stops all three protocols; orderNo, goodPrice, payType,
     * hostActivity and weixinPaying keep their values.
     */
    private void release() {
        application = null;
        currentActivity = null;
        alipayTask = null;
        retryCount = 5;
        if (rechargeProtocol != null)
            rechargeProtocol.stop();
        if (verifyProtocol != null)
            verifyProtocol.stop();
        if (userInfoProtocol != null)
            userInfoProtocol.stop();
    }

    /**
     * 银联订单响应
     */
    public final void onPayResult(final Intent data) {
        // Reads the "pay_result" extra: "success" starts verification, "fail" and "cancel" post
        // message 105 with codes 4006 and 6001, and any other value posts nothing.
        if (data == null) {
            Logger.warn("银联订单为空");
        } else {
            String tn = "";
            Bundle bunder = data.getExtras();
            tn = bunder.getString("pay_result");
            if (tn.equalsIgnoreCase("success")) {
                notifyPaySuccess();
            } else if (tn.equalsIgnoreCase("fail")) {
                ZHErrorInfo info = new ZHErrorInfo();
                info.code = 4006;
                info.desc = "订单支付失败";
                Message msg1 = new Message();
                msg1.obj = info;
                msg1.what = 105;
                handler.sendMessage(msg1);
            } else if (tn.equalsIgnoreCase("cancel")) {
                ZHErrorInfo info = new ZHErrorInfo();
                info.code = 6001;
                info.desc = "用户中途取消支付操作";
                Message msg1 = new Message();
                msg1.obj = info;
                msg1.what = 105;
                handler.sendMessage(msg1);
            }
        }
    }

    /**
     * The arguments after pay are passed to the server unchanged. Returns false only when the
     * login check fails, after posting message 105 with code 102; otherwise it returns true even
     * when no request was sent.
     */
    public final boolean recharge(float cost, final Activity activity, String pay, String type19, String cardNum, String cardPwd, String rechargeType, String rechargeReturnCardId, String clientscene) {

        this.currentActivity = activity;
        // Stored before the login check so the order result in onResult uses this call's activity
        // and payment method.
        this.payType = pay;

        // Taken from the first activity only; after release() clears it, the next call takes it
        // again.
        if (application == null) {
            application = activity.getApplication();
        }

        if (!ensureLoggedIn()) {
            ZHErrorInfo info = new ZHErrorInfo();
            info.code = 102;
            info.desc = "充值失败，用户未登录";
            Message msg1 = new Message();
            msg1.obj = info;
            msg1.what = 105;
            handler.sendMessage(msg1);
            return false;
        } else {
            // A request is sent only when rechargeProtocol is stopped; if one is running it is
            // stopped instead and nothing new is sent.
            if (rechargeProtocol.getStatus() == AsyncTask.EStatus.Stop) {
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", LoginManager.getInstance().getUserInfo().uid);
                params.put("token", LoginManager.getInstance().getUserStore().getToken());
                params.put("appId", LoginManager.getInstance().getLoginConfig().appId);
                params.put("payCoins", Float.toString(cost));
                params.put("payType", this.payType);
                params.put("other", LoginManager.getInstance().getLoginConfig().packageName);
                params.put("type_19", type19);
                params.put("cardNum", cardNum);
                params.put("cardPwd", cardPwd);
                params.put("rechargeType", rechargeType);
                params.put("rechargeReturnCardId", rechargeReturnCardId);
                params.put("clientscene", clientscene);
                rechargeProtocol.execute(params);
                // Message 101 follows the queued request; the order itself arrives later in
                // onResult.
                handler.sendEmptyMessage(101);
            } else {
                rechargeProtocol.stop();
            }
            return true;
        }
    }

    /**
     * 通知服务器用户已经支付成功
     */
    public final void notifyPaySuccess() {
        // Called again on each retry, so the handler receives 103 for every verification attempt.
        handler.sendEmptyMessage(103);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", LoginManager.getInstance().getUserInfo().uid);
        params.put("token", LoginManager.getInstance().getUserStore().getToken());
        params.put("appId", LoginManager.getInstance().getLoginConfig().appId);
        params.put("orderid", this.orderNo);
        params.put("status", "1");
        // Formats the server price to two decimals, e.g. 6.0 becomes "6.00", with a decimal point
        // in every locale.
        params.put("payMoney", String.format(Locale.US, "%.2f", this.goodPrice));
        params.put("type", this.payType);
        if ("无".length() != 0) {
            params.put("other", "无");
        }
        verifyProtocol.execute(params);
    }

    public final void setHandler(final Handler inHandler) {
        this.handler = inHandler;
    }

    @Override
    public final void onResult(final AsyncTask task, final TaskResult result) {
        // Results from any task other than these three are ignored.
        if (task == rechargeProtocol) {
            AsyncTask.EStatus status = rechargeProtocol.getStatus();
            if (status == AsyncTask.EStatus.OptSuccess) {
                // 充值请求成功
                PayOrder order = (PayOrder) result.data;
                this.orderNo = order.getOrderNo();
                // The order's price, not the requested cost, is kept for verification; a price of
                // 6 becomes 6.0f here and "6.00" in payMoney.
                this.goodPrice = Double.valueOf(order.getPrice()).floatValue();
                // Stopping puts the protocol back to Stop, which the next recharge() call needs
                // before it can send a new order.
                rechargeProtocol.stop();
                if (this.payType.equals(PayType.ALI.getIndex())) {// 支付宝
                    ZHPayOrderInfo payOrderInfo = new ZHPayOrderInfo();
                    payOrderInfo.orderNo = this.orderNo;
                    payOrderInfo.goodPrice = this.goodPrice;
                    payOrderInfo.gameName = "充值海马币";
                    payOrderInfo.goodName = "海马币";

                    AlipayOrderInfo payOrder = new AlipayOrderInfo(payOrderInfo);
                    // A new thread is made for each order, and payInfo is set before startOnce
                    // because run() reads it on that thread.
                    alipayTask = new RechargeAlipayTask(this);
                    alipayTask.payInfo = payOrder;
                    alipayTask.startOnce();
                } else if (this.payType.equals(PayType.UNION
                        .getIndex())) {// 银联
                    // Launched from hostActivity, which setActivity must have set; the outcome
                    // returns through onPayResult, and a report is sent right after launch.
                    UPPayAssistEx.startPayByJAR(hostActivity,
                            PayActivity.class, null, null,
                            this.orderNo, "00");
                    unionPayProtocol.report("4", "102", "",
                            application);
                } else if (this.payType.equals(PayType.CARD
                        .getIndex())) {// 卡密
                    // Card payment has no external step, so verification starts at once.
                    notifyPaySuccess();
                } else if (this.payType.equals(PayType.MO9
                        .getIndex()) || this.payType.equals(PayType.PP
                        .getIndex())) {// 魔9或者PP钱包
                    // The server order supplies a payment URL, shown by PayWebControlActivity with
                    // the method's display name; this class starts no verification on this path.
                    String url = order.getPayUrl();
                    String str = "";
                    if (PayType.MO9.getIndex().equals(this.payType)) {
                        str = PayType.MO9.getName();
                    } else if (PayType.PP.getIndex().equals(this.payType)) {
                        str = PayType.PP.getName();
                    } else {
                        Logger.warn("未知支付方式");
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(currentActivity, PayWebControlActivity.class);
                    intent.putExtra("pay_url", url);
                    intent.putExtra("pay_type_name", str);
                    intent.putExtra("is_from_pay_view", false);
                    currentActivity.startActivity(intent);
                } else if (this.payType.equals(PayType.WEI_XIN
                        .getIndex())) {// 微信
                    // Cleared first so it ends true only when sendReq is actually reached.
                    weixinPaying = false;
                    if (order.getWeixinPayInfo() != null) {
                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(
                                currentActivity, null);
                        iwxapi.registerApp(order.getWeixinPayInfo().getAppId());
                        Logger.debug("weixin is installed:"
                                + iwxapi.isWXAppInstalled());
                        Logger.debug("weixin is support:"
                                + iwxapi.isWXAppSupportAPI());

                        // The request is sent only when WeChat is installed and supports the API;
                        // otherwise message 105 reports it with the order result's code.
                        if (iwxapi.isWXAppInstalled()
                                && iwxapi.isWXAppSupportAPI()) {
                            weixinPaying = true;
                            WeixinPayInfo weixinPayInfo = order.getWeixinPayInfo();

                            PayReq payReq = new PayReq();
                            payReq.appId = weixinPayInfo.getAppId();
                            payReq.partnerId = weixinPayInfo.getPartnerId();
                            payReq.prepayId = weixinPayInfo.getPrepayId();
                            payReq.packageValue = weixinPayInfo
                                    .getPackageValue();
                            payReq.nonceStr = weixinPayInfo.getNonceStr();
                            // PayReq takes the timestamp as a string.
                            payReq.timeStamp = String.valueOf(weixinPayInfo
                                    .getTimestamp());
                            payReq.sign = weixinPayInfo.getSign();
                            boolean resultCode = iwxapi.sendReq(payReq);
                            Logger.debug("weixin send result:" + resultCode);
                        } else {
                            ZHErrorInfo info = new ZHErrorInfo();
                            info.code = result.code;
                            info.desc = "未安装微信或者微信版本过低";
                            Message msg1 = new Message();
                            msg1.obj = info;
                            msg1.what = 105;
                            handler.sendMessage(msg1);
                        }
                    } else {
                        ZHErrorInfo info = new ZHErrorInfo();
                        info.code = result.code;
                        info.desc = "获取微信支付信息失败";
                        Message msg1 = new Message();
                        msg1.obj = info;
                        msg1.what = 105;
                        handler.sendMessage(msg1);
                    }
                }
            } else if (status == AsyncTask.EStatus.OptFailed) {// 充值请求失败
                ZHErrorInfo info = new ZHErrorInfo();
                info.code = result.code;
                info.desc = result.message;
                Message msg1 = new Message();
                msg1.obj = info;
                msg1.what = 105;
                handler.sendMessage(msg1);
            }
        } else if (task == verifyProtocol) {
            if (verifyProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {// 订单查询成功
                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) result.data;
                String verifyCode = (String) map.get("verifyCode");
                map.get("");
                if (verifyCode.equals("1")) {// 成功
                    final Message m = new Message();
                    m.obj = map;
                    m.what = 106;
                    // The whole result map goes to the handler as message 106; release() waits for
                    // the balance query's result.
                    handler.sendMessage(m);

                    // 更新海马币余额
                    ZHUserInfo userinfo = LoginManager.getInstance()
                            .getUserInfo();
                    if (userinfo != null) {
                        userInfoProtocol.requestPrivilinMoney(userinfo.uid);
                    }

                } else if (verifyCode.equals("0")) {// 订单尚未确认，稍后重试
                    // With retryCount starting at 5, the values 5, 4, 3 and 2 each sleep 2.5
                    // seconds and resend, and at 1 message 105 with CODE_108 ends the flow.
                    if (retryCount > 1) {
                        try {
                            Thread.sleep(2500);
                        } catch (final Exception e1) {
                            e1.printStackTrace();
                        }
                        notifyPaySuccess();
                        retryCount--;
                    } else {
                        final ZHErrorInfo info = new ZHErrorInfo();
                        info.code = ErrorCodes.CODE_108;
                        info.desc = ErrorMessages.MESSAGE_ORDER_SUBMITTED;
                        final Message m = new Message();
                        m.obj = info;
                        m.what = 105;
                        handler.sendMessage(m);
                        release();
                    }
                } else {// 失败
                    // Any verifyCode other than "1" or "0" ends the flow without retrying.
                    final ZHErrorInfo info = new ZHErrorInfo();
                    info.code = ErrorCodes.CODE_204;
                    info.desc = result.message;
                    final Message m = new Message();
                    m.obj = info;
                    m.what = 105;
                    handler.sendMessage(m);
                    release();
                }
            } else {
                // 订单查询失败时重试
                if (retryCount > 1) {
                    try {
                        Thread.sleep(2500);
                    } catch (final Exception e1) {
                        e1.printStackTrace();
                    }
                    notifyPaySuccess();
                    retryCount--;
                } else {
                    final ZHErrorInfo info = new ZHErrorInfo();
                    info.code = ErrorCodes.CODE_108;
                    info.desc = ErrorMessages.MESSAGE_ORDER_SUBMITTED;
                    final Message m = new Message();
                    m.obj = info;
                    m.what = 105;
                    handler.sendMessage(m);
                    release();
                }
            }
        } else if (task == userInfoProtocol) {
            // The new balance is copied into the shared user info, stored and saved before message
            // 104 is posted; release() runs on both outcomes.
            if (userInfoProtocol.getStatus() == AsyncTask.EStatus.OptSuccess) {
                // 查询成功
                LoginManager.getInstance()
                        .getUserInfo()
                        .setPrivilinMoney(
                                ((ZHUserInfo) result.data).getPrivilinMoney());

                LoginManager
                        .getInstance()
                        .getUserStore()
                        .setUserInfo(LoginManager.getInstance()
                                .getUserInfo());
                LoginManager.getInstance().getUserStore()
                        .save();

                handler.sendEmptyMessage(104);
                release();
            } else {
                // 查询失败
                ZHErrorInfo info = new ZHErrorInfo();
                info.code = result.code;
                info.desc = result.message;
                Message msg = new Message();
                msg.obj = info;
                msg.what = 105;
                handler.sendMessage(msg);
                release();
            }
        }
    }

    public final boolean isWeixinPaying() {
        return weixinPaying;
    }

    public final void resetWeixinPaying() {
        this.weixinPaying = false;
    }

    /**
     * When the status is not 5, auto-login starts and a receiver registered on this activity waits
     * for "ZH_LOGINVIEW_CLOSED" before checking the status again.
     */
    public final void resumeAfterLogin(Activity activity) {
        this.currentActivity = activity;

        if (application == null) {
            application = activity.getApplication();
        }

        if (!ensureLoggedIn()) {
            activity.registerReceiver(closeReceiver, new IntentFilter(
                    "ZH_LOGINVIEW_CLOSED"));
        } else {
            startRechargeActivity();
        }
    }

    @Override
    public final void onStart() {
        // do nothing
    }

    @Override
    public final void onStop() {
        // do nothing
    }

    /**
     * Only the UnionPay path uses this activity.
     */
    public final void setActivity(Activity activity) {
        this.hostActivity = activity;
    }
}
