/*
 * Builds, from a sub-route's links, the coordinate groups used to search for spots along the
 * route, and reads and writes the on/off state of each side-search condition and of the
 * introduction dialog in shared preferences. createRouteSideSearchFactors walks links forward or
 * backward from a start index and sums their distances. It uses calcDefaultLinkIndex and
 * existsLink to pick and bound that index, and createCoordList to collect each link's coordinates.
 * The condition loaders go through RouteSideSearchConditionType and read each type's prefKey from
 * one preference file. saveSearchConditions writes the conditions back to that file through
 * setRouteTypeConditionEnable.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.util

import android.content.Context
import com.sysazo.components.routesearch.route.NTNvRouteLink
import com.sysazo.components.routesearch.route.NTNvSubRoute
import com.sysazo.contents.data.internal.route.sidesearch.RouteSideSearchCondition
import com.sysazo.contents.data.internal.spot.RouteSideSpotSearchCoordinateFactor
import com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.RouteSideSearchConditionType
import com.sysazo.util.SharedPrefsUtils

class RouteSideSearchUtil {

    companion object {

        // 施設の検索条件状態を保持している SharedPreferences のファイル名
        private const val PREF_KEY = "route_search_query"
        // 詳細検索の説明ダイアログ
        private const val PREF_KEY_SHOULD_SHOW_INTRODUCTION_DIALOG = "pref_key_should_show_introduction_dialog"

        /**
         * 検索対象となる座標リストの生成
         */
        private fun createCoordList(
            ntNvRouteLink: NTNvRouteLink,
            isForward: Boolean,
            isStart: Boolean
        ): ArrayList<RouteSideSpotSearchCoordinateFactor.Coord> {

            // Forward order starts at the first coordinate and backward order starts at the last.
            // When isStart is true every coordinate is kept; when it is false the final one in
            // walking order is dropped (the last one forward, index 0 backward). Example: with
            // coordCount 4, forward gives indices 0..3 or 0..2, and backward gives 3..0 or 3..1. A
            // link with a single coordinate and isStart false gives an empty list, because the
            // range is empty.
            val coordList = ArrayList<RouteSideSpotSearchCoordinateFactor.Coord>()

            if (isForward) {
                // 順方向
                val startIndex = 0
                val endIndex = if (isStart) {
                    ntNvRouteLink.coordCount - 1
                } else {
                    ntNvRouteLink.coordCount - 2
                }
                for (i in startIndex..endIndex) {
                    val coord = RouteSideSpotSearchCoordinateFactor.Coord(
                        ntNvRouteLink.coordinates[i].latitudeMillSec,
                        ntNvRouteLink.coordinates[i].longitudeMillSec
                    )
                    coordList.add(coord)
                }
            } else {
                // 逆方向
                val startIndex = ntNvRouteLink.coordCount - 1
                val endIndex = if (isStart) {
                    0
                } else {
                    1
                }
                for (i in startIndex downTo endIndex) {
                    val coord = RouteSideSpotSearchCoordinateFactor.Coord(
                        ntNvRouteLink.coordinates[i].latitudeMillSec,
                        ntNvRouteLink.coordinates[i].longitudeMillSec
                    )
                    coordList.add(coord)
                }
            }

            return coordList
        }

        /**
         * インデックスのルートが存在するかどうかを判定
         */
        private fun existsLink(index: Int, subRoute: NTNvSubRoute): Boolean {
            // Returns false for negative indices, including the -1 from calcDefaultLinkIndex, and
            // for any index at or beyond linkCount.
            return index in 0 until subRoute.linkCount
        }

        /**
         * 指定された検索条件が有効かどうかを判定
         *
         * @param context コンテキスト
         * @param prefKey 検索条件に対応するprefKey
         * @return 有効な場合: true, 無効な場合: false
         */
        private fun isRouteTypeCondisionEnable(
            context: Context,
            prefKey: String
        ): Boolean {
            // A condition that has never been saved reads as enabled.
            val defaultRouteTypeCondition = true
            return SharedPrefsUtils.getBoolean(
                context,
                PREF_KEY,
                prefKey,
                defaultRouteTypeCondition
            )
        }

        /**
         * デフォルトのLinkIndexの算出
         */
        private fun calcDefaultLinkIndex(
            linkIndex: Int,
            isForward: Boolean
        ): Int {
            // A backward search starts from the link before the current one. Example: current 3
            // gives 2, and current 0 gives -1, which existsLink rejects, so no factors are built.
            // Any result below zero becomes -1.
            return if (isForward) {
                linkIndex
            } else {
                val defaultLinkIndex = linkIndex - 1
                if (defaultLinkIndex < 0) {
                    -1
                } else {
                    defaultLinkIndex
                }
            }
        }

        /**
         * ルートサイド検索用の [RouteSideSpotSearchCoordinateFactor] を生成
         */
        fun createRouteSideSearchFactors(
            subRoute: NTNvSubRoute,
            currentLinkIndex: Int,
            isForward: Boolean,
            searchDistanceFromCurrentPos: Int
        ): ArrayList<RouteSideSpotSearchCoordinateFactor> {

            val routeSideSpotSearchCoordinateFactorList =
                ArrayList<RouteSideSpotSearchCoordinateFactor>()

            var linkIndex = calcDefaultLinkIndex(currentLinkIndex, isForward)

            // An out-of-range start index returns an empty list.
            if (!existsLink(linkIndex, subRoute)) return routeSideSpotSearchCoordinateFactorList

            // The first link's isHighway sets the class of the first group. If links has no entry
            // at this index, the result is empty.
            var subRouteClass: Boolean = subRoute.links.getOrNull(linkIndex)?.isHighway ?: return routeSideSpotSearchCoordinateFactorList
            var coordsList = ArrayList<RouteSideSpotSearchCoordinateFactor.Coord>()
            var totalDistance: Int = 0

            // Each pass adds the current link's distance and steps one link in the walking
            // direction. It then uses the next link to decide whether to stop, continue the
            // current group or start a new one. Example with a limit of 1000 and same-class links
            // of 400, 500 and 300: after the first link the check gives 400+500=900, so that link
            // is added without its end coordinate. After the second link the check gives
            // 900+300=1200, so that link is added whole and the walk stops, leaving the 300 link
            // out.
            while (true) {
                if (!existsLink(linkIndex, subRoute)) break
                val ntNvRouteLink = subRoute.links.getOrNull(linkIndex) ?: break
                totalDistance += ntNvRouteLink.distance
                if (isForward) {
                    linkIndex++
                } else {
                    linkIndex--
                }
                val nextNtNvRouteLink = subRoute.links.getOrNull(linkIndex)
                if (nextNtNvRouteLink == null) {
                    // The walk reached the end of the sub-route, so the last link keeps all of its
                    // coordinates.
                    coordsList.addAll(createCoordList(ntNvRouteLink, isForward, true))
                    break
                }
                // The limit is tested with the next link's distance included, so a link that would
                // take the total past the limit is never taken.
                if ((nextNtNvRouteLink.distance + totalDistance) > searchDistanceFromCurrentPos) {
                    coordsList.addAll(createCoordList(ntNvRouteLink, isForward, true))
                    break
                }
                // Same road class: the link joins the current group without its end coordinate,
                // because more links follow in this group.
                if (subRouteClass == nextNtNvRouteLink.isHighway) {
                    coordsList.addAll(createCoordList(ntNvRouteLink, isForward, false))
                } else {
                    // A second change of class ends the walk, so the result holds at most two
                    // groups.
                    if (routeSideSpotSearchCoordinateFactorList.size > 0) {
                        coordsList.addAll(createCoordList(ntNvRouteLink, isForward, true))
                        break
                    }
                    coordsList.addAll(createCoordList(ntNvRouteLink, isForward, false))
                    // The first change of class closes the current group. A copy is stored because
                    // coordsList is cleared right after and reused for the group of the new class.
                    routeSideSpotSearchCoordinateFactorList.add(
                        RouteSideSpotSearchCoordinateFactor(
                            subRouteClass,
                            ArrayList(coordsList)
                        ))
                    coordsList.clear()
                    subRouteClass = nextNtNvRouteLink.isHighway
                }
            }
            // The open group is always appended, so a non-empty result has one or two factors,
            // each flagged with the isHighway value of its links.
            routeSideSpotSearchCoordinateFactorList.add(
                RouteSideSpotSearchCoordinateFactor(
                subRouteClass,
                ArrayList(coordsList)
            ))

            return routeSideSpotSearchCoordinateFactorList
        }

        /**
         * すべての検索条件の読み込み
         *
         * @param context コンテキスト
         * @return 読み込んだ検索条件
         */
        fun loadAllSearchConditions(context: Context): ArrayList<RouteSideSearchCondition> {
            val searchConditionList = ArrayList<RouteSideSearchCondition>()
            // Yields one condition per type, in the declaration order of
            // RouteSideSearchConditionType.
            RouteSideSearchConditionType.values().forEach {
                val isEnable = isRouteTypeCondisionEnable(context, it.prefKey)
                searchConditionList.add(RouteSideSearchCondition(it, isEnable))
            }
            return searchConditionList
        }

        /**
         * 指定されたすべての検索条件の読み込み
         *
         * @param context コンテキスト
         * @return 読み込んだ検索条件
         */
        fun loadSearchConditions(context: Context, excludePone: Boolean): ArrayList<RouteSideSearchCondition> {
            val searchConditionList = ArrayList<RouteSideSearchCondition>()
            RouteSideSearchConditionType.values().forEach { routeSearchConditionType ->
                if (!excludePone || routeSearchConditionType != RouteSideSearchConditionType.SHOWER) {
                    val isEnable = isRouteTypeCondisionEnable(context, routeSearchConditionType.prefKey)
                    searchConditionList.add(RouteSideSearchCondition(routeSearchConditionType, isEnable))
                }
            }
            return searchConditionList
        }

        /**
         * 検索条件の保存
         *
         * @param context コンテキスト
         * @param conditions 保存する検索条件
         */
        fun saveSearchConditions(
            context: Context,
            conditions: ArrayList<RouteSideSearchCondition>
        ) {
            // Each condition is written under its type's prefKey in the same file the loaders
            // read, so a later load returns these values.
            conditions.forEach { routeSearchCondition ->
                setRouteTypeConditionEnable(
                    context,
                    routeSearchCondition.type.prefKey,
                    routeSearchCondition.isEnable
                )
            }
        }

        /**
         * ルートサイド検索の事前条件を保持するパラメータの有効化
         *
         * @param context コンテキスト
         * @param prefKey 有効にする検索条件に対応するprefKey
         * @param isEnable 有効にするかどうか
         */
        fun setRouteTypeConditionEnable(context: Context, prefKey: String, isEnable: Boolean) {
            SharedPrefsUtils.putBoolean(context, PREF_KEY, prefKey, isEnable)
        }

        /**
         * ルートサイド検索の説明ダイアログを表示するかどうかの設定
         *
         * @param context コンテキスト
         * @param shouldShow 表示する場合：true, 表示しない場合：false
         */
        fun setShouldShowRouteSideSearchIntroductionDialog(context: Context, shouldShow: Boolean) {
            // Stored in the "app_info" file, not in the condition file, under its own key.
            SharedPrefsUtils.putBoolean(
                context,
                "app_info",
                PREF_KEY_SHOULD_SHOW_INTRODUCTION_DIALOG,
                shouldShow
            )
        }

        /**
         * ルートサイド検索の説明ダイアログを表示するかどうかの判定
         *
         * @param context コンテキスト
         * @return 表示する場合：true, 表示しない場合：false
         */
        fun shouldShowRouteSideSearchIntroductionDialog(context: Context): Boolean {
            // Defaults to true, so the dialog keeps showing until false has been saved.
            return  SharedPrefsUtils.getBoolean(
                context,
                "app_info",
                PREF_KEY_SHOULD_SHOW_INTRODUCTION_DIALOG,
                true
            )
        }
    }
}
