/*
 * A performance parsed from JSON by getBean, with getters for display. freight is the one field
 * the parser never touches: it stays 0 until setFreight runs. showId can also be changed after
 * parsing.
 */
package com.garsalia.ydw.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A performance. status 2 is sold out, 3 stopped; ticketType 1 is an e-ticket. freight is the
 * express fee chosen on the order screen.
 */
public class PerformanceBean implements Serializable {
    private int showId;
    private String title;
    private String goodsImage;
    private String showBeginTime;
    private String showEndTime;
    private String address;
    private int status;
    private String statusName;
    private int ticketType;
    private String ticketTypeName;
    private String ticketTypeColor;
    private String memo;
    private String minPrice;
    private String maxPrice;
    private String merchantId;
    private String goodsTypeId;
    private double freight;

    /**
     * showId and title are required: without them the result is null.
     */
    public static PerformanceBean getBean(JSONObject json) {
        try {
            PerformanceBean bean = new PerformanceBean();
            // getInt throws when showId is missing or not a number, and getString throws when
            // title is missing or null. Either one skips the rest, prints the trace and leads to a
            // null result.
            bean.showId = json.getInt("showId");
            bean.title = json.getString("title");
            bean.goodsImage = json.optString("goodsImage");
            bean.showBeginTime = json.optString("showBeginTime");
            bean.showEndTime = json.optString("showEndTime");
            bean.address = json.optString("address");
            // status and ticketType are 0 when absent.
            bean.status = json.optInt("status");
            bean.statusName = json.optString("statusName");
            bean.ticketType = json.optInt("ticketType");
            bean.ticketTypeName = json.optString("ticketTypeName");
            bean.ticketTypeColor = json.optString("ticketTypeColor");
            bean.memo = json.optString("memo");
            // Prices stay as text, and a missing price reads "0" rather than the optString
            // default.
            bean.minPrice = json.optString("minPrice", "0");
            bean.maxPrice = json.optString("maxPrice", "0");
            // The ids are kept as text.
            bean.merchantId = json.optString("merchantId");
            bean.goodsTypeId = json.optString("goodsTypeId");
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getShowId() {
        return showId;
    }

    /**
     * Changing showId after parsing leaves the other fields as they were.
     */
    public void setShowId(int showId) {
        this.showId = showId;
    }

    public String getTitle() {
        return title;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getShowBeginTime() {
        return showBeginTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getTicketType() {
        return ticketType;
    }

    public String getTicketTypeName() {
        return ticketTypeName;
    }

    public String getTicketTypeColor() {
        return ticketTypeColor;
    }

    public String getMemo() {
        return memo;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getGoodsTypeId() {
        return goodsTypeId;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }
}
