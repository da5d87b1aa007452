/*
 * Builds the weather forecast query from a position, a forecast kind and, for daily forecasts
 * only, a start time and an hour span. Setters chain and only store values; appendQueryParameters
 * decides which ones are sent and then calls the parent step.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.DateUtils;

import java.util.Date;

/**
 * 天気予報URLビルダー
 */
public class WeatherUrlBuilder extends PagedUrlBuilder {

    public enum Forecast {
        /**
         * 当日
         */
        Daily("daily"),
        /**
         * 1週間
         */
        Weekly("weekly");

        final String param;

        Forecast(final String param) {
            this.param = param;
        }
    }

    private int coordLat = 0;
    private int coordLon = 0;
    /**
     * The default is Daily, so start-time and term-hour apply unless setForecast(Weekly) is
     * called.
     */
    private Forecast forecast = Forecast.Daily;
    private Date startTime = null;
    private int termHour = 0;

    /**
     * コンストラクタ
     */
    public WeatherUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.WEATHER.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder uriBuilder) {
        // coord is always sent, even at the default 0,0, whereas CoordinateUrlBuilder omits
        // non-positive values.
        uriBuilder.appendQueryParameter("coord", coordLat + "," + coordLon);
        uriBuilder.appendQueryParameter("forecast", forecast.param);
        // Weekly forecasts ignore startTime and termHour entirely.
        if (forecast != null && forecast == Forecast.Daily) {
            if (startTime != null) {
                uriBuilder.appendQueryParameter("start-time", DateUtils.formatDate(startTime, DateUtils.DateFormat.DATE_SPLIT_HYPHEN));
            }
            // Only spans of 1 through 48 hours are sent: 24 gives term-hour=24, while the default
            // 0, or 49, leaves it out.
            if (termHour >= 1 && termHour <= 48) {
                uriBuilder.appendQueryParameter("term-hour", String.valueOf(termHour));
            }
        }
        super.appendQueryParameters(uriBuilder);
    }

    public WeatherUrlBuilder setCoord(final int lat, final int lon) {
        coordLat = lat;
        coordLon = lon;
        return this;
    }

    public WeatherUrlBuilder setForecast(final Forecast forecast) {
        this.forecast = forecast;
        return this;
    }

    public WeatherUrlBuilder setStartTime(final Date startTime) {
        this.startTime = startTime;
        return this;
    }

    public WeatherUrlBuilder setTermHour(final int termHour) {
        this.termHour = termHour;
        return this;
    }
}
