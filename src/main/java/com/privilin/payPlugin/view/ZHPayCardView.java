/*
 * Builds a card form with a goods line, three card-type cells, card number and password inputs and
 * a confirm button. onClick dispatches by view id: the three type ids change the chosen type,
 * 1048577 closes the page, and 1048578 checks the inputs and hands the card on. The type cells get
 * ids 1048628 to 1048630. selectType turns these ids into the type string, so the ids, the range
 * check in onClick and the subtraction must stay in step.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.KeyboardLayout;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.CommonUtils;
import com.privilin.payPlugin.utils.PayType;

import java.util.List;

/**
 * 充值卡页面: takes a card's type, number and password. The list given holds the caller's simple
 * class name, the amount and the goods name; BaseRechargeView passes "BaseRechargeView" as the name
 * and adds its recharge type and return card id; the pay page also sets the voucher it chose. Confirm hands the card to the pay manager
 * (payByCard) or, from a recharge page, to the recharge manager, and closes this page: the page
 * beneath shows the progress and the result, as it registers for them again when it shows.
 */
public class ZHPayCardView extends Page implements View.OnClickListener {

    private EditText cardNoText;
    private EditText cardPwdText;
    /** The chosen card type, sent as the order's type: "1" 移动, "2" 联通, "3" 电信. */
    private String cardType;
    private LinearLayout typeRow;
    /** The voucher chosen on the pay page, which the card payment spends. */
    VoucherBean voucher;

    public ZHPayCardView(PageNavigator stack, Context context, List<String> args) {
        super(stack, context, args);
    }

    @Override
    protected final View createView(PageNavigator stack, Context context) {
        // The list is read by index: 1 is the amount and 2 is the goods name, here and again in
        // onClick.
        List<String> args = (List<String>) data;
        PayAndRechargeViewComponent viewComponent = new PayAndRechargeViewComponent(context);
        SDKTextSize textSize = SDKTextSize.getInstance(context);

        KeyboardLayout rootLayout = viewComponent.createRootLayout();
        rootLayout.setBackgroundColor(-919554);
        rootLayout.addView(viewComponent.createTitleBar(PayType.CARD.getName(), 44, this));

        LinearLayout form = new LinearLayout(context);
        RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The form is placed under the sibling with id 1048579, which this layout expects from the
        // title bar.
        formParams.addRule(RelativeLayout.BELOW, 1048579);
        form.setLayoutParams(formParams);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(15, context),
                PayUtils.dipToPx(10, context), 0);

        TextView goods = new TextView(context);
        goods.setTextColor(0xff5a5a5a);
        goods.setTextSize(textSize.getContentTextSize());
        // For example, with the goods name "Gold" and the amount "6", this reads "Gold " followed
        // by the yuan symbol and "6".
        goods.setText(args.get(2) + " " + PayUtils.getLocalString(context, "symbol_yuan") + args.get(1));
        form.addView(goods);
        TextView description = new TextView(context);
        description.setTextColor(0xff7d8ca0);
        description.setTextSize(textSize.getTipTextSize());
        description.setText(PayUtils.getLocalString(context, PayType.CARD.getDescription()));
        form.addView(description);

