package com.sysazo.components.map3.render.manager.typhoon;

import android.content.Context;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * How typhoons are shown: the icon (drawable resource) of each typhoon class, visibility, the zoom
 * levels they are drawn at and which forecast is drawn. Each change is reported to the manager.
 */
public class NTTyphoonCondition {
    private final Context mContext;
    private final Map<NTMapDataType.NTTyphoonClass, Integer> mIconMap;
    private boolean mVisible = true;
    private NTZoomRange mZoomRange;
    private NTMapDataType.NTTyphoonForecastType mForecastType = NTMapDataType.NTTyphoonForecastType.THREE_DAYS;
    private NTOnTyphoonStatusChangeListener mStatusChangeListener;

    public NTTyphoonCondition(Context context) {
        this(context, new EnumMap<NTMapDataType.NTTyphoonClass, Integer>(NTMapDataType.NTTyphoonClass.class));
    }

    public NTTyphoonCondition(Context context, Map<NTMapDataType.NTTyphoonClass, Integer> iconMap) {
        mContext = context;
        Map<NTMapDataType.NTTyphoonClass, Integer> icons = new EnumMap<>(NTMapDataType.NTTyphoonClass.class);
        icons.putAll(iconMap);
        mIconMap = Collections.unmodifiableMap(icons);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @return the drawable resource of the class, or null when none was given
     */
    public Integer getIcon(NTMapDataType.NTTyphoonClass typhoonClass) {
        return mIconMap.get(typhoonClass);
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        if (mVisible != visible) {
            mVisible = visible;
            update();
        }
    }

    public NTZoomRange getZoomRange() {
        return mZoomRange;
    }

    public void setZoomRange(NTZoomRange zoomRange) {
        mZoomRange = zoomRange;
        update();
    }

    /**
     * @return whether typhoons are drawn at the zoom level (always, when no range is set)
     */
    public boolean isValidZoom(float zoom) {
        return mZoomRange == null || mZoomRange.contains(zoom);
    }

    public NTMapDataType.NTTyphoonForecastType getForecastType() {
        return mForecastType;
    }

    public void setForecastType(NTMapDataType.NTTyphoonForecastType forecastType) {
        mForecastType = forecastType;
        update();
    }

    void setOnTyphoonChangeListener(NTOnTyphoonStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    private void update() {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus();
        }
    }
}
