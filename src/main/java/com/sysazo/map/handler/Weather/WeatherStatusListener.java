/*
 * Receives the outcome a weather view reports: data received, a network error, or no data.
 */
package com.sysazo.map.handler.Weather;

public interface WeatherStatusListener {

    public void onSuccess();

    public void onFailure();

    public void onNoData();

}
