/*
 * Immutable record of feedback about a position on a road. It holds integer latitude, longitude,
 * altitude and heading, the distances from and to the start and end nodes of a shape and of a road
 * link, a situation type and a force-select flag. Instances are made through FeedbackDataBuilder,
 * whose setters each return the builder so calls can be chained before build(). The no-arg
 * constructor gives all zeros, NTSituationType.NONE and false. The situation type is stored as its
 * VALUE int and turned back into an enum on every read.
 */
package com.sysazo.components.positioning2.location;

class NTFeedbackData {
    private final int mLatitude;
    private final int mLongitude;
    private final int mAltitude;
    private final int mDirection;
    private final int mDistFromShapeStartNode;
    private final int mDistToShapeEndNode;
    private final int mDistFromRoadLinkStartNode;
    private final int mDistToRoadLinkEndNode;
    /**
     * Stores the enum's int code rather than the enum itself; getSituationType converts it back
     * each time.
     */
    private final int mSituationType;
    private final boolean mIsForceSelect;

    /**
     * 高度
     */
    public int getAltitude() {
        return mAltitude;
    }

    /**
     * 針路
     */
    public int getDirection() {
        return mDirection;
    }

    /**
     * リンク始点ノードから現在地点までの距離
     */
    public int getDistFromRoadLinkStartNode() {
        return mDistFromRoadLinkStartNode;
    }

    /**
     * 道形始点ノードから現在地点までの距離
     */
    public int getDistFromShapeStartNode() {
        return mDistFromShapeStartNode;
    }

    /**
     * リンク終点ノードまでの距離
     */
    public int getDistToRoadLinkEndNode() {
        return mDistToRoadLinkEndNode;
    }

    /**
     * 道形終点ノードまでの距離
     */
    public int getDistToShapeEndNode() {
        return mDistToShapeEndNode;
    }

    /**
     * 緯度
     */
    public int getLatitude() {
        return mLatitude;
    }

    /**
     * 経度
     */
    public int getLongitude() {
        return mLongitude;
    }

    /**
     * 状況判断結果
     */
    public NTSituationType getSituationType() {
        // Each call resolves the stored code through NTSituationType.getSituationType; no
        // converted value is cached.
        return NTSituationType.getSituationType(mSituationType);
    }

    /**
     * 強制配置フラグ
     */
    public boolean isForceSelect() {
        return mIsForceSelect;
    }

    /**
     * Same as new FeedbackDataBuilder().build(): every number is zero, the situation is NONE and
     * force-select is false.
     */
    public NTFeedbackData() {
        this(new FeedbackDataBuilder());
    }

    public static class FeedbackDataBuilder {
        private int latitude;
        private int longitude;
        private int altitude;
        private int direction;
        private int distFromShapeStartNode;
        private int distToShapeEndNode;
        private int distFromRoadLinkStartNode;
        private int distToRoadLinkEndNode;
        private NTSituationType situationType;
        private boolean isForceSelect;

        /**
         * The situation type defaults to NONE, not null, so build() can read its VALUE without any
         * setter being called.
         */
        public FeedbackDataBuilder() {
            latitude = 0;
            longitude = 0;
            altitude = 0;
            direction = 0;
            distFromShapeStartNode = 0;
            distToShapeEndNode = 0;
            distFromRoadLinkStartNode = 0;
            distToRoadLinkEndNode = 0;
            situationType = NTSituationType.NONE;
            isForceSelect = false;
        }

        /**
         * 高度
         */
        public FeedbackDataBuilder setAltitude(int altitude) {
            this.altitude = altitude;
            return this;
        }

        /**
         * Each call makes a new, independent object from the builder's current values, so one
         * builder can produce several results.
         */
        public NTFeedbackData build() {
            return new NTFeedbackData(this);
        }

        /**
         * 針路
         */
        public FeedbackDataBuilder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        /**
         * リンク始点ノードから現在地点までの距離
         */
        public FeedbackDataBuilder setDistFromRoadLinkStartNode(int distFromRoadLinkStartNode) {
            this.distFromRoadLinkStartNode = distFromRoadLinkStartNode;
            return this;
        }

        /**
         * 道形始点ノードから現在地点までの距離
         */
        public FeedbackDataBuilder setDistFromShapeStartNode(int distFromShapeStartNode) {
            this.distFromShapeStartNode = distFromShapeStartNode;
            return this;
        }

        /**
         * リンク終点ノードまでの距離
         */
        public FeedbackDataBuilder setDistToRoadLinkEndNode(int distToRoadLinkEndNode) {
            this.distToRoadLinkEndNode = distToRoadLinkEndNode;
            return this;
        }

        /**
         * 道形終点ノードまでの距離
         */
        public FeedbackDataBuilder setDistToShapeEndNode(int distToShapeEndNode) {
            this.distToShapeEndNode = distToShapeEndNode;
            return this;
        }

        /**
         * 強制配置フラグ
         */
        public FeedbackDataBuilder setForceSelect(boolean forceSelect) {
            isForceSelect = forceSelect;
            return this;
        }

        /**
         * 緯度
         */
        public FeedbackDataBuilder setLatitude(int latitude) {
            this.latitude = latitude;
            return this;
        }

        /**
         * 経度
         */
        public FeedbackDataBuilder setLongitude(int longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * Null is accepted here, but build() then throws NullPointerException when the constructor
         * reads VALUE.
         */
        public FeedbackDataBuilder setSituationType(NTSituationType situationType) {
            this.situationType = situationType;
            return this;
        }
    }

    private NTFeedbackData(FeedbackDataBuilder builder) {
        mLatitude = builder.latitude;
        mLongitude = builder.longitude;
        mAltitude = builder.altitude;
        mDirection = builder.direction;
        mDistFromShapeStartNode = builder.distFromShapeStartNode;
        mDistToShapeEndNode = builder.distToShapeEndNode;
        mDistFromRoadLinkStartNode = builder.distFromRoadLinkStartNode;
        mDistToRoadLinkEndNode = builder.distToRoadLinkEndNode;
        // Converts the enum to its int VALUE at build time. This is the only builder field that is
        // transformed rather than copied.
        mSituationType = builder.situationType.VALUE;
        mIsForceSelect = builder.isForceSelect;
    }

}
