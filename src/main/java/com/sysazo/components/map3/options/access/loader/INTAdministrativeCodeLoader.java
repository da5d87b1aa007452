package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMetaRequestResult;

/**
 * Loads the administrative codes of meshes and their meta data.
 */
public interface INTAdministrativeCodeLoader {

    /**
     * @return the cached result for the parameters, or null when it has not been received yet
     */
    NTAdministrativeCodeMainRequestResult getMainCacheData(NTAdministrativeCodeMainRequestParam param);

    /**
     * Queues a request for the parameters unless one is already queued or cached.
     */
    void addMainRequestQueue(NTAdministrativeCodeMainRequestParam param);

    /**
     * @return the cached result for the parameters, or null when it has not been received yet
     */
    NTAdministrativeCodeMetaRequestResult getMetaCacheData(NTAdministrativeCodeMetaRequestParam param);

    /**
     * Queues a request for the parameters unless one is already queued or cached.
     */
    void addMetaRequestQueue(NTAdministrativeCodeMetaRequestParam param);

    /**
     * @return whether the serial is the newest meta serial received
     */
    boolean isLatestMeta(String serial);
}
