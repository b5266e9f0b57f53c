/*
 * Drives a recharge page. createView gathers the managers, the balance and the pay types, lets the
 * subclass build the layout, then asks for the promotion, whose answer fills in the amount rows. A
 * tapped amount row or a typed amount sets rechargeAmount and redraws the confirm button, and a
 * tapped pay row sets selectedLineId. Confirm then either pushes the card page or calls
 * RechargeManager.recharge. Progress and results come back as messages on a main-thread Handler,
 * which attach hands to the shared RechargeManager on every show and resume.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.KeyboardLayout;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnGetActivityListener;
import com.privilin.payPlugin.manager.DeviceManager;
import com.privilin.payPlugin.manager.RechargeManager;
import com.privilin.payPlugin.protocol.getactivity.PromotionActivity;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值页面基类: recharges coins through RechargeManager. The amount is one of the promotion's amounts
 * or a typed one; a return-card prop, chosen in ZHMyPropsActivity or passed in the activity's
 * "prop" extra, goes with the order. After a recharge the activity's result is 90 with the new
 * balance as the Float extra "privilinCoin", and a page opened from the pay page
 * ("fromMothed" = "gotoRechargeActivity") closes. Subclasses lay the parts out in initRootLayout.
 * Every field is assigned while createView runs, inside Page's constructor, so none has an
 * initializer.
 */
public abstract class BaseRechargeView extends AbstractPayAndRechageView implements View.OnClickListener, OnGetActivityListener {

    protected int screenWidth;
    protected int screenHeight;
    protected KeyboardLayout rootLayout;
    protected PayAndRechargeViewComponent viewComponent;
    protected SDKTextSize textSize;
    /**
     * Read from the logged-in user at creation and again by refreshBalance. It feeds the pay type
     * list and the result extra.
     */
    protected float coinBalance;
    /** The balance's value view, set by the subclass. */
    protected TextView balanceText;
    /** The promotion's amounts and the typed amount. */
    protected LinearLayout activityContainer;
    /** The prop row. */
    protected View propsContainer;
    protected TextView confirmButton;
    /**
     * Set only by selectAmount. It is 0 while nothing is chosen or the typed text is not a number,
     * which keeps confirm disabled.
     */
    protected float rechargeAmount;
    protected List<PayType> payTypes;

    private RechargeManager rechargeManager;
    /**
     * Source of the promotion. This page registers as its listener in createView and removes
     * itself in onDestroy.
     */
    private DeviceManager promotionActivityManager;
    private LoadingDialog loadingDialog;
    private Handler rechargeHandler;
    private TextView paymentTitle;
    private TextView propsText;
    private EditText amountInput;
    /**
     * The amount cell drawn with the orange stroke; null while the amount is typed.
     */
    private View selectedAmountView;
    /**
     * The return card sent with the next order; null for none.
     */
    private PropsInfo selectedProp;

    public BaseRechargeView(PageNavigator stack, Context context) {
        super(stack, context);
    }

    /**
     * Builds rootLayout from the parts below.
     */
    protected abstract void initRootLayout();

    /**
     * The width of the page's content in pixels, which the amount rows divide.
     */
    protected abstract int getContentWidth();

