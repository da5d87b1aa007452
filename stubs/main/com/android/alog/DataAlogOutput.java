// Stand-in for the alog SDK's read-log record (not in the vendored sources): one stored log, its
// id and its text.
package com.android.alog;

class DataAlogOutput {
    private final String mLogID;
    private final String mLog;

    DataAlogOutput(String logID, String log) {
        mLogID = logID;
        mLog = log;
    }

    String getLogID() {
        return mLogID;
    }

    String getLog() {
        return mLog;
    }
}
