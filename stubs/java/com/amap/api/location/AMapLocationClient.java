/*
 * Only the GPS provider is asked here, whereas the real AMap client also positions from network,
 * Wi-Fi and cell data and follows the option's location mode.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;

/**
 * Stand-in for AMap's AMapLocationClient: fixes from Android's LocationManager (GPS provider), with the
 * address from Android's Geocoder, delivered on the main thread (stubs/, see README).
 */
public class AMapLocationClient {

    /** 单次定位等待 GPS 的最长时间，毫秒 */
    private static final long ONCE_TIMEOUT = 30 * 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationManager manager;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) {
                stopLocation();
            }
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** 开始定位：先给最近一次的 GPS 位置（有的话），再按间隔持续定位；单次定位只给一个结果 */
    public void startLocation() {
        stopLocation();
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            postFailure(12, "缺少定位权限");
            return;
        }
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            postFailure(13, "定位失败，GPS不可用");
            return;
        }
        final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(last);
                }
            });
            if (option.isOnceLocation()) {
                return;
            }
        }
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0,
                gpsListener, Looper.getMainLooper());
        if (option.isOnceLocation()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopLocation();
                    postFailure(14, "GPS定位失败，没有获得定位结果");
                }
            }, ONCE_TIMEOUT);
        }
    }

    /** 停止定位，未送出的结果也取消 */
    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        if (manager != null) {
            manager.removeUpdates(gpsListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        AMapLocation fix = new AMapLocation(location);
        fix.locationType = AMapLocation.LOCATION_TYPE_GPS;
        if (option.isNeedAddress()) {
            fillAddress(fix);
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }

    private void fillAddress(AMapLocation fix) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                fix.city = a.getLocality();
                fix.address = a.getAddressLine(0);
                fix.street = a.getThoroughfare();
                fix.streetNum = a.getSubThoroughfare();
                fix.poiName = a.getFeatureName();
            }
        } catch (Exception e) {
            // 无地址时只给坐标
        }
    }

    private void postFailure(int code, String info) {
        final AMapLocation fail = new AMapLocation(LocationManager.GPS_PROVIDER);
        fail.errorCode = code;
        fail.errorInfo = info;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(fail);
                }
            }
        });
    }
}
