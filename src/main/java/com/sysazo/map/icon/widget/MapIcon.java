/*
 * Wraps an interactive map marker with an icon kind and a use flag. The constructor places the
 * marker, sets its icon and copies the kind's priority. updateVisibility then lets the use flag
 * override any visibility request, so an icon whose use mode is off stays hidden.
 */
package com.sysazo.map.icon.widget;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.map.MapContext;
import com.sysazo.map.icon.MapIconType;

public class MapIcon extends InteractiveMarker {

    protected final MapContext mMapContext;

    private final MapIconType mMapIconType;

    private boolean mIsUse;

    public MapIcon(MapContext context, MapIconType mapIconType, int iconId, NTGeoLocation location, boolean isUse) {
        super(context);
        mMapContext = context;
        setLocation(location);
        setIconId(iconId);
        setPriority(mapIconType.priority);
        mMapIconType = mapIconType;
        mIsUse = isUse;
    }

    public MapIconType getMapIconType() {
        return mMapIconType;
    }

    public void setUseMode(boolean isUse) {
        mIsUse = isUse;
    }

    /**
     * Shows the marker only when both the use flag and visible are true; with use mode off,
     * visible=true still hides it.
     */
    public void updateVisibility(boolean visible) {
        if (!mIsUse) {
            setVisible(false);
        } else {
            if (visible) {
                setVisible(true);
            } else {
                setVisible(false);
            }
        }
    }

}
