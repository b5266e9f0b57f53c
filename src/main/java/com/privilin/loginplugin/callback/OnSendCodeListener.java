/*
 * Reports whether sending a code worked; only failure carries an error.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

public interface OnSendCodeListener {

	void onSendCodeSuccess();

	void onSendCodeFailed(ZHErrorInfo errorInfo);
}
