package com.sysazo.contents.data.gson.traffic.info

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 渋滞情報データ
 *
 * @param roadName 道路名
 * @param from 渋滞・区間始点
 * @param to 渋滞・区間終点
 * @param congestion 渋滞程度
 * @param cause 規制コード
 * @param regulation 渋滞、規制
 * @param direction 方向
 * @param time 渋滞時間
 * @param distance 渋滞長
 * @param periods 区間
 * @param pathCodes パス・コードの配列
 */
data class TrafficInfo(

    /**
     * 道路名
     */
    @SerializedName("road_name") val roadName: String? = null,

    /**
     * 渋滞・区間始点
     */
    val from: TrafficInfoPoint? = null,

    /**
     * 渋滞・区間終点
     */
    val to: TrafficInfoPoint? = null,

    /**
     * 渋滞程度
     */
    val congestion: TrafficInfoCode? = null,

    /**
     * 工事規制
     */
    val cause: TrafficInfoCode? = null,

    /**
     * 渋滞、規制
     */
    val regulation: TrafficInfoCode? = null,

    /**
     * 方向	文字列
     */
    val direction: String? = null,

    /**
     * 渋滞時間	数値
     */
    val time: Int? = null,

    /**
     * 渋滞長	数値
     */
    val distance: Int? = null,

    /**
     * 区間
     */
    val periods: List<TrafficInfoPeriod>? = null,

    /**
     * パス・コードの配列
     */
    @SerializedName("path_codes") val pathCodes: List<String>? = null

) : Serializable {

    /**
     * 表示する色の種類を取得
     */
    fun colorType(): TrafficInfoColorType? = when {
        // Only the first non-null field decides: a congestion entry whose code is neither "2" nor
        // "3" yields null without looking at regulation or cause.
        congestion != null -> when (congestion.code) {
            CONGESTION_CODE_CONGESTION -> TrafficInfoColorType.CONGESTION
            CONGESTION_CODE_JAM -> TrafficInfoColorType.JAM
            else -> null
        }

        // A missing or non-numeric code yields null rather than REGULATION, and cause is then not
        // consulted.
        regulation != null -> regulation.code?.toIntOrNull()?.let {
            when {
                // Ranges exclude their upper bound: 199 is a closure, 200 falls through to
                // REGULATION.
                it in CLOSURE_CODE_RANGE -> TrafficInfoColorType.CLOSURE
                it in CHAIN_REGULATION_CODE_RANGE -> TrafficInfoColorType.CHAIN_REGULATION
                else -> {
                    TrafficInfoColorType.REGULATION
                }
            }
        }

        // Reached only when congestion and regulation are both null.
        cause != null -> cause.code?.toIntOrNull()?.let {
            when {
                // Codes 200–299 and any number outside both ranges count as REGULATION, e.g. 250.
                it in ACCIDENT_CODE_RANGE_1 || it in ACCIDENT_CODE_RANGE_2 -> TrafficInfoColorType.ACCIDENT
                else -> TrafficInfoColorType.REGULATION
            }
        }

        else -> null
    }

    companion object {

        /**
         * 2 は渋滞
         */
        private const val CONGESTION_CODE_CONGESTION = "2"

        /**
         * 3 は大渋滞
         */
        private const val CONGESTION_CODE_JAM = "3"

        /**
         * 100～199の場合は全面通行止規制
         */
        private val CLOSURE_CODE_RANGE = 100 until 200

        /**
         * 600～699の場合は数珠つなき規制
         */
        private val CHAIN_REGULATION_CODE_RANGE = 600 until 700

        /**
         * 100～199の場合は事故
         */
        private val ACCIDENT_CODE_RANGE_1 = 100 until 200

        /**
         * 300～499の場合は事故
         */
        private val ACCIDENT_CODE_RANGE_2 = 300 until 500
    }
}
