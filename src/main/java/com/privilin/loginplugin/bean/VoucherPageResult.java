package com.privilin.loginplugin.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a voucher list, with the number of pages and of vouchers in the whole list.
 */
public final class VoucherPageResult {

	private List<VoucherBean> voucherList = new ArrayList<VoucherBean>();
	private String totalPage = "0";
	private String voucherNum = "0";

	public final void setVoucherList(List<VoucherBean> voucherList) {
		this.voucherList = voucherList;
	}

	public final List<VoucherBean> getVoucherList() {
		return voucherList;
	}

	public final void setTotalPageNum(String totalPage) {
		this.totalPage = totalPage;
	}

	public final String getTotalPage() {
		return totalPage;
	}

	public final void setVoucherNum(String voucherNum) {
		this.voucherNum = voucherNum;
	}

	public final String getVoucherNum() {
		return voucherNum;
	}
}
