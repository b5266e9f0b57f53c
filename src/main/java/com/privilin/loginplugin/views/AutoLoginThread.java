/*
 * Sets the login view's "auto_login" setting to true on its own thread, using a synchronous
 * commit.
 */
package com.privilin.loginplugin.views;

/**
 * 保存自动登录
 *
 */
final class AutoLoginThread extends Thread {
    private LoginView owner;

    AutoLoginThread(LoginView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.settings.edit().putBoolean("auto_login", true).commit();
        super.run();
    }
}
