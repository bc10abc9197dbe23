/*
 * Robolectric tests for an order between being offered and being billed: grabbing a pushed order,
 * driving to the pickup, cancelling, waiting for the customer, starting the trip, midway waits,
 * changing the destination, navigation, and retries after network or location failures.
 * order(steps) creates a customer order on the stub server and advances it with driver API calls,
 * so a test can begin at any stage. customerStart, waitCustomer and grab then build the screen
 * with the extras its predecessor would pass, with the server's order turned into OrderInfo
 * through fastjson. Failures are staged with offline and by withholding location. Assertions cover
 * both what the screen shows and the order status the server ends with.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import entry.OrderInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of an order in progress, and the fixes in those screens. */
public class OrderFlowTest extends AppTest {

    /** 客户（用户 3）在人民公园下单去二七广场；再以司机身份调服务器接口走 steps 步：接单、开始等待、结束等待 */
    private String order(int steps) {
        // The order is placed by customer "3" with type "0". The back-office test further down
        // uses type "2" for the same kind of call.
        String id = server.offerOrder("3", "0", 34.757, 113.665, "人民公园", 34.753, 113.672, "二七广场");
        String[] routes = {"orderReceiving", "waitStart", "waitEnd"};
        // The routes are applied in order, so steps 0 to 3 leave the order offered, accepted,
        // waiting or finished waiting. Any value above 3 runs past the array.
        for (int s = 0; s < steps; s++) {
            // Every step sends the same driver position, which is also where grab and the
            // pushed-order test place the driver.
            serve("order/" + routes[s], "orderId", id, "driverId", DRIVER_ID, "acceptOrderLat", "34.747", "acceptOrderLon", "113.665");
        }
        return id;
    }

    private int status(String id) {
        return server.order(id).getIntValue("orderStatus");
    }

    private Bundle bundle(String id) {
        Bundle b = new Bundle();
        // The server order goes through a JSON string to become an OrderInfo, which is the
        // serializable form the screens expect in the bundle.
        b.putSerializable("orderInfo", JSON.parseObject(server.order(id).toJSONString(), OrderInfo.class));
        return b;
    }

    /** 前往客人所在地，extras 如 GrabActivity 接单成功后所放 */
    private CustomerStartActivity customerStart(String id) {
        return Robolectric.buildActivity(CustomerStartActivity.class,
                new Intent(app, CustomerStartActivity.class).putExtra("bundle", bundle(id))).setup().get();
    }

    /** 等待客人，extras 如 CustomerStartActivity（到达）/ MainActivity（未完成的订单）所放 */
    private WaitCustomerActivity waitCustomer(String id) {
        Bundle b = bundle(id);
        // customPhone is added the way CustomerStartActivity adds it once the customer has been
        // looked up.
        b.putSerializable("customPhone", "13900000000");
        return Robolectric.buildActivity(WaitCustomerActivity.class,
                new Intent(app, WaitCustomerActivity.class).putExtra("bundle", b)).setup().get();
    }

    private GrabActivity grab(String id) {
        return Robolectric.buildActivity(GrabActivity.class, new Intent(app, GrabActivity.class)
                .putExtra("lat", 34.747).putExtra("lng", 113.665).putExtra("orderId", id)).setup().get();
    }

    @Test
    public void grabAPushedOrder() {
        login();
        String id = server.offerOrder("3", "0", 34.757, 113.665, "人民公园", 34.753, 113.672, "二七广场");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The driver's position is set before the push, so the grab screen has a location when it
        // opens.
        fix(34.747, 113.665);
        push("haveNewOrder", id);
        GrabActivity grab = open(main, GrabActivity.class);
        waitForText(grab.findViewById(R.id.tvEnd), "二七广场");
        assertEquals("人民公园", text(grab, R.id.tvStart));
        // 38.00 is the price shown for this short route.
        assertEquals("38.00", text(grab, R.id.tvPriceG));
        click(grab, R.id.tvJiedan);
        waitForStart(grab, CustomerStartActivity.class);
        // After grabbing, the server has the order at status 1 and assigned to this driver.
        assertEquals(1, status(id));
        assertEquals(DRIVER_ID, server.order(id).getString("driverId"));
    }

