/*
 * Shows turn restriction icons on the map and, when one is tapped, opens a detail popup with
 * numbered markers and highlighted route lines for the exit links. init registers the manager as
 * the map's click listener and builds the shared condition: the icon group, a zoom range of 17 to
 * 21, and vehicle parameters. showTurnRestriction and stopTurnRestriction hand that condition to
 * the map manager or clear it. A tap runs through onTurnRestrictionClick, which checks navigation
 * state and a per-day limit kept in shared preferences, then rebuilds the markers, route lines,
 * list content and popup. The popup calls back to recenter the map once its layout is known and,
 * when removed, to clear the markers and lines and show the map icons again.
 */
package com.sysazo.map.manager

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.MapTurnRestrictionBinding
import logging.AppLog
import app.map.MapController.AnimationListener
import app.map.MapController.TurnRestrictionClickListener
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.route.LocationsRoute
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute
import com.sysazo.components.map3.render.manager.turnrestriction.NTTurnRestrictionCondition
import com.sysazo.components.map3.render.manager.turnrestriction.NTTurnRestrictionIcon
import com.sysazo.components.map3.render.manager.turnrestriction.NTTurnRestrictionIconGroup
import com.sysazo.components.map3.render.manager.turnrestriction.NTTurnRestrictionVehicleParam
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator
import com.sysazo.components.map3.type.NTZoomRange
import com.sysazo.consts.vehicle.CarRegisterValuesSample
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.MapRoadRegulationPopup
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.MapContext
import com.sysazo.map.dialog.adapter.TurnRestrictionAdapter
import com.sysazo.map.helper.MapTurnRestrictionHelper
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.widget.MapMarker
import com.sysazo.util.DateUtils
import com.sysazo.util.DeviceInfo
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharedPrefsUtils
import com.sysazo.util.TimeConverter

/**
 * 指定方向外進行禁止マネージャークラス。
 */
