/*
 * Route whose points carry an integer key, drawn once per stroke painter cache, with the key
 * choosing the painter. render first adopts a staged cache list if its reference has changed,
 * disposing the old caches. It then makes each cache current in turn, prepares it and calls the
 * base render. While a cache is current, ndkCallbackChangeKey returns the native pointer of that
 * cache's painter for a key; outside render it returns 0.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.StrokePainterCache;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.List;

public class NTNvLocationsKeyRoute extends NTNvRoute {

    /**
     * Cache list used by render; null until the first render adopts the staged list.
     */
    private List<StrokePainterCache> mSelectorList;

    /**
     * Staged list, adopted by the next render when it is a different reference from mSelectorList.
     */
    private List<StrokePainterCache> mNextSelectorList;

    private StrokePainterCache mCurrentSelector;

    /**
     * newによるインスタンスの生成をします.
     *
     */
    public NTNvLocationsKeyRoute(List<StrokePainterCache> strokePainterCacheList) {
        super(ndkCreate());
        ndkSetCallbackMethod(super.getNative());
        mNextSelectorList = strokePainterCacheList;
    }

    private native boolean ndkSetCallbackMethod(long instance);

    public void addLocation(final NTGeoLocation location, final int key) {
        if (location == null) {
            return;
        }
        ndkAddLocation(super.getNative(), location.getLongitudeMillSec(), location.getLatitudeMillSec(), key);
    }

    private native boolean ndkAddLocation(long instance, int longitudeMs, int latitudeMs, int key);

    public void clearLocation() {
        ndkClearLocation(super.getNative());
    }

    private native boolean ndkClearLocation(long instance);

    private static native long ndkCreate();

    @Override
    public synchronized void destroy() {
        // Only the staged list is dropped. The next render then disposes the active caches and
        // adopts null, so nothing more is drawn.
        if (null != mNextSelectorList) {
            mNextSelectorList = null;
        }
    }

    public long ndkCallbackChangeKey(int key) {
        // Returns 0 when no lookup is possible: outside the render loop, or when the current cache
        // has no painter for the key.
        if (mCurrentSelector == null) {
            return 0;
        }
        INTNvGLStrokePainter painter = mCurrentSelector.getPainter(key);
        if (painter == null) {
            return 0;
        }
        return painter.getNative();
    }

    public synchronized void dispose(final GraphicContext context) {
        if (mSelectorList == null) {
            return;
        }
        for (StrokePainterCache strokePainterCache : mSelectorList) {
            // Each cache is destroyed with the given context before the list is dropped.
            strokePainterCache.destroy(context);
        }
        mSelectorList = null;
    }

    public void onUnLoad() {
        if (mSelectorList == null) {
            return;
        }
        for (StrokePainterCache strokePainterCache : mSelectorList) {
            // Unloads each active cache but, unlike dispose, keeps the list.
            strokePainterCache.unload();
        }
    }

    @Override
    public synchronized boolean render(final GraphicContext context,
                                       final NTNvProjectionCamera camera) {
        // The lists are compared by reference, so passing the same list object again does not
        // dispose its caches.
        if (mSelectorList != mNextSelectorList) {
            dispose(context);
            mSelectorList = mNextSelectorList;
        }
        if (mSelectorList != null) {
            for (StrokePainterCache selector : mSelectorList) {
                mCurrentSelector = selector;
                mCurrentSelector.preRender(context);
                super.render(context, camera);
            }
        }
        // Reset so that key lookups after rendering return 0.
        mCurrentSelector = null;
        return true;
    }

    public synchronized void setRoutePaintSelectorList(List<StrokePainterCache> selectorList) {
        mNextSelectorList = selectorList;
    }
}
