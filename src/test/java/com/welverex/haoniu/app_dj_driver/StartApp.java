package com.welverex.haoniu.app_dj_driver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import http.AppConfig;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-in server on port 8080, points the app at it through
 * its own address screen (ChangeIpActivity), opens the launcher activity and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8080);
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front lets screens that check runtime permissions go on without a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChangeIpActivity ip = Robolectric.buildActivity(ChangeIpActivity.class).setup().get();
        ((EditText) ip.findViewById(R.id.edIp)).setText("127.0.0.1");
        ip.findViewById(R.id.tvSaveIp).performClick();
        System.out.println("服务器: " + AppConfig.mainUrl);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of a 100 ms sleep followed by idling the main looper let server responses
        // arrive and their main-thread callbacks run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("== " + main.getTitle() + " ==");
        print(main.getWindow().getDecorView());
        server.stop();
    }

    /**
     * A view that is not VISIBLE is skipped with all its children, and empty texts are not
     * printed.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
