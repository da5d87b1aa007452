/*
 * Pairs the parameters of an addition tile meta request with the meta data received for them, so a
 * result can be traced back to the request it answers.
 */
package com.sysazo.components.map3.options.access.loader.common.value.additiontile.request;

import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileMetaInfo;

/**
 * Result of an addition tile meta request.
 */
public class NTAdditionTileMetaRequestResult {
    private final NTAdditionTileMetaRequestParam mRequestParam;
    private final NTAdditionTileMetaInfo mMetaInfo;

    /**
     * Both references are kept as passed, neither copied nor checked for null.
     */
    public NTAdditionTileMetaRequestResult(NTAdditionTileMetaRequestParam requestParam, NTAdditionTileMetaInfo metaInfo) {
        mRequestParam = requestParam;
        mMetaInfo = metaInfo;
    }

    public NTAdditionTileMetaRequestParam getRequestParam() {
        return mRequestParam;
    }

    public NTAdditionTileMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
