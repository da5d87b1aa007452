/*
 * Shows a guidance signboard panel for the upcoming guide point while the vehicle is within a
 * distance of it that depends on the road type. init binds the child parts by id, moves the shared
 * intersection map view into a frame and then calls resetState. After that, each updateGuideView
 * call picks the current guide point and, when there is one, the next one. It then either fills
 * the panel or resets it. Child parts receive data through updateGuidePointView and set their own
 * visibility. This class chooses between the intersection signboard image, the intersection map
 * and the road signboard image, and keeps the last requested image id in imageId so a bitmap is
 * fetched only when the id changes. fin detaches the map view and hides the distance-setting
 * balloon.
 */
package com.sysazo.map.mapparts.layout.navi.parts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.sysazo.components.map3.view.NTMapBaseLayout
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.LibraGuidePointViewData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems
import com.sysazo.map.mapparts.MapPartsViewer
import com.sysazo.map.mapparts.widget.navi.INaviPartsView
import com.sysazo.map.mapparts.widget.navi.SapaFacilityLayout

/**
 * All child parts are looked up by id in init, so they must exist in this layout's inflated
 * hierarchy; a missing id leaves the field null and the matching update is skipped.
 */
class NaviPartsMapGuidanceSignboardBetaLayout(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), INaviPartsLayout {

    private var mapPartsViewer: MapPartsViewer? = null

    private var guidanceMainLayout: View? = null
    private var nextGuidePointLayout: View? = null
    private var intersectionNameView: INaviPartsView? = null
    private var directionImageView: INaviPartsView? = null
    private var distanceToNextPointView: INaviPartsView? = null
    private var nextDirectionImageView: INaviPartsView? = null
    private var nextDistanceToNextPointView: INaviPartsView? = null
    private var laneDirectionLayout: INaviPartsView? = null
    private var sapaFacilityLayout: INaviPartsView? = null
    private var tollgateInfoView: INaviPartsView? = null
    private var districtNameView: INaviPartsView? = null
    private var intersectionSignboardImageView: INaviPartsView? = null
    private var roadSignboardImageView: INaviPartsView? = null
    private var mapView: NTMapBaseLayout? = null

    private var mapPartsParentView: FrameLayout? = null
    /**
     * Both signboard paths share this id, so moving between an intersection image and a road image
     * with different ids triggers a new fetch. After resetState it holds EMPTY_IMAGE_ID, so the
     * next update fetches again unless the new id is also -1.
     */
    private var imageId = EMPTY_IMAGE_ID

    private val HIDE_DISTANCE = 0
    /**
     * Compared with distanceFromCurrentLocation; on ordinary roads the panel shows only for
     * distances from 0 through 400 inclusive.
     */
    private val SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE = 400    // 一般道の看板画像を表示する距離
    private val SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE = 2000    // 高速道路の看板画像を表示する距離

    /**
     * Set when a signboard image or the map frame is shown; cleared by resetState and by the
     * highway case in which no intersection image exists.
     */
    private var hasShowData = false

    /** 道なり時の案内かどうか */
    private var mIsFollowRoadNavi = false

    /**
     * True when the road signboard, the intersection signboard or the map frame is VISIBLE; an
     * INVISIBLE map frame does not count.
     */
    private val isShowInfo: Boolean
        get() {
            if (roadSignboardImageView != null && roadSignboardImageView!!.visibility == View.VISIBLE) {
                return true
            }

            return if (intersectionSignboardImageView != null && intersectionSignboardImageView!!.visibility == View.VISIBLE) {
                true
            } else mapPartsParentView != null && mapPartsParentView!!.visibility == View.VISIBLE
        }

    fun hasShowData(): Boolean {
        return hasShowData
    }

    /**
     * The cast needs the bound view to be a SapaFacilityLayout or null.
     */
    fun setIsShowLargeCarParkingStatus(isShow: Boolean) {
        (sapaFacilityLayout as SapaFacilityLayout?)?.setIsShowLargeCarParkingStatus(isShow)
    }

