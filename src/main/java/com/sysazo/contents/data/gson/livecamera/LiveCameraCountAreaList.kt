/*
 * Holds the per-area live camera counts, read from the JSON key items; the list stays null when
 * that key is absent.
 */
package com.sysazo.contents.data.gson.livecamera

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * エリアごとのライブカメラ件数の一覧.
 */
class LiveCameraCountAreaList : Serializable {
    @SerializedName("items")
    var areaDataArrayList: ArrayList<LiveCameraCountArea>? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
