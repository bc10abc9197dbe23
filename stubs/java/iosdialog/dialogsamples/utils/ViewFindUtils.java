package iosdialog.dialogsamples.utils;

import android.view.View;

/** Stand-in for the iOS-style dialog samples' ViewFindUtils: a typed findViewById (stubs/, see README). */
public class ViewFindUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
