/*
 * Contract for navigation part layouts. init binds the MapPartsViewer before use, updateGuideView
 * refreshes the layout from each guidance update, and fin releases what init set up.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.map.mapparts.MapPartsViewer;

public interface INaviPartsLayout {
    /**
     * UI 初期化
     */
    public abstract void init(MapPartsViewer mapPartsViewer);

    /**
     * UI 後処理
     */
    public abstract void fin();

    /**
     * UIを更新
     */
    public abstract void updateGuideView(LibraGuidanceInfo guidanceInfo);
}
