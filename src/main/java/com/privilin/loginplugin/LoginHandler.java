package com.privilin.loginplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.activities.ZHWebControlActivity;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.callback.OnLoginListener;

import java.util.HashMap;

/**
 * Carries LoginManager's messages on the main thread: the login page and the user centre, the
 * login and logout callbacks, the update check (and its update page) and the notice.
 */
final class LoginHandler extends Handler {

	private final LoginManager manager;
	private final Context context;

	LoginHandler(LoginManager manager, Looper looper, Context context) {
		super(looper);
		this.manager = manager;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -1: // 自动登录或打开登录页
		case 3: // 悬浮窗点击：用户中心
			openLoginActivity(240, null);
			break;
		case 4: // 悬浮窗点击：安全等级页
			openLoginActivity(245, null);
			break;
		case 1: // 已注销
			for (OnLoginListener listener : manager.getLoginListeners())
				listener.onLogOut();
			break;
		case 9: // 登录成功
			for (OnLoginListener listener : manager.getLoginListeners())
				listener.onLoginSuccess(manager.getPayUserInfo());
			HashMap<String, Object> notice = new HashMap<String, Object>();
			notice.put("uid", manager.userInfo.uid);
			manager.noticeProtocol.execute(notice);
			break;
		case 10: // 登录失败
			for (OnLoginListener listener : manager.getLoginListeners())
				listener.onLoginFailed(manager.getLastError());
			break;
		case 11: // 检查更新失败
			TaskResult result = (TaskResult) msg.obj;
			manager.notifyCheckUpdateFailed(new ZHErrorInfo(result.code, result.message), result.code);
			break;
		case 12: // 检查更新成功
			HashMap update = (HashMap) msg.obj;
			manager.notifyCheckUpdateSuccess((Boolean) update.get("isNeedUpdate"),
					(Boolean) update.get("isForceUpdate"), (Boolean) update.get("isTestMode"));
			// 需要更新时，在检查更新的页面上打开服务端给的更新页
			String page = (String) update.get("app_webview_url");
			if ((Boolean) update.get("isNeedUpdate") && page != null)
				manager.checkUpdateContext.startActivity(
						new Intent(manager.checkUpdateContext, ZHWebControlActivity.class).putExtra("url", page));
			break;
		case 13: // 开始检查更新
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("isTestMode", msg.obj);
			manager.updateProtocol.execute(params);
			break;
		case 14: // 公告
			Bundle extras = new Bundle();
			extras.putSerializable("ZHNoticeBean", (ZHNoticeBean) msg.obj);
			openLoginActivity(246, extras);
			break;
		}
	}

	/**
	 * Opens the login activity on the page of the event code, from the context of the last login
	 * or, when none ran in this process, from the application.
	 */
	private void openLoginActivity(int eventCode, Bundle extras) {
		Bundle bundle = extras != null ? extras : new Bundle();
		bundle.putInt("event_code", eventCode);
		if (manager.loginContext == null)
			manager.loginContext = context;
		manager.startLoginActivity(0, bundle);
	}
}
