/*
 * Callback type that receives each LocationFix dispatched by the command queue.
 */
package guidance.listener2;

import app.sensor.Listener;

public interface FixListener extends Listener {

    void onFix(LocationFix l);

}
