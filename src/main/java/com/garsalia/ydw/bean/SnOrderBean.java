/*
 * Flattens an order payload into one object. Order number, time and memo come from a nested
 * goodsFormOrder object, and store details from a nested snStoresForm object. Totals, status,
 * pickup time and QR data come from the top level, and the order lines come from
 * listSnOrderDetailForms. Each order line goes through SnGoodsBean.JSON2ShowBean, so the goods
 * list holds beans in that parser's shape, with buyNum taken from goodsCount.
 */
package com.garsalia.ydw.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnOrderBean {
	private int noVerifyCount;
	private String orderMemo;
	private String orderNum;
	private String orderStatus;
	private String orderTime;
	private String qrCodeUrl;
	private String qrCode;
	private String storeAddress;
	private String storeBusinessTime;
	private String storeName;
	private String storesMobile;
	private String takeTime;
	private String totalMoney;
	private List<SnGoodsBean> snGoodsList;

	/**
	 * Never returns null: a null jobj gives a bean whose string fields and list are null and whose
	 * noVerifyCount is 0. When a nested object is absent its fields stay null, while a present
	 * object with a missing key gives "" from optString, so callers may see either value.
	 */
	public static SnOrderBean JSON2Bean(JSONObject jobj){
		SnOrderBean snOrderBean = new SnOrderBean();
		if(jobj != null){
			JSONObject goodsFormOrderObj = jobj.optJSONObject("goodsFormOrder");
			if(goodsFormOrderObj != null){
				snOrderBean.setOrderNum(goodsFormOrderObj.optString("orderNum"));
				snOrderBean.setOrderTime(goodsFormOrderObj.optString("orderTime"));
				snOrderBean.setOrderMemo(goodsFormOrderObj.optString("orderMemo"));
			}
			JSONObject snStoreObj = jobj.optJSONObject("snStoresForm");
			if(snStoreObj != null){
				snOrderBean.setStoreName(snStoreObj.optString("storesName"));
				snOrderBean.setStoreAddress(snStoreObj.optString("storesAddress"));
				snOrderBean.setStoreBusinessTime(snStoreObj.optString("businessTime"));
				snOrderBean.setStoresMobile(snStoreObj.optString("storesMobile"));
			}
			// Money and status are kept as the raw strings from the payload, with no parsing into
			// numbers.
			snOrderBean.setTotalMoney(jobj.optString("goodsTotalMoney"));
			snOrderBean.setOrderStatus(jobj.optString("goodsOrderStatus"));
			snOrderBean.setTakeTime(jobj.optString("takeTime"));
			snOrderBean.setNoVerifyCount(jobj.optInt("noVerifyCount"));
			// qrCode holds the "childTotalCode" value and qrCodeUrl holds the "goodsQrCode" value.
			snOrderBean.setQrCode(jobj.optString("childTotalCode"));
			snOrderBean.setQrCodeUrl(jobj.optString("goodsQrCode"));
			JSONArray array = jobj.optJSONArray("listSnOrderDetailForms");
			// A missing or empty array leaves snGoodsList null rather than an empty list, so
			// readers must check for null.
			if(array != null && array.length() > 0){
				List<SnGoodsBean> snGoodsList = new ArrayList<SnGoodsBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					// An element that is not a JSON object comes back as null from optJSONObject.
					// JSON2ShowBean then returns null, and that null is added to the list.
					SnGoodsBean snGoodsBean = SnGoodsBean.JSON2ShowBean(object);
					snGoodsList.add(snGoodsBean);
				}
				snOrderBean.setSnGoodsList(snGoodsList);
			}
		}
		return snOrderBean;
	}

	public int getNoVerifyCount() {
		return noVerifyCount;
	}

	public String getOrderMemo() {
		return orderMemo;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getQrCode() {
		return qrCode;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public List<SnGoodsBean> getSnGoodsList() {
		return snGoodsList;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public String getStoreBusinessTime() {
		return storeBusinessTime;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoresMobile() {
		return storesMobile;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setNoVerifyCount(int noVerifyCount) {
		this.noVerifyCount = noVerifyCount;
	}

	public void setOrderMemo(String orderMemo) {
		this.orderMemo = orderMemo;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	public void setSnGoodsList(List<SnGoodsBean> snGoodsList) {
		this.snGoodsList = snGoodsList;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public void setStoreBusinessTime(String storeBusinessTime) {
		this.storeBusinessTime = storeBusinessTime;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setStoresMobile(String storesMobile) {
		this.storesMobile = storesMobile;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
}
