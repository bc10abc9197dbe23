package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's AMapLocation: an android.location.Location with AMap's error code, location type
 * and the address parts from Android's Geocoder (stubs/, see README).
 */
public class AMapLocation extends Location {

    /** GPS 定位结果 */
    static final int LOCATION_TYPE_GPS = 1;

    /**
     * Unlike AMap's AMapLocation, these fields have no setters; only code in this package can fill
     * them.
     */
    int errorCode;
    String errorInfo = "success";
    int locationType;
    String city;
    String address;
    /** 街道、门牌、POI 名称：地理编码没有时 get 方法给 "" */
    String street;
    String streetNum;
    String poiName;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /** 0 为成功 */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street == null ? "" : street;
    }

    public String getStreetNum() {
        return streetNum == null ? "" : streetNum;
    }

    public String getPoiName() {
        return poiName == null ? "" : poiName;
    }
}
