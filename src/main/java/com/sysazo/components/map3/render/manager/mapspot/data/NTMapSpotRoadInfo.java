/*
 * Holds a fixed set of road attributes for a map spot: a road name, a bypass flag and seven text
 * attributes. Values are filled in through the nested Builder and read back through getters. Each
 * Builder setter stores one value and returns the same Builder so calls can be chained, and
 * build() copies the builder's current values into a new instance. The instance has no setters, so
 * it does not change after construction. Any attribute never set stays null, and the bypass flag
 * stays false.
 */
package com.sysazo.components.map3.render.manager.mapspot.data;

public class NTMapSpotRoadInfo {

    private String mRoadName;
    private boolean mIsBypass;
    private String mCondition;
    private String mUpDown;
    private String mShape;
    private String mSignal;
    private String mAlignment;
    private String mMedianStripFacilities;
    private String mPedestrianRoadType;

    public static Builder builder() {
        return new Builder();
    }

    public String getAlignment() {
        return mAlignment;
    }

    public String getCondition() {
        return mCondition;
    }

    public boolean getIsBypass() {
        return mIsBypass;
    }

    public String getMedianStripFacilities() {
        return mMedianStripFacilities;
    }

    public String getPedestrianRoadType() {
        return mPedestrianRoadType;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public String getShape() {
        return mShape;
    }

    public String getSignal() {
        return mSignal;
    }

    public String getUpDown() {
        return mUpDown;
    }

    /**
     * Reads the builder's fields at construction time, so changing the Builder later does not
     * affect instances already built, and one Builder can build several instances.
     */
    private NTMapSpotRoadInfo(Builder builder) {
        mRoadName = builder.mRoadName;
        mIsBypass = builder.mIsBypass;
        mCondition = builder.mCondition;
        mRoadName = builder.mRoadName;
        mUpDown = builder.mUpDown;
        mShape = builder.mShape;
        mSignal = builder.mSignal;
        mAlignment = builder.mAlignment;
        mMedianStripFacilities = builder.mMedianStripFacilities;
        mPedestrianRoadType = builder.mPedestrianRoadType;
    }

    /**
     * Mutable and not synchronized; each setter overwrites any earlier value for the same
     * attribute.
     */
    public static final class Builder {
        private String mRoadName;
        private boolean mIsBypass;
        private String mCondition;
        private String mUpDown;
        private String mShape;
        private String mSignal;
        private String mAlignment;
        private String mMedianStripFacilities;
        private String mPedestrianRoadType;

        public Builder alignment(String val) {
            mAlignment = val;
            return this;
        }

        public NTMapSpotRoadInfo build() {
            return new NTMapSpotRoadInfo(this);
        }

        public Builder condition(String val) {
            mCondition = val;
            return this;
        }

        /**
         * The boxed Boolean is unboxed into the primitive field, so passing null throws
         * NullPointerException here rather than leaving the flag false.
         */
        public Builder isBypass(Boolean val) {
            mIsBypass = val;
            return this;
        }

        public Builder medianStripFacilities(String val) {
            mMedianStripFacilities = val;
            return this;
        }

        public Builder pedestrianRoadType(String val) {
            mPedestrianRoadType = val;
            return this;
        }

        public Builder roadName(String val) {
            mRoadName = val;
            return this;
        }

        public Builder shape(String val) {
            mShape = val;
            return this;
        }

        public Builder signal(String val) {
            mSignal = val;
            return this;
        }

        public Builder upDown(String val) {
            mUpDown = val;
            return this;
        }
    }
}
