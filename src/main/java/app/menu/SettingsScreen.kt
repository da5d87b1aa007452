/*
 * Builds the Android Auto settings list, with a navigation section above a map section, a back
 * header and a close action. Each row or toggle forwards its click to a companion function that
 * receives the screen. That function changes a setting, shows a message or pushes another screen,
 * and then sends one analytics event. The template is rebuilt on each onGetTemplate call, so rows
 * and checked states follow the current navigation and map state. The companion's savedMapMode is
 * written when a screen is created and read when satellite is switched off.
 */
package app.menu

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.SectionedItemList
import androidx.car.app.model.Template
import androidx.car.app.model.Toggle
import androidx.lifecycle.LifecycleOwner
import app.action.ActionStripHelper
import app.action.CarTemplates
import app.auto.dialog.AppFinishScreen
import app.auto.dialog.RemoveViaRerouteScreen
import app.auto.dialog.StopNavigationScreen
import app.guidance.GuideIconInfo
import com.sysazo.application.NaviApplication
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.auto.screen.spotdetail.SpotMapDetailScreen
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoSettingType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.MapDataType
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.setting.MapSetting
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.OfflineUtils
import kotlin.jvm.internal.Ref

/**
 * autoManager is kept as a property so the companion handlers can reach the navigation, map and
 * map-state objects through the screen they are given.
 */
