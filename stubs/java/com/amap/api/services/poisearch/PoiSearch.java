package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's PoiSearch: answers a keyword in a city from Android's Geocoder
 * (getFromLocationName), one page at a time, on a background thread; the result is posted on the main
 * thread (stubs/, see README).
 */
public class PoiSearch {

    private final Context context;
    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** 异步搜索 query 当前页 */
    public void searchPOIAsyn() {
        // The category is ignored here, unlike AMap's search, which filters places by it.
        final String name = query.city == null || query.city.isEmpty() ? query.keyword : query.city + " " + query.keyword;
        final int pageSize = query.pageSize;
        final int pageNum = query.pageNum;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code;
                if (!Geocoder.isPresent()) {
                    code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
                } else {
                    try {
                        int max = (pageNum + 1) * pageSize;
                        List<Address> found = new Geocoder(context).getFromLocationName(name, max);
                        if (found == null) {
                            found = new ArrayList<>();
                        }
                        ArrayList<PoiItem> pois = new ArrayList<>();
                        for (int i = pageNum * pageSize; i < found.size() && i < max; i++) {
                            Address a = found.get(i);
                            if (a.hasLatitude() && a.hasLongitude()) {
                                pois.add(new PoiItem(new LatLonPoint(a.getLatitude(), a.getLongitude()),
                                        a.getFeatureName(), a.getAddressLine(0)));
                            }
                        }
                        // 满页时可能还有下一页
                        int pageCount = found.size() < max ? (found.size() + pageSize - 1) / pageSize : pageNum + 2;
                        result = new PoiResult(query, pois, pageCount);
                        code = AMapException.CODE_AMAP_SUCCESS;
                    } catch (Exception e) {
                        code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                    }
                }
                final PoiResult answer = result;
                final int rCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(answer, rCode);
                        }
                    }
                });
            }
        }).start();
    }

    /** 搜索条件：关键字、类型、城市（空串为全国）、每页条数、页码（从 0 起） */
    public static class Query {
        final String keyword;
        final String category;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
