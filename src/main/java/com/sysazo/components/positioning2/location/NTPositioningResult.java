/*
 * Bundles one positioning cycle's output: the raw location and sensor input, an optional
 * dead-reckoning result and an optional map-match result, plus the map version, mesh cache state,
 * error type and a stability flag. Instances are fixed once created through Builder, whose
 * defaults are null inputs, NONE cache state, NONE error and not stable. Most positional getters
 * fall back in a fixed order: map-match first, then dead reckoning, then the raw location. When no
 * source applies they return a sentinel such as -1, 0 or Float.MAX_VALUE. Validity depends only on
 * the dead-reckoning result carrying a location.
 */
package com.sysazo.components.positioning2.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.mformat.NTMFormatVersion;

/**
 * 測位処理結果クラス<br>
 */
public class NTPositioningResult {

    /** 無効値 */
    public static final int INVAlID_DATA = -1;

    /** 元のLocationデータ */
    private NTLocationData mOrgLocationData;

    /** 元のSensorデータ */
    private NTSensorData mOrgSensorData;

    @Expose
    @SerializedName("dead_reckoning")
    private NTDeadReckoningResult mDeadReckoningResult;

    /**
     * Serialized under the key map_match; null when the builder was not given a road-snapping
     * result.
     */
    @Expose
    @SerializedName("map_match")
    private NTMapMatchResult mMapMatchResult;

    /** バージョン情報 */
    private NTMFormatVersion mMFVersion;

    /** メッシュのキャッシュ状態 */
    private NTMFormatMeshCacheState mCacheState;

    /** エラー */
    private NTPositioning.PositioningErrorType mErrorType;

    /** 安定判定結果 */
    @Expose
    private boolean mIsStableLocation;

    /**
     * 高度を取得する.
     *
     * @return 高度(不明の場合は-1)
     */
    public int getAltitude() {
        // Altitude comes only from dead reckoning; a map-match result never supplies one here.
        if (mDeadReckoningResult != null) {
            return mDeadReckoningResult.getAltitude();
        }
        return INVAlID_DATA;
    }

    /**
     * キャッシュ状態の取得.
     */
    public NTMFormatMeshCacheState getCacheState() {
        return mCacheState;
    }

    public NTDeadReckoningResult getDeadReckoningResult() {
        return mDeadReckoningResult;
    }

    /**
     * 方位を取得する.
     * <p/>
     * 方位が不明の場合、-1を返す
     *
     * @return 方位
     */
    public float getDirection() {
        // The map-match direction wins unless it equals Integer.MAX_VALUE, which counts as
        // unknown; dead reckoning is then tried the same way. Example: a map-match direction of
        // MAX_VALUE and a dead-reckoning direction of 90 gives 90.
        if (mMapMatchResult != null && mMapMatchResult.getDirection() != Integer.MAX_VALUE) {
            return mMapMatchResult.getDirection();
        } else if (mDeadReckoningResult != null && mDeadReckoningResult.getDirection() != Integer.MAX_VALUE) {
            return mDeadReckoningResult.getDirection();
        }

        // Reached when neither source had a usable direction.
        return -1;
    }

    /**
     * エラーコードの取得.
     */
    public int getErrorCode() {
        // Gives the NONE error type's code when the builder was not given an error type.
        return mErrorType.errorCode;
    }

    /**
     * 前後加速度を取得します.<br>
     * 慣性航法測位結果がない場合は {@link Float#MAX_VALUE} を返します.
     *
     * @return 前後加速度
     */
    public float getForwardAcceleration() {
        // hasDeadReckoningResult also requires a location, so a dead-reckoning result without one
        // yields Float.MAX_VALUE here.
        if (hasDeadReckoningResult()) {
            return mDeadReckoningResult.getForwardAcceleration();
        }

        return Float.MAX_VALUE;
    }

    /**
     * 車線数を取得する.
     *
     * @return 車線数
     */
    public int getLaneNum() {
        // Lane count comes only from map matching; 0 means there is no map-match result.
        if (mMapMatchResult != null) {
            return mMapMatchResult.getLaneNum();
        }
        return 0;
    }

