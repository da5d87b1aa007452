/*
 * Shows the route-info strip during navigation: street name, arrival or remaining time, distance,
 * an expandable arrival list, a settings button and a road-type toggle. init must run first to
 * look up the child views and wire the click handlers. After that, each guidance update comes
 * through updateGuideView, which sends the NORMAL guide point to the street view and the whole
 * info to the arrival list. The list's selected destination then drives the time and distance
 * views, the title image, and the spot name handed to the viewer's navigationManager. roadType and
 * currentMode carry state between updates, and a tutorial balloon may be built once.
 */
package com.sysazo.map.mapparts.layout.navi.parts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.LinearLayout
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.LibraGuidePointViewData
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.mapparts.MapPartsViewer
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsArrivalListView
import com.sysazo.map.mapparts.widget.navi.DistanceToGoalViewBeta
import com.sysazo.map.mapparts.widget.navi.ForecastArrivalTimeView
import com.sysazo.map.mapparts.widget.navi.INaviPartsView
import com.sysazo.map.mapparts.widget.navi.RemainingArrivalTimeViewBeta
import com.sysazo.map.mapparts.widget.navi.StreetNameView
import com.sysazo.navi.NaviDataType
import com.sysazo.navi.setting.NaviSetting

/**
 * ナビパーツレイアウトクラス（ベータ版）
 */
class NaviPartsCommonRouteInfoLayoutBeta : LinearLayout, INaviPartsLayout {
    /**
     * Stored by init. The click handlers and updateGuideView read it when they run, and
     * updateGuideView skips its navigationManager, theme and balloon steps while it is null.
     */
    private var mapPartsViewer: MapPartsViewer? = null

    private var routeInfoLayout: View? = null
    private var streetNameView: StreetNameView? = null
    private var arrivalTimeView: ForecastArrivalTimeView? = null
    private var remainingTimeView: RemainingArrivalTimeViewBeta? = null
    private var distanceToGoalView: DistanceToGoalViewBeta? = null
    private var arrivalListView: NaviSubpartsArrivalListView? = null
    private var dateToGoalTitle: ImageView? = null
    private var mapMenuButton: ImageButton? = null
    private var roadTypeChangeButton: ImageButton? = null
    private var roadTypeChangeButtonText: TextView? = null
    /**
     * Stays null until the tutorial balloon is built; once it is set, updateGuideView skips the
     * whole balloon check.
     */
    private var balloon: TutorialBalloon? = null

    /**
     * Road type taken from the latest NORMAL guide point. HIGHWAY makes the toggle label offer the
     * normal road; any other value makes it offer the highway.
     */
    private var roadType: LibraRoadType = LibraRoadType.UNKNOWN
    /**
     * Display mode whose view visibility was last applied. It is null until the first
     * updateArrivalInfo, so that first call always sets visibility, whichever branch it takes.
     */
    private var currentMode: NaviDataType.ArrivalTimeDisplayMode? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun init(mapPartsViewer: MapPartsViewer) {
        this.mapPartsViewer = mapPartsViewer

        // レイアウト初期化
        routeInfoLayout = findViewById(R.id.navi_parts_route_info_layout)
        streetNameView = findViewById(R.id.navi_street_name_beta)
        arrivalTimeView = findViewById(R.id.arrival_time_text_beta)
        remainingTimeView = findViewById(R.id.remaining_time_text_beta)
        distanceToGoalView = findViewById(R.id.distance_text_beta)

        // The handler reads arrivalListView when tapped, so it works even though the field is
        // assigned a few lines below. Taps are ignored while the list animates, and the analytics
        // call logs the visibility being switched to.
        findViewById<View>(R.id.arrival_info_beta).setOnClickListener {
            val view = arrivalListView ?: return@setOnClickListener

            if (view.isAnimating) return@setOnClickListener

            TruckAnalytics.MapAnalytics.logArrivalInfoButton(!view.isVisible)
            setArrivalListVisible(!view.isVisible)
        }

        arrivalListView = findViewById(R.id.navi_arrival_list_beta)
        // Passes on the viewer stored at the top of init.
        arrivalListView?.init(this.mapPartsViewer)

        dateToGoalTitle = findViewById(R.id.goal_title_image_beta)

        mapMenuButton = findViewById(R.id.navi_menu_icon_beta)
        mapMenuButton?.setOnClickListener {
            this.mapPartsViewer?.dialogManager?.showDialog(MapDialogType.NAVIGATION_SETTING_BETA)
            TruckAnalytics.MapSettingAnalytics.logMapSetting(true)
        }

        roadTypeChangeButton = findViewById(R.id.navi_road_type_change_beta)
        roadTypeChangeButtonText = findViewById(R.id.navi_road_type_change_text_beta)
        roadTypeChangeButton?.setOnClickListener {
            // 道路種別変更操作を行う
            this.mapPartsViewer?.mapStateController?.changeRoadType()
        }
        // At the first init roadType is still UNKNOWN, so the label offers the highway.
        // updateGuideView repeats this check after every guidance update.
        if (roadType == LibraRoadType.HIGHWAY) {
            roadTypeChangeButtonText?.setText(R.string.navi_road_type_change_normal_beta)
        } else {
            roadTypeChangeButtonText?.setText(R.string.navi_road_type_change_highway_beta)
        }

        // A tap on the layout itself closes an open arrival list. Taps on children that handle
        // their own clicks do not reach here.
        setOnClickListener {
            if (arrivalListView?.isVisible == true) {
                setArrivalListVisible(false)
            }
        }

        // The theme is applied here and again on every updateGuideView, so a night-mode change
        // shows at the next guidance update.
        val isNightModeEnable = mapPartsViewer.isNightMode
        if (isNightModeEnable) {
            // 夜間モード時
            routeInfoLayout?.setBackgroundColor(
                resources.getColor(R.color.navi_parts_route_info_night_background_color_beta)
            )
            mapMenuButton?.setBackgroundResource(R.drawable.navi_parts_circle_button_night)
            roadTypeChangeButton?.setBackgroundResource(R.drawable.navi_parts_circle_button_night)
        } else {
            // 通常モード時
            routeInfoLayout?.setBackgroundColor(resources.getColor(R.color.gray_transparent))
            mapMenuButton?.setBackgroundResource(R.drawable.navi_parts_circle_button)
            roadTypeChangeButton?.setBackgroundResource(R.drawable.navi_parts_circle_button)
        }
    }

