package com.sysazo.contents.data.internal.trafficmap.shape

import java.io.Serializable

/**
 * 表示パスID情報を表す
 *
 * @param pathCodeList : パスID群のリスト
 * @param selectedIndex : 選択中のインデックス
 */
class TrafficMapPathCodeInfo(val pathCodeList: List<List<String>>, val selectedIndex: Int) : Serializable
