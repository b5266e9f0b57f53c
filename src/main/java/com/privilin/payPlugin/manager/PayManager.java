/*
 * Coordinates a payment between the pay UI and the server. pay stores the order and the caller's
 * listener, then opens ZHPayActivity; if the user is not logged in, it first waits for a
 * login-view-closed broadcast. payByMoney, payByVoucher, payWithType and payByCard each start a
 * network protocol, and every result returns through onResult. Orders submitted for Alipay,
 * UnionPay or card are then confirmed by a retried order query. Success and failure go to
 * messageHandler as messages 104 and 105; it notifies the listeners and calls release, which
 * clears the listeners, stops the protocols and resets the retry budget.
 */
package com.privilin.payPlugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTask.EStatus;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.protocols.EventReporter;
import com.privilin.loginplugin.protocols.PrivilinMoneyProtocol;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.AlipayOrderInfo;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.bean.PayOrder;
import com.privilin.payPlugin.protocol.ConsumeProtocol;
import com.privilin.payPlugin.protocol.DirectOrderQueryProtocol;
import com.privilin.payPlugin.protocol.DirectPayProtocol;
import com.privilin.payPlugin.utils.PayType;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * ZHPay层总控制器
 *
 */
public final class PayManager implements TaskListener {
    /**
     * Holds the current order. pay replaces it, and a successful order submission overwrites its
     * orderNo, and its goodPrice when the server's price is positive.
     */
    ZHPayOrderInfo orderInfo;
    /**
     * Set by payWithType or payByCard and read in onResult to choose how a submitted order is
     * paid.
     */
    private String payType;
    private String goodName;
    private String gameName;
    private float goodPrice;

    Application application;
    Activity activity;
    /**
     * Raw Vector of OnPayListener. addListener skips null and duplicate listeners, and release
     * empties it after every success or failure.
     */
    Vector listeners = new Vector();

    /**
     * Set by startAlipayPay; the task clears it when it finishes, unless a newer task has replaced
     * it.
     */
    AlipayTask alipayTask;
    /**
     * Receives progress messages such as 101 and 103. Several methods send to it without a null
     * check, so it must be set through setCallbackHandler before they run.
     */
    private Handler callbackHandler;
    /**
     * Bound to the main looper, so results posted from AlipayTask's background thread still reach
     * the listeners on the UI thread.
     */
    Handler messageHandler;
    /**
     * Retry budget for order queries. The pending-status path and the network-error path share it,
     * and release resets it to 5.
     */
    private int retryCount = 5;
    /**
     * The caller's order number from pay, sent with consume and submit requests. Queries use
     * orderInfo.orderNo, which the server fills in.
     */
    private String orderNo;
    /**
     * The last error from onResult or pay; handleSwitchAccount checks its code.
     */
    private ZHErrorInfo errorInfo;
    private EventReporter logProtocol;

    // ********** 网络请求 ************** //
    private ConsumeProtocol moneyProtocol;
    private ConsumeProtocol voucherProtocol;
    private DirectPayProtocol orderProtocol;
    private DirectOrderQueryProtocol orderQueryProtocol;
    private PrivilinMoneyProtocol userInfoProtocol;

    private String userParam;
    /**
     * The activity that starts the UnionPay SDK; it is set through setPayActivity, separately from
     * the activity passed to pay.
     */
    private Activity payActivity;

    /**
     * Every protocol registers this manager as its listener, so all results arrive in onResult,
     * which tells them apart by task reference.
     */
    public PayManager(Context context) {
        moneyProtocol = new ConsumeProtocol(context);
        moneyProtocol.addListener(this);
        voucherProtocol = new ConsumeProtocol(context);
        voucherProtocol.addListener(this);
        logProtocol = new EventReporter(application);
        orderProtocol = new DirectPayProtocol(context);
        orderProtocol.addListener(this);
        orderQueryProtocol = new DirectOrderQueryProtocol(context);
        orderQueryProtocol.addListener(this);
        userInfoProtocol = new PrivilinMoneyProtocol(context);
        userInfoProtocol.addListener(this);
        messageHandler = new PayMessageHandler(this, context.getMainLooper());
    }

