package com.amap.api.location;

/** Stand-in for AMap's AMapLocationListener: receives each fix on the main thread (stubs/, see README). */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
