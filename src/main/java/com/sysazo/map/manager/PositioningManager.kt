/*
 * Controls positioning through the NaviController and MapStateController that init reads from the
 * MapContext. Until init runs, both are null and every call on them is skipped. A single listener
 * stores the newest positioning data and forwards location and navigation updates to
 * MapStateController. The start and stop methods add and remove that same listener instance.
 * onStart clears positioning ownership and starts positioning. onStop either hands ownership to
 * the background service, keeping the listener, or unregisters it and stops; onDestroy always
 * unregisters and stops.
 */
package com.sysazo.map.manager

import android.Manifest
import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.map.MapContext
import com.sysazo.map.handler.CheckWhileDrivingHandler
import com.sysazo.map.state.MapStateController
import com.sysazo.navi.external.NaviController
import com.sysazo.navi.external.OnLocationChangeListener
import com.sysazo.util.DateUtils
import permission.PermissionChecker
import java.util.Calendar

/**
 * 測位用のマネージャークラスです。
 */
class PositioningManager(context: MapContext) : AbstractManager(context) {

    private var naviController: NaviController? = null
    private var mapStateController: MapStateController? = null
    val checkWhileDrivingHandler: CheckWhileDrivingHandler = CheckWhileDrivingHandler(context)

    /**
     * Written only by the service listener, so it stays null until the first location update
     * arrives.
     */
    var lastPositioningData: NTPositioningData? = null
        private set

    /**
     * サービスからの測位変化リスナ
     */
    private val onServiceLocationChangeListener: OnLocationChangeListener = createOnServiceLocationChangeListener()

    /**
     * Called once to fill a field, so add and remove always receive the same listener reference.
     */
    private fun createOnServiceLocationChangeListener(): OnLocationChangeListener {
        return object : OnLocationChangeListener {
            override fun onLocationChanged(positioningData: NTPositioningData, isDefault: Boolean) {
                lastPositioningData = positioningData
                mapStateController?.onLocationChanged(positioningData, isDefault)
            }

            /**
             * Navigation updates are only forwarded; unlike location updates, they are not cached.
             */
            override fun onNavigationLocationChanged(navigationLocationInfo: NavigationEvent, isDefault: Boolean) {
                mapStateController?.onNavigationLocationChanged(navigationLocationInfo, isDefault)
            }
        }
    }

    override fun init() {
        naviController = mMapContext.naviController
        mapStateController = mMapContext.mapStateController
    }

    override fun onStart() {
        super.onStart()
        naviController?.run {
            clearPositioningOwner()
            // The label is needed because inside run the receiver is NaviController; an
            // unqualified call would go straight to the controller and skip the permission check
            // and listener registration.
            this@PositioningManager.startPositioning()
        }
    }

    override fun onStop() {
        super.onStop()

        // Without init there is nothing to stop or hand over.
        val controller = naviController ?: return

        // バックグラウンドで誘導中の場合は、サービスに測位をまかせてみる。
        if (controller.isStartedBackgroundNaviService()) {
            // Only when the background service is running and navigation is not paused is
            // ownership handed over; the listener stays registered and positioning is not stopped.
            if (!controller.isPauseNavigation()) {
                controller.setPositioningOwner()
                return
            }
        }

        // Reached when there is no active background navigation, so this screen's positioning ends
        // here.
        controller.removeOnServiceLocationChangeListener(onServiceLocationChangeListener)
        controller.stopPositioning()
    }

    override fun onDestroy() {
        // Stops regardless of whether onStop handed ownership to the background service.
        naviController?.removeOnServiceLocationChangeListener(onServiceLocationChangeListener)
        naviController?.stopPositioning()
        super.onDestroy()
    }

