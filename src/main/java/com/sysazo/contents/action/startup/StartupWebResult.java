package com.sysazo.contents.action.startup;

/**
 * 起動時webview結果.
 */
public enum StartupWebResult {

    /** 新しい結果を表示（通信成功). */
    UPDATE_VERSION,

    /** 結果の変更なし. */
    NO_UPDATE,

    /** 通信に失敗. */
    ERROR_SEARCH,

    /** サービス起動中、新規の更新が行われなかった. */
    LOADING,

    /** 表示済み. */
    DISPLAYED;
}
