package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

/**
 * Makes one stroke painter of a route. Routes keep creators rather than painters, so each painter
 * is created when the route first renders with a GL context.
 */
public abstract class NTNvRoutePaintCreator {

    /** @return a new painter, built by the subclass */
    public INTNvGLStrokePainter create() {
        return onCreatePainter();
    }

    protected abstract INTNvGLStrokePainter onCreatePainter();
}
