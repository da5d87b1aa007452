package com.sysazo.components.routesearch.search;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.internal.access.NTNvAmsExtLoader;
import com.sysazo.components.common.internal.access.NTNvFileLoader;
import com.sysazo.components.common.internal.access.NTNvLoader;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTCarRouteSummary;
import com.sysazo.components.routesearch.route.NTNvRouteLink;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTNvSubRoute;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.components.routesearch.route.RouteResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Car route search over the local map data with the native RS6 searcher. The search runs on one
 * priority after another (the offline priority list) and reports one route per priority found.
 */
public class NTOfflineCarRouteSearcher extends NTRouteSearcher {

    static {
        System.loadLibrary("sqlite3");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvSearcher");
    }

    private NTNvLoader mLoader;
    private long mNativeHandle;
    private volatile boolean mAborted;
    private int mTimeoutSec;
    private List<NTCarRouteSearchParam.NTCarRouteSearchPriority> mPriorityList =
            Collections.singletonList(NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT);

    public NTOfflineCarRouteSearcher(String directory, RouteSearchListener listener) {
        super(NTDatum.TOKYO, listener);
        mLoader = new NTNvFileLoader(directory, 1);
        mNativeHandle = ndkCreate(directory, mLoader.getNativeHandle());
    }

    public NTOfflineCarRouteSearcher(NTFileAccessor accessor, RouteSearchListener listener) {
        super(NTDatum.TOKYO, listener);
        mLoader = new NTNvAmsExtLoader(accessor, 1, 0);
        mNativeHandle = ndkCreate(accessor.getPath(), mLoader.getNativeHandle());
    }

    public NTOfflineCarRouteSearcher(NTFileAccessor accessor) {
        this(accessor, null);
    }

    private static double[] toCoordinates(NTRouteSection section) {
        List<NTRouteSpot> spots = new ArrayList<NTRouteSpot>();
        spots.add(section.getOriginSpot());
        spots.addAll(section.getViaSpotList());
        spots.add(section.getDestinationSpot());
        double[] coords = new double[spots.size() * 2];
        for (int i = 0; i < spots.size(); i++) {
            NTRouteSpot spot = spots.get(i);
            if (spot == null || spot.getSpotLocation() == null) {
                return null;
            }
            NTGeoLocation location = spot.getSpotLocation().getLocation();
            coords[i * 2] = location.getLatitude();
            coords[i * 2 + 1] = location.getLongitude();
        }
        return coords;
    }

    @Override
    protected boolean search(NTRouteSection section) {
        mAborted = false;
        double[] coords = toCoordinates(section);
        if (coords == null || mNativeHandle == 0) {
            notifySearchError(section, NTRouteSearchErrorType.OFFLINE_ERROR);
            return false;
        }
        Date departure = section.getSpecifyTime() != null ? section.getSpecifyTime() : new Date();
        List<RouteData> routes = new ArrayList<RouteData>();
        for (NTCarRouteSearchParam.NTCarRouteSearchPriority priority : mPriorityList) {
            if (mAborted) {
                notifySearchError(section, NTRouteSearchErrorType.OFFLINE_ABORT);
                return false;
            }
            long result = ndkSearch(mNativeHandle, coords, priority.getValue(), mTimeoutSec);
            if (result == 0) {
                continue;
            }
            try {
                routes.add(readRoute(section, result, priority.getValue(), departure));
            } finally {
                ndkReleaseResult(result);
            }
        }
        if (routes.isEmpty()) {
            notifySearchError(section, mAborted ? NTRouteSearchErrorType.OFFLINE_ABORT : NTRouteSearchErrorType.OFFLINE_ERROR);
            return false;
        }
        List<NTRouteSummary> summaries = new ArrayList<NTRouteSummary>();
        for (RouteData route : routes) {
            summaries.add(route.getSummary());
        }
        notifySearchSummary(section, summaries);
        for (RouteData route : routes) {
            notifySearchComplete(section, new RouteResult(route));
        }
        return true;
    }

