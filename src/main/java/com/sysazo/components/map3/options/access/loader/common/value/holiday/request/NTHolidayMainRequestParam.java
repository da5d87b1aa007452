/*
 * Describes a holiday request by its first and last day and gives it value equality, so two
 * requests for the same span compare and hash alike.
 */
package com.sysazo.components.map3.options.access.loader.common.value.holiday.request;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;
import java.util.Date;
import java.util.Objects;

/**
 * Request of the holidays between two days.
 */
public class NTHolidayMainRequestParam extends NTBaseRequestParams {
    private final Date mFrom;
    private final Date mTo;

    public NTHolidayMainRequestParam(Date from, Date to) {
        mFrom = from;
        mTo = to;
    }

    public Date getFrom() {
        return mFrom;
    }

    public Date getTo() {
        return mTo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NTHolidayMainRequestParam)) {
            return false;
        }
        NTHolidayMainRequestParam other = (NTHolidayMainRequestParam) o;
        // Objects.equals lets two null dates match; Date compares by its millisecond time, so the
        // same day at different times of day does not match.
        return Objects.equals(mFrom, other.mFrom) && Objects.equals(mTo, other.mTo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFrom, mTo);
    }
}
