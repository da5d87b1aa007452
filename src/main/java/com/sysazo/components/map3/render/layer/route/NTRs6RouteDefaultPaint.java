package com.sysazo.components.map3.render.layer.route;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoutePaintSelector;

import java.util.ArrayList;

/**
 * The paint of a route given no selectors: a dark edge under a blue line, 10 and 6 dp wide scaled
 * by the display density, for every road category.
 */
class NTRs6RouteDefaultPaint extends ArrayList<NTNvRs6RoutePaintSelector> {

    private static final int EDGE_COLOR = 0xFF1E3C78;
    private static final int LINE_COLOR = 0xFF3C8CFF;

    NTRs6RouteDefaultPaint(final float density) {
        add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(EDGE_COLOR, 10.0f * density);
            }
        });
        add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(LINE_COLOR, 6.0f * density);
            }
        });
    }
}
