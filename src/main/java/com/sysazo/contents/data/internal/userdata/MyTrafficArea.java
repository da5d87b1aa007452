/*
 * Holds a named circular area, given by a center lon and lat and a radius, and maps it to database
 * columns through convertToContentValues. A local id of -1 marks an area not yet stored, and copy
 * duplicates every field.
 */
package com.sysazo.contents.data.internal.userdata;

import android.content.ContentValues;

import com.sysazo.contents.db.userdata.UserDataDBConsts.Fields;

import java.io.Serializable;

/**
 * 渋滞マップエリアデータ。
 * 
 */
public class MyTrafficArea implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * isNew checks against this -1 default to tell an unsaved area.
     */
    public int id = -1;
    /** サーバID(初期値は-1) */
    public int serverId = -1;
    public String name;
    public int lon;
    public int lat;
    public int radius;

    /**
     * マイ渋滞マップエリアデータをContentValuesに変換する。
     * 
     * @return マイ渋滞マップエリアのContentValues
     */
    public ContentValues convertToContentValues() {
        // Only name, center and radius are written; id and serverId are not included in the
        // values.
        ContentValues values = new ContentValues();
        values.put(Fields.NAME.name(), name);
        values.put(Fields.CENTER_LON.name(), lon);
        values.put(Fields.CENTER_LAT.name(), lat);
        values.put(Fields.RADIUS.name(), radius);
        return values;
    }

    /**
     * 新規かどうかを判定する。
     * 
     * @return 新規ならtrue、更新ならfalse
     */
    public boolean isNew() {
        return this.id == -1;
    }

    /**
     * マイ渋滞マップエリアデータ情報をコピーする。
     *
     * @return コピーしたインスタンス
     */
    public MyTrafficArea copy() {
        MyTrafficArea dest = new MyTrafficArea();
        dest.id = this.id;
        dest.serverId = this.serverId;
        dest.name = this.name;
        dest.lon = this.lon;
        dest.lat = this.lat;
        dest.radius = this.radius;
        return dest;
    }

}
