package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask, a billing service: pay answers unpaid (user cancelled), always,
 * unless a test has set the next answer (stubs/, see README).
 */
public class PayTask {

    /** 未支付：用户取消 */
    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next pay call answers this text, once. */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    /**
     * Returns at once with no payment screen, unlike Alipay's PayTask, which waits for the user.
     */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : UNPAID;
            nextResult = null;
            return result;
        }
    }
}
