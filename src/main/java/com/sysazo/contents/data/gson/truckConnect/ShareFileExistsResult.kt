package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 共有ファイルの存在確認の結果.
 */
data class ShareFileExistsResult(
        @SerializedName("isSuccess")
        val isSuccess: Boolean,
        @SerializedName("items")
        val items: Items?
) : Serializable {

    /** 確認したファイルの有無 */
    data class Items(
            @SerializedName("exists")
            val exists: Boolean
    ) : Serializable
}
