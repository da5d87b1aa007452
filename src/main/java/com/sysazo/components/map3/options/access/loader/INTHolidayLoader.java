package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestResult;

/**
 * Loads the holidays of a period.
 */
public interface INTHolidayLoader {

    /**
     * @return the cached result for the parameters, or null when it has not been received yet
     */
    NTHolidayMainRequestResult getMainCacheData(NTHolidayMainRequestParam param);

    /**
     * Queues a request for the parameters unless one is already queued or cached.
     */
    void addMainRequestQueue(NTHolidayMainRequestParam param);
}
