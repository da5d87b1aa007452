/*
 * Implements the car app SearchTemplate callback and turns typed text into autocomplete results,
 * or into the saved input history when the text is empty. Results go out as SearchEvents on a
 * shared flow. Each search first emits Loading and cancels the previous request. It then builds an
 * autocomplete URL, optionally adding the last location or an address-only type, and starts a
 * GsonRequest. That request's listener emits AutoCompleted with the items, or null spots when the
 * current request is cancelled, or isError on HTTP or contents failure. Every emit is launched in
 * the lifecycle owner's coroutine scope.
 */
package com.sysazo.auto.screen.freeword

import androidx.car.app.CarContext
import androidx.car.app.model.SearchTemplate
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysazo.application.NaviApplication
import com.sysazo.consts.AutoCompleteType
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidateInfo
import com.sysazo.contents.data.internal.spot.SpotSearchInputData
import com.sysazo.contents.db.local.accessor.SpotSearchInputHistoryDBAccessor
import com.sysazo.contents.url.builder.AutocompleteUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class SearchFreeWordManager(private val carContext: CarContext, private val lifecycleOwner: LifecycleOwner) : SearchTemplate.SearchCallback {

    sealed class SearchEvent {
        /**
         * Null spots with isError false means the current request was cancelled; isError true
         * marks an HTTP or contents failure.
         */
        data class AutoCompleted(val searchText: String?, val spots: List<AutoCompleteCandidate>?, val isError: Boolean = false) : SearchEvent()
        data class HistoryCompleted(val inputList: List<SpotSearchInputData>) : SearchEvent()
        data class Loading(val searchText: String?) : SearchEvent()
    }

    /**
     * With no replay, an event emitted while nobody collects is lost.
     */
    private val eventFlow = MutableSharedFlow<SearchEvent>()
    fun getEventFlow() = eventFlow as SharedFlow<SearchEvent>

    /**
     * Only the latest request is kept, so the listener can tell by identity whether it is still
     * current.
     */
    private var currentRequest: GsonRequest<AutoCompleteCandidateInfo>? = null

    /**
     * Only onSearchTextChanged starts a search; onSearchSubmitted is ignored.
     */
    override fun onSearchTextChanged(searchText: String) {
        super.onSearchTextChanged(searchText)
        searchFreeWord(searchText)
    }

    override fun onSearchSubmitted(searchText: String) {
        super.onSearchSubmitted(searchText)
        // NOTE: 何もしない
    }

    /**
     * considerDistance adds coordinates only when a last location is known; addressOnly also
     * filters the results down to ADDRESS items.
     */
    fun searchFreeWord(searchText: String?, considerDistance: Boolean = false, addressOnly: Boolean = false) {
        sendEvent(SearchEvent.Loading(searchText))
        // NOTE: クリアされた場合
        if (searchText.isNullOrEmpty()) {
            // also yields the old request after the field is cleared, so that request's onCancel
            // sees it is no longer current and stays silent.
            currentRequest.also { currentRequest = null }?.cancel()
            loadHistory()
            return
        }
        currentRequest.also { currentRequest = null }?.cancel()
        val url = AutocompleteUrlBuilder(carContext).apply {
            setWord(searchText)
            if (considerDistance) {
                val application = carContext.applicationContext as? NaviApplication
                val location = application?.naviController?.lastLocation
                if (location != null) {
                    setCoord(location.getLatitudeMillSec(), location.getLongitudeMillSec())
                    setConsiderDistance(true)
                }
            }
            if (addressOnly) {
                setSearchType("address")
            }
        }.buildUrl()
        // If createGetInstance returns null, nothing starts and no event follows the Loading.
        currentRequest = GsonRequest.createGetInstance(carContext, url, AutoCompleteCandidateInfo::class.java)?.apply {
            setRequestListener(object : GsonRequest.GsonListener<AutoCompleteCandidateInfo> {
                override fun onStartRequest() {
                    // NOTE: 何もしない
                }

                override fun onComplete(result: AutoCompleteCandidateInfo?) {
                    // NOTE: 文字数が足りない場合はAutoCompleteせずに履歴を描画
                    if (searchText.hasMinimumLength()) {
                        val spots = if (addressOnly) {
                            result?.items?.filter {
                                AutoCompleteType.fromName(it.type) == AutoCompleteType.ADDRESS
                            }
                        } else {
                            result?.items
                        }
                        sendEvent(SearchEvent.AutoCompleted(searchText, spots))
                    } else {
                        if (!addressOnly) {
                            loadHistory()
                        }
                    }
                }

                override fun onCancel() {
                    // A request already replaced by a newer search was detached before being
                    // cancelled, so only a cancel of the current request reports.
                    if (currentRequest === this@apply) {
                        sendEvent(SearchEvent.AutoCompleted(searchText, null))
                    }
                }

                override fun onHttpFail(value: HttpErrorStatus?) {
                    sendEvent(SearchEvent.AutoCompleted(searchText, null, true))
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    sendEvent(SearchEvent.AutoCompleted(searchText, null, true))
                }
            })
        }
        currentRequest?.start(carContext)
    }

    private fun loadHistory() {
        // The empty text marks the Loading as belonging to the history load.
        sendEvent(SearchEvent.Loading(""))
        SpotSearchInputHistoryDBAccessor.queryWords(carContext) { result ->
            val spots = (result as? List<SpotSearchInputData>)
            sendEvent(SearchEvent.HistoryCompleted(spots ?: emptyList()))
        }.startLoading()
    }

    private fun sendEvent(event: SearchEvent) {
        // Each event gets its own coroutine in lifecycleScope; once the lifecycle is destroyed,
        // further events are not emitted.
        lifecycleOwner.lifecycleScope.launch {
            eventFlow.emit(event)
        }
    }

    private fun String?.hasMinimumLength(): Boolean {
        // Null counts as length 0, so "ab" (length 2) is the shortest text that passes.
        return (this?.length ?: 0) > 1
    }

}
