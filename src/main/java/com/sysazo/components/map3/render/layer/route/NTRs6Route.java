/*
 * Wraps a native RS6 route object and feeds it five sets of paint selectors: main route, unfocused
 * sub-route, passed route, traffic and road alert. Setters only stage a new list in an mNext field
 * and call update(). The next render call, under the same lock, swaps each changed list in: it
 * destroys the old selectors with the graphic context and registers the new ones with the native
 * route. Other settings such as focus, traffic, road alerts and vertex data type go straight to
 * the native route, mostly followed by update(), and preload calls are forwarded to a
 * RouteMeshPreloadTask built from the native route's pointer.
 */
package com.sysazo.components.map3.render.layer.route;

import android.content.Context;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoadAlertPaintSelector;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6Route;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoutePaintSelector;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6TrafficPaintSelector;

import java.util.List;

public class NTRs6Route extends NTAbstractRoute {

    /**
     * Maps each vertex data kind to the int code the native route stores; codes are sent through
     * getDataTypeValue and read back through convert.
     */
    public enum NTRs6VertexDataType {
        NONE(0),
        ALTITUDE(1),
        SLOPE(2);

        int dataTypeValue;

        NTRs6VertexDataType(int dataTypeValue) {
            this.dataTypeValue = dataTypeValue;
        }

        /**
         * Linear search over all constants; a code with no match, such as 3, gives null, so
         * getVertexDataType can return null.
         */
        public static NTRs6VertexDataType convert(int dataTypeValue) {
            NTRs6VertexDataType[] values = NTRs6VertexDataType.values();
            for (NTRs6VertexDataType dataType : values) {
                if (dataTypeValue == dataType.dataTypeValue) {
                    return dataType;
                }
            }
            return null;
        }

        public int getDataTypeValue() {
            return dataTypeValue;
        }
    }

    /**
     * Each value is a distinct bit (1, 2, 4, 8), so setShowRoadAlertTypeList can OR any set of
     * types into one mask.
     */
    public enum NTRs6RoadAlertType {
        RESTRICTED(1),
        WIDTH(1 << 1),
        HEIGHT(1 << 2),
        TURN_ANGLE(1 << 3);

        public final int value;

        NTRs6RoadAlertType(int value) {
            this.value = value;
        }
    }

    /**
     * Staged selector lists, written by the constructor and the set...PaintSelectorList methods;
     * render compares each by reference with its mCurrent counterpart and applies any that differ.
     */
    private List<NTNvRs6RoutePaintSelector> mNextRouteSelectorList;
    private List<NTNvRs6RoutePaintSelector> mNextUnFocusedSubRouteSelectorList;
    private List<NTNvRs6RoutePaintSelector> mNextPassedRouteSelectorList;
    private List<NTNvRs6TrafficPaintSelector> mNextTrafficSelectorList;
    private List<NTNvRs6RoadAlertPaintSelector> mNextRoadAlertSelectorList;

    /**
     * Lists currently registered with the native route; only render assigns them and the dispose
     * helpers null them, which makes the next render register the staged lists again.
     */
    private List<NTNvRs6RoutePaintSelector> mCurrentRouteSelectorList;
    private List<NTNvRs6RoutePaintSelector> mCurrentUnFocusedSubRouteSelectorList;
    private List<NTNvRs6RoutePaintSelector> mCurrentPassedRouteSelectorList;
    private List<NTNvRs6TrafficPaintSelector> mCurrentTrafficSelectorList;
    private List<NTNvRs6RoadAlertPaintSelector> mCurrentRoadAlertSelectorList;

    /**
     * Created once in the constructor and released and nulled by destroy, so the preload methods
     * must not be called after destroy.
     */
    private RouteMeshPreloadTask mPreloadTask;

    public NTRs6Route(Context context, long addr) {
        this(context, addr, null, null);
    }

    public NTRs6Route(Context context, long addr, List<NTNvRs6RoutePaintSelector> routeSelectorList) {
        this(context, addr, routeSelectorList, null);
    }

