/*
 * Shows a centered short toast with a custom view: an optional icon and white text on a
 * translucent dark background.
 */
package utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的提示，iconRes 为 0 时不显示图标。
 */
public class Toasts {

    public static void showTips(Context context, int iconRes, String msg) {
        Context app = context.getApplicationContext();
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(30, 20, 30, 20);
        layout.setBackgroundColor(0xCC000000);
        // Zero is never a valid resource id, which is why it works as the value meaning no icon.
        if (iconRes != 0) {
            ImageView icon = new ImageView(app);
            icon.setImageResource(iconRes);
            icon.setPadding(0, 0, 16, 0);
            layout.addView(icon);
        }
        TextView text = new TextView(app);
        text.setTextColor(0xFFFFFFFF);
        text.setText(msg);
        layout.addView(text);
        // makeText supplies the duration; setView below then replaces its default text view with
        // the layout built here.
        Toast toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}
