/*
 * Keeps the latest holiday list behind a lock, replacing it whole on each set.
 */
package com.sysazo.components.map3.render.handler;

import com.sysazo.components.map3.render.manager.calender.type.NTHolidayData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the holidays received for the map's day-dependent content.
 */
public class CalenderHandler {

    private List<NTHolidayData> mHolidayList = Collections.emptyList();

    public synchronized void setHolidayList(List<NTHolidayData> holidayList) {
        // The list is copied and wrapped read-only, so later edits to the caller's list do not
        // show here and readers cannot change it; a null list throws.
        mHolidayList = Collections.unmodifiableList(new ArrayList<>(holidayList));
    }

    public synchronized List<NTHolidayData> getHolidayList() {
        return mHolidayList;
    }
}
