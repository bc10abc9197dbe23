/*
 * A service, started and stopped by AlarmReceiver, that requests high-accuracy AMap fixes every 10
 * seconds and acts as its own listener. For each successful fix, and only while
 * AppContext.checkUser passes, it posts a "locationSuccess" EventBus event with the position,
 * speed and city. It then uploads the driver's position through ApiClient to the
 * modify_userPosition endpoint. onDestroy stops and releases the client.
 */
package brinovan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import app.AppContext;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import db.LatLngInfo;

import de.greenrobot.event.EventBus;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import utils.DateUtils;

public class MyLocationService extends Service implements AMapLocationListener {

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Fixes are requested every 10000 ms, which is more often than the 15000 ms that
        // LocationService uses.
        mLocationOption.setInterval(10*1000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a successful fix (error code 0) is posted and uploaded, and only while checkUser
        // passes.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // mapNet is filled only inside the checkUser branch. When the check fails, nothing is
            // posted or uploaded.
            Map<String,Object> mapNet = new HashMap<>();
            if(AppContext.getInstance().checkUser()){
                LatLngInfo info = new LatLngInfo();
                info.setLng(aMapLocation.getLongitude());
                info.setLat(aMapLocation.getLatitude());
                info.setAddTime(System.currentTimeMillis());      //定位更新时间
                info.setTime(DateUtils.getNowDate(DateUtils.DatePattern.ALL_TIME));        // 定位时间
                info.setAddress(aMapLocation.getAddress());
                CommonEventBusEnity enity = new CommonEventBusEnity("locationSuccess",null);
                Map<String, Object> map = new HashMap<>();
                map.put("latLngInfo", info);
                map.put("speed",aMapLocation.getSpeed());   //定位点的速度
                map.put("city",aMapLocation.getCity());   //城市
                enity.setMap(map);
                EventBus.getDefault().post(enity);
                // 上报当前位置
                mapNet.put("driverId",""+ AppContext.getInstance().getUserInfo().getUserId());
                mapNet.put("lat",aMapLocation.getLatitude());
                mapNet.put("lon",aMapLocation.getLongitude());
                mapNet.put("speed",aMapLocation.getSpeed());
                mapNet.put("accuracy",aMapLocation.getAccuracy());
                mapNet.put("addTime",System.currentTimeMillis());
                mapNet.put("orientation",aMapLocation.getBearing());
                mapNet.put("type",aMapLocation.getLocationType());
                mapNet.put("address",aMapLocation.getAddress());

                // Both result callbacks are empty, so the outcome of an upload is ignored and
                // nothing retries it.
                ApiClient.requestNetHandle(this, AppConfig.modify_userPosition, null,
                        mapNet, new ResultListener() {
                            @Override
                            public void onSuccess(String result) {

                            }

                            @Override
                            public void onFailure(String msg) {

                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            // Updates are stopped before the client is destroyed.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
}
