/*
 * Supplies mesh names for one route's preload by calling a native route tile scanner built from a
 * route index. Each scan passes the tile coordinates from setTile, the inherited preloadLimit and
 * a tile size and zoom level. These come from the label layer manager when the inherited
 * startIndex is set, and from fixed literals when it is -1. Once release runs, the scanner is null
 * and getMeshList must not be called.
 */
package com.sysazo.components.map3.render.layer.route;

import com.sysazo.components.map3.render.ndk.tile.NTNvRouteTileScanner;

import data.LabelLayerManager;

import map.view.MapCamera;

public class RouteMeshPreloadTask extends RoutePreloadTask {

    private NTNvRouteTileScanner tileScanner;
    private int tileX = 0;
    private int tileY = 0;


    RouteMeshPreloadTask(long nvRouteIndex) {
        tileScanner = new NTNvRouteTileScanner(nvRouteIndex);
    }

    @Override
    String[] getMeshList(MapCamera camera, LabelLayerManager labelLayerManager) {
        // When startIndex is -1, the literal tile size 15 and zoom level 3 are passed instead of
        // looked-up values.
        if (startIndex != -1) {
            int zoomLevel = labelLayerManager.getZoomLevel(startIndex);
            int tileSize = labelLayerManager.getTileSize(zoomLevel);
            return tileScanner.getMeshList(camera, tileX, tileY, tileSize, zoomLevel, preloadLimit);
        } else {
            return tileScanner.getMeshList(camera, tileX, tileY, 15, 3, preloadLimit);
        }
    }

    void release() {
        tileScanner.destroy();
        tileScanner = null;
    }

    /**
     * Used by later getMeshList calls. Both values start at 0.
     */
    void setTile(int x, int y) {
        tileX = x;
        tileY = y;
    }

}
