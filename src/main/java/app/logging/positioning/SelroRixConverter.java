/*
 * Converts positioning-library results into the log record types that PositioningLogger
 * dispatches. Analyzed and raw sensor readings become arrays of SensorLog, location fixes become a
 * LocationLog with their satellites, and positioning plus route-match results become one
 * PositioningLog. All methods are static and build new objects from their inputs, keeping no state
 * between calls.
 */
package app.logging.positioning;

import com.google.gson.GsonBuilder;
import com.sysazo.components.positioning2.location.NTAnalyzedSensorData;
import com.sysazo.components.positioning2.location.NTLocationData;
import com.sysazo.components.positioning2.location.NTMapMatchResult;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.positioning2.location.NTSensorData;
import com.sysazo.components.positioning2.location.NTStatisticAnalyzeData;
import com.sysazo.components.selrorix.data.NTSelroRixLocationProvider;
import com.sysazo.components.selrorix.data.NTSelroRixMeshCacheState;
import com.sysazo.components.selrorix.data.NTSelroRixRouteType;
import com.sysazo.components.selrorix.data.NTPositioningSensorType;
import com.sysazo.components.sensor2.location.GpsSatelliteInfo;

import java.util.ArrayList;
import java.util.List;

import selrorix.data.LocationLog;
import selrorix.data.MapMatchLog;
import selrorix.data.PositioningLog;
import selrorix.data.RouteMatchLog;
import selrorix.data.SatelliteLog;
import selrorix.data.SensorLog;

final class SelroRixConverter {

