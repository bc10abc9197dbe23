/*
 * Callbacks that LocationService drives. On each start, isUseful decides whether
 * initOnServiceStarted runs, and later non-null fixes go to onLocateSuccess or onLocateFail.
 */
package brinovan;

import android.content.Context;

/**
 * 子类中使用
 */
public interface IWifiAutoCloseDelegate {
    void initOnServiceStarted(Context context);
    boolean isUseful(Context context);
    void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileOpened);
    void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiOpened);
}
