/*
 * Carries one holiday as a value made through the nested builder. Both values are fixed when the
 * builder is created, so build only copies them; it may be called more than once, and each call
 * makes a new object.
 */
package com.sysazo.components.map3.render.manager.calender.type;

import java.util.Date;

/**
 * One holiday: its day and its name.
 */
public class NTHolidayData {
    private final Date mDate;
    private final String mName;

    private NTHolidayData(Builder builder) {
        mDate = builder.mDate;
        mName = builder.mName;
    }

    public static Builder builder(Date date, String name) {
        return new Builder(date, name);
    }

    public Date getDate() {
        return mDate;
    }

    public String getName() {
        return mName;
    }

    public static class Builder {
        private final Date mDate;
        private final String mName;

        /**
         * Package-private, so code outside this package gets a builder only through builder().
         */
        Builder(Date date, String name) {
            mDate = date;
            mName = name;
        }

        public NTHolidayData build() {
            return new NTHolidayData(this);
        }
    }
}
