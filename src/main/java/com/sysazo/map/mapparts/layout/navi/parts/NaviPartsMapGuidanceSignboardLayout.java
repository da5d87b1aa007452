/*
 * Shows a guide point panel that pairs an intersection map with road and intersection signboard
 * images, switching between them by distance to the point and by road type. init binds the child
 * views, moves the shared intersection map view into its frame and hides everything.
 * updateGuideView then runs on each guidance update: it picks the target guide point (or, in
 * follow-road mode, the normal one) and either fills the panel or resets it. The remembered image
 * ids and mHasShowData carry state between updates, and resetState clears them. fin detaches the
 * map view and hides the next-next distance balloon.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.sysazo.components.map3.view.NTMapBaseLayout;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;

/**
 * 交差点マップ表示＋道路／交差点案内看板画像
 */

public final class NaviPartsMapGuidanceSignboardLayout extends LinearLayout implements INaviPartsLayout {

    private MapPartsViewer mMapPartsViewer;

    private View mGuidanceMainLayout;
    private CardView mNextGuidePointLayout;
    private INaviPartsView mDirectionImageView;
    private INaviPartsView mDistanceToNextPointView;
    private INaviPartsView mNextDirectionImageView;
    private INaviPartsView mNextDistanceToNextPointView;
    private INaviPartsView mLaneDirectionLayout;
    private INaviPartsView mSapaFacilityLayout;
    private INaviPartsView mTollgateInfoView;
    private INaviPartsView mDistrictNameView;
    /**
     * Cast to ImageView in several places, so the inflated view must be an ImageView that also
     * implements INaviPartsView.
     */
    private INaviPartsView mIntersectionSignboardImageView;
    private INaviPartsView mRoadSignboardImageView;
    private NTMapBaseLayout mMapView;
    /**
     * Last intersection signboard image id requested. -1 forces a reload.
     */
    private int mImageId = -1;
    /**
     * Last road signboard image id requested. -1 forces a reload.
     */
    private int mRoadImageId = -1;
    /**
     * Frame that hosts the intersection map; its visibility is what counts as the map being shown,
     * and it is one of the three inputs to isShowInfo.
     */
    private FrameLayout mMapPartsParentView;
    /**
     * Set true when a panel update ends with something to show and false by resetState; read
     * through hasShowData.
     */
    private boolean mHasShowData = false;

    /**
     * Ranges compared with getDistanceFromCurrentLocation. The road ranges (400 on ordinary roads,
     * 2000 on highways) bound the whole panel and the road signboard; the smaller intersection
     * ranges (200 and 1000) bound the intersection signboard and the map.
     */
    private final int SHOW_ORDINARY_INTERSECTION_SIGNBOARD_DISTANCE = 200; // 一般道
    private final int SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE = 400; // 一般道
    private final int SHOW_EXPRESS_INTERSECTION_SIGNBOARD_DISTANCE = 1000; // 高速道
    private final int SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE = 2000; // 高速道
    private final int HIDE_DISTANCE = 0;

    // 道なり案内中は一般道でも交差点マップを表示しない
    private boolean mIsFollowRoadNavi = false;

    public NaviPartsMapGuidanceSignboardLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        // Must run after inflation, because every lookup below uses findViewById on this layout's
        // children and each cast needs the found view to implement INaviPartsView.
        mGuidanceMainLayout = findViewById(R.id.navi_subparts_map_guidance_main_layout);
        mNextGuidePointLayout = (CardView) findViewById(R.id.navi_subpsrts_next_guide_point_layout);
        mDirectionImageView = (INaviPartsView) findViewById(R.id.navi_direction_image);
        mDistanceToNextPointView = (INaviPartsView) findViewById(R.id.navi_distance_to_next_point);
        mNextDirectionImageView = (INaviPartsView) findViewById(R.id.navi_next_direction_image);
        mNextDistanceToNextPointView = (INaviPartsView) findViewById(R.id.navi_next_distance_to_next_point);
        mLaneDirectionLayout = (INaviPartsView) findViewById(R.id.navi_lane_direction);
        mSapaFacilityLayout = (INaviPartsView) findViewById(R.id.navi_sapa_facility);
        mTollgateInfoView = (INaviPartsView) findViewById(R.id.navi_tollgate_info);
        mDistrictNameView = (INaviPartsView) findViewById(R.id.navi_district_name);
        mIntersectionSignboardImageView = (INaviPartsView) findViewById(R.id.navi_intersection_signboard_image);
        mRoadSignboardImageView = (INaviPartsView) findViewById(R.id.navi_road_signboard_image);
        mMapPartsParentView = (FrameLayout) findViewById(R.id.navi_intersection_map);
        // addMapView needs mMapPartsParentView to be set first; resetState then starts the panel
        // hidden, with the map frame INVISIBLE.
        addMapView();
        resetState();
    }

    private void addMapView() {
        // A null map view skips the attach, and the frame stays empty.
        mMapView = mMapPartsViewer.getIntersectionMapManager().getIntersectionMapView();

        if (mMapView != null) {
            // A View can have only one parent and addView throws if it still has one, so the view
            // is first removed from wherever it is attached.
            if (mMapView.getParent() != null) {
                ((ViewGroup) mMapView.getParent()).removeView(mMapView);
            }
            mMapPartsParentView.addView(mMapView);
        }
    }

    /**
     * Returns the panel to its empty state. It clears both signboard drawables and sets both
     * remembered ids to -1, so the next in-range update fetches the images again. It also hides
     * the map frame and sets this whole layout GONE; nothing in this class sets the layout itself
     * VISIBLE again.
     */
    private void resetState() {
        mHasShowData = false;
        mImageId = -1;
        mRoadImageId = -1;
        if (mMapPartsParentView != null) {
            mMapPartsParentView.setVisibility(View.INVISIBLE);
        }
        if (mIntersectionSignboardImageView != null) {
            ((ImageView) mIntersectionSignboardImageView).setImageDrawable(null);
            mIntersectionSignboardImageView.setVisibility(View.GONE);
        }
        if (mRoadSignboardImageView != null) {
            ((ImageView) mRoadSignboardImageView).setImageDrawable(null);
            mRoadSignboardImageView.setVisibility(View.GONE);
        }

        setVisibility(View.GONE);
    }

    @Override
    public void fin() {
        // Only the map view is detached here; the child references and remembered ids are left as
        // they are.
        if (mMapView != null && mMapView.getParent() != null) {
            mMapPartsParentView.removeView(mMapView);
        }

        NaviPartsNextNextGuidanceDistanceSettingBalloon.hide();
    }

    @Override
    public void updateGuideView(final LibraGuidanceInfo guidanceInfo) {
        LibraGuidePointViewData guideInfo;
        LibraGuidePointViewData nextGuideInfo = null;
        // Normal mode uses the TARGET group and may also find the point after it. Follow-road mode
        // takes the NORMAL group's point, so nextGuideInfo stays null and the next point card is
        // hidden.
        if (!mIsFollowRoadNavi) {
            final int targetGuidePointIndex = guidanceInfo.getIndex(LibraGuidanceInfo.GpGroup.TARGET);

            guideInfo = guidanceInfo.getGuidePoint(targetGuidePointIndex);

            // A next point is looked up only if an index exists past the target. With 5 guide
            // points and target index 4, the check 5 > 5 fails and nextGuideInfo stays null.
            if (guidanceInfo.getGuidePointCount() > targetGuidePointIndex + 1) {
                final int nextGuidePointIndex = guidanceInfo.getIndexOf(
                        LibraGuidanceInfo.GpGroup.TARGET, targetGuidePointIndex + 1);
                nextGuideInfo = guidanceInfo.getGuidePoint(nextGuidePointIndex);
            }
        } else {
            guideInfo = guidanceInfo.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL);
        }

        // Any false result clears the whole panel, including a null point or a point out of range.
        final boolean isShowGuidanceSignboardInfo = showGuidanceSignboardInfo(guideInfo, nextGuideInfo);
        if (!isShowGuidanceSignboardInfo) {
            resetState();
        }
    }

    /**
     * Fills the panel for one guide point and reports whether a signboard or the map ended up
     * visible. The early exits return before any view is touched.
     */
    private boolean showGuidanceSignboardInfo(final LibraGuidePointViewData guideInfo,
                                              final LibraGuidePointViewData nextGuideInfo) {
        if (guideInfo == null) {
            return false;
        }

        // Outside the road-signboard range nothing is drawn. An ordinary-road point 450 away fails
        // against 400, a highway point 1500 away passes against 2000, and negative distances also
        // fail.
        if (!isInsideOfGuide(guideInfo)) {
            return false;
        }

        updateGuide(mDirectionImageView, guideInfo);
        updateGuide(mDistanceToNextPointView, guideInfo);

        updateAdditionalInfoArea(guideInfo);

        if (nextGuideInfo == null) {
            mNextGuidePointLayout.setVisibility(View.GONE);
        } else {
            mNextGuidePointLayout.setVisibility(View.VISIBLE);
            // The helper gets the current point before the next point's data is applied to the
            // same view.
            NaviPartsLayoutUtilsKt.setDistanceSettingToNaviPartsViewIfNeed(getContext(), mNextDistanceToNextPointView, guideInfo);
            updateGuide(mNextDirectionImageView, nextGuideInfo);
            updateGuide(mNextDistanceToNextPointView, nextGuideInfo);
            // The balloon is anchored on the next point's distance view, and tapping it opens the
            // NextNextDistance setting item; fin hides it.
            NaviPartsNextNextGuidanceDistanceSettingBalloon.show(getContext(), (View) mNextDistanceToNextPointView, new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mMapPartsViewer.getContentsManager().showSettingItem(SettingItems.NextNextDistance, true);
                }
            });
        }

        // Background colors follow the road type the current point is entered on: HIGHWAY gets the
        // express colors and every other type gets the ordinary ones.
        if (guideInfo.getGuidePoint().getInRoadType() == LibraRoadType.HIGHWAY) {
            mGuidanceMainLayout.setBackgroundColor(getResources().getColor(R.color.navi_parts_map_guidance_main_express_background_color));
            mNextGuidePointLayout.setCardBackgroundColor(getResources().getColor(R.color.navi_parts_map_guidance_next_express_background_color));
        } else {
            mGuidanceMainLayout.setBackgroundColor(getResources().getColor(R.color.navi_parts_map_guidance_main_ordinary_background_color));
            mNextGuidePointLayout.setCardBackgroundColor(getResources().getColor(R.color.navi_parts_map_guidance_next_ordinary_background_color));
        }

        // 看板画像の表示状態によって交差点マップの表示状態を更新する
        showCrossingImage(guideInfo);

        // The visibility set by showCrossingImage decides the result. When no signboard and no map
        // is visible, the caller resets the panel even though the views above were already
        // updated.
        if (isShowInfo()) {
            mHasShowData = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides all four extra-info views, then updates them in priority order: lane, sapa facility,
     * tollgate, district name. The first one whose update leaves it VISIBLE stops the chain, so
     * the later ones stay GONE.
     */
    private void updateAdditionalInfoArea(final LibraGuidePointViewData guideInfo) {
        mLaneDirectionLayout.setVisibility(View.GONE);
        mSapaFacilityLayout.setVisibility(View.GONE);
        mTollgateInfoView.setVisibility(View.GONE);
        mDistrictNameView.setVisibility(View.GONE);

        updateGuide(mLaneDirectionLayout, guideInfo);
        if (mLaneDirectionLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        updateGuide(mSapaFacilityLayout, guideInfo);
        if (mSapaFacilityLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        updateGuide(mTollgateInfoView, guideInfo);
        if (mTollgateInfoView.getVisibility() == View.VISIBLE) {
            return;
        }

        updateGuide(mDistrictNameView, guideInfo);
    }

    private boolean isShowInfo() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        return (mRoadSignboardImageView.getVisibility() == View.VISIBLE ||
                mIntersectionSignboardImageView.getVisibility() == View.VISIBLE ||
                mMapPartsParentView.getVisibility() == View.VISIBLE);
    }

    /**
     * The panel is shown only within the road-signboard range, the wider of the two ranges for
     * each road type, and both ends of the range are inclusive.
     */
    private boolean isInsideOfGuide(final LibraGuidePointViewData guideInfo) {
        final int distance;
        if (guideInfo.getGuidePoint().getInRoadType() == LibraRoadType.HIGHWAY) {
            // 高速道路
            distance = SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE;
        } else {
            distance = SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE;
        }

        final int distanceFromCurrentLocation = guideInfo.getDistanceFromCurrentLocation();
        if (distanceFromCurrentLocation >= 0 && distanceFromCurrentLocation <= distance) {
            return true;
        }
        return false;
    }

    /**
     * Shows the intersection signboard if it has a drawable, and otherwise may show the
     * intersection map instead; returns true when either is shown. The image is fetched and handed
     * to the view as a keyed tag only when the id differs from the last one, so repeat updates for
     * the same point keep the current drawable.
     */
    private boolean changeIntersectionSignboardImageVisibility(final LibraGuidePointViewData guideInfo) {
        final int imageId = guideInfo.getGuidePoint().getIntersectionSignboardImageId();
        if (mImageId != imageId) {
            Bitmap guidanceImage = mMapPartsViewer.getNavigationManager().getGuidanceImage(imageId);
            mIntersectionSignboardImageView.setTag(R.id.navi_guide_intersection_signboard_image, guidanceImage);
            updateGuide(mIntersectionSignboardImageView, guideInfo);
        }

        mImageId = imageId;

        // A drawable means a signboard is available: it is shown and the map frame is hidden, so
        // this branch never shows the two together.
        if (((ImageView) mIntersectionSignboardImageView).getDrawable() != null) {
            mIntersectionSignboardImageView.setVisibility(View.VISIBLE);
            mHasShowData = true;
            mMapPartsParentView.setVisibility(View.INVISIBLE);

            return true;
        } else {
            mIntersectionSignboardImageView.setVisibility(View.GONE);

            // With no drawable, highways hide the map and follow-road mode returns false, leaving
            // the map frame as it was; otherwise an ordinary road shows the map. A false result
            // lets showCrossingImage go on to the road signboard.
            if (guideInfo.getGuidePoint().getInRoadType() == LibraRoadType.HIGHWAY) {
                // 高速道路では交差点がない場合はマップは非表示
                mHasShowData = false;
                mMapPartsParentView.setVisibility(View.INVISIBLE);

                return false;
            }

            // 一般道では交差点がない場合はマップが表示される
            if (mIsFollowRoadNavi) {
                return false;
            }

            mHasShowData = true;
            mMapPartsParentView.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Uses the same id check and tag hand-off as the intersection signboard; the road signboard's
     * visibility depends only on whether its ImageView has a drawable.
     */
    private boolean changeRoadSignboardImageVisibility(final LibraGuidePointViewData guideInfo) {
        final int imageId = guideInfo.getGuidePoint().getSignboardImageId();
        if (mRoadImageId != imageId) {
            Bitmap guidanceImage = mMapPartsViewer.getNavigationManager().getGuidanceImage(imageId);
            mRoadSignboardImageView.setTag(R.id.navi_guide_road_signboard_image, guidanceImage);
            updateGuide(mRoadSignboardImageView, guideInfo);
        }

        mRoadImageId = imageId;

        // 道路の看板は交差点および交差点マップが無くても表示される
        if (((ImageView) mRoadSignboardImageView).getDrawable() != null) {
            mRoadSignboardImageView.setVisibility(View.VISIBLE);
            mRoadImageId = imageId;
            return true;
        } else {
            if (mRoadSignboardImageView.getVisibility() == View.VISIBLE) {
                mRoadSignboardImageView.setVisibility(View.GONE);
            }
            return false;
        }
    }

    /**
     * Chooses between the intersection signboard or map and the road signboard by distance. On an
     * ordinary road at 150, the point is within 200, so the intersection signboard or map is
     * tried, and if one is shown the road signboard is hidden. At 300 the point is past 200, so a
     * visible intersection signboard or map is set GONE, and then the road signboard is updated
     * because 300 <= 400.
     */
    private void showCrossingImage(final LibraGuidePointViewData guideInfo) {
        final int intersectionSignboardDistance;
        final int roadSignboardDistance;
        if (guideInfo.getGuidePoint().getInRoadType() == LibraRoadType.HIGHWAY) {
            // 高速道路
            intersectionSignboardDistance = SHOW_EXPRESS_INTERSECTION_SIGNBOARD_DISTANCE;
            roadSignboardDistance = SHOW_EXPRESS_ROAD_SIGNBOARD_DISTANCE;
        } else {
            intersectionSignboardDistance = SHOW_ORDINARY_INTERSECTION_SIGNBOARD_DISTANCE;
            roadSignboardDistance = SHOW_ORDINARY_ROAD_SIGNBOARD_DISTANCE;
        }

        final int distanceFromCurrentLocation = guideInfo.getDistanceFromCurrentLocation();

        if (distanceFromCurrentLocation >= 0 && distanceFromCurrentLocation <= intersectionSignboardDistance) {
            // 交差点看板を表示条件まで来たら交差点看板と道路看板を取得する
            // もし表示条件のときに交差点看板と道路看板が取れなかった場合は、道路看板のみを更新する

            // 交差点看板を更新
            if (changeIntersectionSignboardImageVisibility(guideInfo)) {
                // 交差点看板を更新し、表示条件でなった場合は、道路看板を非表示に更新する
                mRoadSignboardImageView.setVisibility(View.GONE);
                return;
            }
        } else if (mIntersectionSignboardImageView.getVisibility() == View.VISIBLE
                || mMapPartsParentView.getVisibility() == View.VISIBLE) {
            // 看板が非表示表示条件ならば非表示にする
            mIntersectionSignboardImageView.setVisibility(View.GONE);
            mMapPartsParentView.setVisibility(View.GONE);
        }

        // Reached when the intersection branch showed nothing, for example a highway point with no
        // intersection signboard image.
        if (distanceFromCurrentLocation >= 0 && distanceFromCurrentLocation <= roadSignboardDistance) {
            changeRoadSignboardImageVisibility(guideInfo);
        }
    }

    /**
     * Skips views that are missing from the inflated layout, since findViewById returns null for
     * an id it cannot find.
     */
    private void updateGuide(final INaviPartsView view, final LibraGuidePointViewData guidePointViewData) {
        if (view == null) {
            return;
        }

        view.updateGuidePointView(guidePointViewData);
    }

    public boolean hasShowData() {
        return mHasShowData;
    }

    /**
     * Read on the next updateGuideView call; setting it does not redraw anything.
     */
    public void setIsFollowRoadNavi(boolean isFollowRoadNavi) {
        mIsFollowRoadNavi = isFollowRoadNavi;
    }
}
