/*
 * Holds one cinema's identity, address, coordinates, labels and activity fields, parsed from a
 * JSON object by getBean. For type 1 coordinates, setLongitude converts from bd09 to gcj02. It
 * reads the latitude already stored and overwrites both values, so latitude and location type must
 * be set before it. The bean is Serializable, and clone gives a field-by-field copy.
 */
package com.garsalia.ydw.bean;

import android.text.TextUtils;

import com.garsalia.ydw.utils.GPSUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CinemaBean implements Serializable, Cloneable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 3219146212608888013L;
    /**
     * 影院x
     */
    private double longitude;
    /**
     * 影院y
     */
    private double latitude;
    /**
     * x y 坐标类型  1 表示百度坐标(bd09)，设置经度时转换为 gcj02
     */
    private int locationType = -1;
    /**
     * 平均价格
     */
    private String averagePrice;
    /**
     * 影院ID
     */
    private String cinemaId;
    /**
     * 影院名字
     */
    private String cinemaName;
    /**
     * 运营商代码
     */
    private String spCode;

    /**
     * 厅数量
     */
    private String filmShows;
    /**
     * 影院地址
     */
    private String address;
    /**
     * 是否通兑卡：1表示通兑卡，0表示非通兑卡。
     */
    private boolean isCommon;
    /**
     * 标签：以逗号分隔，代表阶段促销优惠
     */
    private String label;
    /**
     * 地区编码
     */
    private String countyCode;
    /**
     * 地区名字
     */
    private String countyName;
    /**
     * 每个影厅的ID
     */
    private String cinemaCode;
    /**
     * 影院关联ID
     */
    private String cinemaLinkId;
    /**
     * 圖片地址
     */
    private String imgUrl;
    /**
     * 距离
     */
    private float distance = -1;
    /**
     * 最低价格
     */
    private String minPrice;

    /**
     * 标签：代表是否有商品，是否有活动
     */
    private String showButtonStr;

    /**
     * 活动标题
     */
    private String activeTitle;

    /**
     * 活动ID
     */
    private String activeId;

    /**
     * 是否有商品
     */
    private int haveGoods;

    /**
     * Returns null for a null object or when any required key is missing. cinemaId, cinemaName,
     * address, latitude, longitude, activeId and showButtonStr are read with getString, which
     * throws JSONException when the key is absent. The other keys are optional, filled through has
     * checks or opt defaults; for example, a missing minPrice becomes an empty string.
     */
    public static CinemaBean getBean(JSONObject object) {
        if (object == null)
            return null;
        try {
            CinemaBean cinemabean = new CinemaBean();
            cinemabean.setCinemaId(object.getString("cinemaId"));
            String cinemaName = object.getString("cinemaName");
            // Empty values and the literal text null, in any letter case, are skipped, so the
            // field stays null instead of holding that text.
            if (!TextUtils.isEmpty(cinemaName) && !"null".equalsIgnoreCase(cinemaName))
                cinemabean.setCinemaName(cinemaName);
            if (object.has("spCode")) {
                cinemabean.setSpCode(object.getString("spCode"));
            }

            if (object.has("countyCode")) {
                cinemabean.setCountyCode(object.getString("countyCode"));
            }
            if (object.has("countyName")) {
                cinemabean.setCountyName(object.getString("countyName"));
            }
            String address = object.getString("address");
            if (!TextUtils.isEmpty(address) && !"null".equalsIgnoreCase(address)) {
                cinemabean.setAddress(address);
            }
            // 坐标类型需在设置经度前确定，setLongitude 依赖它做坐标转换
            cinemabean.setLocationType(object.optInt("coordinatesType", -1));
            // Latitude is stored before longitude because a type 1 conversion in setLongitude uses
            // the stored latitude. If the latitude is skipped, the conversion runs with 0.0.
            String latitude = object.getString("latitude");
            if (!TextUtils.isEmpty(latitude) && !"null".equalsIgnoreCase(latitude)) {
                // Double.parseDouble throws NumberFormatException for non-numeric text. Only
                // JSONException is caught here, so that exception reaches the caller.
                cinemabean.setLatitude(Double.parseDouble(latitude));
            }
            String longitude = object.getString("longitude");
            if (!TextUtils.isEmpty(longitude) && !"null".equalsIgnoreCase(longitude)) {
                // Example: with coordinatesType 1 and valid latitude and longitude, the raw
                // latitude is stored first. This call then converts the pair and replaces both
                // fields with the gcj02 result.
                cinemabean.setLongitude(Double.parseDouble(longitude));
            }

            cinemabean.setActiveId(object.getString("activeId"));
            cinemabean.setActiveTitle(object.optString("activeTitle"));
            cinemabean.setHaveGoods(object.optInt("haveGoods"));
            cinemabean.setShowButtonStr(object.getString("showButtonStr"));

            cinemabean.setLabel(object.optString("label"));


            if (object.has("filmShows")) {
                cinemabean.setFilmShows(object.getString("filmShows"));
            }
            if (object.has("imgUrl")) {
                cinemabean.setImgUrl(object.getString("imgUrl"));
            }
            if (object.has("isCommon")) {
                // Only the exact string 1 sets true and any other value sets false; an absent key
                // leaves the default false.
                if ("1".equals(object.getString("isCommon"))) {
                    cinemabean.setCommon(true);
                } else {
                    cinemabean.setCommon(false);
                }
            }
            cinemabean.setMinPrice(object.optString("minPrice"));
            return cinemabean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Shallow copy through Object.clone. Every field is a primitive or a String, so the copy
     * shares no mutable state. The class implements Cloneable, so the catch branch and its null
     * result are not expected to run.
     */
    public Object clone() {
        CinemaBean o = null;
        try {
            o = (CinemaBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getActiveId() {
        return activeId;
    }

    public String getActiveTitle() {
        return activeTitle;
    }

    public String getAddress() {
        return address;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getCinemaCode() {
        return cinemaCode;
    }

    public String getCinemaId() {
        return cinemaId;
    }


    public String getCinemaLinkId() {
        return cinemaLinkId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    /**
     * Returns -1 until setDistance is called, since getBean never sets it.
     */
    public float getDistance() {
        return distance;
    }

    public String getFilmShows() {
        return filmShows;
    }

    public int getHaveGoods() {
        return haveGoods;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLabel() {
        return label;
    }

    public double getLatitude() {
        return latitude;
    }


    public double getLongitude() {
        return longitude;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getShowButtonStr() {
        return showButtonStr;
    }

    public String getSpCode() {
        return spCode;
    }


    public boolean isCommon() {
        return isCommon;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public void setActiveTitle(String activeTitle) {
        this.activeTitle = activeTitle;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public void setCinemaCode(String cinemaCode) {
        this.cinemaCode = cinemaCode;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setCinemaLinkId(String cinemaLinkId) {
        this.cinemaLinkId = cinemaLinkId;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public void setCommon(boolean isCommon) {
        this.isCommon = isCommon;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setFilmShows(String filmShows) {
        this.filmShows = filmShows;
    }

    public void setHaveGoods(int haveGoods) {
        this.haveGoods = haveGoods;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Stores the value as given; for type 1 data it is replaced once setLongitude converts the
     * pair.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Affects only later setLongitude calls; coordinates already stored are not reconverted.
     */
    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * When locationType is 1, passes the stored latitude and the new longitude to
     * GPSUtil.bd09_To_Gcj02. It stores index 0 of the result as latitude and index 1 as longitude.
     * Any other type stores the longitude unchanged and leaves latitude alone.
     */
    public void setLongitude(double longitude) {
        if (locationType == 1) {

            double[] bd09ToGoogle = GPSUtil.bd09_To_Gcj02(latitude, longitude);
            this.latitude = bd09ToGoogle[0];
            this.longitude = bd09ToGoogle[1];
        } else {
            this.longitude = longitude;
        }
    }
    /**
     * Stores the longitude without conversion whatever locationType is, leaving latitude
     * untouched.
     */
    public void setLongitudeIgnoreType(double longitude) {
            this.longitude = longitude;
    }
    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setShowButtonStr(String showButtonStr) {
        this.showButtonStr = showButtonStr;
    }

    public void setSpCode(String spCode) {
        this.spCode = spCode;
    }
}
