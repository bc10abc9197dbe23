/*
 * Exercises the order history: the list, pull-to-refresh, deleting orders, the detail view with
 * dialing, and the track map. Orders are first put into a given state on the server through
 * orderToPay and serve, and only then is the list opened, so its first load already includes them.
 * row waits until a RecyclerView holder is bound before returning its view, and count reads the
 * adapter directly, so it reflects loaded data rather than what is drawn.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the order history. */
public class HistoryTest extends AppTest {

    /** 登录后：个人中心 → 我的订单 */
    private OrderInfoActivity orders() {
        // The personal center is built only after the session exists.
        login();
        PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(pc, R.id.rlOrder);
        return open(pc, OrderInfoActivity.class);
    }

    /** 列表第 position 行（等它显示出来） */
    private static View row(OrderInfoActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerViewOI);
        // A holder exists only after the row has been laid out and bound, which follows the
        // asynchronous load.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(OrderInfoActivity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerViewOI)).getAdapter().getItemCount();
    }

    /** 现金付清的一单 */
    private String paidOrder() {
        String id = orderToPay();
        // Recording a cash payment on an order awaiting payment turns it into one the list shows
        // as paid.
        serve("order/offlinePayment", "orderId", id);
        return id;
    }

    /** 后台替客户下的一单（无终点），本司机已接 */
    private String acceptedSystemOrder() {
        // Order type "2" is created with no destination coordinates or name, which the detail
        // screen must cope with.
        String id = server.offerOrder("3", "2", 34.757, 113.665, "人民公园", null, null, null);
        serve("order/orderReceiving", "orderId", id, "driverId", DRIVER_ID);
        return id;
    }

    /** 手指在列表上往下拉 */
    private static void pullDown(View v) {
        // The finger goes down at y=100, moves to 300 and then 500, and lifts at 500, a 400 px
        // downward drag with events 50 ms apart at a fixed x of 100.
        long down = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 500},
                {MotionEvent.ACTION_UP, 500}};
        for (int i = 0; i < moves.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, moves[i][0], 100, moves[i][1], 0));
        }
    }

    @Test
    public void browseMyOrders() {
        String paid = paidOrder();
        OrderInfoActivity a = orders();
        // The list loads asynchronously, so the test waits for the paid status text before reading
        // the screen.
        waitFor(() -> screenText(a).contains("已支付"));
        String shown = screenText(a);
        assertTrue(shown, shown.contains(server.order(paid).getString("addOrderTime")) && shown.contains("人民公园")
                && shown.contains("郑州东站"));
        // 又接了一单；下拉刷新后两单都在（不重复）
        acceptedSystemOrder();
        pullDown(a.findViewById(R.id.xRefreshView));
        waitFor(() -> screenText(a).contains("(系统下单)"));
        // Exactly two rows prove that refreshing replaced the list rather than appending to it.
        assertEquals(2, count(a));
        assertTrue(screenText(a).contains("行程中..."));
        // 行程中的那单（还没有距离）也能看详情
        row(a, 0).findViewById(R.id.llOrderInfoA).performClick();
        OrderDetialActivity d = open(a, OrderDetialActivity.class);
        waitFor(() -> text(d, R.id.tvStartOD).equals("人民公园"));
        // A running order has no distance yet, so the detail leaves that field empty.
        assertEquals("", text(d, R.id.tvDesOD));
    }

    @Test
    public void deleteOrdersFromHistory() {
        String paid = paidOrder(), running = acceptedSystemOrder();
        OrderInfoActivity a = orders();
        waitFor(() -> count(a) == 2);
        click(a, R.id.ll_right);
        click(a, R.id.llDelect);
        // With nothing checked, delete only shows a toast; the toast is read right away because it
        // appears synchronously with the click.
        assertEquals("请选择您要删除的订单!", ShadowToast.getTextOfLatestToast());
        // 新的在前：第二行是已付的那单
        assertEquals("已支付", ((TextView) row(a, 1).findViewById(R.id.tvPayStatueOA)).getText().toString());
        row(a, 1).findViewById(R.id.checkBoxO).performClick();
        click(a, R.id.llDelect);
        waitFor(() -> count(a) == 1);
        // Deleting from history sets the order's driverDeleteState to "1" on the server, and the
        // record itself stays.
        assertEquals("1", server.order(paid).getString("driverDeleteState"));
        // 全选后又取消了剩下那单的勾：什么也不删
        click(a, R.id.llSelectAll);
        waitFor(() -> ((CheckBox) row(a, 0).findViewById(R.id.checkBoxO)).isChecked());
        row(a, 0).findViewById(R.id.checkBoxO).performClick();
        // Resetting the toasts keeps the identical earlier message from satisfying the check
        // below.
        ShadowToast.reset();
        click(a, R.id.llDelect);
        assertEquals("请选择您要删除的订单!", ShadowToast.getTextOfLatestToast());
        // Unchecking the last row after select-all must leave the running order undeleted.
        assertEquals("0", server.order(running).getString("driverDeleteState"));
    }

    @Test
    public void viewOrderDetailsAndCallCustomer() {
        String paid = paidOrder();
        OrderInfoActivity a = orders();
        row(a, 0).findViewById(R.id.llOrderInfoA).performClick();
        waitForStart(a, OrderDetialActivity.class);
        // The Intent is peeked and kept so the same detail screen can be rebuilt later with the
        // server stopped.
        Intent sent = shadowOf(a).peekNextStartedActivity();
        OrderDetialActivity d = open(a, OrderDetialActivity.class);
        JSONObject o = server.order(paid);
        // The price field shows the order's driveTotalMoney once the detail request has returned.
        waitFor(() -> text(d, R.id.tvPriceOD).equals(o.getString("driveTotalMoney")));
        assertEquals("李先生", text(d, R.id.tvDriverNameOD));
        assertEquals("郑州东站", text(d, R.id.tvEndOD));
        assertEquals(o.getString("startPlaceMoney") + "元", text(d, R.id.tvPriceJieKeOD));
        assertEquals("行驶距离:" + o.getString("orderDistance") + "公里", text(d, R.id.tvDesOD));
        click(d, R.id.ivCallOD);
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000000", call.getDataString());
        // 断网时订单取不到：电话照样拨给客户
        server.stop();
        // The detail is rebuilt from the same Intent after the server has stopped, so its order
        // request fails.
        OrderDetialActivity offline = Robolectric.buildActivity(OrderDetialActivity.class, sent).setup().get();
        waitForToast("网络连接失败，请检查网络");
        click(offline, R.id.ivCallOD);
        // The test expects the same number to be dialed even though the order request failed.
        assertEquals("tel:13900000000", shadowOf(offline).getNextStartedActivity().getDataString());
    }

    @Test
    public void viewOrderTrack() {
        login();
        String paid = paidOrder();
        OrderDetialActivity d = Robolectric.buildActivity(OrderDetialActivity.class,
                new Intent(app, OrderDetialActivity.class).putExtra("orderId", paid)).setup().get();
        waitFor(() -> text(d, R.id.tvStartOD).equals("人民公园"));
        click(d, R.id.ll_right);
        TraceActivity t = open(d, TraceActivity.class);
        AMap map = ((MapView) t.findViewById(R.id.map)).getMap();
        // The track is drawn only after the app has fetched the points, so the test waits for one
        // polyline.
        waitFor(() -> map.getPolylines().size() == 1);
        // 服务器记下的两点：开始服务处和终点
        assertEquals(Arrays.asList(new LatLng(34.757, 113.665), new LatLng(34.760, 113.780)),
                map.getPolylines().get(0).getPoints());
        // The camera centers between the two points: (34.757 + 34.760) / 2 = 34.7585.
        assertEquals(34.7585, map.getCameraPosition().target.latitude, 1e-6);
    }
}
