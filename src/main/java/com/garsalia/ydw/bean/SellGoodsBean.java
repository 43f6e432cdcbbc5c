/*
 * Holds one cinema concession item: its image, name, description, price, limit count, cinema name
 * and code, id and product type. The class is Serializable. getBeanFromJson maps server keys onto
 * these fields, and several JSON key names differ from the field names.
 */
package com.garsalia.ydw.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 名称：电影卖品
 */
public class SellGoodsBean implements Serializable{
	
	/**
	 * Fixed so that previously serialized instances stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 6416765966724285561L;
	
	private String goodsImageUrl;//商品图片
	private String goodsTitle;//商品名称
	private String goodsDescription;//商品描述
	private String goodsPrice;//商品价格
	/**
	 * Read with optInt, so it is 0 when maxCount is absent or not numeric.
	 */
	private int goodsMaxSize;//商品限量数
	private String goodsCinemaName;//影院名称
	private String cinemaCode;//影院编号
	/**
	 * Filled from the JSON key code, not id.
	 */
	private String id;//商品编号
	private String productType;
	
	public String getGoodsImageUrl() {
		return goodsImageUrl;
	}
	public void setGoodsImageUrl(String goodsImageUrl) {
		this.goodsImageUrl = goodsImageUrl;
	}
	public String getGoodsTitle() {
		return goodsTitle;
	}
	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}
	public String getGoodsDescription() {
		return goodsDescription;
	}
	public void setGoodsDescription(String goodsDescription) {
		this.goodsDescription = goodsDescription;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	public int getGoodsMaxSize() {
		return goodsMaxSize;
	}
	public void setGoodsMaxSize(int goodsMaxSize) {
		this.goodsMaxSize = goodsMaxSize;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGoodsCinemaName() {
		return goodsCinemaName;
	}
	public void setGoodsCinemaName(String goodsCinemaName) {
		this.goodsCinemaName = goodsCinemaName;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	
	/**
	 * Returns null for a null object. Every key is read with an opt method, so a missing key gives
	 * an empty string or 0 instead of an error, and every string field of the returned bean is
	 * non-null. Example: {"code":"A1","price":"12.5"} gives id "A1", goodsPrice "12.5" unchanged,
	 * goodsMaxSize 0 and empty strings for the rest.
	 */
	public static SellGoodsBean getBeanFromJson(JSONObject object) {
		if (object==null) {
			return null;
		}
		try {
			SellGoodsBean bean = new SellGoodsBean();
			bean.setId(object.optString("code"));//id
			bean.setGoodsImageUrl(object.optString("imageUrl"));//图片URL
			bean.setGoodsDescription(object.optString("productInfo"));//商品描述
			bean.setGoodsCinemaName(object.optString("cinemaName"));//影院name
			bean.setGoodsTitle(object.optString("productName"));//商品标题
			bean.setProductType(object.optString("productType"));//productType
			// The price is kept as the raw string, without MoneyUtils formatting.
			bean.setGoodsPrice(object.optString("price"));//商品价格
			bean.setGoodsMaxSize(object.optInt("maxCount"));//商品限量
			bean.setCinemaCode(object.optString("cinemaCode"));//影院编号
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public String getCinemaCode() {
		return cinemaCode;
	}
	public void setCinemaCode(String cinemaCode) {
		this.cinemaCode = cinemaCode;
	}
	
}
