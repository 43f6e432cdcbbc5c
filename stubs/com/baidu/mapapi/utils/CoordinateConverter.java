// Stands for the Baidu map SDK's CoordinateConverter: BD09LL -> GCJ-02 and GCJ-02 (COMMON) -> BD09LL.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    /**
     * This stub offers only these two source types, while the Baidu SDK's CoordType also has GPS,
     * which this stub lacks.
     */
    public enum CoordType {
        BD09LL, COMMON
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        double lat = coord.latitude;
        double lng = coord.longitude;
        if (from == CoordType.BD09LL) {
            double x = lng - 0.0065;
            double y = lat - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
            return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
        }
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
