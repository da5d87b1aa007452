package com.sysazo.components.map3.render.manager.meshcluster;

import java.util.List;

import stroke.StrokeStyle;

/**
 * How the lines of one class of mesh cluster cells are drawn: the stroke styles (outermost first)
 * and the drawing priority (higher drawn on top).
 */
public class NTMeshClusterLineInfo {
    private final List<StrokeStyle> mStrokeStyleList;
    private int mPriority;

    public NTMeshClusterLineInfo(List<StrokeStyle> strokeStyleList) {
        mStrokeStyleList = strokeStyleList;
    }

    public List<StrokeStyle> getStrokeStyleList() {
        return mStrokeStyleList;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }
}