    @Test
    public void driveToThePickup() {
        CustomerStartActivity cs = customerStart(order(1));
        assertEquals("人民公园", text(cs, R.id.tvAddressCD));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // 已查到客人电话
        click(cs, R.id.tvArriveCS);
        WaitCustomerActivity wc = open(cs, WaitCustomerActivity.class);
        // The customer phone found on the pickup screen is carried into the waiting screen's
        // bundle.
        assertEquals("13900000000", wc.getIntent().getBundleExtra("bundle").getString("customPhone"));
        assertEquals("二七广场", text(wc, R.id.tvAddressWC));
        assertTrue(cs.isFinishing());
    }

    @Test
    public void cancelAnAcceptedOrder() {
        login();
        String id = order(1);
        CustomerStartActivity cs = customerStart(id);
        click(cs, R.id.ll_right);
        // performClick returns true only if a listener handled the tap, so this also proves the
        // dialog's confirm button is wired.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvLeftPD).performClick()); // 确定取消
        waitForToast("取消订单成功!");
        assertTrue(cs.isFinishing());
        // A cancelled order ends at status 10.
        assertEquals(10, status(id));
    }

    @Test
    public void startWaitingAtThePickup() {
        String id = order(1);
        WaitCustomerActivity wc = waitCustomer(id);
        click(wc, R.id.tvArriveWC);
        waitForText(wc.findViewById(R.id.tvArriveWC), "等候结束开始行程");
        // Starting to wait at the pickup moves the order to status 3.
        assertEquals(3, status(id));
    }

    @Test
    public void startTheTrip() {
        String id = order(2);
        WaitCustomerActivity wc = waitCustomer(id);
        assertEquals("等候结束开始行程", text(wc, R.id.tvArriveWC));
        click(wc, R.id.tvArriveWC);
        // The position is supplied after the tap, because starting the trip waits for a location
        // before calling the server.
        fix(34.757, 113.665);
        waitForText(wc.findViewById(R.id.tvArriveWC), "结束服务");
        assertEquals("服务中", text(wc, R.id.tv_title));
        assertEquals(View.VISIBLE, wc.findViewById(R.id.llWaitWC).getVisibility());
        // The trip is under way at status 4, and the midway-wait controls become visible.
        assertEquals(4, status(id));
    }

    @Test
    public void pauseAndResumeAMidwayWait() {
        String id = order(3);
        WaitCustomerActivity wc = waitCustomer(id);
        click(wc, R.id.tvWaitStartWC);
        waitFor(() -> status(id) == 6 && !wc.findViewById(R.id.tvWaitStartWC).isClickable()); // 应答已到：开始等待已关
        click(wc, R.id.tvArriveWC);
        waitForToast("请先结束等待!");
        CountingTimer counting = new CountingTimer(); // 结束等待失败：计时仍只有原来那一个每分钟的任务
        // The running timer is cancelled before the swap, so that only CountingTimer can record
        // new schedules.
        wc.timer.cancel();
        wc.timer = counting;
        offline(true);
        click(wc, R.id.tvWaitEndWC);
        waitForToast("网络连接失败，请检查网络");
        assertEquals(0, counting.scheduled);
        offline(false);
        click(wc, R.id.tvWaitEndWC);
        // Once the network is back, ending the wait gives status 7 and re-enables start-wait.
        waitFor(() -> status(id) == 7 && wc.findViewById(R.id.tvWaitStartWC).isClickable());
    }

