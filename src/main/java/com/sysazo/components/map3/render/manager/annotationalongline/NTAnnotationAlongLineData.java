/*
 * Immutable description of one piece of along-line text, created only through its Builder. The
 * builder collects values through chained calls, and build copies them into a new instance, so one
 * builder can produce several objects and later builder calls do not alter objects already built.
 * Identity rests on mesh, main name and sub name only; the codes, ordinal number, count id and
 * target index play no part in equals or hashCode.
 */
package com.sysazo.components.map3.render.manager.annotationalongline;

import android.text.TextUtils;

/**
 * 沿い文字の構成情報.
 */
public class NTAnnotationAlongLineData {

    private String mMesh;
    private long mOrdinalNo;
    private long mLineNtjCode;
    private long mMainNameNtjCode;
    private long mSubNameNtjCode;
    private String mMainName;
    private String mSubName;
    private long mCountId;
    private String mTargetIndex;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so comparing with null returns false rather than throwing.
        if (obj instanceof NTAnnotationAlongLineData == false) {
            return false;
        }
        NTAnnotationAlongLineData alongLineData = (NTAnnotationAlongLineData) obj;
        // TextUtils.equals treats two nulls as equal, so entries with the same mesh and names
        // match even when their count id or ordinal number differ.
        return TextUtils.equals(mMesh, alongLineData.mMesh) && TextUtils.equals(mMainName, alongLineData.mMainName) && TextUtils.equals(mSubName, alongLineData.mSubName);
    }

    public long getCountId() {
        return mCountId;
    }

    public long getLineNtjCode() {
        return mLineNtjCode;
    }

    public String getMainName() {
        return mMainName;
    }

    public long getMainNameNtjCode() {
        return mMainNameNtjCode;
    }

    public String getMesh() {
        return mMesh;
    }

    public long getOrdinalNo() {
        return mOrdinalNo;
    }

    public String getSubName() {
        return mSubName;
    }

    public long getSubNameNtjCode() {
        return mSubNameNtjCode;
    }

    public String getTargetIndex() {
        return mTargetIndex;
    }

    /**
     * Because the three hashes are XORed, swapping the main and sub names gives the same hash
     * although the objects differ, and equals then tells them apart.
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals; a null field counts as 0.
        return (mMesh == null ? 0 : mMesh.hashCode()) ^ (mMainName == null ? 0 : mMainName.hashCode())
                ^ (mSubName == null ? 0 : mSubName.hashCode());
    }

    /**
     * Copies every builder field; unset long fields arrive as 0 and unset strings as null.
     */
    private NTAnnotationAlongLineData(Builder builder) {
        mMesh = builder.mMesh;
        mOrdinalNo = builder.mOrdinalNo;
        mLineNtjCode = builder.mLineNtjCode;
        mMainNameNtjCode = builder.mMainNameNtjCode;
        mSubNameNtjCode = builder.mSubNameNtjCode;
        mMainName = builder.mMainName;
        mSubName = builder.mSubName;
        mCountId = builder.mCountId;
        mTargetIndex = builder.mTargetIndex;
    }

    public static class Builder {
        private String mMesh;
        private long mOrdinalNo;
        private long mLineNtjCode;
        private long mMainNameNtjCode;
        private long mSubNameNtjCode;
        private String mMainName;
        private String mSubName;
        private long mCountId;
        private String mTargetIndex;

        /**
         * Each call creates a new object from the builder's current values.
         */
        public NTAnnotationAlongLineData build() {
            return new NTAnnotationAlongLineData(this);
        }

        public Builder countId(long countId) {
            mCountId = countId;
            return this;
        }

        public Builder lineNtjCode(long lineNtjCode) {
            mLineNtjCode = lineNtjCode;
            return this;
        }

        public Builder mainName(String mainName) {
            mMainName = mainName;
            return this;
        }

        public Builder mainNameNtjCode(long mainNameNtjCode) {
            mMainNameNtjCode = mainNameNtjCode;
            return this;
        }

        public Builder mesh(String mesh) {
            mMesh = mesh;
            return this;
        }

        public Builder ordinalNo(long ordinalNo) {
            mOrdinalNo = ordinalNo;
            return this;
        }

        public Builder subName(String subName) {
            mSubName = subName;
            return this;
        }

        public Builder subNameNtjCode(long subNameNtjCode) {
            mSubNameNtjCode = subNameNtjCode;
            return this;
        }

        public Builder targetIndex(String targetIndex) {
            mTargetIndex = targetIndex;
            return this;
        }

        /**
         * Private, so builders are obtained only through builder().
         */
        private Builder() {
        }
    }

}
