/*
 * Holds one satellite's state, copied from either a legacy GpsSatellite or one index of a
 * GnssStatus, so both platform APIs reach callers through the same getters. All values are
 * primitives copied at construction, so the object does not change when the platform status
 * updates.
 */
package com.sysazo.components.sensor2.location;

import android.location.GnssStatus;
import android.location.GpsSatellite;

public class GpsSatelliteInfo {

    private boolean usedInFix;
    /**
     * On the legacy path this is the PRN; on the GNSS path it is the SVID, which is unique only
     * within its constellation.
     */
    private int prn;
    /**
     * On the legacy path this is a signal-to-noise ratio; on the GNSS path it is carrier-to-noise
     * density in dB-Hz. Both land in this field.
     */
    private float snr;
    private float elevation;
    private float azimuth;
    /**
     * Always 0, which is GnssStatus.CONSTELLATION_UNKNOWN, on the legacy path because GpsSatellite
     * has no constellation data.
     */
    private int constellationType;
    private boolean hasAlmanac;
    private boolean hasEphemeris;

    public GpsSatelliteInfo(GpsSatellite satellite) {
        this.prn = satellite.getPrn();
        this.usedInFix = satellite.usedInFix();
        this.azimuth = satellite.getAzimuth();
        this.elevation = satellite.getElevation();
        this.snr = satellite.getSnr();
        this.constellationType = 0;
        this.hasAlmanac = satellite.hasAlmanac();
        this.hasEphemeris = satellite.hasEphemeris();
    }

    /**
     * index must lie between 0 and status.getSatelliteCount() - 1. Below Android N every field
     * keeps its default value of 0, 0f or false.
     */
    public GpsSatelliteInfo(GnssStatus status, int index) {
        if (LocationUtils.isNougatOrLater()) {
            this.prn = status.getSvid(index);
            this.usedInFix = status.usedInFix(index);
            this.azimuth = status.getAzimuthDegrees(index);
            this.elevation = status.getElevationDegrees(index);
            this.snr = status.getCn0DbHz(index);
            this.constellationType = status.getConstellationType(index);
            this.hasAlmanac = status.hasAlmanacData(index);
            this.hasEphemeris = status.hasEphemerisData(index);
        }
    }

    /**
     * 方位角を取得します。
     */
    public float getAzimuth() {
        return azimuth;
    }

    /**
     * 次のいずれかを返却します。
     * <p>
     * {@link GnssStatus#CONSTELLATION_SBAS}<br>
     * {@link GnssStatus#CONSTELLATION_GPS}<br>
     * {@link GnssStatus#CONSTELLATION_GLONASS}<br>
     * {@link GnssStatus#CONSTELLATION_QZSS} <br>
     * {@link GnssStatus#CONSTELLATION_BEIDOU}<br>
     * {@link GnssStatus#CONSTELLATION_GALILEO}To check for this constellation, one can use <code>constellationType == GnssStatus.CONSTELLATION_GALILEO</code>.<br>
     * {@link GnssStatus#CONSTELLATION_IRNSS}<br>
     * </p>
     */
    public int getConstellationType() {
        return constellationType;
    }

    /**
     * 仰角を取得します。
     */
    public float getElevation() {
        return elevation;
    }

    /**
     * 信号強度を取得します。
     */
    public float getSnr() {
        return snr;
    }

    /**
     * GPS衛星番号を取得します。
     */
    public int getPrn() {
        return prn;
    }

    /**
     * 衛星情報が測位に使用された場合はtrue。
     */
    public boolean isUsedInFix() {
        return usedInFix;
    }
}
