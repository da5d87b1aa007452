/*
 * Builds, draws and clears a shared route on the map, plus a track of points.
 * createCurrentRouteGeoJsonGZipData turns the part of the guided route from the current position
 * to a chosen end guide point into gzipped GeoJSON. drawRoute and drawTrackingPoints decode such
 * data and put it on the map, along with a goal marker. While a figure is shown, its
 * NTGeoJsonFigureCondition is kept in condition. The parse callbacks use it to ignore other
 * figures and to choose toll or ordinary stroke styles for each feature. notifyChangeMapPosition
 * rescales those shared styles as the zoom changes. setupShareMapConfig saves and hides other map
 * items, and restoreRestoreMapConfig puts them back, so setup has to run first.
 */
package com.sysazo.map.manager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.routesearch.route.NTCarRoadCategory
import com.sysazo.contents.data.gson.geojson.GeoJson
import com.sysazo.contents.data.gson.geojson.GeoJsonFeature
import com.sysazo.contents.data.gson.geojson.GeoJsonGeometry
import com.sysazo.contents.data.gson.geojson.GeoJsonProperties
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapContext
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.widget.MapMarker
import com.sysazo.map.setting.MapSetting
import com.sysazo.util.GzipUtils
import androidx.core.content.ContextCompat
import stroke.StrokeStyle
import map.track.TrackOverlay
import logging.AppLog
import java.util.Arrays
import java.util.LinkedList

class ShareRouteManager(mapContext: MapContext) : AbstractManager(mapContext), AbstractMapManager.GeoJsonFigureParseListener {

    private var goalMarker: MapMarker? = null
    private var mapManager: MapManager? = mMapContext.mapManager
    /**
     * Handle returned by addGeoJsonFigure for the figure now drawn. It is null when nothing is
     * drawn, and every parse callback compares against it.
     */
    var condition: NTGeoJsonFigureCondition? = null
    /**
     * Cached by onStartParse so that onEndParse can pass it on to the contents manager.
     */
    private var geoRect: NTGeoRect? = null
    private var property: JsonObject? = null
    /**
     * Width last used to build the stroke styles. notifyChangeMapPosition compares against it so
     * styles are rebuilt only when the width really changes.
     */
    private var lastRouteWidth = 0f
    /**
     * One instance is reused for all ordinary segments, so changing its stroke list restyles every
     * ordinary feature at once.
     */
    private val ordinalGeoJsonFigureLineInfo: NTGeoJsonFigureLineInfo
    private val tollGeoJsonFigureLineInfo: NTGeoJsonFigureLineInfo
    private val sweptPath = TrackOverlay(mMapContext)

    /**
     * Inclusive sub-route range used for the last generated data. Both stay -1 until
     * createCurrentRouteGeoJsonGZipData gets past its early returns.
     */
    private var createdStartSubRouteIndex : Int = -1
    private var createdEndSubRouteIndex : Int = -1
    private var isSweptPathVisibleForRestore : Boolean = false
    private var isDestinationDirectionLineEnabledForRestore : Boolean = false

    init {

        // Starts at the base width, which calculateLineWidth returns for zoom below 3, before any
        // map position change arrives.
        val lineWidth =
            mMapContext.resources.getDimensionPixelSize(R.dimen.friends_location_route_width)
                .toFloat()
        lastRouteWidth = lineWidth
        ordinalGeoJsonFigureLineInfo = NTGeoJsonFigureLineInfo(createOrdinalRouteStyle(lineWidth))
        tollGeoJsonFigureLineInfo = NTGeoJsonFigureLineInfo(createTollRouteStyle(lineWidth))
    }

