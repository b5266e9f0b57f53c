package com.privilin.payPlugin.bean;

/**
 * An order as the platform made it: its id, the amount to pay and, for web or WeChat pay, where to pay it.
 */
public final class PayOrder {

	private String orderNo;
	private String payUrl;
	private WeixinPayInfo weixinPayInfo;
	/** The amount to pay: the recharge's money, or a game order's amount after its voucher. */
	private float price;

	public final void setOrderId(String orderNo) {
		this.orderNo = orderNo;
	}

	public final String getOrderNo() {
		return orderNo;
	}

	public final void setPayRequestUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public final String getPayUrl() {
		return payUrl;
	}

	public final void setWeixinPayInfo(WeixinPayInfo weixinPayInfo) {
		this.weixinPayInfo = weixinPayInfo;
	}

	public final WeixinPayInfo getWeixinPayInfo() {
		return weixinPayInfo;
	}

	public final void setMoney(double money) {
		this.price = (float) money;
	}

	public final void setOrderMoneyExceptVoucherAmount(Float amount) {
		this.price = amount;
	}

	public final float getPrice() {
		return price;
	}
}
