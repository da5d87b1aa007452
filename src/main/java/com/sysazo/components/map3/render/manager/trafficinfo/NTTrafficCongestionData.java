/*
 * Holds one congested stretch of road as a read-only value built through its nested Builder.
 * Callers chain the Builder's setters in any order and then call build(), which copies the
 * Builder's current field values into a new object that has getters and no setters. No field is
 * checked or defaulted, so anything the Builder never set reads back as null. The locations list
 * is stored by reference, so the caller and the built object share the same list.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import java.util.List;

/**
 * One congested stretch of road: road and jam type, its ends, length (m), travel time (min) and its shape.
 */
public class NTTrafficCongestionData {
    private NTMapDataType.NTTrafficRoadType mRoadType;
    private NTMapDataType.NTTrafficDetailRoadType mDetailRoadType;
    private NTMapDataType.NTTrafficCongestionType mJamType;
    private String mFromName;
    private String mToName;
    /**
     * Boxed so that a missing length stays null rather than becoming 0; callers must null-check
     * before unboxing.
     */
    private Integer mLength;
    /**
     * Travel time is boxed for the same reason as the length, and is null when never given.
     */
    private Integer mTravelTime;
    private String mRoadName;
    /**
     * The same list instance that was passed to the Builder; later changes to it by the caller
     * show through getLocations().
     */
    private List<NTGeoLocation> mLocations;

    /**
     * Private, so build() is the only way to create an instance; it reads the Builder's fields
     * directly, which the nested class allows.
     */
    private NTTrafficCongestionData(Builder builder) {
        mRoadType = builder.mRoadType;
        mDetailRoadType = builder.mDetailRoadType;
        mJamType = builder.mJamType;
        mFromName = builder.mFromName;
        mToName = builder.mToName;
        mLength = builder.mLength;
        mTravelTime = builder.mTravelTime;
        mRoadName = builder.mRoadName;
        mLocations = builder.mLocations;
    }

    /**
     * Each call returns a new, empty Builder, so separate builds never share unset state.
     */
    public static Builder builder() {
        return new Builder();
    }

    public NTMapDataType.NTTrafficRoadType getRoadType() {
        return mRoadType;
    }

    public NTMapDataType.NTTrafficDetailRoadType getDetailRoadType() {
        return mDetailRoadType;
    }

    public NTMapDataType.NTTrafficCongestionType getJamType() {
        return mJamType;
    }

    public String getFromName() {
        return mFromName;
    }

    public String getToName() {
        return mToName;
    }

    public Integer getLength() {
        return mLength;
    }

    public Integer getTravelTime() {
        return mTravelTime;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public List<NTGeoLocation> getLocations() {
        return mLocations;
    }

    /**
     * Every field starts null, and each setter overwrites the last value and returns this so calls
     * can be chained.
     */
    public static class Builder {
        private NTMapDataType.NTTrafficRoadType mRoadType;
        private NTMapDataType.NTTrafficDetailRoadType mDetailRoadType;
        private NTMapDataType.NTTrafficCongestionType mJamType;
        private String mFromName;
        private String mToName;
        private Integer mLength;
        private Integer mTravelTime;
        private String mRoadName;
        private List<NTGeoLocation> mLocations;

        public Builder roadType(NTMapDataType.NTTrafficRoadType roadType) {
            mRoadType = roadType;
            return this;
        }

        public Builder detailRoadType(NTMapDataType.NTTrafficDetailRoadType detailRoadType) {
            mDetailRoadType = detailRoadType;
            return this;
        }

        public Builder jamType(NTMapDataType.NTTrafficCongestionType jamType) {
            mJamType = jamType;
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

        public Builder length(Integer length) {
            mLength = length;
            return this;
        }

        public Builder travelTime(Integer travelTime) {
            mTravelTime = travelTime;
            return this;
        }

        public Builder roadName(String roadName) {
            mRoadName = roadName;
            return this;
        }

        public Builder locations(List<NTGeoLocation> locations) {
            mLocations = locations;
            return this;
        }

        /**
         * Can be called more than once; each call yields a new object with the values set so far,
         * and later setter calls do not alter objects already built.
         */
        public NTTrafficCongestionData build() {
            return new NTTrafficCongestionData(this);
        }
    }
}
