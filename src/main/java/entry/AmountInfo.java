/*
 * Holds a distance and a drive fee, both kept as strings and null until their setters are called.
 */
package entry;

public class AmountInfo {
	private String distance;
	private String driveMoney;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDriveMoney() {
		return driveMoney;
	}

	public void setDriveMoney(String driveMoney) {
		this.driveMoney = driveMoney;
	}
}
