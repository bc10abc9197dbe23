/*
 * Holds one location point of an order, in the form written to and read from the latlng table,
 * with its time kept both as formatted text and as milliseconds. It also serves as the upload
 * format, because toString serializes the object with fastjson through its getters.
 */
package db;

import com.alibaba.fastjson.JSON;

/**
 * 一个定位点（表 latlng 的一行）。
 */
public class LatLngInfo {

    /**
     * This key ties the point to its order; LatLngDBManager selects points by it.
     */
    private String orderId;
    private double lat;
    private double lng;
    private String time;        //定位时间（格式化文字）
    private String address;
    private long addTime;       //定位时间（毫秒）

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * JSON 文本，所以 List.toString() 得到的是 JSON 数组（上传给服务器的 info）。
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
