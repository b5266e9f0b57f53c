/*
 * Builds the shared behaviour of the payment page: subclasses size the content area and provide
 * the layouts, while this class loads the user, the price, the voucher count and the promotion,
 * tracks the chosen pay line and the chosen voucher, and turns the confirm click into the matching
 * PayManager call. Progress and results come back two ways. PayManager and RechargeManager post
 * message codes to payHandler and rechargeHandler on the main looper, and listener callbacks
 * update the dialog, the footer and the voucher row. Recharge and voucher activities return
 * through onActivityResult, which updates the balance or the amount due. Listeners and handlers
 * are registered in onShow and onResume and removed in onDestroy.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetVoucherTotalNumListener;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.protocols.EventReporter;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.SecurityLevelView;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.loginplugin.manager.VoucherLoader;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.callback.OnGetActivityListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.manager.DeviceManager;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.payPlugin.manager.RechargeManager;
import com.privilin.payPlugin.protocol.getactivity.PromotionActivity;
import com.privilin.payPlugin.utils.CommonUtils;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses implement setContentHeight and getContentPaddingDp and must assign mainLayout, which
 * createView returns but this class never sets itself. footerLayout is only set through
 * bindLayouts and is used by the promotion callbacks, so bindLayouts must be called before those
 * callbacks arrive.
 */
public abstract class BasePayView extends AbstractPayAndRechageView implements View.OnClickListener, OnGetVoucherTotalNumListener,OnGetActivityListener, OnPayListener {

    // 防止重复打开充值页或代金券页
    public static boolean sRechargeEnabled = true;


    protected List<PayType> payTypeList;// 支付类型列表

    protected ZHUserInfo userInfo;// 用户信息
    /**
     * Starts as the goods price in createView. After a voucher is chosen it holds the price minus
     * the voucher amount, rounded to cents and clamped at 0. It is the amount shown in the success
     * message and sent with the statistics reports.
     */
    protected float payAmount;// 应付金额


    protected RelativeLayout mainLayout;
    protected RelativeLayout headerLayout;
    protected RelativeLayout footerLayout;
    protected RelativeLayout contentLayout;

    protected SDKTextSize textSizeHelper;


    protected PayAndRechargeViewComponent rechargeComponent;

    private EventReporter statTracker;// 数据统计模块

    private TextView voucherCountView;
    private AlwaysMarqueeTextView activityMarqueeText;// 活动滚动条
    /**
     * Holds the latest voucher count as text. It stays "0" until the count request answers, so
     * createVoucherRow shows whichever value has arrived by the time it runs.
     */
    private String voucherCountText;

    LoadingDialog loadingDialog;
    protected PayManager payManager;
    private RechargeManager rechargeManager;
    private DeviceManager promotionActivityManager;
    private VoucherLoader voucherLoader;
    private ResourceLoader resourceHelper;

    /**
     * Taken from the user info in createView and replaced by the "privilinCoin" extra when the
     * recharge activity returns. Each enough-coins check compares it with payAmount.
     */
    private float privilinCoinBalance;//海马币余额
    /**
     * Starts as a bean with voucher type "0" and no id set. The voucher-only payment branch needs
     * a non-empty id, so that branch is skipped until a voucher is returned.
     */
    private VoucherBean selectedVoucher;// 选中的代金券

    /**
     * Stays null until the first onPaySuccess creates it. Each success, and each message 108,
     * appends to it rather than replacing it, so repeated messages add up in the dialog text.
     */
    StringBuffer payMessageBuffer;


