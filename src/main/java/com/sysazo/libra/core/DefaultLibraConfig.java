/*
 * Supplies fixed defaults for a config that is both a local map provider and a navigation config
 * provider: Tokyo datum, car transportation, hybrid mode, a root under the app's internal files
 * directory, no debug log and no weather guidance properties. Subclasses must provide the route
 * search and voice playback properties.
 */
package com.sysazo.libra.core;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;
import properties.RouteSearchProperties;
import properties.VoicePlaybackProperties;
import properties.WeatherGuidanceProperties;

/**
 * {@link LibraConfig} のデフォルト実装.
 */
public abstract class DefaultLibraConfig extends AppContextHolder implements LocalMapDataProvider, NavigationConfigProvider {

    public DefaultLibraConfig(Context context) {
        super(context);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public NTDatum getDatum() {
        return NTDatum.TOKYO;
    }

    @Override
    public final LibraOperationMode getOperationMode() {
        // Final, so every subclass runs in HYBRID mode and ComponentInitializer builds both an API
        // client and a local map accessor for it.
        return LibraOperationMode.HYBRID;
    }

    @Override
    public String getRootDirectoryPath() {
        return mContext.getFilesDir().toString();
    }

    @Override
    public LibraTransportation getTransportation() {
        return LibraTransportation.CAR;
    }

    @Override
    public String getDebugLogDirectoryPath() {
        // Returning null makes createDebugLogger skip debug log setup.
        return null;
    }

    @Override
    public abstract RouteSearchProperties getRouteSearchProperties();

    @Override
    public abstract VoicePlaybackProperties getVoicePlaybackProperties();

    @Override
    public WeatherGuidanceProperties getWeatherGuidanceProperties() {
        return null;
    }

}
