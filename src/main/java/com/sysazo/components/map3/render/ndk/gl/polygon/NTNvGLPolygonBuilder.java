package com.sysazo.components.map3.render.ndk.gl.polygon;

/**
 * Base of the native polygon builders: holds the builder handle a subclass created.
 */
public class NTNvGLPolygonBuilder {

    private final long mInstance;

    protected NTNvGLPolygonBuilder(long instance) {
        mInstance = instance;
    }

    /** Raw handle for the subclass's native calls. */
    public long getNative() {
        return mInstance;
    }
}
