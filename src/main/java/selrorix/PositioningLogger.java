/*
 * Writes positioning and sensor records to a LogSink, but only while the sink is recording or
 * busy. Each record is built by SelroRixConverter and passed to write as an array. offerRecord
 * starts a recording only when none is running, and stop ends it. close stops the sink, then shuts
 * it down and releases it.
 */
package selrorix;

import android.content.Context;

import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.c_2;
import com.sysazo.components.selrorix.data.NTSelroRixMeshCacheState;
import com.sysazo.components.sensor.location.NTSensorLocation;

import logdata.LogEntry;
import logwriter.LogSink;
import pushlog.LogRecord;

public class PositioningLogger {
    private final LogSink writer;

    public PositioningLogger(Context context) {
        writer = new LogSink(context);
    }

    /**
     * Writes are still accepted while isBusy reports true, even after recording has stopped.
     */
    private boolean isActive() {
        return writer.isRecording() || writer.isBusy();
    }

    /**
     * Runs in this order: stopRecording, then shutdown, then release.
     */
    public void close() {
        // 停止
        writer.stopRecording();
        writer.shutdown();
        writer.release();
    }

    /**
     * gpsInfo goes to the converter, which splits it without a null check.
     */
    public void logSensorLocation(long time, NTSensorLocation data, String gpsInfo) {
        if (!isActive()) {
            return;
        }

        writer.write(new LogEntry[] {SelroRixConverter.fromSensorLocation(time, data, gpsInfo)});
    }

    /**
     * 位置情報を書き込む
     * @param time 時刻
     * @param data 測位データ
     * @param cacheState メッシュキャッシュ状態
     */
    public void logPositioning(long time, NTPositioningData data, NTSelroRixMeshCacheState cacheState) {
        // Data arriving while the sink is inactive is dropped, not queued.
        if (!isActive()) {
            return;
        }
        writer.write(new LogEntry[] {SelroRixConverter.toPositioningRecord(time, data, cacheState)});
    }

    /**
     * センサ情報を書き込む
     * @param time 時刻
     * @param sensorData センサ情報
     */
    public void logSensorData(long time, c_2 sensorData) {
        // write is called even when the converter returns an empty array because no pressure value
        // was found.
        if (!isActive()) {
            return;
        }

        writer.write(SelroRixConverter.toPressureRecords(time, sensorData));
    }

    /**
     * 記録を開始する
     * @param pushLog 記録の設定
     * @return 受け付けた場合true
     */
    public boolean offerRecord(LogRecord pushLog) {
        // Returns false for a second request while recording, so the caller knows its settings
        // were not applied.
        if (writer.isRecording()) {
            // 記録中の場合は受け付けない
            return false;
        }

        writer.startRecording(pushLog);
        return true;
    }

    /**
     * 停止
     * @return 停止した場合true
     */
    public boolean stop() {
        // Returns false when no recording is running, so stopping twice reports nothing the second
        // time.
        if (!writer.isRecording()) {
            return false;
        }

        writer.stopRecording();
        return true;
    }
}
