/*
 * Runs a driver through one order, from arriving at the pickup to the end of service, as three
 * stages held in stage: before waiting (1), waiting for the customer (2) and in service (3). Each
 * tap on the main button sends a server request through ApiClient and moves to the next stage only
 * in its success callback. A one-off location request stores loc when a step needs a position
 * first. In service, EventBus location events are saved to LatLngDBManager and summed into the
 * distance shown. A Timer running MyTimeTask adds one to the wait minutes each minute while the
 * driver waits.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppContext;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import self.androidbase.utils.SelfMapUtils;

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

import view.SlidingButton;

/**
 * 等待客人
 *
 */
public class WaitCustomerActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Row holding the midway wait start and end buttons; made visible only once the order is in
     * service.
     */
    @BindView(R.id.llWaitWC)
    LinearLayout llWaitWC;
    @BindView(R.id.tvAddressWC)
    TextView tvAddressWC;
    @BindView(R.id.tvStreetWC)
    TextView tvStreetWC;
    @BindView(R.id.tvWaitStartWC)
    TextView tvWaitStartWC;
    @BindView(R.id.tvWaitEndWC)
    TextView tvWaitEndWC;
    @BindView(R.id.tvArriveWC)
    TextView tvArriveWC;

    private Context mContext;
    private  PromptDialog promptDialog;
    private TextView tvTime,tvPrice,tv_title,tvSlidPrompt;
    private SlidingButton slidingButton;
    private SimpleDateFormat format =new SimpleDateFormat("MM-dd HH:mm");
    private DecimalFormat df = new DecimalFormat("0.00");
    private OrderInfo orderInfo;
    /**
     * Main-button stage: 1 sends request_waitStart, 2 sends request_waitEnd, 3 sends
     * requestRealMoney; moved forward only by a successful request or by the order status read in
     * initOrder.
     */
    private int stage = 1;
    private String customPhone;
    /**
     * True while a midway wait runs in stage 3; blocks ending the service and tells initStartEnd
     * whether to run the minute timer.
     */
    private boolean isWait=false;
    /**
     * tag picks what the next initLocation callback does: 1 opens destination change, 2 opens
     * navigation, 3 resumes request_waitEnd, 4 resumes requestRealMoney. waitTime is the wait in
     * minutes, seeded from the order and raised by MyTimeTask.
     */
    private int tag =0,waitTime;
    /**
     * Null whenever no minute task is scheduled, so code that starts counting can test it before
     * creating a new Timer.
     */
    Timer  timer;
    private ProgressDialog progressDialog;
    private static final int REQUEST_PLACE = 1;
    private LinearLayout llTwo,llNav;
    /**
     * Last known position; stays null until a stage-3 location event or a tag 3/4 location
     * callback sets it, and the two ending requests fetch a position first while it is null.
     */
    private LatLng loc;
    private PromptDialog netDialog;
    /**
     * Cleared when the driver confirms the network dialog, so later netBreak events for this
     * screen show nothing.
     */
    private boolean isShow =true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start intent must carry a "bundle" with a serializable "orderInfo" that has start
        // coordinates, plus a "customPhone" string; if any piece is missing, the screen shows a
        // toast and finishes without setting up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_customer);
        ButterKnife.bind(this);
        mContext = this;
        if(getIntent().getExtras()!=null){
            Bundle bundle=getIntent().getBundleExtra("bundle");
            if (bundle!=null){
                orderInfo = (OrderInfo) bundle.getSerializable("orderInfo");
                customPhone = bundle.getString("customPhone");
                String lat = orderInfo!=null ? orderInfo.getStartPlaceLat() : null;
                String lng = orderInfo!=null ? orderInfo.getStartPlaceLon() : null;
                if(orderInfo!=null&&lat!=null&&lng!=null && customPhone!=null){
                    // Created before initView because initView attaches a cancel listener to it.
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage("获取位置信息中...");
                    initView();
                    // initOrder depends on the views found by initView and on the waitTime it
                    // parsed, so the calls keep this order.
                    initOrder();
                    initEvent();
                    // Registered only on the valid path, after all views exist, because event
                    // handling writes to tvPrice and reads orderInfo.
                    EventBus.getDefault().register(this);
                } else{
                    ToastUtils.showTextToast(mContext,"数据接收有误,请重新进入");
                    finish();
                }
            }else{
                ToastUtils.showTextToast(mContext,"数据接收有误,请重新进入");
                finish();
            }
        }else{
            ToastUtils.showTextToast(mContext,"数据接收有误,请重新进入");
            finish();
        }
    }

    /**
     * Delivered on the main thread through greenrobot EventBus's onEventMainThread naming, so
     * views can be touched directly; cancel and taken-order events finish the screen only when
     * their message matches this order's id.
     */
    public void onEventMainThread(CommonEventBusEnity enity) {
        if(enity.getType().equals("userCancleOrder")){
            if(enity.getMessage().equals(orderInfo.getOrderId())){
                ToastUtils.showTextToast(mContext,"用户已取消订单!");
                finish();
            }
        }else if(enity.getType().equals("otherDeviceSJ")){
            finish();
        }else if(enity.getType().equals("locationSuccess")){
            // Location updates count only once the trip is in service (stage is 3). Before that they
            // neither set loc nor add to the distance.
            if(stage>2){
                Map<String,Object> map = enity.getMap();
                LatLngInfo latLngInfo = (LatLngInfo) map.get("latLngInfo");
                loc =new LatLng(latLngInfo.getLat(), latLngInfo.getLng());
                Float speed = (Float) map.get("speed");
                // A fix with zero speed still updates loc but is neither stored nor added to the
                // distance.
                if(speed!=0){
                    if(latLngInfo!=null&&latLngInfo.getLat()!=0&&latLngInfo.getLng()!=0) {
                        latLngInfo.setOrderId(orderInfo.getOrderId());
                        LatLngDBManager manager = LatLngDBManager.getInstance();
                        manager.saveLatLng(latLngInfo);
                    }
                    // Shows kilometres with two decimals; e.g. a stored path totalling 1234.5 m
                    // gives 1.2345 km, shown as "1.23".
                    tvPrice.setText( df.format(caluteDistance()));
                }
            }
        }else if(enity.getType().equals("otherDriverOrder")){
            if (enity.getMessage() != null) {
                if (enity.getMessage().equals(orderInfo.getOrderId())) {
                    ToastUtils.showTextToast(mContext, "订单已被其他司机接单!");
                    finish();
                }
            }
        }else if(enity.getType().equals("netBreak")){
            showNetDialog();
        }
    }

    private void initView(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("等待客人");
        TextView tvSubmit=(TextView)findViewById(R.id.tv_submit);
        tvSubmit.setText("取消订单");
        tvSlidPrompt = (TextView) findViewById(R.id.tvSlidPrompt);
        tvPrice = (TextView) findViewById(R.id.tvPriceWC);
        tvTime = (TextView) findViewById(R.id.tvTimeWC);
        findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);
        slidingButton = (SlidingButton) findViewById(R.id.slidingButtonWC);
        llTwo = (LinearLayout) findViewById(R.id.llMapCallWC);
        llNav = (LinearLayout) findViewById(R.id.llNavWC);
        // Orders of type "2" may arrive without a destination; then a prompt asking the driver to
        // set one replaces the address.
        if(orderInfo.getOrderType().equals("2")){
            if(orderInfo.getDriveEndName()!=null&&orderInfo.getDriveEndAddress()!=null){
                tvAddressWC.setText(orderInfo.getDriveEndName());
                tvStreetWC.setText(orderInfo.getDriveEndAddress());
            }else{
                tvAddressWC.setText("后台下单，请您设置目的地。");
            }
        }else{
            tvAddressWC.setText(orderInfo.getDriveEndName());
            tvStreetWC.setText(orderInfo.getDriveEndAddress());
        }
        // The order's wait minutes are used unless absent or the literal text "null", in which
        // case waitTime stays 0; any other non-numeric text makes parseInt throw.
        if(orderInfo.getWaitTime()!=null && !orderInfo.getWaitTime().equals("null"))
            waitTime = Integer.parseInt( orderInfo.getWaitTime());
        tvTime.setText(""+ waitTime);
        // Cancelling the progress dialog re-enables the main button that was disabled when its
        // request began.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                tvArriveWC.setClickable(true);
                progressDialog.dismiss();
            }
        });
    }

    private void initEvent(){
        // Every tappable view routes to onClick, which switches on the view id.
        findViewById(R.id.ll_right).setOnClickListener(this);
        findViewById(R.id.tvChangeDes).setOnClickListener(this);
        findViewById(R.id.ivMapWC).setOnClickListener(this);
        findViewById(R.id.ivMapWC).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivCallWC).setOnClickListener(this);
        findViewById(R.id.tvWaitStartWC).setOnClickListener(this);
        findViewById(R.id.tvWaitEndWC).setOnClickListener(this);
        findViewById(R.id.tvArriveWC).setOnClickListener(this);
        llNav.setOnClickListener(this);
    }

    private void initOrder(){
        // Restores the screen from the server status: 3 resumes waiting in stage 2, while 4, 6 and
        // 7 enter stage 3 with no wait, a running midway wait, or an ended one; any other status
        // keeps stage 1.
        if(orderInfo.getOrderStatus() == 3){ //开始等待
            tvArriveWC.setText("等候结束开始行程");
            if(timer==null) timer = new Timer();
            // First tick after one minute, then every minute, each adding one to waitTime.
            timer.schedule(new MyTimeTask(),60*1000,60*1000);
            stage=2;
        }else if(orderInfo.getOrderStatus()==4) { //服务中
            stage=3;
            // The in-service stages record the order id in AppContext; requestRealMoney clears it
            // to empty once service ends.
            AppContext.getInstance().setOrderId(orderInfo.getOrderId());
            tvArriveWC.setText("结束服务");
            tv_title.setText("服务中");
            findViewById(R.id.ll_right).setVisibility(View.GONE);
            llTwo.setVisibility(View.GONE);
            llNav.setVisibility(View.VISIBLE);
            llWaitWC.setVisibility(View.VISIBLE);
            // With isWait false this puts the wait buttons in their idle state and stops any
            // timer.
            initStartEnd();
        }else if(orderInfo.getOrderStatus()==6){  //中途开始等待
            AppContext.getInstance().setOrderId(orderInfo.getOrderId());
            stage=3;
            tvArriveWC.setText("结束服务");
            tv_title.setText("服务中");
            findViewById(R.id.ll_right).setVisibility(View.GONE);
            llTwo.setVisibility(View.GONE);
            llNav.setVisibility(View.VISIBLE);
            llWaitWC.setVisibility(View.VISIBLE);
            isWait =true;
            if(orderInfo.getMidwayStartTime()!=null) {
                // A midway wait already running adds AppContext.calculateTime's result for its
                // start time to the wait minutes before counting resumes.
                waitTime = waitTime + AppContext.getInstance().calculateTime(orderInfo.getMidwayStartTime());
                tvTime.setText("" + waitTime);
            }
            initStartEnd();
        }else if(orderInfo.getOrderStatus()==7){ //中途结束等待
            AppContext.getInstance().setOrderId(orderInfo.getOrderId());
            stage=3;
            tvArriveWC.setText("结束服务");
            tv_title.setText("服务中");
            findViewById(R.id.ll_right).setVisibility(View.GONE);
            llTwo.setVisibility(View.GONE);
            llNav.setVisibility(View.VISIBLE);
            llWaitWC.setVisibility(View.VISIBLE);
            isWait =false;
            initStartEnd();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_right:   //取消
                // The same dialog is reused for back presses and this cancel button.
                if(promptDialog==null)
                    promptDialog =new PromptDialog(mContext);
                showPromptDialog();
                break;
            case R.id.tvChangeDes: //改变目的地
                // The location callback opens ChangeDestinationActivity with the current city; its
                // result comes back in onActivityResult.
                tag =1;
                initLocation();
                break;
            case R.id.ivCallWC:
                AppContext.getInstance().callUser(mContext,customPhone);
                break;
            case  R.id.llNavWC:
                tag=2;
                initLocation();
                break;
            case R.id.tvWaitStartWC:  //中途开始等待
                startWait();
                break;
            case R.id.tvWaitEndWC:
                endWait();
                break;
            case R.id.tvArriveWC:  //到达目的地
                if(stage==1){ //等待客人
                    // Disabled so repeat taps can't send a second request; the request callbacks,
                    // a location callback or cancelling the progress dialog enable it again.
                    tvArriveWC.setClickable(false);
                    request_waitStart();

                }else if(stage==2){  //开始行程
                    tvArriveWC.setClickable(false);
                    // The dialog is shown only when no position is known, since request_waitEnd
                    // then fetches one first and the tag 3 callback closes it.
                    if(loc==null) progressDialog.show(); // 只在先定位时显示，定位回调里关闭
                    request_waitEnd();
                }else if(stage==3){ //结束服务

                    // Service can't end during a midway wait; the driver must end the wait first.
                    if(isWait){ //中途等待
                        ToastUtils.showTextToast(mContext,"请先结束等待!");
                    }else{
                        tvArriveWC.setClickable(false);
                        if(loc==null) progressDialog.show();
                        requestRealMoney();
                    }
                }
                break;
        }
    }

     //根据中途等待状态切换计时和按钮
      private void initStartEnd(){
           if(isWait){
               // A cancelled Timer can't take new tasks. A fresh one with its minute task is
               // created whenever the else branch below or onDestroy has set the field to null; a
               // running one keeps its task, e.g. when a failed end of the wait comes back here.
               if(timer==null) {
                   timer = new Timer();
                   timer.schedule(new MyTimeTask(),60*1000,60*1000);
               }
               // Exactly one of the two wait buttons is clickable at a time, and their colors and
               // backgrounds swap to show which.
               tvWaitEndWC.setClickable(true);
               tvWaitStartWC.setClickable(false);
               tvWaitStartWC.setTextColor(Color.rgb(9,166,237));
               tvWaitStartWC.setBackgroundResource(R.drawable.shap_gray_5);
               tvWaitEndWC.setBackgroundResource(R.drawable.border_nav5);
               tvWaitEndWC.setTextColor(Color.rgb(255,255,255));
           }else{
               // Ending a wait cancels and clears the timer, so the next wait creates a fresh
               // Timer; the wait minutes keep their value and carry on from it.
               if(timer!=null){
                   timer.cancel();
                   timer.purge();
                   timer=null;
               }
               tvWaitStartWC.setClickable(true);
               tvWaitEndWC.setClickable(false);
               tvWaitStartWC.setBackgroundResource(R.drawable.border_nav5);
               tvWaitStartWC.setTextColor(Color.rgb(255,255,255));
               tvWaitEndWC.setTextColor(Color.rgb(9,166,237));
               tvWaitEndWC.setBackgroundResource(R.drawable.shap_gray_5);
           }
     }

    //开始中途等待
    private void startWait(){
        // The buttons and timer change only after the server answers; on failure isWait is set
        // back to false and the idle state is applied again.
        Map<String,Object> map = new HashMap<>();
        map.put("orderId",orderInfo.getOrderId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_midwayWaitStart, "开始等待...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if(json!=null&&!StringUtils.isEmpty(json)){
                    L.d("TAG","中途开始等待:"+json);
                }
                isWait=true;
                initStartEnd();
            }
            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext,msg);
                isWait=false;
                initStartEnd();
            }
        });
    }

    //结束中途等待
    private void endWait(){
        // On failure isWait stays true, so initStartEnd keeps the running timer and the end button
        // stays enabled.
        Map<String,Object> map = new HashMap<>();
        map.put("orderId",orderInfo.getOrderId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_midwayWaitEnd, "结束等待...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if(json!=null&&!StringUtils.isEmpty(json)){
                    L.d("TAG","中途结束等待:"+json);
                }
                isWait=false;
                initStartEnd();
            }
            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext,msg);
                isWait=true;
                initStartEnd();
            }
        });
    }


    private void initLocation(){
        // The handler's message carries an AMapLocation, or null when no position was found; the
        // current tag decides what follows.
        SelfMapUtils.getInstance(mContext).startLocation(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AMapLocation aMapLocation = (AMapLocation) msg.obj;
                if(aMapLocation!=null){
                    double lat = aMapLocation.getLatitude();
                    double lng = aMapLocation.getLongitude();
                    if(tag==1)startActivityForResult(new Intent(mContext,ChangeDestinationActivity.class)
                            .putExtra("orderInfo",orderInfo).putExtra("city",aMapLocation.getCity()),REQUEST_PLACE);
                    else if(tag==2){
                        if(orderInfo.getDriveEndlat()!=null && orderInfo.getDriveEndLon()!=null && orderInfo.getDriveEndName()!=null  ) {
                            LatLng point_start = new LatLng(lat,lng);
                            // The stored destination coordinates are text, so non-numeric values
                            // make parseDouble throw.
                            LatLng point_end =  new LatLng(Double.parseDouble( orderInfo
                                .getDriveEndlat()), Double.parseDouble(orderInfo.getDriveEndLon()));
                            startActivity(new Intent(mContext,NavActivity.class)
                                    .putExtra("endPlace", orderInfo.getDriveEndName())
                                    .putExtra("point_start",point_start).putExtra("point_end",point_end));
                        }else{
                            if(orderInfo.getOrderType().equals("2")) ToastUtils.showTextToast(mContext,"后台下单，暂无目的地。");
                        }
                    }else if(tag==3){
                        // Storing loc first makes the resumed request take its branch that has a
                        // position instead of asking for a location again.
                        loc =new LatLng(lat,lng);
                        tvArriveWC.setClickable(true);
                        progressDialog.dismiss();
                        request_waitEnd();
                    }else if(tag==4){
                        loc =new LatLng(lat,lng);
                        tvArriveWC.setClickable(true);
                        progressDialog.dismiss();
                        requestRealMoney();
                    }
                }else {
                    ToastUtils.showTextToast(mContext,"获取位置失败，请打开定位权限！");
                    // After a failed fix the pending request is sent again; with loc still null it
                    // sets the same tag and asks for a location once more, repeating until a fix
                    // arrives.
                    if(tag==4||tag==3){
                        tvArriveWC.setClickable(true);
                        progressDialog.dismiss();
                        if(tag==3) request_waitEnd();
                        else requestRealMoney();
                    }
                }
            }
        });
    }

    private void showPromptDialog(){
        // The listeners are set again on every show, so both entry points get the same cancel and
        // keep-serving behavior.
        promptDialog.tvContent.setText("用户正在呼叫代驾服务，是否确认取消订单");
        promptDialog.tvLeft.setText("确定取消");
        promptDialog.tvRight.setText("继续服务");
        promptDialog.tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
                cancleOrder();
            }
        });
        promptDialog.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
            }
        });
        // Not cancelable, so only its two buttons close it.
        promptDialog.setCancelable(false);
        promptDialog.show();
    }

    private void cancleOrder(){
        Map<String ,Object> map =new HashMap<>();
        map.put("orderId",orderInfo.getOrderId());
        // The request carries the logged-in driver's id from AppContext along with the order id.
        map.put("userId",AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_userCancleOrder, "取消订单中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json!=null){
                    L.d("TAG", "取消订单:" + json);
                    try {
                        JSONObject obj =new JSONObject(json);
                        boolean useState = obj.getBoolean("useState");
                        String message =obj.getString("message");
                        // Any server reply finishes the screen; useState true shows the server's
                        // message and posts a "sealNum" event, while false, unparsable JSON or a
                        // null reply show a fixed success toast.
                        if (useState){
                            ToastUtils.showTextToast(mContext, message);
                            EventBus.getDefault().post(new CommonEventBusEnity("sealNum", null));
                            finish();
                        }else{
                            ToastUtils.showTextToast(mContext, "取消订单成功!");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showTextToast(mContext, "取消订单成功!");
                        finish();
                    }
                }else{
                    ToastUtils.showTextToast(mContext, "取消订单成功!");
                    finish();
                }
            }
            @Override
            public void onFailure(String msg) {
                // A failed request keeps the screen open so the driver can try again.
                ToastUtils.showTextToast(mContext,msg);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Before service (status below 4) back toggles the cancel dialog; from status 4 on,
        // including midway waits 6 and 7, back is refused. The request callbacks raise the local
        // status, so this follows the current stage.
        if(orderInfo.getOrderStatus()<4){  //尚未开始服务
            if(promptDialog==null)
                promptDialog =new PromptDialog(mContext);
            if(promptDialog.isShowing()) promptDialog.dismiss();
            else showPromptDialog();
        }else{
            ToastUtils.showTextToast(mContext,"请您完成当前订单!");
        }
    }

    /**
     * Sums straight-line distances between consecutive stored fixes of this order, skipping any
     * pair whose second fix is not later, and returns kilometres; e.g. fixes 300 m then 450 m
     * apart give 0.75, and fewer than two fixes give 0.
     */
    private float caluteDistance(){
        List<LatLngInfo> infos= LatLngDBManager.getInstance().getLatlngtList(orderInfo.getOrderId());
        float distance=0;
        if(infos!=null&&infos.size()>1){
            for(int i=0;i<infos.size()-1;i++){
                if(infos.get(i).getAddTime()<infos.get(i+1).getAddTime()){
                    distance =distance+ AMapUtils.calculateLineDistance(new LatLng(infos.get(i).getLat(),
                            infos.get(i).getLng()),new LatLng(infos.get(i+1).getLat(),infos.get(i+1).getLng()));
                }
            }
        }
        distance = distance/1000;
        return distance;
    }

    /**
     * With no position known, the request is put off: tag 4 makes the location callback call this
     * again.
     */
    private void requestRealMoney(){
        Map<String,Object> map= new HashMap<>();
        map.put("orderId",orderInfo.getOrderId());
        if(loc==null){//没有位置时先定位
            tag=4;
            initLocation();
        }else{
            List<LatLngInfo> infos= LatLngDBManager.getInstance().getLatlngtList(""+orderInfo.getOrderId());
            if(infos!=null&&infos.size()>0){
                // The stored path is sent as its list text, whose form depends on
                // LatLngInfo.toString; the key is left out when no fixes exist.
                map.put("info",infos.toString());
            }
            map.put("lon",loc.longitude);
            map.put("lat",loc.latitude);
            // The end position goes with the current time in epoch milliseconds.
            map.put("addTime",System.currentTimeMillis());
            ApiClient.requestNetHandle(mContext, AppConfig.request_arriverDestance, "获取订单信息中...", map, new ResultListener() {
                @Override
                public void onSuccess(String json) {
                    if(json!=null&&!StringUtils.isEmpty(json)){
                        L.d("TAG","结束服务:" + json);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderInfo.getOrderId());
                    if(loc!=null){
                        bundle.putDouble("endLat",loc.latitude);
                        bundle.putDouble("endLng",loc.longitude);
                    }
                    // Ending service clears the order id from AppContext and closes the location
                    // database before opening ConfirmFeeActivity with the order id and end
                    // coordinates.
                    AppContext.getInstance().setOrderId("");
                    LatLngDBManager.getInstance().closeDB();
                    startActivity(new Intent(mContext, ConfirmFeeActivity.class).putExtra("bundle", bundle));
                    finish();
                }
                @Override
                public void onFailure(String msg) {
                    ToastUtils.showTextToast(mContext,msg);
                    tvArriveWC.setClickable(true);
                    // On failure the screen stays in service with the main button enabled, so
                    // ending can be tried again.
                    stage =3;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the minute task so it no longer posts updates to a destroyed screen.
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer =null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void request_waitStart(){
        Map<String,Object> map = new HashMap<>();
        map.put("orderId",orderInfo.getOrderId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_waitStart, "开始等待...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if(json!=null&&!StringUtils.isEmpty(json)){
                    L.d("TAG","开始等待:"+json);
                }
                // On success the screen moves to stage 2, and the local status becomes 3 so back
                // still offers cancelling.
                stage=2;
                tvArriveWC.setText("等候结束开始行程");
                tvArriveWC.setClickable(true);
                // Reuses a running Timer or creates one, then schedules the minute task.
                if(timer==null) timer = new Timer();
                timer.schedule(new MyTimeTask(),60*1000,60*1000);
                orderInfo.setOrderStatus(3);
            }
            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext,msg);
                stage=1;
                tvArriveWC.setClickable(true);
            }
        });
    }

    private void request_waitEnd(){
        Map<String,Object> map = new HashMap<>();
        map.put("orderId",orderInfo.getOrderId());
        // With no position known, tag 3 makes the location callback call this again once loc is
        // set.
        if(loc==null){
            tag=3;
            initLocation();
        }else{
            map.put("lon",loc.longitude);
            map.put("lat",loc.latitude);
            map.put("addTime",System.currentTimeMillis());
            ApiClient.requestNetHandle(mContext, AppConfig.request_waitEnd, "结束等待...", map, new ResultListener() {
                @Override
                public void onSuccess(String json) {
                    if(json!=null&&!StringUtils.isEmpty(json)){
                        L.d("TAG","结束等待:"+json);
                    }
                    // On success the screen moves to stage 3 and shows the service controls;
                    // initStartEnd with isWait false stops the stage-2 wait timer, and status 4
                    // makes back refuse to leave.
                    AppContext.getInstance().setOrderId(orderInfo.getOrderId());
                    stage=3;
                    tv_title.setText("服务中");
                    tvArriveWC.setText("结束服务");
                    tvArriveWC.setClickable(true);
                    findViewById(R.id.ll_right).setVisibility(View.GONE);
                    llTwo.setVisibility(View.GONE);
                    llNav.setVisibility(View.VISIBLE);
                    llWaitWC.setVisibility(View.VISIBLE);
                    initStartEnd();
                    orderInfo.setOrderStatus(4);
                }
                @Override
                public void onFailure(String msg) {
                    ToastUtils.showTextToast(mContext,msg);
                    tvArriveWC.setClickable(true);
                    // On failure the screen stays in stage 2 with the main button enabled again.
                    stage =2;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Only a place result from the destination request is used; the four extras replace
            // the order's destination, so later navigation uses the new place.
            if(resultCode==ChangeDestinationActivity.RESUALT_PLACE&&requestCode== REQUEST_PLACE){
                String endLat =data.getStringExtra("searchLat");
                String endLng = data.getStringExtra("searchLng");
                String endPlace =data.getStringExtra("searchName");
                String driveEndAddress= data.getStringExtra("searchPlace");
                orderInfo.setDriveEndlat(endLat);
                orderInfo.setDriveEndLon(endLng);
                orderInfo.setDriveEndName(endPlace);
                orderInfo.setDriveEndAddress(driveEndAddress);
                tvAddressWC.setText(orderInfo.getDriveEndName());
                tvStreetWC.setText(orderInfo.getDriveEndAddress());
            }
    }

    private void showNetDialog(){
        // Built once and reused; only its confirm button is shown, and confirming stops it from
        // showing again on this screen.
        if(netDialog==null){
            netDialog = new PromptDialog(mContext);
            netDialog.tvContent.setText("网络连接中断，请检查您的网络连接是否正常，以免距离产生误差，影响您的订单金额。");
            netDialog.tvLeft.setText("确定");
            netDialog.tvRight.setText("继续服务");
            netDialog.tvRight.setVisibility(View.GONE);
            netDialog.tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isShow=false;
                    netDialog.dismiss();
                }
            });
            netDialog.setCancelable(false);
        }
            // Shown only when not already on screen and the driver hasn't confirmed it before.
            if(!netDialog.isShowing()&&isShow){
                netDialog.show();
            }
    }

    /**
     * Runs on the Timer's own thread: it raises waitTime there, then posts the text update to the
     * UI thread, since views may only be changed on the main thread.
     */
    class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            waitTime++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTime.setText(""+waitTime);
                }
            });
        }
    }
}
