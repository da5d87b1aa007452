/*
 * Callback receiving each filtered HeadingSample that HeadingProvider publishes.
 */
package heading;

import app.sensor.Listener;

public interface HeadingListener extends Listener {
    void onHeadingChanged(HeadingSample sample);
}
