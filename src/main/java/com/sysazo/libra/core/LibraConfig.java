/*
 * Declares the settings ComponentInitializer reads to build components: context, datum, operation
 * mode, transportation, root and debug log paths, and one properties object per component. Local
 * map data and API access come from separate interfaces that a config may also implement.
 */
package com.sysazo.libra.core;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;
import properties.NavigationProperties;
import properties.PositioningProperties;
import properties.PropertyItem;
import properties.RouteSearchBaseProperties;
import properties.RouteSimulationProperties;

/**
 * コンポーネントの初期化に必要な設定を定義するインターフェース.
 */
interface LibraConfig {

    public Context getContext();

    public NTDatum getDatum();

    /**
     * A null or empty value disables debug log setup.
     */
    public String getDebugLogDirectoryPath();

    public NavigationProperties getNavigationProperties();

    public AbsLibraNotificationDriver getNotificationDriver();

    public LibraOperationMode getOperationMode();

    public PositioningProperties getPositioningProperties();

    /**
     * Must be non-null: createSubdirectory appends "cache" to it outside OFFLINE mode, and TTS
     * initialization receives it.
     */
    public String getRootDirectoryPath();

    public RouteSearchBaseProperties getRouteSearchProperties();

    public RouteSimulationProperties getRouteSimulationProperties();

    public LibraTransportation getTransportation();

    /**
     * When the result is TtsProperties, its server TTS mode override is applied during voice
     * player setup.
     */
    public PropertyItem getVoicePlaybackProperties();

}
