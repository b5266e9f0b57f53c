/*
 * Runs on the UI thread to close the manager's progress dialog when it is showing, then drop the
 * reference; any exception is swallowed.
 */
package com.alipay.android.app.dialog;

final class DismissProgressTask implements Runnable {

	private ProgressDialogManager manager;

	DismissProgressTask(ProgressDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			if (manager.isShowing()) {
				manager.progressDialog.dismiss();
				manager.progressDialog = null;
			}
		} catch (Exception e) {
		}
	}
}
