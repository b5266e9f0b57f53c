/*
 * Keeps a queue of listeners; each requestActivityInfo call adds its listener and sends the login
 * config to the promotion protocol, whose result arrives in onResult and is fanned out by
 * notifyListeners. The handler is bound to the context's main looper, so callbacks run there
 * whichever thread the protocol reports on.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.payPlugin.callback.OnGetActivityListener;
import com.privilin.payPlugin.protocol.getactivity.PreferentialActivityProtocol;
import com.privilin.payPlugin.protocol.getactivity.PromotionActivity;

import java.util.HashMap;
import java.util.Vector;

/**
 * Asks the platform for the current recharge promotion and tells the waiting listeners on the
 * main thread. Listeners are cleared after each result.
 */
public final class DeviceManager implements TaskListener {
	private PreferentialActivityProtocol protocol;
	private Vector listeners = new Vector();
	private Handler handler;

	public DeviceManager(Context context) {
		protocol = new PreferentialActivityProtocol(context);
		protocol.addListener(this);
		handler = new Handler(context.getMainLooper());
	}

	public final void requestActivityInfo(OnGetActivityListener listener) {
		// A listener already waiting is not added twice, so it hears the result once.
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
		// Status -2 is answered at once with CODE_NOT_INIT and no request is sent; the listener
		// was already added, so it and any others still waiting get that error.
		if (LoginManager.getInstance().getStatus() == -2) {
			notifyListeners(null, new ZHErrorInfo(ErrorCodes.CODE_NOT_INIT, ErrorMessages.MESSAGE_LOGIN_FAILED_NOT_INIT));
			return;
		}
		HashMap params = new HashMap();
		params.put("appInfo", LoginManager.getInstance().getLoginConfig());
		protocol.execute(params);
	}

	public final void removeActivityListener(OnGetActivityListener listener) {
		listeners.remove(listener);
	}

	@Override
	public final void onResult(AsyncTask task, TaskResult result) {
		if (result.success)
			notifyListeners((PromotionActivity) result.data, null);
		else
			notifyListeners(null, new ZHErrorInfo(result.code, result.message));
	}

	private void notifyListeners(final PromotionActivity promotion, final ZHErrorInfo error) {
		handler.post(new Runnable() {
			public void run() {
				// Copying and clearing before the loop lets a callback call requestActivityInfo
				// again, and its new listener waits for the next result instead of being notified
				// or removed in this round.
				Object[] waiting = listeners.toArray();
				listeners.removeAllElements();
				for (Object listener : waiting) {
					if (promotion != null)
						((OnGetActivityListener) listener).onGetSuccess(promotion);
					else
						((OnGetActivityListener) listener).onGetFailed(error);
				}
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
