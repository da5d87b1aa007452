/*
 * Minimal map-parts layout: init only runs the base setup, and fin and setScrollStatus do nothing.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;

import com.sysazo.map.mapparts.MapPartsViewer;

public final class MapPartsFriendLocationLayout extends AbstractMapPartsLayout {

    public MapPartsFriendLocationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(MapPartsViewer viewer) {
        super.init(viewer);
    }

    @Override
    public void fin() {
    }

    @Override
    public void setScrollStatus(boolean status) {
    }

}
