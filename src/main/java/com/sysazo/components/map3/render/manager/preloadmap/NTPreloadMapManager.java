package com.sysazo.components.map3.render.manager.preloadmap;

import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import map.view.MapContext2;

/**
 * Keeps the meshes to load ahead of the camera (e.g. along a route), in the order given.
 */
public class NTPreloadMapManager extends NTAbstractGLManager {

    private Set<String> mPreloadMeshes = Collections.emptySet();

    public NTPreloadMapManager(MapContext2 mapGLContext) {
        super(mapGLContext);
    }

    @Override
    public void init() {
    }

    public synchronized void updatePreloadMap(LinkedHashSet<String> meshes) {
        mPreloadMeshes = Collections.unmodifiableSet(new LinkedHashSet<>(meshes));
    }

    public synchronized Set<String> getPreloadMeshes() {
        return mPreloadMeshes;
    }
}
