package com.garsalia.ydw.bean;

import org.json.JSONObject;

/**
 * A data or phone-credit package of trafficList / moreList; index is sent back as ranId.
 */
public class NetworkFlow {
    private String index;
    private String productName;
    private String productPrice;

    /**
     * trafficList gives the price as productPrice, moreList as price.
     */
    public void setBeanFromJson(JSONObject json) {
        index = json.optString("index");
        productName = json.optString("productName");
        productPrice = json.optString("productPrice", json.optString("price", "0"));
    }

    public String getIndex() {
        return index;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }
}
