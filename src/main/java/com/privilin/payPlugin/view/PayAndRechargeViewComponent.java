package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.KeyboardLayout;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.PayType;

import java.util.List;

/**
 * Builds the parts that the pay page, the recharge pages and the voucher and props screens share:
 * the bars at the top, the pay type list, the amount due and the confirm button. Ids: 1048579 the
 * bar, 1048577 its back button, 1048624 its help button, 1048578 the confirm button, and each pay
 * type's lineId (the row) and btnId (its select icon).
 */
public final class PayAndRechargeViewComponent {

    private Context context;
    private ResourceLoader resourceLoader;
    private SDKTextSize textSize;

    /** Set by createPayTypeLayout when the list has a coin row; the balance text of that row. */
    private TextView coinBalanceText;
    private float coinBalance;
    /** Set by createPayAmountView. */
    private TextView payAmountText;

    public PayAndRechargeViewComponent(Context context) {
        this.context = context;
        resourceLoader = ResourceLoader.getInstance(context);
        textSize = SDKTextSize.getInstance(context);
    }

    /**
     * The bar of the voucher and props screens: back (1048577) on the left, the title, and help
     * (1048624) on the right. Both buttons report to l.
     */
    public View createHeaderView(String titleKey, int heightDp, View.OnClickListener l) {
        RelativeLayout bar = createTitleBar(titleKey, heightDp, l);

        TextView help = new TextView(context);
        RelativeLayout.LayoutParams helpParams = new RelativeLayout.LayoutParams(
                PayUtils.dipToPx(22, context), PayUtils.dipToPx(22, context));
        helpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        helpParams.addRule(RelativeLayout.CENTER_VERTICAL);
        helpParams.rightMargin = PayUtils.dipToPx(12, context);
        help.setLayoutParams(helpParams);
        help.setId(1048624);
        help.setGravity(Gravity.CENTER);
        help.setText("?");
        help.setTextColor(0xff5fc5dc);
        help.setTextSize(textSize.getContentTextSize());
        help.setBackgroundDrawable(PayUtils.createStrokedRoundDrawable(2, 0xff5fc5dc, PayUtils.dipToPx(11, context)));
        help.setOnClickListener(l);
        bar.addView(help);
        return bar;
    }

