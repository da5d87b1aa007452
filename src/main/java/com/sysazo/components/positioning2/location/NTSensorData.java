/*
 * Carries the sensor readings delivered with a positioning result: accelerometer and gyroscope
 * samples as three-axis sets, plus pressure, angle, OBD speed, magnetic field and analyzed data.
 * Values are set on a Builder, and build() copies its fields into the final fields of a new
 * NTSensorData. Lists and the magnetic field array are handed over by reference, not copied, so a
 * builder's lists are shared with every object it builds.
 */
package com.sysazo.components.positioning2.location;

import com.sysazo.components.sensor2.SensorEventBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * センサ情報
 */
public class NTSensorData {

    /**
     * 3軸それぞれの値を保持する
     */
    public static class AxisDataSet {
        private final long timestamp;
        private final float x;
        private final float y;
        private final float z;

        public AxisDataSet(long timestamp, float x, float y, float z) {
            this.timestamp = timestamp;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        /**
         * Takes the sample's first three values as x, y and z, with the sample's own timestamp.
         */
        public AxisDataSet(SensorEventBuffer.SensorSample sensorSample) {
            this.timestamp = sensorSample.getTimestamp();
            this.x = sensorSample.getValue(0);
            this.y = sensorSample.getValue(1);
            this.z = sensorSample.getValue(2);
        }

        public long getTimeStamp() {
            return this.timestamp;
        }

        public float getX() {
            return this.x;
        }

        public float getY() {
            return this.y;
        }

        public float getZ() {
            return this.z;
        }
    }

    private final float mPressure;
    private final float mAngle;
    private final int mObd2Speed;
    private final List<AxisDataSet> mAcceles;
    private final List<AxisDataSet> mGyros;
    private final float[] mMagneticField;
    private final NTAnalyzedSensorData mAnalyzedSensorData;

    public static class Builder {
        /**
         * Defaults used when a setter is not called: zero pressure and angle, empty sample lists,
         * no magnetic field, and -1 for OBD speed.
         */
        private float pressure = 0;
        private float angle = 0.f;
        private List<AxisDataSet> acceles = new ArrayList<>();
        private List<AxisDataSet> gyros = new ArrayList<>();
        private float[] magneticField = null;
        private NTAnalyzedSensorData analyzedSensorData;
        private int obd2Speed = -1;

        public Builder() {
            // Analyzed data defaults to a fresh NTAnalyzedSensorData from its no-argument
            // constructor, so it is non-null unless set to null.
            analyzedSensorData = new NTAnalyzedSensorData();
        }

        public Builder setPressure(float val) {
            this.pressure = val;
            return this;
        }

        public Builder setAngle(float val) {
            this.angle = val;

            return this;
        }


        /**
         * Stores the given list itself; later changes to that list, including addAcceles calls on
         * this builder, show through in built objects.
         */
        public Builder setAcceles(List<AxisDataSet> sensorEvents) {
            this.acceles = sensorEvents;

            return this;
        }

        /**
         * Package-private, so only code in this package can attach analyzed data.
         */
        Builder setAnalyzedSensorData(NTAnalyzedSensorData analyzedSensorData) {
            this.analyzedSensorData = analyzedSensorData;

            return this;
        }

        public Builder setGyros(List<AxisDataSet> sensorEvents) {
            this.gyros = sensorEvents;

            return this;
        }

        public Builder setMagneticField(float[] val) {
            this.magneticField = val;

            return this;
        }

        public Builder setObd2Speed(int val) {
            this.obd2Speed = val;

            return this;
        }

        /**
         * Appends to whichever list is current: a later setAcceles discards these samples, while
         * adding after setAcceles modifies the caller's list.
         */
        public Builder addAcceles(SensorEventBuffer.SensorSample[] samples) {
            for (SensorEventBuffer.SensorSample sample : samples) {
                this.acceles.add(new AxisDataSet(sample));
            }
            return this;
        }

        public Builder addGyros(SensorEventBuffer.SensorSample[] samples) {
            for (SensorEventBuffer.SensorSample sample : samples) {
                this.gyros.add(new AxisDataSet(sample));
            }
            return this;
        }

        public NTSensorData build() {
            return new NTSensorData(this);
        }

    }

    /**
     * Returns a new array filled from the list on each call; an empty list gives a zero-length
     * array.
     */
    public AxisDataSet[] getAcceles() {
        AxisDataSet[] result = new AxisDataSet[mAcceles.size()];
        if (mAcceles.isEmpty()) {
            return result;
        }

        return mAcceles.toArray(result);
    }

    NTAnalyzedSensorData getAnalyzedSensorData() {
        return mAnalyzedSensorData;
    }

    public float getAngle() {
        return mAngle;
    }

    public AxisDataSet[] getGyros() {
        AxisDataSet[] result = new AxisDataSet[mGyros.size()];

        if (mGyros.isEmpty()) {
            return result;
        }

        return mGyros.toArray(result);
    }

    public float[] getMagneticField() {
        return mMagneticField;
    }

    public int getObd2Speed() {
        return mObd2Speed;
    }

    public float getPressure() {
        return mPressure;
    }

    /**
     * Constructor.
     */
    public NTSensorData() {
        // Equivalent to building with every builder default.
        this(new Builder());
    }

    /**
     * Constructor.
     *
     * @param builder builder
     */
    private NTSensorData(Builder builder) {
        // Fields are taken as-is from the builder, so the lists and the magnetic field array are
        // shared, not copied.
        this.mPressure = builder.pressure;
        this.mAngle = builder.angle;
        this.mAcceles = builder.acceles;
        this.mGyros = builder.gyros;
        this.mMagneticField = builder.magneticField;
        this.mAnalyzedSensorData = builder.analyzedSensorData;
        this.mObd2Speed = builder.obd2Speed;
    }


}
