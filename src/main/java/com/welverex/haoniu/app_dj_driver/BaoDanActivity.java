/*
 * Lets a driver report an order for a customer by collecting a start point, an end point, a fee
 * and the customer's phone, then submitting them. onCreate takes the city, start place and start
 * coordinates from the launching intent, and closes the screen if the city is missing or either
 * coordinate is 0. Tapping start or end opens InputSearchActivity, and onActivityResult fills in
 * the chosen end; isStart tells it which end that is. Once both ends have coordinates,
 * request_DriverFee asks the server for driveMoney and orderDistance. Submit validates the inputs,
 * disables itself, shows progressDialog and takes a fresh fix in initLocation, which then calls
 * requestAddOrder; on success StartServiceActivity opens with the returned OrderInfo.
 */
package com.welverex.haoniu.app_dj_driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import de.greenrobot.event.EventBus;

import entry.AmountInfo;
import entry.OrderInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import self.androidbase.utils.SelfMapUtils;

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

/**
 * 报单
 */
public class BaoDanActivity extends BaseActivity {

    @BindView(R.id.tvStartBD)
    TextView tvStartBD;
    @BindView(R.id.tvEndBD)
    TextView tvEndBD;
    @BindView(R.id.tvMoneyBD)
    TextView tvMoneyBD;
    @BindView(R.id.edPhoneBD)
    EditText edPhoneBD;
    @BindView(R.id.tvSubmitBD)
    TextView tvSubmitBD;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Set by the start and end taps before the search opens, and read in onActivityResult to
     * decide which end the result fills.
     */
    private boolean isStart;
    /**
     * Coordinates are kept as strings because they arrive from InputSearchActivity as string
     * extras and go to the server unchanged. driveMoney stays null until a fee arrives, and while
     * it is null submit refuses to proceed.
     */
    private String city, startPlace, startLat, startLng, endLat, endLng, endPlace, locLat, locLng,
            orderDistance, driveMoney, startPlaceAddress, driveEndAddress;
    private static final int REQUEST_PLACE = 2;

