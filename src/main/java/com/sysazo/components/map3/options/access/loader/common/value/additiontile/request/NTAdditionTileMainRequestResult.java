/*
 * Pairs the tile info received with the request that asked for it, and getMainCacheData hands both
 * back as one value. The info's image may be null when the tile has none.
 */
package com.sysazo.components.map3.options.access.loader.common.value.additiontile.request;

import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileMainInfo;

/**
 * Result of an addition tile main request.
 */
public class NTAdditionTileMainRequestResult {
    private final NTAdditionTileMainRequestParam mRequestParam;
    private final NTAdditionTileMainInfo mMainInfo;

    public NTAdditionTileMainRequestResult(NTAdditionTileMainRequestParam requestParam, NTAdditionTileMainInfo mainInfo) {
        mRequestParam = requestParam;
        mMainInfo = mainInfo;
    }

    public NTAdditionTileMainRequestParam getRequestParam() {
        return mRequestParam;
    }

    public NTAdditionTileMainInfo getMainInfo() {
        return mMainInfo;
    }
}
