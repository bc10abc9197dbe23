/*
 * Holds one order record as plain mutable fields with a getter and setter for each, so other code
 * can fill it and read it back field by field. Nothing is computed or checked here: every setter
 * stores its argument as given and every getter returns the stored value. Fields that are never
 * set keep the Java defaults of null, 0 or 0.0.
 */
package entry;

import java.io.Serializable;

/**
 * Implementing Serializable lets whole instances go through Java object serialization; every field
 * is a String or a primitive, so nothing more is needed for that to work.
 */
public class ReportOrderInfo implements Serializable {

    /**
     * The order time is kept as text exactly as supplied; nothing here parses it or checks its
     * format, so comparing or sorting times is up to the caller.
     */
    private String addOrderTime;
    /**
     * The comment, delete and order state fields are bare ints with no named constants or range
     * checks, so any integer is accepted and their meaning is set by the code that writes and
     * reads them.
     */
    private int commentState;
    /**
     * The end point is split into a text address, a name and a separate longitude and latitude
     * pair; the four are independent and none is derived from another.
     */
    private String driveEndAddress;
    private double driveEndLon;
    private String driveEndName;
    /**
     * The field and its accessors spell "lat" with a lowercase l, while the longitude uses a
     * capital in "Lon", so the bean property name is driveEndlat and any code that reads or writes
     * it by name must use that exact spelling.
     */
    private double driveEndlat;
    /**
     * All money amounts are doubles and no total is worked out in this class: driveTotalMoney is
     * stored as given, not summed from driveMoney, extraMoney, startPlaceMoney or waitMoney.
     */
    private double driveMoney;
    private double driveTotalMoney;
    private int driveType;
    private int driverDeleteState;
    private int driverId;
    private String driverName;
    private String driverPhone;
    private double extraMoney;
    private double orderDistance;
    private int orderId;
    private int orderState ;
    private int orderType;
    private String reportOrderUserPhone;
    /**
     * The start point mirrors the end point with an address, a name and a coordinate pair, here
     * spelled startPlaceLat and startPlaceLon with capitals in both.
     */
    private String startPlaceAddress;
    private double startPlaceLat;
    private double startPlaceLon;
    private double startPlaceMoney;
    private String startPlaceName;
    private int userDeleteState;
    private double waitMoney;

    public String getAddOrderTime() {
        return addOrderTime;
    }

    public void setAddOrderTime(String addOrderTime) {
        this.addOrderTime = addOrderTime;
    }

    public int getCommentState() {
        return commentState;
    }

    public void setCommentState(int commentState) {
        this.commentState = commentState;
    }

    public String getDriveEndAddress() {
        return driveEndAddress;
    }

    public void setDriveEndAddress(String driveEndAddress) {
        this.driveEndAddress = driveEndAddress;
    }

    public double getDriveEndLon() {
        return driveEndLon;
    }

    public void setDriveEndLon(double driveEndLon) {
        this.driveEndLon = driveEndLon;
    }

    public String getDriveEndName() {
        return driveEndName;
    }

    public void setDriveEndName(String driveEndName) {
        this.driveEndName = driveEndName;
    }

    public double getDriveEndlat() {
        return driveEndlat;
    }

    public void setDriveEndlat(double driveEndlat) {
        this.driveEndlat = driveEndlat;
    }

    public double getDriveMoney() {
        return driveMoney;
    }

    public void setDriveMoney(double driveMoney) {
        this.driveMoney = driveMoney;
    }

    public double getDriveTotalMoney() {
        return driveTotalMoney;
    }

    public void setDriveTotalMoney(double driveTotalMoney) {
        this.driveTotalMoney = driveTotalMoney;
    }

    public int getDriveType() {
        return driveType;
    }

    public void setDriveType(int driveType) {
        this.driveType = driveType;
    }

    public int getDriverDeleteState() {
        return driverDeleteState;
    }

    public void setDriverDeleteState(int driverDeleteState) {
        this.driverDeleteState = driverDeleteState;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public double getExtraMoney() {
        return extraMoney;
    }

    public void setExtraMoney(double extraMoney) {
        this.extraMoney = extraMoney;
    }

    public double getOrderDistance() {
        return orderDistance;
    }

    public void setOrderDistance(double orderDistance) {
        this.orderDistance = orderDistance;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getReportOrderUserPhone() {
        return reportOrderUserPhone;
    }

    public void setReportOrderUserPhone(String reportOrderUserPhone) {
        this.reportOrderUserPhone = reportOrderUserPhone;
    }

    public String getStartPlaceAddress() {
        return startPlaceAddress;
    }

    public void setStartPlaceAddress(String startPlaceAddress) {
        this.startPlaceAddress = startPlaceAddress;
    }

    public double getStartPlaceLat() {
        return startPlaceLat;
    }

    public void setStartPlaceLat(double startPlaceLat) {
        this.startPlaceLat = startPlaceLat;
    }

    public double getStartPlaceLon() {
        return startPlaceLon;
    }

    public void setStartPlaceLon(double startPlaceLon) {
        this.startPlaceLon = startPlaceLon;
    }

    public double getStartPlaceMoney() {
        return startPlaceMoney;
    }

    public void setStartPlaceMoney(double startPlaceMoney) {
        this.startPlaceMoney = startPlaceMoney;
    }

    public String getStartPlaceName() {
        return startPlaceName;
    }

    public void setStartPlaceName(String startPlaceName) {
        this.startPlaceName = startPlaceName;
    }

    public int getUserDeleteState() {
        return userDeleteState;
    }

    public void setUserDeleteState(int userDeleteState) {
        this.userDeleteState = userDeleteState;
    }

    public double getWaitMoney() {
        return waitMoney;
    }

    public void setWaitMoney(double waitMoney) {
        this.waitMoney = waitMoney;
    }
}
