/*
 * Holds the state and one-shot events for the screen shown on arrival at a destination. onStart
 * turns the arrived and next route spots into a Show state that the UI reads through uiState. Each
 * button handler wraps its click in an Action and emits it on the action flow. The flow is created
 * with no replay, so an action emitted while nothing is collecting it is dropped rather than
 * queued.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.pause.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.map.helper.util.RouteSectionUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class DestinationArrivedPausingViewModel : ViewModel(), DefaultLifecycleObserver {

    sealed class UiState {
        object Initial : UiState()
        data class Show(
            val arrivedDestinationName: String,
            val nextDestinationName: String,
            val arrivedTime: Int,
            val stayTime: Int,
        ) : UiState()
    }

    /**
     * Compose state that stays Initial until onStart is called, so the UI should render nothing
     * spot-specific before then.
     */
    final val uiState = mutableStateOf<UiState>(UiState.Initial)

    sealed class Action {
        data class PostBreakSpot(
            val destinationName: String,
            val stayTime: Int?
        ) : Action()

        object GoToRouteTop : Action()
        object CurrentLocation : Action()
        object StartNavigation : Action()
        object Close : Action()
    }

    /**
     * Read-only view of _event, so only this class can emit actions.
     */
    final val action: SharedFlow<Action>
        get() = _event

    private val _event = MutableSharedFlow<Action>()

    private fun sendAction(action: Action) {
        // Launching in viewModelScope lets the non-suspending click handlers call emit; the
        // coroutine is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            _event.emit(action)
        }
    }

    fun onStart(
        arrivedSpot: NTRouteSpot?,
        nextSpot: NTRouteSpot?,
        arrivedTimeMillis: Long
    ) {
        // arrivedTime is whole seconds, e.g. 90_500 ms becomes 90. A null spot or a null restored
        // name gives an empty string, and a missing stay time gives 0.
        uiState.value = UiState.Show(
            arrivedDestinationName = RouteSectionUtil.restoreViaMarkedPointName(arrivedSpot?.spotName) ?: "",
            nextDestinationName = RouteSectionUtil.restoreViaMarkedPointName(nextSpot?.spotName) ?: "",
            arrivedTime = (arrivedTimeMillis / 1000).toInt(),
            stayTime = arrivedSpot?.spotLocation?.stayTime ?: 0
        )
    }

    fun onClickFooterCurrentLocationButton() = sendAction(Action.CurrentLocation)

    /**
     * The name and stay time come from the caller, not from uiState, so the caller must pass the
     * values it shows.
     */
    fun onClickCampaignPositiveButton(destinationName: String, stayTime: Int?) =
        sendAction(Action.PostBreakSpot(destinationName, stayTime))

    fun onClickCloseButton() = sendAction(Action.Close)

    fun onClickGoToRouteTopButton() = sendAction(Action.GoToRouteTop)

    fun onClickStartNavigationButton() = sendAction(Action.StartNavigation)
}
