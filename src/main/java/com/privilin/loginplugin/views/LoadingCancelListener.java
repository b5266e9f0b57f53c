/*
 * Click listener for the loading panel's cancel button on the password page. It hides the overlay
 * and shows the form again.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnClickListener;

final class LoadingCancelListener implements OnClickListener {
	private ModifyPasswordView owner;

	LoadingCancelListener(ModifyPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.loadingPanel.setLoading(false);
	}
}
