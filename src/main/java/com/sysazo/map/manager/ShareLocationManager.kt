/*
 * Pushes the device's position, and optionally destination, route and tracking payloads, to a
 * location-sharing service while sharing is active. updateShareLocation is the entry point. It
 * first checks personalInfoStatus, which may trigger a single profile fetch through
 * requestPersonalInfo. It then launches a worker thread at most once per 30 seconds. That thread
 * builds destination data with createGuidanceShareInformation and tracking bytes with
 * createTrackingPoints, sends both, and its callback clears the pending payloads after a
 * successful send. Fields such as the pending byte arrays and create times are written both on the
 * caller's thread and on that worker thread.
 */
package com.sysazo.map.manager

import android.content.Context

import com.google.gson.Gson
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.contents.data.gson.truckConnect.FriendConnectionResult
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper.ConnectionType
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionListener
import com.sysazo.map.MapContext
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.share.ShareFileUtils
import com.sysazo.share.ShareInformationHelper
import com.sysazo.share.data.ResultItem
import com.sysazo.util.FragmentLayoutUtils
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.JapanBoundary
import com.sysazo.util.MemberUtils
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.SharingLocationPrefs
import com.sysazo.util.StringUtils

import org.json.JSONObject

import logging.AppLog

class ShareLocationManager(val mapContext: MapContext) : AbstractManager(mapContext) {

    /**
     * The MapContext itself is used as the Android Context, so preferences and file-access calls
     * all go through it.
     */
    private val context: Context = mapContext
    /**
     * Wall-clock milliseconds of the last worker launch; starting at 0 lets the first eligible
     * call pass the 30-second check.
     */
    private var lastShareMs = 0L
    /**
     * Forces a tracking build on the next eligible createTrackingPoints call after the first
     * location has been recorded; cleared after any build attempt, whether or not it succeeded.
     */
    private var isFirst = true

    // 共有ＯＮ判定用
    private var personalInfoStatus: PersonalInfoStatus = PersonalInfoStatus.Unknown

    /**
     * Epoch seconds of the last file-access request per file; starting at 0 means the first
     * successful callback always passes the 30-minute check.
     */
    private var lastShareTrackingAccessTime = 0
    private var lastShareRouteAccessTime = 0

    private var lastShareLocation: NTGeoLocation? = null
    private var lastUpdatedGuidanceInfo: LibraGuidanceInfo? = null
    /**
     * Set only after a build that was not forced by the stop timeout, so after a forced send it
     * stays null until a later regular build restarts the timer.
     */
    private var lastShareTime: Int? = null // nullなら未送信、0なら即送信

    /**
     * Epoch seconds of the last successful gzip build; 0 means nothing was built or the feature is
     * off, and a route value of 0 forces a rebuild.
     */
    private var routeCreateTime = 0
    private var trackingCreateTime = 0

    /**
     * Last successfully built payloads, kept until a send succeeds so that a failed send retries
     * with the same bytes.
     */
    private var pendingShareRouteData: ByteArray? = null
    private var pendingTrackingData: ByteArray? = null

    /**
     * arrivalTime holds the forecast in epoch seconds, arrivalLat/arrivalLon are the millisecond
     * coordinates of the next destination, and routeTime carries routeCreateTime.
     */
    private data class ShareGuidanceData (
        var arrivalTime: Int,
        var arrivalDistance: Int,
        var arrivalLat: Int,
        var arrivalLon: Int,
        var destinationName: String,
        var routeTime: Int,
        var routeData: ByteArray? = null
    )

    /**
     * Moves from Unknown to NotSet when a profile request is issued, and to Exists on success or
     * via enableShareLocation; resetShareLocation returns it to Unknown.
     */
    enum class PersonalInfoStatus {
        Exists, NotSet, Unknown
    }

    /**
     * Holds the return value of requestSharedInfoUpdate and is cleared in its callback; while
     * true, no new worker is started.
     */
    private var isShareInfoRequesting = false

