/*
 * Declares the columns of a user data table: a name, a center longitude and latitude, a radius, a
 * server ID, a previous ID, times and DEL/SEND flags.
 */
package app.db.schema;

import static com.sysazo.contents.db.userdata.UserDataDBConsts.Fields.*;

import app.db.ColumnDefinition;

/**
 * <pre>
 * ユーザーデータカラム定義クラス
 * Class for employing the schema of UserData table
 * </pre>
 */
public class UserDataColumns {

    /**
     * Column names come from name() on the statically imported Fields constants, so renaming one
     * of them renames the column. The local ID has no key while SERVER_ID maps to the key id, and
     * PRE_ID is the only entry built with six arguments.
     */
    public static final ColumnDefinition[] COLUMNS = {
            // IDカラム
            new ColumnDefinition(ID.name(), "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL", 1, null, true),
            // Server IDカラム
            new ColumnDefinition(SERVER_ID.name(), "INTEGER", 1, "id"),
            // 名前カラム
            new ColumnDefinition(NAME.name(), "TEXT", 0, "name"),
            // 中心経度カラム
            new ColumnDefinition(CENTER_LON.name(), "INTEGER", 1, "centerLon"),
            // 中心緯度カラム
            new ColumnDefinition(CENTER_LAT.name(), "INTEGER", 1, "centerLat"),
            // 半径カラム
            new ColumnDefinition(RADIUS.name(), "INTEGER", 1, "radius"),
            // 前ID カラム
            new ColumnDefinition(PRE_ID.name(), "INTEGER", 1, "preId", false, true),
            // 登録時間カラム
            new ColumnDefinition(REGISTER_TIME.name(), "TEXT NOT NULL", 0, "registerTime", true),
            // 更新時間カラム
            new ColumnDefinition(UPDATE_TIME.name(), "TEXT NOT NULL", 0, "updateTime", true),
            // 削除フラグカラム
            new ColumnDefinition(DEL.name(), "INTEGER", 1, null),
            // 送信フラグカラム
            new ColumnDefinition(SEND.name(), "INTEGER", 1, null)
    };

}
