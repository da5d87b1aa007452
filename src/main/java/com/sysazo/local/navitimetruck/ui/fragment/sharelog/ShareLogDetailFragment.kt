/*
 * Shows one saved or shared truck log as a bottom sheet with its title, date, tags and stop names,
 * and draws its recorded track on the host map through MapFragmentHelper. onViewCreated loads the
 * log info from ShareLogManager by key and type and fills the sheet through update().
 * requestTruckLog() then either shows a track the map helper already holds or downloads GeoJSON,
 * draws it, keeps its coordinates and places spot markers. From the sheet the user can delete the
 * log (confirm, progress and result dialogs), or, as a Pro Plus member, upload the coordinates to
 * start route creation with the log's spots as start and via points. Map callbacks arrive through
 * the IMapEvent interfaces and mostly collapse the sheet or toggle the log's visibility.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.map3.util.GeoRegionUtil
import com.sysazo.consts.app.PremiumPlusInductionType.LOGROUTE
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.gson.geojson.GeoJsonDouble
import com.sysazo.contents.data.gson.geojson.GeoJsonGeometryDouble
import com.sysazo.contents.data.gson.sharelog.LogRouteItem
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogShareInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogSpotInfo
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.url.builder.TruckLogRouteUrl
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.adapter.ShareLogDetailNameListAdapter
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.helper.ShareLogTruckLogHelper
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.ShareLogUtils
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.UserFileUtils
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.compose.BlueFooterButton
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast.Duration.LENGTH_SHORT
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.JsonObjectRequest
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.DateUtils
import com.sysazo.util.DateUtils.DateFormat
import com.sysazo.util.FragmentLayoutUtils
import com.sysazo.util.GzipUtils
import com.sysazo.util.MemberUtils
import app.databinding.ShareLogDetailFragmentBinding
import org.json.JSONObject

/**
 * @constructor ユーザーのトラックログ詳細画面のフラグメントを生成
 */
class ShareLogDetailFragment : BaseFragment, IMapEvent.IGeoJsonFigure, IMapEvent.ISimpleEvent, IMapEvent.ITruckLogEvent {
    /** 入口 */
    enum class EntryPoint {
        /** ログ管理から */
        LOG_MANAGE,

        /** カスタムログ作成から */
        MAKE_CUSTOM_LOG,

        /** マイルートプランから */
        MY_ROUTE_PLAN
    }

    /**
     * No-arg constructor used when the system recreates the fragment; the fields set by the other
     * constructor then come back only from the saved state bundle read in onCreateView.
     */
    constructor() : super()

    /**
     * Stores key, type and entry point as plain fields rather than fragment arguments, so
     * onSaveInstanceState must persist them for recreation to work.
     */
    constructor(logKey: String, logType: ShareLogCustomLogType, entryPoint: EntryPoint) : this() {
        this.logKey = logKey
        this.logType = logType
        this.entryPoint = entryPoint
    }

    /**
     * Alert currently shown for a failed delete, kept so the next alert or onPause can dismiss it.
     */
    private var alertDialog: BaseDialogFragment? = null
    private lateinit var binding: ShareLogDetailFragmentBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Set when a delete reports CANCEL; onResume clears it and issues the delete again.
     */
    private var isRequestCanceled: Boolean = false
    /**
     * Created in onAttach, so any use before attachment hits an uninitialized lateinit.
     */
    private lateinit var manager: ShareLogManager
    private var logKey: String = ""
    /**
     * Stops of the current log, refreshed by update(); it drives the name list, the spot markers
     * and the centering done on list clicks.
     */
    private var spotList: ArrayList<ShareLogSpotInfo> = arrayListOf()
    private val truckLogHelper = ShareLogTruckLogHelper()
    /**
     * Looked up from the host activity on first access and then kept for the fragment's life; when
     * null, every map call below does nothing.
     */
    private val mapHelper: MapFragmentHelper? by lazy {
        MapFragmentHelper.find(activity)
    }
    /**
     * One coordinate list per feature of the downloaded GeoJSON, sent to the server by
     * registerLogRoute.
     */
    private val coordinateList = ArrayList<ArrayList<ArrayList<Double>>>()
    /**
     * Raw GeoJSON of the downloaded track, handed to the data manager when route registration
     * succeeds.
     */
    private var geoJson = ""
    private var balloon: TutorialBalloon? = null
    /**
     * Posts map visibility changes from the parse callbacks onto the thread that created this
     * handler.
     */
    private val handler = Handler()

