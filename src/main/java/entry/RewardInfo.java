/*
 * Carries one reward entry as five mutable fields with pass-through accessors. Setters store
 * values unchecked, the time stays a String and the amount a double, so formatting and arithmetic
 * happen elsewhere.
 */
package entry;

public class RewardInfo {

    private String addTime;
    private int driverId;
    private int rewardId;
    private double rewardNumber;
    /**
     * rewardType is a bare int with no constants defined here, so any value is accepted.
     */
    private int rewardType;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public double getRewardNumber() {
        return rewardNumber;
    }

    public void setRewardNumber(double rewardNumber) {
        this.rewardNumber = rewardNumber;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }
}
