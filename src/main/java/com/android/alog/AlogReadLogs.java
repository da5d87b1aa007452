/*
 * Turns a list of DataAlogOutput records into CSV text: one fixed header row naming the columns,
 * then one line per record as produced by the record's getLog(). The list is supplied at
 * construction, and no method here modifies it. A caller can enumerate ids with getLogIDList and
 * pass a chosen subset to getLog(List), which finds each record through the private linear lookup
 * getAlog. getLog() with no argument emits every non-null record. Both text builders return null
 * instead of a header-only string when no record line is produced.
 */
package com.android.alog;

import java.util.ArrayList;
import java.util.List;

public class AlogReadLogs {
    private static final String TAG = "AlogReadLogs";
    /**
     * May be null and may contain null entries. Null entries are skipped everywhere, and a null
     * list makes each public method return null.
     */
    List<DataAlogOutput> mAlogs;

    AlogReadLogs(List<DataAlogOutput> alogs) {
        mAlogs = alogs;
    }

    /**
     * Scans in list order and returns the first record whose id equals logId. With duplicate ids
     * the later records are never found, and a record whose id is null never matches. Each lookup
     * costs a full scan, so getLog(List) takes time proportional to ids times records.
     */
    private DataAlogOutput getAlog(String logId) {
        DebugLog.infoLog(TAG, "getAlog start logID:"+logId);

        if(mAlogs == null || logId == null) {
            DebugLog.debugLog(TAG, "getLog end null check");
            return null;
        }


        for(DataAlogOutput alog: mAlogs) {
            if(alog != null && logId.equals(alog.getLogID())) {
                DebugLog.debugLog(TAG, "getAlog end logID:"+logId);
                return alog;
            }
        }
        DebugLog.infoLog(TAG, "getAlog end no exists");
        return null;
    }

