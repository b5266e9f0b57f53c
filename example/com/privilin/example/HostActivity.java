/*
 * Builds a column of buttons, one per entry of BUTTONS, with a TextView log below them, then hands
 * the activity to the adapter through onCreate and init. Each lifecycle callback is forwarded to
 * the adapter, and each click is dispatched by the button's tag to one adapter call. The activity
 * is itself every listener it passes, so every callback ends in write, which logs it to logcat and
 * appends it to the on-screen text that getLog returns.
 */
package com.privilin.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mibetia.supersdk.channel.SuperThirdSdk;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.openinternal.ResponseInit;
import cn.mibetia.supersdk.openinternal.ResponseOrder;

/**
 * Does the host super SDK's part for the channel adapter: creates it, starts it, and calls it
 * from one button per job, writing each callback into the log shown under the buttons.
 */
public class HostActivity extends Activity implements View.OnClickListener, SuperInitListener, SuperLoginListener,
        SuperPayListener, SuperLogoutListener {

    /**
     * Each name serves as the button text, as its tag and as the key that onClick compares, so
     * renaming one here means renaming it in onClick too.
     */
    public static final String[] BUTTONS = {"login", "pay", "enterPlatform", "switchAccount", "logout"};

    /**
     * Created with the activity; onCreate must reach the adapter before init, as the order in
     * onCreate keeps it.
     */
    private final SuperThirdSdk sdk = new SuperThirdSdk();
    /**
     * Assigned in onCreate, so write and getLog need onCreate to have run first.
     */
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String name : BUTTONS) {
            Button button = new Button(this);
            button.setText(name);
            button.setTag(name);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        log = new TextView(this);
        layout.addView(log);
        setContentView(layout);

        // The layout is set before the adapter starts, so a callback that arrives during init
        // already has a log to write into.
        sdk.onCreate(this);
        // packet id 10000 is a test package; the host server's init data names the platform's app id
        sdk.init(this, new InitInfo("10000", new ResponseInit("demo-app", 0, "")), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is told after the activity resumes, and before it pauses or is destroyed, in
        // the three methods below.
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The tag is the BUTTONS name set in onCreate; a tag matching no branch only writes the
        // press line.
        String name = (String) v.getTag();
        write("press " + name);
        // Order ids are "G" followed by the current time in milliseconds, so each pay press gets a
        // new id unless two land in the same millisecond.
        if (name.equals("login"))
            sdk.login(this, this);
        else if (name.equals("pay"))
            sdk.pay(this, new PayInfo("60金币", 6f, 1, 1, "role-1", new ResponseOrder("G" + System.currentTimeMillis())), this);
        else if (name.equals("enterPlatform"))
            sdk.enterPlatform(this);
        else if (name.equals("switchAccount"))
            sdk.switchAccount(this);
        else if (name.equals("logout"))
            sdk.logout(this, this);
    }

    /** Everything the adapter told the host so far, one line each. */
    public String getLog() {
        return log.getText().toString();
    }

    private void write(String line) {
        Log.i("HostActivity", line);
        log.append(line + "\n");
    }

    public void onSuccess() {
        write("init onSuccess");
    }

    public void onFail(String reason) {
        // Written without a source prefix, unlike "init onSuccess" and the pay callbacks, so the
        // line alone does not show which request failed.
        write("onFail " + reason);
    }

    public void onLoginSuccess(SuperLogin login) {
        write("onLoginSuccess memberId=" + login.getMemberId() + " token=" + login.getToken());
    }

    public void onLoginFail(String reason) {
        write("onLoginFail " + reason);
    }

    public void onLoginCancel() {
        write("onLoginCancel");
    }

    public void onNoticeGameToSwitchAccount() {
        write("onNoticeGameToSwitchAccount");
    }

    public void onComplete() {
        write("pay onComplete");
    }

    public void onCancel() {
        write("pay onCancel");
    }

    public void onGameExit() {
        write("onGameExit");
    }

    public void onGamePopExitDialog() {
        write("onGamePopExitDialog");
    }
}
