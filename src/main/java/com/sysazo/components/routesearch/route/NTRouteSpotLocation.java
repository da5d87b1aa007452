/*
 * Adds to a coordinate the search hints for that point: road category, travel direction, stay time
 * and highway entry or exit data. Custom serialization writes the inherited coordinate next to
 * this class's fields. getLocation gives a plain coordinate copy without the hints.
 */
package com.sysazo.components.routesearch.route;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 経路探索に渡す地点の座標と、その地点の道路種別・進行方向・滞在時間・高速道路出入口指定です。
 */
public class NTRouteSpotLocation extends NTGeoLocation implements Serializable {

    /**
     * 進行方向が無効な場合の値です。
     */
    public static final int INVALID_DIRECTION = -1;

    private NTCarRoadCategory mRoadCategory = NTCarRoadCategory.EMPTY;
    /**
     * Stays INVALID_DIRECTION until setDirection is called, as in a route check started from a
     * match direction.
     */
    private int mDirection = INVALID_DIRECTION;
    private int mStayTime;
    private NTHighwayPointData mHighwayPointData;

    public NTRouteSpotLocation() {
        super();
    }

    // The coordinate lives in the non-serializable base class, so it is written here.
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The class's own fields are written first and the two millisecond coordinates after them;
        // readObject must read them in the same order.
        out.defaultWriteObject();
        out.writeInt(getLatitudeMillSec());
        out.writeInt(getLongitudeMillSec());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Java evaluates arguments left to right, so the first readInt fills the latitude and the
        // second the longitude, matching the write order.
        in.defaultReadObject();
        set(in.readInt(), in.readInt());
    }

    public NTRouteSpotLocation(NTGeoLocation location) {
        super(location);
    }

    public NTRouteSpotLocation(NTRouteSpotLocation location) {
        super(location);
        mRoadCategory = location.mRoadCategory;
        mDirection = location.mDirection;
        mStayTime = location.mStayTime;
        // The highway data object is shared with the source location, not copied.
        mHighwayPointData = location.mHighwayPointData;
    }

    /**
     * 座標だけを取り出します。
     */
    public NTGeoLocation getLocation() {
        // Returns a new NTGeoLocation holding only the coordinate, without this object's search
        // hints.
        return new NTGeoLocation(this);
    }

    public NTCarRoadCategory getRoadCategory() {
        return mRoadCategory;
    }

    public void setRoadCategory(NTCarRoadCategory roadCategory) {
        // Null is replaced by EMPTY, the same value the field starts with.
        mRoadCategory = roadCategory == null ? NTCarRoadCategory.EMPTY : roadCategory;
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    /**
     * 滞在時間（秒）
     */
    public int getStayTime() {
        return mStayTime;
    }

    public void setStayTime(int stayTime) {
        mStayTime = stayTime;
    }

    public NTHighwayPointData getHighwayPointData() {
        return mHighwayPointData;
    }

    public void setHighwayPointData(NTHighwayPointData highwayPointData) {
        mHighwayPointData = highwayPointData;
    }
}
