// Stands for the Baidu search SDK's PoiCitySearchOption: what to look for in which city (the
// stand-in PoiSearch finds nothing whatever is asked).
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        return this;
    }
}
