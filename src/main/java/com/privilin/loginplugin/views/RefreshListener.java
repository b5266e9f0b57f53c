/*
 * Callbacks a list uses to ask its owner to reload or to fetch more items.
 */
package com.privilin.loginplugin.views;

public interface RefreshListener {

	void onRefresh();
	
	void onLoadMore();
	
}
