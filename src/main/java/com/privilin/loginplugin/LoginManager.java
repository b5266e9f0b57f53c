/*
 * Holds one shared login session: getInstance returns a single LoginManager, and its int state
 * drives every flow. The state is -2 before init, 2 after init or logout, 4 while a login request
 * runs, 5 when logged in and 6 after a failed login. initSdk or attachActivity must run first,
 * since they set the application, Handler, protocols and record store that the other methods use.
 * Login, registration, update-check and notice requests all report to onResult. It matches the
 * finished task against the stored protocol fields, updates state, the user objects, userStore and
 * loginConfig, and posts a numbered message to the LoginHandler.
 */
package com.privilin.loginplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.loginplugin.resources.ConfigStore;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.error.ErrorMessages;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.loginplugin.protocols.AccountBindProtocol;
import com.privilin.loginplugin.protocols.EventReporter;
import com.privilin.loginplugin.protocols.GuestLoginProtocol;
import com.privilin.loginplugin.protocols.InitProtocol;
import com.privilin.loginplugin.protocols.LoginProtocol;
import com.privilin.loginplugin.protocols.LogoutProtocol;
import com.privilin.loginplugin.protocols.NoticeProtocol;
import com.privilin.loginplugin.protocols.PhoneQuickRegisterProtocol;
import com.privilin.loginplugin.protocols.RegisterProtocol;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.PasswordConfirmDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.ChannelUtils;
import com.privilin.payPlugin.utils.CrashHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 登录管理器
 */
