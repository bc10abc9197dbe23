/*
 * Provides the per-test world and the user-level actions shared by all job tests. setUpWorld first
 * clears static state an earlier test left behind, including the EventBus default, the track
 * database singleton, the ButterKnife click gate and the FakeGeocoder list, and only then starts
 * the StubServer and configures the phone. waitFor is the single polling loop under every wait
 * helper: app requests run on real sockets while Robolectric's main looper advances only when
 * idled, so each poll idles the looper and rechecks. serve, orderToPay and code set up server
 * state directly, while fix, push and picture play location, push and camera events on the phone
 * side.
 */
package com.welverex.haoniu.app_dj_driver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.AppContext;
import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;
import http.AppConfig;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh stand-in server on a free port for each test, the app pointed at it through
 * its address setting, the phone's permissions granted, and the outside world played as its stand-ins take it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.FakeGeocoder.class)
public abstract class AppTest {

    /** 测试里已登录（审核通过）的司机 */
    protected static final String DRIVER_PHONE = "13800000000";
    /**
     * Tests read server.driver(DRIVER_ID) to see the record belonging to DRIVER_PHONE.
     */
    protected static final String DRIVER_ID = "1";

    /**
     * A new server is started for each test and stopped in stopWorld, so records never carry over
     * between tests.
     */
    protected StubServer server;
    protected Application app;

    @Before
    public void setUpWorld() throws Exception {
        // Clearing EventBus's static default instance makes the next getDefault build a new bus;
        // otherwise subscribers registered by an earlier test's activities would still receive
        // events.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // 轨迹库的单例留着上个测试的库：换成本测试的
        db.LatLngDBManager.getInstance().closeDB();
        // ButterKnife 的防连点开关：上个测试留下的“关”（重开的任务随主线程队列被清掉）
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        server = StubServer.start(0);
        // The "/hn_drive/" prefix matches the one serve uses, so the app and the setup calls reach
        // the same routes.
        AppConfig.setMainUrl("http://127.0.0.1:" + server.port() + "/hn_drive/");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every test starts as "device-A"; only otherDeviceLogsIn switches the id, and only for a
        // while.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-A");
        // ShadowMediaPlayer rejects a data source it has no MediaInfo for, so both raw sounds are
        // registered with a 500 ms duration and no preparation delay.
        for (int raw : new int[]{R.raw.raw_tips, R.raw.raw_tip_net}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                    Uri.parse("android.resource://" + app.getPackageName() + "/" + raw)), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        // The address list is static and would otherwise keep entries from earlier tests.
        FakeGeocoder.addresses.clear();
        // Lookups return entries from the front, so a lookup limited to one result yields this
        // first address.
        FakeGeocoder.addresses.add(address("人民公园", "郑州市", 34.757, 113.665));
        FakeGeocoder.addresses.add(address("郑州东站", "郑州市", 34.760, 113.780));
    }

    @After
    public void stopWorld() {
        server.stop();
    }

    // ---------------------------------------------------------------- waiting

    /** 让主线程和网络回调跑起来，直到条件成立（最多 15 秒） */
    protected static void waitFor(Callable<Boolean> condition) {
        // The condition gets a 15000 ms budget and is rechecked about every 20 ms after each idle
        // of the main looper.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any exception thrown by the condition or by sleep fails the test at once instead of
            // being retried.
            throw new AssertionError(e);
        }
        // The failure message carries the latest toast, which usually shows what the app reported
        // instead.
        fail("condition not reached; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    protected static void waitForToast(final String text) {
        // Only the latest toast counts, so a different toast shown after the expected one makes
        // this wait fail.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitForText(final TextView view, final String text) {
        waitFor(() -> view.getText().toString().contains(text));
    }

