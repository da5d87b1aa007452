/*
 * Collects timestamped barometer samples and reduces them to a current pressure and a trend
 * figure. Callers append samples with setPressureLogData, which stamps each one with its offset
 * from the first sample, then call one of the calcPressureData overloads. The plain overload reads
 * from the start of the list, and the gpsTime overload walks back from the sample nearest that
 * time. Both pass the chosen samples to a least-squares line fit whose root-mean-square residual
 * becomes the trend, with 90 used when there is too little data and -1 marking an absent sensor or
 * reading.
 */
package com.android.alog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class DataPressure {
    private static final String TAG = "DataPressure";
    /**
     * Step between target times, in the same units as sample times, when calcPressureData(long)
     * walks back from the reference sample.
     */
    static final int DEFAULT_INTERVAL = 200;
    /**
     * A fitted trend from fewer samples than this gets 90 added; it is also how many samples the
     * plain calcPressureData takes.
     */
    static final int DEFAULT_SAMPLE_MIN = 5;
    /**
     * A fit needs more samples than this; two or fewer return DEFAULT_TREND.
     */
    private static final int DEFAULT_CALC_SAMPLE_MIN = 2;
    /**
     * Caps how many samples calcPressureData(long) gathers.
     */
    private static final int DEFAULT_SAMPLE_MAX = 10;
    /**
     * Fallback trend for empty or too-short input, and also the offset added to a short fit's
     * residual.
     */
    private static final double DEFAULT_TREND = 90d;
    private boolean hasPressure = false;
    private int mSampleMin;
    private List<PressureData> mPressureDataList = null;
    private long mFirstPressureTime;
    private int mExtractInterval;
    private int mSampleMax;
    /**
     * Stays -1 until a calculation runs, and returns to -1 after setNonePressureSensor.
     */
    private double mPressure = -1d;
    private double mPressureTrend = -1d;

    DataPressure() {
        DebugLog.debugLog(TAG, "start - getPressure()");
        mSampleMin = DEFAULT_SAMPLE_MIN;
        mPressureDataList = new ArrayList<>();
        mFirstPressureTime = 0;
        mExtractInterval = DEFAULT_INTERVAL;
        mSampleMax = DEFAULT_SAMPLE_MAX;
        DebugLog.debugLog(TAG, "end - getPressure()");
    }

    /**
     * Divides in BigDecimal at 12 decimal places, rounding away from zero; any exception, such as
     * a zero divisor, yields 0 so the fit carries on instead of throwing.
     */
    private double calcDIV(double v1, double v2) {
        double ret;
        try {
            BigDecimal bd1 = new BigDecimal(Double.toString(v1));
            BigDecimal bd2 = new BigDecimal(Double.toString(v2));
            ret = Double.parseDouble(bd1.divide(bd2, 12, BigDecimal.ROUND_UP).toString());
        } catch (Exception e) {
            DebugLog.errorLog(TAG, "end1 - calcDIV(double, double)");
            ret = 0;
        }
        return ret;
    }

    /**
     * Multiplies exactly, then rounds to 12 places away from zero; unlike calcDIV it catches
     * nothing.
     */
    private double calcMUL(double v1, double v2) {
        double ret;
        BigDecimal bd1 = new BigDecimal(Double.toString(v1));
        BigDecimal bd2 = new BigDecimal(Double.toString(v2));
        ret = Double.parseDouble(bd1.multiply(bd2).setScale(12, BigDecimal.ROUND_UP).toString());
        return ret;
    }

    /**
     * Linear scan for the sample whose time is closest to the given time. On a tie the lower index
     * wins because only a strictly smaller distance replaces the best, and -1 comes back only for
     * an empty list.
     */
    private int getNearGpsTimePosition(long gpsTime) {
        int pos = -1;
        long min = Long.MAX_VALUE;
        long gps = 0L;
        long pressure = 0L;
        for (int i = 0; i < mPressureDataList.size(); i++) {
            gps = gpsTime;
            pressure = mPressureDataList.get(i).time;
            long delta = Math.abs(gps - pressure);
            if (delta < min) {
                pos = i;
                min = delta;
            }
        }
        return pos;
    }

    /**
     * Root mean square of the first num residuals, or 0 when num is two or fewer.
     */
    private double pressureDispersion(int num, double[] dis) {
        double ret;
        DebugLog.debugLog(TAG, "start - pressureDispersion(int, double[])");
        DebugLog.debugLog(TAG, "num : " + num);
        if (num > DEFAULT_CALC_SAMPLE_MIN) {
            double sum = 0d;
            for (int i = 0; i < num; i++) {
                sum += Math.pow(dis[i], 2);
            }
            ret = Math.sqrt(sum / (double) num);
            DebugLog.debugLog(TAG, "end - pressureDispersion(int, double[])");
        } else {
            ret = 0d;
            DebugLog.debugLog(TAG, "end1 - pressureDispersion(int, double[])");
        }
        return ret;
    }

    void calcPressureData() {
        DebugLog.debugLog(TAG, "start - calcPressureData()");
        if (mPressureDataList != null && !mPressureDataList.isEmpty()) {
            // Current pressure is the first stored sample, not the latest.
            mPressure = mPressureDataList.get(0).pressure;
            DebugLog.debugLog(TAG, "pos : " + 0 + " pressure : " + mPressure);
            ArrayList<PressureData> sampleList = new ArrayList<>();
            int pos = 0;
            while (sampleList.size() < mSampleMin) {
                if (mPressureDataList.size() <= pos) {
                    DebugLog.debugLog(TAG, "break num error sampleList loop");
                    break;
                }

                PressureData pressureData = mPressureDataList.get(pos);
                DebugLog.debugLog(TAG, "time : " + pressureData.time + " elapsedTime : " +
                        pressureData.elapsedTime + " pressure : " + pressureData.pressure);

                // Two consecutive entries with the same time end the sample set early.
                if (sampleList.size() != 0) {
                    if (sampleList.get(sampleList.size() - 1).time == pressureData.time) {
                        DebugLog.debugLog(TAG, "break create sampleList loop");
                        break;
                    }
                }
                sampleList.add(pressureData);
                pos++;
            }
            mPressureTrend = calculationRegressionTrend(sampleList.toArray(new PressureData[sampleList.size()]));
            DebugLog.debugLog(TAG, "pressure : " + mPressure + " pressureTrend : " + mPressureTrend);
            DebugLog.debugLog(TAG, "end - calcPressureData()");
        } else {
            mPressureTrend = DEFAULT_TREND;
            DebugLog.debugLog(TAG, "end2 - calcPressureData()");
        }
    }

    /**
     * Fits pressure = a * elapsedTime + b by least squares, with a = (sumXY - sumX*sumY/n) /
     * (sumXX - sumX*sumX/n) and b = (sumY - a*sumX) / n. For example, elapsed 0, 200, 400 with
     * pressures 1000, 1001, 1002 gives a = 400 / 80000 = 0.005 and b = 1000, so the residuals and
     * RMS are 0; three samples is below mSampleMin, so the result is 90. If all elapsed times are
     * equal the divisor is zero, calcDIV makes a = 0, and the fit falls back to the mean pressure.
     */
    double calculationRegressionTrend(PressureData[] pressureData) {
        DebugLog.debugLog(TAG, "start - calculationRegressionTrend(PressureData[])");
        double ret;
        int sampleCount = pressureData.length;
        DebugLog.debugLog(TAG, "sampleCount : " + sampleCount);
        if (sampleCount <= DEFAULT_CALC_SAMPLE_MIN) {
            DebugLog.debugLog(TAG, "end1 - calculationRegressionTrend(PressureData[])");
            return DEFAULT_TREND;
        }

        double rsN = 0;
        double sumX = 0;
        double sumY = 0;
        double sumXY = 0;
        double sumXX = 0;

        for (int i = 0; i < sampleCount; i++) {
            rsN++;
            sumX += pressureData[i].elapsedTime;
            sumY += pressureData[i].pressure;
            sumXX += calcMUL(pressureData[i].elapsedTime, pressureData[i].elapsedTime);
            sumXY += calcMUL(pressureData[i].elapsedTime, pressureData[i].pressure);
        }

        double astk1 = calcDIV(sumX * sumY, rsN);
        double astk2 = calcDIV(sumX * sumX, rsN);

        double a = calcDIV(sumXY - astk1, sumXX - astk2);
        double b = calcDIV(sumY - sumX * a, rsN);
        DebugLog.debugLog(TAG, "a : " + a + " b : " + b);

        double[] dis = new double[sampleCount];
        for (int i = 0; i < sampleCount; i++) {
            dis[i] = (a * pressureData[i].elapsedTime + b) - pressureData[i].pressure;
        }

        ret = pressureDispersion(sampleCount, dis);
        DebugLog.debugLog(TAG, "ret before : " + ret);
        // With fewer than mSampleMin samples the result is 90 plus the RMS, or -1 once the RMS
        // reaches 10. Values from 90 up to 100 thus mark a short fit, while a full fit returns the
        // bare RMS.
        if (sampleCount < mSampleMin) {
            ret += DEFAULT_TREND;
            if (ret >= 100d) {
                ret = -1d;
            }
        }
        DebugLog.debugLog(TAG, "ret after : " + ret);
        DebugLog.debugLog(TAG, "end - calculationRegressionTrend(PressureData[])");
        return ret;
    }

    double getPressure() {
        return mPressure;
    }

    double getPressureTrend() {
        return mPressureTrend;
    }

    void setNonePressureSensor() {
        mPressure = -1d;
        mPressureTrend = -1d;
    }

    /**
     * The first stored sample sets the time origin and gets elapsedTime 0; later ones get their
     * time minus that origin. The passed object is itself modified and kept in the list.
     */
    void setPressureLogData(PressureData data) {
        if (mPressureDataList != null) {
            if (mPressureDataList.size() == 0) {
                mFirstPressureTime = data.time;
                data.elapsedTime = 0;
            } else {
                data.elapsedTime = data.time - mFirstPressureTime;
            }
            mPressureDataList.add(data);
        }
    }

    void calcPressureData(long gpsTime) {
        DebugLog.debugLog(TAG, "start - calcPressureData(long)");

        // -1 means no GPS time, so pressure and trend keep their previous values.
        if (gpsTime == -1) {
            DebugLog.debugLog(TAG, "end2 - calcPressureData(long)");
            return;
        }

        if (mPressureDataList != null && !mPressureDataList.isEmpty()) {
            DebugLog.debugLog(TAG, "gpsTime : " + gpsTime);
            int pos = getNearGpsTimePosition(gpsTime);
            if (pos == -1) {
                mPressureTrend = DEFAULT_TREND;
                DebugLog.debugLog(TAG, "end4 - calcPressureData(long)");
                return;
            }

            mPressure = mPressureDataList.get(pos).pressure;
            DebugLog.debugLog(TAG, "pos : " + pos + " pressure : " + mPressure);
            ArrayList<PressureData> sampleList = new ArrayList<>();
            long time = mPressureDataList.get(pos).time;
            // Each step moves the target back by mExtractInterval and takes the nearest sample.
            // Once targets pass the oldest sample, that same sample is nearest again and the
            // duplicate-time check ends the loop; samples spaced wider than the interval can
            // repeat and stop it sooner. Samples enter newest first, which the fit does not depend
            // on.
            while (sampleList.size() < mSampleMax) {
                // pos can be -1 only for an empty list, which the check above already rules out.
                if (pos == -1) break;
                PressureData pressureData = mPressureDataList.get(pos);
                DebugLog.debugLog(TAG, "time : " + pressureData.time + " elapsedTime : " +
                        pressureData.elapsedTime + " pressure : " + pressureData.pressure);

                if (sampleList.size() != 0) {
                    if (sampleList.get(sampleList.size() - 1).time == pressureData.time) {
                        DebugLog.debugLog(TAG, "break create sampleList loop");
                        break;
                    }
                }
                sampleList.add(pressureData);
                time -= mExtractInterval;
                pos = getNearGpsTimePosition(time);
            }
            mPressureTrend = calculationRegressionTrend(sampleList.toArray(new PressureData[sampleList.size()]));
            DebugLog.debugLog(TAG, "pressure : " + mPressure + " pressureTrend : " + mPressureTrend);
            DebugLog.debugLog(TAG, "end - calcPressureData(long)");
            return;
        }
        mPressureTrend = DEFAULT_TREND;
        DebugLog.debugLog(TAG, "end3 - calcPressureData(long)");
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    boolean isHasPressure() {
        return hasPressure;
    }

    public void setHasPressure(boolean hasPressure) {
        this.hasPressure = hasPressure;
    }
}
