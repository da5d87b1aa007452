/*
 * Extension functions on TruckLogFragment that download truck log data over HTTP and feed it into
 * the map helper and the fragment's loading state. initRequest chooses the first request: the
 * realtime log when it should be shown and is not yet on the map, otherwise user info. The user
 * info reply builds the selectable date list and the pager pages, and it may start a daily
 * request. The daily, monthly and realtime requests share one logRequest slot, and each cancels a
 * running request before starting its own, except that a daily request yields to a pending
 * realtime load. Each of these three creates an empty TruckLogDetailData under its key in
 * userLogDetailDataMap when it starts and removes it on failure or cancel, so a key present there
 * together with a map condition counts as cached.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog

import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysazo.components.map3.util.ArchiveUtils
import com.sysazo.contents.data.gson.geojson.GeoJson
import com.sysazo.contents.data.gson.geojson.GeoJsonProperties
import com.sysazo.contents.data.gson.geojson.GeoJsonSpotGeometry
import com.sysazo.contents.data.gson.trucklog.TruckLogUserInfo
import com.sysazo.contents.data.gson.trucklog.UserLogInfo
import com.sysazo.contents.data.internal.trucklog.TruckLogDetailData
import com.sysazo.contents.url.builder.TruckLogTransitDataDailyUrlBuilder
import com.sysazo.contents.url.builder.TruckLogTransitDataMonthlyUrlBuilder
import com.sysazo.contents.url.builder.TruckLogTransitDataRealtimeUrlBuilder
import com.sysazo.contents.url.builder.TruckLogUserInfoUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.page.DetailTruckLogPage
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.map.mapparts.guidance.GuidanceUtils
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.ByteArrayRequest
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.DateUtils
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.nio.charset.Charset
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import logging.AppLog

/**
 * Cancels the shared log request and empties the slot, so later isRequesting checks in the request
 * functions see no running request.
 */
fun TruckLogFragment.cancelRequest() {
    AppLog.debug("TruckLogRequest: ログリクエストキャンセル")
    logRequest?.cancel()
    logRequest = null
}

/**
 * Runs on the main dispatcher. The realtime branch is taken only when realtime display is on and
 * the map helper does not report a realtime log condition. A null mapHelper also counts as not
 * cached, because the check compares against true.
 */
fun TruckLogFragment.initRequest() = launch(
    Dispatchers.Main
) {
    if (isShowRealtimeLog && mapHelper?.isExistsTruckLogCondition(
            "realtime", false
        ) != true
    ) {
        // currentDailyKey is set before the request, so requestUserInfo, if the realtime callbacks
        // start it, tags its loading states with the realtime key.
        currentDailyKey = TruckLogType.REALTIME.name.lowercase()
        requestRealtimeTruckLog()
    } else {
        requestUserInfo()
    }
}

/**
 * 滞在地点のリストから判定不期間に存在する滞在地点を除去して返す.
 */
