/*
 * Pairs the list of administrative codes received for one mesh with the request naming that mesh
 * and scale, so a result found through getMainCacheData can be matched back to its mesh through
 * getRequestParam.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request;

import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.NTAdministrativeCodeMainInfo;

/**
 * Result of a main request.
 */
public class NTAdministrativeCodeMainRequestResult {
    private final NTAdministrativeCodeMainRequestParam mRequestParam;
    private final NTAdministrativeCodeMainInfo mMainInfo;

    public NTAdministrativeCodeMainRequestResult(NTAdministrativeCodeMainRequestParam requestParam, NTAdministrativeCodeMainInfo mainInfo) {
        mRequestParam = requestParam;
        mMainInfo = mainInfo;
    }

    public NTAdministrativeCodeMainRequestParam getRequestParam() {
        return mRequestParam;
    }

    public NTAdministrativeCodeMainInfo getMainInfo() {
        return mMainInfo;
    }
}
