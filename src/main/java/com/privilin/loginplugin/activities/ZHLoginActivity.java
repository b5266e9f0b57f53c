/*
 * Hosts the login plugin's pages on one screen. onCreate reads the "event_code" extra and pushes a
 * login, security-level, account-info or notice page onto an ActivityPageNavigator, then shows the
 * navigator's container as the content view. The resume and destroy lifecycle calls and the back
 * key are passed to that navigator. Finishing broadcasts "ZH_LOGINVIEW_CLOSED" with the event
 * code, so listeners learn which view closed. A result for request 1001 whose error code equals
 * CODE_SWITCH_ACCOUNT starts LoginManager's account switch.
 */
package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.views.AccountInfoView;
import com.privilin.loginplugin.views.LoginView;
import com.privilin.loginplugin.views.NoticeView;
import com.privilin.loginplugin.views.SecurityLevelView;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.ActivityPageNavigator;
import com.privilin.loginplugin.views.page.PageNavigator;

public class ZHLoginActivity extends Activity {

    /**
     * Holds the page stack. It is created before the extras are checked, so onDestroy, onResume
     * and onKeyDown can use it even when the intent carried no extras.
     */
    private PageNavigator viewController;
    /**
     * Stays 0 when the launching intent had no extras or no "event_code", and that 0 is what the
     * close broadcast reports.
     */
    private int eventCode;
    /**
     * Set only when the account-info page is chosen; while it is non-null, onResume refreshes the
     * user data on that page.
     */
    private AccountInfoView accountInfoView;

    @Override
    public void finish() {
        // Built and sent before super.finish(). The "viewType" extra repeats the event code read
        // in onCreate.
        Intent intent = new Intent();
        intent.setAction("ZH_LOGINVIEW_CLOSED");
        intent.putExtra("loginSDK", LoginManager.getInstance().toString());
        intent.putExtra("viewType", eventCode);
        sendBroadcast(intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1001) {
                // Defaults to 0 when the result has no error code, and 0 never matches
                // CODE_SWITCH_ACCOUNT (1003).
                int errorCode = data.getIntExtra("errorCode", 0);
                if (errorCode == ErrorCodes.CODE_SWITCH_ACCOUNT) {
                    LoginManager.getInstance().switchAccount(this);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        viewController = new ActivityPageNavigator(this, this);
        if (bundle != null) {

            setRequestedOrientation(LoginManager.orientation);
            // the event code selects the page to show
            eventCode = bundle.getInt("event_code");
            // Only event codes 240, 245 and 246 build a page. Any other value pushes nothing and
            // sets no content view.
            if (eventCode == 240) {
                // When LoginManager's status is 5, the security-level or account-info page is
                // shown; every other status shows the login form.
                if (LoginManager.getInstance().getStatus() != 5) {
                    LoginView loginView = new LoginView(viewController, this);
                    viewController.push(loginView, true);
                    setContentView(viewController.container);
                } else {
                    // A secureLevel of 0 sends the user to the security-level page instead of the
                    // account info.
                    if (LoginManager.getInstance().getUserInfo().secureLevel == 0) {
                        SecurityLevelView securityLevelView = new SecurityLevelView(viewController, this);
                        viewController.push(securityLevelView, true);
                    }else {

                        accountInfoView= new AccountInfoView(viewController, this);
                        viewController.push(accountInfoView, true);
                    }
                    setContentView(viewController.container);
                }

            } else if (eventCode == 245) {
                SecurityLevelView securityLevelView = new SecurityLevelView(viewController, this);
                viewController.push(securityLevelView, true);
                setContentView(viewController.container);
            } else if (eventCode == 246) {
                ZHNoticeBean noticeBean = (ZHNoticeBean) bundle.getSerializable("ZHNoticeBean");
                NoticeView noticeView = new NoticeView(viewController, this, noticeBean);
                viewController.pushPage(noticeView);
                setContentView(viewController.container);
            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewController.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back does not pop the stack directly; it asks the top page to dismiss itself. Returning
        // true consumes every key, so the default back handling never finishes the activity from
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Page page = viewController.top();
            if (page != null) {
                page.dismiss();
            }
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.onResume();
        // Refreshes the account page when the user returns to this screen, for example after an
        // activity launched from it has closed.
        if(accountInfoView!=null){
            accountInfoView.refreshUserInfo();
        }
    }
}
