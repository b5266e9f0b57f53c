package com.privilin.loginplugin.views;

/**
 * Implementations receive the state code passed by the caller; no range is imposed here.
 */
public interface IndexListener {

	void onKeyboardStateChanged(int state);
	
}
