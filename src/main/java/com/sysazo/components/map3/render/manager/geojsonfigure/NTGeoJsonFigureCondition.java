package com.sysazo.components.map3.render.manager.geojsonfigure;

/**
 * One GeoJSON figure added to the map: the GeoJSON it is drawn from (a path, a URL or the text
 * itself) and whether it is visible. Conditions are compared by identity: adding the same GeoJSON
 * twice gives two figures.
 */
public class NTGeoJsonFigureCondition {
    private final String mGeoJson;
    private volatile boolean mVisible;
    private volatile Runnable mVisibilityListener;

    public NTGeoJsonFigureCondition(String geoJson, boolean visible) {
        mGeoJson = geoJson;
        mVisible = visible;
    }

    public String getGeoJson() {
        return mGeoJson;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        if (mVisible == visible) {
            return;
        }
        mVisible = visible;
        Runnable listener = mVisibilityListener;
        if (listener != null) {
            listener.run();
        }
    }

    /**
     * Set by the manager drawing the figure, which shows or hides its lines on each change.
     */
    void setVisibilityListener(Runnable listener) {
        mVisibilityListener = listener;
    }
}
