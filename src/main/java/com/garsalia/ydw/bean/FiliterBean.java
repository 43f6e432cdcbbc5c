/*
 * Plain holder for a category with no parsing of its own. Every field stays at its Java default
 * until a caller's setter runs, except bannerTypeId, which starts at -1.
 */
package com.garsalia.ydw.bean;

import java.io.Serializable;

/**
 * A first-level goods category, filled by its callers.
 */
public class FiliterBean implements Serializable {
    private String id;
    private String name;
    private String iconUrl;
    private String memo;
    private int orderNum;
    private int type;
    private int proType;
    private int status;
    private int dayBuyMaxNum;
    /**
     * Raw JSON text of the sub-filters, stored and returned without parsing.
     */
    private String subFilterJson;
    /**
     * Stays -1 until set, the same starting value BannerBean uses.
     */
    private int bannerTypeId = -1;
    /**
     * Paired with bannerTypeId, as in BannerBean.
     */
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setProType(int proType) {
        this.proType = proType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDayBuyMaxNum(int dayBuyMaxNum) {
        this.dayBuyMaxNum = dayBuyMaxNum;
    }

    public String getSubFilterJson() {
        return subFilterJson;
    }

    public void setSubFilterJson(String subFilterJson) {
        this.subFilterJson = subFilterJson;
    }

    public int getBannerTypeId() {
        return bannerTypeId;
    }

    public void setBannerTypeId(int bannerTypeId) {
        this.bannerTypeId = bannerTypeId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
