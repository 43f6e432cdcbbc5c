/*
 * Parses a product JSON object into a Serializable Commodity through the single getBean factory.
 * Every key is read with optString or optInt, so missing keys become "" or 0 instead of failing,
 * and the try block returns null only on an unexpected exception. Label data comes from the
 * "title", "titleColor" and "isShowTitle" keys and passes through the setters. setLabelColor
 * replaces a color that is empty or shorter than seven characters with white. index and
 * parentSubId are never read from JSON and stay 0 until their setters are called.
 */
package com.garsalia.ydw.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Commodity implements Serializable {
    /**
     * Fixed identifier for Java serialization; changing it breaks deserialization of instances
     * stored under the current value.
     */
    private static final long serialVersionUID = 6416765966724285561L;
    private String id;
    private String specId;
    private String productName;
    private String productInfo;
    private String price;
    private String minPrice;
    private String maxPrice;
    private String productPic;
    private String productSpecies;
    private String productType;
    private String virtualStatus;
    private String tips;
    private int soldNum;
    private int changeNum;
    private String labelName;
    private String labelColor;
    /**
     * Never filled by getBean; only setParentSubId assigns it.
     */
    private int parentSubId;
    private boolean showLabel;
    /**
     * Never filled by getBean; only setIndex assigns it.
     */
    private int index;

    public static Commodity getBean(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        try {
            Commodity bean = new Commodity();
            bean.setId(obj.optString("id"));
            bean.setSpecId(obj.optString("specId"));
            bean.setProductName(obj.optString("productName"));
            bean.setProductInfo(obj.optString("productInfo"));
            bean.setPrice(obj.optString("price"));
            bean.setMaxPrice(obj.optString("maxPrice"));
            bean.setMinPrice(obj.optString("minPrice"));
            bean.setProductPic(obj.optString("productPic"));
            bean.setProductSpecies(obj.optString("productSpecies"));
            bean.setProductType(obj.optString("productType"));
            bean.setVirtualStatus(obj.optString("virtualStatus"));
            bean.setTips(obj.optString("tips"));
            bean.setSoldNum(obj.optInt("soldNum"));
            bean.setChangeNum(obj.optInt("changeNum"));
            // The label text and color come from the "title" and "titleColor" keys, not from any
            // key named after labels.
            bean.setLabelName(obj.optString("title"));
            bean.setLabelColor(obj.optString("titleColor"));
            // Only the exact value 1 turns the label on. A missing key falls back to 0, and any
            // other number, such as 2, also leaves it off.
            bean.setShowLabel(obj.optInt("isShowTitle", 0) == 1);

            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getChangeNum() {
        return changeNum;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public int getParentSubId() {
        return parentSubId;
    }

    public String getPrice() {
        return price;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getProductSpecies() {
        return productSpecies;
    }

    public String getProductType() {
        return productType;
    }

    public int getSoldNum() {
        return soldNum;
    }

    public String getSpecId() {
        return specId;
    }

    public String getTips() {
        return tips;
    }

    public String getVirtualStatus() {
        return virtualStatus;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setChangeNum(int changeNum) {
        this.changeNum = changeNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabelColor(String labelColor) {
        // Rejects colors shorter than seven characters: "#F00" (four characters) becomes
        // "#FFFFFF", while "#FF0000" (seven) is kept. The empty string that optString returns for
        // a missing "titleColor" also becomes white. Longer strings, such as an eight-digit form,
        // pass unchanged.
        labelColor = (TextUtils.isEmpty(labelColor) || (labelColor.length() < 7)) ? "#FFFFFF" : labelColor;
        this.labelColor = labelColor;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setParentSubId(int parentSubId) {
        this.parentSubId = parentSubId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setProductSpecies(String productSpecies) {
        this.productSpecies = productSpecies;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setSoldNum(int soldNum) {
        this.soldNum = soldNum;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setVirtualStatus(String virtualStatus) {
        this.virtualStatus = virtualStatus;
    }
}
