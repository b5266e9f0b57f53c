/*
 * Builds one shared set of payment feature managers from the Application that LoginManager
 * supplies, and hands them out through getters. It also keeps a list of pay-cancel listeners.
 * getInstance creates the object on its first call. The constructor also stores the Application in
 * PayUtils.appContext, which PayUtils' text getters read. Listeners are added without duplicates,
 * and notifyPayCancel calls each registered one in order of registration.
 */
package com.privilin.payPlugin;

import android.app.Application;

import com.privilin.loginplugin.LoginManager;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.manager.DeviceManager;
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
    private RechargeManager rechargeManager;
    /**
     * Fully qualified because it shares the simple name PayManager with this class.
     */
    private com.privilin.payPlugin.manager.PayManager payManager;

    private OneKeyRegisterManager oneKeyRegisterManager;

    /**
     * Holds a DeviceManager, which is handed out by getPromotionActivityManager.
     */
    private DeviceManager promotionActivityManager;
    private ConsumeRecordManager consumeRecordManager;
    private RechargeRecordManager rechargeRecordManager;

    private static PayManager instance = null;

    private PayManager() {
        cancelListeners = new Vector();
        // getInstance runs before getApplication is read; the same Application then goes to every
        // manager and to PayUtils.appContext.
        LoginManager.getInstance();
        Application app = LoginManager.getApplication();

        payManager = new com.privilin.payPlugin.manager.PayManager(app);

        rechargeManager = new RechargeManager(app);

        oneKeyRegisterManager = new OneKeyRegisterManager(app);
        promotionActivityManager = new DeviceManager(app);
        consumeRecordManager = new ConsumeRecordManager(app);
        rechargeRecordManager = new RechargeRecordManager(app);
        PayUtils.appContext = app;
    }

    /**
     * Synchronized on this object. A null listener, or one already present by equals, is ignored,
     * so each listener is told once per notify.
     */
    private synchronized void addListener(Object listener, Vector list) {
        if (null != listener && !list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Null is ignored, and removing a listener that is not registered leaves the list unchanged.
     */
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

    public final RechargeManager getRechargeManager() {
        return rechargeManager;
    }

    public final com.privilin.payPlugin.manager.PayManager getPayManager() {
        return payManager;
    }

    public final DeviceManager getPromotionActivityManager() {
        return promotionActivityManager;
    }

    public final ConsumeRecordManager getConsumeRecordManager() {
        return consumeRecordManager;
    }

    public final RechargeRecordManager getRechargeRecordManager() {
        return rechargeRecordManager;
    }

    public final OneKeyRegisterManager getOneKeyRegisterManager() {
        return oneKeyRegisterManager;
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