public final class LoginManager
  implements TaskListener
{
  /**
   * Created lazily by getInstance, and the constructor is private, so every caller shares this one
   * object.
   */
  private static LoginManager instance;
  /**
   * The guest-login switch is forced false in the assist app. Otherwise attachActivity sets it
   * from loginConfig, or a successful update response sets it from isShowTouristLogin.
   */
  public static boolean touristLoginEnabled;
  /**
   * Recomputed on every successful update response in onResult, starting from false each time.
   */
  public static boolean oneKeyRegisterAvailable;
  /**
   * The orientation is static, so it is shared by every screen. initWithActivity sets it from the
   * landscape flag, attachActivity restores it from loginConfig, and StateSaveThread saves it.
   */
  public static int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  PasswordConfirmDialog passwordConfirmDialog;
  LoadingDialog loadingDialog;
  ZHFloateWindow floatWindow;
  /**
   * Overwritten by each checkUpdate call, so it always holds the context of the latest one.
   */
  Context checkUpdateContext;
  /**
   * Set by every startLogin call. startLoginActivity launches the login screen from it, so it
   * stays null until some login call has run.
   */
  Context loginContext;
  Application application;
  /**
   * The current user. It is null until a login, registration or attachActivity restores one, and
   * LogOutThread clears it again.
   */
  ZHUserInfo userInfo;
  ZHPayUserInfo payUserInfo;
  /**
   * The saved settings. onResult and the save threads write state into it and call save, so
   * attachActivity can restore it later.
   */
  AppInfo loginConfig;
  private DeviceInfo deviceInfo;
  UserRecordStore userStore;
  /**
   * Reset to null when an account login starts and filled from the TaskResult on failure.
   * getLastError exposes it.
   */
  ZHErrorInfo lastError;
  private RegisterProtocol registerProtocol;
  private AccountBindProtocol modifyPasswordProtocol;
  private LoginProtocol accountLoginProtocol;
  private GuestLoginProtocol guestLoginProtocol;
  /**
   * onResult matches it by identity. A result from an InitProtocol that a later checkUpdate has
   * replaced matches no branch and is dropped.
   */
  InitProtocol updateProtocol;
  private PhoneQuickRegisterProtocol phoneRegisterProtocol;
  NoticeProtocol noticeProtocol;
  /**
   * A LoginHandler on the main looper. Every UI-facing outcome is posted to it as a numbered
   * message, so initSdk or attachActivity must have created it before any login or update check.
   */
  Handler handler;
  /**
   * All listener lists are Vectors that are filled through addListener, which skips null and
   * duplicates.
   */
  Vector<OnCheckUpdateListener> updateListeners = new Vector<OnCheckUpdateListener>();
  Vector<OnLoginListener> loginListeners = new Vector<OnLoginListener>();
  private Vector<OnLoginCancelListener> loginCancelListeners = new Vector<OnLoginCancelListener>();
  private Vector<OnRegistCancelListener> registCancelListeners = new Vector<OnRegistCancelListener>();
  private String channelId = "";
  String assistantPackageName = "me.privilin.androidassist";
  /**
   * Starts at -2. startLogin and logOutInternal do their check-then-set of this value inside
   * synchronized (this).
   */
  int state = -2;
  EventReporter eventReporter = new EventReporter(this.application);
  /**
   * Filled from a successful update response. Both stay empty strings until then, and become null
   * if the response lacks the key.
   */
  private String phone = "";
  private String regPhone = "";
  /**
   * Time in milliseconds of the last float-window tap. It is updated on every tap, ignored ones
   * included, so tapping steadily faster than once a second keeps being ignored.
   */
  long lastFloatClickTime;
  /**
   * Cleared at each startLogin call and set by stopProtocols.
   */
  boolean loginCancelled = false;

  private LoginManager()
  {
  }

  /**
   * Returns false and does nothing unless state is 5. Otherwise, under the lock, it cancels any
   * running login protocols and sends a server logout with uid, stored token and appId if a user
   * is set. It then sets state 2 and leaves the clearing of the token and user to LogOutThread.
   */
  private boolean logOutInternal()
  {
    if (this.state != 5)
      return false;
    synchronized (this)
    {
      if (this.accountLoginProtocol != null)
      {
        // Both cancel and stop are called. Nulling the field afterwards means a late result from
        // this protocol no longer matches anything in onResult.
        this.accountLoginProtocol.cancel();
        this.accountLoginProtocol.stop();
        this.accountLoginProtocol = null;
      }
      if (this.guestLoginProtocol != null)
      {
        this.guestLoginProtocol.cancel();
        this.guestLoginProtocol.stop();
        this.guestLoginProtocol = null;
      }
      if (this.userInfo !=  null)
      {
      	LogoutProtocol logoutProtocol = new LogoutProtocol(this.application);
      	HashMap params = new HashMap();
      	// The uid and token are read before anything is cleared, because LogOutThread drops
      	// userInfo and the token only after this request is built.
      	params.put("uid", this.userInfo.uid);
      	params.put("token", getInstance().userStore.getToken());
      	params.put("appId", this.loginConfig.appId);
      	logoutProtocol.sendRequest(params);
      }
      // State 2 is set before LogOutThread starts, so the save in that thread writes 2 to
      // loginConfig.
      this.state = 2;
    }
    new LogOutThread(this).start();
    return true;
  }
  
  /**
   * Copies the Vector into an array, so callbacks run over a snapshot and a listener that removes
   * itself does not disturb the loop.
   */
  final OnLoginListener[] getLoginListeners()
  {
    OnLoginListener[] arrayOfLoginListener = new OnLoginListener[this.loginListeners.size()];
    this.loginListeners.toArray(arrayOfLoginListener);
    return arrayOfLoginListener;
  }

  /**
   * Three independent paths run in order: an account login if accountInfo is given, a guest login
   * if isTouristLogin is set, and an auto-login message if isAutoLogin is set. More than one can
   * fire in a single call. Rejections for state -2, 5 or 4 are delivered at once to every
   * registered listener, not only to outListener.
   */
  private void startLogin(ZHUserInfo accountInfo, String password, OnLoginListener outListener, boolean isAutoLogin, Context context, boolean isTouristLogin)
  {
      loginCancelled = false; //登录取消标志位
      loginContext = context; //登录的上下文
      addListener(outListener, this.loginListeners); //增加回调监听器
      OnLoginListener[] callbackArray = null;
      // callbackArray stays null when no listener is registered, and each state check below needs
      // a non-null array before it rejects.
      if (!this.loginListeners.isEmpty())
          callbackArray = getLoginListeners();
      if (accountInfo != null)
      {
        synchronized(this)
        {
        //如果未初始化
        if(this.state == -2 && callbackArray != null)
        {
            // Each listener gets its own ZHErrorInfo, so a listener that changes its copy does not
            // affect the next one.
            for(OnLoginListener callback : callbackArray)
            {
                if (callback != null)
                {
                    ZHErrorInfo errorInfo = new ZHErrorInfo();
                    errorInfo.code = ErrorCodes.CODE_NOT_INIT;
                    errorInfo.desc = ErrorMessages.MESSAGE_LOGIN_FAILED_NOT_INIT;
                    callback.onLoginFailed(errorInfo);
                }
            }
            return;
        }

            //如果已经登录
            if(this.state == 5 && callbackArray != null)
            {
                for(OnLoginListener callback : callbackArray)
                {
                    if (callback != null)
                    {
                        ZHErrorInfo errorInfo = new ZHErrorInfo();
                        errorInfo.code = ErrorCodes.CODE_ALREADY_LOGGED_IN;
                        errorInfo.desc = ErrorMessages.MESSAGE_ALREADY_LOGGED_IN;
                        callback.onLoginFailed(errorInfo);
                    }
                }
                return;
            }

            //请等待登录完成或重新启动应用
            if(this.state == 4 && callbackArray != null)
            {
                for(OnLoginListener callback : callbackArray)
                {
                    if (callback != null)
                    {
                        ZHErrorInfo errorInfo = new ZHErrorInfo();
                        errorInfo.code = ErrorCodes.CODE_LOGGING_IN;
                        errorInfo.desc = ErrorMessages.MESSAGE_LOGGING_IN;
                        callback.onLoginFailed(errorInfo);
                    }
                }
                return;
            }

            // The error is cleared and state set to 4 inside the lock, so a second call made in
            // between sees state 4 and is rejected.
            this.lastError = null;
            this.state = 4;

            // A new protocol is made for each attempt, and onResult accepts its result only while
            // state is still 4.
            this.accountLoginProtocol = new LoginProtocol(this.application);
            this.accountLoginProtocol.setListener(this);
        }
            // Called outside the lock. The result comes back through onResult, because this
            // manager is the listener.
            this.accountLoginProtocol.login(accountInfo, password);
      }
          
      // The guest path neither checks state nor takes the lock. It overwrites guestLoginProtocol,
      // so only the latest guest request is matched in onResult.
      if(isTouristLogin)
      {
          this.state = 4;

          this.guestLoginProtocol = new GuestLoginProtocol(this.application);
          this.guestLoginProtocol.setListener(this);
          HashMap requestParams = new HashMap();
          // getInstance() here is this same singleton, so these are this object's own fields.
          requestParams.put("appInfo", getInstance().loginConfig);
          requestParams.put("devInfo", getInstance().deviceInfo);
          requestParams.put("channelID", getInstance().channelId);
          requestParams.put("netType", PayUtils.getNetworkType(this.application));
          requestParams.put("timeMillis", "" + System.currentTimeMillis());
          this.guestLoginProtocol.sendRequest(requestParams);
      }

      // Auto-login does no work here. It either fails every listener with the not-initialized
      // error when application is null, or posts message -1 for the handler to act on.
      if(isAutoLogin)
      {
          if(this.application == null){
              if(callbackArray != null)
              {
                  for(OnLoginListener callback : callbackArray)
                  {
                      if (callback != null)
                      {
                          ZHErrorInfo errorInfo = new ZHErrorInfo();
                          errorInfo.code = ErrorCodes.CODE_NOT_INIT;
                          errorInfo.desc = ErrorMessages.MESSAGE_LOGIN_FAILED_NOT_INIT;
                          callback.onLoginFailed(errorInfo);
                      }
                  }
              }
          }else{
        	  this.handler.obtainMessage(-1).sendToTarget();
          }
      }
  }

  final void startLoginActivity(int flags, Bundle extras)
  {
    ZHFloateWindow.getInstance().hide();
    Intent intent = new Intent();
    // loginContext comes from the last startLogin call.
    intent.setClass(this.loginContext, ZHLoginActivity.class);
    intent.setFlags(flags);
    intent.putExtras(extras);
    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when loginContext is an Application
    // or another non-activity context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.loginContext.startActivity(intent);
  }

  /**
   * Calls each update listener once, in order, then empties the list, so each registration made by
   * checkUpdate receives exactly one result.
   */
  final void notifyCheckUpdateFailed(ZHErrorInfo errorInfo, int code)
  {
    for (int i = 0; i < this.updateListeners.size(); i++)
    {
      this.updateListeners.get(i).onCheckUpdateFailed(errorInfo, code);
    }
    this.updateListeners.removeAllElements();
  }

  /**
   * Uses the same one-shot delivery as the failure path. A new checkUpdate must register a
   * listener again for it to hear the next result.
   */
  final void notifyCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean isTestMode)
  {
    for (int i = 0; i < this.updateListeners.size(); i++)
    {
      this.updateListeners.get(i).onCheckUpdateSuccess(isNeedUpdate, isForceUpdate, isTestMode);
    }
    this.updateListeners.removeAllElements();
  }

  /**
   * Synchronized on this manager. It ignores null and any listener already present (compared by
   * equals), so registering twice still gives one callback.
   */
  private synchronized void addListener(Object listener, Vector listeners)
  {
    if ((listener != null) && (!listeners.contains(listener)))
      listeners.add(listener);
  }

  /**
   * Returns false and changes nothing when the activity is null or has no application. On success
   * userStore is loaded, the state becomes 2 and message -2 is posted. StateSaveThread then saves
   * the state.
   */
  private boolean initWithActivity(Activity paramActivity, AppInfo appInfo, boolean landscape)
  {
    boolean initialized = false;
    if (paramActivity == null){
      return initialized;
    }
    // orientation is static, so the most recent init decides it for every screen.
    if (landscape)
      orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    else
      orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  
    setApplication(paramActivity);
    if (this.application != null)
    {
      // The float window is set up before the handler exists, and its click listener later posts
      // to this.handler.
      initFloatWindow(paramActivity);
      // Guest login stays off until a successful update response turns it on.
      touristLoginEnabled = false;
      CrashHandler.getInstance().init(this.application);
      RequestBuilder.init(this.application);
      initHandler(this.application);
      this.channelId = ChannelUtils.getChannel(this.application);
      ConfigStore.getInstance(this.application).init();
      synchronized (this)
      {
	      // A null appInfo falls back to one built from the application. initSdk always passes a
	      // non-null one.
	      if (appInfo == null)
	      {
	    	this.loginConfig = new AppInfo(this.application);
	      }else{
	    	this.loginConfig = appInfo;
	      }
	      this.deviceInfo = new DeviceInfo(this.application);
	      this.registerProtocol = new RegisterProtocol(this.application);
	      this.registerProtocol.setListener(this);
	      this.modifyPasswordProtocol = new AccountBindProtocol(this.application);
	      this.modifyPasswordProtocol.setListener(this);
	      // The SMS registration protocol is shared with PayManager's one-key register manager.
	      // Setting this manager as its listener routes its results to onResult.
	      this.phoneRegisterProtocol = PayManager.getInstance().getOneKeyRegisterManager().getSmsRegisterProtocol();
	      this.phoneRegisterProtocol.setListener(this);
	      new EventReporter(this.application).report("0", "101", "", this.application);
	      this.noticeProtocol = new NoticeProtocol(this.application);
	      this.noticeProtocol.setListener(this);
	    }
      // The stored records are loaded here, but unlike attachActivity no current user is restored
      // from them.
      this.userStore = UserRecordStore.getInstance().loadFromStorage();
      this.state = 2;
      this.handler.obtainMessage(-2).sendToTarget();
      new StateSaveThread(this).start();
      initialized = true;
    }
    return initialized;
  }

  private void setApplication(Activity paramActivity)
  {
    this.application = paramActivity.getApplication();
  }

  /**
   * Null is ignored, and removing a listener that is not in the list changes nothing.
   */
  private synchronized void removeListener(Object listener, Vector listeners)
  {
    if (listener != null)
      listeners.remove(listener);
  }

  /**
   * Uses the shared ZHFloateWindow. Calling this again points the same window at the new context
   * and gives it a new click listener.
   */
  private void initFloatWindow(Context paramContext)
  {
    this.floatWindow = ZHFloateWindow.getInstance();
    this.floatWindow.setContext(paramContext);
    this.floatWindow.initViews();
    this.floatWindow.setListener(new FloatWindowClickListener(this));
  }

  /**
   * The handler runs on the main looper, so every posted message is handled on the UI thread,
   * whichever thread posts it.
   */
  private void initHandler(Context paramContext)
  {
    this.handler = new LoginHandler(this, paramContext.getMainLooper(), paramContext);
  }

  /**
   * Synchronized so that two threads cannot both see null and create two managers.
   */
  public static synchronized LoginManager getInstance()
  {
    if (instance == null)
      instance = new LoginManager();
    return instance;
  }

  /**
   * Static shortcut that returns null until initSdk or attachActivity has run.
   */
  public static Application getApplication()
  {
    return getInstance().application;
  }

  public final String getChannelId()
  {
    return this.channelId;
  }

  public final ZHPayUserInfo getPayUserInfo()
  {
    return this.payUserInfo;
  }

  /**
   * Stops any running account or guest login and sets state 2. A result that arrives later is
   * ignored by onResult because state is no longer 4. Unlike logOutInternal, this keeps the
   * protocol fields.
   */
  public final void stopProtocols()
  {
    this.loginCancelled = true;
    if (this.accountLoginProtocol != null)
      this.accountLoginProtocol.stop();
    if (this.guestLoginProtocol != null)
      this.guestLoginProtocol.stop();
    this.state = 2;
  }

  public final String getRegPhone()
  {
    return this.regPhone;
  }

  /**
   * Works in two modes. With no application yet, it rebuilds everything from storage: orientation,
   * state, the guest-login flag and the first stored user. Once an application exists, it only
   * re-shows the float window when state is 5. It neither calls checkUpdate nor posts message -2.
   */
  public final void attachActivity(Activity paramActivity)
  {
    if (this.application == null)
    {
      if (paramActivity != null)
      {
        setApplication(paramActivity);
        initFloatWindow(paramActivity);
        CrashHandler.getInstance().init(this.application);
        // AppInfo.load supplies loginConfig, so the state, orientation and touristLoginEnabled
        // below are whatever the save threads and onResult last wrote.
        this.loginConfig = AppInfo.load(paramActivity);
         this.userStore = UserRecordStore.getInstance().loadFromStorage();
         orientation = this.loginConfig.orientation;
         // The saved state is restored as is. A saved 5 makes isLogined true without a new server
         // login.
         this.state = this.loginConfig.state;
         if (PayUtils.isAssistApp(getInstance().application))
      	  touristLoginEnabled = false;
        else{
        	touristLoginEnabled = this.loginConfig.touristLoginEnabled;
        }
        RequestBuilder.init(this.application);
        initHandler(this.application);
        this.channelId = ChannelUtils.getChannel(this.application);
        ConfigStore.getInstance(this.application).init();
        synchronized (this)
        {
          this.deviceInfo = new DeviceInfo(this.application);
          this.registerProtocol = new RegisterProtocol(this.application);
          this.registerProtocol.setListener(this);
          this.modifyPasswordProtocol = new AccountBindProtocol(this.application);
          this.modifyPasswordProtocol.setListener(this);
          this.phoneRegisterProtocol = PayManager.getInstance().getOneKeyRegisterManager().getSmsRegisterProtocol();
          this.phoneRegisterProtocol.setListener(this);
          this.noticeProtocol = new NoticeProtocol(this.application);
          this.noticeProtocol.setListener(this);
          // Record 0 becomes the current user. A null or empty list leaves userInfo and
          // payUserInfo unset.
          if ((this.userStore.getUserRecords() != null) && (this.userStore.getUserRecords().size() > 0))
          {
            this.userInfo = this.userStore.getUserRecords().get(0);
            this.payUserInfo = ZHPayUserInfo.getInstance();
            this.payUserInfo.setUid(this.userInfo.uid);
            this.payUserInfo.setUdid(this.userInfo.udid);
            this.payUserInfo.setLoginToken(this.userInfo.loginToken);
          }
        }
      }
    }else {
      // Only state 5 shows the float window; any other state leaves it as it is.
      if (this.state == 5){
    	  this.floatWindow.setContext(paramActivity);
    	  this.floatWindow.show();
    	  // vipVisible defaults to true when the preference has never been written.
    	  boolean vipVisible = paramActivity.getSharedPreferences("HMVIP", Context.MODE_PRIVATE).getBoolean("vipVisible", true);
    	  // The window stays visible unless the secure level is neither 0 nor 1, the red-round
    	  // value is 2 and vipVisible is false. For example, level 2, red-round 2 and vipVisible
    	  // false hide it, and changing any one of these shows it.
    	  if ((this.userInfo.getSecureLevel() == 0) || (this.userInfo.getSecureLevel() == 1) || (ZHUserInfo.getInstance().getPropRedRound() != 2) || (vipVisible)){
    		  this.floatWindow.setVisible(true);
    	  }else{
    		  this.floatWindow.setVisible(false);
    	  }	      
    	  this.floatWindow.invalidate();
      }
    }
  }

  /**
   * Registers the listener and replaces updateProtocol, so only results from the newest one are
   * matched. The request is started by the handler on message 13, with paramInt in arg1 and
   * isTestMode in obj.
   */
  public final void checkUpdate(Context paramContext, OnCheckUpdateListener paramCheckUpdateListener, boolean isTestMode, int paramInt)
  {
    addListener(paramCheckUpdateListener, this.updateListeners);
    this.updateProtocol = new InitProtocol(paramContext);
    this.updateProtocol.setListener(getInstance());
    this.checkUpdateContext = paramContext;
    Message message = this.handler.obtainMessage();
    message.what = 13;
    message.arg1 = paramInt;
    message.obj = Boolean.valueOf(isTestMode);
    message.sendToTarget();
  }

  /**
   * Runs without auto-login. With accountInfo null and isTouristLogin false, it only registers the
   * listener and sets loginContext.
   */
  public final void login(ZHUserInfo accountInfo, String password, OnLoginListener paramLoginCallback, Context paramContext, boolean isTouristLogin)
  {
    startLogin(accountInfo, password, paramLoginCallback, false, paramContext, isTouristLogin);
  }

  public final void addLoginCancelListener(OnLoginCancelListener paramLoginCancelListener)
  {
    addListener(paramLoginCancelListener, this.loginCancelListeners);
  }

  public final void addLoginListener(OnLoginListener paramLoginCallback)
  {
    addListener(paramLoginCallback, this.loginListeners);
  }

  /**
   * Takes neither the account nor the guest path. Only the auto-login branch runs, which posts
   * message -1, or fails the listeners when not initialized.
   */
  public final void autoLogin(OnLoginListener paramLoginCallback, Context paramContext)
  {
    startLogin(null, "", paramLoginCallback, true, paramContext, false);
  }

  public final void addRegistCancelListener(OnRegistCancelListener paramRegistCancelListener)
  {
    addListener(paramRegistCancelListener, this.registCancelListeners);
  }

  /**
   * Builds AppInfo from appId, initializes, and starts an update check only if that succeeded. A
   * false return means no listener was registered and no check runs.
   */
  public final boolean initSdk(Activity paramActivity, String appId, boolean landscape, OnCheckUpdateListener paramCheckUpdateListener, boolean isTestMode, int paramInt)
  {
    AppInfo appInfo = new AppInfo(paramActivity, appId);
    boolean initialized = initWithActivity(paramActivity, appInfo, landscape);
    if (initialized)
      checkUpdate(paramActivity, paramCheckUpdateListener, isTestMode, paramInt);
    return initialized;
  }

  /**
   * Dispatches on the identity of the finished task, in this order: account login, guest login,
   * SMS registration, a null task, bind or password change, registration, update check and notice.
   * Account and guest results count only while state is 4. Registration counts only in state 2 or
   * 6 and only on success.
   */
  @Override
  public final void onResult(AsyncTask asyncTask, TaskResult taskResult)
  {
    // If stopProtocols, resetState or a logout has moved state away from 4, this result matches no
    // later branch and is dropped.
    if ((this.accountLoginProtocol == asyncTask) && (this.state == 4))
    {    	
      if (taskResult.success)
      {
        this.state = 5;
        this.userInfo = ((ZHUserInfo)taskResult.data);
        this.payUserInfo = ZHPayUserInfo.getInstance();
        this.payUserInfo.setUdid(this.userInfo.udid);
        this.payUserInfo.setLoginToken(this.userInfo.loginToken);
        this.payUserInfo.setUid(this.userInfo.uid);
        // Account and guest logins are added to the record store, so that a restart restores them.
        this.userStore.addUserRecord(this.userInfo);
        this.userStore.save();
        this.handler.obtainMessage(9).sendToTarget();
      }else{
        // State 6 marks a failed login. startLogin accepts a new attempt from it, and registration
        // results are also accepted in it.
        this.state = 6;
        this.lastError = new ZHErrorInfo();
        this.lastError.code = taskResult.code;
        this.lastError.desc = taskResult.message;
        this.handler.obtainMessage(10).sendToTarget();
      }
      // Both outcomes save the new state, 5 or 6, to loginConfig.
      this.loginConfig.state = this.state;
      this.loginConfig.save();
    }else if((this.guestLoginProtocol == asyncTask) && (this.state == 4))
    {
          if (taskResult.success)
          {
              this.state = 5;
              this.userInfo = ((ZHUserInfo)taskResult.data);
              this.payUserInfo = ZHPayUserInfo.getInstance();
              this.payUserInfo.setUdid(this.userInfo.udid);
              this.payUserInfo.setLoginToken(this.userInfo.loginToken);
              this.payUserInfo.setUid(this.userInfo.uid);
              // Guest users are stored with their uid as localUserName.
              this.userInfo.localUserName = this.userInfo.uid;
              this.userStore.addUserRecord(this.userInfo);
              this.userStore.save();
              this.handler.obtainMessage(9).sendToTarget();
          }
          else
          {
              this.state = 6;
              this.lastError = new ZHErrorInfo();
              this.lastError.code = taskResult.code;
              this.lastError.desc = taskResult.message;
              this.handler.obtainMessage(10).sendToTarget();
          }
          this.loginConfig.state = this.state;
          this.loginConfig.save();
      }
      else if (this.phoneRegisterProtocol == asyncTask){
      if (taskResult.success)
      {
        this.state = 5;
        this.userInfo = ((ZHUserInfo)taskResult.data);
        this.payUserInfo = ZHPayUserInfo.getInstance();
        this.payUserInfo.setUdid(this.userInfo.udid);
        this.payUserInfo.setLoginToken(this.userInfo.loginToken);
        this.payUserInfo.setUid(this.userInfo.uid);
        this.userStore.addUserRecord(this.userInfo);
        this.userStore.save();
        this.handler.obtainMessage(9).sendToTarget();
        this.loginConfig.state = this.state;
        this.loginConfig.save();
      }
    }else if (asyncTask == null){
      synchronized (this)
      {
        if (taskResult.success)
        {
    		  this.userInfo = ((ZHUserInfo)taskResult.data);
    		  this.state = 2;
        }else{
    		  this.state = 2;
    		  this.lastError = new ZHErrorInfo();
    		  this.lastError.code = taskResult.code;
    		  this.lastError.desc = taskResult.message;
        }
      }
      this.handler.obtainMessage(-2).sendToTarget();
    }else if (asyncTask == this.modifyPasswordProtocol){
    	if (this.state == 5 && taskResult.success)
	    {
		      HashMap passwordResult = (HashMap)taskResult.data;
		      if ((this.userInfo != null) && (this.userInfo.getUid() != null) && (passwordResult.get("uid") != null) && (this.userInfo.getUid().equals(passwordResult.get("uid"))))
		      {
		        this.userStore.addUserRecord(this.userInfo);
		        this.userStore.save();
		      }
	   }
    }else if ((this.registerProtocol == asyncTask) && ((this.state == 2) || (this.state == 6)) && (taskResult.success)){
    	// Any exception, such as a payload that is not a ZHUserInfo, is printed and swallowed, and
    	// message 9 is then not posted.
    	try
    	{
    		synchronized (this)
    		{
    		      this.userInfo = ((ZHUserInfo)taskResult.data);
    		      this.payUserInfo = ZHPayUserInfo.getInstance();
    		      this.payUserInfo.setUid(this.userInfo.uid);
    		      this.payUserInfo.setUdid(this.userInfo.udid);
    		      this.payUserInfo.setLoginToken(this.userInfo.loginToken);
    		      this.state = 5;
    		      this.userStore.addUserRecord(this.userInfo);
    		      this.userStore.save();
    	      
    		}
    		this.handler.obtainMessage(9).sendToTarget();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
      
    }else if (asyncTask == this.updateProtocol){
      if (taskResult.success)
      {
        // The response map must hold Boolean values for isForceUpdate, isTestMode, isDataExsit and
        // isShowTouristLogin, since a missing key makes booleanValue throw.
        HashMap updateInfo = (HashMap)taskResult.data;
        boolean isForceUpdate = ((Boolean)updateInfo.get("isForceUpdate")).booleanValue();
        String version = (String)updateInfo.get("version");
        boolean isTestMode = ((Boolean)updateInfo.get("isTestMode")).booleanValue();
        boolean isDataExist = ((Boolean)updateInfo.get("isDataExsit")).booleanValue();
        String webviewUrl = (String)updateInfo.get("app_webview_url");
        String clientData = (String)updateInfo.get("clientData");

	    HashMap updateResult = new HashMap();
	    // Test mode forces true. Otherwise PayUtils.isUpdateRequired compares against the server
	    // version, but only when data exists. For example, isTestMode false with isDataExsit false
	    // gives false whatever the version.
	    boolean isNeedUpdate = false;
	    updateResult.put("isForceUpdate", Boolean.valueOf(isForceUpdate));
	    updateResult.put("isTestMode", Boolean.valueOf(isTestMode));
	    updateResult.put("isDataExsit", Boolean.valueOf(isDataExist));
	    if (isTestMode)
	    {
	    	isNeedUpdate = true;
	    }else if (isDataExist)
	    {
	    	isNeedUpdate = PayUtils.isUpdateRequired(this.application, version);
	    }
	    updateResult.put("clientData", clientData);
	    updateResult.put("app_webview_url", webviewUrl);
	    updateResult.put("isNeedUpdate", Boolean.valueOf(isNeedUpdate));
	    this.phone = ((String)updateInfo.get("phone"));
	    this.regPhone = ((String)updateInfo.get("regPhone"));
	    // One-key registration by SMS (oneKeyRegisterAvailable, read by LoginView.refreshButtons) needs a ready SIM
	    // and the server's registration number, stays off once it has failed
	    // (loginConfig.oneKeyRegisterEnabled), and is off in the assist app.
	    oneKeyRegisterAvailable = false;
	    TelephonyManager mTelephonyMgr = (TelephonyManager)this.application.getSystemService(Context.TELEPHONY_SERVICE);  
	    if (mTelephonyMgr.getSimState() == TelephonyManager.SIM_STATE_READY)
	    {
	    	if(this.regPhone != null && !this.regPhone.equals("")){
	    		oneKeyRegisterAvailable = this.loginConfig.oneKeyRegisterEnabled;
        	}
        }
	    // On the model reporting Droid4X the assist-app check is skipped, so one-key registration
	    // can stay on there. The touristLoginEnabled check below applies on every model.
	    if (!Build.MODEL.equals("Droid4X"))
	    {
	    	if(PayUtils.isAssistApp(getInstance().application))
	    	{
	    		oneKeyRegisterAvailable = false;
	    	}
	    }
	    if (PayUtils.isAssistApp(getInstance().application))
	    {
	    	touristLoginEnabled = false;
	    }else{
	    	touristLoginEnabled = ((Boolean)updateInfo.get("isShowTouristLogin")).booleanValue();
	    }
	    // The guest-login flag is saved, so attachActivity can restore it without a new update
	    // check.
	    this.loginConfig.touristLoginEnabled = touristLoginEnabled;
	    this.loginConfig.save();
	    // Message 12 carries the derived updateResult map, not the raw response.
	    Message message = this.handler.obtainMessage();
	    message.what = 12;
	    message.obj = updateResult;
	    message.sendToTarget();
      }
	      else
		  {
		      // On failure the whole TaskResult goes out with message 11.
		      Message message = this.handler.obtainMessage();
		      message.what = 11;
		      message.obj = taskResult;
		      message.sendToTarget();
      	  }
    } else if (asyncTask == this.noticeProtocol){
	      if (taskResult.success)
	      {
	        Message message = this.handler.obtainMessage();
	        message.what = 14;
	        message.obj = taskResult.data;
	        message.sendToTarget();
	      }
	}
  }

  public final String getPhone()
  {
    return this.phone;
  }

  public final int getStatus()
  {
    return this.state;
  }

  /**
   * Empty TaskListener callbacks; only onResult does any work.
   */
  @Override
  public final void onStart()
  {
  }

  /**
   * True only in state 5, which includes a state 5 restored by attachActivity.
   */
  public final boolean isLogined()
  {
    if (this.state == 5)
      return true;
    else
      return false;
  }

  @Override
  public final void onStop()
  {
  }

  /**
   * Returns false when not in state 5. When it returns true, the token and user are cleared later,
   * on LogOutThread.
   */
  public final boolean logOut()
  {
    return logOutInternal();
  }

  /**
   * The null check matters because floatWindow exists only after init or attach.
   */
  public final void onPause()
  {
    if (this.floatWindow != null)
      this.floatWindow.hide();
  }

  /**
   * Null until initSdk or attachActivity loads it.
   */
  public final UserRecordStore getUserStore()
  {
    return this.userStore;
  }

  /**
   * Sets state 2 without stopping running protocols, so a pending login result that arrives
   * afterwards is ignored by onResult.
   */
  public final void resetState()
  {
    this.state = 2;
  }

  public final ZHErrorInfo getLastError()
  {
    return this.lastError;
  }

  public final void removeLoginCancelListener(OnLoginCancelListener paramLoginCancelListener)
  {
    removeListener(paramLoginCancelListener, this.loginCancelListeners);
  }

  public final void removeLoginListener(OnLoginListener paramLoginCallback)
  {
    removeListener(paramLoginCallback, this.loginListeners);
  }

  public final void removeRegistCancelListener(OnRegistCancelListener paramRegistCancelListener)
  {
    removeListener(paramRegistCancelListener, this.registCancelListeners);
  }

  public final AppInfo getLoginConfig()
  {
    return this.loginConfig;
  }

  /**
   * Logs out, which does nothing unless state is 5, then starts auto-login with no new listener.
   * Only listeners already registered hear a failure.
   */
  public final void switchAccount(Context paramContext)
  {
    logOutInternal();
    startLogin(null, "", null, true, paramContext, false);
  }

  public final DeviceInfo getDeviceInfo()
  {
    return this.deviceInfo;
  }
  public final RegisterProtocol getRegisterProtocol()
  {
    return this.registerProtocol;
  }

  public final AccountBindProtocol getModifyPasswordProtocol()
  {
    return this.modifyPasswordProtocol;
  }

  /**
   * Listeners must not add or remove cancel listeners inside onLoginCancel, because the Vector's
   * iterator fails fast on such changes. Listeners stay registered after being called.
   */
  public final void notifyLoginCancel()
  {
    if (!this.loginCancelListeners.isEmpty())
    {
      Iterator<OnLoginCancelListener> localIterator = this.loginCancelListeners.iterator();
      while (localIterator.hasNext())
      {
        OnLoginCancelListener localLoginCancelListener = localIterator.next();
        localLoginCancelListener.onLoginCancel();
      }

    }
  }
  /**
   * Uses the same fail-fast iteration as notifyLoginCancel, and these listeners also stay
   * registered after being called.
   */
  public final void notifyRegistCancel()
  {
    if (!this.registCancelListeners.isEmpty())
    {
      Iterator<OnRegistCancelListener> localIterator = this.registCancelListeners.iterator();
      while (localIterator.hasNext())
      {
        OnRegistCancelListener localRegistCancelListener = localIterator.next();
        localRegistCancelListener.onRegistCancel();
      }

    }
  }

/**
 * Null before a login and after LogOutThread has run. A logOut call returns before the user is
 * cleared.
 */
public final ZHUserInfo getUserInfo() {
	return this.userInfo;
}
}
