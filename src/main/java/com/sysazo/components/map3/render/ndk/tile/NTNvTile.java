package com.sysazo.components.map3.render.ndk.tile;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.type.MapTileId;

import app.map.camera.ZoomIndexConverter;

/**
 * Geometry of the map tiles (the Web Mercator pyramid of MapTileId, laid over WGS84).
 */
public final class NTNvTile {

    private NTNvTile() {
    }

    /**
     * The location of a point inside the tile, given as fractions of the tile: x from its west
     * edge (0) to its east edge (1), y from its north edge (0) to its south edge (1). The result is
     * in the given datum (converted from WGS84 for the Tokyo datum).
     */
    public static NTGeoLocation getLocation(MapTileId tile, float x, float y, NTDatum datum) {
        double n = Math.pow(2.0, tile.getZoomLevel());
        double longitude = (tile.getX() + x) / n * 360.0 - 180.0;
        double mercatorY = Math.PI * (1.0 - 2.0 * (tile.getY() + y) / n);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(mercatorY)));
        NTGeoLocation wgs = new NTGeoLocation(latitude, longitude);
        return datum == NTDatum.TOKYO ? NTLocationUtil.changedLocationTokyo(wgs) : wgs;
    }

    /**
     * The magnification the map data of a mesh scale (zoom index) is drawn at for a tile zoom
     * level: 1 at the lowest tile zoom level that maps to the mesh scale (ZoomIndexConverter),
     * doubling with each level above it, and in proportion to the tile size against 256 pixels.
     */
    public static float calcZoom(int meshScale, float tileZoomLevel, int tileSize) {
        int baseZoomLevel = new ZoomIndexConverter().getZoomLevelForIndex(meshScale);
        return (float) (Math.pow(2.0, tileZoomLevel - baseZoomLevel) * tileSize / 256.0);
    }
}
