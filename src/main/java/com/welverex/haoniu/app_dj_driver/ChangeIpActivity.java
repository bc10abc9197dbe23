/*
 * Shows the server base URL in use and lets the user replace it. The address typed by the user is
 * used as the host, with the scheme, port 8080 and the service path added around it, and is stored
 * through AppConfig.
 */
package com.welverex.haoniu.app_dj_driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import http.AppConfig;

import utils.L;

public class ChangeIpActivity extends AppCompatActivity {
    @BindView(R.id.edIp)
    EditText edIp;
    @BindView(R.id.tvIp)
    TextView tvIp;
    @BindView(R.id.tvSaveIp)
    Button tvSaveIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_ip);
        ButterKnife.bind(this);
        tvIp.setText(AppConfig.mainUrl);
    }

    @OnClick(R.id.tvSaveIp)
    public void onClick() {
        // The text is used as typed, with no check, so a blank field still sets a URL with an
        // empty host.
        AppConfig.setMainUrl("http://" + edIp.getText().toString() + ":8080/hn_drive/");
        L.d("TAG", "AppConfig.mainUrl:" + AppConfig.mainUrl);
        tvIp.setText(AppConfig.mainUrl);
    }
}
