/*
 * Immutable snapshot of one dead-reckoning step. It holds the position as integers, direction and
 * velocity as scaled integers, a correction mode id, status flags and the sensor analysis the step
 * was based on. Values reach the fields only through the private constructor, which copies a
 * DeadReckoningResultBuilder. The public no-arg constructor passes a freshly defaulted builder, so
 * its result carries the invalid markers throughout. Getters decode on read: direction is divided
 * by 10, velocity by 100, the mode id is mapped through CORRECTION_MODE, and a location object is
 * built only when both coordinates are valid.
 */
package com.sysazo.components.positioning2.location;

import com.google.gson.annotations.Expose;
import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 自律測位の結果.
 */
public class NTDeadReckoningResult {

    /** 初期値にセットされる無効な値を表す。 */
    public static final float INVAlID_ACCEL = Float.MAX_VALUE;
    /** 初期値にセットされる無効な値を表す。 */
    public static final int INVAlID_DATA = Integer.MAX_VALUE;

    /**
     * A long, but its builder default is INVAlID_DATA, the int maximum widened, not
     * Long.MAX_VALUE.
     */
    private final long mTimeStamp;
    @Expose
    private final int mLatitude;
    @Expose
    private final int mLongitude;
    @Expose
    private final int mAltitude;
    @Expose
    private final int mDirection;
    /**
     * Raw velocity in hundredths, as getVelocity's division shows. Its type is long, but it is
     * compared against the int INVAlID_DATA, which Java widens for the comparison.
     */
    @Expose
    private final long mVelocity;
    @Expose
    private final int mCorrectionMode;
    @Expose
    private final boolean mIsFixed;
    @Expose
    private final boolean mIsForceFixing;
    @Expose
    private final int mStableContinueTime;
    private final int mLearnRatio;
    private final int mCorrectRatio;
    private final double mPressure;
    private final NTAnalyzedSensorData mAnalyzedSensorData;
    private final float mForwardAcceleration;
    private final boolean mIsUseCradle;
    private final boolean mIsCompletedCalibration;
    @Expose
    private final boolean mIsAppliedGpsCorrectRatio;
    @Expose
    private final boolean mEnableHardwareVelocity;
    /**
     * The array reference comes straight from the builder and is returned as is by the getter, so
     * a caller that writes into it changes this result too.
     */
    private final float[] mForwardAccelerations;

    /**
     * ハードウェアからの速度が有効かを返します.
     *
     * @return ハードウェアからの速度が有効な場合はtrue
     */
    public boolean enableHardwareVelocity() {
        return mEnableHardwareVelocity;
    }

    /**
     * 高度を取得します.
     *
     * @return 高度
     */
    public int getAltitude() {
        return mAltitude;
    }

    /**
     * 自律測位に利用したセンサ値の解析データを返します.
     *
     * @return センサ解析データ
     */
    NTAnalyzedSensorData getAnalyzedSensorData() {
        return mAnalyzedSensorData;
    }

    /**
     * 補正率。
     */
    public int getCorrectRatio() {
        return mCorrectRatio;
    }

    /**
     * 補正モードを取得します.
     */
    public CORRECTION_MODE getCorrectionMode() {
        // Any id not matching a constant, including the INVAlID_DATA default, comes back as NONE.
        return CORRECTION_MODE.getCondition(mCorrectionMode);
    }

    /**
     * 方位を取得します.
     *
     * @return 方位（角度単位:°）
     *         データが無い場合 2147483647
     */
    public float getDirection() {
        // Stored in tenths of a degree, for example 1234 becomes 123.4f. The invalid marker is
        // converted to float, which rounds it to 2147483648, so callers should compare against
        // (float) INVAlID_DATA rather than the int.
        return mDirection != NTDeadReckoningResult.INVAlID_DATA ? mDirection / 10.0f : NTDeadReckoningResult.INVAlID_DATA;
    }

    /**
     * 進行方向の加速度を取得します.
     *
     * @return 加速度
     */
    public float getForwardAcceleration() {
        return mForwardAcceleration;
    }

    /**
     * 進行方向の加速度の配列.
     */
    public float[] getForwardAccelerations() {
        // Returns the shared array itself, never a copy. The default is an empty array, not null.
        return mForwardAccelerations;
    }

