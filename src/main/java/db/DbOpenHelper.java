/*
 * Keeps one shared helper for latlngs.db at version 2, with a latlng table of order ids,
 * coordinates, time, address and an integer addTime. getInstance builds it on first use; closeDB
 * closes the database and clears the instance, so the next getInstance call builds a fresh helper.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 2;
	private static DbOpenHelper instance;

	private static final String LATLNG_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS latlng (id  INTEGER PRIMARY KEY AUTOINCREMENT , orderId TEXT, lat REAL, lng REAL, time TEXT, address TEXT,addTime INTEGER );";

	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is stored instead of the caller's, so an activity passed in
			// is not held by the static instance.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	private static String getUserDatabaseName() {
		return "latlngs.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(LATLNG_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade from version 1 to the current version 2 meets oldVersion < 4, so both the
		// time and address columns are added to the existing table.
		if (oldVersion < 4) {
			db.execSQL("ALTER TABLE latlng ADD COLUMN time TEXT;");
			db.execSQL("ALTER TABLE latlng ADD COLUMN address TEXT;");
		}
	}

	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}

}
