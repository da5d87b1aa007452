/*
 * Shows traffic accident spots on the shared map and, when a spot icon is tapped, fills a detail
 * panel with the parties, road, damage, date and police station, fetching the spot's address over
 * the network. onViewCreated first records the map's north-up, landmark, swept-path and
 * footer-button states, then switches the map into accident-spot mode and overrides those
 * settings. onRemoveView puts the recorded values back, and onSaveInstanceState keeps them across
 * recreation so that the original values are restored, not the ones this screen forced.
 * selectedSpot and the detail panel's visibility together decide whether the map recenters on
 * rotation and whether back closes the panel instead of leaving. Layout constraints are switched
 * between portrait and landscape on view creation and on every configuration change.
 */
package com.sysazo.local.navitimetruck.ui.fragment.map

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.TrafficAccidentSpotMapFragmentBinding
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.consts.ResultReturnType
import com.sysazo.contents.data.gson.spot.address.AddressInfo
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotPartyNotFilteringType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotPartyType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotRoadAlignmentType
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.TrafficAccidentSpotIconTapPartyType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.map.dialog.TrafficAccidentSpotFilterDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.AbsFreeWordBoxFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.manager.TrafficAccidentSpotManager
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.DeviceInfo
import kotlin.math.max

/**
 * Receives map position changes and spot taps from the hosting map activity and back presses from
 * it. It supplies the screen name, address-only flag and search options to the free-word box base
 * class.
 */
