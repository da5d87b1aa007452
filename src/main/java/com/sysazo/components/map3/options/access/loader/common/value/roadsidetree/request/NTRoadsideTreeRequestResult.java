/*
 * Pairs a roadside tree request with the tree info it produced, so a receiver can match the answer
 * to the mesh it asked for; both references are fixed at construction.
 */
package com.sysazo.components.map3.options.access.loader.common.value.roadsidetree.request;

import com.sysazo.components.map3.options.access.loader.common.value.roadsidetree.NTRoadsideTreeInfo;

/**
 * Result of a roadside tree request.
 */
public class NTRoadsideTreeRequestResult {
    private final NTRoadsideTreeRequestParam mRequestParam;
    private final NTRoadsideTreeInfo mMainInfo;

    public NTRoadsideTreeRequestResult(NTRoadsideTreeRequestParam requestParam, NTRoadsideTreeInfo mainInfo) {
        mRequestParam = requestParam;
        mMainInfo = mainInfo;
    }

    public NTRoadsideTreeRequestParam getRequestParam() {
        return mRequestParam;
    }

    public NTRoadsideTreeInfo getMainInfo() {
        return mMainInfo;
    }
}
