package com.privilin.loginplugin;

/**
 * Saves state and orientation to loginConfig off the UI thread.
 */
final class StateSaveThread extends Thread
{
  private LoginManager manager;

  StateSaveThread(LoginManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void run()
  {
    this.manager.loginConfig.state = this.manager.state;
    this.manager.loginConfig.orientation = LoginManager.orientation;    
    this.manager.loginConfig.save();
  }
}