    /**
     * Runs when no log info exists for the key: tells the user and leaves the screen.
     */
    private fun backPageForce() {
        TruckToast.show(activity, R.string.share_log_detail_no_log_info, LENGTH_SHORT)
        mapActivity?.actionHandler?.backPage()
    }

    /**
     * Checks run in order: membership first (the upsell dialog is tagged "logManage" for custom
     * logs and "shareLog" otherwise), then logs with no spot list are refused, because route setup
     * needs at least one spot for the start point.
     */
    internal fun onClickRouteCreate() {
        if (!MemberUtils.isTruckProPlus(context)) {
            val type = if (logType == ShareLogCustomLogType.CUSTOM) "logManage" else "shareLog"
            mapActivity?.actionHandler?.showPremiumPlusInductionDialog(LOGROUTE, type)
            return
        }
        if (logInfo?.spotList.isNullOrEmpty()) {
            TruckToast.show(activity, R.string.share_log_detail_create_route_can_not_use_old_log, LENGTH_SHORT)
            return
        }
        registerLogRoute()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        manager = ShareLogManager(context)
    }

    /**
     * The request code tells the two dialogs apart; only the positive button acts, deleting the
     * log or retrying the track download.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, resultCode: Int) {
        super.onClickDialogFragment(dialog, requestCode, resultCode)
        if (requestCode == REQUEST_CODE_LOG_DELETE_CONFIRM && resultCode == DialogInterface.BUTTON_POSITIVE) {
            requestDelete()
        } else if (requestCode == REQUEST_CODE_LOG_REQUEST && resultCode == DialogInterface.BUTTON_POSITIVE) {
            requestTruckLog()
        }
    }

    /**
     * Portrait is requested on every device except those FragmentLayoutUtils treats as 10-inch
     * tablets.
     */
    override fun isOrientationPortrait(): Boolean {
        return !FragmentLayoutUtils.isTablet10(context)
    }

    override fun onClickMapSpot(data: NTMapSpotData?) {}

    override fun onClickRealtimeUpdateTimeView() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 保存された値を復元する
        if (savedInstanceState != null) {
            // Restores what the three-argument constructor set, since a recreated fragment comes
            // in through the no-arg constructor.
            logKey = savedInstanceState.getString(KEY_LOG_KEY) ?: ""
            logType = savedInstanceState.getSerializable(KEY_LOG_TYPE) as ShareLogCustomLogType?
            entryPoint = savedInstanceState.getSerializable(KEY_ENTRY_POINT) as EntryPoint
        }
        // Records the first map helper's hash code in the companion, which outlives this instance;
        // onViewCreated compares later helpers against it.
        if (mapHelperHashCode == -1 && mapHelper != null) {
            mapHelperHashCode = mapHelper?.hashCode() ?: 0
        }

        binding = ShareLogDetailFragmentBinding.inflate(inflater, container, false)
        // The footer holds the route-create button; setupCommonInfo decides whether it stays
        // visible.
        binding.footerButton.setContent {
            BlueFooterButton(R.string.share_log_detail_create_route, onClick = ::onClickRouteCreate)
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (activity != null) {
            // Removes every truck log from the map when the fragment is destroyed; skipped when
            // the fragment is no longer attached to an activity.
            mapHelper?.removeTruckLogAll(true)
        }
    }

    override fun onEndParse(rect: NTGeoRect?, json: JsonObject?, fileName: String?) {
        // A null name counts as length 0, and names shorter than nine characters are hidden with
        // no region saved: "abc" (3) returns here, while a 12-character name goes on.
        if (fileName?.length ?: 0 < 9) {
            // ファイル名が短い場合は非表示にする
            mapHelper?.setTruckLogVisible(fileName, false, false)
            return
        }
        if (rect != null) {
            // The parsed bounds are stored under the current log key, not under fileName.
            mapHelper?.saveTruckLogRegion(logInfo?.logKey ?: "", GeoRegionUtil.toRegion(rect))
        }
        // Posted, so the visibility change runs after this parse callback has returned, on the
        // handler's thread.
        handler.post { mapHelper?.setTruckLogVisible(logInfo?.logKey ?: "", true, true) }
    }

    override fun onErrorParse(type: NTGeoJsonFigureErrorType?, fileName: String?) {
        // A failed parse drops the region saved for this log.
        handler.post { mapHelper?.removeTruckLogRegion(logInfo?.logKey ?: "") }
    }

