/*
 * Builds the account center page in code: a close button, the user name, optional coin and VIP
 * texts, and a scrolling list of rows whose view ids decide what onClick does. createView also
 * registers the page as a login listener, creates an AccountInfoHandler on the main looper and
 * starts up to three requests, for the coin balance, the voucher total and the props reminder.
 * Their results reach onResult, which forwards them to the handler as messages 0, 1 and 2, so the
 * views are updated on the main looper. Red dot state is kept in the ZHUserInfo singleton and in
 * the HMVIP preferences, so it survives a rebuild of the page. onDestroy removes the listeners
 * that createView added.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.protocols.DotRemindProtocol;
import com.privilin.loginplugin.protocols.EventReporter;
import com.privilin.loginplugin.protocols.PrivilinMoneyProtocol;
import com.privilin.loginplugin.protocols.VoucherTotalProtocol;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.manager.RechargeManager;
import com.privilin.payPlugin.view.ZHConsumeHistoryView;
import com.privilin.payPlugin.view.ZHRechargeHistoryView;

import java.util.HashMap;
import java.util.Map;

public final class AccountInfoView extends Page implements View.OnClickListener,
        TaskListener, OnLoginListener {

    private TextView privilinCoinView, userNameView, vipLevelView;
    private RelativeLayout rootLayout;
    /**
     * When this is false, every tap is ignored. It is set false by taps that open an activity or
     * the recharge flow, and set back to true by createView and onResume.
     */
    private boolean clickable = true;
    private ZHUserInfo userInfo;
    private ResourceLoader resourceLoader;
    private RechargeManager rechargeManager;
    /**
     * An AccountInfoHandler bound to the main looper. onResult posts every view update through it.
     */
    private Handler handler;
    private PrivilinMoneyProtocol userMoneyRequest;
    /**
     * These are the view ids given to the list rows, and onClick compares v.getId() against them.
     * The id alone picks the action, so each value must stay unique on this page.
     */
    private static final int MY_PROPS_ID = 1048583;
    private static final int MODIFY_PASSWORD_ID = 1048578;
    private static final int SAFECENTER_ID = 1048579;
    private static final int P_RECORD_ID = 1048581;
    private static final int M_RECORD_ID = 1048582;
    private static final int BUY_HM_ID = 1048577;
    private static final int LOGOUT_ID = 1048580;
    private static final int VIP_PRIVILEGE_ID = 1048584;
    private static final int VOUCHER_ID = 1048585;
    private DotRemindProtocol propsRequest;
    private VoucherTotalProtocol voucherRequest;
    private View vipRedDot;
    /**
     * These two fields are package-private because AccountInfoHandler reads them. They stay null
     * unless the coin rows were built.
     */
    View propRedDot;
    View voucherRedDot;
    private EventReporter statisticsReporter = new EventReporter(context);

    public AccountInfoView(PageNavigator stack, Activity context) {
        super(stack, context);
    }

    /**
     * Builds a full-width divider 1dp high, drawn from the zh_hui_line image.
     */
    private ImageView createLineView() {
        ImageView view = new ImageView(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PayUtils.dipToPx(1, context));
        view.setLayoutParams(lineParams);
        view.setBackgroundDrawable(resourceLoader.getDrawable("zh_hui_line.png"));
        return view;
    }

    /**
     * Builds a 36dp row. The label has weight 1, so it takes all width left over after the 7x10dp
     * right arrow, and it has a 20dp margin on each side.
     */
    private LinearLayout createRecordItem(String text) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PayUtils.dipToPx(36, context));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textParams.setMargins(PayUtils.dipToPx(20, context), PayUtils
                .dipToPx(0, context),
                PayUtils.dipToPx(20, context), PayUtils.dipToPx(0, context));
        textView.setLayoutParams(textParams);
        textView.setTextColor(0xff5a5a5a);
        textView.setTextSize(PayUtils.scaleToSp(8, context));
        textView.setText(text);

        ImageView arrow = new ImageView(context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                PayUtils.dipToPx(7, context), PayUtils.dipToPx(10, context));
        arrowParams.rightMargin = PayUtils.dipToPx(20, context);
        arrow.setLayoutParams(arrowParams);
        arrow.setScaleType(ScaleType.CENTER_CROP);
        arrow.setImageDrawable(PayUtils.createPressedFocusSelector(
                resourceLoader.getDrawable("zh_arrow_right.png"), resourceLoader.getDrawable("zh_arrow_right.png"), null));

        layout.addView(textView);
        layout.addView(arrow);

        return layout;
    }

    /**
     * Builds the same row as createRecordItem, with a 10dp red dot placed between the label and
     * the arrow.
     */
    private LinearLayout createPropItem(String text) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PayUtils.dipToPx(36, context));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(layoutParams);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textParams.setMargins(PayUtils.dipToPx(20, context),
                PayUtils.dipToPx(0, context), PayUtils.dipToPx(20, context),
                PayUtils.dipToPx(0, context));

        ImageView roundView = new ImageView(context);
        LinearLayout.LayoutParams roundParams = new LinearLayout.LayoutParams(
                PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context));
        roundParams.rightMargin = PayUtils.dipToPx(10, context);
        roundView.setLayoutParams(roundParams);
        roundView.setScaleType(ScaleType.CENTER_CROP);
        roundView.setImageDrawable(PayUtils.createPressedFocusSelector(resourceLoader.getDrawable("zh_red_round.png"),
                resourceLoader.getDrawable(
                        "zh_red_round.png"), null));

        // Comparing the text against the localized labels is what decides which field, if any,
        // keeps a handle on this dot. A row whose label matches none of them, such as the security
        // row, keeps its dot only inside the layout.
        if (text.equals(PayUtils.getLocalString(context, "zh_my_props_layout"))) {
            propRedDot = roundView;
        }
        if (text.equals(PayUtils.getLocalString(context,
                "zh_vip_privilege_layout"))) {
            vipRedDot = roundView;
        }
        if (text.equals(PayUtils.getLocalString(context, "zh_voucher_layout"))) {
            voucherRedDot = roundView;
        }

        textView.setLayoutParams(textParams);
        textView.setTextColor(0xff5a5a5a);
        textView.setTextSize(PayUtils.scaleToSp(8, context));
        textView.setText(text);

        ImageView arrow = new ImageView(context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                PayUtils.dipToPx(7, context), PayUtils.dipToPx(10, context));
        arrowParams.rightMargin = PayUtils.dipToPx(20, context);
        arrow.setLayoutParams(arrowParams);
        arrow.setScaleType(ScaleType.CENTER_CROP);
        arrow.setImageDrawable(PayUtils.createPressedFocusSelector(
                resourceLoader.getDrawable("zh_arrow_right.png"), resourceLoader.getDrawable("zh_arrow_right.png"), null));

        layout.addView(textView);
        layout.addView(roundView);
        // Once added, the dot starts visible when secureLevel is 1 or lower, and INVISIBLE
        // otherwise, so it still takes its 10dp of space. createView then sets the props, VIP and
        // voucher dots itself, so in practice this rule only decides the security row's dot.
        layout.addView(arrow);
        // 是否是高级用户
        if (LoginManager.getInstance().getUserInfo().secureLevel <= 1) {// 低级用户
            roundView.setVisibility(View.VISIBLE);
        } else {
            roundView.setVisibility(View.INVISIBLE);
        }

        return layout;
    }

    /**
     * Called from createView and from handler message 0, so it only runs after the views exist.
     * userNameView must already be built. vipLevelView is created in the same branch as
     * privilinCoinView, so one null check covers both.
     */
    public void refreshUserInfo() {
        // The coin balance is read from LoginManager's user info. onResult writes the fetched
        // balance there before it sends message 0. For example, a balance of 120 shows the
        // privilin_coins label followed by 120.
        if (privilinCoinView != null && userInfo.isSupportPrivilinCoin) {
            privilinCoinView.setText(PayUtils.getLocalString(context,
                    "privilin_coins")
                    + LoginManager.getInstance().getUserInfo().getPrivilinMoney());
            vipLevelView.setText(PayUtils
                    .getLocalString(context, "vip_level") + userInfo.getViplevel());
        }
        userNameView.setText(PayUtils.getLocalString(context,
                "zh_usercenter_userName")
                + userInfo.localUserName);
    }

    @Override
    protected View createView(PageNavigator stack, Context context) {
        // Shared state is set up before any view is built, because the row builders read
        // resourceLoader and refreshUserInfo reads userInfo.
        resourceLoader = ResourceLoader.getInstance(context);
        LoginManager.getInstance().addLoginListener(this);
        // The handler is created before the requests start, so that onResult always has a handler
        // to post to.
        handler = new AccountInfoHandler(this, context.getMainLooper());
        clickable = true;
        userInfo = LoginManager.getInstance().getUserInfo();
        rechargeManager = PayManager.getInstance().getRechargeManager();

        rootLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setLayoutParams(rootParams);

        RelativeLayout contentLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams contentParams;
        // In portrait the card fills the width. In any other orientation it is a fixed 320dp card.
        // Both are centered, with 10dp top and bottom margins and 15dp side margins.
        if (LoginManager.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            contentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            contentParams = new RelativeLayout.LayoutParams(
                    PayUtils.dipToPx(320, this.context),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        contentParams.bottomMargin = PayUtils.dipToPx(10, this.context);
        contentParams.topMargin = PayUtils.dipToPx(10, this.context);
        contentParams.leftMargin = PayUtils.dipToPx(15, this.context);
        contentParams.rightMargin = PayUtils.dipToPx(15, this.context);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(0xffe8e8e8,
                Paint.Style.FILL));
        rootLayout.addView(contentLayout);

        ImageView close = new ImageView(this.context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                PayUtils.dipToPx(30, this.context),
                PayUtils.dipToPx(30, this.context));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.topMargin = PayUtils.dipToPx(5, this.context);
        closeParams.rightMargin = PayUtils.dipToPx(5, this.context);
        close.setLayoutParams(closeParams);
        close.setImageDrawable(PayUtils.createPressedFocusSelector(
                resourceLoader.getDrawable("zh_close_normal.png"), resourceLoader.getDrawable("zh_close_press.png"), null));
        // The close icon sits in the card's top-right corner, 5dp in from each edge, and calls
        // finish through CloseClickListener.
        close.setOnClickListener(new CloseClickListener(this));
        contentLayout.addView(close);

        LinearLayout userLayout = new LinearLayout(this.context);
        RelativeLayout.LayoutParams userLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        userLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        userLayoutParams.bottomMargin = PayUtils.dipToPx(20, this.context);
        userLayout.setPadding(PayUtils.dipToPx(30, this.context), 0, PayUtils
                        .dipToPx(30, this.context),
                PayUtils.dipToPx(20, this.context));
        userLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(userLayout);

        LinearLayout firstLayout = new LinearLayout(this.context);
        firstLayout.setOrientation(LinearLayout.HORIZONTAL);
        userLayout.addView(firstLayout);

        userNameView = new TextView(this.context);
        LinearLayout.LayoutParams userNameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        userNameParams.topMargin = PayUtils.dipToPx(15, this.context);
        userNameView.setLayoutParams(userNameParams);
        userNameView.setTextColor(0xff5a5a5a);
        userNameView.setTextSize(PayUtils.scaleToSp(8, this.context));
        firstLayout.addView(userNameView);

        // The coin and VIP level texts exist only when coins are supported. Otherwise
        // privilinCoinView stays null and refreshUserInfo skips those lines.
        if (userInfo.isSupportPrivilinCoin) {
            privilinCoinView = new TextView(this.context);
            LinearLayout.LayoutParams privilinDoulaParams = new LinearLayout.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            privilinDoulaParams.topMargin = PayUtils.dipToPx(15, this.context);
            privilinDoulaParams.leftMargin = PayUtils.dipToPx(25, this.context);
            privilinCoinView.setLayoutParams(privilinDoulaParams);
            privilinCoinView.setTextColor(0xff5a5a5a);
            privilinCoinView.setTextSize(PayUtils.scaleToSp(8, this.context));
            firstLayout.addView(privilinCoinView);

            LinearLayout secondLayout = new LinearLayout(this.context);
            firstLayout.setOrientation(LinearLayout.HORIZONTAL);
            userLayout.addView(secondLayout);

            vipLevelView = new TextView(this.context);
            LinearLayout.LayoutParams vipLevelParams = new LinearLayout.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            vipLevelParams.topMargin = PayUtils.dipToPx(15, this.context);
            vipLevelView.setLayoutParams(vipLevelParams);
            vipLevelView.setTextColor(0xff5a5a5a);
            vipLevelView.setTextSize(PayUtils.scaleToSp(8, this.context));
            secondLayout.addView(vipLevelView);
        }

        ScrollView scrollView = new ScrollView(this.context);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(scrollParams);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(Color.WHITE, Style.FILL));

        LinearLayout container = new LinearLayout(this.context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = PayUtils.dipToPx(10, this.context);
        containerParams.bottomMargin = PayUtils.dipToPx(25, this.context);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(Color.WHITE, Style.FILL));
        scrollView.addView(container);
        userLayout.addView(scrollView);

        // The rows built only when coins are supported are set to null otherwise. The null checks
        // further down guard every use of them.
        final LinearLayout buyHMLayout, myPropsLayout, pRecordLayout, mRecordLayout, passwordUpdateLayout, safecenterLayout, vipPrivilegeLayout, voucherLayout;
        if (userInfo.isSupportPrivilinCoin) {
            buyHMLayout = createRecordItem(PayUtils.getLocalString(this.context,
                    "zh_usercenter_recordhm"));
            buyHMLayout.setId(BUY_HM_ID);
            pRecordLayout = createRecordItem(PayUtils.getLocalString(
                    this.context, "zh_recharge_history_title"));
            pRecordLayout.setId(P_RECORD_ID);
            myPropsLayout = createPropItem(PayUtils.getLocalString(this.context, "zh_my_props_layout"));
            // The props dot is restored from the singleton, where 1 means shown. Both 0 (not
            // fetched yet) and 2 (hidden) start the dot hidden, and message 1 may show it later.
            if (ZHUserInfo.getInstance().getPropRedRound() == 1) {
                propRedDot.setVisibility(View.VISIBLE);
            } else
                propRedDot.setVisibility(View.GONE);
            myPropsLayout.setId(MY_PROPS_ID);
            vipPrivilegeLayout = createPropItem(PayUtils.getLocalString(this.context, "zh_vip_privilege_layout"));
            vipPrivilegeLayout.setId(VIP_PRIVILEGE_ID);
            // The VIP dot stays visible until the VIP row is tapped, which writes vipVisible=false
            // into these same preferences. The default of true covers the case where no value has
            // been stored yet.
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("HMVIP", Context.MODE_PRIVATE);
            boolean vipVisible = sharedPreferences.getBoolean("vipVisible", true);
            vipRedDot.setVisibility(vipVisible ? View.VISIBLE : View.GONE);
            voucherLayout = createPropItem(PayUtils.getLocalString(this.context, "zh_voucher_layout"));
            voucherLayout.setId(VOUCHER_ID);
            if (ZHUserInfo.getInstance().getVoucherRedRound() == 1) {
                voucherRedDot.setVisibility(View.VISIBLE);
            } else
                voucherRedDot.setVisibility(View.GONE);
        } else {
            buyHMLayout = pRecordLayout = myPropsLayout = vipPrivilegeLayout = voucherLayout = null;
        }
        // These rows exist whether or not coins are supported, so they are never null.
        mRecordLayout = createRecordItem(PayUtils.getLocalString(this.context, "zh_hmpass_modifypwd"));
        mRecordLayout.setId(MODIFY_PASSWORD_ID);

        // The security row is built with createPropItem, so it carries a dot whose visibility
        // depends only on secureLevel.
        safecenterLayout = createPropItem(PayUtils.getLocalString(this.context, "zh_usercenter_safeupdate"));
        safecenterLayout.setId(SAFECENTER_ID);
        passwordUpdateLayout = createRecordItem(PayUtils.getLocalString(this.context, "zh_pay_history_title"));
        passwordUpdateLayout.setId(M_RECORD_ID);

        final LinearLayout loginLayout = createRecordItem(PayUtils.getLocalString(this.context, "zh_usercenter_loginout"));
        loginLayout.setId(LOGOUT_ID);

        // Each coin-only row needs a listener only when it exists. The rows that always exist get
        // theirs unconditionally.
        if (buyHMLayout != null && userInfo.isSupportPrivilinCoin) {
            buyHMLayout.setOnClickListener(this);
        }
        mRecordLayout.setOnClickListener(this);
        if (myPropsLayout != null && userInfo.isSupportPrivilinCoin) {
            myPropsLayout.setOnClickListener(this);
        }
        if (voucherLayout != null && userInfo.isSupportPrivilinCoin) {
            voucherLayout.setOnClickListener(this);
        }
        if (vipPrivilegeLayout != null && userInfo.isSupportPrivilinCoin) {
            vipPrivilegeLayout.setOnClickListener(this);
        }
        safecenterLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        if (pRecordLayout != null && userInfo.isSupportPrivilinCoin) {
            pRecordLayout.setOnClickListener(this);
        }
        passwordUpdateLayout.setOnClickListener(this);

        // Row order from top to bottom: buy, VIP, props and voucher (coin users only), then modify
        // password and security, then the recharge history (coin users only), then the pay
        // history, and last the logout row. Each pair of rows is separated by a divider.
        if (buyHMLayout != null && userInfo.isSupportPrivilinCoin) {
            container.addView(buyHMLayout);
            container.addView(createLineView());
            container.addView(vipPrivilegeLayout);
            container.addView(createLineView());
            container.addView(myPropsLayout);
            container.addView(createLineView());
            container.addView(voucherLayout);    // 代金券放在最后
        }
        container.addView(createLineView());
        container.addView(mRecordLayout);
        container.addView(createLineView());
        container.addView(safecenterLayout);
        container.addView(createLineView());

        if (pRecordLayout != null && userInfo.isSupportPrivilinCoin) {
            container.addView(pRecordLayout);
            container.addView(createLineView());
        }
        container.addView(passwordUpdateLayout);
        container.addView(createLineView());
        container.addView(loginLayout);
        // This fills the texts from the cached user info right away. They are refreshed again when
        // the coin balance request returns message 0.
        refreshUserInfo();

        // Each request registers this page as its listener. onResult then tells the results apart
        // by comparing the task with these fields by reference.
        if (userInfo != null) {
            userMoneyRequest = new PrivilinMoneyProtocol(context);
            userMoneyRequest.addListener(this);
            userMoneyRequest.requestPrivilinMoney(userInfo.getUid());
            voucherRequest = new VoucherTotalProtocol(context);
            voucherRequest.addListener(this);
            VoucherBean voucherBean = new VoucherBean();
            voucherBean.setSearch_type("0");
            voucherBean.setVoucher_type("-1");
            voucherRequest.requestVoucherTotal(voucherBean);
            // The props reminder is only requested while the stored state is 0. Once message 1 or
            // a tap on the props row has stored 1 or 2, a later rebuild reuses that value and
            // skips the request.
            if (ZHUserInfo.getInstance().getPropRedRound() == 0) {
                propsRequest = new DotRemindProtocol(context);
                propsRequest.addListener(this);
                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("appInfo", LoginManager.getInstance().getLoginConfig());
                propsRequest.requestDotRemind(paramsMap);
            }
        }

        return rootLayout;
    }

    /**
     * Failed results are ignored. A request that was never created stays null and so never matches
     * a task. The coin balance is copied into LoginManager's user info before message 0 is sent,
     * so refreshUserInfo sees the new value. The props and voucher payloads are passed unchanged
     * in msg.obj for the handler to interpret.
     */
    @Override
    public void onResult(AsyncTask task, TaskResult result) {
        if (task == userMoneyRequest && result.success) {
            ZHUserInfo user = (ZHUserInfo) result.data;
            LoginManager.getInstance().getUserInfo()
                    .setPrivilinMoney(user.getPrivilinMoney());
            handler.sendEmptyMessage(0);
        }
        if (task == propsRequest && result.success) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = result.data;
            handler.sendMessage(msg);
        }
        if (task == voucherRequest && result.success) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = result.data;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Taps are routed by view id. Rows that start an activity or the recharge flow set clickable
     * to false first, so repeated taps do nothing until onResume. Rows that push or replace a page
     * leave clickable as it is.
     */
    @Override
    public void onClick(View v) {
        if (clickable) {
            if (v.getId() == LOGOUT_ID) {
                // The user is logged out before this page finishes. The statistics event is
                // reported after that.
                LoginManager.getInstance().logOut();
                finish();
                statisticsReporter.report("2", "111", "", context);
            } else if (v.getId() == MODIFY_PASSWORD_ID) {
                ModifyPasswordView modifyPasswordView = new ModifyPasswordView(
                        stack, context);
                stack.push(modifyPasswordView, false);
                statisticsReporter.report("2", "105", "", context);
            } else if (v.getId() == BUY_HM_ID) {
                clickable = false;
                rechargeManager.resumeAfterLogin((Activity) context);
                statisticsReporter.report("2", "102", "", context);
            } else if (v.getId() == SAFECENTER_ID) {
                // At secureLevel 4 a toast is shown and no page opens. Below 4, replace swaps this
                // page for SecurityLevelView instead of stacking on top of it.
                if (LoginManager.getInstance().getUserInfo().secureLevel != 4) {
                    SecurityLevelView securitylevelview = new SecurityLevelView(
                            stack, context);
                    stack.replace(this, securitylevelview);
                    statisticsReporter.report("2", "106", "", context);
                } else {
                    CustomToast.makeText(context, PayUtils.getLocalString(context, "zh_safe_toast"), Toast.LENGTH_SHORT).show();
                }

            } else if (v.getId() == P_RECORD_ID) {
                ZHRechargeHistoryView prechargeHistoryView = new ZHRechargeHistoryView(
                        stack, context);
                stack.push(prechargeHistoryView, false);
                statisticsReporter.report("2", "109", "", context);
            } else if (v.getId() == M_RECORD_ID) {
                ZHConsumeHistoryView mconsumeHistoryView = new ZHConsumeHistoryView(
                        stack, context);
                stack.push(mconsumeHistoryView, false);
                statisticsReporter.report("2", "110", "", context);
            } else if (v.getId() == MY_PROPS_ID) {
                clickable = false;
                Intent myPropIntent = new Intent(context,
                        ZHMyPropsActivity.class);
                myPropIntent.putExtra("viplevel", userInfo.getViplevel());
                myPropIntent.putExtra("from", "ZHAccountInfoViewNew");
                context.startActivity(myPropIntent);
                // Storing 2 keeps the props dot hidden on a later rebuild, and it also stops
                // createView from requesting the props reminder again.
                ZHUserInfo.getInstance().setPropRedRound(2);
                propRedDot.setVisibility(View.GONE);
                statisticsReporter.report("2", "104", "", context);
            } else if (v.getId() == VIP_PRIVILEGE_ID) {
                clickable = false;
                Intent vipPrivilegeIntent = new Intent(context,
                        ZHVipPrivilegeActivity.class);
                // The VIP page URL is ApiUrls.vipUrl with the singleton's uid appended directly
                // after it.
                vipPrivilegeIntent.putExtra("url", ApiUrls.vipUrl + ZHUserInfo.getInstance().getUid());
                vipPrivilegeIntent.putExtra("title", PayUtils.getLocalString(
                        context, "zh_vip_privilege_layout"));
                context.startActivity(vipPrivilegeIntent);
                //存入标示，vipVisible=false
                SharedPreferences sharedPreferences = context.getSharedPreferences("HMVIP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("vipVisible", false);
                // commit writes the flag synchronously, so a page rebuilt right after this tap
                // already reads vipVisible as false.
                editor.commit();
                vipRedDot.setVisibility(View.GONE);
                statisticsReporter.report("2", "103", "", context);
                // 代金券
            } else if (v.getId() == VOUCHER_ID) {
                clickable = false;
                Intent voucherActivityIntent = new Intent(context,
                        ZHVoucherActivity.class);
                voucherActivityIntent.putExtra("from", "ZHAccountInfoViewNew");
                context.startActivity(voucherActivityIntent);
                // Storing 2 keeps the voucher dot hidden when the page is rebuilt. A later voucher
                // total greater than 0 can still set it back to 1 through message 2.
                ZHUserInfo.getInstance().setVoucherRedRound(2);
                voucherRedDot.setVisibility(View.GONE);
                statisticsReporter.report("2", "104", "", context);
            }
        }
    }

    /**
     * Undoes the registrations made in createView. Requests that were never created are null and
     * are skipped.
     */
    @Override
    protected void onDestroy() {
        LoginManager.getInstance().removeLoginListener(this);
        if (userMoneyRequest != null)
            userMoneyRequest.removeListener(this);
        if (propsRequest != null)
            propsRequest.removeListener(this);
        if (voucherRequest != null)
            voucherRequest.removeListener(this);
    }

    @Override
    public void onLoginFailed(ZHErrorInfo errorInfo) {
    }

    @Override
    public void onLoginSuccess(ZHPayUserInfo payUserInfo) {
    }

    @Override
    public void onLogOut() {
    }

    /**
     * Taps are allowed again when the page comes back into view, for example after returning from
     * an activity that a row opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        clickable = true;
    }
}