    private RouteData readRoute(NTRouteSection section, long result, int priority, Date departure) {
        List<NTNvSubRoute> subRoutes = new ArrayList<NTNvSubRoute>();
        int subCount = ndkGetSubRouteCount(result);
        for (int s = 0; s < subCount; s++) {
            List<NTNvRouteLink> links = new ArrayList<NTNvRouteLink>();
            int linkCount = ndkGetLinkCount(result, s);
            for (int l = 0; l < linkCount; l++) {
                double[] coords = ndkGetLinkCoordinates(result, s, l);
                List<NTGeoLocation> points = new ArrayList<NTGeoLocation>();
                for (int c = 0; coords != null && c + 1 < coords.length; c += 2) {
                    points.add(new NTGeoLocation(coords[c], coords[c + 1]));
                }
                links.add(new NTNvRouteLink(ndkGetLinkRoadId(result, s, l),
                        NTCarRoadCategory.getName(ndkGetLinkRoadCategory(result, s, l)),
                        ndkGetLinkDistance(result, s, l), ndkGetLinkTime(result, s, l), points));
            }
            subRoutes.add(new NTNvSubRoute(links));
        }
        String routeId = ndkGetRouteId(result);
        NTGeoLocation origin = section.getOriginSpot().getSpotLocation().getLocation();
        NTNvRouteResult navigation = new NTNvRouteResult(section, routeId, origin, departure, subRoutes);
        int distance = 0;
        long time = 0;
        for (NTNvSubRoute subRoute : subRoutes) {
            distance += subRoute.getDistance();
            time += subRoute.getTime();
        }
        NTRouteSummary summary = new NTCarRouteSummary(new NTCarRouteSummary.CarSearchIdentifier(priority, 0, 0, 0, 0),
                routeId, NTRouteSummary.CreateFrom.OFFLINE, distance, time, departure, 0, 0);
        return new RouteData(section, summary, navigation, null, getDatum(), false);
    }

    @Override
    protected boolean searchOnline(NTRouteSection section) {
        notifySearchError(section, NTRouteSearchErrorType.OFFLINE_ERROR);
        return false;
    }

    @Override
    protected boolean searchFollowRoad(NTRouteSection section) {
        return search(section);
    }

    @Override
    protected boolean checkUpdate(RouteRequest request) {
        return false;
    }

    @Override
    protected void onAbort() {
        mAborted = true;
        if (mNativeHandle != 0) {
            ndkAbort(mNativeHandle);
        }
    }

    @Override
    public void onDestroy() {
        if (mNativeHandle != 0) {
            ndkDestroy(mNativeHandle);
        }
        mNativeHandle = 0;
        if (mLoader != null) {
            mLoader.destroy();
        }
        mLoader = null;
    }

    @Override
    public NTRouteSection createRouteSection(String urlParams, NTTransportType type) {
        return null;
    }

    @Override
    public String createUrl(NTRouteSection section) {
        return null;
    }

    /**
     * The nearest road point to location in the local data, or location itself when there is none.
     */
    @Override
    public NTRouteSpotLocation getAdjustLocation(NTRouteSpotLocation location, int carDirection) {
        NTGeoLocation geo = location.getLocation();
        double[] adjusted = mNativeHandle == 0 ? null
                : ndkGetAdjustLocation(mNativeHandle, geo.getLatitude(), geo.getLongitude(), carDirection);
        if (adjusted == null || adjusted.length < 2) {
            return location;
        }
        NTRouteSpotLocation result = new NTRouteSpotLocation(location);
        result.getLocation().set(adjusted[0], adjusted[1]);
        return result;
    }

    @Override
    public boolean isNearRoad(NTRouteSpotLocation location, int meter) {
        NTGeoLocation geo = location.getLocation();
        return mNativeHandle != 0 && ndkIsNearRoad(mNativeHandle, geo.getLatitude(), geo.getLongitude(), meter);
    }

    @Override
    public List<NTCarRouteSearchParam.NTCarRouteSearchPriority> getOfflinePriorityList() {
        return mPriorityList;
    }

    @Override
    public void setOfflinePriorityList(List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priority) {
        mPriorityList = new ArrayList<NTCarRouteSearchParam.NTCarRouteSearchPriority>(priority);
    }

    @Override
    public void setTimeout(int timeoutSec) {
        mTimeoutSec = timeoutSec;
    }

    @Override
    public boolean isUseRouteCache() {
        return false;
    }

    @Override
    public void setUseRouteCache(boolean isUse) {
    }

    private static native long ndkCreate(String dataPath, long loaderHandle);

    private static native void ndkDestroy(long handle);

    private static native void ndkAbort(long handle);

    private static native long ndkSearch(long handle, double[] coordinates, int priority, int timeoutSec);

    private static native void ndkReleaseResult(long result);

    private static native String ndkGetRouteId(long result);

    private static native int ndkGetSubRouteCount(long result);

    private static native int ndkGetLinkCount(long result, int subRoute);

    private static native int ndkGetLinkRoadId(long result, int subRoute, int link);

    private static native int ndkGetLinkRoadCategory(long result, int subRoute, int link);

    private static native int ndkGetLinkDistance(long result, int subRoute, int link);

    private static native int ndkGetLinkTime(long result, int subRoute, int link);

    private static native double[] ndkGetLinkCoordinates(long result, int subRoute, int link);

    private static native double[] ndkGetAdjustLocation(long handle, double latitude, double longitude, int direction);

    private static native boolean ndkIsNearRoad(long handle, double latitude, double longitude, int meter);
}
