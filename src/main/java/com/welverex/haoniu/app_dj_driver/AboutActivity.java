/*
 * Shows the about screen: it sets the title and the version text, opens the platform introduction
 * in WebViewActivity, and closes on back or when the event bus delivers an "otherDeviceSJ"
 * message. It also holds a trace-correction path. initDistance reads stored points for the key
 * "1465" from LatLngDBManager and turns them into TraceLocation objects in mTraceList. traceGrasp
 * then hands that list to LBSTraceClient with mSequenceLineID and mCoordinateType. The client
 * answers through the TraceListener methods, and of those only onFinished acts, by logging the
 * distance.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.AppContext;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;

import db.LatLngDBManager;
import db.LatLngInfo;

import de.greenrobot.event.EventBus;

import http.CommonEventBusEnity;

import java.util.ArrayList;
import java.util.List;

import utils.L;
import utils.ToastUtils;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements TraceListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvVersionA)
    TextView tvVersionA;

    private List<TraceLocation> mTraceList;
    private LBSTraceClient mTraceClient;
    private int mCoordinateType = 1;
    private int mSequenceLineID = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come before initView, because the annotated TextViews stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        initView();
        // Paired with the unregister in onDestroy, so the bus stops holding a reference to this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * 本地事件通知
     *
     * @param message 本地事件消息实体
     */
    public void onEventMainThread(CommonEventBusEnity<String> message) {
        // Message types other than "otherDeviceSJ" fall through and are ignored.
        switch (message.getType()) {
            case "otherDeviceSJ":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        // Returns 0; the layout of this screen is set by setContentView in onCreate.
        return 0;
    }

    @Override
    public void initView() {
        tvTitle.setText("关于");
        // The version name is appended straight after the label with no separator.
        tvVersionA.setText("版本号" + AppContext.getInstance().getVersionName());
    }

    @Override

    public void doBusiness(Context mContext) {

    }

    @OnClick({R.id.ll_back, R.id.tvIntroduceA, R.id.tvVersionA})
    public void onClick(View view) {
        // tvVersionA is bound to this handler but has no case, so tapping it does nothing.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tvIntroduceA:
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", "平台介绍"));
                break;
        }
    }

    /**
     * 获取轨迹点信息
     */
    private void initDistance() {
        mTraceList = new ArrayList<TraceLocation>();
        // Loads the stored latitude/longitude records for the fixed key "1465"; the toast shows
        // how many came back.
        List<LatLngInfo> traceList = LatLngDBManager.getInstance().getLatlngtList("1465");
        L.d("记录下来的经纬度:" + traceList.size());
        ToastUtils.showTextToast(mContext, traceList.size() + "");
        for (int i = 0; i < traceList.size(); i++) {
            LatLngInfo latLngInfo = traceList.get(i);
            L.d("记录下来的经纬度:" + latLngInfo.toString());
            // Speed and bearing are passed as 0, so only the position and the stored add time
            // carry over.
            TraceLocation traceLocation = new TraceLocation(latLngInfo.getLat(), latLngInfo.getLng(), 0, 0, latLngInfo.getAddTime());

            mTraceList.add(traceLocation);
        }
        traceGrasp();
    }

    /**
     * 轨迹纠偏
     */
    private void traceGrasp() {
        mTraceClient = new LBSTraceClient(getApplicationContext());
        // The result arrives asynchronously through the listener methods below, tagged with
        // mSequenceLineID.
        mTraceClient.queryProcessedTrace(mSequenceLineID, mTraceList,
                mCoordinateType, this);
    }

    @Override
    public void onRequestFailed(int lineID, String errorInfo) {

    }

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

    }

    @Override
    public void onFinished(int lineID, List<LatLng> linePoints, int distance, int waitingTime) {
        L.d("TAG", "轨迹纠偏:" + distance);
    }
}