    /**
     * 判断是否已经登陆，若未登陆则自动去登陆
     */
    private boolean isLoggedIn() {
        // Any status other than 5 starts autoLogin and returns false, so each pay method answers
        // with error 102 while login runs.
        if (LoginManager.getInstance().getStatus() != 5) {
            LoginManager.getInstance().autoLogin(null, activity);
            return false;
        }
        return true;
    }

    /**
     * 启动支付宝支付
     */
    private void startAlipayPay() {
        if (orderInfo == null) {
            ZHErrorInfo errInfo = new ZHErrorInfo();
            errInfo.code = 101;
            errInfo.desc = "订单信息不正确";
            notifyFailure(errInfo);
        }
        // The task keeps a reference back to this manager, which it uses to reach activity,
        // messageHandler and requestOrderQuery.
        AlipayOrderInfo alipayInfo = new AlipayOrderInfo(orderInfo);
        alipayTask = new AlipayTask(this);
        alipayTask.orderParams = alipayInfo;
        alipayTask.startOnce();
    }

    /**
     * 派发失败
     */
    void notifyFailure(ZHErrorInfo errInfo) {
        if (listeners != null) {
            // A copy is walked, since the pay page removes itself from listeners as it closes.
            Iterator it = new Vector(listeners).iterator();
            while (it.hasNext()) {
                OnPayListener l = (OnPayListener) it.next();
                if (l != null)
                    l.onPayFailed(orderInfo, errInfo);
            }
        }
        // Failure ends the payment: release drops every listener and stops all protocols.
        release();
    }

    /**
     * 启动支付界面
     */
    private static void launchPayActivity(Activity context) {
        Intent i = new Intent();
        // With FLAG_ACTIVITY_SINGLE_TOP, ZHPayActivity is reused if it is already on top, instead
        // of a second copy being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.setClass(context, ZHPayActivity.class);
        context.startActivity(i);
    }

