package com.amap.api.maps;

import android.location.Location;

/** Stand-in for AMap's LocationSource: the app's source of own-position fixes for the map (stubs/, see README). */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** The map's side: the app hands each fix to it. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
