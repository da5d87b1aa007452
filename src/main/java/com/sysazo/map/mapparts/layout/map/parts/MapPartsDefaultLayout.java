/*
 * Sets up the default map overlay. init shows either the beta or the regular variant of the footer
 * menu and of the current-time view, depending on the beta-test setting, and hides the other. It
 * shows the search menu unless navigation is active and not paused, and wires the
 * restart-navigation button and a tutorial balloon on the time view. Each update refreshes the
 * footer icon, shows the restart button during paused navigation in beta mode, and reapplies the
 * time view's visibility rules. update and fin use views looked up in init, so init must run
 * first.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.sysazo.balloon.Shape;
import com.sysazo.balloon.TutorialBalloon;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.layout.map.subparts.MenuFooterLayout;
import com.sysazo.map.mapparts.widget.map.CurrentTimeView;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.DeviceInfo;

public final class MapPartsDefaultLayout extends AbstractMapPartsLayout {

    private MenuFooterLayout mMenuFooterLayout;
    private CurrentTimeView mCurrentTimeView;
    private TutorialBalloon mBalloon;
    /**
     * Found and wired in init whatever the setting, but only update in beta mode changes its
     * visibility.
     */
    private View mRestartNavigationButton;

    public MapPartsDefaultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(MapPartsViewer viewer) {
        super.init(viewer);

        // Read once to choose the footer. The restart handler, the current-time choice and update
        // each read the setting again.
        final boolean isBetaTestEnable = NaviSetting.getInstance(getContext()).isBetaTestEnabled();
        if (isBetaTestEnable) {
            mMenuFooterLayout = findViewById(R.id.map_subparts_menu_footer_beta);
            findViewById(R.id.map_subparts_menu_footer).setVisibility(GONE);
        } else {
            mMenuFooterLayout = findViewById(R.id.map_subparts_menu_footer);
            findViewById(R.id.map_subparts_menu_footer_beta).setVisibility(GONE);
        }
        mMenuFooterLayout.init(viewer);

        // 経路案内中
        if (viewer.getNavigationManager().isDuringNavigation() && !viewer.getNavigationManager().isPauseNavigation()) {
            mMenuFooterLayout.setSearchMenuVisibility(INVISIBLE);
            if (isBetaTestEnable){
                findViewById(R.id.footer_search_text).setVisibility(INVISIBLE);
            }
        } else {
            // 経路案内なし
            mMenuFooterLayout.setSearchMenuVisibility(VISIBLE);
            if (isBetaTestEnable){
                findViewById(R.id.footer_search_text).setVisibility(VISIBLE);
            }
        }

        // ルート走行再開確認ボタン
        mRestartNavigationButton = findViewById(R.id.navi_parts_restart_navigation_beta);
        // Resumes the route, logs a navigation start with the current beta flag, and switches the
        // map to tracking only if it is not already tracking.
        mRestartNavigationButton.setOnClickListener(view -> {
            viewer.getNavigationManager().resumeNavigation();
            TruckAnalytics.MapSettingAnalytics.logNaviStart(true, NaviSetting.getInstance(getContext()).isBetaTestEnabled());
            if(!viewer.isTrackingMode()){
                viewer.setTrackingMode();
            }
        });

        if(NaviSetting.getInstance(getContext()).isBetaTestEnabled()){
            mCurrentTimeView = findViewById(R.id.navi_parts_common_current_time_beta);
            // findViewById returns null when the id is not in this view tree, so the unused
            // variant is hidden only if present.
            if(findViewById(R.id.navi_parts_common_current_time) != null){
                findViewById(R.id.navi_parts_common_current_time).setVisibility(GONE);
            }
        } else {
            mCurrentTimeView = findViewById(R.id.navi_parts_common_current_time);
            if(findViewById(R.id.navi_parts_common_current_time_beta) != null){
                findViewById(R.id.navi_parts_common_current_time_beta).setVisibility(GONE);
            }
        }

        mCurrentTimeView.setOnClickListener(view -> {
            // Each tap builds a new balloon anchored above the time view and keeps it in mBalloon,
            // so fin dismisses only the most recent one.
            mBalloon = TutorialBalloon.create(getContext(), new TutorialBalloon.Builder(Shape.NAVI_CURRENT_TIME)
                    .anchor(mCurrentTimeView, TutorialBalloon.Gravity.TOP)
                    .setOffset(5 * 1000)
                    .done());
            mBalloon.showIfNeeded();
        });
        showCurrentTimeView();
    }

    /**
     * Hides the time view when the viewer turns it off, or in landscape with a window height of
     * 480 or less. For example, height 480 in landscape hides it, 481 shows it, and portrait shows
     * it at any height.
     */
    private void showCurrentTimeView() {
        if (mapPartsViewer.isShowCurrentTime()) {
            Point screenSize = DeviceInfo.getWindowSize(getContext());
            // 横画面で見づらいため、横画面かつ画面の高さが480以下の場合、非表示にする
            if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE && screenSize.y <= 480) {
                hideParts(mCurrentTimeView);
            } else {
                // Skips showParts when the view is already visible, because update calls this on
                // every refresh.
                if (mCurrentTimeView.getVisibility() != VISIBLE) {
                    showParts(mCurrentTimeView);
                }
            }
        } else {
            hideParts(mCurrentTimeView);
        }
    }

    @Override
    public void fin() {
        mMenuFooterLayout.fin();
        // mBalloon stays null until the time view is first tapped, so both views are checked
        // before teardown.
        if (mCurrentTimeView != null) {
            mCurrentTimeView.fin();
        }
        if (mBalloon != null) {
            mBalloon.dismiss();
        }
    }

    @Override
    public void update() {
        super.update();

        mMenuFooterLayout.setMapNaviMenuIconView(mapPartsViewer);

        // Show restart button while navigation is paused
        if (NaviSetting.getInstance(getContext()).isBetaTestEnabled()){
            // Outside beta mode the restart button keeps whatever visibility the layout gave it.
            if (mapPartsViewer != null) {
                if (mapPartsViewer.getNavigationManager().isPauseNavigation()){
                    mRestartNavigationButton.setVisibility(VISIBLE);
                } else {
                    mRestartNavigationButton.setVisibility(GONE);
                }
            }
        }

        // Reapplied on each update so changes in orientation, window size or the viewer's flag
        // take effect.
        showCurrentTimeView();
    }

    @Override
    public void setScrollStatus(boolean status) {
    }

    @Override
    public void updateGuideView(LibraGuidanceInfo navigationInfo) {
        super.updateGuideView(navigationInfo);
    }

}
