package com.sysazo.components.map3.render.ndk.tile;

import map.view.MapCamera;

/**
 * Finds, on the RS6 route engine's side, the meshes along a route ahead of a tile, for preloading.
 */
public class NTNvRouteTileScanner {

    private long mInstance;

    public NTNvRouteTileScanner(long rs6RoutePointer) {
        mInstance = ndkCreate(rs6RoutePointer);
    }

    /**
     * @return the mesh codes along the route from the tile (tileX, tileY), at most limit of them
     */
    public synchronized String[] getMeshList(MapCamera camera, int tileX, int tileY, int tileSize, int zoomLevel, int limit) {
        String[] meshes = ndkGetMeshList(mInstance, camera.getNative(), tileX, tileY, tileSize, zoomLevel, limit);
        return meshes != null ? meshes : new String[0];
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    private static native long ndkCreate(long rs6RoutePointer);

    private static native String[] ndkGetMeshList(long instance, long camera, int tileX, int tileY, int tileSize, int zoomLevel, int limit);

    private static native void ndkDestroy(long instance);
}
