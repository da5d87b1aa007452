/*
 * Replays a comma-separated positioning log as if it were live positioning. start posts a read
 * message to a Handler on the caller's looper. Each read consumes lines from lineIndex onward and
 * gathers sensor rows into one NTSensorData until it reaches a location row. It then hands that
 * row's Location and the gathered data to the callback and reposts itself after interval
 * milliseconds. Stopping is routed through the same handler, so clearing the lines and rewinding
 * the index happen on the looper thread, and a non-null handler marks the provider as running.
 */
package com.sysazo.components.positioning2.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.sensor2.location.NTLocationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 通常は測位ソースとして用いられるログファイルから取得した内容をLocationProvider経由で返すためのクラス.
 */

public class FileLocationProvider implements LocationProvider {

    /**
     * MSG_READ_NEXT drives the replay loop, MSG_SET_INTERVAL carries the new delay in arg1, and
     * MSG_STOP ends replay and rewinds.
     */
    private static final int MSG_READ_NEXT = 16;
    private static final int MSG_SET_INTERVAL = 32;
    private static final int MSG_STOP = 48;

    /**
     * Raw log lines in file order; lineIndex points at the next one to parse and only moves
     * forward until MSG_STOP resets it to 0.
     */
    private final ArrayList<String> lines = new ArrayList<>();
    private int lineIndex = 0;
    private Handler handler = null;
    /**
     * Datum of the coordinates in the log; when it is TOKYO, parseLocation converts each point
     * before building the Location.
     */
    private NTDatum datum = NTDatum.WGS84;
    /**
     * Location from the most recently delivered batch; it is null when that row had no usable
     * coordinates or an unknown position type.
     */
    private Location lastLocation = null;
    private LocationCallback2 listener = null;
    /**
     * Delay in milliseconds between replay ticks, replaced by the arg1 of a MSG_SET_INTERVAL
     * message.
     */
    private int interval = 1000;

