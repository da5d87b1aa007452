/*
 * Wraps a route owned by the RS6 route engine in a native drawn route. The constructor turns the
 * engine's route address into a new handle, which NTNvRoute keeps, and each setter here forwards
 * its value to that handle. Simple settings are also cached in fields, so their getters answer
 * without a native call; focus, position, floor and target go straight to the native side. Every
 * public method locks on the route, the same monitor as the inherited render, touch and destroy,
 * so a setting never changes in the middle of a frame.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.NTRs6RouteShortestDistanceResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A route held by the RS6 route engine (the native route at the given address), drawn with the
 * paint selectors registered for its parts: the route itself, the unfocused sub routes, the passed
 * part, traffic and road alerts. The target (section, link), the focused sub route and the floor
 * are handed to the engine.
 */
public class NTNvRs6Route extends NTNvRoute {

    /**
     * Kept apart from the handle NTNvRoute holds: this is the engine's route, while getNative() is
     * the drawn route made from it.
     */
    private final long mRs6RoutePointer;
    /**
     * Keeps insertion order and drops duplicates: adding 2, then 0, then 2 again leaves {2, 0},
     * which is sent as [2, 0].
     */
    private final Set<Integer> mFocusedSubRouteIndexes = new LinkedHashSet<>();
    /**
     * These four mirror what was last sent to the native side. The getters return the cached value
     * rather than asking the native side, so they read 0 or false until set.
     */
    private int mVertexDataType;
    private boolean mUseDrawingTrafficSource;
    private boolean mTrafficEnabled;
    private boolean mRoadAlertEnabled;
    /**
     * Selectors for each route part, kept in the order added. These are ArrayLists, so a selector
     * added twice is held twice.
     */
    private final List<NTNvRs6RoutePaintSelector> mRouteSelectors = new ArrayList<>();
    private final List<NTNvRs6RoutePaintSelector> mUnFocusSubRouteSelectors = new ArrayList<>();
    private final List<NTNvRs6RoutePaintSelector> mPassedRouteSelectors = new ArrayList<>();
    private final List<NTNvRs6TrafficPaintSelector> mTrafficSelectors = new ArrayList<>();
    private final List<NTNvRs6RoadAlertPaintSelector> mRoadAlertSelectors = new ArrayList<>();

    public NTNvRs6Route(long rs6RoutePointer) {
        // The handle must exist before super stores it, so it is created inside the super call
        // from the engine's address.
        super(ndkCreate(rs6RoutePointer));
        mRs6RoutePointer = rs6RoutePointer;
    }

    /** The address of the engine's route this one draws. */
    public long getRs6RoutePointer() {
        return mRs6RoutePointer;
    }

    public synchronized void setTarget(int section, int link) {
        ndkSetTarget(getNative(), section, link);
    }

    /** The handle of this drawn route on the engine's side. */
    public long getRoutePointer() {
        // Same value as getNative(), not the engine's address returned by getRs6RoutePointer().
        return getNative();
    }

    public synchronized int getVertexDataType() {
        return mVertexDataType;
    }

    public synchronized void setVertexDataType(int vertexDataType) {
        mVertexDataType = vertexDataType;
        ndkSetVertexDataType(getNative(), vertexDataType);
    }

    public synchronized boolean getUseDrawingTrafficSource() {
        return mUseDrawingTrafficSource;
    }

    public synchronized void setUseDrawingTrafficSource(boolean use) {
        mUseDrawingTrafficSource = use;
        ndkSetUseDrawingTrafficSource(getNative(), use);
    }

