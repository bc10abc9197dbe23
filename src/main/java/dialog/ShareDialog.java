/*
 * A title-less dialog offering two share targets. The layout is already in place when the
 * constructor returns, so callers create the dialog and then call setClick before showing it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.welverex.haoniu.app_dj_driver.R;

/**
 * 分享：微信好友、朋友圈两个目标，点击后分别回调 setClick 给的两个监听（which 为 0 / 1）。
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
    }

    /**
     * Both listeners must be non-null. Calling this again replaces the earlier listeners. The
     * dialog is not dismissed here, so the listeners decide whether to close it.
     */
    public void setClick(final DialogInterface.OnClickListener first, final DialogInterface.OnClickListener second) {
        findViewById(R.id.tvShareFriendSD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                first.onClick(ShareDialog.this, 0);
            }
        });
        findViewById(R.id.tvShareCircleSD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                second.onClick(ShareDialog.this, 1);
            }
        });
    }
}