    /**
     * The order matters: mapPartsParentView must be found before addMapView attaches the map to
     * it, and resetState runs last so the panel starts hidden with no cached image.
     */
    override fun init(mapPartsViewer: MapPartsViewer) {
        this.mapPartsViewer = mapPartsViewer

        guidanceMainLayout = findViewById(R.id.navi_subparts_map_guidance_main_layout_beta)
        nextGuidePointLayout = findViewById(R.id.navi_subpsrts_next_guide_point_beta_layout)
        intersectionNameView = findViewById<View>(R.id.navi_intersection_name_beta) as INaviPartsView?
        directionImageView = findViewById<View>(R.id.navi_direction_image_beta) as INaviPartsView?
        distanceToNextPointView = findViewById<View>(R.id.navi_distance_to_next_point_beta) as INaviPartsView?
        nextDirectionImageView = findViewById<View>(R.id.navi_next_direction_image) as INaviPartsView?
        nextDistanceToNextPointView = findViewById<View>(R.id.navi_next_distance_to_next_point) as INaviPartsView?
        laneDirectionLayout = findViewById<View>(R.id.navi_lane_direction_beta) as INaviPartsView?
        sapaFacilityLayout = findViewById<View>(R.id.navi_sapa_facility_beta) as INaviPartsView?
        tollgateInfoView = findViewById<View>(R.id.navi_tollgate_info_beta) as INaviPartsView?
        districtNameView = findViewById<View>(R.id.navi_district_name_beta) as INaviPartsView?

        intersectionSignboardImageView = findViewById<View>(R.id.navi_intersection_signboard_image_beta) as INaviPartsView?
        roadSignboardImageView = findViewById<View>(R.id.navi_road_signboard_image_beta) as INaviPartsView?

        mapPartsParentView = findViewById<View>(R.id.navi_intersection_map_beta) as FrameLayout?
        addMapView()

        resetState()
    }

    /**
     * 交差点詳細地図を配置する.
     */
    private fun addMapView() {
        // The map view belongs to the viewer's intersection map manager; when the manager or its
        // view is missing, the frame stays empty.
        mapView = mapPartsViewer?.intersectionMapManager?.intersectionMapView
        if (mapView == null) {
            return
        }

        // 既に親Viewがある場合は付け替え
        if (mapView!!.parent != null) {
            // An Android view can have only one parent, so the map must be removed from its
            // current parent before addView.
            val parent = mapView!!.parent as ViewGroup
            parent.removeView(mapView)
        }
        mapPartsParentView?.addView(mapView)
    }

    override fun updateGuideView(info: LibraGuidanceInfo) {
        val guidePoint: LibraGuidePointViewData?
        val nextGuidePoint: LibraGuidePointViewData?
        if (!mIsFollowRoadNavi) {
            // Normal mode: the TARGET group gives the current point. The next point is searched
            // only when a later index exists; for example, with targetIndex 2 and a count of 3
            // there is no next point.
            val targetIndex = info.getIndex(LibraGuidanceInfo.GpGroup.TARGET)
            guidePoint = info.getGuidePoint(targetIndex)
            nextGuidePoint = if (info.getGuidePointCount() > targetIndex + 1) {
                info.getGuidePoint(info.getIndexOf(LibraGuidanceInfo.GpGroup.TARGET, targetIndex + 1))
            } else {
                null
            }
        } else {
            // Follow-road mode uses the NORMAL group point and never shows a next point.
            guidePoint = info.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL)
            nextGuidePoint = null
        }