    public synchronized boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public synchronized void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
        ndkSetTrafficEnabled(getNative(), enabled);
    }

    public synchronized boolean isRoadAlertEnabled() {
        return mRoadAlertEnabled;
    }

    public synchronized void setRoadAlertEnabled(boolean enabled) {
        mRoadAlertEnabled = enabled;
        ndkSetRoadAlertEnabled(getNative(), enabled);
    }

    /** Bits of the road alert types shown (0 shows none). */
    public synchronized void setRoadAlertTypeMask(int mask) {
        ndkSetRoadAlertTypeMask(getNative(), mask);
    }

    /** Where the vehicle is on the route; the part behind it is drawn as passed. */
    public synchronized void setRoutePosition(int routeIndex, int subRouteIndex, int linkIndex, NTGeoLocation location) {
        // The location must not be null. It is sent as longitude then latitude in milliseconds,
        // the order the native call takes.
        ndkSetRoutePosition(getNative(), routeIndex, subRouteIndex, linkIndex,
                location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    public synchronized void addFocusedSubRouteIndex(int index) {
        mFocusedSubRouteIndexes.add(index);
        applyFocusedSubRoutes();
    }

    public synchronized void setFocusedSubRouteIndex(List<Integer> indexes) {
        mFocusedSubRouteIndexes.clear();
        // A null list clears the focus, and an empty array is sent.
        if (indexes != null) {
            mFocusedSubRouteIndexes.addAll(indexes);
        }
        applyFocusedSubRoutes();
    }

    public synchronized void removeFocusedSubRouteIndex(int index) {
        // The int is boxed, so Set.remove(Object) drops that index value, not an element at a
        // position. An index that is not held leaves the set unchanged, but the array is still
        // sent again.
        mFocusedSubRouteIndexes.remove(index);
        applyFocusedSubRoutes();
    }

    public synchronized void clearFocusedSubRouteIndex() {
        mFocusedSubRouteIndexes.clear();
        applyFocusedSubRoutes();
    }

    /**
     * Called only from synchronized methods, so the set cannot change while it is copied. The
     * whole set is sent each time and replaces the native focus list rather than patching it.
     */
    private void applyFocusedSubRoutes() {
        int[] indexes = new int[mFocusedSubRouteIndexes.size()];
        int i = 0;
        for (int index : mFocusedSubRouteIndexes) {
            indexes[i++] = index;
        }
        ndkSetFocusedSubRouteIndexes(getNative(), indexes);
    }

    /** The point of the route nearest to the location and its distance, as the engine finds them. */
    public synchronized NTRs6RouteShortestDistanceResult calcDistanceFromPointToRoute(NTGeoLocation location) {
        // The location must not be null. The native call builds and returns the result object
        // itself.
        return ndkCalcDistanceFromPointToRoute(getNative(), location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    /** Draws the route for the indoor floor. */
    public synchronized void setFloorData(NTFloorData floorData) {
        // floorData must not be null; only its floor ID is passed on.
        ndkSetFloor(getNative(), floorData.getFloorID());
    }

    public synchronized void clearFloorData() {
        ndkClearFloor(getNative());
    }

    public synchronized void addRoutePaintSelector(NTNvRs6RoutePaintSelector selector) {
        mRouteSelectors.add(selector);
    }

    public synchronized void clearRoutePaintSelector() {
        mRouteSelectors.clear();
    }

    public synchronized void addUnFocusSubRoutePaintSelector(NTNvRs6RoutePaintSelector selector) {
        mUnFocusSubRouteSelectors.add(selector);
    }

    public synchronized void clearUnFocusSubRoutePaintSelector() {
        mUnFocusSubRouteSelectors.clear();
    }

    public synchronized void addPassedRoutePaintSelector(NTNvRs6RoutePaintSelector selector) {
        mPassedRouteSelectors.add(selector);
    }

    public synchronized void clearPassedRoutePaintSelector() {
        mPassedRouteSelectors.clear();
    }

    public synchronized void addTrafficPaintSelector(NTNvRs6TrafficPaintSelector selector) {
        mTrafficSelectors.add(selector);
    }

    public synchronized void clearTrafficPaintSelector() {
        mTrafficSelectors.clear();
    }

    public synchronized void addRoadAlertPaintSelector(NTNvRs6RoadAlertPaintSelector selector) {
        mRoadAlertSelectors.add(selector);
    }

    public synchronized void clearRoadAlertPaintSelector() {
        mRoadAlertSelectors.clear();
    }

    private static native long ndkCreate(long rs6RoutePointer);

    private static native void ndkSetTarget(long instance, int section, int link);

    private static native void ndkSetFocusedSubRouteIndexes(long instance, int[] indexes);

    private static native void ndkSetVertexDataType(long instance, int vertexDataType);

    private static native void ndkSetUseDrawingTrafficSource(long instance, boolean use);

    private static native void ndkSetTrafficEnabled(long instance, boolean enabled);

    private static native void ndkSetRoadAlertEnabled(long instance, boolean enabled);

    private static native void ndkSetRoadAlertTypeMask(long instance, int mask);

    private static native void ndkSetRoutePosition(long instance, int routeIndex, int subRouteIndex, int linkIndex, int longitudeMs, int latitudeMs);

    private static native void ndkSetFloor(long instance, int floorId);

    private static native void ndkClearFloor(long instance);

    private static native NTRs6RouteShortestDistanceResult ndkCalcDistanceFromPointToRoute(long instance, int longitudeMs, int latitudeMs);
}
