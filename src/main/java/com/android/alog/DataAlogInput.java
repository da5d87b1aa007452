/*
 * Holds one log record as a flat set of fields. Each setter stores its argument and each getter
 * returns the stored value, so data goes in through setters and comes back out through getters
 * unchanged. Nothing checks ranges, order or completeness: any setter may run any number of times
 * in any order, and the last value wins. A field whose setter never ran keeps its starting value,
 * which is a constant in the declaration or Java's default 0 where none is given. The ten
 * three-element neighbour arrays are the exception: they are filled by copying elements, yet their
 * getters hand out the arrays themselves.
 */
package com.android.alog;

import java.util.List;

class DataAlogInput {

    /**
     * Used only as the log tag by the ten array setters, when an input array has fewer than three
     * elements.
     */
    private static final String TAG = "DataAlogInput";
    /**
     * Starts at -1, and getLogFormatVersion returns -1 until setLogFormatVersion runs; the other
     * fields here that start at -1 follow the same rule for their own getters.
     */
    private int mLogFormatVersion = -1;
    /**
     * The terminal strings start as null and stay null until their setters run, so their getters
     * can return null.
     */
    private String mTerminalOSName = null;
    private String mTerminalOSVersion = null;
    private String mTerminalModelName = null;
    private String mTerminalAPN = null;
    /**
     * Unlike its neighbouring strings, this one starts as the literal "dummy", so
     * getTerminalAppName returns "dummy" rather than null when setTerminalAppName never ran, and
     * returns null only if null is passed in.
     */
    private String mTerminalAppName = "dummy";
    private String mTerminalAppVersion = null;
    private String mTerminalSDKVersion = null;
    private String mConfigVersion = null;
    private String mTerminalMCCMNC = null;
    private String mMCC = null;
    private String mMNC = null;
    private int mHdFlag = -1;
    /**
     * Starts at 0, unlike most fields in this group: getAreaRSRP returns 0 when unset, so a check
     * for -1 can't tell whether it was ever set.
     */
    private int mAreaRSRP = 0;
    /**
     * Starts at 1, so getAreaRSRQ returns 1 when unset; it does not follow the -1 start of the
     * fields below.
     */
    private int mAreaRSRQ = 1;
    /**
     * A float starting at -100.0f; setAreaSINR stores any float as given, with no range check.
     */
    private float mAreaSINR = -100.0f;
    private int mAreaeNBID = -1;
    private int mAreaSectorID = -1;
    private int mAreaPCI = -1;
    private int mAreaTAC = -1;
    private int mAreaAntennaPict = -1;
    private int mAreaRadioLink = -1;
    /**
     * Starts at -1, while the four start fields after it have no initializer and so start at
     * Java's default 0.
     */
    private int mStartEarfcn = -1;
    /**
     * mStartNrPci, mStartNrNci, mStartNrTac and mStartNrArfcn have no initializer, so their
     * getters return 0 (0L for the long mStartNrNci) until the matching setter runs.
     */
    private int mStartNrPci;
    private long mStartNrNci;
    private int mStartNrTac;
    private int mStartNrArfcn;
    /**
     * Stored as a String, whereas mConnectionEstablishmentTime just after it is a double starting
     * at -1.0; the two are set and read separately.
     */
    private String mTlsSessionEstablishmentTime = null;
    private double mConnectionEstablishmentTime = -1.0;
    private int mSystemStart = -1;
    private int mSystemEnd = -1;
    /**
     * A long starting at -1, which differs from mCommunicationDLSize further down: that field
     * starts at 0, so the two report "not set" in different ways.
     */
    private long mTotalRxDataSize = -1;
    private double mRxTpAve = -1;
    private int mSystemStartCellular = -1;
    private int mSystemEndCellular = -1;
    /**
     * The position fields start at the constants shown and keep them until set; the setters below
     * accept any double or float without checking range.
     */
    private double mPositionLatitude = -100.0;
    private double mPositionLongitude = -1000.0;
    private double mPositionSpeed = -1.0;
    /**
     * No initializer, so it starts at 0L; it is kept apart from the double mPositionAltitude,
     * which starts at -10000000.0, and setting one never changes the other.
     */
    private long mGpsNwAltitude;
    private double mPositionAltitude = -10000000.0;
    private double mPositionDirection = -1.0;
    private double mPositionPressure = -1.0;
    private float mPositionHorizontalAccuracy = -1.0f;
    private String mPositionMeasureMode = null;
    private int mPositionGPSSetting = -1;
    private int mWiFiSetting = -1;
    private int mPositionGPSRecieveCount = -1;
    /**
     * Holds the list reference passed to setPositionGPSRecieveStrength, not a copy, and stays null
     * until that setter runs.
     */
    private List<Integer> mPositionGPSRecieveStrength = null;
    private String mPositionGPSTime = null;
    private int mCommunicationResult = -1;
    private int mHttpStatusCode = -1;
    private double mCommunicationConnectTime = -1.0;
    private float mCommunicationTime = -1.0f;
    /**
     * Date and hour are kept as two separate strings, each null until its own setter runs.
     */
    private String mDate = null;
    private String mHour = null;
    /**
     * Starts at 0 rather than -1, so getCommunicationDLSize returns 0 both when unset and when
     * zero bytes are stored.
     */
    private long mCommunicationDLSize = 0;
    /**
     * Starts at -10000 rather than -1; getCommunicationErrorCode returns that until
     * setCommunicationErrorCode runs.
     */
    private int mCommunicationErrorCode = -10000;
    private String mEtcStartTime = null;
    private String mCommunicationStartTime = null;
    private String mCommunicationEndTime = null;
    private String mPositioningStartTime = null;
    private String mPositioningEndTime = null;
    private int mEtcPhoneState = -1;
    private int mStartCommSystem = -1;
    private int mEndCommSystem = -1;
    /**
     * Starts at 90.0, not a negative value like the other position fields, and getPressureTrend
     * returns 90.0 until setPressureTrend runs.
     */
    private double mPressureTrend = 90.0;
    /**
     * Starts at 0, so getLogType returns 0 when setLogType never ran.
     */
    private int mLogType = 0;
    /**
     * The four LTE neighbour arrays are final and allocated once with three zeroed slots; the
     * setters only overwrite elements and never replace the array, so any reference a getter
     * handed out keeps pointing at live storage.
     */
    private final int[] mNeighborRegistered = new int[3];
    private final int[] mNeighborRSRP = new int[3];
    private final int[] mNeighborRSRQ = new int[3];
    private final int[] mNeighborPCI = new int[3];
    /**
     * The CSI, SS, ASU, strength and antenna-level fields have no initializer, so each getter
     * returns 0 until its setter runs.
     */
    private int mCsiRsrp;
    private int mCsiRsrq;
    private int mCsiSinr;
    private int mSsRsrp;
    private int mSsRsrq;
    private int mSsSinr;
    private int mAsu;
    private int mSStrength;
    private int mAntennaLv;
    /**
     * CPU and memory usage both start at -1.
     */
    private int mCpuUsed = -1;
    private int mMemoryUsed = -1;
    /**
     * The band numbers have no initializer and start at 0, unlike the start and end communication
     * systems above, which start at -1.
     */
    private int mEndBandNum;
    private int mStartBandNum;
    private String mRsrv8 = null;
    private String mRsrv9 = null;
    private String mRsrv10 = null;
    private String mRsrv11 = null;
    private String mRsrv12 = null;
    private String mRsrv13 = null;
    /**
     * Has no m prefix and shares its name with the setNetworkMode parameter, which is why that
     * setter must write through this.
     */
    private int networkMode;
    private int mAutoLogProtocol;
    /**
     * Starts at -1000.0f; the battery int fields below it start at -1.
     */
    private float mBatteryTemperature = -1000.0f;
    private int mBatteryCharging = -1;
    private int mBatteryLevel = -1;
    private int mBatteryChargingStatus = -1;
    private int mBatteryPlugged = -1;
    /**
     * Round-trip time starts at -1.0 and its error code at -1; both are set independently and
     * neither is derived from the other.
     */
    private double mRtt1 = -1.0;
    private int mRttErr1 = -1;
    /**
     * Every out-of-service field starts at -1 (the event time as -1.0), and each has its own
     * setter, so a record may carry some of these values and not others.
     */
    private int mOutOfServiceLogRecentEvent = -1;
    private double mOutOfServiceLogRecentEventTime = -1.0;
    private int mOutOfServiceLogServiceStateBefore = -1;
    private int mOutOfServiceLogServiceStateAfter = -1;
    private int mOutOfServiceLogCommSystemBefore = -1;
    private int mOutOfServiceLogCommSystemAfter = -1;
    private int mOutOfServiceLogCellularBefore = -1;
    private int mOutOfServiceLogCellularAfter = -1;
    /**
     * Six NR neighbour arrays, each final with three slots starting at 0 and filled by the same
     * element-copy rule as the LTE arrays.
     */
    private final int[] mNrNeighborRegistered = new int[3];
    private final int[] mNrNeighborPCI = new int[3];
    private final int[] mNrNeighborCsiRSRP = new int[3];
    private final int[] mNrNeighborCsiRSRQ = new int[3];
    private final int[] mNrNeighborSsRSRP = new int[3];
    private final int[] mNrNeighborSsRSRQ = new int[3];
    /**
     * The remaining NR and bandwidth fields have no initializer, so their getters return 0 until
     * set.
     */
    private int mNrModeSwitch;
    private int mStartDLBandwidth;
    private int mEndDLBandwidth;
    private int mUSBandwidth;
    private int mNrMcc;
    private int mNrMNC;
    private int mStartEstimatedCaNr;
    private int mEndEstimatedCaNr;

