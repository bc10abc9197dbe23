/*
 * Shows the driver's wallet: the current balance, the latest month's income and a list of money
 * records. Each part is filled by its own request, keyed by the user's id, and the requests are
 * sent only when AppContext reports a network connection. The balance response is kept in
 * walletInfo. The withdraw and income-record buttons depend on it: until it arrives, they show a
 * toast and close the screen. EventBus events update walletInfo when a bank card is bound, close
 * the screen on otherDeviceSJ, and reload the balance and records after a withdrawal; registration
 * lasts from onCreate to onDestroy.
 */
package com.welverex.haoniu.app_dj_driver;

import adapter.WalletAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.AppContext;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import entry.MonthIncomeInfo;
import entry.MyWalletInfo;
import entry.WalletInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.StringUtils;
import utils.ToastUtils;

/**
 * 司机--我的钱包页面
 */

public class MyWalletActivity extends AppCompatActivity implements View.OnClickListener
{

    private TextView tvMoney;
    private TextView tvMoneyMonth;
    private TextView tvDate;
    private RecyclerView recyclerView;

    private WalletAdapter adapter;
    /**
     * Shared with WalletAdapter, and requestMoneyList appends to it. The withDrawSuccess handler
     * clears it before reloading, so records are not added twice.
     */
    private List<WalletInfo> walletInfos;
    /**
     * Months of income in server order: the first entry fills the month summary, and the whole
     * list is passed to IncomeRecordActivity.
     */
    private List<MonthIncomeInfo> incomeInfos;

    private Context mContext;
    /**
     * Two-decimal pattern for the balance, so 100 shows as 100.00 and 7.5 as 7.50.
     */
    private DecimalFormat df   = new DecimalFormat("0.00");
    /**
     * Null until requestWallet succeeds; onClick checks for null before reading it.
     */
    private MyWalletInfo walletInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        mContext=this;
        initView();
        initEvent();
        // initView, initEvent and initData must run before the requests, because the callbacks use
        // the views, lists and adapter they set up.
        initData();

        if(AppContext.getInstance().isNetworkConnected())
        {
            requestWallet();
            requestMoneyList();
            requestMonthIncome();
        }else {
            ToastUtils.showTextToast(mContext,"网络连接失败!");
        }