    /**
     * 測位を開始します。
     */
    fun startPositioning() {
        naviController?.run {
            // run is inline, so this return leaves startPositioning without starting or
            // registering the listener.
            if (!PermissionChecker.hasPermissions(mMapContext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return
            }

            // This resolves to the NaviController member, so it is not a recursive call.
            startPositioning()
            addOnServiceLocationChangeListener(onServiceLocationChangeListener)
        }
    }

    /**
     * 測位を停止します。
     */
    fun stopPositioning() {
        naviController?.run {
            // Leaves early when positioning is not running, so stopping and unregistering happen
            // only while it is active.
            if (!isDuringPositioning) {
                return
            }

            stopPositioning()
            removeOnServiceLocationChangeListener(onServiceLocationChangeListener)
        }
    }

    /**
     * 対象の測位情報をもとにユーザが読める文字列で返す。
     * @param positioningData 測位情報
     * @return 測位情報の文字列。
     */
    private fun getFormattedPositioningData(positioningData: NTPositioningData?): String {

        val log = StringBuilder()
        log.append("##### ポジショニング情報 #####\n")
        log.append("受信日時:")
        // The timestamp is taken when the text is built, not when the data was received.
        log.append(DateUtils.formatDate(Calendar.getInstance().time, DateUtils.DateFormat.DATETIME_UNIT_SECOND3))
        log.append("\n")

        // Splits the toString text of the data on commas and drops trailing empty pieces; a null
        // argument becomes the single value "null".
        val values = positioningData.toString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // There are 22 labels, so the text must split into exactly 22 values; otherwise only the
        // warning text is returned.
        if (values.size != labels.size) {
            return "NTPositioningDataの構成が変更されています！¥nメンテしてください！"
        }

        for (i in labels.indices) {
            log.append(labels[i]).append(":").append(values[i]).append("\n")
        }

        return log.toString()
    }

    /**
     * 対象の測位情報をもとにユーザが読める文字列で返す。
     * @param navigationEvent 測位情報
     * @return 測位情報の文字列。
     */
    private fun getFormattedNavigationData(navigationEvent: NavigationEvent?): String {
        val log = StringBuilder()
        // Every field is read through safe calls, so a null event prints "null" in place of each
        // value, including the three route position numbers.
        log.append("##### ナビゲーション用位置情報 #####\n")
                .append("補正後の位置:")
                .append("${navigationEvent?.getLocation()?.latitudeMillSec},${navigationEvent?.getLocation()?.longitudeMillSec}")
                .append("\n")
                .append("補正後の方位:")
                .append(navigationEvent?.getDirection())
                .append("\n")
                .append("道路分類:")
                .append(navigationEvent?.getRoadCategory())
                .append("\n")
                .append("マップマッチ状態:")
                .append(navigationEvent?.isMapMatched())
                .append("\n")
                .append("走行状態:")
                .append(navigationEvent?.isDriving())
                .append("\n")
                .append("ルートマッチ結果:")
                .append(navigationEvent?.getRouteMatchResult())
                .append("\n")
                .append("ルートID情報:")
                .append(navigationEvent?.getRouteIdInfo())
                .append("\n")
                .append("ルートポジション:")
                .append(String.format("subRouteIndex:%d linkIndex:%d coordIndex:%d",
                        navigationEvent?.getRoutePosition()?.subRouteIndex,
                        navigationEvent?.getRoutePosition()?.linkIndex,
                        navigationEvent?.getRoutePosition()?.coordIndex))
                .append("\n")
                .toString()

        return log.toString()
    }

    // 測位状態チェック
    val isDuringPositioning: Boolean
        get() = naviController != null && naviController!!.isDuringPositioning()

    // GPSロケーションサービス起動状態チェック
    val isGpsLocationServiceEnabled: Boolean
        get() = naviController != null && naviController!!.isGpsLocationServiceEnabled()

    /**
     * Reads as false before init, and writes are ignored until naviController is set.
     */
    var isMapMatchEnabled: Boolean
        get() = naviController != null && naviController!!.isMapMatchEnabled()
        set(isEnabled) = naviController?.setMapMatchEnabled(isEnabled)?: Unit

    /**
     * The order must match the comma-separated order of NTPositioningData's text, because value i
     * is printed under label i.
     */
    private val labels = arrayOf(
            "マップマッチ稼働状態",
            "マップマッチ状態",
            "POS結果信頼有無",
            "航法処理結果位置：緯度",
            "航法処理結果位置：経度",
            "航法処理結果方位(0-359)",
            "方位出力モード",
            "方位精度",
            "標高",
            "停車状態",
            "走行推定のメッシュID",
            "走行推定のリンクID",
            "走行推定のリンクIDのペアリンクID",
            "道路属性(M-Format道路種別属性)",
            "元道路属性(地図会社によって、内容が異なる)",
            "リンク属性",
            "リンク属性2(トンネル等)",
            "有料道路区分コード",
            "自転車専用道路",
            "高速一般乗せ換え結果",
            "速度",
            "航法コンディション")

}