private fun TruckLogFragment.removeDisableStayPoint(
    key: String, verticesListItem: ArrayList<GeoJsonProperties>,
    truckLogLocation: ArrayList<Map<String, Double>>
): ArrayList<Map<String, Double>> {
    
    // Builds the returned location list in step with the stay points appended to
    // userLogDetailDataMap[key].stayPoints. Both lists rely on verticesListItem and
    // truckLogLocation sharing indexes. If the map has no entry for key, the stay point adds are
    // skipped but locations are still returned. The first vertex and any Origin are kept
    // unconditionally, while Transit and Destination points are tested with
    // truckLogHelper.isDisabledItem on the leg that arrives at them.
    val enableStayPointLocation = ArrayList<Map<String, Double>>()
    //終点以外で判定不期間以外のポイントだけに絞る
    verticesListItem.forEachIndexed { index, stayPoint ->
        if (stayPoint.spotType.equals("Origin") || index == 0) {
            //出発のポイントは表示のため無条件で抽出
            userLogDetailDataMap[key]?.stayPoints?.add(stayPoint)
            // Index 0 has no previous vertex, so keeping it here also keeps the index - 1 lookups
            // below in range.
            enableStayPointLocation.add(truckLogLocation[index])
            return@forEachIndexed
        } else {
            //前の地点を取得
            val startTime =
                DateUtils.parseDate(
                    verticesListItem[index - 1].departureTime,
                    DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE
                )
            // startTime is the previous vertex's departure and endTime is this vertex's arrival,
            // so together with distance they describe the inbound leg.
            val endTime = DateUtils.parseDate(
                stayPoint.arrivalTime,
                DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE
            )
            // The inbound leg's distance as stored on this vertex, passed to isDisabledItem
            // without conversion.
            val distance: Int = stayPoint.distance
            if (stayPoint.spotType.equals("Transit")) {
                // A Transit point is dropped if either its inbound leg or its outbound leg is
                // disabled. The outbound leg runs from its own departure to the next vertex's
                // arrival and uses the next vertex's distance.
                val returnStartTime = DateUtils.parseDate(
                    stayPoint.departureTime,
                    DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE
                )
                //次の地点があればそこから取得 なければ自身の出発時刻を取得
                val returnEndTime = if (index + 1 <= verticesListItem.size - 1) {
                    DateUtils.parseDate(
                        verticesListItem[index + 1].arrivalTime,
                        DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE
                    )
                } else {
                    // For the last vertex the outbound leg collapses to zero length: start and end
                    // are both this departure and the distance below is 0.
                    returnStartTime
                }
                //同上
                val returnDistance = if (index + 1 <= verticesListItem.size - 1) {
                    verticesListItem[index + 1].distance
                } else {
                    0
                }
                //往路復路のいずれかが判定不明期間になるようであれば滞在ポイントに含めない
                if (truckLogHelper.isDisabledItem(startTime, endTime, distance) ||
                    truckLogHelper.isDisabledItem(
                        returnStartTime, returnEndTime, returnDistance
                    )
                ) {
                    // Skipping adds neither the stay point nor its location, which keeps the
                    // returned list aligned with the stored stay points.
                    return@forEachIndexed
                }
            } else if ((stayPoint.spotType.equals(
                    "Destination"
                ))
            ) {
                // Only a disabled Destination enters the backward walk. An enabled one falls
                // through to the plain add at the end.
                if (truckLogHelper.isDisabledItem(startTime, endTime, distance)) {
                    //前の終点と同一であれば次のポイントに同様の処理を行う
                    var nextIndex: Int = index - 1
                    // Walks back from index - 1 while nextIndex > 0. A step is skipped when the
                    // previous vertex's departure and this arrival are zero minutes apart and
                    // calculateKiloMeter gives 0.0 for the vertex at nextIndex. The first vertex
                    // that is not skipped supplies the distance for a copy of this stay point. If
                    // the walk reaches 0, or never runs because index is 1, control falls through
                    // to the plain add. Example: index 3 with zero minutes, vertex 2 at zero
                    // kilometres and vertex 1 not, so the copy takes vertex 1's distance.
                    while (nextIndex > 0) {
                        if (DateUtils.minutesBetween(
                                DateUtils.parseDate(
                                    verticesListItem[index - 1].departureTime,
                                    DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE
                                ), endTime
                            ) == 0 &&
                            GuidanceUtils.calculateKiloMeter(
                                verticesListItem[nextIndex].distance
                            ) == 0.0
                        ) {
                            nextIndex--
                            continue
                        }
                        //前の滞在ポイント
                        userLogDetailDataMap[key]?.stayPoints
                            ?.add(GeoJsonProperties(stayPoint, verticesListItem[nextIndex].distance))
                        enableStayPointLocation.add(truckLogLocation[index])
                        return@forEachIndexed
                    }
                }
            }
            // Plain keep path for Transit points that passed both checks, for Destinations that
            // were enabled or whose walk ran out, and for any other spot type.
            userLogDetailDataMap[key]?.stayPoints?.add(stayPoint)
            enableStayPointLocation.add(truckLogLocation[index])
        }
    }
    // Callers store this list as stayLocations and hand it to the map helper.
    return enableStayPointLocation
}

/**
 * Does nothing on the monthly tab. The checks run in this order: missing daily log info, the
 * no-log flag, a cache hit, and a date absent from dailyLog. Each one ends with a loading state
 * for keyDate, and a download starts only after all of them pass.
 */
