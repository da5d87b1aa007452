package com.sysazo.contents.action.notice;

/**
 * Notice結果.
 */
public enum NoticeResult {

    /** 新しい結果を表示（通信成功). */
    UPDATE_VERSION,

    /** 結果の変更なし. */
    NO_UPDATE,

    /** 通信に失敗. */
    ERROR_SEARCH,

    /** サービス起動中、新規の更新が行われなかった. */
    WORN_LOADING,

    /** 新しい結果を表示（既読済み) */
    READED_NOTICE
}
