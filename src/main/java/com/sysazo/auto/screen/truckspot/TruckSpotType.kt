package com.sysazo.auto.screen.truckspot

import com.sysazo.contents.data.internal.spot.TagSearchType

/**
 * トラックスポット種別 (Android Auto のトラックスポットメニュー).
 * Each type searches around a point by its spot tag (the tags CategoryCode maps to truck icons).
 */
enum class TruckSpotType(val tagType: TagSearchType, val categoryCode: String) {
    TRUCK_STATION(TagSearchType.TagsSpecified, "000042"),
    SAPA(TagSearchType.TagsSpecified, "000044"),
    ROAD_STATION(TagSearchType.TagsSpecified, "000043"),
    GAS_STATION(TagSearchType.TagsSpecified, "000086"),
    ADBLUE(TagSearchType.TagsSpecified, "000047"),
    SHOWER(TagSearchType.TagsSpecified, "000045"),
    SLEEP(TagSearchType.TagsSpecified, "000039"),
    GOURMET(TagSearchType.TagsSpecified, "000048"),
    CONVENIENCE(TagSearchType.TagsSpecified, "000049")
}
