package com.privilin.payPlugin.infos;

/**
 * An amount typed for a recharge activity, and the activity it is counted under.
 */
public final class ActivityAmountInfo {

    private String inputAmount;
    private String chargeAmount;
    private String activityType;
    private String activityInfo;

    public final String getInputAmount() {
        return inputAmount;
    }

    public final String getChargeAmount() {
        return chargeAmount;
    }

    public final String getActivityType() {
        return activityType;
    }

    public final String getActivityInfo() {
        return activityInfo;
    }
}
