/*
 * Turns guidance updates into one around-icon status for the my-location marker by tracking two
 * conditions: a no-entry restricted stretch and a Zone30 area. updateStatus is the entry point. It
 * caches the next normal guide point in nextGuidePointViewData, runs the Zone30 check, then the
 * no-entry check, and finally updateAroundIcon, which folds both results into NO_ENTRY, ZONE30 or
 * NONE. The fields carry state from one update to the next, so calls are expected in guidance
 * order. refreshAroundIconRestrictionInfo clears the restriction state between runs, but
 * lastZone30Type and lastStatus keep their values.
 */
package com.sysazo.map.helper

import com.sysazo.components.navi.navigation.NTGuidanceListener
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.LibraGuidePointViewData
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapContext
import com.sysazo.navi.setting.NaviSetting

class AroundIconHelper(
    private val mapContext: MapContext
) {

    /**
     * Status last passed to setAroundIcon; because it starts at NONE, no call is made until a
     * restriction is first detected.
     */
    private var lastStatus = RestrictionStatus.NONE
    private var isInZone30 = false
    /**
     * routeIndex of the previously examined guide point, compared with the next one to detect
     * entering or leaving Zone30.
     */
    private var lastZone30Type = 0
    private var noEntryRestrictionStatus: NoEntryRestrictionStatus =
        NoEntryRestrictionStatus.NONE
    private var nextGuidePointViewData: LibraGuidePointViewData? = null

    /**
     * Distance to the goal, read from the guide point at info.lastIndex, when the restricted
     * stretch was entered; null while not inside one.
     */
    private var distanceToGoalWhenEntranceIntoRestriction: Int? = null
    /**
     * Length of the restricted stretch taken from restrictionInfo.distance; the exit check needs
     * at least this much progress toward the goal.
     */
    private var restrictionDistance = 0

    private fun updateAroundIcon() {
        // NO_ENTRY outranks ZONE30, so while both hold only the no-entry icon is shown.
        val newStatus = if (noEntryRestrictionStatus == NoEntryRestrictionStatus.INNER) {
            RestrictionStatus.NO_ENTRY
        } else if (isInZone30) {
            RestrictionStatus.ZONE30
        } else {
            RestrictionStatus.NONE
        }
        if (newStatus != lastStatus) {
            // Only a change triggers setAroundIcon, and lastStatus is updated even when
            // myLocationManager is null, so that change is not sent again on the next call.
            mapContext.myLocationManager?.setAroundIcon(newStatus)
        }
        lastStatus = newStatus
    }

    /**
     * 閉駐区間の状態を更新する
     */
    private fun updateNoEntryRestrictionState(info: LibraGuidanceInfo, guideStatus: NTGuidanceListener.NTGuideStatus) {
        // Moves noEntryRestrictionStatus through NONE, PREVIOUS and INNER. At guidance start it
        // can jump straight to INNER; otherwise a restriction on the next guide point first sets
        // PREVIOUS, a later pass event turns that into INNER, and enough progress toward the goal
        // returns it to NONE. Each transition returns early, so at most one happens per call.
        if (guideStatus == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_START) {
            // 現在位置が閉駐距離内にいるかのチェック
            val guidePoint = info.getGuidePoints(LibraGuidanceInfo.GpGroup.NORMAL).firstOrNull()?.guidePoint
            val restrictionInfo = guidePoint?.restrictionInfo
            if (restrictionInfo != null && (restrictionInfo.type == 1 || restrictionInfo.type == 2)) {
                restrictionDistance = restrictionInfo.distance
                // If no distance is available here, the exit check below can never succeed, and
                // the state stays INNER until refreshAroundIconRestrictionInfo.
                distanceToGoalWhenEntranceIntoRestriction = info.getGuidePoint(info.lastIndex)?.distanceFromCurrentLocation
                mapContext.navigationManager?.playAnyGuidanceVoice(
                    mapContext.getString(R.string.navigation_talk_close_route_next),
                    4
                )
                TruckAnalytics.AlertGuidanceAnalytics.instance.trackClosedRoute(TruckAnalyticsParam.Value.Guidance.ON_START.param)
                noEntryRestrictionStatus = NoEntryRestrictionStatus.INNER
                return
            }
        }
        val restrictionInfo = nextGuidePointViewData?.guidePoint?.restrictionInfo
        // Requiring NONE stops the voice and analytics event from repeating on every update while
        // the same restriction stays ahead.
        if (restrictionInfo != null &&
            (restrictionInfo.type == 1 || restrictionInfo.type == 2) &&
            noEntryRestrictionStatus == NoEntryRestrictionStatus.NONE
        ) {
            // 侵入不可規制を踏んでいるが、閉駐距離の開始地点がかなり手前にある場合
            restrictionDistance = restrictionInfo.distance
            mapContext.navigationManager?.playAnyGuidanceVoice(
                mapContext.getString(R.string.navigation_talk_close_route_next),
                4
            )
            TruckAnalytics.AlertGuidanceAnalytics.instance.trackClosedRoute(TruckAnalyticsParam.Value.Guidance.ON_RUNNING.param)
            noEntryRestrictionStatus = NoEntryRestrictionStatus.PREVIOUS
            return
        }
        if (guideStatus == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSPOINT || guideStatus == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSTARGETPOINT) {
            if (noEntryRestrictionStatus == NoEntryRestrictionStatus.PREVIOUS) {
                // 実際に通知の残り距離が迫って、閉駐区間に入ったら1つ前のガイドポイントを通過しているはず
                // そのためガイドポイントを通過したら nextGuidePointViewDataが指すガイドポイントから現在状態を通知する
                distanceToGoalWhenEntranceIntoRestriction = info.getGuidePoint(info.lastIndex)?.distanceFromCurrentLocation
                noEntryRestrictionStatus = NoEntryRestrictionStatus.INNER
                return
            }
        }

        // 閉駐区間を抜けたかのチェック
        if (noEntryRestrictionStatus == NoEntryRestrictionStatus.INNER) {
            // 閉駐区間に入った時の目的地までの距離 - 現在の目的地までの距離 >= 必要な距離なら閉駐区間を抜けた
            val distanceToGoal = info.getGuidePoint(info.lastIndex)?.distanceFromCurrentLocation
            val distanceWhenEntrance = distanceToGoalWhenEntranceIntoRestriction
            if (distanceToGoal != null && distanceWhenEntrance != null) {
                // Example: with 12000 to the goal at entry and restrictionDistance 800, the status
                // returns to NONE once the distance to the goal falls to 11200 or less.
                if (distanceWhenEntrance - distanceToGoal >= restrictionDistance) {
                    distanceToGoalWhenEntranceIntoRestriction = null
                    noEntryRestrictionStatus = NoEntryRestrictionStatus.NONE
                }
            }
        }
    }

    /**
     * ☆30エリア案内チェック処理
     *
     * @param guideStatus ガイドステータス
     */
    private fun updateZone30Status(info: LibraGuidanceInfo, guideStatus: NTGuidanceListener.NTGuideStatus) {

        // The early return also skips lastZone30Type, so it keeps the value it had before the
        // guidance setting was turned off.
        if (!NaviSetting.getInstance(mapContext).isNaviZone30GuidanceEnabled) {
            // 案内OFFの場合は状態の更新はしない
            isInZone30 = false
            return
        }

        val group = LibraGuidanceInfo.GpGroup.NORMAL

        // This local shadows the field; only the seeding step uses it, while the checks below read
        // the field set in updateStatus.
        val nextGuidePointViewData = info.getGuidePoints(group).firstOrNull()

        if (guideStatus == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_START && nextGuidePointViewData != null) {
            lastZone30Type = nextGuidePointViewData.guidePoint.routeIndex
        }

        this.nextGuidePointViewData?.guidePoint?.let { nextGuidePoint ->
            val routeIndex = nextGuidePoint.routeIndex

            // Example: lastZone30Type 1 and a next routeIndex of 2 set isInZone30 to true;
            // lastZone30Type 0 and routeIndex 2 leave it unchanged.
            if ((lastZone30Type == 1 ||
                        lastZone30Type == 2) &&
                (routeIndex == 2 ||
                        routeIndex == 3)) {
                isInZone30 = true
            }

            // && binds tighter than ||, so on a pass event the flag clears for routeIndex 0, or
            // for routeIndex 1 when the previous value was 3.
            if((guideStatus == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSPOINT ||
                        guideStatus == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSTARGETPOINT) &&
                (routeIndex == 0 ||
                        routeIndex == 1 && lastZone30Type == 3)) {
                isInZone30 = false
            }

            // This runs after the set above, so routeIndex 0 always ends with isInZone30 false,
            // whatever the guide status.
            if (routeIndex == 0) {
                isInZone30 = false
            }

            lastZone30Type = routeIndex
        }
    }

    /**
     * Clears the shared restriction state and calls updateAroundIcon, which then resolves to NONE,
     * so any icon shown is removed at once.
     */
    fun refreshAroundIconRestrictionInfo() {
        nextGuidePointViewData = null
        isInZone30 = false
        noEntryRestrictionStatus = NoEntryRestrictionStatus.NONE
        distanceToGoalWhenEntranceIntoRestriction = null
        restrictionDistance = 0
        updateAroundIcon()
    }

    fun updateStatus(info: LibraGuidanceInfo, guideStatus: NTGuidanceListener.NTGuideStatus) {
        // This is set first because both update methods read the field; updateAroundIcon runs last
        // so it sees both results.
        nextGuidePointViewData = info.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL)
        updateZone30Status(info, guideStatus)
        updateNoEntryRestrictionState(info, guideStatus)
        updateAroundIcon()
    }

}
