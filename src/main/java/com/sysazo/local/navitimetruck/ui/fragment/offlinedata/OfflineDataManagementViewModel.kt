/*
 * Runs the offline-data management screen. updateViewState takes a status object, adjusts its
 * state for the user's login and the current step, triggers navigator actions and analytics, then
 * publishes it as currentViewState. User actions (fetch, cancel, remove, cellular consent) set the
 * current view state to INIT or NOT_INSTALLED and call the repository. The navigator is nullable
 * and cleared in onCleared, so every UI call uses a safe call and does nothing after that. Status
 * objects are changed in place before being posted, not copied.
 */
package com.sysazo.local.navitimetruck.ui.fragment.offlinedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.sysazo.infra.offline.OfflineDataRepository
import com.sysazo.infra.offline.OfflineDataStatus
import com.sysazo.local.navitimetruck.R

import logging.AppLog

/**
 * validUser decides the READY and REMOVE_COMPLETED handling, isUpdate goes to the initial status
 * fetch and to every progress update, and from is attached to each analytics event.
 */
internal class OfflineDataManagementViewModel(
    var navigator: OfflineDataManagementNavigator?,
    private val repo: OfflineDataRepository,
    private val validUser: Boolean,
    private val isUpdate: Boolean,
    private val from: String
) : ViewModel() {

    val dataStatus: LiveData<OfflineDataStatus> = repo.status
    private val _currentViewState = MutableLiveData(OfflineDataStatus())
    val currentViewState: LiveData<OfflineDataStatus>
        get() = _currentViewState

    /**
     * Makes the cellular-data confirmation appear at most once per ViewModel, even if
     * NEEDS_MOBILE_AUTH arrives repeatedly. It is never reset.
     */
    private var waitForWifiConfirmationShown = false

    init {
        // The status fetch starts as soon as the ViewModel is built, before any user action.
        repo.fetchStatus(isUpdate)
    }

    fun updateViewState(state: OfflineDataStatus) {
        AppLog.debug("OFFLINE TEST OfflineDataManagementViewModel#updateViewState() state = ${state.state}")
        when (state.state) {
            OfflineDataStatus.State.READY -> {
                // 未認証の場合は認証不足の状態にする。
                if (!validUser) {
                    // READY is rewritten before publishing, so an unauthenticated user never sees
                    // the ready state.
                    state.state = OfflineDataStatus.State.INVALID_USER
                }
            }
            OfflineDataStatus.State.NEEDS_MOBILE_AUTH -> {
                if (!waitForWifiConfirmationShown) {
                    navigator?.showCellularDataConfirmation()
                    waitForWifiConfirmationShown = true
                }
            }
            OfflineDataStatus.State.TRANSFERRING -> {
                // 直接ダウンロード処理を始める。
                repo.requestDownload(true)
                navigator?.updateDownloadProgress(
                    state.downloadedBytes,
                    state.totalBytes,
                    isUpdate
                )
            }
            OfflineDataStatus.State.DOWNLOADING -> {
                navigator?.updateDownloadProgress(
                    state.downloadedBytes,
                    state.totalBytes,
                    isUpdate
                )
            }
            OfflineDataStatus.State.DOWNLOAD_COMPLETED -> {
                // The spot searcher is set up before the relaunch prompt and the finish analytics.
                repo.initSpotSearcher()
                navigator?.showAppRelaunchConfirmation()
                navigator?.sendFinishDownloadAnalytics(from)
            }
            OfflineDataStatus.State.REMOVE_COMPLETED -> {
                navigator?.showRemoveCompletedMessage()
                navigator?.dismiss()
                // Valid users drop back to NOT_INSTALLED, so download can be offered again. Other
                // users are sent to the top page, and the state stays REMOVE_COMPLETED.
                if (validUser) {
                    state.state = OfflineDataStatus.State.NOT_INSTALLED
                } else {
                    navigator?.goTopPage()
                }
            }
            OfflineDataStatus.State.FAILED -> {
                val code = state.errorCode
                // With a code, -6 and -10 pick the network and storage messages and show the retry
                // button. Any other code shows the generic message without retry. Analytics get
                // the code as text, for example "-6".
                if (code != null) {
                    AppLog.debug("OFFLINE TEST OfflineDataManagementViewModel#updateViewState() error = $code")
                    when (code) {
                        // ネットワークエラー
                        -6 -> {
                            navigator?.showErrorMessage(R.string.offline_data_error_message_network)
                            navigator?.setRetryButtonVisible(true)
                        }
                        // ストレージエラー
                        -10 -> {
                            navigator?.showErrorMessage(R.string.offline_data_error_message_insufficient_storage)
                            navigator?.setRetryButtonVisible(true)
                        }
                        // その他のエラー
                        else -> {
                            navigator?.showErrorMessage(R.string.offline_data_error_message_other)
                            navigator?.setRetryButtonVisible(false)
                        }
                    }
                    navigator?.sendErrorAnalytics(code.toString(), from)
                } else {
                    // Without a code, the generic message is shown. Error analytics are sent only
                    // when errorMessage is non-null.
                    AppLog.debug("OFFLINE TEST OfflineDataManagementViewModel#updateViewState() error else = ${state.errorMessage}, ${state.completedPackCount}")
                    navigator?.showErrorMessage(R.string.offline_data_error_message_other)
                    navigator?.setRetryButtonVisible(false)
                    state.errorMessage?.let {
                        navigator?.sendErrorAnalytics(it,from)
                    }

                }
            }
            else -> {}
        }
        // Every branch ends here, so the status, possibly rewritten, is always published. This
        // includes states that fall into the empty else.
        _currentViewState.value = state
    }

    fun onConfirmDownloadOnCellular(agree: Boolean) {
        // Declining resets the state to NOT_INSTALLED, while agreeing posts it unchanged. Neither
        // path calls the repository, and nothing happens if no view state is set.
        _currentViewState.value?.let {
            if (!agree) {
                it.state = OfflineDataStatus.State.NOT_INSTALLED
            }
            _currentViewState.value = it
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the navigator reference so later callbacks cannot reach a destroyed screen.
        navigator = null
    }

    fun removeData() {
        // The view switches to INIT before the repository is asked to observe pack removal.
        _currentViewState.value?.let {
            it.state = OfflineDataStatus.State.INIT
            _currentViewState.value = it
        }
        repo.observePackRemoval()
    }

    fun onClickFetch() {
        _currentViewState.value?.let {
            it.state = OfflineDataStatus.State.INIT
            _currentViewState.value = it
        }
        // This is the same download request as the TRANSFERRING branch, followed by start
        // analytics.
        repo.requestDownload(true)
        navigator?.sendStartDownloadAnalytics(from)
    }

    fun cancelDownload() {
        _currentViewState.value?.let {
            it.state = OfflineDataStatus.State.INIT
            _currentViewState.value = it
        }
        repo.cancelDownload()
    }

    fun onClickCancel() {
        navigator?.showCancelConfirmation()
    }

    fun onClickLogin() {
        navigator?.showAccountPage()
    }

    fun onClickRemove() {
        navigator?.showRemovalConfirmation()
    }

    fun onDismiss() {
        navigator?.dismiss()
    }

    /**
     * Holds the constructor arguments for ViewModelProvider. create ignores modelClass and always
     * returns this ViewModel cast to T.
     */
    internal class Factory(
        private val navigator: OfflineDataManagementNavigator?,
        private val repo: OfflineDataRepository,
        private val validUser: Boolean,
        private val isUpdate: Boolean,
        private val from: String
    ) : ViewModelProvider.NewInstanceFactory() {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            OfflineDataManagementViewModel(navigator, repo, validUser, isUpdate, from) as T
    }
}
