package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestResult;

/**
 * Stand-in for the map engine's palette source, which this build does not have (the palette
 * server's request format is not known): no palette or meta data ever becomes available and
 * requests are dropped, so the palette manager keeps asking and the layers draw without a palette.
 */
public class NTEmptyPaletteLoader implements INTPaletteLoader {

    @Override
    public NTPaletteMainRequestResult getMainCacheData(NTPaletteMainRequestParam param) {
        return null;
    }

    @Override
    public void addMainRequestQueue(NTPaletteMainRequestParam param) {
    }

    @Override
    public NTPaletteMetaRequestResult getMetaCacheData(NTPaletteMetaRequestParam param) {
        return null;
    }

    @Override
    public void addMetaRequestQueue(NTPaletteMetaRequestParam param) {
    }

    @Override
    public boolean isLatestSerial(NTPaletteMetaInfoGroup metaInfoGroup) {
        // no meta data is ever handed out, so none can be outdated
        return true;
    }

    @Override
    public void resetPaletteOnMemoryCache() {
    }
}
