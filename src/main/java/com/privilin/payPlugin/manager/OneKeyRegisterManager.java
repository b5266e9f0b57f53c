/*
 * Drives a one-key phone registration in two network steps. This object listens to both protocols,
 * so onResult receives both results and tells them apart by task. startOneKeyRegister fetches a
 * registration key. onResult texts that key to the given phone number by SMS and then submits it.
 * A failed submission is retried after a 3-second sleep, up to five more times; after that the
 * handler gets message 114 and one-key registration is switched off in the saved login config.
 */
package com.privilin.payPlugin.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTask.EStatus;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.protocols.OneKeyRegIdProtocol;
import com.privilin.loginplugin.protocols.PhoneQuickRegisterProtocol;

import java.util.ArrayList;
import java.util.HashMap;

public final class OneKeyRegisterManager implements TaskListener {
    private Context context; // 上下文
    private boolean registering = false; // 是否正在注册
    private Handler handler; // 消息处理
    private String phoneNumber; // 手机号码
    /**
     * The key fetched from oneKeyProtocol; it is both the SMS text and the value resubmitted on
     * each retry.
     */
    private String verifyCode;
    private int retryCount;// 重试次数

    private OneKeyRegIdProtocol oneKeyProtocol; // 获取手机注册标示
    private PhoneQuickRegisterProtocol smsRegisterProtocol; // 一键注册

    public OneKeyRegisterManager(Context context) {
        this.context = context;
        oneKeyProtocol = new OneKeyRegIdProtocol(context);
        smsRegisterProtocol = new PhoneQuickRegisterProtocol(context);
        oneKeyProtocol.addListener(this);
        smsRegisterProtocol.addListener(this);
    }

    private void submitSmsRegister(String mkey) {
        Logger.debug("发送手机号一键注册请求");
        smsRegisterProtocol.registerByMkey(mkey);
    }

    /**
     * 开始一键注册
     */
    public final void startOneKeyRegister(Handler _handler, String _phone) {
        // Reset on every start, so a new attempt gets the full five retries after its first
        // submission fails.
        retryCount = 5;
        handler = _handler;
        oneKeyProtocol.execute(new HashMap());
        registering = true;
        phoneNumber = _phone;
        handler.sendEmptyMessage(115);

    }

    @Override
    public final void onResult(AsyncTask task, TaskResult result) {
        if (task == oneKeyProtocol) { // 获取一键注册标示
            if (oneKeyProtocol.getStatus() == EStatus.OptSuccess) {
                Logger.debug("获取一键注册标示成功");
                verifyCode = (String) result.data;
                // With no phone number the SMS step is skipped, but the key is still submitted.
                if (phoneNumber != null) {
                    Logger.debug("发送验证短信");
                    SmsManager smsManager = SmsManager.getDefault();
                    PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
                    // At 70 characters or more, the text is split by divideMessage and each part
                    // is sent on its own; a 69-character key goes out as a single message.
                    if (verifyCode.length() >= 70) {
                        ArrayList<String> msgs = smsManager.divideMessage(verifyCode);
                        for (String msg : msgs) {
                            smsManager.sendTextMessage(phoneNumber, null, msg, pending, null);
                        }
                    } else {
                        smsManager.sendTextMessage(phoneNumber, null, verifyCode, pending, null);
                    }
                }
                submitSmsRegister(verifyCode);
            } else if (oneKeyProtocol.getStatus() == EStatus.OptFailed) {
                Logger.debug("获取一键注册标示失败");
                Message msg = handler.obtainMessage();
                msg.what = 114;
                msg.obj = result.message;
                msg.sendToTarget();
                // Registration ends here without a submission, so smsRegisterProtocol is never
                // started.
                registering = false;
            }
        } else if (task == smsRegisterProtocol) { // 一键注册
            if (smsRegisterProtocol.getStatus() == EStatus.OptSuccess) {
                Logger.debug("验证一键注册成功");
                registering = false;
            } else {
                // The count starts at 5 and drops after each resubmission, so the sixth failed
                // submission reaches the give-up branch.
                if (retryCount > 0) {
                    try {
                        // The sleep blocks whichever thread delivers onResult for 3 seconds before
                        // resubmitting.
                        Thread.sleep(3000);
                    } catch (Exception ex) {
                        Logger.error("手机号一键注册失败:" + ex);
                    }
                    submitSmsRegister(verifyCode);
                    retryCount -= 1;
                } else {
                    Logger.warn("手机号一键注册失败");
                    Message msg = handler.obtainMessage();
                    msg.what = 114;
                    msg.obj = ErrorMessages.MESSAGE_PHONE_REGISTER_FAILED;
                    msg.sendToTarget();
                    registering = false;
                    // Final failure clears both the static LoginManager flag and the flag in
                    // AppInfo, and then saves AppInfo.
                    LoginManager.oneKeyRegisterAvailable = false;
                    AppInfo appInfo = LoginManager.getInstance().getLoginConfig();
                    appInfo.oneKeyRegisterEnabled = false;
                    appInfo.save();
                }
            }
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    public final PhoneQuickRegisterProtocol getSmsRegisterProtocol() {
        return smsRegisterProtocol;
    }

    /**
     * True from startOneKeyRegister until the key submission succeeds or a 114 message is sent.
     */
    public final boolean isRegistering() {
        return registering;
    }
}
