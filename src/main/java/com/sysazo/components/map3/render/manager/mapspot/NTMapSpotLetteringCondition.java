package com.sysazo.components.map3.render.manager.mapspot;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which map spots are shown and how: the tags requested, the data set they are requested from
 * (e.g. "truck"), the mapper giving each spot's style, visibility, how labels are culled against
 * annotations and whether they fade in.
 */
public class NTMapSpotLetteringCondition {
    private final Set<String> mTagSet;
    private final String mDataType;
    private final INTMapSpotLetteringStyleMapper mStyleMapper;
    private boolean mVisible = true;
    private NTMapDataType.NTMapSpotLetteringCullingType mCullingType = NTMapDataType.NTMapSpotLetteringCullingType.NONE;
    private boolean mAnimationEnable;

    public NTMapSpotLetteringCondition(Set<String> tagSet, String dataType, INTMapSpotLetteringStyleMapper styleMapper) {
        mTagSet = Collections.unmodifiableSet(new LinkedHashSet<>(tagSet));
        mDataType = dataType;
        mStyleMapper = styleMapper;
    }

    public Set<String> getTagSet() {
        return mTagSet;
    }

    public String getDataType() {
        return mDataType;
    }

    public INTMapSpotLetteringStyleMapper getStyleMapper() {
        return mStyleMapper;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public NTMapDataType.NTMapSpotLetteringCullingType getCullingType() {
        return mCullingType;
    }

    public void setCullingType(NTMapDataType.NTMapSpotLetteringCullingType cullingType) {
        mCullingType = cullingType;
    }

    public boolean isAnimationEnable() {
        return mAnimationEnable;
    }

    public void setAnimationEnable(boolean animationEnable) {
        mAnimationEnable = animationEnable;
    }
}
