package com.sysazo.contents.data.internal.spot

import java.io.Serializable

/**
 * 住所対応付けクラス。緯度経度と住所のサービス用独自フォーマット名称。
 *
 */
data class LocationLocalAddressData(
    var lat: Int = -1,
    var lon: Int = -1,
    var name: String? = null) : Serializable
