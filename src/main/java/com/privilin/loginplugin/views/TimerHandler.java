package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Message;

/**
 * Must be created on a thread with a Looper, because the no-argument Handler constructor binds to
 * it.
 */
final class TimerHandler extends Handler {
	final private RegisterView host;

	TimerHandler(RegisterView host) {
		super();
		this.host = host;
	}

	// every message refreshes the host, whatever its what
	@Override
	public final void handleMessage(Message msg) {
		host.refreshStatus();
	}
}
