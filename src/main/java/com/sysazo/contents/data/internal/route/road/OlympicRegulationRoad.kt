package com.sysazo.contents.data.internal.route.road

/**
 * オリンピック期間中に規制対象となる道路情報.
 */
object OlympicRegulationRoad {

    /**
     * オリンピック期間中に規制対象となる道路の道路NoSet.
     */
    @JvmStatic
    val olympicRegulationRoadSet: List<Int> = listOf(
        17954,
        17955,
        17945,
        15839,
        15840,
        15841,
        15842,
        18335,
        15843,
        18365,
        17953,
        17952,
        17951,
        17946,
        17956,
        17957,
        17960,
        17961,
        17962,
        17963,
        17965,
        17964,
        17966,
        17967,
        17958,
        17959
    )

    /**
     * オリンピック期間中に規制対象となる日付.
     */
    @JvmStatic
    val olympicRegulationDateStr: String = "20190823"
}
