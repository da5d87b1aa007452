/*
 * Mutable, public-field record describing one point along a route: its indexes, coordinates, stay
 * time, distance and time from the first guide point, road details and arrival and departure
 * times. It is Serializable because RouteResultData writes lists of it through writeSerializable.
 */
package com.sysazo.map.helper.type;

import java.io.Serializable;
import java.util.Date;

public class RoutePointDetailData implements Serializable {

    /* 座標データ */
    public int guidePointIndex;
    public int linkIndex;
    public int longitudeMs;
    public int latitudeMs;

    /* 滞在時間 */
    public int stayTime = 0;

    /* 距離情報 */
    public boolean isThroughPoint;
    public int distanceFromFirstGp;
    public int timeFromFirstGp;

    /* ポイント詳細データ */
    public int direction;
    public String roadName;
    public String icId;
    public String intersectionName;
    public boolean isExpressInLink;
    public boolean isExpressOutLink;
    /**
     * These Dates are not initialised here and stay null until assigned.
     */
    public Date arrivalTime;
    public Date departureTime;
    public int subRouteIndex;
    public String roadLinkedAdKey;

    public int targetPointType;
    public int routePlanIcIndex;
}
