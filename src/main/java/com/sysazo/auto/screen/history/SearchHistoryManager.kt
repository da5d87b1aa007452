/*
 * Loads spot histories from the user-data database and reports progress as events: Loading first,
 * then Completed with the list. The shared flow keeps no replay, so events reach only collectors
 * that are subscribed at the moment of emission.
 */
package com.sysazo.auto.screen.history

import androidx.car.app.CarContext
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysazo.contents.data.internal.userdata.SpotHistory
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class SearchHistoryManager(
    val carContext: CarContext,
    private val lifecycleOwner: LifecycleOwner
) {
    /**
     * With default settings, emit suspends until each current subscriber takes the event, and with
     * none subscribed the event is dropped.
     */
    private val eventFlow = MutableSharedFlow<SearchHistoryEvent>()

    val events: SharedFlow<SearchHistoryEvent>
        get() = eventFlow

    sealed class SearchHistoryEvent{
        object Loading : SearchHistoryEvent()
        data class Completed(
            val histories: List<SpotHistory>,
        ) : SearchHistoryEvent()
    }

    /**
     * Launches a coroutine instead of emitting inline, so requestSpotHistoryList does not suspend
     * on slow collectors.
     */
    private fun sendEvent(event: SearchHistoryEvent){
        lifecycleOwner.lifecycleScope.launch {
            eventFlow.emit(event)
        }
    }

    fun requestSpotHistoryList(){
        lifecycleOwner.lifecycleScope.launch {
            sendEvent(SearchHistoryEvent.Loading)
            val histories = UserDataDBAccessor.getInstance(carContext).getSpotHistories()
            sendEvent(SearchHistoryEvent.Completed(histories))
        }
    }
}
