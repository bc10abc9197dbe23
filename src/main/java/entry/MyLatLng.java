/*
 * Holds one stored track point, with its coordinates as text, its speed and bearing as floats, and
 * a timestamp.
 */
package entry;

/**
 * 服务器保存的轨迹点（getOrbit 返回的一项）；time 为毫秒。
 */
public class MyLatLng {

    /**
     * The coordinates arrive as strings and must be parsed to double before any calculation.
     */
    private String latitude;
    private String longitude;
    /**
     * Speed and bearing are carried as received; nothing here checks their range or unit.
     */
    private float speed;
    private float bearing;
    private long time;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
