package com.privilin.payPlugin.infos;

/**
 * An order as a payment SDK takes it.
 */
public abstract class OrderParams {

    /**
     * The order text for the payment SDK, naming the address that hears the result.
     */
    public abstract String buildOrderInfo(String notifyUrl);
}
