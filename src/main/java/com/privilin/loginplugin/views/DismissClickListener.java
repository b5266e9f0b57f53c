/*
 * Click handler that dismisses the given MessageDialog when its view is tapped.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	private MessageDialog dialog ;
	
	DismissClickListener(MessageDialog dialog) {
		this.dialog = dialog ;	
	}
	
	public final void onClick(View v) {
		dialog.dismiss();
	}
	
}
