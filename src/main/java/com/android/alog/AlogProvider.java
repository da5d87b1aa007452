/*
 * Serves a small set of stored library settings to other callers through the two supported
 * ContentProvider entry points. call() matches a method name to a private setter or getter, and
 * each of those reads or writes one value through UtilSharedPreferencesBase. Getters return their
 * value in a Bundle under a fixed key. Setters return an empty Bundle on success, and null when
 * the store reports false or the text parameter fails to parse. query() reads a URI path of
 * exactly two segments, key then value, and answers with a key/value MatrixCursor for the
 * agreement, forced opt-out and library state settings. The provider holds no settings itself;
 * each request resolves its Context through getContext().
 */
package com.android.alog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AlogProvider extends ContentProvider {
    private static final String TAG = "AlogProvider";

    public AlogProvider() {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * These are the method names call() matches. The switch is case-sensitive, so setters must be
     * sent with the capital "Set" and getters with the lowercase "get" exactly as spelled here.
     */
    static final String PROVIDER_OPERATION_MODE_SET = "SetOperationMode";
    static final String PROVIDER_OPERATION_MODE_GET = "getOperationMode";
    static final String PROVIDER_JOB_COUNT_SET = "SetJobCount";
    static final String PROVIDER_JOB_COUNT_GET = "getJobCount";
    static final String PROVIDER_JOB_MODULE_NUMBER_SET = "SetJobModuleNumber";
    static final String PROVIDER_JOB_MODULE_NUMBER_GET = "getJobModuleNumber";
    static final String PROVIDER_CONFIG_DATA_SET = "SetConfigData";
    static final String PROVIDER_CONFIG_DATA_GET = "getConfigData";
    static final String PROVIDER_CONFIG_DATA_DL_TIME_SET = "SetConfigDataDlTime";
    static final String PROVIDER_CONFIG_DATA_DL_TIME_GET = "getConfigDataDlTime";

    @Override
    public Bundle call(String method, String param, Bundle arg) {
        Bundle ret = null;
        switch (method) {
            case PROVIDER_OPERATION_MODE_SET:
                try {
                    ret = new Bundle();
                    // Boolean.parseBoolean never throws and yields true only for "true" in any
                    // letter case, so "TRUE" stores true while "1", "yes" or null store false.
                    // Because the Bundle is created first, this case always returns non-null.
                    setOperationMode(Boolean.parseBoolean(param));
                } catch (Exception e) {
                }
                break;
            case PROVIDER_OPERATION_MODE_GET:
                ret = new Bundle();
                boolean operationMode = getOperationMode();
                ret.putBoolean("alog_operation_mode", operationMode);
                break;
            case PROVIDER_JOB_COUNT_SET:
                try {
                    // Integer.parseInt throws NumberFormatException for null, empty or non-numeric
                    // text such as "5x", and for values outside int range such as "3000000000".
                    // That exception is logged and leaves ret null, as does a false result from
                    // the store.
                    if (setJobCount(Integer.parseInt(param))) {
                        ret = new Bundle();
                    }
                } catch (Exception e) {
                    DebugLog.errorLog(TAG, "setJobCount failed", e);
                }
                break;
            case PROVIDER_JOB_COUNT_GET:
                ret = new Bundle();
                int jobCount = getJobCount();
                ret.putInt("alog_job_count", jobCount);
                break;
            case PROVIDER_JOB_MODULE_NUMBER_SET:
                try {
                    if (setJobModuleNumber(Integer.parseInt(param))) {
                        ret = new Bundle();
                    }
                } catch (Exception e) {
                    DebugLog.errorLog(TAG, "setJobModuleNumber failed", e);
                }
                break;
            case PROVIDER_JOB_MODULE_NUMBER_GET:
                ret = new Bundle();
                int jobModuleNumber = getJobModuleNumber();
                ret.putInt("alog_job_module_number", jobModuleNumber);
                break;
            case PROVIDER_CONFIG_DATA_SET:
                try {
                    // The param string is passed on unparsed, null included, so only the store's
                    // boolean result decides between an empty Bundle and null.
                    if (setConfigData(param)) {
                        ret = new Bundle();
                    }
                } catch (Exception e) {
                    DebugLog.errorLog(TAG, "setConfigData failed", e);
                }
                break;
            case PROVIDER_CONFIG_DATA_GET:
                ret = new Bundle();
                String configData = getConfigData();
                ret.putString("alog_config_data", configData);
                break;
            case PROVIDER_CONFIG_DATA_DL_TIME_SET:
                try {
                    // Parsed as a long, so "42" succeeds while "4.2" throws and yields null.
                    if (setConfigDataDlTime(Long.parseLong(param))) {
                        ret = new Bundle();
                    }
                } catch (Exception e) {
                    DebugLog.errorLog(TAG, "setConfigDataDlTime failed", e);
                }
                break;
            case PROVIDER_CONFIG_DATA_DL_TIME_GET:
                ret = new Bundle();
                long configDataDlTime = getConfigDataDlTime();
                ret.putLong("alog_config_data_dl_time", configDataDlTime);
                break;
            default:
                ret = new Bundle();
                break;
        }

        return ret;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        DebugLog.debugLog(TAG, "start - query(Uri,String[],String,String[],String)");
        // A missing URI gets a null cursor rather than an empty one, as the "debug" key does
        // below.
        if (uri == null || uri.getPathSegments() == null) {
            DebugLog.debugLog(TAG, "end no match - query(Uri,String[],String,String[],String)");
            return null;
        }
        DebugLog.debugLog(TAG, "uri = " + uri.toString());
        // Each recognised key adds exactly one row. An unrecognised key, or a path that does not
        // have two segments, returns this cursor with no rows.
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});

        Context context = getContext();

        List<String> segment = uri.getPathSegments();
        DebugLog.debugLog(TAG, "segment = " + segment.toString());

        // For example, the path /agreement_setting/get has segments ["agreement_setting", "get"].
        // A path with one or three segments skips all branches.
        if (segment.size() == 2) {
            String key = segment.get(0);
            String value = segment.get(1);

            if ("agreement_setting".equals(key)) {
                if ("get".equals(value)) {
					DebugLog.debugLog(TAG, "get agrement");
                    // Reports 1 when the service is enabled and 0 when it is not.
                    cursor.addRow(new Object[]{key, UtilSharedPreferencesBase.getServiceEnableOnPref(context) ? 1 : 0});
                } else {
					DebugLog.infoLog(TAG, "set agrement : " + value);

					// Any value other than "enable", such as "disable" or "off", is treated as a
					// request to disable.
					boolean svcEnable = "enable".equals(value);
					if (svcEnable) {
                        // The permission is checked before anything is written, so a refused
                        // enable leaves the stored flag unchanged and answers -1.
                        if (!UtilSystem.checkInternetPermissionForDebug(context)) {
							DebugLog.infoLog(TAG, "INTERNET Permission not granted");
							cursor.addRow(new Object[] { key, -1 });
							return cursor;
                        }
                    }

                    // In set replies, 0 means the write succeeded and 1 means it failed. This is
                    // the opposite sense from the get reply, where 1 means enabled.
                    if (UtilSharedPreferencesBase.setServiceEnableOnPref(context, svcEnable)) {
                        cursor.addRow(new Object[]{key, 0});
                    } else {
                        cursor.addRow(new Object[]{key, 1});
                    }
                    // Runs after every disable request, whether or not the write succeeded, and
                    // calls UtilCommon.delete only when both UtilCommon checks pass.
                    if (!svcEnable) {
						if (UtilCommon.isAtLeastO() && UtilCommon.checkApiLevel()) {
							UtilCommon.delete(context);
						}
                    }
                }
            } else if ("force_opt_out_setting".equals(key)) {
                if ("get".equals(value)) {
                    DebugLog.debugLog(TAG, "get force opt-out");
                    cursor.addRow(new Object[]{key, UtilSharedPreferencesBase.getForceOptOutStatus(context) ? 1 : 0});
                } else {
                    DebugLog.debugLog(TAG, "set force opt-out");
                    // Any value other than "get" stores true, so this path can set the forced
                    // opt-out but never clear it. It uses the same 0/1 success convention as the
                    // agreement setter.
                    if (UtilSharedPreferencesBase.setForceOptOutStatus(context, true)) {
                        cursor.addRow(new Object[]{key, 0});
                    } else {
                        cursor.addRow(new Object[]{key, 1});
                    }
                }
            } else if ("alog_lib_state".equals(key)) {
                // The value segment is ignored, and the stored state is returned without
                // conversion.
                cursor.addRow(new Object[]{key, UtilSharedPreferencesBase.getAlogState(context)});
            } else if ("debug".equals(key)) {
                // The cursor is closed before null is returned, so no row-less cursor is left
                // open.
                cursor.close();
                return null;
            }
        }
        DebugLog.debugLog(TAG, "end match - query(Uri,String[],String,String[],String)");
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Only call() and query() are served; this and the other standard operations below throw
        // for every URI.
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Each private helper below fetches the Context, delegates one read or write to
     * UtilSharedPreferencesBase, and logs entry and exit. This setter returns nothing, so its case
     * in call() always answers with an empty Bundle.
     */
    private void setOperationMode(boolean operationMode) {
        DebugLog.debugLog(TAG, "start - setOperationMode(): mode=" + operationMode);
        Context context = getContext();
        UtilSharedPreferencesBase.setAlogOperationMode(context, operationMode);
        DebugLog.debugLog(TAG, "end - setOperationMode()");
    }

    private boolean getOperationMode() {
        DebugLog.debugLog(TAG, "start - getOperationMode()");
        Context context = getContext();
        boolean operationMode = UtilSharedPreferencesBase.getAlogOperationMode(context);

        DebugLog.debugLog(TAG, "end - getOperationMode(): operationMode=" + operationMode);
        return operationMode;
    }

    /**
     * Returns the store's boolean unchanged, and call() turns that into an empty Bundle or null.
     */
    private boolean setJobCount(int jobCount) {
        DebugLog.debugLog(TAG, "start - setJobCount(): count=" + jobCount);
        Context context = getContext();
        boolean ret = UtilSharedPreferencesBase.setJobCount(context, jobCount);

        DebugLog.debugLog(TAG, "end - setJobCount(): ret=" + ret);
        return ret;
    }

    private int getJobCount() {
        DebugLog.debugLog(TAG, "start - getJobCount()");
        Context context = getContext();
        int jobConut = UtilSharedPreferencesBase.getJobCount(context);

        DebugLog.debugLog(TAG, "end - getJobCount(): jobCount=" + jobConut);
        return jobConut;
    }

    private boolean setJobModuleNumber(int jobModuleNumber) {
        DebugLog.debugLog(TAG, "start - setJobModuleNumber(): num=" + jobModuleNumber);
        Context context = getContext();
        boolean ret = UtilSharedPreferencesBase.setJobModuleNumber(context, jobModuleNumber);

        DebugLog.debugLog(TAG, "end - setJobModuleNumber(): ret=" + ret);
        return ret;
    }

    private int getJobModuleNumber() {
        DebugLog.debugLog(TAG, "start - getJobModuleNumber()");
        Context context = getContext();
        int jobModuleNumber = UtilSharedPreferencesBase.getJobModuleNumber(context);

        DebugLog.debugLog(TAG, "end - getJobModuleNumber(): jobModuleNumber=" + jobModuleNumber);
        return jobModuleNumber;
    }

    private boolean setConfigData(String configDataStr) {
        DebugLog.debugLog(TAG, "start - setConfigData(): configDataStr=" + configDataStr);
        Context context = getContext();
        boolean ret = UtilSharedPreferencesBase.setConfigData(context, configDataStr);

        DebugLog.debugLog(TAG, "end - setConfigData(): ret=" + ret);
        return ret;
    }

    private String getConfigData() {
        DebugLog.debugLog(TAG, "start - getConfigData()");
        Context context = getContext();
        String configDataStr = UtilSharedPreferencesBase.getConfigData(context);

        DebugLog.debugLog(TAG, "end - getConfigData(): configData=" + configDataStr);
        return configDataStr;
    }

    private boolean setConfigDataDlTime(long configDataDlTime) {
        DebugLog.debugLog(TAG, "start - setConfigDataDlTime(): configDataDlTime=" + configDataDlTime);
        Context context = getContext();
        boolean ret = UtilSharedPreferencesBase.setConfigDataDlTime(context, configDataDlTime);

        DebugLog.debugLog(TAG, "end - setConfigDataDlTime(): ret=" + ret);
        return ret;
    }

    private long getConfigDataDlTime() {
        DebugLog.debugLog(TAG, "start - getConfigDataDlTime()");
        Context context = getContext();
        long configDataDlTime = UtilSharedPreferencesBase.getConfigDataDlTime(context);

        DebugLog.debugLog(TAG, "end - getConfigDataDlTime(): configDataDlTime=" + configDataDlTime);
        return configDataDlTime;
    }

    private byte[] getDec(byte[] in){
        DebugLog.debugLog(TAG, "start - getDec");

        if(in == null){
            DebugLog.debugLog(TAG, "getDec param error end");
            return null;
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            DebugLog.errorLog(TAG, "NoSuchAlgorithmException");
            return null;
        }

        try {
            md.update("KEY_PASSPHRASE_PLACEHOLDER".getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            DebugLog.errorLog(TAG, "UnsupportedEncodingException", e);
            return null;
        }

        final byte[] dec = UtilEncryption.decrypt(in, md.digest(), new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00});

        DebugLog.debugLog(TAG, "end - getDec");
        return dec;
    }
}