    /**
     * Has no backing field and no setter: it returns -1.0f on every call, whatever else has been
     * set.
     */
    float getPositionVerticalAccuracy() {
        return -1.0f;
    }

    int getAntennaLv() {
        return this.mAntennaLv;
    }

    int getAreaAntennaPict() {
        return this.mAreaAntennaPict;
    }

    int getAreaPCI() {
        return this.mAreaPCI;
    }

    /**
     * Returns 0 rather than -1 when setAreaRSRP never ran, because of the field's starting value.
     */
    int getAreaRSRP() {
        return this.mAreaRSRP;
    }

    int getAreaRSRQ() {
        return this.mAreaRSRQ;
    }

    int getAreaRadioLink() {
        return this.mAreaRadioLink;
    }

    float getAreaSINR() {
        return this.mAreaSINR;
    }

    int getAreaSectorID() {
        return this.mAreaSectorID;
    }

    int getAreaTAC() {
        return this.mAreaTAC;
    }

    int getAreaeNBID() {
        return this.mAreaeNBID;
    }

    int getAsu() {
        return this.mAsu;
    }

    int getAutoLogProtocol() {
        return this.mAutoLogProtocol;
    }

    int getBatteryCharging() {
        return this.mBatteryCharging;
    }

    public int getBatteryChargingStatus() {
        return this.mBatteryChargingStatus;
    }

