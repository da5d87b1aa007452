package com.sysazo.components.map3.render.manager.common.type.marker;

/**
 * Scales a grouping marker by the number of labels in its group.
 */
public interface INTGroupingMarkerCountScaleSetting {

    float getScale(int count);
}
