/*
 * One banner read from JSON. Every key is optional, so getBeanFromJson returns a bean for any JSON
 * object and missing keys give defaults.
 */
package com.garsalia.ydw.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One banner image; bannerTypeId and link say where a tap leads (BannerFragment.doSkip).
 */
public class BannerBean implements Serializable {
    private String id;
    private String bannerImage;
    /**
     * The value is -1 both before parsing and when the key is absent.
     */
    private int bannerTypeId = -1;
    private String link;

    public static BannerBean getBeanFromJson(JSONObject json) {
        BannerBean bean = new BannerBean();
        bean.id = json.optString("id");
        bean.bannerImage = json.optString("bannerImage");
        bean.bannerTypeId = json.optInt("bannerTypeId", -1);
        bean.link = json.optString("link");
        return bean;
    }

    public String getId() {
        return id;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    /**
     * Lets callers replace the image address after parsing.
     */
    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public int getBannerTypeId() {
        return bannerTypeId;
    }

    public String getLink() {
        return link;
    }
}
