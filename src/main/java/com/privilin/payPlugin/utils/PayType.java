package com.privilin.payPlugin.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 支付类型
 * 
 */
public enum PayType {

	/**海马币支付*/
	PRIVILIN_COIN("", "privilin_coin_pay_type_name",
			"", "privilin_coins", "zh_haimabi_pay_type.png", 1048580, 1048601),

	/**支付宝支付*/
	ALI("1", "ali_pay_type_name", "ali_pay_name",
			"ali_pay_type_desc", "zh_ali_pay_type.png", 1048581, 1048608),

	/**银联支付*/
	UNION("3", "union_pay_type_name", "union_pay_name",
			"union_pay_type_desc", "zh_union_pay_type.png", 1048582, 1048609),

	/**卡支付*/
	CARD("4", "card_pay_type_name", "card_pay_name",
			"card_pay_type_desc", "zh_card_pay_type.png", 1048583, 1048610),
	/**微信支付*/
	WEI_XIN("5", "weixin_pay_type_name", "weixin_pay_name",
			"weixin_pay_type_desc", "zh_weixin_pay_type.png", 1048598, 1048611),

	/**MO9支付*/
	MO9("6", "mo9_pay_type_name", "mo9_pay_name",
			"mo9_pay_type_desc", "zh_mo9_pay_type.png", 1048599, 1048612),
	/**PP支付*/
	PP("7", "pp_pay_type_name", "pp_pay_name", "pp_pay_type_desc",
			"zh_pp_pay_type.png", 1048600, 1048613);
	
	/**
	 * Null until initPayOrRechargeType or setPayList runs; the sorted-list builders treat null or
	 * empty as "use the built-in defaults".
	 */
	private static ArrayList payList;
	private static ArrayList rechargeList;
	
	/**
	 * Files the type whose index equals id by map's "display": "0" adds it to both lists, "1" to
	 * payList only, "2" to rechargeList only, and any other value to neither. Only ALI, UNION,
	 * CARD, PP and MO9 are matched, so WEI_XIN ("5") and PRIVILIN_COIN ("") leave both lists
	 * unchanged. Expects both lists to exist already and map to hold a String under "display".
	 */
	public static void addListType(String id,Map<String, String> map){
		if(id.equals(PayType.ALI.getIndex())){
			if(map.get("display").equals("0")){
				payList.add(PayType.ALI);
				rechargeList.add(PayType.ALI);
			}else{
				if(map.get("display").equals("1")){
					payList.add(PayType.ALI);
				}else{
					if(map.get("display").equals("2")){
						rechargeList.add(PayType.ALI);
					}
				}
			}
			// The value is kept even when it matched no list, and it lives on the shared enum
			// constant for every later caller.
			PayType.ALI.setDisplay(map.get("display"));
		}
		if(id.equals(PayType.UNION.getIndex())){
			if(map.get("display").equals("0")){
				payList.add(PayType.UNION);
				rechargeList.add(PayType.UNION);
			}else{
				if(map.get("display").equals("1")){
					payList.add(PayType.UNION);
				}else{
					if(map.get("display").equals("2")){
						rechargeList.add(PayType.UNION);
					}
				}
			}
			PayType.UNION.setDisplay(map.get("display"));
		}
		if(id.equals(PayType.CARD.getIndex())){
			if(map.get("display").equals("0")){
				payList.add(PayType.CARD);
				rechargeList.add(PayType.CARD);
			}else{
				if(map.get("display").equals("1")){
					payList.add(PayType.CARD);
				}else{
					if(map.get("display").equals("2")){
						rechargeList.add(PayType.CARD);
					}
				}
			}
			PayType.CARD.setDisplay(map.get("display"));
		}
		if(id.equals(PayType.PP.getIndex())){
			if(map.get("display").equals("0")){
				payList.add(PayType.PP);
				rechargeList.add(PayType.PP);
			}else{
				if(map.get("display").equals("1")){
					payList.add(PayType.PP);
				}else{
					if(map.get("display").equals("2")){
						rechargeList.add(PayType.PP);
					}
				}
			}
			PayType.PP.setDisplay(map.get("display"));
		}
		if(id.equals(PayType.MO9.getIndex())){
			if(map.get("display").equals("0")){
				payList.add(PayType.MO9);
				rechargeList.add(PayType.MO9);
			}else{
				if(map.get("display").equals("1")){
					payList.add(PayType.MO9);
				}else{
					if(map.get("display").equals("2")){
						rechargeList.add(PayType.MO9);
					}
				}
			}
			PayType.MO9.setDisplay(map.get("display"));
		}
	}

	/**
	 * @return the payList
	 */
	public static ArrayList getPayList() {
		return payList;
	}
	
