/*
 * Builds a full-screen dialog from the dialog_baodan layout, anchored to the top of the window
 * with a custom open animation. Its text view and phone edit text are public fields, so the caller
 * attaches listeners and reads the entered phone directly.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welverex.haoniu.app_dj_driver.R;

/**
 * 报单
 * 
 */
public class BaodanDialog extends Dialog {

    private Context mContext;
    public TextView tvBaodan;
    public EditText edPhone;

    public BaodanDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // setContentView must run before initView, otherwise findViewById returns null and both
        // public fields stay null.
        setContentView(R.layout.dialog_baodan);

        Window window = getWindow();
        // 设置窗口出现动画
        window.setWindowAnimations(com.zaaach.citypicker.R.style.myDialogAnim);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 设置高度
        window.setGravity(Gravity.TOP);
        // Changes made to lp take effect only once they are passed back through setAttributes.
        window.setAttributes(lp);
        this.mContext = context;
        initView();
    }

    private void initView() {

        tvBaodan = (TextView) findViewById(R.id.tvBaodan);
        edPhone = (EditText) findViewById(R.id.edPhoneBD);
    }
}
