/*
 * Builds the car app's main menu as a grid of search entries plus a switch-to-phone action, and
 * routes each tap to a sub-screen. Right after creation it pushes the navigation screen on top, so
 * the menu is reached by going back from navigation, and its own back key pushes navigation again.
 * Each tap checks membership first, then offline mode, before choosing a screen. On resume it
 * refreshes membership status, at most once per five minutes except on the first two resumes.
 * Extension properties on MenuType supply each entry's title, icon, pinned flag and location flag.
 */
package com.sysazo.auto.screen.menu

import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.GridTemplate
import androidx.car.app.model.ItemList
import androidx.car.app.model.Template
import androidx.lifecycle.LifecycleOwner
import app.action.ActionStripHelper
import app.action.CarItemBuilders
import app.action.CarTemplates
import app.auto.dialog.AppLaunchScreen
import app.guidance.GuideIconInfo
import app.mapcontrol.MessageSink
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.auto.screen.freeword.SearchFreeWordScreen
import com.sysazo.auto.screen.history.SearchHistoryScreen
import com.sysazo.auto.screen.myspot.SearchMySpotScreen
import com.sysazo.auto.screen.navigation.NavigationScreen
import com.sysazo.auto.screen.routeplan.SearchRoutePlanScreen
import com.sysazo.auto.screen.truckspot.SearchTruckSpotScreen
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoMainMenuType
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import app.auto.setup.MemberRegistrationScreen

