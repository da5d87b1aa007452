package com.sysazo.contents.data.gson.truckConnect

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * APIのレスポンス
 */
data class FriendUserFileExistsResponse(

    /**
     * 返却結果
     */
    @SerializedName("result")
    val result: List<FriendUserFileExistsData>

) : Serializable {

    /**
     * 各ファイルの存在結果
     */
    inner class FriendUserFileExistsData(

        // パス情報
        @SerializedName("path")
        val path: String,

        // ファイル保存の有無
        @SerializedName("exists")
        val exists: Boolean,

        // ファイル取得の成否
        @SerializedName("success")
        val success: Boolean

    ) : Serializable

}
