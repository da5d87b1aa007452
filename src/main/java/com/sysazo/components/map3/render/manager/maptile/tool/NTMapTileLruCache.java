/*
 * Ties the generic least-recently-used cache's key to the map tile id, adding no behaviour of its
 * own.
 */
package com.sysazo.components.map3.render.manager.maptile.tool;

import com.sysazo.components.map3.type.MapTileId;
import com.sysazo.components.map3.util.NTLruCache;

/**
 * A least-recently-used cache of per-tile items.
 */
public class NTMapTileLruCache<V> extends NTLruCache<MapTileId, V> {

    public NTMapTileLruCache(int capacity) {
        super(capacity);
    }
}