class TrafficAccidentSpotMapFragment : AbsFreeWordBoxFragment(), IMapEvent.IMapStatus, IMapEvent.ISimpleEvent,
    OnBackPressedListener {

    companion object {

        /**
         * Also returned by getScreenName.
         */
        const val TAG = "TrafficAccidentSpotMapFragment"
        const val JAPANESE_TAG = "事故地点マップ"

        /**
         * Constants for onSaveInstanceState
         */
        private const val KEY_BUNDLE_SAVED_IS_FOOTER_BUTTON_SHOWN = "key_bundle_saved_is_footer_button_shown"
        /**
         * Together with the other two keys, this holds the state the map had before this screen
         * opened, so recreation restores the original settings.
         */
        private const val KEY_BUNDLE_SAVED_DID_SWEPT_PATH_VISIBLE = "key_bundle_saved_did_swept_path_visible"
        private const val KEY_BUNDLE_SAVED_DID_LANDMARK_ENABLED = "key_bundle_saved_did_landmark_enabled"

        /**
         * Shared by the filter dialog setup in onViewCreated and the matching branch in
         * onClickDialogFragment; the two must stay equal.
         */
        const val REQUEST_CODE_SPOT_FILTER = 1000

        /**
         * 地図表示時に使用するデフォルトズーム値
         */
        const val DEFAULT_ZOOM_VALUE = 12.0f

        /**
         * これ未満のズームレベルではメッセージを表示する
         */
        const val VALID_MESSAGE_ZOOM_LEVEL = 15.0f

        /**
         * The options are always tagged TRAFFIC_ACCIDENT_SPOT_MAP. Coordinates are set only for a
         * non-null location; otherwise they keep their defaults, and onViewCreated leaves the map
         * center unchanged.
         */
        fun newInstance(location: NTGeoLocation? = null) = TrafficAccidentSpotMapFragment().also { fragment ->
            val args = Bundle()
            SpotSearchOptions().also { options ->
                options.resultReturnSearchData.type = ResultReturnType.TRAFFIC_ACCIDENT_SPOT_MAP
                if (location != null) {
                    // Coordinates are stored as integer milliseconds of arc, the same unit
                    // NTGeoLocation is rebuilt from in onViewCreated.
                    options.spotLatitude = location.latitudeMillSec
                    options.spotLongitude = location.longitudeMillSec
                }
                SpotSearchOptionsUtils.set(args, options)
            }
            fragment.arguments = args
        }
    }

    /**
     * Assigned in onCreateView; every method that touches views relies on that having run first.
     */
    private lateinit var binding: TrafficAccidentSpotMapFragmentBinding

    /**
     * Both helpers are looked up from the activity in onViewCreated, and every use goes through
     * ?., so a missing helper turns the map calls into no-ops.
     */
    private var mapFragmentHelper: MapFragmentHelper? = null
    private var mapSettingsHelper: MapSettingsHelper? = null
    /**
     * Latest address lookup, kept so a new tap or onRemoveView can cancel it.
     */
    private var addressRequest: GsonRequest<AddressInfo>? = null

    /**
     * Map orientation read before this screen forces north-up; onRemoveView restores it.
     */
    private var isNorthUp = false
    /**
     * The initial values apply only until onViewCreated reads the real state or the saved bundle.
     */
    private var isFooterButtonShown = false
    private var didLandmarkEnabled = false
    private var didSweptPathVisible = true

    /**
     * Set when a spot is tapped and cleared whenever the panel is closed by back or by a touch on
     * the top area.
     */
    private var selectedSpot: NTMapSpotData? = null

    /**
     * Hands the search text view id to the base class before any view exists.
     */
    init {
        setReplaceLayoutResId(R.id.traffic_accident_spot_map_search_text)
    }

    /**
     * 地図の中心よりどこに選択地点を表示するのかの割合を取得
     */
    private val middleRatioX: Int
        get() {
            // Horizontal center offset in percent: 0 in portrait and -50 in landscape, which
            // shifts the spot sideways away from the detail panel. Returns 0 while the fragment
            // has no context.
            val context = context ?: return 0
            return if (DeviceInfo.isPortrait(context)) 0 else -50
        }

    /**
     * 地図の中心よりどこに選択地点を表示するのかの割合を取得
     */
    private val middleRatioY: Int
        get() {
            // Returns 0 while detached, which leaves the spot at the exact center.
            val view = view ?: return 0
            val context = context ?: return 0
            // Half of the view's longer side serves as the 100% reference. Portrait example:
            // 1080x1920 view, controller height 400, toolbar 150 gives diffHeight 960 and
            // viewHeight 200, so -(610/960*100) ≈ -63. Landscape with the same toolbar gives
            // 150/960*100 ≈ 15.
            val diffHeight = max(view.width, view.height).toFloat() / 2
            return if(DeviceInfo.isPortrait(context)) {
                val viewHeight = resources.getDimensionPixelSize(R.dimen.traffic_accident_map_controller_height) / 2
                -((diffHeight - viewHeight - ToolbarHelper.getToolbarHeight(activity)) / diffHeight * 100).toInt()
            } else {
                (ToolbarHelper.getToolbarHeight(activity) / diffHeight * 100).toInt()
            }
        }

    /**
     * Maps a raw party string to a display name. It tries an exact match against the filterable
     * party types first, then a substring match against the non-filtering types, and otherwise
     * returns the raw string. It returns "" for null input or when detached, and callers read ""
     * as no party.
     */
    private fun getPartName(name: String?): String {
        val context = context ?: return ""
        if (name == null) return ""
        // 指定の車種に合致するか確認。合致した場合はその名称を返す
        getPartType(name)?.getDisplayName(context)?.also { return it }

        // 上記以外の車種が入っていないか確認。合致した場合はその名称を返す
        val otherTypes = TrafficAccidentSpotPartyNotFilteringType.values()
        otherTypes.forEach { type ->
            val patterns = type.getDataPattern(context).split(",")
            if (patterns.any { pattern -> name.contains(pattern) }) {
                return type.getDisplayName(context)
            }
        }

        // どれにも当てはまらない場合は、そのまま返す
        return name
    }

    /**
     * Returns the first type in declaration order whose comma-separated patterns include name by
     * exact equality. A null name never matches, so the result is null.
     */
    private fun getPartType(name: String?): TrafficAccidentSpotPartyType? {
        val context = context ?: return null
        val types = TrafficAccidentSpotPartyType.values()
        for (type in types) {
            val dataPatterns = type.getDataPattern(context).split(",")
            if (dataPatterns.contains(name)) {
               return type
            }
        }
        return null
    }

    /**
     * 選択した地点の位置に必要があれば移動する
     */
    private fun moveToSpotLocationIfNeed() {
        val spot = selectedSpot ?: return
        // Recenters only while the panel is shown, so rotating with the panel closed leaves the
        // map where the user put it.
        if (binding.detailBody.visibility != View.VISIBLE) return
        // 地図中心の設定
        mapFragmentHelper?.setCenterOffsetRatio(middleRatioX, middleRatioY, true)
        mapFragmentHelper?.setMapCenterLocation(spot.dispCoordinate, true)
    }

    /**
     * Builds a reverse-address URL for the coordinates. onResult receives the first item's name,
     * or null on cancel, contents or HTTP failure, or an empty result.
     */
    private fun requestAddressByLocation(lat: Int, lon: Int, onResult: (String?) -> Unit) {
        val context = context ?: return
        val addressGetUrl = AddressSearchUrlBuilder(context).also {
            it.setCoord(lat, lon)
        }.buildUrl()

        // Cancels a still-running lookup so that an earlier, slower response cannot overwrite the
        // address of the spot tapped later.
        if (addressRequest?.isRequesting == true) {
            addressRequest?.cancel()
        }

        addressRequest = GsonRequest.createGetInstance(context, addressGetUrl, AddressInfo::class.java)
        addressRequest?.setRequestListener(object : GsonRequest.GsonListener<AddressInfo?> {
            override fun onStartRequest() {}

            override fun onCancel() {
                onResult.invoke(null)
            }

            override fun onContentsFail(error: ContentsErrorValue?) {
                onResult.invoke(null)
            }

            override fun onHttpFail(error: HttpErrorStatus?) {
                onResult.invoke(null)
            }

            override fun onComplete(info: AddressInfo?) {
                // Only the first item's name is used; a null or empty items list falls through to
                // null.
                info?.items?.firstOrNull()?.also {
                    onResult.invoke(it.name)
                    return
                }
                onResult.invoke(null)
            }
        })
        addressRequest?.start(context)
    }

    // ========================================================================
    //
    //                                 下回り
    //
    // ========================================================================

    override fun getScreenName(): String = TAG
    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun isAddressOnly(): Boolean = true

    /**
     * Reads the options that newInstance stored in this fragment's arguments.
     */
    override fun getSearchOptions(): SpotSearchOptions {
        return SpotSearchOptionsUtils.get(this)
    }

    /**
     * Portrait puts the panel under the map controller area with a top margin and pins the left
     * spacer to the top (bias 0). Landscape puts it under the toolbar with no margin and bias 1.
     * detailParam and detailParent are the same params object.
     */
    private fun setupSwitchLayout() {
        val context = context ?: return

        binding.run {
            if (DeviceInfo.isPortrait(context)) {
                val detailParam = detailBody.layoutParams as? ConstraintLayout.LayoutParams
                detailParam?.topToBottom = R.id.traffic_accident_spot_map_map_parts_controller_area


                val centerLeftParam = centerDetailLeftSpace.layoutParams as? ConstraintLayout.LayoutParams
                centerLeftParam?.verticalBias = 0.0f

                val detailParent = detailBody.layoutParams as? ConstraintLayout.LayoutParams
                detailParent?.topMargin = resources.getDimensionPixelSize(R.dimen.traffic_accident_map_detail_top_space)
            } else {
                val detailParam = detailBody.layoutParams as? ConstraintLayout.LayoutParams
                detailParam?.topToBottom = R.id.toolbar

                val centerLeftParam = centerDetailLeftSpace.layoutParams as? ConstraintLayout.LayoutParams
                centerLeftParam?.verticalBias = 1.0f

                val detailParent = detailBody.layoutParams as? ConstraintLayout.LayoutParams
                detailParent?.topMargin = 0
            }
        }
    }

    // ========================================================================
    //
    //                         Override (Activity)
    //
    // ========================================================================

    override fun onBackPressed(): Boolean {
        // Back first closes an open panel and consumes the press. Returning false lets the caller
        // leave the page, as the toolbar back handler does.
        if (binding.detailBody.visibility == View.VISIBLE) {
            binding.detailBody.visibility = View.GONE
            selectedSpot = null
            return true
        }
        return false
    }

    // ========================================================================
    //
    //                      Override (ComponentDialogFragment▶)
    //
    // ========================================================================

    /**
     * ダイアログのコールバックメソッド
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, dialogDismissFactor: Int) {
        // The base class handles the dialog first; only the filter request code is handled here.
        super.onClickDialogFragment(dialog, requestCode, dialogDismissFactor)

        when (requestCode) {
            REQUEST_CODE_SPOT_FILTER -> {
                // The map refreshes only when the first button was pressed and the dialog reports
                // a changed selection; otherwise the existing spots stay as they are.
                if (dialogDismissFactor == ComponentDialogFragment.DialogDismissFactor.FIRST_BUTTON_CLICK.ordinal) {
                    val filterDialog = dialog as? TrafficAccidentSpotFilterDialogFragment
                    if (filterDialog?.hasSelectedStateChanged == true) {
                        // 選択したチェック項目に変更があった場合地図を更新
                        mapFragmentHelper?.refreshTrafficAccidentSpot()
                    }
                }
            }
        }
    }

    // ========================================================================
    //
    //                         Override (IMapStatus)
    //
    // ========================================================================

    override fun onStartTouchScroll(): Boolean = false

    override fun onScrollStatusChanged(paramBoolean: Boolean) {}

    /**
     * Shows the zoom hint whenever zoom is below 15: 14.9 shows it and 15.0 hides it. A missing
     * helper counts as zoom 0, so the hint is shown.
     */
    override fun onPositionChanged(position: MapPosition?) {
        val currentZoom = mapFragmentHelper?.mapZoomLevel ?: 0.0f
        binding.invalidZoomMessageText.visibility = if (currentZoom < VALID_MESSAGE_ZOOM_LEVEL) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // ========================================================================
    //
    //                 Override (IMapEvent.ISimpleEvent)
    //
    // ========================================================================

    override fun onSinglePress(location: NTGeoLocation?) {}

    override fun onLongPress(location: NTGeoLocation?) {}

    /**
     * Stores the tapped spot, starts the address lookup, then fills every panel field
     * synchronously from accidentInfo. It opens the panel, recenters the map and reports whether a
     * large vehicle is involved. A null spot or missing context does nothing.
     */
    override fun onClickMapSpot(mapSpot: NTMapSpotData?) {
        val context = context ?: return
        mapSpot ?: return

        TrafficAccidentSpotManager.printSpotForDebug(mapSpot)
        selectedSpot = mapSpot

        // address情報の取得
        binding.also {
            // INVISIBLE keeps the address row's space while the progress indicator runs.
            it.addressSearchProgress.visibility = View.VISIBLE
            it.addressText.visibility = View.INVISIBLE
        }

        // When no address comes back, the address title string is shown in its place.
        requestAddressByLocation(mapSpot.dispCoordinate.latitudeMillSec, mapSpot.dispCoordinate.longitudeMillSec) { address ->
            binding.also {
                it.addressSearchProgress.visibility = View.GONE
                it.addressText.visibility = View.VISIBLE
                if (address != null) {
                    it.addressText.text = address
                } else {
                    it.addressText.setText(R.string.traffic_accident_detail_address_title)
                }
            }
        }

        // 事故情報の整理
        val emptyString = resources.getString(R.string.traffic_accident_detail_common_empty_format)
        val accidentInfo = mapSpot.accidentInfo
        val accident = accidentInfo?.accident
        val roadInfo = accidentInfo?.roadInfo

        // 当事者情報
        val partyA = getPartName(accident?.partyA)
        val partyB = getPartName(accident?.partyB)
        val accidentType = accident?.type

        val parties = StringBuilder()
        // Both parties use the full format and one party uses the single format. The accident type
        // is then appended in a form that depends on whether any party text exists. Example:
        // partyA "X", partyB empty, type "T" gives single(X) followed by accident_type(T).
        if (partyA.isNotEmpty() && partyB.isNotEmpty()) {
            parties.append(resources.getString(R.string.traffic_accident_detail_party_full_format, partyA, partyB))
        } else if (partyA.isNotEmpty()) {
            parties.append(resources.getString(R.string.traffic_accident_detail_party_single_format, partyA))
        } else if (partyB.isNotEmpty()) {
            parties.append(resources.getString(R.string.traffic_accident_detail_party_single_format, partyB))
        }
        if (accidentType?.isNotEmpty() == true) {
            // 当事者A,Bを追加している場合は、事故形
            if (parties.isNotEmpty()) {
                parties.append(resources.getString(R.string.traffic_accident_detail_accident_type_format, accidentType))
            } else {
                parties.append(resources.getString(R.string.traffic_accident_detail_only_accident_type_format, accidentType))
            }
        }
        // parties には当事者A,Bと、事故形の情報が入っているが、どれも無い場合は empty値を設定
        if (parties.isEmpty()) {
            parties.append(emptyString)
        }
        binding.partyText.text = parties.toString()

        // 道路情報
        // 道路名
        var roadNameText = roadInfo?.roadName ?: emptyString
        if (!roadInfo?.upDown.isNullOrEmpty()) {
            roadNameText += resources.getString(R.string.traffic_accident_detail_road_up_down_format, roadInfo?.upDown)
        }
        binding.roadNameText.text = roadNameText

        // 線形
        val roadAlignmentText = TrafficAccidentSpotRoadAlignmentType.values().let {
            for (type in it) {
                val patterns = type.getDataPattern(context).split(",")
                if (patterns.contains(roadInfo?.alignment)) {
                    return@let type.getDisplayName(context)
                        ?: break
                }
            }
            emptyString
        }
        binding.roadAlignmentText.text = resources.getString(R.string.traffic_accident_detail_road_alignment_format, roadInfo?.shape, roadAlignmentText)

        // 道路状態・路面状態
        binding.roadConditionText.text = roadInfo?.condition ?: emptyString

        // 信号機
        binding.roadSignalText.text = roadInfo?.signal ?: emptyString

        // 中央分離帯　「あり」「なし」のパターンを含む場合はその文言を表示。それ以外は empty値とする。
        val midianExistString = resources.getString(R.string.traffic_accident_detail_road_median_strip_exist_pattern)
        val midianNotExistString = resources.getString(R.string.traffic_accident_detail_road_median_strip_not_exist_pattern)
        val midinanStripText = if (roadInfo?.medianStripFacilities?.contains(midianExistString) == true) {
            midianExistString
        } else if (roadInfo?.medianStripFacilities?.contains(midianNotExistString) == true) {
            midianNotExistString
        } else {
            emptyString
        }
        binding.roadMedianStripText.text = midinanStripText

        // 歩行者道路
        binding.roadPedestrianText.text = roadInfo?.pedestrianRoadType ?: emptyString

        // 詳細
        binding.accidentDetailText.text = if (accident?.detail != null) accident.detail else emptyString

        // 被害情報
        val damageA = accident?.damageA?.let {
            if (partyA.isNotEmpty()) "$partyA-$it" else it
        }
        val damageB = accident?.damageB?.let {
            if (partyB.isNotEmpty()) "$partyB-$it" else it
        }
        // isNullOrEmpty also treats an empty damage string as missing. With neither value present,
        // the single format is filled with the placeholder.
        val damageNumberText = if (damageA.isNullOrEmpty() == false && damageB.isNullOrEmpty() == false) {
            resources.getString(R.string.traffic_accident_detail_accident_damage_full_format, damageA, damageB)
        } else if (damageA.isNullOrEmpty() == false) {
            resources.getString(R.string.traffic_accident_detail_accident_damage_single_format, damageA)
        } else if (damageB.isNullOrEmpty() == false) {
            resources.getString(R.string.traffic_accident_detail_accident_damage_single_format, damageB)
        } else {
            resources.getString(R.string.traffic_accident_detail_accident_damage_single_format, emptyString)
        }
        binding.accidentDamageText.text = damageNumberText

        // 発生日時
        binding.occurrenceDateText.text = accidentInfo?.occurrenceDate?.replace("-", "/") ?: emptyString

        // 昼夜
        binding.dayNightText.text = accidentInfo?.dayNight ?: emptyString

        // 天候
        binding.weatherText.text = accidentInfo?.weather ?: emptyString

        // 警察署
        val policeStationText = if (accidentInfo?.policeStation.isNullOrEmpty() == false) accidentInfo?.policeStation else ""
        binding.policeStationText.text = resources.getString(R.string.traffic_accident_detail_police_station_format, policeStationText)

        // 詳細表示
        binding.detailBody.visibility = View.VISIBLE
        moveToSpotLocationIfNeed()

        // 計測 大型車が含まれているかどうか
        val reportValue: TrafficAccidentSpotIconTapPartyType = if (TrafficAccidentSpotPartyType.largeCarValues().contains(getPartType(accident?.partyA))) {
            TrafficAccidentSpotIconTapPartyType.CONTAIN_LARGE
        } else if (TrafficAccidentSpotPartyType.largeCarValues().contains(getPartType(accident?.partyB))) {
            TrafficAccidentSpotIconTapPartyType.CONTAIN_LARGE
        } else {
            TrafficAccidentSpotIconTapPartyType.NORMAL
        }

        TruckAnalytics.TrafficAccidentSpotMapAnalytics.instance
            .tapSpotIcon(reportValue)
    }

    // ========================================================================
    //
    //                                Fragment
    //
    // ========================================================================

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Constraints and center ratios both depend on orientation, so both are recomputed on
        // rotation.
        super.onConfigurationChanged(newConfig)
        setupSwitchLayout()
        moveToSpotLocationIfNeed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The inflated view is returned, not attached, as the fragment contract requires.
        binding = TrafficAccidentSpotMapFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar back follows the same rule as onBackPressed: close the panel first, and only
        // otherwise go back a page.
        val toolbarHelper = setToolbar(view)
        toolbarHelper?.also {
            it.setTitle(R.string.traffic_accident_spot_map_title)
            it.addBackNavigation {
                if (!onBackPressed()) {
                    mapActivity?.actionHandler?.backPage()
                }
            }
        }
        SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, SpotSearchOptionsUtils.get(this))

        // Found from the hosting activity; with no activity both stay null.
        mapFragmentHelper = MapFragmentHelper.find(activity)
        mapSettingsHelper = MapSettingsHelper.find(activity)
        mapFragmentHelper?.setMapDisplayMode(MapDisplayMode.TRAFFIC_ACCIDENT_SPOT_MAP)

        // Records the current orientation before forcing north-up so that onRemoveView can undo
        // it.
        isNorthUp = mapFragmentHelper?.isNorthUp == true
        mapFragmentHelper?.setNorthUp(true, false)

        // A saved value takes priority over the live map state, which this screen already overrode
        // before recreation. Without a bundle, the current landmark setting is recorded.
        didLandmarkEnabled = savedInstanceState?.getBoolean(KEY_BUNDLE_SAVED_DID_LANDMARK_ENABLED)
            ?: (mapSettingsHelper?.isLandmark == true)
        mapSettingsHelper?.setLandmark(false)

        // Defaults to true when neither a saved value nor a helper is present.
        didSweptPathVisible = savedInstanceState?.getBoolean(KEY_BUNDLE_SAVED_DID_SWEPT_PATH_VISIBLE, true)
            ?: (mapFragmentHelper?.isSweptPathVisible ?: true)
        mapFragmentHelper?.setSweptPathVisible(false)

        // Favorite icons are reloaded both on entering and on leaving this screen.
        mapActivity?.userDataActionHandler?.reloadFavoriteIcon()

        // ズーム値よりもメッセージを表示するかどうかを取得
        val currentZoom = mapFragmentHelper?.mapZoomLevel ?: 0.0f
        binding.invalidZoomMessageText.visibility = if (currentZoom < VALID_MESSAGE_ZOOM_LEVEL) {
            View.VISIBLE
        } else {
            View.GONE
        }

        setupSwitchLayout()

        // setup default map center location
        SpotSearchOptionsUtils.get(arguments)?.also {
            // Int.MIN_VALUE in either coordinate means none was given, and the map keeps its
            // current center.
            if (it.spotLatitude != Int.MIN_VALUE && it.spotLongitude != Int.MIN_VALUE) {
                mapFragmentHelper?.setMapCenterLocation(NTGeoLocation(it.spotLatitude, it.spotLongitude), false)
            }
        }

        binding.also {

            // リスナーの設定
            it.filterText.setOnClickListener {
                // The dialog cannot be dismissed by cancel, so it closes only through a button.
                // Its result comes back through onClickDialogFragment with
                // REQUEST_CODE_SPOT_FILTER.
                TrafficAccidentSpotFilterDialogFragment.newInstance(context).also { dialog ->
                    dialog.setRequestCode(REQUEST_CODE_SPOT_FILTER)
                    dialog.setCallbackFragment(this, REQUEST_CODE_SPOT_FILTER)
                    dialog.setCancelable(false)
                    dialog.show(activity)
                }
                TruckAnalytics.TrafficAccidentSpotMapAnalytics.instance.tapFilter()
            }

            // タッチエリアがタッチされたら詳細を閉じる
            it.topTouchAreaForPortrait.setOnTouchListener { _, _ ->
                binding.detailBody.visibility = View.GONE
                selectedSpot = null
                return@setOnTouchListener false
            }
            it.topTouchAreaForLandscape.setOnTouchListener { _, _ ->
                binding.detailBody.visibility = View.GONE
                selectedSpot = null
                return@setOnTouchListener false
            }
        }

        // 表示ボタンの表示、非表示
        isFooterButtonShown = savedInstanceState?.getBoolean(KEY_BUNDLE_SAVED_IS_FOOTER_BUTTON_SHOWN)
            ?: (mapActivity?.actionHandler?.isFooterBtnShown() ?: true)
        mapActivity?.actionHandler?.hideFooterBtn()

        // 事故地点を表示
        mapFragmentHelper?.showTrafficAccidentSpot()

        // ズーム値設定
        val zoom = mapFragmentHelper?.mapZoom ?: 0.0f
        if (zoom < DEFAULT_ZOOM_VALUE) {
            mapFragmentHelper?.setMapZoom(DEFAULT_ZOOM_VALUE, true)
        }
    }

    /**
     * Undoes onViewCreated: cancels the lookup so its callback no longer updates this screen,
     * restores orientation, hides the spots, then restores the footer, landmark and swept-path
     * states that were recorded.
     */
    override fun onRemoveView() {
        super.onRemoveView()

        addressRequest?.cancel()

        // お気に入りアイコンを再読み込み
        mapActivity?.userDataActionHandler?.reloadFavoriteIcon()

        // ノースアップ状態復帰
        mapFragmentHelper?.setNorthUp(isNorthUp, false)

        // 事故地点地図リセット
        mapFragmentHelper?.hideTrafficAccidentSpot()
        mapFragmentHelper?.reloadMapIcon()

        // 表示ボタンの表示、非表示
        if (isFooterButtonShown) {
            mapActivity?.actionHandler?.showFooterBtn()
        }
        mapSettingsHelper?.setLandmark(didLandmarkEnabled)
        mapFragmentHelper?.setSweptPathVisible(didSweptPathVisible)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the pre-screen values, not the ones this screen forced.
        outState.putBoolean(KEY_BUNDLE_SAVED_IS_FOOTER_BUTTON_SHOWN, isFooterButtonShown)
        outState.putBoolean(KEY_BUNDLE_SAVED_DID_LANDMARK_ENABLED, didLandmarkEnabled)
        outState.putBoolean(KEY_BUNDLE_SAVED_DID_SWEPT_PATH_VISIBLE, didSweptPathVisible)
        AnyBundleSink.accept(this, outState)
    }
}
