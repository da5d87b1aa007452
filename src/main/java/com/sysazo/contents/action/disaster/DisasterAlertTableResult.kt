package com.sysazo.contents.action.disaster

/**
 * 災害アラート対応表データ取得の結果.
 *
 */
enum class DisasterAlertTableResult {
    /**
     * 不明.
     */
    UNKNOWN,
    /**
     * 成功.
     */
    SUCCESS,
    /**
     * 失敗.
     */
    ERROR
}
