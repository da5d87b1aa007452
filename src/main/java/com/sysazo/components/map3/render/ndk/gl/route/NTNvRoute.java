package com.sysazo.components.map3.render.ndk.gl.route;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.type.NTGeoBounds;

/**
 * Base of the native routes: keeps the handle a subclass created, draws the route with the painters
 * added to it, and holds its drawing settings (visibility, priority, level and vertex-data bounds).
 * A hidden route draws nothing. The geometry (locations, bounds) is read from the native side.
 */
public class NTNvRoute {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvRendererUtil");
    }

    /** Told after each frame the route was drawn in. */
    public interface OnRenderListener {
        void onRender(NTNvRoute route);
    }

    private long mInstance;
    private boolean mVisible = true;
    private int mPriority;
    private int mMaxLevel = Integer.MAX_VALUE;
    private float mMinVertexData = -Float.MAX_VALUE;
    private float mMaxVertexData = Float.MAX_VALUE;
    private OnRenderListener mOnRenderListener;

    protected NTNvRoute(long instance) {
        mInstance = instance;
    }

    public long getNative() {
        return mInstance;
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /** @return true when the route was drawn (visible, and the native side drew it) */
    public synchronized boolean render(GraphicContext context, NTNvProjectionCamera camera) {
        if (!mVisible || context == null || camera == null) {
            return false;
        }
        boolean drawn = ndkRender(mInstance, context.getNative().getInstance(), camera.getNative());
        if (drawn && mOnRenderListener != null) {
            mOnRenderListener.onRender(this);
        }
        return drawn;
    }

    /** @return true when the route passes through the region (a touch box around a tap) */
    public synchronized boolean touch(NTGeoBounds region) {
        NTGeoLocation min = region.getMinLocation();
        NTGeoLocation max = region.getMaxLocation();
        return ndkTouch(mInstance, min.getLongitudeMillSec(), min.getLatitudeMillSec(),
                max.getLongitudeMillSec(), max.getLatitudeMillSec());
    }

    public void addPainter(INTNvGLStrokePainter painter) {
        ndkAddPainter(mInstance, painter.getNative());
    }

    public void clearPainter() {
        ndkClearPainter(mInstance);
    }

    /** Points closer than this many pixels are merged when the route is drawn. */
    public void setManhattanReduction(float pixels) {
        ndkSetManhattanReduction(mInstance, pixels);
    }

    public NTGeoLocation getInViewRouteLocation(NTNvCamera camera) {
        int[] ms = ndkGetInViewRouteLocation(mInstance, camera.getNative());
        return toLocation(ms);
    }

    public NTGeoLocation getFirstLocation() {
        return toLocation(ndkGetFirstLocation(mInstance));
    }

    public NTGeoLocation getEndLocation() {
        return toLocation(ndkGetEndLocation(mInstance));
    }

    /** @return the rectangle holding the whole route, null when it has no point */
    public NTGeoRect getBoundingBox() {
        int[] ms = ndkGetBoundingBox(mInstance);
        if (ms == null || ms.length < 4) {
            return null;
        }
        return new NTGeoRect(new NTGeoLocation(ms[1], ms[0]), new NTGeoLocation(ms[3], ms[2]));
    }

    /** ms: {longitude, latitude} in milliseconds, as the native side hands locations. */
    private static NTGeoLocation toLocation(int[] ms) {
        if (ms == null || ms.length < 2) {
            return null;
        }
        return new NTGeoLocation(ms[1], ms[0]);
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public int getMaxLevel() {
        return mMaxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        mMaxLevel = maxLevel;
        ndkSetMaxLevel(mInstance, maxLevel);
    }

    public float getMaxVertexData() {
        return mMaxVertexData;
    }

    public void setMaxVertexData(float value) {
        mMaxVertexData = value;
        ndkSetVertexDataRange(mInstance, mMinVertexData, mMaxVertexData);
    }

    public float getMinVertexData() {
        return mMinVertexData;
    }

    public void setMinVertexData(float value) {
        mMinVertexData = value;
        ndkSetVertexDataRange(mInstance, mMinVertexData, mMaxVertexData);
    }

    public void clearMinVertexData() {
        setMinVertexData(-Float.MAX_VALUE);
    }

    public void clearMaxVertexData() {
        setMaxVertexData(Float.MAX_VALUE);
    }

    public OnRenderListener getOnRenderListener() {
        return mOnRenderListener;
    }

    public void setOnRenderListener(OnRenderListener listener) {
        mOnRenderListener = listener;
    }

    private static native boolean ndkDestroy(long instance);

    private static native boolean ndkRender(long instance, long graphicContext, long camera);

    private static native boolean ndkTouch(long instance, int minLongitudeMs, int minLatitudeMs,
                                           int maxLongitudeMs, int maxLatitudeMs);

    private static native boolean ndkAddPainter(long instance, long painter);

    private static native boolean ndkClearPainter(long instance);

    private static native boolean ndkSetManhattanReduction(long instance, float pixels);

    private static native int[] ndkGetInViewRouteLocation(long instance, long camera);

    private static native int[] ndkGetFirstLocation(long instance);

    private static native int[] ndkGetEndLocation(long instance);

    private static native int[] ndkGetBoundingBox(long instance);

    private static native boolean ndkSetMaxLevel(long instance, int maxLevel);

    private static native boolean ndkSetVertexDataRange(long instance, float min, float max);
}
