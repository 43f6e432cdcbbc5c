/*
 * A shipping address parsed from JSON by getBean. The id and region ids are read-only after
 * parsing, while consignee, phone, address and the default flag have setters for editing.
 */
package com.garsalia.ydw.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A shipping address; the keys are those AddressActivity sends in formData.
 */
public class AddressBean implements Serializable {
    private String id;
    private String consignee;
    /**
     * Filled from the mobile key, not from a key named phone.
     */
    private String phone;
    private String address;
    /**
     * Kept as text, and "0" when the key is absent.
     */
    private String isDefault;
    private String provinceId;
    private String cityId;
    private String countyId;

    /**
     * id, consignee, mobile and address are required: without them the result is null.
     */
    public static AddressBean getBean(JSONObject json) {
        try {
            AddressBean bean = new AddressBean();
            // getString throws on a missing or null key; the catch prints the trace and null is
            // returned.
            bean.id = json.getString("id");
            bean.consignee = json.getString("consignee");
            bean.phone = json.getString("mobile");
            bean.address = json.getString("address");
            bean.isDefault = json.optString("isDefault", "0");
            // The region ids are optional and stay as text.
            bean.provinceId = json.optString("provinceId");
            bean.cityId = json.optString("cityId");
            bean.countyId = json.optString("countyId");
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    /**
     * The setters change only this object; nothing here sends the change anywhere.
     */
    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountyId() {
        return countyId;
    }
}
