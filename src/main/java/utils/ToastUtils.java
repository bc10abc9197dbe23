/*
 * Shows a short toast through the application context, so the toast holds no reference to an
 * activity.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时间文字提示。
 */
public class ToastUtils {

    public static void showTextToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
