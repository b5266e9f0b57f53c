/*
 * Reacts to the auto-login checkbox by starting a background thread that saves the new checked
 * state into the login view's settings.
 */
package com.privilin.loginplugin.views;

import android.widget.CompoundButton;

/**
 * 保存自动登录的监听器
 */
final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
	// 外部类引用
	final LoginView owner;

	AutoLoginCheckListener(LoginView owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button,
			final boolean autoLogin) {
		new AutoLoginSaveThread(this, autoLogin).start();
	}
}
