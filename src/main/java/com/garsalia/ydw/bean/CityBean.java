/*
 * Parses region JSON into CityBean trees. getBeanFromJson builds one bean per entry of the "provs"
 * array, and each of those holds a list of city beans from its "citys" array.
 * getHotBeansBeanFromJson builds a flat list from "hotCitys". The same class serves both levels,
 * so a province bean carries cityBeans while a city bean leaves it null. Both parsers strip a
 * trailing 市 character from city names, and both return null rather than a partial list when the
 * input is null or any required key is missing.
 */
package com.garsalia.ydw.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityBean {
    private String regionName;
    private int regionCode;
    private int isHot;
    private List<CityBean> cityBeans;

    /**
     * Uses getJSONArray, getInt and getString, which throw on a missing or mistyped key, so one
     * bad province or city discards every bean parsed so far and the method returns null. An empty
     * "provs" array yields an empty list. Province names are kept exactly as sent, and a province
     * bean's isHot stays 0.
     */
    public static List<CityBean> getBeanFromJson(JSONObject jsonData) {
        if (jsonData == null) {
            return null;
        }
        List<CityBean> beans = new ArrayList<CityBean>();
        try {
            JSONArray array = jsonData.getJSONArray("provs");
            for (int i = 0; i < array.length(); i++) {
                CityBean bean = new CityBean();
                JSONObject object = array.getJSONObject(i);
                bean.setRegionCode(object.getInt("regionCode"));
                bean.setRegionName(object.getString("regionName"));
                JSONArray cAray = object.getJSONArray("citys");
                List<CityBean> cbs = new ArrayList<CityBean>();
                for (int j = 0; j < cAray.length(); j++) {
                    CityBean cb = new CityBean();
                    JSONObject obj = cAray.getJSONObject(j);
                    cb.setRegionCode(obj.getInt("regionCode"));
                    String  rn = obj.getString("regionName");
                    // A name ending in 市 loses one character, so a four-character name with that
                    // suffix becomes three characters; names without it pass unchanged.
                    if (rn.endsWith("市")) {
                        rn = rn.substring(0, rn.length() -1);
                    }
                    cb.setRegionName(rn);
                    cb.setIsHot(obj.getInt("isHot"));
                    cbs.add(cb);
                }
                bean.setCityBeans(cbs);
                beans.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    /**
     * Hot entries read only regionCode and regionName, so on every returned bean isHot stays 0 and
     * cityBeans stays null.
     */
    public static List<CityBean> getHotBeansBeanFromJson(JSONObject jsonData) {
        if (jsonData == null) {
            return null;
        }
        List<CityBean> beans = new ArrayList<CityBean>();
        try {
            JSONArray array = jsonData.getJSONArray("hotCitys");
            for (int i = 0; i < array.length(); i++) {
                CityBean bean = new CityBean();
                JSONObject object = array.getJSONObject(i);
                String  rn = object.getString("regionName");
                bean.setRegionCode(object.getInt("regionCode"));
                if (rn.endsWith("市")) {
                    rn = rn.substring(0, rn.length() -1);
                }
                bean.setRegionName(rn);
                beans.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beans = null;
        }
        return beans;
    }

    public List<CityBean> getCityBeans() {
        return cityBeans;
    }

    public int getIsHot() {
        return isHot;
    }

    public int getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setCityBeans(List<CityBean> cityBeans) {
        this.cityBeans = cityBeans;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

}
