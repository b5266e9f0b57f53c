/*
 * Click handler for the loading panel's cancel button on the register page. It only switches the
 * panel out of its loading state.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class RegisterCancelListener implements View.OnClickListener
{
	private RegisterView screen;

	RegisterCancelListener(RegisterView screen)
	{
		super();
		this.screen = screen;
	}

	@Override
	public final void onClick(View v)
	{
		screen.statusPanel.setLoading(false);
	}

}
