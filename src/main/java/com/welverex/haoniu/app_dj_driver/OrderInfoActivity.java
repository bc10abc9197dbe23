/*
 * Shows the driver's order list, fetched from the server on pull-to-refresh, and offers an edit
 * mode where rows can be checked and deleted in one request. onRefresh clears infos and calls
 * request_userFindOrder, whose callbacks append the results and release the refresh view. The
 * ll_right button swaps in an adapter built with mode 1 and shows the bottom bar, and llCancle
 * swaps back to mode 0 and clears every check flag. Both adapters are built over the same infos
 * list, so select-all, delete and refresh all act on that one list. An otherDeviceSJ event closes
 * the page.
 */
package com.welverex.haoniu.app_dj_driver;

import adapter.OrderInfoAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppContext;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.nostra13.universalimageloader.utils.L;

import de.greenrobot.event.EventBus;

import entry.OrderInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import self.androidbase.utils.DensityUtils;

import utils.StringUtils;
import utils.ToastUtils;

public class OrderInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_title, tv_submit;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private List<OrderInfo> infos;
    private OrderInfoAdapter orderInfoAdapter;

    private boolean isRefresh = true;

    private XRefreshView xRefreshView;
    private LinearLayout llBottom;
    /**
     * One layout params object is reused for every margin change of xRefreshView. Edit mode and
     * cancel each set all four margins on it before applying it.
     */
    private RelativeLayout.LayoutParams lp;
    private boolean isEdit;   //是否是编辑
    private boolean isSelcetAll;   //是否是全选
    /**
     * Rebuilt on each delete press and read again in delOrder's success callback, which removes
     * the same entries from infos.
     */
    private List<OrderInfo> delInfos;   //要删除的订单集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        mContext = this;
        // initView has to run before initEvent, because initEvent attaches its listener to
        // xRefreshView, which initView looks up.
        initView();
        initEvent();
        initAdapter();

        // Paired with unregister in onDestroy, so onEventMainThread gets events for the whole life
        // of the page.
        EventBus.getDefault().register(this);
    }

    //收到 otherDeviceSJ 事件时关闭页面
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

    private void initView() {

        // Created with wrap_content sizes. The click handlers set margins on it later.
        lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);

        tv_title.setText("我的订单");
        tv_submit.setText("编辑");

        xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewOI);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager); // important to setLayoutManager
    }

    private void initAdapter() {
        infos = new ArrayList<OrderInfo>();

        // Mode 0 is the adapter used outside edit mode. onClick builds a mode-1 adapter over the
        // same list when editing starts.
        orderInfoAdapter = new OrderInfoAdapter(mContext, infos, 0);
        mRecyclerView.setAdapter(orderInfoAdapter);
    }

    private void initEvent() {

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_right).setOnClickListener(this);
        findViewById(R.id.llSelectAll).setOnClickListener(this);
        findViewById(R.id.llDelect).setOnClickListener(this);
        findViewById(R.id.llCancle).setOnClickListener(this);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                if (AppContext.getInstance().isNetworkConnected()) {
                    // Load-more stays off while the request runs. Both the success and failure
                    // callbacks turn it back on, and in edit mode, where nothing is requested, it
                    // comes back at once.
                    xRefreshView.setPullLoadEnable(false);
                    if (isEdit) {
                        xRefreshView.stopRefresh();
                        xRefreshView.setPullLoadEnable(true);
                    } else {
                        // Clearing before the request means the callbacks append to an empty list.
                        // If the request fails, the list stays empty and the notify shows no rows.
                        infos.clear();
                        //请求数据列表
                        request_userFindOrder();
                    }
                } else {
                    // When offline, both refresh and load-more are ended so the view does not stay
                    // in its loading state, and the toast reports the failure.
                    xRefreshView.stopLoadMore();
                    xRefreshView.stopRefresh();
                    orderInfoAdapter.notifyDataSetChanged();
                    ToastUtils.showTextToast(mContext, "网络连接失败!");
                }
            }

            @Override
            public void onLoadMore() {
                if (AppContext.getInstance().isNetworkConnected()) {
                    if (isEdit) {
                        xRefreshView.stopLoadMore();
                    } else {
                        //显示列表底部加载视图
                        xRefreshView.mFooterView.setVisibility(View.VISIBLE);
                        // No request is made here. The load ends right after the footer is shown.
                        xRefreshView.stopLoadMore();
                    }
                } else {
                    xRefreshView.stopLoadMore();
                    xRefreshView.stopRefresh();
                    orderInfoAdapter.notifyDataSetChanged();
                    ToastUtils.showTextToast(mContext, "网络连接失败!");
                    xRefreshView.mFooterView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRelease(float direction) {
            }
        });
        // Auto refresh starts a pull when the page opens, so the first list comes through
        // onRefresh.
        xRefreshView.setAutoRefresh(true);
        xRefreshView.setPullLoadEnable(true);
    }

    //用户查询个人订单
    private void request_userFindOrder() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Needs a logged-in user, because getUserInfo() is used directly with no null check.
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        //driver user
        map.put("type", "driver");
        ApiClient.requestNetHandle(mContext, AppConfig.request_userFindOrder, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null && !StringUtils.isEmpty(json)) {
                    // The body is read as a JSON array of OrderInfo. An empty body or an empty
                    // array adds nothing.
                    List<OrderInfo> orderInfos = JSON.parseArray(json, OrderInfo.class);
                    if (orderInfos != null && orderInfos.size() > 0) {
                        infos.addAll(orderInfos);
                    }
                }
                // Every success ends with the refresh view released and load-more enabled again,
                // the same as the failure path below.
                xRefreshView.stopLoadMore();
                xRefreshView.stopRefresh();
                xRefreshView.setPullLoadEnable(true);
                orderInfoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
                xRefreshView.stopLoadMore();
                xRefreshView.stopRefresh();
                xRefreshView.setPullLoadEnable(true);
                orderInfoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_back: //返回
                finish();
                break;
            case R.id.ll_right: //编辑
                // Edit mode is refused while the list is empty, so the bottom bar never appears
                // with nothing to select.
                if (infos == null || infos.size() <= 0) {
                    ToastUtils.showTextToast(mContext, "暂无数据!");
                } else {
                    isEdit = true;
                    if (isEdit) {
                        //xresrefreshview重新布局  底部菜单布局显示
                        lp.setMargins(0, DensityUtils.dip2px(mContext, 50), 0, DensityUtils.dip2px(mContext, 50));
                        xRefreshView.setLayoutParams(lp);
                        // A new mode-1 adapter replaces the old one over the same infos list, so
                        // the check flags set in edit mode live on the OrderInfo objects
                        // themselves.
                        orderInfoAdapter = new OrderInfoAdapter(mContext, infos, 1);
                        mRecyclerView.setAdapter(orderInfoAdapter);
                        orderInfoAdapter.notifyDataSetChanged();
                        llBottom.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.llSelectAll:  //全选
                if (infos.size() > 0) {
                    // Each press flips the flag and sets every row's check to match. The first
                    // press checks all rows and the next clears all, whatever was checked by hand.
                    isSelcetAll = !isSelcetAll;
                    for (int i = 0; i < infos.size(); i++) {
                        if (isSelcetAll) {
                            infos.get(i).setCheck(true);
                        } else {
                            infos.get(i).setCheck(false);
                        }
                    }
                    orderInfoAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.llDelect:     //删除
                delInfos = new ArrayList<OrderInfo>();
                // Rows are taken by their check flags: select-all sets every flag, and a row
                // unchecked afterwards stays out.
                isSelcetAll = false;
                for (int i = 0; i < infos.size(); i++) {
                    if (infos.get(i).isCheck()) {
                        delInfos.add(infos.get(i));
                    }
                }
                // With nothing checked, no request is sent and edit mode stays open.
                if (delInfos.size() > 0) {
                    delOrder();
                } else {
                    //请选择您要删除的订单
                    ToastUtils.showTextToast(mContext, "请选择您要删除的订单!");
                }
                break;
            case R.id.llCancle:     //取消
                //xresrefreshview重新布局  底部菜单布局隐藏
                lp.setMargins(0, DensityUtils.dip2px(mContext, 50), 0, 0);
                xRefreshView.setLayoutParams(lp);
                xRefreshView.mFooterView.setVisibility(View.GONE);
                isEdit = false;
                llBottom.setVisibility(View.GONE);
                orderInfoAdapter = new OrderInfoAdapter(mContext, infos, 0);
                mRecyclerView.setAdapter(orderInfoAdapter);
                orderInfoAdapter.notifyDataSetChanged();
                isSelcetAll = false;
                // Leaving edit mode resets every check flag, so the next edit session starts with
                // nothing selected.
                for (int i = 0; i < infos.size(); i++) {
                    infos.get(i).setCheck(false);
                }
                break;
        }
    }

    //删除订单或者订单集合
    private void delOrder() {
        // Joins the ids with commas, so ids 3, 7 and 9 become 3,7,9. delOrder is only called with
        // at least one entry, so index 0 exists.
        String orderIds = delInfos.get(0).getOrderId() + "";
        for (int i = 1; i < delInfos.size(); i++) {
            orderIds = orderIds + "," + delInfos.get(i).getOrderId();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderIds);
        //driver user
        map.put("type", "driver");
        ApiClient.requestNetHandle(mContext, AppConfig.request_userDelOrder, "删除订单中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null && !StringUtils.isEmpty(json)) {
                    L.d("TAG", "用户删除订单:" + json);
                }
                // Entries are removed only after the server reports success. Edit mode stays on
                // afterwards, so the user can keep deleting.
                for (int i = 0; i < delInfos.size(); i++) {
                    infos.remove(delInfos.get(i));
                }
                xRefreshView.mFooterView.setVisibility(View.INVISIBLE);
                orderInfoAdapter.notifyDataSetChanged();//通知数据发生变化
            }

            @Override
            public void onFailure(String msg) {
                // On failure the list is left as it was and the toast shows the server's message.
                ToastUtils.showTextToast(mContext, msg);
                xRefreshView.mFooterView.setVisibility(View.INVISIBLE);
                orderInfoAdapter.notifyDataSetChanged();//通知数据发生变化
            }
        });
    }

}
