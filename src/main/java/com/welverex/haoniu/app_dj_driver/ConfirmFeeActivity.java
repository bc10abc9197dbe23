/*
 * Shows the driver the fee breakdown of an order on a map, lets them add a road fee, and then lets
 * them choose online or cash payment. onCreate reads the order id and a fallback end point from
 * the intent and asks the server for the order; only when that reply arrives are the views bound,
 * the markers placed and the listeners attached, in that order. Confirming the bill, by the arrive
 * button or the sliding button, either posts the road fee first or shows the payment choices at
 * once, and isFee records which stage the screen is in. A successful payment call clears the
 * app-wide order id and moves to the next screen, while back presses only show a reminder.
 * EventBus events close the screen or raise a network warning.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppContext;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import db.LatLngDBManager;
import db.LatLngInfo;

import de.greenrobot.event.EventBus;

import dialog.PromptDialog;

import entry.OrderInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

import view.SlidingButton;

/**
 * 类描述:确认费用
 */
public class ConfirmFeeActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private MapView mapView;
    private AMap aMap;
    private Marker markerEnd, markerStart;
    private MarkerOptions markerOptionStart, markerOptionEnd;
    /**
     * Set in requestOrderInfo from the order reply and read by addMarkersToMap; latEnd may instead
     * come from the intent's endLat and endLng.
     */
    private LatLng latStart, latEnd;
    private SlidingButton slidingButton;
    private TextView tvArrive, tvDesCF, tvWaitTime, tvWaitTimeLong, tvWaitTimeDetial;
    private TextView tvTotalPrice, tvWaitTimePrice, tvPriceStart, tvPriceJieKeCF, tvExplainStart;//tvTotalPrice为总费用
    private EditText edRoadPrice;

    private OrderInfo orderInfo;
    private LinearLayout llPayStyle;
    private View vXian;
    private FrameLayout flConfirmBill;
    /**
     * Fallback end point taken from the intent; Bundle.getDouble gives 0.0 when a key is absent.
     */
    private Double endLat, endLng;

    private String orderId;
    private PromptDialog netDialog;
    /**
     * Stored track points for this order, loaded in onCreate and sent under "orbit" by
     * updateLatLng.
     */
    private List<LatLngInfo> infos;
    /**
     * True until the bill is confirmed by either path; onBackPressed picks its reminder text from
     * it.
     */
    private boolean isFee = true;
    /**
     * Cleared once the driver dismisses the network dialog, so later netBreak events show nothing
     * more for the life of this screen.
     */
    private boolean isShow = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_fee);
        mContext = this;
        mapView = (MapView) findViewById(R.id.mapCF);
        // MapView must receive the activity's lifecycle calls; this one and the overrides near the
        // end forward them.
        mapView.onCreate(savedInstanceState);
        // The order id and end coordinates travel inside a nested bundle named "bundle"; if the
        // extras or that bundle are missing, the screen shows a toast and finishes.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                orderId = bundle.getString("orderId");
                endLat = bundle.getDouble("endLat");
                endLng = bundle.getDouble("endLng");
                // Views, map and listeners are set up only in this request's success callback,
                // because they all read orderInfo.
                requestOrderInfo();
            } else {
                ToastUtils.showTextToast(mContext, "数据接收有误,请重新进入");
                finish();
            }
        } else {
            ToastUtils.showTextToast(mContext, "数据接收有误,请重新进入");
            finish();
        }
        infos = LatLngDBManager.getInstance().getLatlngtList(orderId);
        // Paired with unregister in onDestroy; without it onEventMainThread would receive nothing.
        EventBus.getDefault().register(this);
    }

    /**
     * otherDeviceSJ 时关闭页面，netBreak 时提示网络断开
     *
     * @param eventBusEnity
     */
    public void onEventMainThread(CommonEventBusEnity eventBusEnity) {
        // greenrobot EventBus finds this method by its name and calls it on the main thread, so
        // finish and the dialog run on the UI thread. Event types other than these two are
        // ignored.
        if (eventBusEnity.getType().equals("otherDeviceSJ")) {
            finish();
        } else if (eventBusEnity.getType().equals("netBreak")) {
            showNetDialog();
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The null check keeps the markers and the camera move from being added twice if initMap
        // runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
            addMarkersToMap();
        }
    }

    private void addMarkersToMap() {
        // Needs latStart and latEnd from requestOrderInfo; each marker gets its own icon, and the
        // end marker's title carries the order distance.
        markerOptionStart = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_locg))
                .position(latStart);
        markerStart = aMap.addMarker(markerOptionStart);

        markerOptionEnd = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_locr))
                .position(latEnd).title("20分钟" + orderInfo.getOrderDistance() + "公里");
        markerEnd = aMap.addMarker(markerOptionEnd);

        // Both points go into the bounds so the camera fits the whole trip; the 50 passed to
        // newLatLngBounds is padding in pixels around it.
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        points.add(latStart);
        points.add(latEnd);
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            boundsBuilder.include(point);
        }

        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("确认费用明细");
        findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);
        slidingButton = (SlidingButton) findViewById(R.id.slidingButtonCF);
        tvTotalPrice = (TextView) findViewById(R.id.tvPriceCF);
        tvWaitTimePrice = (TextView) findViewById(R.id.tvWaitTimePrice);
        tvPriceStart = (TextView) findViewById(R.id.tvPriceStartCF);
        tvWaitTime = (TextView) findViewById(R.id.tvWaitTimeCF);
        tvWaitTimeLong = (TextView) findViewById(R.id.tvWaitTimeLong);
        tvWaitTimeDetial = (TextView) findViewById(R.id.tvWaitTimeDetial);
        tvExplainStart = (TextView) findViewById(R.id.tvExplainStart);
        tvDesCF = (TextView) findViewById(R.id.tvDesCF);
        tvPriceJieKeCF = (TextView) findViewById(R.id.tvPriceJieKeCF);
        tvArrive = (TextView) findViewById(R.id.tvArriveCF);
        edRoadPrice = (EditText) findViewById(R.id.edRoadPriceCF);
        llPayStyle = (LinearLayout) findViewById(R.id.llPayStyle);
        vXian = findViewById(R.id.vXian);
        flConfirmBill = (FrameLayout) findViewById(R.id.flConfirmBill);
        // The wait minutes are shown only when both the time and the money are present; otherwise
        // the label reads zero minutes.
        if (orderInfo.getWaitTime() != null && orderInfo.getWaitMoney() != null) {
            tvWaitTime.setText("等候费(" + orderInfo.getWaitTime() + "分钟)");
        } else {
            tvWaitTime.setText("等候费(0分钟)");
        }
        // Without both timestamps the duration reads zero minutes and the start-to-end line is
        // hidden.
        if (orderInfo.getWaitStartTime() != null && orderInfo.getWaitEndTime() != null) {
            tvWaitTimeLong.setText("时长(" + AppContext.getInstance().calculateTime(orderInfo.getWaitStartTime(), orderInfo.getWaitEndTime()) + ")");
            tvWaitTimeDetial.setText(orderInfo.getWaitStartTime() + "至" + orderInfo.getWaitEndTime());
        } else {
            tvWaitTimeLong.setText("时长(0分钟)");
            tvWaitTimeDetial.setVisibility(View.GONE);
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // The distance arrives as a string and is shown with two decimals, so "12.3456" becomes
        // "12.35".
        tvDesCF.setText("行驶距离:" + df.format(Double.parseDouble(orderInfo.getOrderDistance())) + "公里");
        tvWaitTimePrice.setText(orderInfo.getWaitMoney() + "元");
        // The base total from the server; the road fee watcher set in initEvent rewrites this text
        // as the driver types.
        tvTotalPrice.setText(orderInfo.getDriveTotalMoney() + "");
        tvPriceStart.setText(orderInfo.getDriveMoney() + "元");
        tvPriceJieKeCF.setText(orderInfo.getStartPlaceMoney() + "元");
        // Order type "1" offers cash only. For other types with a help-person phone, isPayMoney 0
        // hides online pay and 1 hides cash; every other case leaves both buttons visible.
        if (orderInfo.getOrderType().equals("1")) {
            findViewById(R.id.tvPayOnLine).setVisibility(View.GONE);
        } else {
            if (orderInfo.getHelpPersonPhone() != null) {
                if (orderInfo.getIsPayMoney() == 0) {//不是线上支付
                    findViewById(R.id.tvPayOnLine).setVisibility(View.GONE);
                } else if (orderInfo.getIsPayMoney() == 1) {//线上支付
                    findViewById(R.id.tvPayCash).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Must run after initView, since it attaches listeners to views that initView looks up.
     */
    private void initEvent() {
        findViewById(R.id.tvPayOnLine).setOnClickListener(this);
        findViewById(R.id.tvPayCash).setOnClickListener(this);
        tvArrive.setOnClickListener(this);
        edRoadPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString() != null && !StringUtils.isEmpty(s.toString())) {
                    // This only updates the screen: base total plus road fee with two decimals,
                    // so 58.5 plus "10" shows "68.50". Text that is no number yet, such as ".",
                    // shows the base total. The server receives the raw text in addExtraMoney.
                    try {
                        tvTotalPrice.setText(new DecimalFormat("0.00").format(Double.parseDouble(orderInfo.getDriveTotalMoney()) + Double.parseDouble(s.toString())));
                    } catch (NumberFormatException e) {
                        tvTotalPrice.setText(orderInfo.getDriveTotalMoney() + "");
                    }
                } else {
                    tvTotalPrice.setText(orderInfo.getDriveTotalMoney() + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 上传订单轨迹点
     */
    private void updateLatLng() {
        // Posts the stored track points together with the order id; both success and failure
        // replies are ignored.
        Map<String, Object> data = new HashMap<>();
        data.put("orbit", infos);
        data.put("orderId", orderId);
        ApiClient.requestNetHandle(mContext, AppConfig.request_RunLat, "", data, new ResultListener() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(String result) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvArriveCF:
                // With a road fee entered, the payment choices wait until the server accepts it in
                // addExtraMoney; with none, they appear at once and the fee box is locked.
                if (edRoadPrice.getText().toString() != null && !StringUtils.isEmpty(edRoadPrice.getText().toString())) {
                    addExtraMoney();
                } else {
                    tvArrive.setVisibility(View.GONE);
                    llPayStyle.setVisibility(View.VISIBLE);
                    vXian.setVisibility(View.VISIBLE);
                    edRoadPrice.setFocusable(false);
                    edRoadPrice.setEnabled(false);
                    // From here the back button asks for a payment method instead of bill
                    // confirmation.
                    isFee = false;
                    tvArrive.setClickable(false);
                }
                break;
            case R.id.tvPayOnLine://线上支付
                onLinewPay();
                break;
            case R.id.tvPayCash://线下支付
                offLinewPay();
                break;
        }
    }

    /**
     * 线下支付
     */
    private void offLinewPay() {
        // Cash payment posts only the order id.
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", orderId);
        ApiClient.requestNetHandle(mContext, AppConfig.request_offlinePayment, "线下支付...", data, new ResultListener() {
            @Override
            public void onSuccess(String data) {
                if (data != null && !StringUtils.isEmpty(data)) {
                    L.d("TAG", "线下支付:" + data);
                }
                // On success the app-wide current order id is cleared before moving to the success
                // screen and closing this one; on failure the screen stays so the driver can try
                // again.
                AppContext.getInstance().setOrderId("");
                startActivity(new Intent(mContext, ReceivablesSuccessActivity.class).putExtra("orderId", orderId));
                finish();
            }

            @Override
            public void onFailure(String result) {
                ToastUtils.showTextToast(mContext, result);
            }
        });
    }

    /**
     * 线上支付
     */
    private void onLinewPay() {
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", orderId);
        // Online payment posts only the order id, the same as cash payment.
        ApiClient.requestNetHandle(mContext, AppConfig.request_onlinePayment, "线上支付...", data, new ResultListener() {
            @Override
            public void onSuccess(String data) {
                if (data != null && !StringUtils.isEmpty(data)) {
                    L.d("TAG", "线上支付:" + data);
                }
                AppContext.getInstance().setOrderId("");
                // Orders with a help-person phone just close this screen; all others open the
                // wait-for-payment screen first.
                if (orderInfo.getHelpPersonPhone() != null) {
                    finish();
                } else {
                    startActivity(new Intent(mContext, WaitReceivablesActivity.class).putExtra("orderId", orderId));
                    finish();
                }
            }

            @Override
            public void onFailure(String result) {
                ToastUtils.showTextToast(mContext, result);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // This forwards activity-level touches to the sliding button. When it returns true, the
        // same confirm flow runs as for the arrive button.
        // Before the order has loaded there is no sliding button and no bill to confirm.
        if (slidingButton != null && slidingButton.handleActivityEvent(motionEvent)) {
            if (edRoadPrice.getText().toString() != null && !StringUtils.isEmpty(edRoadPrice.getText().toString())) {
                addExtraMoney();
            } else {
                // Unlike the arrive-button path, this hides the whole confirm frame rather than
                // only the arrive button, and leaves the button's clickable state unchanged.
                flConfirmBill.setVisibility(View.GONE);
                vXian.setVisibility(View.VISIBLE);
                llPayStyle.setVisibility(View.VISIBLE);
                edRoadPrice.setFocusable(false);
                edRoadPrice.setEnabled(false);
                isFee = false;
            }
        }
        // The event still goes to the default handling whether or not the slide fired.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * 查询订单详情
     */
    private void requestOrderInfo() {
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", orderId);
        ApiClient.requestNetHandle(mContext, AppConfig.request_findOrder, "加载数据中...", data, new ResultListener() {
            @Override
            public void onSuccess(String data) {
                // An empty reply leaves the screen with no views bound; the null check in
                // onTouchEvent covers that case.
                if (data != null && !StringUtils.isEmpty(data)) {
                    L.d("TAG", "订单详情：" + data);
                    // fastjson maps the reply onto OrderInfo; every later screen step reads its
                    // fields from this object.
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    if (orderInfo.getStartPlaceLat() != null && orderInfo.getStartPlaceLon() != null) {
                        // Coordinates arrive as strings and are parsed into doubles here.
                        latStart = new LatLng(Double.parseDouble(orderInfo.getStartPlaceLat()), Double.parseDouble(orderInfo.getStartPlaceLon()));
                    }
                    if (orderInfo.getDriveEndlat() != null && orderInfo.getDriveEndLon() != null) {
                        latEnd = new LatLng(Double.parseDouble(orderInfo.getDriveEndlat()), Double.parseDouble(orderInfo.getDriveEndLon()));
                    } else if (orderInfo.getOrderType().equals("2")) {
                        latEnd = new LatLng(endLat, endLng);
                    }
                    // Order matters: initView binds the views that initEvent uses, and initMap
                    // needs the points and orderInfo set above.
                    initView();
                    initMap();
                    initEvent();
                }
            }

            @Override
            public void onFailure(String result) {
                ToastUtils.showTextToast(mContext, result);
            }
        });
    }

    /**
     * 添加额外费用和
     */
    private void addExtraMoney() {
        Map<String, Object> data = new HashMap<>();
        // Uses the id from the loaded order. The fee is sent as typed, not as the formatted sum
        // shown on screen.
        data.put("orderId", orderInfo.getOrderId());
        data.put("extraMoney", edRoadPrice.getText().toString());
        ApiClient.requestNetHandle(mContext, AppConfig.request_addExtraMoney, "添加额外费用...", data, new ResultListener() {
            @Override
            public void onSuccess(String data) {
                if (data != null && !StringUtils.isEmpty(data)) {
                    L.d("TAG", "添加额外费用和:" + data);
                }
                // Same reveal as the no-fee path in onClick, applied only after the server accepts
                // the fee.
                tvArrive.setVisibility(View.GONE);
                vXian.setVisibility(View.VISIBLE);
                llPayStyle.setVisibility(View.VISIBLE);
                edRoadPrice.setFocusable(false);
                edRoadPrice.setEnabled(false);
                isFee = false;
                tvArrive.setClickable(false);
            }

            @Override
            public void onFailure(String result) {
                // Failure makes the arrive button clickable again so the fee can be resent.
                tvArrive.setClickable(true);
                ToastUtils.showTextToast(mContext, result);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // super is never called, so back cannot leave this screen; only a payment result closes
        // it.
        if (isFee) {
            ToastUtils.showTextToast(mContext, "请确认账单!");
        } else {
            ToastUtils.showTextToast(mContext, "请选择收费方式!");
        }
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
        mapView.onDestroy();
        // Matches register in onCreate so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 网络异常
     */
    private void showNetDialog() {
        // Built once and reused. It is not cancelable and its right button is hidden, so the left
        // button is the only way to close it.
        if (netDialog == null) {
            netDialog = new PromptDialog(mContext);
            netDialog.tvContent.setText("网络连接中断，请检查您的网络连接是否正常，以免距离产生误差，影响您的订单金额。");
            netDialog.tvLeft.setText("确定");
            netDialog.tvRight.setText("继续服务");
            netDialog.tvRight.setVisibility(View.GONE);
            netDialog.tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShow = false;
                    netDialog.dismiss();
                }
            });
            netDialog.setCancelable(false);
        }
        // Skips showing while it is already open or after the driver has dismissed it once.
        if (!netDialog.isShowing() && isShow) {
            netDialog.show();
        }
    }
}
