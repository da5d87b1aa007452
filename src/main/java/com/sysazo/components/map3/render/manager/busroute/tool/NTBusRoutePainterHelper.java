/*
 * Keeps one stroke painter per StrokeStyle and destroys painters that a frame did not use. preDraw
 * marks every cached style for removal. Each pullPainter call during drawing unmarks its style and
 * creates a painter through StrokePainterFactory if none is cached yet. postDraw then destroys
 * whatever is still marked. dispose destroys every painter and empties the cache, while onUnload
 * only forwards onUnload to the painters and keeps them cached.
 */
package com.sysazo.components.map3.render.manager.busroute.tool;

import android.content.Context;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import stroke.StrokePainterFactory;
import stroke.StrokeStyle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * バスルート線ペインター保持クラス
 */
public class NTBusRoutePainterHelper {

    private final Context mContext;

    /**
     * Styles that are equal under equals/hashCode share one painter.
     */
    private Map<StrokeStyle, INTNvGLStrokePainter> mPainterMap;
    /**
     * Styles not requested since the last preDraw; entries stay here after postDraw until the next
     * preDraw clears the set.
     */
    private Set<StrokeStyle> mRemoveStrokeStyleSet;

    public NTBusRoutePainterHelper(final Context context) {
        mContext = context;
        mPainterMap = new HashMap<>();
        mRemoveStrokeStyleSet = new HashSet<>();
    }

    private void destroyPainter(GraphicContext gc, final INTNvGLStrokePainter painter) {
        if (painter == null) {
            return;
        }
        painter.destroy(gc);
    }

    private void unloadPainter(final INTNvGLStrokePainter painter) {
        if (painter == null) {
            return;
        }
        painter.onUnload();
    }

    public void dispose(GraphicContext gc) {
        for (INTNvGLStrokePainter painter : mPainterMap.values()) {
            destroyPainter(gc, painter);
        }
        mPainterMap.clear();
    }

    public void onUnload() {
        for (INTNvGLStrokePainter painter : mPainterMap.values()) {
            unloadPainter(painter);
        }
    }

    /**
     * A style left in the set from an earlier postDraw finds no map entry, gets null, and
     * destroyPainter skips it.
     */
    public void postDraw(GraphicContext gc) {
        if (mRemoveStrokeStyleSet.isEmpty()) {
            return;
        }
        for (StrokeStyle strokeStyle : mRemoveStrokeStyleSet) {
            destroyPainter(gc, mPainterMap.get(strokeStyle));
            mPainterMap.remove(strokeStyle);
        }
    }

    public void preDraw() {
        mRemoveStrokeStyleSet.clear();
        mRemoveStrokeStyleSet.addAll(mPainterMap.keySet());
    }

    public INTNvGLStrokePainter pullPainter(final StrokeStyle strokeStyle) {
        // Unmarking first keeps a cached painter alive through the next postDraw; it also covers a
        // painter created here.
        mRemoveStrokeStyleSet.remove(strokeStyle);
        if (mPainterMap.containsKey(strokeStyle)) {
            return mPainterMap.get(strokeStyle);
        }
        INTNvGLStrokePainter newPainter = StrokePainterFactory.createPainter(strokeStyle);
        mPainterMap.put(strokeStyle, newPainter);
        return newPainter;
    }

}
