package com.sysazo.components.common.location;

/**
 * A latitude/longitude box in milliseconds of arc, given by its south-west (min) and north-east
 * (max) corners. The native engine writes the corners in place, so they are public fields.
 */
public class NTGeoRect {

    public final NTGeoLocation mMinLocation;
    public final NTGeoLocation mMaxLocation;

    public NTGeoRect() {
        mMinLocation = new NTGeoLocation();
        mMaxLocation = new NTGeoLocation();
    }

    public NTGeoRect(NTGeoLocation minLocation, NTGeoLocation maxLocation) {
        mMinLocation = new NTGeoLocation(minLocation);
        mMaxLocation = new NTGeoLocation(maxLocation);
    }

    public NTGeoLocation getMinLocation() {
        return mMinLocation;
    }

    public NTGeoLocation getMaxLocation() {
        return mMaxLocation;
    }

    /** Copies the location into the south-west corner. */
    public void setMinLocation(NTGeoLocation location) {
        mMinLocation.set(location);
    }

    /** Copies the location into the north-east corner. */
    public void setMaxLocation(NTGeoLocation location) {
        mMaxLocation.set(location);
    }

    /** Width in longitude milliseconds. */
    public int getDelataLon() {
        return mMaxLocation.x - mMinLocation.x;
    }

    /** Height in latitude milliseconds. */
    public int getDeltaLan() {
        return mMaxLocation.y - mMinLocation.y;
    }

    /** True when the location lies inside the box, edges included. */
    public boolean contains(NTGeoLocation location) {
        return location.x >= mMinLocation.x && location.x <= mMaxLocation.x
                && location.y >= mMinLocation.y && location.y <= mMaxLocation.y;
    }

    /** True when the two boxes share at least one point. */
    public boolean intersects(NTGeoRect other) {
        return other.mMinLocation.x <= mMaxLocation.x && other.mMaxLocation.x >= mMinLocation.x
                && other.mMinLocation.y <= mMaxLocation.y && other.mMaxLocation.y >= mMinLocation.y;
    }
}
