package com.amap.api.services.core;

/** Stand-in for AMap's LatLonPoint: a search-side latitude/longitude pair (stubs/, see README). */
public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
