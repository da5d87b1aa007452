package standin;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.location.NTAnalyzedSensorData;
import com.sysazo.components.positioning2.location.NTDeadReckoningResult;
import com.sysazo.components.positioning2.location.NTLocationData;
import com.sysazo.components.positioning2.location.NTSensorData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Plain stand-in for positioning 2's native dead reckoning (NTNvDeadReckoning, README "Native engine
 * stand-in"), registered for every Robolectric run in robolectric.properties. The engine is not rebuilt: a GPS
 * fix is taken as the position where it was measured, with the fix's heading, speed and altitude (no sensors,
 * no learning); without a fix the vehicle is kept where it was last measured. Its other natives keep the
 * instrumented defaults.
 */
@Implements(className = "com.sysazo.components.positioning2.location.NTNvDeadReckoning")
public class DeadReckoning {

    private NTGeoLocation last;
    private int lastDirection = NTDeadReckoningResult.INVAlID_DATA;

    @Implementation
    protected NTDeadReckoningResult ndkCreateDeadReckoningResult(NTLocationData next, List<?> feedBackDataList,
            NTSensorData sensorData, NTAnalyzedSensorData analyzedSensorData) {
        final NTDeadReckoningResult.DeadReckoningResultBuilder builder = new NTDeadReckoningResult.DeadReckoningResultBuilder();
        ReflectionHelpers.setField(builder, "timeStamp", next.getTimeStamp());
        if (next.getLocation() != null) {
            last = next.getLocation();
            // the engine's units: direction 0.1 degree, speed cm/s, altitude cm
            lastDirection = next.getDirection() < 0 ? NTDeadReckoningResult.INVAlID_DATA : Math.round(next.getDirection() * 10);
            if (next.getVelocity() >= 0) {
                ReflectionHelpers.setField(builder, "velocity", (long) Math.round(next.getVelocity() * 100));
            }
            ReflectionHelpers.setField(builder, "altitude", Double.isNaN(next.getAltitude()) ? -1 : (int) Math.round(next.getAltitude() * 100));
            ReflectionHelpers.setField(builder, "isFixed", true);
        }
        if (last != null) {
            ReflectionHelpers.setField(builder, "latitude", last.getLatitudeMillSec());
            ReflectionHelpers.setField(builder, "longitude", last.getLongitudeMillSec());
            ReflectionHelpers.setField(builder, "direction", lastDirection);
        }
        if (analyzedSensorData != null) {
            ReflectionHelpers.setField(builder, "analyzedSensorData", analyzedSensorData);
        }
        return ReflectionHelpers.callConstructor(NTDeadReckoningResult.class,
                ClassParameter.from(NTDeadReckoningResult.DeadReckoningResultBuilder.class, builder));
    }
}
