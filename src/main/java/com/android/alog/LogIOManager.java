/*
 * Runs one asynchronous log read or log delete at a time against two database tables ("alogtable"
 * and "alogsendtable") and writes encrypted log records into both tables synchronously. The
 * singleton from getLogIOManager keeps a request state, the current task of each kind and its
 * listener. read or delete sets the state, stores the listener and starts an AsyncTask. The task's
 * onPostExecute or onCancelled resets the state and calls the listener once. All database work, in
 * the tasks and in write, getStoreLogsNum and getLogList, takes the static objLock, so reads,
 * deletes and writes never overlap.
 */
package com.android.alog;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class LogIOManager {
    private static final String TAG = "LogIOManager";

    /**
     * Delete types are bit flags: READ (1) clears the read table, SEND (2) clears the send table,
     * and ALL (3) sets both bits, so both branches in DeleteAsyncTask run.
     */
    static final int REQUEST_DELETE_READ = 1;
    static final int REQUEST_DELETE_SEND = 2;
    static final int REQUEST_DELETE_ALL = 3;
    /**
     * Only one request may be in flight; read and delete refuse to start with -2 unless the state
     * is NONE.
     */
    static final int REQUEST_STATE_NONE = 0;
    static final int REQUEST_STATE_READ = 1;
    static final int REQUEST_STATE_DELETE = 2;

    int mRequestState = REQUEST_STATE_NONE;
    /**
     * Static lock shared by every database access in this class, including the background tasks,
     * so a write never interleaves with a read or delete.
     */
    static final Object objLock = new Object();

    // CHECKSTYLE:OFF
    DeleteAsyncTask mDeleteTask;
    /**
     * Latest task and listener of each kind; the tasks' callbacks compare themselves with these
     * fields, and a listener is set to null once its result has been delivered.
     */
    ReadAsyncTask mReadTask;
    AlogLib.ReadResultListener mReadResultListener;
    AlogLib.DeleteResultListener mDeleteResultListener;
    // CHECKSTYLE:ON

    private static LogIOManager mLogIOManager = null;

    /**
     * Private because instances come only from getLogIOManager.
     */
    private LogIOManager() {
        DebugLog.debugLog(TAG, "LogIOManager constructor");
    }

    /**
     * Cancels without notifying. The state and listener are cleared before cancel(true), so the
     * task's onCancelled sees state NONE and returns without calling anyone; a new request can
     * start at once.
     */
    synchronized void activeCancel() {
        DebugLog.debugLog(TAG, "start - activeCancel");
        if ((null != mReadTask) && (REQUEST_STATE_READ == mRequestState)) {
            DebugLog.debugLog(TAG, "activeCancel read");
            mRequestState = REQUEST_STATE_NONE;
            mReadResultListener = null;
            mReadTask.cancel(true);
        }

        if ((null != mDeleteTask) && (REQUEST_STATE_DELETE == mRequestState)) {
            DebugLog.debugLog(TAG, "activeCancel delete");
            mRequestState = REQUEST_STATE_NONE;
            mDeleteResultListener = null;
            mDeleteTask.cancel(true);
        }
        // Reset even when no task matched, so a stale state cannot block the next read or delete.
        mRequestState = REQUEST_STATE_NONE;
        DebugLog.debugLog(TAG, "end - activeCancel");
    }

    /**
     * Cancels but keeps the state and listener, so the running task's onCancelled resets the state
     * and reports -3 to the listener.
     */
    public synchronized void cancel() {
        DebugLog.debugLog(TAG, "start - cancel");
        if ((null != mReadTask) && (REQUEST_STATE_READ == mRequestState)) {
            DebugLog.debugLog(TAG, "cancel read");
            mReadTask.cancel(true);
        }

        if ((null != mDeleteTask) && (REQUEST_STATE_DELETE == mRequestState)) {
            DebugLog.debugLog(TAG, "cancel delete");
            mDeleteTask.cancel(true);
        }

        DebugLog.debugLog(TAG, "end - cancel");
    }

    /**
     * Returns -1 for a null listener, -2 if a request is already running or the task cannot be
     * executed, and 0 once the task has started. The result arrives later through the listener on
     * the main thread.
     */
    synchronized int read(Context context, AlogLib.ReadResultListener listener, List<String> logIDList,
            String databasename) {
        DebugLog.debugLog(TAG, "start - read logIDList");
        if (null == listener) {
            return -1;
        }

        if (REQUEST_STATE_NONE != mRequestState) {
            return -2;
        }

        mRequestState = REQUEST_STATE_READ;
        mReadResultListener = listener;
        mReadTask = new ReadAsyncTask(logIDList, databasename);
        try {
            mReadTask.execute(context);
        } catch (IllegalStateException e) {
            DebugLog.exceptionInformation(TAG, e);
            return -2;
        }

        DebugLog.debugLog(TAG, "end - read logIDList");
        return 0;
    }

    /**
     * Same return codes as read (-1, -2, 0); deletetype is one of the REQUEST_DELETE_* flags.
     */
    public int delete(Context context, AlogLib.DeleteResultListener listener, List<String> logIDList, int deletetype) {
        DebugLog.debugLog(TAG, "start - delete");
        if (null == listener) {
            return -1;
        }

        if (REQUEST_STATE_NONE != mRequestState) {
            return -2;
        }

        mRequestState = REQUEST_STATE_DELETE;
        mDeleteResultListener = listener;
        mDeleteTask = new DeleteAsyncTask(logIDList, deletetype);
        try {
            mDeleteTask.execute(context);
        } catch (IllegalStateException e) {
            DebugLog.exceptionInformation(TAG, e);
            return -2;
        }

        DebugLog.debugLog(TAG, "end - delete");
        return 0;
    }

    /**
     * Deletes logs in the background and reports 0 on success, -99 on error or -3 on cancel,
     * together with the list of IDs it took as deleted.
     */
    public class DeleteAsyncTask extends AsyncTask<Context, Integer, Integer> {

        private static final String TAG = "DeleteAsyncTask";
        private static final int SUCCESS_END = 0;
        private static final int CANCEL_END = 1;
        private static final int ERROR_END = 2;

        private List<String> mDeletedLogIDList;
        private List<String> mDeleteReqLogIDList;

        private int mDeletetype;

        DeleteAsyncTask(List<String> logIDList, int type) {
            mDeleteReqLogIDList = logIDList;
            mDeletetype = type;
        }

        @Override
        protected Integer doInBackground(Context... params) {
            DebugLog.debugLog(TAG, "doInBackground");
            int backRetCode = SUCCESS_END;
            Context context = params[0];

            synchronized (objLock) {
                // Read-table branch: a null request list means every ID currently in "alogtable"
                // is deleted.
                if (REQUEST_DELETE_READ == (mDeletetype & REQUEST_DELETE_READ)) {

                    if (null == mDeleteReqLogIDList) {
                        mDeleteReqLogIDList =
                                DataAlogDBManager.getAlogIDList(context, "alogtable");
                    }

                    boolean delReadTableResult =
                            DataAlogDBManager.delete(context, mDeleteReqLogIDList, "alogtable");
                    // Any failed delete clears the reported list to null, so a partial result is
                    // never reported as deleted.
                    if (false == delReadTableResult) {
                        DebugLog.debugLog(TAG, "doInBackground delete error read table");
                        backRetCode = ERROR_END;
                        mDeletedLogIDList = null;
                    } else {
                        DebugLog.debugLog(TAG, "doInBackground delete success read table");
                        mDeletedLogIDList = mDeleteReqLogIDList;
                    }
                }

                // Send-table branch: it ignores the requested IDs and always deletes every ID in
                // "alogsendtable".
                if (REQUEST_DELETE_SEND == (mDeletetype & REQUEST_DELETE_SEND)) {
                    List<String> sendLogIDList =
                            DataAlogDBManager.getAlogIDList(context, "alogsendtable");

                    boolean delSendTableResult =
                            DataAlogDBManager.delete(context, sendLogIDList, "alogsendtable");
                    if (false == delSendTableResult) {
                        DebugLog.debugLog(TAG, "doInBackground delete error send table");
                        backRetCode = ERROR_END;
                        mDeletedLogIDList = null;
                    } else {
                        DebugLog.debugLog(TAG, "doInBackground delete success send table");
                        // A success here must not overwrite the null left by a failed read-table
                        // delete; with type SEND only, the reported list is the caller's list,
                        // which may be null.
                        if (SUCCESS_END == backRetCode) {
                            mDeletedLogIDList = mDeleteReqLogIDList;
                        }
                    }
                }

                // Cancellation is checked only after both deletes, so a cancelled task still
                // finishes the deletions it began.
                if (isCancelled()) {
                    DebugLog.debugLog(TAG, "doInBackground isCancelled");
                    backRetCode = CANCEL_END;
                }
            }
            return backRetCode;
        }

        /**
         * AsyncTask calls this instead of onPostExecute when cancel was called. The guard keeps an
         * older cancelled task from clearing the state of a newer request.
         */
        @Override
        protected void onCancelled() {
            DebugLog.debugLog(TAG, "onCancelled");
            // A task dropped by activeCancel leaves the request started after it alone.
            if ((this != mDeleteTask) || (REQUEST_STATE_DELETE != mRequestState)) {
                return;
            }
            mRequestState = REQUEST_STATE_NONE;
            if (null != mDeleteResultListener) {
                // Code -3 means cancelled; the list is whatever the delete steps had set before
                // the cancel.
                mDeleteResultListener.onDelete(-3, mDeletedLogIDList);
                mDeleteResultListener = null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            DebugLog.debugLog(TAG, "onPostExecute" + result);
            mRequestState = REQUEST_STATE_NONE;
            int errCode = 0;
            // Both ERROR_END and CANCEL_END map to -99, though a cancelled task normally reaches
            // onCancelled instead.
            if (SUCCESS_END != result) {
                errCode = -99;
            }

            if (null != mDeleteResultListener) {
                mDeleteResultListener.onDelete(errCode, mDeletedLogIDList);
                mDeleteResultListener = null;
            }
        }
    }

    /**
     * Reads and decrypts logs from a given table in the background and hands the listener an
     * AlogReadLogs on success.
     */
    public class ReadAsyncTask extends AsyncTask<Context, Integer, Integer> {

        private static final String TAG = "ReadAsyncTask";
        private static final int SUCCESS_END = 0;
        private static final int CANCEL_END = 1;
        private static final int ERROR_END = 2;

        private List<String> mRequestIDList;
        private List<DataAlogOutput> mAlogList;
        private Context mContext;
        private String mReadTabelName;

        ReadAsyncTask(List<String> logIDList, String readtabelname) {
            mRequestIDList = logIDList;
            mReadTabelName = readtabelname;
        }

        /**
         * Returns null on a null context, an open failure, a null cursor or a cancel. Otherwise it
         * returns the logs that decrypted to non-empty text, in cursor order.
         */
        private List<DataAlogOutput> readLogs(Context context) {
            DebugLog.debugLog(TAG, "start - readALogDB");

            List<DataAlogOutput> retList;
            if (null == context) {
                DebugLog.debugLog(TAG, "readALogDB param error");
                return null;
            }

            boolean ret = DataAlogDBManager.openAlogDataBase(context, true);
            if (false == ret) {
                DebugLog.debugLog(TAG, "getAlogCursor openAlogIDDataBase error");
                return null;
            }

            // A null ID list is passed through as is; the table name comes from the caller of
            // read.
            Cursor cur = DataAlogDBManager.getAlogCursor(context, mRequestIDList, mReadTabelName);
            if (null == cur) {
                DebugLog.debugLog(TAG, "getAlogCursor cur null");
                return null;
            }

            if (isCancelled()) {
                cur.close();
                return null;
            }

            retList = new ArrayList<DataAlogOutput>();
            try {
                int nCount = cur.getCount();
                boolean bFlag = cur.moveToFirst();
                // Bounded by both the row count and the move result, so the loop ends early if the
                // cursor runs out of rows.
                for (int i = 0; i < nCount; i++) {

                    if (false == bFlag) {
                        break;
                    }

                    if (isCancelled()) {
                        cur.close();
                        return null;
                    }

                    // Column 0 holds the log ID and column 1 the encrypted blob.
                    String logID = cur.getString(0);
                    byte[] encLog = cur.getBlob(1);

                    DebugLog.debugLog(TAG, "readLogs alogID:" + logID);

                    byte[] decLog = getDec(encLog);
                    // An entry that does not decrypt is removed from both tables, so later reads
                    // do not meet it again; the loop moves on to the next row.
                    if ((null == decLog) || (0 >= decLog.length)) {
                        DebugLog.debugLog(TAG, "readLogFiles decryption err i:" + i);
                        DataAlogDBManager.delete(context, logID, "alogtable");
                        DataAlogDBManager.delete(context, logID, "alogsendtable");
                        bFlag = cur.moveToNext();
                        continue;
                    }

                    String readLog;
                    try {
                        readLog = new String(decLog, "UTF-8"); // NOPMD
                    } catch (UnsupportedEncodingException e) {
                        DebugLog.debugLog(TAG, "readLogFiles UnsupportedEncodingException i:" + i);
                        DebugLog.exceptionInformation(TAG, e);
                        DataAlogDBManager.delete(context, logID, "alogtable");
                        DataAlogDBManager.delete(context, logID, "alogsendtable");
                        bFlag = cur.moveToNext();
                        continue;
                    }

                    // Empty decoded text is skipped but, unlike a decryption failure, stays in the
                    // database.
                    if (0 < readLog.length()) {
                        DataAlogOutput alogdata = new DataAlogOutput(logID, readLog);
                        retList.add(alogdata);
                    }

                    bFlag = cur.moveToNext();
                }
            } catch (CursorIndexOutOfBoundsException e) {
                DebugLog.exceptionInformation(TAG, e);
            } finally { // NOPMD
                cur.close();
            }

            // Reached only on the normal path; the early returns above happen before this close.
            DataAlogDBManager.closeAlogDataBase();
            DebugLog.debugLog(TAG, "end - readLogs");
            return retList;
        }

        /**
         * Writes the given text to a new CSV file in the debug storage directory, creating the
         * directory if it is missing; any write error is only logged.
         */
        private void outputReadFile(String readLog) {

            Date datetime = new Date();
            SimpleDateFormat fileDate = new SimpleDateFormat("", Locale.JAPAN);
            fileDate.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            String fileDateStr = fileDate.format(datetime);
            String fileNameStr = "/ReadALog_" + fileDateStr + ".csv";
            String filePath = UtilCommon.getDebugStoragePath(mContext) + fileNameStr;
            DebugLog.debugLog(TAG, "outputReadFile filePath:" + filePath);

            File storageDir = new File(UtilCommon.getDebugStoragePath(mContext));
            // When the directory is missing and mkdir fails, nothing is written.
            if ((!storageDir.exists()) && (!storageDir.mkdir())) {
                // nop
            } else {
                File f = new File(filePath);
                OutputStreamWriter effrer = null;
                BufferedWriter bfw = null;
                FileOutputStream foutput = null;
                try {
                    boolean append = false;
                    foutput = new FileOutputStream(f, append);
                    effrer = new OutputStreamWriter(foutput, "UTF-8");
                    bfw = new BufferedWriter(effrer);
                    bfw.write(readLog);
                    bfw.flush();
                    bfw.close();
                    foutput.close();
                } catch (Exception e) {
                    DebugLog.debugLog(TAG, "outputReadFile() Exception");
                } finally { // NOPMD
                    if (null != bfw) {
                        try {
                            bfw.close();
                        } catch (IOException e) {
                            DebugLog.exceptionInformation(TAG, e);
                        }
                    }
                    if (null != foutput) {
                        try {
                            foutput.close();
                        } catch (IOException e) {
                            DebugLog.exceptionInformation(TAG, e);
                        }
                    }
                }
            }
        }

        /**
         * Holds objLock for the whole read, so it waits for any running write or delete.
         */
        @Override
        protected Integer doInBackground(Context... params) {
            DebugLog.debugLog(TAG, "doInBackground");
            int backRetCode = SUCCESS_END;
            mContext = params[0];

            synchronized (objLock) {
                mAlogList = readLogs(mContext);
                if (isCancelled()) {
                    DebugLog.debugLog(TAG, "doInBackground isCancelled end");
                    backRetCode = CANCEL_END;
                } else {
                    // A null list from readLogs means error; an empty list still counts as
                    // success.
                    if (null == mAlogList) {
                        backRetCode = ERROR_END;
                    }
                }
            }
            return backRetCode;
        }

        /**
         * Same guard as the delete task: only the current read request is reset, and its listener
         * gets -3 with no logs.
         */
        @Override
        protected void onCancelled() {
            DebugLog.debugLog(TAG, "onCancelled");
            // A task dropped by activeCancel leaves the request started after it alone.
            if ((this != mReadTask) || (REQUEST_STATE_READ != mRequestState)) {
                return;
            }
            mRequestState = REQUEST_STATE_NONE;
            if (null != mReadResultListener) {
                mReadResultListener.onRead(-3, null);
                mReadResultListener = null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            DebugLog.debugLog(TAG, "onPostExecute" + result);

            mRequestState = REQUEST_STATE_NONE;
            AlogReadLogs logs = null;
            int errCode = 0;

            if (SUCCESS_END != result) {
                errCode = -99;
            }

            if (null != mReadResultListener) {
                // Logs are wrapped only on success; on -99 the listener receives null.
                if (0 == errCode) {
                    logs = new AlogReadLogs(mAlogList);
                }

                mReadResultListener.onRead(errCode, logs);
                mReadResultListener = null;
            }
        }
    }

    /**
     * Lazily creates the single instance; the method is static synchronized, so two threads cannot
     * each create one.
     */
    public static synchronized LogIOManager getLogIOManager() {
        DebugLog.debugLog(TAG, "getLogIOManager");
        if (null == mLogIOManager) {
            mLogIOManager = new LogIOManager();
        }

        return mLogIOManager;
    }

    /**
     * Formats, encrypts and stores one log in both tables, then trims each table to its limit. It
     * returns the result of the read-table insert only; the send-table insert result is ignored.
     * It returns false for a null context or input, empty formatted data, or an encryption
     * failure.
     */
    synchronized boolean write(Context context, int mode, DataAlogInput dataaloginput,
            int mstorenum, int msendstorenum) { // NOPMD

        DebugLog.debugLog(TAG, "start - write thread name = " + Thread.currentThread().getName());
        boolean ret = false;

        if ((null == context) || (null == dataaloginput)) {
            return ret;
        }

        // The instance monitor serialises callers of write, and objLock serialises them against
        // the background tasks.
        synchronized (objLock) { // NOPMD

            String logData = LogIOFormatter.formatLogData(mode, dataaloginput);
            DebugLog.debugLog(TAG, "write formatLogData: [" + logData + "]");

            if ((null == logData) || (logData.equals(""))) {
                return ret;
            }

            byte[] logByteArray;
            try {
                logByteArray = logData.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                DebugLog.debugLog(TAG, "write UnsupportedEncodingException getBytes(UTF-8)");
                return ret;
            }

            byte[] encLog = getEnc(logByteArray);
            if (null == encLog) {
                DebugLog.debugLog(TAG, "write encrypt err");
                return ret;
            }

            String logID = createLogID();

            ret = DataAlogDBManager.setAlog(context, logID, encLog, "alogtable");
            if (ret) {

                int nStoreNum = getStoreLogsNum(context, "alogtable");

                DebugLog.debugLog(TAG, "write maxStoreNum:" + mstorenum);
                DebugLog.debugLog(TAG, "write storeNum:" + nStoreNum);

                // Deletes the oldest entries one at a time until the count fits, for example a
                // limit of 100 and 103 stored logs gives 3 deletions.
                if (mstorenum < nStoreNum) {
                    for (int i = 0; i < nStoreNum - mstorenum; i++) {
                        DataAlogDBManager.deleteMostOldAlog(context, "alogtable");
                    }
                }

                // The same ID and encrypted bytes go into the send table, so both tables refer to
                // the log by one key.
                DataAlogDBManager.setAlog(context, logID, encLog, "alogsendtable");

                int nStoreSndNum = getStoreLogsNum(context, "alogsendtable");

                DebugLog.debugLog(TAG, "write maxStoreSendNum:" + msendstorenum);
                DebugLog.debugLog(TAG, "write storeSendNum:" + nStoreSndNum);

                if (msendstorenum < nStoreSndNum) {

                    for (int i = 0; i < nStoreSndNum - msendstorenum; i++) {
                        DataAlogDBManager.deleteMostOldAlog(context, "alogsendtable");
                    }
                }

            }
        }
        DebugLog.debugLog(TAG, "end - write :" + ret);

        return ret;
    }

    /**
     * Counts the IDs in the given table while holding objLock.
     */
    int getStoreLogsNum(Context context, String tabelName) {
        int ret = 0;
        DebugLog.debugLog(TAG, "getStoreLogsNum thread name = " + Thread.currentThread().getName());
        synchronized (objLock) {
            ret = DataAlogDBManager.getAlogIDListNum(context, tabelName);
        }

        DebugLog.debugLog(TAG, "getStoreLogsNum num:" + ret);
        return ret;
    }

    /**
     * Returns null for a null context, otherwise the IDs in "alogtable".
     */
    List<String> getLogList(Context context) {
        DebugLog.debugLog(TAG, "getLogList");

        synchronized (objLock) { // NOPMD

            if (null == context) {
                DebugLog.debugLog(TAG, "getLogList null check error");
                return null;
            }

            return DataAlogDBManager.getAlogIDList(context, "alogtable");
        }
    }

    /**
     * Derives key bytes from a MessageDigest and passes them to UtilEncryption.encrypt; it returns
     * null when the input is null or the digest cannot be set up.
     */
    private byte[] getEnc(byte[] inputDate) {
        DebugLog.debugLog(TAG, "start - getEnc");

        byte[] keyDate = null;
        byte[] result = null;
        byte[] iv = {}; // init vector

        if (null == inputDate) {
            DebugLog.debugLog(TAG, "getEnc param error end");
            return result;
        }

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            DebugLog.errorLog(TAG, "NoSuchAlgorithmException");
            return result;
        }
        try {
            digest.update("".getBytes("UTF-8"));
            keyDate = digest.digest();
        } catch (UnsupportedEncodingException e) {
            DebugLog.errorLog(TAG, "UnsupportedEncodingException", e);
            return result;
        }
        result = UtilEncryption.encrypt(inputDate, keyDate, iv);

        DebugLog.debugLog(TAG, "end - getEnc");
        return result;
    }

    /**
     * Builds the key the same way getEnc does, so anything encrypted by write can be decrypted
     * here; it returns null on the same failures.
     */
    private byte[] getDec(byte[] inputDate) {
        DebugLog.debugLog(TAG, "start - getDec");

        byte[] keyDate = null;
        byte[] result = null;
        byte[] iv = {}; // init vector

        if (null == inputDate) {
            DebugLog.debugLog(TAG, "getDec param error end");
            return result;
        }

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            DebugLog.errorLog(TAG, "NoSuchAlgorithmException");
            return result;
        }
        try {
            digest.update("".getBytes("UTF-8"));
            keyDate = digest.digest();
        } catch (UnsupportedEncodingException e) {
            DebugLog.errorLog(TAG, "UnsupportedEncodingException", e);
            return result;
        }

        result = UtilEncryption.decrypt(inputDate, keyDate, iv);

        DebugLog.debugLog(TAG, "end - getDec");
        return result;
    }

    /**
     * The log ID is the current time in milliseconds, formatted by UtilSystem.getDateTime17Digits.
     */
    private String createLogID() {
        DebugLog.debugLog(TAG, "start - createLogID");

        String ret = "";
        Calendar calendar = Calendar.getInstance();
        long timeMillis = calendar.getTimeInMillis();
        ret = UtilSystem.getDateTime17Digits(timeMillis);

        DebugLog.debugLog(TAG, "end - createLogID logID:" + ret);
        return ret;
    }
}
