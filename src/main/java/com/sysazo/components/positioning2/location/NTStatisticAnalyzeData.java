package com.sysazo.components.positioning2.location;

/**
 * 定量的に解析された加速度、ジャイロセンサデータ
 */
public class NTStatisticAnalyzeData {

    /**
     * データが使用可能な状態化
     */
    private final boolean mIsValid;

    /**
     * 最大値
     */
    private final float mMax;
    /**
     * 最小値
     */
    private final float mMin;
    /**
     * 中央値
     */
    private final float mMedian;
    /**
     * 平均値
     */
    private final float mAverage;
    /**
     * 偏差値
     */
    private final float mDeviate;
    /**
     * 偏差の偏差値
     */
    private final float mDeviateDeviate;

    /**
     * Constructor.
     */
    NTStatisticAnalyzeData() {
        // Stands for "no analysis": every figure is 0 and isValid is false.
        this(false, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Constructor.
     *
     * @param isValid         可用性
     * @param max             最大値
     * @param min             最小値
     * @param median          中央値
     * @param average         平均値
     * @param deviate         偏差
     * @param deviateDeviate  偏差の偏差値
     */
    NTStatisticAnalyzeData(boolean isValid, float max, float min, float median, float average,
                           float deviate, float deviateDeviate) {
        // File replay passes Float.MAX_VALUE for any empty field, so a valid instance may still
        // hold MAX_VALUE figures.
        this.mIsValid = isValid;
        this.mMax = max;
        this.mMin = min;
        this.mMedian = median;
        this.mAverage = average;
        this.mDeviate = deviate;
        this.mDeviateDeviate = deviateDeviate;
    }

    /**
     * 平均値を取得する.
     *
     * @return 平均値
     */
    public float getAverage() {
        return mAverage;
    }

    /**
     * 偏差を取得する.
     *
     * @return 偏差
     */
    public float getDeviate() {
        return mDeviate;
    }

    /**
     * 偏差の偏差値を取得する.
     *
     * @return 偏差の偏差値
     */
    public float getDeviateDeviate() {
        return mDeviateDeviate;
    }

    /**
     * 最大値を取得する.
     *
     * @return 最大値
     */
    public float getMax() {
        return mMax;
    }

    /**
     * 中央値を取得する.
     *
     * @return 中央値
     */
    public float getMedian() {
        return mMedian;
    }

    /**
     * 最小値を取得する.
     *
     * @return 最小値
     */
    public float getMin() {
        return mMin;
    }

    /**
     * データが使用可能な状態化判定.
     *
     * @return 真の場合は使用可能 / 偽の場合は使用不可
     */
    public boolean isValid() {
        // Callers should test this before using any of the figures.
        return mIsValid;
    }
}
