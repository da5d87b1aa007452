/*
 * Holds one traffic regulation as a read-only value created through its nested Builder. The
 * Builder collects the fields in any order, and build() copies its current values into a new
 * object that exposes only getters. Nothing is checked or defaulted, so each field the Builder
 * never set reads back as null. The Date objects and the location are kept as the same instances
 * the Builder held.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import java.util.Date;

/**
 * One traffic regulation (closure, lane restriction, accident ...): what it is, why, where and for how long.
 */
public class NTTrafficRegulationData {
    private NTMapDataType.NTTrafficRegulationType mRegulationType;
    /**
     * The regulation and its cause are kept as text exactly as given, with no enum mapping.
     */
    private String mRegulation;
    private String mCause;
    private NTMapDataType.NTTrafficRoadType mRoadType;
    private String mRoadName;
    private String mFromName;
    private String mToName;
    /**
     * Unlike the congestion data's Integer length, this is text and is never parsed, so it may
     * hold any form, such as a number with its unit.
     */
    private String mLength;
    /**
     * Null when the direction was never set on the Builder.
     */
    private NTMapDataType.NTTrafficDirection mDirection;
    /**
     * The Date instance passed to startTime(); since java.util.Date is mutable, changing it after
     * build() also changes what getStartTime() returns.
     */
    private Date mStartTime;
    /**
     * Same sharing as the start time; nothing checks that the end comes after the start.
     */
    private Date mEndTime;
    /**
     * A single point, unlike the congestion data's list of points.
     */
    private NTGeoLocation mLocation;

    /**
     * Private, so build() is the only way to create an instance; the nested Builder's private
     * fields are read directly.
     */
    private NTTrafficRegulationData(Builder builder) {
        mRegulationType = builder.mRegulationType;
        mRegulation = builder.mRegulation;
        mCause = builder.mCause;
        mRoadType = builder.mRoadType;
        mRoadName = builder.mRoadName;
        mFromName = builder.mFromName;
        mToName = builder.mToName;
        mLength = builder.mLength;
        mDirection = builder.mDirection;
        mStartTime = builder.mStartTime;
        mEndTime = builder.mEndTime;
        mLocation = builder.mLocation;
    }

    /**
     * A new, empty Builder per call.
     */
    public static Builder builder() {
        return new Builder();
    }

    public NTMapDataType.NTTrafficRegulationType getRegulationType() {
        return mRegulationType;
    }

    public String getRegulation() {
        return mRegulation;
    }

    public String getCause() {
        return mCause;
    }

    public NTMapDataType.NTTrafficRoadType getRoadType() {
        return mRoadType;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public String getFromName() {
        return mFromName;
    }

    public String getToName() {
        return mToName;
    }

    public String getLength() {
        return mLength;
    }

    public NTMapDataType.NTTrafficDirection getDirection() {
        return mDirection;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getStartTime() {
        return mStartTime;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    /**
     * Setters overwrite any earlier value and return this for chaining; fields never set stay null
     * in the built object.
     */
    public static class Builder {
        private NTMapDataType.NTTrafficRegulationType mRegulationType;
        private String mRegulation;
        private String mCause;
        private NTMapDataType.NTTrafficRoadType mRoadType;
        private String mRoadName;
        private String mFromName;
        private String mToName;
        private String mLength;
        private NTMapDataType.NTTrafficDirection mDirection;
        private Date mStartTime;
        private Date mEndTime;
        private NTGeoLocation mLocation;

        public Builder regulationType(NTMapDataType.NTTrafficRegulationType regulationType) {
            mRegulationType = regulationType;
            return this;
        }

        public Builder regulation(String regulation) {
            mRegulation = regulation;
            return this;
        }

        public Builder cause(String cause) {
            mCause = cause;
            return this;
        }

        public Builder roadType(NTMapDataType.NTTrafficRoadType roadType) {
            mRoadType = roadType;
            return this;
        }

        public Builder roadName(String roadName) {
            mRoadName = roadName;
            return this;
        }

        public Builder fromName(String fromName) {
            mFromName = fromName;
            return this;
        }

        public Builder toName(String toName) {
            mToName = toName;
            return this;
        }

        public Builder length(String length) {
            mLength = length;
            return this;
        }

        public Builder direction(NTMapDataType.NTTrafficDirection direction) {
            mDirection = direction;
            return this;
        }

        public Builder startTime(Date startTime) {
            mStartTime = startTime;
            return this;
        }

        public Builder endTime(Date endTime) {
            mEndTime = endTime;
            return this;
        }

        public Builder location(NTGeoLocation location) {
            mLocation = location;
            return this;
        }

        /**
         * Can be called repeatedly; each call creates a new object from the values held at that
         * moment.
         */
        public NTTrafficRegulationData build() {
            return new NTTrafficRegulationData(this);
        }
    }
}
