/*
 * Holds one large-vehicle road regulation as received, in final fields: its id, its location, its
 * icon kind (the type NTRoadRegulationIconGroup is keyed by), its category, its name, its car
 * type, and its size, weight and load limits as display strings. Three nested types group the
 * category key and name, the date range and the time-of-day range. None of the values is checked
 * or converted here.
 */
package com.sysazo.components.map3.render.manager.roadregulation;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

import java.util.List;

/**
 * One road regulation for large vehicles, as received: where it is, its kind, the limits it sets
 * (as display strings) and when it applies.
 */
public class NTRoadRegulationData {

    /** Source category of a regulation; its key selects the provider note shown with it. */
    public static class RegulationCategory {
        /**
         * The numeric key, which is also the fallback text when no name is given.
         */
        private final int mKey;
        private final String mName;

        public RegulationCategory(int key, String name) {
            mKey = key;
            mName = name;
        }

        public int getKey() {
            return mKey;
        }

        @Override
        public String toString() {
            // Falls back to the key when the name is null. For example, key 3 with no name prints
            // "3". An empty name is returned as it is.
            return mName != null ? mName : String.valueOf(mKey);
        }
    }

    /** Days a regulation applies on, as "yyyy/MM/dd" strings; either end may be missing. */
    public static class DateRange {
        /**
         * Kept as received strings and not parsed, so start is not checked against end.
         */
        private final String mStartDate;
        private final String mEndDate;

        public DateRange(String startDate, String endDate) {
            mStartDate = startDate;
            mEndDate = endDate;
        }

        public String getStartDate() {
            return mStartDate;
        }

        public String getEndDate() {
            return mEndDate;
        }
    }

    /** Time of day a regulation applies, as "HH:mm" strings; either end may be missing. */
    public static class TimeRange {
        /**
         * Kept as strings with no ordering check, so a range over midnight such as 22:00 to 06:00
         * is stored as it is.
         */
        private final String mStartTime;
        private final String mEndTime;

        public TimeRange(String startTime, String endTime) {
            mStartTime = startTime;
            mEndTime = endTime;
        }

        public String getStartTime() {
            return mStartTime;
        }

        public String getEndTime() {
            return mEndTime;
        }
    }

    private final String mRegulationId;
    private final NTGeoLocation mLocation;
    private final NTMapDataType.NTRoadRegulationType mIconType;
    private final RegulationCategory mRegulationType;
    private final String mRegulationName;
    /**
     * Boxed so the car type can be absent (null), unlike the int car type of
     * NTRoadRegulationVehicleParam.
     */
    private final Integer mCarType;
    /**
     * The limits stay display strings, unlike the int values of NTRoadRegulationVehicleParam, so
     * they cannot be compared numerically as they are.
     */
    private final String mHeight;
    private final String mWidth;
    private final String mWeight;
    private final String mLength;
    private final String mMaxLoad;
    private final DateRange mDateRange;
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show through
     * getDayOfWeekList.
     */
    private final List<String> mDayOfWeekList;
    private final TimeRange mTimeRange;

    /**
     * Takes every field in one call. Nothing is checked, so any reference argument may arrive as
     * null.
     */
    public NTRoadRegulationData(String regulationId, NTGeoLocation location, NTMapDataType.NTRoadRegulationType iconType,
                                RegulationCategory regulationType, String regulationName, Integer carType,
                                String height, String width, String weight, String length, String maxLoad,
                                DateRange dateRange, List<String> dayOfWeekList, TimeRange timeRange) {
        mRegulationId = regulationId;
        mLocation = location;
        mIconType = iconType;
        mRegulationType = regulationType;
        mRegulationName = regulationName;
        mCarType = carType;
        mHeight = height;
        mWidth = width;
        mWeight = weight;
        mLength = length;
        mMaxLoad = maxLoad;
        mDateRange = dateRange;
        mDayOfWeekList = dayOfWeekList;
        mTimeRange = timeRange;
    }

    public String getRegulationId() {
        return mRegulationId;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public NTMapDataType.NTRoadRegulationType getIconType() {
        return mIconType;
    }

    public RegulationCategory getRegulationType() {
        return mRegulationType;
    }

    public String getRegulationName() {
        return mRegulationName;
    }

    public Integer getCarType() {
        return mCarType;
    }

    public String getHeight() {
        return mHeight;
    }

    public String getWidth() {
        return mWidth;
    }

    public String getWeight() {
        return mWeight;
    }

    public String getLength() {
        return mLength;
    }

    public String getMaxLoad() {
        return mMaxLoad;
    }

    public DateRange getDateRange() {
        return mDateRange;
    }

    public List<String> getDayOfWeekList() {
        return mDayOfWeekList;
    }

    public TimeRange getTimeRange() {
        return mTimeRange;
    }
}
