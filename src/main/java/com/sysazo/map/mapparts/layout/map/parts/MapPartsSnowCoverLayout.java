/*
 * Map part that hosts the snow cover controller. init sets up the base part, finds the child
 * SnowCoverLayout, gives it the same viewer and refreshes it at once. Later calls to updateState
 * refresh the child again, and scroll status and teardown do nothing here.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.layout.map.subparts.SnowCoverLayout;

public final class MapPartsSnowCoverLayout extends AbstractMapPartsLayout {

    private SnowCoverLayout mSnowCoverLayout;

    public MapPartsSnowCoverLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsRootView) {
        super.init(mapPartsRootView);
        // The child is found and given the viewer here, so updateState must not run before init.
        mSnowCoverLayout = (SnowCoverLayout) findViewById(R.id.map_snow_cover_controller_layout);
        mSnowCoverLayout.setMapPartsRootView(mapPartsRootView);
        updateState();
    }

    @Override
    public void fin() {
    }

    /**
     * ステータス更新処理
     */
    public void updateState() {
        mSnowCoverLayout.update();
    }

    @Override
    public void setScrollStatus(final boolean isDrag) {
        // 何もしない
    }
}