    /**
     * Steps the base width up with zoom: below 3 it is ×1, below 7 it is ×1.2, below 10 it is
     * ×1.4, below 11 it is ×1.6, and ×2 otherwise. For example, a base of 10 at zoom 8 gives 14.
     */
    private fun calculateLineWidth(mapLevel: Float): Float {
        val defaultWidth =
            mMapContext.resources.getDimensionPixelSize(R.dimen.friends_location_route_width)
                .toFloat()
        if (mapLevel < 3) {
            return defaultWidth
        } else if (mapLevel < 5) {
            return defaultWidth * 1.2f
        } else if (mapLevel < 7) {
            return defaultWidth * 1.2f
        } else if (mapLevel < 10) {
            return defaultWidth * 1.4f
        } else if (mapLevel < 11) {
            return defaultWidth * 1.6f
        } else {
            return defaultWidth * 2f
        }
    }

    /**
     * Three strokes drawn from widest to narrowest, each drawn over the last. With lineWidth 12
     * the widths are 12, 8 and 4, which gives a border, a body and a center line.
     */
    private fun createOrdinalRouteStyle(lineWidth: Float): List<StrokeStyle> {
        val sw = lineWidth / 3
        return Arrays.asList(
            StrokeStyle(
                lineWidth, ContextCompat.getColor(
                    mMapContext,
                    R.color.friends_location_normal_route_most_outside_color
                )
            ),
            StrokeStyle(
                2 * sw, ContextCompat.getColor(
                    mMapContext,
                    R.color.friends_location_normal_route_outside_color
                )
            ),
            StrokeStyle(
                sw, ContextCompat.getColor(
                    mMapContext,
                    R.color.friends_location_normal_route_central_color
                )
            )
        )
    }

    /**
     * Same three-width layout as the ordinary style, but with the toll color set.
     * onLoadLineInfoList uses it for express and ferry segments.
     */
    private fun createTollRouteStyle(lineWidth: Float): List<StrokeStyle> {
        val sw = lineWidth / 3
        return Arrays.asList(
            StrokeStyle(
                lineWidth, ContextCompat.getColor(
                    mMapContext,
                    R.color.friends_location_toll_route_most_outside_color
                )
            ),
            StrokeStyle(
                2 * sw, ContextCompat.getColor(
                    mMapContext,
                    R.color.friends_location_toll_route_outside_color
                )
            ),
            StrokeStyle(
                sw, ContextCompat.getColor(
                    mMapContext,
                    R.color.friends_location_toll_route_central_color
                )
            )
        )
    }

