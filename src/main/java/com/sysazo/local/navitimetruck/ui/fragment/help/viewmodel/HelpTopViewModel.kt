/*
 * Turns Help top screen taps into one-shot navigation events: a back tap or the chosen
 * HelpItemType is emitted on action for the screen to collect and act on.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpItemType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class HelpTopViewModel : ViewModel() {

    sealed class Action {
        object Back : Action()
        data class Transit(val to: HelpItemType) : Action()
    }

    /**
     * Zero replay: an action emitted while no one collects is lost, not delivered later.
     */
    private val _event = MutableSharedFlow<Action>()
    val action: SharedFlow<Action> get() = _event

    private fun sendAction(action: Action) {
        viewModelScope.launch {
            _event.emit(action)
        }
    }

    fun onArrowBackTapped() {
        sendAction(Action.Back)
    }

    fun onListItemClick(item: HelpItemType) {
        sendAction(Action.Transit(item))
    }
}
