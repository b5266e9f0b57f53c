package com.privilin.payPlugin.protocol.recharge;

/**
 * Plain holder for one recharge record. Every field starts as an empty string, so a getter returns
 * "" until its setter runs; a setter given null stores null.
 */
public final class RechargeRecord {
	
	private String orderId ="";	//订单号
	private String description ="";//描述
	private String userId="";//用户id
	private String appId="";//应用Id
	private String sessionId="";//session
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
