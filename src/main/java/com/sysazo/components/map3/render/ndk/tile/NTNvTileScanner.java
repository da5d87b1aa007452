package com.sysazo.components.map3.render.ndk.tile;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.type.MapTileId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import map.view.MapCamera;

/**
 * Finds the web map tiles (WGS84, Web Mercator z/x/y) the camera's view covers at a zoom level.
 */
public class NTNvTileScanner {

    private List<MapTileId> tiles = Collections.emptyList();

    /** Recomputes the tiles; a view in the Tokyo datum is converted to WGS84 first. */
    public synchronized void update(MapCamera camera, int zoomLevel, NTDatum datum) {
        NTGeoRect rect = camera.getBoundingRect();
        NTGeoLocation min = rect.mMinLocation;
        NTGeoLocation max = rect.mMaxLocation;
        if (NTDatum.TOKYO.equals(datum)) {
            min = NTNvDatumUtil.toWgs84(min);
            max = NTNvDatumUtil.toWgs84(max);
        }
        int zoom = Math.max(0, zoomLevel);
        // the north-west corner has the smallest x and y
        MapTileId first = new MapTileId(new NTGeoLocation(max.getLatitude(), min.getLongitude()), zoom);
        MapTileId last = new MapTileId(new NTGeoLocation(min.getLatitude(), max.getLongitude()), zoom);
        List<MapTileId> list = new ArrayList<>();
        for (int y = first.getY(); y <= last.getY(); y++) {
            for (int x = first.getX(); x <= last.getX(); x++) {
                list.add(new MapTileId(x, y, zoom));
            }
        }
        tiles = Collections.unmodifiableList(list);
    }

    public synchronized List<MapTileId> getTileList() {
        return tiles;
    }

    public synchronized void destroy() {
        tiles = Collections.emptyList();
    }
}