class SettingsScreen constructor(
    carContext: CarContext,
    private val autoManager: AutoManager
) : BaseAutoScreen(carContext, autoManager) {
    /**
     * Read to set the satellite toggle's checked state, and written by toggleSatellite when the
     * layer changes.
     */
    private val mapSetting = MapSetting.getInstance(carContext)
    /**
     * Built once per screen instance and reused by every createActionStrip call; tapping it pushes
     * AppFinishScreen and sends APP_FINISH.
     */
    private val closeAction =
        ActionStripHelper.buildAction(
            carContext,
            GuideIconInfo(
                R.string.auto_action_auto_finish,
                null,
                { finishAppAction(this) })
        )

    override fun onScreenCreate(owner: LifecycleOwner) {
        super.onScreenCreate(owner)
        // Remember the non-satellite layer so it can be restored when satellite is turned off
        savedMapMode = if (mapSetting.mapLayerType == MapDataType.MapMode.SATELLITE) {
            // If the map is already satellite when the screen is created, there is no earlier
            // layer to keep, so turning satellite off later falls back to NORMAL.
            MapDataType.MapMode.NORMAL
        } else {
            mapSetting.mapLayerType
        }
    }

    /**
     * Sections are added in this order, so navigation rows always appear above the map rows.
     */
    override fun onGetTemplate(): Template {
        return ListTemplate.Builder()
            .setTitle(carContext.getString(R.string.auto_setting_title))
            .addSectionedList(createNavigationSection())
            .addSectionedList(createMapSection())
            .setActionStrip(createActionStrip())
            .setHeaderAction(Action.BACK)
            .build()
    }

    private fun createNavigationSection(): SectionedItemList {
        val itemListBuilder = ItemList.Builder()

        val navigationManager = autoManager.navigationManager
        // Outside navigation no route rows are added, and the section holds only the mute toggle.
        if (navigationManager != null && navigationManager.isDuringNavigation) {
            // Exactly one of resume or end is shown while navigating, chosen by the pause state at
            // build time.
            if (autoManager.navigationManager?.isPauseNavigation == true) {
                itemListBuilder.addItem(
                    Row.Builder()
                        .setTitle(carContext.getString(R.string.auto_resume_navigation))
                        .setOnClickListener { resumeNavigationAction(this) }
                        .build()
                )
            } else {
                itemListBuilder.addItem(
                    Row.Builder()
                        .setTitle(carContext.getString(R.string.auto_end_navigation))
                        .setOnClickListener { endNavigationAction(this) }
                        .build()
                )
            }
            // The skip row appears only when the route has a via spot, and only during navigation.
            if (autoManager.navigationManager?.hasViaSpot() == true) {
                itemListBuilder.addItem(
                    Row.Builder()
                        .setTitle(carContext.getString(R.string.auto_setting_gk_skip))
                        .setOnClickListener { skipGkAction(this) }
                        .build()
                )
            }
        }

        itemListBuilder.addItem(
            Row.Builder().setTitle(
                carContext.getString(R.string.setting_navi_audio_assist_guidance_mute_title)
            ).setToggle(createMuteToggle()).build()
        )

        // The item list is paired with the navigation section header string.
        return SectionedItemList.create(
            itemListBuilder.build(),
            carContext.getString(R.string.auto_setting_navi_title)
        )
    }

    private fun createMapSection(): SectionedItemList {
        val itemListBuilder = ItemList.Builder()

        // Spot detail
        itemListBuilder.addItem(
            Row.Builder()
                .setTitle(carContext.resources.getString(R.string.auto_spot_from_map_setting_name))
                .setOnClickListener { openSpotDetailAction(this) }
                .build()
        )
        // The satellite and heading-up toggles read their checked state when the template is
        // built, so a rebuild shows any change made elsewhere.
        itemListBuilder.addItem(Row.Builder().setTitle(carContext.getString(R.string.auto_setting_satellite)).setToggle(createSatelliteToggle()).build())
        itemListBuilder.addItem(Row.Builder().setTitle(carContext.getString(R.string.setting_map_display_hedding_up_title)).setToggle(createHeadingUpToggle()).build())

        return SectionedItemList.create(
            itemListBuilder.build(),
            carContext.getString(R.string.auto_setting_map_title)
        )
    }

    private fun createActionStrip(): ActionStrip {
        return ActionStrip.Builder().apply {
            addAction(closeAction)
        }.build()
    }

    /**
     * The callback receives the toggle's new state; true switches to satellite and false restores
     * savedMapMode.
     */
    private fun createSatelliteToggle(): Toggle {
        return Toggle.Builder {
            toggleSatellite(this, it)
        }
            .setChecked(mapSetting.mapLayerType == MapDataType.MapMode.SATELLITE).build()
    }

    private fun createHeadingUpToggle(): Toggle {
        // The holder lets the toggle lambda share the helper created here; it stays null when
        // mapContext is null.
        val mapSettingHelper = Ref.ObjectRef<MapSettingsHelper>()
        autoManager.mapContext?.let { mapSettingHelper.element = MapSettingsHelper(it) }

        return Toggle.Builder {
            setHeadingUp(mapSettingHelper, it)
        }
            .setChecked(mapSettingHelper.element?.isMapNorthUp == false).build()
    }

    private fun createMuteToggle(): Toggle {
        return Toggle.Builder {
            setMuteGuidance(this, it)
        }
            .setChecked(NaviSetting.getInstance(carContext).isNaviMuteGuidanceEnabled).build()
    }

    private fun showNavigationEndScreen() {
        val screen = StopNavigationScreen.create(carContext, autoManager)
        pushScreen(screen)
    }

    private fun showSkipProhibitedScreen() {
        val screen = RemoveViaRerouteScreen.create(carContext, autoManager)
        pushScreen(screen)
    }

    private fun showAppFinishScreen() {
        val screen = AppFinishScreen.create(carContext, autoManager)
        pushScreen(screen)
    }

    companion object {
        /**
         * It is held in the companion, so every SettingsScreen shares it and the most recently
         * created screen sets its value.
         */
        private var savedMapMode = MapDataType.MapMode.NORMAL

        fun create(carContext: CarContext, manager: AutoManager): Screen {
            return SettingsScreen(carContext, manager)
        }

        /**
         * When isIcJctViaAvailable returns true, only a message is shown; otherwise
         * RemoveViaRerouteScreen is pushed. GK_SKIP is sent in both cases.
         */
        private fun skipGkAction(screen: SettingsScreen) {
            if (OfflineUtils.isIcJctViaAvailable(
                    screen.autoManager.mapContext,
                    screen.autoManager.navigationManager?.currentRouteSection
                )
            ) {
                CarTemplates.showMessage(screen, R.string.navi_offline_ic_skip_prohibition_for_auto_message)
            } else {
                screen.showSkipProhibitedScreen()
            }
            TruckAnalytics.AndroidAutoAnalytics.sendSettingMenu(AndroidAutoSettingType.GK_SKIP)
        }

        private fun openSpotDetailAction(screen: SettingsScreen) {
            // While the map is tracking, a message asks for a scroll; otherwise the list is
            // refreshed and SpotMapDetailScreen is pushed with a null argument.
            if (screen.autoManager.mapManager?.isTracking == true) {
                CarTemplates.showMessage(screen, R.string.auto_spot_from_map_setting_do_scroll_message)
            } else {
                screen.refreshScreen()
                screen.pushScreen(SpotMapDetailScreen.create(screen.carContext, screen.autoManager, null))
            }

            TruckAnalytics.AndroidAutoAnalytics.sendSettingMenu(AndroidAutoSettingType.SEARCH_HERE)
        }

        private fun endNavigationAction(screen: SettingsScreen) {
            screen.showNavigationEndScreen()
            TruckAnalytics.AndroidAutoAnalytics.sendSettingMenu(AndroidAutoSettingType.NAVIGATION_FINISH)
        }

        private fun resumeNavigationAction(screen: SettingsScreen) {
            // If navigationManager is null the resume call is skipped, but the navigation screen
            // is still pushed and the event is sent.
            screen.autoManager.navigationManager?.resumeNavigation()
            screen.pushNavigationScreen()
            TruckAnalytics.AndroidAutoAnalytics.sendSettingMenu(AndroidAutoSettingType.NAVIGATION_RESUME)
        }

        private fun finishAppAction(screen: SettingsScreen) {
            screen.showAppFinishScreen()
            TruckAnalytics.AndroidAutoAnalytics.sendSettingMenu(AndroidAutoSettingType.APP_FINISH)
        }

        private fun toggleSatellite(screen: SettingsScreen, checked: Boolean) {
            if (checked) {
                // The offline toast is only a warning; the satellite layer is still saved and
                // applied below.
                if (OfflineUtils.isOfflineMode(screen.carContext)) {
                    TruckToast.show(
                        screen.carContext,
                        R.string.offline_satellite_map_invalid_massage_for_auto,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                }

                // The saved setting and the live map are both updated; if mapStateController is
                // null, only the saved setting changes.
                screen.mapSetting.saveMapLayerType(MapDataType.MapMode.SATELLITE)
                screen.autoManager.mapStateController?.changeMapLayerType(MapDataType.MapMode.SATELLITE)
            } else {
                // Restores the layer remembered at screen creation, or NORMAL if none was
                // recorded.
                screen.mapSetting.saveMapLayerType(savedMapMode)
                screen.autoManager.mapStateController?.changeMapLayerType(savedMapMode)
            }

            TruckAnalytics.AndroidAutoAnalytics.sendSettingMenu(AndroidAutoSettingType.SATELLITE)
        }

        private fun setHeadingUp(mapSettingsHelper: Ref.ObjectRef<MapSettingsHelper>, checked: Boolean) {
            // The toggle means heading-up, so its value is inverted; when the helper is null
            // nothing changes, but HEADING_UP is still sent.
            mapSettingsHelper.element?.isMapNorthUp = !checked
            TruckAnalytics.AndroidAutoAnalytics.sendSettingMenu(AndroidAutoSettingType.HEADING_UP)
        }

        /**
         * The mute setting changes only when the application context is a NaviApplication with a
         * controller; the MUTE event is sent either way.
         */
        private fun setMuteGuidance(screen: SettingsScreen, checked: Boolean) {
            (screen.carContext.applicationContext as? NaviApplication)?.naviSettingsController?.setMuteGuidanceEnabled(checked)
            TruckAnalytics.AndroidAutoAnalytics.sendSettingMenu(AndroidAutoSettingType.MUTE)
        }
    }
}
