package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsGuideGuidanceListLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsGuideGuidanceSignboardLayout;
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsSkipPassedNearbyViaSpotConfirmBalloon;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsChangeGuidanceImage;
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsRealTimeRerouteView;
import com.sysazo.map.mapparts.widget.map.CurrentTimeView;
import com.sysazo.map.mapparts.widget.navi.LimitSpeedImageView;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.DeviceInfo;

/**
 * ガイドモードのパーツレイアウト。
 */
public class MapPartsGuideModeLayout extends AbstractMapPartsLayout {

    /** マップパーツコントローラースペース */
    protected FrameLayout mMapPartsControllerSpace;
    /** ガイド情報リスト */
    protected NaviPartsGuideGuidanceListLayout mGuidanceListLayout;
    /** ガイド情報標識 */
    protected NaviPartsGuideGuidanceSignboardLayout mGuidanceSignboardLayout;
    /** マップモード切替ボタン */
    protected ImageButton mChangeMapModeButton;
    /** 交差点画像表示非表示ボタン */
    protected NaviSubpartsChangeGuidanceImage mChangeGuidanceImageLayout;
    /** 一般道ボタン */
    protected View mRoadTypeChangeNormalButton;
    /** 高速道ボタン */
    protected View mRoadTypeChangeHighwayButton;
    /** 速度制限標識表示 */
    protected LimitSpeedImageView mLimitSpeedImageView;
    /** 速度制限標識表示用のマージン */
    protected Space mLimitSpeedImageViewMargin;
    /** 道路種別 */
    protected LibraRoadType mRoadType = LibraRoadType.UNKNOWN;
    /** 速度制限情報の有無 */
    protected Boolean mIsExistLimitSpeed = false;
    /** ルート情報 */
    protected NaviPartsCommonRouteInfoLayout mRouteInfoLayout;
    /** ルート情報外領域 */
    protected View mRouteInfoOutsideLayout;
    /** メニューフッター */
    protected MenuFooterLayout mMenuFooterLayout;
    /** 現在時 */
    protected CurrentTimeView mCurrentTimeView;
    /** 現在時表示用のスペース */
    protected Space mCurrentTimeSpace;
    /** リルート問い合わせView */
    protected NaviSubpartsRealTimeRerouteView mRealTimeRerouteView;
    /** 通過済み近傍経由地点のスキップ確認バルーン */
    protected NaviPartsSkipPassedNearbyViaSpotConfirmBalloon mSkipPassedNearbyViaSpotConfirmBalloon;

    /**
     * Last tutorial balloon created by a tap on the current-time view, kept so fin can dismiss it.
     * Each tap replaces it, and it stays null if create returns null.
     */
    private TutorialBalloon mBalloon;

    /**
     * コンストラクタ。
     */
    public MapPartsGuideModeLayout(Context context, AttributeSet attrs) {
        // No child views are looked up here, so init must run before any other method of this
        // layout is used.
        super(context, attrs);
    }

    /**
     * ガイド画像のレイアウトの表示・非表示の操作を行う。
     */
    private void setGuidanceImagelayoutVisibility() {
        // レイアウトが存在しない場合は処理しない
        if (mChangeGuidanceImageLayout == null) {
            // With no toggle layout there is nothing to sync, and the signboard keeps its
            // visibility. Otherwise the toggle's show mode is the inverse of the viewer flag: when
            // the image is wanted the toggle is not in show mode, and when it is not wanted the
            // toggle offers to show it and the signboard is hidden at once.
            return;
        }

        // 交差点画像を表示/非表示
        if (mapPartsViewer.getNeedsShowGuidanceImage()) {
            // 看板画像表示
            mChangeGuidanceImageLayout.setIsShowMode(false);
        } else {
            // 看板画像非表示
            mChangeGuidanceImageLayout.setIsShowMode(true);

            // 看板レイアウトが表示されている場合は非表示
            hideParts(mGuidanceSignboardLayout);
        }
    }

