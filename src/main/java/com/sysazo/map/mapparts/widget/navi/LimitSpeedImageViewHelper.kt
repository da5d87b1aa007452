/*
 * Works out the speed limit to show from the max speed sections attached to guide points behind
 * the vehicle. Each calcLimitSpeed call takes the upcoming NORMAL guide point and keeps the point
 * just before it as currentGpData. It also keeps prevGpData, the point whose sections are in use,
 * and passedGpSection, the route length from that point to currentGpData. isDisplaySection sets
 * limitSpeed as a side effect, and -1 means no limit to show. Calls are expected in route order,
 * since the state carries over between them.
 */
package com.sysazo.map.mapparts.widget.navi

import com.sysazo.components.routesearch.guidance.NTGpInfo
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.LibraGuidePointViewData

class LimitSpeedImageViewHelper {

    private var currentGpData: LibraGuidePointViewData? = null

    private var prevGpData: LibraGuidePointViewData? = null

    // 前案内情報から現案内情報までの区間長
    private var distanceFromPrevGp = 0

    // 手前の案内点の限制速度情報を利用している
    private var isPrevGpEnable = false

    private val DEFAULT_LIMIT_SPEED = -1

    // 現在の限制速度
    private var limitSpeed = DEFAULT_LIMIT_SPEED

    // 案内開始前から現在の案内点までの距離
    private var passedGpSection = 0

    /**
     * 限制速度を算出する。
     * @param info ガイダンス情報
     */
    fun calcLimitSpeed(info: LibraGuidanceInfo): Int {
        // This local is the upcoming point and shadows the field, which holds the point before it.
        val currentGpData = info.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL) ?: return DEFAULT_LIMIT_SPEED

        // 案内開始直後の場合
        if (currentGpData.guidePoint.index == 0) {
            this.currentGpData = null
            this.prevGpData = null
            this.isPrevGpEnable = false
            return DEFAULT_LIMIT_SPEED
        }
        // 案内点を更新されたか判定
        if (this.currentGpData != null) {
            // A different point before the upcoming one means a point was passed. Its section
            // length is added unless it is the route start or missing.
            val previousGpData = info.getGuidePoint(currentGpData.guidePoint.index - 1)
            if (this.currentGpData != previousGpData) {
                if (previousGpData != null && previousGpData.guidePoint.index != 0) {
                    this.passedGpSection += previousGpData.guidePoint.distanceFromPrevPoint
                }
            }
        }
        this.currentGpData = info.getGuidePoint(currentGpData.guidePoint.index - 1) ?: return DEFAULT_LIMIT_SPEED

        // ここ以降のcurrentGpDataは案内点ではもうなく、手前の案内点の可能性がある。
        if (isNeedRestore(info)) {
            restorePrevGpData(info)
        }

        // 手前の案内点を優先で出す
        if (this.hasLimitSpeed(this.prevGpData)) {
            // 前案内点から現在地までの区間を算出
            this.distanceFromPrevGp =
                this.passedGpSection + currentGpData.guidePoint.distanceFromPrevPoint - currentGpData.distanceFromCurrentLocation
            // 区間内の場合
            if (this.isDisplaySection(this.distanceFromPrevGp, prevGpData?.guidePoint?.maxSpeedInfos)) {
                return limitSpeed
            }
            // The vehicle is past every section of the earlier point, so the passed point's own
            // info may take over below.
            this.isPrevGpEnable = false
        }

        // 手前の案内点ではない場合のみ過去の情報を更新する
        if (this.hasLimitSpeed(this.currentGpData) && !this.isPrevGpEnable) {
            this.passedGpSection = 0
            this.prevGpData = this.currentGpData
            this.isPrevGpEnable = true

            // 区間内の場合
            val distanceFromGp =
                currentGpData.guidePoint.distanceFromPrevPoint - currentGpData.distanceFromCurrentLocation
            if (this.isDisplaySection(distanceFromGp, this.currentGpData?.guidePoint?.maxSpeedInfos)) {
                return limitSpeed
            }
        }
        return DEFAULT_LIMIT_SPEED
    }

    /**
     * 限制情報が存在するかどうか。
     */
    private fun hasLimitSpeed(data: LibraGuidePointViewData?): Boolean {
        return data?.guidePoint?.maxSpeedInfos?.isNotEmpty() == true
    }

    /**
     * Sections are half open: start 100 and length 400 match 100..499 but not 500. The first match
     * sets limitSpeed.
     */
    private fun isDisplaySection(currentDistance: Int, maxSpeedInfos: List<NTGpInfo.MaxSpeedInfo>?): Boolean {
        if (maxSpeedInfos == null) {
            return false
        }
        maxSpeedInfos.forEach {
            it.distanceToStartPoint.let { distance ->
                if (currentDistance in distance until (distance + it.sectionDistance)) {
                    limitSpeed = it.maxSpeed
                    // 該当区間の限制速度を返す
                    return true
                }
            }
        }
        return false
    }

    /**
     * 直近過去のデータを復元する条件が満たされている場合はtrue。
     * @param guidanceInfo ガイダンス情報
     */
    private fun isNeedRestore(guidanceInfo: LibraGuidanceInfo): Boolean {
        // 手前案内点のデータを保持していない、手前に案内点があり、限制速度情報が無い、経路の先頭情報を指定していないことを条件とする
        return this.prevGpData == null && !this.hasLimitSpeed(this.currentGpData) && this.currentGpData != guidanceInfo.getGuidePoint(0)
    }

    /**
     * 手前の案内点の情報を復元する。
     * @param guidanceInfo ガイダンス情報
     */
    private fun restorePrevGpData(guidanceInfo: LibraGuidanceInfo) {
        // Walks back from the point before the passed one and stops at the first missing point or
        // at the nearest point that has limits.
        for (i in currentGpData!!.guidePoint.index - 1 downTo 0) {
            val data = guidanceInfo.getGuidePoint(i) ?: break
            if (hasLimitSpeed(data)) {
                this.prevGpData = data
                calcPassedGpSection(guidanceInfo, data)
                break
            }
        }
    }

    /**
     * 現在案内点までの距離を算出することで、区間補正を行う。
     * @param guidanceInfo　ガイダンス情報
     * @param gpData データ
     */
    private fun calcPassedGpSection(guidanceInfo: LibraGuidanceInfo, gpData: LibraGuidePointViewData) {
        // Sums section lengths after gpData up to and including the passed point; gpData 3 and
        // passed point 5 add points 4 and 5. Every point in between must be present, since each
        // lookup is forced non-null.
        val index = gpData.guidePoint.index + 1
        passedGpSection = 0
        for (i in index..currentGpData!!.guidePoint.index) {
            passedGpSection += guidanceInfo.getGuidePoint(i)!!.guidePoint.distanceFromPrevPoint
        }
    }
}