fun TruckLogFragment.requestDailyTruckLog(keyDate: String) {
    if (isMonthlyTab) {
        return
    }
    // Without a context the call does nothing, not even a loading state change.
    context?.let { context ->
        // ログ情報が無いパターン
        if (userLogInfo?.dailyLog == null) {
            AppLog.debug("TruckLogRequest: 日別ログがありません")
            changeLoadingState(false, keyDate, TruckLogLoadingState.NO_DATA, null)
            return
        }

        if (isNoTruckLog) {
            AppLog.debug("TruckLogRequest: ログ蓄積なしフラグがtrue")
            changeLoadingState(false, keyDate, TruckLogLoadingState.NO_TRUCK_LOG, null)
            return
        }

        // Before the cache and download branches, the realtime update time and all truck logs are
        // hidden so that only the chosen day is shown afterwards.
        mapHelper?.hideRealtimeUpdateTimeView()
        mapHelper?.hideTruckLogAll(false)

        // 既にロードされている場合
        if (mapHelper?.isExistsTruckLogCondition(keyDate, false) == true &&
            userLogDetailDataMap.containsKey(keyDate)
        ) {
            // A cache hit needs both a map condition and a detail entry for keyDate. It shows the
            // stored log again and refits the region without a network call.
            AppLog.debug("TruckLogRequest: 日別ログのキャッシュあり")
            mapHelper?.setTruckLogVisible(keyDate, true, false)
            adjustRegion(keyDate)
            changeLoadingState(false, keyDate, TruckLogLoadingState.COMPLETE, null)
            return
        }

        //ログデータが無い日付の場合はデータなしにする
        if (userLogInfo?.dailyLog?.let {
                // Scans every value list of dailyLog. keyDate counts as present if any list
                // contains it.
                var exist = false
                for (key in it.keys)
                    if (it[key]?.contains(keyDate) == true) {
                        exist = true
                    }
                exist
            } != true) {
            updateLayout(false, keyDate)
            changeLoadingState(false, keyDate, TruckLogLoadingState.NO_DATA, null)
            return
        }

        // 既存のリクエストをキャンセル
        if (logRequest?.isRequesting == true) {
            // While realtime display is on and no realtime response has completed yet
            // (isEnableRealtimeLog is set in the realtime onComplete), the running request is left
            // alone and this daily request is dropped, so the realtime load is not cancelled.
            if (isShowRealtimeLog && !isEnableRealtimeLog) {
                AppLog.debug("TruckLogRequest: リアルタイムログのリクエスト中なので日別ログはリクエストさせない")
                return
            }
            cancelRequest()
        }
        // The request is stored before start, so cancelRequest and the callbacks below can reach
        // it through the shared slot.
        logRequest = ByteArrayRequest.createByteGetInstance(
            context, TruckLogTransitDataDailyUrlBuilder(context, keyDate).buildUrl()
        )
        logRequest?.apply {
            setByteRequestListener(object : ByteArrayRequest.ByteArrayListener {
                override fun onStartRequest() {
                    AppLog.debug("TruckLogRequest: 日別ログの取得リクエスト開始")
                    changeLoadingState(false, keyDate, TruckLogLoadingState.TRUCK_LOG_LOADING, null)
                    // The empty detail entry must exist before parsing, because
                    // removeDisableStayPoint appends stay points through
                    // userLogDetailDataMap[keyDate].
                    userLogDetailDataMap[keyDate] = TruckLogDetailData()
                }

                override fun onComplete(result: ByteArray) {
                    AppLog.debug("TruckLogRequest: 日別ログの取得完了")
                    // Emptying the slot marks the request finished before parsing begins, so a
                    // later request does not try to cancel it.
                    logRequest = null
                    // Archive extraction and JSON parsing run on Dispatchers.Default, off the main
                    // thread.
                    this@requestDailyTruckLog.launch(Dispatchers.Default) {
                        val type = TruckLogType.DAILY
                        // A missing route file yields an empty string. An empty route together
                        // with no stay locations is treated as no data below.
                        var routeJson: String = ArchiveUtils.extractFile(
                            result, type.routeFile
                        )?.let {
                            String(
                                it, Charset.forName("UTF-8")
                            )
                        } ?: ""

                        // Holds one map per feature: latitude and longitude when coordinates
                        // exist, empty otherwise. Its indexes must match the properties list
                        // passed to removeDisableStayPoint.
                        val truckLogLocation =
                            ArrayList<Map<String, Double>>()
                        userLogDetailDataMap[keyDate]?.stayLocations =
                            ArchiveUtils.extractFile(result, type.stayPointFile)?.let {
                                val jsonString = String(it, Charset.forName("UTF-8"))
                                val geometry: GeoJson<GeoJsonSpotGeometry> = Gson().fromJson(
                                    jsonString,
                                    object : TypeToken<GeoJson<GeoJsonSpotGeometry>>() {}.type
                                )
                                val verticesListItem = ArrayList<GeoJsonProperties>()

                                geometry.features?.forEach {
                                    truckLogLocation.add(
                                        hashMapOf<String, Double>().apply {
                                            // GeoJSON positions are ordered longitude then
                                            // latitude, so index 1 is stored as latitude and index
                                            // 0 as longitude.
                                            it.geometry?.coordinates?.let { pair ->
                                                put("latitude", pair[1])
                                                put("longitude", pair[0])
                                            }
                                        }
                                    )
                                    it.properties?.let { property -> verticesListItem.add(property) }
                                }
                                //不正データを抽出しないようにする
                                removeDisableStayPoint(keyDate, verticesListItem, truckLogLocation)
                            } ?: ArrayList()


                        // Data counts as missing only when both the route and the stay locations
                        // are empty. Either one alone is still drawn.
                        if (routeJson.isEmpty() &&
                            userLogDetailDataMap[keyDate]?.stayLocations.isNullOrEmpty()
                        ) {
                            AppLog.debug("TruckLogRequest: 日別ログのデータなし")
                            // ルートデータも滞在場所がない
                            changeLoadingState(false, keyDate, TruckLogLoadingState.NO_DATA, null)
                            return@launch
                        }
                        // The flag is set right before addTruckLog. This callback changes no
                        // loading state on success.
                        isNotEndParse = true
                        // ルートと滞在場所を追加
                        mapHelper?.addTruckLog(
                            keyDate, routeJson, userLogDetailDataMap[keyDate]?.stayLocations, false
                        )
                    }
                }

                // HTTP and contents failures discard the detail entry, so the next call for
                // keyDate downloads again instead of taking the cache path. The two handlers
                // differ only in the LoadingLayout state.
                override fun onHttpFail(status: HttpErrorStatus?) {
                    userLogDetailDataMap.remove(keyDate)
                    changeLoadingState(
                        false,
                        keyDate,
                        TruckLogLoadingState.TRUCK_LOG_CONNECTION_ERROR,
                        LoadingLayout.State.CONNECTION_ERROR
                    )
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    userLogDetailDataMap.remove(keyDate)
                    changeLoadingState(
                        false,
                        keyDate,
                        TruckLogLoadingState.TRUCK_LOG_CONNECTION_ERROR,
                        LoadingLayout.State.CONTENTS_ERROR
                    )
                }

                // Dropping the entry here also forces a fresh download next time. The state
                // reported is COMPLETE.
                override fun onCancel() {
                    // キャンセルではエラーは出さない
                    userLogDetailDataMap.remove(keyDate)
                    changeLoadingState(false, keyDate, TruckLogLoadingState.COMPLETE, null)
                }
            })
            start(context)
        }
    }
}

