/*
 * Builds, for each route search identifier of a guidance route, the list of disaster alert
 * sections to display, and caches them for getRouteInfoList. All the work happens once, in init:
 * each identifier's guide point infos and route result go to createRouteInfoList. That method
 * turns every weather disaster entry into a DisasterAlertRouteInfo. It keeps only entries that
 * canDisplay accepts, stamps each with a time window from createTransitTimePair, and then has
 * marshalledAlertRouteInfo merge neighbouring entries that createIsCombinablePairList marks as
 * joinable. The expiry time is fixed from the route search time when the store is constructed, so
 * the lists are not re-filtered later.
 */
package com.sysazo.map.route.disasteralert

import com.sysazo.components.routesearch.route.NTNvRouteResult
import com.sysazo.components.routesearch.route.NTNvSubRoute
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.contents.data.internal.disaster.DisasterUrgency
import com.sysazo.libra.core.data.LibraGuidePointInfo
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.MapContext
import com.sysazo.map.route.search.AbstractRouteInfo
import java.util.Calendar
import java.util.Date

class DisasterAlertDataStore(
    private val mapContext: MapContext,
    val routeInfo: AbstractRouteInfo
) {
    companion object {
        /**
         * 組合せ可能とみなす2ルプロ間の距離の閾値。
         * この距離以下である場合のみ、他の結合可能条件が満たされた際に組合せが可能とみなされる。
         */
        private const val COMBINABLE_DISTANCE_THRESHOLD = 1000
    }

    /**
     * プライオリティごとのルプロの有効な情報（地図上のマークアイコンが、アイコンの有効期限内にある情報）のリスト
     * ※情報がない場合は空のList
     */
    private val routeInfoMap: HashMap<NTRouteSummary.RouteSearchIdentifier, List<DisasterAlertRouteInfo>> = hashMapOf()

    /**
     * 情報の有効期限（ルート検索時刻から）
     */
    private val dateOfExpiryMilliSec = RouteResultUtils.routeSearchTime + 25200 * 1000  // 7時間後

    /**
     * Identifiers without guide infos or without a route are skipped (return@forEach moves on to
     * the next id), so they are absent from routeInfoMap.
     */
    init {
        routeInfo.libraGuidanceRoute?.let {
            it.routeSearchIdentifiers?.forEach { id ->
                val disasterAlertInfoList = it.getGuidanceInfosFor(id)?: return@forEach
                val routeResponse = it.findRouteForIdentifier(id)?: return@forEach
                val ntRouteResult = routeResponse.nvRouteResult
                printForDebug("\nデバッグ：id.priority = ${id.priority}")
                routeInfoMap[id] = createRouteInfoList(disasterAlertInfoList, ntRouteResult)

            }
        }
    }

    /**
     * Estimates when the vehicle reaches the alert's start link: departure time plus transit time
     * in ms from route position (0, 0). Example: search at 9:00 gives an expiry of 16:00; leaving
     * at 10:00 with 3 h transit gives 13:00, which is shown, while 6.5 h gives 16:30, which is
     * rejected. A time exactly equal to the expiry is also rejected.
     */
    private fun canDisplay(ntRouteResult: NTNvRouteResult, disasterAlertInfo: DisasterAlertInfo): Boolean {
        // 個々の情報に対する有効性の判定
        if (disasterAlertInfo.urgency == DisasterUrgency.NONE) {
            return false
        }

        // With no departure time the calendar keeps the current time as its base.
        val calendar = Calendar.getInstance()
        ntRouteResult.departureTime?.let {
            calendar.time = it
        }
        calendar.add(
            Calendar.MILLISECOND,
            ntRouteResult.computeTransitTimeToRouteIndex(
                0,
                0,
                disasterAlertInfo.start.subRouteIndex.toInt(),
                disasterAlertInfo.start.linkIndex.toInt()
            )
        )

        if (calendar.timeInMillis >= dateOfExpiryMilliSec) {
            return false
        } else {
          return true
        }
    }

    /**
     * 引数のルプロ情報リストにある各要素について、その要素と次の要素(存在する場合)が結合可能かどうかを表すBoolean値をリストで返す
     * @param list 対象となるDisasterAlertRouteInfoのList
     * @param computeDistance NTNvRouteResultクラスで定義されたcomputeDistanceToRouteIndex関数
     * @return Listの各要素に対し、その要素と次の要素が結合可能である場合のみTrue。listの要素数に対して要素数が1少ない。
     */
    private fun createIsCombinablePairList(
        list: List<DisasterAlertRouteInfo>,
        computeDistance: (Int, Int, Int, Int) -> Int
    ): List<Boolean> {
        val ret = mutableListOf<Boolean>()
        // Example: for A, B and C the result is [A~B, B~C]. A pair is joinable when both alert
        // lists hold the same elements, in any order or count, and the gap from A's end to B's
        // start is at most the threshold.
        list.forEachIndexed { i, it ->
            if (i < list.size - 1) {
                val next = list[i + 1]
                ret.add(
                    it.info.alertList.containsAll(next.info.alertList)
                            && next.info.alertList.containsAll(it.info.alertList)
                            && (computeDistance(
                        it.locationsInfo.endSubRouteIndex,
                        it.locationsInfo.endLinkIndex,
                        next.locationsInfo.startSubRouteIndex,
                        next.locationsInfo.startLinkIndex
                    ) <= COMBINABLE_DISTANCE_THRESHOLD)
                )
            }
        }
        return ret
    }

    /**
     * 引数の情報からルプロ情報のリストを生成する
     */
    private fun createRouteInfoList(disasterAlertInfoList: List<LibraGuidePointInfo>, ntRouteResult: NTNvRouteResult): List<DisasterAlertRouteInfo> {
        val mutableList = mutableListOf<DisasterAlertRouteInfo>()

        // ルートのサブルート一覧を作成する
        val subRouteList: MutableList<NTNvSubRoute> = mutableListOf()
        // A null sub-route is skipped, so entries after it sit one position lower than their
        // sub-route index.
        for (i in 0 until ntRouteResult.theRoute.subRouteCount) {
            ntRouteResult.theRoute.getSubRoute(i)?.let {
                subRouteList.add(it)
            }
        }

        // Counts only entries that pass canDisplay, so ids run 0..n-1; the merge step renumbers
        // them anyway.
        var id = 0
        disasterAlertInfoList.forEach { getGuidanceInfo ->
            // 各案内ポイントの気象災害情報ごとにルプロ情報を作成する
            getGuidanceInfo.weatherDisasterList.forEach { it ->
                val locationsInfo =
                    DisasterAlertLocationsInfo(
                        it.startRoutePosition.subRouteIndex.toInt(),
                        it.startRoutePosition.linkIndex.toInt(),
                        it.startRoutePosition.coordIndex.toInt(),
                        it.endRoutePosition.subRouteIndex.toInt(),
                        it.endRoutePosition.linkIndex.toInt(),
                        it.endRoutePosition.coordIndex.toInt(),
                        subRouteList

                    )
                val info = DisasterAlertInfo(it)
                if (canDisplay(ntRouteResult, info))
                {
                    val transitTimePair = createTransitTimePair(ntRouteResult, info)
                    mutableList.add(
                        DisasterAlertRouteInfo(
                            mapContext,
                            info,
                            id,
                            locationsInfo,
                            transitTimePair
                        )
                    )
                    id++
                }
            }
        }

        // Returns the merged list, not mutableList itself.
        return marshalledAlertRouteInfo(mutableList, subRouteList, ntRouteResult)
    }

    /**
     * Both times start from the same base (departure, or now if absent) and add the transit time
     * to the start or end link respectively; coord indices do not affect the result.
     */
    private fun createTransitTimePair(ntRouteResult: NTNvRouteResult, info: DisasterAlertInfo): Pair<Date, Date> {
        val calendarStart = Calendar.getInstance()
        val calendarEnd = Calendar.getInstance()
        ntRouteResult.departureTime?.let {
            calendarStart.time = it
            calendarEnd.time = it
        }
        calendarStart.add(
            Calendar.MILLISECOND,
            ntRouteResult.computeTransitTimeToRouteIndex(
                0,
                0,
                info.start.subRouteIndex.toInt(),
                info.start.linkIndex.toInt()
            )
        )
        calendarEnd.add(
            Calendar.MILLISECOND,
            ntRouteResult.computeTransitTimeToRouteIndex(
                0,
                0,
                info.end.subRouteIndex.toInt(),
                info.end.linkIndex.toInt()
            )
        )

        return Pair(calendarStart.time, calendarEnd.time)
    }

    /**
     * 結合可能な連続するルプロ情報を1つに結合したリストを返す
     */
    private fun marshalledAlertRouteInfo(
        disasterAlertRouteInfoList: List<DisasterAlertRouteInfo>,
        subRouteList: MutableList<NTNvSubRoute>,
        ntRouteResult: NTNvRouteResult
    ): List<DisasterAlertRouteInfo> {
        val ret: MutableList<DisasterAlertRouteInfo> = mutableListOf()

        // 結合可能なペアのデータがあるか調べる
        val isCombinablePairList = createIsCombinablePairList(disasterAlertRouteInfoList) { a, b, c, d -> ntRouteResult.computeDistanceToRouteIndex(a, b, c, d) }
        printForDebug("デバッグ：isCombinablePairList = $isCombinablePairList")

        // 結合中の区間の最初の要素のインデックス
        var startIndex: Int? = null
        // Example with flags [true, false] for A, B, C: i=0 starts a run and skips; i=1 emits one
        // entry from A's start to B's end and resets; i=2 starts a new run and emits C alone,
        // since it is last.
        disasterAlertRouteInfoList.forEachIndexed { i, disasterAlertRouteInfo ->
            if (startIndex == null) {
                startIndex = i
            }
            // The size check keeps the last element from indexing isCombinablePairList, which is
            // one shorter, and always closes the open run.
            if (i < disasterAlertRouteInfoList.size - 1 && isCombinablePairList[i]) {
                // 次の要素と結合可能なのでスキップ
                printForDebug("デバッグ：結合可能なため次のindexへスキップ")
                return@forEachIndexed
            }

            // 結合区間の最初の要素を始点、i番目の要素を終点としてルプロ情報を作成する
            val startInfo = disasterAlertRouteInfoList[startIndex ?: i]

            val locationsInfo = DisasterAlertLocationsInfo(
                startInfo.locationsInfo.startSubRouteIndex,
                startInfo.locationsInfo.startLinkIndex,
                startInfo.locationsInfo.startCoordIndex,
                disasterAlertRouteInfo.locationsInfo.endSubRouteIndex,
                disasterAlertRouteInfo.locationsInfo.endLinkIndex,
                disasterAlertRouteInfo.locationsInfo.endCoordIndex,
                subRouteList
            )
            // The window spans from the run's first start time to its last end time, while the
            // alert info itself comes from the run's last element.
            val transitTimePair = Pair(startInfo.transitTimePair.first,disasterAlertRouteInfo.transitTimePair.second)
            // 投入データの内容表示用
            val debugData1 = disasterAlertRouteInfo.info.nameList
            val debugData2 = locationsInfo.startLinkIndex
            val debugData3 = locationsInfo.startCoordIndex
            val debugData4 = locationsInfo.endLinkIndex
            val debugData5 = locationsInfo.endCoordIndex
            val debugData6 = transitTimePair.first
            val debugData7 = transitTimePair.second
            printForDebug(
                "デバッグ：" +
                        "投入データ情報\n" +
                        "DisasterAlertInfo.info.nameList = $debugData1\n" +
                        "locationsInfo = ($debugData2, $debugData3)→($debugData4, $debugData5)\n" +
                        "transitTimePair = $debugData6 to $debugData7" +
                        "\n "
            )

            ret.add(
                DisasterAlertRouteInfo(
                    mapContext,
                    disasterAlertRouteInfo.info,
                    ret.size,
                    locationsInfo,
                    transitTimePair
                )
            )
            // Clearing the marker makes the next element begin a new run.
            startIndex = null
        }
        return ret
    }

    fun getRouteInfoList(id: NTRouteSummary.RouteSearchIdentifier): List<DisasterAlertRouteInfo> {
        // Identifiers not filled in init give an empty list rather than null.
        return routeInfoMap[id]?: emptyList()
    }

    /**
     * The body is empty, so each message is built by the caller and then dropped.
     */
    private fun printForDebug(message: String) {
        // デバッグ出力は無効
    }
}
