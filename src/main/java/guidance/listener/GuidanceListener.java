/*
 * Contract for objects that receive location fixes, built on the sensor Listener type.
 */
package guidance.listener;

import app.sensor.Listener;

public interface GuidanceListener extends Listener {
    void onLocationChanged(LocationFix location);
}
