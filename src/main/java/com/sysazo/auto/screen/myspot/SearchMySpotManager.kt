/*
 * Runs a car-screen search over saved spots. When the search template reports typed or submitted
 * text, it queries UserDataDBAccessor in the lifecycle scope and publishes the result as a
 * SearchEvent on eventFlow. The latest text is kept in searchText, and initialize uses it either
 * to reload that search or to load a short default list. Each query reads the sort type from
 * getSortType, and it adds the last known location only after initialize has stored a distance
 * sort.
 */
package com.sysazo.auto.screen.myspot

import androidx.car.app.CarContext
import androidx.car.app.model.SearchTemplate
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysazo.application.NaviApplication
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.db.userdata.MySpotConsts.SortType
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.util.getSortType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class SearchMySpotManager(
    val context: CarContext,
    private val lifecycleOwner: LifecycleOwner,
) : SearchTemplate.SearchCallback {

    /**
     * Init carries the first spots when no text is set, and Completed carries a search result
     * together with the text it was made for.
     */
    sealed class SearchEvent {
        data class Init(
            val mySpots: List<MySpot>,
        ) : SearchEvent()

        data class Completed(
            val mySpots: List<MySpot>,
            val searchedText: String,
        ) : SearchEvent()
    }

    /**
     * With no replay, an event emitted while nothing collects eventFlow is not kept.
     */
    private val mutableEvents = MutableSharedFlow<SearchEvent>()
    val eventFlow: SharedFlow<SearchEvent> get() = mutableEvents

    /**
     * Only getLastLocation reads this, to decide whether queries get a location. It is refreshed
     * only in initialize, so before that call no location is passed.
     */
    private var sortType = SortType.REGISTER_TIME_DESCENDING
    var searchText = ""
        private set

    // The current location is only needed when sorting by distance.
    private fun getLastLocation(): NTGeoLocation? {
        return if (sortType == SortType.DISTANCE) {
            val application = context.applicationContext as? NaviApplication
            application?.naviController?.lastLocation
        } else null
    }

    private fun sendEvent(event: SearchEvent) {
        // Launched separately so the caller does not wait while emit suspends for collectors.
        lifecycleOwner.lifecycleScope.launch {
            mutableEvents.emit(event)
        }
    }

    override fun onSearchTextChanged(searchText: String) {
        this.searchText = searchText
        lifecycleOwner.lifecycleScope.launch {
            val list = UserDataDBAccessor.getInstance(context)
                .searchMySpots(searchText, getSortType(context), getLastLocation())
            // Each change starts a separate query; a result for text that has since changed is
            // dropped, so a slower older query cannot overwrite a newer one.
            if (searchText != this@SearchMySpotManager.searchText) return@launch
            sendEvent(SearchEvent.Completed(list, searchText))
        }
    }

    override fun onSearchSubmitted(searchText: String) {
        this.searchText = searchText
        lifecycleOwner.lifecycleScope.launch {
            val list = UserDataDBAccessor.getInstance(context)
                .searchMySpots(searchText, getSortType(context), getLastLocation())
            sendEvent(SearchEvent.Completed(list, searchText))
        }
    }

    /**
     * With searchText "ca" this emits Completed for "ca". With an empty text it emits Init with at
     * most six spots.
     */
    fun initialize() {
        sortType = getSortType(context)
        lifecycleOwner.lifecycleScope.launch {
            if (searchText.isEmpty()) {
                // Without a search text only the first six spots are shown.
                val list = UserDataDBAccessor.getInstance(context)
                    .getMySpotsLimited(getSortType(context), getLastLocation(),
                            6)
                sendEvent(SearchEvent.Init(list))
            } else {
                val list = UserDataDBAccessor.getInstance(context)
                    .searchMySpots(searchText, getSortType(context), getLastLocation())
                sendEvent(SearchEvent.Completed(list, searchText))
            }
        }
    }
}
