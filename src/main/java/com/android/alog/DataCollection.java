/*
 * Gathers one log session's measurements (terminal details, location, pressure, download and RTT
 * results, system resources, out-of-service data and a list of radio snapshots) into holder
 * objects it creates and owns. Most setters forward to the matching holder and echo the values
 * through DebugLog. Two flags decide what is kept: mLogging gates communication snapshots,
 * connection start and end, and download size, while mLocationLogging gates location, satellites
 * and pressure. Data that arrives while its flag is off is skipped with no error. When a download
 * ends, its result is copied into the communication list and the location holder.
 */
package com.android.alog;

import android.content.Context;
import android.location.Location;

import java.util.List;

class DataCollection {
	private static final String TAG = "DataCollection";
    /**
     * Used only to build the communication list in the constructor.
     */
    private Context mContext;

    DataTerminal mTerminalData;
    DataLocation mLocationData;
    DataPressure mPressureData;
    DataDownload mDownloadData;
    DataSystemResource mDataSystemResource;
    DataOutOfService mDataOutOfService;
    DataCommunicationList mCommunicationList;
    /**
     * Starts false; setLocationData, setGpsSatellites and setPressure do nothing until it is
     * turned on.
     */
    private boolean mLocationLogging;
    /**
     * Starts false; it gates addCommunicationData, setConnectionStart, setConnectionEnd and
     * setDownloadDSize, but not the download-end, RTT, terminal, system-resource or
     * end-communication calls.
     */
    private boolean mLogging;
    /**
     * Latches the first hand-down seen, so mLocationData.setHanddown() fires at most once per
     * instance; nothing in this class resets it.
     */
    private boolean mHandDown = false;
    /**
     * Stored and returned unchanged; this class gives the value no meaning.
     */
    private int mLogType = 0;

    DataCollection(Context context) {
        mContext = context;
        mTerminalData = new DataTerminal();
        mLocationData = new DataLocation();
        mPressureData = new DataPressure();
        mDownloadData = new DataDownload();
        mDataSystemResource = new DataSystemResource();
        mDataOutOfService = new DataOutOfService();
        mCommunicationList = new DataCommunicationList(mContext);
        mLocationLogging = false;
        mLogging = false;
    }

    /**
     * Appends a snapshot only while mLogging is on. The hand-down latch marks the location holder
     * once: for snapshots reporting hand-down false, true, true, only the second one calls
     * setHanddown().
     */
    void addCommunicationData(DataCommunication communication) {
        if (mLogging) {
        	mCommunicationList.addCommunicationData(communication);
            if (communication.mHandDown && !mHandDown) {
            	mLocationData.setHanddown();
                mHandDown = true;
            }
            DebugLog.debugLog(TAG,
                    "CommunicationData: Datetime=" + communication.mDatetime
                            + " Apn=" + communication.mApn
                            + " NetworkOperator=" + communication.mNetworkOperator
                            + " Rsrp=" + communication.mRsrp
                            + " Rsrq=" + communication.mRsrq
                            + " Sinr=" + communication.mSinr
                            + " CellId=" + communication.mCellId
                            + " SectorId=" + communication.mSectorId
                            + " Pci=" + communication.mPci
                            + " Tac=" + communication.mTac
                            + " AntennaPict=" + communication.mAntennaPict
                            + " DataActivity=" + communication.mDataActivity
                            + " NetworkType=" + communication.mNetworkType
                            + " CellularType=" + communication.mCellularType
                            + " PhoneActivity=" + communication.mPhoneActivity
                            + " Freq=" + communication.mFreq);
        }
    }

