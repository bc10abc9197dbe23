/*
 * Drives the profile screens as a logged-in driver: changing the avatar from the album, the
 * display name and the phone number, plus the phone form's checks. Each test builds a screen with
 * Robolectric and captures the intent it starts. That intent builds or answers the next screen,
 * and the result goes back with receiveResult. Outcomes are checked both in AppContext's user info
 * and in the record server holds under DRIVER_ID.
 */
package com.welverex.haoniu.app_dj_driver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the personal information screen. */
public class ProfileTest extends AppTest {

    /** 个人信息 → 头像 → 相册选图（裁剪）→ 上传 */
    @Test
    public void changeAvatarFromAlbum() throws Exception {
        login();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.rlUserHead);
        // The photo source choice is the latest dialog; its ListView is found by walking the decor
        // view, and row 0 must be the album entry.
        ListView sheet = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("相册", sheet.getAdapter().getItem(0));
        // Clicking row 0 through the adapter's own view should make UserInfoActivity start the
        // ACTION_PICK intent checked next.
        sheet.performItemClick(sheet.getAdapter().getView(0, null, sheet), 0, 0);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getCacheDir(), "album.jpg");
        picture(photo);
        // Answers the pick intent as an album would, with RESULT_OK and the photo's file URI.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitForToast("修改成功!");
        String head = server.driver(DRIVER_ID).getString("headImg");
        // Passing head as the message shows the stored path if the prefix check fails.
        assertTrue(head, head.startsWith("upload/head_"));
        assertEquals(head, AppContext.getInstance().getUserInfo().getHeadImg());
    }

    /** 个人信息 → 姓名 → 保存，返回结果 13 后显示新姓名 */
    @Test
    public void changeDisplayName() {
        login();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.llUserName);
        Intent open = shadowOf(info).getNextStartedActivity();
        // Building UserNameActivity from the captured intent gives it whatever extras
        // UserInfoActivity put there.
        UserNameActivity name = Robolectric.buildActivity(UserNameActivity.class, open).setup().get();
        type(name, R.id.edNameUN, "张大师傅");
        click(name, R.id.tvSaveUN);
        // Its result code and intent are read and forwarded only once the name screen is
        // finishing.
        waitFor(name::isFinishing);
        shadowOf(info).receiveResult(open, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("张大师傅", text(info, R.id.tvUserName));
        assertEquals("张大师傅", server.driver(DRIVER_ID).getString("userName"));
    }

    /** 个人信息 → 手机号 → 向原手机号要验证码，填新号码提交 */
    @Test
    public void changePhone() {
        login();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(info, R.id.llUserPhone);
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals(DRIVER_PHONE, text(change, R.id.tvPhoneC));
        code(change, R.id.tvCodeC, R.id.edCodeC, DRIVER_PHONE, "1");
        type(change, R.id.edPhoneC, "13800000088");
        click(change, R.id.tvChangeC);
        waitFor(() -> "13800000088".equals(AppContext.getInstance().getUserInfo().getUserPhone()));
        assertEquals("13800000088", server.driver(DRIVER_ID).getString("userPhone"));
    }

    /**
     * One message per tap, in a fixed order: empty phone, then missing code, then wrong code; the
     * stored phone stays DRIVER_PHONE. The screen is built without an intent here.
     */
    @Test
    public void changePhoneChecks() {
        login();
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        click(change, R.id.tvChangeC);
        waitForToast("请输入手机号!");
        type(change, R.id.edPhoneC, "13800000088");
        click(change, R.id.tvChangeC);
        waitForToast("请输入验证码!");
        type(change, R.id.edCodeC, "12345");
        click(change, R.id.tvChangeC);
        waitForToast("验证码错误!");
        assertEquals(DRIVER_PHONE, AppContext.getInstance().getUserInfo().getUserPhone());
    }

    /** 对话框里的列表 */
    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
