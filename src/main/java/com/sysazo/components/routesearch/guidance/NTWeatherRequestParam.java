package com.sysazo.components.routesearch.guidance;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * The points along the route for which the guidance engine asks the weather server: warnings and
 * sudden rain along the route, the daily forecast at the route's points and the weekly forecast at
 * the destination. A part left null is not asked for.
 */
public class NTWeatherRequestParam {

    /** Points whose weather warnings are asked for. */
    public static class AlertParam {
        public NTGeoLocation[] mPoints;
    }

    /** Points whose sudden rain is asked for. */
    public static class RainParam {
        public NTGeoLocation[] mPoints;
    }

    /** Points whose daily forecast is asked for. */
    public static class DailyWeatherParam {
        public NTGeoLocation[] mPoints;
    }

    /** The point whose weekly forecast is asked for. */
    public static class WeeklyWeatherParam {
        public NTGeoLocation mPoint;
    }

    public AlertParam mAlert;
    public RainParam mRain;
    public DailyWeatherParam mDailyWeather;
    public WeeklyWeatherParam mWeeklyWeather;
}