    @Override
    protected final View createView(PageNavigator stack, Context context) {
        // Screen size in pixels, read only here, so later display changes do not update these
        // fields.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        viewComponent = new PayAndRechargeViewComponent(context);
        textSize = SDKTextSize.getInstance(context);
        rechargeManager = PayManager.getInstance().getRechargeManager();
        promotionActivityManager = PayManager.getInstance().getPromotionActivityManager();
        // The starting balance; refreshBalance reads it again after each recharge and on every
        // attach.
        coinBalance = LoginManager.getInstance().getUserInfo().getPrivilinMoney();
        // WeChat is offered when it is installed.
        payTypes = PayType.getSortedPayTypeListWithoutPrivilinCoin(PayUtils.isPackageInstalled(context, "com.tencent.mm"));
        // -1 marks no pay type chosen yet; recharge looks it up through getPayType.
        selectedLineId = -1;
        // getSerializableExtra gives null when the intent has no "prop" extra, which leaves no
        // prop chosen.
        selectedProp = (PropsInfo) ((Activity) context).getIntent().getSerializableExtra("prop");

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(PayUtils.getLocalString(context, "zh_recharge_doing"));
        loadingDialog.dismiss();
        // Bound to the main looper, so onRechargeMessage touches views on the UI thread whichever
        // thread RechargeManager sends from.
        rechargeHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onRechargeMessage(msg);
            }
        };

        // Runs only after every field above is set, because the subclass builds its parts with
        // viewComponent, textSize, payTypes and coinBalance. propsText and propsContainer exist
        // only after this call, so showProp must follow it.
        initRootLayout();
        if (selectedProp != null) {
            showProp();
        }
        // Asked last, because onGetSuccess writes into paymentTitle, activityContainer and
        // propsContainer, which initRootLayout has created by now.
        promotionActivityManager.requestActivityInfo(this);
        return rootLayout;
    }

    /**
     * The messages of RechargeManager: 101 ordering, 103 verifying, 106 paid and refreshing the
     * balance, 104 balance saved, 105 failed.
     */
    private void onRechargeMessage(Message msg) {
        Activity activity = (Activity) context;
        // Messages can still arrive after the activity has begun finishing; it then gets no
        // dialog, toast or result.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 101:// 充值中
                showProgress("zh_recharge_doing");
                break;
            case 103:// 充值验证中
                showProgress("zh_recharge_verify");
                break;
            case 106:// 刷新余额
                showProgress("zh_recharge_refresh");
                break;
            case 104:// 余额已更新
                loadingDialog.dismiss();
                // The balance is re-read before it goes into the result, so the extra carries the
                // post-recharge value.
                refreshBalance();
                Intent data = new Intent();
                data.putExtra("privilinCoin", coinBalance);
                activity.setResult(90, data);
                // The return card went with this order.
                selectedProp = null;
                propsText.setText("");
                // Any other opener keeps the page open for another recharge, with the prop row now
                // empty.
                if ("gotoRechargeActivity".equals(activity.getIntent().getStringExtra("fromMothed"))) {
                    activity.finish();
                }
                break;
            case 105:// 充值失败
                loadingDialog.dismiss();
                // Failure messages carry a ZHErrorInfo in obj. Its desc is toasted for every
                // failure, and only the switch-account code also ends the activity.
                ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
                CustomToast.makeToast(context, Gravity.BOTTOM, errorInfo.desc, Toast.LENGTH_LONG).show();
                // The caller switches the account when it gets this code back.
                if (errorInfo.code == ErrorCodes.CODE_SWITCH_ACCOUNT) {
                    activity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("errorCode", errorInfo.code));
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the one dialog, so the 101, 103 and 106 messages only change its text. The button is
     * hidden before the dialog shows.
     */
    private void showProgress(String key) {
        loadingDialog.hideButton();
        loadingDialog.show();
        loadingDialog.setMessage(PayUtils.getLocalString(context, key));
    }

    /**
     * balanceText is checked for null because the subclass may not create it.
     */
    private void refreshBalance() {
        coinBalance = LoginManager.getInstance().getUserInfo().getPrivilinMoney();
        if (balanceText != null) {
            balanceText.setText(String.valueOf(coinBalance));
        }
    }

    /**
     * The promotion's title, shown when the promotion has one.
     */
    protected final View createPaymentTitleView() {
        paymentTitle = new TextView(context);
        paymentTitle.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(15, context),
                PayUtils.dipToPx(10, context), 0);
        paymentTitle.setTextColor(0xfffe8f00);
        paymentTitle.setTextSize(textSize.getBodyTextSize());
        // Stays hidden until onGetSuccess finds a non-empty title.
        paymentTitle.setVisibility(View.GONE);
        return paymentTitle;
    }

    /**
     * The amounts: the promotion's rows once it arrives, and a typed amount.
     */
    protected final LinearLayout createPreferentialContainer() {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        // The typed-amount row is the container's first child at creation. addAmountRows later
        // inserts the promotion rows above it.
        LinearLayout inputRow = createRow();
        TextView symbol = new TextView(context);
        symbol.setTextColor(-10855846);
        symbol.setTextSize(textSize.getBodyTextSize());
        symbol.setText(PayUtils.getLocalString(context, "symbol_yuan"));
        inputRow.addView(symbol);
        amountInput = new EditText(context);
        amountInput.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        amountInput.setBackgroundColor(Color.TRANSPARENT);
        amountInput.setSingleLine(true);
        // The keyboard allows only digits and a decimal point, yet text such as "." still fails
        // parseFloat and counts as 0.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // A typed amount replaces the chosen row; text that is no number counts as none.
            public void afterTextChanged(Editable s) {
                float amount = 0;
                try {
                    amount = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                // A null cell removes the stroke from any chosen row. For example, typing "25"
                // sets rechargeAmount to 25 and enables confirm, while clearing the box sets 0 and
                // disables it.
                selectAmount(null, amount);
            }
        });
        inputRow.addView(amountInput);
        container.addView(inputRow);
        return container;
    }

    /**
     * Rows of three amounts, each a String[3] {charge text, bonus text, amount}, before the typed
     * amount.
     */
    private void addAmountRows(List prices) {
        int gap = PayUtils.dipToPx(10, context);
        // Three cells share the content width with two gaps. For example, 960px of content and a
        // 30px gap give (960 - 60) / 3 = 300px cells.
        int cellWidth = (getContentWidth() - gap * 2) / 3;
        LinearLayout row = null;
        for (int i = 0; i < prices.size(); i++) {
            final String[] price = (String[]) prices.get(i);
            // Every third price starts a new row. This holds at i = 0, so row is never null when a
            // cell is added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = gap;
                row.setLayoutParams(rowParams);
                // Inserted at index i / 3, so the rows keep their order and land above the
                // typed-amount row. Seven prices make rows at 0, 1 and 2, with one cell in the
                // last.
                activityContainer.addView(row, i / 3);
            }
            TextView cell = new TextView(context);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cellWidth, PayUtils.dipToPx(50, context));
            // Only cells after the first in a row get the left gap, so three cells and two gaps
            // fill the width.
            cellParams.leftMargin = i % 3 == 0 ? 0 : gap;
            cell.setLayoutParams(cellParams);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(-10855846);
            cell.setTextSize(textSize.getBodyTextSize());
            cell.setText(price[0] + "\n" + price[1]);
            cell.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(Color.WHITE, Paint.Style.FILL));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the typed amount first, since typing replaces the chosen row.
                    amountInput.setText("");
                    // setText("") fires afterTextChanged, which parses "" as 0 and calls
                    // selectAmount(null, 0). This call then restores the row's stroke and amount,
                    // so swapping the two lines would leave nothing chosen.
                    selectAmount(v, Float.parseFloat(price[2]));
                }
            });
            row.addView(cell);
        }
    }

    /**
     * Moves the orange stroke from the last chosen cell to this cell, or to none when cell is
     * null. It then stores the amount and redraws confirm, which is enabled only for amounts above
     * 0.
     */
    private void selectAmount(View cell, float amount) {
        if (selectedAmountView != null) {
            selectedAmountView.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(Color.WHITE, Paint.Style.FILL));
        }
        selectedAmountView = cell;
        if (cell != null) {
            cell.setBackgroundDrawable(PayUtils.createStrokedRoundDrawable(PayUtils.dipToPx(2, context), 0xfffe8f00,
                    PayUtils.dipToPx(5, context)));
        }
        rechargeAmount = amount;
        viewComponent.updateConfirmButton(confirmButton, amount);
    }

    /**
     * A white rounded row of the page, 40dp high.
     */
    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(40, context));
        params.topMargin = PayUtils.dipToPx(10, context);
        row.setLayoutParams(params);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(PayUtils.dipToPx(10, context), 0, PayUtils.dipToPx(10, context), 0);
        row.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(Color.WHITE, Paint.Style.FILL));
        return row;
    }

    /**
     * The prop row: the chosen prop, and a tap opens the props list to choose one.
     */
    protected final View createPropsLayout() {
        // The subclass must store the returned view in propsContainer, because onClick recognizes
        // a prop-row tap only by comparing the view with that field.
        LinearLayout layout = createRow();
        TextView label = new TextView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.weight = 1;
        label.setLayoutParams(labelParams);
        label.setTextColor(-10855846);
        label.setTextSize(textSize.getBodyTextSize());
        label.setText(PayUtils.getLocalString(context, "zh_my_props_layout"));
        layout.addView(label);
        propsText = new TextView(context);
        propsText.setTextColor(0xfffe8f00);
        propsText.setTextSize(textSize.getBodyTextSize());
        layout.addView(propsText);
        layout.setOnClickListener(this);
        return layout;
    }

    /**
     * Writes the name and the scale joined by one space, then shows the row. propsText and
     * propsContainer must already exist.
     */
    private void showProp() {
        propsText.setText(selectedProp.getName() + " " + selectedProp.getScale());
        propsContainer.setVisibility(View.VISIBLE);
    }

    protected final LinearLayout createPayTypeLayout() {
        return viewComponent.createPayTypeLayout(payTypes, false, coinBalance, this);
    }

    @Override
    protected boolean isPrivilinCoinShown() {
        return false;
    }

    /**
     * Linear search by row id. A null result means the view is not a pay type row, and both
     * onClick and recharge rely on this.
     */
    private PayType getPayType(int lineId) {
        for (PayType type : payTypes) {
            if (type.getLineId() == lineId) {
                return type;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Every click, whatever the view, is reported first with the current amount.
        onPayTypeSelected(v.getId(), rechargeAmount);
        PayType type = getPayType(v.getId());
        if (type != null) {
            // Remembers the row for recharge and marks its select icon, found in rootLayout by the
            // type's btnId.
            selectedLineId = v.getId();
            ((ImageView) rootLayout.findViewById(type.getBtnId())).setImageDrawable(
                    ResourceLoader.getInstance(context).getDrawable("zh_pay_type_select.png"));
        } else if (v.getId() == 1048577) {
            // 1048577 is the bar's back button.
            finish();
        } else if (v == propsContainer) {
            // Request code 100. onActivityResult takes a 999 result's "prop" extra as the chosen
            // prop.
            Intent intent = new Intent(context, ZHMyPropsActivity.class);
            intent.putExtra("from", "BaseRechargeView");
            ((Activity) context).startActivityForResult(intent, 100);
        } else if (v.getId() == 1048578) {
            // 1048578 is the confirm button.
            recharge();
        }
    }

    private void recharge() {
        // If no pay row has been tapped, the user is asked to pick one and nothing is sent.
        PayType type = getPayType(selectedLineId);
        if (type == null) {
            CustomToast.makeText(context, PayUtils.getLocalString(context, "please_select_pay_type"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A return card goes as recharge type "2" with its id.
        String rechargeType = selectedProp != null ? "2" : "";
        String returnCardId = selectedProp != null ? selectedProp.getId() : "";
        // Card payment goes through ZHPayCardView with, in order: the source page, the amount as
        // text (50f becomes "50.0"), an empty slot, the recharge type and the card id.
        if (type == PayType.CARD) {
            List<String> cardPageArgs = new ArrayList<String>();
            cardPageArgs.add("BaseRechargeView");
            cardPageArgs.add(rechargeAmount + "");
            cardPageArgs.add("");
            cardPageArgs.add(rechargeType);
            cardPageArgs.add(returnCardId);
            stack.pushPage(new ZHPayCardView(stack, context, cardPageArgs));
        } else {
            // Other types go straight to RechargeManager with the type's index, and the results
            // arrive later as handler messages.
            rechargeManager.recharge(rechargeAmount, (Activity) context, type.getIndex(), "", "", "",
                    rechargeType, returnCardId, "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored, both for props and for pay results.
        if (data == null) {
            return;
        }
        if (resultCode == 999) {// 道具回调
            selectedProp = (PropsInfo) data.getSerializableExtra("prop");
            showProp();
        } else {// 银联充值回调
            // Every other result that has data goes to RechargeManager, which reports back through
            // the handler.
            rechargeManager.onPayResult(data);
        }
    }

    /**
     * Points the recharge manager at this page, as another page may have moved it.
     */
    private void attach() {
        rechargeManager.setHandler(rechargeHandler);
        rechargeManager.setActivity((Activity) context);
        // The balance is re-read because a recharge finished on another page changes the user's
        // coins.
        refreshBalance();
    }

    @Override
    public void onShow() {
        super.onShow();
        // onShow runs each time the page is shown, so attach runs every time too.
        attach();
    }

    /**
     * Coming back from WeChat, the platform is asked whether the order is paid.
     */
    @Override
    public void onResume() {
        super.onResume();
        attach();
        if (rechargeManager.isWeixinPaying()) {
            // The flag is cleared before notifying, so a later resume does not report the same
            // WeChat order twice.
            rechargeManager.resetWeixinPaying();
            rechargeManager.notifyPaySuccess();
        }
    }

    @Override
    public void onGetSuccess(PromotionActivity promotion) {
        // The promotion's own prices are used when present, and a null or empty list falls back to
        // the defaults.
        List prices = promotion.getPriceList();
        if (prices == null || prices.isEmpty()) {
            prices = promotion.getDefaultPriceList();
        }
        addAmountRows(prices);
        if (promotion.getTitle() != null && !"".equals(promotion.getTitle())) {
            paymentTitle.setText(promotion.getTitle());
            paymentTitle.setVisibility(View.VISIBLE);
        }
        // The promotion names a prop when the user has one to use.
        PropsInfo prop = promotion.getPropsInfo();
        // Only the row is shown here. The promotion's prop is not selected, so the order carries
        // no card until the user picks one.
        if (prop != null && prop.getId() != null && !"".equals(prop.getId())) {
            propsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetFailed(ZHErrorInfo error) {
        // Without a promotion only a typed amount can be recharged.
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops a late promotion answer from filling in a destroyed page's views.
        // Dismissing stops the dialog from outliving its window.
        promotionActivityManager.removeActivityListener(this);
        loadingDialog.dismiss();
    }
}