    /**
     * 緯度を取得する.
     * <p/>
     * 緯度が不明の場合、-1を返す
     *
     * @return 緯度(ミリ秒)
     */
    public int getLatitude() {
        // Each has* check also demands a non-null location, so a map-match result without a
        // location falls through to dead reckoning. Example: with no map-match location and a
        // dead-reckoning location present, the dead-reckoning latitude is returned in the
        // millisecond unit.
        if (hasMapMatchResult()) {
            return mMapMatchResult.getLocation().getLatitudeMillSec();
        } else if (hasDeadReckoningResult()) {
            return mDeadReckoningResult.getLocation().getLatitudeMillSec();
        } else if (mOrgLocationData != null && mOrgLocationData.getLocation() != null) {
            return mOrgLocationData.getLocation().getLatitudeMillSec();
        }

        // Returned when none of the three sources has a location.
        return -1;
    }

    /**
     * 測位結果を格納した位置データを返す.
     *
     * @return マップマッチング結果、慣性航法測位結果、元の位置データの順で最初に得られた位置
     */
    public NTGeoLocation getLocation() {
        // Follows the same order as getLatitude, but the raw-data branch does not check the
        // location, so this can still return null when the raw data has none.
        if (hasMapMatchResult()) {
            return mMapMatchResult.getLocation();
        } else if (hasDeadReckoningResult()) {
            return mDeadReckoningResult.getLocation();
        } else if (mOrgLocationData != null) {
            return mOrgLocationData.getLocation();
        }
        return null;
    }

    /**
     * 経度を取得する.
     * <p/>
     * 経度が不明の場合、-1を返す
     *
     * @return 経度(ミリ秒)
     */
    public int getLongitude() {
        // Mirrors getLatitude's fallback order, returning the longitude instead.
        if (hasMapMatchResult()) {
            return mMapMatchResult.getLocation().getLongitudeMillSec();
        } else if (hasDeadReckoningResult()) {
            return mDeadReckoningResult.getLocation().getLongitudeMillSec();
        } else if (mOrgLocationData != null && mOrgLocationData.getLocation() != null) {
            return mOrgLocationData.getLocation().getLongitudeMillSec();
        }

        return -1;
    }

    /**
     * バージョン情報取得.
     */
    public NTMFormatVersion getMFVersion() {
        return mMFVersion;
    }

    /**
     * マップマッチング(road-snapping)後の情報を取得する.<br>
     * 結果が存在しない場合はnullを返す.
     */
    public NTMapMatchResult getMapMatchResult() {
        return mMapMatchResult;
    }

    /**
     * 移動状態の取得.<br>
     * 慣性航法測位結果の元の速度に基づき、移動中,停止中,不明のいずれかに分類して返します.
     */
    public MovingState getMovingState() {
        // Classification uses the dead-reckoning original velocity, not the value getVelocity
        // returns.
        if (mDeadReckoningResult == null) {
            return MovingState.UNKNOWN;
        }

        long currentVelocity = mDeadReckoningResult.getOrgVelocity();
        // Integer.MAX_VALUE marks an unknown velocity, and exactly 0 means stopped; any other
        // value, such as 35, counts as moving.
        if (currentVelocity == Integer.MAX_VALUE) {
            return MovingState.UNKNOWN;
        } else if (currentVelocity == 0) {
            return MovingState.STOP;
        }

        return MovingState.MOVE;
    }

    /**
     * 入力されたGPSデータを取得する.<br>
     */
    public NTLocationData getOrgGpsData() {
        return mOrgLocationData;
    }

    /**
     * 入力されたセンサーデータを取得する.<br>
     */
    public NTSensorData getOrgSensorData() {
        return mOrgSensorData;
    }

    /**
     * 道路タイプを取得する.<br>
     *
     * @return 取得できない場合は {@link NTPositioningRoadType#OTHER} が返ります.
     */
    public NTPositioningRoadType getRoadType() {
        if (mMapMatchResult != null) {
            // The map-match road type's numeric VALUE is converted to the public road-type enum;
            // with no map-match result the answer is OTHER.
            int roadType = mMapMatchResult.getRoadType().VALUE;
            return NTPositioningRoadType.convert(roadType);
        }
        return NTPositioningRoadType.OTHER;
    }

    /**
     * 速度を取得する.
     * <p/>
     * 速度が不明の場合、-1.0fを返す
     *
     * @return 速度
     */
    public float getVelocity() {
        // Speed comes only from dead reckoning and is -1.0f when that result is absent.
        if (mDeadReckoningResult != null) {
            return mDeadReckoningResult.getVelocity();
        }
        return -1.0f;
    }

