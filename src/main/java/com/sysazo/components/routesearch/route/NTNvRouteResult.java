package com.sysazo.components.routesearch.route;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 一経路の探索結果（ルートID・出発地・出発時刻・サブルートの並び）です。
 */
public class NTNvRouteResult {

    private final String mRouteId;
    private final NTGeoLocation mDeparture;
    private final Date mDepartureTime;
    private final List<NTNvSubRoute> mSubRoutes;

    public NTNvRouteResult(String routeId, NTGeoLocation departure, Date departureTime,
                           List<NTNvSubRoute> subRoutes) {
        mRouteId = routeId;
        mDeparture = departure;
        mDepartureTime = departureTime;
        mSubRoutes = new ArrayList<NTNvSubRoute>(subRoutes);
    }

    public String getRouteID() {
        return mRouteId;
    }

    /**
     * 出発地の座標
     */
    public NTGeoLocation getDeparture() {
        return mDeparture;
    }

    public Date getDepartureTime() {
        return mDepartureTime;
    }

    public int getSubRouteCount() {
        return mSubRoutes.size();
    }

    public NTNvSubRoute getSubRoute(int index) {
        return index < 0 || index >= mSubRoutes.size() ? null : mSubRoutes.get(index);
    }

    public List<NTNvSubRoute> getSubRoutes() {
        return Collections.unmodifiableList(mSubRoutes);
    }

    /**
     * ネイティブの経路エンジンに渡す経路の参照です。この経路はJavaで保持するため0です。
     */
    public long getRouteResultPointer() {
        return 0L;
    }
}
