/*
 * Runs on the Looper of the thread that built the page. It turns each message into a UI refresh
 * based on the protocol's current status, not on the message contents. Stop shows the form.
 * Running shows the panel with a progress message and a disabled cancel button. OptSuccess shows a
 * toast, unregisters the page, removes it from the stack and stops the protocol. Any other status
 * clears the password fields, shows the form and reports the failure.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask.EStatus;
import com.privilin.payPlugin.PayUtils;

/**
 * Updates the loading panel of the page according to the password protocol's status.
 */
final class ResultHandler extends Handler {
	private ModifyPasswordView owner;

	ResultHandler(ModifyPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Status is read when the message is handled, so several queued messages all show the
		// latest state.
		EStatus status = owner.passwordProtocol.getStatus();
		if (status == EStatus.Stop) {
			owner.loadingPanel.setLoading(false);
			owner.loadingPanel.setCancelEnabled(true);
		} else if (status == EStatus.Running) {
			owner.loadingPanel.setLoading(true);
			owner.loadingPanel.setCancelEnabled(false);
			owner.loadingPanel.setMessage(PayUtils.getLocalString(
					owner.context, "zh_modifypwd_notice_registing")
					+ owner.userName);
			owner.loadingPanel.setCancelText(PayUtils.
					getLocalString(owner.context, "zh_modifypwd_modifying"));
		} else if (status == EStatus.OptSuccess) {
			owner.loadingPanel.setLoading(true);
			owner.loadingPanel.setProgressVisible(true);
			owner.loadingPanel.setCancelEnabled(true);
			Toast.makeText(
					owner.context,
					PayUtils.getLocalString(owner.context,
							"zh_modifypwd_success"), Toast.LENGTH_SHORT).show();
			owner.passwordProtocol.removeListener(owner);
			owner.stack.removeView(owner);
			owner.passwordProtocol.stop();
		} else {
			owner.repeatPwdInput.setText("");
			owner.oldPwdInput.setText("");
			owner.newPwdInput.setText("");
			owner.loadingPanel.setLoading(false);
			// setLoading(false) has just shown the spinner, so this call swaps it for the safety
			// icon.
			owner.loadingPanel.setProgressVisible(false);
			owner.loadingPanel.setCancelEnabled(true);
			owner.loadingPanel.setCancelText(PayUtils.getLocalString(owner.context,
					"zh_regist_cancle"));
			String message = owner.passwordProtocol.getResult().message;
			// A null or empty server message falls back to the generic failure text. Otherwise the
			// message is appended, giving userName + failure text + message.
			if (message != null && message.length() != 0) {
				owner.loadingPanel.setMessage(owner.userName
						+ PayUtils.getLocalString(owner.context,
								"zh_modifypwd_failederr") + message);
				Toast.makeText(
						owner.context,
						owner.userName
								+ PayUtils.getLocalString(owner.context,
										"zh_modifypwd_failederr") + message, Toast.LENGTH_SHORT)
						.show();
			} else {
				owner.loadingPanel.setMessage(owner.userName
						+ PayUtils.getLocalString(owner.context,
								"zh_modifypwd_failed"));
				Toast.makeText(
						owner.context,
						owner.userName
								+ PayUtils.getLocalString(owner.context,
										"zh_modifypwd_failed"), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
