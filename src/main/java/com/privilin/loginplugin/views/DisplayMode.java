/*
 * The three states of the pull-to-refresh header, from idle pull to loading.
 */
package com.privilin.loginplugin.views;

public enum DisplayMode {
	Pull_Down, Release_Refresh, Refreshing
}
