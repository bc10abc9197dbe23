/*
 * Robolectric tests for the end of an order: recording the track while in service, ending the
 * service at the destination, confirming the bill with a road fee, collecting cash or online
 * payment, the paid-order summary, and orders the driver reports for a customer. Helpers let each
 * test start mid-flow. report and orderToPay create orders through the server API, while
 * startService, confirmFee and pickEnd build screens with the extras the previous screen would
 * pass. Location is simulated with the Robolectric LocationManager shadow: move sends timed track
 * points and fix sends single positions. Server state is read back to check order status codes and
 * money after each step. backdate edits the stub server's private order map by reflection to fake
 * elapsed waiting time.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import brinovan.MyLocationService;
import de.greenrobot.event.EventBus;
import entry.OrderInfo;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs at the end of an order: track, end of service, bill, payment, fee summary, reported orders. */
public class OrderEndTest extends AppTest {

    /** 人民公园 → 郑州东站：10.51 公里 */
    private static final double START_LAT = 34.757, START_LNG = 113.665, END_LAT = 34.760, END_LNG = 113.780;

    @Before
    public void setUpOrder() {
        // Every test here runs as the logged-in driver, so login happens before any screen or API
        // call.
        login();
    }

    @Test
    public void trackIsRecordedAndDistanceShown() throws Exception {
        StartServiceActivity ss = startService(report());
        // The location service has to exist before the first move, or the simulated points reach
        // no listener and no track is recorded.
        Robolectric.buildService(MyLocationService.class).create();
        // A speed of 8 m/s marks this point as driving, so it takes part in the distance.
        move(START_LAT, START_LNG, 8);
        move(END_LAT, END_LNG, 8);
        // The distance is the leg between the two moving points, shown to two decimals.
        assertEquals("10.51", text(ss, R.id.tvDistanceSS));
        move(34.8, 113.7, 0); // 停着不动的定位不计入
        assertEquals("10.51", text(ss, R.id.tvDistanceSS));
    }

    @Test
    public void endServiceAtDestination() {
        OrderInfo order = report();
        StartServiceActivity ss = startService(order);
        // The end position is set before tapping arrive, so the coordinates put in the bundle are
        // the destination's.
        fix(END_LAT, END_LNG);
        click(ss, R.id.tvArriveSS);
        waitForStart(ss, ConfirmFeeActivity.class);
        Bundle b = shadowOf(ss).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals(order.getOrderId(), b.getString("orderId"));
        assertEquals(END_LAT, b.getDouble("endLat"), 1e-9);
        assertEquals(END_LNG, b.getDouble("endLng"), 1e-9);
        assertTrue(ss.isFinishing());
        // Ending the service moves the server's order to status 8.
        assertEquals(8, server.order(order.getOrderId()).getIntValue("orderStatus"));
    }

    @Test
    public void confirmBillWithRoadFee() {
        String id = orderToPay();
        ConfirmFeeActivity cf = confirmFee(id);
        // The bill total is the start price plus the JieKe fee: 42.00 + 5.00 = 47.00.
        assertEquals("47.00", text(cf, R.id.tvPriceCF));
        assertEquals("42.00元", text(cf, R.id.tvPriceStartCF));
        assertEquals("5.00元", text(cf, R.id.tvPriceJieKeCF));
        assertEquals("行驶距离:10.51公里", text(cf, R.id.tvDesCF));
        type(cf, R.id.edRoadPriceCF, "."); // 刚输入小数点
        // A lone "." is treated as no road fee, so the total stays 47.00 rather than failing to
        // parse.
        assertEquals("47.00", text(cf, R.id.tvPriceCF));
        type(cf, R.id.edRoadPriceCF, "10");
        // A road fee of 10 raises the total to 47 + 10 = 57.00, recomputed as the user types.
        assertEquals("57.00", text(cf, R.id.tvPriceCF));
        click(cf, R.id.tvArriveCF);
        // The payment choices only appear after the server accepts the bill, so the test waits for
        // the panel.
        waitFor(() -> cf.findViewById(R.id.llPayStyle).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cf.findViewById(R.id.tvPayOnLine).getVisibility());
        assertEquals(View.VISIBLE, cf.findViewById(R.id.tvPayCash).getVisibility());
        // The server keeps the total including the road fee, as the string "57.00".
        assertEquals("57.00", server.order(id).getString("driveTotalMoney"));
    }

