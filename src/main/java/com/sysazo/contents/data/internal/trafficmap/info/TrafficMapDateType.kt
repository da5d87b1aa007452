/*
 * Enumerates three kinds of traffic information, each pairing a key string with a drawable
 * resource, and maps a key string back to its kind.
 */
package com.sysazo.contents.data.internal.trafficmap.info

import androidx.annotation.DrawableRes
import com.sysazo.local.navitimetruck.R

/**
 * 表示する交通情報の種別.
 *
 * @param time : 種別に対応するキー文字列
 * @param drawable : 種別に対応する画像
 */
enum class TrafficMapDateType(val time: String, @DrawableRes val drawable: Int) {
    /** 予測情報 */
    Prediction("predicted_time", R.drawable.traffic_map_prediction),
    /** 実況 */
    Real("real_time", R.drawable.trafficmap_vics),
    /** 過去情報 */
    Past("past_time", R.drawable.traffic_map_past);

    companion object {
        /** キーに一致する種別を返す. 一致しなければ予測情報. */
        fun findByKey(key: String): TrafficMapDateType =
            values().find {
                // The key must match exactly, including case; any unmatched key falls back to
                // Prediction, so the lookup never returns null.
                it.time == key
            } ?: Prediction
    }
}
