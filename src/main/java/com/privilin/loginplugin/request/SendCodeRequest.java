package com.privilin.loginplugin.request;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnSendCodeListener;
import com.privilin.loginplugin.protocols.SendCodeProtocol;

import java.util.HashMap;

/**
 * Asks for a verification code through SendCodeProtocol and calls the listener back on the main
 * thread.
 */
public final class SendCodeRequest implements TaskListener {

	private final SendCodeProtocol protocol;
	private final Handler handler;
	private OnSendCodeListener listener;

	public SendCodeRequest(Context context) {
		protocol = new SendCodeProtocol(context);
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * @param uid      the logged-in user's uid, or null for a password reset
	 * @param codeType 1 for binding, 2 for a password reset
	 * @param account  the phone number or email the code goes to
	 */
	public final void send(OnSendCodeListener listener, String uid, int codeType, String account) {
		this.listener = listener;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", uid);
		params.put("type", String.valueOf(codeType));
		params.put("phoneOrEmail", account);
		params.put("dev", LoginManager.getInstance().getSessionStore());
		protocol.addListener(this);
		protocol.execute(params);
	}

	/**
	 * Drops the listener and stops the request; no callback follows.
	 */
	public final void cancel(OnSendCodeListener listener) {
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
				OnSendCodeListener l = listener;
				if (l == null)
					return;
				if (result.success)
					l.onSendCodeSuccess();
				else
					l.onSendCodeFailed(new ZHErrorInfo(result.code, result.message));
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
