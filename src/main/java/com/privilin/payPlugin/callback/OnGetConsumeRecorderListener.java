/*
 * Receives a consumption record query's outcome: an untyped list of records, or an error.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

import java.util.ArrayList;

public interface OnGetConsumeRecorderListener {

    void onGetConsumeRecorderSuccess(ArrayList recordList);

    void onGetConsumeRecorderFailed(ZHErrorInfo errorInfo);
}
