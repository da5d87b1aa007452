/*
 * Keeps the route state behind a map screen: the master route from a search, an optional reroute,
 * an optional realtime suggested route and the result item that shows every searched candidate.
 * Setting route info clears what came before and rebuilds the result item, which is handed to the
 * route checker and the disaster prevention checker. The add and remove methods then push the
 * item's markers and features into the marker, feature and intersection map managers that init
 * reads. Those calls go through safe calls, so before init they do nothing. A realtime suggestion
 * enters through showRealTimeNewRouteItem; updateNewRouteDisplay and updateWithRealTimeRerouteTime
 * later drop it or call switchToNewRoute, and the switching flag, the user-deleted flag and the
 * stored branch link coordinate these steps.
 */
package com.sysazo.map.manager

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.layer.marker.AbstractMarker
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute
import com.sysazo.components.routesearch.route.NTNvRouteLink
import com.sysazo.components.routesearch.route.NTRouteSummary.RouteSearchIdentifier
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.libra.core.LibraRouteMatchStatus
import com.sysazo.libra.core.data.PositionInfo
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.MapContext
import com.sysazo.map.MapDataType
import com.sysazo.map.feature.widget.RouteResultRouteFeature
import com.sysazo.map.handler.RealTimeRerouteHandler
import com.sysazo.map.helper.type.RouteSearchTag
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.widget.RouteSpotMarker
import com.sysazo.map.route.disasteralert.DisasterAlertDataStore
import com.sysazo.map.route.item.RouteItem
import com.sysazo.map.route.item.RouteResultItem
import com.sysazo.map.route.roadalert.RoadAlertDataStore
import com.sysazo.map.route.search.AbstractRouteInfo
import com.sysazo.map.route.search.RerouteInfo
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.map.setting.MapSetting
import kotlin.math.abs
import logging.AppLog

/**
 * Acts as the click listener for the route markers it adds; of the listener callbacks, only
 * onMarkerClick does anything.
 */
