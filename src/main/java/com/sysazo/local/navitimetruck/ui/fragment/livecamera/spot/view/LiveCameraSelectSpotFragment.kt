/*
 * Shows the live camera spot screen on top of the shared map. A Compose view is driven by two view
 * models: one for the main spot view and one for the spot dialog. This fragment owns every map
 * side effect. onViewCreated reads the arguments built by one of three newInstance overloads and
 * hands them to viewModel.onInit. It also switches the map to a contents-free mode and zooms to 10
 * after saving the previous zoom. Actions from viewModel add markers, move the map or open the
 * dialog, dialog actions are forwarded back to viewModel, and onRemoveView undoes the markers and
 * the zoom.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.view

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.accompanist.appcompattheme.AppCompatTheme
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo
import com.sysazo.contents.data.internal.livecamera.LiveCameraData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.activity.OnFabEventListener
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotDialogViewModel
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.viewmodel.LiveCameraSelectSpotViewModel
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.helper.type.MapSpotPointData
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Both view models come from viewModels(), so they are scoped to this fragment and survive
 * configuration changes together with it.
 */
@AndroidEntryPoint
class LiveCameraSelectSpotFragment : OnFabEventListener,
        Hilt_LiveCameraSelectSpotFragment() {

    companion object {
        private const val TAG = "LiveCameraSelectSpotFragment"
        private const val JAPANESE_TAG = "ライブカメラ 地点詳細画面"

        /**
         * The list overload and the single-data overloads share KEY_BUNDLE_AREA, and onViewCreated
         * reads every key regardless of which overload filled the bundle.
         */
        private const val KEY_BUNDLE_AREA = "KEY_BUNDLE_AREA"
        private const val KEY_BUNDLE_LOCAL_SPOT_DATA = "KEY_BUNDLE_LOCAL_SPOT_DATA"
        private const val KEY_BUNDLE_SEARCH_SPOT_DATA_LIST = "KEY_BUNDLE_SEARCH_SPOT_DATA_LIST"
        private const val KEY_BUNDLE_SELECT_SPOT_INDEX = "KEY_BUNDLE_SELECT_SPOT_INDEX"
        private const val KEY_BUNDLE_ACQUISITION_TIME = "KEY_BUNDLE_ACQUISITION_TIME"

        /**
         * 選択地点情報を保持しているfragment生成＆取得.
         * @param area             地域名
         * @param spotList         地点情報のリスト
         * @param selectIndex      現在選択されている地点のインデックス
         * @param acquisitionTime  取得時間
         */
        fun newInstance(
                area: String?,
                selectIndex: Int,
                spotList: ArrayList<LiveCameraSpotInfo>?,
                acquisitionTime: Calendar?
        ): LiveCameraSelectSpotFragment {
            // KEY_BUNDLE_LOCAL_SPOT_DATA is left unset here, so onInit receives onePointData as
            // null; a null list or null time is stored as a null serializable.
            return LiveCameraSelectSpotFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_BUNDLE_AREA, area)
                    putSerializable(KEY_BUNDLE_SEARCH_SPOT_DATA_LIST, spotList)
                    putInt(KEY_BUNDLE_SELECT_SPOT_INDEX, selectIndex)
                    putSerializable(KEY_BUNDLE_ACQUISITION_TIME, acquisitionTime)
                }
            }
        }

        /**
         * IDを保持しているfragmentを生成＆取得.
         * @param locationId 地点のID
         */
        fun newInstance(locationId: String?): LiveCameraSelectSpotFragment {
            return LiveCameraSelectSpotFragment().apply {
                arguments = Bundle().also {
                    // Only the id is set on a fresh LiveCameraData and no area key is written, so
                    // onInit gets areaName as null.
                    it.putSerializable(KEY_BUNDLE_LOCAL_SPOT_DATA, LiveCameraData().also { data -> data.id = locationId })
                }
            }
        }

        /**
         * ライブカメラ情報のfragmentを生成＆取得.
         * @param liveCameraData ライブカメラ情報
         */
        fun newInstance(liveCameraData: LiveCameraData?): LiveCameraSelectSpotFragment {
            return LiveCameraSelectSpotFragment().apply {
                arguments = Bundle().also {
                    // Copying the area out of the data lets onViewCreated read it under the same
                    // key as the list overload; a null liveCameraData stores null for both keys.
                    it.putString(KEY_BUNDLE_AREA, liveCameraData?.area)
                    it.putSerializable(KEY_BUNDLE_LOCAL_SPOT_DATA, liveCameraData)
                }
            }
        }
    }

    private val viewModel: LiveCameraSelectSpotViewModel by viewModels()
    private val viewModelForDialog: LiveCameraSelectSpotDialogViewModel by viewModels()
    /** マップ全体のコンポーネント制御に関するヘルパークラス. */
    private var mapFragmentHelper: MapFragmentHelper? = null
    /** マップのマーカー制御に関するヘルパークラス. */
    private var markerHelper: MapMarkerHelper? = null
    /** 元のマップズームを保存. */
    private var restoreMapZoom = -1f
    /** 表示するマーカー情報. */
    private val mapMarkerList = mutableListOf<MapSpotPointData>()
    /** 表示しているマーカーの情報. */
    private val addedMarkerInfoList = arrayListOf<LiveCameraSpotInfo>()

    /**
     * 同じ位置のマーカーが未追加ならマーカーを追加する.
     * @return 追加した場合true
     */
    private fun addMapMarker(info: LiveCameraSpotInfo?): Boolean {
        // A null info or one with an empty location string is ignored and returns false, even
        // though only latitude and longitude are used afterwards.
        if (info != null && !TextUtils.isEmpty(info.location)) {
            // Duplicates are found by exact coordinate equality: a second spot at the same
            // latitude and longitude but with a different id yields alreadyAdded true, so no
            // second marker is drawn.
            val alreadyAdded = addedMarkerInfoList.any {
                it.latitude == info.latitude && it.longitude == info.longitude
            }
            if (!alreadyAdded) {
                val data = MapSpotPointData(
                        NTGeoLocation(info.latitude, info.longitude),
                        R.drawable.map_icon_livecamera,
                        info
                )
                // If markerHelper is null, nothing is drawn, but the data is still recorded and
                // true is returned, so later spots at the same place stay suppressed.
                markerHelper?.addSpotPointMarker(data, false)
                mapMarkerList.add(data)
                addedMarkerInfoList.add(info)
                return true
            }
        }
        return false
    }

    private fun receiveAction() {
        // 表示中のカメラ管理
        lifecycleScope.launch {
            // Collection starts once the fragment reaches CREATED and is cancelled below it, so
            // map actions are handled even while the fragment is not started; receiveAction runs
            // once from onCreate, giving a single collector per flow.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.action.collect { action ->
                    when (action) {
                        is LiveCameraSelectSpotViewModel.Action.Back -> {
                            // 終了
                            mapActivity?.actionHandler?.backPage()
                        }
                        is LiveCameraSelectSpotViewModel.Action.SelectSpot -> {
                            // 指定した地点のダイアログ表示
                            viewModelForDialog.onShow(action.spotInfo.id)
                        }
                        is LiveCameraSelectSpotViewModel.Action.AddMapMarker -> {
                            // マーカー追加
                            addMapMarker(action.spotData)
                        }
                        is LiveCameraSelectSpotViewModel.Action.MoveMapPosition -> {
                            // 地図移動
                            mapFragmentHelper?.setMapCenterLocation(
                                    NTGeoLocation(
                                            action.spotInfo.latitude,
                                            action.spotInfo.longitude
                                    ),
                                    action.animation
                            )
                        }
                        // FavoriteLimitError and FavoriteUnknownError are matched without "is", so
                        // they are singleton actions carrying no data.
                        LiveCameraSelectSpotViewModel.Action.FavoriteLimitError -> {
                            // お気に入り上限エラー
                            TruckToast.show(
                                    activity,
                                    R.string.livecamera_favorite_error_max,
                                    TruckToast.Duration.LENGTH_SHORT
                            )
                        }
                        LiveCameraSelectSpotViewModel.Action.FavoriteUnknownError -> {
                            // 不明なエラー
                            TruckToast.show(
                                    activity,
                                    R.string.livecamera_favorite_error_unknown,
                                    TruckToast.Duration.LENGTH_SHORT
                            )
                        }
                    }
                }
            }
        }

        // ダイアログ管理
        lifecycleScope.launch {
            // Dialog actions are collected only while at least STARTED; collection restarts each
            // time the fragment returns to STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModelForDialog.action.collect { action ->
                    when (action) {
                        LiveCameraSelectSpotDialogViewModel.Action.LoadingPage -> {
                            // ページ読み込み中
                            viewModel.onLoadingPage()
                        }
                        is LiveCameraSelectSpotDialogViewModel.Action.UpdatePage -> {
                            // The fragment is the only link between the two view models:
                            // SelectSpot goes to the dialog model through onShow, and the dialog's
                            // page results come back here.
                            viewModel.onUpdatePage(action.spotData)
                        }
                    }
                }
            }
        }
    }

    /**
     * 開いた時の地図構成に戻す.
     */
    private fun restoreMapConfig() {
        // Markers are removed only when markerHelper exists; otherwise both lists keep their
        // entries.
        if (markerHelper != null && !mapMarkerList.isNullOrEmpty()) {
            // マップマーカー削除
            mapMarkerList.forEach { markerHelper?.removeSpotPointMarker(it) }
            mapMarkerList.clear()
            addedMarkerInfoList.clear()
        }

        // 開いた時の地図にズーム戻し
        if (mapFragmentHelper != null && restoreMapZoom != -1f) {
            // The !! relies on the null check just above; the zoom is applied without animation.
            mapFragmentHelper!!.setMapZoom(restoreMapZoom, false)
        }
    }

    /**
     * Only the orientation is forwarded, so the view model decides any layout change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 画面の向きを通知
        viewModel.onRotateScreen(newConfig.orientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering both view models as observers lets them react to this fragment's lifecycle
        // events; this happens before receiveAction starts collecting.
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(viewModelForDialog)
        receiveAction()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).also {
            // The composition is disposed with the view tree's lifecycle rather than on window
            // detach, so it follows the fragment's view lifecycle.
            it.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            it.setContent {
                AppCompatTheme {
                    LiveCameraSelectSpotMainView(
                            viewModel = viewModel,
                            modifier = Modifier.fillMaxSize()
                    )
                    // The dialog composable is emitted after the main view in the same theme, so
                    // it draws over it.
                    LiveCameraSelectSpotDialog(viewModel = viewModelForDialog)
                }
            }
        }
    }

    /**
     * Clearing the sentinel means a later onRemoveView leaves the current map zoom in place
     * instead of returning to the saved one; markers are still removed.
     */
    override fun onMapButtonPressed(): Boolean {
        // 地図のズームを戻さないようにする
        restoreMapZoom = -1f
        return false
    }

    override fun getScreenName() = TAG
    override fun getJapaneseScreenName() = JAPANESE_TAG

    override fun onRemoveView() {
        super.onRemoveView()
        // A null activity passes through this nullable cast, but a non-null activity that does not
        // implement IMapActivity makes the cast throw.
        val activity = activity as IMapActivity?
        if (activity != null) {
            activity.tutorialHandler?.finishTutorialFragment()
        }
        // Runs after the tutorial is finished, restoring the map even when there is no activity.
        restoreMapConfig()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // マップ関連を取得しておく
        mapFragmentHelper = MapFragmentHelper.find(activity)
        mapFragmentHelper?.setMapDisplayMode(MapDisplayMode.CONTENTS_NONE)
        // The zoom is saved before being overwritten with 10f; with no map helper, restoreMapZoom
        // keeps its previous value, which is -1f on first creation.
        restoreMapZoom = mapFragmentHelper?.mapZoom ?: restoreMapZoom
        mapFragmentHelper?.setMapZoom(10f, false) // 初期ズーム値に変更
        markerHelper = MapMarkerHelper.find(activity)

        val area = arguments?.getString(KEY_BUNDLE_AREA) // 地域名
        val searchSpotDataList = arguments?.getSerializable(KEY_BUNDLE_SEARCH_SPOT_DATA_LIST) as ArrayList<LiveCameraSpotInfo>? // 地点リスト
        val localSpotData = arguments?.getSerializable(KEY_BUNDLE_LOCAL_SPOT_DATA) as LiveCameraData? // ローカルデータ
        val selectIndex = arguments?.getInt(KEY_BUNDLE_SELECT_SPOT_INDEX) ?: 0 // 選択位置
        val acquisitionTime = arguments?.getSerializable(KEY_BUNDLE_ACQUISITION_TIME) as Calendar? // 取得時間

        viewModel.onInit(
                list = searchSpotDataList,
                onePointData = localSpotData,
                selectedPageIndex = selectIndex,
                areaName = area,
                calendar = acquisitionTime
        )
    }
}
