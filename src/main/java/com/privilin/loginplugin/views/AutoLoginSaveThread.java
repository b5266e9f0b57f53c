/*
 * Writes the given auto-login flag under the "auto_login" key of the login view's settings,
 * reached through the checkbox listener. The write runs on this thread, and commit writes
 * synchronously.
 */
package com.privilin.loginplugin.views;

/**
 * 保存自动登录
 *
 */
final class AutoLoginSaveThread extends Thread {
    // 外部类引用
    private AutoLoginCheckListener parent;
    // 是否自动登录
    private boolean autoLogin;

    AutoLoginSaveThread(AutoLoginCheckListener parent,
            boolean autoLogin) {
        this.parent = parent;
        this.autoLogin = autoLogin;
    }

    @Override
    public final void run() {
        parent.owner.settings.edit().putBoolean("auto_login", autoLogin)
                .commit();
        super.run();
    }
}
