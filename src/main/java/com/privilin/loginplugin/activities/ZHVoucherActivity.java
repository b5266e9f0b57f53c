/*
 * Shows the voucher screen: a header from PayAndRechargeViewComponent above a FrameLayout that
 * holds one fragment. When "from" equals "ZHAccountInfoViewNew" it shows a new VoucherTabFragment;
 * otherwise it shows the instance returned by UsableVoucherFragment.getInstance(). Clicks on id
 * 1048577 finish the activity, and clicks on 1048624 open the help dialog. Back presses, results
 * and lifecycle calls are forwarded to an ActivityPageNavigator.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privilin.loginplugin.views.MessageDialog;
import com.privilin.loginplugin.views.page.ActivityPageNavigator;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.loginplugin.views.voucher.UsableVoucherFragment;
import com.privilin.loginplugin.views.voucher.VoucherTabFragment;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

public class ZHVoucherActivity extends Activity implements View.OnClickListener {

    private PageNavigator viewController;

    private PayAndRechargeViewComponent payComponent;

    private MessageDialog helpDialog;
    private int payComponentTopMargin = 50;
    private VoucherTabFragment voucherTabFragment;
    private UsableVoucherFragment usableVoucherFragment;
    /**
     * Given id 1048592 so that the fragment transaction can target it by that id.
     */
    private FrameLayout fragmentContainer;

    /**
     * Null when the intent has no extras, which leads to the UsableVoucherFragment branch.
     */
    private String from;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        viewController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        viewController.handleBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case 1048577:
                finish();
                break;
            case 1048624:
                helpDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from");
        }
        payComponent = new PayAndRechargeViewComponent(this);

        viewController = new ActivityPageNavigator(this, this);
        // The help dialog shows the localized "voucher_help" text with no title bar.
        helpDialog = new MessageDialog(this, PayUtils.getLocalString(this, "voucher_help"));
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout fragmentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams fragmentLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fragmentLayout.setBackgroundColor(0xfff1f7fe);
        fragmentLayout.setLayoutParams(fragmentLayoutParam);
        fragmentLayout.setOrientation(LinearLayout.VERTICAL);

        fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(1048592);
        LinearLayout.LayoutParams fragmentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fragmentContainer.setLayoutParams(fragmentParams);
        fragmentLayout.addView(payComponent.createHeaderView("zh_my_voucher_layout", payComponentTopMargin, this));
        fragmentLayout.addView(fragmentContainer);
        setContentView(fragmentLayout);
        // The transaction starts after setContentView, so the container with id 1048592 is already
        // attached when replace looks it up.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Only this exact origin gets the tabbed fragment. Any other value, including null, gets
        // UsableVoucherFragment.
        if ("ZHAccountInfoViewNew".equals(from)) {
            voucherTabFragment = new VoucherTabFragment();
            ft.replace(1048592, voucherTabFragment);
        } else {
            usableVoucherFragment = UsableVoucherFragment.getInstance();
            ft.replace(1048592, usableVoucherFragment);
        }

        // commit schedules the replacement, which runs later on the main thread rather than at
        // once.
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewController.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity and then still passes the key on to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.onResume();
    }
}
