/*
 * Holds one purchase record as five strings: amount, time, status, subject and body. Each starts
 * as an empty string rather than null, so a getter returns "" until its setter runs. Values are
 * stored as given, with no parsing or checking.
 */
package com.privilin.payPlugin.protocol.consume;

/**
 * One purchase paid with coins or vouchers.
 */
public final class ConsumeRecord {

	private String orderMoney = "";
	private String orderTime = "";
	private String status = "";
	private String subject = "";
	private String body = "";

	public final void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public final String getOrderMoney() {
		return orderMoney;
	}

	public final void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public final String getOrderTime() {
		return orderTime;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getStatus() {
		return status;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final String getBody() {
		return body;
	}
}
