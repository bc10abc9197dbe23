/*
 * Holds a customer's name, phone and avatar path. It implements Serializable so the whole object
 * can travel in an Intent extra, whereas CustomerInfo carries only the phone.
 */
package entry;

import java.io.Serializable;

/**
 * 订单客人的信息（findUserDetail 返回），传给订单详情页。
 */
public class OtherUserInfo implements Serializable {

    private String userName;
    private String userPhone;
    private String headImg;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
