/*
 * Holds the state behind a break spot map screen. It loads break spots from the repository,
 * filters them by car type, and hands map and bottom sheet work to the UI as Action events on a
 * shared flow, while uiState exposes loading and error stages to Compose. Selecting a marker
 * clears the stored detail, then fetches break spot detail, spot info and coupon images in
 * coroutines and moves uiState to DetailReady or DetailError. While an alert is shown, markers
 * that would be added are parked in stayAddedMarker and sent only after onVisibleMarker. Route via
 * points are written through the hosting activity's data manager.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotDetailInfo
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotInfo
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.BreakSpotMapRepository
import com.sysazo.net.NetworkResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Overrides none of the DefaultLifecycleObserver callbacks here. iMapActivity may be null, and
 * then addRoutePlanSpot does nothing.
 */
class BreakSpotViewModel(
    private val application: Application,
    private val iMapActivity: IMapActivity?,
    private val repository: BreakSpotMapRepository,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Chooses whether getShowList returns every loaded spot or only those whose car type matches
     * the given truck id.
     */
    sealed class SpotShowModeState {
        object ShowAll : SpotShowModeState()
        object ShowMatchedCarType : SpotShowModeState()
    }

    /**
     * The Map states cover loading the spot list and the Detail states cover the selected spot.
     * showRetry is true for HTTP errors and for the Loading result, and false otherwise.
     * isShowAlert carries the same isShowAlertView instance, so the UI sees alert changes without
     * a new state.
     */
    sealed class UiState {
        object Initial : UiState()
        object MapLoading : UiState()
        data class MapError(val showRetry: Boolean) : UiState()
        data class MapReady(val isShowAlert: MutableState<Boolean>) : UiState()
        data class DetailLoading(val isShowAlert: MutableState<Boolean>) : UiState()
        data class DetailError(val showRetry: Boolean, val isShowAlert: MutableState<Boolean>) : UiState()
        data class DetailReady(val detailInfo: BreakSpotDetailInfo, val spot: Spot, val isShowAlert: MutableState<Boolean>) : UiState()
    }

    /**
     * One-shot commands for the UI, collected from action. AddMapMarker adds to what is shown, so
     * callers that replace the whole set send RemoveMarker first.
     */
    sealed class Action {
        data class ShowBottomSheet(val info: BreakSpotInfo) : Action()
        data class RestoreBottomSheet(val info: BreakSpotInfo, val data: Spot) : Action()
        data class ShowBottomSheetDetail(val info: BreakSpotInfo, val data: Spot) : Action()
        data class AddMapMarker(val infoList: List<BreakSpotInfo>) : Action()
        object RemoveMarker : Action()
        object ShowLimitErrorToast : Action()
        object ShowRoutePlanTop : Action()
        data class TieupCampaign2023AppLink(val intent: Intent) : Action()
    }

    val uiState = mutableStateOf<UiState>(UiState.Initial)
    /**
     * Starts filtered to the matching car type; onClickNarrowButton toggles it.
     */
    val spotShowModeState = mutableStateOf<SpotShowModeState>(SpotShowModeState.ShowMatchedCarType)
    /**
     * Has no replay and no extra buffer, so an action emitted while nothing collects is dropped
     * rather than delivered later.
     */
    private val event = MutableSharedFlow<Action>()
    val action: SharedFlow<Action> get() = event

    /**
     * Holds the full result of the last successful list request and is replaced wholesale in
     * requestMapMarker; getShowList filters into a new list and does not change it.
     */
    internal val allBreakSpotList = arrayListOf<BreakSpotInfo>()

    /**
     * Holds the selected spot; onInit checks its breakSpotCategory to decide whether to restore
     * the bottom sheet instead of reloading.
     */
    internal val breakSpotInfo = mutableStateOf(BreakSpotInfo())
    internal val breakSpotDetailInfo = mutableStateOf(BreakSpotDetailInfo())
    internal val spotInfo = mutableStateOf(Spot())

    private var firstRetry = true

    /**
     * True while an alert covers the map; shared by reference into every MapReady and Detail
     * state.
     */
    internal val isShowAlertView = mutableStateOf(false)
    /**
     * Markers held back while the alert is shown. onShowStayAddedMarker sends and empties it, and
     * onClickNarrowButton clears it before refilling.
     */
    internal val stayAddedMarker = arrayListOf<BreakSpotInfo>()

    /**
     * Compares the car type's toString with truckId, so a spot whose carType prints as "3" matches
     * only truckId "3". A null truckId or ShowAll returns allBreakSpotList itself rather than a
     * copy.
     */
    internal fun getShowList(truckId: String?): List<BreakSpotInfo> {
        return if (spotShowModeState.value == SpotShowModeState.ShowMatchedCarType && truckId != null) {
            val list = arrayListOf<BreakSpotInfo>()
            allBreakSpotList.forEach { info ->
                val type = info.breakSpotCarInfo?.carType
                // A spot with no car info gives null here, which never equals a non-null truckId,
                // so it is left out of the filtered list.
                if (type?.toString() == truckId) {
                    list.add(info)
                }
            }
            list
        } else {
            allBreakSpotList
        }
    }

    private fun requestMapMarker(truckId: String?) {
        // The list is replaced only when the fetch succeeds. On failure fetchBreakSpotList sets
        // MapError and does not call onLoaded, so the old list stays.
        viewModelScope.launch {
            fetchBreakSpotList { result ->
                allBreakSpotList.clear()
                allBreakSpotList.addAll(result)
                uiState.value = UiState.MapReady(isShowAlertView)
                if (isShowAlertView.value) {
                    // アラート表示中はマーカを保持し、非表示後に追加する
                    stayAddedMarker.addAll(getShowList(truckId))
                } else {
                    sendAction(Action.AddMapMarker(getShowList(truckId)))
                }
            }
        }
    }

    /**
     * Returns as soon as its own coroutine is launched, so the result arrives only through
     * callback. Detail is fetched first and joined because the coupon list it fills decides which
     * images to load; spot info and the images then run concurrently.
     */
    private suspend fun requestSpotDetails(
        breakSpotId: Int,
        spotId: String,
        providerId: String,
        callback: (isError: Boolean, showRetry: Boolean) -> Unit,
    ) {
        viewModelScope.launch {
            // The fetch callbacks only move these flags toward failure and retry, so a single
            // failing request marks the whole result as an error.
            var isSuccess = true
            var showRetry = false

            val taskList = arrayListOf<Deferred<Any>>()
            val breakSpotDetailJob = async {
                fetchBreakSpotDetail(breakSpotId){ isError, show ->
                    if (isError) {
                       isSuccess = false
                    }
                    if(show) {
                        showRetry = true
                    }
                } }
            // Joining before couponList is read below means the image list comes from this detail
            // response, not from the empty detail that onClickMarker set.
            breakSpotDetailJob.join() // JobでBreakSpotDetail完了確認

            val spotInfoJob = async {
                fetchSpotInfo(spotId, providerId){ isError, show ->
                    if (isError) {
                        isSuccess = false
                    }
                    if(show) {
                        showRetry = true
                    }
                } }
            taskList.add(spotInfoJob)

            // クーポン画像のリスト準備
            val imageList = arrayListOf<String>()
            breakSpotDetailInfo.value.couponList.forEach { coupon ->
                imageList.add(coupon.imageUrl)
            }

            // imageListに対して非同期的に画像を取得
            imageList.forEachIndexed { i, url ->
                val imageJob = async { fetchImage(url, i) }
                taskList.add(imageJob)
            }

            // 全部完了するまで待つ
            taskList.awaitAll()
            // Runs after spot info and every coupon image finish; image failures never change the
            // flags.
            callback( !isSuccess, showRetry)
        }
    }

    /**
     * Emits from a launched coroutine so callers need not suspend.
     */
    internal fun sendAction(action: Action) {
        viewModelScope.launch {
            event.emit(action)
        }
    }
    fun addRoutePlanSpot(spot: Spot) {
        // Nothing happens when the activity, its dataManager or routePoint is null.
        iMapActivity?.dataManager?.routePoint?.let { data ->
            val applicationContext = application.applicationContext
            // With 20 or more via points already added the limit toast is shown instead; with 19
            // the spot is still added as the 20th.
            if (data.countAddedViaPoint(applicationContext) >= 20) {
                sendAction(Action.ShowLimitErrorToast)
                return
            }
            val point = RoutePointCreator.create(spot)
            data.setRoutePoint(applicationContext, RoutePointType.VIA_1, point, -1, true)
            sendAction(Action.ShowRoutePlanTop)
        }
    }

    /**
     * With a selected spot and no forceReload, markers and the bottom sheet are redrawn from
     * memory. With reuseList and a loaded list, only the markers are redrawn. Otherwise the list
     * is requested again. Both in-memory paths send AddMapMarker even while the alert is shown.
     */
    fun onInit(
        forceReload: Boolean = false,
        reuseList: Boolean = false,
        truckId: String?,
    ) {
        if (breakSpotInfo.value.breakSpotCategory.isNotEmpty() && !forceReload) {
            sendAction(Action.RemoveMarker)
            sendAction(Action.AddMapMarker(getShowList(truckId)))
            sendAction(Action.RestoreBottomSheet(breakSpotInfo.value, spotInfo.value))
            return
        }
        if (reuseList && allBreakSpotList.isNotEmpty()) {
            sendAction(Action.RemoveMarker)
            sendAction(Action.AddMapMarker(getShowList(truckId)))
            return
        }
        requestMapMarker(truckId)
    }

    /**
     * ●非表示時は不可視化
     */
    fun onInvisibleMarker() {
        isShowAlertView.value = true
    }

    /**
     * ●表示時は保持していたマーカを表示
     */
    fun onVisibleMarker() {
        isShowAlertView.value = false
        // Sends the markers parked while the alert was shown.
        onShowStayAddedMarker()
    }

    fun onShowStayAddedMarker() {
        if (stayAddedMarker.isNotEmpty()) {
            sendAction(Action.AddMapMarker(stayAddedMarker.toList()))
            stayAddedMarker.clear()
        }
    }
    /**
     * Toggles the filter and redraws. For example, in ShowAll it switches to ShowMatchedCarType
     * and sends only the spots matching truckId, or parks them if the alert is shown.
     */
    fun onClickNarrowButton(truckId: String?) {
        sendAction(Action.RemoveMarker)
        stayAddedMarker.clear()
        if (spotShowModeState.value == SpotShowModeState.ShowAll) {
            // 車種絞り込み
            spotShowModeState.value = SpotShowModeState.ShowMatchedCarType
            if (isShowAlertView.value) {
                // アラート表示中はマーカを保持し、非表示後に追加する
                stayAddedMarker.addAll(getShowList(truckId))
            } else {
                sendAction(Action.AddMapMarker(getShowList(truckId)))
            }
        } else {
            spotShowModeState.value = SpotShowModeState.ShowAll
            if (isShowAlertView.value) {
                // アラート表示中はマーカを保持し、非表示後に追加する
                stayAddedMarker.addAll(allBreakSpotList)
            } else {
                sendAction(Action.AddMapMarker(allBreakSpotList))
            }
        }
    }

    fun onClickMarker(info: BreakSpotInfo) {
        breakSpotInfo.value = info
        // Cleared before the request so a failed fetch does not leave the previous spot's detail
        // or info in place.
        breakSpotDetailInfo.value = BreakSpotDetailInfo()
        spotInfo.value = Spot()
        sendAction(Action.ShowBottomSheet(info))

        requestSpotDetail(info)
    }
    /**
     * Returns the three selection holders to their defaults, as onClickMarker does for the detail
     * and spot info.
     */
    fun clearBreakSpotMarkerInfo() {
        breakSpotInfo.value = BreakSpotInfo()
        breakSpotDetailInfo.value = BreakSpotDetailInfo()
        spotInfo.value = Spot()
    }

    fun requestSpotDetail(
        info: BreakSpotInfo,
    ) {
        // Set before launching so the UI shows loading at once.
        uiState.value = UiState.DetailLoading(isShowAlertView)

        viewModelScope.launch {
            val breakSpotId = info.breakSpotId
            val spotId = info.spotId
            val providerId = info.providerId
            requestSpotDetails(breakSpotId, spotId, providerId){ isError, showRetry ->
                if (!isError) {
                    // Built from the values the fetches stored in the mutable states during this
                    // request.
                    uiState.value = UiState.DetailReady(breakSpotDetailInfo.value, spotInfo.value, isShowAlertView)
                    sendAction(
                        Action.ShowBottomSheetDetail(
                            breakSpotInfo.value,
                            spotInfo.value
                        )
                    )
                } else {
                    uiState.value = UiState.DetailError(showRetry, isShowAlertView)
                }
            }
        }
    }

    /**
     * Sets MapLoading before the request. Every result other than Success ends in MapError, with
     * retry offered only for HTTP errors and Loading. Exceptions from the repository are caught by
     * runCatching and become MapError(false).
     */
    private suspend fun fetchBreakSpotList(onLoaded: (response:ArrayList<BreakSpotInfo>) -> Unit) {
        runCatching {
            uiState.value = UiState.MapLoading
            repository.requestSpotListComp()
        }
            .onSuccess { response ->
                when (response) {
                    is NetworkResult.Success -> {
                        val list = response.data
                        onLoaded(list)
                    }
                    is NetworkResult.HttpError -> {
                        uiState.value = UiState.MapError(true)
                    }
                    is NetworkResult.ContentsError -> {
                        uiState.value = UiState.MapError(false)
                    }
                    is NetworkResult.Idle -> {
                        uiState.value = UiState.MapError(false)
                    }
                    is NetworkResult.Loading -> {
                        uiState.value = UiState.MapError(true)
                    }
                }
            }.onFailure {
                uiState.value = UiState.MapError(false)
            }
    }

    /**
     * On Success with a result it stores the detail and does not call callback. Every other branch
     * reports through callback as (isError, showRetry).
     */
    private suspend fun fetchBreakSpotDetail(breakSpotId: Int, callback: (isError: Boolean, showRetry: Boolean) -> Unit) {
        runCatching {
            repository.requestSpotDetail(breakSpotId)
        }
            .onSuccess { response ->
                when (response) {
                    is NetworkResult.Success -> {
                        val detailInfo = response.data?.result
                        if(detailInfo != null) {
                            breakSpotDetailInfo.value = detailInfo
                        }else {
                            callback(true, false)
                        }
                    }
                    is NetworkResult.HttpError -> {
                        callback(true, true)
                    }
                    is NetworkResult.ContentsError -> {
                        callback(true, false)
                    }
                    is NetworkResult.Idle -> {
                        callback(true, false)
                    }
                    is NetworkResult.Loading -> {
                        callback(false, true)
                    }
                }
            }.onFailure {
                callback(true, false)
            }
    }

    /**
     * Only the first item of the response is used; a missing or empty items list counts as an
     * error without retry.
     */
    private suspend fun fetchSpotInfo(spotId: String, providerId: String, callback: (isError: Boolean, showRetry: Boolean) -> Unit,) {
        runCatching {
            repository.requestSpotInfo(spotId, providerId)
        }
            .onSuccess { response ->
                when (response) {
                    is NetworkResult.Success -> {
                        val itemList = response.data?.items
                        if(itemList != null) {
                            val item = itemList.getOrNull(0)
                            if(item != null) {
                                spotInfo.value=  item
                                callback(false, false)
                            }else {
                                callback(true, false)
                            }
                        }else {
                            callback(true, false)
                        }
                    }
                    is NetworkResult.HttpError -> {
                        callback(true, true)
                    }
                    is NetworkResult.ContentsError -> {
                        callback(true, false)
                    }
                    is NetworkResult.Idle -> {
                        callback(true, false)
                    }
                    is NetworkResult.Loading -> {
                        callback(false, true)
                    }
                }
            }.onFailure {
                callback(true, false)
            }
    }

    /**
     * Failures of any kind are ignored, leaving that coupon without an image.
     */
    internal suspend fun fetchImage(url: String, index: Int) {
        runCatching {
            repository.requestCouponImage(url, index)
        }
            .onSuccess { response ->
                when (response) {
                    is NetworkResult.Success -> {
                        val (pos, image) = response.data
                        // pos is the index passed to requestCouponImage. The image is written only
                        // when the coupon at that index still has the url it came from.
                        val coupon = breakSpotDetailInfo.value.couponList.getOrNull(pos.toInt())
                        if (coupon != null && coupon.imageUrl == url) {
                            coupon.image = image
                        }
                    }
                    is NetworkResult.HttpError -> {
                        // No image provided
                    }
                    is NetworkResult.ContentsError -> {
                        // No image provided
                    }
                    is NetworkResult.Idle -> {
                        // No image provided
                    }
                    is NetworkResult.Loading -> {
                        // No image provided
                    }
                }
            }.onFailure {
                // No image provided
            }
    }

    companion object {
        private const val WAKUWAKU_HIGHWAY_BROUWSER_URL = "https://wkwkhw-links.aws.maasified.com/"
    }

    /**
     * Builds an ACTION_VIEW intent for the fixed address in the companion object and leaves
     * starting it to the UI through the action.
     */
    fun onClickWakuwakuHighwayAppLink() {
        val url = WAKUWAKU_HIGHWAY_BROUWSER_URL
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        sendAction(Action.TieupCampaign2023AppLink(intent))
    }
    /**
     * Delegates cancellation to the repository; coroutines in viewModelScope are not cancelled
     * here.
     */
    fun cancelRequest() {
        repository.cancelRequest()
    }
}
