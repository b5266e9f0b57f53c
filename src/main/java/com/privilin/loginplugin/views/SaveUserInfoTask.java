/*
 * Copies LoginManager's current user info into its user store and saves the store, packaged as a
 * Runnable so it can be handed to a thread or an executor.
 */
package com.privilin.loginplugin.views;

import com.privilin.loginplugin.LoginManager;

final class SaveUserInfoTask implements Runnable {

    public void run() {
        LoginManager lm = LoginManager.getInstance();
        lm.getUserStore().setUserInfo(LoginManager.getInstance().getUserInfo());
        lm.getUserStore().save();
    }
}