	/**
	 * Linear scan over values(). PRIVILIN_COIN's index is "", so "" returns it; an unknown or null
	 * index returns null.
	 */
	public static PayType getPayTypeByIndex(String index){
		for (PayType payType : PayType.values()) {
			if (payType.getIndex().equals(index)) {
				return payType;
			}
		}
		return null;
	}

	/**
	 * @return the rechargeList
	 */
	public static ArrayList getRechargeList() {
		return rechargeList;
	}

	/**
	 * Privilin coin leads only when isTourist is false and supportsPrivilinCoin is true. The configured
	 * payList follows in its own order; if none is configured, ALI, UNION and PP are used. Each
	 * call builds a new list.
	 */
	public static List<PayType> getSortedPayTypeList(boolean isTourist,
			boolean supportsPrivilinCoin) {

		List<PayType> payTypes = new LinkedList<PayType>();

		if (!isTourist && supportsPrivilinCoin) {
			payTypes.add(PRIVILIN_COIN);
		}
		if (payList != null && payList.size() > 0) {
			payTypes.addAll(payList);
		} else {
			payTypes.add(ALI);
			payTypes.add(UNION);
			payTypes.add(PP);
		}

		return payTypes;

	}

	/**
	 * WEI_XIN leads only when isWeixinInstalled is set. With no configured rechargeList, the fallback is
	 * ALI, UNION, PP, CARD.
	 */
	public static List<PayType> getSortedPayTypeListWithoutPrivilinCoin(boolean isWeixinInstalled){

		List<PayType> payTypes = new LinkedList<PayType>();
		if(isWeixinInstalled){
			payTypes.add(WEI_XIN);
		}
         
		if(rechargeList != null && rechargeList.size() > 0){
			payTypes.addAll(rechargeList);
		}else{
			payTypes.add(ALI);
			payTypes.add(UNION);
			payTypes.add(PP);
			payTypes.add(CARD);
		}
		return payTypes;
	}
	
	/**
	 * Replaces both lists, so each call rebuilds them from scratch in the order of arrayList. Each
	 * element must be a Map; every entry read before "id" must have a String key and value. Maps
	 * without "id" add nothing.
	 */
	public static void initPayOrRechargeType(List arrayList){
		payList = new ArrayList();
		rechargeList = new ArrayList();
		for(Object object : arrayList){
			Map map = (Map) object;
			Set<Map.Entry> set = map.entrySet();
			for (Map.Entry entry : set) {
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				if(key.equals("id")){
					addListType(value, map);
					// Map keys are unique, so nothing after "id" is needed.
					break;
				}
			}
		}
		
	}

	/**
	 * @param payList the payList to set
	 */
	public static void setPayList(ArrayList payList) {
		PayType.payList = payList;
	}

	/**
	 * @param rechargeList the rechargeList to set
	 */
	public static void setRechargeList(ArrayList rechargeList) {
		PayType.rechargeList = rechargeList;
	}

	/** 支付方式对应下标索引 */
	private String index;

	/** 支付方式名称 */
	private String name;

	/** 支付方式简称 */
	private String simpleName;

	/** 支付方式描述 */
	private String description;

	/** 支付方式图标名称 */
	private String imageName;

	/** 支付方式按钮id */
	private int btnId;

	/** 支付view idLine */
	private int lineId;
	
	/** 展示方式：0 支付和充值，1 仅支付，2 仅充值 */
	private String display = "0";

	/**
	 * btnId and lineId are the view ids that AbstractPayAndRechageView looks up by the same
	 * literal numbers. Change both places together.
	 */
	private PayType(String index, String name, String simpleName,
			String description, String imageName, int btnId, int lineId) {
		this.index = index;
		this.name = name;
		this.simpleName = simpleName;
		this.description = description;
		this.imageName = imageName;
		this.btnId = btnId;
		this.lineId = lineId;
	}

	public final int getBtnId() {
		return btnId;
	}

	public final String getDescription() {
		return description;
	}

	/**
	 * @return the display
	 */
	public final String getDisplay() {
		return display;
	}

	public final String getImageName() {
		return imageName;
	}

	public final String getIndex() {
		return index;
	}

	public final int getLineId() {
		return lineId;
	}

	public final String getName() {
		return name;
	}

	public final String getSimpleName() {
		return simpleName;
	}
	
	public final void setBtnId(int btnId) {
		this.btnId = btnId;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param display the display to set
	 */
	public final void setDisplay(String display) {
		this.display = display;
	}

	public final void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public final void setIndex(String index) {
		this.index = index;
	}

	public final void setLineId(int lineId) {
		this.lineId = lineId;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}

}
