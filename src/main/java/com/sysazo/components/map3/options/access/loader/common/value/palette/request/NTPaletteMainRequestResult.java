/*
 * Pairs a palette main request with the palette archive it returned, keeping the data tied to the
 * request it answers.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette.request;

import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMainInfo;

/**
 * Result of a palette main request.
 */
public class NTPaletteMainRequestResult {
    private final NTPaletteMainRequestParam mRequestParam;
    private final NTPaletteMainInfo mMainInfo;

    /**
     * Both values are stored as given; nothing here checks for null or copies them.
     */
    public NTPaletteMainRequestResult(NTPaletteMainRequestParam requestParam, NTPaletteMainInfo mainInfo) {
        mRequestParam = requestParam;
        mMainInfo = mainInfo;
    }

    public NTPaletteMainRequestParam getRequestParam() {
        return mRequestParam;
    }

    public NTPaletteMainInfo getMainInfo() {
        return mMainInfo;
    }
}
