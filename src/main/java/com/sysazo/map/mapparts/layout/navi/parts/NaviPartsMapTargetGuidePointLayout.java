/*
 * Shows the target guide point's direction, distance and intersection name, one extra info item
 * chosen by priority, and an optional card for the guide point after it, colored for highway or
 * ordinary roads. init binds the child views, sets the next-point title visibility once from
 * orientation and window width, and wires a button that switches the map parts layout to guide
 * mode. updateGuideView then refreshes these views on each guidance update. fin hides the
 * next-next distance balloon that those updates may show.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.DeviceInfo;

public final class NaviPartsMapTargetGuidePointLayout extends LinearLayout implements INaviPartsLayout {

    private MapPartsViewer mMapPartsViewer;

    private View mMainInfoLayout;
    private CardView mNextGuidePointLayout;
    private INaviPartsView mDirectionImageView;
    private INaviPartsView mDistanceToNextPointView;
    private INaviPartsView mIntersectionNameView;
    private INaviPartsView mNextDirectionImageView;
    private INaviPartsView mNextDistanceToNextPointView;
    private INaviPartsView mLaneDirectionLayout;
    private INaviPartsView mSapaFacilityLayout;
    private INaviPartsView mTollgateInfoView;
    private INaviPartsView mDistrictNameView;
    private ImageButton mChangeGuideMode;
    private View mNextGuidePointTitle;

    public NaviPartsMapTargetGuidePointLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsViewer) {
        int orientation = getResources().getConfiguration().orientation;

        mMapPartsViewer = mapPartsViewer;
        // Must run after inflation. Each cast requires the found view to implement INaviPartsView,
        // and the layout must contain the title and the button, because both are dereferenced
        // directly below.
        mMainInfoLayout = findViewById(R.id.navi_subparts_map_target_guide_point_main_layout);
        mNextGuidePointLayout = (CardView) findViewById(R.id.navi_subpsrts_next_guide_point_layout);
        mDirectionImageView = (INaviPartsView) findViewById(R.id.navi_direction_image);
        mDistanceToNextPointView = (INaviPartsView) findViewById(R.id.navi_distance_to_next_point);
        mIntersectionNameView = (INaviPartsView) findViewById(R.id.navi_intersection_name);
        mLaneDirectionLayout = (INaviPartsView) findViewById(R.id.navi_lane_direction);
        mSapaFacilityLayout = (INaviPartsView) findViewById(R.id.navi_sapa_facility);
        mTollgateInfoView = (INaviPartsView) findViewById(R.id.navi_tollgate_info);
        mDistrictNameView = (INaviPartsView) findViewById(R.id.navi_district_name);
        mNextGuidePointTitle = findViewById(R.id.navi_next_title);
        mNextDirectionImageView = (INaviPartsView) findViewById(R.id.navi_next_direction_image);
        mNextDistanceToNextPointView = (INaviPartsView) findViewById(R.id.navi_next_distance_to_next_point);

        // The next-point title is decided only here: it is hidden in landscape or when the window
        // is narrower than the main parts layout width, and shown otherwise. For example, a
        // portrait window 600 px wide against a 720 px dimension hides it.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                || DeviceInfo.getWindowSize(getContext()).x < getResources().getDimensionPixelSize(R.dimen.navi_parts_map_main_parts_layout_width)) {
            mNextGuidePointTitle.setVisibility(View.GONE);
        } else {
            mNextGuidePointTitle.setVisibility(View.VISIBLE);
        }

        mChangeGuideMode = (ImageButton) findViewById(R.id.navi_change_guide_mode_button);
        mChangeGuideMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The beta setting is read on each click, so a change to it applies to the next
                // tap without calling init again.
                TruckAnalytics.MapAnalytics.logChangeNavigationMode(true, false);
                if (NaviSetting.getInstance(getContext()).isBetaTestEnabled()) {
                    mMapPartsViewer.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.GUIDE_MODE_BETA);
                } else {
                    mMapPartsViewer.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.GUIDE_MODE);
                }
            }
        });
    }

    @Override
    public void fin() {
        // Hides the balloon shown by updateGuideView; this layout has no map view to detach.
        NaviPartsNextNextGuidanceDistanceSettingBalloon.hide();
    }

    @Override
    public void updateGuideView(final LibraGuidanceInfo guidanceInfo) {
        // Uses the TARGET group; the next point is looked up from the index after the target, and
        // only when the count shows that one exists.
        final int targetGuidePointIndex = guidanceInfo.getIndex(LibraGuidanceInfo.GpGroup.TARGET);

        final LibraGuidePointViewData guideInfo = guidanceInfo.getGuidePoint(targetGuidePointIndex);

        LibraGuidePointViewData nextGuideInfo = null;
        if (guidanceInfo.getGuidePointCount() > targetGuidePointIndex + 1) {
            final int nextGuidePointIndex = guidanceInfo.getIndexOf(
                    LibraGuidanceInfo.GpGroup.TARGET, targetGuidePointIndex + 1);
            nextGuideInfo = guidanceInfo.getGuidePoint(nextGuidePointIndex);
        }

        updateGuide(mDirectionImageView, guideInfo);
        updateGuide(mDistanceToNextPointView, guideInfo);
        updateGuide(mIntersectionNameView, guideInfo);

        updateAdditionalInfoArea(guideInfo);

        // Unlike the title, the width check runs on every update. The next-point card is shown
        // only when a next point exists and the window is at least the main parts layout width.
        if (nextGuideInfo != null
                && DeviceInfo.getWindowSize(getContext()).x >= getResources().getDimensionPixelSize(R.dimen.navi_parts_map_main_parts_layout_width)) {
            mNextGuidePointLayout.setVisibility(VISIBLE);
            // The helper is given the current point before the next point's data is applied to the
            // same view. The balloon anchored on that view opens the NextNextDistance setting item
            // when tapped.
            NaviPartsLayoutUtilsKt.setDistanceSettingToNaviPartsViewIfNeed(getContext(), mNextDistanceToNextPointView, guideInfo);
            updateGuide(mNextDirectionImageView, nextGuideInfo);
            updateGuide(mNextDistanceToNextPointView, nextGuideInfo);
            NaviPartsNextNextGuidanceDistanceSettingBalloon.show(getContext(), (View) mNextDistanceToNextPointView, new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mMapPartsViewer.getContentsManager().showSettingItem(SettingItems.NextNextDistance, true);
                }
            });
        } else {
            mNextGuidePointLayout.setVisibility(GONE);
        }

        // A null guideInfo falls through to the ordinary colors.
        if (guideInfo != null && guideInfo.getGuidePoint().getInRoadType() == LibraRoadType.HIGHWAY) {
            mMainInfoLayout.setBackgroundColor(getResources().getColor(R.color.navi_parts_map_target_guide_point_main_express_color));
            mNextGuidePointLayout.setCardBackgroundColor(getResources().getColor(R.color.navi_parts_map_guidance_next_express_background_color));
        } else {
            mMainInfoLayout.setBackgroundColor(getResources().getColor(R.color.navi_parts_map_target_guide_point_main_ordinary_color));
            mNextGuidePointLayout.setCardBackgroundColor(getResources().getColor(R.color.navi_parts_map_guidance_next_ordinary_background_color));
        }
    }

    /**
     * Hides the four extra-info views, then updates them in the order lane, sapa facility,
     * tollgate, district name. The first one that ends up VISIBLE stops the chain, leaving the
     * rest GONE.
     */
    private void updateAdditionalInfoArea(final LibraGuidePointViewData guidePointViewData) {
        mLaneDirectionLayout.setVisibility(View.GONE);
        mSapaFacilityLayout.setVisibility(View.GONE);
        mTollgateInfoView.setVisibility(View.GONE);
        mDistrictNameView.setVisibility(View.GONE);

        updateGuide(mLaneDirectionLayout, guidePointViewData);
        if (mLaneDirectionLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        updateGuide(mSapaFacilityLayout, guidePointViewData);
        if (mSapaFacilityLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        updateGuide(mTollgateInfoView, guidePointViewData);
        if (mTollgateInfoView.getVisibility() == View.VISIBLE) {
            return;
        }

        updateGuide(mDistrictNameView, guidePointViewData);
    }

    /**
     * A view missing from the inflated layout comes back null from findViewById and is skipped.
     */
    private void updateGuide(final INaviPartsView view, final LibraGuidePointViewData guidePointViewData) {
        if (view == null) {
            return;
        }

        view.updateGuidePointView(guidePointViewData);
    }
}