    /**
     * 緯度を取得します.
     *
     * @return 緯度（秒緯度）
     *         データが無い場合 2147483647
     */
    public int getLatitude() {
        return mLatitude;
    }

    /**
     * 学習率。
     */
    public int getLearnRatio() {
        return mLearnRatio;
    }

    /**
     * 緯度・経度を含む測位結果データを取得します.
     *
     * @return NTGeoLocationオブジェクト 緯度・経度が無い場合はnull
     */
    public NTGeoLocation getLocation() {
        // Both coordinates must be valid. For example, if the latitude is set but the longitude is
        // still INVAlID_DATA, the method returns null, not a half-filled location.
        if (mLatitude != NTDeadReckoningResult.INVAlID_DATA && mLongitude != NTDeadReckoningResult.INVAlID_DATA) {
            return new NTGeoLocation(mLatitude, mLongitude);
        }
        return null;
    }

    /**
     * 経度を取得します.
     *
     * @return 経度（秒経度）
     *         データが無い場合 2147483647
     */
    public int getLongitude() {
        return mLongitude;
    }

    /**
     * 変換前の速度値を取得します.
     *
     * @return 速度値 データが無い場合は2147483647
     */
    long getOrgVelocity() {
        // Returns the raw hundredths value without the division that getVelocity applies.
        return mVelocity;
    }

    /**
     * 気圧を取得します.
     *
     * @return 気圧
     */
    public double getPressure() {
        return mPressure;
    }

    /**
     * 安定状態が継続している時間。
     */
    public int getStableContinueTime() {
        return mStableContinueTime;
    }

    /**
     * タイムスタンプを取得します.
     *
     * @return 測位結果データが取得された時間
     */
    public long getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * 速度を取得します.
     *
     * @return 速度 データが無い場合
     *         2147483647
     */
    public float getVelocity() {
        // Converts hundredths to a float, for example 1250 becomes 12.5f. The invalid marker is
        // returned as a float of INVAlID_DATA, as in getDirection.
        return mVelocity != NTDeadReckoningResult.INVAlID_DATA ? mVelocity / 100.0f : NTDeadReckoningResult.INVAlID_DATA;
    }

    /**
     * GPS補正率を適用しているかを返します.
     *
     * @return GPS補正率を適用している場合はtrue
     */
    public boolean isAppliedGpsCorrectRatio() {
        return mIsAppliedGpsCorrectRatio;
    }

    /**
     * キャリブレーションが完了しているかを返します.
     *
     * @return キャリブレーションが完了している場合はtrue
     */
    public boolean isCompletedCalibration() {
        return mIsCompletedCalibration;
    }

    /**
     * 測位結果が確定しているかどうかを取得する.
     *
     * @return 確定している場合はtrue
     */
    public boolean isFixed() {
        return mIsFixed;
    }

    /**
     * 強制確定中かを取得する.
     *
     * @return 強制確定中の場合にtrue。
     */
    public boolean isForceFixing() {
        return mIsForceFixing;
    }

    /**
     * クレードルを利用しているかを返します.
     *
     * @return クレードルを利用している場合はtrue
     */
    public boolean isUseCradle() {
        return mIsUseCradle;
    }

    /**
     * Builds a result in which every field holds its builder default, so getLocation returns null
     * and getCorrectionMode returns NONE.
     */
    public NTDeadReckoningResult() {
        this(new DeadReckoningResultBuilder());
    }

    /**
     * Each field here mirrors a field of the result. The outer class reads them directly in its
     * private constructor.
     */
    public static class DeadReckoningResultBuilder {
        private long timeStamp;
        private int latitude;
        private int longitude;
        private int altitude;
        private int direction;
        private long velocity;
        private int correctionMode;
        private boolean isFixed;
        private boolean isForceFixing;
        private int stableContinueTime;
        private int learnRatio;
        private int correctRatio;
        private double pressure;
        private NTAnalyzedSensorData analyzedSensorData;
        private float forwardAcceleration;
        private boolean isUseCradle;
        private boolean isCompletedCalibration;
        private boolean isAppliedGpsCorrectRatio;
        private boolean enableHardwareVelocity;
        private float[] forwardAccelerations;

