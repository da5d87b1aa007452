/*
 * Holds the holidays found for one requested period, as the list it was given, which is neither
 * copied nor checked here.
 */
package com.sysazo.components.map3.options.access.loader.common.value.holiday;

import com.sysazo.components.map3.options.access.loader.common.value.holiday.parse.NTHolidayParseData;
import java.util.List;

/**
 * Holidays of a requested period.
 */
public class NTHolidayMainInfo {
    private final List<NTHolidayParseData> mHolidayList;

    public NTHolidayMainInfo(List<NTHolidayParseData> holidayList) {
        mHolidayList = holidayList;
    }

    public List<NTHolidayParseData> getHolidayList() {
        return mHolidayList;
    }
}
