package self.androidbase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for self.androidbase's SelfTextView: a plain TextView (stubs/, see README). */
public class SelfTextView extends TextView {

    public SelfTextView(Context context) {
        super(context);
    }

    public SelfTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
