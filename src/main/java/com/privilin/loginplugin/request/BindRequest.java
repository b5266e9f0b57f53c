package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnSafeUpListener;
import com.privilin.loginplugin.protocols.BindPhoneEmailProtocol;

import java.util.HashMap;

/**
 * Binds a phone number or email to the logged-in account through BindPhoneEmailProtocol.
 */
public final class BindRequest extends ProtocolRequest<OnSafeUpListener> {

	public BindRequest(Context context) {
		super(new BindPhoneEmailProtocol(context), context);
	}

	/**
	 * pwd and pwd2 may be null when the account already has a password. bindType is not sent.
	 */
	public final void send(OnSafeUpListener listener, String pwd, String pwd2, String code,
			String account, String bindType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pwd", pwd);
		params.put("pwd2", pwd2);
		params.put("code", code);
		params.put("phoneOrEmail", account);
		params.put("dev", LoginManager.getInstance().getDeviceInfo());
		send(listener, params);
	}

	@Override
	final void deliver(OnSafeUpListener listener, TaskResult result) {
		if (result.success)
			listener.onSafeUpSuccess((ZHUserInfo) result.data);
		else
			listener.onSafeUpFailed(new ZHErrorInfo(result.code, result.message));
	}
}
