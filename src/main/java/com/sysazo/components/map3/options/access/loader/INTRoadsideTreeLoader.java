package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.roadsidetree.request.NTRoadsideTreeRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.roadsidetree.request.NTRoadsideTreeRequestResult;

/**
 * Loads the roadside trees of meshes.
 */
public interface INTRoadsideTreeLoader {

    /**
     * @return the cached result for the parameters, or null when it has not been received yet
     */
    NTRoadsideTreeRequestResult getCacheData(NTRoadsideTreeRequestParam param);

    /**
     * Queues a request for the parameters unless one is already queued or cached.
     */
    void addRequestQueue(NTRoadsideTreeRequestParam param);
}