/**
 * Unlike the daily version there is no tab guard. The early no-info and no-log states are posted
 * to viewPagerForTab, so they run later on the UI queue, with a null key.
 */
fun TruckLogFragment.requestMonthlyTruckLog(keyMonth: String) {
    context?.let { context ->
        // ログ情報が無いパターン
        if (userLogInfo?.monthlyLog == null) {
            AppLog.debug("TruckLogRequest: 月別ログがありません")
            viewPagerForTab.post {
                changeLoadingState(true, null, TruckLogLoadingState.NO_DATA, null)
            }
            return
        }
        if (isNoTruckLog) {
            AppLog.debug("TruckLogRequest: ログ蓄積なしフラグがtrue")
            viewPagerForTab.post {
                changeLoadingState(true, null, TruckLogLoadingState.NO_TRUCK_LOG, null)
            }
            return
        }

        mapHelper?.hideRealtimeUpdateTimeView()
        mapHelper?.hideTruckLogAll(false)

        // 既にロードされている場合
        if (mapHelper?.isExistsTruckLogCondition(keyMonth, false) == true &&
            userLogDetailDataMap.containsKey(keyMonth)
        ) {
            AppLog.debug("TruckLogRequest: 月別ログのキャッシュあり")
            // On a cache hit, nothing is shown and no loading state is reported while
            // viewPagerForTab is GONE.
            if (viewPagerForTab.visibility == View.GONE) return
            mapHelper?.setTruckLogVisible(keyMonth, true, false)
            updateLayout(true, keyMonth)
            changeLoadingState(true, keyMonth, TruckLogLoadingState.COMPLETE, null)
            return
        }

        //ログデータが無い月の場合はデータなしにする
        if (userLogInfo?.monthlyLog?.toList()?.contains(keyMonth) != true) {
            updateLayout(true, keyMonth)
            changeLoadingState(true, keyMonth, TruckLogLoadingState.NO_DATA, null)
            return
        }

        // 既存のリクエストをキャンセル
        if (logRequest?.isRequesting == true) {
            // Cancels any running request, including a realtime one, without the exception the
            // daily request makes.
            cancelRequest()
        }

        val urlBuilder = TruckLogTransitDataMonthlyUrlBuilder(
            context,
            keyMonth
        )

        logRequest = ByteArrayRequest.createByteGetInstance(
            context, urlBuilder.buildUrl()
        )
        logRequest?.apply {
            setByteRequestListener(object : ByteArrayRequest.ByteArrayListener {
                override fun onStartRequest() {
                    AppLog.debug("TruckLogRequest: 月別ログの取得リクエスト開始")
                    changeLoadingState(
                        true,
                        keyMonth,
                        TruckLogLoadingState.TRUCK_LOG_LOADING,
                        null
                    )
                    // This placeholder entry is what the cache check above looks for on later
                    // calls.
                    userLogDetailDataMap[keyMonth] = TruckLogDetailData()
                }

                override fun onComplete(result: ByteArray) {
                    AppLog.debug("TruckLogRequest: 月別ログの取得完了")
                    logRequest = null
                    // Each file in the archive is read as UTF-8 route JSON and added under
                    // keyMonth. An empty file removes the detail entry and reports NO_DATA. No
                    // stay locations are passed for monthly logs.
                    ArchiveUtils.forEachFile(result) { filename, bytes ->
                        val routeJson = String(bytes, Charset.forName("UTF-8"))
                        if (routeJson.isNotEmpty()) {
                            mapHelper?.addTruckLog(keyMonth, routeJson, null, false)
                        } else {
                            userLogDetailDataMap.remove(keyMonth)
                            changeLoadingState(
                                true,
                                keyMonth,
                                TruckLogLoadingState.NO_DATA,
                                null
                            )
                        }
                        false
                    }
                }

                // Failure and cancel handling mirror the daily request, with the monthly flag true
                // and keyMonth as the key.
                override fun onHttpFail(status: HttpErrorStatus?) {
                    userLogDetailDataMap.remove(keyMonth)
                    changeLoadingState(
                        true,
                        keyMonth,
                        TruckLogLoadingState.TRUCK_LOG_CONNECTION_ERROR,
                        LoadingLayout.State.CONNECTION_ERROR
                    )
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    userLogDetailDataMap.remove(keyMonth)
                    changeLoadingState(
                        true,
                        keyMonth,
                        TruckLogLoadingState.TRUCK_LOG_CONNECTION_ERROR,
                        LoadingLayout.State.CONTENTS_ERROR
                    )
                }

                override fun onCancel() {
                    // キャンセルではエラーは出さない
                    userLogDetailDataMap.remove(keyMonth)
                    changeLoadingState(
                        true,
                        keyMonth,
                        TruckLogLoadingState.COMPLETE,
                        null
                    )
                }
            })
            start(this.context)
        }
    }
}

