/*
 * Loads holidays once for a window of months around today and passes them to the calendar handler.
 * Every camera update calls fetchHolidayIfNeeded, which returns at once after a successful load.
 * Before that, it asks the loader's cache for the range. On a miss it queues a request, so a later
 * frame can find the data cached. init must run before the first cache hit, because that is where
 * the handler used on a hit is read.
 */
package com.sysazo.components.map3.render.manager.calender;

import map.view.MapContext2;
import map.view.MapFrame;

import app.render.GraphicContext;

import com.sysazo.components.map3.options.access.loader.INTHolidayLoader;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.NTHolidayMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.parse.NTHolidayParseData;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestResult;
import com.sysazo.components.map3.render.handler.CalenderHandler;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.calender.type.NTHolidayData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * カレンダーマネージャ
 */
public class NTCalenderManager extends NTAbstractGLManager {

    /**
     * 祝日取得範囲（現在月からの月差分）
     */
    private final static int DATE_MONTH_AGO = -11;
    /**
     * The window runs from eleven months before today to eleven months after, which is twenty-two
     * months in all.
     */
    private final static int DATE_MONTH_LATER = 11;

    private final INTHolidayLoader mHolidayLoader;

    private CalenderHandler mCalenderHandler;

    private List<NTHolidayData> mHolidayList;
    private NTHolidayMainInfo mHolidayMainInfo;

    public NTCalenderManager(MapContext2 mapContext, final INTHolidayLoader holidayLoader) {
        super(mapContext);
        mHolidayLoader = holidayLoader;
        mHolidayList = new ArrayList<>();
        mHolidayMainInfo = null;
    }

    private void fetchHolidayIfNeeded() {
        if (mHolidayMainInfo != null) {
            return;
        }
        NTHolidayMainRequestParam param =
                new NTHolidayMainRequestParam(getDiffMonthDate(DATE_MONTH_AGO), getDiffMonthDate(DATE_MONTH_LATER));
        NTHolidayMainRequestResult result = mHolidayLoader.getMainCacheData(param);
        // On a hit, storing the main info ends all later fetches, even if no holiday entry had a
        // date.
        if (result != null) {
            mHolidayList.clear();
            mHolidayMainInfo = result.getMainInfo();
            for (NTHolidayParseData parseData : mHolidayMainInfo.getHolidayList()) {
                Date holidayDate = parseData.getDate();
                // Entries without a date are skipped rather than built.
                if (holidayDate == null) {
                    continue;
                }
                NTHolidayData.Builder builder =
                        NTHolidayData.builder(holidayDate, parseData.getHolidayName());
                mHolidayList.add(builder.build());
            }
            // The handler is only given a non-empty list, so an empty result leaves its earlier
            // list as it was.
            if (!mHolidayList.isEmpty()) {
                mCalenderHandler.setHolidayList(mHolidayList);
            }
            invalidate();
        } else {
            // On a miss mHolidayMainInfo stays null, so the next updateCamera checks the cache
            // again with a freshly computed range.
            mHolidayLoader.addMainRequestQueue(param);
        }
    }

    /**
     * Copies only today's year, month and day into a cleared Calendar, so the time of day is zero,
     * then shifts by whole months. For example, with a month index of 5 and a shift of -11,
     * Calendar.add gives month index 6 of the previous year. A day 31 moved into a 30-day month is
     * clamped to day 30.
     */
    private Date getDiffMonthDate(final int diffMonth) {
        Calendar cal = Calendar.getInstance();
        Calendar calDiff = Calendar.getInstance();
        calDiff.clear();
        calDiff.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        calDiff.add(Calendar.MONTH, diffMonth);
        return calDiff.getTime();
    }

    @Override
    public void init() {
        mCalenderHandler = mMapGLContext.getCalenderHandler();
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUnload() {
        super.onUnload();
    }

    @Override
    public synchronized void updateCamera(GraphicContext gc, final MapFrame mapFrame) {
        fetchHolidayIfNeeded();
    }

}