    public String getLog(){
        DebugLog.infoLog(TAG, "getLog all start");

        if(mAlogs == null) {
            DebugLog.debugLog(TAG, "getLog all end null check");
            return null;
        }

        StringBuilder header = new StringBuilder();
        // This header text also appears in getLog(List), so a column change must be made to both
        // copies for the two outputs to stay alike. The trailing newline separates it from the
        // first record line.
        header.append("SDK_VERSION,CATALOG_VERSION,SERVICEV,SERVICE,MDL_INFO,OS_KIND,ANDOROID_OS_VERSION,APL_FLG,RESULT_CODE,HTTP_ERROR_CODE,RESPONSE_TIME,START_TIME,END_TIME,USE_TIME,DAY,TIME_CLS,START_SYSTEM,END_SYSTEM,BEFORE_SYSTEM,AFTER_SYSTEM,HD_FLG,RECEIVE_DATA,RECEIVE_THROUGHPUT,MEASURE_MODE,MEASURE_START_TIME,MEASURE_END_TIME,SATE_NUM,SATE_MAX_SN,GPS_MEASURE_CONF,GPS_NW_ALTITUDE,ACCURACY,VELOCITY,DIRECTION,LATITUDE,LONGTITUDE,RSRP_AVE,RSRQ_AVE,SINR_AVE,RTT1_ERR,START_ENBID,END_ENBID,START_SECTORID,END_SECTORID,START_PCI,END_PCI,START_TAC,END_TAC,CPU,MEM,START_LTE_BAND_NUM,END_LTE_BAND_NUM,MCC_CODE,MNC_CODE,WIFI_CONF,ANTENNAPICT,DATA_ACTIVE_STATUS,VOICE_CALL_STAT,PRESSURE,PRESSURE_REGRESSION_TREND,APN,GPS_TIME,EVENT,EVENT_TOTALTIME,BEFORE_SERVICESTATE,AFTER_SERVICESTATE,START_EARFCN,END_EARFCN,TLS_ESTAB_DT,SESSION_ESTAB_TIME,RTT,AUTO_MEAS_PROTOCOL,BATTERY_LEVEL,BATTERY_STATUS,BATTERY_PLUGGED,BATTERY_TEMPERATURE,SS_RSRP_AVE,SS_RSRQ_AVE,SS_SINR_AVE,CSI_RSRP_AVE,CSI_RSRQ_AVE,CSI_SINR_AVE,NETWORK_MODE_INFO,START_5G_NCI,START_5G_PCI,END_5G_NCI,END_5G_PCI,START_5G_ARFCN,END_5G_ARFCN,START_CA_NR,END_CA_NR,USTREAM_BANDWIDTH,START_DL_BANDWIDTH,END_DL_BANDWIDTH,START_5G_TAC,SWITCH_CONF_5G_SA,N1_REGISTERED,N1_PCI,N1_RSRP,N1_RSRQ,N2_REGISTERED,N2_PCI,N2_RSRP,N2_RSRQ,N3_REGISTERED,N3_PCI,N3_RSRP,N3_RSRQ,NR_N1_REGISTERED,NR_N1_PCI,NR_N1_CSIRSRP,NR_N1_CSIRSRQ,NR_N1_SSRSRP,NR_N1_SSRSRQ,NR_N2_REGISTERED,NR_N2_PCI,NR_N2_CSIRSRP,NR_N2_CSIRSRQ,NR_N2_SSRSRP,NR_N2_SSRSRQ,NR_N3_REGISTERED,NR_N3_PCI,NR_N3_CSIRSRP,NR_N3_CSIRSRQ,NR_N3_SSRSRP,NR_N3_SSRSRQ,YOBI75,YOBI76,YOBI77,YOBI78,YOBI79,YOBI80,YOBI81,YOBI82,YOBI83,YOBI84,YOBI85,YOBI86,YOBI87,YOBI88,YOBI89,YOBI90,YOBI91,YOBI92,YOBI93,YOBI94,YOBI95,YOBI96,YOBI97,YOBI98,YOBI99,YOBI100,MESH100v4,GPS_TIMEv4,START_TIMEv4,END_TIMEv4,MEASURE_START_TIMEv4,MEASURE_END_TIMEv4\n");

        StringBuilder builder = new StringBuilder();
        for(DataAlogOutput alog: mAlogs) {
            if(alog != null) {
                final String log = alog.getLog();
                DebugLog.debugLog(TAG, "getLog log:" + log);
                builder.append(log);
                builder.append("\n");
            }
        }

        // A zero-length body means no record produced a line. A record whose log is empty still
        // adds "\n", so one such record gives the header followed by a blank line rather than
        // null.
        if(builder.length() <= 0) {
            DebugLog.infoLog(TAG, "getLog all end no logs");
            return null;
        }

        // header.append adds the body to the header builder and returns that same builder, so the
        // result reads header first, then records.
        builder = header.append(builder.toString());
        DebugLog.infoLog(TAG, "getLog all end");
        return builder.toString();
    }

    public List<String> getLogIDList(){
        DebugLog.infoLog(TAG, "getLogIDList start");

        // The list keeps mAlogs order and includes duplicate and null ids unchanged. If every
        // entry is null it comes back empty, not null.
        List<String> logIDList = new ArrayList<>();
        if(mAlogs == null) {
            DebugLog.debugLog(TAG, "getLogIDList end null check");
            return null;
        }

        for(DataAlogOutput log: mAlogs) {
            if(log != null){
                final String id = log.getLogID();
                DebugLog.debugLog(TAG, "getLogIDList add id:" + id);
                logIDList.add(id);
            }
        }
        DebugLog.infoLog(TAG, "getLogIDList end");

        return logIDList;
    }

