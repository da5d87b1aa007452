/*
 * Gives a read-only view of one guide point's view data and keeps the owning guidance snapshot for
 * image lookup. Every property reads through to the underlying data on each access, so nothing is
 * captured at construction. Several property names do not match the fields they return, so each
 * getter below states its actual source.
 */
package app.guidance

import android.graphics.Bitmap
import com.sysazo.auto.data.AutoCoordinate
import com.sysazo.auto.data.toAutoCoordinate
import com.sysazo.components.routesearch.guidance.NTGpInfo
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.LibraGuidePointViewData

class GuidePointInfo(private val guidanceInfo: LibraGuidanceInfo, private val guidePointData: LibraGuidePointViewData) {

    /**
     * Uses only the snapshot and the size, so the result is the same whichever point this wrapper
     * holds.
     */
    fun getGuideImage(size: Int): Bitmap? {
        return guidanceInfo.getGuideImage(size)
    }

    /**
     * Returns the view data's forecast pass time.
     */
    val pointId: Long
        get () = guidePointData.forecastPassTime

    val coordinate: AutoCoordinate
        get () = guidePointData.guidePoint.location.toAutoCoordinate()

    /**
     * Returns the guide point's next traveling direction.
     */
    val distance: Int
        get () = guidePointData.guidePoint.nextTravelingDirection

    /**
     * Returns the view data's distance from the current location.
     */
    val kind: Int
        get () = guidePointData.distanceFromCurrentLocation

    val districtName: String
        get () = guidePointData.guidePoint.districtName.primaryName

    /**
     * Comes from the expressway lane info, while exitLaneInfo returns the plain lane info.
     */
    val laneInfo: NTGpInfo.NTLaneInfo?
        get () = guidePointData.guidePoint.expressWayLaneInfo

    val guidePointType: Int
        get () = guidePointData.guidePoint.guidePointType

    val inRoadType: LibraRoadType
        get () = guidePointData.guidePoint.inRoadType

    val intersectionName: String
        get () = guidePointData.guidePoint.intersectionName.name

    val exitLaneInfo: NTGpInfo.NTLaneInfo?
        get () = guidePointData.guidePoint.laneInfo

    val railwayCrossingInfo: NTGpInfo.NTRailwayCrossingInfo?
        get () = guidePointData.guidePoint.railwayCrossingInfo

    val viewData: LibraGuidePointViewData
        get () = guidePointData

    /**
     * Returns the guide point's guide image id.
     */
    val angle: Int
        get () = guidePointData.guidePoint.guideImageId

    val sapaInfo: NTGpInfo.NTSAPAInfo?
        get () = guidePointData.guidePoint.sapaInfo

    /**
     * Returns the guide point's signboard image id.
     */
    val costValue: Int
        get () = guidePointData.guidePoint.signboardImageId

    val spotName: String
        get () = guidePointData.spotName

    val stopLineList: List<NTGpInfo.NTStopLineInfo>
        get () = guidePointData.guidePoint.stopLineInfos

    // Prefers the display name and falls back to the official name when it is empty
    val roadName: String
        /**
         * Only an empty display name triggers the fallback, and the official name is returned even
         * when it is empty too.
         */
        get () {
            val roadName = guidePointData.guidePoint.roadName
            return roadName.displayName.takeIf { it.isNotEmpty() } ?: roadName.officialName
        }

    val tollGateInfo: NTGpInfo.NTTollGateInfo?
        get () = guidePointData.guidePoint.tollgateInfo
                    
    val trafficInfo: NTGpInfo.NTTrafficInfo?
        get () = guidePointData.guidePoint.trafficInfo

    /**
     * True only when inRoadType is HIGHWAY.
     */
    val isHighway: Boolean
        get() = guidePointData.guidePoint.inRoadType == LibraRoadType.HIGHWAY
}
