/*
 * Drives the login, registration, agreement, logout and forced-logout screens under Robolectric,
 * then checks two things: the session that AppContext holds and the driver records the StubServer
 * keeps. Every screen after the first is built from the Intent the previous screen started, so the
 * steps must run in the order a user would tap them. register opens the form from the login page.
 * fill completes the form through the city picker, the date dialog and two camera captures.
 * otherDeviceLogsIn logs the same account in again under a second device id, then restores the
 * first id so the app under test keeps reporting "device-A".
 */
package com.welverex.haoniu.app_dj_driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.Scanner;

import app.AppContext;
import http.AppConfig;
import iosdialog.dialogsamples.extra.CustomBaseDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the account and session. */
public class AccountTest extends AppTest {

    @Test
    public void logInWithPhoneAndCode() {
        // login returns only once AppContext reports a user, so the session is already in place
        // when the assertions run.
        login();
        assertEquals(DRIVER_ID, AppContext.getInstance().getUserInfo().getUserId());
        // The server stores the device id of the phone that logged in; setUpWorld sets that id to
        // "device-A" on the shadow TelephonyManager.
        assertEquals("device-A", server.driver(DRIVER_ID).getString("deviceId"));
    }

    /** 登录页「注册」，填表、选城市和日期、拍两张照片，提交审核 */
    @Test
    public void registerAsDriver() throws Exception {
        // register has already checked that the form's title matches the button that opened it.
        RegisterActivity reg = register(R.id.tvRegisterL, "注册");
        // fill hands back the two photo paths so the test can check below that submitting removed
        // the files.
        String[] photos = fill(reg, "13800000009", "赵师傅");
        click(reg, R.id.tvSubmitR);
        waitForToast("提交审核成功,请耐心等待!");
        assertTrue(reg.isFinishing());
        // The check fails if either camera file is still on disk after a successful submit.
        assertFalse(new File(photos[0]).exists() || new File(photos[1]).exists());
        // The test expects the server to store the newly registered driver under id 4.
        JSONObject u = server.driver("4");
        assertEquals("13800000009", u.getString("userPhone"));
        assertEquals("赵师傅", u.getString("userName"));
        assertEquals("0", u.getString("checkState"));
        assertEquals("4101", u.getString("city"));
        assertEquals("410105", u.getString("county"));
        // fill sets the picker to updateDate(2010, 4, 1), and the month there is zero-based, so
        // the stored value is May with no zero padding.
        assertEquals("2010-5-1", u.getString("drivering"));
        assertNotNull(u.getString("idCardImg"));
        assertNotNull(u.getString("drivingImg"));
    }

    /** 审核中的司机从「重新审核」再交一次资料 */
    @Test
    public void reSubmitForReview() throws Exception {
        // The phone used here belongs to the under-review driver, whose server record is id "2",
        // so the resubmission has to update that record rather than create a new one.
        RegisterActivity reg = register(R.id.tvReRegisterL, "重新审核");
        fill(reg, "13800000001", "王大力");
        click(reg, R.id.tvSubmitR);
        waitForToast("提交审核成功,请耐心等待!");
        assertTrue(reg.isFinishing());
        assertEquals("王大力", server.driver("2").getString("userName"));
        assertNotNull(server.driver("2").getString("drivingImg"));
    }