        // When nothing visual ends up shown, resetState clears the images and hides the whole
        // layout.
        if (!showGuidanceSignboardInfo(guidePoint, nextGuidePoint)) {
            resetState()
        }
    }

    /**
     * Returns true only when, after all updates, a signboard image or the map frame is visible.
     * Text, direction and additional-info parts are updated first, but they alone do not keep the
     * panel.
     */
    private fun showGuidanceSignboardInfo(guidePoint: LibraGuidePointViewData?, nextGuidePoint: LibraGuidePointViewData?): Boolean {
        if (guidePoint == null) {
            return false
        }
        if (!isInsideOfGuide(guidePoint)) {
            return false
        }

        updateGuide(intersectionNameView, guidePoint)
        updateGuide(directionImageView, guidePoint)
        updateGuide(distanceToNextPointView, guidePoint)
        updateAdditionalInfoArea(guidePoint)

        if (nextGuidePointLayout != null) {
            if (nextGuidePoint == null) {
                nextGuidePointLayout!!.visibility = View.GONE
            } else {
                // Without a next-distance view the method returns false, which makes the caller
                // reset the panel.
                val nextGuideView = nextDistanceToNextPointView ?: return false
                nextGuidePointLayout!!.visibility = View.VISIBLE
                val context = context
                setDistanceSettingToNaviPartsViewIfNeed(context, nextGuideView, guidePoint)
                updateGuide(nextDirectionImageView, nextGuidePoint)
                updateGuide(nextGuideView, nextGuidePoint)
                // The balloon is anchored to the next-distance view; its callback opens the
                // NextNextDistance setting item through the viewer's contents manager.
                NaviPartsNextNextGuidanceDistanceSettingBalloon.show(context, nextGuideView as View) {
                    val contentsManager = mapPartsViewer?.contentsManager
                    contentsManager?.showSettingItem(SettingItems.NextNextDistance, true)
                }
            }
        }

        // The background colour follows the road type of the current point: the express colour for
        // HIGHWAY and the ordinary colour otherwise.
        if (guidePoint.guidePoint.inRoadType == LibraRoadType.HIGHWAY) {
            guidanceMainLayout?.setBackgroundColor(resources.getColor(R.color.navi_parts_map_guidance_main_express_background_color_beta))
        } else {
            guidanceMainLayout?.setBackgroundColor(resources.getColor(R.color.navi_parts_map_guidance_main_ordinary_background_color_beta))
        }

        showCrossingImage(guidePoint)

        // If only text parts were filled, false is returned so the caller resets.
        if (isShowInfo) {
            hasShowData = true
            return true
        }

        return false
    }

    /**
     * 案内データが表示するのに適切な距離かどうかをチェックする<br></br>
     *
     * @return true：案内データを表示する　False：案内看板を表示しない
     */
    private fun isInsideOfGuide(guidePoint: LibraGuidePointViewData): Boolean {
        // Example: a highway point at 1500 passes (limit 2000), an ordinary-road point at 1500
        // fails (limit 400), and any negative distance fails.
        val showDistance = if (guidePoint.guidePoint.inRoadType == LibraRoadType.HIGHWAY) {
            SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE    // 高速道路の看板表示距離
        } else {
            SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE   // 一般道の看板表示距離
        }

        val distance = guidePoint.distanceFromCurrentLocation
        return distance >= HIDE_DISTANCE && distance <= showDistance
    }

    /**
     * The intersection threshold (1000 on highways, 200 otherwise) is checked first and the
     * signboard threshold (2000 or 400) second. Example: an ordinary-road point at 150 tries the
     * intersection image or map; at 300 it hides those and tries the road signboard.
     */
    private fun showCrossingImage(guidePoint: LibraGuidePointViewData) {
        val distance = guidePoint.distanceFromCurrentLocation
        val showDistance: Int
        val intersectionShowDistance: Int
        if (guidePoint.guidePoint.inRoadType == LibraRoadType.HIGHWAY) {
            showDistance = SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE
            intersectionShowDistance = 1000
        } else {
            showDistance = SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE
            intersectionShowDistance = 200
        }

        // 交差点詳細看板画像
        if (distance >= HIDE_DISTANCE && distance <= intersectionShowDistance) {
            // On success the road signboard is hidden and the method ends. On false, as on a
            // highway without an image, control falls through to the road signboard.
            if (changeIntersectionSignboardImageVisibility(guidePoint)) {
                roadSignboardImageView?.visibility = View.GONE
                return
            }
        } else if ((intersectionSignboardImageView != null && intersectionSignboardImageView!!.visibility == View.VISIBLE) ||
            mapPartsParentView?.visibility == View.VISIBLE) {
            intersectionSignboardImageView?.visibility = View.GONE
            mapPartsParentView?.visibility = View.GONE
        }

        // 道路看板画像
        if (distance >= HIDE_DISTANCE && distance <= showDistance) {
            changeRoadSignboardImageVisibility(guidePoint)
        }
    }

    /**
     * 交差点看板画像の表示/非表示.<br></br>
     * 画像が無い場合は交差点地図を表示する.
     */
    private fun changeIntersectionSignboardImageVisibility(guidePoint: LibraGuidePointViewData): Boolean {

        // The bitmap is handed to the view as a tag before updateGuide, and only when the id
        // differs from the last one requested.
        val guideId = guidePoint.guidePoint.intersectionSignboardImageId

        if (guideId != imageId) {
            val bitmap = mapPartsViewer?.navigationManager?.getGuidanceImage(guideId)
            intersectionSignboardImageView?.setTag(R.id.navi_guide_intersection_signboard_image, bitmap)
            updateGuide(intersectionSignboardImageView, guidePoint)
        }
        imageId = guideId

        // 画像が無い場合はMap画像を表示する
        if ((intersectionSignboardImageView as ImageView?)?.drawable == null) {

            intersectionSignboardImageView?.visibility = View.GONE

            // Highway without an image: the map stays hidden and false lets the road signboard be
            // tried.
            if (guidePoint.guidePoint.inRoadType === LibraRoadType.HIGHWAY) {
                hasShowData = false
                mapPartsParentView?.visibility = View.INVISIBLE
                return false
            } else if (mIsFollowRoadNavi) {
                return false
            }
            hasShowData = true
            mapPartsParentView?.visibility = View.VISIBLE
            return true
        } else {
            intersectionSignboardImageView?.visibility = View.VISIBLE
            hasShowData = true
            // INVISIBLE keeps the map frame's space in the layout while the signboard image covers
            // the view.
            mapPartsParentView?.visibility = View.INVISIBLE
            return true
        }
    }

    /**
     * 道路看板画像の表示/非表示.
     */
    private fun changeRoadSignboardImageVisibility(guidePoint: LibraGuidePointViewData) {
        // Uses the same id cache as the intersection path, so the fetch is skipped when the id
        // matches the last request.
        val guideId = guidePoint.guidePoint.signboardImageId

        if (guideId != imageId) {
            val bitmap = mapPartsViewer?.navigationManager?.getGuidanceImage(guideId)
            roadSignboardImageView?.setTag(R.id.navi_guide_road_signboard_image, bitmap)
            updateGuide(roadSignboardImageView, guidePoint)
        }
        imageId = guideId

        // 画像がある場合のみ表示する
        val drawable = (roadSignboardImageView as ImageView?)?.drawable
        // A visible road signboard with no drawable is hidden; one that is already hidden is left
        // as it is.
        if (drawable != null) {
            roadSignboardImageView?.visibility = View.VISIBLE
            imageId = guideId
        } else if (roadSignboardImageView != null && roadSignboardImageView!!.visibility == View.VISIBLE) {
            roadSignboardImageView?.visibility = View.GONE
        }
    }

    /**
     * 車線情報、SA/PA情報、料金所・市区町村名などの追加情報を更新する.<br></br>
     * 表示に関してはそれぞれの重要度に応じて処理する.
     */
    private fun updateAdditionalInfoArea(guidePoint: LibraGuidePointViewData) {
        // All four parts are hidden first, then updated in priority order: lanes, then SA/PA,
        // tollgate and district. The first part that makes itself visible stops the chain, so at
        // most one part of this area is shown.
        laneDirectionLayout?.setVisibility(View.GONE)
        sapaFacilityLayout?.setVisibility(View.GONE)
        tollgateInfoView?.setVisibility(View.GONE)
        districtNameView?.setVisibility(View.GONE)

        // 追加情報領域は重要度の高い順に表示する
        updateGuide(laneDirectionLayout, guidePoint)
        if (laneDirectionLayout != null && laneDirectionLayout!!.visibility == View.VISIBLE) {
            return
        }
        updateGuide(sapaFacilityLayout, guidePoint)
        if (sapaFacilityLayout != null && sapaFacilityLayout!!.visibility == View.VISIBLE) {
            return
        }
        updateGuide(tollgateInfoView, guidePoint)
        if (tollgateInfoView != null && tollgateInfoView!!.visibility == View.VISIBLE) {
            return
        }
        updateGuide(districtNameView, guidePoint)
    }

    /**
     * 案内点情報の更新
     */
    private fun updateGuide(view: INaviPartsView?, guidePoint: LibraGuidePointViewData) {
        // Lets callers pass parts whose ids were not found.
        if (view == null) {
            return
        }
        view.updateGuidePointView(guidePoint)
    }

    /**
     * Clears both images so that later drawable checks start from null, resets the id cache and
     * hides this whole layout.
     */
    private fun resetState() {
        hasShowData = false
        imageId = EMPTY_IMAGE_ID
        mapPartsParentView?.visibility = View.INVISIBLE
        if (intersectionSignboardImageView != null) {
            (intersectionSignboardImageView as ImageView).setImageDrawable(null)
            intersectionSignboardImageView?.visibility = View.GONE
        }
        if (roadSignboardImageView != null) {
            (roadSignboardImageView as ImageView).setImageDrawable(null)
            roadSignboardImageView?.visibility = View.GONE
        }
        visibility = View.GONE
    }

    /**
     * Detaches the map so the shared view can be added to another parent, and hides the balloon.
     */
    override fun fin() {
        if (mapView != null && mapView!!.parent != null) {
            mapPartsParentView?.removeView(mapView)
        }
        NaviPartsNextNextGuidanceDistanceSettingBalloon.hide()
    }

    companion object {

        /**
         * Sentinel meaning that no signboard image has been requested since the last reset.
         */
        private val EMPTY_IMAGE_ID = -1
    }
}
