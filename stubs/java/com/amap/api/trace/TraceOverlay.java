package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for AMap's TraceOverlay: draws the corrected points as one polyline on the AMap (stubs/, see README). */
public class TraceOverlay {

    private final AMap map;
    private final List<LatLng> points = new ArrayList<>();
    private Polyline polyline;
    /** 1 纠偏中，2 完成，3 失败，4 已开始 */
    private int traceStatus = 4;
    private int distance;
    private int waitTime;

    public TraceOverlay(AMap map) {
        this.map = map;
    }

    /** 追加纠偏后的点，并更新地图上的线 */
    public void add(List<LatLng> segments) {
        points.addAll(segments);
        if (polyline == null) {
            polyline = map.addPolyline(new PolylineOptions().addAll(points));
        } else {
            polyline.setPoints(points);
        }
    }

    /** 把视角移到这些点的范围 */
    public void setProperCamera(List<LatLng> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : list) {
            builder.include(point);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
    }

    /** 把视角移到已画的线 */
    public void zoopToSpan() {
        setProperCamera(points);
    }

    public void remove() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public int getTraceStatus() {
        return traceStatus;
    }

    public void setTraceStatus(int traceStatus) {
        this.traceStatus = traceStatus;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }
}
