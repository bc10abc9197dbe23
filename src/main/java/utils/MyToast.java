/*
 * Shows a long toast through the application context, so the toast holds no reference to an
 * activity.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 文字提示（显示时间较长）。
 */
public class MyToast {

    public static void showTextToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
