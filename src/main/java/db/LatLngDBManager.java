/*
 * Stores and reads back the location points of an order in the SQLite table latlng. One lazily
 * created instance serves the whole app, and every method is synchronized on it, so saves, reads
 * and close run one at a time. Each method fetches the database from DbOpenHelper afresh rather
 * than keeping a handle.
 */
package db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单行驶轨迹点的本地存储（表 latlng）。
 */
public class LatLngDBManager {

    private static LatLngDBManager instance;

    public static synchronized LatLngDBManager getInstance() {
        if (instance == null) {
            instance = new LatLngDBManager();
        }
        return instance;
    }

    /**
     * 每次取 DbOpenHelper，closeDB 之后仍可继续使用。
     */
    private DbOpenHelper helper() {
        return DbOpenHelper.getInstance(AppContext.getInstance());
    }

    public synchronized void saveLatLng(LatLngInfo info) {
        SQLiteDatabase db = helper().getWritableDatabase();
        // The bound values follow the order of the column list, so a new column must be added at
        // the same position in both.
        db.execSQL("INSERT INTO latlng (orderId, lat, lng, time, address, addTime) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{info.getOrderId(), info.getLat(), info.getLng(), info.getTime(), info.getAddress(), info.getAddTime()});
    }

    /**
     * 某订单的全部定位点，按保存顺序；没有时返回空列表。
     */
    public synchronized List<LatLngInfo> getLatlngtList(String orderId) {
        List<LatLngInfo> list = new ArrayList<>();
        // A null order id returns before the database is opened, since rawQuery cannot bind a null
        // selection argument.
        if (orderId == null) {
            return list;
        }
        SQLiteDatabase db = helper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT orderId, lat, lng, time, address, addTime FROM latlng WHERE orderId = ? ORDER BY id",
                new String[]{orderId});
        while (cursor.moveToNext()) {
            LatLngInfo info = new LatLngInfo();
            // Column indexes 0 to 5 follow the SELECT list, so reordering that list means changing
            // these getters as well.
            info.setOrderId(cursor.getString(0));
            info.setLat(cursor.getDouble(1));
            info.setLng(cursor.getDouble(2));
            info.setTime(cursor.getString(3));
            info.setAddress(cursor.getString(4));
            info.setAddTime(cursor.getLong(5));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    public synchronized void closeDB() {
        helper().closeDB();
    }
}
