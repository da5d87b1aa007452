/*
 * Holds one calculated route, including its totals, time window, tolls, point details and street
 * information, and moves it between components as a Parcelable. writeToParcel and the protected
 * Parcel constructor must read and write the same fields in the same order. Nullable enums and
 * dates are written as -1 sentinels, and the lists go in as Serializable ArrayLists.
 */
package com.sysazo.map.helper.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.consts.route.RouteSearchResultIdentifier;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 生成された経路結果を保持するクラス。
 */
public class RouteResultData implements Parcelable {

    /** ルート検索のタグ情報 */
    public RouteSearchTag routeSearchTag;
    /** ルート優先条件 */
    public RouteSearchPriority priority;
    /** ルート結果の識別子 */
    public RouteSearchResultIdentifier identifier;
    /** ルート全長 */
    public int totalDistance;
    /** ルート所要時間 */
    public int totalTime;
    /** ガソリン消費量 */
    public double gasConsumption;
    /** 探索開始時刻 */
    public Date startTime;
    /** 探索到着時刻 */
    public Date goalTime;
    /** 総通行料金 */
    public int totalToll;

    public boolean hasClosedRoute;

    public List<RoutePointDetailData> routePointDetailDataList;

    public List<TollDetailData> tollDetailDataList;

    public List<RouteResultStreetInfo> streetInfoList;

    public int routeNumber;

    /** 同じ最適条件のルートが存在するか */
    public boolean existsOtherSamePriority = false;

    public int requiredTime;
    public List<Integer> roadIdList;

    /**
     * Used by the Android Parcel machinery to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Creator<RouteResultData> CREATOR = new Parcelable.Creator<RouteResultData>() {
        public RouteResultData createFromParcel(Parcel in) {
            return new RouteResultData(in);
        }

        public RouteResultData[] newArray(int size) {
            return new RouteResultData[size];
        }
    };

    /**
     * コンストラクタ。
     */
    public RouteResultData() {
        routeNumber = 0;
        existsOtherSamePriority = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(routeSearchTag);
        // Priority is stored as its enum ordinal, with -1 for null, so both sides need the same
        // RouteSearchPriority constant order.
        dest.writeInt(priority == null ? -1 : priority.ordinal());
        dest.writeParcelable(identifier, flags);
        dest.writeInt(totalDistance);
        dest.writeInt(totalTime);
        dest.writeDouble(gasConsumption);
        // A null Date is written as -1 and read back as null. A non-null Date is written as epoch
        // milliseconds.
        dest.writeLong(startTime != null ? startTime.getTime() : -1);
        dest.writeLong(goalTime != null ? goalTime.getTime() : -1);
        dest.writeInt(totalToll);
        // Each list must be an ArrayList or null, because the cast throws ClassCastException for
        // any other List implementation.
        dest.writeSerializable((ArrayList<TollDetailData>) tollDetailDataList);
        dest.writeByte((byte) (hasClosedRoute ? 1 : 0));
        dest.writeSerializable((ArrayList<Integer>) roadIdList);
        dest.writeSerializable((ArrayList<RoutePointDetailData>) routePointDetailDataList);
        // This is the last field written. routeNumber, existsOtherSamePriority and requiredTime
        // are never written, so a parcelled copy comes back with 0, false and 0.
        dest.writeSerializable((ArrayList<RouteResultStreetInfo>) streetInfoList);
    }

    /**
     * コンストラクタ。
     */
    protected RouteResultData(final Parcel in) {
        // These defaults are set here because these fields are not part of the parcel data.
        routeNumber = 0;
        existsOtherSamePriority = false;

        routeSearchTag = (RouteSearchTag) in.readSerializable();
        final int tmpPriority = in.readInt();
        // Turns the stored ordinal back into a constant. For example, 0 gives values()[0], and -1
        // gives null.
        priority = tmpPriority == -1 ? null : RouteSearchPriority.values()[tmpPriority];
        // The identifier's class loader is passed so its Parcelable type can be resolved when
        // unparcelling.
        identifier = in.readParcelable(RouteSearchResultIdentifier.class.getClassLoader());
        totalDistance = in.readInt();
        totalTime = in.readInt();
        gasConsumption = in.readDouble();
        long tmpTime = in.readLong();
        startTime = tmpTime == -1 ? null : new Date(tmpTime);
        tmpTime = in.readLong();
        goalTime = tmpTime == -1 ? null : new Date(tmpTime);
        totalToll = in.readInt();
        // The unchecked casts trust that the writer put lists of the matching element type at this
        // position.
        tollDetailDataList = (List<TollDetailData>) in.readSerializable();
        hasClosedRoute = in.readByte() != 0;
        roadIdList = (List<Integer>) in.readSerializable();
        routePointDetailDataList = (List<RoutePointDetailData>) in.readSerializable();
        streetInfoList = (List<RouteResultStreetInfo>) in.readSerializable();
    }
}