    /*******************************************************************************************
     * 到着リスト制御
     *******************************************************************************************/

    /**
     * 到着リスト表示・非表示状態を取得する
     *
     * @return 到着リストが表示状態の場合true、非表示状態の場合false
     */
    fun isArrivalListVisible() = arrivalListView?.isVisible ?: false

    /**
     * 到着リスト表示・非表示状態を設定する
     *
     * @param visible 到着リストを表示状態とする場合true、非表示状態とする場合false
     */
    fun setArrivalListVisible(visible: Boolean) {
        // Delegates to the list's isVisible. The arrival-info handler toggles it, while a tap on
        // the layout only ever closes it.
        arrivalListView?.isVisible = visible
    }

    /*******************************************************************************************
     * ガイド情報更新関数
     *******************************************************************************************/

    /**
     * 画面上の描画をガイド情報に合わせて更新する
     *
     * @param info ガイド情報
     */
    override fun updateGuideView(info: LibraGuidanceInfo) {
        // Only the NORMAL group point feeds the street name and road type. When it is null, the
        // street view still receives null and roadType keeps its previous value.
        val nextInfo = info.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL)
        updateGuide(streetNameView, nextInfo)

        // ガイド情報から現在走行している道路種別を取得する
        nextInfo?.let {
            roadType = it.guidePoint.inRoadType
        }

        // 到着リスト更新
        arrivalListView?.updateArrivalInfoList(info)
        // The list is refreshed first, so this height uses the new item count and
        // updateArrivalInfo reads the new selection.
        updateArrivalDataListFrame()

        // 各種到着情報更新
        updateArrivalInfo()

        // With no list, the final goal at index 0 is assumed, which picks the plain goal title.
        val destType = arrivalListView?.selectedDestinationType
            ?: NaviSubpartsArrivalListView.DestinationType.finalGoal
        val index = arrivalListView?.selectedIndex ?: 0

        dateToGoalTitle?.setImageResource(getArrivalTimeTitleRes(destType, index))
        if (roadType == LibraRoadType.HIGHWAY) {
            roadTypeChangeButtonText?.setText(R.string.navi_road_type_change_normal_beta)
        } else {
            roadTypeChangeButtonText?.setText(R.string.navi_road_type_change_highway_beta)
        }

        // Without a viewer, the navigationManager, theme and balloon steps are all skipped.
        val viewer = mapPartsViewer ?: return

        // navigationManagerに到着予定地設定
        viewer.navigationManager?.arrivalPointIconRes = getArrivalTimeTitleRes(destType, index)
        // Empty when no destination is selected.
        viewer.navigationManager?.arrivalPointName =
            arrivalListView?.selectedGuideData?.spotName ?: ""

