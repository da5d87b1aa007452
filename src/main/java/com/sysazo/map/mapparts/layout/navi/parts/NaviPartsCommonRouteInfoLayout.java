/*
 * Bottom route-info strip shown during guidance: street name, arrival or remaining time and
 * distance for the selected destination, a collapsible list of upcoming destinations, and menu,
 * via-skip and optional search icons. init must run first: it binds the child views, applies
 * labels and fonts for the saved display mode, and wires click handlers that open dialogs or
 * screens through the MapPartsViewer. updateGuideView then runs for each guidance update. It
 * refreshes the street name and lets the arrival list rebuild. It then sizes that list, shows the
 * time and distance for the current selection, swaps the title image and may show a one-time
 * tutorial balloon. The field currentMode holds the last display mode applied, so unchanged modes
 * skip relabeling and font work.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.balloon.Shape;
import com.sysazo.balloon.TutorialBalloon;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.widget.toast.OriginalStyleToast;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsArrivalListView;
import com.sysazo.map.mapparts.widget.map.MapMenuIconView;
import com.sysazo.map.mapparts.widget.navi.DistanceToGoalView;
import com.sysazo.map.mapparts.widget.navi.ForecastArrivalTimeView;
import com.sysazo.map.mapparts.widget.navi.INaviPartsView;
import com.sysazo.map.mapparts.widget.navi.RemainingArrivalTimeView;
import com.sysazo.map.mapparts.widget.navi.StreetNameView;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.DeviceInfo;
import com.sysazo.util.OfflineUtils;
import com.sysazo.util.SharingLocationPrefs;

/**
 * 案内 部品下部ガイド情報
 */
public final class NaviPartsCommonRouteInfoLayout extends LinearLayout implements INaviPartsLayout {
    /**
     * Title images for a final goal, picked by the selected destination index; indices 0 to 19
     * have an entry.
     */
    private static int[] GOAL_TITLE_RES_LIST = new int[]{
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
            R.drawable.navi_goal_time_title_goal_20,
    };

    /**
     * Title images for a via point, picked the same way as the goal list, with entries for indices
     * 0 to 19.
     */
    private static int[] VIA_TITLE_RES_LIST = new int[]{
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
            R.drawable.navi_goal_time_title_via_20,
    };

    /**
     * Cap on how many rows the arrival list's height is sized for; more destinations do not make
     * the list taller.
     */
    private int ARRIVAL_LIST_SHOW_MAX = 5;

    private Context mContext;

    private StreetNameView mStreetNameView;
    private DistanceToGoalView mDistanceToGoalView;
    private MapPartsViewer mMapPartsViewer;
    private View mArrivalInfoButton;
    private MapMenuIconView mMapMenuIconView;
    /**
     * Last display mode applied to labels and fonts. It is null until the first updateArrivalInfo,
     * because init applies the mode without storing it, so the first guidance update reapplies
     * labels and fonts.
     */
    private NaviDataType.ArrivalTimeDisplayMode currentMode;
    private ImageView mGKSkipIconView;
    private ImageView mDateToGoalTitle;
    private TextView mGoalSubText;
    private TextView mDistanceSubText;

    private ImageView mSearchIcon;

    // 到着時刻
    private ForecastArrivalTimeView mArrivalTimeView;

    // 残り時間
    private RemainingArrivalTimeView mRemainingTimeView;

    // 到着予定一覧
    private NaviSubpartsArrivalListView mArrivalListView;

    private TutorialBalloon mBalloon;

    public NaviPartsCommonRouteInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Height is rows times (item height plus divider), with the row count capped at
     * ARRIVAL_LIST_SHOW_MAX. For example, with 48px items and 1px dividers, 3 destinations give
     * 147px, 8 give 5 × 49 = 245px, and an empty list gives 0.
     */
    private int calcArrivalListViewHeight() {
        int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.listitem_height);
        int dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.navi_parts_arrival_list_divider_height);
        int itemMax = itemHeight + dividerHeight;
        if (mArrivalListView.getArrivalInfoListSize() < ARRIVAL_LIST_SHOW_MAX) {
            return itemMax * mArrivalListView.getArrivalInfoListSize();
        } else {
            return itemMax * ARRIVAL_LIST_SHOW_MAX;
        }
    }

    /**
     * The index comes straight from the list's selection and indexes the array for the selected
     * type. Any type other than goal or via falls back to the generic goal title image.
     */
    private int getArrivalTimeTitleRes(NaviSubpartsArrivalListView.DestinationType destinationType, int destinationIndex) {
        switch (destinationType) {
            case goal:
                return GOAL_TITLE_RES_LIST[destinationIndex];
            case via:
                return VIA_TITLE_RES_LIST[destinationIndex];
            default:
                return R.drawable.navi_goal_time_title_goal;
        }
    }

    private void updateArrivalDataListFrame() {
        // 一覧ビューの高さを調節
        int height = calcArrivalListViewHeight();
        // Mutates the existing layout params rather than replacing them, so the list's height
        // tracks the destination count on every guidance update.
        mArrivalListView.getLayoutParams().height = height;
    }

    private void setupArrivalInfoSubText(NaviDataType.ArrivalTimeDisplayMode currentMode) {
        // Skips relabeling when the mode equals the last applied one. With currentMode still null,
        // the labels are always set.
        if (this.currentMode == currentMode) {
            return;
        }
        // Standard mode shows the arrival-time title with a separate distance caption.
        if (currentMode == NaviDataType.ArrivalTimeDisplayMode.STANDARD) {
            mGoalSubText.setText(R.string.navi_goal_arrival_time_title);
            mDistanceSubText.setVisibility(View.VISIBLE);
            mDistanceSubText.setText(R.string.navi_goal_arrival_distance_title);
        } else {
            // Tablets and portrait screens use one combined remaining title and hide the distance
            // caption; landscape phones show separate time and distance captions.
            if (DeviceInfo.isTablet(mContext) || DeviceInfo.isPortrait(mContext)) {
                // タブレットの場合に距離も表示
                mGoalSubText.setText(R.string.navi_goal_remaining_full_title);
                mDistanceSubText.setVisibility(View.GONE);
            } else {
                // スマホ
                mGoalSubText.setText(R.string.navi_goal_remaining_time_title);
                mDistanceSubText.setVisibility(View.VISIBLE);
                mDistanceSubText.setText(R.string.navi_goal_remaining_distance_title);
            }
        }
    }

    /**
     * Fonts, and the standard mode's visibility (the same with or without a selection), are
     * reapplied only when the mode changes; a visibility that the selection decides is set on each
     * update. All comparisons use the previous mode, so this.currentMode must be updated last.
     */
    private void updateArrivalInfo() {
        // Read from settings on every update, so a changed display mode takes effect at the next
        // guidance update.
        NaviDataType.ArrivalTimeDisplayMode currentMode = NaviSetting.getInstance(mContext).getArrivalTimeDisplayMode();
        setupArrivalInfoSubText(currentMode);
        // The selected destination's guide data drives both time and distance; null falls through
        // to the placeholder text below.
        LibraGuidePointViewData arrivalData = mArrivalListView.getSelectedGuideData();
        if (arrivalData != null) {
            if (currentMode == NaviDataType.ArrivalTimeDisplayMode.STANDARD) {
                if (this.currentMode != currentMode) {
                    mArrivalTimeView.setVisibility(View.VISIBLE);
                    mRemainingTimeView.setVisibility(View.GONE);
                    updateArrivalInfoFont(currentMode);
                }
                mArrivalTimeView.setRemainingTotalStayTime(mArrivalListView.getTotalStayTimeToSelected());
                updateGuide(mArrivalTimeView, arrivalData);
            } else {
                mArrivalTimeView.setVisibility(View.GONE);
                mRemainingTimeView.setVisibility(View.VISIBLE);
                if (this.currentMode != currentMode) {
                    updateArrivalInfoFont(currentMode);
                }
                mRemainingTimeView.setRemainingTotalStayTime(mArrivalListView.getTotalStayTimeToSelected());
                updateGuide(mRemainingTimeView, arrivalData);
            }
            // Distance is shown the same way in both display modes.
            updateGuide(mDistanceToGoalView, arrivalData);
        } else {
            // With no selection, the arrival-time view is forced visible so its placeholder text
            // can be seen, whatever the mode.
            mArrivalTimeView.setVisibility(View.VISIBLE);
            mRemainingTimeView.setVisibility(View.GONE);
            if (this.currentMode != currentMode) {
                updateArrivalInfoFont(currentMode);
            }
            mArrivalTimeView.setUnknownText();
            mDistanceToGoalView.setUnknownText();
        }
        this.currentMode = currentMode;
    }

    /**
     * Smaller text is used only for remaining mode on phones; tablets and standard mode get the
     * regular sizes. Pixel dimensions are passed with COMPLEX_UNIT_PX so they are not scaled a
     * second time.
     */
    private void updateArrivalInfoFont(NaviDataType.ArrivalTimeDisplayMode currentMode) {
        if (currentMode == NaviDataType.ArrivalTimeDisplayMode.REMAINING && !DeviceInfo.isTablet(mContext)) {
            mGoalSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.design_text_size_xxsmall));
            mDistanceSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.design_text_size_xxsmall));
            mDistanceToGoalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.design_text_size_small));
        } else {
            mGoalSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.navi_parts_common_route_info_sub_info_text_size));
            mDistanceSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.navi_parts_common_route_info_sub_info_text_size));
            mDistanceToGoalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.navi_parts_common_route_info_main_text_size));
        }
    }

    private void updateGuide(INaviPartsView view, LibraGuidePointViewData guideData) {
        // Lets callers pass views that findViewById did not find in the inflated layout without
        // checking first.
        if (view == null) {
            return;
        }
        view.updateGuidePointView(guideData);
    }

    @Override
    public void fin() {
        // fin may be called before init has bound the menu icon.
        if (mMapMenuIconView != null){
            mMapMenuIconView.fin();
        }
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;

        mStreetNameView = (StreetNameView) findViewById(R.id.navi_street_name);
        mGoalSubText = (TextView) findViewById(R.id.goal_sub_text);
        mArrivalTimeView = (ForecastArrivalTimeView) findViewById(R.id.arrival_time_text);
        mRemainingTimeView = (RemainingArrivalTimeView) findViewById(R.id.remaining_time_text);
        mDistanceSubText = (TextView) findViewById(R.id.distance_sub_text);
        mDistanceToGoalView = (DistanceToGoalView) findViewById(R.id.distance_text);
        // Labels and fonts match the saved mode from the start, before any guidance data arrives.
        NaviDataType.ArrivalTimeDisplayMode currentMode = NaviSetting.getInstance(mContext).getArrivalTimeDisplayMode();
        setupArrivalInfoSubText(currentMode);
        updateArrivalInfoFont(currentMode);

        mMapMenuIconView = (MapMenuIconView) findViewById(R.id.navi_menu_icon);
        // Opens the navigation settings dialog and logs whether beta testing is enabled at the
        // time of the tap.
        mMapMenuIconView.setOnClickListener(
                (v) -> {
                    mMapPartsViewer.getDialogManager().showDialog(MapDialogType.NAVIGATION_SETTING);
                    TruckAnalytics.MapSettingAnalytics.logMapSetting(NaviSetting.getInstance(mContext).isBetaTestEnabled());
                }
        );

        mGKSkipIconView = (ImageView) findViewById(R.id.navi_gk_skip_icon);
        mGKSkipIconView.setOnClickListener(
                (v) -> {
                    // While a via spot remains, skipping it normally asks for confirmation to
                    // remove it and reroute. On a MapActivity, when OfflineUtils reports IC/JCT
                    // via handling for the current route section, a prohibition toast is shown
                    // instead and nothing is logged. With no via spot left, a toast says it was
                    // already passed.
                    if (mMapPartsViewer.getNavigationManager().hasViaSpot()) {
                        if (mContext instanceof MapActivity) {
                            if (OfflineUtils.isIcJctViaAvailable(
                                    (MapActivity) mContext,
                                    mapPartsViewer.getNavigationManager().getCurrentRouteSection())) {
                                // The toast offset is this strip's height plus a margin, so it
                                // appears just above the strip.
                                new OriginalStyleToast(
                                        ((Activity) mContext),
                                        R.string.navi_offline_ic_skip_prohibition_message)
                                        .show(
                                                OriginalStyleToast.Duration.LENGTH_LONG,
                                                OriginalStyleToast.Gravity.BOTTOM,
                                                getResources().getDimensionPixelSize(R.dimen.navi_parts_common_route_info_layout_height)
                                                        + getResources().getDimensionPixelSize(R.dimen.navi_parts_common_error_toast_bottom_margin)
                                        );
                                return;
                            }
                        }
                        // The first argument records whether a via spot existed when the icon was
                        // tapped.
                        TruckAnalytics.MapAnalytics.logGkSkipButton(true, false);
                        mMapPartsViewer.getDialogManager().showDialog(MapDialogType.REMOVE_VIA_REROUTE_CONFIRM);
                    } else {
                        new OriginalStyleToast(((Activity) mContext), R.string.map_toast_passed_via_spot_message)
                                .show(
                                        OriginalStyleToast.Duration.LENGTH_SHORT,
                                        OriginalStyleToast.Gravity.BOTTOM,
                                        getResources().getDimensionPixelSize(R.dimen.navi_parts_common_route_info_layout_height)
                                                + getResources().getDimensionPixelSize(R.dimen.navi_parts_common_error_toast_bottom_margin)
                                );
                        TruckAnalytics.MapAnalytics.logGkSkipButton(false, false);
                    }
                }
        );

        mSearchIcon = (ImageView) findViewById(R.id.footer_search_icon);
        // The search icon exists only in some layouts, so its listener is attached only when the
        // view is found.
        if (mSearchIcon != null) {
            mSearchIcon.setOnClickListener((v) -> {
                NTGeoLocation geo = mMapPartsViewer.getMapManager().getCenterLocation();
                mMapPartsViewer.getContentsManager().showAroundSearchMapFragment(geo);
            });
        }

        mArrivalInfoButton = findViewById(R.id.arrival_info);
        mArrivalInfoButton.setOnClickListener(
                view -> {
                    // The listener is attached before the list view is bound below, so a null list
                    // is ignored.
                    if (mArrivalListView == null) {
                        return;
                    }
                    // Taps during the list's show/hide animation are ignored so toggles cannot
                    // overlap. The new visibility is logged before it is applied.
                    if (!mArrivalListView.isAnimating()) {
                        TruckAnalytics.MapAnalytics.logArrivalInfoButton(!mArrivalListView.isVisible());
                        setArrivalListVisible(!mArrivalListView.isVisible());
                    }
                }
        );
        mArrivalListView = (NaviSubpartsArrivalListView) findViewById(R.id.navi_arrival_list);
        // The list needs the viewer before its first updateArrivalInfoList call in
        // updateGuideView.
        mArrivalListView.init(mMapPartsViewer);

        mDateToGoalTitle = (ImageView) findViewById(R.id.goal_title_image);

        // Tapping anywhere else on the strip only closes an open list; it never opens one.
        setOnClickListener(v -> {
            if (mArrivalListView.isVisible()) {
                setArrivalListVisible(false);
            }
        });
    }

    public boolean isArrivalListVisible() {
        return mArrivalListView.isVisible();
    }

    public void setArrivalListVisible(boolean visible) {
        mArrivalListView.setVisible(visible);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden icon takes no space in the strip.
     */
    public void setGKSkipIconVisible(boolean visible) {
        if (visible) {
            mGKSkipIconView.setVisibility(View.VISIBLE);
        } else {
            mGKSkipIconView.setVisibility(View.GONE);
        }
    }

    public void setSearchIconVisible(boolean visible) {
        if (visible) {
            mSearchIcon.setVisibility(View.VISIBLE);
        } else {
            mSearchIcon.setVisibility(View.GONE);
        }
    }

    /**
     * While location sharing is active, the menu icon switches to the sharing variant. The null
     * check covers calls made before init.
     */
    public void update() {
        if (mMapMenuIconView != null) {
            if (SharingLocationPrefs.INSTANCE.isSharingActive(getContext())) {
                mMapMenuIconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.map_menu_settings_location_sharing));
            } else {
                mMapMenuIconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.footer_ic_mapnavi_menu_normal));
            }
        }
    }

    @Override
    public void updateGuideView(LibraGuidanceInfo guidanceInfo) {
        // The street name comes from the NORMAL group's guide point.
        LibraGuidePointViewData streetNameGuideData = guidanceInfo.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL);
        updateGuide(mStreetNameView, streetNameGuideData);

        // 到着リストの更新
        mArrivalListView.updateArrivalInfoList(guidanceInfo);
        updateArrivalDataListFrame();
        updateArrivalInfo();
        NaviSubpartsArrivalListView.DestinationType destinationType = mArrivalListView.getSelectedDestinationType();
        int destinationIndex = mArrivalListView.getSelectedIndex();
        mDateToGoalTitle.setImageResource(getArrivalTimeTitleRes(destinationType, destinationIndex));

        // The balloon is created at most once per layout instance. It appears only when the beta
        // setting has changed and is now off, and the menu icon it points at is visible.
        if (mBalloon == null) {
            NaviSetting setting = NaviSetting.getInstance(getContext());
            if (setting.isBetaTestSettingChanged() && !setting.isBetaTestEnabled() && mMapMenuIconView.getVisibility() == View.VISIBLE) {
                mBalloon = TutorialBalloon.create(getContext(), new TutorialBalloon.Builder(Shape.NAVI_BETA_MODE_SETTING)
                        .anchor(mMapMenuIconView, TutorialBalloon.Gravity.TOP)
                        .setOverlay(NaviSetting.getInstance(getContext()).isBetaTestSettingChanged())
                        .done());
                // create may return null. The changed flag is cleared only after a balloon is
                // shown, so the condition above fails later and the balloon is not shown again.
                if (mBalloon != null) {
                    mBalloon.showIfNeeded();
                    NaviSetting.getInstance(getContext()).saveBetaTestSettingChanged(false);
                }
            }
        }
    }
}
