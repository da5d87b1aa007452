/*
 * Fans positioning and sensor data out to three outputs: a primary LogSink with a frequent and a
 * normal logging mode, a FileLogStore enabled by a file configuration, and a secondary LogSink
 * that receives only positioning entries carrying raw JSON. Each log method first checks whether a
 * primary or file output is active, so data is converted only when something will take it.
 * dispatch then sends the same array to each active output.
 */
package app.logging.positioning;

import android.content.Context;

import com.sysazo.components.positioning2.location.NTAnalyzedSensorData;
import com.sysazo.components.positioning2.location.NTLocationData;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.positioning2.location.NTSensorData;
import com.sysazo.components.selrorix.data.NTSelroRixRouteType;

import selrorix.data.LogEntry;
import selrorix.FilePositioningLogger;
import selrorix.LogRecord;
import logsink.LogSink;

public class PositioningLogger {

    private final LogSink primarySink;
    private final LogSink secondarySink;
    private final FileLogStore fileStore;

    public PositioningLogger(Context context) {
        primarySink = new LogSink(context);
        secondarySink = new LogSink(context);
        fileStore = new FileLogStore();
    }

    private boolean hasActiveSink() {
        // secondarySink is not counted here; logPositioning checks it separately.
        return primarySink.isFrequentlyLogging() || primarySink.isLogging() || fileStore.isEnabled();
    }

    /**
     * Sends one shared array to both outputs, so primarySink and fileStore see identical entries
     * in the same order.
     */
    private void dispatch(LogEntry[] logs) {
        if (primarySink.isFrequentlyLogging() || primarySink.isLogging()) {
            primarySink.append(logs);
        }
        if (fileStore.isEnabled()) {
            fileStore.append(logs);
        }
    }

    public void deleteLegacyArchive(String baseDir) {
        fileStore.deleteLegacyArchive(baseDir);
    }

    /**
     * Stops both primary modes and the secondary sink, disables the file store, and only then
     * releases the two sinks.
     */
    public void stop() {
        primarySink.stopFrequently();
        primarySink.stop();
        secondarySink.stop();
        fileStore.clearConfig();
        primarySink.release();
        secondarySink.release();
    }

    public void logAnalyzedSensor(long timeStamp, NTAnalyzedSensorData sensor) {
        if (hasActiveSink()) {
            dispatch(SelroRixConverter.toAnalyzedSensorLogs(timeStamp, sensor));
        }
    }

    public void logLocation(NTLocationData data) {
        if (hasActiveSink()) {
            dispatch(new LogEntry[]{SelroRixConverter.toLocationLog(data)});
        }
    }

    public void logPositioning(long timeStamp, NTPositioningResult positioningResult, NTRouteMatchResult routeMatchResult, NTSelroRixRouteType routeType) {
        // The dispatched entry is built without raw JSON. A second conversion with raw JSON is
        // made only when secondarySink is logging, so the JSON is built only for that sink.
        boolean isRawDataLog = false;
        if (hasActiveSink()) {
            dispatch(new LogEntry[]{SelroRixConverter.toSelroRix(timeStamp, positioningResult, routeMatchResult, routeType, isRawDataLog)});
        }
        if (secondarySink.isLogging()) {
            isRawDataLog = true;
            secondarySink.append(new LogEntry[]{SelroRixConverter.toSelroRix(timeStamp, positioningResult, routeMatchResult, routeType, isRawDataLog)});
        }
    }

    public void logSensor(long timeStamp, NTSensorData sensor, boolean outputRawData) {
        if (hasActiveSink()) {
            dispatch(SelroRixConverter.toSensorLogs(timeStamp, sensor, outputRawData));
        }
    }

    public void setFileConfig(FilePositioningLogger config) {
        fileStore.setConfig(config);
    }

    /**
     * Returns false without restarting when the secondary sink is already logging.
     */
    public boolean startSecondarySink(FilePositioningLogger config) {
        if (secondarySink.isLogging()) {
            return false;
        }
        secondarySink.start(config);
        return true;
    }

    /**
     * Starts only the frequent mode of primarySink; its normal mode is not started here, but
     * stopSecondarySink stops it.
     */
    public boolean startPrimarySink(LogRecord record) {
        if (primarySink.isFrequentlyLogging()) {
            return false;
        }
        primarySink.startFrequently(record);
        return true;
    }

    public void clearFileConfig() {
        fileStore.clearConfig();
    }

    public boolean stopSecondarySink() {
        // Stops the normal mode of primarySink as well as secondarySink, and returns false only
        // when neither was logging; the frequent mode of primarySink keeps running.
        if (!primarySink.isLogging() && !secondarySink.isLogging()) {
            return false;
        }
        if (primarySink.isLogging()) {
            primarySink.stop();
        }
        if (secondarySink.isLogging()) {
            secondarySink.stop();
        }
        return true;
    }

    public boolean stopPrimarySink() {
        if (!primarySink.isFrequentlyLogging()) {
            return false;
        }
        primarySink.stopFrequently();
        return true;
    }
}
