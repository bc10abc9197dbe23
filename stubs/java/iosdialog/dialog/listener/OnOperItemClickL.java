package iosdialog.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/** Stand-in for the iOS-style dialog library's OnOperItemClickL: a tap on a sheet item (stubs/, see README). */
public interface OnOperItemClickL {

    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
