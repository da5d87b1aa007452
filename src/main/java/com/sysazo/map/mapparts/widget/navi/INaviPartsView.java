/*
 * Common contract for the navi part views: a guide point update, plus View methods, so callers can
 * show, hide, tag and color any part through this type alone.
 */
package com.sysazo.map.mapparts.widget.navi;

import com.sysazo.libra.core.data.LibraGuidePointViewData;

/**
 * ナビ関連パーツViewインターフェース
 */
public interface INaviPartsView {

    /**
     * These signatures match android.view.View, so each View subclass satisfies them without extra
     * code.
     */
    public int getVisibility();

    public void setVisibility(int visibility);

    public void setTag(int key, Object tag);

    public void setBackgroundColor(int color);

    public void updateGuidePointView(LibraGuidePointViewData guidePointViewData);
}
