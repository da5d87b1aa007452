package com.sysazo.components.map3.render.manager.roadregulation;

/**
 * Extra icon drawn beside a regulation icon, shown only for regulations that have (or, with
 * hasData false, lack) detail data such as a time range.
 */
public class NTRoadRegulationDetailIcon {
    private final int mImageResource;
    private final boolean mHasData;

    private NTRoadRegulationDetailIcon(Builder builder) {
        mImageResource = builder.mImageResource;
        mHasData = builder.mHasData;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getImageResource() {
        return mImageResource;
    }

    public boolean hasData() {
        return mHasData;
    }

    public static class Builder {
        private int mImageResource;
        private boolean mHasData;

        public Builder imageResource(int imageResource) {
            mImageResource = imageResource;
            return this;
        }

        public Builder hasData(boolean hasData) {
            mHasData = hasData;
            return this;
        }

        public NTRoadRegulationDetailIcon build() {
            return new NTRoadRegulationDetailIcon(this);
        }
    }
}
