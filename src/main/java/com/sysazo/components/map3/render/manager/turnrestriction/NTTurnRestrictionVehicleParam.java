/*
 * Describes a vehicle as a read-only value with value equality. Two instances with the same car
 * type, length and maximum load are equal and have the same hash code, so a change can be detected
 * by comparing an old instance with a new one. The copy constructor gives a separate instance with
 * the same three values.
 */
package com.sysazo.components.map3.render.manager.turnrestriction;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.Objects;

/**
 * The vehicle turn restrictions are judged against: its car type, length (in the units the server
 * expects) and maximum load.
 */
public class NTTurnRestrictionVehicleParam {
    private final NTMapDataType.NTTurnRestrictionCarType mCarType;
    /**
     * Plain ints, so there is no "unset" state; 0 is an ordinary value here.
     */
    private final int mLength;
    private final int mMaxLoad;

    public NTTurnRestrictionVehicleParam(NTMapDataType.NTTurnRestrictionCarType carType, int length, int maxLoad) {
        mCarType = carType;
        mLength = length;
        mMaxLoad = maxLoad;
    }

    /**
     * Copies the three fields; the car type is an enum, so sharing the reference is enough.
     */
    public NTTurnRestrictionVehicleParam(NTTurnRestrictionVehicleParam other) {
        this(other.mCarType, other.mLength, other.mMaxLoad);
    }

    public NTMapDataType.NTTurnRestrictionCarType getCarType() {
        return mCarType;
    }

    public int getLength() {
        return mLength;
    }

    public int getMaxLoad() {
        return mMaxLoad;
    }

    /**
     * Compares all three fields. For example, (type A, 12, 8) equals another (type A, 12, 8) but
     * not (type A, 12, 9).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false without any extra check.
        if (!(o instanceof NTTurnRestrictionVehicleParam)) {
            return false;
        }
        NTTurnRestrictionVehicleParam other = (NTTurnRestrictionVehicleParam) o;
        // The car type can be compared with == because enum constants are single instances.
        return mCarType == other.mCarType && mLength == other.mLength && mMaxLoad == other.mMaxLoad;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal params always give the same
        // hash, as hash maps and sets require.
        return Objects.hash(mCarType, mLength, mMaxLoad);
    }
}
