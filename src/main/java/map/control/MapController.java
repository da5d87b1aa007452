/*
 * Camera tilt and reset controls plus listener setters, whose listener types come from
 * app.map.MapController.
 */
package map.control;

public interface MapController {

    void setTiltAngle(long angle);

    void reset();

    void setOnMapLayoutListener(app.map.MapController.MapLayoutListener listener);

    void setOnMapTouchListener(app.map.MapController.MapTouchListener listener);

    void setTouchTiltEnabled(boolean enabled);
}
