/*
 * Wraps one guide point info together with the values that change while driving: remaining
 * distance, forecast seconds to reach it, a passed flag and a spot name. The setters are
 * package-private and are driven by the guidance info refresh, which sets distance and time to 0
 * for passed points.
 */
package com.sysazo.libra.core.data;

import java.util.Date;
import java.util.LinkedHashMap;

/***
 * ライブラで表示されるGP情報。<br>
 * ナビゲーションや再検索するたびに変わる値はこっちが持つ。
 */
public final class LibraGuidePointViewData {
    private LibraGuidePointInfo guidePoint;
    private int distanceFromCurrentLocation;
    private long forecastPassTime;
    private boolean passed;
    private String spotName;

    public LibraGuidePointViewData(LibraGuidePointInfo guidePoint) {
        this.guidePoint = guidePoint;
    }

    void setDistanceFromCurrentLocation(int distanceFromCurrentLocation) {
        this.distanceFromCurrentLocation = distanceFromCurrentLocation;
    }

    void setForecastPassTime(long forecastPassTime) {
        this.forecastPassTime = forecastPassTime;
    }

    /**
     * 現在地からこのGPまでの距離を取得します。
     *
     * @return distance 到達するまでの距離(m) 値が0の場合...通過
     */
    public int getDistanceFromCurrentLocation() {
        return distanceFromCurrentLocation;
    }

    public Date getForecastPassDateTime() {
        // Turns the forecast seconds into a clock time from now, e.g. 90 s gives a Date 90,000 ms
        // after the current clock; zero, used for passed points, or a negative value gives null.
        // The result moves with each call because it reads the current time.
        if (forecastPassTime > 0) {
            return new Date(System.currentTimeMillis() + forecastPassTime * 1000);
        }
        return null;
    }

    /**
     * このGPまでの到達予測時間を取得します。
     *
     * @return time 予測時間(s) 値が0の場合...通過
     */
    public long getForecastPassTime() {
        return forecastPassTime;
    }

    void setPassed(boolean passed) {
        this.passed = passed;
    }

    public LibraGuidePointInfo getGuidePoint() {
        return guidePoint;
    }

    public boolean isPassed() {
        return passed;
    }

    public String getSpotName() {
        // A null name is returned as an empty string, though toString shows the raw field and may
        // print null.
        return spotName != null ? spotName : "";
    }

    void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    @Override
    public String toString() {
        return new LinkedHashMap<String, Object>() {{
            put("GuidePoint", guidePoint);
            put("DistanceFromCurrentLocation(m)", distanceFromCurrentLocation);
            put("ForecastPassTime(s)", forecastPassTime);
            put("ForecastPassDateTime", getForecastPassDateTime());
            put("isPassed", passed);
            put("SpotName", spotName);
        }}.toString();
    }

}
