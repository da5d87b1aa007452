/*
 * Base for an online-mode context that supplies navigation configuration to the library. It fixes
 * the operation mode to ONLINE and the context accessor, leaves route search and voice playback
 * properties to subclasses, and defaults the rest: no weather properties, the TOKYO datum, the
 * app's internal files directory as root, and no debug log directory.
 */
package com.sysazo.libra.core;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;

import properties.RouteSearchProperties;
import properties.VoicePlaybackProperties;
import properties.WeatherGuidanceProperties;

/**
 * Libraから参照されるオンライン関連の設定値を提供するオブジェクト。
 */
public abstract class OnlineLibraContext extends AppContextHolder
    implements NavigationConfigProvider {

    public OnlineLibraContext(Context context) {
        super(context);
    }

    @Override
    public final Context getContext() {
        return mContext;
    }

    @Override
    public abstract RouteSearchProperties getRouteSearchProperties();

    @Override
    public abstract VoicePlaybackProperties getVoicePlaybackProperties();

    @Override
    public WeatherGuidanceProperties getWeatherGuidanceProperties() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    @Override
    public NTDatum getDatum() {
        return NTDatum.TOKYO;
    }

    @Override
    public final LibraOperationMode getOperationMode() {
        return LibraOperationMode.ONLINE;
    }

    @Override
    public String getRootDirectoryPath() {
        // Uses the app-private files directory of the held Context.
        return mContext.getFilesDir().toString();
    }

    @Override
    public String getDebugLogDirectoryPath() {
        return null;
    }
}
