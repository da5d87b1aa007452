/*
 * Turns a legacy GpsStatus or a GnssStatus into a list of GpsSatelliteInfo while keeping the
 * source object. Each constructor reads its API only on the matching Android version: the legacy
 * one fills the list only below N and the GNSS one only on N or later, and otherwise the list
 * stays empty.
 */
package com.sysazo.components.sensor2.location;

import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.ArrayList;
import java.util.List;

public class SatelliteStatus {

    /**
     * Only one of these two is set, depending on which constructor ran.
     */
    private final GpsStatus gpsStatus;
    private final GnssStatus gnssStatus;
    private final List<GpsSatelliteInfo> satellites;

    public SatelliteStatus(GpsStatus status) {
        this.gpsStatus = status;
        this.gnssStatus = null;
        satellites = new ArrayList<>();
        if (!LocationUtils.isNougatOrLater()) {
            Iterable<GpsSatellite> gpsSatellites = status.getSatellites();
            for (GpsSatellite satellite : gpsSatellites) {
                satellites.add(new GpsSatelliteInfo(satellite));
            }
        }
    }

    /**
     * Returns the internal list itself, so callers share it.
     */
    public List<GpsSatelliteInfo> getSatellites() {
        return satellites;
    }

    SatelliteStatus(GnssStatus status) {
        this.gpsStatus = null;
        this.gnssStatus = status;
        if (LocationUtils.isNougatOrLater()) {
            int satelliteCount = status.getSatelliteCount();
            // Sized to the reported count; entry i describes satellite index i in the status.
            satellites = new ArrayList<>(satelliteCount);
            for (int i = 0; i < satelliteCount; i++) {
                satellites.add(new GpsSatelliteInfo(status, i));
            }
        } else {
            satellites = new ArrayList<>();
        }
    }
}