    /**
     * Runs on the main looper because it changes dialogs and toasts. The message codes come from
     * PayManager through setCallbackHandler in onShow and onResume.
     */
    private Handler payHandler = new Handler(context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages once the activity is finishing, so the dialog and toasts are never
            // touched on a closing activity.
            if (((Activity) context).isFinishing()) {
                return;
            }
            Logger.debug("消费handler msg.what:" + msg.what);
            switch (msg.what) {
                case 101:// 支付中
                    loadingDialog.hideButton();
                    loadingDialog.show();
                    loadingDialog.setMessage(PayUtils.getLocalString(context, "zh_pay_doing"));
                    break;

                case 103:// 支付验证
                    loadingDialog.hideButton();
                    loadingDialog.show();
                    loadingDialog.setMessage(PayUtils.getLocalString(context, "zh_pay_verify"));
                    break;

                case 108:// 支付成功提示
                    payMessageBuffer.append(PayUtils.getLocalString(context, "zh_pay_privilin_now") + payAmount
                            + PayUtils.getLocalString(context, "zh_pay_hmicon"));
                    break;

                case 104:// 代金券支付成功
                    CustomToast.makeText(context,
                            PayUtils.getLocalString(context, "zh_voucher_pay_success"), Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    finish();
                    break;

                case 110://海马币菜单刷新
                    loadingDialog.hideButton();
                    loadingDialog.show();
                    loadingDialog.setMessage(PayUtils.getLocalString(context, "zh_pay_refreshing"));
                    break;
                case 109://海马币刷新失败
                    ZHErrorInfo refreshError = (ZHErrorInfo) msg.obj;
                    int refreshErrorCode = refreshError.code;
                    String refreshErrorMessage = refreshError.desc;
                    // Only the switch-account error leaves the dialog open with its confirm
                    // button, whose listener from createView calls handleSwitchAccount and
                    // finishes. Any other error just closes the dialog.
                    if (refreshErrorCode == ErrorCodes.CODE_SWITCH_ACCOUNT) {
                        loadingDialog.setMessage(PayUtils.getLocalString(context, "zh_pay_refreshFailed") + refreshErrorMessage);
                        loadingDialog.showButton();

                    } else {
                        loadingDialog.setMessage(PayUtils.getLocalString(context, "zh_pay_refreshFailed"));
                        loadingDialog.dismiss();
                    }
                    break;
                case 111:// 密码错误
                    CustomToast.makeText(context, PayUtils.getLocalString(context, "zh_pay_errorPwd"), Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    break;
                case 102:// 海马币不足
                    // Shows only a toast. The dialog is left as it is, which matches the confirm
                    // path: there the dialog is never shown when the coins fall short.
                    CustomToast.makeText(context, PayUtils.getLocalString(context, "zh_pay_notEnough"), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Gets messages from RechargeManager through setHandler. Codes 101 and 103 are also used by
     * payHandler, but each handler shows its own recharge or payment text for them.
     */
    private Handler rechargeHandler = new Handler(context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            super.handleMessage(msg);
            Logger.debug("充值handler msg.what:" + msg.what);
            switch (msg.what) {
                case 101:// 充值中
                    loadingDialog.hideButton();
                    loadingDialog.show();
                    loadingDialog.setMessage(PayUtils.getLocalString(context, "zh_recharge_doing"));
                    break;
                case 106:// 刷新余额
                    // Unlike the other progress states, this one does not hide the dialog button,
                    // so a button made visible earlier stays visible.
                    loadingDialog.show();
                    loadingDialog.setMessage(PayUtils.getLocalString(context, "zh_recharge_refresh"));
                    break;
                // A recharge failure closes the dialog, shows the error text at the bottom of the
                // screen and closes the page.
                case 105:// 充值失败
                    loadingDialog.dismiss();
                    ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
                    CustomToast.makeToast(context, Gravity.BOTTOM, errorInfo.desc, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 103:// 充值验证中
                    loadingDialog.hideButton();
                    loadingDialog.show();
                    loadingDialog.setMessage(PayUtils.getLocalString(context, "zh_recharge_verify"));
                    break;
                default:
                    break;
            }
        }
    };


    public BasePayView(PageNavigator stack, Context context) {
        super(stack, context);
    }


    /**
     * 设置 帧布局 高度
     * @param frameLayoutHeight
     */
    protected abstract void setContentHeight(int frameLayoutHeight, boolean isWithPixel);

    /**
     * 获取帧布局内容区域 layout padding dp
     */
    protected abstract int getContentPaddingDp();

    @Override
    protected final View createView(PageNavigator stack, Context context) {

        // Setup order matters: the dialog and the managers are created before the requests below,
        // because their callbacks and the confirm listener use them.
        textSizeHelper = SDKTextSize.getInstance(context);
        rechargeComponent = new PayAndRechargeViewComponent(context);
        statTracker = new EventReporter(context);
        voucherCountText = "0";

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(PayUtils.getLocalString(context, "zh_pay_doing"));
        // The confirm button is shown only by onPaySuccess and by the switch-account refresh
        // failure. Pressing it calls handleSwitchAccount with 0 and closes the page.
        loadingDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                payManager.handleSwitchAccount(0);
                finish();
            }
        });
        loadingDialog.dismiss();

        payManager = com.privilin.payPlugin.PayManager.getInstance().getPayManager();
        voucherLoader = new VoucherLoader(context);
        rechargeManager = com.privilin.payPlugin.PayManager.getInstance().getRechargeManager();
        promotionActivityManager = com.privilin.payPlugin.PayManager.getInstance().getPromotionActivityManager();
        resourceHelper = ResourceLoader.getInstance(context);

        VoucherBean voucherBean = new VoucherBean();
        voucherBean.setVoucher_type("0");
        voucherBean.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
        // Asks for the count of usable game vouchers. The answer arrives later in
        // onGetVoucherTotalNumSuccess or onGetVoucherTotalNumFailed.
        voucherLoader.loadVoucherTotalNum(this, voucherBean);

        // -1 matches none of the pay line ids, so pressing confirm before choosing a line shows
        // the please-select toast.
        selectedLineId = -1;

        userInfo = LoginManager.getInstance().getUserInfo();
        payAmount = payManager.getGoodPrice();
        privilinCoinBalance = userInfo.getPrivilinMoney();

        // The list depends on whether the user is a tourist and whether coin payment is supported.
        // createPayTypeLayout later builds the rows from it.
        payTypeList = PayType.getSortedPayTypeList(isTouristUser(), userInfo.isSupportPrivilinCoin);
        selectedVoucher = new VoucherBean();
        selectedVoucher.setVoucher_type("0");

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        int contentHeight;

        // Tourists get three content paddings taken off the screen height and other users get two
        // (the shift by one doubles it). For example, with a 20dp padding at density 2 (40px) on a
        // 1920px screen, a tourist gets 1920 - 120 = 1800 and other users get 1920 - 80 = 1840.
        if (isTouristUser()) {// 游客
            contentHeight = dm.heightPixels - (PayUtils.dipToPx(getContentPaddingDp(), this.context) * 3);
        } else {
            contentHeight = dm.heightPixels - (PayUtils.dipToPx(getContentPaddingDp(), this.context) << 1);
        }
        setContentHeight(contentHeight, true);
        // The promotion is only requested for non-tourists who can pay with coins. onGetSuccess
        // then switches to the three-padding height and shows the footer.
        if (!isTouristUser() && userInfo.isSupportPrivilinCoin) {
            promotionActivityManager.requestActivityInfo(this);
        }
        checkLimit(payAmount);

        return mainLayout;
    }


    /**
     * Request code 90 is used here, and the result is recognised in onActivityResult by resultCode
     * 90. The flag keeps a second tap from opening a second recharge page until a result returns.
     */
    final void openRechargeActivity() {
        if (sRechargeEnabled) {
            Intent intent = new Intent();
            intent.setClass(context, ZHReChargeActivity.class);
            intent.putExtra("fromMothed", "gotoRechargeActivity");
            ((Activity) context).startActivityForResult(intent, 90);
            sRechargeEnabled = false;
        }
    }

    private boolean isPrivilinCoinEnough() {
        // Equal amounts count as enough. For example, a balance of 6.0 against a payAmount of 6.0
        // passes.
        boolean enough = privilinCoinBalance >= payAmount;
        Logger.debug("海马币充足:" + enough);
        return enough;
    }


    /**
     * 设置帧布局内子布局区域
     */
    protected final void bindLayouts(RelativeLayout headerLayout, RelativeLayout footerLayout, RelativeLayout contentLayout) {
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.contentLayout = contentLayout;
    }


    /**
     * onShow 关联监听事件
     */
    @Override
    public final void onShow() {
        // onResume repeats the same registration, so the listener and handlers are set again each
        // time the page comes back. addListener may then be called more than once for this page.
        super.onShow();
        payManager.addListener(this);
        payManager.setPayActivity((Activity)context);
        payManager.setCallbackHandler(payHandler);
        rechargeManager.setHandler(rechargeHandler);
        rechargeManager.setActivity((Activity) context);
    }

    @Override
    public final boolean onBackPressed() {
        // Back leaves the payment as the cancel button does.
        CommonUtils.releasePlugin();
        return super.onBackPressed();
    }

    protected final boolean isPayView() {
        return true;
    }

    /**
     * 创建代金券选择行
     *
     * @return
     */
    public final LinearLayout createVoucherRow() {

        // The row has white background, a 15dp top margin and 10dp/5dp padding. The count view
        // fills the rest of the width and aligns its text to the right.
        LinearLayout voucherRow = new LinearLayout(context);
        LinearLayout.LayoutParams voucherParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        voucherParams.topMargin = PayUtils.dipToPx(15, context);
        voucherRow.setLayoutParams(voucherParams);
        voucherRow.setGravity(Gravity.CENTER_VERTICAL);
        voucherRow.setOrientation(LinearLayout.HORIZONTAL);
        voucherRow.setPadding(PayUtils.dipToPx(10, context),
                PayUtils.dipToPx(5, context),
                PayUtils.dipToPx(10, context),
                PayUtils.dipToPx(5, context));
        voucherRow.setBackgroundColor(Color.WHITE);

        TextView voucherLeftTextView = new TextView(context);
        voucherLeftTextView.setTextColor(0xff5a5a5a);
        voucherLeftTextView.setTextSize(textSizeHelper.getContentTextSize());
        voucherLeftTextView.setText(PayUtils.getLocalString(context, "voucher_game"));

        voucherCountView = new TextView(context);
        voucherParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A weight of 1 lets the count view take the space left after the label, and together with
        // right gravity this pushes the count to the row's right edge.
        voucherParams.weight = 1;
        voucherCountView.setLayoutParams(voucherParams);
        voucherCountView.setGravity(Gravity.RIGHT);
        voucherCountView.setTextColor(0xff5fc5dc);
        voucherCountView.setTextSize(textSizeHelper.getContentTextSize());
        voucherCountView.setText(PayUtils.getLocalString(context, "voucher_to_use_num")
                + voucherCountText + PayUtils.getLocalString(context, "zhang"));

        voucherRow.addView(voucherLeftTextView);
        voucherRow.addView(voucherCountView);

        voucherRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the recharge or voucher page is already open. The voucher activity
                // uses request code 101, and a chosen voucher comes back with resultCode 1101.
                if (!sRechargeEnabled){
                    return;
                }
                Intent intent = new Intent(context, ZHVoucherActivity.class);
                intent.putExtra("from", "ZHPayOrientView");
                ((Activity) context).startActivityForResult(intent, 101);
                sRechargeEnabled = false;
            }
        });

