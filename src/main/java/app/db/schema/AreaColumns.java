/*
 * Declares the column list of an area table as ColumnDefinition entries, each giving a column
 * name, its SQL type text, a number that is 1 on every INTEGER column and 0 on every TEXT column,
 * and a camelCase key that is null on ID, DEL and SEND.
 */
package app.db.schema;

import app.db.ColumnDefinition;

/**
 * <pre>
 * エリアカラム定義クラス
 * </pre>
 */
public class AreaColumns {

    /**
     * ID and the two time columns get a fifth argument, true; the other entries use the
     * four-argument constructor.
     */
    public static final ColumnDefinition[] COLUMNS = {
            // IDカラム
            new ColumnDefinition("ID", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL", 1, null, true),
            new ColumnDefinition("AREA_CODE", "TEXT", 0, "areaCode"),
            new ColumnDefinition("AREA_NAME", "TEXT", 0, "areaName"),
            new ColumnDefinition("AREA_LON", "INTEGER", 1, "areaLon"),
            new ColumnDefinition("AREA_LAT", "INTEGER", 1, "areaLat"),
            new ColumnDefinition("ZIP_CODE", "TEXT", 0, "zipCode"),
            new ColumnDefinition("CLASS_NAME", "TEXT", 0, "className"),
            // 登録時間カラム
            new ColumnDefinition("REGISTER_TIME", "TEXT NOT NULL", 0, "registerTime", true),
            // 更新時間カラム
            new ColumnDefinition("UPDATE_TIME", "TEXT NOT NULL", 0, "updateTime", true),
            // 削除フラグカラム
            new ColumnDefinition("DEL", "INTEGER", 1, null),
            // 送信フラグカラム
            new ColumnDefinition("SEND", "INTEGER", 1, null)
    };
}
