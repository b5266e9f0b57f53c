/*
 * Holds one voucher's fields and also the query fields search_type, voucher_type and pagenum,
 * which VoucherLoader sends by passing the whole bean. Every field is a String, including amounts,
 * counts and the page number. amount, app_num and pagenum start as "0", while every other field
 * stays null until its setter runs. A query bean is typically filled through setSearch_type with
 * one of the three SEARCH_TYPE constants, plus setVoucher_type and setPagenum.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

/**
 * One voucher, and the query that lists vouchers (search type, voucher type, page).
 */
public final class VoucherBean implements Serializable {

	/**
	 * Fixed, so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String type;
	private String amount = "0";
	/**
	 * Text like the other numbers; "0" until the server's value is set.
	 */
	private String app_num = "0";
	private String app_name;
	private String begin_time;
	private String end_time;
	private String voucher_type;
	private String search_type;
	/**
	 * The requested page as text, for example "1" for the first page; together with search_type
	 * and voucher_type it selects what the list request returns.
	 */
	private String pagenum = "0";

	/** Vouchers not received yet. */
	public static final String SEARCH_TYPE_NOT_RECEIVE = "1";
	/** Received vouchers usable in this game. */
	public static final String SEARCH_TYPE_GAME_TO_USE = "2";
	/** All received vouchers still to use. */
	public static final String SEARCH_TYPE_TO_USE = "3";

	public final void setId(String id) {
		this.id = id;
	}

	public final String getId() {
		return id;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final String getAmount() {
		return amount;
	}

	public final void setApp_num(String app_num) {
		this.app_num = app_num;
	}

	public final String getApp_num() {
		return app_num;
	}

	public final void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public final String getApp_name() {
		return app_name;
	}

	public final void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public final void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public final String getEnd_time() {
		return end_time;
	}

	public final void setVoucher_type(String voucher_type) {
		this.voucher_type = voucher_type;
	}

	public final String getVoucher_type() {
		return voucher_type;
	}

	public final void setSearch_type(String search_type) {
		this.search_type = search_type;
	}

	public final String getSearch_type() {
		return search_type;
	}

	public final void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

	public final String getPagenum() {
		return pagenum;
	}
}
