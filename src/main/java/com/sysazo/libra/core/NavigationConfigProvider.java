/*
 * Extends the shared config with a request-header provider, a base URL, and GPS-log and
 * weather-guidance property objects.
 */
package com.sysazo.libra.core;

import properties.GpsLogProperties;
import properties.WeatherGuidanceProperties;

interface NavigationConfigProvider extends LibraConfig {

    ConfigMapProvider getRequestHeaderListener();

    String getBaseUrl();

    GpsLogProperties getGpsLogProperties();

    WeatherGuidanceProperties getWeatherGuidanceProperties();
}
