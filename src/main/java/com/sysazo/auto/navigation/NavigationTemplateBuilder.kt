/*
 * Caches guidance state taken from a GuidanceNavigator and turns it into NavigationTemplate
 * objects for the car screen. updateNavigation recomputes the routing info, travel estimate and
 * background color, plus the guide, highway, railway-crossing and stop-line coordinates, then
 * fires the update callback. setPartsType changes the mode and fires the same callback.
 * createGuidanceTemplate reads only the cached values, so it reflects the last updateNavigation
 * call, and it attaches them only when the parts type is not DEFAULT. The action setters only
 * store their actions, which take effect on the next template build.
 */
package com.sysazo.auto.navigation

import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.CarColor
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.NavigationTemplate
import androidx.car.app.navigation.model.RoutingInfo
import androidx.car.app.navigation.model.TravelEstimate

import app.guidance.DistanceLabel
import app.guidance.GuidanceNavigator
import app.guidance.GuidePointInfo
import app.guidance.getBackgroundColor

import app.car.guidance.CarGuidanceMapper

import com.sysazo.auto.data.AutoCoordinate
import com.sysazo.auto.data.NaviPartsType
import com.sysazo.auto.data.toAutoCoordinate
import com.sysazo.auto.manager.AutoManager

class NavigationTemplateBuilder(
    private val carContext: CarContext,
    private val manager: AutoManager,
    private val eventUiModel: NavigationEventUiModel
) {

    /**
     * Cached results of the last updateNavigation call; each stays null until then, or when the
     * navigator gave no point to show.
     */
    private var routingInfo: RoutingInfo? = null

    private var travelEstimate: TravelEstimate? = null

    private var carColor: CarColor? = null

    /**
     * Optional actions for the template's action strip; any that is null is skipped.
     */
    private var lastAction: Action? = null

    private var midAction: Action? = null

    private var extraAction: Action? = null

    /**
     * Coordinates extracted from guide points during updateNavigation; each is reset to null when
     * no matching point exists.
     */
    private var guidePointCoordinate: AutoCoordinate? = null

    private var highwayCoordinate: AutoCoordinate? = null

    private var railwayCrossingCoordinate: AutoCoordinate? = null

    private val carGuidanceMapper = CarGuidanceMapper(carContext, manager)

    /**
     * Starts as DEFAULT, under which createGuidanceTemplate adds no routing info, estimate or
     * color.
     */
    private var naviPartsType: NaviPartsType = NaviPartsType.DEFAULT

    /**
     * Refilled in place on each update, never replaced.
     */
    private val stopLineCoordinates: MutableList<AutoCoordinate> = mutableListOf()

    fun setLastAction(action: Action?) {
        lastAction = action
    }

    fun setMidAction(action: Action?) {
        midAction = action
    }

    fun setExtraAction(action: Action?) {
        extraAction = action
    }

    /**
     * Actions are added in the order extra, mid, last; extraAction is included only when
     * showExtraAction is true and the action is set.
     */
    private fun buildActionStrip(showExtraAction: Boolean): ActionStrip {
        val builder = ActionStrip.Builder()
        if (showExtraAction) {
            extraAction?.let { builder.addAction(it) }
        }
        midAction?.let { builder.addAction(it) }
        lastAction?.let { builder.addAction(it) }
        return builder.build()
    }

    private fun buildTemplateBuilder(
        mapActionStrip: ActionStrip,
        showExtraAction: Boolean
    ): NavigationTemplate.Builder {
        val builder = NavigationTemplate.Builder()
        // SECONDARY is the default background; createGuidanceTemplate may replace it with the
        // navigator's color.
        builder.setBackgroundColor(CarColor.SECONDARY)
        builder.setActionStrip(buildActionStrip(showExtraAction = showExtraAction))
        builder.setMapActionStrip(mapActionStrip)
        return builder
    }

    private fun buildRoutingInfo(
        navigator: GuidanceNavigator?,
        showNextGuide: Boolean
    ): RoutingInfo? {
        var targetPoint: GuidePointInfo? = null
        var nextGuide = false

        // A null navigator clears both coordinates and leaves targetPoint null, which leads to the
        // early return below.
        if (navigator == null) {
            updateGuideCoordinate(null)
            updateHighwayCoordinate(null)
        } else if (showNextGuide) {
            // In next-guide mode the head of the target group is shown, and a next step follows
            // only when that point is not a highway point; a null point gives false.
            targetPoint = navigator.findTargetGroupHead()
            nextGuide = targetPoint?.isHighway == false
            updateGuideCoordinate(targetPoint)
            updateHighwayCoordinate(null)
        } else {
            // Otherwise the first normal point decides: a highway point selects the first show
            // point, else the target before the limit is used, and a null first normal point takes
            // the else branch. Either way the chosen point becomes the highway coordinate.
            val firstNormalPoint = navigator.findFirstNormalPoint()
            if (firstNormalPoint?.isHighway == true) {
                targetPoint = navigator.findFirstShowPoint()
                updateGuideCoordinate(null)
                updateHighwayCoordinate(targetPoint)
            } else {
                targetPoint = navigator.findTargetBeforeLimit()
                updateGuideCoordinate(null)
                updateHighwayCoordinate(targetPoint)
            }
        }
        // With nothing to show, the mapper's state is reset and no routing info is returned, so
        // the template omits navigation info.
        if (targetPoint == null) {
            carGuidanceMapper.reset()
            return null
        }
        return RoutingInfo.Builder().apply {
            // The step uses notification-style output in next-guide mode, and its distance comes
            // from the point's distance label.
            setCurrentStep(
                carGuidanceMapper.buildStep(targetPoint, isNotification = showNextGuide),
                DistanceLabel.fromGuidePoint(targetPoint).distance
            )
            if (nextGuide) {
                // The first target point becomes the next step; when there is none, the next step
                // is left unset.
                val nextStep = if (navigator != null) {
                    navigator.findFirstTargetPoint()
                } else {
                    null
                }
                if (nextStep != null) {
                    setNextStep(
                        carGuidanceMapper.buildNextStep(
                            targetPoint = targetPoint,
                            nextPoint = nextStep
                        )
                    )
                }
            }
            val icon = carGuidanceMapper.buildGuidanceIcon(
                navigator = navigator,
                point = targetPoint,
                isNotification = showNextGuide
            )
            // A junction image is set only when the mapper produces an icon.
            if (icon != null) {
                setJunctionImage(icon)
            }
        }.build()
    }

    private fun buildTravelEstimate(
        navigator: GuidanceNavigator?,
        showNextGuide: Boolean
    ): TravelEstimate? {
        // An estimate exists only in next-guide mode with a navigator and is based on the next
        // target point; every other case yields null.
        if (navigator == null) {
            return null
        } else if (showNextGuide) {
            return carGuidanceMapper.buildTravelEstimate(navigator.findNextTargetPoint())
        }
        return null
    }

    fun createTemplate(
        mapActionStrip: ActionStrip,
        showExtraAction: Boolean
    ): Template {
        // Builds a bare template with action strips only, ignoring the cached guidance state.
        val builder = buildTemplateBuilder(mapActionStrip, showExtraAction)
        return builder.build()
    }

    fun createGuidanceTemplate(
        mapActionStrip: ActionStrip,
        showExtraAction: Boolean
    ): Template {
        val builder = buildTemplateBuilder(mapActionStrip, showExtraAction)
        // Cached values are attached only outside DEFAULT mode, and a non-null carColor then
        // replaces the SECONDARY background.
        if (naviPartsType != NaviPartsType.DEFAULT) {
            routingInfo?.let { builder.setNavigationInfo(it) }
            travelEstimate?.let { builder.setDestinationTravelEstimate(it) }
            carColor?.let { builder.setBackgroundColor(it) }
        }
        return builder.build()
    }

    private fun isOrdinaryOrExpress(): Boolean {
        return naviPartsType == NaviPartsType.ORDINARY || naviPartsType == NaviPartsType.EXPRESS
    }

    private fun notifyUpdate() {
        eventUiModel.update.invoke(Unit)
    }

    private fun updateHighwayCoordinate(targetGuidePointInfo: GuidePointInfo?) {
        highwayCoordinate = targetGuidePointInfo?.coordinate
    }

    private fun updateRailwayCoordinate(targetGuidePointInfo: GuidePointInfo?) {
        val info = targetGuidePointInfo?.railwayCrossingInfo
        // Null when the point or its crossing info is absent.
        railwayCrossingCoordinate = if (info != null) {
            info.location.toAutoCoordinate()
        } else {
            null
        }
    }

    private fun updateStopLineCoordinates(targetGuidePointInfo: GuidePointInfo?) {
        val stopLineInfoList = targetGuidePointInfo?.stopLineList
        // Clearing first means a null point or list leaves the list empty instead of keeping old
        // stop lines.
        stopLineCoordinates.clear()
        stopLineInfoList?.forEach {
            stopLineCoordinates.add(it.location.toAutoCoordinate())
        }
    }

    /**
     * Keeps the point's coordinate unless its guide point type is 1 or 2.
     */
    private fun updateGuideCoordinate(targetGuidePointInfo: GuidePointInfo?) {
        // A null point clears the coordinate, as happens when the navigator is absent.
        if (targetGuidePointInfo == null) {
            guidePointCoordinate = null
        } else {
            when (targetGuidePointInfo.guidePointType) {
                1, 2 -> {
                    guidePointCoordinate = null
                }
                else -> {
                    guidePointCoordinate = targetGuidePointInfo.coordinate
                }
            }
        }
    }

    fun updateNavigation(navigator: GuidanceNavigator?) {
        // Mode is read at call time. For example, ORDINARY or EXPRESS makes showNextGuide true, so
        // the current step comes from the target group head and a travel estimate is built.
        val showNextGuide = isOrdinaryOrExpress()
        routingInfo = buildRoutingInfo(navigator, showNextGuide)
        travelEstimate = buildTravelEstimate(navigator, showNextGuide)
        carColor = navigator?.getBackgroundColor(carContext)
        // Railway and stop-line data always come from the first normal point, whatever the mode.
        val firstNormalPoint = navigator?.findFirstNormalPoint()
        updateRailwayCoordinate(firstNormalPoint)
        updateStopLineCoordinates(firstNormalPoint)
        // The callback fires last so listeners see the fully updated state.
        notifyUpdate()
    }

    fun setPartsType(type: NaviPartsType) {
        // Changing the type does not rebuild the cached routing info or estimate, which keep the
        // mode of the last updateNavigation until it runs again. The DEFAULT check in
        // createGuidanceTemplate uses the new type at once.
        naviPartsType = type
        notifyUpdate()
    }

}
