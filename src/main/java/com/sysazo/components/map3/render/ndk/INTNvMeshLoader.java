package com.sysazo.components.map3.render.ndk;

/**
 * A source of map meshes the renderers read by mesh code; getNative is its engine handle.
 */
public interface INTNvMeshLoader {

    long getNative();
}
