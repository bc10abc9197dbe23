/*
 * A plain bean holding only a customer's phone number.
 */
package entry;

/**
 * 客人信息（findUserDetail 返回）。
 */
public class CustomerInfo {

    private String userPhone;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
