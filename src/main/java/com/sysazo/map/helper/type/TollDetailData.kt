package com.sysazo.map.helper.type

import java.io.Serializable

/**
 * One toll booth of a route result: its name, its charge and the fares of its ETC discounts.
 *
 * @param name 料金所名
 * @param charge 料金
 * @param tollageList ETC割引ごとの料金
 */
data class TollDetailData(
    val name: String,
    val charge: Int,
    val tollageList: List<Tollage>
) : Serializable {

    /**
     * One fare of a booth: the id of its discount plan and the fare.
     */
    data class Tollage(
        val tollageId: String,
        val tollage: Int
    ) : Serializable
}
