/*
 * Switches the register page's password field between plain and masked text when the show-password
 * check box changes. Checked shows the characters and unchecked masks them.
 */
package com.privilin.loginplugin.views;

import android.text.InputType;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener
{
	private RegisterView screen;

	PasswordVisibilityListener(RegisterView screen)
	{
		super();
		this.screen = screen;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean visible)
	{
		if(visible){
			screen.passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
			
		}else{
			screen.passwordField.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
	}

}
