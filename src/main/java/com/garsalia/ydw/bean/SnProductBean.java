/*
 * Holds one snack product that Json2Bean reads from a JSON object. The class has getters only, so
 * a bean keeps its parsed values. The price stays a string and is formatted where it is shown.
 */
package com.garsalia.ydw.bean;

import org.json.JSONObject;

/**
 * A snack product of listSnPro, shown three to a page by SnPagerAdapter.
 */
public class SnProductBean {
    private String name;
    private String imgUrl;
    private String salePrice;
    private String proDesc;
    private int proTypeId;

    public static SnProductBean Json2Bean(JSONObject json) {
        SnProductBean bean = new SnProductBean();
        bean.name = json.optString("name");
        bean.imgUrl = json.optString("imgUrl");
        // A missing salePrice becomes "0" instead of the empty string, so a product without a
        // price still has a number to format.
        bean.salePrice = json.optString("salePrice", "0");
        bean.proDesc = json.optString("proDesc");
        // The category id that SnPagerAdapter appends to the snack page address when a card is
        // tapped.
        bean.proTypeId = json.optInt("proTypeId");
        return bean;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getProDesc() {
        return proDesc;
    }

    public int getProTypeId() {
        return proTypeId;
    }
}
