/*
 * Holds the shared codes for product kinds and virtual-product kinds, plus a check that groups the
 * data and phone-money codes together.
 */
package com.garsalia.ydw.f_mall;

public class MallConfig {
	/**
	 * 商品类型
	 */
	public final static String PRODUCT_TYPE_REAL = "1";
	public final static String PRODUCT_TYPE_ONLINE = "2";
	public final static int PRODUCT_TYPE_CARD_RECHARGE = 3;
	/**
	 * 虚拟商品种类
	 */
	public final static String ONLINE_TYPE_DATA = "1";
	public final static String ONLINE_TYPE_PHONE_MONEY = "2";
	public final static String ONLINE_TYPE_OILCARD = "3";
	
	/**
	 * 是否流量充值或话费充值
	 */
	public static boolean isOnlineDataOrPhone(String typeIcode){
		// The constants sit on the left of equals, so a null code gives false rather than
		// throwing.
		if(ONLINE_TYPE_DATA.equals(typeIcode) || ONLINE_TYPE_PHONE_MONEY.equals(typeIcode)){
			return true;
		}else{
			return false;
		}
	}
}
