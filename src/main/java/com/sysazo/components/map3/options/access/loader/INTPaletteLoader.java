package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestResult;

/**
 * Loads palettes and their meta data.
 */
public interface INTPaletteLoader {

    /**
     * @return the cached palette for the parameters, or null when it has not been received yet
     */
    NTPaletteMainRequestResult getMainCacheData(NTPaletteMainRequestParam param);

    /**
     * Queues a palette request unless one is already queued or cached.
     */
    void addMainRequestQueue(NTPaletteMainRequestParam param);

    /**
     * @return the cached meta data for the parameters, or null when it has not been received yet
     */
    NTPaletteMetaRequestResult getMetaCacheData(NTPaletteMetaRequestParam param);

    /**
     * Queues a meta request unless one is already queued or cached.
     */
    void addMetaRequestQueue(NTPaletteMetaRequestParam param);

    /**
     * @return whether the group is the newest meta data received
     */
    boolean isLatestSerial(NTPaletteMetaInfoGroup metaInfoGroup);

    /**
     * Drops the palettes held in memory, so that they are requested again.
     */
    void resetPaletteOnMemoryCache();
}