/**
 * isForceUpdate discards a cached realtime log and downloads it again. Like the daily request,
 * this is ignored on the monthly tab.
 */
fun TruckLogFragment.requestRealtimeTruckLog(isForceUpdate: Boolean = false) {
    if (isMonthlyTab) {
        return
    }
    
    context?.let { context ->
        mapHelper?.hideTruckLogAll(false)

        // Both flags are taken before any request. onCancel below uses them to record whether a
        // cache existed when this request was made.
        val isCachedCondition = mapHelper?.isExistsTruckLogCondition("realtime", false) ?: false
        val isExistData = userLogDetailDataMap.containsKey("realtime")

        // 既にロードされている場合
        if (isCachedCondition && isExistData) {
            // When cached and not forced, it shows the log again, refits the region and restores
            // the update time view from the earlier request time.
            if (!isForceUpdate) {
                AppLog.debug("TruckLogRequest: リアルタイムログのキャッシュあり")
                mapHelper?.setTruckLogVisible("realtime", true, false)
                adjustRegion("realtime")
                showUpdateTimeViewIfNeed(realtimeRequestTime)
                changeLoadingState(false, "realtime", TruckLogLoadingState.COMPLETE, null)
                return
            } else {
                AppLog.debug("TruckLogRequest: リアルタイムログの強制リクエスト準備")
                // リロードの場合は既存のデータを破棄して再リクエスト
                mapHelper?.removeTruckLog("realtime", false)
                mapHelper?.clearTruckLogCache("realtime")
                userLogDetailDataMap.remove("realtime")
                getDetailPage(false, "realtime")?.removeAllViewsWithoutHeader()
            }
        } else {
            // キャッシュが無くユーザー情報取得済みの場合
            if (userLogInfo != null) {
                AppLog.debug("TruckLogRequest: リアルタイムログリクエスト済みでログなし")
                if (!isForceUpdate) {
                    if (isExistedRealtimeCache) {
                        AppLog.debug("TruckLogRequest: リクエストキャンセルによってキャッシュクリアされただけのため再度強制読み込み")
                        requestRealtimeTruckLog(true)
                    }
                    return
                } else {
                    AppLog.debug("TruckLogRequest: 強制読み込みフラグが立っているため再ロード")
                }
            }
        }

        // 既存のリクエストをキャンセル
        if (logRequest?.isRequesting == true) {
            cancelRequest()
        }
        logRequest = ByteArrayRequest.createByteGetInstance(
            context, TruckLogTransitDataRealtimeUrlBuilder(
                context
            ).buildUrl()
        )
        logRequest?.setByteRequestListener(object : ByteArrayRequest.ByteArrayListener {
            // 表示フラグを設定し、ユーザー情報が未取得であれば取得する
            private fun loadUserInfo(showRealtimeLog: Boolean = true) {
                // Records whether realtime should be shown. If no user info is loaded, it requests
                // it. If user info is loaded and both the daily and monthly lists are empty (not
                // null), it reports COMPLETE for a shown realtime log or NO_TRUCK_LOG otherwise.
                // With some log present it changes no state.
                this@requestRealtimeTruckLog.isShowRealtimeLog = showRealtimeLog
                val info = userLogInfo
                if (info != null) {
                    if (info.dailyLog?.isEmpty() == true && info.monthlyLog?.isEmpty() == true) {
                        changeLoadingState(
                            false,
                            "realtime",
                            if (showRealtimeLog) TruckLogLoadingState.COMPLETE else TruckLogLoadingState.NO_TRUCK_LOG,
                            null
                        )
                    }
                } else {
                    requestUserInfo()
                }
            }

            override fun onStartRequest() {
                // The start time stored here is used later by the update time view and by the
                // four-hour staleness check.
                AppLog.debug("TruckLogRequest: リアルタイムログの取得リクエスト開始")
                // APIリクエスト時刻を格納
                realtimeRequestTime = System.currentTimeMillis()
                // ユーザー情報が未取得の場合はリアルタイムログ用の読み込み状態にする
                val loadingState = if (userLogInfo == null) {
                    // Before user info exists, the realtime-specific loading state is shown.
                    TruckLogLoadingState.REALTIME_TRUCK_LOG_LOADING
                } else {
                    TruckLogLoadingState.TRUCK_LOG_LOADING
                }
                changeLoadingState(
                    false,
                    "realtime",
                    loadingState,
                    null
                )
                // removeDisableStayPoint appends to this entry while parsing below.
                userLogDetailDataMap["realtime"] = TruckLogDetailData()
            }

            override fun onComplete(result: ByteArray) {
                AppLog.debug("TruckLogRequest: リアルタイムログの取得完了")
                logRequest = null
                // Set before parsing, so even an empty response unblocks daily requests and allows
                // requestUserInfo to add the realtime tab.
                isEnableRealtimeLog = true
                val type = TruckLogType.REALTIME
                val routeBytes = ArchiveUtils.extractFile(
                    result, type.routeFile
                )
                // A missing route file ends here with NO_DATA, and loadUserInfo(false) turns
                // realtime display off. An existing but empty route file continues and is checked
                // together with the stay points below.
                if (routeBytes == null) {
                    AppLog.debug("TruckLogRequest: リアルタイムログのJsonが空です")
                    // ルートデータが無いパターン
                    changeLoadingState(
                        false,
                        "realtime",
                        TruckLogLoadingState.NO_DATA,
                        null
                    )
                    loadUserInfo(false)
                    return
                }
                val routeJson = String(routeBytes, Charset.forName("UTF-8"))

                //ポイントのプロパティのみ取得
                val stayPoints = ArrayList<GeoJsonProperties>()

                // Built exactly as in the daily request: one location per feature, indexed in step
                // with stayPoints.
                val truckLogLocation =
                    ArrayList<Map<String, Double>>()
                val stayLocations = ArchiveUtils.extractFile(
                    result, type.stayPointFile
                )?.let {
                    val jsonString = String(it, Charset.forName("UTF-8"))
                    val geometry: GeoJson<GeoJsonSpotGeometry> = Gson().fromJson(
                        jsonString,
                        object : TypeToken<GeoJson<GeoJsonSpotGeometry>>() {}.type
                    )

                    geometry.features?.forEach {
                        truckLogLocation.add(
                            hashMapOf<String, Double>().apply {
                                it.geometry?.coordinates?.let { pair ->
                                    put("latitude", pair[1])
                                    put("longitude", pair[0])
                                }
                            }
                        )
                        it.properties?.let { property -> stayPoints.add(property) }
                    }
                    //不正データを抽出しないようにし同時に追加する
                    removeDisableStayPoint("realtime", stayPoints, truckLogLocation)
                } ?: ArrayList()
                // The filtered list is stored on the detail entry and also passed to
                // addRealtimeTruckLog below.
                userLogDetailDataMap["realtime"]?.stayLocations = stayLocations


                if (routeJson.isEmpty()  &&
                    userLogDetailDataMap["realtime"]?.stayLocations.isNullOrEmpty() == true
                ) {
                    AppLog.debug("TruckLogRequest: リアルタイムログのデータなし")
                    changeLoadingState(
                        false,
                        "realtime",
                        TruckLogLoadingState.NO_DATA,
                        null
                    )
                    loadUserInfo(false)
                    return
                }
                isNotEndParse = true
                // 終端データの更新が停止しているかをチェック
                this@requestRealtimeTruckLog.isLogUpdateEnded =
                    if (stayPoints.isNotEmpty()) {
                        // Uses the last vertex of the unfiltered list. The flag is true when the
                        // request started more than four hours (1000 * 60 * 60 * 4 ms) after that
                        // arrival, and false otherwise. It is null when there are no stay points,
                        // the arrival time is null or no request time was stored. Example: last
                        // arrival at 10:00 and a request at 14:30 gives true, while a request at
                        // 13:59 gives false.
                        stayPoints.last().arrivalTime?.let { arrivalTime ->
                            val locationEndTime =
                                DateUtils.parseDate(
                                    arrivalTime,
                                    DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE
                                ).time
                            realtimeRequestTime?.let { realtimeRequestTimeMills -> realtimeRequestTimeMills > locationEndTime + 1000 * 60 * 60 * 4 }
                        }
                    } else {
                        null
                    }
                // The same flag later goes from requestUserInfo to the realtime detail page.
                mapHelper?.addRealtimeTruckLog(
                    "realtime",
                    routeJson,
                    stayLocations,
                    this@requestRealtimeTruckLog.isLogUpdateEnded
                )

                showUpdateTimeViewIfNeed(realtimeRequestTime)
                // The default argument true keeps realtime display on and fetches user info if
                // none is loaded.
                loadUserInfo()
            }

            // Failures drop the realtime entry, so the next call downloads again. They show an
            // error state but do not call loadUserInfo.
            override fun onHttpFail(status: HttpErrorStatus?) {
                userLogDetailDataMap.remove("realtime")
                changeLoadingState(
                    false,
                    "realtime",
                    TruckLogLoadingState.TRUCK_LOG_CONNECTION_ERROR,
                    LoadingLayout.State.CONNECTION_ERROR
                )
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                userLogDetailDataMap.remove("realtime")
                changeLoadingState(
                    false,
                    "realtime",
                    TruckLogLoadingState.TRUCK_LOG_CONNECTION_ERROR,
                    LoadingLayout.State.CONTENTS_ERROR
                )
            }

            override fun onCancel() {
                // キャンセルではエラーは出さない
                userLogDetailDataMap.remove("realtime")
                changeLoadingState(
                    false,
                    "realtime",
                    TruckLogLoadingState.COMPLETE,
                    null
                )
                // リクエスト前にキャッシュがあったかを保持する
                isExistedRealtimeCache = isCachedCondition && isExistData
                // The cache flag is computed from values captured when this request was built, so
                // the next non-forced call with user info loaded reloads a cache that this request
                // replaced. Realtime display is switched off after a cancel.
                loadUserInfo(false)
            }
        })
        logRequest?.start(context)
    }
}