class MainMenuScreen(
    carContext: CarContext,
    manager: AutoManager,
) : BaseAutoScreen(carContext, manager) {

    private val autoManager: AutoManager = manager

    /**
     * Set true only in onScreenCreate and cleared at the end of every onScreenResume, so it forces
     * a membership refresh on the first resume after creation.
     */
    private var returningFromNavigation: Boolean = false
    /**
     * -1 means never checked, 0 marks a check made on the first resume and forces another on the
     * next one, and any other value is the wall-clock millis of the last check.
     */
    private var lastMemberCheckTime = -1L

    /**
     * MainMenuScreen でのバックキー処理
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            // Back does not pop this screen; it pushes a new navigation screen on top instead.
            pushScreen(NavigationScreen.create(carContext, autoManager))
        }
    }

    /**
     * アクションボタン: スマホへ切り替え
     */
    private val switchAppAction: Action =
        ActionStripHelper.buildAction(
            carContext,
            GuideIconInfo(
                R.string.auto_action_change_application,
                onClick = {
                    // スマホ側に表示を切り替え
                    pushScreen(AppLaunchScreen.create(carContext, autoManager))
                    TruckAnalytics.AndroidAutoAnalytics.sendMainMenu(AndroidAutoMainMenuType.SWITCH_PHONE)
                },
                mustOpenOnPhone = true
            )
        )

    init {
        // Registered with this screen as lifecycle owner; the pause and resume handlers toggle
        // isEnabled so the callback only acts while this screen is resumed.
        carContext.onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Grid Item の列挙表示
     */
    private fun createMenuItemList(): ItemList {
        val builder = ItemList.Builder()
        // One grid item per MenuType in declaration order; each click lambda captures its own
        // type.
        MenuType.values().forEach { type ->
            val item = CarItemBuilders.buildGridItem(
                carContext,
                type.titleRes,
                type.iconRes,
                type.isPinned
            ) {
                openMenuScreen(type)
            }

            builder.addItem(item)
        }
        return builder.build()
    }

    private fun createActionStrip(): ActionStrip = ActionStrip.Builder()
        .also { builder ->
            builder.addAction(switchAppAction)
        }
        .build()


    /**
     * Menu を選択したときに各種サブメニュー画面を開く
     *
     * @param menuType Menu 種別
     */
    private fun openMenuScreen(menuType: MenuType) {

        // Membership is checked before the offline check, so non-members reach registration for
        // every entry, even offline.
        if(!MemberUtils.isTruckProPlus(carContext.applicationContext)) {
            pushScreen(MemberRegistrationScreen.create(carContext, autoManager))
            return
        }


        // Example: offline with FREE_WORD (isLocationBased false) shows the message and stops,
        // while offline with HISTORY (true) goes on to open its screen.
        if (!menuType.isLocationBased && OfflineUtils.isOfflineMode(carContext)) {
            // 検索位置が必要ないメニュー項目のみ、オフラインメッセージを出す
            CarTemplates.showMessage(this, R.string.offline_connection_error_message)
            return
        }

        // Stays null for FROM_MAP, which handles itself, so only the other five entries reach
        // pushScreen below.
        var screen: Screen? = null

        when (menuType) {
            MenuType.FREE_WORD -> {
                screen = SearchFreeWordScreen.createScreen(carContext, autoManager)

            }
            MenuType.ROUTE_PLAN -> {
                screen = SearchRoutePlanScreen.createScreen(carContext, autoManager)

            }
            MenuType.HISTORY -> {
                screen = SearchHistoryScreen.createScreen(carContext, autoManager)
            }

            MenuType.TRUCK_SPOT -> {
                screen = SearchTruckSpotScreen.create( carContext, autoManager)

            }
            MenuType.FROM_MAP -> {
                // Turns map tracking off through mapManager (skipped when it is null) and shows a
                // message; among the menu entries only this branch sends an analytics event here.
                pushNavigationScreen()
                autoManager.mapManager?.setTracking(false, false)
                CarTemplates.showMessage(this, R.string.auto_spot_from_map_message, 1)
                TruckAnalytics.AndroidAutoAnalytics.sendMainMenu(AndroidAutoMainMenuType.FROM_MAP)
            }
            MenuType.MY_SPOT -> {
                screen = SearchMySpotScreen.create( carContext, autoManager)
            }

        }
        screen?.let {
            pushScreen(it)
        }
    }

    /**
     * 画面生成時のナビ画面表示
     */
    override fun onScreenCreate(owner: LifecycleOwner) {

        super.onScreenCreate(owner)

        // The menu ends up underneath navigation from the start, and the flag set next makes the
        // first resume refresh membership.
        pushScreen(NavigationScreen.create(carContext, autoManager))

        returningFromNavigation = true
    }

    override fun onScreenPause(owner: LifecycleOwner) {
        super.onScreenPause(owner)
        // While paused the callback is disabled so back presses go to whichever screen is on top.
        backPressedCallback.isEnabled = false
    }

    override fun onScreenResume(owner: LifecycleOwner) {
        super.onScreenResume(owner)

        backPressedCallback.isEnabled = true

        // First resume after creation refreshes and stores 0, the next resume sees 0, refreshes
        // and stores the current time; after that a refresh needs more than 300000 ms, e.g. last
        // check 1,000,000 and now 1,250,000 gives 250,000, so no refresh.
        if (returningFromNavigation || lastMemberCheckTime == 0L || System.currentTimeMillis() - lastMemberCheckTime > 300000) {
            MessageSink.requireMessage("会員チェック実行")
            MemberUtils.refreshMemberStatus(carContext.applicationContext)
            lastMemberCheckTime = if (!returningFromNavigation) System.currentTimeMillis() else 0
        }

        returningFromNavigation = false

    }

    /**
     * テンプレート作成
     */
    override fun onGetTemplate(): Template {
        return GridTemplate.Builder()
            .also { builder ->
                builder.setTitle(carContext.getString(R.string.auto_menu_title))
                // The header back action goes through the dispatcher, so it reaches the callback
                // above.
                builder.setHeaderAction(Action.BACK)
                builder.setActionStrip(createActionStrip())
                // The item list is rebuilt on every template request.
                builder.setSingleList(createMenuItemList())
            }
            .build()
    }

    companion object {
        /**
         * Screen Factory
         */
        fun create(carContext: CarContext, manager: AutoManager): Screen =
            MainMenuScreen(carContext, manager)
    }
}

/**
 * The when is exhaustive, so a new MenuType entry fails to compile until it has a title here.
 */
@get:StringRes
private val MenuType.titleRes: Int
    get() = when (this) {
        MenuType.FREE_WORD -> R.string.auto_menu_free_word
        MenuType.HISTORY -> R.string.auto_menu_history
        MenuType.TRUCK_SPOT -> R.string.auto_menu_truck_spot_short
        MenuType.MY_SPOT -> R.string.auto_menu_my_spot
        MenuType.FROM_MAP -> R.string.auto_menu_from_map
        MenuType.ROUTE_PLAN -> R.string.auto_menu_route_plan
    }

/**
 * Exhaustive like titleRes, so every entry must have an icon.
 */
@get:DrawableRes
private val MenuType.iconRes: Int
    get() = when (this) {
        MenuType.FREE_WORD -> R.drawable.auto_menu_free_ward
        MenuType.HISTORY -> R.drawable.auto_menu_history
        MenuType.TRUCK_SPOT -> R.drawable.auto_menu_truck_spot
        MenuType.MY_SPOT -> R.drawable.auto_menu_my_spot
        MenuType.FROM_MAP -> R.drawable.auto_menu_from_map
        MenuType.ROUTE_PLAN -> R.drawable.auto_menu_my_route
    }

/**
 * Passed as the pinned argument of buildGridItem; true only for FREE_WORD and MY_SPOT.
 */
private val MenuType.isPinned: Boolean
    get() = when (this) {
        MenuType.FREE_WORD,
        MenuType.MY_SPOT -> true
        MenuType.HISTORY,
        MenuType.TRUCK_SPOT,
        MenuType.FROM_MAP,
        MenuType.ROUTE_PLAN -> false
    }

/**
 * Read only by openMenuScreen's offline check: entries with false are blocked while offline,
 * entries with true open anyway.
 */
private val MenuType.isLocationBased: Boolean
    get() = when (this) {
        MenuType.FREE_WORD,
        MenuType.TRUCK_SPOT -> false
        MenuType.HISTORY,
        MenuType.MY_SPOT,
        MenuType.FROM_MAP,
        MenuType.ROUTE_PLAN -> true
    }
