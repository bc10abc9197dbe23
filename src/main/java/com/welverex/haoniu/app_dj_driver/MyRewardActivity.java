/*
 * Shows the signed-in driver's reward screen. After the views are bound, it sends two separate
 * requests keyed by the user's id. One fetches the reward total shown in tvMoneyMR. The other
 * fetches reward entries, which go into a list shared with the RecyclerView's adapter. Both
 * requests run only when AppContext reports a network connection; otherwise a toast is shown and
 * the screen stays empty. The activity listens on EventBus between onCreate and onDestroy and
 * closes itself when an otherDeviceSJ event arrives.
 */
package com.welverex.haoniu.app_dj_driver;

import adapter.RewardAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppContext;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import entry.RewardInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import iosdialog.dialogsamples.utils.L;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.StringUtils;
import utils.ToastUtils;

/*
  奖励界面
 */

public class MyRewardActivity extends BaseActivity
{

    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvMoneyMR)
    TextView tvMoneyMR;

    private RewardAdapter adapter;
    /**
     * requestRewardList appends to this same instance, the one initView handed to RewardAdapter.
     */
    private List<RewardInfo> infos;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reward);
        ButterKnife.bind(this);
        mContext=this;
        // initView must run before the requests below, because the list callback writes into the
        // list and adapter that initView creates.
        initView();

        if(AppContext.getInstance().isNetworkConnected())
        {
            requestReward();
            requestRewardList();
        }else {
            ToastUtils.showTextToast(mContext,"网络连接失败!");
        }

        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CommonEventBusEnity enity)
    {
       // Only otherDeviceSJ closes the screen; every other event type posted on the bus is ignored
       // here.
       if(enity.getType().equals("otherDeviceSJ"))
       {
           finish();
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int bindLayout()
    {
        return 0;
    }

    @Override
    public void initParms(Bundle parms)
    {

    }

    @Override
    public void initView()
    {
        tvTitle.setText("我的奖励");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        infos=new ArrayList<>();
        adapter = new RewardAdapter(mContext,infos);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void doBusiness(Context mContext)
    {

    }


    @OnClick(R.id.ll_back)
    public void onClick() {

        finish();
    }

    /*
  奖励总金额
 */
    private void requestReward()
    {
        Map<String,Object> map=new HashMap<>();
        map.put("driverId", AppContext.getInstance().getUserInfo().getUserId());

        // Only driverId is sent; the response is read as a JSON object with a numeric sumReward
        // field.
        ApiClient.requestNetHandle(mContext, AppConfig.request_driverDriverReward, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if(json!=null&&!StringUtils.isEmpty(json))
                {
                    L.d("TAG","奖励总金额:"+json);
                    try
                    {
                        JSONObject obj=new JSONObject(json);
                        double  sumReward=obj.getDouble("sumReward");
                        // The 0.00 pattern always shows two decimals, so 12.5 becomes 12.50 and
                        // 3.456 becomes 3.46.
                        DecimalFormat df  = new java.text.DecimalFormat("0.00");
                        tvMoneyMR.setText(df.format(sumReward));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON or a missing or non-numeric sumReward ends up here and
                        // shows 0.0, which has one decimal, unlike the formatted path.
                        tvMoneyMR.setText("0.0");
                    }

                }else {
                    tvMoneyMR.setText("0.0");
                }
            }


            @Override
            public void onFailure(String msg)
            {
                // On failure the total text keeps whatever it held and only the server message is
                // shown.
                ToastUtils.showTextToast(mContext,msg);
            }
        });
    }

    /*
      奖励列表
     */
    private void requestRewardList()
    {
        Map<String,Object> map=new HashMap<>();
        map.put("driverId", AppContext.getInstance().getUserInfo().getUserId());

        ApiClient.requestNetHandle(mContext, AppConfig.request_driverDriverRewardList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if(json!=null&&!StringUtils.isEmpty(json))
                {
                    L.d("TAG","奖励列表:"+json);
                   // fastjson maps each array element to a RewardInfo; a null or empty result adds
                   // nothing to infos.
                   List<RewardInfo> rewardInfos= JSON.parseArray(json,RewardInfo.class);
                   if(rewardInfos!=null&&rewardInfos.size()>0)
                   {
                       infos.addAll(rewardInfos);
                   }
                }
                // The adapter is notified whether or not entries were added, including for an
                // empty response.
                adapter.notifyDataSetChanged();
            }


            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext,msg);
                // The list is redrawn on failure too, so whatever infos already holds stays
                // visible.
                adapter.notifyDataSetChanged();
            }
        });
    }


}
