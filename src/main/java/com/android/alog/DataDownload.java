/*
 * Records the timestamps, size and error codes of one download attempt through its setters, and
 * derives durations, throughput and a result code from them when asked. Callers store connection
 * start, connection end, the RTT result and the download end. Each getter first tests its inputs
 * for zero or negative values, which mean not recorded, and returns a fixed fallback in that case.
 * Every duration is the difference of two stored times divided by 1000, so millisecond inputs give
 * seconds.
 */
package com.android.alog;

class DataDownload {
    private static final String TAG = "DataDownload";

    /**
     * getErrorCode returns this in place of a stored 0, so a reported error code is never 0.
     */
    private static final int DEFAULT_ERROR_CODE = Integer.MAX_VALUE;
    private long mStartConnectionTime;
    private long mEndConnectionTime;
    private long mEndDownloadTime;
    /**
     * Stays -1 until a positive size is stored; getRxTpAve treats any negative size as not
     * measured.
     */
    private long mDownloadSize = -1L;
    private int mErrorCode;
    private int mIpVersion = -1;
    /**
     * Only setConnectionEnd sets this; while it is false, getResult reports 3.
     */
    private boolean mConnect = false;

    // Data for RTT
    private long mConnectEndTime = 0L;
    private int mRttErrCode = -1;

    DataDownload() {
    }

    float getCommunicationTime() {
        // Example: a start of 1000 and a download end of 3500 give 2.5. A zero time, or an end
        // before the start, gives -1.
        if ((mStartConnectionTime == 0) || (mEndDownloadTime == 0)
                || (mStartConnectionTime > mEndDownloadTime)) {
            return -1.0f;
        }
        return (mEndDownloadTime - mStartConnectionTime) / 1000.0f;
    }

    /**
     * Returns an empty string until setRttResult stores a non-zero time.
     */
    public String getConnectEndTime() {
        if (mConnectEndTime == 0) {
            return "";
        }
        return UtilSystem.getDateTime17Digits(mConnectEndTime);
    }

    public double getConnectionEstablishmentTime() {
        if ((mConnectEndTime != 0) && (mStartConnectionTime != 0)) {
            return (mConnectEndTime - mStartConnectionTime) / 1000.0;
        } else {
            return -1.0;
        }
    }

    double getConnectionTime() {
        if ((mStartConnectionTime == 0) || (mEndConnectionTime == 0)
                || (mStartConnectionTime > mEndConnectionTime)) {
            return 0.0;
        }
        return (mEndConnectionTime - mStartConnectionTime) / 1000.0;
    }

    long getDownloadSize() {
        return mDownloadSize;
    }

    public String getEndDownloadTime() {
        if (mEndDownloadTime == 0) {
            return "";
        }
        return UtilSystem.getDateTime15Digits(mEndDownloadTime);
    }

    int getErrorCode() {
        if (mErrorCode == 0) {
            return DEFAULT_ERROR_CODE;
        }
        return mErrorCode;
    }

    int getIPVersion() {
        return mIpVersion;
    }

    /**
     * Connection state is checked before the error code, so an attempt that never reached
     * setConnectionEnd reports 3 even with a zero error code. Otherwise the result is 0 for error
     * code 0 and 1 for any other code.
     */
    public int getResult() {
        int dlResult;
        if (!mConnect) {
            dlResult = 3;
        } else if (mErrorCode == 0) {
            dlResult = 0;
        } else {
            dlResult = 1;
        }
        return dlResult;
    }

    int getRttErrorCode() {
        return mRttErrCode;
    }

    double getRttTime() {
        // Initial value is used when RTT cannot be acquired from DataDownload.
        if (mEndConnectionTime == 0 || mConnectEndTime == 0
                || mConnectEndTime > mEndConnectionTime) {
            return -1.0;
        }
        // Example: a connect end of 1200 and a connection end of 1500 give 0.3.
        return (mEndConnectionTime - mConnectEndTime) / 1000.0;
    }

    public double getRxTpAve() {
        // mEndDownloadTime Not collect case
        if (mDownloadSize < 0 || mEndDownloadTime == 0 || mConnectEndTime == 0) {
            // Initial value is used.
            return -1.0;
        }

        // Size times 8, divided by 1024, per second between the connect end and the download end.
        // Example: 1,280,000 over 2000 gives 640,000 per second, then 5,000.
        return ((double) mDownloadSize / ((mEndDownloadTime - mConnectEndTime) / 1000.0)) * 8 / 1024;
    }

    public long getStartConnectionTime() {
        return mStartConnectionTime;
    }

    /**
     * Fails only when a positive start time is later than a positive connection end or a positive
     * download end. Times that are zero or negative never fail the check.
     */
    boolean isCollectLocationData() {
        if ((mStartConnectionTime <= 0 || mEndConnectionTime <= 0
                || mStartConnectionTime <= mEndConnectionTime) && (mStartConnectionTime <= 0
                || mEndDownloadTime <= 0 || mStartConnectionTime <= mEndDownloadTime)) {
            return true;
        }
        DebugLog.infoLog(TAG, "DataDownload Collect Faile");
        DebugLog.infoLog(TAG, "mStartConnectionTime = " + mStartConnectionTime);
        DebugLog.infoLog(TAG, "mEndConnectionTime   = " + mEndConnectionTime);
        DebugLog.infoLog(TAG, "mEndDownloadTime     = " + mEndDownloadTime);
        return false;
    }

    void setConnectionEnd(long endTime) {
        mEndConnectionTime = endTime;
        mConnect = true;
    }

    void setConnectionStart(long startTime) {
        mStartConnectionTime = startTime;
    }

    void setDownloadDSize(long size) {
        mDownloadSize = size;
    }

    /**
     * Only positive times and sizes, and non-negative IP versions, overwrite the stored values, so
     * a caller can pass 0 or -1 for anything it did not measure. The error code is always
     * overwritten.
     */
    void setDownloadEnd(int errorCode, long connectionEndTime, long downloadEndTime,
            long actualDownloadSize, int ipVersion) {
        mErrorCode = errorCode;
        if (connectionEndTime > 0) {
            mEndConnectionTime = connectionEndTime;
        }
        if (downloadEndTime > 0) {
            mEndDownloadTime = downloadEndTime;
        }
        if (actualDownloadSize > 0) {
            mDownloadSize = actualDownloadSize;
        }
        if (ipVersion >= 0) {
            mIpVersion = ipVersion;
        }
    }

    /**
     * The parameter shadows the field, so the this qualifier is what makes the assignment reach
     * the field.
     */
    void setRttResult(int rttErrCode, long mConnectEndTime) {
        this.mRttErrCode = rttErrCode;
        this.mConnectEndTime = mConnectEndTime;
    }

}