    @Test
    public void collectCash() {
        String id = orderToPay();
        ConfirmFeeActivity cf = confirmFee(id);
        click(cf, R.id.tvArriveCF);
        click(cf, R.id.tvPayCash);
        waitForStart(cf, ReceivablesSuccessActivity.class);
        assertEquals(id, shadowOf(cf).getNextStartedActivity().getStringExtra("orderId"));
        assertEquals("cash", server.order(id).getString("payType"));
        // Cash collection records payType "cash" and puts the order in status 9 immediately.
        assertEquals(9, server.order(id).getIntValue("orderStatus"));
    }

    @Test
    public void collectOnline() {
        String id = orderToPay();
        ConfirmFeeActivity cf = confirmFee(id);
        click(cf, R.id.tvArriveCF);
        click(cf, R.id.tvPayOnLine);
        waitForStart(cf, WaitReceivablesActivity.class);
        // The wait page is built from the intent ConfirmFeeActivity actually started, so its
        // extras are the real ones.
        WaitReceivablesActivity wr = Robolectric.buildActivity(WaitReceivablesActivity.class,
                shadowOf(cf).getNextStartedActivity()).setup().get();
        assertEquals("等待支付", text(wr, R.id.tv_title));
        // The server is marked paid before the push, so server state already matches what the
        // paySuccess push announces.
        server.customerPays(id);
        push("paySuccess", id);
        waitForStart(wr, ReceivablesSuccessActivity.class);
        assertEquals(id, shadowOf(wr).getNextStartedActivity().getStringExtra("orderId"));
        assertEquals(9, server.order(id).getIntValue("orderStatus"));
        // The driver's balance becomes the starting 100 plus the 47.00 bill = 147.
        assertEquals(147.0, server.driver(DRIVER_ID).getDoubleValue("userMoney"), 1e-9);
    }

    @Test
    public void paidOrderFeeSummary() {
        String id = orderToPay();
        // The road fee and the cash payment are made directly through the API, so the summary
        // opens on an already paid order carrying a 10 road fee.
        serve("order/addExtraMoney", "orderId", id, "extraMoney", "10");
        serve("order/offlinePayment", "orderId", id);
        ReceivablesSuccessActivity rs = Robolectric.buildActivity(ReceivablesSuccessActivity.class,
                new Intent(app, ReceivablesSuccessActivity.class).putExtra("orderId", id)).setup().get();
        // The summary loads asynchronously, so the first field is awaited before the rest are
        // read.
        waitForText(rs.findViewById(R.id.tvRoadFeeRS), "10.00 元");
        assertEquals("支付成功", text(rs, R.id.tv_title));
        assertEquals("42.00 元", text(rs, R.id.tvPriceStartRS));
        assertEquals("5.00元", text(rs, R.id.tvPriceJieKeRS));
        // No wait was ever started on this order, so both waiting lines show 0 minutes and 0.00.
        assertEquals("等候费(0分钟)", text(rs, R.id.tvWaitTimeRS));
        assertEquals("0.00 元", text(rs, R.id.tvWaitTimePriceRS));
        assertEquals("时长(0分钟)", text(rs, R.id.tvWaitTimeLongRS));
        // ll_right closes the summary page.
        click(rs, R.id.ll_right);
        assertTrue(rs.isFinishing());
    }

