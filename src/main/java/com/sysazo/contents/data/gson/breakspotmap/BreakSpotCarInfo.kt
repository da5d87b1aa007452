/*
 * Vehicle details for a break spot, Gson-mapped from snake_case keys and Serializable; every Int
 * field defaults to -1 when no value is given.
 */
package com.sysazo.contents.data.gson.breakspotmap

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * ブレイクスポット利用車両情報クラス
 */

data class BreakSpotCarInfo(
        /** 車両種類  */
        @SerializedName("car_type")
        val carType: Int = INVALID_VALUE,

        /** 重さ  */
        @SerializedName("weight")
        val weight: Int = INVALID_VALUE,

        /** 長さ  */
        @SerializedName("length")
        val length: Int = INVALID_VALUE,

        /** 幅  */
        @SerializedName("width")
        val width: Int = INVALID_VALUE,

        /** 高さ  */
        @SerializedName("height")
        val height: Int = INVALID_VALUE,

        /** 最大乗車人数 */
        @SerializedName("max_capacity")
        val maxCapacity: Int = INVALID_VALUE): Serializable {

    companion object {
        /**
         * -1 marks an unset Int field, so 0 can still be read as a real value.
         */
        private const val INVALID_VALUE = -1
    }
}
