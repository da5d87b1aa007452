package com.sysazo.contents.data.internal.trafficmap.shape

/**
 * 交通情報マップに描画する要素の基底.
 */
sealed class TrafficMapDraw
