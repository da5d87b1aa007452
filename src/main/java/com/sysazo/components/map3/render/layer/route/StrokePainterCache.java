/*
 * Lazily creates and caches stroke painters keyed by an int type: getPainter returns the cached
 * one or asks the subclass's createPainter, storing non-null results. destroy, unload and
 * preRender each pass over every cached painter; only destroy empties the cache, so later lookups
 * create new painters.
 */
package com.sysazo.components.map3.render.layer.route;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class StrokePainterCache {

    private HashMap<Integer, INTNvGLStrokePainter> painters = new HashMap<>();

    public StrokePainterCache() {
    }

    protected abstract INTNvGLStrokePainter createPainter(int type);

    private INTNvGLStrokePainter loadPainter(int type) {
        INTNvGLStrokePainter p = createPainter(type);
        // A null painter is not cached, so each later getPainter for that type calls createPainter
        // again.
        if (p == null) {
            return null;
        }
        painters.put(type, p);
        return p;
    }

    public void destroy(GraphicContext gl) {
        Iterator<Map.Entry<Integer, INTNvGLStrokePainter>> it = painters.entrySet()
                .iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, INTNvGLStrokePainter> pair = it.next();
            pair.getValue().destroy(gl);
        }

        painters.clear();
    }

    /**
     * Null is never stored as a value, so a null get means the type has not been created yet.
     */
    public INTNvGLStrokePainter getPainter(int type) {
        if (painters.get(type) != null) {
            return painters.get(type);
        }

        return loadPainter(type);
    }

    /**
     * Calls onUnload on each painter but keeps them cached, unlike destroy.
     */
    public void unload() {
        Iterator<Map.Entry<Integer, INTNvGLStrokePainter>> it = painters.entrySet()
                .iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, INTNvGLStrokePainter> pair = it.next();
            pair.getValue().onUnload();
        }
    }

    public void preRender(GraphicContext gl) {
        Iterator<Map.Entry<Integer, INTNvGLStrokePainter>> it = painters.entrySet()
                .iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, INTNvGLStrokePainter> pair = it.next();
            pair.getValue().preRender(gl);
        }
    }

}