    /** 客人电话没查到（网络断开）时点到达：先再查一次，查到后再点才进等待页 */
    @Test
    public void arriveLooksTheCustomerUpAgainAfterAFailedLookup() {
        String id = order(1);
        offline(true);
        // The screen is created offline, so its first customer lookup fails.
        CustomerStartActivity cs = customerStart(id);
        waitForToast("网络连接失败，请检查网络");
        offline(false);
        // This first tap only repeats the lookup. The test waits for its dialog to close before
        // tapping again.
        click(cs, R.id.tvArriveCS);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The lookup has now succeeded, so the second tap opens the waiting screen with the phone.
        click(cs, R.id.tvArriveCS);
        WaitCustomerActivity wc = open(cs, WaitCustomerActivity.class);
        assertEquals("13900000000", wc.getIntent().getBundleExtra("bundle").getString("customPhone"));
    }

    /** 熄屏后回来：朝向传感器、定位照常，客人取消时页面关闭 */
    @Test
    public void pickupScreenWorksAfterAPause() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before the screen is built, so the screen has one to
        // register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        String id = order(1);
        ActivityController<CustomerStartActivity> c = Robolectric.buildActivity(CustomerStartActivity.class,
                new Intent(app, CustomerStartActivity.class).putExtra("bundle", bundle(id))).setup();
        c.pause().resume();
        // Exactly one listener after a pause and resume means resuming does not stack a second
        // registration.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        fix(34.747, 113.665);
        // The map's own location follows the simulated position after the resume.
        assertEquals(34.747, ((MapView) c.get().findViewById(R.id.mapCS)).getMap().getMyLocation().getLatitude(), 1e-9);
        // The server records the cancellation before the push, matching what userCancleOrder
        // announces.
        server.customerCancels(id);
        push("userCancleOrder", id);
        waitForToast("用户已取消订单!");
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void changeTheDestination() {
        String id = order(3);
        WaitCustomerActivity wc = waitCustomer(id);
        click(wc, R.id.tvChangeDes);
        // The position is supplied after the tap, because the destination screen only starts once
        // a location is known.
        fix(34.757, 113.665);
        waitForStart(wc, ChangeDestinationActivity.class);
        Intent request = shadowOf(wc).getNextStartedActivity();
        ChangeDestinationActivity cd = Robolectric.buildActivity(ChangeDestinationActivity.class, request).setup().get();
        assertEquals("郑州市", text(cd, R.id.tvLocCity));
        EditText search = cd.findViewById(R.id.edSearchCD);
        // Searching with an empty field only shows a prompt.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("请输入搜索关键字");
        search.setText("郑州东站");
        RecyclerView list = cd.findViewById(R.id.recyclerViewCD);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // 软键盘的搜索键：没有按键事件
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The hardware Enter key is a second way to search. The list must end up with the same two
        // results.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out the RecyclerView makes it create view holders. Without this,
        // findViewHolderForAdapterPosition would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The second result is picked through its row's click target.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llPoi).performClick();
        waitFor(cd::isFinishing);
        assertEquals(11, shadowOf(cd).getResultCode());
        // The waiting screen receives the result as it would after the search screen returns,
        // using ChangeDestinationActivity.RESUALT_PLACE as the code.
        shadowOf(wc).receiveResult(request, ChangeDestinationActivity.RESUALT_PLACE, shadowOf(cd).getResultIntent());
        assertEquals("郑州东站", text(wc, R.id.tvAddressWC));
        // The new end point reaches both the screen and the server's order.
        assertEquals("郑州东站", server.order(id).getString("driveEndName"));
    }

    @Test
    public void navigateToThePickup() {
        CustomerStartActivity cs = customerStart(order(1));
        fix(34.747, 113.665);
        click(cs, R.id.llNavCS);
        NavActivity nav = open(cs, NavActivity.class);
        assertEquals("人民公园", text(nav, R.id.tvEndNav));
        // The route from the driver's position to the pickup is reported as about 1.1 km.
        waitForText(nav.findViewById(R.id.tvDistanceNav), "全程约1.1公里");
    }