        /**
         * Position, altitude, direction, velocity, correction mode and timestamp start at
         * INVAlID_DATA. Ratios, stable time and pressure start at zero, the flags at false,
         * forward acceleration at INVAlID_ACCEL and the array as empty.
         */
        public DeadReckoningResultBuilder() {
            timeStamp = NTDeadReckoningResult.INVAlID_DATA;
            latitude = NTDeadReckoningResult.INVAlID_DATA;
            longitude = NTDeadReckoningResult.INVAlID_DATA;
            altitude = NTDeadReckoningResult.INVAlID_DATA;
            direction = NTDeadReckoningResult.INVAlID_DATA;
            velocity = NTDeadReckoningResult.INVAlID_DATA;
            correctionMode = NTDeadReckoningResult.INVAlID_DATA;
            isFixed = false;
            isForceFixing = false;
            stableContinueTime = 0;
            learnRatio = 0;
            correctRatio = 0;
            pressure = 0.0;
            // Uses an invalid but non-null analysis object, so getAnalyzedSensorData never returns
            // null from a default builder.
            analyzedSensorData = new NTAnalyzedSensorData(false);
            forwardAcceleration = NTDeadReckoningResult.INVAlID_ACCEL;
            isUseCradle = false;
            isCompletedCalibration = false;
            isAppliedGpsCorrectRatio = false;
            enableHardwareVelocity = false;
            forwardAccelerations = new float[]{};
        }
    }

    /**
     * Copies each builder value. The analysis object and the array are shared by reference, not
     * duplicated.
     */
    private NTDeadReckoningResult(DeadReckoningResultBuilder builder) {
        mTimeStamp = builder.timeStamp;
        mLatitude = builder.latitude;
        mLongitude = builder.longitude;
        mAltitude = builder.altitude;
        mDirection = builder.direction;
        mVelocity = builder.velocity;
        mCorrectionMode = builder.correctionMode;
        mIsFixed = builder.isFixed;
        mIsForceFixing = builder.isForceFixing;
        mStableContinueTime = builder.stableContinueTime;
        mLearnRatio = builder.learnRatio;
        mCorrectRatio = builder.correctRatio;
        mPressure = builder.pressure;
        mAnalyzedSensorData = builder.analyzedSensorData;
        mForwardAcceleration = builder.forwardAcceleration;
        mIsUseCradle = builder.isUseCradle;
        mIsCompletedCalibration = builder.isCompletedCalibration;
        mIsAppliedGpsCorrectRatio = builder.isAppliedGpsCorrectRatio;
        mEnableHardwareVelocity = builder.enableHardwareVelocity;
        mForwardAccelerations = builder.forwardAccelerations;
    }

    /**
     * 補正モード
     */
    public enum CORRECTION_MODE {
        /** 測位時の補正モード:確度優先 */
        CONFIDENCE(1),
        /** 測位時の補正モード:座標優先 */
        COORDINATE(2),
        /** 測位時の補正モード:方位優先 */
        DIRECTION(4),
        /** 測位時の補正モード:パーティクルフィルター */
        PARTICLE(8),
        /** 測位時の補正モード:自律測位失敗 */
        FAILURE(16),
        /** 測位時の補正モード:自律測位(座標用のみ) */
        AUTONOMOUS_COORD(32),
        /** 測位時の補正モード:自律測位(角度用のみ) */
        AUTONOMOUS_DIR(64),
        /** 測位時の補正モード:自律測位 */
        AUTONOMOUS(128),
        /** 測位時の補正モード:補正なし */
        NONE(256),
        /** 測位時の補正モード:強制fix */
        FORCE_FIX(512);

        private final int mCorrectModeId;

        CORRECTION_MODE(int correctModeId) {
            mCorrectModeId = correctModeId;
        }

        /**
         * 与えられた補正モードIDに紐づく補正モードを取り出します.
         *
         * @param correctMode 補正モードID
         * @return 補正モード
         */
        private static CORRECTION_MODE getCondition(int correctMode) {
            // Scans the constants one by one. The ids are distinct powers of two, so at most one
            // matches; a combined value such as 3 (1 plus 2) matches none and falls through to
            // NONE.
            for (CORRECTION_MODE condition : CORRECTION_MODE.values()) {
                if (correctMode == condition.mCorrectModeId) {
                    return condition;
                }
            }
            // デフォルトは補正なし
            return NONE;
        }
    }
}
