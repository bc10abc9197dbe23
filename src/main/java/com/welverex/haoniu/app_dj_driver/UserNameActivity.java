/*
 * Lets the driver edit their name. onCreate fills the input from the locally stored user info.
 * Save checks that the text is not empty and calls modifyName, which sends the name to the server.
 * On success it writes the new name into the stored user info, returns it to the caller as
 * userName with RESULT_NAME and closes. On failure a toast shows the message, and the screen stays
 * open with the typed text.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.AppContext;

import de.greenrobot.event.EventBus;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;
import http.UserInfo;

import java.util.HashMap;
import java.util.Map;

import utils.StringUtils;
import utils.ToastUtils;

/**
 * 修改姓名：提交后存进本地用户信息，并以结果码 13 返回 "userName"。
 */
public class UserNameActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 修改成功后返回给调用方的结果码。
     */
    public static final int RESULT_NAME = 13;
    private Context mContext;
    private EditText edName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);
        mContext = this;
        ((TextView) findViewById(R.id.tv_title)).setText("修改姓名");
        edName = (EditText) findViewById(R.id.edNameUN);
        // The input starts with the stored name, so saving without edits resends the same value.
        edName.setText(AppContext.getInstance().getUserInfo().getUserName());
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tvSaveUN).setOnClickListener(this);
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
            case R.id.tvSaveUN:
                // StringUtils.isEmpty decides what counts as empty; the text is passed to
                // modifyName as typed, without trimming.
                if (StringUtils.isEmpty(edName.getText().toString())) {
                    ToastUtils.showTextToast(mContext, "请输入姓名!");
                } else {
                    modifyName(edName.getText().toString());
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void modifyName(final String userName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        params.put("userName", userName);
        ApiClient.requestNetHandle(mContext, AppConfig.modify_userName, "修改姓名...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // The stored user info changes only after the server accepts the new name, so the
                // local copy follows the server.
                UserInfo userInfo = AppContext.getInstance().getUserInfo();
                userInfo.setUserName(userName);
                AppContext.getInstance().saveUserInfo(userInfo);
                // The caller must start this screen for a result and check RESULT_NAME before
                // reading the userName extra.
                setResult(RESULT_NAME, new Intent().putExtra("userName", userName));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }
}