    /**
     * Expands the sheet and scrolls to the tapped stop, then waits 300 ms before highlighting. The
     * row's view holder exists only once the scroll has laid it out, and without a holder
     * highlightItemView does nothing.
     */
    override fun onClickEstimateStayMarker(index: Int) {
        view?.post {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            binding.spotListRecyclerView.scrollToPosition(index)
            binding.root.postDelayed({
                highlightItemView(index)
            }, 300L)
        }
    }

    /**
     * Dismisses and forgets the tutorial balloon; a new one is built only when
     * setupSharableLogInfo runs again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Balloonを一旦削除する
        balloon?.dismiss()
        balloon = null
    }

    override fun onLongPress(centerLocation: NTGeoLocation?) {
        moveBottomSheetToCollapsedIfNeed()
    }

    /**
     * Choosing the delete item logs the analytics event for the log type, but the deletion itself
     * waits for the confirm dialog; the method returns false in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share_log_delete) {
            showDeleteConfirmDialog(logType)

            if (logType == ShareLogCustomLogType.CUSTOM) {
                TruckAnalytics.ShareLogDetailEvent.deleteCustomLog()
            } else {
                TruckAnalytics.ShareLogDetailEvent.deleteSharedLog()
            }
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Stops pending manager requests and closes both dialogs; a delete that reports CANCEL is
        // retried in onResume.
        manager.cancel()

        progressDialog.dismiss()
        alertDialog?.dismiss()
    }

    override fun onRemoveView() {
        super.onRemoveView()
        // Nothing is undone while the activity is finishing. Otherwise the map is restored: logs
        // hidden, map config restored, stay markers removed and the pending download cancelled.
        val hostActivity = this.activity ?: return
        if (hostActivity.isFinishing) {
            return
        }
        mapHelper?.hideTruckLogAll(true)
        mapHelper?.restoreTruckLogMapConfig(true)
        mapHelper?.removeMarkerType(MapMarkerType.ESTIMATE_STAY_POINT)
        truckLogHelper.cancel()

        // Balloonを一旦削除する
        balloon?.dismiss()
        balloon = null
    }

    override fun onResume() {
        super.onResume()

        // Restarts a delete whose result was CANCEL, such as one interrupted when onPause
        // cancelled the manager.
        if (isRequestCanceled) {
            isRequestCanceled = false
            requestDelete()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_LOG_KEY, logKey)
        outState.putSerializable(KEY_LOG_TYPE, logType)
        outState.putSerializable(KEY_ENTRY_POINT, entryPoint)
        // AnyBundleSink writes any further state for this fragment after the three keys.
        AnyBundleSink.accept(this, outState)
    }

    override fun onSinglePress(centerLocation: NTGeoLocation?) {
        moveBottomSheetToCollapsedIfNeed()
    }

    override fun onStartTouchScroll(): Boolean {
        moveBottomSheetToCollapsedIfNeed()
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapHelper?.hideTruckLogAll(false)
        // If the activity now has a different map helper from the one first recorded, all truck
        // logs and the share-log cache are cleared from it before use.
        if (mapHelperHashCode != -1 && mapHelperHashCode != (mapHelper?.hashCode() ?: 0)) {
            mapHelper?.hideTruckLogAll(true)
            mapHelper?.removeTruckLogAll(true)
            mapHelper?.clearShareLogTruckLogCache()
        }
        // The delete menu is skipped for MY_ROUTE_PLAN, so a log cannot be deleted from that
        // entry.
        setToolbar(view)?.apply {
            setTitle(R.string.share_log_detail_title)
            if (entryPoint != EntryPoint.MY_ROUTE_PLAN) {
                // マイルートプラン画面から遷移した場合は削除ボタンのメニューを表示しない
                toolbar?.inflateMenu(R.menu.menu_share_log_detail)
                toolbar?.setOnMenuItemClickListener(this@ShareLogDetailFragment::onOptionsItemSelected)
            }
        }

        val bottomSheet = binding.bottomSheet
        // Initial peek height depends on the log type and is used until the layout listener below
        // replaces it.
        val peekHeightResId = if (logType == ShareLogCustomLogType.CUSTOM) {
            R.dimen.share_log_bottom_sheet_default_peek_height_custom
        } else {
            R.dimen.share_log_bottom_sheet_default_peek_height_read
        }
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.peekHeight = resources.getDimensionPixelSize(peekHeightResId)

        // 主要情報Viewのレイアウト確定後にピーク高さを更新する
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // Once context is available, sets the peek height to the main info height plus the
            // footer button size (e.g. 240 px + 56 px = 296 px). It then unregisters itself, so
            // later layouts keep that value.
            override fun onGlobalLayout() {
                if (context != null) {
                    BottomSheetBehavior.from(bottomSheet).peekHeight =
                            binding.mainInfo.root.height + resources.getDimensionPixelSize(R.dimen.footer_button_size)

                    binding.mainInfo.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        }
        binding.mainInfo.root.viewTreeObserver.addOnGlobalLayoutListener(listener)

        binding.mainInfo.root.setOnClickListener {
            // Expanded goes to collapsed; collapsed or any other state, such as dragging, goes to
            // expanded.
            val state = bottomSheetBehavior.state.let {
                if (it == BottomSheetBehavior.STATE_EXPANDED) BottomSheetBehavior.STATE_COLLAPSED
                else BottomSheetBehavior.STATE_EXPANDED
            }
            bottomSheetBehavior.state = state
        }
        binding.spotListRecyclerView.setHasFixedSize(true)
        binding.spotListRecyclerView.layoutManager = LinearLayoutManager(context)

        // The map mode and truck log config are set before requestTruckLog draws the log below.
        mapHelper?.setMapDisplayMode(MapDisplayMode.SHARE_LOG)
        mapHelper?.setupTruckLogMapConfig(true)

        // Custom logs come from the saved store and every other type from the shared store.
        logInfo = if (logType == ShareLogCustomLogType.CUSTOM) {
            manager.getSavedLogInfo(logKey)
        } else {
            manager.getSharedLogInfo(logKey)
        }
        // backPageForce only leaves the screen; update and requestTruckLog still run but do
        // nothing, since both start with logInfo?.run.
        if (logInfo == null) {
            backPageForce()
        }
        update()
        requestTruckLog()

        sendPageView()
    }

    // region private methods

    /**
     * FirebaseAnalyticsのPageViewを送信する
     */
    private fun sendPageView() {
        // Maps entry point and log type to analytics values; every type other than READ, null
        // included, counts as sharable.
        val from = when (entryPoint) {
            EntryPoint.LOG_MANAGE -> TruckAnalytics.ShareLogDetailEvent.From.ACCESSIBLE_LIST
            EntryPoint.MAKE_CUSTOM_LOG -> TruckAnalytics.ShareLogDetailEvent.From.MAKE_CUSTOM_LOG
            EntryPoint.MY_ROUTE_PLAN -> TruckAnalytics.ShareLogDetailEvent.From.MY_ROUTE_PLAN
        }
        val content = if (logType == ShareLogCustomLogType.READ) {
            TruckAnalytics.ShareLogDetailEvent.Content.READABLE
        } else {
            TruckAnalytics.ShareLogDetailEvent.Content.SHARABLE
        }
        TruckAnalytics.ShareLogDetailEvent.logDetailPv(from, content)
    }

