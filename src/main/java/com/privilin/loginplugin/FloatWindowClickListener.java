package com.privilin.loginplugin;

import com.privilin.loginplugin.views.ClickCallback;

final class FloatWindowClickListener
  implements ClickCallback
{
  private LoginManager manager;

  FloatWindowClickListener(LoginManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onClick()
  {
    // ignore clicks less than one second apart
    if (System.currentTimeMillis() - this.manager.lastFloatClickTime < 1000L)
    {
      // A too-fast click still resets the timer, so steady clicking faster than once a second is
      // always ignored.
      this.manager.lastFloatClickTime = System.currentTimeMillis();
      return;
    }
    this.manager.lastFloatClickTime = System.currentTimeMillis();
      this.manager.eventReporter.report("2", "101", "", this.manager.application);      
      // Security level 0 posts message 4 in any state. Other levels post message 3 only when
      // logged in.
      // Read once, since a logout on another thread may clear it meanwhile.
      ZHUserInfo user = this.manager.userInfo;
      if (user != null)
      {
    	if (user.getSecureLevel() == 0)
        {
          this.manager.handler.obtainMessage(4).sendToTarget();
        }else{
        	if(this.manager.state == 5 ){
        		this.manager.handler.obtainMessage(3).sendToTarget();
        	}
        }
      }
  }
}