        EventBus.getDefault().register(this);
    }


    public void onEventMainThread(CommonEventBusEnity enity)
    {
            if(enity.getType().equals("bingBankCode"))
            {
                if(enity.getMessage()!=null&&!StringUtils.isEmpty(enity.getMessage()))
                {
                      // Only the in-memory copy changes and no request is sent. Setting
                      // isBuildingCard to 1 makes the withdraw button open WithdrawalsActivity
                      // instead of BingBankActivity.
                      walletInfo.setBankCard(enity.getMessage());
                      walletInfo.setIsBuildingCard(1);
                }
            }else if(enity.getType().equals("otherDeviceSJ"))
            {
                finish();
            }else if(enity.getType().equals("withDrawSuccess")) {
                //刷新数据
                walletInfos.clear();
                // The cleared list is redrawn only when requestMoneyList's callback notifies the
                // adapter; the month income is not reloaded.
                requestWallet();
                requestMoneyList();
            }
    }

    private void initView()
    {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_title.setText("我的钱包");
        tv_submit.setText("提现");

        tvMoney=(TextView)findViewById(R.id.tvMoneyMW);
        tvMoneyMonth=(TextView)findViewById(R.id.tvMoneyMonthWC);
        tvDate=(TextView)findViewById(R.id.tvDateMW);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);

    }

    private void initEvent()
    {
        findViewById(R.id.ll_back).setOnClickListener(this);
        // ll_right is the title-bar action that initView labels for withdrawal.
        findViewById(R.id.ll_right).setOnClickListener(this);
        findViewById(R.id.llCalendarMW).setOnClickListener(this);
    }
    private void initData()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        walletInfos=new ArrayList<>();
        incomeInfos=new ArrayList<>();
        adapter = new WalletAdapter(mContext,walletInfos);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId())
        {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_right:

                if(walletInfo==null)
                {
                    ToastUtils.showTextToast(mContext,"信息为空,请重新进入!");
                         finish();
                }else {
                    // An isBuildingCard of 0 means no card is bound, so the driver is sent to bind
                    // one; any other value opens WithdrawalsActivity with tag 1.
                    if(walletInfo.getIsBuildingCard()==0)
                    {
                        ToastUtils.showTextToast(mContext,"请先绑定银行卡!");
                        //还未绑定银行卡
                        startActivity(new Intent(mContext,BingBankActivity.class));
                    }else {
                        //可以提现
                        bundle=new Bundle();
                        bundle.putInt("tag",1);
                        intent=new Intent(mContext,WithdrawalsActivity.class);
                        startActivity(intent.putExtras(bundle));
                    }
                }
                break;
            case R.id.llCalendarMW:

                if(walletInfo==null)
                {
                    ToastUtils.showTextToast(mContext,"信息为空,请重新进入!");
                         finish();
                }else
                {
                    bundle=new Bundle();
                    bundle.putDouble("sumMoney",walletInfo.getSumMoney());
                    // The cast holds because initData creates incomeInfos as an ArrayList, which
                    // is also Serializable, as the bundle needs.
                    bundle.putSerializable("incomeInfos",(ArrayList<MonthIncomeInfo>)incomeInfos);
                    intent=new Intent(mContext,IncomeRecordActivity.class);
                    startActivity(intent.putExtras(bundle));
                }
                break;
        }

    }


    /*
        查询钱包现金额
         */
    private void requestWallet()
    {
        Map<String,Object> map=new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("userRole", "2");
        ApiClient.requestNetHandle(mContext, AppConfig.request_findUserMoney, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json)
            {
                if(json!=null&&!StringUtils.isEmpty(json))
                {
                    // Replaces walletInfo as a whole, so a card set through the bingBankCode event
                    // is replaced by whatever the server returns on the next reload.
                    walletInfo= JSON.parseObject(json,MyWalletInfo.class);
                    tvMoney.setText(df.format(walletInfo.getUserMoney()));
                }
            }


            @Override
            public void onFailure(String msg)
            {
                ToastUtils.showTextToast(mContext,msg);
            }
        });

    }

    /*
    司机每月收入
     */
    private void requestMonthIncome()
    {
        Map<String,Object> map=new HashMap<>();
        map.put("driverId", AppContext.getInstance().getUserInfo().getUserId());

        ApiClient.requestNetHandle(mContext, AppConfig.request_findMonthIncome, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json)
            {
                // Only null is filtered here. A response that parses to no entries shows the same
                // no-income text as a null one.
                if(json!=null)
                {
                     List<MonthIncomeInfo> incomeInfoList= JSON.parseArray(json,MonthIncomeInfo.class);
                    if(incomeInfoList!=null&&incomeInfoList.size()>0)
                    {
                        // Entries are appended, not replaced; only onCreate calls this, so the
                        // list is filled once per screen.
                        incomeInfos.addAll(incomeInfoList);
                        tvDate.setText(incomeInfos.get(0).getMonth());
                        // The income is concatenated as a raw number rather than formatted with
                        // df, so 1200.0 shows as 1200.0.
                        tvMoneyMonth.setText(""+incomeInfos.get(0).getIncome());
                    }else {
                        tvMoneyMonth.setText("暂无收入");
                    }
                }else {
                    tvMoneyMonth.setText("暂无收入");
                }
            }


            // Failures are silent: tvDate and tvMoneyMonth keep their layout text.
            @Override
            public void onFailure(String msg)
            {
            }
        });

    }



    /*
    查询钱包明细
     */
    private void requestMoneyList()
    {
        Map<String,Object> map=new HashMap<>();
        map.put("driverId", AppContext.getInstance().getUserInfo().getUserId());

        ApiClient.requestNetHandle(mContext, AppConfig.request_walletMoneyList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json)
            {
                if(json!=null)
                {
                    // fastjson maps each array element to a WalletInfo; a null or empty result
                    // adds nothing.
                    List<WalletInfo> walletInfoList=JSON.parseArray(json,WalletInfo.class);
                    if(walletInfoList!=null&&walletInfoList.size()>0)
                    {
                        walletInfos.addAll(walletInfoList);
                    }
                }
                // The adapter is notified even when nothing was added, so a list cleared by
                // withDrawSuccess is redrawn empty.
                adapter.notifyDataSetChanged();
            }


            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext,msg);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so no events reach a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
