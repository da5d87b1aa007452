/*
 * Footer menu bar on the map with a settings icon, an around-search icon and a traffic-info icon.
 * init must run after inflation. It binds the icons, picks the settings icon image and label from
 * the beta-test setting, and attaches click handlers that open the normal or beta navigation
 * setting dialog and log which one was used. It may also show a one-time tutorial balloon over the
 * settings icon. fin stops the settings icon and dismisses any balloon, and the two visibility
 * setters do nothing if called before init has found the views.
 */
package com.sysazo.map.mapparts.layout.map.subparts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.balloon.Shape;
import com.sysazo.balloon.TutorialBalloon;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.widget.map.MapMenuIconView;
import com.sysazo.navi.setting.NaviSetting;

public class MenuFooterLayout extends FrameLayout {
    protected MapPartsViewer mMapPartsViewer;
    private MapMenuIconView mMapnaviMenuIcon;
    private ImageView mSearchIcon;

    private ImageView mTrafficInfoIcon;
    /**
     * Kept so that fin can dismiss it; it also stops a repeated init from creating a second
     * balloon.
     */
    private TutorialBalloon mBalloon;
    private Context mContext;

    public MenuFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void fin() {
        if (mMapnaviMenuIcon != null) {
            mMapnaviMenuIcon.fin();
        }
        if (mBalloon != null) {
            mBalloon.dismiss();
        }
    }

    public void init(final MapPartsViewer mapPartsRootView) {
        mMapPartsViewer = mapPartsRootView;
        mMapnaviMenuIcon = findViewById(R.id.footer_mapnavi_menu_icon);
        setMapNaviMenuIconView(mapPartsRootView);
        // The dialog type is chosen from the beta flag at click time, not at init, so a change to
        // the setting takes effect without running init again. The analytics call then logs the
        // same flag.
        mMapnaviMenuIcon.setOnClickListener(v -> {
            if (NaviSetting.getInstance(getContext()).isBetaTestEnabled()) {
                mapPartsRootView.getDialogManager().showDialog(MapDialogType.NAVIGATION_SETTING_BETA);
            } else {
                mMapPartsViewer.getDialogManager().showDialog(MapDialogType.NAVIGATION_SETTING);
            }

            TruckAnalytics.MapSettingAnalytics.logMapSetting(
                    NaviSetting.getInstance(mContext).isBetaTestEnabled());
        });

        // 周辺検索アイコン
        mSearchIcon = findViewById(R.id.footer_search_icon);
        // Some footer layouts may have no search icon, hence the null check. When the icon is
        // present, a tap starts the around search at the map's current centre location.
        if (mSearchIcon != null) {
            mSearchIcon.setOnClickListener(v -> {
                NTGeoLocation location = mMapPartsViewer.getMapManager().getCenterLocation();
                mMapPartsViewer.getContentsManager().showAroundSearchMapFragment(location);
            });
        }

        // 渋滞情報
        mTrafficInfoIcon = findViewById(R.id.footer_traffic_info_icon);
        mTrafficInfoIcon.setOnClickListener(v -> {
        });

        // ベータ設定チュートリアルバルーン表示
        if (mBalloon == null
                && NaviSetting.getInstance(getContext()).isBetaTestSettingChanged()
                && mMapnaviMenuIcon.getVisibility() == VISIBLE
                && (!mapPartsRootView.getMapStateController().isDuringNavigation()
                || mapPartsRootView.getMapStateController().isPauseNavigation())) {
            // This runs only when no balloon exists yet, the beta setting has changed since the
            // balloon was last shown, the settings icon is visible, and either no navigation is
            // running or it is paused.
            TutorialBalloon balloon = TutorialBalloon.create(getContext(),
                    new TutorialBalloon.Builder(Shape.NAVI_BETA_MODE_SETTING)
                            .anchor(mMapnaviMenuIcon, TutorialBalloon.Gravity.TOP)
                            .setOverlay(NaviSetting.getInstance(getContext()).isBetaTestSettingChanged())
                            .done()
            );
            mBalloon = balloon;
            // create may return null, and in that case nothing is shown and the changed flag is
            // left set.
            if (mBalloon != null) {
                mBalloon.showIfNeeded();
                // Clearing the changed flag right after showing means the balloon appears once for
                // each change of the setting.
                NaviSetting.getInstance(getContext()).saveBetaTestSettingChanged(false);
            }
        }
    }

    /**
     * With beta testing on and the label view present, a paused navigation gets the
     * route-operation beta icon with the navi beta label. Otherwise the map gets the beta settings
     * icon with the map beta label. With beta off, the icon and text from the layout are left as
     * they are.
     */
    public void setMapNaviMenuIconView(final MapPartsViewer mapPartsRootView) {
        Bitmap betaNaviIcon = BitmapFactory.decodeResource(getResources(), R.drawable.footer_menu_ic_setting_beta);
        Bitmap routeBeta = BitmapFactory.decodeResource(getResources(), R.drawable.footer_menu_ic_routeoperation_beta);
        TextView menuText = findViewById(R.id.footer_mapnavi_menu_text);
        if (NaviSetting.getInstance(getContext()).isBetaTestEnabled() && menuText != null) {
            if (mapPartsRootView.getNavigationManager().isPauseNavigation()) {
                mMapnaviMenuIcon.setImageBitmap(routeBeta);
                menuText.setText(R.string.navi_footer_setting_navi_beta);
            } else {
                mMapnaviMenuIcon.setImageBitmap(betaNaviIcon);
                menuText.setText(R.string.navi_footer_setting_map_beta);
            }
        }
    }

    public void setMapnaviMenuVisibility(int visibility) {
        // The null check makes this a no-op before init has found the icon.
        if (mMapnaviMenuIcon != null) {
            mMapnaviMenuIcon.setVisibility(visibility);
        }
    }

    public void setSearchMenuVisibility(int visibility) {
        if (mSearchIcon != null) {
            mSearchIcon.setVisibility(visibility);
        }
    }
}
