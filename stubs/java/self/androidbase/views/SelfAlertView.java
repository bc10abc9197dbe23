package self.androidbase.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for self.androidbase's SelfAlertView: an alert with icon, title, message and one button per
 * menu entry, in order (stubs/, see README).
 */
public class SelfAlertView {

    /** 每个按钮先关闭对话框，再调用其监听（可为 null） */
    public static Dialog showAlertView(Context context, int icon, String title, String message,
                                       LinkedHashMap<String, View.OnClickListener> menus) {
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setView(buttons)
                .create();
        for (Map.Entry<String, View.OnClickListener> menu : menus.entrySet()) {
            final View.OnClickListener listener = menu.getValue();
            Button button = new Button(context);
            button.setText(menu.getKey());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        dialog.show();
        return dialog;
    }
}