    // ************* 网络请求回调 ************** //
    @Override
    public final void onResult(AsyncTask task, TaskResult result) {
        // A voucher success reaches both handlers: callbackHandler gets 104, and messageHandler's
        // 104 notifies the listeners and releases.
        if (task == voucherProtocol) {
            if (voucherProtocol.getStatus() == EStatus.OptSuccess) {
                callbackHandler.sendEmptyMessage(104);
                messageHandler.sendEmptyMessage(104);
            } else if (voucherProtocol.getStatus() == EStatus.OptFailed) {
                errorInfo = new ZHErrorInfo();
                errorInfo.code = result.code;
                errorInfo.desc = result.message;
                Message message = new Message();
                message.obj = errorInfo;
                message.what = 105;

                messageHandler.sendMessage(message);
            }
            // The protocol is stopped after each result, and payByVoucher starts a request only
            // while the status is Stop.
            voucherProtocol.stop();
        } else if (task == orderProtocol) {
            if (orderProtocol.getStatus() == EStatus.OptSuccess) {
                // result.data is a PayOrder here. Its order number replaces orderInfo.orderNo,
                // which later order queries use.
                PayOrder payOrder = (PayOrder) result.data;
                orderInfo.orderNo = payOrder.getOrderNo();
                // A server price of zero or less keeps the caller's price.
                if (payOrder.getPrice() > 0) {
                    orderInfo.goodPrice = payOrder.getPrice();
                }
                //支付宝支付
                if (payType.equals(PayType.ALI.getIndex())) {
                    //此处需要启动支付宝服务
                    startAlipayPay();
                } else if (payType.equals(PayType.UNION.getIndex())) {
                    // The UnionPay SDK is started from payActivity with the server's order number;
                    // its outcome is handled in onPayResult.
                    UPPayAssistEx.startPayByJAR(payActivity,
                            PayActivity.class, null, null,
                            orderInfo.orderNo, "00");
                    logProtocol.report("3", "105", "", application);
                } else if (payType.equals(PayType.CARD.getIndex())) {
                    // The card data went with the submission, so card payments go straight to the
                    // order query.
                    requestOrderQuery();
                } else if (payType.equals(PayType.MO9.getIndex()) || payType.equals(PayType.PP.getIndex())) {
                    // For MO9 and PP, the server returns a URL. PayWebControlActivity opens it,
                    // along with the payment type's name.
                    String payUrl = payOrder.getPayUrl();
                    String payTypeName;
                    if (PayType.MO9.getIndex().equals(payType)) {
                        payTypeName = PayType.MO9.getName();
                    } else if (PayType.PP.getIndex().equals(payType)) {
                        payTypeName = PayType.PP.getName();
                    } else {
                        Logger.warn("未知支付方式");
                        orderProtocol.stop();
                        return;//未知支付方式
                    }
                    //启动墨九或pp电支付界面
                    Intent i = new Intent();
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.setClass(activity, PayWebControlActivity.class);
                    i.putExtra("pay_url", payUrl);
                    i.putExtra("pay_type_name", payTypeName);//取支付方式名称
                    i.putExtra("is_from_pay_view", true);
                    activity.startActivity(i);
                }
            } else {
                errorInfo = new ZHErrorInfo();
                errorInfo.code = result.code;
                errorInfo.desc = result.message;
                Message message = new Message();
                message.obj = errorInfo;
                message.what = 105;

                messageHandler.sendMessage(message);
            }
            // Stopping after every order result lets the next payWithType or payByCard call, which
            // submits only while the status is Stop, start a new order.
            orderProtocol.stop();
        } else if (task == moneyProtocol) {
            if (moneyProtocol.getStatus() == EStatus.OptSuccess) {
                // The value is rounded to two places with Locale.US so the text keeps a dot that
                // parseFloat can read back; for example, "3.456" becomes "3.46" and then 3.46f.
                float money = Float.parseFloat((String) result.data);
                money = Float.parseFloat(String.format(Locale.US, "%.2f", money));
                // The rounded balance is written into the cached user info and saved through the
                // user store before success is posted.
                LoginManager.getInstance().getUserInfo().setPrivilinMoney(money);
                LoginManager.getInstance().getUserStore().setUserInfo(LoginManager.getInstance().getUserInfo());
                LoginManager.getInstance().getUserStore().save();
                messageHandler.sendEmptyMessage(104);
            } else if (moneyProtocol.getStatus() == EStatus.OptFailed) {

                errorInfo = new ZHErrorInfo();
                errorInfo.code = result.code;
                errorInfo.desc = result.message;
                Message message = new Message();
                message.obj = errorInfo;
                // A failure with code 5 goes to callbackHandler as message 111 and does not end
                // the payment. Any other code ends it through message 105.
                if (result.code == 5) {
                    message.what = 111;
                    callbackHandler.sendMessage(message);
                } else {
                    message.what = 105;
                    messageHandler.sendMessage(message);
                }
            }
            moneyProtocol.stop();
        } else if (task == orderQueryProtocol) {
            if (orderQueryProtocol.getStatus() == EStatus.OptSuccess) {
                // result.data is a map here. Its "status" value decides the outcome: "1" is
                // success, "0" is retried, and anything else fails with CODE_202.
                HashMap<String, String> resultMap = (HashMap<String, String>) result.data;
                String payStatus = resultMap.get("status");
                if (payStatus.equals("1")) {
                    messageHandler.sendEmptyMessage(104);
                } else if (payStatus.equals("0")) {
                    // The pending path needs more than 1, so from 5 it retries at 5, 4, 3 and 2.
                    // It then gives up at 1, after five queries in all.
                    if (retryCount > 1) {//订单状态为已提交，则重试
                        try {
                            // The sleep blocks whichever thread delivers onResult for two seconds
                            // before the next query.
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        orderQueryProtocol.queryOrder(orderInfo.orderNo);
                        retryCount -= 1;
                    } else {
                        // Giving up on an order that is still pending reports CODE_108 with
                        // MESSAGE_ORDER_SUBMITTED.
                        errorInfo = new ZHErrorInfo();
                        errorInfo.code = ErrorCodes.CODE_108;
                        errorInfo.desc = ErrorMessages.MESSAGE_ORDER_SUBMITTED;
                        Message message = new Message();
                        message.obj = errorInfo;
                        message.what = 105;
                        messageHandler.sendMessage(message);
                    }
                } else {//其它状态都认为此次请求是无效的，支付结果失败
                    errorInfo = new ZHErrorInfo();
                    errorInfo.code = ErrorCodes.CODE_202;
                    errorInfo.desc = result.message;
                    Message message = new Message();
                    message.obj = errorInfo;
                    message.what = 105;
                    messageHandler.sendMessage(message);
                }
            } else {
                // The network-error path needs only more than 0, so from a fresh 5 it resends at
                // 5, 4, 3, 2 and 1, then reports CODE_108 at 0.
                if (retryCount > 0) {//网络请求错误，则重试
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    orderQueryProtocol.queryOrder(orderInfo.orderNo);
                    retryCount -= 1;
                } else {
                    errorInfo = new ZHErrorInfo();
                    errorInfo.code = ErrorCodes.CODE_108;
                    errorInfo.desc = ErrorMessages.MESSAGE_ORDER_SUBMITTED;
                    Message message = new Message();
                    message.obj = errorInfo;
                    message.what = 105;
                    messageHandler.sendMessage(message);
                }
            }
        } else if (task == userInfoProtocol) {

            if (userInfoProtocol.getStatus() == EStatus.OptSuccess) {
                // result.data is a ZHUserInfo here, and only its balance and secure level are
                // copied into the cached user info.
                LoginManager.getInstance().getUserInfo().setPrivilinMoney(((ZHUserInfo) result.data).getPrivilinMoney());
                LoginManager.getInstance().getUserInfo().setSecureLevel(((ZHUserInfo) result.data).getSecureLevel());
                // This branch checks callbackHandler for null, so a balance refresh works before a
                // callback handler is set.
                if (callbackHandler != null)
                    callbackHandler.sendEmptyMessage(108);
            } else {

                errorInfo = new ZHErrorInfo();
                errorInfo.code = result.code;
                errorInfo.desc = result.message;
                Message message = new Message();
                message.obj = errorInfo;
                message.what = 109;
                if (callbackHandler != null)
                    callbackHandler.sendMessage(message);
            }
            userInfoProtocol.stop();
        }

    }

    @Override
    public final void onStart() {
    }


    @Override
    public final void onStop() {
    }

    // ------------ Methods ------------------ //

    /**
     * 添加回调函数
     */
    public final void addListener(OnPayListener listener) {
        // Vector.contains uses equals, so the same listener passed to pay again is registered only
        // once.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * 设置回调处理机
     */
    public final void setCallbackHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    /**
     * 发起支付
     *
     * @param orderInfo 订单信息
     */
    public final void pay(ZHPayOrderInfo orderInfo, Activity activity,
                    OnPayListener callback) {
        // A price of zero or less returns at once, with no callback, no listener registration and
        // no login check.
        if (orderInfo.goodPrice <= 0) {
            return;
        }
        // Replacing errorInfo means the previous payment's error is no longer seen by
        // handleSwitchAccount.
        errorInfo = new ZHErrorInfo();
        goodPrice = orderInfo.goodPrice;
        goodName = orderInfo.goodName;
        gameName = orderInfo.gameName;
        userParam = orderInfo.userParam;
        orderNo = orderInfo.orderNo;
        this.activity = activity;
        addListener(callback);
        this.orderInfo = orderInfo;

        //初始化application
        if (application == null)
            application = activity.getApplication();

        // isLoggedIn has already started autoLogin; the receiver resumes the payment when the
        // login view reports that it has closed.
        if (!isLoggedIn()) {
            //未登陆，发送登录广播
            IntentFilter filter = new IntentFilter(
                    "ZH_LOGINVIEW_CLOSED");
            // ZH_LOGINVIEW_CLOSED is the action loginReceiver waits for.
            application.registerReceiver(loginReceiver, filter);
            Logger.debug("未登录，发送登录广播");
        } else {
            Logger.debug("已登录");
            launchPayActivity(activity);
        }
    }

    // 登录界面关闭后，已登录则继续打开支付界面
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (loginReceiver != null && application != null) {
                application.unregisterReceiver(loginReceiver);
            }
            if (LoginManager.getInstance().getStatus() == 5) {
                launchPayActivity(activity);
            }
        }
    };

