/*
 * Shows an incoming order offer to the driver for fifteen seconds and lets them accept it, refuse
 * it or view its destination. onCreate reads the order id and the driver's position from the
 * intent, plays an alert sound, starts a repeating vibration, requests the order details and
 * starts the countdown. The details arrive asynchronously and fill the views through initData.
 * Accepting posts the driver's position to the server and, on success, passes the order to
 * CustomerStartActivity. The page closes on refusal, timeout, a failed request, a login on another
 * device, or an event saying another driver took this order, and onDestroy stops the timer, the
 * alert and the event subscription.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.AppContext;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import entry.OrderInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

/**
 * 抢单页面
 */
public class GrabActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvStart, tvEnd, tvStartDetial, tvEndDetial, tvPrice, tvSecG, tvDistance;
    private ProgressBar pbCount;

    /**
     * Counts the 15-second accept window. It is cancelled when the driver accepts, and again in
     * onDestroy.
     */
    private CountDownTimer timer;

    private Vibrator vibrator = null;//声明一个振动器对象

    private MediaPlayer player;

    /**
     * Null until the details request succeeds. initData and the destination click read it.
     */
    private OrderInfo orderInfo;
    private String orderId;
    /**
     * The driver's position from the intent. It is used for the distance to pickup and is sent as
     * the accept location.
     */
    private LatLng location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab);
        mContext = this;
        // Both default to 0, and later checks treat 0 as no position, so a missing extra and a
        // real 0 coordinate are handled alike.
        double lat = 0, lng = 0;
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getStringExtra("orderId");
            lat = getIntent().getDoubleExtra("lat", 0);
            lng = getIntent().getDoubleExtra("lng", 0);
        }

        // An order id and two non-zero coordinates are required. For example, lat 30.5 with lng 0
        // fails, so a toast is shown and the page finishes.
        if (orderId != null && lng != 0 && lat != 0) {
            location = new LatLng(lat, lng);
        } else {
            ToastUtils.showTextToast(mContext, "数据接收有误!");
            finish();
        }
        player = MediaPlayer.create(getApplicationContext(), R.raw.raw_tips);
        player.start();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);//获取实例
        // The pattern is no delay, 1000 ms on, 50 ms off, 1000 ms on. Repeat index 0 restarts it
        // from the beginning until it is cancelled.
        vibrator.vibrate(new long[]{0, 1000, 50, 1000}, 0);

        initView();
        requestOrderInfo();
        countDown();
        initEvent();
        // Registering lets onEventMainThread receive events on the main thread. onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    /**
     * Closes the page when the driver logs in on another device, or when the message of an
     * "otherDriverOrder" event equals this order id. Other event types are ignored.
     */
    public void onEventMainThread(CommonEventBusEnity entity) {
        if (entity.getType().equals("otherDeviceSJ")) {//老司机在别的设备上登录
            finish();
        } else if (entity.getType().equals("otherDriverOrder")) {//其他司机抢单成功，订单刷新
            if (entity.getMessage() != null && entity.getMessage().equals(orderId)) {
                finish();
            }
        }
    }

    private void initView() {
        tvStart = (TextView) findViewById(R.id.tvStart);
        tvStartDetial = (TextView) findViewById(R.id.tvStartD);
        tvEnd = (TextView) findViewById(R.id.tvEnd);
        tvEndDetial = (TextView) findViewById(R.id.tvEndD);
        tvPrice = (TextView) findViewById(R.id.tvPriceG);
        tvDistance = (TextView) findViewById(R.id.tvDistanceG);
        tvSecG = (TextView) findViewById(R.id.tvSecG);
        pbCount = (ProgressBar) findViewById(R.id.pbCount);
    }

    private void initEvent() {
        findViewById(R.id.tvJiedan).setOnClickListener(this);
        findViewById(R.id.tvRefusedan).setOnClickListener(this);
        findViewById(R.id.llEndG).setOnClickListener(this);
    }

    /**
     * 请求订单信息
     */
    private void requestOrderInfo() {
        // Only the order id is sent, and the response body is parsed straight into OrderInfo.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        ApiClient.requestNetHandle(mContext, AppConfig.request_findOrder, "加载数据中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                // Only a non-empty response fills the page. A failure shows its message and closes
                // the page, as a failed accept does, so no order is taken without its details.
                if (json != null && !StringUtils.isEmpty(json)) {
                    L.d("TAG", "订单详情：" + json);
                    orderInfo = JSON.parseObject(json, OrderInfo.class);
                    initData();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
                finish();
            }
        });
    }

    /**
     * Fills the views from orderInfo. Whenever a field is null or empty, the view keeps its layout
     * text.
     */
    private void initData() {
        if (orderInfo.getStartPlaceName() != null && !StringUtils.isEmpty(orderInfo.getStartPlaceName())) {
            tvStart.setText(orderInfo.getStartPlaceName());
        }
        //后台下单没有，留空或者显示*
        if (orderInfo.getOrderType().equals("2")) {
            tvPrice.setText("*");
        } else {
            if (orderInfo.getDriveMoney() != null && !StringUtils.isEmpty(orderInfo.getDriveMoney())) {
                tvPrice.setText(orderInfo.getDriveMoney());
            }
        }

        // The distance needs both pickup coordinates, parsed from strings, plus the driver's
        // location. A pickup at 0 latitude or longitude is skipped. The straight-line distance is
        // shown with two decimals, so 1234.567 becomes "1234.57".
        if (orderInfo.getStartPlaceLat() != null && !StringUtils.isEmpty(orderInfo.getStartPlaceLat()) && orderInfo.getStartPlaceLon() != null && !StringUtils.isEmpty(orderInfo.getStartPlaceLon()) && location != null) {
            LatLng latLng = new LatLng(Double.parseDouble(orderInfo.getStartPlaceLat()), Double.parseDouble(orderInfo.getStartPlaceLon()));
            if (latLng.latitude != 0 && latLng.longitude != 0) {
                DecimalFormat df = new DecimalFormat("0.00");
                tvDistance.setText(df.format(AMapUtils.calculateLineDistance(location, latLng)));
            }
        }
        if (orderInfo.getStartPlaceAddress() != null && !StringUtils.isEmpty(orderInfo.getStartPlaceAddress())) {
            tvStartDetial.setText(orderInfo.getStartPlaceAddress());
        }

        // For type "2" with no end address, tvEnd gets a notice. The check below still replaces
        // that notice if driveEndName is present.
        if (orderInfo.getDriveEndAddress() != null && !StringUtils.isEmpty(orderInfo.getDriveEndAddress())) {
            tvEndDetial.setText(orderInfo.getDriveEndAddress());
        } else {
            if (orderInfo.getOrderType().equals("2"))
                tvEnd.setText("后台下单,目的地在您接到用户后填写");
        }
        if (orderInfo.getDriveEndName() != null && !StringUtils.isEmpty(orderInfo.getDriveEndName())) {
            tvEnd.setText(orderInfo.getDriveEndName());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvJiedan:
                // Accepting requires a non-zero position. The timer is cancelled first so the
                // 15-second timeout cannot finish the page while the accept request runs.
                if (location != null && location.latitude != 0 && location.longitude != 0) {
                    timer.cancel();
                    submit_orderReceiving(location.latitude + "", location.longitude + "");
                } else {
                    ToastUtils.showTextToast(mContext, "当前位置为空!");
                }

                break;
            case R.id.tvRefusedan:
                // Refusing only closes the page, and nothing is sent to the server.
                pbCount.setProgress(0);
                finish();
                break;
            case R.id.llEndG://目的地
                if (orderInfo == null) break; // 订单详情还没到
                // For type "2", the destination page opens only when end latitude, longitude and
                // name are all set. Other types always open it. The order and the driver's
                // position are passed as strings.
                if (orderInfo.getOrderType().equals("2")) {//后台下单，无目的地
                    if (orderInfo.getDriveEndlat() != null && orderInfo.getDriveEndLon() != null && orderInfo.getDriveEndName() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderInfo", orderInfo);
                        bundle.putString("lat", location.latitude + "");
                        bundle.putString("lng", location.longitude + "");
                        startActivity(new Intent(mContext, CustomerDestinationActivity.class).putExtra("bundle", bundle));
                    } else {
                        ToastUtils.showTextToast(mContext, "后台下单，目的地在您接到用户后填写。");
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", orderInfo);
                    bundle.putString("lat", location.latitude + "");
                    bundle.putString("lng", location.longitude + "");
                    startActivity(new Intent(mContext, CustomerDestinationActivity.class).putExtra("bundle", bundle));
                }
                break;
        }
    }

    /**
     * 接单
     *
     * @param lat 司机当前位置的纬度
     * @param lng 司机当前位置的经度
     */
    private void submit_orderReceiving(String lat, String lng) {
        // The driver id comes from the stored logged-in user. The position is sent as strings,
        // with longitude and latitude under separate keys.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("driverId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("acceptOrderLon", lng);
        map.put("acceptOrderLat", lat);
        ApiClient.requestNetHandle(mContext, AppConfig.request_orderReceiving, "接单中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null && !StringUtils.isEmpty(json)) {
                    L.d("TAG", "接单：" + json);
                }
                // The response body is only logged. The next page receives the orderInfo loaded by
                // requestOrderInfo.
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderInfo", orderInfo);
                GrabActivity.this.startActivity(new Intent(mContext, CustomerStartActivity.class).putExtra("bundle", bundle));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
                // A failed accept shows the server's message and also closes the page.
                finish();
            }
        });
    }

    /**
     * 计时器
     */
    private void countDown() {
        timer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the milliseconds left divided by 150, so 15000 ms maps to 100 and
                // 6000 ms to 40. The label shows whole seconds left, so 6999 ms gives "6S".
                pbCount.setProgress((int) (millisUntilFinished / 150));
                tvSecG.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                // A timeout acts like a refusal: the bar is emptied and the page closes without
                // contacting the server.
                pbCount.setProgress(0);
                finish();
            }
        };
        timer.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        // The vibration repeats indefinitely, so this is where it stops, with the alert sound.
        vibrator.cancel();
        player.release();
        // Matches the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }


}
