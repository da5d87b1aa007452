/*
 * Carries one defined regulation as a value assembled with the builder. Every field is optional: a
 * builder method left uncalled leaves its field null. The object has no setters, so its fields
 * stay as build copied them, though the date span object is shared with the builder.
 */
package com.sysazo.components.map3.render.manager.definedregulation;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.NTMapDateSpan;

/**
 * One defined regulation (a seasonal or disaster closure): its category and name, its kind and the span it applies for.
 */
public class NTDefinedRegulationData {
    private String mRegulationId;
    private NTMapDataType.NTDefinedRegulationCategory mRegulationCategoryType;
    private String mRegulationCategoryName;
    private NTMapDataType.NTDefinedRegulationType mRegulationType;
    private NTMapDateSpan mDateSpan;

    /**
     * Copies the builder's current values, so changing the builder after build does not alter
     * objects already made.
     */
    private NTDefinedRegulationData(Builder builder) {
        mRegulationId = builder.mRegulationId;
        mRegulationCategoryType = builder.mRegulationCategoryType;
        mRegulationCategoryName = builder.mRegulationCategoryName;
        mRegulationType = builder.mRegulationType;
        mDateSpan = builder.mDateSpan;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getRegulationId() {
        return mRegulationId;
    }

    public NTMapDataType.NTDefinedRegulationCategory getRegulationCategoryType() {
        return mRegulationCategoryType;
    }

    public String getRegulationCategoryName() {
        return mRegulationCategoryName;
    }

    public NTMapDataType.NTDefinedRegulationType getRegulationType() {
        return mRegulationType;
    }

    public NTMapDateSpan getDateSpan() {
        return mDateSpan;
    }

    /**
     * Each setter returns the builder so calls chain, for example
     * builder().regulationId(id).dateSpan(span).build(). A builder may be reused, and each build
     * makes a new object from the values set so far.
     */
    public static class Builder {
        private String mRegulationId;
        private NTMapDataType.NTDefinedRegulationCategory mRegulationCategoryType;
        private String mRegulationCategoryName;
        private NTMapDataType.NTDefinedRegulationType mRegulationType;
        private NTMapDateSpan mDateSpan;

        public Builder regulationId(String regulationId) {
            mRegulationId = regulationId;
            return this;
        }

        public Builder regulationCategoryType(NTMapDataType.NTDefinedRegulationCategory regulationCategoryType) {
            mRegulationCategoryType = regulationCategoryType;
            return this;
        }

        public Builder regulationCategoryName(String regulationCategoryName) {
            mRegulationCategoryName = regulationCategoryName;
            return this;
        }

        public Builder regulationType(NTMapDataType.NTDefinedRegulationType regulationType) {
            mRegulationType = regulationType;
            return this;
        }

        public Builder dateSpan(NTMapDateSpan dateSpan) {
            mDateSpan = dateSpan;
            return this;
        }

        /**
         * Performs no checks, so a regulation missing its id or type is built as readily as a
         * complete one.
         */
        public NTDefinedRegulationData build() {
            return new NTDefinedRegulationData(this);
        }
    }
}
