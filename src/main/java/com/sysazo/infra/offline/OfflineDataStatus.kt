/*
 * Mutable snapshot of offline download progress; the repository shares one instance and changes it
 * in place.
 */
package com.sysazo.infra.offline

class OfflineDataStatus {

    enum class State {
        INIT, // デフォルト状態
        NOT_INSTALLED, // 未インストール
        HALF_FINISHED, // 半完了状態
        READY, // 準備ができた
        INVALID_USER, // 無効なユーザー
        DOWNLOADING, // ダウンロード中
        TRANSFERRING, // 転送中
        DOWNLOAD_COMPLETED, // ダウンロードの完了
        REMOVE_COMPLETED, // パックの削除完了
        NEEDS_MOBILE_AUTH, // モバイル通信を許可する必要がある
        FAILED // ダウンロードに失敗、または、その可能性がある
    }

    var state = State.INIT
    var totalBytes = 0L
    var downloadedBytes = 0L
    /**
     * Fixed at construction to the number of AssetPack entries, the total that completedPackCount
     * is measured against.
     */
    val packCount = AssetPack.values().size

    /**
     * インストール済みパックの数.
     */
    var completedPackCount = 0

    var totalSizeText = ""
    var downloadedSizeText = ""
    var errorCode: Int? = null
    var errorMessage: String? = null

}