    /**
     * Builds epoch milliseconds from the first seven fields (year, month, day, hour, minute,
     * second, millisecond), or returns -1 when there are fewer than seven fields or the joined
     * text does not parse.
     */
    private long parseTimestamp(String[] record) {
        if (record.length < 7) {
            return -1;
        }

        // The parse uses the device's default time zone; the locale does not set the zone.
        SimpleDateFormat ymdhmsFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.JAPAN);
        final StringBuilder sb = new StringBuilder();
        // Each field is left-padded with zeros to its pattern width so the joined string lines up
        // with the pattern, e.g. month "7" becomes "07" and milliseconds "45" becomes "045".
        sb.append(String.format("%4s", record[0]).replace(" ", "0"))
            .append(String.format("%2s", record[1]).replace(" ", "0"))
            .append(String.format("%2s", record[2]).replace(" ", "0"))
            .append(String.format("%2s", record[3]).replace(" ", "0"))
            .append(String.format("%2s", record[4]).replace(" ", "0"))
            .append(String.format("%2s", record[5]).replace(" ", "0"))
            .append(String.format("%3s", record[6]).replace(" ", "0"));
        String dateStr = sb.toString();
        try {
            Date date = ymdhmsFormat.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            // A malformed date only prints the trace; parseNextRecords treats the -1 as a line to
            // skip.
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Null or empty text becomes Float.MAX_VALUE; other non-numeric text throws
     * NumberFormatException, which parseNextRecords catches.
     */
    private static float parseFloatOrMax(final String str) {
        return TextUtils.isEmpty(str) ? Float.MAX_VALUE : Float.parseFloat(str);
    }

    /**
     * Folds the analyze rows gathered since the previous location row into one
     * NTAnalyzedSensorData, choosing the setter by the type text in column 10; a later row of the
     * same type overwrites an earlier one and unknown types are ignored.
     */
    private static NTAnalyzedSensorData buildAnalyzedSensorData(ArrayList<String[]> analyzeRecords) {
        final NTAnalyzedSensorData data = new NTAnalyzedSensorData(true);

        for (String[] record : analyzeRecords) {
            // The type is matched as exact text, so "3.0" selects accel Z but "3" matches nothing.
            switch (record[Record.ANALYZE_RECORD_TYPE_INDEX]) {
                case Record.ANALYZE_RECORD_TYPE_ACCEL_X:
                    data.setAnalyzeAccelX(parseStatistic(record));
                    break;
                case Record.ANALYZE_RECORD_TYPE_ACCEL_Y:
                    data.setAnalyzeAccelY(parseStatistic(record));
                    break;
                case Record.ANALYZE_RECORD_TYPE_ACCEL_XY:
                    data.setAnalyzeAccelXY(parseStatistic(record));
                    break;
                case Record.ANALYZE_RECORD_TYPE_ACCEL_Z:
                    data.setAnalyzeAccelZ(parseStatistic(record));
                    break;
                case Record.ANALYZE_RECORD_TYPE_ORG_ACCEL_X:
                    data.setAnalyzeAccelOrgX(parseStatistic(record));
                    break;
                case Record.ANALYZE_RECORD_TYPE_ORG_ACCEL_Y:
                    data.setAnalyzeAccelOrgY(parseStatistic(record));
                    break;
                case Record.ANALYZE_RECORD_TYPE_ORG_ACCEL_XY:
                    data.setAnalyzeAccelOrgXY(parseStatistic(record));
                    break;
                case Record.ANALYZE_RECORD_TYPE_ORG_ACCEL_Z:
                    data.setAnalyzeAccelOrgZ(parseStatistic(record));
                    break;
                case Record.ANALYZE_RECORD_TYPE_STOP_GYRO:
                    // Flags are true only when the value parses to exactly 1, e.g. "1.0"; "0" or
                    // "2" give false.
                    data.setStopFromGyro(Float.parseFloat(record[Record.ANALYZE_RECORD_STOP_GYRO_STATUS_INDEX]) == 1);
                    // The shake flag is optional: it is set only when column 12 exists and is
                    // non-empty, otherwise the value from the NTAnalyzedSensorData constructor
                    // stays.
                    if (record.length > Record.ANALYZE_RECORD_STOP_GYRO_SHAKE_INDEX &&
                        !record[Record.ANALYZE_RECORD_STOP_GYRO_SHAKE_INDEX].isEmpty()
                    ) {
                        data.setShakeGyro(Float.parseFloat(record[Record.ANALYZE_RECORD_STOP_GYRO_SHAKE_INDEX]) == 1);
                    }
                    break;
                case Record.ANALYZE_RECORD_TYPE_MOVABLE_VELOCITY:
                    data.setCanEstimableVelocityFromAccel(Float.parseFloat(record[Record.ANALYZE_RECORD_MOVABLE_VELOCITY_STATUS_INDEX]) == 1);
                    break;
                case Record.ANALYZE_RECORD_TYPE_ACCEL_SENSOR_COUNT:
                    // Counts are parsed as float and then truncated toward zero, so "3.9" gives 3.
                    data.setAccelSensorCount((int)Float.parseFloat(record[Record.ANALYZE_RECORD_ACCEL_SENSOR_COUNT_INDEX]));
                    break;
                case Record.ANALYZE_RECORD_TYPE_GYRO_ANGLE_VELOCITY:
                    data.setGyroAngleVelocity((int)Float.parseFloat(record[Record.ANALYZE_RECORD_GYRO_ANGLE_VELOCITY]));
                    break;
                case Record.ANALYZE_RECORD_TYPE_GYRO_SENSOR_COUNT:
                    data.setGyroSensorCount((int)Float.parseFloat(record[Record.ANALYZE_RECORD_GYRO_SENSOR_COUNT_INDEX]));
                    break;
            }
        }
        return data;
    }

    /**
     * Turns a location row into a Location, or returns null for an unknown position type or blank
     * or -180 coordinates; numeric fields that fail to parse throw NumberFormatException back to
     * parseNextRecords.
     */
    private Location parseLocation(String[] record) {
        NTLocationManager.LocationType locationType;
        // Column 8 holds the position type: "1" gives a GPS provider name, "12" a FUSED one.
        switch (record[Record.POSITION_TYPE_INDEX]) {
            case Record.FLAG_TYPE_GPS:
                locationType = NTLocationManager.LocationType.GPS;
                break;
            case Record.FLAG_TYPE_FUSION:
                locationType = NTLocationManager.LocationType.FUSED;
                break;
            default:
                return null;
        }
        final String latStr = record[Record.LATITUDE_INDEX];
        final String lonStr = record[Record.LONGITUDE_INDEX];
        // Only the exact text "-180" counts as absent; any other text goes to Double.parseDouble.
        if (latStr.isEmpty() || lonStr.isEmpty() ||
            TextUtils.equals(latStr, "-180") || TextUtils.equals(lonStr, "-180")
        ) {
            // " ,"や-180は座標なし
            return null;
        }
        double lat = Double.parseDouble(latStr);
        double lon = Double.parseDouble(lonStr);

        NTGeoLocation geoLocation = new NTGeoLocation(lat, lon);
        // Coordinates logged in the Tokyo datum are passed through
        // NTLocationUtil.changedLocationWGS, and the Location is built from the converted point.
        if (datum == NTDatum.TOKYO) {
            geoLocation = NTLocationUtil.changedLocationWGS(geoLocation);
        }

        // The provider string is the enum name, "GPS" or "FUSED", so receivers can tell the two
        // apart.
        Location location = new Location(locationType.name());
        location.setLatitude(geoLocation.getLatitude());
        location.setLongitude(geoLocation.getLongitude());
        // A negative bearing, speed or accuracy is left unset, so hasBearing(), hasSpeed() and
        // hasAccuracy() stay false; an empty field here throws instead.
        float azimuth = Float.parseFloat(record[Record.AZIMUTH_INDEX]);
        if (azimuth >= 0) {
            location.setBearing(azimuth);
        }

        float speed = Float.parseFloat(record[Record.SPEED_INDEX]);
        if (speed >= 0) {
            location.setSpeed(speed);
        }
        // Altitude is optional: a blank column 13 leaves it unset.
        if (!record[Record.ALTITUDE_INDEX].isEmpty()) {
            location.setAltitude(Double.parseDouble(record[Record.ALTITUDE_INDEX]));
        }
        float acc = Float.parseFloat(record[Record.ACCURACY_INDEX]);
        if (acc >= 0) {
            location.setAccuracy(acc);
        }


        return location;
    }

    /**
     * Reads one statistic row: it is valid only when column 11 is exactly "1.0", and columns 12 to
     * 17 give max, min, median, average, deviate and deviation, with blanks becoming
     * Float.MAX_VALUE.
     */
    private static NTStatisticAnalyzeData parseStatistic(String[] record) {
        return new NTStatisticAnalyzeData(
            TextUtils.equals(record[Record.ANALYZE_RECORD_DATA_INDEX], "1.0"),
            parseFloatOrMax(record[Record.ANALYZE_RECORD_MAX_INDEX]),
            parseFloatOrMax(record[Record.ANALYZE_RECORD_MIN_INDEX]),
            parseFloatOrMax(record[Record.ANALYZE_RECORD_MEDIAN_INDEX]),
            parseFloatOrMax(record[Record.ANALYZE_RECORD_AVERAGE_INDEX]),
            parseFloatOrMax(record[Record.ANALYZE_RECORD_DEVIATE_INDEX]),
            parseFloatOrMax(record[Record.ANALYZE_RECORD_DEVIATION_INDEX]));
    }

    /**
     * Advances through lines until one location row is delivered. Sensor rows before it are
     * gathered into a fresh builder, and the location row closes the batch, calls the listener and
     * leaves lineIndex just past it. If the end is reached with no location row, the gathered rows
     * are dropped and nothing is delivered; later ticks exit at once.
     */
    private void parseNextRecords() {
        final NTSensorData.Builder dataBuilder = new NTSensorData.Builder();
        ArrayList<NTSensorData.AxisDataSet> accelEvents = new ArrayList<>();
        ArrayList<NTSensorData.AxisDataSet> gyroEvents = new ArrayList<>();
        ArrayList<String[]> analyzeRecords = new ArrayList<>();

        while (lines.size() > lineIndex) {
            // The -1 limit keeps trailing empty fields so the fixed column indices stay valid;
            // "a,b,," splits into four fields, not two.
            final String[] record = lines.get(lineIndex).split(",", -1);
            // Eight fields guarantee that column 7, the row kind, exists; header rows are skipped.
            if (record.length < 8 || TextUtils.equals(record[0], Record.HEADER)) {
                lineIndex++;
                continue;
            }
            long timestamp = parseTimestamp(record);
            if (timestamp < 0) {
                lineIndex++;
                continue;
            }

            try {
                // Column 7 selects the row kind: "2" is a sensor row whose column 8 names the
                // sensor, "1" is a location row, and any other kind is skipped.
                if (TextUtils.equals(record[Record.DATE_TYPE_INDEX], Record.DATE_TYPE_SENSOR)) {
                    switch (record[Record.SENSOR_TYPE_INDEX]) {
                        // Accelerometer and gyroscope samples accumulate in order, while pressure,
                        // angle and OBD speed keep only the last value seen in the batch.
                        case Record.SENSOR_TYPE_ACCELEROMETER:
                            accelEvents.add(new NTSensorData.AxisDataSet(timestamp,
                                Float.parseFloat(record[Record.VALUE1_INDEX]),
                                Float.parseFloat(record[Record.VALUE2_INDEX]),
                                Float.parseFloat(record[Record.VALUE3_INDEX])));
                            break;
                        case Record.SENSOR_TYPE_GYROSCOPE:
                            gyroEvents.add(new NTSensorData.AxisDataSet(timestamp,
                                Float.parseFloat(record[Record.VALUE1_INDEX]),
                                Float.parseFloat(record[Record.VALUE2_INDEX]),
                                Float.parseFloat(record[Record.VALUE3_INDEX])));
                            break;
                        case Record.SENSOR_TYPE_PRESSURE:
                            dataBuilder.setPressure(Float.parseFloat(record[Record.VALUE1_INDEX]));
                            break;
                        case Record.SENSOR_TYPE_ANGLE:
                            dataBuilder.setAngle(Float.parseFloat(record[Record.VALUE1_INDEX]));
                            break;
                        case Record.SENSOR_TYPE_OBD_SPEED:
                            dataBuilder.setObd2Speed((int) Float.parseFloat(record[Record.VALUE1_INDEX]));
                            break;
                        case Record.SENSOR_TYPE_ANALYZE:
                            analyzeRecords.add(record);
                            break;
                    }
                } else if (TextUtils.equals(record[Record.DATE_TYPE_INDEX], Record.DATE_TYPE_LOCATION)) {
                    // A null result still ends the batch: the listener receives a null location
                    // with the gathered sensor data, and lastLocation becomes null.
                    Location location = parseLocation(record);

                    dataBuilder
                        .setAcceles(accelEvents)
                        .setGyros(gyroEvents);
                    // Analyzed data is attached only when analyze rows were seen; otherwise the
                    // builder keeps its default.
                    if (!analyzeRecords.isEmpty()) {
                        dataBuilder.setAnalyzedSensorData(buildAnalyzedSensorData(analyzeRecords));
                    }
                    if (listener != null) {
                        listener.onPositioned(timestamp, location, null, dataBuilder.build());
                    }
                    lastLocation = location;

                    // Moving past the location row before returning makes the next tick start on
                    // the following line.
                    lineIndex++;
                    return;
                }
            } catch (NumberFormatException e) {
                // A bad number drops just this line; sensor rows already gathered stay in the
                // batch.
                e.printStackTrace();
            }

            lineIndex++;
        }
    }

    /**
     * Cancels pending read and interval messages and clears handler, which makes isRunning false
     * and lets start run again.
     */
    private void stopReplay() {
        if (handler != null) {
            handler.removeMessages(MSG_READ_NEXT);
            handler.removeMessages(MSG_SET_INTERVAL);
            handler = null;
        }
    }

    /**
     * Constructor.
     */
    public FileLocationProvider() {
        super();
    }

    /**
     * Runs on the looper passed to start, so every replay step happens on that thread.
     */
    private class ReplayCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MSG_READ_NEXT) {
                FileLocationProvider.this.parseNextRecords();
                // Reposting after each read keeps a steady tick of interval milliseconds; the loop
                // continues after every line is consumed, until MSG_STOP.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_READ_NEXT), interval);
                return true;
            } else if (message.what == MSG_SET_INTERVAL) {
                // The new value applies from the next repost, since the pending read was already
                // scheduled with the old delay.
                interval = message.arg1;
                return true;
            } else if (message.what == MSG_STOP) {
                // Stopping also empties lines and rewinds lineIndex, so a later start returns at
                // once until lines are filled again.
                FileLocationProvider.this.stopReplay();
                lines.clear();
                lineIndex = 0;
                return true;
            }

