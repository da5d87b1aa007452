package com.sysazo.map.mapparts.layout.navi.parts

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.LibraGuidePointViewData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems
import com.sysazo.map.manager.MapPartsManager
import com.sysazo.map.mapparts.MapPartsViewer
import com.sysazo.map.mapparts.widget.navi.INaviPartsView
import com.sysazo.util.DeviceInfo

/**
 * Layout that shows the target guide point, an optional next guide point and at most one item of
 * additional info.
 */
class NaviPartsMapTargetGuidePointBetaLayout : LinearLayout, INaviPartsLayout {

    private var mapPartsViewer: MapPartsViewer? = null
    private var mainInfoLayout: View? = null
    private var nextGuidePointLayout: View? = null
    private var directionImageView: INaviPartsView? = null
    private var distanceToNextPointView: INaviPartsView? = null
    private var intersectionNameView: INaviPartsView? = null
    private var laneDirectionLayout: INaviPartsView? = null
    private var sapaFacilityLayout: INaviPartsView? = null
    private var tollgateInfoView: INaviPartsView? = null
    private var districtNameView: INaviPartsView? = null
    private var nextDirectionImageView: INaviPartsView? = null
    private var nextDistanceToNextPointView: INaviPartsView? = null
    private var additionalInfoSpace: View? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun init(mapPartsViewer: MapPartsViewer) {
        this.mapPartsViewer = mapPartsViewer
        mainInfoLayout = findViewById(R.id.navi_subparts_map_target_guide_point_main_beta_layout)
        nextGuidePointLayout = findViewById(R.id.navi_subpsrts_next_guide_point_beta_layout)
        directionImageView = findViewById<View>(R.id.navi_direction_image_beta) as INaviPartsView?
        distanceToNextPointView = findViewById<View>(R.id.navi_distance_to_next_point_beta) as INaviPartsView?
        intersectionNameView = findViewById<View>(R.id.navi_intersection_name_beta) as INaviPartsView?
        laneDirectionLayout = findViewById<View>(R.id.navi_lane_direction_beta) as INaviPartsView?
        sapaFacilityLayout = findViewById<View>(R.id.navi_sapa_facility_beta) as INaviPartsView?
        tollgateInfoView = findViewById<View>(R.id.navi_tollgate_info_beta) as INaviPartsView?
        districtNameView = findViewById<View>(R.id.navi_district_name_beta) as INaviPartsView?
        additionalInfoSpace = findViewById(R.id.additional_information_space)

        val nextTitle = findViewById<View>(R.id.navi_next_title)
        nextDirectionImageView = findViewById<View>(R.id.navi_next_direction_image) as INaviPartsView?
        nextDistanceToNextPointView = findViewById<View>(R.id.navi_next_distance_to_next_point) as INaviPartsView?

        val windowSize = DeviceInfo.getWindowSize(context)
        // Below this window width the next-guide title is hidden; updateGuideView uses the same
        // width to hide the whole next-guide-point area.
        val nextGuidePointAviableWidth = resources.getDimensionPixelSize(R.dimen.navi_parts_map_main_parts_layout_width)
        nextTitle.visibility = if (windowSize.x < nextGuidePointAviableWidth) View.GONE else View.VISIBLE

        // The click is logged before the layout is switched to GUIDE_MODE_BETA.
        findViewById<View>(R.id.navi_change_guide_mode_button_beta).setOnClickListener {
            TruckAnalytics.MapAnalytics.logChangeNavigationMode(
                isMapMode = true, isBetaNaviTestOn = true
            )
            this.mapPartsViewer?.mapStateController?.changeMapPartsLayout(MapPartsManager.MapPartsType.GUIDE_MODE_BETA)
        }

        // Only portrait gets this background; updateGuideView applies it again so it follows the
        // night-mode state at each update, not only the one at init.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            if (mapPartsViewer.isNightMode) {
                additionalInfoSpace?.setBackgroundColor(resources.getColor(R.color.gray_item_highlight))
            } else {
                additionalInfoSpace?.setBackgroundColor(resources.getColor(R.color.gray_item_background))
            }
        }
    }

    override fun updateGuideView(info: LibraGuidanceInfo) {

        // Returns early with no change when the target index has no guide point.
        val targetIndex = info.getIndex(LibraGuidanceInfo.GpGroup.TARGET)
        val targetInfo = info.getGuidePoint(targetIndex) ?: return
        // The next point is looked up only when a guide point exists after the target index;
        // otherwise the next-guide area is hidden.
        val nextTargetInfo =
            if (info.guidePointCount > targetIndex + 1) {
                info.getGuidePoint(info.getIndexOf(LibraGuidanceInfo.GpGroup.TARGET, targetIndex + 1))
            } else null
        updateGuide(directionImageView, targetInfo)
        updateGuide(distanceToNextPointView, targetInfo)
        updateGuide(intersectionNameView, targetInfo)
        updateAdditionalInfoArea(targetInfo)

        nextTargetInfo?.let {
            val additionalGuideAviableWidth =
                resources.getDimensionPixelSize(R.dimen.navi_parts_map_main_parts_layout_width)
            val windowSize = DeviceInfo.getWindowSize(context)
            // On windows narrower than the main parts layout the next-guide area stays hidden and
            // no balloon is shown.
            if (windowSize.x < additionalGuideAviableWidth) {
                nextGuidePointLayout?.visibility = View.GONE
                return@let
            }
            nextGuidePointLayout?.visibility = View.VISIBLE
            // Without a distance view this returns from updateGuideView itself, not just from the
            // let block.
            val nextDistanceView = nextDistanceToNextPointView ?: return

            setDistanceSettingToNaviPartsViewIfNeed(
                context,
                nextDistanceView,
                targetInfo
            )
            updateGuide(nextDirectionImageView, it)
            updateGuide(nextDistanceView, it)
            // show returns at once while a balloon already exists, so calling it on every update
            // creates it only once.
            NaviPartsNextNextGuidanceDistanceSettingBalloon.show(
                context,
                nextDistanceView as View
            ) {
                mapPartsViewer?.contentsManager?.showSettingItem(
                    SettingItems.NextNextDistance,
                    true
                )
            }
        } ?: run { nextGuidePointLayout?.visibility = View.GONE }

        // The main area color depends on whether the target guide point is on a highway.
        if (targetInfo.guidePoint.inRoadType == LibraRoadType.HIGHWAY) {
            mainInfoLayout?.setBackgroundColor(
                resources.getColor(
                    R.color.navi_parts_map_target_guide_point_main_express_color_beta
                )
            )
        } else {
            mainInfoLayout?.setBackgroundColor(
                resources.getColor(
                    R.color.navi_parts_map_target_guide_point_main_ordinary_color_beta
                )
            )
        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            if (mapPartsViewer?.isNightMode == true) {
                additionalInfoSpace?.setBackgroundColor(resources.getColor(R.color.gray_item_highlight))
            } else {
                additionalInfoSpace?.setBackgroundColor(resources.getColor(R.color.gray_item_background))
            }
        }
    }

    /**
     * 付加情報の更新
     */
    private fun updateAdditionalInfoArea(targetGuidePointView: LibraGuidePointViewData) {
        // All four items are hidden first so an item shown for an earlier guide point does not
        // stay visible.
        laneDirectionLayout?.visibility = View.GONE
        sapaFacilityLayout?.visibility = View.GONE
        tollgateInfoView?.visibility = View.GONE
        districtNameView?.visibility = View.GONE

        // Priority is lane, then SA/PA facility, then tollgate, then district name; only the first
        // one that makes itself VISIBLE is shown.
        updateGuide(laneDirectionLayout, targetGuidePointView)
        if (laneDirectionLayout?.visibility == View.VISIBLE) {
            return
        }
        updateGuide(sapaFacilityLayout, targetGuidePointView)
        if (sapaFacilityLayout?.visibility == View.VISIBLE) {
            return
        }
        updateGuide(tollgateInfoView, targetGuidePointView)
        if (tollgateInfoView?.visibility == View.VISIBLE) {
            return
        }
        updateGuide(districtNameView, targetGuidePointView)
    }

    private fun updateGuide(view: INaviPartsView?, data: LibraGuidePointViewData) {
        // A missing view is skipped.
        view ?: run { return }

        view.updateGuidePointView(data)
    }

    override fun fin() {
        // The balloon is held by a singleton, so it must be cleared here or it would outlive this
        // layout and block the next show.
        NaviPartsNextNextGuidanceDistanceSettingBalloon.hide()
    }
}