    public final boolean payByMoney(VoucherBean voucherBean) {
        if (!isLoggedIn()) {
            ZHErrorInfo errInfo = new ZHErrorInfo();
            errInfo.code = 102;
            errInfo.desc = "支付失败，用户未登录";
            Message message = new Message();
            message.obj = errInfo;
            message.what = 105;
            messageHandler.sendMessage(message);
            return false;
        } else {
            // A request starts only while the protocol is in Stop. Calling again while one runs
            // stops it instead, and still returns true.
            if (moneyProtocol.getStatus() == EStatus.Stop) {
                // goodPrice + "" sends Java's float text, so 6.0f is sent as "6.0".
                moneyProtocol.requestConsume(orderNo, goodPrice + "", goodName,
                        gameName, LoginManager.getInstance().getLoginConfig().packageName,
                        LoginManager.getInstance().getDeviceInfo(), userParam, voucherBean);
                // callbackHandler gets 101 once the request is sent.
                callbackHandler.sendEmptyMessage(101);
            } else {
                moneyProtocol.stop();
            }
            return true;
        }

    }

    /**
     * Same flow as payByMoney but through voucherProtocol, whose success also sends 104 to
     * callbackHandler.
     */
    public final boolean payByVoucher(VoucherBean voucherBean) {
        if (!isLoggedIn()) {
            ZHErrorInfo errInfo = new ZHErrorInfo();
            errInfo.code = 102;
            errInfo.desc = "支付失败，用户未登录";
            Message message = new Message();
            message.obj = errInfo;
            message.what = 105;
            messageHandler.sendMessage(message);
            return false;
        } else {
            if (voucherProtocol.getStatus() == EStatus.Stop) {
                voucherProtocol.requestConsume(orderNo, goodPrice + "", goodName,
                        gameName, LoginManager.getInstance().getLoginConfig().packageName,
                        LoginManager.getInstance().getDeviceInfo(), userParam, voucherBean);
                callbackHandler.sendEmptyMessage(101);
            } else {
                voucherProtocol.stop();
            }
            return true;
        }
    }

