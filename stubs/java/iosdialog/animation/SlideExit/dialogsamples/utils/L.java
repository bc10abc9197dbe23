package iosdialog.animation.SlideExit.dialogsamples.utils;

import android.util.Log;

/** Stand-in for the iOS-style dialog library's L under this package path: debug log (stubs/, see README). */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
