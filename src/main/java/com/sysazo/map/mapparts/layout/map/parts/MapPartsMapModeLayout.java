package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Space;

import com.sysazo.balloon.Shape;
import com.sysazo.balloon.TutorialBalloon;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.layout.map.subparts.MenuFooterLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsCommonRouteInfoLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapCrossingInfoLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapGuidanceSignboardLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapTargetGuidePointLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsSkipPassedNearbyViaSpotConfirmBalloon;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsChangeGuidanceImage;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsRealTimeRerouteView;
import com.sysazo.map.mapparts.widget.map.CurrentTimeView;
import com.sysazo.map.mapparts.widget.navi.LimitSpeedImageView;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.DeviceInfo;

/**
 * メインモード時に表示するパーツの統括レイアウト.
 */
public class MapPartsMapModeLayout extends AbstractMapPartsLayout {

	/**
	 * All view fields are assigned in init and are null before it runs; fin, update and the
	 * visibility methods dereference several of them without checks.
	 */
	protected NaviPartsMapTargetGuidePointLayout mTargetGuidePointLayout;
	protected NaviPartsMapGuidanceSignboardLayout mGuidanceSignboardLayout;
	protected NaviSubpartsChangeGuidanceImage mChangeGuidanceImageLayout;
	protected NaviPartsMapCrossingInfoLayout mCrossingInfoLayout;
	protected View mRoadTypeChangeNormalButton;
	protected View mRoadTypeChangeHighwayButton;
	protected LimitSpeedImageView mLimitSpeedImageView;
    /**
     * Assigned only when init runs in portrait orientation, so it stays null in landscape;
     * updatePartsView checks for that.
     */
    private Space mLimitSpeedImageViewMargin;
	protected View mRouteInfoOutsideLayout;
	protected NaviPartsSkipPassedNearbyViaSpotConfirmBalloon mSkipPassedNearbyViaSpotConfirmBalloon;
	protected NaviPartsCommonRouteInfoLayout mRouteInfoLayout;
	protected MenuFooterLayout mMenuFooterLayout;
	protected CurrentTimeView mCurrentTimeView;
	protected NaviSubpartsRealTimeRerouteView mRealTimeRerouteView;
    /**
     * Holds the balloon created by the most recent tap on the current-time view, or null if it was
     * never tapped; fin dismisses only this last one.
     */
    private TutorialBalloon mBalloon;

	// 制限速度が存在するか
	private Boolean mIsExistLimitSpeed = false;

	// 現在走行中の道路種別
	protected LibraRoadType mRoadType = LibraRoadType.UNKNOWN;

	public MapPartsMapModeLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	//view表示判定
	private void setGuidanceImagelayoutVisibility() {
		// Guards against calls made before init has assigned the view.
		if (mChangeGuidanceImageLayout == null) {
			return;
		}
		// Show mode means the next tap will turn the signboard on. When the viewer already wants
		// the signboard, the button is put in hide mode. Otherwise it is put in show mode and the
		// signboard is hidden at once.
		if (mapPartsViewer.getNeedsShowGuidanceImage()) {
			mChangeGuidanceImageLayout.setIsShowMode(false);
		} else {
			mChangeGuidanceImageLayout.setIsShowMode(true);
			hideParts(mGuidanceSignboardLayout);
		}
	}
	
	/**
	 * Hides the signboard and clock when the viewer has them turned off, then reapplies the scroll
	 * state: not tracking counts as scrolling.
	 */
	private void setVisibility() {
		if (!mapPartsViewer.getNeedsShowGuidanceImage()) {
			hideParts(mGuidanceSignboardLayout);
		}
		if (!mapPartsViewer.isShowCurrentTime()) {
			hideParts(mCurrentTimeView);
		}
		setScrollStatus((!mapPartsViewer.getMapManager().isTrackingMode()));
	}

