package com.privilin.payPlugin;

import android.app.Application;

import com.privilin.loginplugin.LoginManager;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.manager.PromotionActivityManager;
import com.privilin.payPlugin.manager.ConsumeRecordManager;
import com.privilin.payPlugin.manager.RechargeRecordManager;
import com.privilin.payPlugin.manager.OneKeyRegisterManager;
import com.privilin.payPlugin.manager.RechargeManager;

import java.util.Vector;

/**
 * 支付插件的单例入口，持有各功能管理器。
 */
public final class PayManager {
    private Vector cancelListeners = null;
    private RechargeManager userManager;
    private com.privilin.payPlugin.manager.PayManager settingsManager;

    private OneKeyRegisterManager networkManager;

    private PromotionActivityManager deviceManager;
    private ConsumeRecordManager dialogManager;
    private RechargeRecordManager logManager;

    private static PayManager instance = null;

    private PayManager() {
        cancelListeners = new Vector();
        LoginManager.getInstance();
        Application app = LoginManager.getApplication();

        settingsManager = new com.privilin.payPlugin.manager.PayManager(app);

        userManager = new RechargeManager(app);

        networkManager = new OneKeyRegisterManager(app);
        deviceManager = new PromotionActivityManager(app);
        dialogManager = new ConsumeRecordManager(app);
        logManager = new RechargeRecordManager(app);
        PayUtils.appContext = app;
    }

    private synchronized void addListener(Object listener, Vector list) {
        if (null != listener && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    private synchronized void removeListener(Object listener, Vector list) {
        if (null != listener) {
            list.remove(listener);
        }
    }

    /**
     * 注册支付取消监听器
     */
    public final void addPayCancelListener(OnPayCancelListener l) {
        addListener(l, cancelListeners);
    }

    public final RechargeManager getUserManager() {
        return userManager;
    }

    public final com.privilin.payPlugin.manager.PayManager getSettingsManager() {
        return settingsManager;
    }

    public final PromotionActivityManager getDeviceManager() {
        return deviceManager;
    }

    public final ConsumeRecordManager getDialogManager() {
        return dialogManager;
    }

    public final RechargeRecordManager getLogManager() {
        return logManager;
    }

    public final OneKeyRegisterManager getNetworkManager() {
        return networkManager;
    }

    public final void notifyPayCancel() {
        if (!cancelListeners.isEmpty())
            // A copy is walked, so a listener may remove itself as it is told.
            for (OnPayCancelListener l : new Vector<OnPayCancelListener>(cancelListeners)) {
                l.onPayCancel();
            }
    }

    public final void removePayCancelListener(OnPayCancelListener l) {
        removeListener(l, cancelListeners);
    }
}
