/*
 * A stateless singleton that asks ConnectivityManager for the mobile or WiFi NetworkInfo. Mobile
 * counts as usable when it is merely available, WiFi only when it is actually connected. A device
 * without that network type gives null, which is read as false.
 */
package brinovan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 移动网络 / WiFi 状态。
 */
public class NetUtil {

    private static final NetUtil instance = new NetUtil();

    public static NetUtil getInstance() {
        return instance;
    }

    /**
     * 移动数据网络可用。
     */
    public boolean isMobileAva(Context context) {
        NetworkInfo info = manager(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isAvailable();
    }

    /**
     * 已连上 WiFi。
     */
    public boolean isWifiCon(Context context) {
        NetworkInfo info = manager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    private ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
