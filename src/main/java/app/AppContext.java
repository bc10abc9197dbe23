/*
 * A process-wide Application that other classes reach through getInstance(), which returns null
 * until onCreate has run. onCreate starts the image loader and the push SDK, and registers a
 * connectivity receiver that posts a "netBreak" event when the network drops. The logged-in user
 * is kept as one JSON string in private SharedPreferences: saveUserInfo writes it, getUserInfo
 * parses it again on every call, checkUser tests it for null and cleanUserInfo removes it. The
 * rest are stateless helpers for checking phones and names, dialing, reading the version name and
 * counting minutes between server time strings.
 */
package app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;
import http.CommonEventBusEnity;
import http.UserInfo;
import utils.DateUtils;
import utils.NetWorkUtils;

/**
 * Application：全局单例，保存登录司机的信息（SharedPreferences "userInfo"）。
 */
public class AppContext extends Application {

    private static final String SP_USER = "userInfo";
    private static final String KEY_USER = "userInfo";
    /**
     * Set in onCreate and static, so code without a Context can reach the application; a read
     * before onCreate gets null.
     */
    private static AppContext instance;

    /**
     * 客服电话
     */
    public final String KEFU = "4000000000";
    private String orderId = "";    //正在服务的订单号

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
        // 网络断开时通知订单页面
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetWorkUtils.getAPNType(context) == 0) {
                    EventBus.getDefault().post(new CommonEventBusEnity("netBreak", null));
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private SharedPreferences sp() {
        return getSharedPreferences(SP_USER, MODE_PRIVATE);
    }

    public void saveUserInfo(UserInfo userInfo) {
        // apply() writes to disk in the background, but the in-memory preferences hold the new
        // value at once, so an immediate getUserInfo returns it.
        sp().edit().putString(KEY_USER, JSON.toJSONString(userInfo)).apply();
    }

    /**
     * 未登录时为 null。
     */
    public UserInfo getUserInfo() {
        String text = sp().getString(KEY_USER, null);
        return text == null ? null : JSON.parseObject(text, UserInfo.class);
    }

    /**
     * 是否已登录。
     */
    public boolean checkUser() {
        return getUserInfo() != null;
    }

    public void cleanUserInfo() {
        sp().edit().remove(KEY_USER).apply();
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean isNetworkConnected() {
        return NetWorkUtils.getAPNType(this) != 0;
    }

    /**
     * 11 位大陆手机号。
     */
    public boolean isMobile(String phone) {
        // The first digit is 1, the second is 3 to 9, then exactly nine digits follow, 11 in all,
        // so "13800000000" passes and "12800000000" fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 2 到 15 个汉字的姓名（少数民族姓名可含间隔号·）。
     */
    public boolean isName(String name) {
        // Each character must lie in the CJK range 4e00–9fa5 or be the middle dot, and length
        // counts characters, so 2 characters pass and 16 fail.
        return name != null && name.matches("^[\\u4e00-\\u9fa5·]{2,15}$");
    }

    /**
     * 打开拨号界面拨打该号码。
     */
    public void callUser(Context context, String phone) {
        // ACTION_DIAL only fills the dialer with the number and the user still presses call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-Activity context such as this Application needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 两个服务器时间之间的时长，如 "12分钟"。
     */
    public String calculateTime(String start, String end) {
        Date s = parseTime(start);
        Date e = parseTime(end);
        // Counts whole minutes, truncated: a gap of 779,000 ms gives 12 and so "12分钟". An
        // unparseable time gives "0分钟", and an end before the start gives a negative count.
        long minutes = s == null || e == null ? 0 : (e.getTime() - s.getTime()) / 60000;
        return minutes + "分钟";
    }

    /**
     * 从服务器时间到现在的整分钟数。
     */
    public int calculateTime(String start) {
        Date s = parseTime(start);
        // Truncates like the two-argument form, and a start in the future gives a negative value.
        return s == null ? 0 : (int) ((System.currentTimeMillis() - s.getTime()) / 60000);
    }

    /**
     * 服务器时间格式为 yyyy-MM-dd HH:mm:ss，无法解析时返回 null。
     */
    private Date parseTime(String time) {
        if (time == null) {
            return null;
        }
        try {
            // A new formatter is built on every call because SimpleDateFormat is not thread-safe,
            // so no instance is shared between threads.
            return new SimpleDateFormat(DateUtils.DatePattern.ALL_TIME.getValue(), Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
