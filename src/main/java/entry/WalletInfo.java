/*
 * Holds one wallet detail entry as plain mutable fields with pass-through accessors and no
 * validation, so fields that are never set read back as null or 0.
 */
package entry;

public class WalletInfo {

    private String addTime;
    private String detailContent;
    /**
     * The delete state and the detail type are plain ints with no constants or range checks here.
     */
    private int detailDeleteState;
    private int detailId;
    /**
     * Unlike the reward amount, detailNumber is a String, so it is returned exactly as set and has
     * to be parsed before any arithmetic.
     */
    private String detailNumber;
    private int detailType;
    private int driverId;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public int getDetailDeleteState() {
        return detailDeleteState;
    }

    public void setDetailDeleteState(int detailDeleteState) {
        this.detailDeleteState = detailDeleteState;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public String getDetailNumber() {
        return detailNumber;
    }

    public void setDetailNumber(String detailNumber) {
        this.detailNumber = detailNumber;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }
}
