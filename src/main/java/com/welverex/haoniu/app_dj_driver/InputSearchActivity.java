/*
 * Typing drives the search. Each text change with a non-blank trimmed keyword builds a new
 * PoiSearch.Query for the current city and runs it in the background. onPoiSearched then fills two
 * parallel lists: poiItems for the data and rows for the two-line adapter. A tapped row returns
 * its item's title, coordinates and address. The city starts from the "city" extra and can be
 * replaced through CityActivity, and an "otherDeviceSJ" event closes the screen.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import de.greenrobot.event.EventBus;

import http.CommonEventBusEnity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import self.androidbase.views.SelfTextView;

import utils.StringUtils;

/**
 * 地点搜索：在 extra "city" 的城市里按关键字搜索 POI，选中后以结果码 12 返回
 * searchLat、searchLng、searchName、searchPlace（报单选起点/终点用）。
 */
public class InputSearchActivity extends AppCompatActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * 选中地点后返回给调用方的结果码。
     */
    public static final int RESULT_PLACE = 12;
    /**
     * 选城市（CityActivity）的请求码。
     */
    private static final int REQUEST_CITY = 1;

    AutoCompleteTextView edSearchIS;
    SelfTextView tvCancleIS;
    TextView tvCityIS;
    ListView inputlistIS;

    private Context mContext;
    private String city;
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();// poi数据
    private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();// 列表显示的数据，与 poiItems 一一对应
    private SimpleAdapter adapter;
    /**
     * Holds the latest query; onPoiSearched compares each response's query with it to drop stale
     * results.
     */
    private PoiSearch.Query query;// Poi查询条件类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_search);
        ButterKnife.bind(this);
        mContext = this;
        city = getIntent().getStringExtra("city");
        tvCityIS.setText(city);
        adapter = new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "place"}, new int[]{android.R.id.text1, android.R.id.text2});
        inputlistIS.setAdapter(adapter);
        initEvent();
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

    private void initEvent() {
        // 边输入边搜索
        edSearchIS.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so whitespace-only input starts no search and the old
                // results stay on screen.
                String keyWord = s.toString().trim();
                if (!StringUtils.isEmpty(keyWord)) {
                    doSearchQuery(keyWord);
                }
            }
        });
        inputlistIS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // poiItems and rows are filled and cleared together, so the row position indexes
                // the matching PoiItem.
                PoiItem item = poiItems.get(position);
                Intent intent = new Intent();
                intent.putExtra("searchName", item.getTitle());
                // Coordinates are sent as decimal strings, so 30.5 becomes "30.5", and the caller
                // must parse them back.
                intent.putExtra("searchLat", item.getLatLonPoint().getLatitude() + "");
                intent.putExtra("searchLng", item.getLatLonPoint().getLongitude() + "");
                // 地址取 snippet，没有时取 direction，都没有就不传（调用方用名称代替）
                String place = place(item);
                if (!StringUtils.isEmpty(place)) {
                    intent.putExtra("searchPlace", place);
                }
                setResult(RESULT_PLACE, intent);
                finish();
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancleIS:
                finish();
                break;
            case R.id.llCityIS:
                // CityActivity answers with RESULT_CITY, which onActivityResult handles.
                startActivityForResult(new Intent(mContext, CityActivity.class), REQUEST_CITY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选中的城市成为搜索城市
        if (requestCode == REQUEST_CITY && resultCode == CityActivity.RESULT_CITY) {
            // data is non-null here because CityActivity always sets an intent with result 16. A
            // new city only changes the label and the next query; the current results stay until
            // the keyword changes.
            city = data.getStringExtra("cityName");
            tvCityIS.setText(city);
        }
    }

    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery(String keyWord) {
        query = new PoiSearch.Query(keyWord, "", city);// 关键字、poi类型、城市（空字符串代表全国）
        // Only the first page of up to 10 results is requested, and no further pages are fetched.
        query.setPageSize(10);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * For example, typing "ab" soon after "a" replaces query before the "a" response arrives. That
     * response's query no longer equals query, so it is ignored and only the "ab" results show.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 只显示最后一次输入的结果
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getQuery() != null
                && result.getQuery().equals(query)) {
            // Both lists are cleared before refilling, so old rows never mix with new ones. A
            // failed search skips this block and leaves the previous results unchanged.
            poiItems.clear();
            rows.clear();
            for (PoiItem item : result.getPois()) {
                poiItems.add(item);
                Map<String, String> row = new HashMap<String, String>();
                row.put("name", item.getTitle());
                row.put("place", place(item));
                rows.add(row);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only searchPOIAsyn is used here, so this single-item callback does nothing.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    /**
     * Tries the snippet first, then the direction, then "", so a row never shows null; the item
     * click skips searchPlace when this is empty.
     */
    private String place(PoiItem item) {
        if (item.getSnippet() != null && !StringUtils.isEmpty(item.getSnippet())) {
            return item.getSnippet();
        }
        return item.getDirection() == null ? "" : item.getDirection();
    }
}