    int getBatteryLevel() {
        return this.mBatteryLevel;
    }

    public int getBatteryPlugged() {
        return this.mBatteryPlugged;
    }

    float getBatteryTemperature() {
        return this.mBatteryTemperature;
    }

    double getCommunicationConnectTime() {
        return this.mCommunicationConnectTime;
    }

    /**
     * Returns 0 when unset; compare getTotalRxDataSize, which returns -1 in that case.
     */
    long getCommunicationDLSize() {
        return this.mCommunicationDLSize;
    }

    public String getCommunicationEndTime() {
        return this.mCommunicationEndTime;
    }

    int getCommunicationErrorCode() {
        return this.mCommunicationErrorCode;
    }

    int getCommunicationResult() {
        return this.mCommunicationResult;
    }

    String getCommunicationStartTime() {
        return this.mCommunicationStartTime;
    }

    float getCommunicationTime() {
        return this.mCommunicationTime;
    }

    String getConfigVersion() {
        return this.mConfigVersion;
    }

    public double getConnectionEstablishmentTime() {
        return this.mConnectionEstablishmentTime;
    }

    int getCpuUsed() {
        return this.mCpuUsed;
    }

    int getCsiRsrp() {
        return this.mCsiRsrp;
    }

    int getCsiRsrq() {
        return this.mCsiRsrq;
    }

    int getCsiSinr() {
        return this.mCsiSinr;
    }

    public String getDate() {
        return this.mDate;
    }

    public int getEndBandNum() {
        return this.mEndBandNum;
    }

    public int getEndCommSystem() {
        return this.mEndCommSystem;
    }

    public int getEndDLBandwidth() {
        return this.mEndDLBandwidth;
    }

    public int getEndEstimatedCaNr() {
        return this.mEndEstimatedCaNr;
    }

    int getEtcPhoneState() {
        return this.mEtcPhoneState;
    }

    String getEtcStartTime() {
        return this.mEtcStartTime;
    }

    /**
     * Returns 0L when unset, since the field has no initializer.
     */
    public long getGpsNwAltitude() {
        return this.mGpsNwAltitude;
    }

    public int getHdFlag() {
        return this.mHdFlag;
    }

    public String getHour() {
        return this.mHour;
    }

    int getHttpStatusCode() {
        return this.mHttpStatusCode;
    }

    int getLogFormatVersion() {
        return this.mLogFormatVersion;
    }

    int getLogType() {
        return this.mLogType;
    }

    public String getMCC() {
        return this.mMCC;
    }

    public String getMNC() {
        return this.mMNC;
    }

    int getMemoryUsed() {
        return this.mMemoryUsed;
    }

    /**
     * Returns the internal array itself, not a copy: writing to it changes the stored values, and
     * a later setNeighborPCI overwrites that same array, so a reference obtained earlier sees the
     * new numbers.
     */
    int[] getNeighborPCI() {
        return this.mNeighborPCI;
    }

    /**
     * Shares the stored array in the same way as getNeighborPCI.
     */
    int[] getNeighborRSRP() {
        return this.mNeighborRSRP;
    }

    int[] getNeighborRSRQ() {
        return this.mNeighborRSRQ;
    }

    /**
     * Shares the stored array; the three slots start at 0 and stay 0 until setNeighborRegistered
     * fills them.
     */
    int[] getNeighborRegistered() {
        return this.mNeighborRegistered;
    }

    /**
     * Returns 0 when setNetworkMode never ran, since the field has no initializer.
     */
    public int getNetworkMode() {
        return this.networkMode;
    }

    int getNrMNC() {
        return this.mNrMNC;
    }

    int getNrMcc() {
        return this.mNrMcc;
    }

    public int getNrModeSwitch() {
        return this.mNrModeSwitch;
    }