    /**
     * ログルートイベントを通知
     */
    private fun sendLogRouteEvent() {
        // Uses the same type mapping as sendPageView: READ is readable, anything else sharable.
        val content = if (logType == ShareLogCustomLogType.READ) {
            TruckAnalytics.ShareLogDetailEvent.Content.READABLE
        } else {
            TruckAnalytics.ShareLogDetailEvent.Content.SHARABLE
        }
        TruckAnalytics.ShareLogDetailEvent.logRoute(content)
    }

    /**
     * ログセットアップ
     */
    private fun update() {
        // Refreshes spotList first, because setupCommonInfo builds the name list from it.
        // Type-specific setup follows, and a null type gets only the common part.
        logInfo?.run {
            this@ShareLogDetailFragment.spotList = spotInfoList()
            setupCommonInfo(logInfo!!)
            when (logType) {
                ShareLogCustomLogType.CUSTOM -> {
                    setupSharableLogInfo(logInfo!!)
                }
                ShareLogCustomLogType.READ -> {
                    setupSharedLogInfo(logInfo!!)
                }
                else -> {
                }
            }
        }
    }

    /**
     * ログを削除する
     */
    private fun requestDelete() {
        // Shows the progress dialog, then deletes through the manager call matching the type; both
        // calls report to onDeleteComplete.
        logInfo?.run {
            showDeleteRequestProgress()
            if (logType == ShareLogCustomLogType.CUSTOM) {
                manager.deleteLog(this) { s, s1, type ->
                    onDeleteComplete(s, s1, type)
                }
            } else if (logType == ShareLogCustomLogType.READ) {
                manager.deleteSharedLog(this) { s, s1, type ->
                    onDeleteComplete(s, s1, type)
                }
            }
        }
    }

