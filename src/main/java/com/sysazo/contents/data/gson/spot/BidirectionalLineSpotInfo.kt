package com.sysazo.contents.data.gson.spot

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 地図周辺指定線・両方向結果クラス
 */
data class BidirectionalLineSpotInfo(
        @SerializedName("result") val result: Result
) : Serializable {

    /**
     * 順方向・逆方向の結果クラス。
     */
    data class Result(
            @SerializedName("forward") val forward: LineSpotInfo.Result,
            @SerializedName("backward") val backward: LineSpotInfo.Result
    ) : Serializable
}
