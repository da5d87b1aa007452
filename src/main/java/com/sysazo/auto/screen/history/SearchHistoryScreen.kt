/*
 * Shows the spot search history as a list on the car screen and opens a spot's map detail when a
 * row is tapped. Each time the screen is shown, onScreenShow asks SearchHistoryManager for the
 * histories. The init block collects the manager's events, rebuilds the cached template for each
 * one and calls invalidateSafely, so onGetTemplate returns the new template. The collector must
 * already be running when the request is made, because the manager's events are not replayed.
 */
package com.sysazo.auto.screen.history

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.auto.screen.spotdetail.SpotMapDetailScreen
import com.sysazo.contents.data.internal.route.point.RouteSpotCarAuto
import com.sysazo.contents.data.internal.userdata.SpotHistory
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam
import com.sysazo.local.navitimetruck.R
import app.action.CarItemBuilders
import app.action.CarTemplates
import kotlinx.coroutines.launch

class SearchHistoryScreen(
    carContext: CarContext,
    manager: AutoManager,
) : BaseAutoScreen(carContext, manager) {

    companion object Factory {
        fun createScreen(
            carContext: CarContext,
            manager: AutoManager,
        ): Screen = SearchHistoryScreen(carContext, manager)
    }

    val autoManager = manager

    /**
     * Events are emitted in the AutoManager's lifecycle-owner scope, while they are collected
     * below in this screen's own scope.
     */
    private val historyManager = SearchHistoryManager(carContext, manager.lifecycleOwner)
    /**
     * Cached template returned by onGetTemplate; it starts as the same list template that the
     * Loading event restores.
     */
    private var template = CarTemplates.createListTemplate(this)

    init {
        lifecycleScope.launch {
            // Collection runs while the screen is at least CREATED, which includes STARTED and
            // RESUMED, so events triggered from onScreenShow are caught; it stops once the screen
            // drops below CREATED.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                historyManager.events.collect { event ->
                    when (event) {
                        is SearchHistoryManager.SearchHistoryEvent.Loading -> {
                            template = CarTemplates.createListTemplate(this@SearchHistoryScreen)
                            invalidateSafely()
                        }
                        is SearchHistoryManager.SearchHistoryEvent.Completed -> {
                            template = buildListTemplate(event.histories)
                            invalidateSafely()
                        }
                    }
                }
            }
        }
    }

    private fun buildListTemplate(histories: List<SpotHistory>): ListTemplate {
        return ListTemplate.Builder()
            .setTitle(carContext.getString(R.string.auto_screen_title_search_history))
            .setHeaderAction(Action.BACK)
            .setSingleList(
                createSearchHistoryItemList(histories)
            )
            .build()
    }

    private fun createSearchHistoryItemList(histories: List<SpotHistory>): ItemList {
        return ItemList.Builder().apply {
            setNoItemsMessage(carContext.getString(R.string.auto_search_history_no_item_message))
            // An empty history list adds no rows, so the host shows the no-items message set
            // above.
            histories.forEach { history ->
                addItem(
                    CarItemBuilders.buildRow(
                        context = carContext,
                        title = history.name ?: "",
                        text = null,
                        drawableResId = R.drawable.auto_menu_enter
                    ) {
                        // Tapping a row wraps that history in RouteSpotCarAuto and pushes its
                        // detail screen on top of this one.
                        val screen = SpotMapDetailScreen.create(
                            carContext = carContext,
                            autoManager = autoManager,
                            spot = RouteSpotCarAuto(history)
                        )
                        pushScreen(screen)
                    }
                )
            }
        }.build()
    }

    override fun onGetTemplate(): ListTemplate {
        return template
    }

    /**
     * スクリーン表示時の処理
     */
    override fun onScreenShow(owner: LifecycleOwner) {
        super.onScreenShow(owner)
        // A reload is requested every time this runs, so coming back from a detail screen
        // refreshes the list, and each show also sends the history main-menu analytics event.
        historyManager.requestSpotHistoryList()

        //GA 検索履歴アクセス
        TruckAnalytics.AndroidAutoAnalytics.sendMainMenu(TruckAnalyticsParam.Value.AndroidAutoMainMenuType.HISTORY)
    }

}
