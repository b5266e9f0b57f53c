/*
 * Fills the Alipay order string from a wrapped game order: three fixed fields, then its number,
 * names and price, and the given notify address.
 */
package com.privilin.payPlugin.infos;

import java.util.Locale;

/**
 * An order as Alipay's PayTask takes it: key="value" pairs joined by '&'.
 */
public final class AlipayOrderInfo extends OrderParams {

    private final ZHPayOrderInfo order;

    public AlipayOrderInfo(ZHPayOrderInfo order) {
        this.order = order;
    }

    @Override
    public String buildOrderInfo(String notifyUrl) {
        // total_fee uses Locale.US with two decimals, so 6.5 becomes "6.50" with a point in every
        // locale.
        return "service=\"mobile.securitypay.pay\""
                + "&_input_charset=\"utf-8\""
                + "&payment_type=\"1\""
                + "&out_trade_no=\"" + order.orderNo + "\""
                + "&subject=\"" + order.goodName + "\""
                + "&body=\"" + order.gameName + "\""
                + "&total_fee=\"" + String.format(Locale.US, "%.2f", order.goodPrice) + "\""
                + "&notify_url=\"" + notifyUrl + "\"";
    }
}
