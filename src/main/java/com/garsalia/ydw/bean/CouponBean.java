/*
 * Holds one coupon or balance card, filled either through the eleven-argument constructor or
 * through JSON2BEAN. JSON2BEAN takes the card category as a separate argument and uses it to
 * decide which JSON keys to read. Categories other than 99 share a block of common keys, then a
 * switch adds category-specific keys, while 99 reads balance-prefixed keys instead. The two
 * background-color setters substitute "#FFFFFF" for empty input, so a color read by JSON2BEAN for
 * a handled category is never empty, even when its key is missing.
 */
package com.garsalia.ydw.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class CouponBean {
    /**
     * Filled from the "codeNo" key by JSON2BEAN.
     */
    private String cardNo;
    // 类型
    private int cardType;
    // 券号
    private String cardNoText;
    // 支持范围文案
    private String scopeText;
    /**
     * Scope description; category 99 fills it from "balanceRange" instead of "support".
     */
    private String support;
    // 有效期文案
    private String validDateText;
    // 城市id
    private String cityCode;
    // 有效期
    private String validDate;
    // 支持的范围
    private String scope;
    /**
     * Read only for categories 6 and 11, defaulting to 0 when absent.
     */
    private int price;
    // 用户id
    private String userId;
    // 价格文案
    private String priceText;
    /**
     * This field and addDateText are read only for categories other than 99.
     */
    private String addDate;
    private String addDateText;

    /**
     * Only category 99 fills it, from the "ybContentText" key.
     */
    private String ybContentText;

    //卡片背景色
    private String cardBgColor;
    //卡片类型的图标
    private String cardIconUrl;
    //卡片使用说明的url
    private String cardUseUrl;
    //卡片项的背景色
    private String itemBgColor;
    
    /**
     * Read only for categories other than 99, and it is 0 when "bannerTypeId" is absent.
     */
    private int bannerTypeId;
    /**
     * Filled from the "link" key, only for categories other than 99.
     */
    private String bannerLink;

    /**
     * Read only for categories 1, 2 and 3, defaulting to 0.
     */
    private int isNoPrice;
    /**
     * Read only for categories 6 and 11.
     */
    private String voucherCinemaType;
    public CouponBean() { }

    public String getAddDate() {
        return addDate;
    }

    public String getAddDateText() {
        return addDateText;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public int getBannerTypeId() {
        return bannerTypeId;
    }

    public String getCardBgColor() {
        return cardBgColor;
    }

    public String getCardIconUrl() {
        return cardIconUrl;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardNoText() {
        return cardNoText;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardUseUrl() {
        return cardUseUrl;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getIsNoPrice() {
        return isNoPrice;
    }

    public String getItemBgColor() {
        return itemBgColor;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getScope() {
        return scope;
    }

    public String getScopeText() {
        return scopeText;
    }

    public String getSupport() {
        return support;
    }

    public String getUserId() {
        return userId;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getValidDateText() {
        return validDateText;
    }

    public String getVoucherCinemaType() {
        return voucherCinemaType;
    }

    public String getYbContentText() {
        return ybContentText;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setAddDateText(String addDateText) {
        this.addDateText = addDateText;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public void setBannerTypeId(int bannerTypeId) {
        this.bannerTypeId = bannerTypeId;
    }

    public void setCardBgColor(String cardBgColor) {
        if (TextUtils.isEmpty(cardBgColor)) {
            cardBgColor = "#FFFFFF";
        }
        this.cardBgColor = cardBgColor;
    }

    public void setCardIconUrl(String cardIconUrl) {
        this.cardIconUrl = cardIconUrl;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardNoText(String cardNoText) {
        this.cardNoText = cardNoText;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardUseUrl(String cardUseUrl) {
        this.cardUseUrl = cardUseUrl;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setIsNoPrice(int isNoPrice) {
        this.isNoPrice = isNoPrice;
    }

    public void setItemBgColor(String itemBgColor) {
        if (TextUtils.isEmpty(itemBgColor)) {
            itemBgColor = "#FFFFFF";
        }
        this.itemBgColor = itemBgColor;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setScopeText(String scopeText) {
        this.scopeText = scopeText;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public void setValidDateText(String validDateText) {
        this.validDateText = validDateText;
    }

    public void setVoucherCinemaType(String voucherCinemaType) {
        this.voucherCinemaType = voucherCinemaType;
    }

    public void setYbContentText(String ybContentText) {
        this.ybContentText = ybContentText;
    }

    /**
     * Sets only the eleven listed fields. The colors, URLs, banner fields and dates stay null or 0
     * until their setters run, and because the color setters are bypassed the colors stay null
     * rather than white.
     */
    public CouponBean(String cardNo, int cardType, String cardNoText, String scopeText, String validDateText,
            String cityCode, String validDate, String scope, int price, String userId, String priceText) {
        super();
        this.cardNo = cardNo;
        this.cardType = cardType;
        this.cardNoText = cardNoText;
        this.scopeText = scopeText;
        this.validDateText = validDateText;
        this.cityCode = cityCode;
        this.validDate = validDate;
        this.scope = scope;
        this.price = price;
        this.userId = userId;
        this.priceText = priceText;
    }


    /**
     * Never returns null: a null json yields a bean whose fields all hold their defaults.
     */
    public static CouponBean JSON2BEAN(int cardType,JSONObject json) {
        CouponBean couponBean = new CouponBean();
        if(null != json){


            // Category 99 skips this block, so its cardNo, scope, validity, date and banner fields
            // stay null or 0.
            if(cardType != 99 ){

                couponBean.setCardNo(json.optString("codeNo"));
                couponBean.setCardNoText(json.optString("codeNoText"));
                couponBean.setScopeText(json.optString("scopeText"));
                couponBean.setScope(json.optString("scope"));
                couponBean.setValidDateText(json.optString("validDateText"));
                couponBean.setValidDate(json.optString("validDate"));
                couponBean.setAddDate(json.optString("addDate"));
                couponBean.setAddDateText(json.optString("addDateText"));
                couponBean.setBannerTypeId(json.optInt("bannerTypeId"));
                couponBean.setBannerLink(json.optString("link"));
            }

            // Only the values 1, 2, 3, 6, 11 and 99 add fields. Any other value, such as 4, keeps
            // just the common block, and its colors stay null because their setters never run.
            switch(cardType){


                case  1:

                    // Only this case copies cardType from the JSON itself. Cases 2, 3, 6 and 11
                    // leave it at 0, and case 99 sets it to the constant 99.
                    couponBean.setCardType(json.optInt("cardType"));
                    couponBean.setSupport(json.optString("support"));
                    couponBean.setIsNoPrice(json.optInt("isNoPrice", 0));
                    couponBean.setCardBgColor(json.optString("cardBgColor"));
                    couponBean.setCardIconUrl(json.optString("cardIconUrl"));
                    couponBean.setCardUseUrl(json.optString("cardUseUrl"));
                    couponBean.setItemBgColor(json.optString("itemBgColor"));
                    break;
                case  2:
                case  3:


                    // Categories 2 and 3 share this branch and are the only ones that read
                    // "cityCode".
                    couponBean.setCityCode(json.optString("cityCode"));
                    couponBean.setSupport(json.optString("support"));
                    couponBean.setIsNoPrice(json.optInt("isNoPrice", 0));
                    couponBean.setCardBgColor(json.optString("cardBgColor"));
                    couponBean.setCardIconUrl(json.optString("cardIconUrl"));
                    couponBean.setCardUseUrl(json.optString("cardUseUrl"));
                    couponBean.setItemBgColor(json.optString("itemBgColor"));
                    break;
                case 6:
                case 11:

                    // Categories 6 and 11 read the price, its text and voucherCinemaType, but not
                    // isNoPrice, which stays 0.
                    couponBean.setPrice(json.optInt("price", 0));
                    couponBean.setPriceText(json.optString("priceText"));
                    couponBean.setSupport(json.optString("support"));
                    couponBean.setVoucherCinemaType(json.optString("voucherCinemaType"));
                    couponBean.setCardBgColor(json.optString("cardBgColor"));
                    couponBean.setCardIconUrl(json.optString("cardIconUrl"));
                    couponBean.setCardUseUrl(json.optString("cardUseUrl"));
                    couponBean.setItemBgColor(json.optString("itemBgColor"));
                    break;
                case 99:

                    // Balance cards store their range, color, icon and usage link from
                    // balance-prefixed keys into the same fields the other categories use.
                    couponBean.setCardType(99);
                    couponBean.setSupport(json.optString("balanceRange"));

                    couponBean.setYbContentText(json.optString("ybContentText"));
                    couponBean.setCardBgColor(json.optString("balanceBgColor"));
                    couponBean.setCardIconUrl(json.optString("balanceIconUrl"));
                    couponBean.setCardUseUrl(json.optString("balanceUseUrl"));
                    couponBean.setItemBgColor(json.optString("balanceItemBgColor"));
                    break;
            }
        }

        return couponBean;
    }

}