        val isNightModeEnable = viewer.isNightMode
        if (isNightModeEnable) {
            // 夜間モード時
            routeInfoLayout?.setBackgroundColor(
                    resources.getColor(R.color.navi_parts_route_info_night_background_color_beta)
            )
            mapMenuButton?.setBackgroundResource(R.drawable.navi_parts_circle_button_night)
            roadTypeChangeButton?.setBackgroundResource(R.drawable.navi_parts_circle_button_night)
        } else {
            // 通常モード時
            routeInfoLayout?.setBackgroundColor(resources.getColor(R.color.gray_transparent))
            mapMenuButton?.setBackgroundResource(R.drawable.navi_parts_circle_button)
            roadTypeChangeButton?.setBackgroundResource(R.drawable.navi_parts_circle_button)
        }

        // The balloon is built only when the beta setting was changed, the beta mode is enabled
        // and the anchor space is visible. The changed flag is then saved as false, so the
        // condition fails afterwards, even for a new layout.
        if (balloon == null) {
            val anchorView: View = findViewById(R.id.navi_menu_icon_beta_space)
            val setting = NaviSetting.getInstance(this.context)
            if (setting.isBetaTestSettingChanged && setting.isBetaTestEnabled && anchorView.visibility == View.VISIBLE) {
                val builder = TutorialBalloon.Builder(Shape.NAVI_BETA_MODE_SETTING)
                        .anchor(anchorView, TutorialBalloon.Gravity.TOP)
                balloon = TutorialBalloon.build(this.context, builder.setOverlay(NaviSetting.getInstance(this.context).isBetaTestSettingChanged).done())
                balloon?.showIfNeeded()

                NaviSetting.getInstance(this.context).saveBetaTestSettingChanged(false)
            }
        }
    }

    fun update() {
        // 未使用
    }

    override fun fin() {
        // 未使用
    }

    /*******************************************************************************************
     * ユーティリティ関数
     *******************************************************************************************/

    /**
     * 到着リストの高さを計算する（最大5件分）
     *
     * @return 到着リストの高さ
     */
    private fun calcArrivalListViewHeight(): Int {
        // One row is a list item plus its divider, and the list is capped at five rows. For
        // example, 3 items give 3 row heights, 8 items give 5, and a missing list gives 0.
        val itemHeight = context.resources.getDimensionPixelSize(R.dimen.listitem_height) +
            context.resources.getDimensionPixelSize(R.dimen.navi_parts_arrival_list_divider_height)

        return if ((arrivalListView?.arrivalInfoListSize ?: 0) < 5) {
            itemHeight * (arrivalListView?.arrivalInfoListSize ?: 0)
        } else {
            itemHeight * 5
        }
    }

    /**
     * 到着時刻描画系コンポーネントのタイトルを取得する
     *
     * @param destinationType 到着地の種類
     * @param index 到着地のインデックス
     * @return タイトルとして使用する画像のリソースID
     */
    private fun getArrivalTimeTitleRes(destinationType: NaviSubpartsArrivalListView.DestinationType, index: Int): Int {
        // The final goal has one fixed title, while goal and via entries index 20-entry arrays, so
        // index is expected to be 0 to 19. For example, via at index 2 gives the third via title.
        return when (destinationType) {
            NaviSubpartsArrivalListView.DestinationType.finalGoal -> R.drawable.navi_goal_time_title_goal
            NaviSubpartsArrivalListView.DestinationType.goal -> GOAL_TITLE_RES_LIST[index]
            NaviSubpartsArrivalListView.DestinationType.via -> VIA_TITLE_RES_LIST[index]
        }
    }

    /**
     * 到着リストの高さを更新する
     */
    private fun updateArrivalDataListFrame() {
        val height = calcArrivalListViewHeight()
        // Writes the height into the list's current layout params; nothing is set if the list or
        // its params are null.
        arrivalListView?.layoutParams?.height = height
    }

    /**
     * 到着時ビューに表示する文言情報を更新する
     */
    private fun updateArrivalInfo() {
        // The setting is read on each call, so a mode change shows at the next guidance update.
        // Visibility is toggled only when the mode differs from currentMode, while texts are
        // refreshed every time.
        val instance = NaviSetting.getInstance(context)
        val mode = instance.arrivalTimeDisplayMode
        val selectedData = arrivalListView?.selectedGuideData

        if (selectedData != null) {
            if (mode == NaviDataType.ArrivalTimeDisplayMode.STANDARD) {
                if (currentMode != mode) {
                    arrivalTimeView?.visibility = View.VISIBLE
                    remainingTimeView?.visibility = View.GONE
                }
                // The stay time up to the selected destination goes to the view before the guide
                // data; it is 0 when the list is missing.
                arrivalTimeView?.setRemainingTotalStayTime(arrivalListView?.totalStayTimeToSelected ?: 0)
                updateGuide(arrivalTimeView, selectedData)
            } else {
                if (currentMode != mode) {
                    arrivalTimeView?.visibility = View.GONE
                    remainingTimeView?.visibility = View.VISIBLE
                }
                remainingTimeView?.setRemainingTotalStayTime(arrivalListView?.totalStayTimeToSelected ?: 0)
                updateGuide(remainingTimeView, selectedData)
            }
            // Distance is refreshed for the selected destination in both modes.
            updateGuide(distanceToGoalView, selectedData)
        } else {
            // With nothing selected, the standard arrival-time view is shown and both it and the
            // distance view get unknown text.
            if (currentMode != NaviDataType.ArrivalTimeDisplayMode.STANDARD) {
                arrivalTimeView?.visibility = View.VISIBLE
                remainingTimeView?.visibility = View.GONE
            }
            arrivalTimeView?.setUnknownText()
            distanceToGoalView?.setUnknownText()
        }
        // This is recorded on every path. Without a selection, the standard mode is recorded,
        // since the standard visibility is what was applied.
        currentMode = if (selectedData != null) mode else NaviDataType.ArrivalTimeDisplayMode.STANDARD
    }

    /**
     * ビューのガイド更新
     *
     * @param view ガイド更新対象ビュー
     * @param data ガイドデータ
     */
    private fun updateGuide(view: INaviPartsView?, data: LibraGuidePointViewData?) {
        // A null view is skipped, while null data is passed on for the view to handle.
        if (view == null) return
        view.updateGuidePointView(data)
    }

    companion object {
        /**
         * Twenty titles per array, read from index 0 by getArrivalTimeTitleRes.
         */
        private val GOAL_TITLE_RES_LIST = intArrayOf(
            R.drawable.navi_goal_time_title_goal_1,
            R.drawable.navi_goal_time_title_goal_2,
            R.drawable.navi_goal_time_title_goal_3,
            R.drawable.navi_goal_time_title_goal_4,
            R.drawable.navi_goal_time_title_goal_5,
            R.drawable.navi_goal_time_title_goal_6,
            R.drawable.navi_goal_time_title_goal_7,
            R.drawable.navi_goal_time_title_goal_8,
            R.drawable.navi_goal_time_title_goal_9,
            R.drawable.navi_goal_time_title_goal_10,
            R.drawable.navi_goal_time_title_goal_11,
            R.drawable.navi_goal_time_title_goal_12,
            R.drawable.navi_goal_time_title_goal_13,
            R.drawable.navi_goal_time_title_goal_14,
            R.drawable.navi_goal_time_title_goal_15,
            R.drawable.navi_goal_time_title_goal_16,
            R.drawable.navi_goal_time_title_goal_17,
            R.drawable.navi_goal_time_title_goal_18,
            R.drawable.navi_goal_time_title_goal_19,
            R.drawable.navi_goal_time_title_goal_20
        )

        private val VIA_TITLE_RES_LIST = intArrayOf(
            R.drawable.navi_goal_time_title_via_1,
            R.drawable.navi_goal_time_title_via_2,
            R.drawable.navi_goal_time_title_via_3,
            R.drawable.navi_goal_time_title_via_4,
            R.drawable.navi_goal_time_title_via_5,
            R.drawable.navi_goal_time_title_via_6,
            R.drawable.navi_goal_time_title_via_7,
            R.drawable.navi_goal_time_title_via_8,
            R.drawable.navi_goal_time_title_via_9,
            R.drawable.navi_goal_time_title_via_10,
            R.drawable.navi_goal_time_title_via_11,
            R.drawable.navi_goal_time_title_via_12,
            R.drawable.navi_goal_time_title_via_13,
            R.drawable.navi_goal_time_title_via_14,
            R.drawable.navi_goal_time_title_via_15,
            R.drawable.navi_goal_time_title_via_16,
            R.drawable.navi_goal_time_title_via_17,
            R.drawable.navi_goal_time_title_via_18,
            R.drawable.navi_goal_time_title_via_19,
            R.drawable.navi_goal_time_title_via_20
        )
    }
}