    /**
     * The bar of the recharge pages: back (1048577) and the title.
     */
    public RelativeLayout createTitleBar(String titleKey, int heightDp, View.OnClickListener l) {
        RelativeLayout bar = new RelativeLayout(context);
        // Plain params, so that both a LinearLayout and a RelativeLayout parent take them.
        bar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(heightDp, context)));
        // The pages place their content BELOW this id.
        bar.setId(1048579);
        bar.setBackgroundColor(Color.WHITE);

        ImageView back = new ImageView(context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.leftMargin = PayUtils.dipToPx(5, context);
        back.setLayoutParams(backParams);
        back.setImageDrawable(PayUtils.createPressedFocusSelector(resourceLoader.getDrawable("zh_back_normal.png"),
                resourceLoader.getDrawable("zh_back_press.png"), null));
        back.setId(1048577);
        back.setOnClickListener(l);
        bar.addView(back);

        TextView title = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(titleParams);
        title.setTextColor(-10855846);
        title.setTextSize(textSize.getTitleTextSize());
        title.setText(PayUtils.getLocalString(context, titleKey));
        bar.addView(title);
        return bar;
    }

    /**
     * The root of a recharge page.
     */
    public KeyboardLayout createRootLayout() {
        KeyboardLayout root = new KeyboardLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * A caption above a group of rows.
     */
    public View createSectionTitle(String key) {
        TextView title = new TextView(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        title.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(15, context),
                PayUtils.dipToPx(10, context), PayUtils.dipToPx(5, context));
        title.setTextColor(-10500644);
        title.setTextSize(textSize.getBodyTextSize());
        title.setText(PayUtils.getLocalString(context, key));
        return title;
    }

    /**
     * One row per pay type: its image, its name and description, and the select icon. The coin row
     * shows the balance, in red while it is below the amount due.
     */
    public LinearLayout createPayTypeLayout(List<PayType> payTypes, boolean coinEnough, float coinBalance,
                                            View.OnClickListener l) {
        this.coinBalance = coinBalance;
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(Color.WHITE, Paint.Style.FILL));

        for (int i = 0; i < payTypes.size(); i++) {
            PayType type = payTypes.get(i);
            if (i > 0) {
                ImageView line = new ImageView(context);
                line.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(1, context)));
                line.setBackgroundDrawable(resourceLoader.getDrawable("zh_hui_line.png"));
                layout.addView(line);
            }

            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(8, context),
                    PayUtils.dipToPx(10, context), PayUtils.dipToPx(8, context));
            row.setId(type.getLineId());
            row.setOnClickListener(l);

            ImageView image = new ImageView(context);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
            imageParams.rightMargin = PayUtils.dipToPx(10, context);
            image.setLayoutParams(imageParams);
            image.setImageDrawable(resourceLoader.getDrawable(type.getImageName()));
            row.addView(image);

            LinearLayout texts = new LinearLayout(context);
            LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT);
            textsParams.weight = 1;
            texts.setLayoutParams(textsParams);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(context);
            name.setTextColor(0xff5a5a5a);
            name.setTextSize(textSize.getContentTextSize());
            name.setText(PayUtils.getLocalString(context, type.getName()));
            texts.addView(name);
            TextView description = new TextView(context);
            description.setTextColor(0xff7d8ca0);
            description.setTextSize(textSize.getTipTextSize());
            description.setText(PayUtils.getLocalString(context, type.getDescription()));
            texts.addView(description);
            row.addView(texts);
            if (type == PayType.PRIVILIN_COIN) {
                coinBalanceText = description;
                updatePrivilinCoinBalance(coinBalance, coinEnough);
            }

            ImageView select = new ImageView(context);
            select.setLayoutParams(new LinearLayout.LayoutParams(
                    PayUtils.dipToPx(20, context), PayUtils.dipToPx(20, context)));
            select.setId(type.getBtnId());
            select.setImageDrawable(resourceLoader.getDrawable("zh_pay_type_unselect.png"));
            row.addView(select);

            layout.addView(row);
        }
        return layout;
    }

    /**
     * Shows a new coin balance in the coin row, if the list has one.
     */
    public void updatePrivilinCoinBalance(float balance, boolean enough) {
        coinBalance = balance;
        if (coinBalanceText == null)
            return;
        coinBalanceText.setText(PayUtils.getLocalString(context, PayType.PRIVILIN_COIN.getDescription()) + balance);
        coinBalanceText.setTextColor(enough ? 0xff7d8ca0 : 0xffff3333);
    }

    /**
     * Shows a new amount due, and whether the coin balance covers it.
     */
    public void updatePayAmount(float payAmount) {
        if (payAmountText != null)
            payAmountText.setText(PayUtils.getLocalString(context, "symbol_yuan") + payAmount);
        updatePrivilinCoinBalance(coinBalance, coinBalance >= payAmount);
    }

    /**
     * The amount due, which updatePayAmount rewrites.
     */
    public TextView createPayAmountView(float payAmount) {
        payAmountText = new TextView(context);
        payAmountText.setTextColor(0xffff8a00);
        payAmountText.setTextSize(textSize.getTitleTextSize());
        payAmountText.setText(PayUtils.getLocalString(context, "symbol_yuan") + payAmount);
        return payAmountText;
    }

    /**
     * The confirm button (1048578) across the bottom of a page. It shows the amount and is enabled
     * while the amount is above 0; a button made disabled waits for updateConfirmButton.
     */
    public TextView createConfirmButton(int heightDp, float amount, boolean enabled, View.OnClickListener l) {
        TextView button = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(heightDp, context));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button.setLayoutParams(params);
        button.setId(1048578);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(textSize.getTitleTextSize());
        button.setOnClickListener(l);
        updateConfirmButton(button, enabled ? amount : 0);
        return button;
    }

    public void updateConfirmButton(TextView button, float amount) {
        String text = PayUtils.getLocalString(context, "ensure");
        if (amount > 0)
            text += " " + PayUtils.getLocalString(context, "symbol_yuan") + amount;
        button.setText(text);
        button.setEnabled(amount > 0);
        Drawable background = amount > 0 ? PayUtils.createPressedSelector(0xffe07e00, 0xfffe8f00)
                : PayUtils.createRoundRectShapeDrawable(0xffb4b4b4, Paint.Style.FILL);
        button.setBackgroundDrawable(background);
    }
}
