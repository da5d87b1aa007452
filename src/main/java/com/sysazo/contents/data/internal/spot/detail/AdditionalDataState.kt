package com.sysazo.contents.data.internal.spot.detail

/**
 * 追加情報の取得状態.
 */
enum class AdditionalDataState {
    /** 未取得 */
    UNKNOWN,
    /** 取得したが該当なし */
    SEARCH_NONE,
    /** 取得失敗 */
    SEARCH_ERROR,
    /** 取得成功 */
    SUCCESS
}
