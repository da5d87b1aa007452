package com.sysazo.components.positioning2.location;

/**
 * マップマッチに使ったメッシュデータの取得元（キャッシュの状態）です.
 */
public enum NTMFormatMeshCacheState {

    /**
     * メッシュデータなし.
     */
    NONE,

    /**
     * オンラインで取得したデータ.
     */
    ONLINE,

    /**
     * オフラインのデータ.
     */
    OFFLINE,
}
