/*
 * Builds and caches road-alert data for every search result of a guidance route when the object is
 * constructed, then serves it per route identifier. For each identifier, the route's guide points
 * and links are scanned into RoadAlertGPInfo groups, and each alert gets a LocationsRoute to
 * highlight. Width, height and narrow-road alerts span forward until the level stops being SAME.
 * Restrictions cover the run of closed links. Traffic regulation markers are built only when
 * MemberUtils.isTruckPro is true, otherwise the identifier maps to null. All maps are filled in
 * init and only read afterwards, so the accessors return nothing new after construction.
 */
package com.sysazo.map.route.roadalert

import androidx.core.content.ContextCompat
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.layer.route.LocationsRoute
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator
import com.sysazo.components.routesearch.guidance.NTGpInfo
import com.sysazo.components.routesearch.route.NTCarRoadCategory
import com.sysazo.components.routesearch.route.NTNvRoute
import com.sysazo.components.routesearch.route.NTNvRouteLink
import com.sysazo.components.routesearch.route.NTNvSubRoute
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.intent.StreetViewIntentHelper
import com.sysazo.libra.core.data.LibraGuidePointInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.MapContext
import com.sysazo.map.feature.FeatureUtils
import com.sysazo.map.route.search.AbstractRouteInfo
import com.sysazo.util.MemberUtils

