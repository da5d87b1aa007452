/*
 * Loads the break spots that can be posted about from the repository into a Compose state, split
 * by their enabled flag, and passes the user's taps on to the screen as one-shot actions.
 * startRequest first sets uiState to Loading, then a coroutine in viewModelScope sets it to
 * Success or Failure. The tap handlers emit Action values on a shared flow that the screen
 * collects.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.BreakSpotData
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.PostBreakSpotRepository
import com.sysazo.net.NetworkResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class PostBreakSpotViewModel(
    private val repository: PostBreakSpotRepository
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * One-shot events for the screen: Back comes from the arrow tap, and SelectSpot carries the
     * tapped spot.
     */
    sealed class Action {
        data class SelectSpot(val spotData: BreakSpotData) : Action()
        object Back : Action()
    }

    sealed class UiState {
        object Loading : UiState()

        data class Success(
            val enableList: List<BreakSpotData>,
            val disableList: List<BreakSpotData>
        ) : UiState()

        object Failure : UiState()
    }

    /**
     * Compose state that the UI reads; it starts as Loading and only startRequest writes to it.
     */
    val uiState: MutableState<UiState> = mutableStateOf(UiState.Loading)

    /**
     * This flow has no replay and no buffer, so an action emitted while nothing is collecting is
     * lost, and emit waits for the collectors that are active.
     */
    private val event = MutableSharedFlow<Action>()
    val action: SharedFlow<Action>
        get() = event

    /**
     * emit suspends, so it runs in a coroutine and the handlers can be called from plain code.
     */
    private fun sendAction(action: Action) {
        viewModelScope.launch {
            event.emit(action)
        }
    }

    fun onArrowBackTapped() {
        sendAction(Action.Back)
    }

    fun onSpotClicked(spotData: BreakSpotData) {
        sendAction(Action.SelectSpot(spotData))
    }

    fun startRequest() {
        // This is set before the launch so the UI shows Loading while the request runs, including
        // on a retry.
        uiState.value = UiState.Loading
        viewModelScope.launch {
            // A thrown exception ends in Failure through onFailure, and so does a NetworkResult
            // that is not Success.
            val result = runCatching { repository.requestSpotList() }.onSuccess { apiResult ->
                if (apiResult is NetworkResult.Success) {
                    val response = apiResult.data
                    // A null body or a null result list counts as Failure, while an empty list is
                    // a Success with two empty lists.
                    val list = response?.result
                    if (list != null) {
                        // Example: five spots with two of them disabled give an enableList of 3
                        // and a disableList of 2; analytics then gets an around count of 5 and an
                        // arrived count of 2.
                        val enabledList = list.filter { it.enabled }
                        val disabledList = list.filter { !it.enabled }
                        uiState.value = UiState.Success(
                            enableList = enabledList,
                            disableList = disabledList
                        )
                        // Analytics is sent after the state is set: an empty list sends only the
                        // zero event, and the arrived count is sent only when some spot is
                        // disabled.
                        if (list.isEmpty()) {
                            TruckAnalytics.BreakSpotMapAnalytics.sendPostSpotZero()
                        } else {
                            TruckAnalytics.BreakSpotMapAnalytics.sendPostSpotAroundCount(list.size)
                            if (disabledList.isNotEmpty()) {
                                TruckAnalytics.BreakSpotMapAnalytics.sendPostSpotArrivedCount(disabledList.size)
                            }
                        }
                    } else {
                        uiState.value = UiState.Failure
                    }
                } else {
                    uiState.value = UiState.Failure
                }
            }.onFailure {
                uiState.value = UiState.Failure
            }
        }
    }
}
