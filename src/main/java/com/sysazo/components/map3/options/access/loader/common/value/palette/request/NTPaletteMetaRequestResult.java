/*
 * Pairs a palette meta request with the per-region palette meta info it returned, so the answer
 * stays tied to its request.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette.request;

import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfoGroup;

/**
 * Result of a palette meta request.
 */
public class NTPaletteMetaRequestResult {
    private final NTPaletteMetaRequestParam mRequestParam;
    private final NTPaletteMetaInfoGroup mMetaInfoGroup;

    /**
     * Both values are stored as given, without a null check.
     */
    public NTPaletteMetaRequestResult(NTPaletteMetaRequestParam requestParam, NTPaletteMetaInfoGroup metaInfoGroup) {
        mRequestParam = requestParam;
        mMetaInfoGroup = metaInfoGroup;
    }

    public NTPaletteMetaRequestParam getRequestParam() {
        return mRequestParam;
    }

    public NTPaletteMetaInfoGroup getMetaInfoGroup() {
        return mMetaInfoGroup;
    }
}