    /**
     * Returns null if there is no guidance route, no selected route, no location, or a negative
     * current sub-route index. It also returns null if JSON building or compression throws.
     */
    public fun createCurrentRouteGeoJsonGZipData(): ByteArray? {
        //ルート取得
        val currentGuidanceRoute = mMapContext.navigationManager?.currentGuidanceRoute ?: return null
        val routeResult = currentGuidanceRoute.selectedRoute ?: return null
        val route = routeResult.nvRouteResult?.theRoute ?: return null

        //始端取得(現在位置)
        val  currentLocation = mMapContext.naviController?.getLatestLocationInfo() ?: return null
        val position = currentLocation.navigation?.routePosition ?: return null
        val startSubRouteIndex = position.subRouteIndex.toInt()
        if (startSubRouteIndex < 0) {
            return null
        }

        //終端取得
        val routeGuide = mMapContext.navigationManager?.guidanceInfo ?: return null
        // Default end is the sub-route of the last guide point. The loop below may replace it.
        val lastGuide = routeGuide.getGuidePoint(routeGuide.lastIndex)!!
        var endSubRouteIndex = lastGuide.guidePoint.subRouteIndex
        var guideIndex = routeGuide.getIndex(LibraGuidanceInfo.GpGroup.NORMAL)
        // Walks guide points using getFloor, starting from the NORMAL group index, until the index
        // goes negative.
        while (true) {
            // 次の案内ポイントを取得
            guideIndex = routeGuide.getFloor(guideIndex)
            if (guideIndex < 0) {
                break // 次の案内ポイントが存在しない
            }
            val next = routeGuide.getGuidePoint(guideIndex) ?: continue

            AppLog.d("spot:%s, %d", RouteSectionUtil.isViaPoint(next.spotName), next.guidePoint.guidePointType)
            if (!RouteSectionUtil.isViaPoint(next.spotName) && next.guidePoint.guidePointType != 65548) {
                // 経由地でも種別65548でもない最初の案内ポイントのsubRouteIndexを終端とする。
                endSubRouteIndex = next.guidePoint.subRouteIndex
                AppLog.d("spot:"+next.spotName)
                break
            }
        }
        AppLog.d("end subRouteIndex:"+endSubRouteIndex)


        //LineString作成
        var prevRoadCategory: NTCarRoadCategory? = NTCarRoadCategory.EMPTY
        val lineStrings = ArrayList<GeoJsonFeature<GeoJsonGeometry>>()
        var coordinates = ArrayList<List<Int>>()

        // Start at the extreme opposite values so the first coordinate sets every bound. If no
        // coordinate is added, the bounds stay at these extremes and the feature list is empty.
        var rectBoundsTop = Int.MAX_VALUE
        var rectBoundbottom = Int.MIN_VALUE
        var rectBoundLeft = Int.MAX_VALUE
        var rectBoundRight = Int.MIN_VALUE

        // If the current position is already past the end sub-route, no links are read. Even then,
        // the range is still recorded and data is still returned.
        if (startSubRouteIndex <= endSubRouteIndex) {
            for (subIndex in startSubRouteIndex..endSubRouteIndex) {
                val subRoute = route.getSubRoute(subIndex) ?: continue
                for (linkIndex in 0 until subRoute.linkCount) {
                    val navLink = subRoute.getLink(linkIndex) ?: continue
                    val roadCategory = navLink.roadCategory

                    // 最初の座標の道路種別を最初の区間の道路種別として記録する。
                    if (prevRoadCategory == NTCarRoadCategory.EMPTY) {
                        prevRoadCategory = roadCategory
                    }

                    // A change of road category closes the current LineString and starts a new
                    // one. Each feature therefore carries a single category, which later selects
                    // its stroke style.
                    if (prevRoadCategory != null && prevRoadCategory != roadCategory) {
                        // 前の区間と道路種別が違う場合、 分割前の部分リストを追加し、
                        // 座標を追加するための空リストを作成する。
                        if (coordinates.size > 0) {
                            lineStrings.add(GeoJsonFeature("Feature", GeoJsonGeometry("LineString", coordinates), GeoJsonProperties(0, prevRoadCategory.value)))
                        }
                        coordinates = ArrayList()
                    }

                    for (pointIndex in 0 until navLink.coordCount) {
                        val lon = navLink.coordinates[pointIndex].longitudeMillSec
                        val lat = navLink.coordinates[pointIndex].latitudeMillSec

                        // パラメータ作成
                        coordinates.add(Arrays.asList(lon, lat))
                        //上下右左の最大／最小ｍを設定
                        rectBoundsTop = Math.min(lat, rectBoundsTop)
                        rectBoundbottom = Math.max(lat, rectBoundbottom)
                        rectBoundLeft = Math.min(lon, rectBoundLeft)
                        rectBoundRight = Math.max(lon, rectBoundRight)
                    }
                    prevRoadCategory = roadCategory
                }
            }
        }

        // Flushes the last open segment, which the category-change check never closes.
        if (prevRoadCategory != null && coordinates.size > 0) {
            lineStrings.add(GeoJsonFeature("Feature", GeoJsonGeometry("LineString", coordinates), GeoJsonProperties(0, prevRoadCategory!!.value)))
        }
        // The bounding box is written in the order left, top, right, bottom.
        val geoJson = GeoJson("FeatureCollection", Arrays.asList(rectBoundLeft, rectBoundsTop, rectBoundRight, rectBoundbottom), lineStrings)

        //始終端記録
        createdStartSubRouteIndex = startSubRouteIndex
        createdEndSubRouteIndex = endSubRouteIndex

        //データ作成・圧縮
        return try {
            val json = Gson().toJson(geoJson)
            val jsonBytes = json.toByteArray(Charsets.UTF_8)
            val zipByte = GzipUtils.compress(jsonBytes)
            return zipByte
        } catch (e : Exception) {
            null
        }
    }

