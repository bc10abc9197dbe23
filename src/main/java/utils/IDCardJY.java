/*
 * Validates a bank card number in three steps: digits only, then a length of 16 to 19, then the
 * Luhn checksum.
 */
package utils;

/**
 * 银行卡号校验（Luhn 算法）。
 */
public class IDCardJY {

    /**
     * @return 卡号正确时为 "true"，否则为要提示的信息
     */
    public static String luhmCheck(String cardNo) {
        if (!cardNo.matches("\\d+")) {
            return "银行卡号只能是数字!";
        }
        if (cardNo.length() < 16 || cardNo.length() > 19) {
            return "银行卡号应为16到19位!";
        }
        int sum = 0;
        // n counts positions from the right, starting at 0. For example, a number ending in 59
        // adds 9 for the final 9, and for the 5 adds 10 − 9 = 1.
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {   //从右数第偶数位乘 2
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0 ? "true" : "银行卡号有误，请核对!";
    }
}
