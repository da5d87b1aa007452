package map.control;

import mapcore.MapCore;

/**
 * Camera and touch controls of the map. The tilt angle is passed as a long.
 */
public interface MapController {

    void setTiltAngle(long angle);

    void reset();

    void setOnMapLayoutListener(MapCore.MapLayoutListener listener);

    void setOnMapTouchListener(MapCore.MapTouchListener listener);

    void setTouchTiltEnabled(boolean enabled);
}
