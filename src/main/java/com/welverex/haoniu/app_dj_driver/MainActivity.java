/*
 * Runs a driver's home screen: a map centred on the device, markers for nearby drivers, a switch
 * for taking orders, and a jump to the screen for any order still under way. The location client
 * sends a fix every 15 seconds to onLocationChanged. That method passes the fix to the map through
 * the listener given to activate, and stores position, city and street for the order-entry screen.
 * While the activity is in front, it also asks the server for nearby drivers and redraws their
 * markers. Server calls go through ApiClient with ResultListener callbacks. EventBus events
 * delivered on the main thread bring new orders, device-id checks, logout and refresh requests. A
 * device id that differs from the server's copy logs the user out.
 */
package com.welverex.haoniu.app_dj_driver;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import de.greenrobot.event.EventBus;

import dialog.PromptDialog;

import entry.CustomerInfo;
import entry.DriverInfo;
import entry.OrderInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import utils.L;
import utils.NetWorkUtils;
import utils.StringUtils;
import utils.ToastUtils;
import utils.Toasts;

/**
 * Acts as both the map's LocationSource and the location client's listener. The listener stored in
 * activate joins the two, so fixes from the client reach the map's location layer only while the
 * map has activated it.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, LocationSource, AMapLocationListener {
    /**
     * Read from TelephonyManager in onCreate. It is compared with the server's device id in
     * requestDeviceId and with the message of "userDeviceIdSJ" events, and a mismatch in either
     * place calls exit.
     */
    private String DEVICE_ID;
    private AMapLocationClient mLocationClient;
    private AMap aMap;
    private MapView mapView;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    /**
     * Set by activate and cleared by deactivate. While it is null, onLocationChanged leaves the
     * map, position and driver list untouched.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClientOption mLocationOption;

    private Context mContext;
    private TextView tvTingdan;
    private TextView tvBaodan;
    /**
     * Latest nearby-driver list, replaced as a whole by requestDriver and read by addMarker.
     */
    private List<DriverInfo> driverInfos;
    /**
     * Last order parsed from the running-order request; initRunningOrder decides from it which
     * screen to open.
     */
    private OrderInfo runOrderInfo;
    /**
     * Last usable fix. It stays null until the first successful fix whose type is not 6, and both
     * the order-entry button and new-order events do nothing while it is null.
     */
    private LatLng location;
    private Circle mCircle;
    /**
     * Alpha 180 of 255 gives a mostly opaque outline; the fill below uses alpha 10, so the
     * accuracy circle is nearly transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Time of the last back press. It starts at 0, so the first press always exceeds the 2000 ms
     * window and shows the toast.
     */
    private long mExitTime;
    /**
     * Dim wake lock created in onCreate, acquired in onResume and released in onPause. The calls
     * must stay paired, because it is held only while the screen is visible.
     */
    private PowerManager.WakeLock mWakeLock;
    private PowerManager pm;
    /**
     * Local copy of the server's order-taking state: true while the driver is listening for
     * orders. Tapping the button asks the server for the opposite state.
     */
    private boolean isTingDan = false;
    private String city;
    private MediaPlayer mPlayer;
    /**
     * When true, the next usable fix re-centres the camera and records the city, then clears the
     * flag. onResume and the locate button set it back to true.
     */
    private boolean isFrist = true;
    /**
     * True between onResume and onPause. It gates the nearby-driver request so that only a visible
     * screen polls the server.
     */
    private boolean isForeground;
    /**
     * Point-of-interest name and street text from the latest fix, passed to BaoDanActivity
     * together with city and coordinates.
     */
    private String startPlace;
    private String startPlaceAddress;
    /**
     * Created in startService and cancelled in onDestroy. pendingIntent identifies the repeating
     * broadcast, so the same instance must be kept for cancel to match it.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    /**
     * Bright wake lock and keyguard lock taken by wakeAndUnlock(true). Each such call replaces
     * them, so the earlier pair must be given back first.
     */
    private PowerManager.WakeLock wl;
    private PowerManager wakePowerManager;
    private KeyguardManager km;
    private KeyguardManager.KeyguardLock kl;

    /**
     * Passed to AppConfig.checkVersion from the price row. A message with what 1 or 2 shows the
     * "already the latest version" toast; other messages are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 || msg.what == 2) {
                ToastUtils.showTextToast(mContext, "当前版本已是最新版本!");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views are looked up before mContext is set. Everything from startService on, including
        // the network requests that use mContext, runs after it.
        initView();
        mContext = this;
        startService();
        initSounds();
        initWifi();
        // Only for a logged-in user: the push alias is set to the user id so that pushes reach
        // this driver. Push is resumed, and the running order and order-taking state are fetched
        // from the server.
        if (AppContext.getInstance().checkUser()) {
            JPushInterface.setAlias(getApplicationContext(), AppContext.getInstance().getUserInfo().getUserId(), new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                }
            });
            JPushInterface.resumePush(getApplicationContext());
            requestRunningOrder();
            requestAcceptState();
        }
        mapView = (MapView) findViewById(R.id.mapMain);
        // MapView must receive the lifecycle calls itself, and this call has to come before
        // initMap, which calls getMap.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        driverInfos = new ArrayList<>();
        initMap();
        initLocation();
        initEvent();
        pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Created here but first acquired in onResume, which always follows onCreate.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        //检查版本升级
        AppConfig.checkVersion(mContext, new Handler(), 0, 0);
        DEVICE_ID = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                .getDeviceId();
        // Registers onEventMainThread for CommonEventBusEnity events. onDestroy unregisters it, so
        // events stop when the activity is gone.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化声音组件
     */
    private void initSounds() {
        // The same raw sound is loaded into both a MediaPlayer and a SoundPool. Only the SoundPool
        // copy is played, through PlaySound.
        mPlayer = MediaPlayer.create(MainActivity.this, R.raw.raw_tip_net);
        // Up to 4 streams at once, played on the music stream.
        mSound = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<>();
        // Key 1 maps to the sample id returned by load; PlaySound looks the sample up by this key.
        soundPoolMap.put(1, mSound.load(MainActivity.this, R.raw.raw_tip_net, 1));
    }

    // 播放相关
    private float volumnRatio;
    private int currentVolume;
    private int maxVolume;
    AudioManager audioManager;
    private SoundPool mSound;
    private HashMap<Integer, Integer> soundPoolMap;

    /**
     * 播放系统提示音
     */
    private void PlaySound(int num) {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager最大音量
        volumnRatio = currentVolume / (float) maxVolume;// 得到音频流和系统音量比例。
        mSound.play(
                soundPoolMap.get(num),
                volumnRatio,// 左声道音量，按系统音量比例
                volumnRatio,// 右声道音量
                1,// 优先级，0为最低，一般设为1
                0,// 循环
                1.0f// 回放速度，值在0.5-2.0之间。1为正常速度
        );
    }

    /**
     * 判断 WIFI 是否已打开
     */
    private WifiManager mWifiManager;

    /**
     * Does nothing while Wi-Fi is on. Otherwise a dialog offers the Wi-Fi settings screen, and
     * either button closes the dialog first.
     */
    private void initWifi() {
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!mWifiManager.isWifiEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提醒");
            builder.setMessage("开启WIFI模块会提升定位准确性");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("不了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }


    private void initView() {
        tvTingdan = (TextView) findViewById(R.id.tvTingdan);
        tvBaodan = (TextView) findViewById(R.id.tvBaodan);
    }

    /**
     * 设置相关的点击事件
     */
    private void initEvent() {
        tvTingdan.setOnClickListener(this);
        tvBaodan.setOnClickListener(this);
        findViewById(R.id.llUserinfo).setOnClickListener(this);
        findViewById(R.id.ivLocM).setOnClickListener(this);
        findViewById(R.id.llPriceR).setOnClickListener(this);
    }

    /**
     * 判断是否开启听单
     */
    private void requestAcceptState() {
        Map<String, Object> params = new HashMap<>();
        params.put("driverId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_acceptState, "", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    if (result.equals("0")) {
                        isTingDan = true;
                        tvTingdan.setText("听单中...");
                    } else {
                        isTingDan = false;
                        tvTingdan.setText("开始听单");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 查询当前用户的运行中的订单
     */
    private void requestRunningOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_RunningOrder, "", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // An empty result means no order is under way, and nothing happens. Otherwise the
                // result is parsed into OrderInfo and the matching screen is opened.
                if (result != null && !StringUtils.isEmpty(result)) {
                    //判断订单状态
                    runOrderInfo = JSON.parseObject(result, OrderInfo.class);
                    initRunningOrder();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 初始化运行中的订单
     */
    private void initRunningOrder() {
        if (runOrderInfo != null) {
            if (runOrderInfo.getOrderStatus() == 1) {
                Intent intent = new Intent(mContext, CustomerStartActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderInfo", runOrderInfo);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            } else if (runOrderInfo.getOrderStatus() == 3 || runOrderInfo.getOrderStatus() == 4 || runOrderInfo.getOrderStatus() == 6 || runOrderInfo.getOrderStatus() == 7) {
                // WaitCustomerActivity needs a customer phone. It comes from the order's
                // helpPersonPhone, or it is fetched first by findUserDetail. For example, status
                // 4, type "2" and an empty helpPersonPhone go to findUserDetail.
                if (!runOrderInfo.getOrderType().equals("1")) {
                    Intent intent = new Intent(mContext, WaitCustomerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", runOrderInfo);
                    //判断下订单记录是否有下单用户信息
                    if (runOrderInfo.getHelpPersonPhone() != null && !StringUtils.isEmpty(runOrderInfo.getHelpPersonPhone())) {
                        bundle.putSerializable("customPhone", runOrderInfo.getHelpPersonPhone());
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else {
                        findUserDetail(runOrderInfo);
                    }
                } else {
                    startActivity(new Intent(mContext, StartServiceActivity.class).putExtra("orderInfo", runOrderInfo));
                }
            } else if (runOrderInfo.getOrderStatus() == 5) {
                startActivity(new Intent(mContext, StartServiceActivity.class).putExtra("orderInfo", runOrderInfo));
            } else if (runOrderInfo.getOrderStatus() == 8) {
                Intent intent = new Intent(mContext, ConfirmFeeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderId", runOrderInfo.getOrderId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * 查询用户详情
     *
     * @param orderInfo
     */
    private void findUserDetail(final OrderInfo orderInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", orderInfo.getUserId());
        params.put("type", "user");
        ApiClient.requestNetHandle(mContext, AppConfig.request_findUserDetail, "加载数据中...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !StringUtils.isEmpty(result)) {
                    L.d("TAG", "查询用户详情:" + result);
                    CustomerInfo customerInfo = JSON.parseObject(result, CustomerInfo.class);
                    Intent intent = new Intent(mContext, WaitCustomerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", orderInfo);
                    bundle.putSerializable("customPhone", customerInfo.getUserPhone());
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llUserinfo:
                if (AppContext.getInstance().checkUser()) {
                    startActivity(new Intent(mContext, PersonalCenterActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    ToastUtils.showTextToast(mContext, "请您先登录!");
                }
                break;
            case R.id.llPriceR:
                //检查版本升级
                AppConfig.checkVersion(mContext, handler, 1, 0);
                break;
            case R.id.ivLocM:
                if (mLocationClient == null) {
                    mLocationClient = new AMapLocationClient(this);
                    mLocationOption = new AMapLocationClientOption();
                    // 设置定位监听
                    mLocationClient.setLocationListener(this);
                    // 设置为高精度定位模式
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    // 设置定位参数
                    mLocationClient.setLocationOption(mLocationOption);
                }
                // Resetting the flag makes the next usable fix re-centre the camera and refresh
                // the city, which is what the locate button is for.
                isFrist = true;
                mLocationClient.startLocation();
                // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
                // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时机调用
                // stopLocation()方法来取消定位请求
                // 在定位结束后，在合适的生命周期调用onDestroy()方法
                // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
                break;
            case R.id.tvTingdan:
                if (AppContext.getInstance().checkUser()) {
                    // Sends the opposite of the current state: "1" while listening, "0" when not.
                    // The label changes only once the server confirms.
                    if (isTingDan) {
                        requestAccpectOrder("1");
                    } else {
                        requestAccpectOrder("0");
                    }
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    ToastUtils.showTextToast(mContext, "请您先登录!");
                }
                break;
            case R.id.tvBaodan:
                if (AppContext.getInstance().checkUser()) {
                    // The city is set only on a fix that arrives while isFrist is true, and the
                    // location on every usable fix. Both need at least one successful fix before
                    // the order-entry screen can open.
                    if (city != null && location != null) {
                        startActivity(new Intent(mContext, BaoDanActivity.class)
                                .putExtra("city", city).putExtra("lat", location.latitude)
                                .putExtra("lng", location.longitude).putExtra("startPlace", startPlace).putExtra("startPlaceAddress", startPlaceAddress));
                    } else {
                        Toasts.showTips(mContext, R.mipmap.tips_error, "请您开启定位权限!");
                    }

                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    ToastUtils.showTextToast(mContext, "请您先登录!");
                }
                break;
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
        }
        initLocationStyle();
    }

    /**
     * Draws the own-position dot with a custom icon, a 5-pixel outline in STROKE_COLOR and an
     * accuracy circle filled with FILL_COLOR.
     */
    private void initLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.gps_point));
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        mUiSettings = aMap.getUiSettings();
        //隐藏定位按钮
        mUiSettings.setMyLocationButtonEnabled(false);
        // 设置定位监听
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
    }

    private CountDownTimer countDownTimer;

    /**
     * 计时器3分钟
     */
    private void countDown() {
        countDownTimer = new CountDownTimer(3 * 60 * 1000, 60 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                L.d("---------------FINISH-----------------");
                if (NetWorkUtils.getAPNType(mContext) == 0) {
                    PlaySound(1);
                }
            }
        };
        countDownTimer.start();
        isCountDown = true;
    }

    /**
     * Set when a timer starts and cleared by the next fix that arrives with a network. It ensures
     * one timer per outage, not one per fix.
     */
    private boolean isCountDown = false;
    private boolean isShow = true;

    /**
     * 移到位置显示屏幕中心
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (NetWorkUtils.getAPNType(this) == 0) {
            if (!isCountDown) {
                L.d("TAG", "------网络开始中断!!!");
                countDown();
            }
        } else {
            isCountDown = false;
            if (mListener != null && amapLocation != null) {
                // Error code 0 marks success. Any other code is only logged, and the stored
                // location is kept.
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    L.d("TAG", "---" + amapLocation.getLocationType());
                    // Fixes of type 6 are ignored: the map, stored position and driver markers
                    // stay as they were.
                    if (amapLocation.getLocationType() != 6) {
                        //设置当前地图显示为当前位置
                        location = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        startPlace = amapLocation.getPoiName();
                        startPlaceAddress = amapLocation.getStreet() + amapLocation.getStreetNum();
                        mListener.onLocationChanged(amapLocation);
                        // Zoom is set to 15 on every fix, so any zoom the user makes lasts only
                        // until the next fix.
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                        if (isFrist) {
                            city = amapLocation.getCity();
                            aMap.moveCamera(CameraUpdateFactory
                                    .changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                            isFrist = false;
                        }
                        // Removes all markers before the new driver request redraws them; the true
                        // argument keeps the own-location layer. The clear also runs while in the
                        // background, so markers return only with the next fix after resuming.
                        aMap.clear(true);
                        //在前台时查询附近司机
                        if (isForeground) {
                            requestDriver(amapLocation.getLongitude() + "", amapLocation.getLatitude() + "");
                        }
                    }
                } else {
                    String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                    Log.e("tag", "AmapErr:" + errText);
                }
            }
        }
    }

    /**
     * 位置改变监听
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(15000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppContext.getInstance().checkUser()) {
            requestDeviceId();
        }
        isForeground = true;
        isFrist = true;
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
        mapView.onResume();
        mWakeLock.acquire();
        // Back from a new order's page: the screen and keyguard locks it took are given back.
        wakeAndUnlock(false);
    }

    @Override
    protected void onPause() {
        // Releases the dim wake lock taken in onResume. Clearing isForeground stops driver
        // requests, but the location client keeps running, so position and place text still update
        // while paused.
        super.onPause();
        mapView.onPause();
        isForeground = false;
        mWakeLock.release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Runs the ordered teardown; the existing note lists what it covers.
        super.onDestroy();
        mapView.onDestroy();
        // Teardown also covers what startService and onCreate set up: the repeating alarm, the
        // stop broadcast, the player, the sound pool, a new order's screen and keyguard locks, the
        // timer and the EventBus registration.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            alarmManager = null;
            pendingIntent = null;
        }
        // Any receiver of "LOCATION_STOP" is told to stop, pairing with the "LOCATION_CLOCK" alarm
        // that startService scheduled.
        Intent intent = new Intent("LOCATION_STOP");
        sendBroadcast(intent);
        // Resets only the local flag. No request is sent, so the server's order-taking state is
        // left unchanged.
        isTingDan = false;
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mSound != null) {
            mSound.release();
        }
        wakeAndUnlock(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * 添加圆
     *
     * @param latlng
     * @param radius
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
     * 双击返回键退出
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * "0" asks the server to start sending orders and "1" to stop. The label and flag follow the
     * requested state once the call succeeds, whatever the result body says. On failure, the
     * server message is shown and nothing changes.
     */
    private void requestAccpectOrder(final String acceptState) {
        Map<String, Object> params = new HashMap<>();
        params.put("acceptState", acceptState);
        params.put("driverId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(mContext, AppConfig.modify_AcceptOrderState, "", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (acceptState.equals("0")) {
                    tvTingdan.setText("听单中...");
                    isTingDan = true;
                } else {
                    tvTingdan.setText("开始听单");
                    isTingDan = false;
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    /**
     * 处理来自EventBus的消息
     *
     * @param event
     */
    public void onEventMainThread(CommonEventBusEnity event) {
        if (event.getType().equals("haveNewOrder")) {
            if (location != null) {
                // A new order needs a stored location and an order id in the message. GrabActivity
                // receives the driver's current coordinates along with that id.
                if (event.getMessage() != null) {
                    // This turns the screen on and disables the keyguard, after giving back what
                    // an earlier order took. Coming back here (onResume) or closing gives it back.
                    wakeAndUnlock(false);
                    wakeAndUnlock(true);
                    startActivity(new Intent(mContext, GrabActivity.class)
                            .putExtra("lat", location.latitude).putExtra("lng", location.longitude).putExtra("orderId", event.getMessage()));
                }
            }
        } else if (event.getType().equals("userDeviceIdSJ")) {
            // Another device's id for this user logs the user out here, just as requestDeviceId
            // does.
            if (!event.getMessage().equals(DEVICE_ID)) {
                exit();
            }
        } else if (event.getType().equals("exit")) {
            // Only updates the local flag and label; the server is not contacted.
            isTingDan = false;
            tvTingdan.setText("开始听单");
        } else if (event.getType().equals("runningOrder")) {
            // Reloads both the running order, which may open its screen, and the order-taking
            // state.
            requestRunningOrder();
            requestAcceptState();
        }
    }

    /**
     * 退出登录
     */
    private void exit() {
        CommonEventBusEnity otherDeviceEvent = new CommonEventBusEnity("otherDeviceSJ", null);
        EventBus.getDefault().post(otherDeviceEvent);
        AppContext.getInstance().cleanUserInfo();
        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
            }
        });
        JPushInterface.resumePush(getApplicationContext());
        showNormalDialog();
    }

    /**
     * Reused while the dialog is open and set to null by the OK button, so the next logout builds
     * a fresh dialog.
     */
    private AlertDialog.Builder conflictBuilder;

    /**
     * 异常下线对话框
     */
    private void showNormalDialog() {
        if (conflictBuilder == null) {
            conflictBuilder = new AlertDialog.Builder(this);
        }
        isTingDan = false;
        tvTingdan.setText("开始听单");
        conflictBuilder.setTitle("下线通知");
        conflictBuilder.setMessage("同一帐号已在其他设备登录");
        conflictBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                conflictBuilder = null;
            }
        });
        conflictBuilder.setCancelable(false);
        conflictBuilder.create().show();
    }

    /**
     * 查询当前登录用户的设备Id
     */
    private void requestDeviceId() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        params.put("userRole", "2");
        ApiClient.requestNetHandle(mContext, AppConfig.request_device, "", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    //判断当前设备Id
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String deviceId = jsonObject.getString("deviceId");
                        if (deviceId != null && !StringUtils.isEmpty(deviceId)) {
                            if (!deviceId.equals(DEVICE_ID)) {
                                exit();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", msg);
            }
        });
    }

    /**
     * 唤醒手机和关闭
     *
     * @param isOpen
     */
    @SuppressWarnings("deprecation")
    private void wakeAndUnlock(boolean isOpen) {
        if (isOpen) {
            //获取电源管理器对象
            wakePowerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            //获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
            wl = wakePowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            //点亮屏幕
            wl.acquire();
            //得到键盘锁管理器对象
            km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
            //参数是LogCat里用的Tag
            kl = km.newKeyguardLock("unLock");
            //解锁
            kl.disableKeyguard();
        } else if (wl != null && wl.isHeld()) {
            //重新启用键盘锁
            kl.reenableKeyguard();
            //去掉电源锁
            wl.release();
        }
    }

    /**
     * 查询当前经纬度附近司机
     *
     * @param lon 经度
     * @param lat 纬度
     */
    private void requestDriver(final String lon, final String lat) {
        Map<String, Object> params = new HashMap<>();
        params.put("lon", lon);
        params.put("lat", lat);
        ApiClient.requestNetHandle(mContext, AppConfig.request_nearDriver, "", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !StringUtils.isEmpty(result)) {
                    L.d("TAG", "附近司机:" + result);
                    List<DriverInfo> nearDriverInfos = JSON.parseArray(result, DriverInfo.class);
                    if (nearDriverInfos != null && nearDriverInfos.size() > 0) {
                        driverInfos.clear();
                        driverInfos.addAll(nearDriverInfos);
                        addMarker(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)));
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    /**
     * 添加地图覆盖
     *
     * @param loc 定位经纬度
     */
    private void addMarker(LatLng loc) {
        for (int i = 0; i < driverInfos.size(); i++) {
            // Driver coordinates arrive as strings. A driver with a null or non-numeric lat/lon
            // gets no marker.
            final double lat, lng;
            try {
                lat = Double.parseDouble(driverInfos.get(i).getLat());
                lng = Double.parseDouble(driverInfos.get(i).getLon());
            } catch (NumberFormatException | NullPointerException e) {
                continue;
            }
            aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(new LatLng(lat, lng)).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_drivers)));
        }
    }

    /**
     * 启动定位服务
     */
    private void startService() {
        Intent intent = new Intent("LOCATION_CLOCK");
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        }
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }
        long interval = 15000;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() - 1000 * 14, interval, pendingIntent);
    }

    // 网络断开提示
    private PromptDialog netDialog;

    private void showNetDialog() {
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
        if (!netDialog.isShowing() && isShow) {
            netDialog.show();
        }
    }
}
