/*
 * Lets a driver pick a new destination for an order by keyword place search within the order's
 * city, then books the change with the server. A search rebuilds the query and clears the list.
 * Pull-to-refresh repeats the search, and load-more asks for the next page of the same query; each
 * result page is appended to the shared poiItems list that the adapter shows. Tapping a row plans
 * a drive route from the order's start point to that place. The route's distance and the place are
 * then sent to the server, and on success the place is returned to the caller with result code
 * RESUALT_PLACE.
 */
package com.welverex.haoniu.app_dj_driver;

import adapter.SearchAdapterList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.andview.refreshview.XRefreshView;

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

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

public class ChangeDestinationActivity extends AppCompatActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * Result code passed to setResult after the destination change succeeds, so the caller can
     * recognise a changed destination in its result callback.
     */
    public static final int RESUALT_PLACE = 11;
    private Context mContext;
    private LinearLayout llCity;
    private TextView tvLocCity, tvCity;
    private XRefreshView xRefreshView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SearchAdapterList adapter;
    private EditText edSearch;
    /**
     * city limits the place search and is shown as the located city; orderDistance holds the route
     * length from the latest route search and is read by submit_changeDestination.
     */
    private String city, orderDistance;
    private OrderInfo orderInfo;
    private List<PoiItem> poiItems;// poi数据
    private PoiResult poiResult; // poi返回的结果
    /**
     * Reset to 0 by each new search and increased only by nextSearch, so it always names the last
     * page asked for.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private String keyWord = "";
    /**
     * Makes the first onRefresh callback only stop the refresh indicator, so no search runs before
     * the user has typed a keyword.
     */
    private boolean isFrist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_destination);
        mContext = this;
        // Both the city string and the serialized OrderInfo extra are required; without either the
        // screen shows an error toast and finishes.
        if (getIntent().getExtras() != null) {
            city = getIntent().getStringExtra("city");
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            if (city == null || orderInfo == null) {
                ToastUtils.showTextToast(mContext, "数据接收有误!");
                finish();
            }
        } else {
            ToastUtils.showTextToast(mContext, "数据接收有误!");
            finish();
        }
        initView();
        initEvent();
        // Registered for the activity's whole life and unregistered in onDestroy, so
        // onEventMainThread can close this screen.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CommonEventBusEnity event) {
        // An "otherDeviceSJ" event closes the screen.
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
        ((TextView) findViewById(R.id.tv_title)).setText("修改目的地");
        llCity = (LinearLayout) findViewById(R.id.llCityCD);
        tvLocCity = (TextView) findViewById(R.id.tvLocCity);
        tvCity = (TextView) findViewById(R.id.tvCityCD);
        xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewCD);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        edSearch = (EditText) findViewById(R.id.edSearchCD);
        tvLocCity.setText(city);
        poiItems = new ArrayList<PoiItem>();// 数据
        // The adapter holds this same list object, so later clear and addAll calls on poiItems
        // followed by notifyDataSetChanged update the rows shown.
        adapter = new SearchAdapterList(mContext, poiItems);
        mRecyclerView.setAdapter(adapter);
    }

    private void initEvent() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Blank input shows a toast and returns false, so no search runs.
                    if (edSearch.getText().toString() == null || StringUtils.isEmpty(edSearch.getText().toString())) {
                        ToastUtils.showTextToast(mContext, "请输入搜索关键字");
                        return false;
                    }
                    // The keyboard's search action comes with no key event and searches at once.
                    // An Enter key searches only on ACTION_UP; the matching key-down is consumed
                    // by returning true, so one Enter press searches once.
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            keyWord = edSearch.getText().toString();
                            doSearchQuery();
                            hintKbTwo();
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After the first refresh, pulling down reruns doSearchQuery with the last
                // keyword, which drops all loaded pages and starts again at page 0.
                if (isFrist) {
                    isFrist = false;
                    xRefreshView.stopRefresh();
                } else {
                    doSearchQuery();
                }
            }

            @Override
            public void onRelease(float v) {

            }

            @Override
            public void onLoadMore() {
                nextSearch();
            }
        });
        // Auto refresh is off and pull-up loading is on, so more pages arrive only through
        // onLoadMore and nextSearch.
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPullLoadEnable(true);
        adapter.setOnItemClickListener(new SearchAdapterList.onRecyclerViewItemClickListener() {
            public void onItemClick(View view, int postion) {
                L.d("TAG", "POSITION:" + postion);
                LatLonPoint latLonPoint = poiItems.get(postion).getLatLonPoint();//选择到坐标
                // The order's start latitude and longitude are stored as strings and parsed here;
                // a null or non-numeric value makes parseDouble throw before any route search
                // starts.
                searchRouteResult(new LatLonPoint(Double.parseDouble(orderInfo.getStartPlaceLat()), Double.parseDouble(orderInfo.getStartPlaceLon())), poiItems.get(postion).getLatLonPoint(), poiItems.get(postion));//测算距离
            }
        });
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // The old rows, page number and last result are cleared first, so results from an earlier
        // keyword are never mixed with the new ones and nextSearch cannot page an old result.
        poiItems.clear();// 清空原来的数据index
        currentPage = 0;
        poiResult = null;
        // An empty category searches all place types; the city argument limits the results to the
        // order's city.
        query = new PoiSearch.Query(keyWord, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);
        // A new PoiSearch is built around the new query, and nextSearch reuses both objects to
        // fetch further pages.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result whose query does not equal the current query object is not added, yet
                // the list is still shown and the spinners still stop.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // 取得当前页的poiitem数据
                    List<PoiItem> poiItemsNew = poiResult.getPois();
                    poiItems.addAll(poiItemsNew);
                }
                xRefreshView.setVisibility(View.VISIBLE);
                llCity.setVisibility(View.GONE);
            } else {
                xRefreshView.setVisibility(View.GONE);
                llCity.setVisibility(View.VISIBLE);
                tvCity.setText("暂无数据!");
            }
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
            adapter.notifyDataSetChanged();
        } else {
            // On a failed search the spinners still stop so the list is not left in a loading
            // state; the rows are left as they were.
            xRefreshView.stopRefresh();
            xRefreshView.stopLoadMore();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    private void nextSearch() {
        // Nothing happens until one search has returned a result, because poiResult stays null
        // until then.
        if (query != null && poiSearch != null && poiResult != null) {
            // Pages are counted from 0, so with getPageCount() of 3 the pages asked for are 1 and
            // then 2; at currentPage 2 the test 2 > 2 fails and the "all loaded" toast is shown.
            if (poiResult.getPageCount() - 1 > currentPage) {
                currentPage++;
                query.setPageNum(currentPage); // 设置查后一页
                poiSearch.searchPOIAsyn();
            } else {
                ToastUtils.showTextToast(mContext, "已加载全部!");
            }
        }
    }

    /**
     * 自动规划路线
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint, final PoiItem item) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        // The arguments after fromAndTo pass mode 0 and no via points, no avoid areas and an empty
        // avoid road.
        RouteSearch.DriveRouteQuery routeQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                0, null, null, "");
        RouteSearch mRouteSearch = new RouteSearch(mContext);
        mRouteSearch.calculateDriveRouteAsyn(routeQuery);
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    // Only the first path is used; its distance is divided by 1000, so 12345 gives
                    // the string "12.345" in orderDistance.
                    if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                        DrivePath drivePath = result.getPaths()
                                .get(0);
                        orderDistance = (drivePath.getDistance() / 1000.0F) + "";
                        // The server update starts only after a route is found, so orderDistance
                        // always holds this route's value when the params are built.
                        submit_changeDestination(item);
                        L.d("TAG", "距离:" + orderDistance);
                    } else {
                        Toast.makeText(mContext, "对不起，没查询到结果", Toast.LENGTH_SHORT).show();
                    }
                } else if (errorCode != 27) {
                    L.d("TAG", "rCode:" + errorCode);
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
            }

        });
    }

    //确认修改目的地
    private void submit_changeDestination(final PoiItem item) {
        // item is the row tapped, even if a new search has refilled poiItems since.
        Map<String, Object> params = new HashMap<String, Object>();
        // The coordinates are sent as doubles and the distance as the string built from the route
        // result.
        params.put("orderId", orderInfo.getOrderId());
        params.put("driveEndlat", item.getLatLonPoint().getLatitude());
        params.put("driveEndLon", item.getLatLonPoint().getLongitude());
        params.put("driveEndName", item.getTitle());
        params.put("orderDistance", orderDistance);
        // An empty or null snippet sends the title as the address, so driveEndAddress is never
        // left out.
        if (item.getSnippet() == null || StringUtils.isEmpty(item.getSnippet())) {
            params.put("driveEndAddress", item.getTitle());
        } else {
            params.put("driveEndAddress", item.getSnippet());
        }
        ApiClient.requestNetHandle(mContext, AppConfig.request_changeDes, "修改目的地...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !StringUtils.isEmpty(result)) {
                    L.d("TAG", "修改目的地:" + result);
                }
                // searchLat and searchLng are returned as strings; searchPlace is the snippet, or
                // the direction when there is no snippet, and is left out if both are empty.
                Intent intent = new Intent();
                intent.putExtra("searchName", item.getTitle());
                intent.putExtra("searchLat", item.getLatLonPoint().getLatitude() + "");
                intent.putExtra("searchLng", item.getLatLonPoint().getLongitude() + "");
                if (item.getSnippet() == null || StringUtils.isEmpty(item.getSnippet())) {
                    if (item.getDirection() != null && !StringUtils.isEmpty(item.getDirection())) {
                        intent.putExtra("searchPlace", item.getDirection());
                    }
                } else {
                    intent.putExtra("searchPlace", item.getSnippet());
                }
                // The result is set before finish, so the caller receives these extras; on failure
                // the screen stays open and nothing is returned.
                ChangeDestinationActivity.this.setResult(RESUALT_PLACE, intent);
                finish();
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        });
    }

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when an input method is active and a focused view with a
        // window token exists, since hideSoftInputFromWindow needs that token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
