// Stands for the Baidu search SDK's PoiDetailSearchResult (a detail search answer; never sent by the stand-in).
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