        return voucherRow;
    }

    /**
     * 创建支付方式列表
     */
    protected final LinearLayout createPayTypeLayout() {
        // The enough-coins flag is taken once here. Later balance changes go through
        // updatePrivilinCoinBalance.
        return rechargeComponent.createPayTypeLayout(payTypeList, isPrivilinCoinEnough(), privilinCoinBalance, this);
    }

    /**
     * 创建活动公告栏
     */
    protected final RelativeLayout createActivityBanner() {
        RelativeLayout activityBannerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner sits above the view with id 1048584. The speaker id 1050640 set below is what
        // the marquee's RIGHT_OF rule points to.
        bannerParams.addRule(RelativeLayout.ABOVE, 1048584);
        activityBannerLayout.setLayoutParams(bannerParams);
        activityBannerLayout.setBackgroundColor(0);

        ImageView activitySpeaker = new ImageView(context);
        activitySpeaker.setId(1050640);

        RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams(
                PayUtils.dipToPx(20, context), PayUtils.dipToPx(20, context));
        speakerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        activitySpeaker.setLayoutParams(speakerParams);
        activitySpeaker.setBackgroundDrawable(resourceHelper.getDrawable("ZHActivitySpeaker.png"));

        activityMarqueeText = new AlwaysMarqueeTextView(context);
        RelativeLayout.LayoutParams activityParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        activityParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        activityParams.addRule(RelativeLayout.CENTER_VERTICAL);
        activityParams.addRule(RelativeLayout.RIGHT_OF, 1050640);

        activityMarqueeText.setLayoutParams(activityParams);
        activityMarqueeText.setTextSize(textSizeHelper.getTipTextSize());
        activityMarqueeText.setTextColor(0xff7d8ca0);
        activityMarqueeText.setSingleLine(true);
        // This id is what the 1048585 branch of onClick matches, so clicks on the marquee text are
        // handled there.
        activityMarqueeText.setId(1048585);

        // Only tourists get the banner text. For other users the whole banner is hidden, and
        // nothing in this class makes it visible again.
        if (isTouristUser()) {
            activityMarqueeText.setText(PayUtils.getLocalString(context, "zh_activity_tourist") + PayUtils.getLocalString(context, "zh_click_read"));
        } else {
            activityBannerLayout.setVisibility(View.GONE);
        }
        // 点击进入充值页或安全等级页
        activityMarqueeText.setOnClickListener(this);

        activityBannerLayout.addView(activitySpeaker);
        activityBannerLayout.addView(activityMarqueeText);

        // A click on the banner outside the marquee text always opens recharge, even for tourists.
        // A click on the text itself goes through onClick, which sends tourists to the security
        // level page.
        activityBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRechargeActivity();
            }
        });

        return activityBannerLayout;
    }

    protected final boolean isTouristUser() {
        // A security level of 0 marks the user as a tourist. That changes the content height, the
        // pay type list, the banner text and where the marquee click leads.
        return userInfo.secureLevel == 0;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recharge or voucher activity opened from this page has closed.
        sRechargeEnabled = true;

        if (data == null) {
            return;
        }

        // Request codes 1001 and 1000 are tested first. Other results are then sorted by
        // resultCode, and anything unmatched is taken as the UnionPay result of this order.
        if (requestCode == 1001) { // 支付
            // Only the switch-account error is acted on. It hands over to handleSwitchAccount and
            // closes the page, and any other code is ignored.
            int errorCode = data.getIntExtra("errorCode", 0);
            if (errorCode == ErrorCodes.CODE_SWITCH_ACCOUNT) {
                payManager.handleSwitchAccount(errorCode);
                finish();
            }
        }
        else if (requestCode == 1000) { // 不处理

        }
        else if (resultCode == 90) {//充值回调
            // The "privilinCoin" extra must be a Float. A missing extra fails on unboxing, and
            // another type fails on the cast.
            privilinCoinBalance = (Float) data.getExtras().get("privilinCoin");
            rechargeComponent.updatePrivilinCoinBalance(privilinCoinBalance, isPrivilinCoinEnough());
        }
        else if (resultCode == 1101) {//代金券回调
            selectedVoucher = (VoucherBean) data.getExtras().get("voucher");
            voucherCountView.setText(PayUtils.getLocalString(context, "voucher_amount_tv") + selectedVoucher.getAmount());
            selectedVoucher.setVoucher_type("0");
            selectedVoucher.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);

            // The discount is always applied to the full goods price, so choosing a second voucher
            // replaces the first rather than adding to it. For example, a price of 10 with a
            // voucher of 3.335 gives 6.665; times 100 that is 666.5, which rounds to 667, and 667
            // / 100 gives 6.67. A voucher of 12 gives -2, which is clamped to 0.
            payAmount = payManager.getGoodPrice();
            payAmount = payAmount - Float.valueOf(selectedVoucher.getAmount());
            payAmount = (float) Math.round(payAmount * 100) / 100;
            payAmount = payAmount > 0 ? payAmount : 0;
            //更新页面是否足够的选项
            rechargeComponent.updatePayAmount(payAmount);
        }
        else {//银联支付回调
            // Any result not matched above is passed to PayManager as the payment result.
            payManager.onPayResult(data);
        }
    }

    @Override
    public void onClick(View v) {

        // Called for every click, including confirm and cancel, before the id is checked. The
        // branches below then mark the clicked line's icon as selected and remember its id.
        onPayTypeSelected(v.getId(), payAmount);
        // 海马币
        if (v.getId() == 1048601) {
            selectedLineId = v.getId();
            privilinCoinIcon.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
            //统计
            statTracker.report("3", "108", payAmount + "", context);
        }
        // 支付宝
        else if (v.getId() == 1048608) {
            selectedLineId = v.getId();
            aliIcon.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
        }
        // 银联
        else if (v.getId() == 1048609) {
            selectedLineId = v.getId();
            unionIcon.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
        }
        // 充值卡
        else if (v.getId() == 1048610) {
            selectedLineId = v.getId();
            cardIcon.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
        }
        // mo9
        else if (v.getId() == 1048612) {
            selectedLineId = v.getId();
            mo9Icon.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
        }
        // pp
        else if (v.getId() == 1048613) {
            selectedLineId = v.getId();
            ppIcon.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
        }
        else if (v.getId() == 1048578) {//选好一种后点击确定按钮

            // A voucher with an id that brings payAmount down to 0 is paid by voucher alone,
            // whatever line is selected. The id checks run before the amount check, so the initial
            // bean without an id never takes this path.
            if (!"".equals(selectedVoucher.getId()) && selectedVoucher.getId() != null && payAmount == 0) {
                payManager.payByVoucher(selectedVoucher);
            }
            //海马币支付
            else if (selectedLineId == 1048601) {
                statTracker.report("3", "104", PayUtils.joinWithSeparator("", "0"), context);//统计
                // When the coins fall short, code 102 makes payHandler show the not-enough toast.
                // The dialog stays closed and no payment is sent.
                if (isPrivilinCoinEnough()) {
                    loadingDialog.show();
                    loadingDialog.setMessage(PayUtils.getLocalString(context, "zh_pay_now"));
                    payManager.payByMoney(selectedVoucher);
                } else {
                    payHandler.sendEmptyMessage(102);
                }
            }
            //支付宝支付
            else if (selectedLineId == 1048608) {
                statTracker.report("3", "104", PayUtils.joinWithSeparator(payAmount + "", PayType.ALI.getIndex()), context);//统计
                payManager.payWithType(PayType.ALI.getIndex(), selectedVoucher);
            }
            //银联支付
            else if (selectedLineId == 1048609) {
                statTracker.report("3", "104", PayUtils.joinWithSeparator(payAmount + "", PayType.UNION.getIndex()), context);//统计
                payManager.payWithType(PayType.UNION.getIndex(), selectedVoucher);
            }
            //充值卡支付
            else if (selectedLineId == 1048610) {
                statTracker.report("3", "104", PayUtils.joinWithSeparator(payAmount + "", PayType.CARD.getIndex()), context);//统计
                List<String> cardPageArgs = new ArrayList<String>();
                cardPageArgs.add(this.getClass().getSimpleName());
                cardPageArgs.add(payAmount + "");
                cardPageArgs.add("" + payManager.getGoodName());

                // The listener is removed before the card page is pushed. While that page is on
                // top, this page gets no pay callbacks until onShow or onResume adds it again. The
                // args are this class's simple name, the amount due and the goods name.
                payManager.removeListener(this);
                ZHPayCardView view = new ZHPayCardView(stack, context, cardPageArgs);
                view.voucher = selectedVoucher;
                stack.pushPage(view);
            }
            //mo9支付
            else if (selectedLineId == 1048612) {
                statTracker.report("3", "104", PayUtils.joinWithSeparator(payAmount + "", PayType.MO9.getIndex()), context);//统计
                payManager.payWithType(PayType.MO9.getIndex(), selectedVoucher);
            }
            //pp支付
            else if (selectedLineId == 1048613) {
                statTracker.report("3", "104", PayUtils.joinWithSeparator(payAmount + "", PayType.PP.getIndex()), context);//统计
                payManager.payWithType(PayType.PP.getIndex(), selectedVoucher);
            }
            // 没有选择任何方式
            else {
                CustomToast.makeText(context, PayUtils.getLocalString(context, "please_select_pay_type"), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == 1048585) {
            statTracker.report("3", "103", "", context); // 看活动统计
            // Tourists are sent to the security level page, which replaces this page in the stack.
            // Other users open recharge.
            if (isTouristUser()) {
                SecurityLevelView securityLevelView = new SecurityLevelView(stack, context);
                stack.replace(this, securityLevelView);
            } else {
                openRechargeActivity();
            }
        }
        else if (v.getId() == 1048577) {
            // 防止重复点击
            View cancelBtn = mainLayout.findViewById(1048577);
            // The button is disabled before the plugin is released, so a second tap during closing
            // does nothing. A missing button is skipped rather than failing.
            if (cancelBtn != null) {
                cancelBtn.setEnabled(false);
            }
            // 释放插件
            CommonUtils.releasePlugin();
            finish();
        }
    }





    @Override
    protected final void onDestroy() {
        // The null checks cover a page destroyed before createView assigned the managers.
        if (payManager != null) {
            payManager.removeListener(this);
        }

        if (promotionActivityManager != null) {
            promotionActivityManager.removeActivityListener(this);
        }
    }

    @Override
    public void onGetFailed(ZHErrorInfo error) {
        Logger.warn(error.toString());
        // With no promotion data the footer is hidden, the same as in the no-activity case of
        // onGetSuccess.
        footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onGetSuccess(PromotionActivity promotion) {
        boolean hasActivity = true;
        // The promotion counts only if it exists, has a non-empty price list and has a non-empty
        // landscape title. The checks are ordered so that each getter is called only on a non-null
        // value.
        if (promotion == null ||
                promotion.getPriceList() == null || promotion.getPriceList().isEmpty() ||
                promotion.getLandscapeTitle() == null || "".equals(promotion.getLandscapeTitle())) {
            hasActivity = false;
        }
        Logger.debug("存在充返活动:" + hasActivity);
        if (hasActivity) {
            activityMarqueeText.setText(promotion.getLandscapeTitle()+PayUtils.getLocalString(context, "zh_click_read"));
            // Uses the same three-padding height as tourists in createView. The content view is
            // then set again so the new height takes effect before the footer is shown.
            int contentHeight = context.getResources().getDisplayMetrics().heightPixels -
                    (PayUtils.dipToPx(getContentPaddingDp(), context)*3);
            setContentHeight(contentHeight, true);
            super.setContentView(mainLayout);
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
    }




    @Override
    public void onGetVoucherTotalNumFailed(ZHErrorInfo errorInfo) {

    }

    @Override
    public void onGetVoucherTotalNumSuccess(String totalCount) {
        voucherCountText = totalCount;
        // Updates the row text directly and also stores the count, so a row built after this call
        // shows the same number.
        voucherCountView.setText(PayUtils.getLocalString(context, "voucher_to_use_num")
                + voucherCountText + PayUtils.getLocalString(context, "zhang"));

    }

    @Override
    public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        // For the operation-not-allowed error only the error text is shown. Other errors show a
        // buy-failed message with the goods name and the error text. Both paths close the dialog
        // and the page.
        if (errorInfo.code == ErrorCodes.CODE_OPERATE_NOT_ALLOWED){
            loadingDialog.setMessage(errorInfo.desc);
            CustomToast.makeText(context, errorInfo.desc, Toast.LENGTH_LONG).show();
        }
        else{
            CustomToast.makeText(context,
                    PayUtils.getLocalString(context, "zh_pay_buy")+com.privilin.payPlugin.PayManager.getInstance().getPayManager().getGoodName()
                            + PayUtils.getLocalString(context, "zh_pay_fail")
                            + errorInfo.desc,
                    Toast.LENGTH_LONG).show();
        }
        loadingDialog.dismiss();
        finish();
    }

    @Override
    public void onPaySuccess(ZHPayOrderInfo orderInfo) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        // The dialog switches to confirm-button mode. The button's listener is set in createView.
        loadingDialog.show();
        loadingDialog.showButton();
        loadingDialog.stopLoading();
        if (payMessageBuffer == null) {
            payMessageBuffer = new StringBuffer();
        }
        payMessageBuffer.append(PayUtils.getLocalString(context, "zh_pay_privilin_now") + payAmount
                + PayUtils.getLocalString(context, "zh_pay_hmicon"));
        loadingDialog.setMessage(payMessageBuffer.toString());
    }

    @Override
    public final void onResume() {
        // Registers again the same listener and handlers as onShow. This undoes the removal made
        // when the card page was pushed, and it makes this page's handlers the current ones again
        // after another page replaced them.
        super.onResume();

        payManager.addListener(this);
        payManager.setPayActivity((Activity)context);
        payManager.setCallbackHandler(payHandler);
        rechargeManager.setHandler(rechargeHandler);
        rechargeManager.setActivity((Activity) context);
    }
}