    /**
     * Like the LTE getters, each NR neighbour getter returns its internal three-slot array, so
     * changes a caller makes are seen by every later getter call.
     */
    int[] getNrNeighborCsiRSRP() {
        return this.mNrNeighborCsiRSRP;
    }

    int[] getNrNeighborCsiRSRQ() {
        return this.mNrNeighborCsiRSRQ;
    }

    int[] getNrNeighborPCI() {
        return this.mNrNeighborPCI;
    }

    int[] getNrNeighborRegistered() {
        return this.mNrNeighborRegistered;
    }

    int[] getNrNeighborSsRSRP() {
        return this.mNrNeighborSsRSRP;
    }

    int[] getNrNeighborSsRSRQ() {
        return this.mNrNeighborSsRSRQ;
    }

    int getOutOfServiceLogCellularAfter() {
        return this.mOutOfServiceLogCellularAfter;
    }

    int getOutOfServiceLogCellularBefore() {
        return this.mOutOfServiceLogCellularBefore;
    }

    int getOutOfServiceLogCommSystemAfter() {
        return this.mOutOfServiceLogCommSystemAfter;
    }

    int getOutOfServiceLogCommSystemBefore() {
        return this.mOutOfServiceLogCommSystemBefore;
    }

    int getOutOfServiceLogRecentEvent() {
        return this.mOutOfServiceLogRecentEvent;
    }

    double getOutOfServiceLogRecentEventTime() {
        return this.mOutOfServiceLogRecentEventTime;
    }

    int getOutOfServiceLogServiceStateAfter() {
        return this.mOutOfServiceLogServiceStateAfter;
    }

    int getOutOfServiceLogServiceStateBefore() {
        return this.mOutOfServiceLogServiceStateBefore;
    }

    double getPositionAltitude() {
        return this.mPositionAltitude;
    }

    double getPositionDirection() {
        return this.mPositionDirection;
    }

    int getPositionGPSRecieveCount() {
        return this.mPositionGPSRecieveCount;
    }

    /**
     * Returns the same list object that was passed to setPositionGPSRecieveStrength, or null if
     * that setter never ran or was passed null.
     */
    List<Integer> getPositionGPSRecieveStrength() {
        return this.mPositionGPSRecieveStrength;
    }

    int getPositionGPSSetting() {
        return this.mPositionGPSSetting;
    }

    String getPositionGPSTime() {
        return this.mPositionGPSTime;
    }

    float getPositionHorizontalAccuracy() {
        return this.mPositionHorizontalAccuracy;
    }

    double getPositionLatitude() {
        return this.mPositionLatitude;
    }

    double getPositionLongitude() {
        return this.mPositionLongitude;
    }

    String getPositionMeasureMode() {
        return this.mPositionMeasureMode;
    }

    double getPositionPressure() {
        return this.mPositionPressure;
    }

    double getPositionSpeed() {
        return this.mPositionSpeed;
    }

    public String getPositioningEndTime() {
        return this.mPositioningEndTime;
    }

    public String getPositioningStartTime() {
        return this.mPositioningStartTime;
    }

    /**
     * Returns 90.0 until setPressureTrend runs.
     */
    double getPressureTrend() {
        return this.mPressureTrend;
    }

    String getRsrv10() {
        return this.mRsrv10;
    }

    String getRsrv11() {
        return this.mRsrv11;
    }

    String getRsrv12() {
        return this.mRsrv12;
    }

    String getRsrv13() {
        return this.mRsrv13;
    }

    String getRsrv8() {
        return this.mRsrv8;
    }

    String getRsrv9() {
        return this.mRsrv9;
    }

    double getRtt1() {
        return this.mRtt1;
    }

    int getRttErr1() {
        return this.mRttErr1;
    }

    public double getRxTpAve() {
        return this.mRxTpAve;
    }

    int getSStrength() {
        return this.mSStrength;
    }

    int getSsRsrp() {
        return this.mSsRsrp;
    }

    int getSsRsrq() {
        return this.mSsRsrq;
    }

    int getSsSinr() {
        return this.mSsSinr;
    }

    public int getStartBandNum() {
        return this.mStartBandNum;
    }

    public int getStartCommSystem() {
        return this.mStartCommSystem;
    }

    int getStartDLBandwidth() {
        return this.mStartDLBandwidth;
    }

    /**
     * Returns -1 when unset, while the NR start getters below return 0 in the same case.
     */
    int getStartEarfcn() {
        return this.mStartEarfcn;
    }

    public int getStartEstimatedCaNr() {
        return this.mStartEstimatedCaNr;
    }

    int getStartNrArfcn() {
        return this.mStartNrArfcn;
    }

    /**
     * Returns a long, so an NCI wider than 32 bits is kept whole; unset, it returns 0L.
     */
    long getStartNrNci() {
        return this.mStartNrNci;
    }

    int getStartNrPci() {
        return this.mStartNrPci;
    }

    int getStartNrTac() {
        return this.mStartNrTac;
    }

    int getSystemEnd() {
        return this.mSystemEnd;
    }

