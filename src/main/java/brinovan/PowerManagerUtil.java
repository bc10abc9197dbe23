/*
 * A stateless singleton. isScreenOn returns PowerManager.isInteractive, which is true while the
 * device is ready for user interaction, normally meaning the screen is on.
 */
package brinovan;

import android.content.Context;
import android.os.PowerManager;

/**
 * 屏幕状态。
 */
public class PowerManagerUtil {

    private static final PowerManagerUtil instance = new PowerManagerUtil();

    public static PowerManagerUtil getInstance() {
        return instance;
    }

    public boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isInteractive();
    }
}
