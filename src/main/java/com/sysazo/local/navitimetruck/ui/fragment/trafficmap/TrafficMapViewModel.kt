/*
 * Runs the traffic map screen. When a zip file remains, construction wipes local data and
 * downloads again; when a serial exists, it reads the stored config; otherwise it downloads first.
 * An area is then picked through setAreaCode, which loads its parameter, refreshes mapIcSapaList
 * and restarts a Timer that calls showTrafficInfo at once and every five minutes.
 * successTrafficInfo turns each answer into draw shapes and an ordered date list. A tapped line
 * goes through getTrafficInfo and showTrafficInfoWithSortedInfoList and ends in a Show state for
 * the pager. Observable fields, LiveData and a Compose state are written from the main thread,
 * background dispatchers and the Timer thread.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

import android.app.Activity
import android.graphics.Point
import androidx.compose.runtime.mutableStateOf
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysazo.contents.data.gson.traffic.fullmap.current.TrafficMapCurrent
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo
import com.sysazo.contents.data.gson.traffic.info.TrafficMapIcInfo
import com.sysazo.contents.data.internal.tileimageparam.TileImageMapParameter
import com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa
import com.sysazo.contents.data.internal.trafficmap.info.TrafficMapDateType
import com.sysazo.contents.data.internal.trafficmap.info.TrafficMapInfo
import com.sysazo.contents.data.internal.trafficmap.info.TrafficMapTime
import com.sysazo.contents.data.internal.trafficmap.param.TrafficMapParameter
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDraw
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapPathCodeInfo
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.model.TrafficMapUseCase
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapPartsViewListener
import com.sysazo.local.navitimetruck.ui.widget.TrafficMapTileViewListener
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.net.NetworkResult
import com.sysazo.util.DateUtils
import com.sysazo.util.extension.disposeAll
import com.sysazo.util.extension.disposeSafely
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Delay in milliseconds between the end of a map move and the parts coming back, used by
 * partsVisibleCountStart.
 */
private const val PARTS_VISIBLE_COUNT = 1500L

/**
 * 1000 × 60 × 5 = 300000 ms, so the traffic layer is fetched again every five minutes while the
 * Timer runs.
 */
private const val TRAFFIC_INFO_REQUEST_INTERVAL = 1000L * 60L * 5L

/**
 * 1000 × 10 = 10000 ms between the position requests of the loop started by
 * startCurrentPosRequest.
 */
private const val CURRENT_POS_REQUEST_INTERVAL = 1000L * 10L

private const val CURRENT_POS_ENABLE = false