    /**
     * A display name already stored means the profile fetch is never needed.
     */
    override fun init() {
        if (FriendsManagePrefs.getFriendManageDisplayName(context).isNotEmpty()) {
            personalInfoStatus = PersonalInfoStatus.Exists
        }
    }

    fun enableShareLocation() {
        personalInfoStatus = PersonalInfoStatus.Exists
    }

    /**
     * Makes the next tracking check build and send the tracking data without waiting for distance
     * or time triggers.
     */
    fun requestTrackingFirstSend() {
        isFirst = true
    }

    /**
     * Returning to Unknown makes the next updateShareLocation fetch the profile again.
     */
    fun resetShareLocation() {
        personalInfoStatus = PersonalInfoStatus.Unknown
    }

    fun updateShareLocation(location: NTGeoLocation, speed: Float, course: Int) {
        //ユーザー情報が存在しない場合リクエストしない
        if (personalInfoStatus == PersonalInfoStatus.NotSet) {
            AppLog.d("\u30e6\u30fc\u30b6\u30fc\u60c5\u5831\u304c\u5b58\u5728\u3057\u306a\u3044\u305f\u3081\u7d42\u4e86")
            return
        }
        // Setting NotSet before the request stops later calls from issuing duplicate requests
        // while this one is pending; if the fetch fails, updates stay blocked until enable or
        // reset is called.
        if (personalInfoStatus == PersonalInfoStatus.Unknown) {
            AppLog.d("\u30e6\u30fc\u30b6\u30fc\u60c5\u5831\u30ea\u30af\u30a8\u30b9\u30c8")
            personalInfoStatus = PersonalInfoStatus.NotSet
            requestPersonalInfo()
            return
        }

        // All four gates must pass: sharing active, more than 30 s since the last launch, no
        // request in flight, and the location passing JapanBoundary.isInJapan.
        if (ShareInformationHelper.isSharingActive(mMapContext)) {
            //30秒以内の共有リクエストは送らない
            if (System.currentTimeMillis() - lastShareMs > 30 * 1000) {
                if (!isShareInfoRequesting) {
                    // When this fails, lastShareMs is not updated, so the very next call can try
                    // again.
                    if (JapanBoundary.isInJapan(location)) {
                        //thread
                        object : Thread() {
                            override fun run() {
                                // Route generation, tracking generation and the network call all
                                // run on this worker thread rather than the caller's.
                                val data = createGuidanceShareInformation()

                                // A non-null routeData, whether freshly built or still pending,
                                // counts as a reroute and forces a tracking build as well.
                                val bytes =
                                    createTrackingPoints(location, mMapContext.navigationManager?.isDuringNavigation ?: false, data.routeData != null)

                                isShareInfoRequesting = ShareInformationHelper.requestSharedInfoUpdate(mMapContext,
                                    location.latitudeMillSec, location.longitudeMillSec, speed.toInt(), course,
                                    data.arrivalTime, data.arrivalDistance, data.arrivalLat, data.arrivalLon, data.destinationName,
                                    SharingLocationPrefs.getLocationMessage(context), data.routeTime,
                                    trackingCreateTime, data.routeData, bytes) { isSuccessful: Boolean, _: ResultItem<*>? ->
                                    isShareInfoRequesting = false

                                    // On failure the pending arrays are kept, and the next run
                                    // picks them up again through pendingShareRouteData or the
                                    // return value of createTrackingPoints.
                                    if (data.routeData != null && isSuccessful) {
                                        pendingShareRouteData = null
                                    }

                                    if (bytes != null && isSuccessful) {
                                        pendingTrackingData = null
                                    }

                                    // Example: nowTime 10000 and last access 8000 give 2000 >
                                    // 1800, so access is requested with a 3 * 60 * 60 = 10800
                                    // second argument and the time is stored.
                                    val nowTime = (System.currentTimeMillis() / 1000).toInt()
                                    if (nowTime - lastShareRouteAccessTime > 30 * 60) {
                                        if (mMapContext.navigationManager?.isDuringNavigation == true) {
                                            ShareFileUtils.requestUserFileAccess(
                                                context,
                                                "share_route.zip",
                                                3 * 60 * 60
                                            )
                                            lastShareRouteAccessTime = nowTime
                                        }
                                    }
                                    if (nowTime - lastShareTrackingAccessTime > 30 * 60) {
                                        if (bytes != null) {
                                            ShareFileUtils.requestUserFileAccess(
                                                context,
                                                "share_tracking.zip",
                                                3 * 60 * 60
                                            )
                                            lastShareTrackingAccessTime = nowTime
                                        }
                                    }
                                }
                            }
                        }.start()
                        // Stamped right after the thread starts, regardless of outcome, so even a
                        // failed send waits another 30 s.
                        lastShareMs = System.currentTimeMillis()
                    }
                }
            }
        }

        //対応するならここで期限切れ対応も追加でやる
        if (ShareInformationHelper.hasTtl()) {
            //期限切れ対応
            if (!ShareInformationHelper.isSharingActive(mMapContext)) {
                // Runs on every call, not just when a share is sent: an expired TTL share with the
                // restart flag set shows the confirm dialog once, only when no dialog fragment is
                // open and a content page is showing, and then clears the flag.
                if (SharingLocationPrefs.isStartIfExpired(context)) {
                    if (!FragmentLayoutUtils.hasDialogFragment(mapContext.activity)) {
                        if (mapContext.mapActivity?.actionHandler?.isContentPageShowing() == true) {
                            mapContext.dialogManager?.showDialog(MapDialogType.SHARE_LOCATION_RESTART_CONFIRM)
                            SharingLocationPrefs.setStartIfExpired(context, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Falls back to zeros and an empty name when not navigating, when guidance info is null, when
     * no target qualifies, or when a NullPointerException is thrown. A null navigationManager does
     * not take the early return, because null == false is false.
     */
    private fun createGuidanceShareInformation(): ShareGuidanceData {
        try {

            if (mMapContext.navigationManager?.isDuringNavigation == false) {
                return ShareGuidanceData(
                    0,
                    0,
                    0,
                    0,
                    "",
                    0
                )
            }

            mMapContext.navigationManager?.guidanceInfo?.run {

                // A rebuild happens when the guidance object differs from the last one seen, when
                // no route has been built yet, or when the current position lies outside the built
                // route. lastUpdatedGuidanceInfo is refreshed in both branches.
                val routeData: ByteArray? =
                    if (SharingLocationPrefs.isRouteTrackingShareEnabled(context)) {

                        //新しい経路が作られていたら作成しなおす
                        if (lastUpdatedGuidanceInfo != mMapContext.navigationManager?.guidanceInfo || routeCreateTime == 0
                            || mMapContext.shareRouteManager?.isCurrentPositionIncludeInCreatedRoute() == false
                        ) {
                            AppLog.d("\u30eb\u30fc\u30c8\u751f\u6210\uff01\uff01\uff01")
                            //ルート作成
                            mMapContext.shareRouteManager?.createCurrentRouteGeoJsonGZipData().apply {
                                if (this == null) {
                                    //失敗した場合はリセットして再度作成リクエストをする
                                    routeCreateTime = 0
                                } else {
                                    //ルート取得成功
                                    routeCreateTime = (System.currentTimeMillis() / 1000).toInt()
                                    pendingShareRouteData = this
                                }
                            }
                        } else {
                            null
                        }.apply {
                            lastUpdatedGuidanceInfo = mMapContext.navigationManager?.guidanceInfo
                        }
                    } else {
                        //ルートを送信しないため作成時刻をリセット
                        routeCreateTime = 0
                        null
                    }

                // The first TARGET point of type 1 or 2, with a nonzero distance and not a via
                // point, wins; the return inside forEach exits the whole function.
                val guidePoints = getGuidePoints(LibraGuidanceInfo.GpGroup.TARGET)
                guidePoints?.forEach {
                    val isArrivable =
                        it.guidePoint.guidePointType == 1 || it.guidePoint.guidePointType == 2
                    if (isArrivable && it.distanceFromCurrentLocation != 0) {
                        if (!RouteSectionUtil.isViaPoint(it.spotName)) {
                            //到着予想時刻
                            val routeTimeSecond = it.forecastPassDateTime?.run{ (time / 1000).toInt()} ?: 0

                            // メインの目的地よりも中継地点が近い場合があるための対応
                            return ShareGuidanceData(
                                routeTimeSecond,
                                it.distanceFromCurrentLocation,
                                mMapContext.navigationManager?.nextDestinationSpotLocation?.latitudeMillSec ?: 0,
                                mMapContext.navigationManager?.nextDestinationSpotLocation?.longitudeMillSec ?: 0,
                                it.spotName,
                                routeCreateTime,
                                routeData ?: pendingShareRouteData //下りとか途中でとまった時の対応
                            )
                        }
                    }
                }
            }
        } catch (e: NullPointerException) {
            //nullが生じた場合は目的地情報を送らず、現在地だけで送信する
        }
        // Sends only the current position, with no destination or route.
        return ShareGuidanceData(
            0,
            0,
            0,
            0,
            "",
            0
        )
    }

    /**
     * Returns pendingTrackingData, which may be from an earlier build, whenever the remote flag,
     * isTruckPro and the preference all allow it. Otherwise it returns null and zeroes
     * trackingCreateTime.
     */
    private fun createTrackingPoints(
        location: NTGeoLocation?,
        isDuringNavigation: Boolean,
        isReRouted: Boolean
    ): ByteArray? {
        // 軌跡生成
        val byteArray = if (RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.SHARE_TRACKING_ENABLE) &&
            MemberUtils.isTruckPro(context)
        ) {
            if (SharingLocationPrefs.isRouteTrackingShareEnabled(context)
            ) {
                val isTrackingSendOnUnSearched =
                    RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.SHARE_TRACKING_OTHER_THAN_NAV_ENABLE)

                //ナビ以外の時の送信最小距離
                val sendMinimumDistance = RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.SHARE_TRACKING_SEND_MINIMUM_DISTANCE)
                // The point cap depends on navigation state and is passed to the tracking
                // generator as the limit.
                val limit = if (isDuringNavigation) {
                    RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.SHARE_TRACKING_POINTS_ON_NAV_MAX).toInt()
                } else {
                    RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.SHARE_TRACKING_POINTS_MAX).toInt()
                }

                //一定時間動かなかった場合送信する秒数を取得
                val sendNowNotMoveSecond = RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.SHARE_TRACKING_SEND_NOT_MOVE_SEC).toInt()
                //一定時間動かなかった時に送信させるかのフラグ
                var forceTimeSend = false
                //前回送信時から一定時間経過
                lastShareTime?.also {
                    // Example: lastShareTime 1000, a limit of 600 and now 1700 give 700 > 600; off
                    // navigation this forces a send and nulls lastShareTime.
                    val now = (System.currentTimeMillis() / 1000).toInt()
                    AppLog.d("nowTime:$now")
                    AppLog.d("it:$it")
                    if (now - it > sendNowNotMoveSecond) {
                        //ナビゲーション中以外なら送信
                        if (!isDuringNavigation) {
                            //軌跡更新
                            forceTimeSend = true
                            //送信時間リセットnullにするとfirstsendの時と同じようになる
                            lastShareTime = null
                        }
                    }
                }

                //初回は位置を記録するのみ
                if (lastShareLocation == null) {
                    // The first recorded location never triggers a build, even when isFirst is
                    // true.
                    lastShareLocation = location
                } else {
                    // The distance trigger applies only off navigation, when the remote flag
                    // allows sending then, and compares the distance against the last location a
                    // build was attempted from.
                    if (isFirst || forceTimeSend || isReRouted
                        || (isTrackingSendOnUnSearched && !isDuringNavigation && NTLocationUtil.getDistance(lastShareLocation, location) > sendMinimumDistance)
                    ) {
                        AppLog.d("\u8ecc\u8de1\u751f\u6210\uff01\uff01\uff01")
                        AppLog.d("isFirst:" + isFirst)
                        AppLog.d("isForceTimeSend:" + forceTimeSend)
                        AppLog.d("isReroute:" + isReRouted)
                        AppLog.d("\uff12km\u79fb\u52d5:" + (NTLocationUtil.getDistance(lastShareLocation, location) > sendMinimumDistance))
                        // A null result zeroes trackingCreateTime but leaves any older
                        // pendingTrackingData in place to be returned.
                        mMapContext.myLocationManager?.createTrackingGeoJsonGZipData(limit, 3)
                            .apply {
                                if (this == null) {
                                    //失敗した場合は再度req
                                    trackingCreateTime = 0
                                } else {
                                    //軌跡取得成功
                                    trackingCreateTime = (System.currentTimeMillis() / 1000).toInt()
                                    pendingTrackingData = this
                                }
                            }

                        //更新
                        lastShareLocation = location

                        // Forced sends skip the stamp, so the stop timer stays disarmed until a
                        // regular build sets it again.
                        if (!forceTimeSend) {
                            lastShareTime = (System.currentTimeMillis() / 1000).toInt()
                            AppLog.d("lastShareTime:$lastShareTime")
                        }
                        isFirst = false
                    }
                }
                // Returned even when no new build happened, so the same payload is resent until a
                // successful callback clears it.
                pendingTrackingData
            } else {
                //送信しない場合はもとに戻しておく
                trackingCreateTime = 0
                null
            }
        } else {
            //送信しない場合はもとに戻しておく
            trackingCreateTime = 0
            null
        }
        return byteArray
    }

    /**
     * Only a successful response with a non-empty display name stores the name, after passing it
     * through StringUtils.getRestoreYenChara, and sets Exists. An empty name, an HTTP or contents
     * failure, a cancel, or a parse exception leaves the status at NotSet.
     */
    private fun requestPersonalInfo() {
        val helper = FriendManageConnectionHelper()
        helper.requestFriendUserInfo(context,
            object : FriendManageConnectionListener {
                override fun onStartRequest(connectionType: ConnectionType) {}
                override fun onComplete(result: JSONObject, connectionType: ConnectionType) {
                    // ユーザー情報取得
                    try {
                        AppLog.d("\u30e6\u30fc\u30b6\u30fc\u60c5\u5831\u53d7\u4fe1")
                        val gson = Gson()
                        val resultStr = result.toString()
                        val gsonData =
                            gson.fromJson(resultStr, FriendConnectionResult::class.java)
                        if (gsonData.isSuccess && gsonData.result != null) {
                            // ユーザー情報設定
                            if (gsonData.result.displayName.isEmpty()) {
                                return
                            }
                            FriendsManagePrefs.setFriendManageDisplayName(
                                context,
                                StringUtils.getRestoreYenChara(
                                    gsonData.result.displayName
                                )
                            )
                            personalInfoStatus = PersonalInfoStatus.Exists
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun onHttpFail(
                    httpErrorStatus: HttpErrorStatus?,
                    connectionType: ConnectionType
                ) {
                }

                override fun onContentsFail(
                    contentsErrorValue: ContentsErrorValue?,
                    connectionType: ConnectionType
                ) {
                }

                override fun onCancel(connectionType: ConnectionType) {}
            }, null)
    }

}