    /**
     * 慣性航法測位結果を持っているかを取得する.
     */
    public boolean hasDeadReckoningResult() {
        // A dead-reckoning result without a location counts as absent, both here and in every
        // getter that relies on this check.
        return mDeadReckoningResult != null && mDeadReckoningResult.getLocation() != null;
    }

    /**
     * マップマッチング(road-snapping)後の測位結果を持っているかを取得する.
     */
    public boolean hasMapMatchResult() {
        return mMapMatchResult != null && mMapMatchResult.getLocation() != null;
    }

    /**
     * 安定位置かどうかを取得する.
     */
    public boolean isStableLocation() {
        return mIsStableLocation;
    }

    /**
     * クレードルの利用有無取得.
     */
    public boolean isUseCradle() {
        // Short-circuits so that isUseCradle is called only on a dead-reckoning result that has a
        // location.
        return hasDeadReckoningResult() && mDeadReckoningResult.isUseCradle();
    }

    /**
     * 測位結果の有効有無取得.
     */
    public boolean isValid() {
        // A result with only a map-match location is still reported as invalid.
        return hasDeadReckoningResult();
    }

    /**
     * 移動状態定義.<br>
     */
    public enum MovingState {

        /** 移動中 */
        MOVE,

        /** 停止中 */
        STOP,

        /** 不明 */
        UNKNOWN,
    }

    /*
     * オブジェクト生成.
     */
    public NTPositioningResult() {
        // Yields an empty result holding every Builder default: no inputs or results, NONE cache
        // state and error, and not stable.
        this(new Builder());
    }

    /*
     * オブジェクト生成.
     */
    private NTPositioningResult(final Builder builder) {
        // Copies the builder's field values, so later setter calls on the same builder do not
        // change this instance.
        mOrgLocationData = builder.locationData;
        mOrgSensorData = builder.sensorData;
        mDeadReckoningResult = builder.deadReckoningResult;
        mMapMatchResult = builder.mapMatchResult;
        mMFVersion = builder.mfVersion;
        mCacheState = builder.cacheState;
        mErrorType = builder.errorType;
        mIsStableLocation = builder.stableLocation;
    }

    /**
     * NTPositioningResultのbuilderクラス.<br>
     */
    public static class Builder {

        private NTLocationData locationData = null;

        private NTSensorData sensorData = null;

        private NTDeadReckoningResult deadReckoningResult = null;

        private NTMapMatchResult mapMatchResult = null;

        private NTMFormatVersion mfVersion = null;

        /**
         * Non-null defaults give getCacheState and getErrorCode a value even when their setters
         * are never called.
         */
        private NTMFormatMeshCacheState cacheState = NTMFormatMeshCacheState.NONE;

        private NTPositioning.PositioningErrorType errorType = NTPositioning.PositioningErrorType.NONE;

        private boolean stableLocation = false;

        /**
         * Can be called more than once; each call creates a new result from the builder's current
         * values.
         */
        public NTPositioningResult build() {
            return new NTPositioningResult(this);
        }

        /**
         * Each setter returns the builder so that calls can be chained before build().
         */
        public Builder setCacheState(final NTMFormatMeshCacheState cacheState) {
            this.cacheState = cacheState;
            return this;
        }

        public Builder setDeadReckoningResult(final NTDeadReckoningResult deadReckoningResult) {
            this.deadReckoningResult = deadReckoningResult;
            return this;
        }

        public Builder setErrorType(final NTPositioning.PositioningErrorType errorType) {
            this.errorType = errorType;
            return this;
        }

        public Builder setLocationData(final NTLocationData locationData) {
            this.locationData = locationData;
            return this;
        }

        public Builder setStableLocation(final boolean stableLocation) {
            this.stableLocation = stableLocation;
            return this;
        }

        public Builder setMapMatchResult(final NTMapMatchResult mapMatchResult) {
            this.mapMatchResult = mapMatchResult;
            return this;
        }

        public Builder setMFVersion(final NTMFormatVersion mfVersion) {
            this.mfVersion = mfVersion;
            return this;
        }

        public Builder setSensorData(final NTSensorData sensorData) {
            this.sensorData = sensorData;
            return this;
        }

    }

}
