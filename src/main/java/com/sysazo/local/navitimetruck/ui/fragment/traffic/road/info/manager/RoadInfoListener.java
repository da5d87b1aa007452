package com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.manager;

import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

/**
 * 渋滞・交通規制情報検索結果のResponseListener
 */
public interface RoadInfoListener {

    /**
     * 検索開始時に呼び出されます。
     */
    void onSearchStart();

    /**
     * 検索完了時に呼び出されます。
     *
     * @param cache 渋滞・交通規制情報結果キャッシュ
     */
    void onSearchComplete(RoadInfoCache cache);

    /**
     * HTTPエラー発生時に呼び出されます。
     *
     * @param errorStatus HTTPステータス情報
     */
    void onSearchHttpFail(HttpErrorStatus errorStatus);

    /**
     * コンテンツエラー発生時に呼び出されます。
     *
     * @param errorValue コンテンツエラー情報
     */
    void onSearchContentsFail(ContentsErrorValue errorValue);

}