            return false;
        }
    }

    @Override
    public void start(NTPositioningTransportType transportType, Looper looper, LocationCallback2 callback) {
        // Start is ignored when there is nothing to replay or a replay is already running; in that
        // case the existing listener is kept.
        if (lines.isEmpty() || handler != null) {
            return;
        } else {
            listener = callback;
        }

        handler = new Handler(looper, new ReplayCallback());
        // The first read is posted rather than run directly, so parsing and the first callback
        // happen on the given looper.
        handler.sendMessage(handler.obtainMessage(MSG_READ_NEXT));
    }

    @Override
    public void stop() {
        // Stop is asynchronous: the handler stays set and isRunning stays true until MSG_STOP is
        // processed on the looper.
        if (handler == null) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(MSG_STOP));
    }

    @Override
    public void destroy() {
        // As in stop, teardown is queued to the looper instead of done here.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_STOP));
        }
    }

    @Override
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public boolean isRunning() {
        // Running means a handler exists, from start until MSG_STOP has been handled.
        return handler != null;
    }

    /**
     * Column layout of a log row. Columns 0 to 6 are the timestamp and column 7 the row kind;
     * later columns change meaning with the kind, e.g. column 8 is the sensor type or the position
     * type, and column 10 is a sensor value, the longitude or the analyze type.
     */
    private static class Record {

        public static final int DATE_TYPE_INDEX = 7;
        public static final String DATE_TYPE_SENSOR = "2";
        public static final String DATE_TYPE_LOCATION = "1";
        public static final int SENSOR_TYPE_INDEX = 8;
        public static final String SENSOR_TYPE_ACCELEROMETER = "1";
        public static final String SENSOR_TYPE_GYROSCOPE = "4";
        public static final String SENSOR_TYPE_PRESSURE = "6";
        public static final String SENSOR_TYPE_ANGLE = "7";
        public static final String SENSOR_TYPE_OBD_SPEED = "9";
        public static final String SENSOR_TYPE_ANALYZE = "10";
        public static final int VALUE1_INDEX = 10;
        public static final int VALUE2_INDEX = 11;
        public static final int VALUE3_INDEX = 12;

        public static final int POSITION_TYPE_INDEX = 8;
        public static final String FLAG_TYPE_GPS = "1";
        public static final String FLAG_TYPE_FUSION = "12";

        public static final int LATITUDE_INDEX = 9;
        public static final int LONGITUDE_INDEX = 10;
        public static final int AZIMUTH_INDEX = 11;
        public static final int SPEED_INDEX = 12;
        public static final int ALTITUDE_INDEX = 13;
        public static final int ACCURACY_INDEX = 15;

        /**
         * Rows whose first field equals this text are skipped as headers.
         */
        public static final String HEADER = "Header";
        public static final int ANALYZE_RECORD_TYPE_INDEX = 10;
        /**
         * Analyze types are matched as float-formatted text, as written in column 10.
         */
        public static final String ANALYZE_RECORD_TYPE_ACCEL_X = "0.0";
        public static final String ANALYZE_RECORD_TYPE_ACCEL_Y = "1.0";
        public static final String ANALYZE_RECORD_TYPE_ACCEL_XY = "2.0";
        public static final String ANALYZE_RECORD_TYPE_ACCEL_Z = "3.0";
        public static final String ANALYZE_RECORD_TYPE_ORG_ACCEL_X = "4.0";
        public static final String ANALYZE_RECORD_TYPE_ORG_ACCEL_Y = "5.0";
        public static final String ANALYZE_RECORD_TYPE_ORG_ACCEL_XY = "6.0";
        public static final String ANALYZE_RECORD_TYPE_ORG_ACCEL_Z = "7.0";
        public static final String ANALYZE_RECORD_TYPE_STOP_GYRO = "8.0";
        public static final String ANALYZE_RECORD_TYPE_MOVABLE_VELOCITY = "9.0";
        public static final String ANALYZE_RECORD_TYPE_ACCEL_SENSOR_COUNT = "10.0";
        public static final String ANALYZE_RECORD_TYPE_GYRO_ANGLE_VELOCITY = "11.0";
        public static final String ANALYZE_RECORD_TYPE_GYRO_SENSOR_COUNT = "12.0";
        public static final int ANALYZE_RECORD_DATA_INDEX = 11;
        public static final int ANALYZE_RECORD_STOP_GYRO_STATUS_INDEX = 11;
        public static final int ANALYZE_RECORD_STOP_GYRO_SHAKE_INDEX = 12;
        public static final int ANALYZE_RECORD_MOVABLE_VELOCITY_STATUS_INDEX = 11;
        public static final int ANALYZE_RECORD_ACCEL_SENSOR_COUNT_INDEX = 11;
        public static final int ANALYZE_RECORD_GYRO_ANGLE_VELOCITY = 11;
        public static final int ANALYZE_RECORD_GYRO_SENSOR_COUNT_INDEX = 11;
        public static final int ANALYZE_RECORD_MAX_INDEX = 12;
        public static final int ANALYZE_RECORD_MIN_INDEX = 13;
        public static final int ANALYZE_RECORD_MEDIAN_INDEX = 14;
        public static final int ANALYZE_RECORD_AVERAGE_INDEX = 15;
        public static final int ANALYZE_RECORD_DEVIATE_INDEX = 16;
        public static final int ANALYZE_RECORD_DEVIATION_INDEX = 17;

    }
}
