/*
 * Shows the current driver's messages in a vertical RecyclerView. onCreate builds the list view
 * and its MsgAdapter around the shared infos list, then starts requestMsgList. That request's
 * success callback replaces the list contents in place and notifies the adapter. The screen closes
 * itself when an otherDeviceSJ event arrives on the EventBus, and it unregisters in onDestroy so
 * the bus no longer calls a finished activity.
 */
package com.welverex.haoniu.app_dj_driver;

import adapter.MsgAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.AppContext;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import entry.MsgInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.StringUtils;
import utils.ToastUtils;

/**
 * 消息中心：列出当前司机的消息（充值、返现、提现）。
 */
public class MsgActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Created once and handed to the adapter in onCreate; requestMsgList only clears and refills
     * this same object and never reassigns it.
     */
    private List<MsgInfo> infos = new ArrayList<MsgInfo>();
    private MsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        mContext = this;
        ((TextView) findViewById(R.id.tv_title)).setText("消息中心");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewMsg);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgAdapter(mContext, infos);
        recyclerView.setAdapter(adapter);
        requestMsgList();
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread for every posted CommonEventBusEnity; only the type
     * otherDeviceSJ closes the screen, and other types are ignored.
     */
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

    /**
     * 消息列表
     */
    private void requestMsgList() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_findUserMsg, "加载数据中...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // A null or empty body leaves the previous list unchanged, while a body of []
                // parses to an empty list and clears it.
                if (result != null && !StringUtils.isEmpty(result)) {
                    infos.clear();
                    infos.addAll(JSON.parseArray(result, MsgInfo.class));
                    // The adapter must be notified after the in-place change so the RecyclerView
                    // redraws from the refilled list.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the list keeps what it showed before, and only a toast reports the
                // server message.
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }
}