open class RouteManager(context: MapContext?) : AbstractManager(
    context
), InteractiveMarker.ClickListener {
    /**
     * Set only by setMasterRouteInformation. Its libraGuidanceRoute holds the candidate routes and
     * the selected identifier.
     */
    private var masterRouteInfo: RouteInfo? = null
    /**
     * Drawn form of masterRouteInfo, built by addMasterRouteItem; it stays null until that is
     * called, even when masterRouteInfo is set.
     */
    private var masterRouteItem: RouteItem? = null
    /**
     * While non-null, this reroute takes precedence over the master route as the navigating route.
     */
    private var rerouteRouteInfo: RerouteInfo? = null
    private var rerouteRouteItem: RouteItem? = null
    /**
     * Rebuilt on each setMasterRouteInformation; holds goal and via markers keyed by route
     * identifier, plus one route feature per candidate for the result screen.
     */
    private var routeResultItem: RouteResultItem? = null
    /**
     * Realtime suggested route. It is only shown until switchToNewRoute hands it to the navigation
     * controller.
     */
    private var newRouteInfo: RouteInfo? = null
    /**
     * Set by addRouteItem and cleared by removeRouteItems, so it reflects the last of those calls,
     * not each item separately.
     */
    private var isShowingRoute = false
    private var markerManager: MarkerManager? = null
    private var featureManager: FeatureManager? = null
    private var intersectionMapManager: IntersectionMapManager? = null
    private var realTimeRerouteHandler: RealTimeRerouteHandler? = null
    /**
     * Copy of the coordinates of the branch link of the last suggestion, compared by
     * isSameRouteLink to tell whether a new suggestion branches from the same place.
     */
    private var lastNewRouteBranchLink: ArrayList<NTGeoLocation?>? = null
    /**
     * True from switchToNewRoute until clearNewRouteInfo or the next accepted suggestion; while
     * true, clearNewRouteInfoIfNeeds only hides items and keeps newRouteInfo.
     */
    private var isHandingNewRoute = false
    /**
     * Set by clearNewRouteInfoByUser so that a later suggestion branching on the same link is
     * discarded; cleared by the set and remove methods and by any accepted suggestion.
     */
    private var isNewRouteDeletedByUser = false

    fun hasMasterRoute(): Boolean {
        return (masterRouteInfo != null);
    }
    
    /**
     * True only when a master route exists and its tag equals category; a null category matches
     * only a null tag.
     */
    fun hasMasterRoute(category: RouteSearchTag?): Boolean {
        val routePointParameter = masterRouteInfo ?: return false
        return category == routePointParameter.routeSearchTag
    }

    /**
     * False when there is no master route, no identifier or no guidance route; otherwise
     * containsIdentifier decides.
     */
    fun hasRouteData(identifier: RouteSearchIdentifier?): Boolean {
        val masterRouteInfo = masterRouteInfo ?: return false

        var hasRoute = false
        if (identifier != null) {
            val routeResult = masterRouteInfo.libraGuidanceRoute
            if (routeResult != null) {
                hasRoute = routeResult.containsIdentifier(identifier)
            }
        }

        return hasRoute
    }

    /**
     * Delete markers are added hidden by addRouteItem, and this is the only place in this class
     * that shows them.
     */
    fun setPointDeleteMarkerVisible(isVisible: Boolean) {
        val viaDeleteMarkers = masterRouteItem?.viaDeleteMarkers ?: return
        for (marker in viaDeleteMarkers) {
            marker.setVisible(isVisible);
        }
    }

    /**
     * Applies one visibility to the start marker and to every goal and via marker. Callouts are
     * shown or hidden only on goal and via markers, independent of visibility, and the start
     * marker's callout is left alone.
     */
    fun setRouteResultMarkerVisible(isStartGoalVisibility: Boolean, isCallOutShow: Boolean) {
        if (routeResultItem == null) {
            return;
        }
        var marker: AbstractMarker? = routeResultItem?.startMarker;
        marker?.setVisible(isStartGoalVisibility);

        val goalMarkerMap = routeResultItem?.goalMarkerMap;
        if (goalMarkerMap != null) {
            for (rem_marker in goalMarkerMap.values) {
                rem_marker.setVisible(isStartGoalVisibility);
                if (isCallOutShow) {
                    rem_marker.showCallout();
                } else {
                    rem_marker.hideCallout();
                }
            }
        }
        val viaMarkersMap: Map<RouteSearchIdentifier?, List<RouteSpotMarker>>? =
            routeResultItem?.viaMarkersMap
        if (viaMarkersMap != null) {
            for (remarkers: List<RouteSpotMarker> in viaMarkersMap.values) {
                for (rem_marker in remarkers) {
                    rem_marker.setVisible(isStartGoalVisibility);
                    if (isCallOutShow) {
                        rem_marker.showCallout();
                    } else {
                        rem_marker.hideCallout();
                    }
                }
            }
        }

    }

    /**
     * A new RealTimeRerouteHandler is created on every call, and the managers are read once here,
     * so later changes in the context are not picked up.
     */
    override fun init() {
        isShowingRoute = false
        markerManager = mMapContext.markerManager
        featureManager = mMapContext.featureManager
        intersectionMapManager = mMapContext.intersectionMapManager
        realTimeRerouteHandler = RealTimeRerouteHandler(mMapContext)
        lastNewRouteBranchLink = null
    }

    /**
     * Removes the drawn master and reroute items from the map; the route info objects and the
     * result item are not destroyed here.
     */
    override fun onDestroy() {
        removeMasterRouteItem()
        removeRerouteRouteItem()
        super.onDestroy()
    }

    /**
     * For a via marker, the reported index is its position in the master item's via list, or in
     * the reroute item's list when no master item exists; indexOf gives -1 when the marker is not
     * found. Other marker types report index 0.
     */
    override fun onMarkerClick(marker: InteractiveMarker) {
        if (marker is RouteSpotMarker) {
            val mapMarker = marker.mapMarkerType

            var index = 0
            if (mapMarker == MapMarkerType.VIA) {
                if (masterRouteItem != null) {
                    val markerList = masterRouteItem?.viaMarkers
                    if (markerList != null) {
                        index = markerList.indexOf(marker)
                    } else {
                        return
                    }
                } else {
                    val markerList = rerouteRouteItem?.viaMarkers
                    if (markerList != null) {
                        index = markerList.indexOf(marker)
                    } else {
                        // Reached when a via marker is clicked with neither a master nor a reroute
                        // item present, so the click is not reported.
                        return
                    }
                }
            }

            // SPOTマーカークリック
            val routeActionHandler = mMapContext.mapActivity?.routeActionHandler
            // When the activity or its handler is missing, the click is dropped.
            routeActionHandler?.onClickRouteMarker(mapMarker, index)
        }
    }

    /**
     * Drag callbacks are required by the listener interface; dragging has no effect on routes.
     */
    override fun onMarkerDragCancel(marker: InteractiveMarker) {

    }

    override fun onMarkerDrag(marker: InteractiveMarker, x: Float, y: Float) {

    }

    override fun onMarkerDragStart(marker: InteractiveMarker) {

    }

    override fun onMarkerDragEnd(marker: InteractiveMarker) {

    }

    val masterRouteInformation: RouteInfo?
        get() = masterRouteInfo

    val rerouteInformation: RerouteInfo?
        get() = rerouteRouteInfo

    /**
     * The reroute wins over the master route; null only when neither exists.
     */
    fun getNavigatingRouteInformation(): AbstractRouteInfo? {
        if (rerouteRouteInfo != null) {
            return rerouteRouteInfo
        }

        if (masterRouteInfo != null) {
            return masterRouteInfo
        }

        return null
    }

    /**
     * Returns newRouteInfo as it stands.
     */
    val newRouteInformation: AbstractRouteInfo? get() {
        if (newRouteInfo != null) {
            return newRouteInfo
        }

        return null
    }


    /**
     * Synchronized on this manager. A null argument is ignored and the current route is kept. This
     * method does not draw the master item; addMasterRouteItem must follow it.
     */
    fun setMasterRouteInformation(routeInfo: RouteInfo?) {
        synchronized(this) {
            if (routeInfo == null) {
                return
            }

            // The old info, its drawn item and the old result item are destroyed before
            // replacement; createRouteResultItem below also clears any result item left without a
            // master.
            if (masterRouteInfo != null) {
                clearMasterRouteInfo()
                clearRouteResultItem()
            }

            // Any realtime suggestion belongs to the previous master route, so it is discarded.
            if (this.newRouteInfo != null) {
                clearNewRouteInfo()
            }

            masterRouteInfo = routeInfo
            // Resetting the branch tracking lets the first suggestion for the new route be
            // announced and not suppressed.
            lastNewRouteBranchLink = null
            isNewRouteDeletedByUser = false

            createRouteResultItem()

            // The checkers get a fresh alert store and the new result item, so they work on this
            // route from here on.
            mMapContext.routeCheckerManager?.setRoadAlertDataStore(
                RoadAlertDataStore(
                    mMapContext, routeInfo
                )
            )
            mMapContext.routeCheckerManager?.setRouteResultItem(routeResultItem)
            // Records the moment the master route was set as the search time.
            RouteResultUtils.routeSearchTime = System.currentTimeMillis()
            mMapContext.disasterPreventionCheckerManager?.setAlertDataStore(
                DisasterAlertDataStore(
                    mMapContext, routeInfo
                )
            )
            mMapContext.disasterPreventionCheckerManager?.setItem(routeResultItem)
        }
    }

    /**
     * Synchronized like the master setter. It replaces the previous reroute, destroying its info
     * and drawn item, but does not draw the new one; addRerouteRouteItem does that.
     */
    fun setRerouteInformation(routeInfo: RerouteInfo?) {
        synchronized(this) {
            if (routeInfo == null) {
                return
            }

            if (rerouteRouteInfo != null) {
                clearRerouteRouteInfo()
            }

            rerouteRouteInfo = routeInfo
            lastNewRouteBranchLink = null
            isNewRouteDeletedByUser = false
        }
    }

    /**
     * Only takes the item's markers and features off the managers. The item is neither destroyed
     * nor cleared, which clearRouteResultItem and createRouteResultItem do afterwards.
     */
    fun removeRouteResultItem() {
        val item = routeResultItem
        if (item == null) {
            return
        }

        val startMarker = item.startMarker
        if (startMarker != null) {
            markerManager?.removeMarker(startMarker)
        }

        val goalMarkerMap: Map<RouteSearchIdentifier?, RouteSpotMarker?>? =
            routeResultItem?.goalMarkerMap
        if (goalMarkerMap != null) {
            for (marker in goalMarkerMap.values) {
                markerManager?.removeMarker(marker)
            }
        }

        val viaMarkersMap: Map<RouteSearchIdentifier?, List<RouteSpotMarker>>? =
            routeResultItem?.viaMarkersMap
        if (viaMarkersMap != null) {
            for (markers in viaMarkersMap.values) {
                for (remarkers in markers) {
                    markerManager?.removeMarker(remarkers)
                }
            }
        }

        val routeResultRouteFeatureList = routeResultItem?.routeResultRouteFeatureList
        if (routeResultRouteFeatureList != null) {
            for (feature in routeResultRouteFeatureList) {
                featureManager?.removeRouteFeature(feature)
            }
        }
    }

    /**
     * Detaches the item's markers and features while it is still alive, then destroys it. It also
     * resets branch tracking and the user-deleted flag so that later suggestions are handled
     * afresh.
     */
    fun removeMasterRouteItem() {
        if (masterRouteItem == null) {
            return
        }

        removeRouteItems(masterRouteItem)

        if (masterRouteItem != null) {
            masterRouteItem!!.destroy()
        }

        masterRouteItem = null
        lastNewRouteBranchLink = null
        isNewRouteDeletedByUser = false
    }

    /**
     * Same sequence as removeMasterRouteItem, applied to the reroute item.
     */
    private fun removeRerouteRouteItem() {
        if (rerouteRouteItem == null) {
            return
        }

        removeRouteItems(rerouteRouteItem)

        if (rerouteRouteItem != null) {
            rerouteRouteItem!!.destroy()
        }

        rerouteRouteItem = null
        lastNewRouteBranchLink = null
        isNewRouteDeletedByUser = false
    }

    /**
     * The drawn item is removed first and the info destroyed second, so that no drawn item
     * outlives its info.
     */
    private fun clearMasterRouteInfo() {
        if (masterRouteItem != null) {
            removeMasterRouteItem()
        }

        if (masterRouteInfo != null) {
            masterRouteInfo!!.destroy()
        }

        masterRouteInfo = null
    }

    /**
     * After this the navigating route falls back to the master route, if one is set.
     */
    fun clearRerouteRouteInfo() {
        if (rerouteRouteItem != null) {
            removeRerouteRouteItem()
        }

        if (rerouteRouteInfo != null) {
            rerouteRouteInfo!!.destroy()
        }

        rerouteRouteInfo = null
    }

    private fun clearRouteResultItem() {
        if (routeResultItem != null) {
            removeRouteResultItem()
        }

        if (routeResultItem != null) {
            routeResultItem!!.destroy()
        }

        routeResultItem = null
    }


    /**
     * Drops any existing master item without resetting branch tracking, then builds a new one from
     * masterRouteInfo as it is now. It must run after setMasterRouteInformation, and after a route
     * selection, for the drawing to match.
     */
    fun addMasterRouteItem() {
        if (masterRouteItem != null) {
            removeRouteItems(masterRouteItem)

            if (masterRouteItem != null) {
                masterRouteItem!!.destroy()
            }

            masterRouteItem = null
        }

        masterRouteItem = RouteItem(mMapContext, masterRouteInfo)
        addRouteItem(masterRouteItem)
    }

    /**
     * Builds the reroute item from the current rerouteRouteInfo, replacing any previous one, in
     * the same way as addMasterRouteItem.
     */
    fun addRerouteRouteItem() {
        if (rerouteRouteItem != null) {
            removeRouteItems(rerouteRouteItem)

            if (rerouteRouteItem != null) {
                rerouteRouteItem!!.destroy()
            }

            rerouteRouteItem = null
        }

        rerouteRouteItem = RouteItem(mMapContext, rerouteRouteInfo)
        addRouteItem(rerouteRouteItem)
    }

    /**
     * Does nothing until setMasterRouteInformation has built the result item. The start marker is
     * always added; goal markers, via markers and route features are added only for identifiers in
     * idList.
     */
    fun addRouteResultItem(idList: Collection<RouteSearchResultIdentifier?>) {
        if (null == routeResultItem) {
            return
        }

        val startMarker = routeResultItem?.startMarker
        if (startMarker != null) {
            markerManager?.addMarker(startMarker)
        }

        val goalMarkerMap: Map<RouteSearchIdentifier?, RouteSpotMarker?>? =
            routeResultItem?.goalMarkerMap

        val viaMarkersMap: Map<RouteSearchIdentifier?, List<RouteSpotMarker?>?>? =
            routeResultItem?.viaMarkersMap

        for (identifier in idList) {
            if (goalMarkerMap != null) {
                // Maps are keyed by the RouteSearchIdentifier inside each result identifier; a
                // null entry in idList looks up the null key.
                if (goalMarkerMap.get(identifier?.identifier) != null) {
                    markerManager?.addMarker(goalMarkerMap.get(identifier?.identifier))
                }
            }

            if (viaMarkersMap != null) {
                val remarkers = viaMarkersMap.get(identifier?.identifier)
                if (remarkers != null) {
                    for (marker in remarkers) {
                        markerManager?.addMarker(marker)
                    }
                }
            }
        }

        val routeResultRouteFeatureList: List<RouteResultRouteFeature>? =
            routeResultItem?.routeResultRouteFeatureList
        if (routeResultRouteFeatureList != null && !routeResultRouteFeatureList.isEmpty()) {
            // idListの先頭のルートが最後に追加されるよう逆順にする
            val selectedRouteList: ArrayList<RouteSearchResultIdentifier?> =
                ArrayList<RouteSearchResultIdentifier?>(idList)
            // For idList [A, B, C], the features are added in the order C, B, A, so A, the first
            // route, is added last.
            selectedRouteList.reverse()

            for (identifier in selectedRouteList) {
                for (feature in routeResultRouteFeatureList) {
                    if (identifier?.identifier == feature.getRouteIdentifier()) {
                        // Road alerts are turned off on every result feature added here.
                        feature.setRoadAlertEnabled(false)
                        featureManager?.addRoute(feature)
                    }
                }
            }
        }
    }

    // 選択結果からの優先表示コールアウトの優先可視化
    private fun visibleSelectedPriorityCallOut(identifier: RouteSearchIdentifier?) {
        // Shows the callouts of the goal and via markers keyed by identifier and hides all others;
        // a null identifier matches only a null key.
        val goalMarkerMap = routeResultItem?.goalMarkerMap
        if (goalMarkerMap != null) {
            for (rem_identifier in goalMarkerMap.keys) {
                if (rem_identifier == identifier) {
                    val startMarker = goalMarkerMap.get(rem_identifier)
                    startMarker?.showCallout()
                } else {
                    val startMarker = goalMarkerMap.get(rem_identifier)
                    startMarker?.hideCallout()
                }
            }
        }

        val markerMap: Map<RouteSearchIdentifier?, List<RouteSpotMarker?>?>? =
            routeResultItem?.viaMarkersMap

        if (markerMap != null) {
            for (rem_identifier in markerMap.keys) {
                val isSelectedMarker = rem_identifier == identifier

                val iterable = markerMap.get(rem_identifier)
                iterable?.forEach { spotMarker ->
                    if (isSelectedMarker) {
                        spotMarker?.showCallout()
                    } else {
                        spotMarker?.hideCallout()
                    }
                }
            }
        }
    }

    /**
     * Registers this manager as click listener on the start, goal and via markers. Delete markers
     * are added hidden, and the guide arrow is handed over disabled. The intersection map receives
     * its own copies of the markers and route feature.
     */
    private fun addRouteItem(routeItem: RouteItem?) {
        if (routeItem == null) {
            return
        }

        isShowingRoute = true

        val startMarker = routeItem.startMarker
        val goalMarker = routeItem.goalMarker
        val viaMarkers = routeItem.viaMarkers
        val viaDeleteMarkers = routeItem.viaDeleteMarkers
        val orbisMarkers = routeItem.orbisMarkerList
        val beelineFeature = routeItem.goalInterpolationRouteFeature
        val routeFeature = routeItem.routeFeature
        val guideArrow = routeItem.guidanceGuideArrowFeature

        if (startMarker != null) {
            startMarker.setOnMarkerClickListener(this)
            markerManager?.addMarker(startMarker)
        }

        if (goalMarker != null) {
            goalMarker.setOnMarkerClickListener(this)
            markerManager?.addMarker(goalMarker)
        }

        for (marker in viaMarkers) {
            marker.setOnMarkerClickListener(this)
            markerManager?.addMarker(marker)
        }

        for (marker in viaDeleteMarkers) {
            marker.setVisible(false)
            markerManager?.addMarker(marker)
        }

        // コンテンツマーカーとして追加
        val isVisibleOrbisIcon: Boolean = MapSetting.getInstance(mMapContext)
            .isMapIconEnabled(MapDataType.SpotIconCategory.ORBIS)
        // The ORBIS icon setting is read once, at add time; when it is off, the orbis markers are
        // not added at all, although removeRouteItems still removes them.
        if (isVisibleOrbisIcon) {
            for (marker in orbisMarkers) {
                markerManager?.addMarker(marker)
            }
        }

        if (beelineFeature != null) {
            featureManager?.addRoute(beelineFeature)
        }

        if (routeFeature != null) {
            featureManager?.addRoute(routeFeature)
        }

        if (guideArrow != null) {
            // Starts disabled; setGuidanceGuideArrowFeatureVisible enables it later.
            guideArrow.setEnabled(false)
            featureManager?.setGuidanceGuideArrowFeature(guideArrow)
        }

        // ============== Set intersection map data ================/
        val intersectionStartMarker = routeItem.intersectionStartMarker
        val intersectionGoalMarker = routeItem.intersectionGoalMarker
        val markerList = routeItem.intersectionViaMarkers
        val intersectionRouteFeature = routeItem.intersectionRouteFeature

        if (intersectionStartMarker != null) {
            intersectionMapManager?.addMarker(intersectionStartMarker)
        }

        if (intersectionGoalMarker != null) {
            intersectionMapManager?.addMarker(intersectionGoalMarker)
        }

        for (marker in markerList) {
            intersectionMapManager?.addMarker(marker)
        }

        if (intersectionRouteFeature != null) {
            intersectionMapManager?.addRouteFeature(intersectionRouteFeature)
        }
    }

    /**
     * Mirror of addRouteItem that takes every marker and feature of the item off the managers,
     * including orbis markers whether or not they were added.
     */
    private fun removeRouteItems(routeItem: RouteItem?) {
        if (routeItem == null) {
            return
        }

        // Cleared even when another item is still drawn.
        isShowingRoute = false

        val startMarker = routeItem.startMarker
        val goalMarker = routeItem.goalMarker
        val viaMarkers = routeItem.viaMarkers
        val viaDeleteMarker = routeItem.viaDeleteMarkers
        val orbisMarker = routeItem.orbisMarkerList
        val beelineFeature = routeItem.goalInterpolationRouteFeature
        val routeFeature = routeItem.routeFeature
        val guideArrow = routeItem.guidanceGuideArrowFeature

        if (startMarker != null) {
            markerManager?.removeMarker(startMarker)
        }

        if (goalMarker != null) {
            markerManager?.removeMarker(goalMarker)
        }

        for (marker in viaMarkers) {
            markerManager?.removeMarker(marker)
        }

        for (marker in viaDeleteMarker) {
            markerManager?.removeMarker(marker)
        }

        for (marker in orbisMarker) {
            markerManager?.removeMarker(marker)
        }

        if (beelineFeature != null) {
            featureManager?.removeRouteFeature(beelineFeature)
        }

        if (routeFeature != null) {
            featureManager?.removeRouteFeature(routeFeature)
        }

        if (guideArrow != null) {
            featureManager?.deleteGuidanceGuideArrowFeature(guideArrow)
        }

        // ============== Set intersection map data ================/
        val intersectionStartMarker = routeItem.intersectionStartMarker
        val intersectionGoalMarker = routeItem.intersectionGoalMarker
        val markerList = routeItem.intersectionViaMarkers
        val intersectionRouteFeature = routeItem.intersectionRouteFeature

        if (intersectionStartMarker != null) {
            intersectionMapManager?.removeMarker(intersectionStartMarker)
        }

        if (intersectionGoalMarker != null) {
            intersectionMapManager?.removeMarker(intersectionGoalMarker)
        }

        for (marker in markerList) {
            intersectionMapManager?.removeMarker(marker)
        }

        if (intersectionRouteFeature != null) {
            intersectionMapManager?.removeRouteFeature(intersectionRouteFeature)
        }
    }

    /**
     * Compares the argument with the master route's selected identifier. With no master or
     * guidance route the comparison is against null, so a null argument then returns true.
     */
    fun isMasterRouteInformationSelected(selectedIdentifier: RouteSearchIdentifier?): Boolean {
        val masterRouteInfo = masterRouteInfo
        val libraGuidanceRoute = masterRouteInfo?.libraGuidanceRoute
        val masterRouteIdentifier =
            if (masterRouteInfo == null || libraGuidanceRoute == null) null else libraGuidanceRoute.selectedIdentifier
        return (selectedIdentifier == masterRouteIdentifier);
    }

    /**
     * True only while a master route exists and no reroute is active.
     */
    fun isMasterRouteNavigation(): Boolean {
        if (rerouteRouteInfo != null) {
            return false
        }

        return masterRouteInfo != null
    }

    /**
     * Ignores a null identifier and a master route without an identifier list. It selects the
     * route in the guidance result, then rebuilds the master item so that the drawing follows the
     * selection.
     */
    fun selectMasterRouteInformation(selectedIdentifier: RouteSearchIdentifier?) {
        if (selectedIdentifier == null) {
            return
        }

        val masterRouteInfo = masterRouteInfo
        val libraGuidanceRoute = masterRouteInfo?.libraGuidanceRoute
        val masterRouteIdentifiers =
            if (masterRouteInfo == null || libraGuidanceRoute == null) null else libraGuidanceRoute.routeSearchIdentifiers
        if (masterRouteIdentifiers == null) {
            return
        }

        this.masterRouteInfo?.libraGuidanceRoute?.selectRoute(selectedIdentifier)
        addMasterRouteItem()
    }

    /**
     * Uses only the first feature whose identifier matches. A matching feature is removed and
     * added again only if the feature manager already holds it, so a feature that was never added
     * stays off the map; the callouts then focus on that route.
     */
    fun selectRouteResultItem(identifier: RouteSearchResultIdentifier) {
        val routeResultRouteFeatureList: List<RouteResultRouteFeature>? =
            routeResultItem?.routeResultRouteFeatureList
        if (routeResultRouteFeatureList == null) {
            return
        }

        for (feature in routeResultRouteFeatureList) {
            if (identifier.identifier == feature.getRouteIdentifier()) {
                featureManager?.let {
                    if (it.hasRouteFeature(feature)) {
                        // 選択したルートのフィーチャーを追加し直す
                        it.removeRouteFeature(feature)
                        it.addRoute(feature)
                    }
                }

                visibleSelectedPriorityCallOut(feature.routeIdentifier)
                break
            }
        }
    }

    /**
     * Without a master route, the result is destroyed and ignored. Otherwise the previous
     * suggestion is cleared and the branch link looked up. The result is dropped if the user
     * deleted a suggestion from the same branch; if not, it is wrapped in a new RouteInfo with the
     * master's route condition, matched and shown, and the reason is spoken only when the branch
     * differs from the last one.
     */
    open fun showRealTimeNewRouteItem(routeResult: RouteSearchResult?, routeDiff: RouteDiff?) {
        if (masterRouteInfo == null) {
            routeResult?.destroy()
            return
        }

        // Records whether a suggestion was already shown before this one replaces it.
        var isUpdate = false;
        isUpdate = (newRouteInfo != null);

        // During a switch only the shown items are removed, and newRouteInfo is then reassigned
        // below.
        clearNewRouteInfoIfNeeds()

        var link: NTNvRouteLink? = null
        // 分岐箇所のリンクを取得
        if (routeDiff != null) {
            try {
                val nvDiff = routeDiff.routeBranch
                if (nvDiff != null) {
                    val branchLinkIndex = nvDiff.subRouteIndex
                    val selectedRoute =
                        if (routeResult != null) routeResult.selectedRoute else null
                    val nvRouteResult =
                        if (selectedRoute != null) selectedRoute.nvRouteResult else null
                    val theRoute = nvRouteResult?.theRoute

                    // 分岐箇所から先のリンクを取得
                    val subRoute = theRoute?.getSubRoute(branchLinkIndex)
                    link = subRoute?.getLink(routeDiff.routeBranch.linkIndex)
                }
            } catch (e: NullPointerException) {
                link = null
            }
        }


        // Suppression needs both the flag and a matching link; since isSameRouteLink is false for
        // a null link, a suggestion without a branch link is shown even after deletion.
        if (isNewRouteDeletedByUser && isSameRouteLink(lastNewRouteBranchLink, link)) {
            AppLog.debug("showRealTimeNewRouteItem: New route is deleted by user!")
            routeResult?.destroy()
            return
        }

        isNewRouteDeletedByUser = false

        // For a first suggestion, forgetting the old branch makes the check below fail, so the
        // reason is always spoken.
        if (!isUpdate) {
            lastNewRouteBranchLink = null
        }
        this.newRouteInfo =
            RouteInfo(mMapContext, masterRouteInfo?.routeCondition)
        // The result is disabled before being attached, as createRerouteInformation also does.
        routeResult?.setEnabled(false)

        this.newRouteInfo?.libraGuidanceRoute = routeResult
        this.newRouteInfo?.libraRouteDiff = routeDiff

        realTimeRerouteHandler?.initRouteMatch(routeResult)

        // A new suggestion ends any pending switch, so the next clearNewRouteInfoIfNeeds fully
        // discards it again.
        isHandingNewRoute = false;

        realTimeRerouteHandler?.showNewRouteItems(newRouteInfo, routeDiff)
        // A suggestion whose branch link has the same coordinates as the last one is only logged;
        // any other is spoken.
        if (!isSameRouteLink(lastNewRouteBranchLink, link)) {
            // 同じ箇所からの再計算の場合は再案内しない
            mMapContext.navigationManager?.speakReasonSuggestingReroute(routeResult)
        } else {
            AppLog.debug("showRealTimeNewRouteItem: Same branch!")
        }

        // Keeps coordCount coordinates of the link, for example three points for a three-point
        // link. With a null link the previously stored branch is kept.
        if (link != null) {
            // 現行ルートと同じ分岐点かどうかの判定に使用
            lastNewRouteBranchLink = ArrayList()
            val linkSize: Int = link.coordCount
            for (index in 0..<linkSize) {
                lastNewRouteBranchLink?.add(link.coordinates[index])
            }
        }
    }

    /**
     * 新しい経路に経路を変更します。
     *
     * @return 切り替えを開始した場合true
     */
    fun switchToNewRoute(): Boolean {
        // Returns false without a suggestion or without a navigation controller. On success it
        // marks the switch as pending, so clears keep newRouteInfo until clearNewRouteInfo runs.
        if (this.newRouteInfo == null) {
            return false
        }

        val naviController = if (mMapContext == null) null else mMapContext.naviController
        if (naviController == null) {
            return false
        }

        naviController.setNewGuidanceroute()

        isHandingNewRoute = true
        return true
    }

    /**
     * 新しい経路の情報を破棄します。
     */
    fun clearNewRouteInfo() {
        // Hides the suggestion through the handler, destroys its info and ends any pending switch.
        removeNewRouteItems()

        if (newRouteInfo != null) {
            newRouteInfo!!.destroy()
        }

        newRouteInfo = null
        isHandingNewRoute = false
    }


    /**
     * The flag is set before clearing, so that the next suggestion from the same branch link is
     * discarded by showRealTimeNewRouteItem.
     */
    fun clearNewRouteInfoByUser() {
        isNewRouteDeletedByUser = true
        clearNewRouteInfoIfNeeds()
    }

    /**
     * Fully clears when no switch is pending; during a switch it only hides the items and keeps
     * the info for the navigation controller.
     */
    fun clearNewRouteInfoIfNeeds() {
        if (!isHandingNewRoute) {
            clearNewRouteInfo()
        } else if (newRouteInfo != null) {
            removeNewRouteItems()
        }
    }

    fun removeNewRouteItems() {
        if (realTimeRerouteHandler != null) {
            realTimeRerouteHandler!!.deleteNewRouteItems()
        }
    }

    /**
     * Returns null without a master route or result. The returned reroute is not stored;
     * setRerouteInformation must be called with it. The arrival point is copied from the app's
     * route point when one is available.
     */
    fun createRerouteInformation(routeResult: RouteSearchResult?): RerouteInfo? {
        if (masterRouteInfo == null || routeResult == null) {
            return null
        }

        routeResult.setEnabled(false)

        val rerouteRouteInfo = RerouteInfo(mMapContext, masterRouteInfo, routeResult)

        val pointParameter = mMapContext.application?.appDataManager?.routePoint
        var currentPoint: MasterViaPoint? = null
        if (pointParameter != null) {
            currentPoint = pointParameter.getArrivalRoutePoint(mMapContext)
        }

        if (currentPoint != null) {
            rerouteRouteInfo.setArrivalRoutePoint(currentPoint.point)
        }

        return rerouteRouteInfo
    }

    /**
     * Replaces any previous result item; with no master route, the field stays null and the
     * result-item methods do nothing.
     */
    private fun createRouteResultItem() {
        if (routeResultItem != null) {
            removeRouteResultItem()
            if (routeResultItem != null) {
                routeResultItem!!.destroy()
            }

            routeResultItem = null
        }

        if (this.masterRouteInfo == null) {
            return
        }

        routeResultItem = RouteResultItem(mMapContext, masterRouteInfo)
    }


    /**
     * プリロードを設定します。
     */
    fun setPreloadParameter(distance: Int, count: Int) {
        // Acts on the drawn feature of the navigating route, the reroute first, and does nothing
        // when that item has not been drawn.
        var route = this.navigatingRoute
        if (route != null) {
            route.setPreloadEnable(true)
            route.setPreloadParameter(distance, count)
        }
    }

    fun setStartPreloadIndex(distance: Int, index: Int) {
        val route = this.navigatingRoute
        if (route != null) {
            route.setStartPreloadIndex(distance, index)
        }
    }

    /**
     * Picks the reroute or master item matching getNavigatingRouteInformation. It is null when
     * that item is not drawn, even if the other one is.
     */
    private val navigatingRoute: NTAbstractRoute?
        get() {
            var route: NTAbstractRoute? = null

            val navigatingRouteInfo = getNavigatingRouteInformation()

            if (navigatingRouteInfo != null) {
                if (navigatingRouteInfo == rerouteRouteInfo) {
                    if (rerouteRouteItem != null && rerouteRouteItem != null) {
                        route = rerouteRouteItem!!.routeFeature
                    }
                } else if (navigatingRouteInfo == masterRouteInfo) {
                    if (masterRouteItem != null && masterRouteItem != null) {
                        route = masterRouteItem!!.routeFeature
                    }
                }
            }

            return route
        }

    /**
     * Synchronized. It toggles the feature manager as a whole and the start, goal, via and orbis
     * markers of both items; orbis markers are visible only when visible is true and the ORBIS
     * setting is on. Delete markers and intersection map objects are not touched.
     */
    fun setRouteItemVisible(visible: Boolean) {
        synchronized(this) {
            val isVisibleOrbisIcon: Boolean = MapSetting.getInstance(mMapContext)
                .isMapIconEnabled(MapDataType.SpotIconCategory.ORBIS)

            if (featureManager != null) {
                featureManager?.setVisible(visible)
            }
            if (masterRouteItem != null) {
                val startMarker = masterRouteItem!!.startMarker
                if (startMarker != null) {
                    startMarker.setVisible(visible)
                }
                val goalMarker = masterRouteItem!!.goalMarker
                if (goalMarker != null) {
                    goalMarker.setVisible(visible)
                }
                val viaMarkers = masterRouteItem!!.viaMarkers
                if (viaMarkers != null) {
                    for (marker in viaMarkers) {
                        marker.setVisible(visible)
                    }
                }

                val orbisMarkers = masterRouteItem!!.orbisMarkerList
                if (orbisMarkers != null) {
                    for (marker in orbisMarkers) {
                        marker.setVisible(visible && isVisibleOrbisIcon)
                    }
                }
            }

            if (rerouteRouteItem != null) {
                val startMarker = rerouteRouteItem!!.startMarker
                if (startMarker != null) {
                    startMarker.setVisible(visible)
                }
                val goalMarker = rerouteRouteItem!!.goalMarker
                if (goalMarker != null) {
                    goalMarker.setVisible(visible)
                }
                val viaMarkers = rerouteRouteItem!!.viaMarkers
                if (viaMarkers != null) {
                    for (marker in viaMarkers) {
                        marker.setVisible(visible)
                    }
                }

                val orbisMarkers = rerouteRouteItem!!.orbisMarkerList
                if (orbisMarkers != null) {
                    for (marker in orbisMarkers) {
                        marker.setVisible(visible && isVisibleOrbisIcon)
                    }
                }
            }
        }
    }

    /**
     * Ignored while the feature manager itself is hidden; it acts on whichever arrow the feature
     * manager currently holds.
     */
    fun setGuidanceGuideArrowFeatureVisible(visible: Boolean) {
        if (featureManager != null && featureManager?.isVisible() == true) {
            val arrow = featureManager!!.guidanceGuideArrowFeature
            if (arrow != null) {
                arrow.setEnabled(visible)
            }
        }
    }

    /**
     * Forwards the route position to the current arrow regardless of visibility.
     */
    fun setGuidanceGuideArrowFreatureTargetIndex(index: Int, x: Int) {
        if (featureManager != null) {
            val arrow = featureManager?.guidanceGuideArrowFeature
            if (arrow != null) {
                arrow.setRoutePosition(index, x)
            }
        }
    }

    /**
     * Affects the master item only and ignores the ORBIS icon setting, unlike setRouteItemVisible.
     */
    fun setOrbisMarkerVisible(visible: Boolean) {
        if (masterRouteItem != null) {
            val orbisMarkers = masterRouteItem!!.orbisMarkerList
            if (orbisMarkers != null) {
                for (marker in orbisMarkers) {
                    marker.setVisible(visible)
                }
            }
        }
    }

    fun isShowingRoute(): Boolean {
        return isShowingRoute
    }

    /**
     * Acts only on a negative difference. Its absolute value is compared with the threshold, and
     * the suggestion is cleared when it is smaller: with a threshold of 5, a difference of -3
     * clears, while -7 or 2 keep it.
     */
    fun updateWithRealTimeRerouteTime(realTimeRerouteTimeMinute: Int) {
        val routeDiff = newRouteInfo?.libraRouteDiff ?: return

        val difference = GuidanceUtils.getDifferenceTime(routeDiff)
        if (0 <= difference) {
            return
        }

        val pastTime = abs(difference)
        if (pastTime < realTimeRerouteTimeMinute) {
            clearNewRouteInfoIfNeeds()
        }
    }

    /**
     * Asks the handler for the match state of the position on the suggested route. Off that route
     * the suggestion is discarded; when the current status is off route while the suggested route
     * is matched, the switch starts. Every other combination, including a missing handler, changes
     * nothing.
     */
    fun updateNewRouteDisplay(ninePoint: PositionInfo?, status: LibraRouteMatchStatus?) {
        if (this.newRouteInfo == null) {
            //新ルートがnullの場合何もしない
            return
        }
        val state =
            if (realTimeRerouteHandler == null) null else realTimeRerouteHandler?.getRouteMatchState(
                ninePoint
            )
        if (state == LibraRouteMatchStatus.OFF_ROUTE) {
            clearNewRouteInfo()
        } else if ((status === LibraRouteMatchStatus.OFF_ROUTE) && (state === LibraRouteMatchStatus.ON_ROUTE)) {
            this.switchToNewRoute()
        }
    }

    companion object {
        // 保持している分岐リンクの座標列と新しい分岐リンクの座標列が一致するかを判定します。
        private fun isSameRouteLink(
            oldRouteList: ArrayList<NTGeoLocation?>?,
            newRouteLink: NTNvRouteLink?
        ): Boolean {
            // False for a null list, a null link, an empty list or a differing point count, so an
            // empty stored branch never matches; for example, three stored points against a
            // four-point link gives false.
            if (oldRouteList == null || newRouteLink == null || 0 >= oldRouteList.size || oldRouteList.size != newRouteLink.coordCount) {
                return false
            }


            val size = oldRouteList.size
            for (index in 0..<size) {
                // Points are compared with equals, in order, and the first difference ends the
                // check.
                if (oldRouteList.get(index) != newRouteLink.coordinates[index]) {
                    return false
                }
            }

            return true
        }
    }
}
