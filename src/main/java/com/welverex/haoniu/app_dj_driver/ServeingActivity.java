/*
 * Shows the activity_serveing layout and does nothing beyond the standard AppCompat setup.
 */
package com.welverex.haoniu.app_dj_driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ServeingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serveing);
    }
}
