/*
 * Holds one product specification line for purchase, built from JSON by getBean. Most values,
 * prices and counts included, are kept as the raw strings that optString returns, which are empty
 * when a key is missing. The purchase count defaults to 1 and the checked flag to true. getBean
 * copies the delivery dates from a JSON array into a string array. It returns null for a null
 * input or when any step throws.
 */
package com.garsalia.ydw.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品
 */
public class Good implements Serializable {

    /**
     * Fixed serialization id; changing it stops earlier serialized instances from deserializing.
     */
    private static final long serialVersionUID = 6416765966724285561L;

    private String id;
    private String specName;
    /**
     * These amount, price and number fields are strings; code that parses them must handle the
     * empty string a missing key gives.
     */
    private String specProAmount;
    private String specProPrice;
    private String specProNum;
    private String specChangeNum;
    private String specMarketPrice;
    private String limitBuyNum;
    private String picJson;// 封面图
    private String specPic;// 规格商品的图像
    private String specDescribe;

    /**
     * getBean overwrites this with "buyNum", which also defaults to 1.
     */
    private int count = 1;// 购买商品数

    /**
     * getBean never touches this, so every parsed item starts checked.
     */
    private boolean isChecked = true;// 是否被选中
    private String productId;
    private String productName;

    private int isComment;// 是否可评论
    private int deliveryDateType;// 配送时间方式
    private String deliveryDateJson;// 配送时间Json串
    private String deliveryDate;// 配送时间
    public String[] getDeliveryDateList() {
        return deliveryDateList;
    }

    public void setDeliveryDateList(String[] deliveryDateList) {
        this.deliveryDateList = deliveryDateList;
    }

    /**
     * Stays null when the JSON has no array or an empty one, rather than becoming an empty array.
     */
    private String[] deliveryDateList;

    public int getCount() {
        return count;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDeliveryDateJson() {
        return deliveryDateJson;
    }

    public int getDeliveryDateType() {
        return deliveryDateType;
    }

    public String getId() {
        return id;
    }

    public int getIsComment() {
        return isComment;
    }

    public String getLimitBuyNum() {
        return limitBuyNum;
    }

    public String getPicJson() {
        return picJson;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getSpecChangeNum() {
        return specChangeNum;
    }

    public String getSpecDescribe() {
        return specDescribe;
    }

    public String getSpecMarketPrice() {
        return specMarketPrice;
    }

    public String getSpecName() {
        return specName;
    }

    public String getSpecPic() {
        return specPic;
    }

    public String getSpecProAmount() {
        return specProAmount;
    }

    public String getSpecProNum() {
        return specProNum;
    }

    public String getSpecProPrice() {
        return specProPrice;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDeliveryDateJson(String deliveryDateJson) {
        this.deliveryDateJson = deliveryDateJson;
    }

    public void setDeliveryDateType(int deliveryDateType) {
        this.deliveryDateType = deliveryDateType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public void setLimitBuyNum(String limitBuyNum) {
        this.limitBuyNum = limitBuyNum;
    }

    public void setPicJson(String picJson) {
        this.picJson = picJson;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSpecChangeNum(String specChangeNum) {
        this.specChangeNum = specChangeNum;
    }

    public void setSpecDescribe(String specDescribe) {
        this.specDescribe = specDescribe;
    }

    public void setSpecMarketPrice(String specMarketPrice) {
        this.specMarketPrice = specMarketPrice;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public void setSpecPic(String specPic) {
        this.specPic = specPic;
    }

    public void setSpecProAmount(String specProAmount) {
        this.specProAmount = specProAmount;
    }

    public void setSpecProNum(String specProNum) {
        this.specProNum = specProNum;
    }

    public void setSpecProPrice(String specProPrice) {
        this.specProPrice = specProPrice;
    }

    /**
     * Returns null for a null input or on any exception, otherwise a bean whose missing string
     * keys are empty.
     */
    public static Good getBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        
        Good good = null;
        
        try {
        	good = new Good();
        	
            good.setProductId(json.optString("productId"));
            good.setId(json.optString("id"));
            good.setSpecName(json.optString("specName"));
            good.setSpecProAmount(json.optString("specProAmount"));
            good.setSpecProPrice(json.optString("specProPrice"));
            good.setSpecProNum(json.optString("specProNum"));
            good.setSpecChangeNum(json.optString("specChangeNum"));
            good.setLimitBuyNum(json.optString("limitBuyNum"));
            good.setPicJson(json.optString("picJson"));
            good.setSpecPic(json.optString("specPic"));
            good.setSpecDescribe(json.optString("specDescribe"));
            good.setSpecMarketPrice(json.optString("specMarketPrice"));
            good.setProductName(json.optString("productName"));
            // A present "buyNum" of 0 is kept, because the default of 1 applies only when the key
            // is missing or not an integer.
            good.setCount(json.optInt("buyNum", 1));

            good.setIsComment(json.optInt("isComment"));
            good.setDeliveryDateType(json.optInt("deliveryDateType"));
            good.setDeliveryDateJson(json.optString("deliveryDateJson"));
            // optJSONArray gives null for a missing key or a non-array value; together with the
            // length check this leaves the list null in those cases.
            JSONArray array = json.optJSONArray("deliveryDateList");
            if (array != null && array.length() > 0) {
                String[] deliveryDateList = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    // optString converts non-string elements to text, so a numeric date such as 20
                    // becomes "20".
                    deliveryDateList[i] = array.optString(i);
                }
                good.setDeliveryDateList(deliveryDateList);
            }

        } catch (Exception e) {
            // Drops the partly filled object so callers never receive a half-parsed item.
            good = null;
            e.printStackTrace();
        }

        return good;
    }
}