    /**
     * Records the closing snapshot without checking mLogging, then logs the serving-cell values
     * and every LTE and NR neighbour slot.
     */
    void addEndCommunicationData(DataCommunication communication) {
    	mCommunicationList.addEndCommunicationData(communication);
        DebugLog.debugLog(TAG,
                "CommunicationData: Datetime=" + communication.mDatetime
                        + " Apn=" + communication.mApn
                        + " NetworkOperator=" + communication.mNetworkOperator
                        + " Rsrp=" + communication.mRsrp
                        + " Rsrq=" + communication.mRsrq
                        + " Sinr=" + communication.mSinr
                        + " CellId=" + communication.mCellId
                        + " SectorId=" + communication.mSectorId
                        + " Pci=" + communication.mPci
                        + " Tac=" + communication.mTac
                        + " AntennaPict=" + communication.mAntennaPict
                        + " DataActivity=" + communication.mDataActivity
                        + " NetworkType=" + communication.mNetworkType
                        + " CellularType=" + communication.mCellularType
                        + " PhoneActivity=" + communication.mPhoneActivity);
        // Walks the three fixed neighbour slots; a slot holding Integer.MAX_VALUE means no
        // neighbour source was supplied when the snapshot was filled.
        for (int i = 0; i < DataCommunication.NEIGHBOR_CELL_MAX; i++) {
            DebugLog.debugLog(TAG, "NeighborCell Registered N" + i + " =" + communication.mNCellRegistered[i]
                    + " Pci N" + i + " =" + communication.mNCellPci[i]
                    + " Rsrp N" + i + " =" + communication.mNCellRsrp[i]
                    + " Rsrq N" + i + " =" + communication.mNCellRsrq[i]
            );
        }
        for (int i = 0; i < DataCommunication.NR_NEIGHBOR_CELL_MAX; i++) {
            DebugLog.debugLog(TAG, "Nr NeighborCell Registered N" + i + " =" + communication.mNrNeighborRegistered[i]
                    + " Pci N" + i + " =" + communication.mNrNeighborPCI[i]
                    + " CsiRsrp N" + i + " =" + communication.mNrNeighborCsiRSRP[i]
                    + " CsiRsrq N" + i + " =" + communication.mNrNeighborCsiRSRQ[i]
                    + " SsRsrp N" + i + " =" + communication.mNrNeighborSsRSRP[i]
                    + " SsRsrq N" + i + " =" + communication.mNrNeighborSsRSRQ[i]);
        }
    }

    boolean getHasPressure() {
        return mPressureData.isHasPressure();
    }

    int getLogType() {
        return mLogType;
    }

    boolean getLogging() {
        return mLogging;
    }

    /**
     * True only when all three holders report they have collected; a single false makes the whole
     * check false.
     */
    boolean isCollectData() {
        if (mLocationData.isCollectLocationData() == true
                && mDownloadData.isCollectLocationData() == true
                && mCommunicationList.isCollectLocationData() == true) {
            return true;
        }
        return false;
    }

    /**
     * Shares this object's lock with setDownloadEnd, setResult and setRttResult, so these
     * download-holder updates do not interleave. Returns false, with nothing recorded, when
     * logging is off.
     */
    synchronized boolean setConnectionEnd(long endConnectionTime) {
        if (mLogging) {
        	mDownloadData.setConnectionEnd(endConnectionTime);
            DebugLog.debugLog(TAG, "DownloadData: endConnectionTime=" + endConnectionTime);
            return true;
        }
        return false;
    }

    void setConnectionStart(long startConnectionTime) {
        if (mLogging) {
        	mDownloadData.setConnectionStart(startConnectionTime);
            DebugLog.debugLog(TAG, "DownloadData: startConnectionTime=" + startConnectionTime);
        }
    }

    /**
     * Replaces the holder created in the constructor, so later reads of mDataOutOfService see the
     * caller's object.
     */
    void setDataOutOfService(DataOutOfService dataOutOfService) {
        mDataOutOfService = dataOutOfService;
    }

    void setDownloadDSize(long downloadSize) {
        if (mLogging) {
        	mDownloadData.setDownloadDSize(downloadSize);
            DebugLog.debugLog(TAG, "DownloadData: downloadSize=" + downloadSize);
        }
    }

    /**
     * Runs whatever mLogging is, so a download that ends after logging is switched off still
     * records its result. The download holder must compute the result first; only then is that
     * result copied into the communication list and the location holder, so reversing the steps
     * would spread the previous result.
     */
    synchronized void setDownloadEnd(int errorCode, long endConnectionTime, long endDownloadTime,
                                     long downloadSize, int ipVersion) {
        mDownloadData.setDownloadEnd(errorCode, endConnectionTime, endDownloadTime, downloadSize, ipVersion);
        mCommunicationList.setResult(mDownloadData.getResult());
        mLocationData.setResult(mDownloadData.getResult());
        DebugLog.debugLog(TAG, "DownloadData: errorCode=" + errorCode
                + " endConnectionTime=" + endConnectionTime
                + " endDownloadTime=" + endDownloadTime
                + " downloadSize=" + downloadSize
                + " ipVersion=" + ipVersion);
    }


