/*
 * Holds one coupon or exchange-card record that one of four static factories builds from a JSON
 * object. Each factory reads its own set of keys into the shared fields, so the same field can
 * come from different keys, for example the card number from "codeNo" or "code". Every factory
 * formats the film and goods prices through MoneyUtils with a "0" default, and every factory
 * passes the background colour through a setter that replaces short or empty values with white.
 * Only getBeanFromJson catches exceptions and returns null; the other factories let them reach the
 * caller.
 */
package com.garsalia.ydw.bean;

import android.text.TextUtils;

import com.garsalia.frame.log.JYLog;
import com.garsalia.ydw.utils.MoneyUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ExchangeBean implements Serializable {

	/**
	 * Fixed serialization id; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	private int cardId;
	/**
	 * Filled from "codeNo" by three of the factories and from "code" by getExchangeBeanFromJson.
	 */
	private String cradNo;
	private int cardType;

	/**
	 * 是否可叠加
	 */
	private int isSuperposition;
	/**
	 * Depending on the factory this holds "cityName", "scope" or "useRange", so it may carry range
	 * text rather than a city.
	 */
	private String cityName;
	private String cityCode;
	private String validDate;
	private String scope;
	private String price;
	/**
	 * No factory sets this, nor isUsed or password below; they keep their defaults unless a setter
	 * is called.
	 */
	private ExchangeType exchangeType;
	private int isUsed;
	private String userId;
	private String password;

	private String cardBgColor;
	private String cardIconUrl;
	private String itemBgColor;
	private String filmPrice;
	private String goodsPrice;
	// 卡劵类型
	private int spType;


	/**
	 * The only factory that reads userId, scope and spType, and the only one that returns null on
	 * failure, including a null object, which throws inside the try.
	 */
	public static ExchangeBean getBeanFromJson(JSONObject object) {
		ExchangeBean bean = new ExchangeBean();
		try {
			bean.setCradNo(object.optString("codeNo"));
			bean.setCityName(object.optString("cityName"));
			// The "0" default means a missing price is formatted as zero instead of being left
			// empty.
			bean.setPrice(MoneyUtils.format(object.optString("price", "0")));
			bean.setFilmPrice(MoneyUtils.format(object.optString("filmPrice", "0")));
			bean.setGoodsPrice(MoneyUtils.format(object.optString("goodsPrice", "0")));
			bean.setUserId(object.optString("userId"));
			bean.setValidDate(object.optString("validDate"));
			bean.setScope(object.optString("scope"));
			// Missing or non-integer values count as 1; factories that skip this key leave the
			// field at 0.
			bean.setIsSuperposition(object.optInt("isSuperposition", 1));
			bean.setCardBgColor(object.optString("cardBgColor"));
			bean.setCardIconUrl(object.optString("cardIconUrl"));
			bean.setItemBgColor(object.optString("itemBgColor"));
			bean.setSpType(object.optInt("spType"));
		} catch (Exception e) {
			// Any exception discards the partly filled bean, so callers must check for null.
			e.printStackTrace();
			return null;
		}
		return bean;
	}

	/**
	 * No try block: a null object throws to the caller. The price is stored raw, without
	 * MoneyUtils, and isSuperposition stays 0 because it is never read.
	 */
	public static ExchangeBean getCommentCouponBeanFromJson(JSONObject object) {
		ExchangeBean bean = new ExchangeBean();
		bean.setCradNo(object.optString("codeNo"));
		bean.setCityName(object.optString("scope"));
		bean.setValidDate(object.optString("validDate"));
		bean.setPrice(object.optString("price"));
		bean.setFilmPrice(MoneyUtils.format(object.optString("filmPrice", "0")));
		bean.setGoodsPrice(MoneyUtils.format(object.optString("goodsPrice", "0")));
		bean.setCardBgColor(object.optString("cardBgColor"));
		bean.setCardIconUrl(object.optString("cardIconUrl"));
		bean.setItemBgColor(object.optString("itemBgColor"));
		return bean;
	}

    /**
     * Reads cardId, "code" for the number and "useRange" for cityName; the price is stored raw
     * while film and goods prices are formatted.
     */
    public static ExchangeBean getExchangeBeanFromJson(JSONObject object) {
        ExchangeBean bean = new ExchangeBean();
        bean.setCardId(object.optInt("cardId"));
        bean.setCradNo(object.optString("code"));
        bean.setCityName(object.optString("useRange"));
        bean.setCityCode(object.optString("cityCode"));
        bean.setValidDate(object.optString("validDate"));
        bean.setPrice(object.optString("price"));
        bean.setFilmPrice(MoneyUtils.format(object.optString("filmPrice", "0")));
        bean.setGoodsPrice(MoneyUtils.format(object.optString("goodsPrice", "0")));
        bean.setCardType(object.optInt("cardType"));
		bean.setIsSuperposition(object.optInt("isSuperposition", 1));
		bean.setCardBgColor(object.optString("cardBgColor"));
		bean.setCardIconUrl(object.optString("cardIconUrl"));
		bean.setItemBgColor(object.optString("itemBgColor"));
        return bean;
    }

    /**
     * 卡券列表中组装单个 ExchangeBean
     */
    public static ExchangeBean getTicketBeanFromJson(JSONObject object) {
        // Like getCommentCouponBeanFromJson but also reads cityCode and cardType; isSuperposition
        // stays 0.
        ExchangeBean bean = new ExchangeBean();
        bean.setCradNo(object.optString("codeNo"));
        bean.setCityName(object.optString("scope"));
        bean.setCityCode(object.optString("cityCode"));
        bean.setValidDate(object.optString("validDate"));
        bean.setPrice(object.optString("price"));
        bean.setFilmPrice(MoneyUtils.format(object.optString("filmPrice", "0")));
        bean.setGoodsPrice(MoneyUtils.format(object.optString("goodsPrice", "0")));
        bean.setCardType(object.optInt("cardType"));
		bean.setCardBgColor(object.optString("cardBgColor"));
		bean.setCardIconUrl(object.optString("cardIconUrl"));
		bean.setItemBgColor(object.optString("itemBgColor"));
        return bean;
    }

	public String getCardBgColor() {
		return cardBgColor;
	}

	public String getCardIconUrl() {
		return cardIconUrl;
	}

	public int getCardId() {
		return cardId;
	}

	public int getCardType() {
		return cardType;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCradNo() {
		return cradNo;
	}

	public ExchangeType getExchangeType() {
		return exchangeType;
	}

	public String getFilmPrice() {
		return filmPrice;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public int getIsSuperposition() {
		return isSuperposition;
	}

	public int getIsUsed() {
		return isUsed;
	}

	public String getItemBgColor() {
		return itemBgColor;
	}

	public String getPassword() {
		return password;
	}

	public String getPrice() {
		return price;
	}

	public String getScope() {
		return scope;
	}

	public int getSpType() {
		return spType;
	}

	public String getUserId() {
		return userId;
	}

	public String getValidDate() {
		return validDate;
	}

	/**
	 * Falls back to "#FFFFFF" when the value is null, empty or under 7 characters; for example
	 * "#FFF" has 4 characters and is replaced. Only the length is checked, so any 7-character text
	 * is kept.
	 */
	public void setCardBgColor(String cardBgColor) {
		// isEmpty runs first so a null never reaches length().
		if (TextUtils.isEmpty(cardBgColor) || cardBgColor.length() < 7) {
			JYLog.println("ExchangeBean cardBgColor error! value=" + cardBgColor + ", use default color #FFFFFF");
			cardBgColor = "#FFFFFF";
		}
		this.cardBgColor = cardBgColor;
	}

	public void setCardIconUrl(String cardIconUrl) {
		this.cardIconUrl = cardIconUrl;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCradNo(String cradNo) {
		this.cradNo = cradNo;
	}

	public void setExchangeType(ExchangeType exchangeType) {
		this.exchangeType = exchangeType;
	}

	public void setFilmPrice(String filmPrice) {
		this.filmPrice = filmPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setIsSuperposition(int isSuperposition) {
		this.isSuperposition = isSuperposition;
	}

	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}

	public void setItemBgColor(String itemBgColor) {
		this.itemBgColor = itemBgColor;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setSpType(int spType) {
		this.spType = spType;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

}
