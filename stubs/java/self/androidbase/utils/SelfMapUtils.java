package self.androidbase.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Stand-in for self.androidbase's SelfMapUtils: one fix from the AMap location client, sent once to the
 * handler as Message.obj (null on failure) (stubs/, see README).
 */
public class SelfMapUtils {

    private static SelfMapUtils instance;

    private Context context;

    /** 定位用最近一次传入的 context（Robolectric 每个测试换一个 Application） */
    public static synchronized SelfMapUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SelfMapUtils();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** 单次定位，结果（失败为 null）作为 msg.obj 发给 handler */
    public void startLocation(final Handler handler) {
        final AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            private boolean done;

            @Override
            public void onLocationChanged(AMapLocation location) {
                if (done) {
                    return;
                }
                done = true;
                client.stopLocation();
                client.onDestroy();
                Message msg = handler.obtainMessage();
                msg.obj = location != null && location.getErrorCode() == 0 ? location : null;
                handler.sendMessage(msg);
            }
        });
        client.startLocation();
    }
}
