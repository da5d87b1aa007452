package maptile;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.ndk.tile.NTNvTileScanner;

import map.view.MapCamera;

/**
 * The tiles the renderer's camera covers at its own tile zoom level, worked out again each frame.
 */
public class MapTileStore extends NTNvTileScanner {

    public void updateTiles(MapCamera camera, NTDatum datum) {
        update(camera, (int) camera.getTileZoomLevel(), datum);
    }
}
