/*
 * A title-less prompt with two buttons whose text and click handling the caller sets through the
 * public views once the constructor returns.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.welverex.haoniu.app_dj_driver.R;

/**
 * 提示框：一段提示文字和左右两个按钮，文字与点击由调用者设置。
 */
public class PromptDialog extends Dialog {

    /**
     * Views are public so callers can use them directly.
     */
    public TextView tvContent;
    public TextView tvLeft;
    public TextView tvRight;

    public PromptDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 构造时就设置布局并找到控件，调用者创建后即可使用字段
        setContentView(R.layout.dialog_prompt);
        tvContent = (TextView) findViewById(R.id.tvContentPD);
        tvLeft = (TextView) findViewById(R.id.tvLeftPD);
        tvRight = (TextView) findViewById(R.id.tvRightPD);
    }
}