	private void showCurrentTimeView() {
		if (mapPartsViewer.isShowCurrentTime()) {
			Point windowSize = DeviceInfo.getWindowSize(getContext());
			// A short landscape window hides the clock even when it is enabled; for example, an
			// 800x480 window has height 480 ≤ 480, so the clock is hidden.
			if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE && windowSize.y <= 480){
				hideParts(mCurrentTimeView);
			}
			else{
				// showParts is only called when the clock is not already visible.
				if(mCurrentTimeView.getVisibility() != View.VISIBLE){
					showParts(mCurrentTimeView);
				}
			}
		}
	}

	@Override
	public void fin() {
		// Requires init to have run, since the footer, signboard, crossing and route-info parts
		// are finished without null checks.
		mMenuFooterLayout.fin();
		if (mTargetGuidePointLayout != null) {
			mTargetGuidePointLayout.fin();
		}
		mGuidanceSignboardLayout.fin();
		mCrossingInfoLayout.fin();
		mRouteInfoLayout.fin();
		if (mCurrentTimeView != null) {
			mCurrentTimeView.fin();
		}
		if (mBalloon != null) {
			mBalloon.dismiss();
		}
		if (mSkipPassedNearbyViaSpotConfirmBalloon != null) {
			mSkipPassedNearbyViaSpotConfirmBalloon.fin();
		}
	}

	@Override
	public int getGuideInformationLayoutBottom() {
		// Returns 0 before init. Otherwise the signboard's bottom takes precedence over the target
		// guide point's bottom, and 0 is returned when neither is visible.
		if (mTargetGuidePointLayout == null) {
			return 0;
		}
		if (isShowSignboardLayout()) {
			return mGuidanceSignboardLayout.getBottom();
		} else if (mTargetGuidePointLayout != null && mTargetGuidePointLayout.getVisibility() == VISIBLE) {
			return mTargetGuidePointLayout.getBottom();
		}
		return 0;
	}

	@Override
	public void init(final MapPartsViewer mapPartsViewer) {
		super.init(mapPartsViewer);

		mMenuFooterLayout = (MenuFooterLayout) findViewById(R.id.map_subparts_menu_footer);
		mMenuFooterLayout.init(mapPartsViewer);

		mTargetGuidePointLayout = (NaviPartsMapTargetGuidePointLayout) findViewById(R.id.navi_parts_map_target_guide_point);
		mTargetGuidePointLayout.init(mapPartsViewer);
		// Each guidance part starts GONE and is revealed later by setScrollStatus, depending on
		// guide data and tracking.
		mTargetGuidePointLayout.setVisibility(GONE);

		mGuidanceSignboardLayout = (NaviPartsMapGuidanceSignboardLayout) findViewById(R.id.navi_parts_map_guidance_signboard);
		mGuidanceSignboardLayout.init(mapPartsViewer);
		mGuidanceSignboardLayout.setVisibility(GONE);

		mChangeGuidanceImageLayout = (NaviSubpartsChangeGuidanceImage) findViewById(R.id.navi_parts_map_change_guidance);
		mChangeGuidanceImageLayout.init(mapPartsViewer);
		// Tapping toggles the viewer's signboard flag based on the current mode. It then refreshes
		// the button mode and the scroll state, and calls updateFrontWide so the map adjusts.
		mChangeGuidanceImageLayout.setOnClickListener(view -> {
			if (mChangeGuidanceImageLayout.isShowMode()) {
				// サインボード表示
				TruckAnalytics.MapAnalytics.logChangeSignboardDisplay(true, true, false);
				mapPartsViewer.setNeedsShowGuidanceImage(true);
			} else {
				// サインボード非表示
				TruckAnalytics.MapAnalytics.logChangeSignboardDisplay(true, false, false);
				mapPartsViewer.setNeedsShowGuidanceImage(false);
			}
			setGuidanceImagelayoutVisibility();
			setScrollStatus((!mapPartsViewer.getMapManager().isTrackingMode()));
			mapPartsViewer.getMapStateController().updateFrontWide(true);
		});
		// The initial mode is the inverse of the viewer flag, so the first tap flips the current
		// setting.
		mChangeGuidanceImageLayout.setIsShowMode(!mapPartsViewer.getNeedsShowGuidanceImage());
		mChangeGuidanceImageLayout.setVisibility(GONE);

		mCrossingInfoLayout = (NaviPartsMapCrossingInfoLayout) findViewById(R.id.navi_parts_map_crossing_info);
		mCrossingInfoLayout.init(mapPartsViewer);
		mCrossingInfoLayout.setVisibility(GONE);

		mRoadTypeChangeNormalButton = findViewById(R.id.navi_parts_common_road_type_change_normal);
		// Both road-type buttons trigger the same changeRoadType call; setScrollStatus decides
		// which one is visible from mRoadType.
		mRoadTypeChangeNormalButton.setOnClickListener(view -> mapPartsViewer.getMapStateController().changeRoadType());
		mRoadTypeChangeNormalButton.setVisibility(GONE);

		mRoadTypeChangeHighwayButton = findViewById(R.id.navi_parts_common_road_type_change_highway);
		mRoadTypeChangeHighwayButton.setOnClickListener(view -> mapPartsViewer.getMapStateController().changeRoadType());
		mRoadTypeChangeHighwayButton.setVisibility(GONE);

		mLimitSpeedImageView = (LimitSpeedImageView) findViewById(R.id.navi_parts_limit_speed_image);
		mLimitSpeedImageView.setVisibility(GONE);
        // The bottom-margin Space exists to be toggled only in portrait, so it is looked up only
        // then.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            mLimitSpeedImageViewMargin = (Space) findViewById(R.id.navi_parts_limit_speed_image_margin_bottom);
        }
		mRouteInfoOutsideLayout = findViewById(R.id.navi_parts_common_route_info_outside);
		// Tapping the area outside the route info closes the arrival list.
		mRouteInfoOutsideLayout.setOnClickListener(view -> mapPartsViewer.setArrivalListVisible(false));
		mRouteInfoOutsideLayout.setVisibility(GONE);

		mRouteInfoLayout = (NaviPartsCommonRouteInfoLayout) findViewById(R.id.navi_parts_common_route_info);
		mRouteInfoLayout.init(mapPartsViewer);
		mRouteInfoLayout.setVisibility(GONE);

		// 案内中(一時停止中を除く)は検索メニューを隠す
		if (mapPartsViewer.getNavigationManager().isDuringNavigation() && !mapPartsViewer.getNavigationManager().isPauseNavigation()) {
			mMenuFooterLayout.setSearchMenuVisibility(View.INVISIBLE);
		} else {
			mMenuFooterLayout.setSearchMenuVisibility(View.VISIBLE);
		}

		mCurrentTimeView = (CurrentTimeView) findViewById(R.id.navi_parts_common_current_time);
		mCurrentTimeView.setVisibility(GONE);

		// Each tap builds a new balloon anchored above the clock. create may return null, so it is
		// checked before showIfNeeded.
		mCurrentTimeView.setOnClickListener(view -> {
            mBalloon = TutorialBalloon.create(getContext(), new TutorialBalloon.Builder(Shape.NAVI_CURRENT_TIME)
                    .anchor(mCurrentTimeView, TutorialBalloon.Gravity.TOP).setOffset(5000).done());
            if (mBalloon != null) {
                mBalloon.showIfNeeded();
            }
        });

		mRealTimeRerouteView = (NaviSubpartsRealTimeRerouteView) findViewById(R.id.navi_parts_real_time_reroute);
		mRealTimeRerouteView.init(mapPartsViewer);
		// Tapping the reroute view opens the new-route confirmation with the reroute time and toll
		// flag taken from the viewer.
		mRealTimeRerouteView.setOnClickListener(v -> mapPartsViewer.getContentsManager().showNewRouteConfirmMap(mapPartsViewer.getRealTimeRerouteTime(), mapPartsViewer.IsRealTimeRerouteUseToll()));

		mSkipPassedNearbyViaSpotConfirmBalloon = (NaviPartsSkipPassedNearbyViaSpotConfirmBalloon) findViewById(R.id.navi_parts_skip_passed_nearby_via_spot_confirm_balloon);
		mSkipPassedNearbyViaSpotConfirmBalloon.init(mapPartsViewer);
	}

	@Override
	public boolean isArrivalListVisible() {
		return mRouteInfoLayout.isArrivalListVisible();
	}

	@Override
	public boolean isShowSignboardLayout() {
		// The signboard counts as shown only when exactly VISIBLE; getGuideInformationLayoutBottom
		// relies on this.
		return mGuidanceSignboardLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setArrivalListVisible(final boolean isVisible) {
		mRouteInfoLayout.setArrivalListVisible(isVisible);
	}

	@Override
	public void setScrollStatus(final boolean isScroll) {
        final NaviSetting naviSetting = NaviSetting.getInstance(getContext());
        // With beta testing on and the viewer not following the road, the whole parts layout is
        // swapped for the beta one instead of being updated. Otherwise the scroll state is applied
        // with animation.
        if (naviSetting.isBetaTestEnabled() && mapPartsViewer != null && !mapPartsViewer.isFollowRoad()) {
            // ベータテスト有効時はベータ用のレイアウトに切り替える
            mapPartsViewer.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.MAP_MODE_BETA);
        } else {
            setScrollStatus(isScroll, true);
        }
	}

	@Override
	public void update() {
		super.update();
		mRouteInfoLayout.update();
	}

	@Override
	public void updateGuideView(final LibraGuidanceInfo libraGuidanceInfo) {
		super.updateGuideView(libraGuidanceInfo);

		//道路種別
		final LibraGuidePointViewData pointViewData = libraGuidanceInfo.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL);
		if (pointViewData != null) {
			mRoadType = pointViewData.getGuidePoint().getInRoadType();
		}

		if (mTargetGuidePointLayout != null) {
			mTargetGuidePointLayout.updateGuideView(libraGuidanceInfo);
		}
		mGuidanceSignboardLayout.updateGuideView(libraGuidanceInfo);
		mCrossingInfoLayout.updateGuideView(libraGuidanceInfo);
		mRouteInfoLayout.updateGuideView(libraGuidanceInfo);
		if(mRealTimeRerouteView != null){
			mRealTimeRerouteView.update();
		}
		if (mSkipPassedNearbyViaSpotConfirmBalloon != null) {
			mSkipPassedNearbyViaSpotConfirmBalloon.updateGuideView(libraGuidanceInfo);
		}
		// setVisibility runs first so the clock's visibility is settled before updatePartsView
		// decides on the portrait margin. Note that setScrollStatus here still reads
		// mIsExistLimitSpeed from the previous update.
		setVisibility();
		updatePartsView(libraGuidanceInfo);
	}

	@Override
	protected void updatePartsView(final LibraGuidanceInfo libraGuidanceInfo) {
		// While the reroute view is visible in landscape, the limit-speed sign is forced hidden.
		// In every other case it is shown only if the viewer enables it and the view finds a limit
		// in this guidance. mIsExistLimitSpeed mirrors the result for setScrollStatus.
		if(mRealTimeRerouteView != null && mRealTimeRerouteView.getVisibility() == View.VISIBLE){
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				mLimitSpeedImageView.setVisibility(View.GONE);
				mIsExistLimitSpeed = false;
			}
			else{
				if (mapPartsViewer.getNeedsShowLimitSpeedImage() && mLimitSpeedImageView.isExistLimitSpeed(libraGuidanceInfo)) {
					mLimitSpeedImageView.setVisibility(View.VISIBLE);
					mIsExistLimitSpeed = true;
				} else {
					mLimitSpeedImageView.setVisibility(View.GONE);
					mIsExistLimitSpeed = false;
				}
			}
		}
		else{
			if (mapPartsViewer.getNeedsShowLimitSpeedImage() && mLimitSpeedImageView.isExistLimitSpeed(libraGuidanceInfo)) {
				mLimitSpeedImageView.setVisibility(View.VISIBLE);
				mIsExistLimitSpeed = true;
			} else {
				mLimitSpeedImageView.setVisibility(View.GONE);
				mIsExistLimitSpeed = false;
			}
		}
        // In portrait, the margin Space below the limit sign is shown only while the clock is
        // visible.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if(mLimitSpeedImageViewMargin != null){
                if(mCurrentTimeView.getVisibility() == View.VISIBLE){
                    mLimitSpeedImageViewMargin.setVisibility(View.VISIBLE);
                }
                else{
                    mLimitSpeedImageViewMargin.setVisibility(View.GONE);
                }
            }
        }
	}

    /**
     * isScroll true means the map is not tracking. withAnimation only controls whether the target
     * guide point is hidden or re-shown; every other part is handled either way.
     */
    public void setScrollStatus(final boolean isScroll, final boolean withAnimation) {
		final int bottomMapPartsHeight;

        // Scroll state: each visible guidance part is hidden and the menu footer is shown.
        if (isScroll) {
            if (withAnimation) {
                if (mTargetGuidePointLayout != null && mTargetGuidePointLayout.getVisibility() == View.VISIBLE) {
                    hideParts(mTargetGuidePointLayout);
                }
            }

            if (mGuidanceSignboardLayout.getVisibility() == View.VISIBLE) {
                hideParts(mGuidanceSignboardLayout);
            }

            if (mCrossingInfoLayout.getVisibility() == View.VISIBLE) {
                hideParts(mCrossingInfoLayout);
            }

            if (mChangeGuidanceImageLayout != null && mChangeGuidanceImageLayout.getVisibility() == View.VISIBLE) {
                hideParts(mChangeGuidanceImageLayout);
            }

            if (mRoadTypeChangeNormalButton.getVisibility() == View.VISIBLE) {
                hideParts(mRoadTypeChangeNormalButton);
            }

            if (mRoadTypeChangeHighwayButton.getVisibility() == View.VISIBLE) {
                hideParts(mRoadTypeChangeHighwayButton);
            }

            if (mRouteInfoLayout.getVisibility() == View.VISIBLE) {
                hideParts(mRouteInfoLayout);
            }

			if (mRealTimeRerouteView != null && mRealTimeRerouteView.getVisibility() == View.VISIBLE) {
				hideParts(mRealTimeRerouteView);
			}

			if (mLimitSpeedImageView.getVisibility() == View.VISIBLE) {
				hideParts(mLimitSpeedImageView);
			}

            if (mMenuFooterLayout.getVisibility() == View.GONE) {
                showParts(mMenuFooterLayout);
            }

            bottomMapPartsHeight = getResources().getDimensionPixelSize(R.dimen.footer_button_size);

            mapPartsViewer.setCopyrightMargins(0, 0, bottomMapPartsHeight);
        } else {
            // Tracking state: parts are shown only when guide data exists, except the road-type
            // buttons, which are shown regardless.
            if (hasGuideData && withAnimation) {
                if (mTargetGuidePointLayout != null && mTargetGuidePointLayout.getVisibility() != View.VISIBLE) {
                    startEnterFromTopAnimation(mTargetGuidePointLayout);
                    showParts(mTargetGuidePointLayout);
                }
            }
            // The change-guidance button needs both guide data and signboard data; without either
            // it is hidden.
            if (!hasGuideData || !mGuidanceSignboardLayout.hasShowData()) {
                hideParts(mChangeGuidanceImageLayout);
            } else if (mChangeGuidanceImageLayout != null && mChangeGuidanceImageLayout.getVisibility() != View.VISIBLE) {
                startScaleInAnimation(mChangeGuidanceImageLayout);
                showParts(mChangeGuidanceImageLayout);
            }

            // The signboard also requires the viewer's show flag, so turning it off through the
            // button keeps it hidden here.
            if (hasGuideData && mGuidanceSignboardLayout.hasShowData() && mapPartsViewer.getNeedsShowGuidanceImage()) {
                if (mGuidanceSignboardLayout.getVisibility() != View.VISIBLE) {
                    startEnterFromTopAnimation(mGuidanceSignboardLayout);
                    showParts(mGuidanceSignboardLayout);
                }
            }

            if (hasGuideData && mCrossingInfoLayout.hasShowData() && mCrossingInfoLayout.getVisibility() != View.VISIBLE) {
                final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.navi_parts_crossing_layout_animation);
                mCrossingInfoLayout.startAnimation(animation);
                showParts(mCrossingInfoLayout);
            }
            // If either road-type button is already visible, the two are swapped without
            // animation. Otherwise the matching one slides in. HIGHWAY selects the highway button,
            // and any other type, including UNKNOWN, selects the normal one.
            if (mRoadTypeChangeNormalButton.getVisibility() == View.VISIBLE || mRoadTypeChangeHighwayButton.getVisibility() == View.VISIBLE) {
				if (mRoadType == LibraRoadType.HIGHWAY) {
                    mRoadTypeChangeNormalButton.setVisibility(View.GONE);
                    mRoadTypeChangeHighwayButton.setVisibility(View.VISIBLE);
				} else {
                    mRoadTypeChangeNormalButton.setVisibility(View.VISIBLE);
                    mRoadTypeChangeHighwayButton.setVisibility(View.GONE);
                }
			} else {
				if (mRoadType == LibraRoadType.HIGHWAY) {
					// 高速道路モードに切り替わる際,高速道路ボタンを表示、それ以外は通常道路ボタンを表示
					startEnterFromBottomAnimation(mRoadTypeChangeHighwayButton);
					showParts(mRoadTypeChangeHighwayButton);
				} else {
					startEnterFromBottomAnimation(mRoadTypeChangeNormalButton);
					showParts(mRoadTypeChangeNormalButton);
				}
            }
            if (hasGuideData && mRouteInfoLayout.getVisibility() != View.VISIBLE) {
                startEnterFromBottomAnimation(mRouteInfoLayout);
                showParts(mRouteInfoLayout);
            }


			// The reroute view slides in from the right only when a real-time reroute exists and
			// the view is not already shown.
			if (mRealTimeRerouteView != null && mRealTimeRerouteView.getVisibility() != View.VISIBLE && mapPartsViewer.existsRealTimeReroute()) {
				startEnterFromRightAnimation(mRealTimeRerouteView);
				showParts(mRealTimeRerouteView);
			}

			// リルートがない場合は非表示にする
			if (!mapPartsViewer.existsRealTimeReroute()) {
				hideParts(mRealTimeRerouteView);
			}

			// Only acts when the sign is not visible. In landscape with the reroute view showing,
			// the sign stays hidden; otherwise it follows mIsExistLimitSpeed from the last
			// updatePartsView.
			if (mLimitSpeedImageView.getVisibility() != View.VISIBLE) {
				if(mRealTimeRerouteView != null && mRealTimeRerouteView.getVisibility() == View.VISIBLE && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					hideParts(mLimitSpeedImageView);
				}
				else{
					if (mIsExistLimitSpeed) {
						showParts(mLimitSpeedImageView);
					} else {
						hideParts(mLimitSpeedImageView);
					}
				}
			}

            final int rightMargin;
            // The right margin reserves the clock's width when the clock is enabled, and is 0
            // otherwise.
            if (mapPartsViewer.isShowCurrentTime()) {
                rightMargin = getResources().getDimensionPixelSize(R.dimen.navi_parts_common_current_time_clock_width);
            } else {
                rightMargin = 0;
            }
            if (mMenuFooterLayout.getVisibility() == View.VISIBLE) {
                hideParts(mMenuFooterLayout);
            }

            // In landscape, the second margin grows to the widest shown right-side part. For
            // example, with a minimum of 16, a shown button 120 wide and a shown signboard 300
            // wide, it is max(16, 120, 300) = 300. In portrait it stays at the minimum.
            final int minBottomMargin = getResources().getDimensionPixelSize(R.dimen.navi_parts_common_route_info_layout_height);
            final int minRightMargin = getResources().getDimensionPixelSize(R.dimen.navi_parts_common_copyright_right_margin);
            int maxRightMargin = minRightMargin;
            if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
                if(mChangeGuidanceImageLayout != null){
                    if(mChangeGuidanceImageLayout.isShown()){
                        maxRightMargin = Math.max(minRightMargin, mChangeGuidanceImageLayout.getWidth());
                    }
                }
                if(mGuidanceSignboardLayout.isShown()){
                    maxRightMargin = Math.max(maxRightMargin, mGuidanceSignboardLayout.getWidth());
                }
            }

            mapPartsViewer.setCopyrightMargins(rightMargin, maxRightMargin, minBottomMargin);
        }

		// The clock's visibility is re-evaluated after either branch, because both can change the
		// available space.
		showCurrentTimeView();
	}
}
