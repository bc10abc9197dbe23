/*
 * Walks the personal centre and settings screens as the logged-in driver. Most tests start from
 * center() and step through screens with open(). Where a child screen answers its parent, the
 * started intent is kept with peekNextStartedActivity and the child's result is delivered back
 * with receiveResult. Checks compare screen texts with the records and pages served by server,
 * which one test restarts with altered data; updatePrompt and button search dialogs and view
 * trees.
 */
package com.welverex.haoniu.app_dj_driver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;

import dialog.ShareDialog;
import http.AppConfig;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the personal centre and settings. */
public class SettingsTest extends AppTest {

    /** 登录后从主页进入的个人中心 */
    private PersonalCenterActivity center() {
        // Logging in before building the centre means every test started here runs as the same
        // driver.
        login();
        return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }

    @Test
    public void setPreferredDestination() {
        PersonalCenterActivity pc = center();
        click(pc, R.id.rlSetDespc);
        SetDesActivity des = open(pc, SetDesActivity.class);
        waitForText((TextView) des.findViewById(R.id.tvDesSD), "未设置");
        click(des, R.id.tvChooseSD);
        // Peeking leaves the intent queued for open(), while the kept copy later hands the search
        // result back to des.
        Intent searchIntent = shadowOf(des).peekNextStartedActivity();
        InputSearchActivity search = open(des, InputSearchActivity.class);
        // 城市：省、市、区县依次选，回来的城市名成为搜索城市
        click(search, R.id.llCityIS);
        Intent cityIntent = shadowOf(search).peekNextStartedActivity();
        CityActivity city = open(search, CityActivity.class);
        ListView cities = (ListView) city.findViewById(R.id.lvCityC);
        // Each tap on row 0 goes one level deeper; waiting until row 0 names the expected entry
        // makes sure the next level has loaded, otherwise the tap would hit the previous level's
        // list again.
        for (String name : new String[]{"河南省", "郑州市", "中原区"}) {
            waitFor(() -> cities.getAdapter().getCount() > 0 && name.equals(cities.getAdapter().getItem(0)));
            cities.performItemClick(null, 0, 0);
        }
        // After three levels the search screen shows the city, 郑州市, not the district picked last.
        shadowOf(search).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("郑州市", text(search, R.id.tvCityIS));
        type(search, R.id.edSearchIS, "人民公园");
        ListView list = (ListView) search.findViewById(R.id.inputlistIS);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The geocoder query is the city name, a space, then the typed keyword.
        assertEquals("郑州市 人民公园", FakeGeocoder.asked);
        list.performItemClick(null, 0, 0);
        assertEquals(InputSearchActivity.RESULT_PLACE, shadowOf(search).getResultCode());
        // Forwarding RESULT_PLACE to des saves the place, confirmed by the toast, the label and
        // the server's name and latitude.
        shadowOf(des).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitForToast("设置成功!");
        assertEquals("人民公园", text(des, R.id.tvDesSD));
        JSONObject driver = server.driver(DRIVER_ID);
        assertEquals("人民公园", driver.getString("goWhereName"));
        assertEquals(34.757, driver.getDoubleValue("goWhereLat"), 1e-6);
        // 再次进入时从服务器读出
        SetDesActivity again = Robolectric.buildActivity(SetDesActivity.class).setup().get();
        waitForText((TextView) again.findViewById(R.id.tvDesSD), "人民公园");
    }

    @Test
    public void readMessages() {
        PersonalCenterActivity pc = center();
        click(pc, R.id.rlMessage);
        MsgActivity msg = open(pc, MsgActivity.class);
        RecyclerView rv = (RecyclerView) msg.findViewById(R.id.recyclerViewMsg);
        // Rows appear only after the messages load, so the test waits for a first child before
        // reading it.
        waitFor(() -> rv.getChildCount() > 0);
        View row = rv.getChildAt(0);
        assertEquals("您已成功充值100.00元。", ((TextView) row.findViewById(R.id.tvMsgAM)).getText().toString());
        assertEquals("充值消息", ((TextView) row.findViewById(R.id.tvMsgTypeAM)).getText().toString());
    }

    @Test
    public void viewPriceList() throws Exception {
        PersonalCenterActivity pc = center();
        click(pc, R.id.rlPricepc);
        WebViewActivity web = open(pc, WebViewActivity.class);
        assertEquals("价目表", text(web, R.id.tv_title));
        String url = shadowOf((WebView) web.findViewById(R.id.webViewWV)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.port() + "/hn_drive/mobile/order/showChargeRule?company=1", url);
        try (InputStream in = new URL(url).openStream()) {
            // The same URL is fetched from the stub server; the \A delimiter makes Scanner return
            // the whole page as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("郑州市代驾服务公司"));
        }
    }

