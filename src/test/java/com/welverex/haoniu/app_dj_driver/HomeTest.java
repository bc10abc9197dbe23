/*
 * Covers the home map, the listening toggle, background position reporting, resuming an unfinished
 * order by its status, the network-loss warning and the push-driven order events. Server state is
 * prepared through serve and StubServer calls, then MainActivity is built and its reaction read
 * from the next started Intent, dialogs, toasts, wake locks or map objects. resumed builds a fresh
 * MainActivity for each check and waits for it to start the expected screen, so the order status
 * must be advanced on the server before each call. acceptedOrder creates an order from customer 3
 * and has this driver take it through the server's receiving route.
 */
package com.welverex.haoniu.app_dj_driver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;


import brinovan.MyLocationService;
import entry.OrderInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the home screen, the background position and the order events. */
public class HomeTest extends AppTest {

    /**
     * Customer 3 is the same customer that orderToPay uses.
     */
    private static final String CUSTOMER_ID = "3", CUSTOMER_PHONE = "13900000000";
    private static final String NET_BREAK = "网络连接中断，请检查您的网络连接是否正常，以免距离产生误差，影响您的订单金额。";

    @Test
    public void homeMapShowsOwnPositionAndNearbyDrivers() throws Exception {
        // 另一位司机在听单，位置就在附近
        serve("order/modifyAcceptOrderState", "acceptState", "0", "driverId", "2");
        serve("position/savePosition", "driverId", "2", "lat", "34.758", "lon", "113.667");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AMap map = ((MapView) main.findViewById(R.id.mapMain)).getMap();
        fix(34.757, 113.665);
        // The map must show exactly one screen marker, placed at driver 2's saved position.
        waitFor(() -> map.getMapScreenMarkers().size() == 1);
        assertEquals(34.758, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(113.667, map.getMapScreenMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(34.757, map.getMyLocation().getLatitude(), 1e-9);
        // After the fix, the camera centers on the driver's own position.
        assertEquals(113.665, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void toggleListeningForOrders() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView button = main.findViewById(R.id.tvTingdan);
        click(main, R.id.tvTingdan);
        waitForText(button, "听单中...");
        // The server stores "0" while the driver is listening and "1" otherwise, as both this test
        // and listeningNeedsLogin assert.
        assertEquals("0", server.driver(DRIVER_ID).getString("acceptState"));
        // A second home screen must read the listening state back from the server or the session
        // and show it as well.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();   // 重开首页：仍在听单
        waitForText(reopened.findViewById(R.id.tvTingdan), "听单中...");
        click(main, R.id.tvTingdan);
        waitFor(() -> "1".equals(server.driver(DRIVER_ID).getString("acceptState")));
        waitForText(button, "开始听单");
    }

    @Test
    public void listeningNeedsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tvTingdan);
        assertEquals("请您先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", server.driver(DRIVER_ID).getString("acceptState"));
    }

    @Test
    public void positionReportedToBackend() throws Exception {
        login();
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity 的闹钟 → AlarmReceiver（LOCATION_CLOCK）→ 启动 MyLocationService
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The position alarm repeats every 15000 ms.
        assertEquals(15000, alarm.getIntervalMs());
        // Firing the alarm sends its broadcast, and idling lets the receiver start the location
        // service.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyLocationService.class.getName(), started.getComponent().getClassName());
        // The service is started with start id 1 so a later start with id 2 is a new command.
        ServiceController<MyLocationService> service = Robolectric.buildService(MyLocationService.class, started).create().startCommand(0, 1);
        fix(34.757, 113.665);
        waitFor(() -> "34.757".equals(server.driver(DRIVER_ID).getString("lat")));
        assertEquals("113.665", server.driver(DRIVER_ID).getString("lon"));
        // 停止后 GPS 关着再启动：失败的定位（错误码非 0）不当作司机的位置上报
        service.destroy();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildService(MyLocationService.class, started).create().startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        // The app's shared OkHttp client is reached by reflection so the test can wait until no
        // call is running; checking earlier could pass before a wrong report arrived.
        java.lang.reflect.Field client = http.ApiClient.class.getDeclaredField("client");   // 等 App 发出的请求都有了回复
        client.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        // The stored latitude is still the first fix, so the failed fix was never reported.
        assertEquals("34.757", server.driver(DRIVER_ID).getString("lat"));
    }

    @Test
    public void resumeUnfinishedOrder() throws Exception {
        login();
        String id = acceptedOrder();
        Intent next = resumed(CustomerStartActivity.class);
        Activity screen = Robolectric.buildActivity(CustomerStartActivity.class, next).setup().get();
        assertEquals("前往客人所在地", text(screen, R.id.tv_title));
        assertEquals("人民公园", text(screen, R.id.tvAddressCD));
        // The resumed screen gets the accepted order inside its bundle extra.
        assertEquals(id, orderIn(next).getOrderId());
    }

    @Test
    public void resumeRoutesByOrderStatus() throws Exception {
        login();
        String id = acceptedOrder();
        serve("order/waitStart", "orderId", id);                                            // 3
        Intent wait = resumed(WaitCustomerActivity.class);
        assertEquals(id, orderIn(wait).getOrderId());
        // The customer phone in the bundle comes from a lookup made while resuming.
        assertEquals(CUSTOMER_PHONE, wait.getBundleExtra("bundle").getString("customPhone"));     // 查得的客户电话
        serve("order/waitEnd", "orderId", id);
        serve("order/arriveDestination", "orderId", id, "lat", "34.760", "lon", "113.780"); // 8
        assertEquals(id, resumed(ConfirmFeeActivity.class).getBundleExtra("bundle").getString("orderId"));
        // Once the first order is paid it no longer counts as unfinished, so the next resume must
        // pick the reported order.
        server.customerPays(id);
        String report = serve("order/reportOrder", "driverId", DRIVER_ID, "reportOrderUserPhone", CUSTOMER_PHONE,
                "startPlaceLat", "34.757", "startPlaceLon", "113.665", "startPlaceName", "人民公园",
                "driveEndlat", "34.760", "driveEndLon", "113.780", "driveEndName", "郑州东站");
        // The report route's data is a JSON object whose orderId names the new order.
        report = JSON.parseObject(report).getString("orderId");
        assertEquals(report, ((OrderInfo) resumed(StartServiceActivity.class).getSerializableExtra("orderInfo")).getOrderId()); // 5
        serve("order/midwayWaitStart", "orderId", report);                                   // 报单的 6
        assertEquals(report, ((OrderInfo) resumed(StartServiceActivity.class).getSerializableExtra("orderInfo")).getOrderId());
    }

    @Test
    public void warnedWhenNetworkLost() throws Exception {
        login();
        acceptedOrder();
        // The screen is built from the Intent the home screen started while resuming, with the
        // same extras.
        Activity screen = Robolectric.buildActivity(CustomerStartActivity.class, resumed(CustomerStartActivity.class)).setup().get();
        loseNetwork();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(NET_BREAK, ((TextView) dialog.findViewById(R.id.tvContentPD)).getText().toString());
        // The left button dismisses the warning.
        assertTrue(dialog.findViewById(R.id.tvLeftPD).performClick());
        assertFalse(dialog.isShowing());
        // A second loss after the warning was confirmed must not show it again.
        loseNetwork();                                     // 确认过一次后不再提示
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void newOrderPushedThenTakenByAnotherDriver() throws Exception {
        login();
        String id = server.offerOrder(CUSTOMER_ID, "0", 34.757, 113.665, "人民公园", 34.760, 113.780, "郑州东站");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // Before the first location fix there is no position for the new order, so the push is
        // ignored and nothing starts.
        push("haveNewOrder", id);                          // 首次定位前的新订单不弹出
        assertNull(shadowOf(main).peekNextStartedActivity());
        fix(34.757, 113.665);
        push("haveNewOrder", id);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GrabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("orderId"));
        // The grab screen receives the last fix as lat and lng extras.
        assertEquals(34.757, next.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(113.665, next.getDoubleExtra("lng", 0), 1e-9);
        GrabActivity grab = Robolectric.buildActivity(GrabActivity.class, next).setup().get();
        // Driver 2 takes the order on the server first, then the push tells this app it is gone,
        // which closes the grab screen.
        serve("order/orderReceiving", "orderId", id, "driverId", "2", "acceptOrderLat", "34.75", "acceptOrderLon", "113.66");
        push("otherDriverOrder", id);
        assertTrue(grab.isFinishing());
        // 新订单点亮了屏幕、解了锁；回到首页后都还回去
        PowerManager.WakeLock bright = ShadowPowerManager.getLatestWakeLock();
        assertTrue(bright.isHeld());
        home.pause().resume();
        assertFalse(bright.isHeld());
        assertTrue(shadowOf(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t")).isEnabled());
    }

    @Test
    public void customerCancelsOnlyTheirOwnOrder() throws Exception {
        login();
        String id = acceptedOrder();
        Activity screen = Robolectric.buildActivity(CustomerStartActivity.class, resumed(CustomerStartActivity.class)).setup().get();
        // A cancel push for an order that is not this driver's current one must be ignored.
        push("userCancleOrder", "999");                    // 别的订单：不理会
        assertFalse(screen.isFinishing());
        server.customerCancels(id);
        push("userCancleOrder", id);
        assertEquals("用户已取消订单!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** 客户下单、本司机接单（接单接口），返回订单号 */
    private String acceptedOrder() {
        String id = server.offerOrder(CUSTOMER_ID, "0", 34.757, 113.665, "人民公园", 34.760, 113.780, "郑州东站");
        // The accept position is recorded with the order as the driver's location at the moment of
        // taking it.
        serve("order/orderReceiving", "orderId", id, "driverId", DRIVER_ID, "acceptOrderLat", "34.75", "acceptOrderLon", "113.66");
        return id;
    }

    /** 打开首页（已登录），等它按未完成订单打开 screen，返回那个 Intent */
    private Intent resumed(Class<? extends Activity> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends only when the very next started screen is the expected one; if the home
        // screen starts another screen first, the test times out.
        waitForStart(main, screen);
        return shadowOf(main).getNextStartedActivity();
    }

    private static OrderInfo orderIn(Intent intent) {
        // Resumed screens carry the order as a serialized OrderInfo inside the "bundle" extra.
        return (OrderInfo) intent.getBundleExtra("bundle").getSerializable("orderInfo");
    }

    /** 断网：没有可用网络，系统发出网络变化广播 */
    private void loseNetwork() {
        // A null active network means no connection; the broadcast then tells receivers that
        // connectivity has changed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast so the warning is visible when the caller checks it.
        ShadowLooper.idleMainLooper();
    }
}