    /**
     * Always returns 13 entries sharing one timestamp, each float array starting with an id from 0
     * to 12. Ids 0 to 7 hold statistics of the eight acceleration series, 8 the stop and shake
     * flags from the gyro, 9 the velocity-estimable flag, and 10 to 12 the accel sample count,
     * gyro angle velocity and gyro sample count. Booleans become 1f or 0f.
     */
    static SensorLog[] toAnalyzedSensorLogs(long now, NTAnalyzedSensorData data) {
        List<SensorLog> list = new ArrayList<>();
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, statisticSample(0, data.getAnalyzeAccelX())));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, statisticSample(1, data.getAnalyzeAccelY())));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, statisticSample(2, data.getAnalyzeAccelXY())));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, statisticSample(3, data.getAnalyzeAccelZ())));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, statisticSample(4, data.getAnalyzeAccelOrgX())));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, statisticSample(5, data.getAnalyzeAccelOrgY())));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, statisticSample(6, data.getAnalyzeAccelOrgXY())));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, statisticSample(7, data.getAnalyzeAccelOrgZ())));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, new float[]{8, data.isStopFromGyro() ? 1f : 0f, data.isShakeGyro() ? 1f : 0f}));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, new float[]{9, data.canEstimableVelocityFromAccel() ? 1f : 0f}));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, new float[]{10, data.getAccelSensorCount()}));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, new float[]{11, data.getGyroAngleVelocity()}));
        list.add(new SensorLog(now, NTPositioningSensorType.ANALYZED_SENSOR, new float[]{12, data.getGyroSensorCount()}));
        return list.toArray(new SensorLog[0]);
    }

    /**
     * Builds one SatelliteLog per satellite, in the order getSatellites returns them.
     */
    static LocationLog toLocationLog(NTLocationData locationData) {
        List<SatelliteLog> satellites = new ArrayList<>();
        for (GpsSatelliteInfo srcSat : locationData.getSatellites()) {
            satellites.add(new SatelliteLog(srcSat.getPrn(),
                    srcSat.isUsedInFix(),
                    srcSat.getAzimuth(),
                    srcSat.getElevation(),
                    srcSat.getSnr(),
                    srcSat.getConstellationType()));
        }
        // Two of the LocationLog arguments are Float.NaN, because no value for them is taken from
        // locationData.
        return new LocationLog(locationData.getTimeStamp(),
                NTSelroRixLocationProvider.from(locationData.getProvider()),
                locationData.getLocation(),
                locationData.getDirection(),
                locationData.getVelocity(),
                locationData.getAltitude(),
                Float.NaN,
                locationData.getAccuracy(),
                Float.NaN,
                satellites);
    }

    /**
     * hasMapMatchResult is recorded as reported, apart from whether getMapMatchResult returns
     * null.
     */
    private static MapMatchLog toMapMatchLog(NTPositioningResult result) {
        MapMatchLog log = new MapMatchLog();
        log.setHasMapMatchResult(result.hasMapMatchResult());

        NTMapMatchResult mm = result.getMapMatchResult();
        // Without a map-match result, the link fields keep the defaults of a new MapMatchLog; enum
        // fields are stored as their VALUE numbers.
        if (mm != null) {
            log.setOnLinkState(mm.getOnLinkState().VALUE);
            log.setMeshId(mm.getMeshId());
            log.setLinkId(mm.getLinkId());
            log.setDistFromRoadLinkStartNode(mm.getDistFromRoadLinkStartNode());
            log.setRoadType(mm.getRoadType().VALUE);
            log.setLinkType(mm.getLinkType().VALUE);
            log.setLinkType2(mm.getLinkType2().VALUE);
            log.setLinkTollType(mm.getLinkTollType().VALUE);
            log.setChangeRoadResult(mm.getChangeRoadResult().VALUE);
        }

        log.setLocation(result.getLocation());
        log.setDirection(result.getDirection());
        log.setVelocity(result.getVelocity());
        // Only MovingState.STOP counts as stopped; every other moving state is logged as false.
        log.setStopped(result.getMovingState() == NTPositioningResult.MovingState.STOP);
        if (result.getMFVersion() != null) {
            log.setMapVersion(result.getMFVersion().getVersionStr());
        }
        // Maps the cache state by constant name, so each name in the positioning enum must also
        // exist in NTSelroRixMeshCacheState, or valueOf throws IllegalArgumentException.
        log.setCacheState(NTSelroRixMeshCacheState.valueOf(result.getCacheState().name()));
        log.setUseCradle(result.isUseCradle());
        log.setErrorCode(result.getErrorCode());
        log.setAltitude(result.getAltitude());
        log.setForwardAcceleration(result.getForwardAcceleration());
        return log;
    }

    private static RouteMatchLog toRouteMatchLog(NTRouteMatchResult result, NTSelroRixRouteType routeType) {
        RouteMatchLog log = new RouteMatchLog();
        // The route type is set even when there is no route-match result, in which case it is the
        // only field filled.
        log.setRouteType(routeType);
        if (result == null) {
            return log;
        }
        log.setOnRouteState(result.getOnRouteState().VALUE);
        log.setSubRouteIndex(result.getSubRouteIndex());
        log.setLinkArrayIndex(result.getLinkArrayIndex());
        log.setCoordBIndex(result.getCoordBIndex());
        if (result.getMFVersion() != null) {
            log.setMapVersion(result.getMFVersion().getVersionStr());
        }
        log.setMeshId(result.getMeshId());
        log.setLinkId(result.getLinkId());
        log.setRemainDistance(result.getRemainDistance());
        log.setRemainDistanceToCoordB(result.getRemainDistanceToCoordB());
        log.setMmValid(result.isMMValid());
        return log;
    }

    static PositioningLog toSelroRix(long now,
                                           NTPositioningResult result,
                                           NTRouteMatchResult routeMatchResult,
                                           NTSelroRixRouteType routeType,
                                           boolean outputRawData) {
        String json = null;
        // Raw JSON is produced only on request and keeps only fields annotated with @Expose.
        if (outputRawData) {
            // The three replacements wrap each object that appears as a field value in a
            // one-element array: ":{" opens the array, "}," before a key closes it, and "}"
            // followed by "}" closes it at the end of the enclosing object. Example:
            // {"a":{"b":1},"c":{"d":2}} becomes {"a":[{"b":1}],"c":[{"d":2}]}.
            json = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                    .toJson(result)
                    .replace(":{", ":[{")
                    .replace("},\"", "}],\"")
                    .replaceAll("\\}(?=\\})", "}]");
        }

        return new PositioningLog(now, toMapMatchLog(result), toRouteMatchLog(routeMatchResult, routeType), json);
    }

    /**
     * Pressure and orientation entries are always present. Raw accelerometer, gyroscope and
     * magnetic entries follow only when outputRawData is true, with one entry per sample.
     */
    static SensorLog[] toSensorLogs(long now, NTSensorData source, boolean outputRawData) {
        List<SensorLog> list = new ArrayList<>();
        list.add(new SensorLog(now, NTPositioningSensorType.PRESSURE, new float[]{source.getPressure()}));
        list.add(new SensorLog(now, NTPositioningSensorType.ORIENTATION, new float[]{source.getAngle()}));

        int obdSpeed = source.getObd2Speed();
        // A negative OBD2 speed produces no entry, and Integer.MAX_VALUE is logged as
        // Float.MAX_VALUE. Any other value is converted to float directly, so 60 becomes 60.0f.
        if (obdSpeed >= 0) {
            float speed = obdSpeed;
            if (obdSpeed == Integer.MAX_VALUE) {
                speed = Float.MAX_VALUE;
            }
            list.add(new SensorLog(now, NTPositioningSensorType.OBD2, new float[]{speed}));
        }
        if (outputRawData) {
            for (NTSensorData.AxisDataSet a : source.getAcceles()) {
                list.add(new SensorLog(now, NTPositioningSensorType.ACCELEROMETER, new float[]{a.getX(), a.getY(), a.getZ()}));
            }
            for (NTSensorData.AxisDataSet g : source.getGyros()) {
                list.add(new SensorLog(now, NTPositioningSensorType.GYROSCOPE, new float[]{g.getX(), g.getY(), g.getZ()}));
            }
            float[] m = source.getMagneticField();
            // The magnetic-field entry is skipped when no array is available.
            if (m != null) {
                list.add(new SensorLog(now, NTPositioningSensorType.MAGNETIC_FIELD, m));
            }
        }
        return list.toArray(new SensorLog[0]);
    }

    /**
     * Produces eight floats: the id, a 1 or 0 validity flag, then max, min, median, average,
     * deviate and deviateDeviate, in that order.
     */
    private static float[] statisticSample(int id, NTStatisticAnalyzeData sd) {
        return new float[]{id, sd.isValid() ? 1f : 0,
                sd.getMax(),
                sd.getMin(),
                sd.getMedian(),
                sd.getAverage(),
                sd.getDeviate(),
                sd.getDeviateDeviate()};
    }
}
