package com.sysazo.components.spotsearch.poi;

import com.sysazo.components.common.database.sqlite.NTSqliteDatabase;

import java.util.Vector;

/**
 * POIカテゴリデータ取得クラス.<br>
 *
 */
public class NTSqlitePoiCategoryList {

    static {
        // These load when the class initializes, before any native method here can run.
        System.loadLibrary("sqlite3");
        System.loadLibrary("Poi");
    }

    /**
     * 指定の ID のカテゴリを取得する.<br>
     *
     * @param database データベース
     * @param category カテゴリID
     * @return カテゴリデータ
     */
    public NTSpotCategory getCategory(NTSqliteDatabase database, int category) {
        // A null database gives null without reaching native code.
        if (database == null) return null;
        return getCategory(database.getNativeInstance(), category);
    }

    /**
     * 指定のジャンルコードの子供カテゴリリストを取得する.<br>
     *
     * @param database データベース
     * @param code     ジャンルコード
     * @return カテゴリデータリスト
     */
    public Vector<NTSpotCategory> getChildCategories(NTSqliteDatabase database, String code) {
        // A null code is passed on as it is.
        if (database == null) return null;
        return getChildCategories(database.getNativeInstance(), code);
    }

    /**
     * 最上層( LARGE )のカテゴリリストを取得する.<br>
     *
     * @param database データベース
     * @return 最上層( LARGE )のカテゴリデータリスト
     */
    public Vector<NTSpotCategory> getLargeCategories(NTSqliteDatabase database) {
        // Passing null as the code asks for the top level, LARGE.
        return getChildCategories(database.getNativeInstance(), null);
    }

    private native NTSpotCategory getCategory(long native_handle, int category);

    private native Vector<NTSpotCategory> getChildCategories(long native_handle, String code);
}
