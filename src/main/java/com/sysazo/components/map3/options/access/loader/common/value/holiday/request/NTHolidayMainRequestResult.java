/*
 * Pairs a holiday request with the holidays it returned, keeping the answer tied to the request's
 * from and to days.
 */
package com.sysazo.components.map3.options.access.loader.common.value.holiday.request;

import com.sysazo.components.map3.options.access.loader.common.value.holiday.NTHolidayMainInfo;

/**
 * Result of a holiday request.
 */
public class NTHolidayMainRequestResult {
    private final NTHolidayMainRequestParam mRequestParam;
    private final NTHolidayMainInfo mMainInfo;

    /**
     * Both values are stored as given, with no null check or copy.
     */
    public NTHolidayMainRequestResult(NTHolidayMainRequestParam requestParam, NTHolidayMainInfo mainInfo) {
        mRequestParam = requestParam;
        mMainInfo = mainInfo;
    }

    public NTHolidayMainRequestParam getRequestParam() {
        return mRequestParam;
    }

    public NTHolidayMainInfo getMainInfo() {
        return mMainInfo;
    }
}
