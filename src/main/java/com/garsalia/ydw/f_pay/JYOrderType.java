/*
 * Holds the integer order-type codes and decides whether a code counts as a mall order. The codes
 * are plain constants, so callers compare them directly against the order type reported for an
 * order.
 */
package com.garsalia.ydw.f_pay;

/**
 * 订单类型
 */
public class JYOrderType {

    /**
     * 影点
     */
    public static final int ORDER_TYPE_FILMCOIN = 3;
    /**
     * 通兑卡
     */
    public static final int ORDER_TYPE_CARD_TONGDUI = 10;
    /**
     * 兑换卡
     */
    public static final int ORDER_TYPE_CARD_DUIHUAN = 11;
    /**
     * 惠选卡
     */
    public static final int ORDER_TYPE_CARD_HUIXUAN = 12;
    /**
     * 福卡
     */
    public static final int ORDER_TYPE_CARD_FUKA = 13;
    /**
     * 线上卡
     */
    public static final int ORDER_TYPE_CARD_ONLINE = 14;
    /**
     * 电影票
     */
    public static final int ORDER_TYPE_MOVIE = 1;
    /**
     * 非电影类：演出等类型的订单
     */
    public static final int ORDER_TYPE_SHOW = 2;
    /**
     * 商品+电影套餐
     */
    public static final int ORDER_TYPE_GOODS_MOVIE = 4;
    /**
     * 商城商品
     */
    public static final int ORDER_TYPE_MALL_PRODUCT = 5;
    /**
     * 数据流量
     */
    public static final int ORDER_TYPE_ONLINE_DATA = 6;
    /**
     * 话费充值
     */
    public static final int ORDER_TYPE_ONLINE_PHONE_MONEY = 7;
    /**
     * 线上卡充值
     */
    public static final int ORDER_TYPE_ONLINE_CARD_RECHARGE = 8;

    /*
     * 判断是否商城订单
     */
    public static boolean isMallProductOrder(int orderType) {
        // True for exactly four codes, 5, 8, 6 and 7 (mall product, online card recharge, data and
        // phone top-up); the movie, show, coin and card codes give false.
        return orderType == ORDER_TYPE_MALL_PRODUCT || orderType == ORDER_TYPE_ONLINE_CARD_RECHARGE
                || orderType == ORDER_TYPE_ONLINE_DATA || orderType == ORDER_TYPE_ONLINE_PHONE_MONEY;
    }
}
