/*
 * Shows one order's driven route on an AMap map after trace correction. onCreate reads orderId
 * from the intent and sets up the MapView. init then fetches the order's coordinates from the
 * server and turns each into a TraceLocation in mTraceList. traceGrasp registers a TraceOverlay
 * under a fixed line ID in mOverlayList and hands the list to LBSTraceClient. The client reports
 * back through the TraceListener callbacks, which look up that overlay by line ID, set its status
 * and draw corrected segments. A non-cancelable progress dialog shown before the request is
 * dismissed on network failure, correction failure or correction finish. The activity forwards its
 * lifecycle events to the MapView.
 */
package com.welverex.haoniu.app_dj_driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;

import db.LatLngDBManager;
import db.LatLngInfo;

import entry.MyLatLng;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import utils.L;
import utils.ToastUtils;

public class TraceActivity extends BaseActivity implements TraceListener {

    String TAG = "TraceActivity";
    private MapView mMapView;
    private AMap mAMap;
    //这里定义了一轨迹纠偏类LBSTraceClient，它主要完成轨迹纠偏的功能。
    private LBSTraceClient mTraceClient;
    /**
     * Points sent for correction. init and initDistance rebuild the list, and the request callback
     * appends to it.
     */
    private List<TraceLocation> mTraceList;
    private int mCoordinateType = 1;
    private ProgressDialog progressDialog;
    /**
     * Overlays keyed by line ID: traceGrasp adds them, the callbacks read them and
     * cleanFinishTrace removes them. The concurrent map lets cleanFinishTrace remove entries while
     * iterating without a ConcurrentModificationException.
     */
    private ConcurrentMap<Integer, TraceOverlay> mOverlayList = new ConcurrentHashMap<Integer, TraceOverlay>();
    /**
     * Nothing in this class changes this value, so every traceGrasp call uses key 1000. A second
     * call therefore finds the existing overlay and reports its status instead of starting a new
     * correction.
     */
    private int mSequenceLineID = 1000;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private String orderId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace);
        ButterKnife.bind(this);
        // orderId keeps its default unless the intent carries extras.
        if (getIntent().getExtras() != null){
            orderId=getIntent().getStringExtra("orderId");
        }
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before init calls getMap;
        // onResume, onPause, onSaveInstanceState and onDestroy forward the rest of its lifecycle.
        mMapView.onCreate(savedInstanceState);
        tvTitle.setText("订单轨迹");
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("轨迹绘制中...");
        // Not cancelable, so it stays up until a network or correction callback dismisses it.
        progressDialog.setCancelable(false);
        init();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The guard makes the gesture and zoom settings apply only the first time a map object is
        // obtained.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
            mAMap.getUiSettings().setZoomControlsEnabled(false);
        }
        mTraceList = new ArrayList<>();
        requestOrderLats();

    }

    /**
     * 请求路线坐标点
     */
    private void requestOrderLats(){
        progressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId",orderId);
        ApiClient.requestNetHandle(mContext, AppConfig.request_getOrderLats, "", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // The result is parsed as a JSON array of MyLatLng, and each latitude and
                // longitude string goes through Double.parseDouble, which throws on non-numeric
                // text. traceGrasp runs even when the result or the parsed list is null, in which
                // case mTraceList stays empty.
                if (result!=null){
                    List<MyLatLng> orderLatLngInfos = JSON.parseArray(result, MyLatLng.class);
                    if (orderLatLngInfos!=null){

                        for (int i = 0; i < orderLatLngInfos.size(); i++) {
                            TraceLocation traceLocation = new TraceLocation(Double.parseDouble(orderLatLngInfos.get(i).getLatitude()), Double.parseDouble(orderLatLngInfos.get(i).getLongitude()), orderLatLngInfos.get(i).getSpeed(), orderLatLngInfos.get(i).getBearing(), orderLatLngInfos.get(i).getTime());
                            mTraceList.add(traceLocation);
                        }
                    }

                }
                traceGrasp();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the dialog is closed here, because no correction will run to close
                // it.
                ToastUtils.showTextToast(mContext,msg);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the trace from points stored locally for this order and falls back to the server
     * request otherwise. Speed and bearing are passed as 0 because the stored records supply only
     * latitude, longitude and time. It shows the dialog itself because traceGrasp does not.
     */
    private void initDistance() {
        mTraceList = new ArrayList<>();
        List<LatLngInfo> latLngInfos = LatLngDBManager.getInstance().getLatlngtList(orderId);
        // Needs at least two stored points: for example, with one stored point the list is not
        // built and requestOrderLats is called instead.
        if (latLngInfos != null && latLngInfos.size() > 1) {
            L.d("记录下来的经纬度:" + latLngInfos.size());
            for (int i = 0; i < latLngInfos.size(); i++) {
                LatLngInfo record = latLngInfos.get(i);
                TraceLocation traceLocation = new TraceLocation(record.getLat(), record.getLng(), 0, 0, record.getAddTime());
                mTraceList.add(traceLocation);
            }
            progressDialog.show();
            traceGrasp();
        }else {
            requestOrderLats();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null)
            mMapView.onDestroy();
    }

    /**
     * 轨迹纠偏失败回调。 <br/>
     *
     * @param lineID    轨迹串Id
     * @param errorInfo 错误信息
     */

    @Override
    public void onRequestFailed(int lineID, String errorInfo) {
        // Marks the overlay with status 3. traceGrasp reports that status as failed, and
        // cleanFinishTrace removes such overlays.
        Log.d(TAG, "onRequestFailed");
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_SHORT).show();
        if (mOverlayList.containsKey(lineID)) {
            TraceOverlay mTraceOverlay = mOverlayList.get(lineID);
            mTraceOverlay.setTraceStatus(3);
            setDistanceWaitInfo(mTraceOverlay);
        }
    }

    /**
     * 轨迹纠偏过程回调。<br/>
     *
     * @param lineID   轨迹串Id
     * @param index    当前纠偏的序号
     * @param segments 当前已纠偏的轨迹点
     */

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
        Log.d(TAG, "onTraceProcessing");

        // A null segment list is ignored. Otherwise the segments are appended to the overlay and
        // the status becomes 1, which traceGrasp reports as in progress.
        if (segments == null) {
            return;
        }
        if (mOverlayList.containsKey(lineID)) {
            TraceOverlay mTraceOverlay = mOverlayList.get(lineID);
            mTraceOverlay.setTraceStatus(1);
            mTraceOverlay.add(segments);
        }
    }

    /**
     * 轨迹纠偏结束回调。<br/>
     * @param lineID      轨迹串Id
     * @param linepoints  纠偏后的轨迹点
     * @param distance    总里程
     * @param watingtime  总等待时间
     */

    @Override
    public void onFinished(int lineID, List<LatLng> linepoints, int distance,
                           int watingtime) {
        Log.d(TAG, "onFinished");
        // Stores the total distance and wait time on the overlay and marks it with status 2, which
        // traceGrasp reports as complete.
        progressDialog.dismiss();
        if (mOverlayList.containsKey(lineID)) {
            TraceOverlay mTraceOverlay = mOverlayList.get(lineID);
            mTraceOverlay.setTraceStatus(2);
            mTraceOverlay.setDistance(distance);
            mTraceOverlay.setWaitTime(watingtime);
            setDistanceWaitInfo(mTraceOverlay);
        }
    }

    /**
     * 轨迹批量纠偏。
     */
    private void traceGrasp() {
        // If an overlay already exists for the current line ID, this branch only zooms to its span
        // and toasts its status. Statuses 1, 2 and 3 come from the callbacks above; any other
        // value leaves the toast text empty.
        if (mOverlayList.containsKey(mSequenceLineID)) {
            TraceOverlay mTraceOverlay = mOverlayList.get(mSequenceLineID);
            mTraceOverlay.zoopToSpan();
            int status = mTraceOverlay.getTraceStatus();
            String tipString = "";
            if (status == 1) {
                tipString = "该线路轨迹纠偏进行中...";
                setDistanceWaitInfo(mTraceOverlay);
            } else if (status == 2) {
                setDistanceWaitInfo(mTraceOverlay);
                tipString = "该线路轨迹已完成";
            } else if (status == 3) {
                tipString = "该线路轨迹失败";
            } else if (status == 4) {
                tipString = "该线路轨迹纠偏已经开始";
            }
            Toast.makeText(getApplicationContext(), tipString, Toast.LENGTH_SHORT).show();
        } else {
            // The overlay is registered under the line ID before the query starts, so the
            // callbacks can find it by that ID. setProperCamera fits the camera to the raw,
            // uncorrected points first.
            TraceOverlay mTraceOverlay = new TraceOverlay(mAMap);
            mOverlayList.put(mSequenceLineID, mTraceOverlay);
            List<LatLng> mapList = traceLocationToMap(mTraceList);
            mTraceOverlay.setProperCamera(mapList);
            mTraceClient = new LBSTraceClient(getApplicationContext());
            // A new client is created for each query, and this activity is passed as the listener
            // for the result callbacks.
            mTraceClient.queryProcessedTrace(mSequenceLineID, mTraceList, mCoordinateType, TraceActivity.this);
        }
    }

    /**
     * 清除已完成或失败的轨迹；
     */
    private void cleanFinishTrace() {
        // Removes overlays with status 2 (finished) or 3 (failed) from both the map and
        // mOverlayList. In-progress overlays with status 1 stay.
        Iterator<Map.Entry<Integer, TraceOverlay>> iter = mOverlayList.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, TraceOverlay> entry = iter.next();
            Integer key = entry.getKey();
            TraceOverlay value = entry.getValue();
            if (value.getTraceStatus() == 2 || value.getTraceStatus() == 3) {
                value.remove();
                mOverlayList.remove(key);
            }
        }

    }

    private void setDistanceWaitInfo(TraceOverlay mTraceOverlay) {
        if (mTraceOverlay != null) {
            double distanceTmp = mTraceOverlay.getDistance();
            double waitTimeTmp = mTraceOverlay.getWaitTime();
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");

    }

    /**
     * 把本地轨迹列表转化为地图上轨迹点集合
     */
    public List<LatLng> traceLocationToMap(List<TraceLocation> traceLocationList) {
        // Keeps the order of the points and only their latitude and longitude; speed, bearing and
        // time are dropped. An empty input gives an empty list.
        List<LatLng> mapList = new ArrayList<>();
        for (TraceLocation trace : traceLocationList) {
            LatLng latlng = new LatLng(trace.getLatitude(), trace.getLongitude());
            mapList.add(latlng);
        }
        return mapList;
    }

    @OnClick(R.id.ll_back)
    public void onClick() {
        // ll_back is bound through ButterKnife's @OnClick, so the back view simply closes the
        // screen.
        finish();
    }

    TraceLocation location;


}