    public final boolean payWithType(String paytype, VoucherBean voucherBean) {
        if (!isLoggedIn()) {
            ZHErrorInfo errInfo = new ZHErrorInfo();
            errInfo.code = 102;
            errInfo.desc = "支付失败，用户未登录";
            Message message = new Message();
            message.obj = errInfo;
            message.what = 105;
            messageHandler.sendMessage(message);
            return false;
        } else {
            // The type is stored before the status check, so onResult reads the latest type even
            // when this call only stops a running order.
            payType = paytype;
            if (orderProtocol.getStatus() == EStatus.Stop) {
                // The four card fields are sent empty here; only payByCard fills them.
                orderProtocol.submitOrder(orderNo, goodPrice + "", goodName,
                        gameName, LoginManager.getInstance().getLoginConfig().packageName,
                        LoginManager.getInstance().getDeviceInfo(), payType,
                        userParam, "", "", "", "", voucherBean);
                callbackHandler.sendEmptyMessage(101);
            } else {
                orderProtocol.stop();
            }
            return true;
        }
    }

    public final boolean payByCard(String cardNo, String cardPwd,
                             String cardType, String reserved, VoucherBean voucherBean) {
        if (!isLoggedIn()) {
            ZHErrorInfo errInfo = new ZHErrorInfo();
            errInfo.code = 102;
            errInfo.desc = "支付失败，用户未登录";
            Message message = new Message();
            message.obj = errInfo;
            message.what = 105;
            messageHandler.sendMessage(message);
            return false;
        } else {
            // Card payments use the same order submission with type CARD plus the card number,
            // password, type and reserved value; a successful submission goes straight to the
            // order query.
            payType = PayType.CARD.getIndex();
            if (orderProtocol.getStatus() == EStatus.Stop) {
                orderProtocol.submitOrder(orderNo, goodPrice + "", goodName,
                        gameName, LoginManager.getInstance().getLoginConfig().packageName,
                        LoginManager.getInstance().getDeviceInfo(), payType,
                        userParam, cardType, cardNo, cardPwd, reserved, voucherBean);
                callbackHandler.sendEmptyMessage(101);
            } else {
                orderProtocol.stop();
            }
            return true;
        }
    }

