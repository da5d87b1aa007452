/*
 * Pairs an indoor meta request with the meta info it returned, so the serial sent and the serial
 * received can be read side by side.
 */
package com.sysazo.components.map3.options.access.loader.common.value.indoor.request;

import com.sysazo.components.map3.options.access.loader.common.value.indoor.NTMapIndoorMetaInfo;

/**
 * Result of an indoor meta request.
 */
public class NTMapIndoorMetaRequestResult {
    private final NTMapIndoorMetaRequestParam mRequestParam;
    private final NTMapIndoorMetaInfo mMetaInfo;

    /**
     * Both values are stored as given, with no null check.
     */
    public NTMapIndoorMetaRequestResult(NTMapIndoorMetaRequestParam requestParam, NTMapIndoorMetaInfo metaInfo) {
        mRequestParam = requestParam;
        mMetaInfo = metaInfo;
    }

    public NTMapIndoorMetaRequestParam getRequestParam() {
        return mRequestParam;
    }

    public NTMapIndoorMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