/**
 * ユーザー情報をリクエストする.
 */
private fun TruckLogFragment.requestUserInfo() {
    // Nothing is requested without a context. The current key is copied once, so every loading
    // state of this request uses it even when the callbacks change currentDailyKey.
    context?.let { context ->
        val mCurrentDailyKey = currentDailyKey
        GsonRequest.createGetInstance(
            context, TruckLogUserInfoUrlBuilder(context).buildUrl(),
            TruckLogUserInfo::class.java
        ).apply {
            setRequestListener(object : GsonRequest.GsonListener<TruckLogUserInfo> {
                override fun onStartRequest() {
                    AppLog.debug("TruckLogRequest: ユーザー情報リクエスト開始")
                    // Clearing it at start means realtime callbacks meanwhile see no user info,
                    // and a failed or cancelled request leaves it null.
                    userLogInfo = null
                    changeLoadingState(
                        false,
                        mCurrentDailyKey,
                        TruckLogLoadingState.USER_INFO_LOADING,
                        null
                    )
                }

                override fun onComplete(result: TruckLogUserInfo?) {
                    AppLog.debug("TruckLogRequest: ユーザー情報取得完了")
                    userLogInfo = result?.userLogInfo
                    // Empty means both lists are null or empty.
                    if (userLogInfo?.monthlyLog.isNullOrEmpty()
                        && userLogInfo?.dailyLog.isNullOrEmpty()
                    ) {
                        AppLog.debug("TruckLogRequest: ユーザー情報が空です")
                        // The flag and a placeholder with empty lists make requestDailyTruckLog
                        // and requestMonthlyTruckLog pass their null check and stop at the no-log
                        // flag. They also make loadUserInfo report its empty-log state.
                        isNoTruckLog = true
                        userLogInfo = UserLogInfo(
                            ArrayList(),
                            emptyMap()
                        )
                        //リアルタイムのみは表示できるようにする
                        if (isShowRealtimeLog) {
                            //終了データが取れているかのフラグを通知する
                            getDetailPage(
                                false, mCurrentDailyKey
                            )?.notifyLastDataSetChanged(
                                this@requestUserInfo.isLogUpdateEnded
                            )
                            // The realtime page first gets the staleness flag. Then two states are
                            // sent in order: the empty term list, then COMPLETE.
                            changeLoadingState(
                                false,
                                mCurrentDailyKey,
                                TruckLogLoadingState.USER_INFO_TERM_LIST_EMPTY,
                                null
                            )
                            changeLoadingState(
                                false,
                                mCurrentDailyKey,
                                TruckLogLoadingState.COMPLETE,
                                null
                            )
                        } else {
                            changeLoadingState(
                                false,
                                mCurrentDailyKey,
                                TruckLogLoadingState.NO_TRUCK_LOG,
                                null
                            )
                        }
                        return
                    }

                    //選択可能な日付と月の抽出
                    val calendarList = truckLogHelper.makeSelectableLogDateList(
                        userLogInfo
                    ) { latestDateString ->
                        AppLog.debug("TruckLogRequest: 最新の日付リスト取得")
                        // 一番直近のログ情報を追加する
                        // リアルタイムログを表示しようとしている場合はそのまま表示させる
                        if (isShowRealtimeLog) {
                            // The callback gets the latest log date. With realtime shown, the key
                            // switches to realtime and no daily request is made.
                            AppLog.debug("TruckLogRequest: リアルタイムログ表示のため最新のトラックログの表示処理をしない")
                            currentDailyKey = TruckLogType.REALTIME.name.lowercase()
                            val latestDate =
                                GregorianCalendar.getInstance().apply {
                                    time = DateUtils.parseDate(
                                        latestDateString, DateUtils.DateFormat.DATE
                                    )
                                }
                            // CalendarDay months start at 1, while Calendar.MONTH starts at 0,
                            // hence the + 1.
                            selectableDateList.add(
                                CalendarDay.from(
                                    latestDate.get(
                                        Calendar.YEAR
                                    ),
                                    latestDate.get(Calendar.MONTH) + 1, latestDate.get(
                                        Calendar.DAY_OF_MONTH
                                    )
                                )
                            )
                        } else {
                            // 該当日の日別ログを表示する
                            currentDailyKey = latestDateString
                            // Otherwise the latest date becomes the current key and its daily log
                            // is requested.
                            requestDailyTruckLog(latestDateString)
                        }
                    }
                    // The list is rebuilt from calendarList after the helper returns.
                    selectableDateList.clear()
                    selectableDateList.addAll(calendarList)

                    // TERM_LIST_COMPLETE is reported before the empty check, so it comes before
                    // NO_TRUCK_LOG when no dates are selectable.
                    changeLoadingState(
                        false,
                        mCurrentDailyKey,
                        TruckLogLoadingState.USER_INFO_TERM_LIST_COMPLETE,
                        null
                    )
                    AppLog.debug("TruckLogRequest: 日付リスト整理完了")
                    if (selectableDateList.isEmpty()) {
                        // 日付がない場合は処理を行わない
                        AppLog.debug("TruckLogRequest: 日付リストは空です")
                        isNoTruckLog = true
                        changeLoadingState(
                            false,
                            mCurrentDailyKey,
                            TruckLogLoadingState.NO_TRUCK_LOG,
                            null
                        )
                    } else {
                        // 日別ログのタブを表示をする
                        val pages: ArrayList<DetailTruckLogPage> = java.util.ArrayList()
                        // Creates one daily page per selectable date, keyed by the formatted
                        // CalendarDay. The pages are then reversed, so the last entry of
                        // selectableDateList becomes the first page.
                        selectableDateList.forEach {
                            val dailyBuilder =
                                DetailTruckLogPage(
                                    context,
                                    TruckLogType.DAILY,
                                    DateUtils.formatCalendarDay(it), this@requestUserInfo
                                )
                            pages.add(dailyBuilder)
                        }

                        pageList.clear()
                        pageAdapter.clear()
                        pageList.addAll(pages.reversed())

                        // リアルタイムログのタブを表示をする
                        if (isShowRealtimeLog && isEnableRealtimeLog) {
                            // The realtime page is appended last, and only when realtime display
                            // is on and a realtime response has completed. It carries
                            // isLogUpdateEnded, and adding it records a realtime page view.
                            pageList.add(
                                DetailTruckLogPage(
                                    context,
                                    TruckLogType.REALTIME,
                                    TruckLogType.REALTIME.name.lowercase(),
                                    this@requestUserInfo,
                                    isLogUpdateEnded
                                )
                            )
                            TruckAnalytics.TruckLogAnalytics.instance.realtimePv()
                        }

                        // Back arrows appear on every page but the first, and next arrows on every
                        // page but the last. Example with three pages: page 0 shows only next,
                        // page 1 shows both, page 2 shows only back.
                        pageList.onEachIndexed { index, element ->
                            element.isShowBackArrow = index > 0
                            element.isShowNextArrow = index < pageList.lastIndex
                        }

                        // A new adapter replaces the old one after the view pager's child views
                        // are removed. The pager opens on the last page: the realtime page when it
                        // was added, otherwise the page built from the first selectable date.
                        pageAdapter = PageAdapter(
                            context,
                            pageList
                        )
                        bottomSheetViewPager.removeAllViews()

                        bottomSheetViewPager.adapter = pageAdapter
                        bottomSheetViewPager.currentItem = pageList.lastIndex

                        // updateLayout uses that last page's key, and swiping is enabled once the
                        // pages are in place.
                        updateLayout(false, pageList.last().pageKey)
                        bottomSheetViewPager.setSwipeEnabled(true)
                    }
                    AppLog.debug("TruckLogRequest: ユーザー情報に伴ったページリストの準備完了")
                }

                // Failures report USER_INFO_CONNECTION_ERROR with the matching layout state.
                // userLogInfo stays null, as cleared at start.
                override fun onHttpFail(status: HttpErrorStatus?) {
                    changeLoadingState(
                        false,
                        mCurrentDailyKey,
                        TruckLogLoadingState.USER_INFO_CONNECTION_ERROR,
                        LoadingLayout.State.CONNECTION_ERROR
                    )
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    changeLoadingState(
                        false,
                        mCurrentDailyKey,
                        TruckLogLoadingState.USER_INFO_CONNECTION_ERROR,
                        LoadingLayout.State.CONTENTS_ERROR
                    )
                }

                // A cancel also leaves userLogInfo null and reports COMPLETE under the key
                // captured when the request was made.
                override fun onCancel() {
                    // キャンセルではエラーは出さない
                    changeLoadingState(
                        false,
                        mCurrentDailyKey,
                        TruckLogLoadingState.COMPLETE,
                        null
                    )
                }
            })
        }.also { it.start(context) }
    }
}
