/*
 * Runs a repeating AMap location client every 15 seconds and posts each successful fix on the
 * default EventBus as a "locationSuccess" event. onCreate and onStartCommand run the same setup:
 * applyNotiKeepMech, then the delegate's isUseful check with initOnServiceStarted, then
 * startLocation. startLocation restarts the client rather than adding a second one. Each result is
 * posted first and then, if the delegate was found useful, reported to it as a success or a
 * failure. onDestroy stops and destroys the client.
 */
package brinovan;

import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import db.LatLngInfo;

import de.greenrobot.event.EventBus;

import http.CommonEventBusEnity;

import java.util.HashMap;
import java.util.Map;

public class LocationService extends NotiService {
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private IWifiAutoCloseDelegate mWifiAutoCloseDelegate;
    /**
     * This is set to true once isUseful passes on any start and is never reset, so delegate
     * callbacks stay on for the rest of the service's life.
     */
    private boolean mIsWifiCloseable;

    public LocationService() {
        this.mWifiAutoCloseDelegate = new WifiAutoCloseDelegate();
        this.mIsWifiCloseable = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applyNotiKeepMech();
        if (this.mWifiAutoCloseDelegate.isUseful(this.getApplicationContext())) {
            this.mIsWifiCloseable = true;       //子类继承IWifiAutoCloseDelegate，并覆写该接口的方法
            this.mWifiAutoCloseDelegate.initOnServiceStarted(this.getApplicationContext());
        }
        this.startLocation();
    }


    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        super.onStartCommand(startIntent, flags, startId);
        applyNotiKeepMech();
        if (this.mWifiAutoCloseDelegate.isUseful(this.getApplicationContext())) {
            this.mIsWifiCloseable = true;       //子类继承IWifiAutoCloseDelegate，并覆写该接口的方法
            this.mWifiAutoCloseDelegate.initOnServiceStarted(this.getApplicationContext());
        }
        this.startLocation();
        // START_STICKY asks the system to recreate the service after it is killed, so the location
        // loop resumes.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unApplyNotiKeepMech();
        // Updates are stopped before the client is destroyed, and the client is not used again
        // afterwards.
        this.stopLocation();
        if (this.mLocationClient != null) {
            this.mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    void startLocation() {
        this.stopLocation();            //     在开启时，先停止，防止多次开启
        // The client is created once and reused across restarts, but a fresh option object is
        // built on every call.
        if (this.mLocationClient == null) {
            this.mLocationClient = new AMapLocationClient(this.getApplicationContext());
        }
        this.mLocationOption = new AMapLocationClientOption();
        this.mLocationOption.setOnceLocation(false);
        this.mLocationOption.setLocationCacheEnable(false);
        // The interval is 15 * 1000 = 15000 ms between fixes. Caching is off, so each result is a
        // new fix rather than a cached one.
        this.mLocationOption.setInterval(15 * 1000);
        this.mLocationOption.setNeedAddress(true);
        this.mLocationClient.setLocationOption(this.mLocationOption);
        this.mLocationClient.setLocationListener(this.locationListener);
        this.mLocationClient.startLocation();
    }

    void stopLocation() {
        if (this.mLocationClient != null) {
            this.mLocationClient.stopLocation();
        }
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // 发送广播 将定位的数据发送出去
            sendLocationBroadcast(aMapLocation);
            // The event above is attempted for every callback. The delegate only hears about
            // non-null results, and error code 0 counts as success.
            if (mIsWifiCloseable && aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    mWifiAutoCloseDelegate.onLocateSuccess(getApplicationContext(), PowerManagerUtil.getInstance().isScreenOn(getApplicationContext()), NetUtil.getInstance().isMobileAva(getApplicationContext()));
                    return;
                }
                // A failed fix reports the error code with the Wi-Fi connection state, while a
                // success reports mobile network availability instead.
                mWifiAutoCloseDelegate.onLocateFail(getApplicationContext(), aMapLocation.getErrorCode(), PowerManagerUtil.getInstance().isScreenOn(getApplicationContext()), NetUtil.getInstance().isWifiCon(getApplicationContext()));
            }
        }

        /**
         * 将定位反馈的数据封装后通过广播发送出去
         * @param location
         */
        private void sendLocationBroadcast(AMapLocation location) {
            // 组装数据
            if (location != null && location.getErrorCode() == 0) {
                // Posted only for a successful fix (error code 0), under the same
                // "locationSuccess" key MyLocationService uses.
                LatLngInfo info = new LatLngInfo();
                // Only longitude, latitude and time are set here. Address, speed and city are left
                // out, unlike in the event MyLocationService posts.
                info.setLng(location.getLongitude());
                info.setLat(location.getLatitude());
                info.setAddTime(System.currentTimeMillis());      //定位更新时间
                CommonEventBusEnity enity = new CommonEventBusEnity("locationSuccess",null);
                Map<String, Object> map = new HashMap<>();
                map.put("latLngInfo", info);
                enity.setMap(map);
                EventBus.getDefault().post(enity);
            }
        }
    };
}