    /**
     * 查询订单结果
     */
    public final void requestOrderQuery() {
        // This queries the platform's order number, which the order submission put in orderInfo,
        // and onResult retries it until the retry budget runs out.
        orderQueryProtocol.queryOrder(orderInfo.orderNo);
        // callbackHandler gets 103 when the query is sent. AlipayTask's background thread also
        // calls this method, and Handler sends are allowed from any thread.
        callbackHandler.sendEmptyMessage(103);
    }

    /**
     * 银联订单响应
     */
    public final void onPayResult(Intent data) {
        // Only success, fail and cancel are handled, as in RechargeManager.onPayResult.
        String payResult = data.getExtras().getString("pay_result");
        // The comparisons ignore case. Success leads to an order query rather than straight to
        // 104, and any other value does nothing.
        if ("success".equalsIgnoreCase(payResult)) {
            requestOrderQuery();
        } else if ("fail".equalsIgnoreCase(payResult) || "cancel".equalsIgnoreCase(payResult)) {
            ZHErrorInfo errInfo = new ZHErrorInfo();
            // "fail" gives code 4006 with the order-failed text; "cancel" gives 6001 with the
            // user-cancelled text.
            errInfo.code = "fail".equalsIgnoreCase(payResult) ? 4006 : 6001;
            errInfo.desc = "fail".equalsIgnoreCase(payResult) ? "订单支付失败" : "用户中途取消支付操作";
            Message message = new Message();
            message.obj = errInfo;
            message.what = 105;
            messageHandler.sendMessage(message);
        }
    }

    public final void removeListener(OnPayListener listener) {
        if (listener != null)
            listeners.remove(listener);
    }

    /**
     * 释放
     * 1、移除所有监听器
     * 2、关闭相关网络请求线程
     */
    public final void release() {
        // release runs after each success or failure. It does not clear orderInfo or the stored
        // goods fields.
        if (listeners != null)
            listeners.removeAllElements();
        // This resets the retry budget to its first value for the next order query sequence.
        retryCount = 5;

        if (orderQueryProtocol != null)
            orderQueryProtocol.stop();
        if (moneyProtocol != null)
            moneyProtocol.stop();
        if (voucherProtocol != null)
            voucherProtocol.stop();
        if (orderProtocol != null)
            orderProtocol.stop();
        if (userInfoProtocol != null)
            userInfoProtocol.stop();
    }

    /**
     * 获取通过pay方法传过来的商品价格
     */
    public final float getGoodPrice() {
        return goodPrice;
    }

    /**
     * 获取通过pay方法传过来的商品名称
     */
    public final String getGoodName() {
        return goodName;
    }

    /**
     * Must be set before a UnionPay order submission succeeds, since that path starts the SDK from
     * payActivity.
     */
    public final void setPayActivity(Activity payActivity) {
        this.payActivity = payActivity;
    }

    /**
     * Returns true and switches account when either the given code or the stored errorInfo's code
     * is CODE_SWITCH_ACCOUNT. It clears errorInfo, so the same stored error does not trigger a
     * second switch.
     */
    public final boolean handleSwitchAccount(int code) {
        if (code == ErrorCodes.CODE_SWITCH_ACCOUNT) {
            LoginManager.getInstance().switchAccount(application);
            errorInfo = null;
            return true;
        } else if (errorInfo != null) {
            if (errorInfo.code == ErrorCodes.CODE_SWITCH_ACCOUNT) {
                LoginManager.getInstance().switchAccount(application);
                errorInfo = null;
                return true;
            }
        }
        return false;
    }

}