    /**
     * Synchronized with the other draw and remove methods so condition and goalMarker change
     * together.
     */
    @Synchronized
    public fun drawRoute(geoJsonZipData: ByteArray, goal: NTGeoLocation) {
        // Only one shared route figure is kept. An earlier one and its marker are removed before
        // the new one is added.
        if(condition != null) {
            removeRoute()
        }

        try{
            // If mapManager is null, condition stays null and later parse callbacks ignore
            // everything.
            condition = mapManager?.let { manager ->
                val json = GzipUtils.decompress(geoJsonZipData)
                val jsonStr = String(json, Charsets.UTF_8)
                manager.addGeoJsonFigure(jsonStr)
            }
            val marker = MapMarker(mMapContext, MapMarkerType.DESTINATION, R.drawable.map_marker_route_spot_goal, goal)
            goalMarker = marker
            mapManager?.addMarker(marker)
        } catch (e : Exception) {
            AppLog.d("drawRoute failed: %s", e.toString())
        }
    }

    @Synchronized
    fun drawTrackingPoints(geoJsonZipData: ByteArray) {
        // Points are replaced, not appended. The overlay is enabled before parsing, so it stays
        // enabled even if parsing fails.
        sweptPath.clearPoints()
        sweptPath.isEnabled = true
        try{
            val json = GzipUtils.decompress(geoJsonZipData)
            val jsonStr = String(json, Charsets.UTF_8)
            // A TypeToken keeps the generic type for Gson. Coordinate elements are still handled
            // as Number and converted with toInt.
            val listType = object : TypeToken<GeoJson<out GeoJsonGeometry>>() {}.type
            val geoJson : GeoJson<*>? = Gson().fromJson(jsonStr, listType)
            // Only the first feature's coordinates become track points. Pairs with fewer than two
            // values are skipped.
            geoJson?.features?.let { features ->
                if( features.isEmpty() ) {
                    return
                }
                (features[0].geometry as? GeoJsonGeometry)?.coordinates?.let { geometry ->
                    geometry.forEach { array ->
                        val  coordinates = array as MutableList<Number>
                        if(coordinates.size >= 2 ) {
                            // Swaps each [longitude, latitude] pair, passing the second element
                            // first.
                            sweptPath.addPoint(
                                NTGeoLocation(
                                    (coordinates[1]).toInt(),
                                    (coordinates[0]).toInt()
                                )
                            )

                        }
                    }
                }
            }
        } catch (e : Exception) {
        }
    }

    @Synchronized
    fun removeRoute() {
        // With no figure drawn, there is nothing to remove, and goalMarker is left as it is.
        condition ?: return
        mapManager?.let { manager ->
            manager.removeGeoJsonFigure(condition)
            goalMarker?.let { marker ->
                manager.removeMarker(marker)
            }
        }
        goalMarker = null
        condition = null
    }

    @Synchronized
    fun removeTrackingPoints() {
        sweptPath.clearPoints()
        sweptPath.isEnabled = false
    }

    public fun setupShareMapConfig() {
        // Saves the swept-path visibility and the destination direction-line setting before hiding
        // them, so restoreRestoreMapConfig can put them back.
        isSweptPathVisibleForRestore =  mMapContext.myLocationManager?.sweptPathVisible ?: false
        mMapContext.myLocationManager?.setSweptPathVisible(false)
        mMapContext.routeManager?.setRouteItemVisible(false)
        mMapContext.navigationManager?.setGuideMarkerVisible(false)
        isDestinationDirectionLineEnabledForRestore = MapSetting.getInstance(mMapContext).isMapDestinationDirectionLineEnabled
        MapSettingsHelper(mMapContext).setDestinationDirectionLineEnabled(false)
    }

