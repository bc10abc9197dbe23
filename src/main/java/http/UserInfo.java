/*
 * A plain bean with the signed-in driver's identity and profile fields; every value, including the
 * id, is kept as text.
 */
package http;

/**
 * 登录司机的信息（登录、修改头像接口返回，AppContext 中保存）。
 */
public class UserInfo {

    /**
     * The id is a String, not a number, so comparisons must use equals.
     */
    private String userId;
    /**
     * The phone number is stored as given; no format is checked here.
     */
    private String userPhone;
    private String userName;
    private String headImg;     //头像相对路径，拼在 AppConfig.picUrl 后
    private String company;     //所属公司，决定计费规则

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
