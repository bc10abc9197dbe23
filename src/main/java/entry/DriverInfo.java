/*
 * Holds a nearby driver's position; latitude and longitude stay as text, so callers must parse
 * them before any arithmetic.
 */
package entry;

/**
 * 附近的代驾司机（findNearDriver 返回的一项）。
 */
public class DriverInfo {

    private String lat;
    private String lon;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
