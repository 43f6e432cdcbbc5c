/*
 * Represents one coupon category: its numeric id, display name, count, selection flag and list of
 * CouponBean entries. initTypeStyle fills the name and the selected background color from two JSON
 * config objects, choosing keys by id. The id must therefore be set, through a constructor or
 * setId, before initTypeStyle is called.
 */
package com.garsalia.ydw.bean;

import java.util.List;

import org.json.JSONObject;

public class CouponsTypeBean {
    private int id;
    private String name;
    private int count;
    private String countStr;
    private List<CouponBean> couponsList;
    /**
     * Selection state, toggled through setCheck; starts unselected.
     */
    private boolean isCheck = false;

    private String bgSelectColor;

    public CouponsTypeBean() {
    }

    public CouponsTypeBean(int id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    public CouponsTypeBean(int id, String name, int count,
                           List<CouponBean> couponsList) {
        super();
        this.id = id;
        this.name = name;
        this.count = count;
        this.couponsList = couponsList;
    }

    public String getBgSelectColor() {
        return bgSelectColor;
    }

    public int getCount() {
        return count;
    }

    public String getCountStr() {
        return countStr;
    }

    public List<CouponBean> getCouponsList() {
        return couponsList;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Does nothing when either object is null. The handled ids are the same categories
     * CouponBean.JSON2BEAN handles. For each of them, a missing name key falls back to the
     * built-in label, while a missing color key gives "" and is stored as is.
     */
    public void initTypeStyle(JSONObject jsonObject, JSONObject colorObject) {
        if (jsonObject != null && colorObject != null) {
            String name = "";
            String colorResult = "";
            switch (id) {
                case 1:
                    name = jsonObject.optString("cardName", "电影兑换券");
                    colorResult = colorObject.optString("duihuanBgColor");
                    break;
                case 2:
                    name = jsonObject.optString("generalCardName", "电影通兑券");
                    colorResult = colorObject.optString("tongduiBgColor");
                    break;
                case 3:
                    name = jsonObject.optString("cityGeneralCardName", "城市通兑券");
                    colorResult = colorObject.optString("tongduiCityBgColor");
                    break;
                case 6:
                    name = jsonObject.optString("filmVoucherName", "优选电影券");
                    colorResult = colorObject.optString("huixuanBgColor");
                    break;
                case 11:
                    name = jsonObject.optString("filmVoucherZoneName", "商企专区电影券");
                    colorResult = colorObject.optString("huixuanMovieBgColor");
                    break;
                case 99:
                    name = jsonObject.optString("ybName", "影点");
                    colorResult = colorObject.optString("yingbiBgColor");
                    break;
                // An unrecognised id, such as 4, leaves both locals empty, so the setters below
                // overwrite any name passed to the constructor with "" and clear the color.
                default:
                    break;
            }
            setName(name);
            setBgSelectColor(colorResult);
        }
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setBgSelectColor(String bgSelectColor) {
        this.bgSelectColor = bgSelectColor;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountStr(String countStr) {
        this.countStr = countStr;
    }

    public void setCouponsList(List<CouponBean> couponsList) {
        this.couponsList = couponsList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
