/*
 * Reports a forgotten-password result, and only failure carries details.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

public interface OnPasswordForgotListener {

	void onPwdForgotSuccess();

	void onPwdForgotFailed(ZHErrorInfo errorInfo);
}
