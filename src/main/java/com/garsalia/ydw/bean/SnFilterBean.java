/*
 * Holds a snack category read from JSON by Json2Bean, which uses the optXxx defaults for missing
 * keys: a missing id gives 0, and a missing name or brand gives an empty string.
 */
package com.garsalia.ydw.bean;

import org.json.JSONObject;

/**
 * A snack category of listSnProTypeForm; its id is the proTypeId sent back to snProList.
 */
public class SnFilterBean {
    private int id;
    private String name;
    private String brandId;

    public static SnFilterBean Json2Bean(JSONObject json) {
        SnFilterBean bean = new SnFilterBean();
        // An id that is missing or not a number reads as 0.
        bean.id = json.optInt("id");
        bean.name = json.optString("name");
        bean.brandId = json.optString("brandId");
        return bean;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
}