    /** 后台下单：有目的地时打开目的地页，没有时提示（GrabActivity 里的条件） */
    @Test
    public void backOfficeOrderOpensItsDestinationOnlyWhenItHasOne() {
        GrabActivity grab = grab(server.offerOrder("3", "2", 34.757, 113.665, "人民公园", 34.760, 113.780, "郑州东站"));
        waitForText(grab.findViewById(R.id.tvEnd), "郑州东站");
        // For this type "2" order the price shows as "*".
        assertEquals("*", text(grab, R.id.tvPriceG));
        click(grab, R.id.llEndG);
        waitForStart(grab, CustomerDestinationActivity.class);
        // The started intent is consumed, so the null check on the next grab screen is not
        // affected by it.
        shadowOf(grab).getNextStartedActivity();

        // With no end point, the screen shows an explanation, and tapping the destination starts
        // no activity.
        grab = grab(server.offerOrder("3", "2", 34.757, 113.665, "人民公园", null, null, null));
        waitForText(grab.findViewById(R.id.tvEnd), "后台下单,目的地在您接到用户后填写");
        click(grab, R.id.llEndG);
        assertEquals("后台下单，目的地在您接到用户后填写。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grab).getNextStartedActivity());
    }

    /** 订单详情载入失败后点目的地不出错；抢单页关闭后提示音释放 */
    @Test
    public void grabPageWithoutItsOrderAndItsSound() throws Exception {
        String id = order(0);
        offline(true);
        ActivityController<GrabActivity> c = Robolectric.buildActivity(GrabActivity.class, new Intent(app, GrabActivity.class)
                .putExtra("lat", 34.747).putExtra("lng", 113.665).putExtra("orderId", id)).setup();
        // Loading failed offline. The test waits for the loading dialog to close before tapping.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(c.get(), R.id.llEndG);
        // player is private, so it is read by reflection to check its state after destroy.
        java.lang.reflect.Field player = GrabActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        MediaPlayer sound = (MediaPlayer) player.get(c.get());
        c.pause().stop().destroy();
        // The END state means the media player was released during destroy.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    /** 结束服务失败一次后，再点仍是结束服务（不是开始行程的 waitEnd） */
    @Test
    public void endServiceIsRetriedAfterAFailure() {
        String id = order(3);
        WaitCustomerActivity wc = waitCustomer(id);
        offline(true);
        // Ending the service is attempted with the network down, with the destination position
        // supplied afterwards.
        click(wc, R.id.tvArriveWC);
        fix(34.760, 113.780);
        waitForToast("网络连接失败，请检查网络");
        offline(false);
        // The retry ends the service, not a waitEnd, which shows in the confirm-fee screen opening
        // and status 8.
        click(wc, R.id.tvArriveWC);
        waitForStart(wc, ConfirmFeeActivity.class);
        assertEquals(8, status(id));
    }

    /**
     * 定位失败后重试的是等着位置的那一步：开始行程重试 waitEnd，结束服务重试 arriveDestination。
     * （单次定位的结果总是稍后才送到，所以只有结束服务那一步在未修的代码上会走错。）
     */
    @Test
    public void failedFixRetriesThePendingStep() {
        String id = order(2);
        WaitCustomerActivity wc = waitCustomer(id);
        click(wc, R.id.tvArriveWC); // 开始行程：先定位（tag 3），GPS 30 秒没有结果
        // Advancing the looper 30 seconds lets the location wait time out.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitForToast("获取位置失败，请打开定位权限！");
        // A position that arrives after the timeout still completes the pending step, which here
        // is starting the trip.
        fix(34.757, 113.665);
        waitForText(wc.findViewById(R.id.tvArriveWC), "结束服务");
        assertEquals(4, status(id));

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last known GPS location means the new screen has no position to fall back
        // on.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // Toasts are reset, so the next wait can only match a toast produced by the second screen.
        ShadowToast.reset();
        WaitCustomerActivity again = waitCustomer(id); // 服务中重新进入，位置未知
        click(again, R.id.tvArriveWC); // 结束服务：先定位（tag 4），又没有结果
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitForToast("获取位置失败，请打开定位权限！");
        fix(34.760, 113.780);
        // The late position completes ending the service, shown by the confirm-fee screen opening
        // and status 8.
        waitForStart(again, ConfirmFeeActivity.class);
        assertEquals(8, status(id));
    }
}
