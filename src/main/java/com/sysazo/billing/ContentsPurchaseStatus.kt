/*
 * Each constant's status text equals its name and is matched exactly by ContentsPurchaseData.
 */
package com.sysazo.billing

/**
 * レスポンスのステータスコード
 */
enum class ContentsPurchaseStatus(val status: String) {
    PURCHASE("PURCHASE"),
    RESTORE("RESTORE"),
    OTHER_PURCHASED("OTHER_PURCHASED"),
    EXPIRED("EXPIRED"),
    NO_RECEIPT("NO_RECEIPT"),
    BAD_REQUEST("BAD_REQUEST"),
    ERROR("ERROR")
}
