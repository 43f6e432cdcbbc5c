/*
 * Holds a second-level category read from JSON and converts it to a FiliterBean, so screens that
 * take first-level categories can take it too. Being Serializable, it can travel in an Intent or a
 * Bundle.
 */
package com.garsalia.ydw.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A second-level goods category (an element of listChildren / productList's dataList).
 */
public class SubFilterBean implements Serializable {
    private int id;
    private String name;
    private String imgUrl;

    public static SubFilterBean parseJsonToBean(JSONObject json) {
        SubFilterBean bean = new SubFilterBean();
        bean.id = json.optInt("id");
        bean.name = json.optString("name");
        bean.imgUrl = json.optString("imgUrl");
        return bean;
    }

    /**
     * The sub-category as a first-level one, for FiliterGoodsListActivity's FILITER_BEAN.
     */
    public static FiliterBean parseToFiliterBean(SubFilterBean sub) {
        FiliterBean bean = new FiliterBean();
        // FiliterBean keeps its id as text, so the int becomes its decimal string, e.g. 12 becomes
        // "12".
        bean.setId(String.valueOf(sub.getId()));
        bean.setName(sub.getName());
        // The image URL becomes the icon URL of the first-level bean.
        bean.setIconUrl(sub.getImgUrl());
        return bean;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
