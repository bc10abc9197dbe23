/*
 * Shows the driver's saved destination and lets them pick a new one. onCreate starts
 * requestDriverDes, which reads goWhereName from the server reply and shows it, or shows 未设置 when
 * there is none. Tapping tvChooseSD opens InputSearchActivity for a result. When that screen
 * returns RESULT_PLACE with searchName, searchLat and searchLng, setDes sends those values to the
 * server and shows the new name on success. An otherDeviceSJ EventBus event closes the screen.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.AppContext;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import utils.StringUtils;
import utils.ToastUtils;

/**
 * 司机想去的目的地：显示当前设置（request_DriverDes），用地点搜索选一个新的并提交（request_SetDes）。
 */
public class SetDesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * onActivityResult checks this request code, so only the place-search reply triggers setDes.
     */
    private static final int REQUEST_PLACE = 1;
    private Context mContext;
    private TextView tvDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_des);
        mContext = this;
        ((TextView) findViewById(R.id.tv_title)).setText("设置目的地");
        tvDes = (TextView) findViewById(R.id.tvDesSD);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tvChooseSD).setOnClickListener(this);
        requestDriverDes();
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CommonEventBusEnity event) {
        if (event.getType().equals("otherDeviceSJ")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChooseSD:
                // 城市为空字符串时全国搜索
                startActivityForResult(new Intent(mContext, InputSearchActivity.class).putExtra("city", ""), REQUEST_PLACE);
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and InputSearchActivity.RESULT_PLACE must match; any other result
        // code leaves the destination unchanged.
        if (requestCode == REQUEST_PLACE && resultCode == InputSearchActivity.RESULT_PLACE) {
            // The extras go to setDes as strings exactly as received, with no parsing or range
            // check here.
            setDes(data.getStringExtra("searchName"), data.getStringExtra("searchLat"), data.getStringExtra("searchLng"));
        }
    }

    /**
     * 查询当前设置的目的地
     */
    private void requestDriverDes() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_DriverDes, "加载数据中...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                String name = null;
                if (result != null && !StringUtils.isEmpty(result)) {
                    // parseObject expects a JSON object body, and getString returns null when
                    // goWhereName is absent.
                    name = JSON.parseObject(result).getString("goWhereName");
                }
                // A missing body and a missing or empty name both end in 未设置, so the label is
                // always set once the request succeeds.
                tvDes.setText(name == null || StringUtils.isEmpty(name) ? "未设置" : name);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    /**
     * 提交新的目的地
     */
    private void setDes(final String name, String lat, String lon) {
        // name is final because the success callback shows it; lat and lon are only sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        params.put("goWhereName", name);
        params.put("goWhereLat", lat);
        params.put("goWhereLon", lon);
        ApiClient.requestNetHandle(mContext, AppConfig.request_SetDes, "设置目的地...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // The label shows the name that was sent, not a value read back from the reply,
                // because the reply is not inspected.
                tvDes.setText(name);
                ToastUtils.showTextToast(mContext, "设置成功!");
            }

            @Override
            public void onFailure(String msg) {
                // On failure the label keeps the previous destination.
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }
}
