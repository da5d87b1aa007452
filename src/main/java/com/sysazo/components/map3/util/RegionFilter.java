package com.sysazo.components.map3.util;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.type.MapTileId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The areas the key tile layers have drawn in the current frame. Layers that draw after them
 * leave out items inside these areas; the renderer clears it before each frame.
 */
public class RegionFilter {

    private final Map<MapTileId, NTGeoRect> drawnTiles = new ConcurrentHashMap<>();

    /** Records a tile drawn this frame with its bounds. */
    public void onTileDrawn(NTGeoRect bounds, MapTileId tileId) {
        drawnTiles.put(tileId, bounds);
    }

    /** Whether the location lies in a tile drawn this frame. */
    public boolean isExcluded(NTGeoLocation location) {
        for (NTGeoRect bounds : drawnTiles.values()) {
            if (bounds.contains(location)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        drawnTiles.clear();
    }
}
