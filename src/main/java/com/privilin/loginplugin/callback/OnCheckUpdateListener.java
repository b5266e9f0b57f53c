/*
 * Reports an update check: the three flags on success, or an error and its code on failure.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

public interface OnCheckUpdateListener {

	void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean isTestMode);

	void onCheckUpdateFailed(ZHErrorInfo errorInfo, int code);
}