    /** 登录页「代驾协议」打开网页 */
    @Test
    public void readAgreement() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvAgreement);
        Intent intent = shadowOf(login).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("代驾协议", text(web, R.id.tv_title));
        String url = shadowOf((WebView) web.findViewById(R.id.webViewWV)).getLastLoadedUrl();
        assertEquals(AppConfig.request_UserRule, url);
        // The agreement URL is fetched over the real network with java.net.URL, and the whole body
        // is read as one token through the "\A" delimiter, so this test needs that address to be
        // reachable.
        assertTrue(new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("代驾服务协议"));
    }

    /** 首页 → 个人中心 → 个人信息 → 退出登录 → 确定 */
    @Test
    public void logOut() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Listening is switched on first so that, after logout, the test can see the home button
        // fall back to its idle text.
        click(main, R.id.tvTingdan);
        waitForText(main.findViewById(R.id.tvTingdan), "听单中...");
        click(main, R.id.llUserinfo);
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        click(center, R.id.rlUserInfoPC);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        click(info, R.id.tvLogout);
        // The cast assumes the confirm dialog is the most recently shown dialog; any other dialog
        // opened in between would make it fail.
        CustomBaseDialog dialog = (CustomBaseDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出么(●—●)", dialog.tv_content.getText().toString());
        dialog.tv_exit.performClick();
        // Idling runs the logout callbacks that the exit button posted before the session and
        // screens are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(AppContext.getInstance().checkUser());
        // Logout has to finish both child screens, not only the one that held the button.
        assertTrue(info.isFinishing() && center.isFinishing());
        assertEquals("开始听单", text(main, R.id.tvTingdan));
    }

    /** 同一帐号在另一台手机登录后，首页回到前台时查设备号，被迫下线 */
    @Test
    public void forcedLogoutWhenAnotherDeviceLogsIn() {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A separate personal center is opened to show that a forced logout also closes screens
        // other than the home screen.
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        otherDeviceLogsIn();
        // A pause and resume of the home screen is what triggers its device-id check against the
        // server.
        main.pause().resume();
        // The check answers asynchronously over the network, so the test polls until the session
        // is gone.
        waitFor(() -> !AppContext.getInstance().checkUser());
        assertOfflineNotice();
        assertTrue(center.isFinishing());
    }

    /** 被迫下线的推送分支：推来的设备号是本机的不下线，是别的手机的才下线 */
    @Test
    public void pushedDeviceIdLogsOutOnlyAnotherDevice() {
        login();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A push carrying this phone's own id must leave the session untouched; only the later
        // push with another id logs out.
        push("userDeviceIdSJ", "device-A");
        assertTrue(AppContext.getInstance().checkUser());
        push("userDeviceIdSJ", "device-B");
        assertFalse(AppContext.getInstance().checkUser());
        assertOfflineNotice();
    }

    @Test
    public void loginChecksPhoneCodeAndRefusesWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvCodeL);
        // Both empty-field toasts must appear before any request is made, checking first the phone
        // and then the code.
        waitForToast("手机号不能为空!");
        click(login, R.id.tvLogin);
        waitForToast("验证码不能为空!");
        type(login, R.id.edPhoneL, DRIVER_PHONE);
        click(login, R.id.tvCodeL);
        // Waiting for the server to log a code of type "0" confirms the code request went through
        // before a different code is typed.
        waitFor(() -> server.lastCode(DRIVER_PHONE, "0") != null);
        type(login, R.id.edCodeL, "12345");
        click(login, R.id.tvLogin);
        waitForToast("验证码错误!");
        // A refused code must neither create a session nor close the login page.
        assertFalse(AppContext.getInstance().checkUser() || login.isFinishing());
    }

    @Test
    public void driverUnderReviewIsRefusedAtLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edPhoneL, "13800000001");
        // The code is read from the server log after the request, exactly as a normal login does
        // it.
        code(login, R.id.tvCodeL, R.id.edCodeL, "13800000001", "0");
        click(login, R.id.tvLogin);
        waitForToast("您的资料正在审核中,请耐心等待!");
        assertFalse(AppContext.getInstance().checkUser());
    }

    @Test
    public void registerFormChecks() {
        RegisterActivity reg = register(R.id.tvRegisterL, "注册");
        // The toasts are asserted in sequence, so the form must validate phone, name, ID number
        // and city in this order; changing that order in the app breaks this test.
        type(reg, R.id.edPhoneR, "1380000");
        click(reg, R.id.tvCodeR);
        waitForToast("请输入正确的手机号!");
        type(reg, R.id.edCodeR, "123456");
        // A name in Latin letters is rejected, and the Chinese name typed next passes.
        type(reg, R.id.edNameR, "Tom");
        click(reg, R.id.tvSubmitR);
        waitForToast("请输入正确的姓名!");
        type(reg, R.id.edNameR, "赵师傅");
        click(reg, R.id.tvSubmitR);
        waitForToast("身份证号码不能为空!");
        type(reg, R.id.edIdCardNumR, "410102199001011234");
        type(reg, R.id.edBankCarR, "6222021001112223334");
        click(reg, R.id.tvSubmitR);
        // Every text field is valid by now, so the city is the first missing item.
        waitForToast("请选择城市!");
    }

    // ---------------------------------------------------------------- 注册表

    /** 登录页点注册/重新审核，打开注册页 */
    private RegisterActivity register(int button, String title) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, button);
        // The form is built from the Intent that the login page started, so it receives whatever
        // extras that button put there.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(title, text(reg, R.id.tv_title));
        return reg;
    }

    /** 填好注册表：验证码、城市（河南省郑州市金水区）、驾龄日期和两张照片，返回照片路径 */
    private String[] fill(RegisterActivity reg, String phone, String name) throws Exception {
        type(reg, R.id.edPhoneR, phone);
        code(reg, R.id.tvCodeR, R.id.edCodeR, phone, "0");
        type(reg, R.id.edNameR, name);
        type(reg, R.id.edIdCardNumR, "410102199001011234");
        type(reg, R.id.edBankCarR, "6222021001112223334");

        click(reg, R.id.rlCity);
        // The picker's Intent is kept so its result can be matched to this request further down.
        Intent pick = shadowOf(reg).getNextStartedActivity();
        CityActivity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        ListView list = city.findViewById(R.id.lvCityC);
        // The city list fills asynchronously, so no row exists to click until the adapter has
        // items.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Three taps at positions 0, 0 and 2 walk the picker down three levels, producing the
        // combined place name asserted below.
        for (int pos : new int[]{0, 0, 2}) list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // The picker's result code and Intent are handed to the form explicitly; without this the
        // form never learns which city was picked.
        shadowOf(reg).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("河南省郑州市金水区", text(reg, R.id.tvRegisterCity));

        click(reg, R.id.tvDriverYearR);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 here is May.
        date.updateDate(2010, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(reg, R.id.ivCardR);
        String card = camera(reg);
        // Advancing the main looper by one second lets work scheduled by the first capture run
        // before the second photo button is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(reg, R.id.ivTravleR);
        return new String[]{card, camera(reg)};
    }

    /** 相机：把照片写到拍照请求的 EXTRA_OUTPUT，交回拍照结果，返回照片路径 */
    private static String camera(Activity activity) throws Exception {
        // The capture Intent is consumed here, so each call pairs with exactly one photo-button
        // click.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        String path = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // A JPEG is written to the path the app chose itself, so the app must read the photo back
        // from that file.
        picture(new File(path));
        // RESULT_OK is sent with no data Intent, the same way a camera reports a photo saved to
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        return path;
    }

    // ---------------------------------------------------------------- 设备

    /** 另一台手机（device-B）用这个帐号登录 */
    private void otherDeviceLogsIn() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("device-B");
        // The code already used is kept so the wait below only ends once a newer code has been
        // logged; otherwise the stale code would match at once.
        String used = server.lastCode(DRIVER_PHONE, "0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edPhoneL, DRIVER_PHONE);
        click(login, R.id.tvCodeL);
        waitFor(() -> !used.equals(server.lastCode(DRIVER_PHONE, "0")));
        type(login, R.id.edCodeL, server.lastCode(DRIVER_PHONE, "0"));
        click(login, R.id.tvLogin);
        // The other phone's login page finishing shows that its login succeeded.
        waitFor(login::isFinishing);
        assertEquals("device-B", server.driver(DRIVER_ID).getString("deviceId"));
        // Restoring "device-A" makes the app under test report the first phone again, so the
        // server's record now differs from it.
        shadowOf(tm).setDeviceId("device-A");
    }

    /**
     * Reads the title and message of the most recent AlertDialog, which must be the offline notice
     * shown by both forced-logout paths.
     */
    private static void assertOfflineNotice() {
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下线通知", shadowOf(notice).getTitle().toString());
        assertEquals("同一帐号已在其他设备登录", shadowOf(notice).getMessage().toString());
    }
}
