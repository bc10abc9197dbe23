/*
 * Shows a map with markers at a start point and an end point passed in the Intent, draws a
 * straight line between them and fits the camera to both. It then asks the AMap route service for
 * a driving route and writes that route's length into tvDistance. onCreate reads the extras,
 * passes onCreate to the MapView, draws with addToMap and starts searchRouteResult, whose listener
 * answers asynchronously. The MapView must receive onResume, onPause, onSaveInstanceState and
 * onDestroy from the matching activity callbacks, which the overrides below forward. An
 * otherDeviceSJ event on the EventBus closes the screen.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import de.greenrobot.event.EventBus;

import http.CommonEventBusEnity;

import java.text.DecimalFormat;

import utils.ToastUtils;

/**
 * 导航：地图上标出起点 point_start 和终点 point_end（endPlace），画出两点连线，并显示驾车路线的全程距离。
 */
public class NavActivity extends AppCompatActivity {
    private Context mContext;
    private MapView mapView;
    private AMap aMap;
    private TextView tvDistance;
    /**
     * Both come from the point_start and point_end extras and are dereferenced in addToMap and
     * searchRouteResult, so callers must supply both.
     */
    private LatLng pointStart, pointEnd;
    private String endPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);
        mContext = this;
        endPlace = getIntent().getStringExtra("endPlace");
        pointStart = getIntent().getParcelableExtra("point_start");
        pointEnd = getIntent().getParcelableExtra("point_end");
        ((TextView) findViewById(R.id.tv_title)).setText("导航");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvEndNav)).setText(endPlace);
        tvDistance = (TextView) findViewById(R.id.tvDistanceNav);
        mapView = (MapView) findViewById(R.id.mapNav);
        // mapView.onCreate must run with the saved Bundle before the map is read or drawn on.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Drawing runs before the route search, so the markers and line appear whether or not a
        // route is found.
        addToMap();
        searchRouteResult();
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CommonEventBusEnity event) {
        if (event.getType().equals("otherDeviceSJ")) {
            finish();
        }
    }

    //起点、终点标记，两点连线，视野包含两点
    private void addToMap() {
        aMap.addMarker(new MarkerOptions().position(pointStart).title("我的位置"));
        aMap.addMarker(new MarkerOptions().position(pointEnd).title(endPlace));
        PolylineOptions options = new PolylineOptions();
        options.color(Color.argb(255, 9, 166, 237));//路线颜色
        options.width(6f);
        // The polyline has only these two vertices, so it is a straight segment and not the road
        // route found later.
        options.add(pointStart);
        options.add(pointEnd);
        aMap.addPolyline(options);
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(pointStart);
        boundsBuilder.include(pointEnd);
        // The camera moves to the smallest box that contains both points, with 50 pixels of
        // padding so the markers are not drawn on the edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
    }

    /**
     * 驾车路线规划，显示第一条路线的距离
     */
    private void searchRouteResult() {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(pointStart.latitude, pointStart.longitude),
                new LatLonPoint(pointEnd.latitude, pointEnd.longitude));
        // Only the endpoints are given: the two nulls pass no waypoints and no avoid areas, and
        // the empty string passes no road to avoid.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        RouteSearch mRouteSearch = new RouteSearch(mContext);
        // Only the driving callback is used; the bus, walk and ride callbacks are required by the
        // interface and left empty.
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Any error code, a null result or an empty path list falls through to the
                // not-found toast.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS && result != null
                        && result.getPaths() != null && result.getPaths().size() > 0) {
                    // When the service returns several paths, only the first is used.
                    DrivePath drivePath = result.getPaths().get(0);
                    // 距离单位是米，显示为公里
                    tvDistance.setText("全程约" + new DecimalFormat("0.0").format(drivePath.getDistance() / 1000.0) + "公里");
                } else {
                    ToastUtils.showTextToast(mContext, "对不起，没查询到结果");
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {
            }
        });
        // This call returns at once, and the listener fires later when the service answers.
        mRouteSearch.calculateDriveRouteAsyn(query);
    }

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
        // mapView.onDestroy releases the map, and the unregister pairs with the register at the
        // end of onCreate.
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