    @Test
    public void callCustomerService() {
        PersonalCenterActivity pc = center();
        click(pc, R.id.tvPhoneNumPC);
        Intent dial = shadowOf(pc).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
    }

    @Test
    public void shareInvitationToWeChat() {
        PersonalCenterActivity pc = center();
        click(pc, R.id.rlShare);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // performClick returns true only when a click listener is set; the dialog must be closed
        // before the toast about the missing WeChat appears.
        assertTrue(share.findViewById(R.id.tvShareFriendSD).performClick());
        assertFalse(share.isShowing());
        waitForToast("您还没有安装微信!");
    }

    @Test
    public void checkForUpdateWhenLatest() {
        PersonalCenterActivity pc = center();
        click(pc, R.id.ll_right);
        SetActivity set = open(pc, SetActivity.class);
        click(set, R.id.rlUpdate);
        waitForText((TextView) set.findViewById(R.id.tv_version), "当前已是最新版本:1.0");
        server.stop();                                     // 连不上服务器：检测进度框也关闭
        click(set, R.id.rlUpdate);
        // Taken right after the click, the latest dialog is the checking progress box, which must
        // close once the connection fails.
        Dialog checking = ShadowDialog.getLatestDialog();
        waitFor(() -> !checking.isShowing());
    }

    @Test
    public void newerVersionOfferedAtStartAndOnCheckThenDownloaded() throws Exception {
        // 服务器上的版本比安装的（versionCode 1）新
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        data.getJSONObject("version").put("versionCode", 2);
        Path file = Files.createTempFile("stub-data", ".json");
        Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // StubServer.start runs while stub.data names the temp file; clearing it in finally keeps
        // later servers from reading it.
        System.setProperty("stub.data", file.toString());
        try {
            // Port 0 takes any free port, so the app's base URL is reset from server.port() right
            // after.
            server = StubServer.start(0);
        } finally {
            System.clearProperty("stub.data");
        }
        AppConfig.setMainUrl("http://127.0.0.1:" + server.port() + "/hn_drive/");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity offers the update on its own at start; that dialog is dismissed so the
        // manual check can be told apart.
        waitFor(() -> updatePrompt() != null);
        AlertDialog atStart = updatePrompt();
        atStart.dismiss();
        click(main, R.id.llPriceR);                        // 手动检查同样提示
        // The latest alert dialog stays the dismissed atStart until a new prompt appears, hence
        // the identity check.
        waitFor(() -> updatePrompt() != null && updatePrompt() != atStart);
        AlertDialog prompt = updatePrompt();
        Button update = button(prompt.getWindow().getDecorView(), "立即更新");
        assertTrue(update.performClick());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Tapping 立即更新 should queue exactly one DownloadManager request, for the downUrl in the
        // served data.
        waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        assertEquals(Uri.parse(data.getJSONObject("version").getString("downUrl")), shadowOf(shadowOf(dm).getRequest(0)).getUri());
    }

    /** 最近的对话框，是更新提醒时 */
    private static AlertDialog updatePrompt() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && "更新提醒（一般更新）".equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
    }

    /**
     * Depth-first search for the first Button whose text equals label; null when none matches.
     */
    private static Button button(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void versionAboutAndIntroduction() {
        PersonalCenterActivity pc = center();
        click(pc, R.id.ll_right);
        SetActivity set = open(pc, SetActivity.class);
        assertEquals("当前版本号:1.0", text(set, R.id.tv_version));
        click(set, R.id.rlAbout);
        AboutActivity about = open(set, AboutActivity.class);
        assertEquals("版本号1.0", text(about, R.id.tvVersionA));
        click(about, R.id.tvIntroduceA);
        WebViewActivity web = open(about, WebViewActivity.class);
        assertEquals("平台介绍", text(web, R.id.tv_title));
        // The introduction is loaded as data from the string resource rather than from a URL.
        assertEquals(web.getString(R.string.introduce),
                shadowOf((WebView) web.findViewById(R.id.webViewWV)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void switchServerAddress() {
        ChangeIpActivity ip = Robolectric.buildActivity(ChangeIpActivity.class).setup().get();
        type(ip, R.id.edIp, "127.0.0.1");
        click(ip, R.id.tvSaveIp);
        assertEquals("http://127.0.0.1:8080/hn_drive/", text(ip, R.id.tvIp));
        assertEquals("http://127.0.0.1:8080/hn_drive/mobile/user/login", AppConfig.request_login);
        assertEquals("http://127.0.0.1:8080/hn_drive/mobile/order/showChargeRule?company=", AppConfig.request_chargRule);
        assertEquals("http://127.0.0.1:8080/", AppConfig.picUrl);
        assertTrue(AppConfig.checkVersion.startsWith("http://127.0.0.1:8080/checkVersion?"));
    }
}
