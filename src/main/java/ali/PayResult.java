/*
 * Pulls the resultStatus value out of the raw pay result string with a non-greedy regex, so the
 * first {…} after resultStatus= wins. A null or non-matching input leaves the status null.
 */
package ali;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝 PayTask.pay 的返回结果：resultStatus={9000};memo={...};result={...}。
 */
public class PayResult {

    private static final Pattern STATUS = Pattern.compile("resultStatus=\\{(.*?)\\}");
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult != null) {
            Matcher m = STATUS.matcher(rawResult);
            if (m.find()) {
                resultStatus = m.group(1);
            }
        }
    }

    /**
     * 9000 支付成功，8000 结果确认中，其他为失败。
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
