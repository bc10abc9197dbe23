/*
 * Runs the driver's in-service screen for one order, passed in as the "orderInfo" extra; if that
 * extra is missing, the screen closes at once. While the order is in a midway wait, a Timer counts
 * wait minutes. The server's start-wait and end-wait replies flip isWait, and initStartEnd redraws
 * the buttons and starts or stops the timer. Location fixes from "locationSuccess" events are
 * stored per order in LatLngDBManager and summed into the distance label. Arrival posts the
 * current position and the stored points to the server, then hands over to ConfirmFeeActivity.
 * isWait, timer, waitTime, point_start and city are shared by the event, click and network
 * callbacks.
 */
package com.welverex.haoniu.app_dj_driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppContext;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import self.androidbase.utils.SelfMapUtils;

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

import view.SlidingButton;

public class StartServiceActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate. Its destination fields are overwritten in memory when a
     * new place comes back in onActivityResult.
     */
    private OrderInfo orderInfo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvStreetSS)
    TextView tvStreetSS;
    @BindView(R.id.tvAddressSS)
    TextView tvAddressSS;
    @BindView(R.id.tvWaitStartSS)
    TextView tvWaitStartSS;
    @BindView(R.id.tvWaitEndSS)
    TextView tvWaitEndSS;
    @BindView(R.id.slidingButtonSS)
    SlidingButton slidingButtonSS;
    @BindView(R.id.tvDistanceSS)
    TextView tvDistanceSS;
    @BindView(R.id.tvTimeSS)
    TextView tvTimeSS;
    @BindView(R.id.tvArriveSS)
    TextView tvArriveSS;
    @BindView(R.id.llWaitSS)
    LinearLayout llWaitSS;
    /**
     * Latest known position. It is set by each "locationSuccess" event or by the one-off fix in
     * initLocation, and stays null until one arrives; navigation and arrival both depend on it.
     */
    private LatLng point_start;
    private static final int REQUEST_PLACE = 2;
    /**
     * Taken from the last location event. While it is null, changing the destination is refused.
     */
    private String city;
    /**
     * True while a midway wait is running. It is set from the order status at start and then by
     * the start-wait and end-wait responses. The arrival click is refused while it is true.
     */
    private boolean isWait = false;
    /**
     * Wait minutes. Starts from the order's stored wait time and grows by one on each timer tick.
     */
    private int waitTime;
    /**
     * Set only while a wait is counted. A cancelled Timer cannot be rescheduled, so initStartEnd
     * and onDestroy set this to null, and a new one with its minute task is created when waiting
     * resumes.
     */
    Timer timer;
    /**
     * Distance is shown in km with two decimals; for example, 1234.5 m becomes 1.2345 and displays
     * as "1.23".
     */
    private DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
    private PowerManager pm ;
    private PowerManager.WakeLock mWakeLock;
    private ProgressDialog progressDialog;
    /**
     * Set to false once the driver confirms the network dialog, so later "netBreak" events do not
     * show it again on this screen.
     */
    private boolean isShow = true;
    private PromptDialog netDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_service);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(mContext);
        // Shown only while requestRealMoney waits for a one-off location fix.
        progressDialog.setMessage("获取位置信息中...");
        if (getIntent().getExtras() != null){
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        }
        if (orderInfo == null){
            ToastUtils.showTextToast(mContext,"数据接收有误!");
            finish();
        }else{
            AppContext.getInstance().setOrderId(orderInfo.getOrderId());
            // Both null and the literal text "null" leave waitTime at 0. Integer.parseInt throws
            // NumberFormatException on any other non-numeric text.
            if(orderInfo.getWaitTime()!=null && !orderInfo.getWaitTime().equals("null")){
                waitTime = Integer.parseInt(orderInfo.getWaitTime());
            }
            // Status 6 resumes a wait that was already running. The minutes reported by
            // AppContext.calculateTime since the midway start are added to the stored count; for
            // example, 5 stored plus 3 elapsed gives 8. Status 7 and every other status leave
            // isWait false.
            if(orderInfo.getOrderStatus() == 6){
                if(orderInfo.getMidwayStartTime() != null){
                    waitTime= waitTime + AppContext.getInstance().calculateTime(orderInfo.getMidwayStartTime());
                }
                isWait = true;
            }else if(orderInfo.getOrderStatus() == 7){
                isWait = false;
            }
            // 电源管理
            pm = (PowerManager) getSystemService(POWER_SERVICE);
            // 唤醒锁
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "My Tag");
            // initView reads orderInfo and waitTime, so both must be set first. initStartEnd then
            // starts the timer if the order is waiting.
            initView();
            initStartEnd();
            // Registration happens only for a valid order, after the views are ready for event
            // updates.
            EventBus.getDefault().register(this);
        }
    }
    public void onEventMainThread(CommonEventBusEnity event) {
        if(event.getType().equals("otherDeviceSJ")){
            finish();
        }else if (event.getType().equals("locationSuccess")) {
            Map<String, Object> map = event.getMap();
            city = (String) map.get("city");
            LatLngInfo latLngInfo = (LatLngInfo) map.get("latLngInfo");
            point_start = new LatLng(latLngInfo.getLat(), latLngInfo.getLng());
            // point_start and city update on every fix. A point is stored only when the speed and
            // both coordinates are non-zero, so standing still adds nothing. The distance is then
            // recomputed from the whole stored list.
            if (((Float) map.get("speed")) != 0 && latLngInfo != null
                    && latLngInfo.getLat() != 0 && latLngInfo.getLng() != 0) {
                latLngInfo.setOrderId(orderInfo.getOrderId());
                LatLngDBManager latLngDBManager = LatLngDBManager
                        .getInstance();
                latLngDBManager.saveLatLng(latLngInfo);
                tvDistanceSS.setText(df.format(caluteDistance()));
            }
        }else if(event.getType().equals("netBreak")){
            showNetDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the minute task so it no longer posts text updates after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 判断是否是等待中，若 是，则状态切为等待中，并且计时,若不是则相反
     */
    private void initStartEnd() {
        // The first tick comes after 60 s, then one every 60 s, so waitTime counts whole minutes.
        // The button styles swap so only the opposite action stays clickable. A running timer
        // keeps its one task, e.g. when a failed end of the wait draws the waiting state again.
        if (isWait) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new MyTimeTask(), 60 * 1000, 60 * 1000);
            }
            tvWaitEndSS.setClickable(true);
            tvWaitStartSS.setClickable(false);
            tvWaitStartSS.setTextColor(Color.rgb(9, 166, 237));
            tvWaitStartSS.setBackgroundResource(R.drawable.shap_gray_5);
            tvWaitEndSS.setBackgroundResource(R.drawable.border_nav5);
            tvWaitEndSS.setTextColor(Color.rgb(255, 255, 255));
        } else {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            tvWaitStartSS.setClickable(true);
            tvWaitEndSS.setClickable(false);
            tvWaitStartSS.setBackgroundResource(R.drawable.border_nav5);
            tvWaitStartSS.setTextColor(Color.rgb(255, 255, 255));
            tvWaitEndSS.setTextColor(Color.rgb(9, 166, 237));
            tvWaitEndSS.setBackgroundResource(R.drawable.shap_gray_5);
        }
    }

    /**
     * Runs on the Timer's own thread. The count is raised there, and the label is set through
     * runOnUiThread because views may only be touched on the main thread; for example, 8 becomes 9
     * sixty seconds later.
     */
    class MyTimeTask extends TimerTask {
        public void run() {
            waitTime++;
            runOnUiThread(new Runnable() {
                public void run() {
                    tvTimeSS.setText("" + waitTime);
                }
            });
        }
    }

    /**
     * 初始化对象
     *
     * @param parms
     */
    @Override
    public void initParms(Bundle parms) {
    }

    /**
     * 绑定视图
     */
    @Override
    public int bindLayout() {
        // The layout is set directly in onCreate through setContentView.
        return 0;
    }

    @Override
    public void initView() {
        tvTitle.setText("服务中");
        if (orderInfo.getDriveEndName() != null && !StringUtils.isEmpty(orderInfo.getDriveEndName())){
            tvAddressSS.setText(orderInfo.getDriveEndName());
        }
        if (orderInfo.getDriveEndAddress() != null && !StringUtils.isEmpty(orderInfo.getDriveEndAddress())){
            tvStreetSS.setText(orderInfo.getDriveEndAddress());
        }
        // Together with onBackPressed, this stops the driver from leaving through back while the
        // order is in service.
        findViewById(R.id.ll_back).setVisibility(View.GONE);
        tvTimeSS.setText(""+waitTime);
        // Cancelling the location prompt re-enables the arrival button so the driver can try
        // again.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                tvArriveSS.setClickable(true);
                progressDialog.dismiss();
            }
        });
    }


    /**
     * 业务操作 如果 不需要绑定 可不必实现
     *
     * @param mContext
     */
    @Override
    public void doBusiness(Context mContext) {
    }
    @OnClick({R.id.tvChangeDes,R.id.llNavSS,R.id.tvArriveSS,R.id.tvWaitStartSS,R.id.tvWaitEndSS,R.id.tvTimeSS})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChangeDes://更改目的地
                // city stays null until the first location event arrives.
                if (city == null){
                    ToastUtils.showTextToast(mContext,"当前位置不能为空!");
                    return;
                }
                startActivityForResult(new Intent(
                        mContext, ChangeDestinationActivity.class)
                        .putExtra(
                                "orderInfo",
                                orderInfo)
                        .putExtra("city", city),
                        REQUEST_PLACE);
                break;
            case R.id.llNavSS://导航
                if (point_start == null){
                    ToastUtils.showTextToast(mContext,"当前位置不能为空!");
                    return;
                }
                // The destination coordinates are kept as strings on orderInfo and may have been
                // replaced by onActivityResult.
                LatLng point_end = new LatLng(Double.parseDouble(orderInfo
                        .getDriveEndlat()), Double.parseDouble(orderInfo
                        .getDriveEndLon()));
                startActivity(new Intent(mContext,NavActivity.class).putExtra("endPlace",orderInfo.getDriveEndName()).putExtra("point_start",point_start).putExtra("point_end",point_end));
                break;
            case R.id.tvArriveSS://费用确认
                if(isWait){
                    ToastUtils.showTextToast(mContext,"请先结束等待!");
                }else{
                    // Disabled so repeated taps cannot send arrival twice. The request's
                    // callbacks, the location handler and the prompt's cancel listener turn it
                    // back on.
                    tvArriveSS.setClickable(false);
                    requestRealMoney();
                }
                break;
            case R.id.tvWaitStartSS://开始等待
                startWait();
                break;
            case R.id.tvWaitEndSS://结束等待
                endWait();
                break;
        }
    }

    /**
     * Adds up the straight-line metres between consecutive stored points and returns kilometres. A
     * pair is skipped when the later point's addTime is not greater. For example, with A at t=1, B
     * at t=2 and C at t=2, the A–B leg of 300 m counts and B–C is skipped, giving 0.3. Fewer than
     * two points gives 0.
     */
    private float caluteDistance() {
        float distance = 0.0f;
        List<LatLngInfo> latLngInfos;
        LatLngDBManager latLngDBManager = LatLngDBManager
                .getInstance();
        latLngInfos =
                latLngDBManager.getLatlngtList(orderInfo.getOrderId() + "");
        if (latLngInfos != null && latLngInfos.size() > 1) {
            LatLng latLng1;
            LatLng latLng2;
            for (int i = 0; i < latLngInfos.size() - 1; i++) {
                if (latLngInfos.get(i).getAddTime() < latLngInfos.get(
                        i + 1).getAddTime()) {
                    latLng1 = new LatLng(
                            latLngInfos.get(i).getLat(), latLngInfos.get(
                            i).getLng());
                    latLng2 = new LatLng(
                            latLngInfos.get(i + 1).getLat(),
                            latLngInfos.get(i + 1).getLng());
                    float legDistance = AMapUtils.calculateLineDistance(latLng1,
                            latLng2);
                    distance = distance + legDistance;
                }
            }
        }
        return distance / 1000;
    }

    /**
     * 到达目的地，请求结束服务；无当前位置时先定位
     */
    private void requestRealMoney() {
        // With no position yet, only a fix is requested. initLocation then calls this method
        // again, which builds a fresh map once point_start is set.
        final Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderInfo.getOrderId());
        if (point_start == null){
            progressDialog.show();
            initLocation();
        }else {
            map.put("lon", point_start.longitude);
            map.put("lat", point_start.latitude);
            List<LatLngInfo> latLngInfos;
            LatLngDBManager latLngDBManager = LatLngDBManager.getInstance();
            latLngInfos = latLngDBManager.getLatlngtList(orderInfo.getOrderId() + "");
            if (latLngInfos != null && latLngInfos.size() > 0){
                // The stored points are sent as the list's toString text, and only when at least
                // one exists.
                map.put("info", latLngInfos.toString());
            }
            map.put("addTime", System.currentTimeMillis());
            ApiClient.requestNetHandle(mContext, AppConfig.request_arriverDestance, "获取订单信息中...", map, new ResultListener() {
                @Override
                public void onSuccess(String json) {
                    tvArriveSS.setClickable(true);
                    if (json != null && !StringUtils.isEmpty(json)) {
                        L.d("TAG", "结束服务:" + json);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderInfo.getOrderId() + "");
                    if (point_start != null) {
                        bundle.putDouble("endLat", point_start.latitude);
                        bundle.putDouble("endLng", point_start.longitude);
                    }
                    // Clears the current order id and closes the point database before opening the
                    // fee confirmation. finish then ends this screen.
                    AppContext.getInstance().setOrderId("");
                    LatLngDBManager.getInstance().closeDB();
                    startActivity(new Intent(mContext, ConfirmFeeActivity.class).putExtra("bundle", bundle));
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtils.showTextToast(mContext, msg);
                    tvArriveSS.setClickable(true);
                }
            });
        }
    }

    private void initLocation() {
        SelfMapUtils selfMapUtils = SelfMapUtils.getInstance(mContext);
        // Created on the main thread, so handleMessage runs there and can touch the views. A fix
        // that comes after the prompt was cancelled, or after another fix has answered a second
        // tap, is dropped, so a cancelled end of service is not sent.
        selfMapUtils.startLocation(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!progressDialog.isShowing()) return;
                AMapLocation aMapLocation = (AMapLocation)msg.obj;
                if (aMapLocation != null){
                    double lat = aMapLocation.getLatitude();//获取纬度
                    double lng = aMapLocation.getLongitude();//获取经度
                    point_start = new LatLng(lat, lng);
                    tvArriveSS.setClickable(true);
                    progressDialog.dismiss();
                    requestRealMoney();
                }else{
                    ToastUtils.showTextToast(mContext, "获取位置失败，请打开定位权限！");
                    tvArriveSS.setClickable(true);
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESUALT_PLACE result for REQUEST_PLACE is handled. It updates the order in memory
        // and the two labels, so later navigation uses the new coordinates.
        if (resultCode == ChangeDestinationActivity.RESUALT_PLACE) {
            switch (requestCode) {
                case REQUEST_PLACE:
                    String endLat = data.getStringExtra("searchLat");
                    String endLng = data.getStringExtra("searchLng");
                    String endPlace = data.getStringExtra("searchName");
                    String driveEndAddress = data.getStringExtra("searchPlace");
                    orderInfo.setDriveEndlat(endLat);
                    orderInfo.setDriveEndLon(endLng);
                    orderInfo.setDriveEndName(endPlace);
                    orderInfo.setDriveEndAddress(driveEndAddress);
                    tvAddressSS.setText(orderInfo.getDriveEndName());
                    tvStreetSS.setText(orderInfo.getDriveEndAddress());
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only shows a reminder and the screen stays open.
        ToastUtils.showTextToast(mContext, "请您完成当前订单!");
    }
    /**
     * If the server accepts, the wait starts: isWait becomes true and initStartEnd starts the
     * minute timer. On failure, the not-waiting state is redrawn.
     */
    private void startWait(){
        final Map<String, Object> map = new HashMap<>();
        map.put("orderId",orderInfo.getOrderId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_midwayWaitStart, "开始等待...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null && !StringUtils.isEmpty(json)) {
                    L.d("TAG", "中途开始等待:" + json);
                }
                isWait = true;
                initStartEnd();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
                isWait = false;
                initStartEnd();
            }
        });
    }
    /**
     * Mirrors startWait. Success stops the wait and its timer; failure redraws the waiting state
     * and keeps the running timer.
     */
    private void endWait(){
        final Map<String, Object> map = new HashMap<>();
        map.put("orderId",orderInfo.getOrderId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_midwayWaitEnd, "结束等待...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null && !StringUtils.isEmpty(json)) {
                    L.d("TAG", "中途结束等待:" + json);
                }
                isWait = false;
                initStartEnd();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
                isWait = true;
                initStartEnd();
            }
        });
    }
    /**
     * The dialog is built once and reused. Its right button is hidden and it cannot be cancelled,
     * so only the left confirm button closes it.
     */
    private void showNetDialog(){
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

        // It is not shown again while already visible or after the driver has confirmed it once.
        if (!netDialog.isShowing() && isShow) {
            netDialog.show();
        }
    }
}
