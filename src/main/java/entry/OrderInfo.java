/*
 * Carries one order's data as a plain bean: identifiers, start and end places with coordinates,
 * waiting times and fees, driver details and a few flags. Each field has its own getter and
 * setter, with no checks, no conversion and no link between fields. Most values are strings, so
 * any parsing of numbers, times or coordinates falls to the caller, while isPayMoney and
 * orderStatus are ints and isCheck is a boolean. Because every field is a String, int or boolean
 * and the class is Serializable, a whole instance can be put into an Intent extra or Bundle.
 */
package entry;

import java.io.Serializable;

/**
 * 订单信息
 * 
 */
public class OrderInfo implements Serializable {

	/**
	 * equals and hashCode are not overridden, so two instances with the same orderId are still
	 * different objects in sets and maps.
	 */
	private String orderId;// 订单编号
	/**
	 * waitTime is stored apart from waitStartTime and waitEndTime, and no method derives it from
	 * them, so the caller must set all three if they are to agree.
	 */
	private String waitTime;// 等待时长
	private String waitEndTime;// 等待结束时间
	private String waitStartTime;// 等待开始时间
	/**
	 * Fees are kept as text, so a value such as "12.50" has to be parsed before any arithmetic.
	 */
	private String waitMoney;// 等待费用
	private String userId;// 用户编号
	private String orderType;// 订单类型
	/**
	 * orderState is a String and is independent of the int orderStatus below; setting one never
	 * updates the other, so code reading order progress must know which one its data source
	 * filled.
	 */
	private String orderState;
	private String orderDistance;// 订单距离
	/**
	 * extraMoney, driveMoney, startPlaceMoney and driveTotalMoney are independent strings; the
	 * total is not computed from the parts here, so changing one part leaves driveTotalMoney as it
	 * was.
	 */
	private String extraMoney;
	private String driveTotalMoney;// 行驶总费用
	private String driveMoney;
	private String startPlaceMoney;
	private String startPlaceDistance;// 起点距离
	private String driveType;// 行驶类型
	private String startPlaceLon;// 起点经度
	/**
	 * Coordinates come in string pairs: startPlaceLon with startPlaceLat, acceptOrderLon with
	 * acceptOrderLat, and driveEndLon with driveEndlat. Each must be parsed, for example with
	 * Double.parseDouble, before use on a map, and that call throws on null or non-numeric text.
	 */
	private String startPlaceLat;
	private String startPlaceName;
	private String startPlaceAddress;
	private String driverId;// 司机编号
	private String driverName;// 司机姓名
	private String driverPhone;// 司机电话
	private String acceptOrderTime;// 接单时间
	private String acceptOrderLon;// 接单经度
	private String acceptOrderLat;// 接单纬度
	private String driveEndTime;// 行驶结束时间
	private String driveEndName;// 行驶结束地名
	private String driveEndAddress;// 行驶结束位置
	private String driveEndLon;// 行驶结束经度
	/**
	 * The lower-case l carries through to getDriveEndlat and setDriveEndlat, so the bean property
	 * is driveEndlat, not driveEndLat.
	 */
	private String driveEndlat;
	private String userDeleteState;// 乘客删除状态
	private String driverDeleteState;// 司机删除状态
	/**
	 * Like the two delete states above, commentState is free text; no fixed set of values is
	 * enforced here.
	 */
	private String commentState;
	private String addOrderTime;// 下单时间
	private String midwayStartTime;// 中途等待开始时间
	/**
	 * An int field defaults to 0 on a new instance, so an order whose isPayMoney was never set
	 * reads as 0 rather than as missing.
	 */
	private int isPayMoney;// 是否需要支付订单费用
	/**
	 * Also 0 until set, and kept apart from the string orderState.
	 */
	private int orderStatus;// 订单状态
	private String helpPersonPhone;// 帮帮紧急联系人电话

	/**
	 * Defaults to false; because its accessors are isCheck and setCheck, JavaBeans tools see the
	 * property as check.
	 */
	private boolean isCheck;// 是否选中

	private String reportOrderUserPhone;// 报单用户电话

	public String getDriveEndTime() {
		return driveEndTime;
	}