    protected static void waitForStart(final Activity from, final Class<? extends Activity> target) {
        waitFor(() -> {
            // Peeking leaves the Intent in place for open or the caller to consume; the wait never
            // ends if some other screen is started first.
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName());
        });
    }

    // ---------------------------------------------------------------- the user

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        ShadowLooper.idleMainLooper(); // 两次点击之间：让 ButterKnife 重开点击
        View v = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so this also catches
        // clicks on views that do nothing; the message names the view by its resource entry.
        assertTrue("not clickable: " + activity.getResources().getResourceEntryName(id), v.performClick());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 界面上可见的全部文字（含列表各行），一段一行 */
    protected static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectText(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden rows never
        // match.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextView subclasses, so their text is collected as well.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** from 启动的下一个界面，按它收到的 Intent 打开 */
    protected static <T extends Activity> T open(Activity from, Class<T> target) {
        waitForStart(from, target);
        // The Intent is consumed here, so a second open for the same start would wait again.
        return Robolectric.buildActivity(target, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** 网络断开（true）或恢复（false） */
    protected void offline(boolean off) {
        // Only the app's base address changes; the StubServer keeps running, so serve still
        // reaches it directly.
        AppConfig.setMainUrl("http://127.0.0.1:" + (off ? 1 : server.port()) + "/hn_drive/");
    }

    /** 测试准备：直接调用服务器的接口（表单 POST），返回 data；服务器答失败时测试失败 */
    protected String serve(String route, String... keyValues) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        // Arguments are read in key-value pairs, for example ("orderId", id) adds one form field;
        // an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("http://127.0.0.1:" + server.port() + "/hn_drive/mobile/" + route).post(form.build()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            com.alibaba.fastjson.JSONObject env = com.alibaba.fastjson.JSON.parseObject(response.body().string());
            // The server's envelope must carry code 0; on any other code the test fails with the
            // route and the server's msg.
            assertEquals(route + ": " + env.getString("msg"), 0, env.getIntValue("code"));
            return env.getString("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** 测试准备：客户 3 下单（人民公园 → 郑州东站），本司机经服务器接口接单、等候、开到终点，返回待支付（8）的 orderId */
    protected String orderToPay() {
        // Each step below fails the test if the server refuses it, so this exact order must hold
        // to reach status 8.
        String id = server.offerOrder("3", "0", 34.757, 113.665, "人民公园", 34.760, 113.780, "郑州东站");
        serve("order/orderReceiving", "orderId", id, "driverId", DRIVER_ID);
        serve("order/waitStart", "orderId", id);
        serve("order/waitEnd", "orderId", id, "lat", "34.757", "lon", "113.665");
        serve("order/arriveDestination", "orderId", id, "lat", "34.760", "lon", "113.780");
        return id;
    }

    /** 点“获取验证码”，等服务器把发给 phone 的 codeType 验证码写进日志，填入 codeField */
    protected void code(Activity a, int button, int codeField, String phone, String codeType) {
        click(a, button);
        // The code request is asynchronous, so the server log is polled until a code of that type
        // exists.
        waitFor(() -> server.lastCode(phone, codeType) != null);
        type(a, codeField, server.lastCode(phone, codeType));
    }

    /** 以审核通过的司机登录：在登录页获取验证码（从服务器日志读取）并登录 */
    protected void login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edPhoneL, DRIVER_PHONE);
        code(login, R.id.tvCodeL, R.id.edCodeL, DRIVER_PHONE, "0");
        click(login, R.id.tvLogin);
        // The login is complete once AppContext reports a user, so callers can assume a session on
        // return.
        waitFor(() -> AppContext.getInstance().checkUser());
    }

    /** 一次定位结果，经 Android 的 LocationManager（GPS） */
    protected void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // An accuracy of 10 and the current time give a fresh, precise fix.
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Idling delivers the simulated location to listeners on the main thread before the caller
        // checks anything.
        ShadowLooper.idleMainLooper();
    }

    /** 服务器的推送：推送服务的自定义消息广播 */
    protected void push(String type, String message) {
        // The broadcast is limited to the app's own package; the title carries the message type
        // and the message carries its payload, such as an order id or device id.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, type).putExtra(JPushInterface.EXTRA_MESSAGE, message));
        ShadowLooper.idleMainLooper();
    }

    /** 相机或相册里的一张照片（JPEG 文件） */
    protected static void picture(java.io.File file) throws IOException {
        // The parent folder is created first because the app picks the photo path and its
        // directory may not exist yet.
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // An 80 by 60 blank bitmap is written as JPEG at quality 90, which is enough for the
            // app to decode it as a photo.
            android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    protected static Address address(String name, String city, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setLocality(city);
        a.setAddressLine(0, city + name);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    /** 只记下排了几个任务、并不计时的计时器 */
    protected static class CountingTimer extends java.util.Timer {
        /**
         * The number of schedule(task, delay, period) calls made so far; the tasks themselves
         * never run.
         */
        int scheduled;

        @Override
        public void schedule(java.util.TimerTask task, long delay, long period) {
            scheduled++;
        }
    }

    /** Android's Geocoder, answering from a list the test sets */
    @Implements(Geocoder.class)
    public static class FakeGeocoder {
        /**
         * Static so the shadow and the tests share it; setUpWorld clears and refills it before
         * each test.
         */
        public static final List<Address> addresses = new ArrayList<>();
        /** 最近一次按名称查找的名称 */
        public static String asked;

        @Implementation
        protected static boolean isPresent() {
            // Reporting the service as present lets code that checks availability go on to the
            // lookups.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Returns a copy of at most max entries from the front; a max of 0 gives an empty
            // list, and changes to the copy leave the shared list untouched.
            return new ArrayList<>(addresses.subList(0, Math.min(max, addresses.size())));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // The name asked for is recorded so a test can check which text the app searched.
            asked = name;
            return new ArrayList<>(addresses.subList(0, Math.min(max, addresses.size())));
        }
    }
}
