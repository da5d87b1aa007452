/*
 * Map part for the top area that adds nothing to the base part. init and updateGuideView hand
 * their arguments straight to the base implementation, and scroll status changes and teardown are
 * ignored. It can be extended, because unlike the other parts it is not final.
 */
package com.sysazo.map.mapparts.layout.map.parts;

import android.content.Context;
import android.util.AttributeSet;

import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.map.mapparts.MapPartsViewer;

public class MapPartsTopLayout extends AbstractMapPartsLayout {

    public MapPartsTopLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(final MapPartsViewer mapPartsRootView) {
        super.init(mapPartsRootView);
    }

    @Override
    public void setScrollStatus(final boolean isDrag) {

    }

    @Override
    public void updateGuideView(final LibraGuidanceInfo guideInfo) {
        super.updateGuideView(guideInfo);
    }

    @Override
    public void fin() {

    }
}
