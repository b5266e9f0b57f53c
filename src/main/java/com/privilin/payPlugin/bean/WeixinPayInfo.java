/*
 * Carries the values the platform returns for a WeChat payment, stored and read back unchanged;
 * RechargeManager copies each field into the WeChat SDK's PayReq when a WeChat recharge order
 * arrives.
 */
package com.privilin.payPlugin.bean;

/**
 * What the WeChat app needs to pay a recharge order.
 */
public final class WeixinPayInfo {

	/**
	 * Besides filling the request, this id is passed to registerApp on the WeChat API before the
	 * request is sent.
	 */
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	/**
	 * PayReq takes the timestamp as text, so it is turned into a decimal string with
	 * String.valueOf.
	 */
	private long timestamp;
	private String packageValue;
	private String sign;

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getAppId() {
		return appId;
	}

	public final void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public final String getPartnerId() {
		return partnerId;
	}

	public final void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public final String getPrepayId() {
		return prepayId;
	}

	public final void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public final String getNonceStr() {
		return nonceStr;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public final String getPackageValue() {
		return packageValue;
	}

	public final void setSign(String sign) {
		this.sign = sign;
	}

	public final String getSign() {
		return sign;
	}
}
