package com.privilin.loginplugin.request;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnSafeUpListener;
import com.privilin.loginplugin.protocols.BindPhoneEmailProtocol;

import java.util.HashMap;

/**
 * Binds a phone number or email to the logged-in account through BindPhoneEmailProtocol and calls
 * the listener back on the main thread.
 */
public final class BindRequest implements TaskListener {

	private final BindPhoneEmailProtocol protocol;
	private final Handler handler;
	private OnSafeUpListener listener;

	public BindRequest(Context context) {
		protocol = new BindPhoneEmailProtocol(context);
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * pwd and pwd2 may be null when the account already has a password. bindType is not sent.
	 */
	public final void send(OnSafeUpListener listener, String pwd, String pwd2, String code,
			String account, String bindType) {
		this.listener = listener;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pwd", pwd);
		params.put("pwd2", pwd2);
		params.put("code", code);
		params.put("phoneOrEmail", account);
		params.put("dev", LoginManager.getInstance().getSessionStore());
		protocol.addListener(this);
		protocol.execute(params);
	}

	/**
	 * Drops the listener and stops the request; no callback follows.
	 */
	public final void cancel(OnSafeUpListener listener) {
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
				OnSafeUpListener l = listener;
				if (l == null)
					return;
				if (result.success)
					l.onSafeUpSuccess((ZHUserInfo) result.data);
				else
					l.onSafeUpFailed(new ZHErrorInfo(result.code, result.message));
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
