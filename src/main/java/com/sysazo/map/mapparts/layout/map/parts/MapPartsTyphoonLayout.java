/*
 * Typhoon map part with no behaviour of its own. init only runs the base initialisation, while
 * teardown and scroll status changes are ignored.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;

import com.sysazo.map.mapparts.MapPartsViewer;

public final class MapPartsTyphoonLayout extends AbstractMapPartsLayout {

    public MapPartsTyphoonLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsRootView) {
        super.init(mapPartsRootView);
    }

    @Override
    public void fin() {

    }

    @Override
    public void setScrollStatus(final boolean isDrag) {

    }
}
