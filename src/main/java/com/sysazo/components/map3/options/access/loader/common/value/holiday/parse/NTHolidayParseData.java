package com.sysazo.components.map3.options.access.loader.common.value.holiday.parse;

import java.util.Date;

/**
 * One holiday as received.
 */
public class NTHolidayParseData {
    private final Date mDate;
    private final String mHolidayName;

    public NTHolidayParseData(Date date, String holidayName) {
        mDate = date;
        mHolidayName = holidayName;
    }

    /**
     * @return the day, or null when the received date could not be read
     */
    public Date getDate() {
        return mDate;
    }

    public String getHolidayName() {
        return mHolidayName;
    }
}
