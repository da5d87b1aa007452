/*
 * Drives a dialog that shows one live camera spot and lets the user scrub through its images with
 * a progress bar. onShow resets the state and fetches spot info for a camera ID. On success it
 * fetches the last image first for display, then fills the other image slots in the background.
 * onProgressImageChanged maps the bar position to an image index. Screen state is exposed through
 * the Compose state uiState, and one-off events go through the action flow.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel

import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model.LiveCameraSelectSpotRepository
import com.sysazo.net.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Observes a lifecycle so that onDestroy cancels outstanding repository requests.
 */
class LiveCameraSelectSpotDialogViewModel(
    private val iMapActivity: IMapActivity?,
    private val repository: LiveCameraSelectSpotRepository
) : ViewModel(), DefaultLifecycleObserver,
    ILiveCameraSelectSpotDialogViewModel {

    /**
     * One-off events for the page, kept apart from the persistent uiState.
     */
    sealed class Action {
        data class UpdatePage(val spotData: LiveCameraSpotInfo) : Action()
        object LoadingPage : Action()
    }

    sealed class UiState {
        object Dismiss : UiState()
        object SpotLoading : UiState()
        object SpotFailure : UiState()
        data class SpotSuccess(val spotInfo: LiveCameraSpotInfo?) : UiState()

        data class ImageLoading(val spotInfo: LiveCameraSpotInfo?) : UiState()
        data class ImageSuccess(val spotInfo: LiveCameraSpotInfo?, val image: Bitmap?) : UiState()
        data class ImageFailure(val spotInfo: LiveCameraSpotInfo?) : UiState()
    }

    companion object {
        const val PROGRESS_MAX = 120f
    }

    override val uiState = mutableStateOf<UiState>(UiState.Dismiss)

    override val action: SharedFlow<Action>
        get() = _event
    /**
     * Has no replay, so an action emitted while nothing is collecting is lost.
     */
    private val _event = MutableSharedFlow<Action>()

    private var spotInfo: LiveCameraSpotInfo? = null

    /** Progress SeekBarの画像1枚あたりの移動幅 */
    private var seekBarRate: Float = 0f

    /** 現在表示中の画像インデックス、最小で0、最大でbitmapList.size-1 */
    private var currentIndex = 0

    /**
     * Holds one slot per entry in the spot's imageList, at the same index, and a slot stays null
     * until its image arrives.
     */
    private var bitmapList: ArrayList<Bitmap?>? = null

    private fun requestCameraImages() {
        val imageList = spotInfo?.imageList
        if (imageList.isNullOrEmpty()) {
            uiState.value = UiState.ImageFailure(spotInfo)
            return
        }

        // Every slot is pre-filled with null so that fetches finishing in any order can set their
        // own index.
        bitmapList = ArrayList(imageList.size)
        for (i in 0 until imageList.size) bitmapList?.add(i, null)
        // Captured locally, so fetches still write into this list even after onShow clears the
        // field.
        val targetList = bitmapList

        val lastIndex = imageList.size - 1
        // The last image is shown first, so the current index starts at the end.
        currentIndex = lastIndex
        // 末尾の画像を先に取得
        viewModelScope.launch {
            uiState.value = UiState.ImageLoading(spotInfo)
            when (val result = try {
                repository.requestCachedImage(imageList[lastIndex].standardPath)
            } catch (e: Throwable) {
                uiState.value = UiState.ImageFailure(spotInfo)
                return@launch
            }) {
                is NetworkResult.Success -> {
                    targetList?.set(lastIndex, result.data)
                    uiState.value = UiState.ImageSuccess(spotInfo, result.data)
                }

                is NetworkResult.HttpError, is NetworkResult.ContentsError, NetworkResult.Idle, NetworkResult.Loading -> {
                    uiState.value = UiState.ImageFailure(spotInfo)
                }
            }
        }

        // 残りの画像を後ろから順に取得
        viewModelScope.launch(Dispatchers.IO) {
            for (i in imageList.size - 2 downTo 0) {
                when (val result = try {
                    repository.requestCachedImage(imageList[i].standardPath)
                } catch (e: Throwable) {
                    continue
                }) {
                    is NetworkResult.Success -> {
                        targetList?.set(i, result.data)
                    }

                    else -> {}
                }
            }
        }
    }


    override fun onDestroy(owner: LifecycleOwner) {
        repository.cancelRequest()
    }

    override fun onDismiss() {
        uiState.value = UiState.Dismiss
    }

    /**
     * Splits maxProgress evenly across the images. For example, maxProgress 120 with 4 images
     * gives a rate of 30. Progress 45 gives index 1, progress 119 gives 3, and progress 120 is
     * pinned to 3.
     */
    override fun onProgressImageChanged(progress: Float, maxProgress: Float) {
        val bitmapList = this.bitmapList ?: return
        if (bitmapList.isEmpty()) return

        // Progressの移動幅
        val progressRate = maxProgress / bitmapList.size
        this.seekBarRate = progressRate
        // The rate is zero when maxProgress is zero, and returning here avoids dividing by it.
        if (progressRate == 0f) return

        var index =
            if (progress == maxProgress) bitmapList.size - 1 else if (progress == 0f) 0 else (progress / progressRate).toInt()
        // Clamps progress beyond maxProgress. For example, 130 / 30 gives 4, which is clamped to
        // 3.
        if (index > bitmapList.size - 1) index = bitmapList.size - 1

        if (currentIndex != index) {
            // インデックス変更があれば表示更新
            uiState.value = UiState.ImageSuccess(spotInfo, bitmapList[index])
            currentIndex = index
        }
    }

    /**
     * 状態を初期化し、[cameraId] のスポット情報と画像をリクエスト
     */
    override fun onShow(cameraId: String) {
        // Clears the previous spot's data before a new spot is loaded.
        spotInfo = null
        seekBarRate = 0f
        currentIndex = 0
        bitmapList = null
        viewModelScope.launch {
            uiState.value = UiState.SpotLoading
            sendAction(Action.LoadingPage)

            when (val result = try {
                repository.requestSpot(cameraId)
            } catch (e: Throwable) {
                uiState.value = UiState.SpotFailure
                return@launch
            }) {
                is NetworkResult.Success -> {
                    // A missing or empty items list leaves spotInfo null. In that case no
                    // UpdatePage is sent and requestCameraImages reports ImageFailure.
                    spotInfo = result.data?.items?.getOrNull(0) // 先頭のスポットのみ使用
                    uiState.value =
                        UiState.SpotSuccess(spotInfo)
                    spotInfo?.let {
                        sendAction(Action.UpdatePage(it))
                    }

                    requestCameraImages()
                }

                is NetworkResult.HttpError, is NetworkResult.ContentsError, NetworkResult.Idle, NetworkResult.Loading -> {
                    uiState.value = UiState.SpotFailure
                }
            }
        }
    }

    /**
     * Launched in its own coroutine, so the caller does not wait on the emit.
     */
    private fun sendAction(action: Action) {
        viewModelScope.launch {
            _event.emit(action)
        }
    }
}
