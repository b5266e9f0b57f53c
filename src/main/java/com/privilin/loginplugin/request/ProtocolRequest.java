package com.privilin.loginplugin.request;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;

import java.util.HashMap;

/**
 * Runs one protocol for a page and calls the page's listener back on the main thread.
 */
abstract class ProtocolRequest<L> implements TaskListener {

	private final AsyncTask protocol;
	private final Handler handler;
	private L listener;

	ProtocolRequest(AsyncTask protocol, Context context) {
		this.protocol = protocol;
		handler = new Handler(context.getMainLooper());
	}

	final void send(L listener, HashMap<String, Object> params) {
		this.listener = listener;
		protocol.addListener(this);
		protocol.execute(params);
	}

	/**
	 * Tells the listener how the request ended.
	 */
	abstract void deliver(L listener, TaskResult result);

	/**
	 * Drops the listener and stops the request; no callback follows.
	 */
	public final void cancel(L listener) {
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
				L l = listener;
				if (l != null)
					deliver(l, result);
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