    /**
     * トラックログを取得して表示する
     */
    private fun requestTruckLog() {
        // Shows the loading state and hides all logs. It then shows the log the map helper already
        // holds, or downloads it.
        logInfo?.run {
            binding.loadingView.changeState(LoadingLayout.State.LOADING)

            mapHelper?.hideTruckLogAll(true)
            // When the helper already holds this log it is shown again with its markers, and no
            // download happens.
            if (mapHelper?.isExistsTruckLogCondition(logInfo!!.logKey, true) == true) {
                mapHelper?.setTruckLogVisible(logInfo!!.logKey, true, true)
                // スポットマーカー表示
                showSpotMarkers()
                binding.loadingView.changeState(LoadingLayout.State.GONE)
                return
            }
            context?.let { context ->
                val userId = parent?.userId ?: ""
                // The user ID comes from the log's parent info (empty when there is none) and the
                // log date selects the track. Results arriving after the fragment left the resumed
                // state are dropped.
                truckLogHelper.requestTruckLog(context, userId, logDate) { geoJson ->
                    if (!isResumed) return@requestTruckLog

                    ShareLogUtils.printForDebug("geoJson = $geoJson")
                    // An empty GeoJSON string is treated as a failure and shows the retry dialog.
                    if (geoJson.isNotEmpty()) {
                        // ルート作成用の座標リスト作成
                        val geoJsonDouble: GeoJsonDouble<GeoJsonGeometryDouble>? = run {
                            val gson = Gson()
                            val type = object :
                                    TypeToken<GeoJsonDouble<out GeoJsonGeometryDouble>>() {}.type
                            return@run gson.fromJson(geoJson, type)
                        }
                        geoJsonDouble?.features?.forEach { feature ->
                            val coordinates =
                                (feature.geometry as? GeoJsonGeometryDouble)?.coordinates
                            if (coordinates != null) {
                                coordinateList.add(coordinates)
                            }
                        }

                        // Kept for registerLogRoute, then drawn on the map under the log key.
                        this@ShareLogDetailFragment.geoJson = geoJson
                        // データが取得できた場合は表示
                        mapHelper?.addTruckLog(this@run.logKey, geoJson, null, true)
                        // スポットマーカー表示
                        showSpotMarkers()
                    } else {
                        // データが取得できなかった場合はアラート表示
                        showLogRequestError()
                    }
                    // The loading view is hidden on both outcomes.
                    binding.loadingView.changeState(LoadingLayout.State.GONE)
                }
            }
        }
    }

    /**
     * Set by the constructor or restored in onCreateView; reading it before either throws.
     */
    private lateinit var entryPoint: EntryPoint
    /**
     * Null when the manager has no info for the key; most methods then do nothing through
     * logInfo?.run.
     */
    private var logInfo: ShareLogCustomLogInfo? = null
    /**
     * Nullable because it is restored from the bundle; null matches neither CUSTOM nor READ in the
     * branches below.
     */
    private var logType: ShareLogCustomLogType? = null
    /**
     * One lazily created dialog reused by the delete flow; registerLogRoute makes its own.
     */
    private val progressDialog by lazy {
        ProgressDialogFragment.newInstance(getString(R.string.common_is_requesting))
    }

