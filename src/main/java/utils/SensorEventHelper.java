/*
 * Turns the phone's heading into the rotation of a map marker. The owner sets the marker with
 * setCurrentMarker and registers and unregisters the listener. Each reading is throttled, adjusted
 * for screen rotation, and applied only when it differs enough from the last one.
 */
package utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;

/**
 * 按手机朝向旋转定位图标：onResume 中注册，onPause 中注销。
 */
public class SensorEventHelper implements SensorEventListener {

    private static final int TIME_SENSOR = 100;     //两次旋转最短间隔（毫秒）
    private final Context mContext;
    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private Marker mMarker;
    /**
     * Time of the last applied rotation; skipped readings do not move it.
     */
    private long lastTime = 0;
    private float mAngle;

    public SensorEventHelper(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        // On a device with no orientation sensor nothing is registered, and the marker keeps its
        // angle.
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this);
    }

    public void setCurrentMarker(Marker marker) {
        mMarker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
            return;
        }
        // Adding the screen rotation makes the heading match what the user sees. For example, a
        // reading of 350 with the screen turned 90 gives (350 + 90) % 360 = 80, and the marker is
        // set to 280.
        float angle = (event.values[0] + getScreenRotation()) % 360;
        // Changes under 3 degrees do not redraw the marker; 359 against 1 counts as a change of
        // 358.
        if (Math.abs(mAngle - angle) < 3.0f) {
            return;
        }
        mAngle = angle;
        // Without a marker, the heading is still stored and the throttle still restarts.
        if (mMarker != null) {
            // 地图图标逆时针旋转，所以用 360 减去朝向
            mMarker.setRotateAngle(360 - mAngle);
        }
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 屏幕相对自然方向转过的角度。
     */
    private int getScreenRotation() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
