/*
 * Drives a swipeable list of live camera spots, one page per spot, with a map, per-page loading
 * states and a favourite icon. onInit must run first because it builds the lateinit page list that
 * every other method indexes into. After that, onInitPage fetches spot details and then a
 * thumbnail through the repository for each page, and records the progress in that page's PageData
 * state. Screen state goes out through Compose MutableState fields, while one-off map and
 * navigation requests go out as Actions on a SharedFlow. The favourite icon and the history
 * records are read and written through the repository's spot history calls.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel

import android.content.res.Configuration
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo
import com.sysazo.contents.data.internal.livecamera.LiveCameraData
import com.sysazo.contents.db.local.accessor.LiveCameraHistoryDBAccessor
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.model.LiveCameraSelectSpotRepository
import com.sysazo.net.NetworkResult
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal open class LiveCameraSelectSpotViewModel(
    private val iMapActivity: IMapActivity?,
    private val repository: LiveCameraSelectSpotRepository,
) : ViewModel(), DefaultLifecycleObserver, ILiveCameraSelectSpotViewModel {
    /**
     * Built by onInit. Each PageData in it is changed in place, and this same list object is
     * handed to every MainUiState Ready or Loading value.
     */
    private lateinit var pages: ArrayList<PageData>
    /**
     * Set by onInit and onPageSelect. Favourite toggling, map centring and the scroll-back after
     * rotation all read it.
     */
    private var selectedPageIndex: Int = 0
    /**
     * Non-null only when onInit got a null or empty list. It then switches history saving from
     * onSpotSelect to updateSpotInfo.
     */
    private var onePointData: LiveCameraData? = null
    private var areaName: String? = null
    /**
     * True from onRotateScreen until onPagerSizeChanged; onPageSelect ignores pages while it is
     * set.
     */
    private var isRotatingScreen: Boolean = false

    /**
     * One-off events for the screen, delivered through sendAction.
     */
    internal sealed class Action {
        data class SelectSpot(
            val position: Int,
            val spotInfo: LiveCameraSpotInfo,
            val isOnePoint: Boolean,
        ) : Action()
        data class AddMapMarker(val spotData: LiveCameraSpotInfo?): Action()
        data class MoveMapPosition(
            val spotInfo: LiveCameraSpotInfo,
            val animation: Boolean,
        ): Action()
        object Back : Action()
        object FavoriteLimitError: Action()
        object FavoriteUnknownError: Action()
    }
    /**
     * Per-page progress. onInitPage moves INIT to CREATED. Spot fetches end in SPOT_COMPLETE or
     * SPOT_ERROR, and image fetches end in IMAGE_COMPLETE or IMAGE_ERROR. onInitPage stops early
     * on SPOT_ERROR, IMAGE_COMPLETE and IMAGE_ERROR, so those pages are never fetched again.
     */
    internal enum class PageDataState {
        INIT,
        CREATED,
        SPOT_COMPLETE,
        IMAGE_COMPLETE,
        SPOT_ERROR,
        IMAGE_ERROR
    }

    /**
     * Mutable so that fetch results can be written into the same objects that MainUiState and
     * PageUiState already hold.
     */
    internal data class PageData (
        var spotInfo: LiveCameraSpotInfo,
        var thumbnailImage: Bitmap?,
        var state: PageDataState,
    )

    /**
     * Ready and Loading both carry the shared pages list plus the page position to show.
     */
    internal sealed class MainUiState {
        object Initial: MainUiState()
        data class Ready(
            val position: Int,
            val pages: ArrayList<PageData>,
        ): MainUiState()
        data class Loading(
            val position: Int,
            val pages: ArrayList<PageData>,
        ): MainUiState()
    }

    /**
     * Per-page display state. requestAll and requestImage also check the two Loading variants so
     * that they skip a page that already has a request running.
     */
    sealed class PageUiState {
        object Initial: PageUiState()
        data class SpotInfoLoading(
            val pageData: PageData
        ): PageUiState()
        data class SpotInfoSuccess(
            val pageData: PageData
        ): PageUiState()
        data class SpotInfoFailure(
            val pageData: PageData
        ): PageUiState()
        data class CameraImageLoading(
            val pageData: PageData
        ): PageUiState()
        data class CameraImageSuccess(
            val pageData: PageData
        ): PageUiState()
        data class CameraImageFailure(
            val pageData: PageData
        ): PageUiState()
    }

    internal sealed class FavoriteIconUiState {
        object Init : FavoriteIconUiState()
        object On : FavoriteIconUiState()
        object Off : FavoriteIconUiState()
    }

    /**
     * Acquired holds the time of the last successful spot data, or the calendar given to onInit.
     */
    internal sealed class AcquisitionTimeUiState {
        object None: AcquisitionTimeUiState()
        data class Acquired(
            val cal: Calendar
        ): AcquisitionTimeUiState()
    }

    internal sealed class RotateUiState {
        object Init : RotateUiState()
        object Portrait : RotateUiState()
        object Landscape : RotateUiState()
    }

    /**
     * Scroll asks the pager to go back to a position, and is used after a rotation.
     */
    internal sealed class PageScrollUiState {
        object Init : PageScrollUiState()
        data class Scroll(val position: Int) : PageScrollUiState()
    }

    /**
     * No replay and no buffer, so actions emitted while nothing collects action are dropped.
     */
    private val _event = MutableSharedFlow<Action>()
    val action: SharedFlow<Action>
        get() = _event
    /**
     * Kept the same length as pages, with entry i for pages[i]; onInit rebuilds both together.
     */
    override val pageUiStateList = ArrayList<MutableState<PageUiState>>()

    /**
     * Observable Compose state read by the screen; each starts in a neutral value until onInit or
     * the fetches set it.
     */
    override val mainUiState = mutableStateOf<MainUiState>(MainUiState.Initial)
    override val favoriteIconUiState = mutableStateOf<FavoriteIconUiState>(FavoriteIconUiState.Off)
    override val acquisitionTimeUiState = mutableStateOf<AcquisitionTimeUiState>(AcquisitionTimeUiState.None)
    override val rotateUiState =  mutableStateOf<RotateUiState>(RotateUiState.Init)
    override val pageScrollUiState =  mutableStateOf<PageScrollUiState>(PageScrollUiState.Init)

    /**
     * お気に入りボタン処理です。
     */
    override fun onMenuFavoriteTapped() {
        // Toggles the favourite of the page at selectedPageIndex when the tap happens.
        changeFavoriteState()
    }

    /**
     * 戻るボタン処理です。
     */
    override fun onArrowBackTapped() {
        sendAction(Action.Back)
    }

    /**
     * 初期化処理です。
     * @param list スポット情報リスト
     * @param onePointData スポットデータ
     * @param selectedPageIndex 選択されたインデックス番号
     * @param areaName 表示されているエリア名
     * @param calendar カレンダーオブジェクト
     */
    override fun onInit(
        list: ArrayList<LiveCameraSpotInfo>?,
        onePointData: LiveCameraData?,
        selectedPageIndex: Int,
        areaName: String?,
        calendar: Calendar?
    ) {
        this.areaName = areaName
        this.selectedPageIndex = selectedPageIndex

        // Fresh lists, so calling onInit again replaces every earlier page and page state.
        pages = ArrayList()
        pageUiStateList.clear()

        // スポット情報が無い場合はワンポイントデータを使用する
        if (list.isNullOrEmpty()) {
            // One-point mode, with a single page built from onePointData. selectedPageIndex must
            // then be 0, or the page lookup after this branch is out of range.
            this.onePointData = onePointData

            // onePointData → spotInfoにマッピング
            val info = LiveCameraSpotInfo(onePointData)

            // ページ情報を作成
            pages.add(
                PageData(
                    spotInfo = info,
                    thumbnailImage = null,
                    state = PageDataState.INIT
                )
            )
            pageUiStateList.add(
                mutableStateOf<PageUiState>(PageUiState.Initial)
            )

            // お気に入りメニューの状態を設定
            if (!this.onePointData?.name.isNullOrEmpty()) {
                // The icon is only set when the data has a name; otherwise it keeps its current
                // value, which is Off at start.
                val isFavorite = this.onePointData?.isFavorite == true
                favoriteIconUiState.value = if (isFavorite) {
                    FavoriteIconUiState.On
                } else {
                    FavoriteIconUiState.Off
                }
            }

            // マップにマーカーを追加
            if (isValidSpotInfo(info)) {
                // A marker is added only when the spot already has a name, images and non-zero
                // coordinates; otherwise it is added after requestAll succeeds.
                sendAction(Action.AddMapMarker(info))
            }
        } else {
            // 初期化
            list.forEach {
                // ページ情報を作成
                pages.add(
                    PageData(
                        spotInfo = it,
                        thumbnailImage = null,
                        state = PageDataState.INIT
                    )
                )

                // 初期状態を設定
                pageUiStateList.add(
                    mutableStateOf<PageUiState>(PageUiState.Initial)
                )

                // マップにマーカーを追加
                sendAction(Action.AddMapMarker(it))
            }

            // 選択された情報に対するお気に入りを表示
            updateFavoriteMenuIconFromDB(list[selectedPageIndex].id)

            // DBに更新する
            saveHistory(list[selectedPageIndex], false)
        }

        // 選択されたページが有効な情報を持っていれば地図センタリングを行う
        if (isValidSpotInfo(pages[selectedPageIndex].spotInfo)) {
            // In list mode every spot got a marker, and the selected spot's favourite icon was
            // read and its history saved. Here the map jumps without animation to the selected
            // page, but only if its data is complete. selectedPageIndex must be a valid index into
            // the list.
            sendAction(Action.MoveMapPosition(pages[selectedPageIndex].spotInfo, false))
        }

        // 状態を設定
        mainUiState.value = MainUiState.Ready(
            position = selectedPageIndex, pages = pages
        )

        // 取得時刻の状態を設定
        acquisitionTimeUiState.value = if (calendar == null) {
            // A null calendar means no acquisition time is shown until a fetch succeeds or
            // onUpdatePage runs.
            AcquisitionTimeUiState.None
        } else {
            AcquisitionTimeUiState.Acquired(calendar)
        }
    }

    /**
     * Called for each page as it is created. Pages in CREATED or SPOT_COMPLETE, or fresh from
     * INIT, go on. Incomplete spot data starts a full fetch. Complete data either reuses a cached
     * thumbnail or fetches one. For example, a one-point page with no name starts requestAll with
     * its id.
     */
    override fun onInitPage(position: Int) {
        when (pages[position].state) {
            PageDataState.INIT -> {
                // ページの初期化処理を通ったので状態を更新
                pages[position].state = PageDataState.CREATED
            }
            PageDataState.SPOT_ERROR, PageDataState.IMAGE_COMPLETE, PageDataState.IMAGE_ERROR -> {
                // These pages have finished or failed and are not retried.
                return
            }
            else -> { /* Do nothing */ }
        }

        if (!isValidSpotInfo(pages[position].spotInfo)) {
            // 有効なスポット情報が無いのでAPIを呼び出し
            requestAll(position, pages[position].spotInfo.id)
        } else {
            // ページに画像データが無ければ取得する
            if (pages[position].thumbnailImage != null) {
                // A thumbnail from an earlier requestImage is shown again without a network call.
                pageUiStateList[position].value = PageUiState.CameraImageSuccess(pages[position])
            } else {
                // last() is safe because a valid spot has a non-empty image list. A null thumbnail
                // path ends the call with no request. requestAll, by contrast, uses standardPath.
                requestImage(position, pages[position].spotInfo.imageList.last().thumbnailPath ?: return)
            }
        }
    }

    /**
     * Shows the selected page as loading and clears the acquisition time until new data arrives.
     */
    override fun onLoadingPage() {
        mainUiState.value = MainUiState.Loading(
            position = selectedPageIndex, pages = pages
        )

        acquisitionTimeUiState.value = AcquisitionTimeUiState.None
    }

    /**
     * In list mode the selection is saved to history here. In one-point mode, history is saved in
     * updateSpotInfo after the fetch instead.
     */
    override fun onSpotSelect(position: Int) {
        // DBに履歴登録
        val isOnePoint = onePointData != null
        if (onePointData == null) {
            saveHistory(pages[position].spotInfo, false)
        }

        sendAction(Action.SelectSpot(
            position = position,
            spotInfo = pages[position].spotInfo,
            isOnePoint = isOnePoint
        ))
    }

    /**
     * ページが選択された際の処理です
     * @param position 選択された位置
     *                 - null: 何もしない
     *                 - 位置 : その位置のページを選択状態にする
     */
    override fun onPageSelect(position: Int?) {
        // While rotating, selectedPageIndex is held fixed so that onPagerSizeChanged scrolls back
        // to the page shown before the rotation.
        if (isRotatingScreen) {
            return
        }

        position?.let {
            // 初期状態のページが選択された場合は何もしない
            if (pages[position].state == PageDataState.INIT) {
                // A page still in INIT has not gone through onInitPage, so selecting it changes
                // nothing.
                return
            }

            // Updated at once. The favourite lookup and the animated map centring follow in a
            // coroutine. If the history read fails, neither happens.
            selectedPageIndex = position
            viewModelScope.launch {
                runCatching {
                    repository.getSpotHistory(pages[position].spotInfo.id)
                }.onSuccess { data ->
                    // 選択されたスポットのお気に入り状態を取得し、それに応じて見た目を設定
                    favoriteIconUiState.value = if (data?.isFavorite == true) {
                        FavoriteIconUiState.On
                    } else {
                        FavoriteIconUiState.Off
                    }

                    // マップセンタリング
                    if (isValidSpotInfo(pages[position].spotInfo)) {
                        sendAction(Action.MoveMapPosition(
                            spotInfo = pages[position].spotInfo,
                            animation = true
                        ))
                    }
                }
            }
        }
    }

    /**
     * Ends the rotation window and scrolls the pager back to the remembered page.
     */
    override fun onPagerSizeChanged() {
        isRotatingScreen = false
        pageScrollUiState.value = PageScrollUiState.Scroll(selectedPageIndex)
    }

    override fun onRotateScreen(orientation: Int) {
        isRotatingScreen = true
        // Any value other than ORIENTATION_PORTRAIT, including undefined, counts as landscape.
        rotateUiState.value = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            RotateUiState.Portrait
        } else {
            RotateUiState.Landscape
        }
    }

    /**
     * 詳細情報をスポット情報から更新します
     *
     * @param spotInfo 更新するスポット情報
     */
    override fun onUpdatePage(spotInfo: LiveCameraSpotInfo) {
        // スポットIDに一致するデータを検索
        val pageData = pages.firstOrNull {
            // Matches on spot id and updates only the first page with that id.
            it.spotInfo.id == spotInfo.id
        }

        // The acquisition time below is set to now even when no page matched.
        if (pageData != null) {
            // 詳細情報を更新
            pageData.spotInfo = spotInfo
            // Marking SPOT_COMPLETE lets a later onInitPage go straight to the thumbnail step.
            pageData.state = PageDataState.SPOT_COMPLETE

            // 選択されているページが更新されたら見た目に反映
            val index = pages.indexOf(pageData)
            // Pages other than the selected one are updated silently and show the new data when
            // next initialised.
            if (index == selectedPageIndex) {
                updateFavoriteMenuIconFromDB(spotInfo.id)
                mainUiState.value = MainUiState.Ready(
                    position = index, pages = pages
                )
                pageUiStateList[index].value = PageUiState.SpotInfoSuccess(pages[index])
            }
        }

        // 現在日時で更新
        acquisitionTimeUiState.value = AcquisitionTimeUiState.Acquired(Calendar.getInstance())
    }

    /**
     * API呼び出し処理です。 スポット情報取得・画像取得
     * @param position ページ位置
     * @param cameraId スポットID
     */
    private fun requestAll(position: Int, cameraId: String) {
        // 既にリクエスト中のページならば何もしない
        if (pageUiStateList[position].value is PageUiState.SpotInfoLoading) {
            // The Loading state is set inside the coroutine below, so this only catches calls made
            // after an earlier request has started.
            return
        }

        // カメラIDからAPIを実行
        viewModelScope.launch {
            // 表示状態を設定
            pageUiStateList[position].value = PageUiState.SpotInfoLoading(pages[position])
            // Uses the fetched page's position, not selectedPageIndex.
            mainUiState.value = MainUiState.Loading(
                position = position, pages = pages
            )

            // リクエスト処理
            runCatching {
                repository.requestSpot(cameraId)
            }.onSuccess { data ->
                when (data) {
                    is NetworkResult.Success -> {
                        // 成功した場合はデータをUIStateに設定
                        val items = data.data?.items
                        if (!items.isNullOrEmpty()) {
                            // Only the first returned item is used. Its last image's standardPath
                            // becomes the image URL, and with no URL no image is requested.
                            val liveCameraItem = items[0]

                            // 画像処理で使用する画像URLを取得
                            val imageUrl = liveCameraItem?.imageList?.lastOrNull()?.standardPath

                            // Viewに反映
                            updateSpotInfo(position = position, liveCameraItem)

                            // 画像データのリクエストを行う
                            imageUrl?.let {
                                // Runs after updateSpotInfo has stored the new data, so the page
                                // is already SPOT_COMPLETE.
                                requestImage(position, it)
                            }

                            mainUiState.value = MainUiState.Ready(
                                position = position, pages = pages
                            )
                            pageUiStateList[position].value = PageUiState.SpotInfoSuccess(pages[position])
                            acquisitionTimeUiState.value = AcquisitionTimeUiState.Acquired(Calendar.getInstance())

                            // The marker comes from the fetched item, because the initial data was
                            // too incomplete to place one.
                            sendAction(Action.AddMapMarker(liveCameraItem))
                        } else {
                            // スポット情報が空の場合はエラー
                            pages[position].state = PageDataState.SPOT_ERROR
                            // An empty result is treated as final; SPOT_ERROR stops onInitPage
                            // from retrying.
                            pageUiStateList[position].value = PageUiState.SpotInfoFailure(pages[position])
                        }
                    }
                    NetworkResult.Loading -> {
                        // Shows failure but leaves the page state unchanged, so a later onInitPage
                        // can try again.
                        pageUiStateList[position].value = PageUiState.SpotInfoFailure(pages[position])
                    }
                    is NetworkResult.HttpError -> {
                        // HTTP, content and idle results are all final failures for this page.
                        pages[position].state = PageDataState.SPOT_ERROR
                        pageUiStateList[position].value = PageUiState.SpotInfoFailure(pages[position])
                    }
                    is NetworkResult.ContentsError -> {
                        pages[position].state = PageDataState.SPOT_ERROR
                        pageUiStateList[position].value = PageUiState.SpotInfoFailure(pages[position])
                    }
                    NetworkResult.Idle -> {
                        pages[position].state = PageDataState.SPOT_ERROR
                        pageUiStateList[position].value = PageUiState.SpotInfoFailure(pages[position])
                    }
                    else -> { /* Do nothing */ }
                }
            }.onFailure {
                // スポット情報取得失敗時
                pages[position].state = PageDataState.SPOT_ERROR
                // An exception from the repository ends the same way as an error result.
                pageUiStateList[position].value = PageUiState.SpotInfoFailure(pages[position])
            }
        }
    }

    /**
     * API呼び出し処理です。画像取得
     * @param position ページ位置
     * @param imageUrl 画像URL
     */
    private fun requestImage(position: Int, imageUrl: String) {
        // 既にリクエスト中のページならば何もしない
        if (pageUiStateList[position].value is PageUiState.CameraImageLoading) {
            // Skips pages whose image request is already running.
            return
        }

        // 画像処理
        viewModelScope.launch {
            // 表示状態を設定
            pageUiStateList[position].value = PageUiState.CameraImageLoading(pages[position])

            // リクエスト処理
            runCatching {
                repository.requestImage(imageUrl)
            }.onSuccess { data ->
                when (data) {
                    is NetworkResult.Success -> {
                        // 成功した場合はUIの状態を表示中にする
                        pages[position].thumbnailImage = data.data
                        // The bitmap is cached on the page so that onInitPage can show it again
                        // without a request.
                        pages[position].state = PageDataState.IMAGE_COMPLETE
                        pageUiStateList[position].value = PageUiState.CameraImageSuccess(pages[position])
                    }
                    NetworkResult.Loading -> {
                        // Failure is shown, but the state is not set to IMAGE_ERROR, so the page
                        // stays retryable.
                        pageUiStateList[position].value = PageUiState.CameraImageFailure(pages[position])
                    }
                    is NetworkResult.HttpError -> {
                        // Final failure; onInitPage will not request this image again.
                        pages[position].state = PageDataState.IMAGE_ERROR
                        pageUiStateList[position].value = PageUiState.CameraImageFailure(pages[position])
                    }
                    is NetworkResult.ContentsError -> {
                        pages[position].state = PageDataState.IMAGE_ERROR
                        pageUiStateList[position].value = PageUiState.CameraImageFailure(pages[position])
                    }
                    NetworkResult.Idle -> {
                        pages[position].state = PageDataState.IMAGE_ERROR
                        pageUiStateList[position].value = PageUiState.CameraImageFailure(pages[position])
                    }
                    else -> { /* Do nothing */ }
                }
            }.onFailure {
                // 画像取得失敗時
                pages[position].state = PageDataState.IMAGE_ERROR
                // An exception from the repository ends the same way as an error result.
                pageUiStateList[position].value = PageUiState.CameraImageFailure(pages[position])
            }
        }
    }

    /**
     * スポット情報を再設定する
     * @param position ページ位置
     * @param spotInfo スポット情報
     */
    private fun updateSpotInfo(position: Int, spotInfo: LiveCameraSpotInfo?) {
        // 既存の値と更新を行う
        spotInfo?.let {
            // A null item leaves the page's data and state as they were.
            pages[position].spotInfo = it
            pages[position].state = PageDataState.SPOT_COMPLETE
        }

        // In list mode the map centres only when the fetched page is the one being shown.
        if (onePointData == null) {
            if (selectedPageIndex == position) {
                sendAction(Action.MoveMapPosition(pages[position].spotInfo, false))
            }
        } else {
            // In one-point mode the fetched spot is saved to history, its favourite icon is read,
            // and the map always centres on it.
            if (spotInfo != null) {
                // DB保存
                saveHistory(spotInfo, false)

                // DBデータチェックして更新
                updateFavoriteMenuIconFromDB(spotInfo.id)

                // マップセンタリング
                sendAction(Action.MoveMapPosition(spotInfo, false))
            }
        }
    }

    /**
     * DBに履歴保存を行う
     * @param spotData ライブカメラデータのPOJO
     * @param isSetFavoriteAfterSave trueの場合は保存後にお気に入りボタンを処理する
     */
    private fun saveHistory(spotData: LiveCameraSpotInfo, isSetFavoriteAfterSave: Boolean) {
        // DBに保存するための新規データを作成
        val onePointHistory = LiveCameraData()
        // Copies the spot's identity and location into a new history record.
        onePointHistory.name = spotData.spotName
        onePointHistory.id = spotData.id
        // The area name from onInit wins; otherwise the first area entry's name is used; if
        // neither exists the area is left unset.
        if (areaName.isNullOrEmpty()) {
            if (spotData.areaList != null && spotData.areaList.isNotEmpty() && spotData.areaList[0] != null) {
                onePointHistory.area = spotData.areaList[0].name
            }
        } else {
            onePointHistory.area = areaName
        }
        onePointHistory.lat = spotData.latitude
        onePointHistory.lon = spotData.longitude
        onePointHistory.road = spotData.roadName
        onePointHistory.address = spotData.location
        // Stamped with the current time, for when this history entry was recorded.
        onePointHistory.date = Date(System.currentTimeMillis())

        viewModelScope.launch {
            var isError = false
            runCatching {
                // return@launch inside onSuccess ends the whole coroutine, so a spot already
                // marked favourite is never overwritten.
                repository.getSpotHistory(onePointHistory.id)
            }.onSuccess {
                // 取得できたスポットのお気に入り状態がtrue(お気に入り)の場合はアクセッサを呼び出さずに終了
                if (it?.isFavorite == true) {
                    return@launch
                }
            }.onFailure {
                // A failed read stops the save, and no error action is sent.
                isError = true
            }

            // DBから正常に読み出されなかった場合は何もせずに処理を終了する
            if (isError) {
                return@launch
            }

            // ONEPOINTデータをDBに保存
            runCatching {
                // When only saving history, a save failure is ignored and the icon update below
                // still runs. When a favourite follows, a save failure ends here.
                repository.saveHistory(onePointHistory)
            }.onFailure {
                if (isSetFavoriteAfterSave) {
                    sendAction(Action.FavoriteUnknownError)
                    return@launch
                }
            }

            // 履歴登録の後にお気に入り登録の処理を通す
            if (isSetFavoriteAfterSave) {
                // changeFavoriteState reads the history again; once the record saved above exists,
                // it toggles that record's favourite.
                changeFavoriteState()
            } else {
                // 選択されたスポットのお気に入り状態を取得し、それに応じて見た目を設定
                favoriteIconUiState.value = if (onePointHistory.isFavorite) {
                    FavoriteIconUiState.On
                } else {
                    FavoriteIconUiState.Off
                }
            }
        }
    }

    /**
     * データの有効性をチェックします
     * @param spotInfo ワンポイント検索データのPOJO
     * @return チェック結果
     *         - true : 有効なパラメータが含まれている
     *         - false: 取得要求が必要な状態
     */
    private fun isValidSpotInfo(spotInfo: LiveCameraSpotInfo?): Boolean {
        // Null spotInfo gives false. For example, a name, one image and latitude 0 give false, and
        // onInitPage then calls requestAll.
        return !spotInfo?.spotName.isNullOrEmpty()
                && !spotInfo?.imageList.isNullOrEmpty()
                && spotInfo?.latitude != 0
                && spotInfo?.longitude != 0
    }

    /**
     * ライブカメラフラグメント上部にあるお気に入りアイコンの状態更新
     * @param cameraId ライブカメラデータID
     */
    private fun updateFavoriteMenuIconFromDB(cameraId: String) {
        // A null result (no history) shows Off; a failed read leaves the icon unchanged.
        viewModelScope.launch {
            runCatching {
                repository.getSpotHistory(cameraId)
            }.onSuccess { data ->
                // 選択されたスポットのお気に入り状態を取得し、それに応じて見た目を設定
                favoriteIconUiState.value = if (data?.isFavorite == true) {
                    FavoriteIconUiState.On
                } else {
                    FavoriteIconUiState.Off
                }
            }
        }
    }

    /**
     * お気に入りボタンを操作します
     */
    private fun changeFavoriteState() {
        // Read before launching, so the page selected at tap time is the one toggled.
        val targetInfo = pages[selectedPageIndex].spotInfo
        viewModelScope.launch {
            // DBから読み込んだ履歴データ
            lateinit var targetData: LiveCameraData
            runCatching {
                repository.getSpotHistory(targetInfo.id)
            }.onSuccess {
                // NULLの場合はお気に入りボタンを押下したときに履歴保存を行う
                if (it == null) {
                    // A spot with no history is saved first, and saveHistory then calls this
                    // method again to toggle it.
                    saveHistory(targetInfo, true)
                    return@launch
                }

                targetData = it
            }.onFailure {
                // A failed read ends silently, with no toggle and no error action.
                return@launch
            }

            // お気に入りボタンの処理
            val isFavorite: Boolean = !targetData.isFavorite
            targetData.run {
                runCatching {
                    repository.updateFavorite(targetData.id, isFavorite)
                }.onSuccess {
                    when (it) {
                        // Only SUCCESS changes the local flag. On error the icon below is set back
                        // to the previous value.
                        LiveCameraHistoryDBAccessor.FavoriteResult.SUCCESS -> {
                            // 指定されたお気に入り登録に成功したので、お気に入りの状態を書き換る
                            targetData.isFavorite = isFavorite
                        }
                        // The repository reports ERROR_MAX when the favourite limit is reached.
                        LiveCameraHistoryDBAccessor.FavoriteResult.ERROR_MAX -> {
                            // お気に入りの登録上限に達しているときはエラー
                            sendAction(Action.FavoriteLimitError)
                        }
                        else -> {
                            // お気に入り登録に失敗したときはエラー
                            sendAction(Action.FavoriteUnknownError)
                        }
                    }

                    // 更新結果を見て選択されたスポットのお気に入り状態を設定
                    favoriteIconUiState.value = if (targetData.isFavorite) {
                        FavoriteIconUiState.On
                    } else {
                        FavoriteIconUiState.Off
                    }
                }
            }
        }
    }

    /**
     * Each action is emitted in its own coroutine so that callers never suspend.
     */
    private fun sendAction(action: Action) {
        viewModelScope.launch {
            _event.emit(action)
        }
    }
}
