/*
 * Opens, closes and refreshes the route-related pages of MapActivity, and edits the stored via
 * list when a spot is added or removed. Every page change goes through the activity's contents
 * page controller, which the handler reads once when it is built. The add, remove and side-spot
 * paths copy the parameter's via list through RouteSearchParameter.Builder and save the edited
 * list to the activity's data manager as VIA_1. Only when that save returns true do they pop back
 * to RouteSearchTopFragment and reopen the result list. Many show methods first check isShown, so
 * asking again for a page that is already on the stack does nothing.
 */
package com.sysazo.local.navitimetruck.ui.activity

import com.sysazo.application.NaviApplication
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.consts.route.EtcDiscountPlanValue
import com.sysazo.consts.route.RoutePointType
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.consts.route.TimeBasis
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RouteMyOfficeData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.data.internal.userdata.MyRoutePlanEditData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.map.ShowMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.passableroute.PassableRouteFragment
import com.sysazo.local.navitimetruck.ui.fragment.passableroute.PinpointPassableRouteFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.confirm.RouteConfirmFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.list.RoutePointListFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.pause.view.DestinationArrivedPausingFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.point.RoutePointSelectMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.quick.QuickGoFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.DisasterPreventionCheckerFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.NewRouteConfirmMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteCheckerFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultListFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.RouteSideSearchFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.RouteSearchTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.view.StayTimeSettingFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.top.SpotSearchTopFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.passableroute.PassableRouteTermType
import com.sysazo.navi.NaviConfig
import com.sysazo.util.DateUtils

import route.settings.RouteSettings

import java.util.Optional

/**
 * Holds no state of its own apart from the activity and its page controller, so each method acts
 * directly on whatever pages are stacked when it is called.
 */
