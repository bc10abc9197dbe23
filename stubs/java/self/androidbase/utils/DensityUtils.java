package self.androidbase.utils;

import android.content.Context;

/** Stand-in for self.androidbase's DensityUtils: dp to px (stubs/, see README). */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
