// Stands for the Baidu search SDK's PoiIndoorResult (an indoor search answer; never sent by the stand-in).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
