/*
 * Opens an in-memory SQLite database holding the visited-spot, my-spot and my-folder tables.
 * Because it has no name, nothing is written to storage, and the tables are created fresh each
 * time the helper opens its database.
 */
package dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * メモリ上に確保するマイデータのテーブル (立ち寄りスポット, マイスポット, マイフォルダ: the
 * on-memory entries of UserDataDBConsts.Config). The database has no file and starts empty with
 * each process; its tables have the columns of the Room user-data tables.
 */
public class UserDataOnMemoryOpenHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    public UserDataOnMemoryOpenHelper(Context context) {
        // A null name makes SQLiteOpenHelper open an in-memory database, so onCreate runs on every
        // open and the version number never leads to onUpgrade.
        super(context, null, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table has an autoincrement ID, LON and LAT integers that must be present, and DEL
        // and SEND flags that default to 0. An insert without LON or LAT fails the NOT NULL
        // constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS SPOT_HISTORY_T (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, NAME TEXT, LON INTEGER NOT NULL, LAT INTEGER NOT NULL, NODE_ID TEXT, TEL TEXT, NOTE TEXT, PROV_ID TEXT, SPOT_ID TEXT, CATE_CODE TEXT, ADV_ID TEXT, KEY TEXT, REGISTER_TIME TEXT, UPDATE_TIME TEXT, DEL INTEGER NOT NULL DEFAULT 0, SEND INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS MY_SPOT_T (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, NAME TEXT, LON INTEGER NOT NULL, LAT INTEGER NOT NULL, NODE_ID TEXT, TEL TEXT, NOTE TEXT, PROV_ID TEXT, SPOT_ID TEXT, CATE_CODE TEXT, ADV_ID TEXT, ADDRESS TEXT, PROVINCE_CODE TEXT, PROVINCE_NAME TEXT, ADMIN_JIS_CODE TEXT, ADMIN_JIS_NAME TEXT, FOLDER_ID TEXT, EXTENSION_MY_SPOT INTEGER, EXTENSION_MY_FOLDER INTEGER, KEY TEXT, PHOTO_CNT INTEGER, APPLI_REFERENCE_TIME TEXT, REGISTER_TIME TEXT, UPDATE_TIME TEXT, DEL INTEGER NOT NULL DEFAULT 0, SEND INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS MY_FOLDER_T (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOLDER_ID TEXT, FOLDER_NAME TEXT, DISP_ICON TEXT, DISP_LIST INTEGER, EXTENSION_MY_FOLDER INTEGER, APPLI_SHOW_MAP_ICON INTEGER, REGISTER_TIME TEXT, UPDATE_TIME TEXT, DEL INTEGER NOT NULL DEFAULT 0, SEND INTEGER NOT NULL DEFAULT 0)");
    }

    /**
     * There is nothing to migrate, because the database never outlives its connection.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
