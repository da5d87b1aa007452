package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.EnumMap;
import java.util.Map;

import app.render.GraphicContext;

/**
 * Chooses the stroke painter of an RS6 route part by its kind (road category, traffic, alert
 * level). The painters are made by the subclass the first time the route is drawn with a GL context
 * and are kept until the context is lost (onLoad) or the selector is destroyed. A kind the subclass
 * gives no painter (null) draws no stroke.
 */
public abstract class NTNvRs6PaintSelector<K extends Enum<K>> {

    private final Class<K> kindType;
    private final Map<K, INTNvGLStrokePainter> painters;
    private boolean created;

    protected NTNvRs6PaintSelector(Class<K> kindType) {
        this.kindType = kindType;
        this.painters = new EnumMap<>(kindType);
    }

    protected abstract INTNvGLStrokePainter onCreatePainter(K kind);

    /** Makes the painters (once) and prepares them for the frame. */
    public synchronized void preRenderPainter(GraphicContext gc) {
        if (!created) {
            for (K kind : kindType.getEnumConstants()) {
                INTNvGLStrokePainter painter = onCreatePainter(kind);
                if (painter != null) {
                    painters.put(kind, painter);
                }
            }
            created = true;
        }
        for (INTNvGLStrokePainter painter : painters.values()) {
            painter.preRender(gc);
        }
    }

    /** The GL context was lost: the painters drop their GL objects and are made again. */
    public synchronized void onLoad() {
        for (INTNvGLStrokePainter painter : painters.values()) {
            painter.onUnload();
        }
        painters.clear();
        created = false;
    }

    public synchronized void destroy(GraphicContext gc) {
        for (INTNvGLStrokePainter painter : painters.values()) {
            painter.destroy(gc);
        }
        painters.clear();
        created = false;
    }

    /** The painter of the kind, once made (null when none). */
    public synchronized INTNvGLStrokePainter getPainter(K kind) {
        return painters.get(kind);
    }
}