class TurnRestrictionManager(
        context: MapContext) : AbstractManager(context), TurnRestrictionClickListener,
        MapRoadRegulationPopup.OnRoadRegulationListener {

    companion object {
        /**
         * Stores the date of the last allowed tap in the "app_info" preferences, so the count
         * below can be reset when a new day starts.
         */
        private const val PREF_KEY_TURN_RESTRICTION_DATE = "pref_key_turn_restriction_date"

        /**
         * Stores the number of allowed taps on that date. It is written only when isShowEnabled
         * accepts a tap.
         */
        private const val PREF_KEY_TURN_RESTRICTION_CLICK_COUNT = "pref_key_turn_restriction_click_count"

        // 1日の最大表示回数
        private const val LIMIT_COUNT = 500
    }

    /**
     * The numbered icons for exit links, where index i shows number i + 1. Exit links past the
     * ninth get no numbered marker. The same list is passed to the popup's adapter.
     */
    private val iconIds = arrayListOf(
            R.drawable.ic_ng_num_1, R.drawable.ic_ng_num_2, R.drawable.ic_ng_num_3,
            R.drawable.ic_ng_num_4, R.drawable.ic_ng_num_5, R.drawable.ic_ng_num_6,
            R.drawable.ic_ng_num_7, R.drawable.ic_ng_num_8, R.drawable.ic_ng_num_9
    )

    /**
     * Two stroke layers for each highlighted exit route. The width is scaled by display density in
     * createRouteFeature.
     */
    private enum class RouteFeature constructor(@ColorRes val color: Int, val width: Float) {

        OUTLINE(R.color.point_white, 8f),
        CENTER(R.color.map_turn_restriction_route_feature_center_color, 4f)
    }

    private val helper = MapTurnRestrictionHelper()

    /**
     * The single condition object shared with the map manager. isVisible is turned off while a
     * popup shows its own markers and turned back on in onRemovedPopup.
     */
    private val condition = NTTurnRestrictionCondition()

    private var mapManager: MapManager? = null

    private var contentsManager: ContentsManager? = null

    private var turnRestrictionPopup: MapRoadRegulationPopup? = null

    private lateinit var contentView: MapTurnRestrictionBinding

    /**
     * Holds the routes added for the current tap so removeAllAddedFeature can take them off the
     * map again.
     */
    private val featureList = ArrayList<NTAbstractRoute>()

    /**
     * The exit link count of the last tap, kept for the close-button analytics event.
     */
    private var outLinkDataListSize: Int = 0

    /**
     * The tapped icon's position. setIconCenterOfFreeMapSpace and its delayed runnable read it
     * later, so a newer tap replaces the target.
     */
    private var iconCoord: NTGeoLocation? = null

    /**
     * Must run before any show or tap handling, because the map and contents managers are null
     * until it assigns them.
     */
    override fun init() {
        mapManager = mMapContext.mapManager
        contentsManager = mMapContext.contentsManager
        mapManager?.setOnTurnRestrictionClickListener(this)
        condition.isVisible = true
        condition.iconGroup = createRegulationIconGroup()
        condition.zoomRange = NTZoomRange(17f, 21f)
        // When no vehicle parameter is available, the condition keeps whatever vehicle parameter
        // it already had.
        getVehicleParam()?.let {
            condition.vehicleParam = it
        }
    }

    /**
     * 指定方向外進行禁止の表示を開始する
     *
     * @return 地図マネージャーがない場合はnull
     */
    fun showTurnRestriction(): Unit? {
        // Returns null only when init has not yet provided a map manager.
        return mapManager?.setTurnRestrictionCondition(condition)
    }

    /**
     * 指定方向外進行禁止の表示を停止
     */
    fun stopTurnRestriction() {
        // Clears the map's turn restriction display and closes any open popup.
        mapManager?.clearTurnRestrictionCondition()
        removePopup()
    }

    /**
     * ポップアップ削除
     */
    fun removePopup() {
        turnRestrictionPopup?.remove()
    }

    /**
     * 車両情報を更新する
     */
    fun updateVehicleParam() {
        // Saved values win. A truck-pro member without saved values gets the sample vehicle. Any
        // other case leaves the current parameter unchanged.
        getVehicleParam()?.let {
            condition.vehicleParam = it
        }
    }

    /*
     * 車両情報の取得
     */
    private fun getVehicleParam(): NTTurnRestrictionVehicleParam? {
        // 保存された値がある場合はそれを
        contentsManager?.getTurnRestrictionVehicleParam()?.let {
            return it
        }
        // 保存された値がない場合はサンプル値を利用
        if (MemberUtils.isTruckPro(mMapContext)) {
            return getSampleVehicle()
        }
        return null
    }

    /*
     * サンプル車両データの作成
     */
    private fun getSampleVehicle(): NTTurnRestrictionVehicleParam {
        // Builds a large-truck parameter from the sample values, passing the length through
        // TimeConverter.ceilDiv10 and the capacity as is.
        val carValues = CarRegisterValuesSample.LARGE
        return NTTurnRestrictionVehicleParam(
                NTMapDataType.NTTurnRestrictionCarType.LARGE_TRUCK,
                TimeConverter.ceilDiv10(carValues.length),
                carValues.maxCapacity)
    }

    //region アイコン用処理

    /*
     * 指定方向外進行禁止のアイコン作成
     */
    private fun createRegulationIconGroup(): NTTurnRestrictionIconGroup {
        // Only the GENERAL restriction type gets an icon in this group.
        return NTTurnRestrictionIconGroup().apply {
            addIcon(NTTurnRestrictionIcon(NTMapDataType.NTTurnRestrictionType.GENERAL, R.drawable.map_icon_turn_restriction))
        }
    }

    /**
     * リンク進入禁止のアイコンを追加
     *
     * @param data 進入リンクの指定方向外進行禁止データ
     */
    private fun showInLinkTurnRestrictionMarkers(data: NTTurnRestrictionInLinkData) {
        // 地図上の規制アイコンを非表示にする
        condition.isVisible = false
        // The entry point is marked with the same general icon, because the map's own icons are
        // hidden above.
        addMarker(data.iconCoord, R.drawable.map_icon_turn_restriction)
        // For example, five exit links of which only the second and fourth have properties give
        // markers numbered 2 and 4. Each number follows the link's position, not a running count
        // of markers.
        data.outLinkDataList.forEachIndexed { index, outLinkData ->
            if (index < iconIds.size) {
                // 通れない場合のみアイコン表示
                val hasNg = outLinkData.properties.size > 0
                if (hasNg) {
                    addMarker(outLinkData.iconCoord, iconIds[index])
                }
            }
        }
    }

    /**
     * 指定方向外進行禁止規制アイコンを追加
     *
     */
    private fun addMarker(location: NTGeoLocation, @DrawableRes resId: Int) {
        val marker = MapMarker(mMapContext, MapMarkerType.TURN_RESTRICTION_INFO, resId, location)
        mMapContext.markerManager?.addMarker(marker)
    }

    //endregion

    //region ルート表示用処理

    private fun createPaintCreator(
            context: MapContext,
            @ColorRes resId: Int,
            width: Float): NTNvRoutePaintCreator {
        // The painter is created on demand with the color resolved from the given context at that
        // time.
        return object : NTNvRoutePaintCreator() {
            override fun onCreatePainter(): NTNvGLStrokeSolidPainter {
                return NTNvGLStrokeSolidPainter(
                        ContextCompat.getColor(context, resId),
                        width,
                        false)
            }
        }
    }

    /**
     * 指定方向外進行禁止のルートを表示
     *
     */
    private fun showTurnRestrictionFeature(data: NTTurnRestrictionInLinkData) {
        val featureManager = mMapContext.featureManager
        // featureList must be empty on entry, so that featureList[index] is the route just added.
        // onTurnRestrictionClick calls removeAllAddedFeature first to ensure this.
        data.outLinkDataList.forEachIndexed { index, outLinkData ->
            featureList.add(createRouteFeature(mMapContext, outLinkData.coordList))
            featureManager?.addRoute(featureList[index])
        }
    }

    /*
     * リンク進入禁止の自車線強調を追加
     */
    private fun createRouteFeature(context: MapContext, coordList: List<NTGeoLocation>): NTAbstractRoute {
        // The widths are scaled from dp-like units to pixels. At density 2.0 the outline is 16 px
        // and the center line is 8 px.
        val scale = context.resources.displayMetrics.density
        val outlineCreator = createPaintCreator(
                context, RouteFeature.OUTLINE.color, RouteFeature.OUTLINE.width * scale)
        val centerCreator = createPaintCreator(
                context, RouteFeature.CENTER.color, RouteFeature.CENTER.width * scale)
        // The outline creator is added before the center creator, so the narrower center stroke
        // sits on a wider white edge.
        val paintCreators = ArrayList<NTNvRoutePaintCreator>().apply {
            add(outlineCreator)
            add(centerCreator)
        }
        // Gives the highlighted route drawing priority 11 among route layers.
        return LocationsRoute(context, coordList, paintCreators).apply {
            priority = 11
        }
    }

    /**
     * 追加したルート強調ラインを削除する
     */
    private fun removeAllAddedFeature() {
        featureList.forEach {
            mMapContext.featureManager?.removeRouteFeature(it)
        }
        featureList.clear()
    }

    /**
     * リンク進入禁止のマーカーを削除する
     */
    private fun removeAllAddedMarker() {
        val markerManager = mMapContext.markerManager
        // Removes every TURN_RESTRICTION_INFO marker at once, both the entry icon and the numbered
        // exit icons.
        markerManager?.removeMarkerType(MapMarkerType.TURN_RESTRICTION_INFO)
    }

    /**
     * 表示したリンク進入禁止のICONの中心を地図の空きスペースの中心に配置する
     */
    private fun setIconCenterOfFreeMapSpace() {
        if (mMapContext == null) return
        if (iconCoord == null) return
        // Centering needs a visible popup, because its sizes set the offset.
        val popup = turnRestrictionPopup ?: return
        if (!popup.isShown) return

        // 利用可能な地図表示領域の中心を計算
        val windowSize = DeviceInfo.getWindowSize(mMapContext)
        val centerX = windowSize.x * 0.5f // ウィンドウ領域の中心位置x
        val centerY = windowSize.y * 0.5f // ウィンドウ領域の中心位置y
        // In portrait there is no horizontal shift. In landscape the offset reduces to
        // (mapPartsWidth - layoutWidth) / 2 as a percentage of half the window width. For example,
        // a 2000 px window, layoutWidth 400 and mapPartsWidth 200 give (600 - 800) * 0.5 / 1000 *
        // 100 = -10.
        val mapCenterX: Int = if (DeviceInfo.isPortrait(mMapContext)) {
            0
        } else {
            // 横
            val mapWindowWidth = centerX - popup.layoutWidth // 地図表示領域の幅
            val targetMapWindowWidth = centerX - popup.mapPartsWidth // 利用可能な地図表示領域の幅
            // 画面幅領域のパーセントに変換
            ((mapWindowWidth - targetMapWindowWidth) * 0.5f / centerX * 100).toInt()
        }

        // In portrait the offset reduces to (mainInfoView height - footer height) / 2 as a
        // percentage of half the window height. For example, a 2000 px window, a 150 px footer and
        // a 550 px info view give (850 - 450) * 0.5 / 1000 * 100 = 20. toInt then truncates the
        // result.
        val mapCenterY: Int = if (DeviceInfo.isPortrait(mMapContext)) {
            // 縦
            val bottomAreaHeight = mMapContext.resources.getDimensionPixelSize(R.dimen.footer_button_size)
            val mapWindowHeight = centerY - bottomAreaHeight // 地図表示領域
            val targetMapWindowHeight = centerY - popup.mainInfoView.height // 利用可能な地図表示領域
            // 画面幅領域のパーセントに変換
            ((mapWindowHeight - targetMapWindowHeight) * 0.5f / centerY * 100).toInt()
        } else {
            0
        }

        mMapContext.mapManager?.let {
            // 地図センター位置設定
            it.setCenterOffsetRatio(mapCenterX, mapCenterY, true, object : AnimationListener {
                override fun onAnimationStart() {
                    // 地図の位置設定アニメーション後に任意の場所へGeoPointを移動
                    val handler = Handler(Looper.getMainLooper())
                    // Waits 200 ms after the offset animation starts before moving to the icon.
                    // The position is read from iconCoord when the runnable runs, not when it is
                    // posted.
                    handler.postDelayed({
                        it.setCenterLocation(iconCoord, true, object : AnimationListener {
                            override fun onAnimationStart() {
                                if (!DeviceInfo.isTablet(it.mMapContext)) {
                                    // Only non-tablet devices zoom to level 13 when the move to
                                    // the icon starts. Tablets keep their current zoom.
                                    it.setZoom(13f, true)
                                }
                            }

                            override fun onAnimationEnd() {
                            }

                            override fun onAnimationCancel() {
                            }
                        })
                    }, 200)
                }

                override fun onAnimationEnd() {
                }

                override fun onAnimationCancel() {
                }
            })
        }
    }
    //endregion

    //region 表示制限処理

    /*
     * 指定方向外進行禁止ポップアップ表示の制限
     */
    private fun isShowEnabled(): Boolean {
        // A tap during active navigation is refused with a toast and does not count toward the
        // daily limit. A paused navigation falls through to the limit check.
        if (mMapContext.navigationManager?.isDuringNavigation == true && mMapContext.navigationManager?.isPauseNavigation == false) {
            TruckToast.show(mMapContext.activity, R.string.map_turn_restriction_during_navigation_message, TruckToast.Duration.LENGTH_SHORT)
            return false
        } else {
            // 日付情報と日付の表示回数を取得
            val date = SharedPrefsUtils.getString(mMapContext, "app_info", PREF_KEY_TURN_RESTRICTION_DATE, "")
            val currentDate = DateUtils.formatNow(DateUtils.DateFormat.DATE)
            // When the stored date is not today, the count starts again from 0. For example, a
            // stored 499 from yesterday becomes 0, and this tap stores 1.
            val count: Int = if (TextUtils.equals(date, currentDate)) {
                getClickCount()
            } else {
                0
            }
            // 1日の表示回数を抑える処理
            if (count >= LIMIT_COUNT) {
                AppLog.log("[指定方向外進行禁止] 表示回数制限！！！:$count")
                // ポップアップを消す
                hideRegulationPopup()
                // メッセージ表示
                TruckToast.show(mMapContext.activity, R.string.map_regulation_limit_message, TruckToast.Duration.LENGTH_SHORT)
                return false
            } else {
                val incrementCount = count + 1
                AppLog.log("[指定方向外進行禁止] 表示回数:$incrementCount")
                // Stores today's date and the new count together, so the next call compares
                // against the day of this tap.
                SharedPrefsUtils.putString(mMapContext, "app_info", PREF_KEY_TURN_RESTRICTION_DATE, currentDate)
                SharedPrefsUtils.putInt(mMapContext, "app_info", PREF_KEY_TURN_RESTRICTION_CLICK_COUNT, incrementCount)
                return true
            }
        }
    }

    private fun getClickCount(): Int {
        // 1日の表示回数を取得
        return SharedPrefsUtils.getInt(mMapContext, "app_info", PREF_KEY_TURN_RESTRICTION_CLICK_COUNT, 0)
    }

    /**
     * ポップアップを全て消す
     */
    @Synchronized
    private fun hideRegulationPopup() {
        turnRestrictionPopup?.remove()
    }
    //endregion

    //region イベントリスナー系処理

    /*
     * リンク進入禁止のアイコンをタップ時の処理
     */
    @Synchronized
    override fun onTurnRestrictionClick(data: NTTurnRestrictionInLinkData) {
        // Nothing on the map changes for a refused tap. Any reset of the markers and lines happens
        // only after the check passes.
        if (!isShowEnabled()) return

        // アイコンの座標を地図の中心にするため処理に利用
        iconCoord = data.iconCoord

        // Old markers and lines are removed before new ones are added. Routes must be cleared
        // first because showTurnRestrictionFeature indexes featureList from zero.
        removeAllAddedMarker()
        showInLinkTurnRestrictionMarkers(data)

        removeAllAddedFeature()
        showTurnRestrictionFeature(data)

        // contentView must be inflated before the popup is created, because the popup takes its
        // root view.
        setupContentView(data)
        mMapContext.let {
            it.activity?.let { activityContext ->
                turnRestrictionPopup?.remove()
                // The popup gets this manager as its listener, which connects onLayoutAdjusted,
                // onRemovedPopup and onClickClose.
                turnRestrictionPopup = MapRoadRegulationPopup(activityContext, contentView.root, this).apply {
                    show(MapRoadRegulationPopup.RegulationType.TURN_RESTRICTION)
                }
            }
        }

        outLinkDataListSize = data.outLinkDataList.size

        // The click count read here already includes this tap, because isShowEnabled stored it.
        TruckAnalytics.MapIconAnalytics.instance.logTurnRestrictionIconTap(outLinkDataListSize, getClickCount())
    }

    // RecyclerViewを表示するコンテンツの表示
    private fun setupContentView(data: NTTurnRestrictionInLinkData) {
        // A new binding and adapter are created for every tap, so the list always shows only the
        // latest tapped data.
        contentView = MapTurnRestrictionBinding.inflate(LayoutInflater.from(mMapContext), null, false).apply {
            turnRestrictionRegulationRecyclerView.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(mMapContext)
                adapter = TurnRestrictionAdapter().apply {
                    setData(data, iconIds)
                }
            }
        }
    }

    // ======= ======= OnRoadRegulationListener ======= =======

    override fun onLayoutAdjusted() {
        // Runs once the popup has laid out its parts, so the sizes used for centering are known.
        setIconCenterOfFreeMapSpace()
    }

    @Synchronized
    override fun onRemovedPopup() {
        // Undoes a tap: the markers and route lines are removed, the map offset is reset, and the
        // map's own restriction icons are shown again.
        removeAllAddedMarker()
        removeAllAddedFeature()
        val mapManager = mMapContext.mapManager
        // 地図表示位置を中心に戻す
        mapManager?.setCenterOffsetRatio(0, 0, true)
        condition.isVisible = true
    }

    /**
     * 指定方向外進行禁止ポップアップの閉じるボタンを押した際に呼び出される
     */
    override fun onClickClose() {
        // Reports the exit link count and today's click count from the last accepted tap.
        TruckAnalytics.MapIconAnalytics.instance.logTurnRestrictionDialogClose(outLinkDataListSize, getClickCount())
    }

    //endregion
}
