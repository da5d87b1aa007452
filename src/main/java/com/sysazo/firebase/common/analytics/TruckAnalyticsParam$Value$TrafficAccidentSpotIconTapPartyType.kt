/*
 * Gives two party kinds for accident spot icon taps, and CONTAIN_LARGE uses the camelCase string
 * "containLarge".
 */
package com.sysazo.firebase.common.analytics

/**
 * 事故スポットアイコンがタップされた際のパーティ種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$TrafficAccidentSpotIconTapPartyType`(val param: String) {
    NORMAL("normal"),
    CONTAIN_LARGE("containLarge")
}
