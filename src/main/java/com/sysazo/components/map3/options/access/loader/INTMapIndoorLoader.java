package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.request.NTMapIndoorMetaRequestResult;

/**
 * Loads indoor mesh data and its meta data.
 */
public interface INTMapIndoorLoader {

    /**
     * @return the cached result for the parameters, or null when it has not been received yet
     */
    NTMapIndoorMainRequestResult getMainCacheData(NTMapIndoorMainRequestParam param);

    /**
     * Queues a request for the parameters unless one is already queued or cached.
     */
    void addMainRequestQueue(NTMapIndoorMainRequestParam param);

    /**
     * @return the cached result for the parameters, or null when it has not been received yet
     */
    NTMapIndoorMetaRequestResult getMetaCacheData(NTMapIndoorMetaRequestParam param);

    /**
     * Queues a request for the parameters unless one is already queued or cached.
     */
    void addMetaRequestQueue(NTMapIndoorMetaRequestParam param);

    /**
     * @return whether the serial is the newest meta serial received
     */
    boolean isLatestMeta(String serial);
}
