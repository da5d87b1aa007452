/*
 * Pairs a meta request's parameters with the meta info it returned, keeping the answer tied to the
 * request it answers. Both values are fixed at construction and have no setters.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request;

import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.NTAdministrativeCodeMetaInfo;

/**
 * Result of a meta request.
 */
public class NTAdministrativeCodeMetaRequestResult {
    private final NTAdministrativeCodeMetaRequestParam mRequestParam;
    private final NTAdministrativeCodeMetaInfo mMetaInfo;

    /**
     * Both arguments are stored as given, with no null check.
     */
    public NTAdministrativeCodeMetaRequestResult(NTAdministrativeCodeMetaRequestParam requestParam, NTAdministrativeCodeMetaInfo metaInfo) {
        mRequestParam = requestParam;
        mMetaInfo = metaInfo;
    }

    public NTAdministrativeCodeMetaRequestParam getRequestParam() {
        return mRequestParam;
    }

    public NTAdministrativeCodeMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
