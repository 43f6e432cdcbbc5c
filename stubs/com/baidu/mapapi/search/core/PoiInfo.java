// Stands for the Baidu search SDK's PoiInfo: one place found (name, address).
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;
}