    @Test
    public void reportOrderForCustomer() {
        // The start position is set first, so MainActivity has a location to pass on to the report
        // screen.
        fix(START_LAT, START_LNG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tap is repeated until an activity start is recorded, so the test does not depend on
        // when MainActivity becomes ready to act on it.
        waitFor(() -> {
            click(main, R.id.tvBaodan);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        BaoDanActivity bd = Robolectric.buildActivity(BaoDanActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        pickEnd(bd, "郑州东站");
        // 42.00 is the fee the server quotes for this route. Submitting before it arrives would be
        // refused.
        waitForText(bd.findViewById(R.id.tvMoneyBD), "42.00");
        type(bd, R.id.edPhoneBD, "13900000000");
        click(bd, R.id.tvSubmitBD);
        waitForStart(bd, StartServiceActivity.class);
        StartServiceActivity ss = Robolectric.buildActivity(StartServiceActivity.class,
                shadowOf(bd).getNextStartedActivity()).setup().get();
        assertEquals("郑州东站", text(ss, R.id.tvAddressSS));
        // The order id is read from the OrderInfo that BaoDanActivity put in the intent, and is
        // used to look the order up on the server.
        JSONObject o = server.order(((OrderInfo) ss.getIntent().getSerializableExtra("orderInfo")).getOrderId());
        // Reported orders are stored with orderType "1".
        assertEquals("1", o.getString("orderType"));
        assertEquals("人民公园", o.getString("startPlaceName"));
        assertEquals("人民公园", o.getString("startPlaceAddress"));   // 定位没有街道门牌时用起点名称
        assertEquals("13900000000", o.getString("reportOrderUserPhone"));
    }

    /** 收费规则：起步价含 10 公里，超出每公里 4 元；免费等候 10 分钟，之后每分钟 1 元；加上路桥费 */
    @Test
    public void feeRuleOnTheBill() throws Exception {
        OrderInfo order = report();
        StartServiceActivity ss = startService(order);
        // The waiting state is confirmed on both sides: server status 6 and the start-wait button
        // disabled.
        click(ss, R.id.tvWaitStartSS);
        waitFor(() -> server.order(order.getOrderId()).getIntValue("orderStatus") == 6
                && !ss.findViewById(R.id.tvWaitStartSS).isClickable());
        click(ss, R.id.tvArriveSS);
        waitForToast("请先结束等待!");
        CountingTimer counting = new CountingTimer(); // 结束等待失败：计时仍只有原来那一个每分钟的任务
        // The running timer is cancelled before the swap, so that only CountingTimer can record
        // new schedules.
        ss.timer.cancel();
        ss.timer = counting;
        offline(true);
        // With the network down, ending the wait fails and must not schedule any new task.
        click(ss, R.id.tvWaitEndSS);
        waitForToast("网络连接失败，请检查网络");
        assertEquals(0, counting.scheduled);
        offline(false);
        // midwayStartTime is moved 13 minutes back, so the server counts 13 minutes of waiting
        // when the wait ends.
        backdate(order.getOrderId(), "midwayStartTime", 13);
        click(ss, R.id.tvWaitEndSS);
        // After the wait ends, the server shows status 7 and start-wait becomes tappable again.
        waitFor(() -> server.order(order.getOrderId()).getIntValue("orderStatus") == 7
                && ss.findViewById(R.id.tvWaitStartSS).isClickable());
        fix(END_LAT, END_LNG);
        click(ss, R.id.tvArriveSS);
        waitForStart(ss, ConfirmFeeActivity.class);
        ConfirmFeeActivity cf = Robolectric.buildActivity(ConfirmFeeActivity.class,
                shadowOf(ss).getNextStartedActivity()).setup().get();
        waitForText(cf.findViewById(R.id.tvPriceCF), "45.00"); // 38 + 1 公里 × 4 + 3 分钟 × 1
        assertEquals("等候费(13分钟)", text(cf, R.id.tvWaitTimeCF));
        assertEquals(View.GONE, cf.findViewById(R.id.tvPayOnLine).getVisibility()); // 报单只收现金
        type(cf, R.id.edRoadPriceCF, "6.5");
        // A 6.5 road fee is added to 45.00, giving 51.50.
        assertEquals("51.50", text(cf, R.id.tvPriceCF));
        click(cf, R.id.tvArriveCF);
        waitFor(() -> "51.50".equals(server.order(order.getOrderId()).getString("driveTotalMoney")));
    }

    /** 账单未载入（网络断开）时触屏不出错；页面关闭后不再收事件 */
    @Test
    public void billScreenWithoutItsOrder() {
        Bundle b = new Bundle();
        // The order is created before going offline, because orderToPay itself needs the server.
        b.putString("orderId", orderToPay());
        offline(true);
        ActivityController<ConfirmFeeActivity> c = Robolectric.buildActivity(ConfirmFeeActivity.class,
                new Intent(app, ConfirmFeeActivity.class).putExtra("bundle", b)).setup();
        waitForToast("网络连接失败，请检查网络");
        // A touch event is dispatched while no bill has loaded. The test only requires that
        // nothing throws.
        c.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The full pause, stop and destroy sequence runs, so any unregister in those callbacks has
        // happened before the EventBus check.
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }

    /** 报单：新地点的费用没取到时不能提交；定位中取消的那次不提交，只提交后来的一次 */
    @Test
    public void reportSendsOnlyAFittingFeeAndTheLastSubmission() {
        BaoDanActivity bd = Robolectric.buildActivity(BaoDanActivity.class, new Intent(app, BaoDanActivity.class)
                .putExtra("city", "郑州市").putExtra("lat", START_LAT).putExtra("lng", START_LNG)
                .putExtra("startPlace", "人民公园")).setup().get();
        // The phone is valid from the start, so the only missing piece at submit time is a fee for
        // the newly chosen end point.
        type(bd, R.id.edPhoneBD, "13900000000");
        pickEnd(bd, "郑州东站");
        waitForText(bd.findViewById(R.id.tvMoneyBD), "42.00");
        // The end point is changed while offline, so the fee lookup for it fails.
        offline(true);
        pickEnd(bd, "人民公园");
        waitForToast("网络连接失败，请检查网络");
        offline(false);
        // The 42.00 from the earlier end point is not reused, so submit is refused.
        click(bd, R.id.tvSubmitBD);
        waitForToast("代驾金额不能为空!");

        pickEnd(bd, "郑州东站");
        waitForText(bd.findViewById(R.id.tvMoneyBD), "42.00");
        fix(START_LAT, START_LNG);
        // Submitting first locates the driver and shows a dialog during that wait.
        click(bd, R.id.tvSubmitBD);
        ShadowDialog.getLatestDialog().cancel(); // 定位中取消
        // Idling the main looper runs the cancellation before the next submit, so the two
        // submissions do not overlap.
        ShadowLooper.idleMainLooper();
        type(bd, R.id.edPhoneBD, "13900000001");
        click(bd, R.id.tvSubmitBD);
        waitForStart(bd, StartServiceActivity.class);
        OrderInfo o = (OrderInfo) shadowOf(bd).getNextStartedActivity().getSerializableExtra("orderInfo");
        // Only the second submission reaches the server, which is why its phone number 13900000001
        // is the one stored.
        assertEquals("13900000001", server.order(o.getOrderId()).getString("reportOrderUserPhone"));
    }

    @Test
    public void reportFormChecks() {
        BaoDanActivity bd = Robolectric.buildActivity(BaoDanActivity.class, new Intent(app, BaoDanActivity.class)
                .putExtra("city", "郑州市").putExtra("lat", START_LAT).putExtra("lng", START_LNG)
                .putExtra("startPlace", "人民公园")).setup().get();
        // A seven-digit phone is rejected before the end point is checked.
        type(bd, R.id.edPhoneBD, "1390000");
        click(bd, R.id.tvSubmitBD);
        waitForToast("请输入正确的手机号!");
        type(bd, R.id.edPhoneBD, "13900000000");
        click(bd, R.id.tvSubmitBD);
        waitForToast("终点不能为空!");
    }

    // ---------------------------------------------------------------- setup

    /** 终点：报单页 → 地点搜索页，输入关键字，点结果里的该地点，结果（码 12）回到报单页 */
    private void pickEnd(BaoDanActivity bd, String name) {
        click(bd, R.id.tvEndBD);
        // The search screen is built from the intent BaoDanActivity started, so the result can
        // later be matched to that request.
        Intent search = shadowOf(bd).getNextStartedActivity();
        InputSearchActivity is = Robolectric.buildActivity(InputSearchActivity.class, search).setup().get();
        type(is, R.id.edSearchIS, name);
        ListView list = is.findViewById(R.id.inputlistIS);
        // The stub search returns two places, so the helper waits until both rows are in the
        // adapter.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The row whose name equals the wanted place is chosen. If row 0 does not match, row 1 is
        // taken without checking it.
        int row = ((Map<?, ?>) list.getAdapter().getItem(0)).get("name").equals(name) ? 0 : 1;
        list.performItemClick(null, row, row);
        // The search screen's result is handed back to BaoDanActivity as if it had returned on its
        // own.
        shadowOf(bd).receiveResult(search, shadowOf(is).getResultCode(), shadowOf(is).getResultIntent());
    }

    /** 服务中页面，带报单页给它的订单 */
    private StartServiceActivity startService(OrderInfo order) {
        return Robolectric.buildActivity(StartServiceActivity.class,
                new Intent(app, StartServiceActivity.class).putExtra("orderInfo", order)).setup().get();
    }

    /** 确认费用页，带结束服务时给它的 bundle；等账单载入 */
    private ConfirmFeeActivity confirmFee(String orderId) {
        Bundle b = new Bundle();
        b.putString("orderId", orderId);
        b.putDouble("endLat", END_LAT);
        b.putDouble("endLng", END_LNG);
        ConfirmFeeActivity cf = Robolectric.buildActivity(ConfirmFeeActivity.class,
                new Intent(app, ConfirmFeeActivity.class).putExtra("bundle", b)).setup().get();
        // waitForText is called with ".", which matches once the total shows decimals, so this
        // stands for the bill having loaded. Callers then assert exact amounts.
        waitForText(cf.findViewById(R.id.tvPriceCF), ".");
        return cf;
    }

    /** 报单（app 报单页的请求）：人民公园 → 郑州东站，司机在起点 */
    private OrderInfo report() {
        // The report endpoint takes every value as a string, so the coordinates are concatenated
        // with "". The JSON it returns is parsed straight into OrderInfo.
        return JSON.parseObject(serve("order/reportOrder", "driverId", DRIVER_ID, "reportOrderUserPhone", "13900000000",
                "startPlaceLat", "" + START_LAT, "startPlaceLon", "" + START_LNG, "startPlaceName", "人民公园",
                "driveEndlat", "" + END_LAT, "driveEndLon", "" + END_LNG, "driveEndName", "郑州东站",
                "lat", "" + START_LAT, "lon", "" + START_LNG), OrderInfo.class);
    }

    /** 把订单的某个服务器时间提前若干分钟（等候了这么久） */
    @SuppressWarnings("unchecked")
    private void backdate(String orderId, String key, int minutes) throws Exception {
        // StubServer's private backend field and that object's private orders map are reached by
        // reflection, because the test needs to change a stored time.
        Field f = StubServer.class.getDeclaredField("backend");
        f.setAccessible(true);
        Object backend = f.get(server);
        Field orders = backend.getClass().getDeclaredField("orders");
        orders.setAccessible(true);
        // The write holds the backend's monitor, so it cannot interleave with server code that
        // synchronizes on the same object.
        synchronized (backend) {
            ((Map<String, JSONObject>) orders.get(backend)).get(orderId).put(key,
                    LocalDateTime.now().minusMinutes(minutes).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
    }

    /**
     * moves counts track points, so each one gets a later elapsed-realtime stamp than the one
     * before.
     */
    private int moves;

    /** 行驶中的一次 GPS 定位（速度 m/s），与上一次相隔 11 秒（定位服务每 10 秒一次） */
    private void move(double lat, double lng, float speed) throws InterruptedException {
        Thread.sleep(5); // 轨迹点的时间须递增
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speed);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        // Each point is stamped n × 11 s of elapsed time. The first is at 11 s and the second at
        // 22 s, so consecutive points are 11 s apart.
        l.setElapsedRealtimeNanos(++moves * 11_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Idling the main looper runs the location callbacks before the caller's assertions.
        ShadowLooper.idleMainLooper();
    }
}
