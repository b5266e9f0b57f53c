/*
 * Resets a forgotten password. send packs the new password, its repeat, the verification code, the
 * account and the device info into the request map. The inherited flow runs the protocol and calls
 * deliver on the main thread.
 */
package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;
import com.privilin.loginplugin.protocols.ForgotPasswordProtocol;

import java.util.HashMap;

/**
 * Sets a new password for a forgotten one through ForgotPasswordProtocol.
 */
public final class ForgotPwdRequest extends ProtocolRequest<OnPasswordForgotListener> {

	public ForgotPwdRequest(Context context) {
		super(new ForgotPasswordProtocol(context), context);
	}

	/**
	 * @param account the phone number or email of the account
	 */
	public final void send(OnPasswordForgotListener listener, String pwd, String pwd2, String code,
			String account) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userName", account);
		params.put("pwd", pwd);
		params.put("pwd2", pwd2);
		params.put("code", code);
		params.put("devInfo", LoginManager.getInstance().getDeviceInfo());
		// The inherited send records this listener and starts the protocol; a later cancel with
		// the same listener suppresses its callback.
		send(listener, params);
	}

	@Override
	final void deliver(OnPasswordForgotListener listener, TaskResult result) {
		// Success carries no data, while a failure hands the platform's code and message to the
		// listener.
		if (result.success)
			listener.onPwdForgotSuccess();
		else
			listener.onPwdForgotFailed(new ZHErrorInfo(result.code, result.message));
	}
}
