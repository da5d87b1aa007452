package com.sysazo.contents.data.internal.trucklog

import com.sysazo.contents.data.gson.geojson.GeoJsonProperties

import java.io.Serializable

/**
 * TruckLog詳細情報
 *
 * @property distance 全体としての走行距離
 * @property totalTime 全体としての走行時間
 *
 * @property centerLat ログ表示地点の中央値の緯度
 * @property centerLon ログ表示地点の中央値の経度
 * @property spanLat ログ表示地点の範囲の緯度
 * @property spanLon ログ表示地点の範囲の経度
 *
 * @property stayPoints 滞在ポイントの一覧
 * @property stayLocations 滞在位置の一覧
 */
data class TruckLogDetailData(
    var term: String = "",
    var distance: Int = 0,
    var totalTime: Int = 0,

    var centerLat: Double = 0.0,
    var centerLon: Double = 0.0,
    var spanLat: Double = 0.0,
    var spanLon: Double = 0.0,

    var stayPoints: ArrayList<GeoJsonProperties> = ArrayList(),
    var stayLocations: ArrayList<Map<String, Double>> = ArrayList()
) : Serializable
