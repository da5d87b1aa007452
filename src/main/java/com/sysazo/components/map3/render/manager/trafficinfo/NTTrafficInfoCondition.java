/*
 * Holds the settings that control how traffic information is shown. The context and the icon map
 * are fixed by the constructor, and every other setting can be changed through its setter. Only
 * visibility has a default (true); the interval, data type, zoom range and line mode stay null
 * until they are set. The class has no locking, so changes made on one thread are not guaranteed
 * to be seen on another.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import android.content.Context;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.NTZoomRange;
import java.util.Map;

/**
 * How traffic information is shown: the icon (drawable resource) of each regulation type, whether icons are visible, how often the data is renewed, which data, at which zoom levels and how congestion lines are fitted to roads.
 */
public class NTTrafficInfoCondition {
    private final Context mContext;
    /**
     * The map is the caller's own instance, not a copy: entries the caller adds or removes later
     * change which icon a regulation type gets, and a type with no entry yields null from get().
     */
    private final Map<NTMapDataType.NTTrafficRegulationType, Integer> mRegulationIconMap;
    /**
     * Icons start out visible without any setter call.
     */
    private boolean mVisible = true;
    /**
     * Null until setUpdateInterval is called; readers must treat null as "not chosen".
     */
    private NTMapDataType.NTTrafficIntervalType mUpdateInterval;
    private NTMapDataType.NTTrafficInfoDataType mTrafficInfoDataType;
    /**
     * Null until set, meaning no zoom range has been given.
     */
    private NTZoomRange mTrafficInfoZoomRange;
    private NTMapDataType.NTTrafficInfoLineMode mTrafficLineInfoMode;

    public NTTrafficInfoCondition(Context context, Map<NTMapDataType.NTTrafficRegulationType, Integer> regulationIconMap) {
        mContext = context;
        mRegulationIconMap = regulationIconMap;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the stored map itself, so changes made through it reach this condition.
     */
    public Map<NTMapDataType.NTTrafficRegulationType, Integer> getRegulationIconMap() {
        return mRegulationIconMap;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public NTMapDataType.NTTrafficIntervalType getUpdateInterval() {
        return mUpdateInterval;
    }

    public void setUpdateInterval(NTMapDataType.NTTrafficIntervalType updateInterval) {
        mUpdateInterval = updateInterval;
    }

    public NTMapDataType.NTTrafficInfoDataType getTrafficInfoDataType() {
        return mTrafficInfoDataType;
    }

    public void setTrafficInfoDataType(NTMapDataType.NTTrafficInfoDataType trafficInfoDataType) {
        mTrafficInfoDataType = trafficInfoDataType;
    }

    public NTZoomRange getTrafficInfoZoomRange() {
        return mTrafficInfoZoomRange;
    }

    public void setTrafficInfoZoomRange(NTZoomRange trafficInfoZoomRange) {
        mTrafficInfoZoomRange = trafficInfoZoomRange;
    }

    public NTMapDataType.NTTrafficInfoLineMode getTrafficLineInfoMode() {
        return mTrafficLineInfoMode;
    }

    public void setTrafficLineInfoMode(NTMapDataType.NTTrafficInfoLineMode trafficLineInfoMode) {
        mTrafficLineInfoMode = trafficLineInfoMode;
    }
}
