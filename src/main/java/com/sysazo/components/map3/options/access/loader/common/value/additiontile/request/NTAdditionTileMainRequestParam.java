/*
 * Names a request for one tile image of an addition tile set. Loaders key their caches and queues
 * by it, so equals and hashCode cover both the set key and the tile, and two requests match only
 * when both are equal.
 */
package com.sysazo.components.map3.options.access.loader.common.value.additiontile.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileKey;
import com.sysazo.components.map3.type.MapTileId;
import java.util.Objects;

/**
 * Request of the image of one tile of an addition tile set.
 */
public class NTAdditionTileMainRequestParam extends NTBaseRequestParams {
    private final NTAdditionTileKey mKey;
    private final MapTileId mTile;

    public NTAdditionTileMainRequestParam(NTAdditionTileKey key, MapTileId tile) {
        mKey = key;
        mTile = tile;
    }

    public NTAdditionTileKey getKey() {
        return mKey;
    }

    public MapTileId getTile() {
        return mTile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NTAdditionTileMainRequestParam)) {
            return false;
        }
        NTAdditionTileMainRequestParam other = (NTAdditionTileMainRequestParam) o;
        // The tile comparison uses MapTileId's own equals. A null field matches only another null
        // field.
        return Objects.equals(mKey, other.mKey) && Objects.equals(mTile, other.mTile);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mKey, mTile);
    }
}
