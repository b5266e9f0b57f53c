package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnSendCodeListener;
import com.privilin.loginplugin.protocols.SendCodeProtocol;

import java.util.HashMap;

/**
 * Asks for a verification code through SendCodeProtocol.
 */
public final class SendCodeRequest extends ProtocolRequest<OnSendCodeListener> {

	public SendCodeRequest(Context context) {
		super(new SendCodeProtocol(context), context);
	}

	/**
	 * @param uid      the logged-in user's uid, or null for a password reset
	 * @param codeType 1 for binding, 2 for a password reset
	 * @param account  the phone number or email the code goes to
	 */
	public final void send(OnSendCodeListener listener, String uid, int codeType, String account) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", uid);
		params.put("type", String.valueOf(codeType));
		params.put("phoneOrEmail", account);
		params.put("dev", LoginManager.getInstance().getDeviceInfo());
		send(listener, params);
	}

	@Override
	final void deliver(OnSendCodeListener listener, TaskResult result) {
		if (result.success)
			listener.onSendCodeSuccess();
		else
			listener.onSendCodeFailed(new ZHErrorInfo(result.code, result.message));
	}
}
