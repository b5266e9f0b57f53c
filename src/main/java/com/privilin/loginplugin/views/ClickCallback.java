package com.privilin.loginplugin.views;

/**
 * 浮窗被点击后的回调
 */
public interface ClickCallback {
	/** 悬浮窗被点击后用回调 */
	public void onClick();
}
