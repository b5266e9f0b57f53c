package com.privilin.loginplugin.views;

/**
 * Called by SingleSelectClickListener after selectedTag is set and item views are refreshed.
 */
public interface SelectionListener{
	void onItemSelected();
}
