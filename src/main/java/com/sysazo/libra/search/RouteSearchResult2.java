package com.sysazo.libra.search;

/**
 * 経路検索結果を表します。
 */
interface RouteSearchResult2 {

    /**
     * 検索成功時、結果の配信前に専用スレッド上で呼び出されます。
     */
    void release();

    /**
     * この経路検索結果を破棄します。
     */
    void destroy();
}
