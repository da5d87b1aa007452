/*
 * A value type for the vehicle that regulations are judged against: eight final fields, with
 * equals and hashCode over all of them. NTRoadRegulationCondition.setVehicleParam uses equals to
 * skip an unchanged vehicle. Only a vehicle with at least one differing field reports a change,
 * which makes the manager request the regulations again.
 */
package com.sysazo.components.map3.render.manager.roadregulation;

import java.util.Objects;

/**
 * The vehicle road regulations are judged against: car type, toll class, size (length, width and
 * height in the units the server expects), weight, load and whether it carries dangerous goods.
 */
public class NTRoadRegulationVehicleParam {
    private final int mCarType;
    private final int mChargeDivision;
    private final int mLength;
    private final int mWidth;
    private final int mHeight;
    private final int mWeight;
    private final int mMaxLoad;
    private final boolean mDangerousGoods;

    public NTRoadRegulationVehicleParam(int carType, int chargeDivision, int length, int width, int height,
                                        int weight, int maxLoad, boolean dangerousGoods) {
        mCarType = carType;
        mChargeDivision = chargeDivision;
        mLength = length;
        mWidth = width;
        mHeight = height;
        mWeight = weight;
        mMaxLoad = maxLoad;
        mDangerousGoods = dangerousGoods;
    }

    public int getCarType() {
        return mCarType;
    }

    public int getChargeDivision() {
        return mChargeDivision;
    }

    public int getLength() {
        return mLength;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWeight() {
        return mWeight;
    }

    public int getMaxLoad() {
        return mMaxLoad;
    }

    public boolean isDangerousGoods() {
        return mDangerousGoods;
    }

    /**
     * Compares every field. A new object with the same eight values counts as equal, so setting it
     * again triggers no new request.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof check returns false for null and also lets subclass instances compare
        // equal.
        if (!(o instanceof NTRoadRegulationVehicleParam)) {
            return false;
        }
        NTRoadRegulationVehicleParam other = (NTRoadRegulationVehicleParam) o;
        return mCarType == other.mCarType && mChargeDivision == other.mChargeDivision && mLength == other.mLength
                && mWidth == other.mWidth && mHeight == other.mHeight && mWeight == other.mWeight
                && mMaxLoad == other.mMaxLoad && mDangerousGoods == other.mDangerousGoods;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, which keeps the two consistent when
        // the object is used as a map or set key.
        return Objects.hash(mCarType, mChargeDivision, mLength, mWidth, mHeight, mWeight, mMaxLoad, mDangerousGoods);
    }
}
