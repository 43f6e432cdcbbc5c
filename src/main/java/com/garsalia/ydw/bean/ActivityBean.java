/*
 * A promotion parsed from a server JSON object. There are no setters: getBeanFromJson fills the
 * fields and the getters only read them.
 */
package com.garsalia.ydw.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A promotion. linkType 0 means linkUrl is a full address, otherwise a path on the site.
 */
public class ActivityBean implements Serializable {
    private String title;
    private String viceTitle;
    private String activeImgUrl;
    private String minImgUrl;
    private String linkUrl;
    private int linkType;
    private String beginTime;
    private String endTime;
    private int isButton;
    private String buttonText;
    private int type;
    /**
     * link is read from its own key, separately from linkUrl.
     */
    private String link;

    /**
     * title and linkUrl are required: without them the result is null.
     */
    public static ActivityBean getBeanFromJson(JSONObject json) {
        try {
            ActivityBean bean = new ActivityBean();
            // getString throws when a key is missing or null, which skips the rest; the catch
            // prints the trace and null is returned.
            bean.title = json.getString("title");
            bean.linkUrl = json.getString("linkUrl");
            // The remaining keys are optional, so absent ones take the optString and optInt
            // defaults, with 0 for numbers.
            bean.viceTitle = json.optString("viceTitle");
            bean.activeImgUrl = json.optString("activeImgUrl");
            bean.minImgUrl = json.optString("minImgUrl");
            bean.linkType = json.optInt("linkType");
            bean.beginTime = json.optString("beginTime");
            bean.endTime = json.optString("endTime");
            bean.isButton = json.optInt("isButton");
            bean.buttonText = json.optString("buttonText");
            // type comes from the bannerTypeId key and is -1 when that key is absent, as in
            // BannerBean.
            bean.type = json.optInt("bannerTypeId", -1);
            bean.link = json.optString("link");
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getViceTitle() {
        return viceTitle;
    }

    public String getActiveImgUrl() {
        return activeImgUrl;
    }

    public String getMinImgUrl() {
        return minImgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIsButton() {
        return isButton;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * Returns the value read from bannerTypeId, not from a key named type.
     */
    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