    /**
     * 現在時View状況によって表示する。
     */
    private void showCurrentTimeView() {
        // Does nothing when the clock setting is off, because updateGuideView hides the clock in
        // that case. In landscape with a window height of 480 or less (e.g. 800x480) the clock and
        // its spacer are hidden. At 481 or more they are shown, but only when the clock is not
        // already visible, so showParts is not repeated on every call.
        if (mapPartsViewer.isShowCurrentTime()) {
            // 表示サイズ取得
            Point displaySize = DeviceInfo.getWindowSize(getContext());
            // 横画面で縦幅が480以下の場合に非表示にする
            if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE && displaySize.y <= 480) {
                hideParts(mCurrentTimeView);
                hideParts(mCurrentTimeSpace);
            } else if (mCurrentTimeView.getVisibility() != View.VISIBLE) {
                showParts(mCurrentTimeView);
                showParts(mCurrentTimeSpace);
            }
        }
    }

    @Override
    public void fin() {
        // The four child layouts assigned by init are released without null checks, so fin needs
        // init to have run. The clock, balloon and skip balloon are checked first.
        mMenuFooterLayout.fin();
        mGuidanceListLayout.fin();
        mGuidanceSignboardLayout.fin();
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
        // GONE and INVISIBLE both count as hidden and give 0, so callers get no offset. Otherwise
        // the list's bottom edge in its parent's coordinates is returned.
        if (mGuidanceListLayout.getVisibility() != View.VISIBLE) {
            return 0;
        }
        return mGuidanceListLayout.getBottom();
    }

    @Override
    public void init(MapPartsViewer mapPartsViewer) {
        // Runs the base setup before any child view is looked up.
        super.init(mapPartsViewer);
        // Captured by the click lambdas below, which go through this local rather than the field.
        final MapPartsViewer mapPartsViewerTmp = mapPartsViewer;

        mMapPartsControllerSpace = (FrameLayout) findViewById(R.id.navi_parts_guide_map_parts_controller_space);
        // The controller space may be absent from the inflated layout, hence the null check. It
        // starts GONE, and setScrollStatus toggles it.
        if (mMapPartsControllerSpace != null) {
            mMapPartsControllerSpace.setVisibility(View.GONE);
        }

        mMenuFooterLayout = (MenuFooterLayout) findViewById(R.id.map_subparts_menu_footer);
        // 初期化
        mMenuFooterLayout.init(mapPartsViewer);

        mGuidanceListLayout = (NaviPartsGuideGuidanceListLayout) findViewById(R.id.navi_parts_guide_guidance_list);
        // 初期化
        mGuidanceListLayout.init(mapPartsViewer);
        // Starts GONE. setScrollStatus slides it in from the top once guide data exists and the
        // map is tracking.
        mGuidanceListLayout.setVisibility(View.GONE);

        mGuidanceSignboardLayout = (NaviPartsGuideGuidanceSignboardLayout) findViewById(R.id.navi_parts_guide_guidance_signboard);
        // 初期化
        mGuidanceSignboardLayout.init(mapPartsViewer);
        mGuidanceSignboardLayout.setVisibility(View.GONE);

        mChangeMapModeButton = (ImageButton) findViewById(R.id.navi_change_map_mode_button);
        mChangeMapModeButton.setVisibility(View.GONE);
        // Logs the mode change and then leaves guide mode. The beta map layout is chosen when the
        // beta-test setting is on, and the normal map layout otherwise.
        mChangeMapModeButton.setOnClickListener(v -> {
            // Analytics送信
            TruckAnalytics.MapAnalytics.logChangeNavigationMode(false, false);

            // モード切替
            if (NaviSetting.getInstance(getContext()).isBetaTestEnabled()) {
                mapPartsViewerTmp.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.MAP_MODE_BETA);
            } else {
                mapPartsViewerTmp.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.MAP_MODE);
            }
        });

        mChangeGuidanceImageLayout = (NaviSubpartsChangeGuidanceImage) findViewById(R.id.navi_parts_guide_change_guidance);
        mChangeGuidanceImageLayout.init(mapPartsViewer);
        mChangeGuidanceImageLayout.setOnClickListener(v -> {
            // Show mode means the image is currently hidden, so a tap flips the viewer flag to the
            // opposite state. The toggle and signboard are then re-synced, and setScrollStatus
            // runs again so the signboard reappears only while tracking. Finally the front detail
            // zoom is refreshed.
            if (mChangeGuidanceImageLayout.isShowMode()) {
                // Analytics送信
                TruckAnalytics.MapAnalytics.logChangeSignboardDisplay(false, true, false);

                // 画像表示
                mapPartsViewerTmp.setNeedsShowGuidanceImage(true);
            } else {
                // Analytics送信
                TruckAnalytics.MapAnalytics.logChangeSignboardDisplay(false, false, false);

                // 画像非表示
                mapPartsViewerTmp.setNeedsShowGuidanceImage(false);
            }

            // 交差点画像レイアウトの表示・非表示
            setGuidanceImagelayoutVisibility();

            // スクロールしている場合は、看板を表示しない
            setScrollStatus(!mapPartsViewerTmp.getMapManager().isTrackingMode());

            // 前方詳細図の拡大率更新
            mapPartsViewerTmp.getMapStateController().updateFrontWide(true);
        });
        // Initial mode is the inverse of the flag, matching setGuidanceImagelayoutVisibility.
        mChangeGuidanceImageLayout.setIsShowMode(!mapPartsViewer.getNeedsShowGuidanceImage());
        mChangeGuidanceImageLayout.setVisibility(View.GONE);

        // 道路種別変更ボタンを初期化
        // 一般道
        mRoadTypeChangeNormalButton = findViewById(R.id.navi_parts_common_road_type_change_normal);
        // Both road-type buttons call the same changeRoadType. Which one is visible is chosen from
        // mRoadType in setScrollStatus.
        mRoadTypeChangeNormalButton.setOnClickListener(v -> mapPartsViewerTmp.getMapStateController().changeRoadType());
        mRoadTypeChangeNormalButton.setVisibility(View.GONE);

        // 高速道
        mRoadTypeChangeHighwayButton = findViewById(R.id.navi_parts_common_road_type_change_highway);
        mRoadTypeChangeHighwayButton.setOnClickListener(v -> mapPartsViewerTmp.getMapStateController().changeRoadType());
        mRoadTypeChangeHighwayButton.setVisibility(View.GONE);

        // 速度制限標識を初期化
        mLimitSpeedImageView = findViewById(R.id.navi_parts_limit_speed_image);
        mLimitSpeedImageView.setVisibility(View.GONE);

        // The bottom margin space is looked up only in portrait, so in landscape this field is not
        // assigned here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLimitSpeedImageViewMargin = (Space) findViewById(R.id.navi_parts_limit_speed_image_margin_bottom);
            if (mLimitSpeedImageViewMargin != null) {
                mLimitSpeedImageViewMargin.setVisibility(View.GONE);
            }
        }

        // ルート情報外領域
        mRouteInfoOutsideLayout = findViewById(R.id.navi_parts_common_route_info_outside);
        // A tap outside the route info panel closes its arrival list.
        mRouteInfoOutsideLayout.setOnClickListener(v -> mapPartsViewerTmp.setArrivalListVisible(false));
        mRouteInfoOutsideLayout.setVisibility(View.GONE);

        mRouteInfoLayout = (NaviPartsCommonRouteInfoLayout) findViewById(R.id.navi_parts_common_route_info);
        mRouteInfoLayout.init(mapPartsViewer);
        mRouteInfoLayout.setVisibility(View.GONE);

        // 案内中（一時停止中を除く）は検索メニューを表示しない
        if (mapPartsViewer.getNavigationManager().isDuringNavigation() && !mapPartsViewer.getNavigationManager().isPauseNavigation()) {
            // INVISIBLE rather than GONE hides the search menu but keeps its space in the footer.
            // The menu is shown when not navigating or when navigation is paused.
            mMenuFooterLayout.setSearchMenuVisibility(View.INVISIBLE);
        } else {
            mMenuFooterLayout.setSearchMenuVisibility(View.VISIBLE);
        }

        // 現在時を初期化
        mCurrentTimeView = (CurrentTimeView) findViewById(R.id.navi_parts_common_current_time);
        mCurrentTimeView.setVisibility(View.GONE);
        // Each tap builds a new balloon anchored above the clock and stores it in mBalloon.
        // showIfNeeded then decides whether it actually appears.
        mCurrentTimeView.setOnClickListener(v -> {
            TutorialBalloon balloon = TutorialBalloon.create(getContext(),
                    new TutorialBalloon.Builder(Shape.NAVI_CURRENT_TIME)
                            .anchor(mCurrentTimeView, TutorialBalloon.Gravity.TOP)
                            .setOffset(5000)
                            .done());
            mBalloon = balloon;
            if (balloon != null) {
                balloon.showIfNeeded();
            }
        });
        mCurrentTimeSpace = (Space) findViewById(R.id.navi_parts_common_current_time_space);
        mCurrentTimeSpace.setVisibility(View.GONE);

        // リルート問い合わせView
        mRealTimeRerouteView = (NaviSubpartsRealTimeRerouteView) findViewById(R.id.navi_parts_real_time_reroute);
        mRealTimeRerouteView.init(mapPartsViewer);
        // A tap opens the new-route confirmation map with the viewer's current reroute time and
        // toll flag.
        mRealTimeRerouteView.setOnClickListener(v -> {
            // リルート結果表示
            mapPartsViewerTmp.getContentsManager().showNewRouteConfirmMap(mapPartsViewerTmp.getRealTimeRerouteTime(), mapPartsViewerTmp.IsRealTimeRerouteUseToll());
        });

        // Unlike here, fin and updateGuideView null-check this balloon before using it.
        mSkipPassedNearbyViaSpotConfirmBalloon = (NaviPartsSkipPassedNearbyViaSpotConfirmBalloon) findViewById(R.id.navi_parts_skip_passed_nearby_via_spot_confirm_balloon);
        //初期化
        mSkipPassedNearbyViaSpotConfirmBalloon.init(mapPartsViewer);
    }

    @Override
    public boolean isArrivalListVisible() {
        // Delegates to the route info panel, which owns the arrival list state.
        return mRouteInfoLayout.isArrivalListVisible();
    }

    @Override
    public void setArrivalListVisible(boolean visible) {
        mRouteInfoLayout.setArrivalListVisible(visible);
    }

    /**
     * Passed straight through to the signboard, which owns the parking status display.
     */
    public void setIsShowLargeCarParkingStatus(Boolean isShowLargeCarParkingStatus) {
        mGuidanceSignboardLayout.setIsShowLargeCarParkingStatus(isShowLargeCarParkingStatus);
    }

    @Override
    public void setScrollStatus(boolean isIdle) {
        // Callers pass the inverse of the tracking flag, so isIdle is true when the map is not
        // tracking. With the beta setting on and the map not tracking, the whole layout is swapped
        // for the beta guide layout and no visibility work is done, though showCurrentTimeView
        // still runs at the end.
        if (!mapPartsViewer.isTrackingMode() && NaviSetting.getInstance(getContext()).isBetaTestEnabled()) {
            mapPartsViewer.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.GUIDE_MODE_BETA);
        } else {
            if (isIdle) {
                if (mMapPartsControllerSpace != null) {
                    mMapPartsControllerSpace.setVisibility(View.GONE);
                }

                // 案内情報リスト表示
                if (mGuidanceListLayout.getVisibility() == View.VISIBLE) {
                    // Each part is hidden only if it is visible, so hideParts is not called again
                    // on parts that are already hidden.
                    hideParts(mGuidanceListLayout);
                }
                // 看板表示
                if (mGuidanceSignboardLayout.getVisibility() == View.VISIBLE) {
                    hideParts(mGuidanceSignboardLayout);
                }
                // 交差点画像表示非表示ボタン
                if (mChangeGuidanceImageLayout != null && mChangeGuidanceImageLayout.getVisibility() == View.VISIBLE) {
                    hideParts(mChangeGuidanceImageLayout);
                }
                // マップモード切替ボタン
                if (mChangeMapModeButton != null && mChangeMapModeButton.getVisibility() == View.VISIBLE) {
                    hideParts(mChangeMapModeButton);
                }
                // 交差点画像表示非表示ボタン切替ボタン
                if (mChangeGuidanceImageLayout != null && mChangeGuidanceImageLayout.getVisibility() == View.VISIBLE) {
                    hideParts(mChangeGuidanceImageLayout);
                }
                // 一般道ボタン
                if (mRoadTypeChangeNormalButton.getVisibility() == View.VISIBLE) {
                    hideParts(mRoadTypeChangeNormalButton);
                }
                // 高速道路ボタン
                if (mRoadTypeChangeHighwayButton.getVisibility() == View.VISIBLE) {
                    hideParts(mRoadTypeChangeHighwayButton);
                }
                // ルート情報
                if (mRouteInfoLayout.getVisibility() == View.VISIBLE) {
                    hideParts(mRouteInfoLayout);
                }
                // リルート問い合わせView
                if (mRealTimeRerouteView != null && mRealTimeRerouteView.getVisibility() == View.VISIBLE) {
                    hideParts(mRealTimeRerouteView);
                }
                // 速度制限標識を非表示
                if (mLimitSpeedImageView.getVisibility() == View.VISIBLE) {
                    hideParts(mLimitSpeedImageView);
                }
                // メニューフッター
                if (mMenuFooterLayout.getVisibility() == View.GONE) {
                    // The footer is shown only from GONE, so a footer left INVISIBLE stays hidden
                    // here.
                    showParts(mMenuFooterLayout);
                }

                int footerButtonSize = getResources().getDimensionPixelSize(R.dimen.footer_button_size);
                // In the non-tracking state the clock width and right margin are zero, and the
                // bottom margin is the footer button height.
                mapPartsViewer.setCopyrightMargins(0, 0, footerButtonSize);
            } else {
                if (mMapPartsControllerSpace != null) {
                    // Tracking state: the guidance parts are shown as data allows and the footer
                    // is hidden.
                    mMapPartsControllerSpace.setVisibility(View.VISIBLE);
                }

                // 案内情報リスト表示
                if (hasGuideData && mGuidanceListLayout.getVisibility() != View.VISIBLE) {
                    // The animation is started before showParts so the part enters from the top
                    // instead of appearing at once.
                    startEnterFromTopAnimation(mGuidanceListLayout);
                    showParts(mGuidanceListLayout);
                }
                // 看板表示
                if (hasGuideData) {
                    // hasGuideData is inherited state. When the signboard has data, the toggle is
                    // shown, but the signboard itself appears only if the viewer flag asks for it.
                    // When there is no signboard data, both are hidden.
                    if (mGuidanceSignboardLayout.hasShowData()) {
                        // 交差点画像表示非表示ボタン
                        if (mChangeGuidanceImageLayout != null && mChangeGuidanceImageLayout.getVisibility() != View.VISIBLE) {
                            startScaleInAnimation(mChangeGuidanceImageLayout);
                            showParts(mChangeGuidanceImageLayout);
                        }
                        // needsShowが有効なら看板表示
                        if (mapPartsViewer.getNeedsShowGuidanceImage() && mGuidanceSignboardLayout.getVisibility() != View.VISIBLE) {
                            startEnterFromTopAnimation(mGuidanceSignboardLayout);
                            showParts(mGuidanceSignboardLayout);
                        }
                    } else {
                        hideParts(mChangeGuidanceImageLayout);
                        hideParts(mGuidanceSignboardLayout);
                    }
                }
                // マップモード切替ボタン
                if (hasGuideData && mChangeMapModeButton != null && mChangeMapModeButton.getVisibility() != View.VISIBLE) {
                    // The mode button needs guide data and may be absent from the layout.
                    startEnterFromTopAnimation(mChangeMapModeButton);
                    showParts(mChangeMapModeButton);
                }
                // 一般道/高速道ボタン
                if (mRoadTypeChangeNormalButton.getVisibility() == View.VISIBLE || mRoadTypeChangeHighwayButton.getVisibility() == View.VISIBLE) {
                    // If either road-type button is already visible, they are swapped without
                    // animation. For example, a HIGHWAY road with the normal button visible makes
                    // the normal button GONE and the highway button VISIBLE at once. Only when
                    // neither is visible does the matching one slide in from the bottom. UNKNOWN
                    // and every other type are treated like a normal road.
                    if (mRoadType == LibraRoadType.HIGHWAY) {
                        mRoadTypeChangeNormalButton.setVisibility(View.GONE);
                        mRoadTypeChangeHighwayButton.setVisibility(View.VISIBLE);
                    } else {
                        mRoadTypeChangeNormalButton.setVisibility(View.VISIBLE);
                        mRoadTypeChangeHighwayButton.setVisibility(View.GONE);
                    }
                } else {
                    if (mRoadType == LibraRoadType.HIGHWAY) {
                        startEnterFromBottomAnimation(mRoadTypeChangeHighwayButton);
                        showParts(mRoadTypeChangeHighwayButton);
                    } else {
                        startEnterFromBottomAnimation(mRoadTypeChangeNormalButton);
                        showParts(mRoadTypeChangeNormalButton);
                    }
                }
                // ルート情報
                if (hasGuideData && mRouteInfoLayout.getVisibility() != View.VISIBLE) {
                    startEnterFromBottomAnimation(mRouteInfoLayout);
                    showParts(mRouteInfoLayout);
                }
                // リルート問い合わせViewの表示・非表示
                if (mRealTimeRerouteView != null && mRealTimeRerouteView.getVisibility() != View.VISIBLE && mapPartsViewer.existsRealTimeReroute()) {
                    // The slide-in animation is used only in portrait. In landscape the view is
                    // shown without it.
                    if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        startEnterFromRightAnimation(mRealTimeRerouteView);
                    }
                    // Right after this, the reroute width is read for the landscape margin sum
                    // below (0 when no reroute exists), and the view is hidden when the viewer
                    // reports no reroute.
                    showParts(mRealTimeRerouteView);
                }
                // リルート問い合わせのサイズを取得
                final int realTimeRerouteViewWidth = mapPartsViewer.existsRealTimeReroute() && mRealTimeRerouteView != null ?
                        mRealTimeRerouteView.getWidth() : 0;

                // リルート問い合わせが無い場合
                if (!mapPartsViewer.existsRealTimeReroute()) {
                    // リルート問い合わせを非表示
                    hideParts(mRealTimeRerouteView);
                }
                // 速度制限標識の表示・非表示
                if (mLimitSpeedImageView.getVisibility() != View.VISIBLE) {
                    // Only decided while the sign is not visible, so a visible sign keeps what
                    // updatePartsView set. It stays hidden in portrait or while the reroute view
                    // is shown. Otherwise it follows mIsExistLimitSpeed.
                    if ((mRealTimeRerouteView != null && mRealTimeRerouteView.getVisibility() == View.VISIBLE)
                            || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // リルート問い合わせ表示中または縦画面の場合は非表示
                        hideParts(mLimitSpeedImageView);
                    } else {
                        if (mIsExistLimitSpeed) {
                            showParts(mLimitSpeedImageView);
                        } else {
                            hideParts(mLimitSpeedImageView);
                        }
                    }
                }
                // 現在時表示サイズの取得
                int currentTimeWidth = 0;
                if (mapPartsViewer.isShowCurrentTime()) {
                    currentTimeWidth = getResources().getDimensionPixelSize(R.dimen.navi_parts_common_current_time_clock_width);
                }
                // メニューフッター
                if (mMenuFooterLayout.getVisibility() == View.VISIBLE) {
                    // The footer is hidden while tracking so that it does not overlap the route
                    // info panel.
                    hideParts(mMenuFooterLayout);
                }

                int footerButtonSize = getResources().getDimensionPixelSize(R.dimen.navi_parts_common_route_info_layout_height);

                // Copyrightの右側マージン
                int copyrightRightMargin = getResources().getDimensionPixelSize(R.dimen.navi_parts_common_copyright_right_margin);

                // 横画面の場合は、表示中の各ユニットのサイズで右側マージンを変更する
                if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    // 案内リストが表示されている場合
                    if (mGuidanceListLayout.isShown()) {
                        // In landscape the right margin is the largest of the base margin and each
                        // shown unit's width plus the reroute width. For example, with a base of
                        // 16, a list width of 300 and a reroute width of 120, the result is
                        // max(16, 420) = 420. A signboard width of 360 then raises it to max(420,
                        // 480) = 480. isShown also requires every ancestor to be visible.
                        copyrightRightMargin = Math.max(copyrightRightMargin, mGuidanceListLayout.getWidth() + realTimeRerouteViewWidth);
                    }

                    // 交差点画像表示非表示ボタンが表示されている場合
                    if (mChangeGuidanceImageLayout != null && mChangeGuidanceImageLayout.isShown()) {
                        copyrightRightMargin = Math.max(copyrightRightMargin, mChangeGuidanceImageLayout.getWidth() + realTimeRerouteViewWidth);
                    }

                    // 看板が表示されている場合
                    if (mGuidanceSignboardLayout.isShown()) {
                        copyrightRightMargin = Math.max(copyrightRightMargin, mGuidanceSignboardLayout.getWidth() + realTimeRerouteViewWidth);
                    }
                }
                // The first argument carries the clock width, the second the right margin and the
                // third the bottom margin.
                mapPartsViewer.setCopyrightMargins(currentTimeWidth, copyrightRightMargin, footerButtonSize);
            }
        }
        // Runs after every branch, including the beta swap, so the clock follows the current
        // orientation and window size.
        showCurrentTimeView();
    }

    @Override
    public void update() {
        super.update();
        // The route info panel is refreshed after the base update.
        mRouteInfoLayout.update();
    }

    @Override
    public void updateGuideView(LibraGuidanceInfo libraGuidanceInfo) {
        super.updateGuideView(libraGuidanceInfo);

        LibraGuidePointViewData normalGpData = libraGuidanceInfo.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL);
        // 道路種別を保持
        // 通常案内データの存在確認
        if (normalGpData != null) {
            // The road type is taken from the inbound road of the NORMAL guide point. When there
            // is no such point, the previous value is kept (UNKNOWN at first, which shows the
            // normal-road button).
            mRoadType = normalGpData.getGuidePoint().getInRoadType();
        }
        // ユニットのアップデート
        mGuidanceListLayout.updateGuideView(libraGuidanceInfo);
        // Each child layout receives the same guidance info and renders its own part.
        mGuidanceSignboardLayout.updateGuideView(libraGuidanceInfo);
        mRouteInfoLayout.updateGuideView(libraGuidanceInfo);
        // 現在時は、設定でOFFにしている場合は非表示
        if (!mapPartsViewer.isShowCurrentTime()) {
            // showCurrentTimeView never hides the clock when the setting is off, so it is hidden
            // here instead.
            hideParts(mCurrentTimeView);
            hideParts(mCurrentTimeSpace);
        }
        // リルート問い合わせView
        if (mRealTimeRerouteView != null) {
            // The reroute view is refreshed before updatePartsView reads its visibility.
            mRealTimeRerouteView.update();
        }

        if (mSkipPassedNearbyViaSpotConfirmBalloon != null) {
            // Null-checked here, although init dereferences this balloon without a check.
            mSkipPassedNearbyViaSpotConfirmBalloon.updateGuideView(libraGuidanceInfo);
        }

        // updatePartsView must run before setScrollStatus so that mIsExistLimitSpeed is current
        // when setScrollStatus decides the speed sign.
        updatePartsView(libraGuidanceInfo);
        setScrollStatus(!mapPartsViewer.getMapManager().isTrackingMode());
    }

    @Override
    protected void updatePartsView(LibraGuidanceInfo libraGuidanceInfo) {
        //リルート状態なら速度制限は表示しない、縦画面でも表示しない
        if ((mRealTimeRerouteView != null && mRealTimeRerouteView.getVisibility() == View.VISIBLE)
                || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The reroute visibility read here is the one from before this update's
            // setScrollStatus. In portrait or with a visible reroute view, the sign is hidden and
            // the flag cleared. The sign is shown only when the viewer setting allows it and the
            // sign view finds a limit in this guidance info, and mIsExistLimitSpeed mirrors the
            // visibility in every case.
            mLimitSpeedImageView.setVisibility(View.GONE);
            mIsExistLimitSpeed = false;
        } else if (mapPartsViewer.getNeedsShowLimitSpeedImage() && mLimitSpeedImageView.isExistLimitSpeed(libraGuidanceInfo)) {
            mLimitSpeedImageView.setVisibility(View.VISIBLE);
            mIsExistLimitSpeed = true;
        } else {
            mLimitSpeedImageView.setVisibility(View.GONE);
            mIsExistLimitSpeed = false;
        }
    }
}
