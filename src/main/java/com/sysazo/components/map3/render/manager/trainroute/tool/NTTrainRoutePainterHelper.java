/*
 * Caches one stroke painter per StrokeStyle and destroys the painters a draw pass did not use.
 * Each frame needs the order preDraw, then the pullPainter calls, then postDraw. preDraw marks
 * every cached style for removal. Each pullPainter call unmarks its style and returns the cached
 * painter, or creates one through StrokePainterFactory. postDraw destroys the painters whose
 * styles are still marked.
 */
package com.sysazo.components.map3.render.manager.trainroute.tool;

import android.content.Context;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import stroke.StrokePainterFactory;
import stroke.StrokeStyle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NTTrainRoutePainterHelper {

    private final Context mContext;
    private Map<StrokeStyle, INTNvGLStrokePainter> mPainterMap;
    /**
     * Styles cached before the current pass that no pullPainter call has asked for yet.
     */
    private Set<StrokeStyle> mRemoveStrokeStyleSet;

    public NTTrainRoutePainterHelper(Context context) {
        mContext = context;
        mPainterMap = new HashMap<>();
        mRemoveStrokeStyleSet = new HashSet<>();

    }

    private void destroyPainter(GraphicContext gl, INTNvGLStrokePainter painter) {
        if (painter == null) {
            return;
        }
        painter.destroy(gl);
    }

    private void unloadPainter(INTNvGLStrokePainter painter) {
        if (painter == null) {
            return;
        }
        painter.onUnload();
    }

    /**
     * Leaves the removal set alone. A later postDraw finds no painters for those styles, and
     * destroyPainter skips the nulls.
     */
    public void dispose(GraphicContext gl) {
        for (INTNvGLStrokePainter painter : mPainterMap.values()) {
            destroyPainter(gl, painter);
        }
        mPainterMap.clear();
    }

    /**
     * Unlike dispose, this keeps the painters cached, so pullPainter later returns the same
     * objects.
     */
    public void onUnload() {
        for (INTNvGLStrokePainter painter : mPainterMap.values()) {
            unloadPainter(painter);
        }
    }

    public void postDraw(GraphicContext gl) {
        if (mRemoveStrokeStyleSet.isEmpty()) {
            return;
        }
        // The set is not cleared here; the next preDraw resets it.
        for (StrokeStyle strokeStyle : mRemoveStrokeStyleSet) {
            INTNvGLStrokePainter painter = mPainterMap.get(strokeStyle);
            destroyPainter(gl, painter);
            mPainterMap.remove(strokeStyle);
        }
    }

    public void preDraw() {
        mRemoveStrokeStyleSet.clear();
        // Example: the cache holds styles A and B and drawing pulls only A. postDraw then destroys
        // B's painter and keeps A's.
        mRemoveStrokeStyleSet.addAll(mPainterMap.keySet());
    }

    public INTNvGLStrokePainter pullPainter(StrokeStyle strokeStyle) {
        // Unmarking comes first, so a painter created below for a new style is never marked and
        // survives this pass.
        mRemoveStrokeStyleSet.remove(strokeStyle);
        if (mPainterMap.containsKey(strokeStyle)) {
            return mPainterMap.get(strokeStyle);
        }
        // A painter is created only on a cache miss, so each style keeps one painter until
        // postDraw or dispose removes it.
        INTNvGLStrokePainter painter = StrokePainterFactory.createPainter(strokeStyle);
        mPainterMap.put(strokeStyle, painter);
        return painter;
    }
}
