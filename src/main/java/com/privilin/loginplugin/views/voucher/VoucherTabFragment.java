/*
 * Builds a two-tab voucher screen. A row of two equal-width tabs sits above a FrameLayout with id
 * 1048579, and child-fragment transactions fill that FrameLayout. The not-received list is placed
 * first; tapping a tab replaces the content with that tab's fragment. Both fragments come from
 * their getInstance methods, so switching back and forth reuses the same objects. onClick ignores
 * taps for one second after the last accepted switch or after view creation, and ignores taps on
 * the tab that was last accepted. The selected tab is given the darker blue background and the
 * other tab the lighter blue.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.privilin.payPlugin.PayUtils;

public final class VoucherTabFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    /**
     * Time of view creation or of the last accepted tab switch, used for the one-second click
     * filter.
     */
    private long time;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private UnreceivedVoucherFragment notReceivedFragment;
    private VoucherListFragment toUseFragment;
    private LinearLayout contentLayout;
    private TextView notReceivedTab, toUseTab;
    /**
     * lastClickedId starts at 0, which neither tab id matches, so the first tap on either tab
     * passes the id check; tabHeight is in dp.
     */
    private int lastClickedId, tabHeight = 50;



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        toUseFragment = VoucherListFragment.getInstance();
        notReceivedFragment = UnreceivedVoucherFragment.getInstance(mContext);
        // Setting the time here makes taps within the first second after the view is built get
        // ignored.
        time = System.currentTimeMillis();

        // 创建内容整体布局
        contentLayout = new LinearLayout(mContext);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentParams);

        // 创建按钮布局
        LinearLayout tabLayout = new LinearLayout(mContext);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams buttonLayoutPara = new LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dipToPx(tabHeight, mContext));
        tabLayout.setLayoutParams(buttonLayoutPara);

        // 创建按钮 - 未领取
        notReceivedTab = new TextView(mContext);

        notReceivedTab.setId(1048581);
        // A width of 0 with weight 1 on both tabs splits the row equally; the weight is set after
        // setLayoutParams, but it takes effect because it is the same params object.
        LayoutParams notReceivedTabParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        notReceivedTab.setLayoutParams(notReceivedTabParams);
        notReceivedTabParams.weight = 1.0f;
        notReceivedTabParams.gravity = Gravity.CENTER;
        notReceivedTab.setText(PayUtils.getLocalString(mContext, "voucher_not_receive"));
        notReceivedTab.setBackgroundColor(0xff0282dc);

        notReceivedTab.setGravity(Gravity.CENTER);
        notReceivedTab.setTextColor(Color.WHITE);
        notReceivedTab.setTextSize(PayUtils.scaleToSp(15, mContext));
        notReceivedTab.setOnClickListener(this);

        // 创建按钮 - 待使用
        toUseTab = new TextView(mContext);
        toUseTab.setId(1048582);
        LayoutParams toUseTabParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        toUseTab.setLayoutParams(toUseTabParams);
        toUseTabParams.weight = 1.0f;
        toUseTabParams.gravity = Gravity.CENTER;
        toUseTab.setText(PayUtils.getLocalString(mContext, "voucher_to_use"));
        toUseTab.setBackgroundColor(0xff0096ff);
        toUseTab.setGravity(Gravity.CENTER);
        toUseTab.setTextColor(Color.WHITE);
        toUseTab.setTextSize(PayUtils.scaleToSp(15, mContext));
        toUseTab.setOnClickListener(this);

        tabLayout.addView(notReceivedTab);
        tabLayout.addView(toUseTab);

        // 创建展示布局
        FrameLayout fragmentContainer = new FrameLayout(mContext);
        // This id must match the one passed to every transaction.replace below.
        fragmentContainer.setId(1048579);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fragmentContainer.setLayoutParams(containerParams);

        contentLayout.addView(tabLayout);
        contentLayout.addView(fragmentContainer);

        // "待领取"tab
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // The not-received tab starts as the selected one, matching its darker background, but
        // lastClickedId is not set here.
        transaction.replace(1048579, notReceivedFragment);
        transaction.commit();
        return contentLayout;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public final void onClick(View view) {
        // Example: a tap 500 ms after the last switch is dropped; a tap on the tab that was last
        // accepted is dropped whatever the delay.
        if (System.currentTimeMillis() - time <= 1000 || lastClickedId == view.getId())
            return;
        time = System.currentTimeMillis();
        lastClickedId = view.getId();
        switch (view.getId()) {
            // replace without a back stack removes the current fragment, so re-adding
            // VoucherListFragment recreates its view, and with it a new request for page "0".
            case 1048581: // "可领取"按钮
                notReceivedTab.setBackgroundColor(0xff0282dc);
                toUseTab.setBackgroundColor(0xff0096ff);
                fragmentManager = getChildFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(1048579, notReceivedFragment);
                transaction.commit();
                break;
            case 1048582: // "待使用"按钮
                toUseTab.setBackgroundColor(0xff0282dc);
                notReceivedTab.setBackgroundColor(0xff0096ff);
                fragmentManager = getChildFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(1048579, toUseFragment);
                transaction.commit();
                break;
        }
    }
}