        typeRow = new LinearLayout(context);
        String[] types = {"移动", "联通", "电信"};
        for (int i = 0; i < types.length; i++) {
            TextView type = new TextView(context);
            LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(
                    0, PayUtils.dipToPx(36, context));
            typeParams.weight = 1;
            typeParams.topMargin = PayUtils.dipToPx(10, context);
            // Only cells after the first get a left margin, so the three equal-weight cells fill
            // the row with 10dp gaps between them.
            typeParams.leftMargin = i == 0 ? 0 : PayUtils.dipToPx(10, context);
            type.setLayoutParams(typeParams);
            // Gives ids 1048628, 1048629 and 1048630. selectType subtracts 1048627 from these to
            // get "1", "2" and "3".
            type.setId(1048628 + i);
            type.setGravity(Gravity.CENTER);
            type.setTextColor(0xff5a5a5a);
            type.setTextSize(textSize.getContentTextSize());
            type.setText(types[i]);
            type.setOnClickListener(this);
            typeRow.addView(type);
        }
        form.addView(typeRow);
        // This must follow the loop, since selectType repaints typeRow's children. Choosing the
        // first type here makes cardType "1" before any click.
        selectType(1048628);
        cardNoText = createInput("请输入充值卡卡号", InputType.TYPE_CLASS_NUMBER);
        cardNoText.setId(1048626);
        form.addView(cardNoText);
        cardPwdText = createInput("请输入充值卡密码",
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        cardPwdText.setId(1048627);
        form.addView(cardPwdText);
        rootLayout.addView(form);

        // The amount is parsed as a float for the button, so an amount that isn't a number throws
        // here.
        TextView confirmButton = viewComponent.createConfirmButton(44, Float.parseFloat(args.get(1)), true, this);
        rootLayout.addView(confirmButton);
        return rootLayout;
    }

    private EditText createInput(String hint, int inputType) {
        EditText input = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(40, context));
        params.topMargin = PayUtils.dipToPx(10, context);
        input.setLayoutParams(params);
        input.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(Color.WHITE, Paint.Style.FILL));
        input.setPadding(PayUtils.dipToPx(10, context), 0, PayUtils.dipToPx(10, context), 0);
        input.setGravity(Gravity.CENTER_VERTICAL);
        input.setSingleLine(true);
        input.setInputType(inputType);
        input.setHint(hint);
        return input;
    }

    /**
     * Marks the type with this id as the chosen one.
     */
    private void selectType(int id) {
        // For example, id 1048629 minus 1048627 gives 2, so cardType becomes "2".
        cardType = String.valueOf(id - 1048627);
        for (int i = 0; i < typeRow.getChildCount(); i++) {
            View type = typeRow.getChildAt(i);
            // Every cell is repainted on each call: the chosen one gets an orange stroked border
            // and the rest a plain white fill, so only one cell shows as chosen.
            type.setBackgroundDrawable(type.getId() == id
                    ? PayUtils.createStrokedRoundDrawable(PayUtils.dipToPx(2, context), 0xfffe8f00, PayUtils.dipToPx(5, context))
                    : PayUtils.createRoundRectShapeDrawable(Color.WHITE, Paint.Style.FILL));
        }
    }

    @Override
    public void onClick(View v) {
        // This range matches exactly the three type ids set in createView.
        if (v.getId() >= 1048628 && v.getId() <= 1048630) {
            selectType(v.getId());
        } else if (v.getId() == 1048577) {
            finish();
        } else if (v.getId() == 1048578) {
            // The number is checked first, so when both inputs are empty only the number's hint is
            // shown.
            EditText empty = CommonUtils.isEmptyText(cardNoText) ? cardNoText
                    : CommonUtils.isEmptyText(cardPwdText) ? cardPwdText : null;
            if (empty != null) {
                // The empty input's hint doubles as the message, for example "请输入充值卡密码".
                CustomToast.makeToast(context, Gravity.BOTTOM, empty.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            List<String> args = (List<String>) data;
            String cardNo = cardNoText.getText().toString();
            String cardPwd = cardPwdText.getText().toString();
            // Only an exact match of the caller name takes the recharge path, which also reads
            // items 3 and 4 of the list.
            if ("BaseRechargeView".equals(args.get(0))) {
                PayManager.getInstance().getRechargeManager().recharge(Float.parseFloat(args.get(1)),
                        (Activity) context, PayType.CARD.getIndex(), cardType, cardNo, cardPwd,
                        args.get(3), args.get(4), "");
            } else {
                PayManager.getInstance().getPayManager().payByCard(cardNo, cardPwd, cardType, "", voucher);
            }
            // The page closes straight after the hand-off, without waiting for the payment or
            // recharge to finish.
            finish();
        }
    }

    /**
     * This page registers no listeners, so there is nothing to release.
     */
    @Override
    protected final void onDestroy() {
    }
}
