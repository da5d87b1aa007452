/*
 * Weather-guidance settings: the constructor gives PropertyItem new Libra weather-guidance starter
 * and dynamic settings and keeps the request URL, fixed for the object's life.
 */
package properties;

import com.sysazo.libra.setting.LibraWeatherGuidanceDynamicSetting;
import com.sysazo.libra.setting.LibraWeatherGuidanceStarterSetting;

/**
 * 天気予報案内の設定. requestUrl is the weather guidance API.
 */
public class WeatherGuidanceProperties extends PropertyItem {

    private final String requestUrl;

    public WeatherGuidanceProperties(String requestUrl) {
        super(new LibraWeatherGuidanceStarterSetting(), new LibraWeatherGuidanceDynamicSetting());
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
