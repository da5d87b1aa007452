/*
 * Holds sync state for a record. The timestamps carry @Expose, while the send and delete flags
 * lack it, so a Gson built with excludeFieldsWithoutExposeAnnotation serializes only the
 * timestamps.
 */
package sync

import com.google.gson.annotations.Expose

open class SyncRecord {
    /**
     * 更新日時
     */
    @Expose
    @JvmField
    var updateTime: String? = null

    /**
     * 登録日時
     */
    @Expose
    @JvmField
    var registerTime: String? = null

    /**
     * 未送信であることを示すフラグ。
     */
    @JvmField
    var shouldSend: Boolean = false

    /**
     * 削除対象であることを示すフラグ。
     */
    @JvmField
    var shouldDelete: Boolean = false
}