    public fun restoreRestoreMapConfig() {
        // Restores the saved values. Route items and guide markers are always made visible again,
        // whatever their state was before setup.
        mMapContext.myLocationManager?.setSweptPathVisible(isSweptPathVisibleForRestore)
        mMapContext.routeManager?.setRouteItemVisible(true)
        mMapContext.navigationManager?.setGuideMarkerVisible(true)
        MapSettingsHelper(mMapContext).setDestinationDirectionLineEnabled(isDestinationDirectionLineEnabledForRestore)
    }


    /**
     * Registers this object for GeoJSON parse callbacks and adds the swept-path overlay once,
     * disabled until drawTrackingPoints runs.
     */
    override fun init() {
        mapManager?.setGeoJsonFigureParseListener(this)
        sweptPath.setMarkerId(R.drawable.map_swept_path)
        sweptPath.isEnabled = false
        mapManager?.addSweptPath(sweptPath)
    }

    /**
     * Checks the current sub-route index against the inclusive created range. Before any data is
     * created, both ends are -1, so only an index of -1 matches. Without location info the result
     * is false.
     */
    public fun isCurrentPositionIncludeInCreatedRoute() : Boolean {
        mMapContext.naviController?.getLatestLocationInfo()?.let { locationInfo ->
            val startSubRouteIndex = locationInfo.navigation.routePosition.subRouteIndex.toInt()
            return (startSubRouteIndex <= createdEndSubRouteIndex) && (startSubRouteIndex >= createdStartSubRouteIndex)
        }
        return false
    }

    public fun notifyChangeMapPosition(mapPosition: MapPosition) {
        // Only a change of width bucket rebuilds the styles. Moving from zoom 5 to zoom 6 keeps
        // ×1.2 and returns early.
        val lineWidth = calculateLineWidth(mapPosition.zoom)
        if (lastRouteWidth == lineWidth) {
            return
        }
        lastRouteWidth = lineWidth
        ordinalGeoJsonFigureLineInfo.setStrokeStyleList(createOrdinalRouteStyle(lineWidth))
        tollGeoJsonFigureLineInfo.setStrokeStyleList(createTollRouteStyle(lineWidth))
    }

    /**
     * Returns null for figures this manager did not add. A feature without road_category gets an
     * empty list.
     */
    override fun onLoadLineInfoList(condition: NTGeoJsonFigureCondition?, property: JsonObject?): List<NTGeoJsonFigureLineInfo>? {
        if (this.condition == null || condition != this.condition) {
            return null
        }
        val updateStyles = LinkedList<NTGeoJsonFigureLineInfo>()
        val roadCategory = property?.get("road_category")
        if (roadCategory != null) {
            if (roadCategory.asInt == NTCarRoadCategory.EXPRESS.value || roadCategory.asInt == NTCarRoadCategory.FERRY.value) {
                updateStyles.add(tollGeoJsonFigureLineInfo)
            } else {
                updateStyles.add(ordinalGeoJsonFigureLineInfo)
            }
        }
        return updateStyles
    }

    /**
     * Caches the rect and properties of this manager's figure for onEndParse.
     */
    override fun onStartParse(condition: NTGeoJsonFigureCondition?, geoRect: NTGeoRect?, property: JsonObject?) {
        if (this.condition == null || condition != this.condition) {
            return
        }
        this.property = property
        this.geoRect = geoRect
    }

    /**
     * Passes the end of parsing on to the contents manager, using the values cached by
     * onStartParse.
     */
    override fun onEndParse(condition: NTGeoJsonFigureCondition?) {
        if (this.condition == null || condition != this.condition) {
            return
        }
        val contentsManager = mMapContext.contentsManager
        if (contentsManager != null) {
            contentsManager.notifyEndParse(geoRect, property, null)
        }
    }

    /**
     * Passes the parse error type on to the contents manager, but only for this manager's figure.
     */
    override fun onErrorParse(condition: NTGeoJsonFigureCondition?, type: NTGeoJsonFigureErrorType?) {
        if (this.condition == null || condition != this.condition) {
            return
        }
        val contentsManager = mMapContext.contentsManager
        if (contentsManager != null) {
            contentsManager.notifyErrorParse(type, null)
        }
    }
}