    /**
     * Output follows the order of logIdList, not of mAlogs, and a repeated id emits its record
     * again. For example, ["a", "x", "a"] with only "a" present gives the header plus two
     * identical lines. Unknown ids and records whose log is null are skipped.
     */
    public String getLog(List<String> logIdList){
        DebugLog.infoLog(TAG, "getLog start");

        if(logIdList == null) {
            DebugLog.debugLog(TAG, "getLog end null check");
            return null;
        }

        StringBuilder header = new StringBuilder();
        header.append("SDK_VERSION,CATALOG_VERSION,SERVICEV,SERVICE,MDL_INFO,OS_KIND,ANDOROID_OS_VERSION,APL_FLG,RESULT_CODE,HTTP_ERROR_CODE,RESPONSE_TIME,START_TIME,END_TIME,USE_TIME,DAY,TIME_CLS,START_SYSTEM,END_SYSTEM,BEFORE_SYSTEM,AFTER_SYSTEM,HD_FLG,RECEIVE_DATA,RECEIVE_THROUGHPUT,MEASURE_MODE,MEASURE_START_TIME,MEASURE_END_TIME,SATE_NUM,SATE_MAX_SN,GPS_MEASURE_CONF,GPS_NW_ALTITUDE,ACCURACY,VELOCITY,DIRECTION,LATITUDE,LONGTITUDE,RSRP_AVE,RSRQ_AVE,SINR_AVE,RTT1_ERR,START_ENBID,END_ENBID,START_SECTORID,END_SECTORID,START_PCI,END_PCI,START_TAC,END_TAC,CPU,MEM,START_LTE_BAND_NUM,END_LTE_BAND_NUM,MCC_CODE,MNC_CODE,WIFI_CONF,ANTENNAPICT,DATA_ACTIVE_STATUS,VOICE_CALL_STAT,PRESSURE,PRESSURE_REGRESSION_TREND,APN,GPS_TIME,EVENT,EVENT_TOTALTIME,BEFORE_SERVICESTATE,AFTER_SERVICESTATE,START_EARFCN,END_EARFCN,TLS_ESTAB_DT,SESSION_ESTAB_TIME,RTT,AUTO_MEAS_PROTOCOL,BATTERY_LEVEL,BATTERY_STATUS,BATTERY_PLUGGED,BATTERY_TEMPERATURE,SS_RSRP_AVE,SS_RSRQ_AVE,SS_SINR_AVE,CSI_RSRP_AVE,CSI_RSRQ_AVE,CSI_SINR_AVE,NETWORK_MODE_INFO,START_5G_NCI,START_5G_PCI,END_5G_NCI,END_5G_PCI,START_5G_ARFCN,END_5G_ARFCN,START_CA_NR,END_CA_NR,USTREAM_BANDWIDTH,START_DL_BANDWIDTH,END_DL_BANDWIDTH,START_5G_TAC,SWITCH_CONF_5G_SA,N1_REGISTERED,N1_PCI,N1_RSRP,N1_RSRQ,N2_REGISTERED,N2_PCI,N2_RSRP,N2_RSRQ,N3_REGISTERED,N3_PCI,N3_RSRP,N3_RSRQ,NR_N1_REGISTERED,NR_N1_PCI,NR_N1_CSIRSRP,NR_N1_CSIRSRQ,NR_N1_SSRSRP,NR_N1_SSRSRQ,NR_N2_REGISTERED,NR_N2_PCI,NR_N2_CSIRSRP,NR_N2_CSIRSRQ,NR_N2_SSRSRP,NR_N2_SSRSRQ,NR_N3_REGISTERED,NR_N3_PCI,NR_N3_CSIRSRP,NR_N3_CSIRSRQ,NR_N3_SSRSRP,NR_N3_SSRSRQ,YOBI75,YOBI76,YOBI77,YOBI78,YOBI79,YOBI80,YOBI81,YOBI82,YOBI83,YOBI84,YOBI85,YOBI86,YOBI87,YOBI88,YOBI89,YOBI90,YOBI91,YOBI92,YOBI93,YOBI94,YOBI95,YOBI96,YOBI97,YOBI98,YOBI99,YOBI100,MESH100v4,GPS_TIMEv4,START_TIMEv4,END_TIMEv4,MEASURE_START_TIMEv4,MEASURE_END_TIMEv4\n");

        StringBuilder builder = new StringBuilder();
        for(String logId: logIdList) {
            DataAlogOutput log = getAlog(logId);
            if(log == null) {
                DebugLog.debugLog(TAG, "getLog alog is null");
                continue;
            }

            final String str = log.getLog();
            DebugLog.debugLog(TAG, "getLog logID: "+logId+ "log:" + str);
            if(str == null) {
                DebugLog.debugLog(TAG, "getLog log is null");
                continue;
            }

            builder.append(str);
            builder.append("\n");
        }

        // The same rule as getLog() applies: null rather than a header alone when no id yielded a
        // line, which includes a null mAlogs or an empty logIdList.
        if(builder.length() <= 0) {
            DebugLog.infoLog(TAG, "getLog end no logs");
            return null;
        }

        builder = header.append(builder.toString());
        DebugLog.infoLog(TAG, "getLog end");
        return builder.toString();
    }
}
