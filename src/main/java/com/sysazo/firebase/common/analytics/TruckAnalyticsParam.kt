/*
 * Gives the analytics parameter value types short names under TruckAnalyticsParam.Value, so a
 * caller can write TruckAnalyticsParam.Value.RoutePlan instead of the long target name. A
 * typealias creates no new type: a value declared with an alias is the target type itself, so the
 * two mix freely. Each alias name repeats the last segment of its target name, so renaming a
 * target means updating its alias here.
 */
package com.sysazo.firebase.common.analytics

/**
 * Parameter values sent with the analytics events. Each value set is its own enum (the
 * TruckAnalyticsParam$Value$* files); Value names them as TruckAnalyticsParam.Value.X.
 */
object TruckAnalyticsParam {
    /**
     * Nested object only to scope the aliases; it holds no state.
     */
    object Value {
        typealias AndroidAutoIntentType = `TruckAnalyticsParam$Value$AndroidAutoIntentType`
        typealias AndroidAutoMainMenuType = `TruckAnalyticsParam$Value$AndroidAutoMainMenuType`
        typealias AndroidAutoMenuButtonType = `TruckAnalyticsParam$Value$AndroidAutoMenuButtonType`
        typealias AndroidAutoNotPPScreenActionType = `TruckAnalyticsParam$Value$AndroidAutoNotPPScreenActionType`
        typealias AndroidAutoRoutePlanType = `TruckAnalyticsParam$Value$AndroidAutoRoutePlanType`
        typealias AndroidAutoSettingType = `TruckAnalyticsParam$Value$AndroidAutoSettingType`
        typealias AppMemoryInfo = `TruckAnalyticsParam$Value$AppMemoryInfo`
        typealias BackgroundNaviSetting = `TruckAnalyticsParam$Value$BackgroundNaviSetting`
        typealias CompassState = `TruckAnalyticsParam$Value$CompassState`
        typealias Guidance = `TruckAnalyticsParam$Value$Guidance`
        typealias LowMemoryRestartRecommendResult = `TruckAnalyticsParam$Value$LowMemoryRestartRecommendResult`
        typealias MemberState = `TruckAnalyticsParam$Value$MemberState`
        /**
         * MemberStates and MemberState at 580 point to different targets, so they are not
         * interchangeable.
         */
        typealias MemberStates = `TruckAnalyticsParam$Value$MemberStates`
        typealias MemoryEvent = `TruckAnalyticsParam$Value$MemoryEvent`
        typealias MyRoutePlanDeleteType = `TruckAnalyticsParam$Value$MyRoutePlanDeleteType`
        typealias MyRoutePlanEditCellTapType = `TruckAnalyticsParam$Value$MyRoutePlanEditCellTapType`
        typealias MySpotTab = `TruckAnalyticsParam$Value$MySpotTab`
        typealias NaviNotificationTapType = `TruckAnalyticsParam$Value$NaviNotificationTapType`
        typealias NavigationControlReason = `TruckAnalyticsParam$Value$NavigationControlReason`
        typealias NavigationDuringState = `TruckAnalyticsParam$Value$NavigationDuringState`
        typealias NavigationMode = `TruckAnalyticsParam$Value$NavigationMode`
        typealias NavigationState = `TruckAnalyticsParam$Value$NavigationState`
        typealias NorthUpSetting = `TruckAnalyticsParam$Value$NorthUpSetting`
        typealias NotificationPermissionTapType = `TruckAnalyticsParam$Value$NotificationPermissionTapType`
        typealias NotificationPermissionType = `TruckAnalyticsParam$Value$NotificationPermissionType`
        typealias OfflineRouteSearchResult = `TruckAnalyticsParam$Value$OfflineRouteSearchResult`
        typealias PassableRouteSelect = `TruckAnalyticsParam$Value$PassableRouteSelect`
        typealias RegisterType = `TruckAnalyticsParam$Value$RegisterType`
        /**
         * This RoadType is a different type from
         * com.sysazo.contents.data.internal.traffic.RoadType. A file that uses both must qualify
         * at least one of them.
         */
        typealias RoadType = `TruckAnalyticsParam$Value$RoadType`
        typealias RouteCheckerUsingStatus = `TruckAnalyticsParam$Value$RouteCheckerUsingStatus`
        typealias RoutePlan = `TruckAnalyticsParam$Value$RoutePlan`
        typealias RoutePlanSpotOptionDialogOperation = `TruckAnalyticsParam$Value$RoutePlanSpotOptionDialogOperation`
        typealias RoutePlanType = `TruckAnalyticsParam$Value$RoutePlanType`
        typealias RouteSearchType = `TruckAnalyticsParam$Value$RouteSearchType`
        typealias RouteSideSearch = `TruckAnalyticsParam$Value$RouteSideSearch`
        typealias Setting = `TruckAnalyticsParam$Value$Setting`
        typealias SideMenu = `TruckAnalyticsParam$Value$SideMenu`
        typealias SkipPassedNearbyViaAction = `TruckAnalyticsParam$Value$SkipPassedNearbyViaAction`
        typealias SpotDetail = `TruckAnalyticsParam$Value$SpotDetail`
        typealias SpotSearch = `TruckAnalyticsParam$Value$SpotSearch`
        typealias StayTimeInputType = `TruckAnalyticsParam$Value$StayTimeInputType`
        typealias TrafficAccidentSpotIconTapPartyType = `TruckAnalyticsParam$Value$TrafficAccidentSpotIconTapPartyType`
        typealias UiStatus = `TruckAnalyticsParam$Value$UiStatus`
        typealias ZoomControl = `TruckAnalyticsParam$Value$ZoomControl`
    }
}
