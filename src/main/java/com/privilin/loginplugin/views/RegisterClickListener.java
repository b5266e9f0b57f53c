/*
 * Routes clicks from the register page's register, back and close buttons. It tells them apart by
 * the view ids that RegisterView assigns in createView.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.views.page.PageNavigator;

final class RegisterClickListener implements View.OnClickListener
{
	private PageNavigator navigator;
	private RegisterView screen;

	RegisterClickListener(RegisterView screen, PageNavigator navigator)
	{
		super();
		this.screen = screen;
		this.navigator = navigator;
	}

	@Override
	public final void onClick(View v)
	{
		int id = v.getId();
		if (id == 0x00100109)
		{
			screen.register();
		} else if (id == 0x00100110)
		{
			
			// The button is disabled first, so further taps cannot reach removeFromStack again
			// while the page leaves.
			screen.backButton.setEnabled(false);
			screen.removeFromStack();
			
		} else if (id == 0x00100111)
		{
			screen.closeButton.setEnabled(false);
			
			// LoginManager is notified of the cancel before the top page is hidden.
			LoginManager.getInstance().notifyRegistCancel();

			navigator.hideTop();
			
		}
	}

}
