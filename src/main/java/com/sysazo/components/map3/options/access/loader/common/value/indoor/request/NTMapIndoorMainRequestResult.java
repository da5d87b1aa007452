/*
 * Pairs an indoor mesh request with the mesh data it returned; the request param carries the code,
 * so the result holds no copy of it.
 */
package com.sysazo.components.map3.options.access.loader.common.value.indoor.request;

import com.sysazo.components.map3.options.access.loader.common.value.indoor.NTMapIndoorMainInfo;

/**
 * Result of an indoor main request.
 */
public class NTMapIndoorMainRequestResult {
    private final NTMapIndoorMainRequestParam mRequestParam;
    private final NTMapIndoorMainInfo mMainInfo;

    /**
     * Both values are stored as given; nothing here checks for null.
     */
    public NTMapIndoorMainRequestResult(NTMapIndoorMainRequestParam requestParam, NTMapIndoorMainInfo mainInfo) {
        mRequestParam = requestParam;
        mMainInfo = mainInfo;
    }

    public NTMapIndoorMainRequestParam getRequestParam() {
        return mRequestParam;
    }

    public NTMapIndoorMainInfo getMainInfo() {
        return mMainInfo;
    }
}
