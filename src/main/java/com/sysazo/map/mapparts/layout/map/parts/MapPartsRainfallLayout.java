/*
 * Map part that hosts the rainfall controller. init sets up the base part, finds the child
 * RainfallLayout, gives it the same viewer and refreshes it at once. Later calls to updateState
 * refresh the child again, and scroll status and teardown do nothing here.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.layout.map.subparts.RainfallLayout;

public final class MapPartsRainfallLayout extends AbstractMapPartsLayout {

    private RainfallLayout mRainfallLayout;

    public MapPartsRainfallLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsRootView) {
        super.init(mapPartsRootView);
        // The child has to get the viewer before update runs, because update reads the map and
        // rainfall managers through it; updateState likewise needs init to have run first.
        mRainfallLayout = (RainfallLayout) findViewById(R.id.map_rainfall_controller_layout);
        mRainfallLayout.setMapPartsRootView(mapPartsRootView);
        updateState();
    }

    @Override
    public void fin() {
    }

    /**
     * ステータス更新処理
     */
    public void updateState() {
        mRainfallLayout.update();
    }

    @Override
    public void setScrollStatus(final boolean isDrag) {
        // 何もしない
    }
}
