/*
 * Stand-in for the host "super SDK" that loads the channel adapter: only the members the adapter
 * calls, so that it builds and runs without the host.
 */

package cn.mibetia.supersdk.openinternal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.mibetia.supersdk.open.SuperLogin;

/**
 * The host's services to the adapter. unionLogin stands in for the host's sign-in check: a login
 * with a member id and a token passes, one without fails; the answer comes later, on the main
 * thread.
 */
public final class SuperSdkUtil {

    private static SuperLogin current;

    public static void setLogin(Activity activity, SuperLogin login) {
        current = login;
    }

    public static void unionLogin(Activity activity, final SuperLogin login, final SuperUnionLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (isEmpty(login.getMemberId()) || isEmpty(login.getToken()))
                    listener.onFail("登录校验失败");
                else
                    listener.onSuccess(login);
            }
        });
    }

    public static void showFloat(Activity activity) {
        Log.i("SuperSdkUtil", "showFloat for " + (current != null ? current.getMemberId() : null));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
