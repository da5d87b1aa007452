/*
 * Receives LocationSensorManager's events: provider enable changes, loss of a provider, and each
 * accepted fix with its timestamp, raw location, last satellite list and sensor snapshot.
 */
package com.sysazo.components.positioning2.location;

import android.location.Location;

import com.sysazo.components.sensor2.location.GpsSatelliteInfo;
import com.sysazo.components.sensor2.location.NTLocationManager;

import java.util.List;

public interface LocationCallback2 {

    void onStatusChanged(NTLocationManager.LocationType locationType, boolean isEnable);

    void onLocationLost();

    void onPositioned(long timestamp,
                      Location location,
                      List<GpsSatelliteInfo> gpsSatelliteInfos,
                      NTSensorData sensorData);

}
