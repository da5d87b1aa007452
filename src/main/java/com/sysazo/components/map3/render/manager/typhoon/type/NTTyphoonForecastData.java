package com.sysazo.components.map3.render.manager.typhoon.type;

import java.util.Date;
import java.util.List;

/**
 * One forecast point of a typhoon: the forecast time, the probability circle of its center and the storm area circle. Coordinates are [longitude, latitude] in milliseconds of arc, radii in km; each may be null when not forecast.
 */
public class NTTyphoonForecastData {
    private final Date mDate;
    private final List<Integer> mCenterCircleCoordinate;
    private final Integer mCenterCircleRadius;
    private final List<Integer> mStormCircleCoordinate;
    private final Integer mStormCircleRadius;

    public NTTyphoonForecastData(Date date, List<Integer> centerCircleCoordinate, Integer centerCircleRadius, List<Integer> stormCircleCoordinate, Integer stormCircleRadius) {
        mDate = date;
        mCenterCircleCoordinate = centerCircleCoordinate;
        mCenterCircleRadius = centerCircleRadius;
        mStormCircleCoordinate = stormCircleCoordinate;
        mStormCircleRadius = stormCircleRadius;
    }

    public Date getDate() {
        return mDate;
    }

    public List<Integer> getCenterCircleCoordinate() {
        return mCenterCircleCoordinate;
    }

    public Integer getCenterCircleRadius() {
        return mCenterCircleRadius;
    }

    public List<Integer> getStormCircleCoordinate() {
        return mStormCircleCoordinate;
    }

    public Integer getStormCircleRadius() {
        return mStormCircleRadius;
    }
}