    int getSystemEndCellular() {
        return this.mSystemEndCellular;
    }

    int getSystemStart() {
        return this.mSystemStart;
    }

    int getSystemStartCellular() {
        return this.mSystemStartCellular;
    }

    String getTerminalAPN() {
        return this.mTerminalAPN;
    }

    /**
     * Returns "dummy" when setTerminalAppName never ran.
     */
    String getTerminalAppName() {
        return this.mTerminalAppName;
    }

    String getTerminalAppVersion() {
        return this.mTerminalAppVersion;
    }

    String getTerminalMCCMNC() {
        return this.mTerminalMCCMNC;
    }

    String getTerminalModelName() {
        return this.mTerminalModelName;
    }

    String getTerminalOSName() {
        return this.mTerminalOSName;
    }

    String getTerminalOSVersion() {
        return this.mTerminalOSVersion;
    }

    String getTerminalSDKVersion() {
        return this.mTerminalSDKVersion;
    }

    public String getTlsSessionEstablishmentTime() {
        return this.mTlsSessionEstablishmentTime;
    }

    /**
     * Returns -1 when unset, while getCommunicationDLSize returns 0 in that case.
     */
    public long getTotalRxDataSize() {
        return this.mTotalRxDataSize;
    }

    int getUSBandwidth() {
        return this.mUSBandwidth;
    }

    public int getWiFiSetting() {
        return this.mWiFiSetting;
    }

    /**
     * Overwrites the default 0; the stored value is not checked.
     */
    void setAntennaLv(int antennaLv) {
        this.mAntennaLv = antennaLv;
    }

    /**
     * Stores the given key unchanged.
     */
    void setAreaAntennaPict(int picKey) {
        this.mAreaAntennaPict = picKey;
    }

    void setAreaPCI(int pCI) {
        this.mAreaPCI = pCI;
    }

    void setAreaRSRP(int rSRP) {
        this.mAreaRSRP = rSRP;
    }

    void setAreaRSRQ(int rSRQ) {
        this.mAreaRSRQ = rSRQ;
    }

    void setAreaRadioLink(int radioLink) {
        this.mAreaRadioLink = radioLink;
    }

    void setAreaSINR(float sINR) {
        this.mAreaSINR = sINR;
    }

    void setAreaSectorID(int sectorID) {
        this.mAreaSectorID = sectorID;
    }

    void setAreaTAC(int tac) {
        this.mAreaTAC = tac;
    }

    void setAreaeNBID(int eNBID) {
        this.mAreaeNBID = eNBID;
    }

    void setAsu(int asu) {
        this.mAsu = asu;
    }

    void setAutoLogProtocol(int logProtocol) {
        this.mAutoLogProtocol = logProtocol;
    }

    void setBatteryCharging(int value) {
        this.mBatteryCharging = value;
    }

    public void setBatteryChargingStatus(int status) {
        this.mBatteryChargingStatus = status;
    }

    void setBatteryLevel(int value) {
        this.mBatteryLevel = value;
    }

    public void setBatteryPlugged(int status) {
        this.mBatteryPlugged = status;
    }

    void setBatteryTemperature(float batteryTemperature) {
        this.mBatteryTemperature = batteryTemperature;
    }

    void setCommunicationConnectTime(double communicationConnectTime) {
        this.mCommunicationConnectTime = communicationConnectTime;
    }

    void setCommunicationDLSize(long communicationDLSize) {
        this.mCommunicationDLSize = communicationDLSize;
    }

    public void setCommunicationEndTime(String communicationEndTime) {
        this.mCommunicationEndTime = communicationEndTime;
    }

    void setCommunicationErrorCode(int communicationErrorCode) {
        this.mCommunicationErrorCode = communicationErrorCode;
    }

    void setCommunicationResult(int communicationResult) {
        this.mCommunicationResult = communicationResult;
    }

    void setCommunicationStartTime(String communicationStartTime) {
        this.mCommunicationStartTime = communicationStartTime;
    }

    void setCommunicationTime(float communicationTime) {
        this.mCommunicationTime = communicationTime;
    }

    void setConfigVersion(String configVersion) {
        this.mConfigVersion = configVersion;
    }

    public void setConnectionEstablishmentTime(double connectionEstablishmentTime) {
        this.mConnectionEstablishmentTime = connectionEstablishmentTime;
    }

    void setCpuUsed(int value) {
        this.mCpuUsed = value;
    }

    void setCsiRsrp(int csiRsrp) {
        this.mCsiRsrp = csiRsrp;
    }

    void setCsiRsrq(int csiRsrq) {
        this.mCsiRsrq = csiRsrq;
    }

