package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMetaRequestResult;

/**
 * Loads the tiles of addition tile sets and their meta data.
 */
public interface INTAdditionTileLoader {

    /**
     * @return the cached tile for the parameters, or null when it has not been received yet
     */
    NTAdditionTileMainRequestResult getMainCacheData(NTAdditionTileMainRequestParam param);

    /**
     * Queues a tile request unless one is already queued or cached.
     */
    void addMainRequestQueue(NTAdditionTileMainRequestParam param);

    /**
     * @return the cached meta data for the parameters, or null when it has not been received yet
     */
    NTAdditionTileMetaRequestResult getMetaCacheData(NTAdditionTileMetaRequestParam param);

    /**
     * Queues a meta request unless one is already queued or cached.
     */
    void addMetaRequestQueue(NTAdditionTileMetaRequestParam param);

    /**
     * @return whether the serial is the newest meta serial received
     */
    boolean isLatestMeta(String serial);

    /**
     * Drops the cached tile images of the tile (given as "zoom/x/y").
     */
    void clearMainDataCache(String mapTile);
}
