package com.amap.api.services.core;

/** Stand-in for AMap's PoiItem: one found place with its name, address and point (stubs/, see README). */
public class PoiItem {

    private final LatLonPoint point;
    private final String title;
    private final String snippet;

    public PoiItem(LatLonPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    /** 地址 */
    public String getSnippet() {
        return snippet;
    }

    /** 相对中心点的方向；关键字搜索没有，为空串 */
    public String getDirection() {
        return "";
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