    void setCsiSinr(int csiSinr) {
        this.mCsiSinr = csiSinr;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public void setEndBandNum(int endBandNum) {
        this.mEndBandNum = endBandNum;
    }

    public void setEndCommSystem(int endCommSystem) {
        this.mEndCommSystem = endCommSystem;
    }

    public void setEndDLBandwidth(int endDLBandwidth) {
        this.mEndDLBandwidth = endDLBandwidth;
    }

    public void setEndEstimatedCaNr(int endEstimatedCaNr) {
        this.mEndEstimatedCaNr = endEstimatedCaNr;
    }

    void setEtcPhoneState(int etcPhoneState) {
        this.mEtcPhoneState = etcPhoneState;
    }

    void setEtcStartTime(String etcStartTime) {
        this.mEtcStartTime = etcStartTime;
    }

    public void setGpsNwAltitude(long gpsNwAltitude) {
        this.mGpsNwAltitude = gpsNwAltitude;
    }

    public void setHdFlag(int hdFlag) {
        this.mHdFlag = hdFlag;
    }

    public void setHour(String hour) {
        this.mHour = hour;
    }

    void setHttpStatusCode(int httpStatusCode) {
        this.mHttpStatusCode = httpStatusCode;
    }

    void setLogFormatVersion(int logFormatVersion) {
        this.mLogFormatVersion = logFormatVersion;
    }

    void setLogType(int logType) {
        this.mLogType = logType;
    }

    public void setMCC(String mCC) {
        this.mMCC = mCC;
    }

    public void setMNC(String mNC) {
        this.mMNC = mNC;
    }

    void setMemoryUsed(int value) {
        this.mMemoryUsed = value;
    }

    /**
     * Copies up to three elements, one index at a time, into the stored array. For input {5, 7},
     * slots 0 and 1 become 5 and 7, reading index 2 throws and is logged, and slot 2 keeps its
     * earlier value (0 on a fresh object). For input {1, 2, 3, 4}, only 1, 2 and 3 are copied and
     * 4 is ignored.
     */
    void setNeighborPCI(int[] neighborPCI) {
        for (int i = 0; i < 3; i++) {
            // The try sits inside the loop, so a short input loses only the missing indices and
            // the slots already copied stay written.
            try {
                // A null argument throws NullPointerException here, which this catch does not
                // handle, so it reaches the caller after no slot is written.
                this.mNeighborPCI[i] = neighborPCI[i];
            } catch (ArrayIndexOutOfBoundsException e) {
                // Logs once for each missing index, so an empty input array produces three log
                // entries and changes nothing.
                DebugLog.errorLog(TAG, "ArrayIndexOutOfBoundsException", e);
            }
        }
    }

    /**
     * Uses the same per-index copy and the same short-array handling as setNeighborPCI.
     */
    void setNeighborRSRP(int[] neighborRSRP) {
        for (int i = 0; i < 3; i++) {
            try {
                this.mNeighborRSRP[i] = neighborRSRP[i];
            } catch (ArrayIndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "ArrayIndexOutOfBoundsException", e);
            }
        }
    }