    public NTRs6Route(Context context, long addr, List<NTNvRs6RoutePaintSelector> routeSelectorList, List<NTNvRs6TrafficPaintSelector> trafficSelectorList) {
        this(context, addr, routeSelectorList, trafficSelectorList, null);
    }

    /**
     * Screen density is used only to build NTRs6RouteDefaultPaint when no route selector list is
     * given; the passed and road alert lists start null, so those selectors are not registered
     * until their setters are called.
     */
    public NTRs6Route(Context context, long addr, List<NTNvRs6RoutePaintSelector> routeSelectorList, List<NTNvRs6TrafficPaintSelector> trafficSelectorList, List<NTNvRs6RoutePaintSelector> subRouteSelectorList) {
        super(context, new NTNvRs6Route(addr), null);
        float density = context.getResources().getDisplayMetrics().density;
        mNextRouteSelectorList = (routeSelectorList != null) ? routeSelectorList : new NTRs6RouteDefaultPaint(density);
        mNextUnFocusedSubRouteSelectorList = (subRouteSelectorList != null) ? subRouteSelectorList : null;
        mNextTrafficSelectorList = (trafficSelectorList != null) ? trafficSelectorList : null;
        // Reads the pointer through getNvRoute, so the native route created in the super call must
        // already exist here.
        mPreloadTask = new RouteMeshPreloadTask(getNvRoute().getRs6RoutePointer());
    }

    @Override
    public void setPreloadEnable(boolean enable) {
        mPreloadTask.setPreloadEnable(enable);
    }

    @Override
    public void setPreloadParameter(int startIndex, int preloadLimit) {
        mPreloadTask.setPreloadParameter(startIndex, preloadLimit);
    }

    @Override
    RoutePreloadTask getPreloadTask() {
        return mPreloadTask;
    }

    @Override
    protected NTNvRs6Route getNvRoute() {
        return (NTNvRs6Route) super.getNvRoute();
    }

    /**
     * Nothing reaches the native route here; render compares lists by reference, so mutating the
     * list already staged and passing it again does not re-register its selectors. Passing null
     * removes all route selectors at the next render.
     */
    public synchronized void setCustomPaintSelectorList(List<NTNvRs6RoutePaintSelector> selectorList) {
        mNextRouteSelectorList = selectorList;
        update();
    }

    public synchronized void setUnFocusedSubPaintSelectorList(List<NTNvRs6RoutePaintSelector> selectorList) {
        mNextUnFocusedSubRouteSelectorList = selectorList;
        update();
    }

    public synchronized void setPassedPaintSelectorList(List<NTNvRs6RoutePaintSelector> selectorList) {
        mNextPassedRouteSelectorList = selectorList;
        update();
    }

    public synchronized void setTrafficPaintSelectorList(List<NTNvRs6TrafficPaintSelector> selectorList) {
        mNextTrafficSelectorList = selectorList;
        update();
    }

    public synchronized void setRoadAlertPaintSelectorList(List<NTNvRs6RoadAlertPaintSelector> selectorList) {
        mNextRoadAlertSelectorList = selectorList;
        update();
    }

    /**
     * Forwards the index range to the task's setTile, separately from setPreloadParameter.
     */
    @Override
    public void setStartPreloadIndex(int indexBegin, int indexEnd) {
        mPreloadTask.setTile(indexBegin, indexEnd);
    }

    public long getRoutePointer() {
        return getNvRoute().getRoutePointer();
    }

    public NTRs6VertexDataType getVertexDataType() {
        return NTRs6VertexDataType.convert(getNvRoute().getVertexDataType());
    }

    /**
     * dataType must not be null, since its code is read before the native call; unlike most
     * setters here, no update() follows.
     */
    public void setVertexDataType(NTRs6VertexDataType dataType) {
        getNvRoute().setVertexDataType(dataType.getDataTypeValue());
    }

