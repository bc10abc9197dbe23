package iosdialog.dialogsamples.extra;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the iOS-style dialog samples' CustomBaseDialog: a message with cancel and confirm; the
 * views are made when the dialog is first shown (stubs/, see README).
 */
public class CustomBaseDialog extends Dialog {

    public TextView tv_content;
    public TextView tv_cancel;
    public TextView tv_exit;

    public CustomBaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        tv_content = new TextView(context);
        tv_content.setGravity(Gravity.CENTER);
        tv_content.setPadding(pad, pad * 2, pad, pad * 2);
        root.addView(tv_content);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        tv_cancel = button(context, "取消", pad);
        tv_exit = button(context, "确定", pad);
        buttons.addView(tv_cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(tv_exit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    private static TextView button(Context context, String text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
