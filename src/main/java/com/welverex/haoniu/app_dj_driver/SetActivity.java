/*
 * Builds the settings screen: it shows the app version, opens a legal-terms web page, an about
 * screen or a version check, and flips a switch that only changes its own drawn state. The screen
 * registers with EventBus in onCreate and unregisters in onDestroy. While registered, an
 * "otherDeviceSJ" event closes it. The version check reports back through the handler field, which
 * can replace the version label.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.AppContext;

import de.greenrobot.event.EventBus;

import http.AppConfig;
import http.CommonEventBusEnity;

import view.SwitchButton;

public class SetActivity extends AppCompatActivity {

    private SwitchButton switchButton;
    private TextView tv_version;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        mContext = this;
        initView();
        initEvent();
        EventBus.getDefault().register(this);
    }
    /**
     * EventBus calls this on the main thread for each posted CommonEventBusEnity while the
     * activity is registered. Only the "otherDeviceSJ" type is acted on; every other type is
     * ignored.
     */
    public void onEventMainThread(CommonEventBusEnity event) {
        if(event.getType().equals("otherDeviceSJ")){
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void initView()
    {
        ((TextView)findViewById(R.id.tv_title)).setText("设置");
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        tv_version = (TextView)findViewById(R.id.tv_version);
        tv_version.setText("当前版本号:"+ AppContext.getInstance().getVersionName());
    }
    private void initEvent()
    {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rlRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,WebViewActivity.class).putExtra("title","法律条款").putExtra("url", AppConfig.request_UserRule));
            }
        });
        findViewById(R.id.rlAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,AboutActivity.class));
            }
        });
        findViewById(R.id.rlUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check's outcome arrives as messages on the handler below.
                AppConfig.checkVersion(mContext, handler, 1, 0);
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only changes the button's own state. Nothing is saved or sent.
                if (switchButton.isSwitchOpen()) {
                    switchButton.closeSwitch();
                } else {
                    switchButton.openSwitch();
                }
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it. Field initializers run
     * while the activity is constructed on the main thread, so handleMessage can safely set
     * tv_version.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The what values 1 and 2 both show the already-latest text. Any other value leaves
            // the label unchanged.
            if (msg.what == 1 || msg.what == 2) {
                tv_version.setText("当前已是最新版本:"+ AppContext.getInstance().getVersionName());
            }
        }
    };
}
