package com.sysazo.contents.action.category;

/**
 * カテゴリーデータ更新結果.
 * {@link CategoryTreeUpdateHelper} と {@link CategoryTreeUpdateService} がブロードキャストで通知する.
 */
public enum CategoryTreeUpdateResult {
    /** 更新完了. */
    UPDATE_COMPLETE,
    /** 保存済みのバージョンと同じため更新しない. */
    SERIAL_EQUAL,
    /** 通信中・更新中のため受け付けない. */
    WORN_LOADING,
    /** 通信エラー. */
    ERROR_SEARCH,
    /** 取得データが空. */
    ERROR_SEARCH_EMPTY,
    /** DB保存エラー. */
    ERROR_DB,
    /** 不明なエラー. */
    ERROR_UNKNOWN
}
