/*
 * Holds one user folder's identity, display settings and spot counts as a mutable record that
 * extends SyncRecord and is Java-serializable. Two secondary constructors fill the common subsets
 * of fields, and toString reduces the folder to its name.
 */
package com.sysazo.contents.data.internal.userdata

import com.google.gson.annotations.Expose
import sync.SyncRecord
import java.io.Serializable

/**
 * マイフォルダ用のデータクラスです
 *
 * @param folderId フォルダID
 * @param folderName フォルダ名
 * @param countAll フォルダ配下の地点数
 * @param count マイスポット地点数
 * @param mySpotPlusCount マイスポット+地点数
 * @param dispIcon フォルダアイコン
 * @param extensionMyFolder トランザクションを使って追加されたマイフォルダか
 */
data class MyFolder(
    @SuppressWarnings("Used for DB")
    @JvmField
    var recordId: Int = 0,
    @Expose
    @JvmField
    var folderId: String? = null,
    @Expose
    @JvmField
    var folderName: String? = null,
    @JvmField
    var countAll: Int = 0,
    @JvmField
    var count: Int = 0,
    @JvmField
    var mySpotPlusCount: Int = 0,
    @Expose
    @JvmField
    var dispIcon: String? = null,
    @Expose
    @JvmField
    var dispList: Int? = null,
    @Expose
    @JvmField
    var extensionMyFolder: Boolean? = null,
    @JvmField
    var shouldShowMapIcon: Boolean? = null
) : SyncRecord(), Serializable {

    /**
     * A null folderName gives an empty string rather than the text "null".
     */
    override fun toString(): String {
        return if (folderName != null) {
            folderName!!
        } else ""

    }

    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * フォルダIDと名前とアイコンを設定する
     *
     * @param id
     * @param name
     * @param displayIcon
     */
    constructor(id: String, name: String, displayIcon: String) : this() {
        // Counts stay at 0 and extensionMyFolder stays null here, unlike the six-argument
        // constructor, which sets it to false.
        this.folderId = id
        this.folderName = name
        this.dispIcon = displayIcon
    }

    /**
     * フォルダ情報を指定（extensionMyFolder : false）
     */
    constructor(id: String, name: String, countAll: Int, count: Int, mySpotPlusCount: Int, dispIcon: String?) : this() {
        this.folderId = id
        this.folderName = name
        this.countAll = countAll
        this.count = count
        this.mySpotPlusCount = mySpotPlusCount
        this.dispIcon = dispIcon
        // Set to false rather than left null, so this folder is marked as explicitly not added
        // through a transaction.
        this.extensionMyFolder = false
    }
}
