/*
 * Holds one product's identifiers, brand, title, picture, distance text and prices, filled from a
 * JSON object by Json2Bean.
 */
package com.garsalia.ydw.bean;

import org.json.JSONObject;

public class BbtProductBean {
    private int id;
    private String itemId;
    private String brandName;
    private String title;
    private String mainPicture;
    private String distanceTxt;
    /**
     * Stored as a primitive although the accessors use Double. A missing or non-numeric JSON value
     * leaves NaN here.
     */
    private double salePrice;
    /**
     * Kept as a string, unlike the numeric salePrice.
     */
    private String originalPriceStr;
    private String subPriceText;
    /**
     * For a missing key, optString gives an empty string and optInt gives 0, and optDouble gives
     * NaN for a missing or non-numeric salePrice. A null argument raises a NullPointerException,
     * which is caught, and the method returns null.
     */
    public static BbtProductBean Json2Bean(JSONObject data) {
        try {
            BbtProductBean bbtProductBean = new BbtProductBean();
            bbtProductBean.setId(data.optInt("id"));
            bbtProductBean.setItemId(data.optString("itemId"));
            bbtProductBean.setBrandName(data.optString("brandName"));
            bbtProductBean.setTitle(data.optString("title"));
            bbtProductBean.setMainPicture(data.optString("mainPicture"));
            bbtProductBean.setDistanceTxt(data.optString("distanceTxt"));
            bbtProductBean.setSalePrice(data.optDouble("salePrice"));
            bbtProductBean.setOriginalPriceStr(data.optString("originalPriceStr"));
            bbtProductBean.setSubPriceText(data.optString("subPriceText"));
            return bbtProductBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDistanceTxt() {
        return distanceTxt;
    }

    public int getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public String getOriginalPriceStr() {
        return originalPriceStr;
    }

    /**
     * Boxes the stored primitive, so the result is never null.
     */
    public Double getSalePrice() {
        return salePrice;
    }

    public String getSubPriceText() {
        return subPriceText;
    }

    public String getTitle() {
        return title;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setDistanceTxt(String distanceTxt) {
        this.distanceTxt = distanceTxt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public void setOriginalPriceStr(String originalPriceStr) {
        this.originalPriceStr = originalPriceStr;
    }

    /**
     * The Double argument is unboxed, so passing null throws NullPointerException.
     */
    public void setSalePrice(Double salePrice) {
        this.salePrice = salePrice;
    }

    public void setSubPriceText(String subPriceText) {
        this.subPriceText = subPriceText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
