/*
 * One location fix as a positioning log entry: the constructor stores every value as given, and
 * formatFields turns them into one "L" record whose satellites are packed into its last field, so
 * LogEntry.toLogLine can put the timestamp in front.
 */
package selrorix.data;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.selrorix.data.NTSelroRixLocationProvider;

import java.util.List;

/**
 * One raw location fix with its satellites. Values the source does not give are NaN.
 */
public final class LocationLog extends LogEntry {

    private final NTSelroRixLocationProvider provider;
    private final NTGeoLocation location;
    private final float direction;
    private final float velocity;
    private final float altitude;
    private final float verticalAccuracy;
    private final float accuracy;
    private final float speedAccuracy;
    private final List<SatelliteLog> satellites;

    public LocationLog(long timestamp, NTSelroRixLocationProvider provider, NTGeoLocation location, float direction,
                       float velocity, float altitude, float verticalAccuracy, float accuracy, float speedAccuracy,
                       List<SatelliteLog> satellites) {
        super(timestamp);
        this.provider = provider;
        this.location = location;
        this.direction = direction;
        this.velocity = velocity;
        this.altitude = altitude;
        this.verticalAccuracy = verticalAccuracy;
        this.accuracy = accuracy;
        this.speedAccuracy = speedAccuracy;
        this.satellites = satellites;
    }

    @Override
    protected String formatFields() {
        // Satellites are separated by ';' and each satellite's own values by ':' (see
        // SatelliteLog.format), so the whole list stays a single comma field; an empty list leaves
        // that field blank.
        StringBuilder sats = new StringBuilder();
        for (SatelliteLog satellite : satellites) {
            if (sats.length() > 0) {
                sats.append(';');
            }
            sats.append(satellite.format());
        }
        // Eleven fields: "L", the provider code, latitude and longitude (both blank when location
        // is null), the six floats (NaN prints as "NaN"), then the satellites.
        return join("L", provider.getVALUE(),
                location == null ? null : location.getLatitudeMillSec(),
                location == null ? null : location.getLongitudeMillSec(),
                direction, velocity, altitude, verticalAccuracy, accuracy, speedAccuracy, sats);
    }
}