class TrafficMapViewModel(
    internal var navigator: TrafficMapNavigator?,
    internal val trafficMapUse: TrafficMapUseCase,
    internal var iMapActivity: IMapActivity?,
    internal val density: Float,
    internal var mapHelper: MapFragmentHelper?,
    private val isTablet: Boolean,
    private val initAreaCode: String?
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Pager state read by the UI: Hide removes the text pager, and Show holds the road entries in
     * reach order plus the page to focus, as built by selectTrafficInfo.
     */
    sealed class TextInfoPagerUiState {
        object Hide : TextInfoPagerUiState()
        data class Show(val position: Int, val pages: List<TrafficInfo>) : TextInfoPagerUiState()
    }

    /**
     * Receives callbacks from the tile view and forwards them to this ViewModel's area, parts and
     * text info handling.
     */
    val tileViewListener = object : TrafficMapTileViewListener {
        override fun getParameterList(areaTag: String): List<TrafficMapParameter> {
            return this@TrafficMapViewModel.getParameterList(areaTag)
        }

        override fun onClickMoveToButton(code: String) {
            this@TrafficMapViewModel.setAreaCode(code)
            TruckAnalytics.TrafficMapAnalytics.instance.tapAreaMoveButton(code)
        }

        override fun requestTrafficInfo(areaCodeList: List<String>) {
            // areaCode is a dot-joined list, and a code counts as present when it occurs anywhere
            // in that string. With areaCode "1.2" and a request for ["1","3"], "3" is missing, so
            // the area becomes "1.3". byTap = true keeps the parameter and the position loop
            // unchanged but still refreshes mapIcSapaList and the traffic timer.
            if (areaCodeList.any { code -> areaCode.indexOf(code) == -1 }) {
                this@TrafficMapViewModel.setAreaCode(areaCodeList.joinToString("."), true)
            }
        }

        override fun startMoveMap() {
            // On a phone this hides the parts and the to-all button while the map moves; on a
            // tablet the parts stay. Moving also ends position tracking.
            isShowParts(isTablet)
            isTracking.set(false)
        }

        override fun endMoveMap() {
            // Stopping first matters: partsVisibleCountStart returns early while a job is stored,
            // so this pair restarts the 1.5 s countdown from the latest move end.
            this@TrafficMapViewModel.partsVisibleCountStop()
            this@TrafficMapViewModel.partsVisibleCountStart()
        }

        override fun requestTrafficTextInfo(
            pathCode: String,
            pathCodeSortMap: Map<String, Point>,
            mapSize: Point
        ) {
            // Unlike the requestTrafficTextInfo extension, this path leaves the pager state as it
            // is and sends no analytics event. Nothing happens when getTrafficInfo returns null.
            viewModelScope.launch(Dispatchers.Default) {
                getTrafficInfo(pathCode)?.let {
                    showTrafficInfoWithSortedInfoList(pathCode, it, pathCodeSortMap, mapSize)
                }
            }
        }

        override fun onTap(invalid: Boolean) {
            // An invalid line only shows a message and logs. A valid tap first cancels a pending
            // countdown so that it cannot undo the toggle below.
            if (invalid) {
                navigator?.showSnackBar(R.string.traffic_map_invalid_line_taped_message)
                TruckAnalytics.TrafficMapAnalytics.instance.tapInvalidLine()
            } else {
                partsVisibleCountStop()
                // On a phone this toggles the parts between shown and hidden. On a tablet the
                // value stays true because isShowParts ORs in isTablet.
                isShowParts(!isShowParts.get() || isTablet)
            }
        }

        override fun hideTrafficTextInfo() {
            navigator?.hideTrafficTextInfo()
        }

        override fun onChangedTrafficMap(parameter: TileImageMapParameter) {
        }
    }

    val partsViewListener = object : TrafficMapPartsViewListener {
        override fun showLegendDialog() {
            navigator?.showLegendDialog()
        }

        override fun hideGuideMessage() {
            isJustOpened.set(false)
        }

        override fun changeTargetTime(selectedIndex: Int) {
            val index = if (isBaseDateReal.get()) selectedIndex else (selectedIndex + 0)
            dateIndex.set(index)
            setTrafficDate()
        }

        override fun showAreaList() {
            navigator?.showSelectAreaDialog()
        }

        override fun showChangeBaseDateDialog() {
            navigator?.showChangeBaseDateDialog(baseTrafficDate)
        }

        override fun hideTrafficTextInfo() {
            navigator?.clearHighLightTrafficTextInfo()
            navigator?.hideTrafficTextInfo()
            textInfoPagerUiState.value =
                TextInfoPagerUiState.Hide
        }
    }

    val parameter = MutableLiveData<TrafficMapParameter>()
    val current = ObservableField<TrafficMapCurrent>()
    val mapIcSapa = ObservableField<TrafficMapIcSapa>()
    val mapIcSapaList = ObservableField<List<TrafficMapIcSapa>>()
    /**
     * Draw data per time slot as set by successTrafficInfo; the dates of its keys feed
     * sortedDateList.
     */
    val trafficDrawShape = ObservableField<Map<TrafficMapTime, List<TrafficMapDraw>>>()
    val highLightPathCodeSetInfo = ObservableField<TrafficMapPathCodeInfo>()
    val highLightIndex = ObservableInt(0)
    /**
     * Maps each distinct date to the type of the first draw key carrying that date. setTrafficDate
     * uses it for the icon and for isVicsVisible.
     */
    private var trafficDateTypeMap = mapOf<Date, TrafficMapDateType>()
    /**
     * Distinct dates of the draw data in ascending order. dateIndex points into this list, and an
     * index past its end leaves the shown date unchanged.
     */
    private var sortedDateList: List<Date> = listOf()
    val dateType = ObservableInt(R.drawable.trafficmap_vics)
    val isVicsVisible = ObservableBoolean(true)
    val isShowParts = ObservableBoolean(isTablet)
    val isShowToAllBtn = ObservableBoolean(false)
    val isTrafficInfoLoading = ObservableBoolean(false)
    val isJustOpened = ObservableBoolean(false)
    val isInitializing = ObservableBoolean(false)
    val targetTrafficDate = ObservableField<Date>()
    /**
     * Starts at construction time. setBaseDate changes it, and setTrafficDate resets it to the
     * earliest date of each new result. showTrafficInfo sends it formatted when the base is not
     * real time.
     */
    var baseTrafficDate: Date = Calendar.getInstance().time
        private set
    val dateIndex = ObservableInt(0)
    val isBaseDateReal = ObservableBoolean(true)
    /**
     * Starts as Hide. The tap flow sets Hide before a request and Show once an entry is selected.
     */
    val textInfoPagerUiState =
        mutableStateOf<TextInfoPagerUiState>(TextInfoPagerUiState.Hide)
    /**
     * Dot-joined area codes of the shown area. reset sets it to "" so that the next setAreaCode
     * passes the equality check.
     */
    internal var areaCode: String = ""

    private val disposable = CompositeDisposable()
    private var getPositionDisposable: Disposable? = null
    private var trafficInfoTimer: Timer? = null
    private var partsVisibleCountJob: Job? = null
    private var currentPosRequestJob: Job? = null
    /**
     * Set after the first successful serial comparison; later isChangedSerial calls then return
     * false without reading the stored serial.
     */
    private var isCheckedSerial: Boolean = false
    /**
     * True when the last position answer listed two or more areas; a later single-area answer then
     * triggers showCurrentArea.
     */
    private var isMulti: Boolean = false
    private var isLineTapGuideShown: Boolean = false
    /**
     * True between onPause and onResume. While it is set, showErrorAndBackPage stays on the page,
     * and onResume uses it to decide whether to refresh the timer.
     */
    internal var isPausing = false
    val isTracking = ObservableBoolean(true)
    /**
     * Time in ms of the last refresh started by updateTrafficInfoForMissing; the starting value of
     * 0 lets the first one through.
     */
    private var updateTimeForTrafficInfoMissing: Long = 0

    /**
     * The three branches are exclusive, and a leftover zip wins over a stored serial. With a
     * serial, the config is read on this thread and the current area is shown only when no area
     * was passed in, because onCreate shows the passed one. The checks use runBlocking, so
     * construction waits for the IO work.
     */
    init {

        if (this.existsZipFile()) {
            this.reset()
        } else {
            if (this.hasSerial()) {
                this.readConfig()

                if (initAreaCode == null) {
                    this.showCurrentArea()
                }

                showPastTrafficInfoTutorialIfNeed()
            } else {
                this.initialLoad()
            }
        }
    }

    /**
     * Loads the parameter of the current areaCode on the calling thread. Without one, a toast is
     * shown and the page is left.
     */
    private fun changeArea() {
        val param = loadParameter()
        if (param == null) {
            TruckToast.show(
                iMapActivity as Activity,
                R.string.traffic_map_error_area, TruckToast.Duration.LENGTH_LONG
            )
            iMapActivity!!.actionHandler.backPage()
            return
        }

        // LiveData.value may only be set on the main thread, so the parameter is posted to Main
        // while the rest of the method continues at once.
        viewModelScope.launch(Dispatchers.Main) {
            parameter.value = param
        }

        // A new area shows the parts right away and drops any countdown still pending from a map
        // move.
        partsVisibleCountStop()
        isShowParts(true)
    }

    private fun currentPosition() {
        // Without a matched position the request is skipped silently. Only Success answers change
        // state; other answers are ignored.
        val positioningData = mapHelper?.lastPositioningData ?: return
        viewModelScope.launch {
            runCatching {
                trafficMapUse.currentPosition(
                    positioningData.matchingMesh, positioningData.matchingLink
                )
            }.onSuccess { res ->
                (res as? NetworkResult.Success)?.run {
                    if (data.isNullOrEmpty()) {
                        // No area at the vehicle, so tracking ends and the current marker is
                        // cleared.
                        isTracking.set(false)
                        current.set(null)
                    } else {
                        if (data.size >= 2) {
                            isMulti = true
                        } else {
                            // Going from several areas back to one re-resolves the area through
                            // showCurrentArea, which also changes the shown area.
                            if (isMulti) showCurrentArea()
                            isMulti = false
                        }

                        // Only the entry whose tag matches the shown area's tag is kept, and
                        // tracking stays on only when such an entry exists.
                        val targetPos = data.find { it.areaTag == parameter.value?.areaConfig?.areaTag }
                        isTracking.set(targetPos != null)
                        current.set(targetPos)
                    }
                }
            }
        }
    }

    /**
     * Shared failure end of both traffic requests: it shows a message and turns the loading flag
     * off, while the previous draw data stays.
     */
    private fun errorTrafficInfo() {
        navigator?.showSnackBar(R.string.traffic_map_info_error)
        setTrafficInfoLoading(false)
    }

    private fun existsZipFile(): Boolean {
        // runBlocking with async on IO blocks the caller until the file check ends; the other
        // blocking helpers here follow the same pattern.
        return runBlocking {
            async(Dispatchers.IO) {
                trafficMapUse.existsZipFile()
            }.await()
        }
    }

    private fun getBaseTrafficDateIndex(): Int {
        return if (isBaseDateReal.get()) 0 else 0
    }

    private fun getParameterList(
        areaTag: String
    ): List<TrafficMapParameter> {
        // Called by the tile view, which waits for the IO lookup of the parameters that share
        // areaTag.
        return runBlocking {
            async(Dispatchers.IO) {
                trafficMapUse.parameterList(areaTag)
            }.await()
        }
    }

    private fun getTrafficMapIcInfo(
        icList: List<TrafficMapIcInfo>?
    ) {
        // A null or empty list leaves mapIcSapa unchanged.
        if (icList.isNullOrEmpty()) {
            return
        }

        viewModelScope.launch(Dispatchers.Default) {
            val areaTag = loadParameter()?.areaConfig?.areaTag
            if (areaTag == null) {
                return@launch
            }

            // Uses the first IC whose area name contains the shown area's tag. A missing tag or
            // path code ends the coroutine quietly.
            val info = icList.find { it.area.name.contains(areaTag) }
            val pathCode = info?.pathCode
            if (pathCode == null) {
                return@launch
            }

            // The path code string is read as a decimal number and scaled by 100 before the
            // lookup, so "123" becomes 12300.
            val canonicalPathCode = Integer.parseInt(pathCode) * 100

            val info2 = trafficMapUse.getTrafficMapIcSapa(canonicalPathCode)
            info2?.let {
                mapIcSapa.set(it)
            }
        }
    }

    private fun getTrafficMapIcSapaList() {
        viewModelScope.launch(Dispatchers.Default) {
            // areaCode is read when the coroutine runs, so after a quick second area change that
            // newer area may be the one fetched. A null answer keeps the old list.
            trafficMapUse.getTrafficMapIcSapaList(areaCode)?.let {
                mapIcSapaList.set(it)
            }
        }
    }

    private fun hasSerial(): Boolean {
        return runBlocking {
            async(Dispatchers.IO) {
                trafficMapUse.hasSerial()
            }.await()
        }
    }

    private fun initialLoad() {
        // isInitializing stays true for the whole download and is cleared on both outcomes.
        isInitializing.set(true)
        viewModelScope.launch(Dispatchers.Default) {
            runCatching {
                // Any exception from the download reaches onFailure, which shows a toast on Main
                // and leaves the page.
                trafficMapUse.downloadImage(density)
            }.onSuccess {
                // An area that was passed in is checked against the area list; otherwise the area
                // comes from the last location.
                if (initAreaCode != null) {
                    showSpecifiedArea(initAreaCode)
                } else {
                    showCurrentArea()
                }
                isInitializing.set(false)

                showPastTrafficInfoTutorialIfNeed()
                TruckAnalytics.TrafficMapAnalytics.instance.downloadImage()
            }.onFailure {
                withContext(Dispatchers.Main) {
                    TruckToast.show(
                        iMapActivity as Activity,
                        R.string.traffic_map_info_error,
                        TruckToast.Duration.LENGTH_LONG
                    )
                    iMapActivity!!.actionHandler.backPage()
                }
                isInitializing.set(false)
            }
        }
    }

    /**
     * Compares the server serial with the stored one at most once per ViewModel. A missing stored
     * serial counts as changed and leaves isCheckedSerial false, so the next answer checks again.
     * After one comparison, whatever its result, the method returns false.
     */
    private fun isChangedSerial(serial: String): Boolean {
        if (isCheckedSerial) {
            return false
        }

        val localSerial = runBlocking {
            async(Dispatchers.IO) {
                trafficMapUse.serial()
            }.await()
        } ?: return true

        isCheckedSerial = true
        return serial != localSerial
    }

    /**
     * Synchronized together with partsVisibleCountStop so that start and stop do not interleave on
     * the job field.
     */
    @Synchronized
    private fun partsVisibleCountStart() {
        if (partsVisibleCountJob != null) {
            return
        }

        // The job stays stored after it finishes, so a new countdown needs partsVisibleCountStop
        // first, as endMoveMap does.
        partsVisibleCountJob = viewModelScope.launch(Dispatchers.Default) {
            delay(PARTS_VISIBLE_COUNT)
            isShowParts(true)
        }
        partsVisibleCountJob?.start()
    }

    @Synchronized
    private fun partsVisibleCountStop() {
        partsVisibleCountJob?.cancel()
        partsVisibleCountJob = null
    }

    private fun readConfig() {
        runBlocking {
            async(Dispatchers.IO) {
                trafficMapUse.readConfig(density)
            }.await()
        }
    }

    private fun removeLocalData() {
        runBlocking {
            async(Dispatchers.IO) {
                trafficMapUse.clearLocalData()
            }.await()
        }
    }

    private fun reset() {
        // Clearing areaCode first lets the area chosen after the new download pass setAreaCode's
        // equality check. Local data is removed before initialLoad writes new data.
        areaCode = ""
        removeLocalData()
        initialLoad()
    }

    private fun resetTrafficInfoTimer() {
        // Stopping first keeps a single Timer alive. Because startTrafficInfoTimer schedules with
        // no delay, each reset also fetches at once.
        stopTrafficInfoTimer()
        startTrafficInfoTimer()
    }

    /*
     * 渋滞情報を選択
     */
    private fun selectTrafficInfo(
        infoList: List<TrafficInfo>,
        index: Int
    ) {
        viewModelScope.launch {
            // Entries from sortRoadsByReachOrder all have pathCodes, so pathCodeList lines up with
            // infoList and index names the same road in both.
            val pathCodeList = mutableListOf<List<String>>()
            infoList.forEach { trafficInfo ->
                trafficInfo.pathCodes?.let {
                    pathCodeList.add(it)
                }
            }

            val trafficMapPathCodeInfo = TrafficMapPathCodeInfo(
                pathCodeList, index
            )

            // The map highlight gets every road's path codes plus the focused index, and the pager
            // then opens on the same index.
            highLightPathCodeSetInfo.set(trafficMapPathCodeInfo)
            highLightIndex.set(index)

            withContext(Dispatchers.Main) {
                textInfoPagerUiState.value = TextInfoPagerUiState.Show(index, infoList)
            }
        }
    }

    /*
     * 対象日付（タイトル日付）を決定する
     */
    private fun setTrafficDate() {
        // With no result yet there is nothing to show.
        if (sortedDateList.isEmpty()) {
            return
        }

        // An index at or past the list end leaves the icon and dates unchanged, and a date without
        // a type also ends here. Example: dates [d0, d1, d2] with dateIndex 1 give target d1 and
        // base d0.
        val serial = if (sortedDateList.size > dateIndex.get()) sortedDateList else null
        serial?.apply {

            val serialDate = this[dateIndex.get()]
            val dateType = trafficDateTypeMap[serialDate] ?: return

            this@TrafficMapViewModel.dateType.set(dateType.drawable)
            // isVicsVisible is true only for Real dates.
            isVicsVisible.set(dateType == TrafficMapDateType.Real)

            // getBaseTrafficDateIndex returns 0, so the base date is the earliest date of the
            // result.
            baseTrafficDate = sortedDateList[getBaseTrafficDateIndex()]
            targetTrafficDate.set(sortedDateList[dateIndex.get()])
        }
    }

    private fun setTrafficInfoLoading(enabled: Boolean) {
        isTrafficInfoLoading.set(enabled)
    }

    internal fun showCurrentArea(
        isChangeShowArea: Boolean = true
    ) {
        // Without a known location, both coordinates fall back to 0 and the area lookup uses those
        // values.
        val lat = mapHelper?.lastLocation?.latitudeMillSec ?: 0
        val lon = mapHelper?.lastLocation?.longitudeMillSec ?: 0

        viewModelScope.launch(Dispatchers.Default) {
            runCatching {
                trafficMapUse.areaCode(lat, lon)
            }.onSuccess { r ->
                r as? NetworkResult.Success ?: return@launch showErrorAndBackPage()
                // Reached only for Success answers; non-Success answers already showed the error
                // and left the page. A Success without a result skips the area steps but still
                // shows the guide.
                r.data?.result?.let { res ->
                    if (isChangeShowArea) setAreaCode(res.area)

                    // The first position request is made here. startCurrentPosRequest only repeats
                    // it after each 10 s wait and does nothing if its loop is already running.
                    currentPosition()
                    startCurrentPosRequest()
                    getTrafficMapIcInfo(res.icList)
                }

                // タイムアウト（5Sec）経過で非表示
                if (!isLineTapGuideShown) {
                    // The line tap guide stays visible for 5000 ms; delay suspends only this
                    // coroutine.
                    isJustOpened.set(true)
                    delay(5000)
                    isJustOpened.set(false)
                }
            }.onFailure {
                showErrorAndBackPage()
            }
        }
    }

    private fun showErrorAndBackPage() {
        // Runs on Main for the toast. While paused, the toast still appears but the page stays.
        viewModelScope.launch(Dispatchers.Main) {
            TruckToast.show(
                iMapActivity as Activity,
                R.string.traffic_map_error_area,
                TruckToast.Duration.LENGTH_LONG
            )
            if (!isPausing) iMapActivity!!.actionHandler.backPage()
        }
    }

    private fun showPastTrafficInfoTutorialIfNeed() {
        navigator?.showTrafficInfoTutorialIfNeed()
    }

    private fun showRealTrafficInfo() {
        viewModelScope.launch(Dispatchers.Default) {
            // リクエスト実行
            runCatching {
                // Result handling runs on this Default coroutine, so successTrafficInfo and
                // errorTrafficInfo write the observable fields off the main thread.
                trafficMapUse.trafficRealTimeInfo(areaCode)
            }.onSuccess {
                successTrafficInfo(it)
            }.onFailure {
                errorTrafficInfo()
            }
        }
    }

    private fun showSpecifiedArea(areaCode: String) {
        viewModelScope.launch {
            // areaNameMap blocks this main-thread coroutine for the IO read. An unknown code shows
            // the error and leaves the page.
            if (areaNameMap()[areaCode] != null) setAreaCode(areaCode)
            else showErrorAndBackPage()
        }
    }

    private fun showTrafficInfo() {
        // Called from the Timer thread. The loading flag is set before the request and cleared by
        // either result handler.
        setTrafficInfoLoading(true)

        if (isBaseDateReal.get()) {
            this@TrafficMapViewModel.showRealTrafficInfo()
            return
        }

        viewModelScope.launch(Dispatchers.Default) {
            runCatching {
                // A past base date is sent as text in DATETIME_WITH_T format, together with the
                // area codes.
                val formatted = DateUtils.DateFormat.DATETIME_WITH_T.toString(baseTrafficDate)
                trafficMapUse.trafficInfo(areaCode, formatted)
            }.onSuccess {
                successTrafficInfo(it)
            }.onFailure {
                errorTrafficInfo()
            }
        }
    }

    /*
     * 到達する順番に並び替える
     */
    private fun sortRoadsByReachOrder(
        list: List<TrafficInfo>,
        entraceIcMapPoints: Map<String, Point>,
        baseMapPoint: Point
    ): List<TrafficInfo> {
        // 並び替えるもの。pathcodeのうち座標が求まるものが一つでもあるもの
        val arr = mutableListOf<TrafficInfo>()
        // Orders entries as a nearest-neighbour chain over map points. Entries with no path code
        // in entraceIcMapPoints are dropped. Each remaining entry is reduced to the point
        // TrafficMapUtils.searchMinPoint picks from its mapped points, and it is dropped when that
        // point is null.
        list.forEach { info ->
            info.pathCodes?.let { pathCodes ->
                if (pathCodes.any { entraceIcMapPoints[it] != null }) {
                    arr += info
                }
            }
        }
        // pathcodeの座標から各道路情報の代表点を求める
        val indexList = mutableListOf<Pair<TrafficInfo, Point>>()
        arr.forEach { info ->
            val newPoints = info.pathCodes?.mapNotNull { entraceIcMapPoints[it] }
            val point = TrafficMapUtils.searchMinPoint(newPoints)
            point?.let {
                indexList.add(Pair(info, it))
            }
        }

        // 並び替え実行
        val calcList = indexList.toMutableList()

        fun calcDist(p1: Point, p2: Point): Double {
            return sqrt(
                (p1.x - p2.x).toDouble().pow(2) +
                        (p1.y - p2.y).toDouble().pow(2)
            )
        }

        // The start distance formula measures from (0, baseMapPoint.y). Later steps take the entry
        // nearest the last one taken, and ties go to the earlier entry. Example: with A(0,0)
        // first, B(10,0) and C(3,4), C is 5 away from A and B is 10, so the order is A, C, B.
        var item = calcList.minBy {
            sqrt(
                it.second.x.toDouble().pow(2) + (baseMapPoint.y - it.second.y).toDouble().pow(2)
            )
        }
        val sortedList = mutableListOf<TrafficInfo>()
        // indexOf finds the first equal pair, so identical pairs are removed one at a time.
        sortedList.add(calcList.removeAt(calcList.indexOf(item)).first)
        while (calcList.isNotEmpty()) {
            val minDistItem = calcList.minBy { calcDist(item.second, it.second) }
            val newItem = calcList.removeAt(calcList.indexOf(minDistItem))
            sortedList.add(newItem.first)
            item = newItem
        }

        return sortedList
    }

    @Synchronized
    private fun startCurrentPosRequest() {
        // Only one request loop runs; it asks the traffic at the vehicle again every 10 s until stopped.
        if (currentPosRequestJob != null) {
            return
        }

        currentPosRequestJob = viewModelScope.launch(Dispatchers.Default) {
            // The loop's first request comes only after the first 10 s wait; callers make the
            // immediate request themselves.
            while (true) {
                delay(CURRENT_POS_REQUEST_INTERVAL)
                currentPosition()
            }
        }
    }

    private fun startTrafficInfoTimer() {
        // Each call creates a new Timer thread. The task runs showTrafficInfo with no initial
        // delay and then every 300000 ms, so the old Timer must be stopped first, as
        // resetTrafficInfoTimer does.
        trafficInfoTimer = Timer()
        trafficInfoTimer?.schedule(object : TimerTask() {
            override fun run() {
                showTrafficInfo()
            }
        }, 0, TRAFFIC_INFO_REQUEST_INTERVAL)
    }

    @Synchronized
    private fun stopCurrentPosRequest() {
        currentPosRequestJob?.cancel()
        currentPosRequestJob = null
    }

    private fun stopTrafficInfoTimer() {
        // cancel stops the Timer and purge drops its cancelled tasks. The field is then nulled so
        // that onResume sees no running timer.
        trafficInfoTimer?.let {
            it.cancel()
            it.purge()
            trafficInfoTimer = null
        }
    }

    private fun successTrafficInfo(info: TrafficMapInfo) {
        // When the serial differs from the stored one, reset wipes local data and downloads again,
        // and this result is not shown.
        if (isChangedSerial(info.serial)) {
            reset()
            return
        }
        // Any open text pager and highlight are closed before the new shapes replace the old ones.
        navigator?.clearHighLightTrafficTextInfo()
        navigator?.hideTrafficTextInfo()
        trafficDrawShape.set(info.drawShapeMap)

        // 日付マップ作成
        val dateList = mutableListOf<Date>()
        trafficDrawShape.get()?.keys?.forEach {
            dateList.add(it.date)
        }

        // Example: keys with dates t2, t0 and t2 give [t0, t2].
        sortedDateList = dateList.distinct().sorted()

        val map = mutableMapOf<Date, TrafficMapDateType>()
        sortedDateList.forEach { date ->
            trafficDrawShape.get()?.apply {
                // The type comes from the first key, in map iteration order, that has this date.
                for (key in this.keys) {
                    if (date == key.date) {
                        map[date] = key.type
                        break
                    }
                }
            }
        }

        trafficDateTypeMap = map

        // 対象日付をセット
        setTrafficDate()
        // ロードを解除
        setTrafficInfoLoading(false)
    }

    private fun updateTrafficInfoForMissing() {
        val now = System.currentTimeMillis()
        // Throttle of 60 × 1000 = 60000 ms: a call within that window does nothing. A passing call
        // restarts the timer, which fetches at once.
        if (now - updateTimeForTrafficInfoMissing <= 60 * 1000) {
            return
        }

        updateTimeForTrafficInfoMissing = now
        resetTrafficInfoTimer()
    }

    fun areaNameMap(): Map<String, String> {
        // Blocks the caller until the area names are read on IO; showSpecifiedArea uses its keys
        // to validate a code.
        return runBlocking {
            async(Dispatchers.IO) {
                trafficMapUse.areaNameMap()
            }.await()
        }
    }

    suspend fun getTrafficInfo(entranceIcPathCode: String): TrafficInfo? {
        // runCatching and onSuccess are inline, so return this[0] below leaves getTrafficInfo
        // directly with the first entry. Every other path shows a message and reaches the final
        // return null.
        runCatching {
            TrafficMapUtils.printForDebug("<-----クリック　リクエスト：$entranceIcPathCode----->")
            trafficMapUse.trafficTextInfo(entranceIcPathCode)
        }.onSuccess {
            if (it is NetworkResult.Success) {
                it.data.run {
                    if (this.isNullOrEmpty()) {
                        TrafficMapUtils.printForDebug("該当なし")
                        navigator?.showSnackBar(R.string.traffic_map_no_detail_data)
                        // An empty answer also asks for a throttled refresh of the traffic layer.
                        updateTrafficInfoForMissing()
                    } else {
                        val info = this[0]
                        val name = info.roadName
                        val fromName = info.from?.name
                        val toName = info.to?.name
                        val direction = info.direction
                        val status = info.congestion?.name ?: info.regulation?.name
                        val distance = info.distance
                        val pathCodes = info.pathCodes?.joinToString(",")
                        TrafficMapUtils.printForDebug("基準結果：$name,$fromName->$toName,$direction,$status,${distance}m,$pathCodes")
                        return this[0]
                    }
                }
            } else {
                TrafficMapUtils.printForDebug("通信失敗")
                navigator?.showSnackBar(R.string.traffic_map_info_error)
            }
        }.onFailure {
            TrafficMapUtils.printForDebug("実行失敗")
            navigator?.showSnackBar(R.string.traffic_map_info_error)
        }
        return null
    }

    /**
     * Fetches every text entry of the tapped road by name and keeps those in the tapped direction
     * or with no direction. It orders them with sortRoadsByReachOrder from tappedPoint and opens
     * the pager on the tapped entry. Only the request is inside runCatching; filtering, sorting
     * and selection run in onSuccess.
     */
    suspend fun showTrafficInfoWithSortedInfoList(
        pathCodeTappedIcJct: String,
        trafficInfoTappedIcJct: TrafficInfo,
        entraceIcMapPoints: Map<String, Point>,
        tappedPoint: Point
    ) {
        val entrancePathCode = pathCodeTappedIcJct
        val info = trafficInfoTappedIcJct
        val pathCodes = info.pathCodes
        val direction = info.direction

        // 道路名から対象の道路情報をすべて取得
        runCatching {
            // No path code is sent here, so the answer covers the whole road.
            trafficMapUse.trafficTextInfo(null, info.roadName)
        }.onSuccess {
            if (it is NetworkResult.Success) {
                it.data.run {
                    // 方向が一致するもの、または方向が未設定のものに絞り込む
                    val trafficInfoList = this?.filter { trafficInfo ->
                        trafficInfo.direction == direction || trafficInfo.direction.isNullOrEmpty()
                    }

                    if (trafficInfoList.isNullOrEmpty()) {
                        // 該当する道路情報がない場合
                        TrafficMapUtils.printForDebug("該当なし")
                        navigator?.showSnackBar(R.string.traffic_map_no_detail_data)
                        updateTrafficInfoForMissing()
                        // return@run leaves only the run block, and the method then ends without a
                        // pager update.
                        return@run
                    }

                    // 到達順に並び替え
                    TrafficMapUtils.printForDebug("############### ソート前 ###############")
                    TrafficMapUtils.printForDebug("${this?.size ?: -1}->${trafficInfoList.size} ###############")
                    trafficInfoList.forEach {
                        val index = trafficInfoList.indexOf(it)
                        val name = it.roadName
                        val fromName = it.from?.name
                        val toName = it.to?.name
                        val direction = it.direction
                        val status = it.congestion?.name ?: it.regulation?.name
                        val distance = it.distance
                        val newPoints = it.pathCodes?.mapNotNull { entraceIcMapPoints[it] }
                        val newPoint = TrafficMapUtils.searchMinPoint(newPoints)
                        val pathCodes = it.pathCodes?.joinToString(",")
                        TrafficMapUtils.printForDebug("$index:$name,$fromName->$toName,$direction,$status,${distance}m,(${newPoint}),${pathCodes}")
                    }
                    val sortedList = sortRoadsByReachOrder(
                        trafficInfoList, entraceIcMapPoints, tappedPoint
                    )
                    TrafficMapUtils.printForDebug("************** ソート後 **************")
                    sortedList.forEach {
                        val index = sortedList.indexOf(it)
                        val name = it.roadName
                        val fromName = it.from?.name
                        val toName = it.to?.name
                        val direction = it.direction
                        val status = it.congestion?.name ?: it.regulation?.name
                        val distance = it.distance
                        val newPoints = it.pathCodes?.mapNotNull { entraceIcMapPoints[it] }
                        val newPoint = TrafficMapUtils.searchMinPoint(newPoints)
                        val pathCodes = it.pathCodes?.joinToString(",")
                        TrafficMapUtils.printForDebug("$index:$name,$fromName->$toName,$direction,$status,${distance}m,(${newPoint}),${pathCodes}")
                    }

                    // 初期フォーカスインデックスの特定
                    // pathCodesから特定してみる
                    var initIndex = sortedList.indexOfFirst {
                        // The first match is by the whole pathCodes list, compared element by
                        // element in order. A null list on the tapped entry never matches.
                        pathCodes?.equals(it.pathCodes) ?: false
                    }
                    if (initIndex == -1) {
                        // タップしたpathCodeを含むものから特定する
                        initIndex = sortedList.indexOfFirst {
                            // Otherwise the first entry containing the tapped path code is
                            // focused. With neither match, the user gets a no-data message and a
                            // throttled refresh.
                            it.pathCodes?.contains(entrancePathCode) ?: false
                        }
                    }

                    if (initIndex >= 0) {
                        TrafficMapUtils.printForDebug("初期インデックス：$initIndex")
                        selectTrafficInfo(sortedList, initIndex)
                    } else {
                        TrafficMapUtils.printForDebug("該当なし")
                        navigator?.showSnackBar(R.string.traffic_map_no_detail_data)
                        updateTrafficInfoForMissing()
                    }
                }
            } else {
                TrafficMapUtils.printForDebug("通信失敗")
                navigator?.showSnackBar(R.string.traffic_map_info_error)
            }
        }.onFailure {
            TrafficMapUtils.printForDebug("実行失敗")
            navigator?.showSnackBar(R.string.traffic_map_info_error)
        }
    }

    override fun onCleared() {
        super.onCleared()

        disposable.disposeAll()
        getPositionDisposable.disposeSafely()

        // Cancels the parts countdown and the position loop held in fields. viewModelScope itself
        // is cancelled by the framework.
        partsVisibleCountStop()
        stopCurrentPosRequest()

        // Dropping the navigator makes later navigator?. calls from work still running do nothing.
        navigator = null
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Without a serial, the area passed in is shown by initialLoad after the download, so only
        // the serial case is handled here.
        super.onCreate(owner)

        // 指定されたエリアがあれば表示する
        if (this.hasSerial() && initAreaCode != null) showSpecifiedArea(initAreaCode)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Refreshes only on a return from pause with a running Timer, and the refresh fetches at
        // once.
        if (isPausing && trafficInfoTimer != null) {
            resetTrafficInfoTimer()
        }
        isPausing = false
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        isPausing = true
    }

    private fun loadParameter(): TrafficMapParameter? {
        // Looks up the parameter for the current areaCode, blocking the caller until IO finishes;
        // returns null when the area is unknown.
        return runBlocking {
            async(Dispatchers.IO) {
                trafficMapUse.parameter(areaCode)
            }.await()
        }
    }

    fun setAreaCode(code: String, byTap: Boolean = false) {
        // The text pager and highlight are closed even when the code is unchanged.
        navigator?.clearHighLightTrafficTextInfo()
        navigator?.hideTrafficTextInfo()

        if (this.areaCode == code) {
            return
        }

        this.areaCode = code
        // Area changes from the tile view (byTap) keep the current parameter and position loop.
        // Other changes load the parameter and restart the 10 s loop so that its wait begins
        // again.
        if (!byTap) {
            this.changeArea()

            stopCurrentPosRequest()
            startCurrentPosRequest()
        }
        this.getTrafficMapIcSapaList()
        resetTrafficInfoTimer()
    }

    private fun isShowParts(isShow: Boolean) {
        // Tablets always show the parts.
        isShowParts.set(isShow || isTablet)
        if (parameter.value?.areaConfig?.areaTag == "zenkoku") {
            // 全国の場合はtrueにならない
            isShowToAllBtn.set(false)
        } else {
            isShowToAllBtn.set(isShow)
        }
    }

    fun setBaseDate(date: Date, real: Boolean): Boolean {
        // An equal date counts as accepted with nothing changed, so no refetch happens.
        if (date.compareTo(baseTrafficDate) == 0) {
            return true
        }

        // fromDate takes the fixed year, month and day with the current time of day, and toDate
        // drops seconds and milliseconds. Only non-real dates before fromDate are refused with
        // false.
        val fromDate = Calendar.getInstance()
        fromDate.set(2020, 3, 7)
        val toDate = Calendar.getInstance()
        toDate.time = date
        toDate.clear(Calendar.SECOND)
        toDate.clear(Calendar.MILLISECOND)
        if (!real && fromDate.time.after(toDate.time)) {
            return false
        }

        // An accepted date resets the time selector to the base index and restarts the timer,
        // which refetches at once.
        baseTrafficDate = date
        isBaseDateReal.set(real)
        dateIndex.set(getBaseTrafficDateIndex())
        resetTrafficInfoTimer()

        return true
    }
}
