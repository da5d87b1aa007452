package standin;

import com.sysazo.components.positioning.location.NTNvPositioning;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.sensor.gps.NTGPSData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in for the native positioning engine (README "Native engine stand-in"), registered for
 * every Robolectric run in robolectric.properties. The engine is not rebuilt: a GPS fix is taken as
 * the position where it was measured (no map matching, no dead reckoning), heading and altitude as the
 * fix gives them. Its other natives keep the instrumented defaults.
 */
@Implements(NTNvPositioning.class)
public class PositioningEngine {

    @Implementation
    protected boolean ndkPositioningSetGPSData(String versionInfo, NTPositioningData result, byte[] mfVersionInfo,
            String[] magneticEventKeys, int magneticEventSize, String[] freeGraphKeys, int freeGraphSize,
            String[] graphTypeKeys, int graphTypeSize) {
        NTGPSData fix = result.getOrgGpsData();
        if (fix == null || fix.getLocation() == null) {
            return false;
        }
        result.setLatitude(fix.getLocation().getLatitudeMillSec());
        result.setLongitude(fix.getLocation().getLongitudeMillSec());
        result.setDirection(Math.round(fix.getBearing()));
        result.setAltitude((int) Math.round(fix.getAltitude()));
        return true;
    }
}
