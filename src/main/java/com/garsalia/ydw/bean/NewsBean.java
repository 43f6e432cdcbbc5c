package com.garsalia.ydw.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An article of articleList; linkUrl is a path on the site.
 */
public class NewsBean {
    private String title;
    private String previewImageUrl;
    private String linkUrl;

    /**
     * title and linkUrl are required: without them the result is null.
     */
    public static NewsBean getBean(JSONObject json) {
        try {
            NewsBean bean = new NewsBean();
            bean.title = json.getString("title");
            bean.linkUrl = json.getString("linkUrl");
            bean.previewImageUrl = json.optString("previewImageUrl");
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