class MapActivityRouteActionHandler(
        private val mapActivity: MapActivity
) {

    /**
     * Read from the activity when the handler is constructed, so the activity must already have
     * set up its contentsPageController before it creates this handler.
     */
    private val contentsPageController: MapActivity.ContentsPageController = mapActivity.contentsPageController

    /**
     * Replaces every page above with a new RouteResultFragment, so a result already on the stack
     * is not kept under the new one.
     */
    fun showRouteSearchResult(
            resultDataList: ArrayList<RouteResultData>,
            etcDiscountPlanMap: HashMap<String, EtcDiscountPlanValue>?,
            selectedIndex: Int,
            param: RouteSearchParameter,
            isPointSelectMapMode: Boolean = false,
            mapModeTabIndex: Int = -1
    ) {
        contentsPageController.addPageClearTop(
                RouteResultFragment.newInstance(resultDataList, etcDiscountPlanMap, selectedIndex, param, isPointSelectMapMode, mapModeTabIndex)
        )
    }

    fun showRouteSearchResultList(
            routeSearchParameter: RouteSearchParameter,
            identifier: RouteSearchResultIdentifier? = null,
            selectedTabIndex: Int = -1,
            isClearTop: Boolean = true
    ) {
        val fragment: RouteResultListFragment
        // With regulation avoidance on, the index selectedTabIndex is not passed to the list fragment.
        if (routeSearchParameter.isAvoidOlympicRegulationRouteEnabled) {
            fragment = RouteResultListFragment.newInstance(
                    routeSearchParameter,
                    routeSearchParameter.isAvoidOlympicRegulationRouteEnabled,
                    identifier
            )
        } else {
            fragment = RouteResultListFragment.newInstance(
                    routeSearchParameter,
                    identifier,
                    selectedTabIndex
            )
        }
        // When isClearTop is true (the default), the pages above are cleared first; when false, the list is
        // stacked on top of the current pages.
        if (isClearTop) {
            contentsPageController.addPageClearTop(fragment)
        } else {
            contentsPageController.addPage(fragment)
        }
    }

    /**
     * JvmOverloads lets Java callers pass only isCloseAllPages, with isShowTodaySchedulePlan then
     * false.
     */
    @JvmOverloads
    fun showTop(isCloseAllPages: Boolean, isShowTodaySchedulePlan: Boolean = false) {
        // Nothing happens while the top page is already shown, so isCloseAllPages does not close pages in that
        // case.
        if (!contentsPageController.isShown(RouteSearchTopFragment::class.java)) {
            if (isCloseAllPages) {
                mapActivity.actionHandler.closeAllContentsPage()
            }
            contentsPageController.addPage(
                    RouteSearchTopFragment.newInstance(isShowTodaySchedulePlan)
            )
        }
    }

    /**
     * Goes back through the stack to the RouteResultListFragment page, dropping the pages above
     * it.
     */
    fun backToRouteResultListPage() {
        contentsPageController.backPage(RouteResultListFragment::class.java)
    }

    /**
     * Returns true when the confirm map was shown and a page was popped, so callers can tell
     * whether the back action was used up here.
     */
    fun hideNewRouteConfirmMap(): Boolean {
        if (contentsPageController.isShown(NewRouteConfirmMapFragment::class.java)) {
            contentsPageController.backPage()
            return true
        } else {
            return false
        }
    }

    fun hideRouteSearchResultList() {
        if (contentsPageController.isShown(RouteResultListFragment::class.java)) {
            contentsPageController.backPage()
        }
    }

    fun isViaDestinationArrivedPauseShowing(): Boolean {
        return contentsPageController.isShown(DestinationArrivedPausingFragment::class.java)
    }

    /**
     * The click is passed on only when the current top page implements IMapEvent.IRouteMarker; a
     * null current page or any other page type ignores it.
     */
    fun onClickRouteMarker(type: MapMarkerType, routeIndex: Int) {
        Optional.ofNullable(contentsPageController.currentPage)
                .filter { x -> x is IMapEvent.IRouteMarker }
                .map { o -> (o as IMapEvent.IRouteMarker) }
                .ifPresent { x -> x.onRouteMarkerClick(type, routeIndex) }
    }

    /**
     * Both checks run on their own, so each of the two fragment types gets updateSelectedVehicle
     * only while it is shown.
     */
    fun onUpdateSelectedVehicle() {
        if (contentsPageController.isShown(RouteSearchTopFragment::class.java)) {
            Optional.ofNullable(contentsPageController.currentPage as RouteSearchTopFragment?)
                    .ifPresent { it.updateSelectedVehicle() }
        }

        if (contentsPageController.isShown(PinpointPassableRouteFragment::class.java)) {
            Optional.ofNullable(contentsPageController.currentPage as PinpointPassableRouteFragment?)
                    .ifPresent { it.updateSelectedVehicle() }
        }
    }

    fun showDisasterPreventionCheckerFragment(identifier: RouteSearchResultIdentifier) {
        contentsPageController.addPage(
                DisasterPreventionCheckerFragment.newInstance(identifier)
        )
    }

    /**
     * Unlike updateNewRouteConfirmMap, this does nothing when the confirm map is already shown,
     * and otherwise clears the pages above before adding it.
     */
    fun showNewRouteConfirmMap(minutes: Int, isToll: Boolean) {
        if (!contentsPageController.isShown(NewRouteConfirmMapFragment::class.java)) {
            contentsPageController.addPageClearTop(
                    NewRouteConfirmMapFragment.newInstance(minutes, isToll)
            )
        }
    }

    fun showPassableRoute(
            identifier: RouteSearchResultIdentifier,
            initialIndex: Int,
            termType: PassableRouteTermType
    ) {
        contentsPageController.addPage(
                PassableRouteFragment.newInstance(identifier, initialIndex, termType)
        )
    }

    /**
     * Passes longitude before latitude for both points and cuts the result to a whole Long,
     * dropping any fraction before distances are compared.
     */
    private fun pointDistance(point: IRoutePoint, otherPoint: IRoutePoint): Long {
        return NTLocationUtil.getDistance(
                point.getLongitude(),
                point.getLatitude(),
                otherPoint.getLongitude(),
                otherPoint.getLatitude()
        ).toLong()
    }

    /**
     * Inserts selectSpot into the via list at a position chosen by distance, then saves the list
     * and reopens the result list; at the via limit it only shows a toast.
     */
    fun showPointAddedRouteResult(
            selectSpot: IRoutePoint,
            isPassing: Boolean,
            selectIdentifier: RouteSearchResultIdentifier,
            parameter: RouteSearchParameter,
            selectedTabIndex: Int
    ) {
        if (mapActivity.dataManager.routePoint.countAddedViaPoint(mapActivity) >= NaviConfig.VIA_MAX) {
            val message = mapActivity.getString(
                    R.string.route_search_via_limit_error,
                    NaviConfig.VIA_MAX
            )
            TruckToast.show(mapActivity, message, TruckToast.Duration.LENGTH_SHORT)
        } else {
            // The start point followed by the current via points
            val point = RouteSectionUtil.convertRoutePoint(mapActivity, parameter.startRoutePoint)
            val list: MutableList<IRoutePoint> = ArrayList()
            list.add(point)
            list.addAll(mapActivity.dataManager.routePoint.getViaPoints(mapActivity)
                    .map { viaPoint: MasterViaPoint -> viaPoint.point })
            // Index in the start-prefixed list at which the spot will go, so 1 means directly
            // after the start point.
            var insertIndex: Int
            val size = list.size
            // With only the start point and no via points, the method returns here without any
            // change or message.
            if (size == 0 || size == 1) {
                return
            } else {
                // With exactly one via point (size 2) the spot always goes right after the start,
                // and so before that via point.
                insertIndex = 1
                if (size != 2) {
                    // Insert next to the route point nearest to the selected spot
                    val nearestPoint = list.minByOrNull { routePoint ->
                        pointDistance(routePoint, selectSpot)
                    }
                    // indexOf returns the first match, so among equal entries the earliest one is
                    // taken.
                    insertIndex = list.indexOf(nearestPoint)
                    if (insertIndex != 0) {
                        // When the nearest entry is the last one, insertIndex is not moved, so the spot is
                        // inserted just before that last entry.
                        if (insertIndex != list.size - 1) {
                            // Example with list [S, A, B] and A nearest: if the spot is at least
                            // as far from S as A is, insertIndex becomes 2 and the spot goes after
                            // A; otherwise it stays 1 and goes before A.
                            if (pointDistance(list[insertIndex - 1], selectSpot) >= pointDistance(list[insertIndex - 1], list[insertIndex])) {
                                insertIndex++
                            }
                        }
                    } else {
                        // When the start point itself is nearest, the spot goes right after it, in
                        // front of every via point.
                        insertIndex = 1
                    }
                }
            }
            // Converts the index in the start-prefixed list into an index in the via list. Since
            // insertIndex is at least 1 here, the result is at least 0.
            insertIndex--
            val builder = RouteSearchParameter.Builder(parameter)
            val viaList = builder.viaRoutePoint as ArrayList<MasterViaPoint>
            val viaPoint = MasterViaPoint(selectSpot.copy())
            viaPoint.isPassing = isPassing
            // Reject a spot that almost coincides with a neighbouring via point
            var rejected = 0
            // This compares the spot with the entry it would push back (viaList[insertIndex]) and with the
            // entry before it (viaList[insertIndex - 1]). The spot is rejected if either one is within 35 in
            // both latitude and longitude.
            if (insertIndex < 0 || Math.abs(viaList[insertIndex].point.latitude - selectSpot.latitude) > 35 || Math.abs(viaList[insertIndex].point.longitude - selectSpot.longitude) > 35) {
                // Only reached when the entry at insertIndex is more than 35 away in latitude or
                // in longitude; with insertIndex 0 there is no earlier entry to compare.
                if (insertIndex >= 1) {
                    if (Math.abs(
                                    viaList[insertIndex - 1]
                                            .point.latitude - selectSpot.latitude
                            ) <= 35 && Math.abs(
                                    viaList[insertIndex - 1]
                                            .point.longitude - selectSpot.longitude
                            ) <= 35
                    ) {
                        rejected = 1
                    }
                }
            } else {
                rejected = 1
            }
            if (rejected != 0) {
                val message = mapActivity.getString(R.string.route_search_same_via_error)
                TruckToast.show(mapActivity, message, TruckToast.Duration.LENGTH_LONG)
            } else {
                // The spot is added to the list only after both neighbour checks pass, and the
                // list is sent to the data manager as VIA_1.
                viaList.add(insertIndex, viaPoint)
                builder.viaRoutePoint = viaList
                // Pages change only when the data manager accepts the list; if setRoutePoint
                // returns false, nothing on screen changes.
                if (mapActivity.dataManager.routePoint.setRoutePoint(mapActivity, RoutePointType.VIA_1, viaList)) {
                    contentsPageController.backPage(RouteSearchTopFragment::class.java)
                    // Reopens the list with the parameter as passed in, along with the caller's
                    // identifier and tab index.
                    showRouteSearchResultList(parameter, selectIdentifier, selectedTabIndex)
                }
            }
        }
    }

    /**
     * Removes the via point at viaIndex; an index equal to or past the list size leaves everything
     * unchanged.
     */
    fun showPointRemovedRouteResult(
            viaIndex: Int,
            selectIdentifier: RouteSearchResultIdentifier,
            parameter: RouteSearchParameter,
            selectedTabIndex: Int
    ) {
        mapActivity.dataManager.routePoint.getViaPoints(mapActivity)
        val builder = RouteSearchParameter.Builder(parameter)
        val list = builder.viaRoutePoint as ArrayList<MasterViaPoint>
        if (list.size > viaIndex) {
            list.removeAt(viaIndex)
            if (parameter.isSelectInterchangeEnabled) {
                // The check runs on the list after the removal, so it sees only the via points
                // that remain.
                val anyInterchangeExists = list.stream().anyMatch { viaPoint -> viaPoint.settingType != InterchangeSettingType.NO_SETTING }
                // With no interchange setting left on any via point, interchange selection is
                // turned off, the search priorities go back to the list from RouteSettings, and
                // every per-point priority is cleared.
                if (!anyInterchangeExists) {
                    builder.setSelectInterchange(false)
                    builder.setRouteSearchPriorityList(java.util.ArrayList(
                            RouteSettings.getSearchPriorities(mapActivity.application as? NaviApplication)
                    ))
                    for (point in list) {
                        point.individualSearchPriority = null
                    }
                }
            }
            builder.viaRoutePoint = list
            if (mapActivity.dataManager.routePoint.setRoutePoint(mapActivity, RoutePointType.VIA_1, list)) {
                contentsPageController.backPage(RouteSearchTopFragment::class.java)
                // Unlike the add path, this builds a new parameter from the edited builder and
                // opens the list with it.
                val newParameter = builder.build(mapActivity)
                showRouteSearchResultList(newParameter, selectIdentifier, selectedTabIndex , true)
            }
        }
    }

    fun showRouteConfirm(
            parameter: RouteSearchParameter?,
            data: RouteResultData?,
            initialIndex: Int
    ) {
        if (!contentsPageController.isShown(RouteConfirmFragment::class.java)) {
            contentsPageController.addPage(
                    RouteConfirmFragment.newInstance(
                            parameter,
                            data,
                            initialIndex
                    )
            )
        }
    }

    fun showRouteChecker(identifier: RouteSearchResultIdentifier) {
        contentsPageController.addPage(RouteCheckerFragment.newInstance(identifier))
    }

    fun showRoutePointList(
            parameter: RouteSearchParameter?,
            data: RouteResultData?,
            initialIndex: Int
    ) {
        if (!contentsPageController.isShown(RoutePointListFragment::class.java)) {
            contentsPageController.addPage(
                    RoutePointListFragment.newInstance(parameter, data, initialIndex)
            )
        }
    }

    fun showRoutePointSearch(options: SpotSearchOptions?) {
        if (!contentsPageController.isShown(SpotSearchTopFragment::class.java)) {
            contentsPageController.addPage(
                    SpotSearchTopFragment.newInstance(options)
            )
        }
    }

    fun showRoutePointSelectMap(options: SpotSearchOptions?) {
        if (!contentsPageController.isShown(RoutePointSelectMapFragment::class.java)) {
            contentsPageController.addPage(
                    RoutePointSelectMapFragment.newInstance(options)
            )
        }
    }

    /**
     * Returns false when the via limit is reached or when QuickGoFragment is opened; otherwise it
     * returns true, even if saving the point fails.
     */
    fun showRouteSearchResultList(point: IRoutePoint?, isAddStartPoint: Boolean = false, stayTime: Int = 0, isSaveHistory: Boolean = true): Boolean {
        val mapRouteHelper = MapRouteHelper.find(mapActivity)
        // A RouteMyOfficeData point always takes the else branch, even during navigation or while
        // a route is shown.
        if (point !is RouteMyOfficeData && (mapRouteHelper?.isDuringNavigation() == true || mapRouteHelper?.isShowingRoute() == true)) {
            // During navigation the limit is checked with countTargetViaPoint, while the other
            // branch uses countAddedViaPoint.
            if (mapActivity.dataManager.routePoint.countTargetViaPoint(mapActivity) >= NaviConfig.VIA_MAX) {
                val message = mapActivity.getString(
                        R.string.route_search_via_limit_error, NaviConfig.VIA_MAX
                )
                TruckToast.show(mapActivity, message, TruckToast.Duration.LENGTH_SHORT)
                return false
            }
            // If QuickGoFragment is already shown, no page is added and the method falls through
            // to return true.
            if (!contentsPageController.isShown(QuickGoFragment::class.java)) {
                contentsPageController.addPage(QuickGoFragment.newInstance(point, false, isAddStartPoint, stayTime, isSaveHistory))
                return false
            }
        } else {
            if (mapActivity.dataManager.routePoint.countAddedViaPoint(mapActivity) >= NaviConfig.VIA_MAX) {
                val message = mapActivity.getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX)
                TruckToast.show(mapActivity, message, TruckToast.Duration.LENGTH_SHORT)
                return false
            }
            // Saves this single point as VIA_1, then closes every content page and shows the route
            // search top.
            if (mapActivity.dataManager.routePoint.setRoutePoint(mapActivity, RoutePointType.VIA_1, point)) {
                mapActivity.routeActionHandler.showTop(true)
            }
        }
        return true
    }

    /**
     * Builds a new search parameter from the stored truck and RouteSettings; if either the start
     * or the goal is null, nothing is saved or shown.
     */
    fun showRouteSearchResultList(startRoutePoint: IRoutePoint?, viaRoutePoint: List<IRoutePoint>?, goalRoutePoint: IRoutePoint?, searchType: Int, currentDate: String?) {
        if (startRoutePoint != null && goalRoutePoint != null) {
            val builder = RouteSearchParameter.Builder()
            builder.setMyTruck(mapActivity.dataManager.truck)
            builder.setTrafficInfoEnabed(RouteSettings.isUseTrafficInfo(mapActivity))
            builder.setSmartIcEnabled(RouteSettings.isUseSmartIc(mapActivity))
            builder.setEtcEnabled(RouteSettings.isUseEtc(mapActivity))
            builder.setFerryEnabled(RouteSettings.isUseFerry(mapActivity))
            builder.setMyTruck(mapActivity.dataManager.truck)
            builder.setStartRoutePoint(startRoutePoint)
            // The start point is saved before the via list is built, and it stays saved even if
            // the VIA_1 save fails later.
            mapActivity.dataManager.routePoint.setRoutePoint(mapActivity, RoutePointType.START, startRoutePoint)
            val viaPassList = ArrayList<MasterViaPoint>()
            if (viaRoutePoint != null && !viaRoutePoint.isEmpty()) {
                viaRoutePoint.forEach {
                    viaPassList.add(MasterViaPoint(it))
                }
            }
            // The goal is added as the last entry of the via list, after any given via points.
            viaPassList.add(MasterViaPoint(goalRoutePoint))
            builder.setViaRoutePoint(viaPassList)
            // A searchType of 0 means departure time; any other value means arrival time.
            builder.setBasis(if (searchType == 0) TimeBasis.DEPARTURE else TimeBasis.ARRIVAL)
            val date = DateUtils.parseDate(currentDate, DateUtils.DateFormat.DATETIME_UNIT_SECOND)
            // When currentDate cannot be parsed, no time is set on the builder.
            if (date != null){
                builder.setTime(date)
            }
            // The search result list opens, with the pages above cleared, only if the via list,
            // goal included, is saved.
            if (mapActivity.dataManager.routePoint.setRoutePoint(mapActivity, RoutePointType.VIA_1, viaPassList)) {
                mapActivity.routeActionHandler.showRouteSearchResultList(builder.build(mapActivity), null, -1 , true)
            }
        }
    }

    /**
     * A null parameter, or a side search page that is already shown, means no page is added.
     */
    fun showRouteSideSearch(subRoutePosition: Int, startPoint: RoutePointDetailData, goalPoint: RoutePointDetailData, parameter: RouteSearchParameter?) {
        if (parameter != null && !contentsPageController.isShown(RouteSideSearchFragment::class.java)) {
            contentsPageController.addPage(RouteSideSearchFragment.newInstance(subRoutePosition, startPoint, goalPoint, parameter))
        }
    }

    /**
     * Acts only for a point that is not RouteMyOfficeData while navigation is running or a route
     * is shown; in any other case it does nothing.
     */
    fun showRouteSideSpotSelect(point: IRoutePoint?) {
        val mapRouteHelper = MapRouteHelper.find(mapActivity)
        if (point !is RouteMyOfficeData && (mapRouteHelper?.isDuringNavigation() == true || mapRouteHelper?.isShowingRoute() ==
                        true)) {
            // With no current route section the count check is skipped and QuickGoFragment may
            // still open.
            if (mapRouteHelper!!.getCurrentRouteSection() != null) {
                val viaCount = mapRouteHelper.getCurrentRouteSection()?.viaSpotList?.size ?: 0
                if (viaCount >= 19) {
                    val message = mapActivity.getString(R.string.route_side_search_via_limit_error, NaviConfig.VIA_MAX)
                    TruckToast.show(mapActivity, message, TruckToast.Duration.LENGTH_SHORT)
                    return
                }
            }

            if (!contentsPageController.isShown(QuickGoFragment::class.java)) {
                // Opens QuickGoFragment with true as its second argument, where the plain
                // result-list path passes false.
                contentsPageController.addPage(QuickGoFragment.newInstance(point, true))
            }
        }
    }

    /**
     * Adds the spot at viaIndex in the parameter's via list, saves the list, then goes back to the
     * route search top and reopens the result list.
     */
    fun showRouteSideSpotSelect(selectSpot: IRoutePoint, viaIndex: Int, parameter: RouteSearchParameter) {
        val helper = MapRouteHelper.find(mapActivity)
        // The count check uses the current route section of the map, not the via list of
        // parameter, and is skipped when no section exists.
        if (helper?.getCurrentRouteSection() != null) {
            val viaCount = helper.getCurrentRouteSection()?.viaSpotList?.size ?: 0
            if (viaCount >= 19) {
                val message = mapActivity.getString(R.string.route_side_search_via_limit_error, NaviConfig.VIA_MAX)
                TruckToast.show(mapActivity, message, TruckToast.Duration.LENGTH_SHORT)
                return
            }
        }

        val builder = RouteSearchParameter.Builder(parameter)
        val list = builder.viaRoutePoint as ArrayList<MasterViaPoint>
        // viaIndex must be within 0..size of the via list, or add throws IndexOutOfBoundsException.
        list.add(viaIndex, MasterViaPoint(selectSpot.copy()))
        builder.setViaRoutePoint(list)
        if (mapActivity.dataManager.routePoint.setRoutePoint(mapActivity, RoutePointType.VIA_1, list)) {
            contentsPageController.backPage(RouteSearchTopFragment::class.java)
            // Opens the list with the parameter as passed in, with no identifier and no selected
            // tab.
            showRouteSearchResultList(parameter, null, -1 , true)
        }
    }

    /**
     * Both overloads open StayTimeSettingFragment; either one does nothing while that page is
     * already shown.
     */
    fun showStayTimeSetting(point: IRoutePoint?, list: ArrayList<MasterViaPoint>?) {
        if (!contentsPageController.isShown(StayTimeSettingFragment::class.java)) {
            contentsPageController.addPage(StayTimeSettingFragment.newInstance(point, list))
        }
    }

    fun showStayTimeSetting(plan: MyRoutePlan?, data: MyRoutePlanEditData?) {
        if (!contentsPageController.isShown(StayTimeSettingFragment::class.java)) {
            contentsPageController.addPage(StayTimeSettingFragment.newInstance(plan, data))
        }
    }

    fun showViaDestinationArrivedPause(arrivedDestination: NTRouteSpot?, nextDestination: NTRouteSpot?) {
        if (!contentsPageController.isShown(DestinationArrivedPausingFragment::class.java)) {
            // Whether ShowMapFragment is shown is read once, when the pause page is created, and
            // passed in as a fixed value.
            contentsPageController.addPage(DestinationArrivedPausingFragment.newInstance(arrivedDestination, nextDestination, contentsPageController.isShown(ShowMapFragment::class.java)))
        }
    }

    /**
     * Acts only while the activity is resumed and the confirm map is shown; otherwise the update
     * is dropped.
     */
    fun updateNewRouteConfirmMap(minutes: Int, isToll: Boolean) {
        if (mapActivity.isResumeActivity &&
                contentsPageController.isShown(NewRouteConfirmMapFragment::class.java)) {
            Optional.ofNullable(contentsPageController.currentPage as NewRouteConfirmMapFragment?)
                    .orElse(null)?.let { it.setFragmentRemoved(true) }
            contentsPageController.addPage(NewRouteConfirmMapFragment.newInstance(minutes, isToll))
        }
    }
}
