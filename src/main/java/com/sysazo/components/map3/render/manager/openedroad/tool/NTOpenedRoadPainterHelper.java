/*
 * Caches one stroke painter per StrokeStyle and evicts the painters a frame did not use. A frame
 * is expected to call preDraw, then pullPainter for each style it draws, then postDraw. preDraw
 * marks every cached style for removal; pullPainter unmarks its style and, on a cache miss,
 * creates the painter through StrokePainterFactory; postDraw destroys whatever is still marked.
 * dispose destroys all painters and empties the cache, while onUnload only forwards the unload to
 * each painter and keeps them cached.
 */
package com.sysazo.components.map3.render.manager.openedroad.tool;

import android.content.Context;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import stroke.StrokeStyle;
import stroke.StrokePainterFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 開通道路に描画するPainterの管理クラス
 */
public class NTOpenedRoadPainterHelper {

    private final Context mContext;

    private Map<StrokeStyle, INTNvGLStrokePainter> mPainterMap;

    /**
     * Styles still marked for removal in the current frame; filled by preDraw, shrunk by
     * pullPainter, read by postDraw.
     */
    private Set<StrokeStyle> mRemoveStrokeStyleSet;

    public NTOpenedRoadPainterHelper(Context context) {
        mContext = context;
        mPainterMap = new HashMap<>();
        mRemoveStrokeStyleSet = new HashSet<>();
    }

    private void destroyPainter(GraphicContext gc, INTNvGLStrokePainter painter) {
        if (painter == null) {
            return;
        }
        painter.destroy(gc);
    }

    private void unloadPainter(INTNvGLStrokePainter painter) {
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

    public void postDraw(GraphicContext gc) {
        // 使用していないPainterを削除する
        if (mRemoveStrokeStyleSet.isEmpty()) {
            return;
        }
        // Example: the cache holds A and B, preDraw marks both, and only pullPainter(A) runs, so
        // here B is destroyed and dropped and A stays cached.
        for (StrokeStyle strokeStyle : mRemoveStrokeStyleSet) {
            destroyPainter(gc, mPainterMap.get(strokeStyle));
            mPainterMap.remove(strokeStyle);
        }
    }

    public void preDraw() {
        // 全てのPainterが削除対象
        mRemoveStrokeStyleSet.clear();
        mRemoveStrokeStyleSet.addAll(mPainterMap.keySet());
    }

    public INTNvGLStrokePainter pullPainter(StrokeStyle strokeStyle) {
        // 使用されるPainterは削除しない
        mRemoveStrokeStyleSet.remove(strokeStyle);

        // containsKey rather than a null test, so a null painter stored by the factory is handed
        // back as is and not re-created on each call.
        if (mPainterMap.containsKey(strokeStyle)) {
            return mPainterMap.get(strokeStyle);
        }

        // 作る
        INTNvGLStrokePainter painter = StrokePainterFactory.create(strokeStyle);
        mPainterMap.put(strokeStyle, painter);
        return painter;
    }
}