    /**
     * Uses the same per-index copy as setNeighborPCI; only the target array differs.
     */
    void setNeighborRSRQ(int[] neighborRSRQ) {
        for (int i = 0; i < 3; i++) {
            try {
                this.mNeighborRSRQ[i] = neighborRSRQ[i];
            } catch (ArrayIndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "ArrayIndexOutOfBoundsException", e);
            }
        }
    }

    /**
     * Uses the same per-index copy; slots the input doesn't reach keep their earlier values.
     */
    void setNeighborRegistered(int[] neighborRegistered) {
        for (int i = 0; i < 3; i++) {
            try {
                this.mNeighborRegistered[i] = neighborRegistered[i];
            } catch (ArrayIndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "ArrayIndexOutOfBoundsException", e);
            }
        }
    }

    /**
     * The parameter has the same name as the field, so this is required: without it the parameter
     * would be assigned to itself and the field would stay 0.
     */
    public void setNetworkMode(int networkMode) {
        this.networkMode = networkMode;
    }

    void setNrMNC(int nrMNC) {
        this.mNrMNC = nrMNC;
    }

    void setNrMcc(int nrMcc) {
        this.mNrMcc = nrMcc;
    }

    public void setNrModeSwitch(int nrModeSwitch) {
        this.mNrModeSwitch = nrModeSwitch;
    }

    /**
     * Each NR neighbour setter copies up to three elements, logs each missing index and keeps
     * earlier values in slots the input doesn't reach, exactly as setNeighborPCI does.
     */
    void setNrNeighborCsiRSRP(int[] nrNeighborCsiRSRP) {
        for (int i = 0; i < 3; i++) {
            try {
                this.mNrNeighborCsiRSRP[i] = nrNeighborCsiRSRP[i];
            } catch (ArrayIndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "ArrayIndexOutOfBoundsException", e);
            }
        }
    }

    /**
     * Same per-index copy and logging as setNrNeighborCsiRSRP.
     */
    void setNrNeighborCsiRSRQ(int[] nrNeighborCsiRSRQ) {
        for (int i = 0; i < 3; i++) {
            try {
                this.mNrNeighborCsiRSRQ[i] = nrNeighborCsiRSRQ[i];
            } catch (ArrayIndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "ArrayIndexOutOfBoundsException", e);
            }
        }
    }

    /**
     * Same per-index copy; an input of length zero leaves all three slots unchanged.
     */
    void setNrNeighborPCI(int[] nrNeighborPCI) {
        for (int i = 0; i < 3; i++) {
            try {
                this.mNrNeighborPCI[i] = nrNeighborPCI[i];
            } catch (ArrayIndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "ArrayIndexOutOfBoundsException", e);
            }
        }
    }

    /**
     * Same per-index copy; elements past index 2 are ignored.
     */
    void setNrNeighborRegistered(int[] nrNeighborRegistered) {
        for (int i = 0; i < 3; i++) {
            try {
                this.mNrNeighborRegistered[i] = nrNeighborRegistered[i];
            } catch (ArrayIndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "ArrayIndexOutOfBoundsException", e);
            }
        }
    }

    /**
     * Same per-index copy as the other NR neighbour setters.
     */
    void setNrNeighborSsRSRP(int[] nrNeighborSsRSRP) {
        for (int i = 0; i < 3; i++) {
            try {
                this.mNrNeighborSsRSRP[i] = nrNeighborSsRSRP[i];
            } catch (ArrayIndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "ArrayIndexOutOfBoundsException", e);
            }
        }
    }

    /**
     * Same per-index copy; like the others, it writes into the existing final array rather than
     * replacing it.
     */
    void setNrNeighborSsRSRQ(int[] nrNeighborSsRSRQ) {
        for (int i = 0; i < 3; i++) {
            try {
                this.mNrNeighborSsRSRQ[i] = nrNeighborSsRSRQ[i];
            } catch (ArrayIndexOutOfBoundsException e) {
                DebugLog.errorLog(TAG, "ArrayIndexOutOfBoundsException", e);
            }
        }
    }

    void setOutOfServiceLogCellularAfter(int outOfServiceLogCellularAfter) {
        this.mOutOfServiceLogCellularAfter = outOfServiceLogCellularAfter;
    }

    void setOutOfServiceLogCellularBefore(int outOfServiceLogCellularBefore) {
        this.mOutOfServiceLogCellularBefore = outOfServiceLogCellularBefore;
    }

    void setOutOfServiceLogCommSystemAfter(int outOfServiceLogCommSystemAfter) {
        this.mOutOfServiceLogCommSystemAfter = outOfServiceLogCommSystemAfter;
    }

    void setOutOfServiceLogCommSystemBefore(int outOfServiceLogCommSystemBefore) {
        this.mOutOfServiceLogCommSystemBefore = outOfServiceLogCommSystemBefore;
    }

    void setOutOfServiceLogRecentEvent(int outOfServiceLogRecentEvent) {
        this.mOutOfServiceLogRecentEvent = outOfServiceLogRecentEvent;
    }

    void setOutOfServiceLogRecentEventTime(double outOfServiceLogRecentEventTime) {
        this.mOutOfServiceLogRecentEventTime = outOfServiceLogRecentEventTime;
    }

    void setOutOfServiceLogServiceStateAfter(int outOfServiceLogServiceStateAfter) {
        this.mOutOfServiceLogServiceStateAfter = outOfServiceLogServiceStateAfter;
    }

    void setOutOfServiceLogServiceStateBefore(int outOfServiceLogServiceStateBefore) {
        this.mOutOfServiceLogServiceStateBefore = outOfServiceLogServiceStateBefore;
    }

    void setPositionAltitude(double altitude) {
        this.mPositionAltitude = altitude;
    }

    void setPositionDirection(double direction) {
        this.mPositionDirection = direction;
    }

    void setPositionGPSRecieveCount(int gpsRecieveCount) {
        this.mPositionGPSRecieveCount = gpsRecieveCount;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes the caller makes to that
     * list show up through getPositionGPSRecieveStrength.
     */
    void setPositionGPSRecieveStrength(List<Integer> gpsRecieveStrength) {
        this.mPositionGPSRecieveStrength = gpsRecieveStrength;
    }

    void setPositionGPSSetting(int gpsSetting) {
        this.mPositionGPSSetting = gpsSetting;
    }

    void setPositionGPSTime(String gpsTime) {
        this.mPositionGPSTime = gpsTime;
    }

    void setPositionHorizontalAccuracy(float horizontalAccuracy) {
        this.mPositionHorizontalAccuracy = horizontalAccuracy;
    }

    void setPositionLatitude(double latitude) {
        this.mPositionLatitude = latitude;
    }

    void setPositionLongitude(double longitude) {
        this.mPositionLongitude = longitude;
    }

    void setPositionMeasureMode(String measureMode) {
        this.mPositionMeasureMode = measureMode;
    }

    void setPositionPressure(double pressure) {
        this.mPositionPressure = pressure;
    }

    void setPositionSpeed(double speed) {
        this.mPositionSpeed = speed;
    }

    public void setPositioningEndTime(String positionEndTime) {
        this.mPositioningEndTime = positionEndTime;
    }

    public void setPositioningStartTime(String positioningStartTime) {
        this.mPositioningStartTime = positioningStartTime;
    }

    /**
     * Replaces the starting value of 90.0 with any double given.
     */
    void setPressureTrend(double pressureTrend) {
        this.mPressureTrend = pressureTrend;
    }

    void setRsrv10(String rsrv10) {
        this.mRsrv10 = rsrv10;
    }

    void setRsrv11(String rsrv11) {
        this.mRsrv11 = rsrv11;
    }

    void setRsrv12(String rsrv12) {
        this.mRsrv12 = rsrv12;
    }

    void setRsrv13(String rsrv13) {
        this.mRsrv13 = rsrv13;
    }

    void setRsrv8(String rsrv8) {
        this.mRsrv8 = rsrv8;
    }

    void setRsrv9(String rsrv9) {
        this.mRsrv9 = rsrv9;
    }

    void setRtt1(double time) {
        this.mRtt1 = time;
    }

    void setRttErr1(int statusError) {
        this.mRttErr1 = statusError;
    }

    public void setRxTpAve(double rxTpAve) {
        this.mRxTpAve = rxTpAve;
    }

    /**
     * The parameter shares its name with the field, so this is required; dropping it would assign
     * the parameter to itself and leave the field at 0.
     */
    void setSStrength(int mSStrength) {
        this.mSStrength = mSStrength;
    }

    void setSsRsrp(int ssRsrp) {
        this.mSsRsrp = ssRsrp;
    }

    void setSsRsrq(int ssRsrq) {
        this.mSsRsrq = ssRsrq;
    }

    void setSsSinr(int ssSinr) {
        this.mSsSinr = ssSinr;
    }

    public void setStartBandNum(int startBandNum) {
        this.mStartBandNum = startBandNum;
    }

    public void setStartCommSystem(int startCommSystem) {
        this.mStartCommSystem = startCommSystem;
    }

    void setStartDLBandwidth(int startDLBandwidth) {
        this.mStartDLBandwidth = startDLBandwidth;
    }

    void setStartEarfcn(int earfcn) {
        this.mStartEarfcn = earfcn;
    }

    public void setStartEstimatedCaNr(int startEstimatedCaNr) {
        this.mStartEstimatedCaNr = startEstimatedCaNr;
    }

    void setStartNrArfcn(int startNrArfcn) {
        this.mStartNrArfcn = startNrArfcn;
    }

    /**
     * Takes a long, matching the field, so no narrowing happens on store.
     */
    void setStartNrNci(long startNrNci) {
        this.mStartNrNci = startNrNci;
    }

    void setStartNrPci(int startNrPci) {
        this.mStartNrPci = startNrPci;
    }

    void setStartNrTac(int startNrTac) {
        this.mStartNrTac = startNrTac;
    }

    void setSystemEnd(int systemEnd) {
        this.mSystemEnd = systemEnd;
    }

    void setSystemEndCellular(int systemEndCellular) {
        this.mSystemEndCellular = systemEndCellular;
    }

    void setSystemStart(int systemStart) {
        this.mSystemStart = systemStart;
    }

    void setSystemStartCellular(int systemStartCellular) {
        this.mSystemStartCellular = systemStartCellular;
    }

    void setTerminalAPN(String terminalAPN) {
        this.mTerminalAPN = terminalAPN;
    }

    /**
     * Passing null here replaces the "dummy" start value, after which getTerminalAppName returns
     * null.
     */
    void setTerminalAppName(String terminalAppName) {
        this.mTerminalAppName = terminalAppName;
    }

    void setTerminalAppVersion(String terminalAppVersion) {
        this.mTerminalAppVersion = terminalAppVersion;
    }

    void setTerminalMCCMNC(String terminalMCCMNC) {
        this.mTerminalMCCMNC = terminalMCCMNC;
    }

    void setTerminalModelName(String terminalModelName) {
        this.mTerminalModelName = terminalModelName;
    }

    void setTerminalOSName(String terminalOSName) {
        this.mTerminalOSName = terminalOSName;
    }

    void setTerminalOSVersion(String terminalOSVersion) {
        this.mTerminalOSVersion = terminalOSVersion;
    }

    void setTerminalSDKVersion(String terminalSDKVersion) {
        this.mTerminalSDKVersion = terminalSDKVersion;
    }

    public void setTlsSessionEstablishmentTime(String tlsSessionEstablishmentTime) {
        this.mTlsSessionEstablishmentTime = tlsSessionEstablishmentTime;
    }

    /**
     * Replaces the starting value of -1.
     */
    public void setTotalRxDataSize(long totalRxDataSize) {
        this.mTotalRxDataSize = totalRxDataSize;
    }

    void setUSBandwidth(int snUNBandwidth) {
        this.mUSBandwidth = snUNBandwidth;
    }

    /**
     * Replaces the starting value of -1; the value is stored without any check.
     */
    public void setWiFiSetting(int wiFiSetting) {
        this.mWiFiSetting = wiFiSetting;
    }
}
