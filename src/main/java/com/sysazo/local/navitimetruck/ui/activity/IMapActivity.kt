/*
 * Declares what a map activity exposes to the rest of the app: the shared AppDataManager and one
 * action handler for each area, such as traffic, route, spot, settings, tutorial, truck log,
 * offline data, vehicle management and dialogs. Code that holds only an IMapActivity can reach
 * these actions without depending on the concrete activity.
 */
package com.sysazo.local.navitimetruck.ui.activity

import com.sysazo.application.AppDataManager

/**
 * [MapActivity]イベントのベースとなるインターフェース.
 */
interface IMapActivity {

    val dataManager: AppDataManager
    val trafficActionHandler: MapActivityTrafficActionHandler
    val routeActionHandler: MapActivityRouteActionHandler
    val spotActionHandler: MapActivitySpotActionHandler
    val actionHandler: MapActivityActionHandler
    val optionActionHandler: MapActivityOptionActionHandler
    val settingActionHandler: MapActivitySettingActionHandler
    val tutorialHandler: MapActivityTutorialHandler
    val truckLogActionHandler: MapActivityTruckLogActionHandler
    val truckConnectActionHandler: MapActivityTruckConnectActionHandler
    val userDataActionHandler: MapActivityUserDataActionHandler
    val mapEventHandler: MapActivityMapEventHandler
    val truckOfflineDataActionHandler: MapActivityOfflineActionHandler
    val vehicleManageActionHandler: MapActivityVehicleManageActionHandler
    val dialogActionHandler: MapActivityDialogActionHandler
}