	public void setDriveEndTime(String driveEndTime) {
		this.driveEndTime = driveEndTime;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getMidwayStartTime() {
		return midwayStartTime;
	}

	public void setMidwayStartTime(String midwayStartTime) {
		this.midwayStartTime = midwayStartTime;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public int getIsPayMoney() {
		return isPayMoney;
	}

	public void setIsPayMoney(int isPayMoney) {
		this.isPayMoney = isPayMoney;
	}

	public String getHelpPersonPhone() {
		return helpPersonPhone;
	}

	public void setHelpPersonPhone(String helpPersonPhone) {
		this.helpPersonPhone = helpPersonPhone;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getAcceptOrderLat() {
		return acceptOrderLat;
	}

	public void setAcceptOrderLat(String acceptOrderLat) {
		this.acceptOrderLat = acceptOrderLat;
	}

	public String getAcceptOrderLon() {
		return acceptOrderLon;
	}

	public void setAcceptOrderLon(String acceptOrderLon) {
		this.acceptOrderLon = acceptOrderLon;
	}

	public String getAcceptOrderTime() {
		return acceptOrderTime;
	}

	public void setAcceptOrderTime(String acceptOrderTime) {
		this.acceptOrderTime = acceptOrderTime;
	}

	public String getAddOrderTime() {
		return addOrderTime;
	}

	public void setAddOrderTime(String addOrderTime) {
		this.addOrderTime = addOrderTime;
	}

	public String getCommentState() {
		return commentState;
	}

	public void setCommentState(String commentState) {
		this.commentState = commentState;
	}

	public String getDriveEndAddress() {
		return driveEndAddress;
	}

	public void setDriveEndAddress(String driveEndAddress) {
		this.driveEndAddress = driveEndAddress;
	}

	public String getDriveEndLon() {
		return driveEndLon;
	}

	public void setDriveEndLon(String driveEndLon) {
		this.driveEndLon = driveEndLon;
	}

	public String getDriveEndName() {
		return driveEndName;
	}

	public void setDriveEndName(String driveEndName) {
		this.driveEndName = driveEndName;
	}

	public String getDriveEndlat() {
		return driveEndlat;
	}

	public void setDriveEndlat(String driveEndlat) {
		this.driveEndlat = driveEndlat;
	}

	public String getDriveMoney() {
		return driveMoney;
	}

	public void setDriveMoney(String driveMoney) {
		this.driveMoney = driveMoney;
	}

	public String getDriveTotalMoney() {
		return driveTotalMoney;
	}

	public void setDriveTotalMoney(String driveTotalMoney) {
		this.driveTotalMoney = driveTotalMoney;
	}

	public String getDriveType() {
		return driveType;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}

	public String getDriverDeleteState() {
		return driverDeleteState;
	}

	public void setDriverDeleteState(String driverDeleteState) {
		this.driverDeleteState = driverDeleteState;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getExtraMoney() {
		return extraMoney;
	}

	public void setExtraMoney(String extraMoney) {
		this.extraMoney = extraMoney;
	}

	public String getOrderDistance() {
		return orderDistance;
	}

	public void setOrderDistance(String orderDistance) {
		this.orderDistance = orderDistance;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getStartPlaceAddress() {
		return startPlaceAddress;
	}

	public void setStartPlaceAddress(String startPlaceAddress) {
		this.startPlaceAddress = startPlaceAddress;
	}

	public String getStartPlaceDistance() {
		return startPlaceDistance;
	}

	public void setStartPlaceDistance(String startPlaceDistance) {
		this.startPlaceDistance = startPlaceDistance;
	}

	public String getStartPlaceLat() {
		return startPlaceLat;
	}

	public void setStartPlaceLat(String startPlaceLat) {
		this.startPlaceLat = startPlaceLat;
	}

	public String getStartPlaceLon() {
		return startPlaceLon;
	}

	public void setStartPlaceLon(String startPlaceLon) {
		this.startPlaceLon = startPlaceLon;
	}

	public String getStartPlaceMoney() {
		return startPlaceMoney;
	}

	public void setStartPlaceMoney(String startPlaceMoney) {
		this.startPlaceMoney = startPlaceMoney;
	}

	public String getStartPlaceName() {
		return startPlaceName;
	}

	public void setStartPlaceName(String startPlaceName) {
		this.startPlaceName = startPlaceName;
	}

	public String getUserDeleteState() {
		return userDeleteState;
	}

	public void setUserDeleteState(String userDeleteState) {
		this.userDeleteState = userDeleteState;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getWaitEndTime() {
		return waitEndTime;
	}

	public void setWaitEndTime(String waitEndTime) {
		this.waitEndTime = waitEndTime;
	}

	public String getWaitMoney() {
		return waitMoney;
	}

	public void setWaitMoney(String waitMoney) {
		this.waitMoney = waitMoney;
	}

	public String getWaitStartTime() {
		return waitStartTime;
	}

	public void setWaitStartTime(String waitStartTime) {
		this.waitStartTime = waitStartTime;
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

	public String getReportOrderUserPhone() {
		return reportOrderUserPhone;
	}

	public void setReportOrderUserPhone(String reportOrderUserPhone) {
		this.reportOrderUserPhone = reportOrderUserPhone;
	}
}
