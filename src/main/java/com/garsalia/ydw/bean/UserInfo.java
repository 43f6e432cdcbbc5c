/*
 * Holds the logged-in user's profile and session. getBeanFromJson copies the server's userData
 * object onto the fields and renames some keys on the way: headImage becomes imgUrlKey, sex
 * becomes sexy, wxBind, qqBind and wbBind become the three bind flags, and vipUrl becomes vipIcon.
 * The setters let other code change single fields afterwards. Every String field starts as an
 * empty string, except the balance, which starts as "0", so a bean made with new holds no null
 * strings until a setter passes one.
 */
package com.garsalia.ydw.bean;

import org.json.JSONObject;

/**
 * The logged-in user, as kept by SPUtils and read from the server's userData.
 */
public class UserInfo {
    private String userId = "";
    private String sessionId = "";
    private String mobile = "";
    /**
     * The balance is kept as a string, in the form the server sends it, and starts at "0".
     */
    private String banlance = "0";
    private String email = "";
    /**
     * getBeanFromJson does not read this field; only setPwd fills it.
     */
    private String pwd = "";
    private String nickName = "";
    private String imgUrlKey = "";
    /**
     * Holds the numeric code read from the sex key, which defaults to 0.
     */
    private int sexy;
    private String inviteCode = "";
    private boolean bindWechat;
    private boolean bindQQ;
    private boolean bindSina;
    private String vipIcon = "";

    /**
     * Reads userData with the keys of the login reply; a null object gives null.
     */
    public static UserInfo getBeanFromJson(JSONObject userData) {
        // A null userData gives null rather than an empty bean, so callers must check the result
        // for null.
        if (userData == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        // optString gives "" for a missing key, so absent fields keep the same empty-string form
        // as the field defaults.
        info.setUserId(userData.optString("userId"));
        info.setSessionId(userData.optString("sessionId"));
        info.setMobile(userData.optString("mobile"));
        // A missing balance falls back to "0", the same as the field default.
        info.setBanlance(userData.optString("banlance", "0"));
        info.setEmail(userData.optString("email"));
        info.setNickName(userData.optString("nickName"));
        info.setImgUrlKey(userData.optString("headImage"));
        // A missing sex key gives 0.
        info.setSexy(userData.optInt("sex", 0));
        info.setInviteCode(userData.optString("inviteCode"));
        // Each bind flag is true only when the value reads as the number 1; 0, any other value or
        // a missing key gives false.
        info.setBindWechat(userData.optInt("wxBind") == 1);
        info.setBindQQ(userData.optInt("qqBind") == 1);
        info.setBindSina(userData.optInt("wbBind") == 1);
        info.setVipIcon(userData.optString("vipUrl"));
        return info;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBanlance() {
        return banlance;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrlKey() {
        return imgUrlKey;
    }

    public void setImgUrlKey(String imgUrlKey) {
        this.imgUrlKey = imgUrlKey;
    }

    public int getSexy() {
        return sexy;
    }

    public void setSexy(int sexy) {
        this.sexy = sexy;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public boolean isBindWechat() {
        return bindWechat;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public boolean isBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(boolean bindQQ) {
        this.bindQQ = bindQQ;
    }

    public boolean isBindSina() {
        return bindSina;
    }

    public void setBindSina(boolean bindSina) {
        this.bindSina = bindSina;
    }

    public String getVipIcon() {
        return vipIcon;
    }

    public void setVipIcon(String vipIcon) {
        this.vipIcon = vipIcon;
    }
}
