/*
 * One ListView walks down the region tree. requestCityList loads the province array and shows it
 * at level 0. Each click on a province or city saves its code and name and shows its children one
 * level down, and a click at level 2 returns all six values. areas and level always describe what
 * is on screen, so a row position indexes areas. The back row finishes with no result, and an
 * "otherDeviceSJ" event also closes the screen.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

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
 * 常驻城市：在一个列表里依次选省、市、区县，以结果码 16 返回 proCode、proName、cityCode、cityName、
 * areaCode、areaName。地区列表（request_getCityList）是省的数组，每级带 code、name，下级在 children 里。
 */
public class CityActivity extends AppCompatActivity {
    /**
     * 选完区县后返回给调用方的结果码。
     */
    public static final int RESULT_CITY = 16;
    private Context mContext;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter holds this same list, so showAreas must clear and refill it rather than assign a
     * new one, or the ListView would stop updating.
     */
    private List<String> names = new ArrayList<String>();
    private JSONArray areas;// 当前列表显示的这一级地区
    private int level;// 0 省，1 市，2 区县
    private String proCode, proName, cityCode, cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        mContext = this;
        ((TextView) findViewById(R.id.tv_title)).setText("选择城市");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lvCityC);
        adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after showAreas has filled names from areas, so position is
                // always a valid index into areas.
                JSONObject area = areas.getJSONObject(position);
                if (level == 0) {
                    proCode = area.getString("code");
                    proName = area.getString("name");
                    showAreas(area.getJSONArray("children"), 1);
                } else if (level == 1) {
                    cityCode = area.getString("code");
                    cityName = area.getString("name");
                    showAreas(area.getJSONArray("children"), 2);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("proCode", proCode);
                    intent.putExtra("proName", proName);
                    intent.putExtra("cityCode", cityCode);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("areaCode", area.getString("code"));
                    intent.putExtra("areaName", area.getString("name"));
                    // Returns result code 16 rather than RESULT_OK; InputSearchActivity checks for
                    // CityActivity.RESULT_CITY.
                    setResult(RESULT_CITY, intent);
                    finish();
                }
            }
        });
        requestCityList();
        // onEventMainThread is delivered on the UI thread, and onDestroy unregisters so EventBus
        // no longer holds the finished activity.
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

    /**
     * 列表换成给定的这一级地区。
     */
    private void showAreas(JSONArray list, int lvl) {
        areas = list;
        level = lvl;
        // For example, choosing a province with three cities replaces the rows with those three
        // names and sets level to 1, so the next click is read as a city.
        names.clear();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.getJSONObject(i).getString("name"));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取可用城市列表
     */
    private void requestCityList() {
        Map<String, Object> params = new HashMap<String, Object>();
        ApiClient.requestNetHandle(mContext, AppConfig.request_getCityList, "加载数据中...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // An empty body leaves the list empty, and a failure only shows a toast, so the
                // screen keeps no rows until it is reopened.
                if (result != null && !StringUtils.isEmpty(result)) {
                    showAreas(JSON.parseArray(result), 0);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }
}
