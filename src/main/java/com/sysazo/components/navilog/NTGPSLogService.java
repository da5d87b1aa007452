/*
 * Android bound service that collects GPS log records in memory while logging is on. A client in
 * the same process binds, takes the instance from LocalBinder, calls setup and the interval
 * setters, then calls startLogging and addLog for each record. getLogs returns a copy of what was
 * kept. All state is read and written inside synchronized methods on the service instance, so
 * calls from different threads see consistent values.
 */
package com.sysazo.components.navilog;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import boundservice.INTGPSLogService;

/**
 * GPSログを記録するバインドサービスです。記録中に渡されたログを、記録間隔（秒）ごとに一件ずつ保持します。
 * 同じプロセスからLocalBinderでサービスを取り出して使います。
 */
public class NTGPSLogService extends Service implements INTGPSLogService {

    /**
     * 同じプロセスからサービスを取り出すためのBinderです。
     */
    public class LocalBinder extends Binder {
        public NTGPSLogService getService() {
            return NTGPSLogService.this;
        }
    }

    /**
     * One binder serves the whole lifetime of the service, and every bind returns it.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Kept in order of acceptance. The last element is the reference point for the store interval.
     */
    private final List<NTGPSLogRecord> mRecords = new ArrayList<NTGPSLogRecord>();
    private String mUrl;
    private HeaderDataProvider mHeaderDataProvider;
    private String mLogKey;
    /**
     * Defaults to CAR until setTransportation is called.
     */
    private NTGPSLogInformationUtils.Transportation mTransportation = NTGPSLogInformationUtils.Transportation.CAR;
    private int mSendIntervalSec;
    /**
     * In seconds. The default of zero accepts every record whose time is not earlier than the last
     * stored one.
     */
    private int mStoreIntervalSec;
    private boolean mLogging;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Stops accepting records before the service goes away. Records already held are not
        // cleared.
        stopLogging();
        super.onDestroy();
    }

    @Override
    public synchronized void setup(String url, HeaderDataProvider headerDataProvider, String logKey) {
        mUrl = url;
        mHeaderDataProvider = headerDataProvider;
        mLogKey = logKey;
    }

    public synchronized String getLogKey() {
        return mLogKey;
    }

    public synchronized HeaderDataProvider getHeaderDataProvider() {
        return mHeaderDataProvider;
    }

    @Override
    public synchronized void setTransportation(NTGPSLogInformationUtils.Transportation transportation) {
        mTransportation = transportation;
    }

    public synchronized NTGPSLogInformationUtils.Transportation getTransportation() {
        return mTransportation;
    }

    @Override
    public synchronized void setSendInterval(int sendIntervalSec) {
        mSendIntervalSec = sendIntervalSec;
    }

    public synchronized int getSendInterval() {
        return mSendIntervalSec;
    }

    @Override
    public synchronized void setStoreInterval(int storeIntervalSec) {
        mStoreIntervalSec = storeIntervalSec;
    }

    @Override
    public synchronized void startLogging() {
        mLogging = true;
    }

    @Override
    public synchronized void stopLogging() {
        mLogging = false;
    }

    @Override
    public synchronized boolean isLogging() {
        return mLogging;
    }

    /**
     * 記録中であれば、前に保持したログから記録間隔以上経っているログを保持します。
     */
    @Override
    public synchronized void addLog(NTGPSLogRecord record) {
        // Records offered while logging is off, and null records, are dropped without notice.
        if (!mLogging || record == null) {
            return;
        }
        if (!mRecords.isEmpty()) {
            long last = mRecords.get(mRecords.size() - 1).getTime();
            // Spacing is measured from the last stored record, not the last one offered. With a 5
            // s interval and a stored record at 10000 ms, a record at 14000 ms is dropped (4000 <
            // 5000) and one at 15000 ms is kept. With an interval of zero or more, a record older
            // than the last one gives a negative difference and is dropped.
            if (record.getTime() - last < mStoreIntervalSec * 1000L) {
                return;
            }
        }
        mRecords.add(record);
    }

    /**
     * 保持しているログ
     */
    public synchronized List<NTGPSLogRecord> getLogs() {
        // Returns a new list, so a caller can iterate or modify it without holding the service
        // lock and without changing the stored list.
        return new ArrayList<NTGPSLogRecord>(mRecords);
    }
}
