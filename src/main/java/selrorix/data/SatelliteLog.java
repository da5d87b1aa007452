/*
 * One satellite of a fix, written by format as a colon-separated item for the satellite field of
 * LocationLog.
 */
package selrorix.data;

/**
 * One GNSS satellite of a location fix.
 */
public final class SatelliteLog {

    private final int prn;
    private final boolean usedInFix;
    private final float azimuth;
    private final float elevation;
    private final float snr;
    private final int constellationType;

    public SatelliteLog(int prn, boolean usedInFix, float azimuth, float elevation, float snr, int constellationType) {
        this.prn = prn;
        this.usedInFix = usedInFix;
        this.azimuth = azimuth;
        this.elevation = elevation;
        this.snr = snr;
        this.constellationType = constellationType;
    }

    /**
     * join uses commas, then every comma becomes ':', e.g. prn 5, used, 120.0, 45.0, 30.0, type 1
     * gives "5:1:120.0:45.0:30.0:1".
     */
    String format() {
        return LogEntry.join(prn, usedInFix ? 1 : 0, azimuth, elevation, snr, constellationType).replace(',', ':');
    }
}
