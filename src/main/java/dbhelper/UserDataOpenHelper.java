/*
 * Creates the file-backed UserData.db with six tables, each built by createTableSql from a
 * column-definition array. The table layout therefore lives with those definitions. onCreate runs
 * only when the file does not yet exist, so a changed column array reaches only databases created
 * after the change.
 */
package dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.ColumnDefinition;
import app.db.schema.AreaColumns;
import app.db.schema.ParameterColumns;
import app.db.schema.RouteTableColumns;
import app.db.schema.ScheduleTableColumns;
import app.db.schema.UserCarColumns;
import app.db.schema.UserDataColumns;

/**
 * マイデータのうちファイルに保存するテーブル (マイオフィス, マイルート, ルートプラン, マイトラック,
 * マイ通行エリア). Each table is created from its column definitions.
 */
public class UserDataOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "UserData.db";
    private static final int DB_VERSION = 1;

    public UserDataOpenHelper(Context context) {
        // The file is named UserData.db in the app's database directory and stays at version 1.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql("MY_OFFICE_T", AreaColumns.COLUMNS));
        db.execSQL(createTableSql("USERROUTE_T", ParameterColumns.COLUMNS));
        // The route-plan column holders are Kotlin objects, reached from Java through INSTANCE and
        // the generated getter.
        db.execSQL(createTableSql("MY_ROUTE_PLAN_TEMPLATE_T", RouteTableColumns.INSTANCE.getCOLUMNS()));
        db.execSQL(createTableSql("MY_ROUTE_PLAN_SCHEDULE_T", ScheduleTableColumns.INSTANCE.getCOLUMNS()));
        db.execSQL(createTableSql("MY_TRUCK_T", UserCarColumns.COLUMNS));
        db.execSQL(createTableSql("MY_TRAFFIC_AREA_T", UserDataColumns.COLUMNS));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return "CREATE TABLE IF NOT EXISTS name (COLUMN constraints, ...)"
     */
    static String createTableSql(String tableName, ColumnDefinition[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        // Example: columns ID "INTEGER PRIMARY KEY" and NAME "TEXT" give CREATE TABLE IF NOT
        // EXISTS T (ID INTEGER PRIMARY KEY, NAME TEXT). An empty array gives "T ()", which SQLite
        // rejects as a syntax error.
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i].columnName).append(' ').append(columns[i].constraints);
        }
        return sql.append(')').toString();
    }
}