    /**
     * 共通情報セットアップ
     */
    private fun setupCommonInfo(logInfo: ShareLogCustomLogInfo) {
        binding.mainInfo.run {
            logTitle.text = logInfo.logName
            // The log date is converted from the DATE format to the slash-separated form; a null
            // result shows the label with an empty date.
            logDate.text = resources.getString(
                R.string.share_log_detail_date_logged_text_format,
                DateUtils.convertDateFormat(
                    logInfo.logDate,
                    DateFormat.DATE.formatStr,
                    DateFormat.DATE_SPLIT_SLASH
                ) ?: ""
            )
            tagLayout.carTypeText.text = ShareLogUtils.getTagTextFrom(binding.root.context, logInfo.carType.toString())
            with(tagLayout.hasDangerousGoodsText) {
                // The helper returns the tag text and its visibility as a pair.
                val state = ShareLogUtils.getHasDangerousGoodsTagState(
                    binding.root.context,
                    logInfo.carryingDangerousGoods
                )
                text = state.first
                visibility = state.second
            }
            // The lock icon is shown only to users who are not Pro Plus.
            val isUserTruckPro = MemberUtils.isTruckProPlus(context)
            premiumLockImage.visibility = if (isUserTruckPro) GONE else VISIBLE
            routeCreateButton.setOnClickListener {
                onClickRouteCreate()
            }
            // With stops, the list shows their names; without, only start and goal (two rows).
            // Those rows do not match spots, so the click handler returns when spotList is empty.
            val names = if (spotList.isNotEmpty()) spotList.map { it.name }
            else arrayListOf(logInfo.startName, logInfo.goalName)

            val listAdapter = ShareLogDetailNameListAdapter(names, object : ShareLogDetailNameListAdapter.ItemClickListener {
                override fun onClick(position: Int) {
                    if (spotList.isEmpty()) return
                    val spot = spotList[position]
                    mapHelper?.setCenterStayPoint(NTGeoLocation(spot.lat, spot.lon))
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            })
            binding.spotListRecyclerView.adapter = listAdapter
        }

        // Route button placement: LOG_MANAGE and MAKE_CUSTOM_LOG hide the footer and keep the
        // button area inside the main info, while MY_ROUTE_PLAN hides that area and keeps the
        // footer.
        when (entryPoint) {
            EntryPoint.LOG_MANAGE -> {
                binding.mainInfo.let {
                    binding.footerButton.visibility = View.GONE
                }
            }
            EntryPoint.MAKE_CUSTOM_LOG -> {
                binding.mainInfo.let {
                    binding.footerButton.visibility = View.GONE
                }
            }
            EntryPoint.MY_ROUTE_PLAN -> {
                binding.mainInfo.buttonArea.visibility = View.GONE
            }
        }
    }

    /**
     * 共有可能なログをセットアップ
     */
    private fun setupSharableLogInfo(logInfo: ShareLogCustomLogInfo) {
        // Sharable logs show the share button in place of the sharer info.
        binding.mainInfo.run {
            parentInfoLayout.visibility = GONE
            shareButton.visibility = VISIBLE
            shareButton.setOnClickListener {
                TruckAnalytics.ShareLogDetailEvent.shareManage()
                mapActivity?.truckConnectActionHandler?.showShareLogShareManage(logInfo)
            }
            with(sharingCount) {
                // Shows how many referrers the log has, and hides the count when the list is null
                // or empty.
                if (logInfo.referrers?.isNotEmpty() == true) {
                    text = resources.getString(
                            R.string.share_log_detail_sharing_count_text_format,
                            logInfo.referrers!!.size)
                } else {
                    visibility = GONE
                }
            }

            // Tutorial balloon anchored above the share button; showIfNeeded decides whether it
            // appears. It is kept in the field so configuration changes and onRemoveView can
            // dismiss it.
            balloon = TutorialBalloon.build(context,
                    TutorialBalloon.Builder(Shape.SHARE_LOG_SHARE)
                            .anchor(shareButton, TutorialBalloon.Gravity.TOP)
                            .setOffset(10000)
                            .done())
            balloon?.showIfNeeded()
        }
    }

    /**
     * 共有されているログをセットアップ
     */
    private fun setupSharedLogInfo(logInfo: ShareLogCustomLogInfo) {
        // Shared logs show who shared them and when. When parent is null, the sharer layout is
        // still made visible but its texts are not filled.
        binding.mainInfo.run {
            shareButton.visibility = GONE
            parentInfoLayout.visibility = VISIBLE
            logInfo.parent?.let { parent ->
                this.parentName.text = resources.getString(
                        R.string.share_log_common_parent_name_format,
                        parent.displayName
                )
                this.shareDate.text = resources.getString(
                        R.string.share_log_detail_date_shared_text_format,
                        DateUtils.convertDateFormat(parent.shareDate, DateFormat.DATE.formatStr, DateFormat.DATE_SPLIT_SLASH)
                )
                setUserImage(parent, parentImage)
            }
        }
    }

    /**
     * Does nothing when detached or when the icon path is empty. A path missing from the loaded
     * states falls back to Unconfirmed, and results after the fragment left the resumed state are
     * ignored.
     */
    private fun setUserImage(info: ShareLogShareInfo, imageView: ImageView) {
        val activity = activity ?: return
        if (TextUtils.isEmpty(info.iconPath)) return
        val fileKey = listOf(info.iconPath)
        manager.loadUserFileStates(fileKey) {
            if (!isResumed) {
                return@loadUserFileStates
            }
            val state = it[info.iconPath] ?: Unconfirmed
            UserFileUtils.setUserFile(activity, info.iconPath, state, imageView)
        }
    }

    /**
     * No view holder means the row is not laid out, and nothing happens. The animation changes no
     * property: its 1000 ms duration only times how long the gray background shows before the
     * selector drawable returns.
     */
    private fun highlightItemView(index: Int) {
        val itemView = binding.spotListRecyclerView.findViewHolderForAdapterPosition(index)?.itemView
        itemView?.animate()?.apply {
            duration = 1000L
            withStartAction {
                itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray_item_highlight))
            }
            withEndAction {
                itemView.background = ContextCompat.getDrawable(requireContext(), R.drawable.selector_listview)
            }
            start()
        }
    }

    /**
     * ログの削除確認ダイアログを表示します。
     */
    private fun showDeleteConfirmDialog(type: ShareLogCustomLogType?) {
        // The result arrives in onClickDialogFragment under REQUEST_CODE_LOG_DELETE_CONFIRM.
        showDialogFragment(
            AlertDialogFragment.createBuilder()
                .setTitleResId(R.string.share_log_detail_delete_confirm_title)
                .setMessageResId(getDeleteConfirmMessageResId(type))
                .setPositiveResId(R.string.share_log_detail_delete_confirm_positive)
                .setNegativeResId(R.string.share_log_detail_delete_confirm_negative)
                .create(),
            requestCode = REQUEST_CODE_LOG_DELETE_CONFIRM
        )
    }

    /**
     * 種類ごとの削除確認ダイアログメッセージリソースIDを返却します。
     */
    private fun getDeleteConfirmMessageResId(type: ShareLogCustomLogType?): Int {
        // ログの種類毎に表示するメッセージを変える
        return when (type) {
            // A null type gets the no-sharing custom message; a custom log with referrers gets the
            // message that it is being shared.
            null -> R.string.share_log_detail_delete_confirm_message_custom_log_no_sharing
            ShareLogCustomLogType.CUSTOM -> {
                if (logInfo?.referrers?.isNotEmpty() == true) {
                    R.string.share_log_detail_delete_confirm_message_custom_log_sharing
                } else {
                    R.string.share_log_detail_delete_confirm_message_custom_log_no_sharing
                }
            }
            ShareLogCustomLogType.READ -> R.string.share_log_detail_delete_confirm_message_read_log
        }
    }

    private fun showDeleteRequestProgress() {
        // Closes any earlier error alert before the progress dialog appears.
        alertDialog?.dismiss()
        progressDialog.show(activity)
    }

    private fun showDeleteRequestAlert(message: String) {
        progressDialog.dismiss()

        alertDialog?.dismiss()
        // Replaces any earlier alert, so alertDialog only ever refers to the last one shown.
        alertDialog = AlertDialogFragment.createBuilder()
            .setMessage(message)
            .setPositiveResId(R.string.common_text_ok)
            .create()
        alertDialog?.show(activity)
    }

    private fun onDeleteComplete(responseCode: String, errorMsg: String, notificationType: ShareLogConnectionNotificationType) {
        // Recorded before the resumed check, so a cancel that arrives while paused still leads to
        // a retry in onResume.
        isRequestCanceled = notificationType == ShareLogConnectionNotificationType.CANCEL
        if (!isResumed) {
            return
        }
        val info = logInfo ?: return

        // Success and warning both count as deleted: the screen closes and a toast names the log.
        // Otherwise the server message is shown, or a generic connection error when it is empty.
        if (ShareLogUtils.isSuccess(responseCode) || ShareLogUtils.isWarning(responseCode)) {
            mapActivity?.actionHandler?.backPage()
            val message = getString(R.string.share_log_detail_delete_complete, info.logName)
            TruckToast.show(activity, message, LENGTH_SHORT)
        } else {
            val deleteRequestErrorMessage =
                if (TextUtils.isEmpty(errorMsg)) getString(R.string.common_connection_error) else errorMsg
            showDeleteRequestAlert(deleteRequestErrorMessage)
        }
    }

    private fun showLogRequestError() {
        // The positive button returns under REQUEST_CODE_LOG_REQUEST and retries the download.
        showDialogFragment(
            AlertDialogFragment.createBuilder()
                .setMessageResId(R.string.share_log_detail_log_request_error_message)
                .setPositiveResId(R.string.share_log_detail_log_request_positive)
                .create(),
            requestCode = REQUEST_CODE_LOG_REQUEST
        )
    }

    private fun showSpotMarkers() {
        if (spotList.isEmpty()) return
        // Each marker gets the spot's index, which is the same position the spot has in spotList
        // and in the name list.
        spotList.forEachIndexed { index, spot ->
            mapHelper?.addShareLogMarker(NTGeoLocation(spot.lat, spot.lon), index)
        }
    }

    private fun moveBottomSheetToCollapsedIfNeed() {
        // Changes the state only when the sheet is not already collapsed.
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * ログの座標データをサーバーに登録し、ルート作成画面を表示する
     */
    private fun registerLogRoute() {
        sendLogRouteEvent()

        // The body is {"coordinates": coordinateList} as JSON, gzip-compressed and posted to a URL
        // built from the log date.
        val data = hashMapOf<String, Any>()
        data["coordinates"] = coordinateList
        val geoJson = Gson().toJson(data)
        val compressed = GzipUtils.compress(geoJson.toByteArray())

        // Asserted non-null; onClickRouteCreate runs its membership and spot checks first.
        val logDate = logInfo!!.logDate
        val url = TruckLogRouteUrl(logDate).buildUrl(requireContext())
        val request = JsonObjectRequest.createJsonPostInstance(context, url)
        request.setPostData(compressed)
        // A separate local dialog, so the delete flow's shared progressDialog is not touched.
        val progressDialog = ProgressDialogFragment.newInstance(context?.getString(R.string.common_is_requesting))
        request.setJsonRequestListener(object : JsonObjectRequest.JsonObjectListener {
            override fun onStartRequest() {
                progressDialog.show(activity)
            }

            override fun onComplete(result: JSONObject?) {
                progressDialog.dismiss()
                // The server returns a request key under "result"; a missing, non-string or empty
                // value counts as failure.
                val requestKey = result?.opt("result") as? String
                if (requestKey.isNullOrEmpty()) {
                    TruckToast.show(activity, R.string.common_connection_error_suggest_to_confirm_network, LENGTH_SHORT)
                    return
                }

                val info = logInfo ?: return
                val summary = LogRouteItem.Summary(
                    requestKey,
                    info.logName,
                    info.logDate,
                    info.carType.toString(),
                    info.carryingDangerousGoods
                )
                // Spots become route points: the first is START and the rest go together as VIA_1.
                // For stops A, B, C this gives start A and vias [B, C]. The point is cleared first
                // so no earlier points remain.
                val spots = info.spotInfoList().map {
                    it.convertSpot()
                }
                mapActivity?.dataManager?.logRouteItem = LogRouteItem(summary, ArrayList(spots))
                mapActivity?.dataManager?.logRouteGeoJson = this@ShareLogDetailFragment.geoJson
                mapActivity?.dataManager?.routePoint?.let { point ->
                    point.clear()
                    point.setRoutePoint(
                        context, RoutePointType.START, RoutePointCreator.create(spots.first())
                    )
                    val vias = spots.drop(1).map {
                        MasterViaPoint(RoutePointCreator.create(it))
                    }
                    point.setRoutePoint(
                        context, RoutePointType.VIA_1, ArrayList(vias)
                    )
                }

                // Opens the route top screen once the data manager holds the log route item, the
                // GeoJSON and the points.
                mapActivity?.routeActionHandler?.showTop(true, false)
            }

            // Content errors and HTTP errors both just close the progress dialog and show the same
            // network toast.
            override fun onContentsFail(errorValue: ContentsErrorValue?) {
                progressDialog.dismiss()
                TruckToast.show(activity, R.string.common_connection_error_suggest_to_confirm_network, LENGTH_SHORT)
            }

            override fun onHttpFail(errorStatus: HttpErrorStatus?) {
                progressDialog.dismiss()
                TruckToast.show(activity, R.string.common_connection_error_suggest_to_confirm_network, LENGTH_SHORT)
            }

            override fun onCancel() {
                progressDialog.dismiss()
            }
        })
        request.start(context)
    }

    // endregion

    companion object {
        /**
         * Request codes that onClickDialogFragment uses to tell the delete confirm dialog from the
         * download retry dialog.
         */
        private const val REQUEST_CODE_LOG_DELETE_CONFIRM = 100
        private const val REQUEST_CODE_LOG_REQUEST = 101
        private const val KEY_LOG_KEY = "key_log_key"
        private const val KEY_LOG_TYPE = "key_log_type"
        private const val KEY_ENTRY_POINT = "key_entry_point"
        private const val TAG = "ShareLogDetailFragment"
        private const val JAPANESE_TAG = "ログ詳細画面"

        fun newInstance(
                logKey: String,
                logType: ShareLogCustomLogType,
                entryPoint: EntryPoint
        ) = ShareLogDetailFragment(
                logKey,
                logType,
                entryPoint
        )

        /**
         * Kept in the companion, so it is shared by every instance in the process; -1 means no
         * helper has been recorded yet.
         */
        private var mapHelperHashCode = -1
    }

    override fun getJapaneseScreenName() = JAPANESE_TAG

    override fun getScreenName() = TAG
}
