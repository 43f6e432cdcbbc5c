package com.garsalia.ydw.bean;

/**
 * A place suggested by the map search: its name and address.
 */
public class PoiAddressBean {
    private String poiName;
    private String poiAddress;

    public PoiAddressBean(String poiName, String poiAddress) {
        this.poiName = poiName;
        this.poiAddress = poiAddress;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getPoiAddress() {
        return poiAddress;
    }
}