    /**
     * Skipped unless location logging is on; the satellite values themselves are not logged.
     */
    void setGpsSatellites(List<Float> gpsSatellites) {
        if (mLocationLogging) {
        	mLocationData.setGpsSatellites(gpsSatellites);
            DebugLog.debugLog(TAG, "LocationData: GpsSatellites");
        }
    }


    void setHasPressure(boolean hasPressure) {
        mPressureData.setHasPressure(hasPressure);
    }

    /**
     * location must be non-null whenever location logging is on, because its getters are called to
     * build the debug line.
     */
    void setLocationData(Location location, DataLocation.LocationMode locationType) {
        if (mLocationLogging) {
        	mLocationData.setLocationData(location, locationType);
            DebugLog.debugLog(TAG, "LocationData: locationType=" + locationType
                    + " Latitude=" + location.getLatitude()
                    + " Longitude=" + location.getLongitude()
                    + " Accuracy=" + location.getAccuracy()
                    + " Altitude=" + location.getAltitude()
                    + " Speed=" + location.getSpeed()
                    + " Bearing=" + location.getBearing()
                    + " Time=" + UtilSystem.getDateTime2(location.getTime()));
        }
    }


    void setLocationLogging(boolean locationLogging) {
        mLocationLogging = locationLogging;
    }

    void setLogType(int logType) {
        mLogType = logType;
    }

    void setLogging(boolean logging) {
        mLogging = logging;
    }

    /**
     * Not gated by either flag, so the start time is always stored.
     */
    void setPositioningStartTime(long positioningStartTime) {
        DebugLog.debugLog(TAG, "setPositioningStartTime(): positioningStartTime = " + positioningStartTime);
        mLocationData.setPositioningStartTime(positioningStartTime);
    }

    /**
     * Gated by mLocationLogging rather than mLogging, so pressure samples follow location logging.
     */
    void setPressure(PressureData data) {
        if (mLocationLogging) {
        	mPressureData.setPressureLogData(data);
        }
    }

    /**
     * Copies the download holder's current result into the communication list only; the location
     * holder keeps whatever it was last given.
     */
    synchronized void setResult() {
    	mCommunicationList.setResult(mDownloadData.getResult());
    }

    synchronized void setRttResult(int errorCode, long rttTime) {
    	mDownloadData.setRttResult(errorCode, rttTime);
        DebugLog.debugLog(TAG, "RttData: errorCode=" + errorCode + " rttTime = " + rttTime);
    }

    /**
     * The battery line is skipped when batteryInfo is null, but the null is still passed on to the
     * system-resource holder.
     */
    void setSystemResource(int cpuUsed, int memoryUsed, UtilSystem.BatteryInfo batteryInfo) {
    	mDataSystemResource.setSystemResource(cpuUsed, memoryUsed, batteryInfo);
        DebugLog.debugLog(TAG, "SystemResource: CpuUsed=" + cpuUsed + " MemoryUsed=" + memoryUsed);
        if (batteryInfo != null) {
            DebugLog.debugLog(TAG, "SystemResource: BatteryTemperature=" + batteryInfo.temperature
                    + " Charging=" + batteryInfo.charging
                    + " BatteryLevel=" + batteryInfo.batteryLevel);
        }
    }

    /**
     * Forwards all eleven values to the terminal holder in the same order and logs them; not gated
     * by either flag.
     */
    void setTerminalData(int logVersion, String osVersion, String modelName,
                         String applicationName, String applicationVersion, String sdkVersion,
                         int enableGps, String parameterVersion, int enableWiFi, int networkMode,
                         int nrModeSwitch) {
    	mTerminalData.setTerminalData(logVersion, osVersion, modelName, applicationName,
                applicationVersion, sdkVersion, enableGps, parameterVersion, enableWiFi, networkMode, nrModeSwitch);
        DebugLog.debugLog(TAG, "TerminalData: logVersion=" + logVersion
                + " osVersion=" + osVersion
                + " modelName=" + modelName
                + " applicationName=" + applicationName
                + " applicationVersion=" + applicationVersion
                + " sdkVersion=" + sdkVersion
                + " enableGps=" + enableGps
                + " parameterVersion=" + parameterVersion
                + " enableWiFi=" + enableWiFi
                + " networkMode=" + networkMode
                + " nrModeSwitch=" + nrModeSwitch);
    }
}
