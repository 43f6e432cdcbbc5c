/*
 * Holds one third-party login account. The three-argument constructor sets id, name and the bind
 * flag, and the setters fill the profile fields (openId, head image, gender, type) afterwards.
 * Being Serializable, it can travel in an Intent.
 */
package com.garsalia.ydw.bean;

import java.io.Serializable;

/**
 * A WeChat / QQ / Weibo account: id and type are 1, 2 or 3 in that order.
 */
public class ThirdAccount implements Serializable {
    private int id;
    private String name;
    private boolean bind;
    private String openId;
    private String headImgUrl;
    private String gender;
    /**
     * No constructor sets type, so it stays 0 until setType is called.
     */
    private int type;

    /**
     * Used by callers that fill everything through setters; id then stays 0, since id has no
     * setter.
     */
    public ThirdAccount() {
    }

    public ThirdAccount(int id, String name, boolean bind) {
        this.id = id;
        this.name = name;
        this.bind = bind;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
