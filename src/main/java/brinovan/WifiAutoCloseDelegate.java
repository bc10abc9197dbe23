/*
 * Callers use it in order: isUseful decides whether to use it, initOnServiceStarted creates the
 * lock once, onLocateFail acquires it and onLocateSuccess releases it. The lock is not reference
 * counted, so one release undoes any number of acquires from repeated failed fixes.
 */
package brinovan;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 息屏后系统可能让 WiFi 休眠，网络定位因此失败：
 * 定位失败且 WiFi 未连接时持有 WifiLock 让 WiFi 保持工作，定位成功后释放。
 */
public class WifiAutoCloseDelegate implements IWifiAutoCloseDelegate {

    private WifiManager.WifiLock mWifiLock;

    @Override
    public boolean isUseful(Context context) {
        return context.getSystemService(Context.WIFI_SERVICE) != null;
    }

    @Override
    public void initOnServiceStarted(Context context) {
        if (mWifiLock == null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // High-performance mode keeps WiFi active with the screen off. Both callbacks do
            // nothing until this has run, because they check for a null lock.
            mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "LocationService");
            mWifiLock.setReferenceCounted(false);
        }
    }

    @Override
    public void onLocateSuccess(Context context, boolean isScreenOn, boolean isMobileOpened) {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    @Override
    public void onLocateFail(Context context, int errorCode, boolean isScreenOn, boolean isWifiOpened) {
        // LocationService 传入的 isWifiOpened 是"已连上 WiFi"
        if (mWifiLock != null && !isWifiOpened) {
            mWifiLock.acquire();
        }
    }
}
