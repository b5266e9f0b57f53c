/*
 * Receives a recharge record query's outcome: an untyped record list or an error.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

import java.util.ArrayList;

public interface OnGetRechargeRecorderListener {

    void onGetRecorderSuccess(ArrayList recordList);

    void onGetRecorderFailed(ZHErrorInfo errorInfo);
}
