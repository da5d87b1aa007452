/*
 * Base for map sub-part layouts built on RelativeLayout. init stores the shared map parts viewer
 * in mMapPartsViewer for subclasses to use, and each subclass has to supply its own fin teardown.
 */
package com.sysazo.map.mapparts.layout.map.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sysazo.map.mapparts.MapPartsViewer;

public abstract class AbstractMapSubPartsLayout extends RelativeLayout {

    protected MapPartsViewer mMapPartsViewer;

    public AbstractMapSubPartsLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初期化
     */
    public void init(final MapPartsViewer mapPartsRootView) {
        mMapPartsViewer = mapPartsRootView;
    }

    /**
     * 後処理
     */
    public abstract void fin();
}
