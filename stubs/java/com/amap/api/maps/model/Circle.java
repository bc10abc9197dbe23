package com.amap.api.maps.model;

/** Stand-in for AMap's Circle: a circle kept by the AMap, with its centre and radius in metres (stubs/, see README). */
public final class Circle {

    private LatLng center;
    private double radius;

    public Circle(CircleOptions options) {
        this.center = options.center;
        this.radius = options.radius;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
