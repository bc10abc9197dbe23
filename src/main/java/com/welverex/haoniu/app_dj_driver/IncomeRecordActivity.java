/*
 * Shows a driver's income total and monthly income list, both passed in through the intent extras.
 * onCreate fills in the total. It then binds the list to a MonthIncomeAdapter, or, when the list
 * is null or empty, hides the list and shows the prompt instead. The page also closes when an
 * event reports a login on another device.
 */
package com.welverex.haoniu.app_dj_driver;

import adapter.MonthIncomeAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import entry.MonthIncomeInfo;

import http.CommonEventBusEnity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入记录
 */

public class IncomeRecordActivity extends AppCompatActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvMoneyIR)
    TextView tvMoneyIR;
    @BindView(R.id.tvPromptIR)
    TextView tvPromptIR;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private Context mContext;
    private List<MonthIncomeInfo> incomeInfos;
    private double sumMoney;

    private MonthIncomeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_record);
        ButterKnife.bind(this);
        mContext = this;

        tvTitle.setText("收入记录");

        if (getIntent().getExtras() != null) {
            // The extra must hold an ArrayList of MonthIncomeInfo. With no extras at all, the
            // total, the list and the prompt keep their layout state.
            incomeInfos = (ArrayList<MonthIncomeInfo>) getIntent().getExtras().get("incomeInfos");
            sumMoney = getIntent().getDoubleExtra("sumMoney", 0);
            // The double is printed in Java's default form, so 100 shows as "100.0 元" and 12.5 as
            // "12.5 元".
            tvMoneyIR.setText(sumMoney + " 元");
            if (incomeInfos != null && incomeInfos.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tvPromptIR.setVisibility(View.GONE);
                initView();
            } else {//无数据提示
                recyclerView.setVisibility(View.GONE);
                tvPromptIR.setVisibility(View.VISIBLE);
            }
        }
        // Registering lets onEventMainThread close the page, and onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CommonEventBusEnity entity) {
        if (entity.getType().equals("otherDeviceSJ")) {//老司机在别的设备上登录
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called only with a non-empty list, after the list has been made visible.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MonthIncomeAdapter(mContext, incomeInfos);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.ll_back)
    public void onClick() {
        finish();
    }
}
