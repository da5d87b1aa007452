/*
 * Holds one restriction on turning into an out-link as a read-only value. The optional vehicle
 * limits sit in the nested CarData, and the date and time bounds are kept as unparsed strings. The
 * constructor stores each argument as given; null is the sign of "no limit", so readers must check
 * every field for null before using it.
 */
package com.sysazo.components.map3.render.manager.turnrestriction.data;

import com.sysazo.components.map3.config.NTMapDataType;
import java.util.List;

/**
 * One restriction on turning into an out-link: the vehicles it applies to (null: all), the dates, times of day and days it applies on (each null when unrestricted) and the data provider.
 */
public class NTTurnRestrictionOutLinkRestrictionData {
    /**
     * Null means the restriction applies to every vehicle, so a reader should treat a null here as
     * a match before looking at any vehicle.
     */
    private final CarData mCarData;
    /**
     * Kept as raw text; any comparison with a real date needs the caller to parse it in the format
     * the source uses.
     */
    private final String mRestrictionStartDate;
    private final String mRestrictionEndDate;
    /**
     * Time-of-day bounds, also raw text, and null when the restriction holds all day.
     */
    private final String mRestrictionStartTime;
    private final String mRestrictionEndTime;
    /**
     * The day types the restriction applies on; null means it is not limited by day.
     */
    private final List<NTMapDataType.NTDateType> mOnDateTypeList;
    /**
     * Provider attribution text, carried along to be shown with the data.
     */
    private final String mCopyright;

    public NTTurnRestrictionOutLinkRestrictionData(CarData carData, String restrictionStartDate, String restrictionEndDate, String restrictionStartTime, String restrictionEndTime, List<NTMapDataType.NTDateType> onDateTypeList, String copyright) {
        mCarData = carData;
        mRestrictionStartDate = restrictionStartDate;
        mRestrictionEndDate = restrictionEndDate;
        mRestrictionStartTime = restrictionStartTime;
        mRestrictionEndTime = restrictionEndTime;
        mOnDateTypeList = onDateTypeList;
        mCopyright = copyright;
    }

    public CarData getCarData() {
        return mCarData;
    }

    public String getRestrictionStartDate() {
        return mRestrictionStartDate;
    }

    public String getRestrictionEndDate() {
        return mRestrictionEndDate;
    }

    public String getRestrictionStartTime() {
        return mRestrictionStartTime;
    }

    public String getRestrictionEndTime() {
        return mRestrictionEndTime;
    }

    public List<NTMapDataType.NTDateType> getOnDateTypeList() {
        return mOnDateTypeList;
    }

    public String getCopyright() {
        return mCopyright;
    }

    /** Vehicles a restriction applies to; each value null when not limited. */
    public static class CarData {
        /**
         * All three vehicle limits are strings, unlike the typed values in the vehicle param, so
         * matching against a vehicle needs them to be converted first.
         */
        private final String mCarType;
        private final String mCarLength;
        private final String mCarMaxLoad;

        /**
         * Any argument may be null, meaning that property is not limited.
         */
        public CarData(String carType, String carLength, String carMaxLoad) {
            mCarType = carType;
            mCarLength = carLength;
            mCarMaxLoad = carMaxLoad;
        }

        public String getCarType() {
            return mCarType;
        }

        public String getCarLength() {
            return mCarLength;
        }

        public String getCarMaxLoad() {
            return mCarMaxLoad;
        }
    }
}
