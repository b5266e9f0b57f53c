/*
 * Value holder for one promotion as filled by PreferentialActivityProtocol: titles, VIP privilege
 * text, props info and two price lists whose rows are String[3] arrays of charge label, bonus
 * label and amount.
 */
package com.privilin.payPlugin.protocol.getactivity;

import java.util.ArrayList;

public final class PromotionActivity {
	
	private String title="";//商品名称
	private String landscapeTitle="";//横屏商品名称
	private String vipPrivilege="";//vip特权
	
	/**
	 * Starts empty rather than null, so callers can iterate it even when the reply had no
	 * actprice; setters store the given list reference as is.
	 */
	private ArrayList priceList= new ArrayList();//活动价格列表
	
	private ArrayList defaultPriceList= new ArrayList();//默认价格列表
	
	/**
	 * Null until setPropsInfo is called.
	 */
	private PropsInfo propsInfo;//道具信息
	
	public final void setVipPrivilege(String mVipPrivilege) {
		vipPrivilege = mVipPrivilege;
	}
	public final void setLandscapeTitle(String mLandscapeTitle) {
		landscapeTitle = mLandscapeTitle;
	}
	
	public final void setPriceList(ArrayList priceList) {
		this.priceList = priceList;
	}
	public final void setPropsInfo(PropsInfo propsInfo) {
		this.propsInfo = propsInfo;
	}
	public final void setDefaultPriceList(ArrayList defaultPriceList) {
		this.defaultPriceList = defaultPriceList;
	}
	
	public final String getVipPrivilege() {
		return vipPrivilege;
	}
	public final PropsInfo getPropsInfo() {
		return propsInfo;
	}
	public final String getLandscapeTitle() {
		return landscapeTitle;
	}
	
	public final ArrayList getPriceList() {
		return priceList;
	}
	public final ArrayList getDefaultPriceList() {
		return defaultPriceList;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String mTitle) {
		title = mTitle;
	}
}
