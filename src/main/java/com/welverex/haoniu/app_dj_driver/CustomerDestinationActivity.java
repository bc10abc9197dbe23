/*
 * onCreate reads the order and the driver's coordinates from the "bundle" extra and closes the
 * screen if any of them is missing. Otherwise it builds both LatLngs, sets up the map, fills the
 * text views and places two markers. The MapView needs every lifecycle call forwarded, which the
 * onResume, onPause, onSaveInstanceState and onDestroy overrides do. An "otherDeviceSJ" event
 * closes the screen.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;

import de.greenrobot.event.EventBus;

import entry.OrderInfo;

import http.CommonEventBusEnity;

import java.text.DecimalFormat;

import utils.ToastUtils;

/**
 * 订单目的地：地图上标出司机位置（bundle 的 lat、lng）和订单目的地，并显示两点之间的直线距离。
 */
public class CustomerDestinationActivity extends AppCompatActivity {
    private Context mContext;
    private MapView mapView;
    private OrderInfo orderInfo;
    private LatLng driverLatLng, endLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_destination);
        mContext = this;
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A null bundle leaves orderInfo null. The check below tests orderInfo first, and || stops
        // there, so bundle.getString is reached only when bundle is non-null.
        orderInfo = bundle == null ? null : (OrderInfo) bundle.getSerializable("orderInfo");
        // 目的地坐标和司机坐标都要有，否则提示并关闭
        if (orderInfo == null || orderInfo.getDriveEndlat() == null || orderInfo.getDriveEndLon() == null
                || bundle.getString("lat") == null || bundle.getString("lng") == null) {
            ToastUtils.showTextToast(mContext, "数据接收有误!");
            finish();
            return;
        }
        // The coordinates arrive as strings and are parsed, so "30.5" becomes 30.5, with latitude
        // first as LatLng expects.
        driverLatLng = new LatLng(Double.parseDouble(bundle.getString("lat")), Double.parseDouble(bundle.getString("lng")));
        endLatLng = new LatLng(Double.parseDouble(orderInfo.getDriveEndlat()), Double.parseDouble(orderInfo.getDriveEndLon()));
        mapView = (MapView) findViewById(R.id.mapCD);
        // The MapView must receive onCreate with the saved state before the map is used.
        mapView.onCreate(savedInstanceState);
        initView();
        addMarkersToMap(mapView.getMap());
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CommonEventBusEnity event) {
        if (event.getType().equals("otherDeviceSJ")) {
            finish();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("目的地");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvEndCD)).setText(orderInfo.getDriveEndName());
        ((TextView) findViewById(R.id.tvEndAddressCD)).setText(orderInfo.getDriveEndAddress());
        // 直线距离单位是米，显示为公里
        float distance = AMapUtils.calculateLineDistance(driverLatLng, endLatLng);
        ((TextView) findViewById(R.id.tvDistanceCD)).setText("距您" + new DecimalFormat("0.00").format(distance / 1000) + "公里");
    }

    private void addMarkersToMap(AMap aMap) {
        aMap.addMarker(new MarkerOptions().position(driverLatLng).title("我的位置"));
        aMap.addMarker(new MarkerOptions().position(endLatLng).title(orderInfo.getDriveEndName()));
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(driverLatLng);
        boundsBuilder.include(endLatLng);
        // The bounds cover both points with 50 px of padding, so when driver and destination are
        // far apart the camera zooms out until both markers fit.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
    }

    /**
     * When onCreate finishes early, Android goes straight to onDestroy and skips onStart, onResume
     * and onPause, so only onDestroy needs the null check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 数据有误时 onCreate 提前返回，地图和 EventBus 都没有初始化
        if (mapView != null) {
            mapView.onDestroy();
            EventBus.getDefault().unregister(this);
        }
    }
}
