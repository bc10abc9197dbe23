/*
 * Shows the driver's way to the pickup point of an order passed in through the intent, and hands
 * the order on once the driver arrives. onCreate reads the order and the pickup coordinates, then
 * sets up the map, views and click handlers, and registers for EventBus events that can close the
 * screen. Enabling my-location makes the map call activate, and each fix then moves the driver
 * marker and accuracy circle, fits the first view to both points, and redraws a straight line to
 * the pickup. The customer's phone comes either from the order's helper phone or from
 * findUserDetail, and the call and arrive buttons depend on which is set. onPause stops location
 * and sensors, and onResume starts them again.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import de.greenrobot.event.EventBus;

import dialog.PromptDialog;

import entry.CustomerInfo;
import entry.OrderInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.L;
import utils.SensorEventHelper;
import utils.StringUtils;
import utils.ToastUtils;

import view.SlidingButton;

/**
 * 前往接单乘客页面
 */
public class CustomerStartActivity extends AppCompatActivity implements LocationSource, AMapLocationListener {

    private TextView tvAddress, tvStreet;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMap aMap;
    private UiSettings mUiSettings;
    private Marker mLocMarker;
    private SensorEventHelper mSensorHelper;
    private Circle mCircle;
    /**
     * Outline and fill of the accuracy circle; the fill's alpha of 10 out of 255 keeps the map
     * readable beneath it.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Set by the first successful fix after start or resume, so the circle and marker are set up
     * once and later only moved; onPause clears it.
     */
    private boolean mFirstFix = false;
    private MapView mapView;
    private List<Integer> colorList;
    private Polyline polyline;
    private Boolean isOntouch = true;
    @BindView(R.id.ivLocCS)
    ImageView ivLocCS;
    private SlidingButton slidingButton;
    private float heightInPx, widthInPx;
    @BindView(R.id.tvArriveCS)
    TextView tvArriveCS;
    private Context mContext;
    /**
     * endLatlng is the pickup point parsed from the order; location is the latest successful fix
     * and stays null until one arrives, which keeps the navigation button inert.
     */
    private LatLng endLatlng, location;
    private OrderInfo orderInfo;
    private CustomerInfo customerInfo;
    private PromptDialog promptDialog, netDialog;
    /**
     * isFrist asks the next fix to fit the camera to both driver and pickup, and the locate button
     * sets it again; isShow turns false once the driver acknowledges the network dialog, so that
     * dialog is not shown again.
     */
    private boolean isFrist = true, isShow = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_start);
        ButterKnife.bind(this);
        mContext = this;
        // A missing extras bundle, order or pickup coordinate shows a toast and finishes before
        // the map is built.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                orderInfo = (OrderInfo) bundle.getSerializable("orderInfo");
                String lat = orderInfo == null ? null : orderInfo.getStartPlaceLat(), lng = orderInfo == null ? null : orderInfo.getStartPlaceLon();
                if (orderInfo == null || lat == null || lng == null) {
                    ToastUtils.showTextToast(mContext, "数据接收有误,请重新进入");
                    finish();
                    return;
                }
                endLatlng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

                // For order type "0" without a helper phone, the customer's own phone is fetched
                // up front so the call and arrive buttons can use it.
                if (orderInfo.getOrderType().equals("0") && orderInfo.getHelpPersonPhone() == null) {
                    findUserDetail();
                }

                // mapView.onCreate must receive the saved state before initMap reads the map from
                // it.
                mapView = (MapView) this.findViewById(R.id.mapCS);
                mapView.onCreate(savedInstanceState);
                initMap();
                initView();
                initEvent();

                // Reached only on the successful path; every early exit above finishes before
                // registering.
                EventBus.getDefault().register(this);
            } else {
                ToastUtils.showTextToast(mContext, "数据接收有误,请重新进入");
                finish();
            }
        } else {
            ToastUtils.showTextToast(mContext, "数据接收有误,请重新进入");
            finish();
        }

    }

    /**
     * EventBus delivers each posted CommonEventBusEnity here on the main thread. Cancel and
     * other-driver events close the screen only when the message equals this order's id, a login
     * on another device closes it unconditionally, and a network break shows the network dialog.
     */
    public void onEventMainThread(CommonEventBusEnity enity) {
        if (enity.getType().equals("userCancleOrder")) {//用户取消订单
            if (enity.getMessage().equals(orderInfo.getOrderId())) {
                ToastUtils.showTextToast(mContext, "用户已取消订单!");
                finish();
            }
        } else if (enity.getType().equals("otherDeviceSJ")) {//账号在其他设备上登录
            finish();
        } else if (enity.getType().equals("otherDriverOrder")) {//订单被其他司机接单
            if (enity.getMessage() != null) {
                if (enity.getMessage().equals(orderInfo.getOrderId())) {
                    ToastUtils.showTextToast(mContext, "订单已被其他司机接单!");
                    finish();
                }
            }
        } else if (enity.getType().equals("netBreak")) {
            showNetDialog();
        }
    }

    /**
     * Fills the title bar and pickup labels; the street line falls back to the place name when no
     * address is given, and the name line keeps its layout text when the name is empty.
     */
    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvTitle.setText("前往客人所在地");
        tvSubmit.setText("取消代驾");
        findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);

        slidingButton = (SlidingButton) findViewById(R.id.slidingButtonCS);
        tvAddress = (TextView) findViewById(R.id.tvAddressCD);
        tvStreet = (TextView) findViewById(R.id.tvStreetCD);
        if (orderInfo.getStartPlaceName() != null && !StringUtils.isEmpty(orderInfo.getStartPlaceName())) {
            tvAddress.setText(orderInfo.getStartPlaceName());
        }
        if (orderInfo.getStartPlaceAddress() != null && !StringUtils.isEmpty(orderInfo.getStartPlaceAddress())) {
            tvStreet.setText(orderInfo.getStartPlaceAddress());
        } else {
            tvStreet.setText(orderInfo.getStartPlaceName());
        }
        colorList = new ArrayList<Integer>();
        colorList.add(Color.argb(255, 118, 201, 75));

    }

    /**
     * Wires the title-bar cancel, navigation, call and arrive buttons; each reads orderInfo, which
     * onCreate has checked for null.
     */
    private void initEvent() {
        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (promptDialog == null) {
                    promptDialog = new PromptDialog(mContext);
                }
                showPromptDialog();
            }
        });
        findViewById(R.id.llNavCS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation needs a current fix, so before the first one a tap does nothing;
                // start and end points go to NavActivity as LatLng extras.
                if (location != null) {
                    LatLng endlatlng = new LatLng(Double.parseDouble(orderInfo.getStartPlaceLat()), Double.parseDouble(orderInfo.getStartPlaceLon()));
                    startActivity(new Intent(mContext, NavActivity.class).putExtra("endPlace", orderInfo.getStartPlaceName()).putExtra("point_start", location).putExtra("point_end", endlatlng));
                }
            }
        });
        findViewById(R.id.ivCallCS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefers the looked-up customer's phone and otherwise uses the helper phone from
                // the order.
                if (customerInfo != null) {
                    AppContext.getInstance().callUser(mContext, customerInfo.getUserPhone());
                } else {
                    AppContext.getInstance().callUser(mContext, orderInfo.getHelpPersonPhone());
                }
            }
        });
        findViewById(R.id.tvArriveCS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a helper phone the customer's phone comes from findUserDetail. Until
                // it has answered, a tap looks the customer up again instead of going on.
                if (orderInfo.getHelpPersonPhone() == null && customerInfo == null) {
                    findUserDetail();
                    return;
                }
                // Turned off so further taps are ignored while the waiting screen starts.
                tvArriveCS.setClickable(false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderInfo", orderInfo);
                // Here the helper phone takes precedence over the looked-up customer phone, the
                // reverse of the call button's order.
                if (orderInfo.getHelpPersonPhone() != null) {
                    bundle.putSerializable("customPhone", orderInfo.getHelpPersonPhone());
                } else {
                    bundle.putSerializable("customPhone", customerInfo.getUserPhone());
                }
                // Finishing after the hand-off means back from the waiting screen does not return
                // here.
                startActivity(new Intent(mContext, WaitCustomerActivity.class).putExtra("bundle", bundle));
                finish();
            }
        });
    }

    /**
     * Gets the map only once; the sensor helper is made on each call and rotates the marker once
     * one is handed to it.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            setUpMap();
        }
        mSensorHelper = new SensorEventHelper(this);
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
    }

    /**
     * Registering this activity as the location source and enabling my-location makes the map call
     * activate, which starts the location client.
     */
    private void setUpMap() {
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Text and listeners are set again on each show, so one dialog instance serves both the
     * title-bar button and the back key; being not cancelable, it closes only through its buttons.
     */
    private void showPromptDialog() {
        promptDialog.tvContent.setText("用户正在呼叫代驾服务，是否确认取消订单");
        promptDialog.tvLeft.setText("确定取消");
        promptDialog.tvRight.setText("继续服务");
        promptDialog.tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleOrder();
            }
        });
        promptDialog.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
            }
        });
        promptDialog.setCancelable(false);
        promptDialog.show();
    }

    /**
     * Sends the order id and the driver's user id to the cancel endpoint. A null reply, or JSON
     * with useState either way, finishes the screen; only useState true toasts the server message
     * and posts a sealNum event. A reply that is not valid JSON, or a failure, leaves the screen
     * open.
     */
    private void cancleOrder() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderInfo.getOrderId());//订单ID
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_userCancleOrder, "取消订单中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    L.d("TAG", "取消订单:" + json);
                    try {
                        JSONObject obj = new JSONObject(json);
                        boolean useState = obj.getBoolean("useState");
                        String message = obj.getString("message");
                        if (useState) {
                            ToastUtils.showTextToast(mContext, message);
                            EventBus.getDefault().post(new CommonEventBusEnity("sealNum", null));
                            finish();
                        } else {
                            ToastUtils.showTextToast(mContext, "取消订单成功!");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showTextToast(mContext, "取消订单成功!");
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    /**
     * Back never finishes the screen: it shows the cancel dialog, or dismisses it if it is already
     * showing.
     */
    @Override
    public void onBackPressed() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(mContext);
        }
        if (promptDialog.isShowing()) {
            promptDialog.dismiss();
        } else {
            showPromptDialog();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is made once per activation; deactivate sets it back to null, so the next
        // activate builds a fresh one in battery-saving mode.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // onPause calls this method, and onResume activates the location again.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * radius is the fix accuracy in metres, so the circle marks how far the true position may lie
     * from the marker.
     */
    private void addCircle(LatLng latlng, double radius) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(FILL_COLOR);
        options.strokeColor(STROKE_COLOR);
        options.center(latlng);
        options.radius(radius);
        mCircle = aMap.addCircle(options);
    }

    /**
     * Creates the driver marker only once; the 0.5, 0.5 anchor centres the icon on the position so
     * that sensor rotation turns it about the fix.
     */
    private void addMarker(LatLng latlng) {
        if (mLocMarker != null) {
            return;
        }
        Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.navi_map_gps_locked);

        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        MarkerOptions options = new MarkerOptions();
        options.icon(des);
        options.anchor(0.5f, 0.5f);
        options.position(latlng);
        mLocMarker = aMap.addMarker(options);

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are ignored while deactivated, when there is no listener; a non-zero error code is
        // only logged.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                // Zoom 15 is applied on every fix; when isFrist is set, the bounds move below
                // replaces it on the same fix.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                // After the first fix the circle and marker are only moved and resized, not added
                // again.
                if (!mFirstFix) {
                    mFirstFix = true;
                    addCircle(location, aMapLocation.getAccuracy());//添加定位精度圆
                    addMarker(location);//添加定位图标
                    mSensorHelper.setCurrentMarker(mLocMarker);//定位图标旋转
                } else {
                    mCircle.setCenter(location);
                    mCircle.setRadius(aMapLocation.getAccuracy());
                    mLocMarker.setPosition(location);
                }
                // Fits driver and pickup in view with 120 px padding, once after start and once
                // after each tap of the locate button.
                if (isFrist) {
                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    points.add(location);
                    points.add(endLatlng);
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    for (LatLng point : points) {
                        boundsBuilder.include(point);
                    }
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 120));
                    isFrist = false;//完成首次视野缩放
                }
                // Runs on every fix, so the line to the pickup follows the driver.
                addToMap(location);
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("tag", "AmapErr:" + errText);
            }
        }
    }

    //添加终点标记和当前位置到终点的连线
    private void addToMap(LatLng latLng) {
        MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_endgreen)).anchor(0.5f, 0.5f)
                .position(endLatlng);
        aMap.addMarker(markerOption);
        // A straight segment from the given point to the pickup, not a road route.
        PolylineOptions options = new PolylineOptions();
        options.color(Color.argb(255, 9, 166, 237));//路线颜色
        options.width(6f);

        options.add(latLng);
        options.add(endLatlng);
        // 清除上边曾经添加过
        if (polyline != null) {
            polyline.remove();
        }
        polyline = aMap.addPolyline(options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // onPause released the sensor helper and stopped the location; both start again here.
        if (mSensorHelper == null) {
            mSensorHelper = new SensorEventHelper(this);
        }
        mSensorHelper.registerSensorListener();
        // Enabling my-location again makes the map call activate, restarting the location client
        // that onPause stopped.
        aMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            mSensorHelper.setCurrentMarker(null);
            // onResume creates a new helper, and the next first fix hands it the marker.
            mSensorHelper = null;
        }
        mapView.onPause();
        deactivate();
        // Cleared so the next fix takes the first-fix branch again and gives the marker to the new
        // sensor helper.
        mFirstFix = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        // Registered through pauses, so cancel and other-driver events still close this screen.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Locate button: asks the next fix to refit the view to driver and pickup, creating a client
     * if none exists; its fixes are drawn only while the map has activated this source.
     */
    @OnClick(R.id.ivLocCS)
    public void onClick() {
        isFrist = true;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为低功耗定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }

        mlocationClient.startLocation();
    }

    /**
     * Looks up the order's customer; on a non-empty reply customerInfo is parsed from the JSON and
     * then supplies the phone for calling and arriving. A failure only toasts, and the arrive
     * button retries while customerInfo stays null.
     */
    private void findUserDetail() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", orderInfo.getUserId());
        map.put("type", "user");
        ApiClient.requestNetHandle(mContext, AppConfig.request_findUserDetail, "加载数据中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null && !StringUtils.isEmpty(json)) {
                    L.d("TAG", "查询用户详情:" + json);
                    customerInfo = JSON.parseObject(json, CustomerInfo.class);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    /**
     * Builds the single-button dialog once; after the driver taps it, isShow stays false, so later
     * network breaks on this screen do not show it again.
     */
    private void showNetDialog() {
        if (netDialog == null) {
            netDialog = new PromptDialog(mContext);
            netDialog.tvContent.setText("网络连接中断，请检查您的网络连接是否正常，以免距离产生误差，影响您的订单金额。");
            netDialog.tvLeft.setText("确定");
            netDialog.tvRight.setText("继续服务");
            netDialog.tvRight.setVisibility(View.GONE);
            netDialog.tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isShow = false;
                    netDialog.dismiss();
                }
            });
            netDialog.setCancelable(false);
        }
        if (!netDialog.isShowing() && isShow) {
            netDialog.show();
        }
    }
}