    /**
     * The driver's position from the fix taken at submit time. requestAddOrder sends it as
     * lat/lon, and it is only set once initLocation gets a fix.
     */
    private LatLng point_start;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_dan);
        ButterKnife.bind(this);

        // Defaults of 0 make a missing coordinate fail the check below.
        double lat = 0, lng = 0;
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("获取位置信息中...");
        if (getIntent().getExtras() != null) {
            city = getIntent().getStringExtra("city");
            startPlace = getIntent().getStringExtra("startPlace");
            startPlaceAddress = getIntent().getStringExtra("startPlaceAddress");
            lat = getIntent().getDoubleExtra("lat", 0);
            lng = getIntent().getDoubleExtra("lng", 0);
        }
        // For example, if the screen is launched without extras, city stays null, so the toast
        // shows and finish() is called.
        if (city == null || lng == 0 || lat == 0) {
            ToastUtils.showTextToast(mContext, "数据接收有误!");
            finish();
        }
        // The intent position seeds both the start point and locLat/locLng; a latitude of 30.5
        // becomes the string "30.5". Because the start already has coordinates, picking an end is
        // enough to trigger a fee request.
        startLng = locLng = lng + "";
        startLat = locLat = lat + "";
        initView();
        EventBus.getDefault().register(this);
    }


    /**
     * 开始定位
     */
    private void initLocation() {
        // Takes a location fix before submitting. On success it stores point_start and submits. On
        // failure it only shows a toast. In both cases it re-enables the submit button and
        // dismisses the dialog. A fix that comes after the dialog was cancelled, or after another
        // fix has already answered a second tap, is dropped, so one submission goes out at most.
        SelfMapUtils.getInstance(mContext).startLocation(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!progressDialog.isShowing()) return;
                AMapLocation aMapLocation = (AMapLocation) msg.obj;
                if (aMapLocation != null) {
                    double lat = aMapLocation.getLatitude();
                    double lng = aMapLocation.getLongitude();
                    point_start = new LatLng(lat, lng);

                    tvSubmitBD.setClickable(true);
                    progressDialog.dismiss();

                    requestAddOrder();
                } else {
                    ToastUtils.showTextToast(mContext, "获取位置失败，请打开定位权限！");

                    tvSubmitBD.setClickable(true);
                    progressDialog.dismiss();
                }

            }
        });
    }


    /**
     * 本地事件通知
     *
     * @param message 本地事件消息实体
     */
    public void onEventMainThread(CommonEventBusEnity<String> message) {
        switch (message.getType()) {
            case "otherDeviceSJ":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return 0;
    }

    @Override
    public void initView() {
        tvTitle.setText("报单");
        // Cancelling the dialog re-enables submit. The location callback then finds the dialog no
        // longer showing and drops the late fix.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tvSubmitBD.setClickable(true);
                progressDialog.dismiss();
            }
        });

    }

    @Override

    public void doBusiness(Context mContext) {

    }

    @OnClick({R.id.tvStartBD, R.id.tvEndBD, R.id.tvSubmitBD, R.id.ll_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tvStartBD:
                isStart = true;
                // Both taps use the same request code, so only isStart tells the results apart.
                startActivityForResult(new Intent(mContext, InputSearchActivity.class).putExtra("city", city), REQUEST_PLACE);
                break;
            case R.id.tvEndBD:
                isStart = false;
                startActivityForResult(new Intent(mContext, InputSearchActivity.class).putExtra("city", city), REQUEST_PLACE);
                break;
            case R.id.tvSubmitBD:
                // The checks run in order and stop at the first failure, so each tap shows at most
                // one toast.
                if (edPhoneBD.getText().toString() == null || StringUtils.isEmpty(edPhoneBD.getText().toString())) {
                    ToastUtils.showTextToast(mContext, "手机号不能为空!");
                } else if (!AppContext.getInstance().isMobile(edPhoneBD.getText().toString())) {
                    ToastUtils.showTextToast(mContext, "请输入正确的手机号!");
                } else if (startPlace == null || startLat == null || startLng == null) {
                    ToastUtils.showTextToast(mContext, "起点不能为空!");
                } else if (endPlace == null || endLat == null || endLng == null) {
                    ToastUtils.showTextToast(mContext, "终点不能为空!");
                } else if (driveMoney == null) {
                    ToastUtils.showTextToast(mContext, "代驾金额不能为空!");
                } else {
                    // Submit is disabled before locating so that repeated taps cannot start
                    // further fixes. The location callback or the dialog's cancel listener
                    // re-enables it.
                    tvSubmitBD.setClickable(false);
                    progressDialog.show();

                    initLocation();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results flagged RESULT_PLACE for REQUEST_PLACE are used; any other result leaves
        // every field as it was.
        if (resultCode == InputSearchActivity.RESULT_PLACE) {
            if (requestCode == REQUEST_PLACE) {
                if (isStart) {
                    startLat = data.getStringExtra("searchLat");
                    startLng = data.getStringExtra("searchLng");
                    startPlace = data.getStringExtra("searchName");
                    startPlaceAddress = data.getStringExtra("searchPlace");
                    // When the search returns no detailed address, the place name stands in for
                    // it.
                    if (startPlaceAddress == null) {
                        startPlaceAddress = startPlace;
                    }
                    tvStartBD.setText(startPlace);
                    // A fee is requested only when the other end already has coordinates.
                    if (endLng != null && endLat != null) {
                        request_DriverFee();
                    }
                } else {
                    endLat = data.getStringExtra("searchLat");
                    endLng = data.getStringExtra("searchLng");
                    endPlace = data.getStringExtra("searchName");
                    driveEndAddress = data.getStringExtra("searchPlace");
                    if (driveEndAddress == null) {
                        driveEndAddress = endPlace;
                    }
                    tvEndBD.setText(endPlace);
                    if (startLat != null && startLng != null) {
                        request_DriverFee();
                    }
                }
            }
        }
    }

    /**
     * 根据起点和终点的状态进行计费距离的查询
     */
    public void searchRouteResult(LatLonPoint startPoint,
                                  LatLonPoint endPoint) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        // The query carries no waypoints, no avoid areas and no avoid road (the two nulls and the
        // empty string).
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点

        RouteSearch mRouteSearch = new RouteSearch(mContext);

        mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result,
                                             int rCode) {
                // Only rCode 1000 is treated as success here. Code 27 gets a network toast, and
                // any other code is logged and reported generically.
                if (rCode == 1000) {
                    if (result != null && result.getPaths() != null
                            && result.getPaths().size() > 0) {
                        DrivePath drivePath = result.getPaths().get(0);
                        // The first path's distance is divided by 1000 and stored as text.
                        // request_DriverFee can later overwrite orderDistance.
                        orderDistance = drivePath.getDistance() / 1000 + "";

                        L.d("TAG", "距离:" + orderDistance);
                    } else {
                        Toast.makeText(mContext, "对不起，没查询到结果", Toast.LENGTH_SHORT).show();
                    }
                } else if (rCode == 27) {
                    Toast.makeText(mContext, "net error", Toast.LENGTH_SHORT).show();
                } else {
                    L.d("TAG", "rCode:" + rCode);
                    Toast.makeText(mContext, "other error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {

            }

        });
    }

    /**
     * 代驾费用
     */
    private void request_DriverFee() {
        final Map<String, Object> map = new HashMap<>();
        map.put("orderType", 0);
        map.put("type", 1);
        map.put("startLon", startLng);
        map.put("startLat", startLat);
        map.put("endLon", endLng);
        map.put("endLat", endLat);
        // Users who pass checkUser send their own company; otherwise company 0 is sent.
        if (AppContext.getInstance().checkUser()) {
            map.put("company", AppContext.getInstance().getUserInfo().getCompany());
        } else {
            map.put("company", 0);
        }
        ApiClient.requestNetHandle(mContext, AppConfig.request_countBaoDanMoney, "获取费用", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                // An empty body leaves the previous fee and distance in place.
                if (json != null && !StringUtils.isEmpty(json)) {
                    AmountInfo info = JSON.parseObject(json, AmountInfo.class);
                    L.d("TAG", "获取费用:" + json);
                    // Both the fee and the distance come from the server here, replacing any
                    // distance from searchRouteResult, and the fee label shows the new driveMoney.
                    driveMoney = info.getDriveMoney();
                    orderDistance = info.getDistance();
                    tvMoneyBD.setText(driveMoney);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
                // The fee of the earlier places no longer fits; submit waits for a new one.
                driveMoney = null;
                tvMoneyBD.setText("");
            }
        });
    }

    /**
     * 提交订单信息
     */
    private void requestAddOrder() {
        final Map<String, Object> map = new HashMap<>();
        map.put("driverId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("reportOrderUserPhone", edPhoneBD.getText().toString());
        map.put("startPlaceLon", startLng);
        map.put("startPlaceLat", startLat);
        map.put("startPlaceName", startPlace);
        // An empty or missing address falls back to the place name, so the map gets an address
        // value in both branches.
        if (startPlaceAddress == null || StringUtils.isEmpty(startPlaceAddress)) {
            map.put("startPlaceAddress", startPlace);
        } else {
            map.put("startPlaceAddress", startPlaceAddress);
        }
        map.put("driveEndLon", endLng);
        map.put("driveEndlat", endLat);
        map.put("driveEndName", endPlace);
        if (driveEndAddress == null || StringUtils.isEmpty(driveEndAddress)) {
            map.put("driveEndAddress", endPlace);
        } else {
            map.put("driveEndAddress", driveEndAddress);
        }
        map.put("orderDistance", orderDistance);
        map.put("driveMoney", driveMoney);
        // point_start is set by initLocation just before this call. It is the driver's current fix
        // and is separate from the chosen start point.
        map.put("lat", point_start.latitude);
        map.put("lon", point_start.longitude);
        ApiClient.requestNetHandle(mContext, AppConfig.request_reportOrder, "报单中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null && !StringUtils.isEmpty(json)) {
                    L.d("TAG", "报单:" + json);
                    OrderInfo info = JSON.parseObject(json, OrderInfo.class);
                    // The parsed order is passed on as an extra, and this screen finishes so that
                    // back does not return to the filled form.
                    startActivity(new Intent(mContext, StartServiceActivity.class).putExtra("orderInfo", info));
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                // The form stays as it is; submit is already clickable again because the location
                // callback re-enabled it before calling requestAddOrder.
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

}
