/*
 * Builds the pay page lazily, on the first setContentHeight call. The page is a dimmed full-screen
 * layout holding a bottom spacer, a rounded panel and the promotion banner. Inside the panel, the
 * title bar sits at the top and the confirm button is pinned to the bottom, with a scroll view of
 * goods, voucher and pay-type rows between them. The header, banner and panel then go to
 * bindLayouts in the base class. The panel field is only set once createMainLayout has run, so
 * anything that uses it must come after the first setContentHeight.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.PayType;

/**
 * 支付页面: a panel with the goods and the amount due, the voucher row, the pay types and the
 * confirm button, and under the panel the promotion banner. The panel's height leaves one padding
 * above it and one below, plus one for the banner while it shows.
 */
public class ZHPayOrientView extends BasePayView {

    /**
     * The panel whose height setContentHeight sets. Assigned while createView runs, so it has no
     * initializer.
     */
    private RelativeLayout panel;

    public ZHPayOrientView(PageNavigator stack, Context context) {
        super(stack, context);
    }

    /**
     * The first call builds the page; every call sets the panel's height in pixels.
     */
    @Override
    protected void setContentHeight(int frameLayoutHeight, boolean isWithPixel) {
        // A null mainLayout marks the first call. Building here makes sure panel is assigned
        // before its height is set below.
        if (mainLayout == null) {
            createMainLayout();
        }
        panel.getLayoutParams().height = frameLayoutHeight;
        // Changing the existing LayoutParams height in place does not lay the view out again by
        // itself, so a layout pass is requested.
        panel.requestLayout();
    }

    @Override
    protected int getContentPaddingDp() {
        return 20;
    }

    @Override
    protected boolean isPrivilinCoinShown() {
        // The coin option is reported as shown only when the pay type list holds it.
        return payTypeList.contains(PayType.PRIVILIN_COIN);
    }

    private void createMainLayout() {
        int padding = PayUtils.dipToPx(getContentPaddingDp(), context);
        mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // 0x99 alpha on black dims whatever lies behind the page to about 60%.
        mainLayout.setBackgroundColor(0x99000000);

        // The banner sits above this bottom padding.
        View bottomSpace = new View(context);
        RelativeLayout.LayoutParams spaceParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, padding);
        spaceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomSpace.setLayoutParams(spaceParams);
        bottomSpace.setId(1048584);
        mainLayout.addView(bottomSpace);

        panel = new RelativeLayout(context);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin is 0 because the panel's height is set directly by setContentHeight.
        panelParams.setMargins(padding, padding, padding, 0);
        panel.setLayoutParams(panelParams);
        panel.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(-919554, Paint.Style.FILL));
        mainLayout.addView(panel);

        // Back (1048577) cancels the payment.
        RelativeLayout header = rechargeComponent.createTitleBar("zh_pay_buy", 44, this);
        panel.addView(header);

        TextView confirmButton = new TextView(context);
        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(44, context));
        // Pinning the button to the panel's bottom keeps it visible however long the content gets.
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmButton.setLayoutParams(confirmParams);
        confirmButton.setId(1048578);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(textSizeHelper.getTitleTextSize());
        confirmButton.setText(PayUtils.getLocalString(context, "ensure"));
        confirmButton.setBackgroundDrawable(PayUtils.createPressedSelector(0xffe07e00, 0xfffe8f00));
        confirmButton.setOnClickListener(this);
        panel.addView(confirmButton);

        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Bounding the scroll view by the title bar (1048579) above and the confirm button
        // (1048578) below makes only the rows between them scroll.
        scrollParams.addRule(RelativeLayout.BELOW, 1048579);
        scrollParams.addRule(RelativeLayout.ABOVE, 1048578);
        scrollView.setLayoutParams(scrollParams);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(PayUtils.dipToPx(10, context), 0, PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context));
        content.addView(createGoodsRow());
        content.addView(createVoucherRow());
        content.addView(rechargeComponent.createSectionTitle("zh_choice_paytype"));
        content.addView(createPayTypeLayout());
        scrollView.addView(content);
        panel.addView(scrollView);

        RelativeLayout footer = createActivityBanner();
        mainLayout.addView(footer);

        // The base class receives the title bar, banner and panel built here.
        bindLayouts(header, footer, panel);
        bindImageViews(mainLayout);
    }

    /**
     * The goods name and the amount due, which a chosen voucher lowers.
     */
    private LinearLayout createGoodsRow() {
        LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = PayUtils.dipToPx(15, context);
        row.setLayoutParams(rowParams);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(8, context),
                PayUtils.dipToPx(10, context), PayUtils.dipToPx(8, context));
        row.setBackgroundColor(Color.WHITE);

        TextView name = new TextView(context);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameParams.weight = 1;
        name.setLayoutParams(nameParams);
        name.setTextColor(0xff5a5a5a);
        name.setTextSize(textSizeHelper.getContentTextSize());
        name.setText(payManager.getGoodName());
        row.addView(name);
        // The amount view is built from payAmount, the value a chosen voucher lowers.
        row.addView(rechargeComponent.createPayAmountView(payAmount));
        return row;
    }
}
