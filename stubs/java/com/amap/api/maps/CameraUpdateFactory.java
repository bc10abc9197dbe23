package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** Stand-in for AMap's CameraUpdateFactory (stubs/, see README). */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, null);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, null, null);
    }

    /** 以范围中心为视角中心（padding 不影响） */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // The real update also zooms to fit the bounds; here zoom stays.
        return new CameraUpdate(null, null, bounds);
    }
}
