package com.privilin.loginplugin.views;

/**
 * Implementations receive the index passed by the caller; no range is imposed here.
 */
public interface IndexListener {

	void onIndexChanged(int index);
	
}
