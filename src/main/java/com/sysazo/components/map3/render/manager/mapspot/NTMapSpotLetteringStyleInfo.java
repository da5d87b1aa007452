package com.sysazo.components.map3.render.manager.mapspot;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.EnumMap;
import java.util.Map;

/**
 * How one spot is drawn: a label style per label type (DEFAULT is used where a type has none), the
 * zoom levels it shows at, its priority (higher wins overlaps), the margin its bounding box is
 * grown by and how it groups with others (null: never grouped).
 */
public class NTMapSpotLetteringStyleInfo {
    private final Map<NTMapDataType.NTMapSpotLetteringLabelType, NTMapSpotLetteringLabelStyle> mLabelStyles;
    private final NTZoomRange mZoomRange;
    private final int mPriority;
    private final float mBoundingBoxMargin;
    private final NTMapSpotLetteringGroupingOption mGroupingOption;

    private NTMapSpotLetteringStyleInfo(Builder builder) {
        mLabelStyles = new EnumMap<>(builder.mLabelStyles);
        mZoomRange = builder.mZoomRange;
        mPriority = builder.mPriority;
        mBoundingBoxMargin = builder.mBoundingBoxMargin;
        mGroupingOption = builder.mGroupingOption;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * @return the style of the label type, or null when the type has none of its own
     */
    public NTMapSpotLetteringLabelStyle getLabelStyle(NTMapDataType.NTMapSpotLetteringLabelType type) {
        return mLabelStyles.get(type);
    }

    public NTZoomRange getZoomRange() {
        return mZoomRange;
    }

    public int getPriority() {
        return mPriority;
    }

    public float getBoundingBoxMargin() {
        return mBoundingBoxMargin;
    }

    public NTMapSpotLetteringGroupingOption getGroupingOption() {
        return mGroupingOption;
    }

    public static class Builder {
        private final Map<NTMapDataType.NTMapSpotLetteringLabelType, NTMapSpotLetteringLabelStyle> mLabelStyles =
                new EnumMap<>(NTMapDataType.NTMapSpotLetteringLabelType.class);
        private NTZoomRange mZoomRange;
        private int mPriority;
        private float mBoundingBoxMargin;
        private NTMapSpotLetteringGroupingOption mGroupingOption;

        /** Sets the DEFAULT label style. */
        public Builder labelStyle(NTMapSpotLetteringLabelStyle style) {
            return labelStyle(NTMapDataType.NTMapSpotLetteringLabelType.DEFAULT, style);
        }

        public Builder labelStyle(NTMapDataType.NTMapSpotLetteringLabelType type, NTMapSpotLetteringLabelStyle style) {
            mLabelStyles.put(type, style);
            return this;
        }

        public Builder zoomRange(NTZoomRange zoomRange) {
            mZoomRange = zoomRange;
            return this;
        }

        public Builder priority(int priority) {
            mPriority = priority;
            return this;
        }

        public Builder boundingBoxMargin(float margin) {
            mBoundingBoxMargin = margin;
            return this;
        }

        public Builder groupingOption(NTMapSpotLetteringGroupingOption option) {
            mGroupingOption = option;
            return this;
        }

        public NTMapSpotLetteringStyleInfo build() {
            return new NTMapSpotLetteringStyleInfo(this);
        }
    }
}
