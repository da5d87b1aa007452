/*
 * Drives the contact help screen. Each list tap asks the repository for a browser URL, unless
 * offline mode is on. Every request state the repository emits is copied one-to-one into uiState
 * for Compose to read. Back taps travel separately, as one-shot events on action. Pause and resume
 * both cancel a pending request.
 */
package com.sysazo.local.navitimetruck.ui.fragment.help.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysazo.contents.data.gson.help.BrowserUrl
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionContactRepository
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionContactUrlRequestState
import com.sysazo.local.navitimetruck.ui.fragment.help.model.HelpQuestionItemType
import com.sysazo.util.OfflineUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class HelpQuestionContactViewModel(
    private val iMapActivity: IMapActivity?,
    private val repository: HelpQuestionContactRepository
) : ViewModel(), DefaultLifecycleObserver {

    sealed class Action {
        object Back : Action()
    }

    /**
     * There is no replay or buffer. emit suspends until each current collector takes the event,
     * and an event emitted while nothing collects is dropped, so the screen must collect action
     * before taps arrive.
     */
    private val _event = MutableSharedFlow<Action>()
    val action: SharedFlow<Action> get() = _event


    /**
     * RunningOffline has no repository counterpart; each other case mirrors one
     * HelpQuestionContactUrlRequestState.
     */
    sealed class UiState {
        object Initial : UiState()
        object Loading : UiState()
        object RunningOffline : UiState()
        data class Success(val browserUrl: BrowserUrl) : UiState()
        object HttpFailure : UiState()
        object ContentsFailure : UiState()
    }

    val uiState = mutableStateOf<UiState>(UiState.Initial)


    init {
        // Collection starts at construction and runs until viewModelScope is cleared. A value set
        // outside this loop, such as RunningOffline, stays until the repository emits again.
        viewModelScope.launch(Dispatchers.IO) {
            repository.requestState.collect {
                when (it) {
                    is HelpQuestionContactUrlRequestState.Initial -> {
                        uiState.value = UiState.Initial
                    }
                    is HelpQuestionContactUrlRequestState.Loading -> {
                        uiState.value = UiState.Loading
                    }
                    is HelpQuestionContactUrlRequestState.Success -> {
                        uiState.value = UiState.Success(it.browserUrl)
                    }
                    is HelpQuestionContactUrlRequestState.HttpFailure -> {
                        uiState.value = UiState.HttpFailure
                    }
                    is HelpQuestionContactUrlRequestState.ContentsFailure -> {
                        uiState.value = UiState.ContentsFailure
                    }
                }
            }
        }
    }

    private fun sendAction(action: Action) {
        viewModelScope.launch {
            _event.emit(action)
        }
    }

    fun onArrowBackTapped() {
        sendAction(Action.Back)
    }

    fun onListItemClick(item: HelpQuestionItemType) {
        // The safe cast yields null when iMapActivity is null or not a MapActivity; isOfflineMode
        // then decides with that null.
        if (OfflineUtils.isOfflineMode(iMapActivity as? MapActivity)) {
            uiState.value = UiState.RunningOffline
            return
        }
        repository.requestBrowserUrl(item)
    }

    /**
     * Neither lifecycle callback restarts a request, so after cancelling, a URL only arrives if
     * the user taps an item again.
     */
    override fun onPause(owner: LifecycleOwner) {
        repository.cancelBrowserUrlRequest()
    }

    override fun onResume(owner: LifecycleOwner) {
        repository.cancelBrowserUrlRequest()
    }
}