    public boolean getUseDrawingTrafficSource() {
        return getNvRoute().getUseDrawingTrafficSource();
    }

    public void setUseDrawingTrafficSource(boolean useDrawTrafficSource) {
        getNvRoute().setUseDrawingTrafficSource(useDrawTrafficSource);
        update();
    }

    public void setTrafficEnabled(boolean enable) {
        getNvRoute().setTrafficEnabled(enable);
        update();
    }

    public boolean isTrafficEnabled() {
        return getNvRoute().isTrafficEnabled();
    }

    public void setRoadAlertEnabled(boolean enable) {
        getNvRoute().setRoadAlertEnabled(enable);
        update();
    }

    public boolean isRoadAlertEnabled() {
        return getNvRoute().isRoadAlertEnabled();
    }

    /**
     * Builds a bit mask by OR-ing each type's value: [WIDTH, TURN_ANGLE] gives 2 | 8 = 10, a null
     * or empty list gives 0, and repeated types add nothing.
     */
    public void setShowRoadAlertTypeList(List<NTRs6RoadAlertType> showTypes) {
        int roadAlertTypeMask = 0;
        if (showTypes != null) {
            for (NTRs6RoadAlertType type : showTypes) {
                roadAlertTypeMask |= type.value;
            }
        }
        getNvRoute().setRoadAlertTypeMask(roadAlertTypeMask);
        update();
    }

    public void setRoutePosition(int routeIndex, int subRouteIndex, int linkIndex, NTGeoLocation location) {
        getNvRoute().setRoutePosition(routeIndex, subRouteIndex, linkIndex, location);
        update();
    }

    public void addFocusedSubRouteIndex(int index) {
        getNvRoute().addFocusedSubRouteIndex(index);
        update();
    }

    public void setFocusedSubRouteIndex(List<Integer> indexList) {
        getNvRoute().setFocusedSubRouteIndex(indexList);
        update();
    }

    public void removeFocusedSubRouteIndex(int index) {
        getNvRoute().removeFocusedSubRouteIndex(index);
        update();
    }

    public void clearFocusedSubRouteIndex() {
        getNvRoute().clearFocusedSubRouteIndex();
        update();
    }

    public void setTargetIndex(int section, int link) {
        getNvRoute().setTarget(section, link);
        update();
    }

    public NTRs6RouteShortestDistanceResult calcDistanceFromPointToRoute(NTGeoLocation location) {
        return getNvRoute().calcDistanceFromPointToRoute(location);
    }

