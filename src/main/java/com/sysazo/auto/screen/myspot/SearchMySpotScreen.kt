/*
 * Shows a car search screen listing the user's saved spots, with the list rebuilt from events sent
 * by SearchMySpotManager. The manager also serves as the template's search callback. Each Init or
 * Completed event from its eventFlow replaces the cached template and invalidates the screen,
 * while onGetTemplate only returns that cache. Showing the screen asks the manager to initialize
 * and sends a main-menu analytics event. Tapping a row pushes a map detail screen for that spot.
 */
package com.sysazo.auto.screen.myspot

import app.action.CarItemBuilders
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.SearchTemplate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.auto.screen.spotdetail.SpotMapDetailScreen
import com.sysazo.contents.data.internal.route.point.RouteSpotCarAuto
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoMainMenuType
import com.sysazo.local.navitimetruck.R
import kotlinx.coroutines.launch

class SearchMySpotScreen(
    carContext: CarContext, manager: AutoManager
) : BaseAutoScreen(carContext, manager) {

    val autoManager: AutoManager = manager
    private val spotManager = SearchMySpotManager(carContext, manager.lifecycleOwner)
    /**
     * Until the first event arrives, the screen shows an empty list with the no-query empty
     * message.
     */
    private var template = buildTemplate(Pair(emptyList(), null))

    init {
        lifecycleScope.launch {
            // Collection runs while the lifecycle is at least CREATED and is cancelled once it
            // drops below that state.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                spotManager.eventFlow.collect { event ->
                    when (event) {
                        is SearchMySpotManager.SearchEvent.Init -> {
                            // A null search text makes an empty result show the no-query message.
                            template = buildTemplate(Pair(event.mySpots, null))
                            invalidateSafely()
                        }
                        is SearchMySpotManager.SearchEvent.Completed -> {
                            // Passing the searched text makes an empty result show the
                            // query-specific message instead.
                            template = buildTemplate(Pair(event.mySpots, event.searchedText))
                            invalidateSafely()
                        }
                    }
                }
            }
        }
    }

    override fun onScreenCreate(owner: LifecycleOwner) {
        super.onScreenCreate(owner)
    }

    override fun onGetTemplate(): SearchTemplate {
        return template
    }

    override fun onScreenShow(owner: LifecycleOwner) {
        super.onScreenShow(owner)
        spotManager.initialize()

        //analytics
        TruckAnalytics.AndroidAutoAnalytics.sendMainMenu(AndroidAutoMainMenuType.MY_SPOT)
    }

    private fun buildTemplate(data: Pair<List<MySpot>, String?>): SearchTemplate {
        val (mySpots, searchText) = data
        val builder = SearchTemplate.Builder(spotManager)
        // The pre-fill reads the manager's current search text, not the text in the data pair, so
        // every rebuild keeps the box filled.
        if (spotManager.searchText.isNotEmpty()) {
            // Using the setInitialSearchText method to set the search box pre-filled
            builder.setInitialSearchText(spotManager.searchText)
        }
        builder.setSearchHint(carContext.resources.getString(R.string.auto_my_poi_search_hint))
        builder.setShowKeyboardByDefault(false) // Disable keyboard & show default item list
        builder.setHeaderAction(Action.BACK)
        builder.setItemList(buildItemList(mySpots, searchText))
        return builder.build()
    }

    private fun buildItemList(mySpots: List<MySpot>, filterText: String?): ItemList {
        val builder = ItemList.Builder()
        // For example, null or "" selects the no-query message, while "abc" selects the query
        // message.
        val messageId = when (filterText.isNullOrEmpty()) {
            true -> R.string.auto_my_poi_no_item_message_when_not_query_searching
            false -> R.string.auto_my_poi_no_item_message_when_query_searching
        }
        builder.setNoItemsMessage(carContext.getString(messageId))
        mySpots.forEach { mySpot ->
            val title = mySpot.name ?: ""
            // The row's second line shows the spot's address.
            val name = mySpot.address

            val spotId = mySpot.spotId
            val nodeId = mySpot.nodeId
            val address = mySpot.address

            // For example, a spot with no spotId, an empty nodeId and a non-empty address gets the
            // address icon. Any id, or an empty address, gives the spot icon.
            val iconId = if (spotId.isNullOrEmpty() && nodeId.isNullOrEmpty() &&
                             !address.isNullOrEmpty()

            ) {
                //住所のみ場合にはアイコンを変更
                R.drawable.uicommon_ic_address_outline_alpha75
            } else {
                R.drawable.auto_menu_spot
            }
            builder.addItem(
                CarItemBuilders.buildRow(carContext, title, name, iconId) {
                    // Each row's click handler captures its own mySpot, so the detail screen opens
                    // for the tapped entry.
                    pushScreen(
                        SpotMapDetailScreen.create(
                            carContext,
                            autoManager,
                            RouteSpotCarAuto(mySpot)
                        )
                    )
                }
            )
        }
        return builder.build()
    }


    /**
     * Returns the screen typed as a plain Screen so callers can push it without the concrete
     * class.
     */
    companion object Factory {
        fun create(carContext: CarContext, manager: AutoManager): Screen {
            return SearchMySpotScreen(carContext, manager)
        }
    }
}
