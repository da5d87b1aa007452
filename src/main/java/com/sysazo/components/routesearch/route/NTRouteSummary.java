/*
 * Summarises one searched route: the identifier of the search condition that produced it, any
 * other identifiers that found the same route, its route ID and origin (online or offline), its
 * distance, its time in seconds and its departure time. Identifiers compare by exact class and
 * priority code. Several getters are aliases of the same field.
 */
package com.sysazo.components.routesearch.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 探索した一経路の概要（識別子・ルートID・距離・所要時間・出発時刻）です。
 */
public class NTRouteSummary {

    /**
     * 経路の作成元
     */
    public enum CreateFrom {
        ONLINE,
        OFFLINE
    }

    /**
     * 経路を探索条件で識別する識別子です。値が等しい識別子は同じ経路を指します。
     */
    public abstract static class RouteSearchIdentifier {

        private int priority;

        protected RouteSearchIdentifier() {
        }

        protected RouteSearchIdentifier(int priority) {
            this.priority = priority;
        }

        /**
         * 探索条件のコード
         */
        public int getPriority() {
            return priority;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Needs the exact same class, so a subclass identifier never equals a base or sibling
            // identifier with the same priority; subclasses can cast safely after this check.
            if (o == null || o.getClass() != getClass()) {
                return false;
            }
            return priority == ((RouteSearchIdentifier) o).priority;
        }

        @Override
        public int hashCode() {
            // Uses only the priority, which matches equals because equal identifiers always share
            // a priority.
            return priority;
        }
    }

    private final RouteSearchIdentifier mIdentifier;
    private final List<RouteSearchIdentifier> mSameIdentifiers = new ArrayList<RouteSearchIdentifier>();
    private final String mRouteId;
    private final CreateFrom mCreateFrom;
    private final int mDistance;
    private final long mTime;
    private final Date mDepartureTime;

    public NTRouteSummary(RouteSearchIdentifier identifier, String routeId, CreateFrom createFrom,
                          int distance, long time, Date departureTime) {
        mIdentifier = identifier;
        mRouteId = routeId;
        mCreateFrom = createFrom;
        mDistance = distance;
        mTime = time;
        mDepartureTime = departureTime;
    }

    public RouteSearchIdentifier getIdentifier() {
        return mIdentifier;
    }

    /**
     * 同一の経路となった他の探索条件の識別子
     */
    public List<RouteSearchIdentifier> getSameRouteSearchIdentifierList() {
        return Collections.unmodifiableList(mSameIdentifiers);
    }

    public void addSameRouteSearchIdentifier(RouteSearchIdentifier identifier) {
        // Ignores null, this summary's own identifier, and any identifier already in the list, as
        // judged by equals. So the list has no duplicates and never repeats the main identifier.
        if (identifier != null && !identifier.equals(mIdentifier) && !mSameIdentifiers.contains(identifier)) {
            mSameIdentifiers.add(identifier);
        }
    }

    public int getPriority() {
        // A summary without an identifier reports -1.
        return mIdentifier == null ? -1 : mIdentifier.getPriority();
    }

    public String getRouteId() {
        return mRouteId;
    }

    public CreateFrom getCreateFrom() {
        return mCreateFrom;
    }

    /**
     * Same value as getCreateFrom.
     */
    public CreateFrom getCreaterType() {
        return mCreateFrom;
    }

    /**
     * 距離（m）
     */
    public int getDistance() {
        return mDistance;
    }

    /**
     * 所要時間（秒）
     */
    public long getTime() {
        return mTime;
    }

    public Date getDepartureTime() {
        return mDepartureTime;
    }

    /**
     * Same value as getDepartureTime.
     */
    public Date getStartTime() {
        return mDepartureTime;
    }
}
