package com.sysazo.contents.action.userdata;

import com.sysazo.contents.db.userdata.UserDataDBConsts.Config;
import com.sysazo.contents.url.ContentsUrl;

/**
 * マイデータの取得種別.
 * <p>
 * Each type names the API it is received from, the file it has in a compressed (zip) response
 * and the key its data has in the merged result (the receive key of UserDataDBConsts.Config).
 */
public enum UserDataSearchType {
    /** 全マイデータ (種別ごとのファイルをまとめた圧縮データ) */
    MY_ALL(ContentsUrl.MY_DATA_SEARCH_COMPRESSION, null),
    /** マイスポット */
    MY_SPOT(ContentsUrl.MY_SPOT_SEARCH_COMPRESSION, Config.MY_SPOT),
    /** マイフォルダ */
    MY_FOLDER(ContentsUrl.MY_FOLDER_SEARCH_COMPRESSION, Config.MY_FOLDER),
    /** 立ち寄りスポット */
    SPOT_HISTORY(ContentsUrl.SPOT_HISTORY_SEARCH, Config.SPOT_HISTORY),
    /** マイオフィス */
    MY_OFFICE(ContentsUrl.MY_OFFICE_SEARCH, Config.MY_OFFICE),
    /** マイルートプラン (テンプレートとスケジュール) */
    MY_ROUTE_PLAN(ContentsUrl.MY_ROUTE_PLAN_SEARCH, null),
    /** マイトラック */
    MY_TRUCK(ContentsUrl.MY_TRUCK_SEARCH, Config.MY_TRUCK),
    /** マイ通行エリア */
    MY_TRAFFIC_AREA(ContentsUrl.MY_TRAFFIC_AREA_SEARCH, Config.MY_TRAFFIC_AREA);

    /** ルートプランのJSONキー (テンプレートとスケジュールのリストを持つオブジェクト) */
    private static final String MY_ROUTE_PLAN_KEY = "myRoutePlan";

    private final ContentsUrl urlType;
    private final Config config;

    UserDataSearchType(ContentsUrl urlType, Config config) {
        this.urlType = urlType;
        this.config = config;
    }

    /**
     * @return 取得APIのURL種別
     */
    public ContentsUrl getUrlType() {
        return urlType;
    }

    /**
     * @return 受信データ中のJSONキー (MY_ALL は空文字)
     */
    public String getJsonKey() {
        if (this == MY_ROUTE_PLAN) {
            return MY_ROUTE_PLAN_KEY;
        }
        return config != null ? config.getReceiveJsonPara() : "";
    }

    /**
     * @return 圧縮データ中のファイル名 (JSONキー + ".json")
     */
    public String getFileName() {
        return getJsonKey() + ".json";
    }

    /**
     * @return 圧縮データ(zip)で返るAPIか
     */
    public boolean isCompressed() {
        return urlType == ContentsUrl.MY_DATA_SEARCH_COMPRESSION
                || urlType == ContentsUrl.MY_SPOT_SEARCH_COMPRESSION
                || urlType == ContentsUrl.MY_FOLDER_SEARCH_COMPRESSION;
    }
}
