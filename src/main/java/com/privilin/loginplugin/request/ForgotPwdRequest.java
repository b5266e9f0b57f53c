package com.privilin.loginplugin.request;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;
import com.privilin.loginplugin.protocols.ForgotPasswordProtocol;

import java.util.HashMap;

/**
 * Sets a new password for an account with a verification code through ForgotPasswordProtocol and
 * calls the listener back on the main thread.
 */
public final class ForgotPwdRequest implements TaskListener {

	private final ForgotPasswordProtocol protocol;
	private final Handler handler;
	private OnPasswordForgotListener listener;

	public ForgotPwdRequest(Context context) {
		protocol = new ForgotPasswordProtocol(context);
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * @param account the phone number or email of the account
	 */
	public final void send(OnPasswordForgotListener listener, String pwd, String pwd2, String code,
			String account) {
		this.listener = listener;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userName", account);
		params.put("pwd", pwd);
		params.put("pwd2", pwd2);
		params.put("code", code);
		params.put("devInfo", LoginManager.getInstance().getSessionStore());
		protocol.addListener(this);
		protocol.execute(params);
	}

	/**
	 * Drops the listener and stops the request; no callback follows.
	 */
	public final void cancel(OnPasswordForgotListener listener) {
		if (this.listener == listener)
			this.listener = null;
		protocol.removeListener(this);
		protocol.stop();
	}

	@Override
	public final void onResult(AsyncTask task, final TaskResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnPasswordForgotListener l = listener;
				if (l == null)
					return;
				if (result.success)
					l.onPwdForgotSuccess();
				else
					l.onPwdForgotFailed(new ZHErrorInfo(result.code, result.message));
			}
		});
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
	}
}
