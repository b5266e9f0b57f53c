/*
 * A serializable holder for one game order, whose public fields are filled and read directly, for
 * example when building an Alipay order string.
 */
package com.privilin.payPlugin.infos;

import java.io.Serializable;

/**
 * 游戏下的一笔订单
 */
public class ZHPayOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 订单号
     */
    public String orderNo;

    /**
     * 商品价格（元）
     */
    public float goodPrice;

    /**
     * 商品名称
     */
    public String goodName;

    /**
     * 游戏名称
     */
    public String gameName;

    /**
     * 游戏的透传参数
     */
    public String userParam;
}
