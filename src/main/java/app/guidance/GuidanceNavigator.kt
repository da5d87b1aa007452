/*
 * Answers guide point lookups against one LibraGuidanceInfo snapshot. Each raw point it finds is
 * wrapped in a new GuidePointInfo that shares the same snapshot. Lookups go through group indexes
 * (TARGET, NORMAL, SHOW), the last index or the next via index, and return null when the snapshot
 * holds no point there.
 */
package app.guidance

import com.sysazo.components.navi.navigation.NTGuidanceListener
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.LibraGuidanceInfo.GpGroup
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.map.mapparts.guidance.GuidanceUtils

class GuidanceNavigator(private val guidanceInfo: LibraGuidanceInfo, private val guideStatus: NTGuidanceListener.NTGuideStatus) {

    fun findFirstTargetPoint(): GuidePointInfo? {
        // Passes the current TARGET index to getIndexOf for the TARGET group, then fetches the
        // point at the index that call returns.
        return guidanceInfo.getGuidePoint(guidanceInfo.getIndexOf(GpGroup.TARGET, guidanceInfo.getIndex(GpGroup.TARGET)))?.let {
            GuidePointInfo(guidanceInfo, it)
        }
    }

    fun getPointAt(i: Int): GuidePointInfo? {
        return guidanceInfo.getGuidePoint(i)?.let {
            GuidePointInfo(guidanceInfo, it)
        }
    }

    /**
     * Reads the point at the snapshot's last index. A new wrapper is built on every read.
     */
    val currentPoint: GuidePointInfo?
        get() = guidanceInfo.getGuidePoint(guidanceInfo.getLastIndex())?.let {
            GuidePointInfo(guidanceInfo, it)
        }

    // Index of the next normal guide point of type 1 or 4 or off the expressway, -1 if there is none
    fun findNextNonExpressPoint(): Int {
        var i = guidanceInfo.getIndex(GpGroup.NORMAL)
        val lastIndex = guidanceInfo.getLastIndex()
        // When the start is already past the last index, no normal points remain and the loop is
        // never entered.
        if (i > lastIndex) return -1

        while (true) {
            guidanceInfo.getGuidePoint(i)?.let {
                val pointType = it.guidePoint.guidePointType
                if (pointType == 1 || pointType == 4) {
                    return i
                }
                if (!GuidanceUtils.isRoadCategoryExpress(it.guidePoint)) {
                    return i
                }
            }
            // A null point is skipped rather than ending the search. For example, with a normal
            // index of 3 and a last index of 5, indexes 3, 4 and 5 are checked in order, and -1
            // comes back only if none of them matches.
            if (i == lastIndex) {
                return -1
            }
            i++
        }
    }

    /**
     * Scans the TARGET group in order and keeps only the first point of type 1 or 2 that has a
     * nonzero distance from the current location and a spot name that is not a via point.
     */
    fun findNextTargetPoint(): GuidePointInfo? =
        guidanceInfo.getGuidePoints(GpGroup.TARGET)
            .firstOrNull {
                (it.guidePoint.guidePointType == 1 || it.guidePoint.guidePointType == 2) && it.distanceFromCurrentLocation != 0
                        && !RouteSectionUtil.isViaPoint(it.spotName)
            }
            ?.let {
                GuidePointInfo(guidanceInfo, it)
            }

    fun findFirstNormalPoint(): GuidePointInfo? {
        return guidanceInfo.getGuidePoint(GpGroup.NORMAL)?.let {
            GuidePointInfo(guidanceInfo, it)
        }
    }

    // Guide point of section 65543 when it lies before the current target point
    fun findTargetBeforeLimit(): GuidePointInfo? {
        val t = guidanceInfo.getIndex(GpGroup.TARGET)
        val v = guidanceInfo.findSectionIndex(65543)

        // For example, with target index 7, section index 4 returns point 4. Section index 7 or
        // higher returns null, and so does a negative index, which means the section was not
        // found.
        if (t <= v || v < 0) return null
        return guidanceInfo.getGuidePoint(v)?.let { GuidePointInfo(guidanceInfo, it) }
    }

    fun findFirstShowPoint(): GuidePointInfo? {
        return guidanceInfo.getGuidePoint(GpGroup.SHOW)?.let {
            GuidePointInfo(guidanceInfo, it)
        }
    }

    fun getShowIndex(): Int {
        return guidanceInfo.getIndex(GpGroup.SHOW)
    }

    /**
     * Makes the same getIndexOf call that findFirstTargetPoint makes, but for the SHOW group and
     * with the caller's index.
     */
    fun getShowIndexAfter(i: Int): Int {
        return guidanceInfo.getIndexOf(GpGroup.SHOW, i)
    }

    fun findTargetGroupHead(): GuidePointInfo? =
        guidanceInfo.getGuidePoint(GpGroup.TARGET)?.let {
            GuidePointInfo(guidanceInfo, it)
        }

    fun findNearestPoint(): GuidePointInfo? {
        // Looks up the point at the snapshot's next via index, giving null when nothing is stored
        // there.
        return guidanceInfo.getGuidePoint(guidanceInfo.getNextViaIndex())?.let {
            GuidePointInfo(guidanceInfo, it)
        }
    }
}
