package com.amap.api.maps.model;

/** Stand-in for AMap's Marker: a marker kept by the AMap, with its position, title and rotation (stubs/, see README). */
public final class Marker {

    private LatLng position;
    private final String title;
    private float rotateAngle;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stored only; the real marker turns its icon by it.
     */
    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }
}