    @Override
    protected void onUnload() {
        super.onUnload();
        if (mCurrentRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentRouteSelectorList) {
                selector.onLoad();
            }
        }
        if (mCurrentUnFocusedSubRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentUnFocusedSubRouteSelectorList) {
                selector.onLoad();
            }
        }
        if (mCurrentPassedRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentPassedRouteSelectorList) {
                selector.onLoad();
            }
        }
        if (mCurrentTrafficSelectorList != null) {
            for (NTNvRs6TrafficPaintSelector selector : mCurrentTrafficSelectorList) {
                selector.onLoad();
            }
        }
        if (mCurrentRoadAlertSelectorList != null) {
            for (NTNvRs6RoadAlertPaintSelector selector : mCurrentRoadAlertSelectorList) {
                selector.onLoad();
            }
        }
    }

    /**
     * Tears down in order: dispose destroys the current selectors, the staged lists are dropped so
     * no later render can register them, the preload task is released, and the base class is
     * destroyed last. It holds the same lock as render, so the two cannot interleave.
     */
    @Override
    public synchronized void destroy() {
        // Called with a null graphic context, so the base dispose and every selector.destroy
        // receive null here.
        dispose(null);
        if (mNextRouteSelectorList != null) {
            mNextRouteSelectorList = null;
        }
        if (mNextUnFocusedSubRouteSelectorList != null) {
            mNextUnFocusedSubRouteSelectorList = null;
        }
        if (mNextPassedRouteSelectorList != null) {
            mNextPassedRouteSelectorList = null;
        }
        if (mNextTrafficSelectorList != null) {
            mNextTrafficSelectorList = null;
        }
        if (mNextRoadAlertSelectorList != null) {
            mNextRoadAlertSelectorList = null;
        }
        if (mPreloadTask != null) {
            mPreloadTask.release();
            mPreloadTask = null;
        }
        super.destroy();
    }

    /**
     * Disposes the base route first, then each of the five current selector lists, nulling them.
     * Staged mNext lists are kept, so if render runs again, every non-null staged list differs
     * from its null current list and is registered afresh.
     */
    @Override
    public synchronized void dispose(GraphicContext gl) {
        super.dispose(gl);
        disposeRoutePaintSelector(gl);
        disposeUnFocusedSubRoutePaintSelector(gl);
        disposePassedRoutePaintSelector(gl);
        disposeTrafficPaintSelector(gl);
        disposeRoadAlertPaintSelector(gl);
    }

    /**
     * Same shape as the four helpers below: destroy every selector in the current list with gl,
     * then null the field even if it was already null.
     */
    private void disposeRoutePaintSelector(GraphicContext gl) {
        if (mCurrentRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentRouteSelectorList) {
                selector.destroy(gl);
            }
        }
        mCurrentRouteSelectorList = null;
    }

    private void disposeUnFocusedSubRoutePaintSelector(GraphicContext gl) {
        if (mCurrentUnFocusedSubRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentUnFocusedSubRouteSelectorList) {
                selector.destroy(gl);
            }
        }
        mCurrentUnFocusedSubRouteSelectorList = null;
    }

    private void disposePassedRoutePaintSelector(GraphicContext gl) {
        if (mCurrentPassedRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentPassedRouteSelectorList) {
                selector.destroy(gl);
            }
        }
        mCurrentPassedRouteSelectorList = null;
    }

    private void disposeTrafficPaintSelector(GraphicContext gl) {
        if (mCurrentTrafficSelectorList != null) {
            for (NTNvRs6TrafficPaintSelector selector : mCurrentTrafficSelectorList) {
                selector.destroy(gl);
            }
        }
        mCurrentTrafficSelectorList = null;
    }

    private void disposeRoadAlertPaintSelector(GraphicContext gl) {
        if (mCurrentRoadAlertSelectorList != null) {
            for (NTNvRs6RoadAlertPaintSelector selector : mCurrentRoadAlertSelectorList) {
                selector.destroy(gl);
            }
        }
        mCurrentRoadAlertSelectorList = null;
    }

    /**
     * Runs with the lock held: applies staged selector changes, sets or clears indoor floor data,
     * pre-renders every current selector, then has the native route draw. floorData must not be
     * null, since isIndoor is called on it unconditionally.
     */
    @Override
    public synchronized void render(GraphicContext gl, NTNvProjectionCamera projection, NTFloorData floorData) {
        // Reference comparison: a newly staged list, or null, triggers the swap; after
        // setCustomPaintSelectorList(null), for example, the native selectors are cleared, the old
        // ones destroyed, and nothing is added.
        if (mCurrentRouteSelectorList != mNextRouteSelectorList) {
            NTNvRs6Route nvRoute = getNvRoute();
            // Order matters: the native side drops the old selectors before they are destroyed,
            // and the new ones are added only once the field points at them.
            nvRoute.clearRoutePaintSelector();
            disposeRoutePaintSelector(gl);
            mCurrentRouteSelectorList = mNextRouteSelectorList;
            if (mCurrentRouteSelectorList != null) {
                for (NTNvRs6RoutePaintSelector selector : mCurrentRouteSelectorList) {
                    nvRoute.addRoutePaintSelector(selector);
                }
            }
        }
        if (mCurrentUnFocusedSubRouteSelectorList != mNextUnFocusedSubRouteSelectorList) {
            NTNvRs6Route nvRoute = getNvRoute();
            nvRoute.clearUnFocusSubRoutePaintSelector();
            disposeUnFocusedSubRoutePaintSelector(gl);
            mCurrentUnFocusedSubRouteSelectorList = mNextUnFocusedSubRouteSelectorList;
            if (mCurrentUnFocusedSubRouteSelectorList != null) {
                for (NTNvRs6RoutePaintSelector selector : mCurrentUnFocusedSubRouteSelectorList) {
                    nvRoute.addUnFocusSubRoutePaintSelector(selector);
                }
            }
        }
        if (mCurrentPassedRouteSelectorList != mNextPassedRouteSelectorList) {
            NTNvRs6Route nvRoute = getNvRoute();
            nvRoute.clearPassedRoutePaintSelector();
            disposePassedRoutePaintSelector(gl);
            mCurrentPassedRouteSelectorList = mNextPassedRouteSelectorList;
            if (mCurrentPassedRouteSelectorList != null) {
                for (NTNvRs6RoutePaintSelector selector : mCurrentPassedRouteSelectorList) {
                    nvRoute.addPassedRoutePaintSelector(selector);
                }
            }
        }
        if (mCurrentTrafficSelectorList != mNextTrafficSelectorList) {
            NTNvRs6Route nvRoute = getNvRoute();
            nvRoute.clearTrafficPaintSelector();
            disposeTrafficPaintSelector(gl);
            mCurrentTrafficSelectorList = mNextTrafficSelectorList;
            if (mCurrentTrafficSelectorList != null) {
                for (NTNvRs6TrafficPaintSelector selector : mCurrentTrafficSelectorList) {
                    nvRoute.addTrafficPaintSelector(selector);
                }
            }
        }
        if (mCurrentRoadAlertSelectorList != mNextRoadAlertSelectorList) {
            NTNvRs6Route nvRoute = getNvRoute();
            nvRoute.clearRoadAlertPaintSelector();
            disposeRoadAlertPaintSelector(gl);
            mCurrentRoadAlertSelectorList = mNextRoadAlertSelectorList;
            if (mCurrentRoadAlertSelectorList != null) {
                for (NTNvRs6RoadAlertPaintSelector selector : mCurrentRoadAlertSelectorList) {
                    nvRoute.addRoadAlertPaintSelector(selector);
                }
            }
        }

        // Only indoor floor data is passed on; outdoors the native floor data is cleared so a
        // floor set during an earlier indoor frame does not carry over.
        if (floorData.isIndoor()) {
            getNvRoute().setFloorData(floorData);
        } else {
            getNvRoute().clearFloorData();
        }

        // Each current selector's preRenderPainter runs with gl before the native route draws this
        // frame.
        preRenderAllPainters(gl);
        super.getNvRoute().render(gl, projection);
    }

    /**
     * Walks all five current lists in the same order render registers them, skipping null lists.
     */
    private void preRenderAllPainters(GraphicContext gl) {
        if (mCurrentRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentRouteSelectorList) {
                selector.preRenderPainter(gl);
            }
        }
        if (mCurrentUnFocusedSubRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentUnFocusedSubRouteSelectorList) {
                selector.preRenderPainter(gl);
            }
        }
        if (mCurrentPassedRouteSelectorList != null) {
            for (NTNvRs6RoutePaintSelector selector : mCurrentPassedRouteSelectorList) {
                selector.preRenderPainter(gl);
            }
        }
        if (mCurrentTrafficSelectorList != null) {
            for (NTNvRs6TrafficPaintSelector selector : mCurrentTrafficSelectorList) {
                selector.preRenderPainter(gl);
            }
        }
        if (mCurrentRoadAlertSelectorList != null) {
            for (NTNvRs6RoadAlertPaintSelector selector : mCurrentRoadAlertSelectorList) {
                selector.preRenderPainter(gl);
            }
        }
    }
}
