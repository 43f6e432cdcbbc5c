/*
 * Maps the app's order-type constants to the string codes used for orders.
 */
package com.garsalia.ydw.utils;

/**
 * 订单类型相关
 */
public class OrderTypeUtil {
	public static final int TYPE_MOVIE = 0;
	public static final int TYPE_PERFORMANCE = 1;
	public static final int TYPE_SELL_GOODS = 2;
	public static final int TYPE_GOODS = 3;
	public static final int TYPE_TRAFFIC_GOODS = 4;
	public static final int TYPE_CALL_COST = 5;// 话费
	/**
	 * 获取订单类型编码
	 * @param type 0电影，1演出，2流量商品    3商品
	 */
	public static String getOrderTypeAndCheckIn(int type) {
		// The codes do not follow the constant order; e.g. TYPE_SELL_GOODS (2) yields "4". Any
		// unlisted value, including negatives, falls back to "1", the same code as TYPE_MOVIE.
		switch (type) {
			case TYPE_MOVIE:
				return "1";// 影票类
			case TYPE_TRAFFIC_GOODS:
				return "6";// 流量商城
			case TYPE_SELL_GOODS:
				return "4";// 流量商品
			case TYPE_PERFORMANCE:// 演出
				return "2";
			case TYPE_GOODS:
				return "5";// 商品
			case TYPE_CALL_COST:
				return "7";//话费充值
			default:
				return "1";
		}
	}
}
