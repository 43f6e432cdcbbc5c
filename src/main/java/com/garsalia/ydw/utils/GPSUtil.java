/*
 * Converts a latitude and longitude between two map coordinate systems with the Baidu map SDK's
 * CoordinateConverter. The source type passed to from() sets the direction, and each method
 * returns a new two-element array of latitude, then longitude.
 */
package com.garsalia.ydw.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class GPSUtil {

    public static double[] bd09_To_Gcj02(double lat,double lng){
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.BD09LL);
        converter.coord(new LatLng(lat, lng));
        LatLng desLatLng = converter.convert();
        return new double[]{desLatLng.latitude,desLatLng.longitude};
    }

    public static double[] gcj02_To_Bd09(double lat,double lng){
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(new LatLng(lat, lng));
        LatLng desLatLng = converter.convert();
        return new double[]{desLatLng.latitude,desLatLng.longitude};
    }
}
