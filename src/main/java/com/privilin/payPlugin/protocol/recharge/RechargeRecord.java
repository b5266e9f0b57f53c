/*
 * Plain holder for one recharge record: order id, description, user, app and session ids, bonus,
 * amount, payment method, time and status. Each is stored as a string that starts empty and is
 * read and written through its own getter and setter.
 */
package com.privilin.payPlugin.protocol.recharge;

public final class RechargeRecord {
	
	/**
	 * Every field starts as an empty string, so a getter returns null only if its setter was
	 * passed null.
	 */
	private String orderId ="";	//订单号
	private String description ="";//描述
	private String userId="";//用户id
	private String appId="";//应用Id
	private String sessionId="";//session
	private String rewards="";//赠送
	/**
	 * Money and time stay as the text given to the setters; nothing here parses or checks them.
	 */
	private String orderMoney="";//金额
	private String payedType="";//支付方式
	private String orderTime="";//时间
	/**
	 * Status is free text as well; no set of allowed values is enforced.
	 */
	private String status="";//状态
	public final void setRewards(String mRewards) {
		rewards = mRewards;
	}
	public final void setOrderMoney(String mOrderMoney) {
		orderMoney = mOrderMoney;
	}
	public final void setPayedType(String mPayedType) {
		payedType = mPayedType;
	}
	public final void setOrderTime(String mOrderTime) {
		orderTime = mOrderTime;
	}
	public final void setStatus(String mStatus) {
		status = mStatus;
	}
	public final String getRewards() {
		return rewards;
	}
	public final String getOrderMoney() {
		return orderMoney;
	}
	public final String getPayedType() {
		return payedType;
	}
	public final String getOrderTime() {
		return orderTime;
	}
	public final String getStatus() {
		return status;
	}
	public final void setUserId(String mUserId) {
		userId = mUserId;
	}
	public final void setAppId(String mAppId) {
		appId = mAppId;
	}
	public final void setSessionId(String mSessionId) {
		sessionId = mSessionId;
	}
	public final void setOrderId(String mOrderId) {
		orderId = mOrderId;
	}
	public final void setDescription(String mDescription) {
		description = mDescription;
	}
	public final String getUserId() {
		return userId;
	}
	public final String getAppId() {
		return appId;
	}
	public final String getSessionId() {
		return sessionId;
	}
	public final String getOrderId() {
		return orderId;
	}
	public final String getDescription() {
		return description;
	}
}
