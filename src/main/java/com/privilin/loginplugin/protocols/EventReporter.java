/*
 * Reports one analytics event to the platform without waiting for an answer. report collects the
 * type, the event, the extra text and, when a login config exists, its appId. It then starts a new
 * Upload task, which signs these pairs under "ec" and adds the action name.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.net.request.RequestBuilder;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 数据统计：把一个事件报给平台，不等结果。
 * [ a=event_report ] [ tp=类型 ev=事件 ex=附加信息 ad=appId ]
 **/
public final class EventReporter {

	private final Context context;

	public EventReporter(Context context) {
		this.context = context;
	}

	public void report(String type, String event, String extra, Context ctx) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		PayUtils.addNameValuePair(list, "tp", type);
		PayUtils.addNameValuePair(list, "ev", event);
		PayUtils.addNameValuePair(list, "ex", extra);
		AppInfo appInfo = LoginManager.getInstance().getLoginConfig();
		if (appInfo != null)
			PayUtils.addNameValuePair(list, "ad", appInfo.appId);
		// A new task runs for each report, and a null ctx falls back to the context given at
		// construction.
		new Upload(ctx != null ? ctx : context).execute(list);
	}

	private static final class Upload extends PlatformProtocol {

		Upload(Context context) {
			super(ApiUrls.acUrl, context);
		}

		@Override
		protected List<NameValuePair> getParams() {
			List<NameValuePair> params = RequestBuilder.build((List) getParam(), "ec").toParams();
			params.add(new BasicNameValuePair("a", "event_report"));
			return params;
		}

		@Override
		protected String getTag() {
			return "事件上报";
		}

		@Override
		protected TaskResult parseResponse(Object param, String response) {
			// report registers no listener on the task, so no result is built.
			return null;
		}
	}
}
