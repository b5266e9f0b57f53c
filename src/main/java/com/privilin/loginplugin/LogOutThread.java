/*
 * Finishes a logout off the caller's thread. It saves the manager's state into loginConfig, and if
 * a user is set, it clears the stored token and both user objects, then posts message 1.
 */
package com.privilin.loginplugin;

final class LogOutThread extends Thread
{
  private LoginManager manager;

  LogOutThread(LoginManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void run()
  {
    this.manager.loginConfig.state = this.manager.state;
    this.manager.loginConfig.save();    
    if (this.manager.userInfo != null)
    {
      this.manager.userStore.setToken(null);
      this.manager.userStore.save();
      this.manager.payUserInfo = null;
      this.manager.userInfo = null;
      this.manager.handler.obtainMessage(1).sendToTarget();
    }
  }
}
