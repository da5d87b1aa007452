package com.sysazo.components.spotsearch.poi;

import android.util.Pair;

import com.sysazo.components.common.database.sqlite.NTSqliteDatabase;
import com.sysazo.components.common.location.NTGeoRect;

import java.util.Vector;

/**
 * sqlite 版POI 検索クラス.
 */
public class NTSqlitePoiSearcher {
    static {
        System.loadLibrary("Location");
        System.loadLibrary("sqlite3");
        System.loadLibrary("Poi");
    }

    /* 検索条件要素 */
    private String mKeyword = null;            // 検索キーワード
    private boolean mMatchBegin = false;    // キーワード検索時における前方一致フラグ
    private String mPhoneNumber = null;        // 電話番号
    private int mCategoryId = 0;            // ジャンルID
    private String mCategoryCode = null;    // ジャンルコード
    private boolean mContainChildren = false;
    /**
     * -1 is the unset value that clearConditions restores for the area and city codes.
     */
    private int mAreaCode = -1;                // 対象地域コード
    private int mCityCode = -1;                // 対象市区町村コード
    /**
     * Ranges accumulate, and only clearConditions empties the list. Conditions are not passed to
     * the native calls and persist across searches until cleared.
     */
    private Vector<NTGeoRect> mRanges;

    /**
     * コンストラクタ.<br>
     * <br>
     */
    public NTSqlitePoiSearcher() {
        mRanges = new Vector<NTGeoRect>();
    }

    /**
     * 検索範囲を追加する.<br>
     * <br>
     * 指定された範囲が検索対象となる.
     *
     * @param area 検索範囲
     */
    public void addRange(NTGeoRect area) {
        mRanges.add(area);
    }

    /**
     * 設定された検索条件を初期化する.
     */
    public void clearConditions() {
        mKeyword = null;
        mMatchBegin = false;
        mPhoneNumber = null;
        mCategoryId = 0;
        mCategoryCode = null;
        mContainChildren = false;
        mAreaCode = -1;
        mCityCode = -1;
        mRanges.clear();
    }

    /**
     * 設定された検索条件で該当するスポットの総数を取得する.<br>
     * <br>
     * 検索対象となるDBを指定する.
     *
     * @param database 検索対象のデータベース
     * @return 該当スポット総数
     */
    public int countSpot(NTSqliteDatabase database) {
        // A null database gives 0 here, while the other entry points return null.
        if (database == null) return 0;
        return countSpot(database.getNativeInstance());
    }

    /**
     * 設定された検索条件で該当するスポットをジャンル毎に集計する.<br>
     * <br>
     * 検索対象となるDBを指定する.
     *
     * @param database 検索対象のデータベース
     * @return ジャンルID毎の集計結果（失敗時は <code>null</code>）
     */
    public Vector<Pair<Integer, Integer>> countSpotForEachCategory(NTSqliteDatabase database) {
        if (database == null) return null;
        return countSpotForEachCategory(database.getNativeInstance());
    }

    /**
     * 設定された検索条件で該当するスポットを都市コード毎に集計する.<br>
     * <br>
     * 検索対象となるDBを指定する.
     *
     * @param database 検索対象のデータベース
     * @return 都市コード毎の集計結果（失敗時は <code>null</code>）
     */
    public Vector<Pair<Integer, Integer>> countSpotForEachCity(NTSqliteDatabase database) {
        if (database == null) return null;
        return countSpotForEachCity(database.getNativeInstance());
    }

    /**
     * 設定された検索条件で該当するスポットを検索する.<br>
     * <br>
     * 検索対象となるDBを指定する.
     *
     * @param database 検索対象のデータベース
     * @return スポットデータのリスト（失敗時は <code>null</code>）
     */
    public Vector<NTSpot> searchSpot(NTSqliteDatabase database) {
        // Passes a count of -1 and an offset of 0 on to the native search.
        return searchSpot(database, -1, 0);
    }

    /**
     * 検索対象の地域コードを設定する.
     * 
     * @param areaCode 地域コード
     */
    public void setAreaCode(int areaCode) {
        mAreaCode = areaCode;
    }

    /**
     * 検索対象のジャンルコードを設定する.
     *
     * @param code ジャンルコード
     */
    public void setCategoryCode(String code) {
        setCategoryCode(code, false);
    }

    /**
     * 検索対象のジャンルIDを設定する.
     * 
     * @param category ジャンルID
     */
    public void setCategoryId(int category) {
        mCategoryId = category;
        // The category ID and the category code exclude each other. Setting one resets the other
        // to 0 or null.
        mCategoryCode = null;
    }

    /**
     * 検索対象の市区町村コードを設定する.
     * 
     * @param cityCode 市区町村コード
     */
    public void setCityCode(int cityCode) {
        mCityCode = cityCode;
    }

    /**
     * キーワード検索時の検索文字列を設定する.<br>
     * <br>
     * キーワード検索を行う場合は必ず指定する.
     *
     * @param name 検索文字列
     */
    public void setKeyword(String name) {
        setKeyword(name, false);
    }

    /**
     * 検索対象の電話番号を設定する.
     *
     * @param number 電話番号
     */
    public void setPhoneNumber(String number) {
        // new String throws NullPointerException for a null number, so this setter cannot clear
        // the condition; clearConditions does that.
        mPhoneNumber = new String(number);
    }

    /**
     * 設定された検索条件で該当するスポットを検索する.<br>
     * <br>
     * 検索対象となるDBと取得件数を指定する.
     *
     * @param database  検索対象のデータベース
     * @param count 最大取得件数
     * @return スポットデータのリスト（失敗時は <code>null</code>）
     */
    public Vector<NTSpot> searchSpot(NTSqliteDatabase database, int count) {
        return searchSpot(database, count, 0);
    }

    /**
     * 検索対象のジャンルコードを設定する.
     *
     * @param code         ジャンルコード
     * @param containChild 子供ジャンルも含める場合は true
     */
    public void setCategoryCode(String code, boolean containChild) {
        // A null code throws NullPointerException. This also resets the ID, as setCategoryId
        // resets the code.
        mCategoryCode = new String(code);
        mContainChildren = containChild;
        mCategoryId = 0;
    }

    /**
     * キーワード検索時の検索文字列を設定する.<br>
     * <br>
     * キーワード検索を行う場合は必ず指定する.
     *
     * @param name  検索文字列
     * @param begin 未使用
     */
    public void setKeyword(String name, boolean begin) {
        // begin is ignored, and mMatchBegin keeps its current value. Only clearConditions sets
        // mMatchBegin, and it sets it to false.
        mKeyword = new String(name);
    }

    /**
     * 設定された検索条件で該当するスポットを検索する.<br>
     * <br>
     * 検索対象となるDBと、検索開始位置・件数を指定する.
     *
     * @param database  検索対象のデータベース
     * @param count 最大取得件数
     * @param offset    検索開始位置
     * @return スポットデータのリスト（失敗時は <code>null</code>）
     */
    public Vector<NTSpot> searchSpot(NTSqliteDatabase database, int count, int offset) {
        if (database == null) return null;
        // count and offset go to native code unchanged, with no range check here.
        return searchSpot(database.getNativeInstance(), count, offset);
    }

    private native int countSpot(long native_handle);

    private native Vector<Pair<Integer, Integer>> countSpotForEachCategory(long native_handle);

    private native Vector<Pair<Integer, Integer>> countSpotForEachCity(long native_handle);

    private native Vector<NTSpot> searchSpot(long native_handle, int count, int offset);
}