class RoadAlertDataStore(
    private val mapContext: MapContext,
    private val routeInfo: AbstractRouteInfo,
) {

    /**
     * Holds one entry per identifier that had both guidance infos and an NTNvRoute; identifiers
     * missing either are absent, so the accessors return empty or null for them.
     */
    private val gpInfoMap: MutableMap<NTRouteSummary.RouteSearchIdentifier, List<RoadAlertGPInfo>> = HashMap()
    /**
     * A present key with a null value means the member check failed, which vicsInfoList cannot
     * tell apart from an unknown identifier.
     */
    private val vicsInfoMap: MutableMap<NTRouteSummary.RouteSearchIdentifier, List<RoadAlertVICSInfo>?> = HashMap()

    /**
     * Sentinel guide-point index for the route's start link, which has no guide point of its own;
     * createAlertRouteFeatureLocations checks for it to draw from the very first link.
     */
    private val provisionalStartGpIndex = -1

    init {
        val libraGuidanceRoute = routeInfo.libraGuidanceRoute
        libraGuidanceRoute?.routeSearchIdentifiers?.forEach { identifier ->
            val libraGuidanceRouteInfos = routeInfo.libraGuidanceRoute.getGuidanceInfosFor(identifier) ?: return@forEach
            val nvRoute = routeInfo.libraGuidanceRoute.findRouteForIdentifier(identifier)?.nvRouteResult?.theRoute ?: return@forEach
            gpInfoMap[identifier] = createGpInfoList(libraGuidanceRouteInfos, nvRoute)
            // The VICS list is computed only for this member type, so other members pay no cost
            // for the link walk.
            if (MemberUtils.isTruckPro(mapContext)) {
                vicsInfoMap[identifier] = createVICSInfoList(libraGuidanceRouteInfos, nvRoute)
            } else {
                vicsInfoMap[identifier] = null
            }
        }
    }

    /**
     * Maps a link-level value from the start link; any other value, including null, yields null so
     * that no alert is added for it.
     */
    private fun convertLevel(level: NTNvRouteLink.RoadAlertLevel?): RoadAlertLevel? {
        return when (level) {
            NTNvRouteLink.RoadAlertLevel.Caution -> RoadAlertLevel.CAUTION
            NTNvRouteLink.RoadAlertLevel.Warning -> RoadAlertLevel.WARNING
            else -> null
        }
    }

    /**
     * Turn alerts and guide indexes that cannot be resolved get an empty LocationsRoute, so the
     * alert still exists in the lists but draws no line.
     */
    private fun createAlertInfo(type: RoadAlertType, level: RoadAlertLevel, gpIndex: Int, gpList: List<LibraGuidePointInfo>, subRoutes: ArrayList<NTNvSubRoute>): RoadAlertInfo {
        val locationsInfo = createAlertRouteFeatureLocations(type, gpIndex, gpList, subRoutes)
        val locationsRoute = if (locationsInfo != null) {
            LocationsRoute(mapContext, locationsInfo.locations, createPainterList(level))
        } else {
            LocationsRoute(mapContext)
        }
        return RoadAlertInfo(type, level, gpIndex, locationsRoute)
    }

    /**
     * Returns the link coordinates to highlight for one alert, or null when the type draws no line
     * or gpIndex matches no guide point and is not the start sentinel.
     */
    private fun createAlertRouteFeatureLocations(type: RoadAlertType, gpIndex: Int, gpList: List<LibraGuidePointInfo>, subRoutes: List<NTNvSubRoute>): LocationsInfo? {
        return when (type) {
            RoadAlertType.TURN_RIGHT, RoadAlertType.TURN_LEFT, RoadAlertType.TURN_UNKNOWN -> {
                null
            }
            RoadAlertType.RESTRICTION -> {
                // ここではカバーしない
                null
            }
            else -> {
                val startGpInfo: LibraGuidePointInfo
                var dest: LocationsInfo? = null
                val candidateStartGpInfo = gpList.find {
                    it.index == gpIndex
                }
                // Guide points are matched by their index field, not by list position.
                if (candidateStartGpInfo != null) {
                    startGpInfo = candidateStartGpInfo
                } else if (gpIndex == provisionalStartGpIndex) {
                    startGpInfo = gpList[0]
                    dest = LocationsInfo(0, 0, startGpInfo.subRouteIndex, startGpInfo.linkIndex, subRoutes).apply {
                        updateAlertLocations()
                    }
                } else {
                    return null
                }

                // Only value 2000 starts a NARROW_ROAD alert in createGpInfoList, but values 1 and
                // 2000 both count as SAME here, so a narrow section keeps extending through
                // either.
                val startAlertLevel = when (type) {
                    RoadAlertType.WIDTH -> startGpInfo.carRoadAlertInfo.widthLevel
                    RoadAlertType.HEIGHT -> startGpInfo.carRoadAlertInfo.heightLevel
                    RoadAlertType.NARROW_ROAD -> {
                        when (startGpInfo.narrowRoadType) {
                            1, 2000 -> NTGpInfo.RoadAlert.Level.SAME
                            else -> null
                        }
                    }
                    else -> null
                }
                // A first guide point with its own non-SAME level starts a new alert, so the start
                // segment ends there. A null or SAME level lets the segment continue past it.
                if (startAlertLevel != null && dest != null && startAlertLevel != NTGpInfo.RoadAlert.Level.SAME) {
                    return dest
                }

                // If the loop body never runs because the start is the last guide point, the end
                // stays at the start guide point.
                var endGpInfo = startGpInfo
                // Uses startGpInfo.index as a list position. Example for WIDTH: gp3 CAUTION, gp4
                // SAME, gp5 null. The loop sees index 4 as SAME and continues, then stops at index
                // 5, so the span runs from the link after gp3 to gp5's link.
                for (index in startGpInfo.index + 1..gpList.lastIndex) {
                    val gpInfo = gpList[index]
                    val nextAlertLevel = when (type) {
                        RoadAlertType.WIDTH -> gpInfo.carRoadAlertInfo.widthLevel
                        RoadAlertType.HEIGHT -> gpInfo.carRoadAlertInfo.heightLevel
                        RoadAlertType.NARROW_ROAD -> {
                            when (gpInfo.narrowRoadType) {
                                1, 2000 -> NTGpInfo.RoadAlert.Level.SAME
                                else -> null
                            }
                        }
                        else -> null
                    }
                    // The last guide point always closes the span, even when it is still SAME.
                    if (nextAlertLevel != NTGpInfo.RoadAlert.Level.SAME || index == gpList.lastIndex) {
                        endGpInfo = gpInfo
                        break
                    }
                }
                // updateAlertLocations returns Unit, which is never null, so the run block
                // executes only when no start segment exists. When one does exist, the coordinates
                // are appended to it.
                dest?.updateAlertLocations(startGpInfo.subRouteIndex, startGpInfo.linkIndex + 1, endGpInfo.subRouteIndex, endGpInfo.linkIndex)
                    ?: run {
                        dest = LocationsInfo(startGpInfo.subRouteIndex, startGpInfo.linkIndex + 1, endGpInfo.subRouteIndex, endGpInfo.linkIndex, subRoutes).apply {
                            updateAlertLocations()
                        }
                    }
                return dest
            }
        }
    }

    /**
     * The start link is handled before the guide points so that its restriction range is known
     * when each guide point's restriction is checked for overlap.
     */
    private fun createGpInfoList(gpList: List<LibraGuidePointInfo>, route: NTNvRoute): List<RoadAlertGPInfo> {
        val result: MutableList<RoadAlertGPInfo> = ArrayList()

        val subRoutes = ArrayList<NTNvSubRoute>()
        // Null subroutes are skipped, so the list's positions follow only the non-null subroutes.
        for (subRouteIndex in 0..route.subRouteCount - 1) {
            route.getSubRoute(subRouteIndex)?.let {
                subRoutes.add(it)
            }
        }

        var startInfo: LocationsInfo? = null
        // Every start-link alert is added under provisionalStartGpIndex and anchored at the link's
        // first coordinate.
        val startLink = route.getSubRoute(0)?.getLink(0)
        if (startLink != null) {
            // 通常はGPはスタート地点にはこないので特別にスタート地点にもチェッカーを対応する
            val startGpInfoList: MutableList<RoadAlertInfo> = ArrayList()

            // The restriction from the start extends through all consecutive closed links, and
            // startInfo keeps where it ends.
            if (startLink.isClosed) {
                startInfo = LocationsInfo(0, 0, 0, 0, subRoutes).apply {
                    updateRestrictionLocations()
                }
                startGpInfoList.add(createRestrictionInfo(provisionalStartGpIndex, startInfo))
            }
            // 車線の幅
            convertLevel(startLink.narrowAlertLevel)?.let { level ->
                startGpInfoList.add(createAlertInfo(RoadAlertType.WIDTH, level, provisionalStartGpIndex, gpList, subRoutes))
            }
            // 高さの制限
            convertLevel(startLink.heightAlertLevel)?.let { level ->
                startGpInfoList.add(createAlertInfo(RoadAlertType.HEIGHT, level, provisionalStartGpIndex, gpList, subRoutes))
            }
            // An UNWARRANTED road category on the start link is treated like narrow-road type 2000
            // on a guide point.
            if (startLink.roadCategory == NTCarRoadCategory.UNWARRANTED) {
                startGpInfoList.add(createAlertInfo(RoadAlertType.NARROW_ROAD, RoadAlertLevel.UNWARRANTED, provisionalStartGpIndex, gpList, subRoutes))
            }
            if (startGpInfoList.isNotEmpty()) {
                result.add(RoadAlertGPInfo(provisionalStartGpIndex, startLink.coordinates[0], startGpInfoList, StreetViewIntentHelper.getInitialViewAngle(null, subRoutes)))
            }
        }
        for (gpInfo in gpList) {
            val roadAlertList: MutableList<RoadAlertInfo> = ArrayList()

            gpInfo.restrictionInfo?.let {
                // A guide point inside the start restriction's closed run would draw the same
                // section again. It is kept only if it lies at or after that run's last link.
                startInfo?.let { startInfo ->
                    if (gpInfo.subRouteIndex > startInfo.endSubRouteIndex || (gpInfo.subRouteIndex == startInfo.endSubRouteIndex && gpInfo.linkIndex >= startInfo.endLinkIndex)) {
                        // The end values 0,0 are placeholders: updateRestrictionLocations
                        // overwrites them while walking the closed links that start after the
                        // guide point's link.
                        val locationsInfo = LocationsInfo(gpInfo.subRouteIndex, gpInfo.linkIndex + 1, 0, 0, subRoutes).apply {
                            updateRestrictionLocations()
                        }
                        roadAlertList.add(createRestrictionInfo(gpInfo.index, locationsInfo))
                    }
                } ?: run {
                    val locationsInfo = LocationsInfo(gpInfo.subRouteIndex, gpInfo.linkIndex + 1, 0, 0, subRoutes).apply {
                        updateRestrictionLocations()
                    }
                    roadAlertList.add(createRestrictionInfo(gpInfo.index, locationsInfo))
                }
            }

            val info = gpInfo.carRoadAlertInfo
            // 車線の幅
            convertLevel(info.widthLevel)?.let { level ->
                roadAlertList.add(createAlertInfo(RoadAlertType.WIDTH, level, gpInfo.index, gpList, subRoutes))
            }
            // 高さの制限
            convertLevel(info.heightLevel)?.let { level ->
                roadAlertList.add(createAlertInfo(RoadAlertType.HEIGHT, level, gpInfo.index, gpList, subRoutes))
            }
            // 曲がり角度
            convertLevel(info.turnAngleLevel)?.let { level ->
                val type = when (gpInfo.nextTravelingDirection) {
                    // Direction codes 2 to 4 count as left and 5 to 7 as right; any other code
                    // becomes TURN_UNKNOWN. Turn alerts draw no line.
                    2, 3, 4 -> RoadAlertType.TURN_LEFT
                    5, 6, 7 -> RoadAlertType.TURN_RIGHT
                    else -> RoadAlertType.TURN_UNKNOWN
                }
                roadAlertList.add(createAlertInfo(type, level, gpInfo.index, gpList, subRoutes))
            }
            // 離合困難箇所
            if (gpInfo.narrowRoadType == 2000) {
                // The level given to createPainterList is UNWARRANTED, so the narrow-road colours
                // are used. Guide points with a SAME level start no alert, because convertLevel
                // returns null for SAME.
                roadAlertList.add(createAlertInfo(RoadAlertType.NARROW_ROAD, RoadAlertLevel.UNWARRANTED, gpInfo.index, gpList, subRoutes))
            }

            if (roadAlertList.isNotEmpty()) {
                // Guide points with no alerts are left out, so result positions do not match
                // guide-point indexes.
                result.add(RoadAlertGPInfo(gpInfo.index, gpInfo.location, roadAlertList, StreetViewIntentHelper.getInitialViewAngle(gpInfo, subRoutes)))
            }
        }
        return result
    }

    /**
     * Builds four stacked strokes, widest first: a white outline, then outer, inner and centre
     * lines coloured by level. Colours are resolved when onCreatePainter runs, not when the list
     * is built.
     */
    private fun createPainterList(level: RoadAlertLevel): ArrayList<NTNvRoutePaintCreator> {
        val density = mapContext.resources.displayMetrics.density
        // Widths are in dp times density. Example: at density 2 they are 32, 24, 12 and 6 pixels.
        val strokeOutlineWidth = 16 * density
        val strokeOuterWidth = 8 * 1.5f * density
        val strokeInnerWidth = 4 * 1.5f * density
        val strokeCenterWidth = 2 * 1.5f * density

        val painterList = ArrayList<NTNvRoutePaintCreator>()

        painterList.add(object : NTNvRoutePaintCreator() {
            override fun onCreatePainter(): INTNvGLStrokePainter? {
                return NTNvGLStrokeSolidPainter(
                    ContextCompat.getColor(mapContext, R.color.point_white),
                    strokeOutlineWidth,
                    false
                )
            }
        })
        painterList.add(object : NTNvRoutePaintCreator() {
            override fun onCreatePainter(): INTNvGLStrokePainter? {
                val color = when (level) {
                    RoadAlertLevel.CAUTION -> ContextCompat.getColor(mapContext, R.color.route_checker_line_color_caution_outer)
                    RoadAlertLevel.WARNING -> ContextCompat.getColor(mapContext, R.color.route_checker_line_color_warning_outer)
                    RoadAlertLevel.RESTRICTION -> FeatureUtils.MainColorType.RESTRICTED.outColor
                    RoadAlertLevel.UNWARRANTED -> ContextCompat.getColor(mapContext, R.color.route_checker_line_color_narrow_road_outer)
                }
                return NTNvGLStrokeSolidPainter(color, strokeOuterWidth, false)
            }
        })
        painterList.add(object : NTNvRoutePaintCreator() {
            override fun onCreatePainter(): INTNvGLStrokePainter? {
                val color = when (level) {
                    RoadAlertLevel.CAUTION -> ContextCompat.getColor(mapContext, R.color.route_checker_line_color_caution_inner)
                    RoadAlertLevel.WARNING -> ContextCompat.getColor(mapContext, R.color.route_checker_line_color_warning_inner)
                    RoadAlertLevel.RESTRICTION -> FeatureUtils.MainColorType.RESTRICTED.inColor
                    RoadAlertLevel.UNWARRANTED -> ContextCompat.getColor(mapContext, R.color.route_checker_line_color_narrow_road_inner)
                }
                return NTNvGLStrokeSolidPainter(color, strokeInnerWidth, false)
            }
        })
        painterList.add(object : NTNvRoutePaintCreator() {
            override fun onCreatePainter(): INTNvGLStrokePainter? {
                val color = when (level) {
                    RoadAlertLevel.CAUTION -> ContextCompat.getColor(mapContext, R.color.route_checker_line_color_caution_center)
                    RoadAlertLevel.WARNING -> ContextCompat.getColor(mapContext, R.color.route_checker_line_color_warning_center)
                    RoadAlertLevel.RESTRICTION -> FeatureUtils.MainColorType.RESTRICTED.centerColor
                    RoadAlertLevel.UNWARRANTED -> ContextCompat.getColor(mapContext, R.color.route_checker_line_color_narrow_road_center)
                }
                return NTNvGLStrokeSolidPainter(color, strokeCenterWidth, false)
            }
        })
        return painterList
    }

    /**
     * Restrictions always use the RESTRICTION level colours, whatever level the underlying link
     * data has.
     */
    private fun createRestrictionInfo(gpIndex: Int, locationsInfo: LocationsInfo): RoadAlertInfo {
        val level = RoadAlertLevel.RESTRICTION
        val painterList = createPainterList(level)
        val locationsRoute = LocationsRoute(mapContext, locationsInfo.locations, painterList)
        return RoadAlertInfo(RoadAlertType.RESTRICTION, level, gpIndex, locationsRoute)
    }

    /**
     * Adds at most one marker per guide point, and only when the subroute, regulation info and
     * regulation are all present.
     */
    private fun createVICSInfoList(gpList: List<LibraGuidePointInfo>, route: NTNvRoute): List<RoadAlertVICSInfo> {
        val vicsInfoList: MutableList<RoadAlertVICSInfo> = ArrayList()
        for (gpInfo in gpList) {
            val subRoute = route.getSubRoute(gpInfo.subRouteIndex) ?: continue
            val trafficRegulationInfo = gpInfo.trafficRegulationInfo ?: continue
            val trafficRegulation = trafficRegulationInfo.trafficRegulation ?: continue
            val trafficIssue = trafficRegulationInfo.trafficIssue
            val regulationDistance = trafficRegulationInfo.regulationDistance
            // オブジェクトの中央地点を求める
            var distance = 0
            // Walks backward from the guide point's link, because links above gpInfo.linkIndex are
            // skipped, and sums link distances until distanceFromGp is reached. Example: links 5
            // and 4 with distances 100 and 150, and distanceFromGp 200. The sum is 100 after link
            // 5 and 250 after link 4, so the marker goes on link 4.
            for (linkIndex in subRoute.linkCount - 1 downTo 0) {
                if (linkIndex <= gpInfo.linkIndex) {
                    // A missing link ends the walk with no marker for this guide point.
                    val link = subRoute.getLink(linkIndex) ?: break
                    distance += link.distance
                    if (distance >= trafficRegulationInfo.distanceFromGp) {
                        // Uses the middle coordinate by count, not by length along the link.
                        val location = link.coordinates[link.coordCount / 2]
                        val roadName = RouteResultUtils.selectRoadName(mapContext, gpInfo.roadName)
                        vicsInfoList.add(RoadAlertVICSInfo(location, trafficRegulation, trafficIssue, roadName, regulationDistance))
                        break
                    }
                }
            }
        }
        return vicsInfoList
    }

    /**
     * Flattens the alerts of every group in stored order, with start-link alerts first when
     * present. Returns an empty list for an unknown identifier.
     */
    fun alertInfoList(identifier: NTRouteSummary.RouteSearchIdentifier): List<RoadAlertInfo> {
        return ArrayList<RoadAlertInfo>().apply {
            gpInfoMap[identifier]?.forEach { gpInfo ->
                addAll(gpInfo.roadAlertInfoList)
            }
        }
    }

    /**
     * Returns a new list, so callers cannot change the cached one; the group objects themselves
     * are shared.
     */
    fun gpInfoList(identifier: NTRouteSummary.RouteSearchIdentifier): List<RoadAlertGPInfo> {
        return ArrayList<RoadAlertGPInfo>().apply {
            gpInfoMap[identifier]?.let {
                addAll(it)
            }
        }
    }

    /**
     * A null result covers both an unknown identifier and a non-TruckPro member. An empty list
     * means no regulation could be placed.
     */
    fun vicsInfoList(identifier: NTRouteSummary.RouteSearchIdentifier): List<RoadAlertVICSInfo>? {
        return vicsInfoMap[identifier]
    }

    /**
     * Overload for guide-point levels. SAME maps to null here, so continuation points never start
     * their own width or height alert.
     */
    private fun convertLevel(level: NTGpInfo.RoadAlert.Level): RoadAlertLevel? {
        return when (level) {
            NTGpInfo.RoadAlert.Level.CAUTION -> RoadAlertLevel.CAUTION
            NTGpInfo.RoadAlert.Level.WARNING -> RoadAlertLevel.WARNING
            else -> null
        }
    }

    /**
     * Holds a subroute/link range and the coordinates collected for it. The start indexes are
     * fixed, while the end indexes are updated by both walk methods.
     */
    private class LocationsInfo(
        val startSubRouteIndex: Int,
        val startLinkIndex: Int,
        var endSubRouteIndex: Int,
        var endLinkIndex: Int,
        private val subRouteList: List<NTNvSubRoute>
    ) {
        /**
         * Both update methods only append to this list and never clear it, so a second call
         * extends the existing line.
         */
        var locations = ArrayList<NTGeoLocation>()

        /**
         * Optional start arguments apply to this walk only and are not stored, while end arguments
         * replace the stored end. Example: start (0,0), end (0,3) appends links 0 to 3 of subroute
         * 0 inclusive.
         */
        fun updateAlertLocations(startSubRouteIndex: Int? = null, startLinkIndex: Int? = null, endSubRouteIndex: Int? = null, endLinkIndex: Int? = null) {
            var currentSubRouteIndex = startSubRouteIndex ?: this.startSubRouteIndex
            var currentLinkIndex = startLinkIndex ?: this.startLinkIndex
            if (endSubRouteIndex != null) {
                this.endSubRouteIndex = endSubRouteIndex
            }
            if (endLinkIndex != null) {
                this.endLinkIndex = endLinkIndex
            }
            // When the start is past the end within the same subroute, the walk runs to that
            // subroute's last link and stops.
            while (currentSubRouteIndex <= this.endSubRouteIndex) {
                val subRoute = subRouteList[currentSubRouteIndex]
                while (currentLinkIndex <= subRoute.linkCount - 1) {
                    val link = subRoute.getLink(currentLinkIndex)
                    if (link != null) {
                        for (locationIndex in 0..link.coordCount - 1) {
                            locations.add(link.coordinates[locationIndex])
                        }
                    }
                    // The end link is inclusive: its coordinates are added before the loop stops.
                    if (currentSubRouteIndex == this.endSubRouteIndex && currentLinkIndex == this.endLinkIndex) {
                        break
                    }
                    // On reaching the last link of a subroute that is not the end, the walk moves
                    // on to link 0 of the next subroute.
                    if (currentLinkIndex == subRoute.linkCount - 1) {
                        break
                    }
                    currentLinkIndex += 1
                }
                if (currentSubRouteIndex == this.endSubRouteIndex) {
                    break
                }
                currentSubRouteIndex += 1
                currentLinkIndex = 0
            }
        }

        /**
         * Appends coordinates while links stay closed and records the last closed link as the end.
         * A null link is skipped without ending the run.
         */
        fun updateRestrictionLocations() {
            var currentSubRouteIndex = this.startSubRouteIndex
            var currentLinkIndex = this.startLinkIndex
            // Unlike updateAlertLocations, this walk is bounded by the subroute list, so it can
            // run to the final link of the route.
            while (currentSubRouteIndex <= subRouteList.lastIndex) {
                endSubRouteIndex = currentSubRouteIndex
                val subRoute = subRouteList[currentSubRouteIndex]
                while (currentLinkIndex <= subRoute.linkCount - 1) {
                    val link = subRoute.getLink(currentLinkIndex)
                    if (link != null) {
                        // 規制区間が途切れたら終了
                        if (!link.isClosed) {
                            // The first open link ends the walk early, leaving the end at the
                            // previous closed link.
                            return
                        }
                        for (locationIndex in 0..link.coordCount - 1) {
                            locations.add(link.coordinates[locationIndex])
                        }
                        endLinkIndex = currentLinkIndex
                    }
                    if (currentLinkIndex == subRoute.linkCount - 1) {
                        break
                    }
                    currentLinkIndex += 1
                }
                if (currentSubRouteIndex == subRouteList.lastIndex) {
                    break
                }
                currentSubRouteIndex += 1
                currentLinkIndex = 0
            }
        }
    }
}
