package com.sysazo.components.spotsearch.poi;

/**
 * POIデータ格納クラス.<br>
 * <br>
 * NTSqlitePoiSearcherの検索結果としてネイティブ側で生成される.
 */
public class NTSpot {
}
