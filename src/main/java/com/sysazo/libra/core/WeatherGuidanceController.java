/*
 * Owns the weather loader used for guidance and tracks which weather guidance type is active. The
 * constructor builds the loader only for non-walking transportation that has weather properties.
 * It points the loader at the properties' URL with the shared request config, then commits the
 * properties' starter and dynamic settings to this controller. setDynamicSetting turns the notify
 * flag and the transportation into a guidance type, and it tells the listener only when that type
 * changes.
 */
package com.sysazo.libra.core;

import com.sysazo.components.routesearch.guidance.NTOnlineWeatherLoader;
import com.sysazo.components.routesearch.guidance.NTWeatherGuidanceType;
import com.sysazo.libra.setting.AbsLibraDynamicSetting;
import com.sysazo.libra.setting.AbsLibraStarterSetting;
import com.sysazo.libra.setting.LibraSettingAccessor;
import com.sysazo.libra.setting.LibraWeatherGuidanceDynamicSetting;
import com.sysazo.libra.setting.LibraWeatherGuidanceStarterSetting;
import com.sysazo.libra.util.AppLogger;

import properties.WeatherGuidanceProperties;

public final class WeatherGuidanceController implements LibraSettingAccessor {

    private static final String logTag = AppLogger.tagFor(WeatherGuidanceController.class);

    private LibraTransportation transportation;
    private NTOnlineWeatherLoader weatherLoader;

    /**
     * Starts at NONE and changes only through setDynamicSetting while a loader exists.
     */
    private NTWeatherGuidanceType guidanceType = NTWeatherGuidanceType.NONE;

    private WeatherGuidanceListener listener;
    private LibraWeatherGuidanceStarterSetting starterSetting;
    private LibraWeatherGuidanceDynamicSetting dynamicSetting;

    WeatherGuidanceController(NavigationConfigProvider configProvider, RequestConfig requestConfig) {
        transportation = configProvider.getTransportation();
        // Walking gets no loader and no committed settings, so both setting fields stay null.
        if (transportation == LibraTransportation.WALK) {
            return;
        }
        WeatherGuidanceProperties properties = configProvider.getWeatherGuidanceProperties();
        if (properties == null) {
            return;
        }
        weatherLoader = new NTOnlineWeatherLoader(configProvider.getContext());
        weatherLoader.setRequestURL(properties.getRequestUrl());
        weatherLoader.setWebRequestConfig(requestConfig);
        // The loader exists before these commits, so any setDynamicSetting reached from them
        // already sees it.
        properties.getStarterSetting().commit(this);
        properties.getDynamicSetting().commit(this);
    }

    @Override
    public AbsLibraDynamicSetting getDynamicSetting() {
        return new LibraWeatherGuidanceDynamicSetting(dynamicSetting);
    }

    /**
     * After this, setDynamicSetting still stores settings but no longer changes the guidance type.
     */
    void releaseLoader() {
        weatherLoader = null;
    }

    NTWeatherGuidanceType getGuidanceType() {
        return guidanceType;
    }

    NTOnlineWeatherLoader getWeatherLoader() {
        return weatherLoader;
    }

    public void setListener(WeatherGuidanceListener listener) {
        this.listener = listener;
    }

    @Override
    public AbsLibraStarterSetting getStarterSetting() {
        return new LibraWeatherGuidanceStarterSetting(starterSetting);
    }

    @Override
    public void setDynamicSetting(AbsLibraDynamicSetting setting) {
        dynamicSetting = new LibraWeatherGuidanceDynamicSetting((LibraWeatherGuidanceDynamicSetting) setting);
        // Without a loader the type stays as it was and no listener is told.
        if (weatherLoader == null) {
            return;
        }
        final NTWeatherGuidanceType type;
        // Enabled maps the transportation to its guidance type, and disabled always means NONE;
        // for example, disabling while the type is already NONE returns below without notifying.
        if (dynamicSetting.isNotifyGuidanceEnabled()) {
            type = transportation.toWeatherGuidanceType();
        } else {
            type = NTWeatherGuidanceType.NONE;
        }
        if (type == guidanceType) {
            return;
        }
        guidanceType = type;
        // Read once, so a concurrent setListener(null) cannot cause a NullPointerException.
        WeatherGuidanceListener listener = this.listener;
        if (listener != null) {
            listener.onGuidanceTypeChanged(type);
        }
    }

    @Override
    public void setStarterSetting(AbsLibraStarterSetting setting) {
        starterSetting = new LibraWeatherGuidanceStarterSetting((LibraWeatherGuidanceStarterSetting) setting);
    }

    interface WeatherGuidanceListener {

        void onGuidanceTypeChanged(NTWeatherGuidanceType type);
    }
}
