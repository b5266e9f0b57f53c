/*
 * Stand-in for the host "super SDK" that loads the channel adapter: only the members the adapter
 * calls, so that it builds and runs without the host.
 */

package cn.mibetia.supersdk.openinternal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperNearbyUserListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperShareListener;

/**
 * What the host calls on a channel adapter.
 */
public abstract class SdkOfThirdPartner {

    public abstract int getThirdPartnerId();

    public abstract String getThirdPartnerName();

    public abstract boolean isSupportFloat();

    public abstract void init(Activity act, InitInfo info, SuperInitListener listener);

    public abstract void login(Activity act, SuperLoginListener listener);

    public abstract void pay(Activity act, PayInfo payInfo, SuperPayListener listener);

    public abstract void enterPlatform(Activity act);

    public abstract void logout(Activity act, SuperLogoutListener listener);

    public abstract void exit(Activity act);

    public abstract void collectData(Activity act, CollectInfo info);

    public abstract boolean isHasPlatform();

    public abstract boolean isHasSwitchAccount();

    public abstract boolean isHasShareBoard();

    public abstract boolean isHasThirdNearbyUser();

    public abstract void onCreate(Context ctx);

    public abstract void onResume(Context ctx);

    public abstract void onPause(Context ctx);

    public abstract void onStart(Context ctx);

    public abstract void onRestart(Context ctx);

    public abstract void onStop(Context ctx);

    public abstract void onDestroy(Context ctx);

    public abstract void onNewIntent(Context ctx, Intent intent);

    public abstract void switchAccount(Activity act);

    public abstract void enterShareBoardView(Context ctx, int serverId, String customInfo, SuperShareListener listener);

    public abstract void registerShareShake(Context ctx, int serverId, String customInfo, SuperShareListener listener);

    public abstract void unregisterShareShake(Context ctx);

    public abstract void entryThirdNearbyUser(Context ctx, SuperNearbyUserListener listener);

    public abstract void setSharePic(Bitmap bitmap);

    public abstract void setQQSharePic(String url);

    public abstract void setShareContent(String content);
}
