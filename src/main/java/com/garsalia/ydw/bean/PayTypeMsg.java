/*
 * A payment option read from JSON by JSONToBean, plus two UI flags the parser never sets. checked
 * starts false and enable starts true, and callers change both through setters.
 */
package com.garsalia.ydw.bean;

import org.json.JSONObject;

/**
 * One pay type row. payLabel is the JSON text of its labels; contentColor picks one of five colours.
 */
public class PayTypeMsg {
    private int payType;
    private boolean checked;
    private boolean enable = true;
    private String name;
    private String payLabel;
    private String content;
    private int contentColor;
    private boolean bindYD;
    private String downLoadUrl;

    public static PayTypeMsg JSONToBean(JSONObject json) {
        PayTypeMsg msg = new PayTypeMsg();
        msg.payType = json.optInt("payType");
        msg.name = json.optString("name");
        msg.payLabel = json.optString("payLabel");
        msg.content = json.optString("content");
        // The value is 0 when the key is absent.
        msg.contentColor = json.optInt("contentColor");
        // True only when isBindYD is exactly 1; 0, any other number or a missing key give false.
        msg.bindYD = json.optInt("isBindYD") == 1;
        msg.downLoadUrl = json.optString("downLoadUrl");
        return msg;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * Lets callers change the type after parsing.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public String getPayLabel() {
        return payLabel;
    }

    public String getContent() {
        return content;
    }

    public int getContentColor() {
        return contentColor;
    }

    public boolean isBindYD() {
        return bindYD;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    @Override
    public String toString() {
        // Lists only the type, the name and the two UI flags, leaving out the labels, content and
        // download address.
        return "PayTypeMsg{payType=" + payType + ", name=" + name + ", checked=" + checked + ", enable=" + enable + "}";
    }
}
