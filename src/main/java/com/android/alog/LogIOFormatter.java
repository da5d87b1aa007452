/*
 * Turns one DataAlogInput record into a single comma-separated log line whose column order is the
 * header string written to the debug log in formatLogData. formatLogData reads each getter in
 * header order and passes the value to a per-column format method. That method checks the value
 * against a fixed range, length or character pattern and returns its text or, in most cases, an
 * empty string, so a rejected value empties only its own column. The per-column methods rely on
 * the overloaded formatParams helpers for int, long, float, double and String values, and on
 * formatDateString or formatDateString2 for digit-only timestamps. Columns that take an event
 * argument are also gated by the mOutputControl table through checkOutput. All members are static,
 * and apart from that table no state is kept between calls.
 */
package com.android.alog;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * フォーマット処理クラス
 */
class LogIOFormatter {
    /**
     * Tag passed to every DebugLog call made by this class.
     */
    private static final String TAG = "LogIOFormatter";

    /**
     * Values of the event argument that formatLogData accepts. Each one is also the column index
     * into mOutputControl: 0 is the connection record, 1 the radio state and 2 the out-of-service
     * occurrence.
     */
    static final int OUTPUT_INDEX_CONNECTION = 0;
    static final int OUTPUT_INDEX_RADIO = 1;
    static final int OUTPUT_INDEX_OUT_OF_SERVICE = 2;

    /**
     * Row indices into mOutputControl, passed as the item argument of checkOutput. They must stay
     * in step with the row order of the table: pressure row 0, connection result row 1, voice call
     * state row 2, out of service row 3.
     */
    private static final int OUTPUT_CONNECTION_RESULT = 1;
    private static final int OUTPUT_ETC_PHONE_STATE = 2;
    private static final int OUTPUT_OUT_OF_SERVICE = 3;
    private static final int OUTPUT_PRESSURE = 0;

    /**
     * Expected digit counts for timestamp strings. formatDateString2 compares against the 10-digit
     * one, while formatDateString uses the literals 8, 15 and 17 that FormatDateStringDigit
     * selects.
     */
    private static final int MAX_DATE_LENGTH_8DIGITS = 8;
    private static final int MAX_DATE_LENGTH_10DIGITS = 10;
    private static final int MAX_DATE_LENGTH_15DIGITS = 15;
    private static final int MAX_DATE_LENGTH_17DIGITS = 17;

    /**
     * Upper limits, in UTF-8 bytes, for string columns handled by the String overload of
     * formatParams. MESH_CODE_MAX_LENGTH is also the exact length that formatRsrv8 requires.
     */
    private static final int SDKVER_MAX_LENGTH = 10;
    private static final int CATALOG_VER_MAX_LENGTH = 10;
    private static final int MESH_CODE_MAX_LENGTH = 10;
    private static final int OS_VER_MAX_LENGTH = 8;
    private static final int MCCMNC_LENGTH_1 = 5;
    private static final int MCCMNC_LENGTH_2 = 6;
    private static final int APN_MAX_LENGTH = 30;

    /**
     * Byte limits for app version, app name, model name and the communication-type label. The
     * label limit is measured in bytes, so each kana or kanji character counts as 3.
     */
    private static final int APPVER_MAX_LENGTH = 20;
    private static final int APPNAME_MAX_LENGTH = 20;
    private static final int MODEL_NAME_MAX_LENGTH = 20;
    private static final int NETWORK_SYSTEM_MAX_LENGTH = 20;
    /**
     * Caps how many in-range satellite S/N values formatPositionGPSRecieveStrength joins into its
     * one column, not how many values it reads.
     */
    private static final int GPS_STRENGTH_COUNT_MAX = 20;
    private static final int LOG_TYPE_MIN = 1000;
    private static final int LOG_TYPE_MAX = 99999;
    /**
     * From here on, each _MIN/_MAX pair gives inclusive bounds: a value equal to either bound is
     * written, and anything outside gives an empty column.
     */
    private static final int BAND_NUM_MIN = 1;
    private static final int BAND_NUM_MAX = 99;
    private static final int RSRP_MIN = -140;
    private static final int RSRP_MAX = -50;
    private static final int RSRQ_MIN = -32;
    private static final int RSRQ_MAX = 0;
    private static final int NETWORK_MODE_MIN = 0;
    private static final int NETWORK_MODE_MAX = 99;
    /**
     * SINR bounds are floats to match the float overload of formatParams. SINR_MAX_LEN counts
     * every output character, so -99.9 uses all 5: the sign, two digits, the point and one
     * decimal.
     */
    private static final float SINR_MIN = -99.9f;
    private static final float SINR_MAX = 99.9f;
    private static final int SINR_MAX_LEN = 5;
    private static final int SINR_INTEGER_MAX_LEN = 3;
    private static final int SINE_DECIMAL_MAX_LEN = 1;
    private static final int RTT_ERR_MIN = 0;
    private static final int RTT_ERR_MAX = 9;
    private static final int GPS_REC_COUNT_MIN = 0;
    private static final int GPS_REC_COUNT_MAX = 99;
    private static final int LOGFORMAT_VERSION_MIN = 0;
    private static final int LOGFORMAT_VERSION_MAX = 99;
    private static final int TAC_MIN = 0;
    private static final int TAC_MAX = 999999;
    private static final int ENB_MIN = 0;
    private static final int ENB_MAX = 999999999;
    private static final int SECTORID_MIN = 0;
    private static final int SECTORID_MAX = 255;
    private static final int PCI_MIN = 0;
    private static final int PCI_MAX = 999;
    private static final int WIFI_SETTING_MIN = 0;
    private static final int WIFI_SETTING_MAX = 1;
    private static final int BATTERY_PLUGGED_MAX = 99;
    private static final int BATTERY_PLUGGED_MIN = 0;
    private static final int ERROR_CODE_MAX = 99999;
    private static final int ERROR_CODE_MIN = -9999;
    private static final int HTTP_STATUS_CODE_MAX = 5;
    private static final int HTTP_STATUS_CODE_MIN = 1;
    /**
     * Each *_MAX_LEN / *_INTEGER_MAX_LEN / *_DECIMAL_MAX_LEN triple gives the total text width,
     * the digits before the point and the digits kept after it. For RTT, 99999.999 fills 5 + 1 + 3
     * = 9 characters.
     */
    private static final int RTT_MAX_LEN = 9;
    private static final int RTT_INTEGER_MAX_LEN = 5;
    private static final int RTT_DECIMAL_MAX_LEN = 3;
    private static final double RTT_MAX = 99999.999;
    private static final double RTT_MIN = 0.000;
    private static final int TOTAL_RX_DATA_SIZE_MIN = 0;
    private static final int TOTAL_RX_DATA_SIZE_MAX = 999999;
    private static final int END_CELLULAR_MIN = 0;
    private static final int END_CELLULAR_MAX = 99;
    private static final int START_CELLULAR_MIN = 0;
    private static final int START_CELLULAR_MAX = 99;
    /**
     * Average downlink throughput fits 999999.9 exactly: 6 integer digits, the point and 1 decimal
     * make 8 characters.
     */
    private static final int RX_TP_AVE_MAX_LEN = 8;
    private static final int RX_TP_AVE_INTEGER_MAX_LEN = 6;
    private static final int RX_TP_AVE_DECIMAL_MAX_LEN = 1;
    private static final double RX_TP_AVE_MIN = 0.0;
    private static final double RX_TP_AVE_MAX = 999999.9;
    private static final int AUTO_LOG_PROTOCOL_MIN = 1;
    private static final int AUTO_LOG_PROTOCOL_MAX = 99;
    private static final int BATTERY_CHARGING_MIN = 0;
    private static final int BATTERY_CHARGING_MAX = 9;
    private static final int BATTERY_STATUS_MIN = 0;
    private static final int BATTERY_STATUS_MAX = 99;
    /**
     * Battery temperature allows -30.0 to 70.0. The width of 5 covers "-30.0", and the integer
     * width of 3 covers the "-30" that the float overload measures.
     */
    private static final int BATTERY_TEMPERATURE_MAX_LEN = 5;
    private static final int BATTERY_TEMPERATURE_INTEGER_MAX_LEN = 3;
    private static final int BATTERY_TEMPERATURE_DECIMAL_MAX_LEN = 1;
    private static final float BATTERY_TEMPERATURE_MIN = -30.0f;
    private static final float BATTERY_TEMPERATURE_MAX = 70.0f;
    private static final int USED_MAX = 100;
    private static final int USED_MIN = 0;
    private static final int COMM_SYSTEM_MIN = 0;
    private static final int COMM_SYSTEM_MAX = 99;
    /**
     * Charset name used both for byte counting in getByte and for the half-width test, where a
     * character count equal to the UTF-8 byte count means every character is one byte.
     */
    private static final String FORMAT_UTF8 = "UTF-8";
    private static final int SYSSTART_MIN = 0;
    private static final int SYSSTART_MAX = 2;
    private static final int SYSEND_MIN = 0;
    private static final int SYSEND_MAX = 2;
    private static final int PHONE_STATE_MIN = 0;
    private static final int PHONE_STATE_MAX = 3;
    private static final int GPS_STRENGTH_MIN = 1;
    private static final int GPS_STRENGTH_MAX = 99;
    private static final int GPS_SETTING_MIN = 0;
    private static final int GPS_SETTING_MAX = 1;
    private static final long GPS_NW_ALTITUDE_MIN = 0L;
    private static final long GPS_NW_ALTITUDE_MAX = 9999999999L;
    /**
     * The only two OS names formatTerminalOSName lets through. The comparison is exact and
     * case-sensitive.
     */
    private static final String OS_NAME_ANDROID = "Android";
    private static final String OS_NAME_IOS = "iOS";
    private static final float POS_HOL_ACC_MIN = 0F;
    private static final int POS_HOL_ACC_MAX_LEN = 7;
    private static final int POS_HOL_ACC_INTEGER_MAX_LEN = 4;
    private static final int POS_HOL_ACC_DECIMAL_MAX_LEN = 2;
    static final float POS_HOL_ACC_MAX = 9999.99f;
    private static final float POS_VER_ACC_MIN = 0F;
    private static final int POS_VER_ACC_MAX_LEN = 7;
    private static final int POS_VAR_ACC_INTEGER_MAX_LEN = 4;
    private static final int POS_VER_ACC_DECIMAL_MAX_LEN = 2;
    private static final float POS_VER_ACC_MAX = 9999.99f;
    private static final double POS_ALTITUDE_MIN = -9.999999E06;
    private static final int POS_ALTITUDE_MAX_LEN = 8;
    private static final int POS_ALTITUDE_INTEGER_MAX_LEN = 8;
    private static final int POS_ALTITUDE_DECIMAL_MAX_LEN = 6;
    private static final double POS_ALTITUDE_MAX = 9.9999999E07;
    private static final double POS_SPEED_MIN = 0.0;
    private static final int POS_SPEED_MAX_LEN = 6;
    private static final int POS_SPEED_INTEGER_MAX_LEN = 6;
    private static final int POS_SPEED_DECIMAL_MAX_LEN = 4;
    private static final double POS_SPEED_MAX = 999999.0;
    private static final double POS_DIRECTION_MIN = 0.0;
    private static final int POS_DIRECTION_MAX_LEN = 6;
    private static final int POS_DIRECTION_INTEGER_MAX_LEN = 3;
    private static final int POS_DIRECTION_DECIMAL_MAX_LEN = 4;
    private static final double POS_DIRECTION_MAX = 999.99;
    /**
     * For a positive latitude, 2 + 1 + 9 = 12 characters fill the width exactly. With a minus sign
     * the integer text is 3 characters long, so the double formatParams trims the decimals to 12 -
     * 3 - 1 = 8.
     */
    private static final double POS_LATITUDE_MIN = -99.99999999;
    private static final int POS_LATITUDE_MAX_LEN = 12;
    private static final int POS_LATITUDE_INTEGER_MAX_LEN = 2;
    private static final int POS_LATITUDE_DECIMAL_MAX_LEN = 9;
    private static final double POS_LATITUDE_MAX = 99.999999999;
    /**
     * Longitude works the same way: "139.76543212" is 3 + 1 + 8 = 12 characters. A negative
     * longitude with 3 digits has a 4-character integer text, which leaves room for 7 decimals.
     */
    private static final double POS_LONGITUDE_MIN = -999.9999999;
    private static final int POS_LONGITUDE_MAX_LEN = 12;
    private static final int POS_LONGITUDE_INTEGER_MAX_LEN = 3;
    private static final int POS_LONGITUDE_DECIMAL_MAX_LEN = 8;
    private static final double POS_LONGITUDE_MAX = 999.99999999;
    /**
     * Pressure allows up to 7 decimals in the DecimalFormat pattern but only 9 characters in all.
     * For 1013.123456789 the decimals are cut to 9 - 4 - 1 = 4, giving "1013.1234".
     */
    static final double POS_PRESSURE_MIN = 0.0;
    private static final int POS_PRESSURE_MAX_LEN = 9;
    private static final int POS_PRESSURE_INTEGER_MAX_LEN = 9;
    private static final int POS_PRESSURE_DECIMAL_MAX_LEN = 7;
    static final double POS_PRESSURE_MAX = 9999.9999;
    /**
     * Pressure trend has 2 integer digits and a width of 9. A value such as 12.3456789 keeps 9 - 2
     * - 1 = 6 decimals and becomes "12.345678".
     */
    private static final double PRESSURE_TREND_MIN = 0.0;
    private static final int PRESSURE_TREND_MAX_LEN = 9;
    private static final int PRESSURE_TREND_INTEGER_MAX_LEN = 2;
    private static final int PRESSURE_TREND_DECIMAL_MAX_LEN = 7;
    private static final double PRESSURE_TREND_MAX = 99.999999;
    private static final int OUT_OF_SERVICE_COMM_SYSTEM_MIN = 0;
    private static final int OUT_OF_SERVICE_COMM_SYSTEM_MAX = 99;
    /**
     * Recent-event codes must have exactly three digits, 100 to 999, so both 99 and 1000 give an
     * empty column.
     */
    private static final int OUT_OF_SERVICE_RECENT_EVENT_MIN = 100;
    private static final int OUT_OF_SERVICE_RECENT_EVENT_MAX = 999;
    private static final double OUT_OF_SERVICE_EVENT_TIME_MIN = 0.0;
    private static final int OUT_OF_SERVICE_EVENT_TIME_MAX_LEN = 7;
    private static final int OUT_OF_SERVICE_EVENT_TIME_INTEGER_MAX_LEN = 5;
    private static final int OUT_OF_SERVICE_EVENT_TIME_DECIMAL_MAX_LEN = 1;
    private static final double OUT_OF_SERVICE_EVENT_TIME_MAX = 99999.9;
    private static final int OUT_OF_SERVICE_SERVICE_STATE_MIN = 0;
    private static final int OUT_OF_SERVICE_SERVICE_STATE_MAX = 9;
    private static final int OUT_OF_SERVICE_CELLULAR_MIN = 0;
    private static final int OUT_OF_SERVICE_CELLULAR_MAX = 99;
    private static final int CELLULAR_FREQ_MIN = 0;
    private static final int CELLULAR_FREQ_MAX = 9999999;
    private static final double CONNECTION_ESTABLISHMENT_TIME_MIN = 0.0;
    private static final int CONNECTION_ESTABLISHMENT_TIME_MAX_LEN = 9;
    private static final int CONNECTION_ESTABLISHMENT_TIME_INTEGER_MAX_LEN = 5;
    private static final int CONNECTION_ESTABLISHMENT_TIME_DECIMAL_MAX_LEN = 3;
    private static final double CONNECTION_ESTABLISHMENT_TIME_MAX = 99999.999;
    private static final double COM_CONNECT_TIME_MIN = 0.0;
    private static final int COM_CONNECT_TIME_MAX_LEN = 9;
    private static final int COM_CONNECT_TIME_INTEGER_MAX_LEN = 5;
    private static final int COM_CONNECT_TIME_DECIMAL_MAX_LEN = 3;
    private static final double COM_CONNECT_TIME_MAX = 99999.999;
    /**
     * Communication time uses the float overload. 12345.67f becomes "12345.6", because 7 - 5 - 1
     * leaves room for one decimal and the extra digits are cut, not rounded.
     */
    private static final float COMMUNICATION_TIME_MIN = 0;
    private static final int COMMUNICATION_TIME_MAX_LEN = 7;
    private static final int COMMUNICATION_TIME_INTEGER_MAX_LEN = 5;
    private static final int COMMUNICATION_TIME_DECIMAL_MAX_LEN = 1;
    private static final float COMMUNICATION_TIME_MAX = 99999.9f;
    private static final long COM_DL_SIZE_MIN = 0;
    private static final long COM_DL_SIZE_MAX = 9999999999L;
    private static final int COM_RESULT_MIN = 0;
    private static final int COM_RESULT_MAX = 3;
    private static final int ANTPICT_MIN = 0;
    private static final int ANTPICT_MAX = 4;
    private static final int RADIOLINK_MIN = 0;
    private static final int RADIOLINK_MAX = 4;
    private static final int NR_MCCMNC_MIN = 0;
    private static final int NR_MCCMNC_MAX = 999;
    /**
     * The upper NCI bound is larger than the int range, which is why formatNrNCI takes a long and
     * calls the long overload of formatParams.
     */
    private static final long NR_NCI_MIN = 0;
    private static final long NR_NCI_MAX = 68719476735L;
    private static final int NR_PCI_MIN = 0;
    private static final int NR_PCI_MAX = 1007;
    private static final int NR_CHANNEL_NUMBER_MIN = 0;
    private static final int NR_CHANNEL_NUMBER_MAX = 3279165;
    private static final int ESTIMATED_CA_NR_MIN = 0;
    private static final int ESTIMATED_CA_NR_MAX = 5;
    /**
     * The upper bound is one less than Integer.MAX_VALUE. formatNrDLBandWidth widens its input to
     * long and uses the long overload, so this check is not limited by int overflow.
     */
    private static final int NR_DL_BAND_WIDTH_MIN = 0;
    private static final int NR_DL_BAND_WIDTH_MAX = 2147483646;
    private static final int NR_BAND_WIDTH_MIN = 0;
    private static final int NR_BAND_WIDTH_MAX = 9999999;
    /**
     * The 5G TAC bound is far wider than the LTE TAC bound of 999999 used by formatAreaTAC, so the
     * two TAC columns accept different ranges.
     */
    private static final int NR_TAC_MIN = 0;
    private static final int NR_TAC_MAX = 16777215;
    private static final int NR_ASU_MIN = 0;
    private static final int NR_ASU_MAX = 97; // for 5G
    /**
     * The only mobile country codes formatMCC keeps. The match is on the exact three-character
     * text, so "0440" or "44" is rejected.
     */
    private static final String MCC_441 = "441";
    private static final String MCC_440 = "440";
    /**
     * A neighbour cell's registered flag may only be 0 or 1. formatRegistered empties the column
     * for any other value, for LTE and NR neighbours alike.
     */
    private static final int NEIGHBOR_CELL_REGISTERED_MIN = 0;
    private static final int NEIGHBOR_CELL_REGISTERED_MAX = 1;

    /**
     * These bounds are public, unlike the private ones above. The HD-flag pair and NR-mode-switch
     * pair bound formatHdFlag and formatNrModeSwitch, and the MNC pair bounds formatMNC together
     * with DIGIT_MNC.
     */
    public static final int RANGE_NR_MODE_SWITCH_MIN = 0;
    public static final int RANGE_NR_MODE_SWITCH_MAX = 99;
    public static final int RANGE_HD_FLAG_MIN = 0;
    public static final int RANGE_HD_FLAG_MAX = 99;
    public static final int RANGE_MNC_MIN = 0;
    public static final int RANGE_MNC_MAX = 999;
    /**
     * Longest MNC text that checkLogParams accepts. RANGE_MNC_MAX already limits the value to 999,
     * so only leading zeros can make the text longer: "0000000001" (10 characters) passes, an
     * 11-character version fails.
     */
    public static final int DIGIT_MNC = 10;

    /**
     * Chooses what the String overload of formatParams does with text over its byte limit: NONE
     * drops the value and gives an empty column, FOREWARD keeps the leading part, BACKWARD keeps
     * the trailing part.
     */
    private enum StringPriority {
        NONE,
        FOREWARD,
        BACKWARD
    }

    /**
     * Character class a string column must satisfy before any length handling. HALF means every
     * character is one UTF-8 byte, HALF_NUMERIC means ASCII digits only, and failing either gives
     * an empty column.
     */
    private enum StringPattern {
        HALF,
        HALF_NUMERIC
    }

    /**
     * Selects the exact length formatDateString expects: 8 for yyyyMMdd, 15 for yyyyMMddHHmmss
     * plus one further digit, and 17 for yyyyMMddHHmmss plus three millisecond digits.
     */
    enum FormatDateStringDigit {
        FORMAT_8DIGITS,
        FORMAT_15DIGITS,
        FORMAT_17DIGITS
    }

    /**
     * 出力可否テーブル
     */
    private static boolean[][] mOutputControl = {
                                       // 接続記録 無線状態 圏外発生
        /*  気圧                        */ {true,       true,    true},
        /*  接続結果                    */ {true,       false,   false},
        /*  音声通話状態                */ {true,       true,    true},
        /*  圏外                        */ {false,      false,   true}
    };

    /**
     * 項目値チェック(数値判定).
     * @param val 判定項目文字列
     * @param minVal 最小値
     * @param maxVal 最大値
     * @param digitNum 最大桁数
     * @return true:OK、false:NG
     */
    private static boolean checkLogParams(String val, int minVal, int maxVal, int digitNum) {
        // The checks run in this order: emptiness, parse, range, text length; the first failure
        // returns false. TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(val)) {
            DebugLog.debugLog(TAG, "checkLogParams(): The check parameter is empty.");
            return false;
        }

        // 入力値が数値判定
        int iVal;
        try {
            // parseInt rejects decimals and any text beyond the int range, such as "1.5" or
            // "99999999999", and both end in the catch below as a plain false. A leading '+' or
            // '-' is accepted.
            iVal = Integer.parseInt(val);
        } catch (NumberFormatException unEx) {
            DebugLog.debugLog(TAG, "checkLogParams(): " + unEx);
            return false;
        }

        // 最大値・最小値判定
        if ((iVal < minVal) || (iVal > maxVal)) {
            DebugLog.debugLog(TAG, "checkLogParams(): Out of range. val = " + iVal
                + " min = " + minVal + " max = " + maxVal);
            return false;
        }

        // 桁数判定
        int length = val.length();
        if (length > digitNum) {
            DebugLog.debugLog(TAG, "checkLogParams(): Over digit count. length = " + length + " digit = " + digitNum);
            return false;
        }

        return true;
    }

    /**
     * 出力可否テーブルから項目の出力可否を取得する
     * @param event 出力対象
     * @param item 出力対象区分
     * @return true:出力する、false:出力しない
     */
    private static boolean checkOutput(final int event, final int item) {
        // Looks up mOutputControl by row item and column event. Pressure and voice call state rows
        // are true for every event, the connection-result row only for event 0, and the
        // out-of-service row only for event 2. For example, item OUTPUT_CONNECTION_RESULT with
        // event 1 reads false, so the caller empties that column. There is no bounds check, so an
        // event outside 0..2 or an item outside 0..3 throws ArrayIndexOutOfBoundsException.
        DebugLog.debugLog(TAG, "checkOutput start [" + event + "]");
        boolean ret = mOutputControl[item][event];
        DebugLog.debugLog(TAG, "checkOutput end [" + ret + "]");
        return ret;
    }

    /**
     * ログ内容を編集する.
     *
     * @see com.android.alog.DataAlogInput
     * @param event <br>
     *            出力対処<br>
     *            0 : 接続記録（発生日時が同じ新しい無線状態ログまでの内容を出力）<br>
     *            1 : 無線状態（未出力の無線状態ログがある場合は、最新無線状態ログの内容を出力）<br>
     *            2 : 圏外発生（未出力の圏外発生ログがある場合は、最新圏外発生ログの内容を出力）
     * @param valueObj ログ内容
     *
     * @return ログ内容
     */
    static String formatLogData(int event, DataAlogInput valueObj) {
        // Builds one record line from valueObj. The append calls below must follow the header
        // column order exactly, because columns in the result are identified only by their comma
        // position. A null valueObj returns null, not an empty line.
        DebugLog.debugLog(TAG, "formatLogData start");

        if (valueObj == null) {
            return null;
        }

        // The neighbour arrays are read up front and indexed 0 to 2 in the loops near the end.
        // Each must be non-null with at least three elements, or those loops throw.
        int[] neighborRegistered = valueObj.getNeighborRegistered();
        int[] neighborPCI = valueObj.getNeighborPCI();
        int[] neighborRSRP = valueObj.getNeighborRSRP();
        int[] neighborRSRQ = valueObj.getNeighborRSRQ();
        int[] nrNeighborRegistered = valueObj.getNrNeighborRegistered();
        int[] nrNeighborPCI = valueObj.getNrNeighborPCI();
        int[] nrNeighborCsiRSRP = valueObj.getNrNeighborCsiRSRP();
        int[] nrNeighborCsiRSRQ = valueObj.getNrNeighborCsiRSRQ();
        int[] nrNeighborSsRSRP = valueObj.getNrNeighborSsRSRP();
        int[] nrNeighborSsRSRQ = valueObj.getNrNeighborSsRSRQ();

        // ヘッダ
        String strContentsHeader = "header[SDKバージョン,カタログバージョン,ベースアプリバージョン,アプリ名,機種名,OS名,OSバージョン,通信区分," +
                "通信結果,HTTPステータスコード,接続時間,通信開始時刻,通信終了時刻,通信時間,日付,時間帯,通信システム(開始),通信システム(終了)," +
                "通信システム（検出前）,通信システム（検出後）,HDフラグ,総データサイズ（下り）,下りTP(ave),測位モード,測位開始時刻,測位終了時刻," +
                "捕捉衛星数,捕捉衛星最大S/N値,GPS測位設定,GPS_NW高度,ACCURACY（H）,速度,方位,緯度,経度,RSRP,RSRQ,SINR,RTT1エラー,eNBID（開始）," +
                "eNBID（終了）,SectorID（開始）,SectorID（終了）,PCI（開始）,PCI（終了）,TAC（開始）,TAC（終了）,CPU,Mem,開始LTE Band数," +
                "終了LTE Band数,国コード,事業者コード,Wi-Fi設定,AntennaPict,無線リンク確立情報,音声通話状態,気圧,気圧回帰トレンド,APN," +
                "GPS時刻,発生イベント,イベント発生後経過時間,ServiceState（検出前）,ServiceState （検出後）,EARFCN（開始）," +
                "EARFCN（終了）,TLSセッション確立時刻,通信確立時間,RTT,自動測定プロトコル,電池残量,充電中情報,充電方法,電池温度," +
                "SS_RSRP(ave),SS_RSRQ(ave),SS_SINR(ave),CSI_RSRP(ave),CSI_RSRQ(ave),CSI_SINR(ave)," +
                "ネットワークモード情報,5G_NCI（開始）,5G_PCI（開始）,5G_NCI（終了）,5G_PCI（終了）,5G_ARFCN（開始）,5G_ARFCN（終了）," +
                "CA_NR推定(開始),CA_NR推定(終了),UstreamBandwidth,DL_Bandwidth推定（開始）,DL_Bandwidth推定（終了）,5G TAC(開始),5G SAスイッチ設定," +
                "N1 - Registered,N1 - PCI,N1-RSRP,N1-RSRQ,N2 - Registered,N2 - PCI,N2-RSRP,N2-RSRQ,N3-Registered,N3-PCI,N3-RSRP,N3-RSRQ," +
                "NR N1 - Registered,NR N1 - PCI,NR N1 - CSI RSRP,NR N1 - CSI RSRQ,NR N1 - SS RSRP,NR N1 - SS RSRQ," +
                "NR N2 - Registered,NR N2 - PCI,NR N2 - CSI RSRP,NR N2 - CSI RSRQ,NR N2 - SS RSRP,NR N2 - SS RSRQ," +
                "NR N3 - Registered,NR N3 - PCI,NR N3 - CSI RSRP,NR N3 - CSI RSRQ,NR N3 - SS RSRP,NR N3 - SS RSRQ," +
                "端末取得予備項目75,端末取得予備項目76,端末取得予備項目77,端末取得予備項目78," +
                "端末取得予備項目79,端末取得予備項目80,端末取得予備項目81,端末取得予備項目82," +
                "端末取得予備項目83,端末取得予備項目84,端末取得予備項目85,端末取得予備項目86," +
                "端末取得予備項目87,端末取得予備項目88,端末取得予備項目89,端末取得予備項目90," +
                "端末取得予備項目91,端末取得予備項目92,端末取得予備項目93,端末取得予備項目94," +
                "端末取得予備項目95,端末取得予備項目96,端末取得予備項目97,端末取得予備項目98," +
                "端末取得予備項目99,端末取得予備項目100,Rsrv8,Rsrv9,Rsrv10,Rsrv11,Rsrv12,Rsrv13]";
        // The header goes only to the debug log and is not part of the returned string. It records
        // the column order that the appends below produce.
        DebugLog.debugLog(TAG, strContentsHeader);

        // Every column follows the same pattern: append the formatted value, then a comma. A
        // formatter that rejects its value returns an empty string, so the comma still appears and
        // later columns keep their positions.
        StringBuilder strContents = new StringBuilder();
        strContents.append(formatTerminalSDKVersion(valueObj.getTerminalSDKVersion())); // SDKバージョン
        strContents.append(",");

        strContents.append(formatCatalogVersion(valueObj.getConfigVersion())); // カタログバージョン
        strContents.append(",");

        strContents.append(formatTerminalAppVersion(valueObj.getTerminalAppVersion())); //ベースアプリバージョン
        strContents.append(",");

        strContents.append(formatTerminalAppName(valueObj.getTerminalAppName())); //アプリ名
        strContents.append(",");

        strContents.append(formatTerminalModelName(valueObj.getTerminalModelName())); //機種名
        strContents.append(",");

        strContents.append(formatTerminalOSName(valueObj.getTerminalOSName())); //OS名
        strContents.append(",");

        strContents.append(formatTerminalOSVersion(valueObj.getTerminalOSVersion())); //OSバージョン
        strContents.append(",");

        // The communication-type column is not stored in valueObj. getNetworkSystem derives it
        // from the log type code, and formatNetworkSystem then checks its byte length.
        String networkSystem = getNetworkSystem(valueObj.getLogType());

        strContents.append(formatNetworkSystem(networkSystem)); //通信区分
        strContents.append(",");

        // Formatters that take event consult mOutputControl first. With event 1 (radio state), for
        // example, the connection-result columns come out empty even when valueObj holds values
        // for them.
        strContents.append(formatCommunicationResult(valueObj.getCommunicationResult(), event)); //通信結果
        strContents.append(",");

        strContents.append(formatHttpStatusCode(valueObj.getHttpStatusCode())); //HTTPステータスコード
        strContents.append(",");

        strContents.append(formatCommunicationConnectTime(valueObj.getCommunicationConnectTime(), event)); //通信(接続時間)
        strContents.append(",");

        strContents.append(formatCommunicationStartTime(valueObj.getCommunicationStartTime(), event)); //通信(開始時刻)
        strContents.append(",");

        strContents.append(formatCommunicationEndTime(valueObj.getCommunicationEndTime(), event)); //通信(終了時刻)
        strContents.append(",");

        strContents.append(formatCommunicationTime(valueObj.getCommunicationTime(), event));//通信時間
        strContents.append(",");

        // The date must be exactly 8 digits (yyyyMMdd) and the hour a number from 0 to 23; either
        // one that fails gives an empty column.
        strContents.append(formatDate(valueObj.getDate())); //日付
        strContents.append(",");

        String hour = valueObj.getHour();
        String setHour = formatHour(hour);
        strContents.append(setHour); //時間帯
        strContents.append(",");

        strContents.append(formatCommSystem(valueObj.getStartCommSystem())); //通信システム（開始）
        strContents.append(",");

        strContents.append(formatCommSystem(valueObj.getEndCommSystem())); //通信システム（終了）
        strContents.append(",");

        // The before/after communication-system columns are filled only when event is 2, according
        // to the out-of-service row of the table.
        strContents.append(formatOutOfServiceCommSystem(valueObj.getOutOfServiceLogCommSystemBefore(), event)); //通信システム(検出前）
        strContents.append(",");

        strContents.append(formatOutOfServiceCommSystem(valueObj.getOutOfServiceLogCommSystemAfter(), event)); //通信システム(検出後）
        strContents.append(",");

        strContents.append(formatHdFlag(valueObj.getHdFlag())); //HDフラグ
        strContents.append(",");

        // Total downlink size is limited to 0..999999 here. A larger value gives an empty column;
        // it is not clamped.
        strContents.append(formatTotalRxDataSize(
                valueObj.getTotalRxDataSize())); //総データサイズ
        strContents.append(",");

        strContents.append(formatRxTpAve(valueObj.getRxTpAve())); // 下りTP(ave)
        strContents.append(",");

        strContents.append(formatPositionMeasureMode(
                valueObj.getPositionMeasureMode())); //測位モード
        strContents.append(",");

        strContents.append(formatPositioningStartTime(
                valueObj.getPositioningStartTime())); //測位開始時刻
        strContents.append(",");

        strContents.append(formatPositioningEndTime(
                valueObj.getPositioningEndTime())); //測位終了時刻
        strContents.append(",");

        strContents.append(formatPositionGPSRecieveCount(valueObj.getPositionGPSRecieveCount())); //捕捉衛星数
        strContents.append(",");

        // The satellite S/N column packs several values into one field separated by '/', so it
        // still takes up a single comma-delimited column.
        strContents.append(formatPositionGPSRecieveStrength(
                valueObj.getPositionGPSRecieveStrength())); //捕捉衛星最大S/N値

        strContents.append(",");

        strContents.append(formatPositionGPSSetting(
                valueObj.getPositionGPSSetting())); //GPS測位設定
        strContents.append(",");

        strContents.append(formatGpsNwAltitude(
                valueObj.getGpsNwAltitude())); // GPS_NW高度
        strContents.append(",");

        strContents.append(formatPositionHorizontalAccuracy(
                valueObj.getPositionHorizontalAccuracy()));//Accuracy(H)
        strContents.append(",");

        strContents.append(formatPositionSpeed(valueObj.getPositionSpeed())); //速度
        strContents.append(",");

        strContents.append(formatPositionDirection(valueObj.getPositionDirection())); //方位
        strContents.append(",");

        strContents.append(formatPositionLatitude(valueObj.getPositionLatitude())); //緯度
        strContents.append(",");

        strContents.append(formatPositionLongitude(valueObj.getPositionLongitude())); //経度
        strContents.append(",");

        strContents.append(formatAreaRSRP(valueObj.getAreaRSRP())); //RSRP
        strContents.append(",");

        strContents.append(formatAreaRSRQ(valueObj.getAreaRSRQ())); //RSRQ
        strContents.append(",");

        strContents.append(formatAreaSINR(valueObj.getAreaSINR())); //SINR
        strContents.append(",");

        // The RTT error code is written only for event 0 and must be a single digit, 0 to 9.
        strContents.append(formatRttErrorCode(valueObj.getRttErr1(), event)); //RTT1エラー
        strContents.append(",");

        // eNBID（開始）
        strContents.append(",");

        // The start columns for eNBID, SectorID and PCI, and the end column for TAC, get only a
        // bare comma, which keeps the following columns at their header positions.
        strContents.append(formatAreaeNBID(valueObj.getAreaeNBID())); // eNBID（終了）
        strContents.append(",");

        // SectorID（開始）
        strContents.append(",");

        strContents.append(formatAreaSectorID(valueObj.getAreaSectorID())); //  SectorID（終了）
        strContents.append(",");

        // PCI（開始）
        strContents.append(",");

        strContents.append(formatAreaPCI(valueObj.getAreaPCI())); // PCI（終了）
        strContents.append(",");

        strContents.append(formatAreaTAC(valueObj.getAreaTAC())); // TAC（開始）
        strContents.append(",");

        // TAC（終了）
        strContents.append(",");

        // CPU, memory and, further down, battery level share formatPercentage, so each accepts 0
        // to 100 inclusive.
        strContents.append(formatPercentage(valueObj.getCpuUsed())); //CPU
        strContents.append(",");

        strContents.append(formatPercentage(valueObj.getMemoryUsed())); //Mem
        strContents.append(",");

        // Band counts start at 1, so a count of 0 gives an empty column, as do counts above 99.
        strContents.append(formatBandNum(valueObj.getStartBandNum())); //開始LTE Band数
        strContents.append(",");

        strContents.append(formatBandNum(valueObj.getEndBandNum())); // 終了LTE Band数
        strContents.append(",");

        // The country code is kept only when it is "440" or "441". The operator code is kept as
        // typed when it is digits from 0 to 999.
        strContents.append(formatMCC(valueObj.getMCC())); //国コード
        strContents.append(",");

        strContents.append(formatMNC(valueObj.getMNC())); //事業者コード
        strContents.append(",");

        strContents.append(formatWiFiSetting(valueObj.getWiFiSetting())); //WiFi設定
        strContents.append(",");

        strContents.append(formatAreaAntennaPict(valueObj.getAreaAntennaPict())); // Antenna Pict
        strContents.append(",");

        strContents.append(formatAreaRadioLink(valueObj.getAreaRadioLink())); // 無線リンク確立情報
        strContents.append(",");

        // The voice call state row is true for every event, so this column depends only on the
        // value being 0 to 3.
        strContents.append(formatEtcPhoneState(valueObj.getEtcPhoneState(), event)); // 音声通話状態
        strContents.append(",");

        // The pressure row is also true for every event. Pressure and its trend are gated only by
        // their numeric ranges and widths.
        strContents.append(formatPositionPressure(valueObj.getPositionPressure(), event)); //  気圧
        strContents.append(",");

        strContents.append(formatPressureTrend(valueObj.getPressureTrend(), event)); // 気圧回帰トレンド
        strContents.append(",");

        strContents.append(formatTerminalAPN(valueObj.getTerminalAPN())); // APN
        strContents.append(",");

        strContents.append(formatPositionGPSTime(valueObj.getPositionGPSTime())); // GPS時刻
        strContents.append(",");

        // The four out-of-service detail columns that follow are written only for event 2.
        strContents.append(formatOutOfServiceRecentEvent(
                valueObj.getOutOfServiceLogRecentEvent(), event)); // 発生イベント
        strContents.append(",");

        strContents.append(formatOutOfServiceRecentEventTime(
                valueObj.getOutOfServiceLogRecentEventTime(), event)); // イベント発生後経過時間
        strContents.append(",");

        strContents.append(formatOutOfServiceState(
                valueObj.getOutOfServiceLogServiceStateBefore(), event)); // ServiceState（検出前）
        strContents.append(",");

        strContents.append(formatOutOfServiceState(
                valueObj.getOutOfServiceLogServiceStateAfter(), event)); // ServiceState（検出後）
        strContents.append(",");

        // Only the start EARFCN is formatted. The end EARFCN column after it is written empty.
        strContents.append(formatCellularFreq(valueObj.getStartEarfcn())); // EARFCN（開始）
        strContents.append(",");

        // EARFCN（終了）
        strContents.append(",");

        // The TLS session time must be a 17-digit timestamp and is written only for event 0, like
        // the establishment time and RTT after it.
        strContents.append(formatTlsSessionEstablishmentTime(
                valueObj.getTlsSessionEstablishmentTime(), event)); // TLSセッション確立時刻
        strContents.append(",");

        strContents.append(formatConnectionEstablishmentTime(
                valueObj.getConnectionEstablishmentTime(), event)); // 通信確立時間
        strContents.append(",");

        strContents.append(formatRttTime(valueObj.getRtt1(), event)); // RTT
        strContents.append(",");

        strContents.append(formatAutoLogProtocol(valueObj.getAutoLogProtocol(), event)); // 自動測定プロトコル
        strContents.append(",");

        strContents.append(formatPercentage(valueObj.getBatteryLevel())); // 電池残量
        strContents.append(",");

        strContents.append(formatBatteryStatus(
                valueObj.getBatteryChargingStatus())); // 充電中情報
        strContents.append(",");

        strContents.append(formatBatteryPlugged(valueObj.getBatteryPlugged())); // 充電方法
        strContents.append(",");

        strContents.append(formatBatteryTemperature(valueObj.getBatteryTemperature())); // 電池温度
        strContents.append(",");

        // The NR average formatters use literal bounds rather than named constants. SS-RSRP
        // accepts -140..-44, while the LTE RSRP column above accepts -140..-50.
        strContents.append(formatSsRSRP(valueObj.getSsRsrp())); // SS_RSRP(ave)
        strContents.append(",");

        strContents.append(formatSsRSRQ(valueObj.getSsRsrq())); // SS_RSRQ(ave)
        strContents.append(",");

        strContents.append(formatSsSINR(valueObj.getSsSinr())); // SS_SINR(ave)
        strContents.append(",");

        strContents.append(formatCsiRSRP(valueObj.getCsiRsrp())); // CSI_RSRP(ave)
        strContents.append(",");

        strContents.append(formatCsiRSRQ(valueObj.getCsiRsrq())); // CSI_RSRQ(ave)
        strContents.append(",");

        strContents.append(formatCsiSINR(valueObj.getCsiSinr())); // CSI_SINR(ave)
        strContents.append(",");

        strContents.append(formatNetworkMode(valueObj.getNetworkMode())); // ネットワークモード情報
        strContents.append(",");

        // Only the start NCI and PCI are formatted. The two end columns that follow, and the end
        // ARFCN column after the start ARFCN, are written empty.
        strContents.append(formatNrNCI(valueObj.getStartNrNci())); // 5G_NCI（開始）
        strContents.append(",");

        strContents.append(formatNrPCI(valueObj.getStartNrPci())); // 5G_PCI（開始）
        strContents.append(",");

        // 5G_NCI（終了）
        strContents.append(",");

        // 5G_PCI（終了）
        strContents.append(",");

        strContents.append(formatNrArfcn(valueObj.getStartNrArfcn())); // 5G_ARFCN（開始）
        strContents.append(",");

        // 5G_ARFCN（終了）
        strContents.append(",");

        strContents.append(formatEstimatedCaNr(valueObj.getStartEstimatedCaNr())); // CA_NR推定（開始）
        strContents.append(",");

        strContents.append(formatEstimatedCaNr(valueObj.getEndEstimatedCaNr())); // CA_NR推定(終了)
        strContents.append(",");

        // The uplink bandwidth column uses 0..9999999, while the two downlink estimates after it
        // allow up to one below Integer.MAX_VALUE.
        strContents.append(formatNrBandWidth(valueObj.getUSBandwidth())); // UstreamBandwidth
        strContents.append(",");

        strContents.append(formatNrDLBandWidth(valueObj.getStartDLBandwidth())); // DL_Bandwidth推定（開始）
        strContents.append(",");

        strContents.append(formatNrDLBandWidth(valueObj.getEndDLBandwidth())); // DL_Bandwidth推定（終了）
        strContents.append(",");

        strContents.append(formatNrTAC(valueObj.getStartNrTac())); // 5G TAC（開始）
        strContents.append(",");

        strContents.append(formatNrModeSwitch(valueObj.getNrModeSwitch())); // 5G SAスイッチ設定
        strContents.append(",");

        // 隣接セル N1～N3
        for (int i = 0; i < 3; i++) {
            // Three LTE neighbour cells with four columns each (registered, PCI, RSRP, RSRQ) give
            // 12 columns in order N1 to N3. PCI, RSRP and RSRQ reuse the serving-cell formatters
            // and their ranges.
            strContents.append(formatRegistered(neighborRegistered[i]));
            strContents.append(",");

            strContents.append(formatAreaPCI(neighborPCI[i]));
            strContents.append(",");

            strContents.append(formatAreaRSRP(neighborRSRP[i]));
            strContents.append(",");

            strContents.append(formatAreaRSRQ(neighborRSRQ[i]));
            strContents.append(",");
        }

        // NR隣接セル N1～N3
        for (int i = 0; i < 3; i++) {
            // Three NR neighbour cells with six columns each give 18 columns in all. CSI-RSRQ
            // (-20..-3) and SS-RSRQ (-43..20) accept different ranges because they go through
            // different formatters.
            strContents.append(formatRegistered(nrNeighborRegistered[i]));
            strContents.append(",");

            strContents.append(formatNrPCI(nrNeighborPCI[i]));
            strContents.append(",");

            strContents.append(formatCsiRSRP(nrNeighborCsiRSRP[i]));
            strContents.append(",");

            strContents.append(formatCsiRSRQ(nrNeighborCsiRSRQ[i]));
            strContents.append(",");

            strContents.append(formatSsRSRP(nrNeighborSsRSRP[i]));
            strContents.append(",");

            strContents.append(formatSsRSRQ(nrNeighborSsRSRQ[i]));
            strContents.append(",");
        }

        // 端末取得予備項目 75～100
        for (int i = 0; i < 26; i++) {
            // Writes 26 empty columns for reserve items 75 to 100 inclusive (100 - 75 + 1 = 26).
            // Changing this count shifts every Rsrv column that follows.
            strContents.append(",");
        }

        // 予備項目
        strContents.append(formatRsrv8(valueObj.getRsrv8()));
        strContents.append(",");

        // Rsrv9 to Rsrv13 each pass only as a 10-digit yyyyMMddHH value. Rsrv8 before them must be
        // exactly 10 ASCII digits.
        strContents.append(formatRsrv9(valueObj.getRsrv9()));
        strContents.append(",");

        strContents.append(formatRsrv10(valueObj.getRsrv10()));
        strContents.append(",");

        strContents.append(formatRsrv11(valueObj.getRsrv11()));
        strContents.append(",");

        strContents.append(formatRsrv12(valueObj.getRsrv12()));
        strContents.append(",");

        // The last column has no trailing comma, so the line ends right after Rsrv13 even when
        // that value is empty.
        strContents.append(formatRsrv13(valueObj.getRsrv13()));

        String strContentsReturn = strContents.toString();
        // Line breaks are removed after assembly, so a CR or LF inside any string value cannot
        // split the record across lines. Because both characters are replaced, a CRLF pair
        // disappears entirely.
        strContentsReturn = strContentsReturn.replace("\n","");
        strContentsReturn = strContentsReturn.replace("\r","");
        DebugLog.debugLog(TAG, "formatLogData ret [" + strContentsReturn + "]");
        return strContentsReturn;
    }

    /**
     * ログのログ形式ﾊﾞｰｼﾞｮﾝに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param logFormatVersion
     *            ログ形式ﾊﾞｰｼﾞｮﾝ
     *
     * @return 設定後のログ形式ﾊﾞｰｼﾞｮﾝ
     */
    private static String formatLogFormatVersion(int logFormatVersion) {
        DebugLog.debugLog(TAG, "formatLogFormatVersion start [" + logFormatVersion + "]");

        String strRet = formatParams(logFormatVersion, LOGFORMAT_VERSION_MIN, LOGFORMAT_VERSION_MAX);

        DebugLog.debugLog(TAG, "formatLogFormatVersion ret [" + strRet + "]");
        return strRet;
    }

    /**
     * ログの追加区分に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param logType 追加区分
     *
     * @return 設定後の追加区分
     */
    private static String formatLogType(int logType) {
        DebugLog.debugLog(TAG, "formatLogType start [" + logType + "]");

        String strRet = formatParams(logType, LOG_TYPE_MIN, LOG_TYPE_MAX);

        DebugLog.debugLog(TAG, "formatLogType ret [" + strRet + "]");
        return strRet;
    }

    /**
     * SDKバージョンに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param sdkVersion
     *            SDKバージョン
     *
     * @return 設定後のSDKバージョン
     *
     */
    private static String formatTerminalSDKVersion(String sdkVersion) {
        // Dots are removed before the digit test, so "1.2.3" becomes "123" and passes, while
        // "1.2a" becomes "12a" and gives an empty column. A result over 10 bytes is dropped
        // entirely because of StringPriority.NONE. A null version becomes "" through
        // replaceString.
        DebugLog.debugLog(TAG, "formatTerminalSDKVersion start [" + sdkVersion + "]");
        //”.”以外が半角数字以外の場合NGにする為、”.”を削除
        sdkVersion = replaceString(sdkVersion, ".", "");
        String strRet = formatParams(sdkVersion, SDKVER_MAX_LENGTH, StringPriority.NONE, StringPattern.HALF_NUMERIC);

        DebugLog.debugLog(TAG, "formatTerminalSDKVersion ret [" + strRet + "]");
        return strRet;
    }

    /**
     * カタログバージョンに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param strCatalogVer カタログバージョン
     *
     * @return String
     *
     */
    private static String formatCatalogVersion(String strCatalogVer) {
        DebugLog.debugLog(TAG, "formatCatalogVersion start [" + strCatalogVer + "]");

        // Digits only, at most 10 bytes. Longer or non-digit text gives an empty column rather
        // than a truncated one.
        String strRet = formatParams(strCatalogVer, CATALOG_VER_MAX_LENGTH, StringPriority.NONE,
            StringPattern.HALF_NUMERIC);
        DebugLog.debugLog(TAG, "formatCatalogVersion ret [" + strRet + "]");

        return strRet;
    }

    /**
     * OS区分に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param os
     *            OS区分
     *
     * @return 設定後のOS区分
     */
    private static String formatTerminalOSName(String os) {
        DebugLog.debugLog(TAG, "formatTerminalOSName start: [" + os + "]");

        // Anything other than the two exact names gives an empty column, including null or a
        // different case such as "android".
        if (os != null && (os.equals(OS_NAME_ANDROID) || os.equals(OS_NAME_IOS))) {
            DebugLog.debugLog(TAG, "formatTerminalOSName ret [" + os + "]");
            return os;
        }
        DebugLog.debugLog(TAG, "formatTerminalOSName check error ret [" + "" + "]");
        return "";
    }

    /**
     * OSﾊﾞｰｼﾞｮﾝに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param ver
     *            OSﾊﾞｰｼﾞｮﾝ区分
     *
     * @return 設定後のOSﾊﾞｰｼﾞｮﾝ区分
     */
    private static String formatTerminalOSVersion(String ver) {
        DebugLog.debugLog(TAG, "formatTerminalOSVersion start [" + ver + "]");

        // Half-width text keeps its first 8 bytes: "10.0.0_r123" (11 characters) becomes
        // "10.0.0_r". A version containing any multi-byte character is dropped, and commas are
        // removed inside formatParams.
        String strRet = formatParams(ver, OS_VER_MAX_LENGTH, StringPriority.FOREWARD, StringPattern.HALF);

        DebugLog.debugLog(TAG, "formatTerminalOSVersion ret [" + strRet + "]");
        return strRet;
    }

    /**
     * アプリ区分に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param appName
     *            アプリ区分
     *
     * @return 設定後のアプリ区分
     */
    private static String formatTerminalAppName(String appName) {
        DebugLog.debugLog(TAG, "formatTerminalAppName start [" + appName + "]");

        // Falls back to the literal "dummy" in two cases: null or empty input, and input that
        // formatParams rejects, such as text with a multi-byte character. An overlong name keeps
        // its last 20 bytes, so a 26-letter name loses its first six letters.
        String strRet = "dummy";
        if ((appName != null) && (!appName.equals(""))) {
            strRet = formatParams(appName, APPNAME_MAX_LENGTH, StringPriority.BACKWARD, StringPattern.HALF);
        }
        if (strRet == null || strRet.equals("")) {
            strRet = "dummy";
        }

        DebugLog.debugLog(TAG, "formatTerminalAppName ret [" + strRet + "]");
        return strRet;
    }

    /**
     * アプリﾊﾞｰｼﾞｮﾝ区分に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param appVer
     *            アプリﾊﾞｰｼﾞｮﾝ区分
     *
     * @return 設定後のアプリﾊﾞｰｼﾞｮﾝ区分
     */
    private static String formatTerminalAppVersion(String appVer) {
        DebugLog.debugLog(TAG, "formatTerminalAppVersion start [" + appVer + "]");

        // A null version gives an empty column directly. Unlike the app name, it does not fall
        // back to a default.
        if (appVer == null) {
            DebugLog.debugLog(TAG, "formatTerminalAppVersion terminalAppVersion null");
            return "";
        }

        // “,”禁則対応
        appVer = appVer.replace(",", "_");

        // Commas were turned into underscores just above, so the comma removal inside formatParams
        // finds none and "1,2" is written as "1_2". An overlong version keeps its last 20 bytes.
        String strRet = formatParams(appVer, APPVER_MAX_LENGTH, StringPriority.BACKWARD, StringPattern.HALF);
        DebugLog.debugLog(TAG, "formatTerminalAppVersion ret [" + strRet + "]");
        return strRet;
    }

    /**
     * モデル区分に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param modelName モデル区分
     * @return 設定後のモデル区分
     */
    private static String formatTerminalModelName(String modelName) {
        DebugLog.debugLog(TAG, "formatTerminalModelName start [" + modelName + "]");

        // A null model name gives an empty column.
        if (modelName == null) {
            DebugLog.debugLog(TAG, "formatTerminalModelName terminalModelName null");
            return "";
        }

        // “,”禁則対応
        modelName = replaceString(modelName, ",", "_");

        // Commas were turned into underscores above. This column keeps the first 20 bytes of an
        // overlong half-width name.
        String strRet = formatParams(modelName, MODEL_NAME_MAX_LENGTH, StringPriority.FOREWARD, StringPattern.HALF);

        DebugLog.debugLog(TAG, "formatTerminalModelName ret:" + strRet);
        return strRet;
    }

    /**
     * MCCMNCに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param mccmnc
     *            MCCMNC
     *
     * @return 設定後のMCCMNC
     */
    private static String formatTerminalMCCMNC(String mccmnc) {
        DebugLog.debugLog(TAG, "formatTerminalMCCMNC start [" + mccmnc + "]");

        // ﾊﾟﾗﾒｰﾀﾁｪｯｸ
        if ((mccmnc == null) || (mccmnc.equals(""))) {
            DebugLog.debugLog(TAG, "formatTerminalMCCMNC param check end");
            return "";
        }

        // 半角数字のみか確認
        if (!isHalfNumeric(mccmnc)) {
            DebugLog.debugLog(TAG, "formatTerminalMCCMNC not numeric string end");
            return "";
        }

        // 桁数判定
        int length = mccmnc.length();
        DebugLog.debugLog(TAG, "formatTerminalMCCMNC length:" + length);
        if (length != MCCMNC_LENGTH_1 && length != MCCMNC_LENGTH_2) {
            DebugLog.debugLog(TAG, "formatTerminalMCCMNC size error end");
            return "";
        }

        // 先頭3桁のMCCが440、441以外はNG
        String mcc = mccmnc.substring(0, 3);
        DebugLog.debugLog(TAG, "formatTerminalMCCMNC mcc:" + mcc);
        if (!mcc.equals(MCC_440) && !mcc.equals(MCC_441)) {
            DebugLog.debugLog(TAG, "formatTerminalMCCMNC mcc error");
            return "";
        }

        DebugLog.debugLog(TAG, "formatTerminalMCCMNC ret [" + mccmnc + "]");
        return mccmnc;
    }

    /**
     * 国コードに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param mcc
     *            国コード
     *
     * @return 設定後の国コード
     */
    private static String formatMCC(String mcc) {
        // 引数ﾛｸﾞ出力
        DebugLog.debugLog(TAG, "formatMCC(): mcc = " + mcc);

        // ﾊﾟﾗﾒｰﾀﾁｪｯｸ
        if ((mcc == null) || (mcc.equals(""))) {
            DebugLog.debugLog(TAG, "formatMCC(): param check end");
            return "";
        }

        // 半角英数のみか確認
        if (!isHalfNumeric(mcc)) {
            DebugLog.debugLog(TAG, "formatMCC(): not numeric string end");
            return "";
        }

        // MCC:440、441以外はNG
        if (!mcc.equals(MCC_440) && !mcc.equals(MCC_441)) {
            DebugLog.debugLog(TAG, "formatMCC(): mcc is not equal 440 or 441.");
            return "";
        }

        // 返り値ﾛｸﾞ出力
        DebugLog.debugLog(TAG, "formatMCC(): ret =" + mcc);

        // Reaching this line means mcc is exactly "440" or "441". Any other digits, including
        // longer text such as "4401", return an empty column above.
        return mcc;
    }

    /**
     * 事業者コードに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param mnc
     *            事業者コード
     *
     * @return 設定後の事業者コード
     */
    private static String formatMNC(String mnc) {
        // 引数ﾛｸﾞ出力
        DebugLog.debugLog(TAG, "formatMNC(): mnc = " + mnc);

        // ﾊﾟﾗﾒｰﾀﾁｪｯｸ
        if ((mnc == null) || (mnc.equals(""))) {
            DebugLog.debugLog(TAG, "formatMNC(): param check end");
            return "";
        }

        // 半角英数のみか確認
        if (!isHalfNumeric(mnc)) {
            DebugLog.debugLog(TAG, "formatMNC(): not numeric string end");
            return "";
        }

        // 値判定
        if (!checkLogParams(mnc, RANGE_MNC_MIN, RANGE_MNC_MAX, DIGIT_MNC)) {
            // checkLogParams rejected the value because it is above 999 or longer than DIGIT_MNC
            // characters. A passing value is returned as typed, so "01" keeps its leading zero
            // instead of becoming "1".
            mnc = "";
        }

        // 返り値ﾛｸﾞ出力
        DebugLog.debugLog(TAG, "formatMNC(): ret =" + mnc);

        return mnc;
    }

    /**
     * 日付変換
     *
     * @param strDate
     * 日付
     *
     * @return String 日付
     */
    private static String formatDate(String strDate) {
        DebugLog.debugLog(TAG, "formatDate() : date = " + strDate);

        // Delegates to formatDateString with the 8-digit yyyyMMdd form. Any failed check gives an
        // empty string.
        String strRet = formatDateString(strDate, FormatDateStringDigit.FORMAT_8DIGITS);

        DebugLog.debugLog(TAG, "formatDate() : ret =" + strRet);
        return strRet;
    }

    /**
     * 時間帯変換
     *
     * @param strHour
     * 時間帯
     *
     * @return String 時間帯
     */
    private static String formatHour(String strHour) {
        DebugLog.debugLog(TAG, "formatDate() : date = " + strHour);

        int hour;
        // Integer.valueOf throws NumberFormatException for null, empty or non-numeric text, and
        // the catch below handles all three. On success the original text is returned rather than
        // the parsed number, so "07" stays "07". Only values 0 to 23 pass.
        try {
            hour = Integer.valueOf(strHour);
        } catch (NumberFormatException e) {
            DebugLog.debugLog(TAG, "formatHour() : hour format error");
            return "";
        }
        if (hour < 0 || hour > 23) {
            DebugLog.debugLog(TAG, "formatHour() : hour range error");
            return "";
        }

        return strHour;
    }

    /**
     * 追加区分から通信区分を取得する
     *
     * @param logType
     *            追加区分
     *
     * @return 通信区分
     */
    private static String getNetworkSystem(int logType) {
        DebugLog.debugLog(TAG, "getNetworkSystem(): logType = " + logType);

        // A zero or negative log type has no category and gives an empty column.
        if (logType <= 0) {
            return "";
        }

        // 下4桁で判定
        int type = logType % 10000;

        // Only the remainder modulo 10000 is compared, so 12215 and 2215 both map to the
        // automatic-measurement label through the 2210..2230 range. Codes 100..299 and 1100..1299
        // are manual measurement; 2100, 2200, 2110..2130 and 2210..2230 are automatic; 2151 and
        // 2251 are positioning by another app; 2300 is out of service detected; 2301 is back in
        // service; 2302 is simple out-of-service detection. Anything else, such as 2201, returns
        // an empty string.
        if (100 <= type && type <= 299) {
            return "手動測定S";
        }
        if (type == 2200 || type == 2100) {
            return "自動測定S";
        }
        if (1100 <= type && type <= 1299) {
            return "手動測定S";
        }
        if ((2210 <= type && type <= 2230) || (2110 <= type && type <= 2130)) {
            return "自動測定S";
        }
        if (type == 2251 || type == 2151) {
            return "他アプリ測位";
        }
        if (type == 2300) {
            return "圏外検出";
        }
        if (type == 2301) {
            return "圏内復帰";
        }
        if (type == 2302) {
            return "簡易圏外検出";
        }
        return "";
    }

    /**
     * ネットワークシステムに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param networkSystem
     *            ネットワークシステム
     *
     * @return 設定後のネットワークシステム
     */
    private static String formatNetworkSystem(String networkSystem) {
        DebugLog.debugLog(TAG, "formatNetworkSystem start [" + networkSystem + "]");

        // Length is measured in UTF-8 bytes, not characters. Each kana or kanji takes 3 bytes, so
        // the five-character manual label counts 4 x 3 + 1 = 13 bytes, and the six-character
        // labels count 18; all fit the limit of 20.
        int byteLen = getByte(networkSystem);

        if (byteLen > NETWORK_SYSTEM_MAX_LENGTH) {
            return "";
        }

        DebugLog.debugLog(TAG, "formatNetworkSystem ret [" + networkSystem + "]");
        return networkSystem;
    }

    /**
     * GPS利用ありなし情報に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param gpsSetting
     *            GPS利用ありなし情報
     *
     * @return 設定後のGPS利用ありなし情報
     */
    private static String formatPositionGPSSetting(int gpsSetting) {
        DebugLog.debugLog(TAG, "formatPositionGPSSetting start [" + gpsSetting + "]");

        // GPS setting is a flag, so only 0 and 1 are written.
        String strRet = formatParams(gpsSetting, GPS_SETTING_MIN, GPS_SETTING_MAX);

        DebugLog.debugLog(TAG, "formatPositionGPSSetting ret [" + strRet + "]");
        return strRet;
    }

    /**
     * GPS_NW高度に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param gpsNwAltitude
     *            GPS_NW高度
     *
     * @return 設定後のGPS_NW高度
     */
    private static String formatGpsNwAltitude(long gpsNwAltitude) {
        DebugLog.debugLog(TAG, "formatGpsNwAltitude(): gpsNwAltitude = " + gpsNwAltitude);

        // Uses the long overload because the upper bound 9999999999 exceeds the int range.
        String strRet = formatParams(gpsNwAltitude, GPS_NW_ALTITUDE_MIN, GPS_NW_ALTITUDE_MAX);

        DebugLog.debugLog(TAG, "formatNrDLBandWidth(): ret = " + strRet);
        return strRet;
    }

    /**
     * 音声通話状態に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param phoneState
     *            音声通話状態
     *
     * @param event 項目出力対象区分
     *
     * @return 設定後の音声通話状態
     */
    private static String formatEtcPhoneState(int phoneState, final int event) {
        DebugLog.debugLog(TAG, "formatEtcPhoneState start [" + phoneState + "]");

        // The voice call state row is true for all three events, so for a valid event this check
        // never empties the column.
        if (!checkOutput(event, OUTPUT_ETC_PHONE_STATE)) {
            return "";
        }

        String strRet = formatParams(phoneState, PHONE_STATE_MIN, PHONE_STATE_MAX);

        DebugLog.debugLog(TAG, "formatEtcPhoneState ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 通信結果に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param communicationResult
     *            通信結果
     * @param item 項目出力対象区分
     *
     * @return 設定後の通信結果
     */
    private static String formatCommunicationResult(int communicationResult, final int item) {
        DebugLog.debugLog(TAG, "formatCommunicationResult start [" + communicationResult + "]");

        // The item parameter carries the event value and is passed as checkOutput's first
        // argument. The result is written only for event 0 and must be 0 to 3.
        if (!checkOutput(item, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        String strRet = formatParams(communicationResult, COM_RESULT_MIN, COM_RESULT_MAX);

        DebugLog.debugLog(TAG, "formatCommunicationResult ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 通信エラーコードに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param errCode
     *            エラーコード
     * @param event 項目出力対象区分
     *
     * @return 設定後のエラーコード
     */
    private static String formatCommunicationErrorCode(int errCode, final int event) {
        DebugLog.debugLog(TAG, "formatCommunicationErrorCode start [" + errCode + "]");

        if (!checkOutput(event, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        String strRet = formatParams(errCode, ERROR_CODE_MIN, ERROR_CODE_MAX);

        DebugLog.debugLog(TAG, "formatCommunicationErrorCode ret [" + strRet + "]");
        return strRet;
    }

    /**
     * HTTPステータスコードに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param httpStatusCode
     *            HTTPステータスコード
     *
     * @return 設定後のHTTPステータスコード
     */
    private static String formatHttpStatusCode(int httpStatusCode) {
        DebugLog.debugLog(TAG, "formatHttpStatusCode start [" + httpStatusCode + "]");

        // Accepts only 1 to 5, so a full three-digit code such as 200 gives an empty column.
        String strRet = formatParams(httpStatusCode, HTTP_STATUS_CODE_MIN, HTTP_STATUS_CODE_MAX);

        DebugLog.debugLog(TAG, "formatHttpStatusCode ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 接続時間に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param communicationConnectTime
     *            接続時間
     *
     * @param event
     *            項目出力対象区分
     *
     * @return 設定後の接続時間
     */
    private static String formatCommunicationConnectTime(double communicationConnectTime, final int event) {
        DebugLog.debugLog(TAG, "formatCommunicationConnectTime(): communicationConnectTime = "
            + communicationConnectTime);

        if (!checkOutput(event, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        // Truncates, not rounds, to 3 decimals within a 9-character width. 12.34567 becomes
        // "12.345", and values above 99999.999 give an empty column.
        String strRet = formatParams(communicationConnectTime, COM_CONNECT_TIME_MIN, COM_CONNECT_TIME_MAX,
            COM_CONNECT_TIME_MAX_LEN, COM_CONNECT_TIME_INTEGER_MAX_LEN, COM_CONNECT_TIME_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatCommunicationConnectTime(): ret = " + strRet);
        return strRet;
    }

    /**
     * TLSセッション確立時刻に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param tlsSessionEstablishmentTime
     *            TLSセッション確立時刻
     * @param event 項目出力対象区分
     *
     * @return 設定後のTLSセッション確立時刻
     */
    private static String formatTlsSessionEstablishmentTime(String tlsSessionEstablishmentTime, final int event) {
        DebugLog.debugLog(TAG, "formatTlsSessionEstablishmentTime(): tlsSessionEstablishmentTime = "+ tlsSessionEstablishmentTime);

        if (!checkOutput(event, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        // Requires the 17-digit form with milliseconds. It is written only for event 0.
        String strRet = formatDateString(tlsSessionEstablishmentTime, FormatDateStringDigit.FORMAT_17DIGITS);

        DebugLog.debugLog(TAG, "formatTlsSessionEstablishmentTime() ret = " + strRet);
        return strRet;
    }

    /**
     * 通信確立時間に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param connectionEstablishmentTime
     *            通信確立時間
     *
     * @param event
     *            項目出力対象区分
     *
     * @return 設定後の通信確立時間
     */
    private static String formatConnectionEstablishmentTime(double connectionEstablishmentTime, final int event) {
        DebugLog.debugLog(TAG, "formatConnectionEstablishmentTime(): connectionEstablishmentTime = "
            + connectionEstablishmentTime);

        if (!checkOutput(event, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        // Same width rules as the connection time: at most 5 integer digits and 3 decimals, with
        // the extra digits cut off.
        String strRet = formatParams(connectionEstablishmentTime, CONNECTION_ESTABLISHMENT_TIME_MIN,
            CONNECTION_ESTABLISHMENT_TIME_MAX, CONNECTION_ESTABLISHMENT_TIME_MAX_LEN,
            CONNECTION_ESTABLISHMENT_TIME_INTEGER_MAX_LEN, CONNECTION_ESTABLISHMENT_TIME_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatConnectionEstablishmentTime(): ret = " + strRet);
        return strRet;
    }

    /**
     * 通信開始時刻に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param communicationStartTime
     *            通信開始時刻
     *
     * @param event
     *            項目出力対象区分
     *
     * @return 設定後の通信開始時刻
     */
    private static String formatCommunicationStartTime(String communicationStartTime, final int event) {
        DebugLog.debugLog(TAG, "formatCommunicationStartTime(): communicationStartTime = " + communicationStartTime);

        if (!checkOutput(event, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        // Start and end times use the 15-digit form, and both are written only for event 0.
        String strRet = formatDateString(communicationStartTime, FormatDateStringDigit.FORMAT_15DIGITS);

        DebugLog.debugLog(TAG, "formatCommunicationStartTime(): ret = " + strRet);
        return strRet;
    }

    /**
     * 通信終了時刻に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param communicationEndTime
     *            通信終了時刻
     *
     * @param event
     *            項目出力対象区分
     *
     * @return 設定後の通信終了時刻
     */
    private static String formatCommunicationEndTime(String communicationEndTime, final int event) {
        DebugLog.debugLog(TAG, "formatCommunicationEndTime(): communicationEndTime = " + communicationEndTime);

        if (!checkOutput(event, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        String strRet = formatDateString(communicationEndTime, FormatDateStringDigit.FORMAT_15DIGITS);

        DebugLog.debugLog(TAG, "formatCommunicationEndTime(): ret = " + strRet);
        return strRet;
    }

    /**
     * 通信時間に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param communicationTime
     *            通信時間
     *
     * @param event
     *            項目出力対象区分
     *
     * @return 設定後の通信時間
     */
    private static String formatCommunicationTime(float communicationTime, final int event) {
        DebugLog.debugLog(TAG, "formatCommunicationTime start [" + communicationTime + "]");

        if (!checkOutput(event, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        // The float overload measures the integer part first: 12345.67f has a 5-digit integer and
        // keeps 7 - 5 - 1 = 1 decimal, giving "12345.6".
        String strRet = formatParams(communicationTime,
                                    COMMUNICATION_TIME_MIN,
                                    COMMUNICATION_TIME_MAX,
                                    COMMUNICATION_TIME_MAX_LEN,
                                    COMMUNICATION_TIME_INTEGER_MAX_LEN,
                                    COMMUNICATION_TIME_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatCommunicationTime ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 総データサイズ（下り）に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param rxTotalDataSize
     *            総データサイズ（下り）
     * @param event 項目出力対象区分
     *
     * @return 設定後の総データサイズ（下り）
     */
    private static String formatCommunicationDLSize(long rxTotalDataSize, final int event) {
        DebugLog.debugLog(TAG, "formatCommunicationDLSize start [" + rxTotalDataSize + "]");

        if (!checkOutput(event, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        String strRet = formatParams(rxTotalDataSize, COM_DL_SIZE_MIN, COM_DL_SIZE_MAX);

        if (strRet == null || strRet.equals("")) {
            strRet = "0";
        }

        DebugLog.debugLog(TAG, "formatCommunicationDLSize ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 総データサイズに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param dataSize
     *            総データサイズ
     *
     * @return 設定後の総データサイズ
     */
    private static String formatTotalRxDataSize(long dataSize) {
        DebugLog.debugLog(TAG, "formatTotalRxDataSize(): dataSize = " + dataSize);

        // Long input checked with the long overload against 0..999999. Larger values give an empty
        // column rather than being capped.
        String strRet = formatParams(dataSize, TOTAL_RX_DATA_SIZE_MIN, TOTAL_RX_DATA_SIZE_MAX);

        DebugLog.debugLog(TAG, "formatTotalRxDataSize(): ret = " + dataSize);
        return strRet;
    }

    /**
     * 測位モードに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param positionMeasureMode
     *            測位モード
     *
     * @return 設定後の測位モード
     */
    private static String formatPositionMeasureMode(String positionMeasureMode) {
        DebugLog.debugLog(TAG, "formatPositionMeasureMode start [" + positionMeasureMode + "]");

        // Exactly one of GPS, Network, Fused or Wi-Fi passes, compared case-sensitively. Null or
        // any other text becomes an empty string.
        if ((positionMeasureMode == null) || ((!positionMeasureMode.equals("GPS"))
                && (!positionMeasureMode.equals("Network")) && (!positionMeasureMode.equals("Fused"))
                && (!positionMeasureMode.equals("Wi-Fi")))) {
            positionMeasureMode = "";
        }

        DebugLog.debugLog(TAG, "formatPositionMeasureMode ret [" + positionMeasureMode + "]");
        return positionMeasureMode;
    }

    /**
     * 測位終了時刻に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param positioningEndTime
     *            測位終了時刻
     *
     * @return 設定後の測位終了時刻
     */
    private static String formatPositioningEndTime(String positioningEndTime) {
        DebugLog.debugLog(TAG, "formatPositioningEndTime(): positioningEndTime = " + positioningEndTime);

        // Positioning end and start times both use the 15-digit form. A value of any other length
        // gives an empty column.
        String strRet = formatDateString(positioningEndTime, FormatDateStringDigit.FORMAT_15DIGITS);

        DebugLog.debugLog(TAG, "formatPositioningEndTime(): ret = " + strRet);
        return strRet;
    }

    /**
     * 測位開始時刻に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param positioningStartTime
     *            測位開始時刻
     *
     * @return 設定後の測位開始時刻
     */
    private static String formatPositioningStartTime(String positioningStartTime) {
        DebugLog.debugLog(TAG, "formatPositioningStartTime(): positioningStartTime = " + positioningStartTime);

        String strRet = formatDateString(positioningStartTime, FormatDateStringDigit.FORMAT_15DIGITS);

        DebugLog.debugLog(TAG, "formatPositioningStartTime(): ret = " + strRet);
        return strRet;
    }

    /**
     * WiFi設定に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param wiFiSetting
     *            WiFi設定
     * @return 設定後のWiFi設定
     */
    private static String formatWiFiSetting(int wiFiSetting) {
        DebugLog.debugLog(TAG, "formatWiFiSetting(): wifiSetting = " + wiFiSetting);

        // Wi-Fi setting is a flag: only 0 or 1 is written.
        String strRet = formatParams(wiFiSetting, WIFI_SETTING_MIN, WIFI_SETTING_MAX);

        DebugLog.debugLog(TAG, "formatWiFiSetting(): ret = " + strRet);
        return strRet;
    }

    /**
     * 使用率・残量(%)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param usedLevel 使用率
     * @return 設定後の使用率
     */
    private static String formatPercentage(int usedLevel) {
        DebugLog.debugLog(TAG, "formatPercentage start [" + usedLevel + "]");

        // Shared by the CPU, memory and battery level columns. The range is 0 to 100 inclusive, so
        // 100 is written but 101 or -1 gives an empty column.
        String strRet = formatParams(usedLevel, USED_MIN, USED_MAX);

        DebugLog.debugLog(TAG, "formatPercentage ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 充電中情報に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param batteryStatus 状態
     * @return 設定後の状態
     */
    private static String formatBatteryStatus(int batteryStatus) {
        DebugLog.debugLog(TAG, "formatbatteryStatus(): batteryStatus = " + batteryStatus);

        // Charging status accepts 0 to 99. The battery-plugged column uses the same range through
        // its own constants.
        String strRet = formatParams(batteryStatus, BATTERY_STATUS_MIN, BATTERY_STATUS_MAX);

        DebugLog.debugLog(TAG, "formatbatteryStatus(): ret = " + strRet);
        return strRet;
    }

    /**
     * 充電状態に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param batteryCharging 状態
     * @return 設定後の状態
     */
    private static String formatBatteryCharging(int batteryCharging) {
        DebugLog.debugLog(TAG, "formatBatteryCharging start [" + batteryCharging + "]");

        String strRet = formatParams(batteryCharging, BATTERY_CHARGING_MIN, BATTERY_CHARGING_MAX);

        DebugLog.debugLog(TAG, "formatBatteryCharging ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 電池温度に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param batteryTemperature 温度
     * @return 設定後の温度
     */
    private static String formatBatteryTemperature(float batteryTemperature) {
        DebugLog.debugLog(TAG, "formatBatteryTemperature start [" + batteryTemperature + "]");

        // 36.55f prints as "36.55", and only one decimal is kept, giving "36.5". -30.0f gives
        // "-30.0", using all 5 characters, while -30.05f is below the minimum and gives an empty
        // column.
        String strRet = formatParams(batteryTemperature,
                                     BATTERY_TEMPERATURE_MIN,
                                     BATTERY_TEMPERATURE_MAX,
                                     BATTERY_TEMPERATURE_MAX_LEN,
                                     BATTERY_TEMPERATURE_INTEGER_MAX_LEN,
                                     BATTERY_TEMPERATURE_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatBatteryTemperature ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 高度に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param altitude 高度
     * @return 設定後の高度
     */
    private static String formatPositionAltitude(double altitude) {
        DebugLog.debugLog(TAG, "formatPositionAltitude start [" + altitude + "]");

        String strRet = formatParams(altitude, POS_ALTITUDE_MIN, POS_ALTITUDE_MAX, POS_ALTITUDE_MAX_LEN,
                             POS_ALTITUDE_INTEGER_MAX_LEN, POS_ALTITUDE_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatPositionAltitude ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 水平精度に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param accuracy 水平精度
     * @return 設定後の水平精度
     */
    private static String formatPositionHorizontalAccuracy(float accuracy) {
        DebugLog.debugLog(TAG, "formatPositionHorizontalAccuracy start [" + accuracy + "]");

        // Float overload with a width of 7: 12.5f gives "12.5". 1234.567f leaves room for 7 - 4 -
        // 1 = 2 decimals and gives "1234.56".
        String strRet = formatParams(accuracy, POS_HOL_ACC_MIN, POS_HOL_ACC_MAX, POS_HOL_ACC_MAX_LEN,
                             POS_HOL_ACC_INTEGER_MAX_LEN, POS_HOL_ACC_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatPositionHorizontalAccuracy ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 垂直精度に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param accuracy 垂直精度
     * @return 設定後の垂直精度
     */
    private static String formatPositionVericalAccuracy(float accuracy) {
        DebugLog.debugLog(TAG, "formatPositionVericalAccuracy start [" + accuracy + "]");

        String strRet = formatParams(accuracy, POS_VER_ACC_MIN, POS_VER_ACC_MAX, POS_VER_ACC_MAX_LEN,
                             POS_VAR_ACC_INTEGER_MAX_LEN, POS_VER_ACC_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatPositionVericalAccuracy ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 緯度に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param latitude 緯度
     * @return 設定後の緯度
     */
    private static String formatPositionLatitude(double latitude) {
        DebugLog.debugLog(TAG, "formatPositionLatitude start [" + latitude + "]");

        // Example: 35.6812345678 is truncated to 9 decimals, "35.681234567", which fills the
        // 12-character width exactly.
        String strRet = formatParams(latitude, POS_LATITUDE_MIN, POS_LATITUDE_MAX, POS_LATITUDE_MAX_LEN,
                             POS_LATITUDE_INTEGER_MAX_LEN, POS_LATITUDE_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatPositionLatitude ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 経度に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param longitude 経度
     * @return 設定後の経度
     */
    private static String formatPositionLongitude(double longitude) {
        DebugLog.debugLog(TAG, "formatPositionLongitude start [" + longitude + "]");

        // Example: 139.7654321234 becomes "139.76543212", with 8 decimals after the 3-digit
        // integer part.
        String strRet = formatParams(longitude, POS_LONGITUDE_MIN, POS_LONGITUDE_MAX, POS_LONGITUDE_MAX_LEN,
                             POS_LONGITUDE_INTEGER_MAX_LEN, POS_LONGITUDE_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatPositionLongitude ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 方位に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param direction 方位
     * @return 設定後の方位
     */
    private static String formatPositionDirection(double direction) {
        DebugLog.debugLog(TAG, "formatPositionDirection start [" + direction + "]");

        // The width of 6 limits the decimals after a 3-digit integer to 6 - 3 - 1 = 2, so 123.4567
        // is written as "123.45".
        String strRet = formatParams(direction, POS_DIRECTION_MIN, POS_DIRECTION_MAX, POS_DIRECTION_MAX_LEN,
                             POS_DIRECTION_INTEGER_MAX_LEN, POS_DIRECTION_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatPositionDirection ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 速度に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param speed 速度
     * @return 設定後の速度
     */
    private static String formatPositionSpeed(double speed) {
        DebugLog.debugLog(TAG, "formatPositionSpeed start [" + speed + "]");

        // Speed allows 4 decimals but only 6 characters. 12.34567 becomes "12.345", and 123456.7
        // leaves no room for a point, so it becomes "123456".
        String strRet = formatParams(speed, POS_SPEED_MIN, POS_SPEED_MAX, POS_SPEED_MAX_LEN,
                             POS_SPEED_INTEGER_MAX_LEN, POS_SPEED_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatPositionSpeed ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 気圧に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param mbar 気圧
     * @param event 項目出力対象区分
     * @return 設定後の気圧
     */
    private static String formatPositionPressure(double mbar, final int event) {
        DebugLog.debugLog(TAG, "formatPositionPressure start [" + mbar + "]");

        // The pressure row is true for every event, so the range and width checks below decide the
        // column.
        if (!checkOutput(event, OUTPUT_PRESSURE)) {
            return "";
        }

        String strRet = formatParams(mbar, POS_PRESSURE_MIN, POS_PRESSURE_MAX, POS_PRESSURE_MAX_LEN,
                          POS_PRESSURE_INTEGER_MAX_LEN, POS_PRESSURE_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatPositionPressure ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 気圧回帰トレンドに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param pttLevel 気圧トレンド
     *
     * @param event 項目出力対象区分
     *
     * @return 設定後の気圧トレンド
     */
    private static String formatPressureTrend(double pttLevel, final int event) {
        DebugLog.debugLog(TAG, "formatPressureTrend start [" + pttLevel + "]");

        if (!checkOutput(event, OUTPUT_PRESSURE)) {
            return "";
        }

        // The trend keeps 9 - 2 - 1 = 6 decimals after a 2-digit integer, so 12.3456789 becomes
        // "12.345678".
        String strRet = formatParams(pttLevel, PRESSURE_TREND_MIN, PRESSURE_TREND_MAX, PRESSURE_TREND_MAX_LEN,
                             PRESSURE_TREND_INTEGER_MAX_LEN, PRESSURE_TREND_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatPressureTrend ret [" + strRet + "]");
        return strRet;
    }

    /**
     * HD フラグに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param flg 制御フラグ
     * @return 設定後の制御フラグ
     */
    private static String formatHdFlag(int flg) {
        DebugLog.debugLog(TAG, "formatHdFlag(): hdFlag = " + flg);

        // HD flag accepts 0 to 99, using the public RANGE_HD_FLAG bounds.
        String strRet = formatParams(flg, RANGE_HD_FLAG_MIN, RANGE_HD_FLAG_MAX);

        DebugLog.debugLog(TAG, "formatHdFlag(): ret =" + strRet);

        return strRet;
    }

    /**
     * nr_modeswitchに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param nrModeSwitch モードスイッチ
     * @return 設定後のモードスイッチ
     */
    private static String formatNrModeSwitch(int nrModeSwitch) {
        DebugLog.debugLog(TAG, "formatNrModeSwitch start [" + nrModeSwitch + "]");

        // NR mode switch accepts 0 to 99, using the public RANGE_NR_MODE_SWITCH bounds.
        String strRet = formatParams(nrModeSwitch, RANGE_NR_MODE_SWITCH_MIN, RANGE_NR_MODE_SWITCH_MAX);

        DebugLog.debugLog(TAG, "formatNrModeSwitch ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 通信システムに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param commSystem
     *            通信システム
     *
     * @return 設定後の通信システム
     */
    private static String formatCommSystem(int commSystem) {
        DebugLog.debugLog(TAG, "formatCommSystem(): commSystem = " + commSystem);

        // Used for both the start and end communication-system columns, each accepting 0 to 99.
        String strRet = formatParams(commSystem, COMM_SYSTEM_MIN, COMM_SYSTEM_MAX);

        DebugLog.debugLog(TAG, "formatCommSystem(): ret = " + strRet);
        return strRet;
    }

    /**
     * 通信システム(開始)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param systemStart
     *            通信システム(開始)
     *
     * @return 設定後の通信システム(開始)
     */
    private static String formatSystemStart(int systemStart) {
        DebugLog.debugLog(TAG, "formatSystemStart start [" + systemStart + "]");

        String strRet = formatParams(systemStart, SYSSTART_MIN, SYSSTART_MAX);

        DebugLog.debugLog(TAG, "formatSystemStart ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 通信システム(終了）に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param systemEnd
     *            通信システム(終了)
     *
     * @return 設定後の通信システム(終了)
     */
    private static String formatSystemEnd(int systemEnd) {
        DebugLog.debugLog(TAG, "formatSystemEnd start [" + systemEnd + "]");

        String strRet = formatParams(systemEnd, SYSEND_MIN, SYSEND_MAX);

        DebugLog.debugLog(TAG, "formatSystemEnd ret [" + strRet + "]");
        return strRet;
    }

    /**
     * GPS測位用衛星捕捉数に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param positionGPSRecieveCount
     *            GPS測位用衛星捕捉数
     *
     * @return 設定後のGPS測位用衛星捕捉数
     */
    private static String formatPositionGPSRecieveCount(int positionGPSRecieveCount) {
        DebugLog.debugLog(TAG, "formatPositionGPSRecieveCount start [" + positionGPSRecieveCount + "]");

        // Satellite count accepts 0 to 99, so a count of zero is still written.
        String strRet = formatParams(positionGPSRecieveCount, GPS_REC_COUNT_MIN, GPS_REC_COUNT_MAX);

        DebugLog.debugLog(TAG, "formatPositionGPSRecieveCount ret [" + strRet + "]");
        return strRet;
    }

    /**
     * GPS測位用衛星捕捉最大S/N値に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param positionGPSRecieveStrength
     *            GPS測位用衛星捕捉最大S/N値
     *
     * @return 設定後のGPS測位用衛星捕捉最大S/N値
     */
    private static String formatPositionGPSRecieveStrength(List<Integer> positionGPSRecieveStrength) {
        DebugLog.debugLog(TAG, "formatPositionGPSRecieveStrength start");
        // A null or empty list gives an empty column.
        if (positionGPSRecieveStrength == null || positionGPSRecieveStrength.size() <= 0) {
            //値無しの場合は空文字出力
            DebugLog.debugLog(TAG, "formatPositionGPSRecieveStrength null");
            return "";
        }

        // リストの並び替え
        try {
            // Sorting ascending and then reversing leaves the caller's list in descending order,
            // changed in place. If the list cannot be modified, the exception is logged and the
            // values are read in their existing order.
            Collections.sort(positionGPSRecieveStrength);
            Collections.reverse(positionGPSRecieveStrength);
        } catch (ClassCastException clcasexcept) {
            DebugLog.exceptionInformation(TAG, clcasexcept);
        } catch (UnsupportedOperationException unopexcept) {
            DebugLog.exceptionInformation(TAG, unopexcept);
        } catch (IllegalArgumentException ilarexcept) {
            DebugLog.exceptionInformation(TAG, ilarexcept);
        }

        StringBuilder strBuffer = new StringBuilder("");
        Integer valListGet;
        int logCnt = 0;

        // 降順ソートされたListIntegerからGPSの強度を取り出す - start
        for (int i = 0; i < positionGPSRecieveStrength.size(); i++) {
            DebugLog.debugLog(TAG, "strength set i:" + i + " logCnt:" + logCnt);

            // Only accepted values count toward the cap, so out-of-range entries do not use up any
            // of the 20 slots.
            if (logCnt >= GPS_STRENGTH_COUNT_MAX) {
                DebugLog.debugLog(TAG, "formatPositionGPSRecieveStrength logCnt max count over");
                break;
            }

            valListGet = positionGPSRecieveStrength.get(i);
            DebugLog.debugLog(TAG, "i:" + i + " strength:" + valListGet);

            // 値の範囲チェック
            int ret = valListGet;
            // Values outside 1..99 are skipped without output. Example: [30, 45, 0, 12] sorts to
            // [45, 30, 12, 0], appends "45/30/12/" and skips 0.
            if (ret < GPS_STRENGTH_MIN || ret > GPS_STRENGTH_MAX) {
                DebugLog.debugLog(TAG, "formatPositionGPSRecieveStrength value range over");
            } else {
                strBuffer.append(valListGet.toString());
                strBuffer.append("/");
                logCnt++;
                DebugLog.debugLog(TAG, "formatPositionGPSRecieveStrength append logCnt:" + logCnt);
            }
        }

        // 降順ソートされたListIntegerからGPSの強度を取り出す - end
        // 文字列の一番最後の「/」を除去 - start
        if (strBuffer.length() > 1) {
            DebugLog.debugLog(TAG, "formatPositionGPSRecieveStrength delete before: [" + strBuffer.toString() + "]");
            // Removes the single trailing slash, giving "45/30/12". Any accepted value adds at
            // least two characters, so the length test leaves an empty buffer alone and turns a
            // lone "5/" into "5".
            strBuffer = strBuffer.deleteCharAt(strBuffer.lastIndexOf("/"));
            DebugLog.debugLog(TAG, "formatPositionGPSRecieveStrength delete after: [" + strBuffer.toString() + "]");
        }
        // 文字列の一番最後の「/」を除去 - end

        String strRet = strBuffer.toString();

        DebugLog.debugLog(TAG, "formatPositionGPSRecieveStrength ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 受信電波強度(RSRP)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param rsrp
     *            受信電波強度(RSRP)
     *
     * @return 設定後の受信電波強度(RSRP)
     */
    private static String formatAreaRSRP(int rsrp) {
        DebugLog.debugLog(TAG, "formatAreaRSRP start [" + rsrp + "]");

        // Accepts -140 to -50 inclusive. Neighbour RSRP uses the same range.
        String strRet = formatParams(rsrp, RSRP_MIN, RSRP_MAX);

        DebugLog.debugLog(TAG, "formatAreaRSRP ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 信号品質(RSRQ)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param rsrq
     *            信号品質(RSRQ)
     *
     * @return 設定後の信号品質(RSRQ)
     */
    private static String formatAreaRSRQ(int rsrq) {
        DebugLog.debugLog(TAG, "formatAreaRSRQ start [" + rsrq + "]");

        // Accepts -32 to 0 inclusive. Neighbour RSRQ uses the same range.
        String strRet = formatParams(rsrq, RSRQ_MIN, RSRQ_MAX);

        DebugLog.debugLog(TAG, "formatAreaRSRQ ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 希望信号回り込み波比(SINR)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param sinr
     *            希望信号回り込み波比(SINR)
     *
     * @return 設定後の希望信号回り込み波比(SINR)
     */
    private static String formatAreaSINR(float sinr) {
        DebugLog.debugLog(TAG, "formatAreaSINR start [" + sinr + "]");

        // Example: -12.34f has the integer text "-12", which leaves 5 - 3 - 1 = 1 decimal, so the
        // result is "-12.3".
        String strRet = formatParams(sinr, SINR_MIN, SINR_MAX, SINR_MAX_LEN, SINR_INTEGER_MAX_LEN, SINE_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatAreaSINR ret [" + strRet + "]");
        return strRet;
    }

    /**
     * AntennaPictに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param antennaPict
     *            AntennaPict
     *
     * @return 設定後のAntennaPict
     */
    private static String formatAreaAntennaPict(int antennaPict) {
        DebugLog.debugLog(TAG, "formatAreaAntennaPict start [" + antennaPict + "]");
        // Antenna pictogram level accepts 0 to 4. Radio link state below uses the same range
        // through its own constants.
        String strRet = formatParams(antennaPict, ANTPICT_MIN, ANTPICT_MAX);
        DebugLog.debugLog(TAG, "formatAreaAntennaPict ret [" + strRet + "]");

        return strRet;
    }

    /**
     * 無線リンク確立情報に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param radioLink
     *            無線リンク確立情報
     *
     * @return 設定後の無線リンク確立情報
     */
    private static String formatAreaRadioLink(int radioLink) {
        DebugLog.debugLog(TAG, "formatAreaRadioLink start [" + radioLink + "]");
        String strRet = formatParams(radioLink, RADIOLINK_MIN, RADIOLINK_MAX);
        DebugLog.debugLog(TAG, "formatAreaRadioLink ret [" + strRet + "]");

        return strRet;
    }

    /**
     * eNBIDに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param eNBID
     *            eNBID
     *
     * @return 設定後のeNBID
     */
    private static String formatAreaeNBID(int eNBID) {
        DebugLog.debugLog(TAG, "formatAreaeNBID start [" + eNBID + "]");
        // The eNB ID bound of 999999999 still fits in an int, so the int overload is enough.
        String strRet = formatParams(eNBID, ENB_MIN, ENB_MAX);
        DebugLog.debugLog(TAG, "formatAreaeNBID ret [" + strRet + "]");

        return strRet;
    }

    /**
     * SectorIDに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param sectorID
     *            SectorID
     *
     * @return 設定後のSectorID
     */
    private static String formatAreaSectorID(int sectorID) {
        DebugLog.debugLog(TAG, "formatAreaSectorID start [" + sectorID + "]");
        // Sector ID accepts 0 to 255.
        String strRet = formatParams(sectorID, SECTORID_MIN, SECTORID_MAX);
        DebugLog.debugLog(TAG, "formatAreaSectorID ret [" + strRet + "]");

        return strRet;
    }

    /**
     * PCIに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param pci
     *            PCI
     *
     * @return 設定後のPCI
     */
    private static String formatAreaPCI(int pci) {
        DebugLog.debugLog(TAG, "formatAreaSectorID start [" + pci + "]");
        // Accepts 0..999 and serves both the serving-cell PCI and the LTE neighbour PCI. NR PCIs
        // go through formatNrPCI with 0..1007 instead.
        String strRet = formatParams(pci, PCI_MIN, PCI_MAX);
        DebugLog.debugLog(TAG, "formatAreaSectorID ret [" + strRet + "]");

        return strRet;
    }

    /**
     * TACに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param tac
     *            TAC
     *
     * @return 設定後のTAC
     */
    private static String formatAreaTAC(int tac) {
        DebugLog.debugLog(TAG, "formatAreaTAC start [" + tac + "]");
        // LTE TAC accepts 0 to 999999. The 5G TAC column has its own wider range.
        String strRet = formatParams(tac, TAC_MIN, TAC_MAX);
        DebugLog.debugLog(TAG, "formatAreaTAC ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 隣接セルの在圏有無に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param registered
     *            在圏有無
     *
     * @return 設定後の在圏有無
     */
    private static String formatRegistered(int registered) {
        DebugLog.debugLog(TAG, "formatRegistered start [" + registered + "]");
        // Registered flag for a neighbour cell: only 0 or 1 is written.
        String strRet = formatParams(registered, NEIGHBOR_CELL_REGISTERED_MIN, NEIGHBOR_CELL_REGISTERED_MAX);
        DebugLog.debugLog(TAG, "formatRegistered ret [" + strRet + "]");
        return strRet;
    }

    /**
     * LTE Band数に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param startBandNum
     *            LTE Band数
     *
     * @return 設定後のLTE Band数
     */
    private static String formatBandNum(int startBandNum) {
        DebugLog.debugLog(TAG, "formatBandNum start [" + startBandNum + "]");

        // Band count accepts 1 to 99, so 0 gives an empty column.
        String strRet = formatParams(startBandNum, BAND_NUM_MIN, BAND_NUM_MAX);

        DebugLog.debugLog(TAG, "formatBandNum ret [" + strRet + "]");
        return strRet;
    }

    /**
     * GPS時刻に該当するﾌｫｰﾏｯﾄ設定を行う
     * @param gpsTime 時刻
     *
     * @return String GPS時刻
     */
    private static String formatPositionGPSTime(String gpsTime) {
        DebugLog.debugLog(TAG, "formatPositionGPSTime start [" + gpsTime + "]");

        // GPS time requires the 17-digit form with milliseconds.
        String strRet = formatDateString(gpsTime, FormatDateStringDigit.FORMAT_17DIGITS);

        DebugLog.debugLog(TAG, "formatPositionGPSTime ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 日時文字列に該当するフォーマット設定を行う
     * @param dateStr 日時文字列
     * @param dateFormat 桁数形式
     * @return String 日時文字列
     */
    private static String formatDateString(String dateStr, FormatDateStringDigit dateFormat) {
        // Validates a digit-only timestamp field by field and returns it unchanged or as an empty
        // string; nothing is reformatted or padded. The checks are: digits only, exact length from
        // dateFormat, year 1970..9999, month 01..12, day 01..31, and for the longer forms hour
        // 00..23 and minute and second 00..59.
        DebugLog.debugLog(TAG, "formatDateString start:" + dateStr);

        //ﾊﾟﾗﾒｰﾀﾁｪｯｸ
        if ((dateStr == null) || (dateStr.equals(""))) {
            DebugLog.debugLog(TAG, "formatDateString blank or null ret:" + "");
            return "";
        }

        // 半角英数チェック
        if (!isHalfNumeric(dateStr)) {
            DebugLog.debugLog(TAG, "formatDateString numeric check error ret:" + "");
            return "";
        }

        // byte数判定
        int len = getByte(dateStr);
        // After the digit test every character is one byte, so this byte count equals the
        // character count.
        DebugLog.debugLog(TAG, "formatDateString len:" + len);

        // 日付フォーマット判定
        int digitNum = 0;
        if (dateFormat == FormatDateStringDigit.FORMAT_17DIGITS) {
            digitNum = 17;
        } else if (dateFormat == FormatDateStringDigit.FORMAT_15DIGITS) {
            digitNum = 15;
        } else if (dateFormat == FormatDateStringDigit.FORMAT_8DIGITS) {
            digitNum = 8;
        }

        // 文字数チェック
        if (len != digitNum) {
            DebugLog.debugLog(TAG, "formatDateString range error:" + "");
            return "";
        }

        Integer year;
        // The layout is yyyyMMdd, then HHmmss, then the fraction digits. The substring positions
        // assume the length check passed, and Integer.valueOf cannot throw here because only ASCII
        // digits remain.
        year = Integer.valueOf(dateStr.substring(0, 4));

        if ((year < 1970) || (year > 9999)) {
            DebugLog.debugLog(TAG, "formatDateString year range error:" + "");
            return "";
        }

        Integer month;
        month = Integer.valueOf(dateStr.substring(4, 6));

        if ((month < 1) || (month > 12)) {
            DebugLog.debugLog(TAG, "formatDateString month range error:" + "");
            return "";
        }

        Integer day;
        day = Integer.valueOf(dateStr.substring(6, 8));

        if ((day < 1) || (day > 31)) {
            DebugLog.debugLog(TAG, "formatDateString day range error:" + "");
            return "";
        }

        // 年月日の処理を行う場合は終了
        if (dateFormat == FormatDateStringDigit.FORMAT_8DIGITS) {
            // The 8-digit form has no time part, so validation ends after the date fields.
            DebugLog.debugLog(TAG, "formatDateString ret:" + dateStr);
            return dateStr;
        }

        Integer hour;
        hour = Integer.valueOf(dateStr.substring(8, 10));

        if ((hour < 0) || (hour > 23)) {
            DebugLog.debugLog(TAG, "formatDateString hour range error:" + "");
            return "";
        }

        Integer minute;
        minute = Integer.valueOf(dateStr.substring(10, 12));

        if ((minute < 0) || (minute > 59)) {
            DebugLog.debugLog(TAG, "formatDateString minute range error:" + "");
            return "";
        }

        Integer second;
        second = Integer.valueOf(dateStr.substring(12, 14));

        if ((second < 0) || (second > 59)) {
            DebugLog.debugLog(TAG, "formatDateString second range error:" + "");
            return "";
        }

        // 17桁形式の場合はミリ秒を判定
        if (dateFormat == FormatDateStringDigit.FORMAT_17DIGITS) {
            // In the 17-digit form, the last three digits are read as milliseconds, 000 to 999.
            Integer millisecond = Integer.valueOf(dateStr.substring(14, 17));
            if ((millisecond < 0) || (millisecond > 999)) {
                DebugLog.debugLog(TAG, "formatDateString(): millisecond range error");
                return "";
            }
        } else if (dateFormat == FormatDateStringDigit.FORMAT_15DIGITS) {
            // In the 15-digit form, the single digit after the seconds must parse as 0 to 9.
            Integer millisecond = Integer.valueOf(dateStr.substring(14, 15));
            if ((millisecond < 0) || (millisecond > 9)) {
                DebugLog.debugLog(TAG, "formatDateString(): millisecond range error");
                return "";
            }
        }

        DebugLog.debugLog(TAG, "formatDateString ret:" + dateStr);
        return dateStr;
    }

    /**
     * 日時文字列(年月日時の10桁)に該当するフォーマット設定を行う
     * @param dateStr 日時文字列
     * @return String 日時文字列
     */
    private static String formatDateString2(String dateStr) {
        // Same field checks as formatDateString, for a 10-digit yyyyMMddHH value: digits only,
        // exactly 10 bytes, then year, month, day and hour ranges. The input is returned unchanged
        // when all of them pass.
        DebugLog.debugLog(TAG, "formatDateString2 start:" + dateStr);

        //ﾊﾟﾗﾒｰﾀﾁｪｯｸ
        if ((dateStr == null) || (dateStr.equals(""))) {
            DebugLog.debugLog(TAG, "formatDateString2 blank or null ret:" + "");
            return "";
        }

        // 半角数字チェック
        if (!isHalfNumeric(dateStr)) {
            DebugLog.debugLog(TAG, "formatDateString2 numeric check error ret:" + "");
            return "";
        }

        // byte数判定
        int len = getByte(dateStr);
        DebugLog.debugLog(TAG, "formatDateString len:" + len);

        // 文字数チェック
        if (len != MAX_DATE_LENGTH_10DIGITS) {
            DebugLog.debugLog(TAG, "formatDateString2 range error:" + "");
            return "";
        }

        Integer year = Integer.valueOf(dateStr.substring(0, 4));
        if ((year < 1970) || (year > 9999)) {
            DebugLog.debugLog(TAG, "formatDateString2 year range error:" + "");
            return "";
        }

        Integer month = Integer.valueOf(dateStr.substring(4, 6));
        if ((month < 1) || (month > 12)) {
            DebugLog.debugLog(TAG, "formatDateString2 month range error:" + "");
            return "";
        }

        Integer day = Integer.valueOf(dateStr.substring(6, 8));
        if ((day < 1) || (day > 31)) {
            DebugLog.debugLog(TAG, "formatDateString2 day range error:" + "");
            return "";
        }

        Integer hour = Integer.valueOf(dateStr.substring(8, 10));
        if ((hour < 0) || (hour > 23)) {
            DebugLog.debugLog(TAG, "formatDateString2 hour range error:" + "");
            return "";
        }

        DebugLog.debugLog(TAG, "formatDateString2 ret:" + dateStr);
        return dateStr;
    }

    /**
     * 予備項目8に該当するﾌｫｰﾏｯﾄ設定を行う
     * @param rsrv8 予備項目8
     * @return String 予備項目8
     */
    private static String formatRsrv8(String rsrv8) {
        DebugLog.debugLog(TAG, "formatRsrv8(): rsrv8 = " + rsrv8);

        // Values shorter than 10 bytes are rejected here, and longer ones by formatParams with
        // NONE, so only exactly 10 ASCII digits survive. 9 or 11 digits both give an empty column,
        // and null counts as 0 bytes.
        if (getByte(rsrv8) < MESH_CODE_MAX_LENGTH) {
            DebugLog.debugLog(TAG, "formatRsrv8(): max length error.");
            return "";
        }

        String strRet = formatParams(rsrv8, MESH_CODE_MAX_LENGTH, StringPriority.NONE, StringPattern.HALF_NUMERIC);

        DebugLog.debugLog(TAG, "formatMeshCode() ret = " + strRet);
        return strRet;
    }

    /**
     * 予備項目9に該当するﾌｫｰﾏｯﾄ設定を行う
     * @param rsrv9 予備項目9
     * @return String 予備項目9
     */
    private static String formatRsrv9(String rsrv9) {
        DebugLog.debugLog(TAG, "formatRsrv9(): rsrv9 = " + rsrv9);

        // Rsrv9 to Rsrv13 all apply the same 10-digit yyyyMMddHH check through formatDateString2.
        String strRet = formatDateString2(rsrv9);

        DebugLog.debugLog(TAG, "formatRsrv9(): ret = " + strRet);
        return strRet;
    }

    /**
     * 予備項目10に該当するﾌｫｰﾏｯﾄ設定を行う
     * @param rsrv10 予備項目10
     * @return String 予備項目10
     */
    private static String formatRsrv10(String rsrv10) {
        DebugLog.debugLog(TAG, "formatRsrv10(): rsrv10 = " + rsrv10);

        String strRet = formatDateString2(rsrv10);

        DebugLog.debugLog(TAG, "formatRsrv10(): ret = " + strRet);
        return strRet;
    }

    /**
     * 予備項目11に該当するﾌｫｰﾏｯﾄ設定を行う
     * @param rsrv11 予備項目11
     * @return String 予備項目11
     */
    private static String formatRsrv11(String rsrv11) {
        DebugLog.debugLog(TAG, "formatRsrv11(): rsrv11 = " + rsrv11);

        String strRet = formatDateString2(rsrv11);

        DebugLog.debugLog(TAG, "formatRsrv11(): ret = " + strRet);
        return strRet;
    }

    /**
     * 予備項目12に該当するﾌｫｰﾏｯﾄ設定を行う
     * @param rsrv12 予備項目12
     * @return String 予備項目12
     */
    private static String formatRsrv12(String rsrv12) {
        DebugLog.debugLog(TAG, "formatRsrv12(): rsrv12 = " + rsrv12);

        String strRet = formatDateString2(rsrv12);

        DebugLog.debugLog(TAG, "formatRsrv12(): ret = " + strRet);
        return strRet;
    }

    /**
     * 予備項目13に該当するﾌｫｰﾏｯﾄ設定を行う
     * @param rsrv13 予備項目13
     * @return String 予備項目13
     */
    private static String formatRsrv13(String rsrv13) {
        DebugLog.debugLog(TAG, "formatRsrv13(): rsrv13 = " + rsrv13);

        String strRet = formatDateString2(rsrv13);

        DebugLog.debugLog(TAG, "formatRsrv13(): ret = " + strRet);
        return strRet;
    }

    /**
     * RTT1に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param rtt1 RTT1
     * @param event 項目出力対象区分
     * @return 設定後のRTT1
     */
    private static String formatRttTime(double rtt1, final int event) {
        DebugLog.debugLog(TAG, "formatRttTime(): rttTime = " + rtt1);

        // RTT is written only for event 0.
        if (!checkOutput(event, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        // Width 9 with 3 decimals, cut rather than rounded: 123.4567 becomes "123.456".
        String strRet = formatParams(rtt1, RTT_MIN, RTT_MAX, RTT_MAX_LEN, RTT_INTEGER_MAX_LEN, RTT_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatRttTime ret= " + strRet);
        return strRet;
    }

    /**
     * RTT1エラーに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param errCode
     * RTT1エラー
     * @param event 項目出力対象区分
     *
     * @return 設定後のRTT1エラー
     */
    private static String formatRttErrorCode(int errCode, final int event) {
        DebugLog.debugLog(TAG, "formatRttErrorCode start [" + errCode + "]");
        // The RTT error column is blank for events 1 and 2, and otherwise accepts 0 to 9.
        if (!checkOutput(event, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        String strRet = formatParams(errCode, RTT_ERR_MIN, RTT_ERR_MAX);

        DebugLog.debugLog(TAG, "formatRttErrorCode ret [" + strRet + "]");
        return strRet;
    }

    /**
    * APNに該当するﾌｫｰﾏｯﾄ設定を行う
    * @param apn APN
    * @return String APN
    */
    private static String formatTerminalAPN(String apn) {
        DebugLog.debugLog(TAG, "formatTerminalAPN start: " + apn + "]");

        // Half-width only, commas removed, first 30 bytes kept. A 35-character APN loses its last
        // 5 characters.
        String strRet = formatParams(apn, APN_MAX_LENGTH, StringPriority.FOREWARD, StringPattern.HALF);

        DebugLog.debugLog(TAG, "formatTerminalAPN ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 通信システム（検出前・検出後）に該当するフォーマット設定を行う
     * @param commSystem 項目値
     * @param event 項目出力対象区分
     * @return String
     */
    private static String formatOutOfServiceCommSystem(int commSystem, final int event) {
        DebugLog.debugLog(TAG, "formatOutOfServiceCommSystem(): commSystem = " + commSystem);

        // Filled only for event 2. The before and after columns both use this method with the
        // range 0 to 99.
        if (!checkOutput(event, OUTPUT_OUT_OF_SERVICE)) {
            return "";
        }

        String strRet = formatParams(commSystem, OUT_OF_SERVICE_COMM_SYSTEM_MIN, OUT_OF_SERVICE_COMM_SYSTEM_MAX);

        DebugLog.debugLog(TAG, "formatOutOfServiceCommSystem(): ret = " + strRet);
        return strRet;
    }

    /**
     * 圏外時のセルラー情報に該当するフォーマット設定を行う
     * @param cellular 項目値
     * @param event 項目出力対象区分
     * @return String
     */
    private static String formatOutOfServiceCellular(int cellular, final int event) {
        DebugLog.debugLog(TAG, "formatOutOfServiceCellular start [" + cellular + "]");

        if (!checkOutput(event, OUTPUT_OUT_OF_SERVICE)) {
            return "";
        }

        String strRet = formatParams(cellular, OUT_OF_SERVICE_CELLULAR_MIN, OUT_OF_SERVICE_CELLULAR_MAX);

        DebugLog.debugLog(TAG, "formatOutOfServiceCellular ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 発生イベントに該当するフォーマット設定を行う
     * @param recentEvent 項目値
     * @param event 項目出力対象区分
     * @return String 発生イベント
     */
    private static String formatOutOfServiceRecentEvent(int recentEvent, final int event) {
        DebugLog.debugLog(TAG, "formatOutOfServiceRecentEvent start [" + recentEvent + "]");

        // Written only for event 2, and only for a three-digit code from 100 to 999.
        if (!checkOutput(event, OUTPUT_OUT_OF_SERVICE)) {
            return "";
        }

        String strRet = formatParams(recentEvent, OUT_OF_SERVICE_RECENT_EVENT_MIN, OUT_OF_SERVICE_RECENT_EVENT_MAX);

        DebugLog.debugLog(TAG, "formatOutOfServiceRecentEvent ret [" + strRet + "]");
        return strRet;
    }

    /**
     * イベント発生後経過時間に該当するフォーマット設定を行う
     * @param recentEventTime イベント発生後経過時間
     * @param event 項目出力対象区分
     * @return String
     */
    private static String formatOutOfServiceRecentEventTime(double recentEventTime, final int event) {
        DebugLog.debugLog(TAG, "formatOutOfServiceRecentEventTime(): recentEventTime = " + recentEventTime);

        if (!checkOutput(event, OUTPUT_OUT_OF_SERVICE)) {
            return "";
        }

        // Keeps one decimal within a width of 7, so 12.345 becomes "12.3". Values above 99999.9
        // give an empty column.
        String strRet = formatParams(
            recentEventTime,
            OUT_OF_SERVICE_EVENT_TIME_MIN,
            OUT_OF_SERVICE_EVENT_TIME_MAX,
            OUT_OF_SERVICE_EVENT_TIME_MAX_LEN,
            OUT_OF_SERVICE_EVENT_TIME_INTEGER_MAX_LEN,
            OUT_OF_SERVICE_EVENT_TIME_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatOutOfServiceRecentEventTime(): ret = " + strRet);
        return strRet;
    }

    /**
     * ServiceState（検出前・検出後）に該当する
     * フォーマット設定を行う
     * @param serviceState 項目値
     * @param event 項目出力対象区分
     * @return String ServiceState
     */
    private static String formatOutOfServiceState(int serviceState, final int event) {
        DebugLog.debugLog(TAG, "formatOutOfServiceState start [" + serviceState + "]");

        if (!checkOutput(event, OUTPUT_OUT_OF_SERVICE)) {
            return "";
        }

        // Written only for event 2. The service state is a single digit, 0 to 9.
        String strRet = formatParams(serviceState, OUT_OF_SERVICE_SERVICE_STATE_MIN, OUT_OF_SERVICE_SERVICE_STATE_MAX);

        DebugLog.debugLog(TAG, "formatOutOfServiceState ret [" + strRet + "]");
        return strRet;
    }

    /**
     * EARFCN（開始）,EARFCN（終了）に該当する
     * フォーマット設定を行う
     * @param earfcn 項目値
     * @return String EARFCN
     */
    private static String formatCellularFreq(int earfcn) {
        DebugLog.debugLog(TAG, "formatCellularFreq start [" + earfcn + "]");

        // EARFCN accepts 0 to 9999999.
        String strRet = formatParams(earfcn, CELLULAR_FREQ_MIN, CELLULAR_FREQ_MAX);

        DebugLog.debugLog(TAG, "formatCellularFreq ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 充電方法に該当するﾌｫｰﾏｯﾄ設定を行う
     * @param batPlugged 充電方法
     * @return String 充電方法
     */
    private static String formatBatteryPlugged(int batPlugged) {
        DebugLog.debugLog(TAG, "formatBatteryPlugged(): batteryPlugged = " + batPlugged);

        // Accepts 0 to 99.
        String strRet = formatParams(batPlugged, BATTERY_PLUGGED_MIN, BATTERY_PLUGGED_MAX);

        DebugLog.debugLog(TAG, "formatBatteryPlugged(): ret = " + strRet);
        return strRet;
    }

    /**
     * 終了時のセルラー情報に該当する
     * フォーマット設定を行う
     * @param commSystem 項目値
     * @return String 終了時のセルラー情報
     */
    private static String formatSystemEndCellular(int commSystem) {
        DebugLog.debugLog(TAG, "formatSystemEndCellular start [" + commSystem + "]");

        String strRet = formatParams(commSystem, END_CELLULAR_MIN, END_CELLULAR_MAX);

        DebugLog.debugLog(TAG, "formatSystemEndCellular ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 開始時のセルラー情報に該当する
     * フォーマット設定を行う
     * @param commSystem 項目値
     * @return String 開始時のセルラー情報
     */
    private static String formatSystemStartCellular(int commSystem) {
        DebugLog.debugLog(TAG, "formatSystemStartCellular start [" + commSystem + "]");

        String strRet = formatParams(commSystem, START_CELLULAR_MIN, START_CELLULAR_MAX);

        DebugLog.debugLog(TAG, "formatSystemStartCellular ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 下りTP(ave)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param dlAve
     *        下りTP(ave)
     *
     * @return String 下りTP(ave)
     */
    private static String formatRxTpAve(double dlAve) {
        DebugLog.debugLog(TAG, "formatRxTpAve(): rxTpAve = " + dlAve);

        // Keeps one decimal, cut rather than rounded: 1234.56 becomes "1234.5".
        String strRet = formatParams(
                            dlAve,
                            RX_TP_AVE_MIN,
                            RX_TP_AVE_MAX,
                            RX_TP_AVE_MAX_LEN,
                            RX_TP_AVE_INTEGER_MAX_LEN,
                            RX_TP_AVE_DECIMAL_MAX_LEN);

        DebugLog.debugLog(TAG, "formatRxTpAve(): ret = " + dlAve);
        return strRet;
    }

    /**
     * 自動測定プロトコルに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param autoLogProtocol 自動測定プロトコル
     * @param event 項目出力対象区分
     * @return String 自動測定プロトコル
     */
    private static String formatAutoLogProtocol(int autoLogProtocol, final int event) {
        DebugLog.debugLog(TAG, "formatAutoLogProtocol(): autoLogProtocol = " + autoLogProtocol);

        // Written only for event 0, and only when the protocol code is 1 to 99.
        if (!checkOutput(event, OUTPUT_CONNECTION_RESULT)) {
            return "";
        }

        String strRet = formatParams(autoLogProtocol, AUTO_LOG_PROTOCOL_MIN, AUTO_LOG_PROTOCOL_MAX);

        if (strRet == null || strRet.equals("")) {
            strRet = "";
        }

        DebugLog.debugLog(TAG, "formatAutoLogProtocol ret  = " + strRet);
        return strRet;
    }

    /**
     * SS_RSRP(ave)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param strSsRsrp
     *    SS_RSRP
     *
     * @return String SS_RSRP
     */
    private static String formatSsRSRP(int strSsRsrp) {
        DebugLog.debugLog(TAG, "formatSsRSRP(): ssRsrp = " + strSsRsrp);

        // SS-RSRP accepts -140 to -44. NR neighbour SS-RSRP values use this same method.
        String strRet = formatParams(strSsRsrp,
                                     -140,
                                     -44);

        DebugLog.debugLog(TAG, "formatSsRSRP(): ret = " + strRet);
        return strRet;
    }

    /**
     * SS_RSRQ(ave)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param strSsRsrq
     *    SS_RSRQ
     *
     * @return String SS_RSRQ
     */
    private static String formatSsRSRQ(int strSsRsrq) {
        DebugLog.debugLog(TAG, "formatSsRSRQ(): ssRsrq = " + strSsRsrq);

        // SS-RSRQ accepts -43 to 20. NR neighbour SS-RSRQ values use this same method.
        String strRet = formatParams(strSsRsrq,
                                     -43,
                                     20);

        DebugLog.debugLog(TAG, "formatSsRSRQ(): ret = " + strRet);
        return strRet;
    }

    /**
     * SS_SINR(ave)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param strSsSinr
     *    SS_SINR
     *
     * @return String SS_SINR
     */
    private static String formatSsSINR(int strSsSinr) {
        DebugLog.debugLog(TAG, "formatSsSINR(): ssSinr = " + strSsSinr);

        // SS-SINR accepts -23 to 40, a wider upper bound than CSI-SINR.
        String strRet = formatParams(strSsSinr,
                                     -23,
                                     40);

        DebugLog.debugLog(TAG, "formatSsSINR() ret = " + strRet);
        return strRet;
    }

    /**
     * CSI_RSRP(ave)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param strCsiRsrp
     *    CSI_RSRP
     *
     * @return String CSI_RSRP
     */
    private static String formatCsiRSRP(int strCsiRsrp) {
        DebugLog.debugLog(TAG, "formatCsiRSRP(): csiRSRP = " + strCsiRsrp);

        // CSI-RSRP accepts -140 to -44, the same range as SS-RSRP.
        String strRet = formatParams(strCsiRsrp,
                                     -140,
                                     -44);

        DebugLog.debugLog(TAG, "formatCsiRSRP(): ret = " + strRet);
        return strRet;
    }

    /**
     * CSI_RSRQ(ave)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param csiRsrq
     *    CSI_RSRQ
     *
     * @return String CSI_RSRQ
     */
    private static String formatCsiRSRQ(int csiRsrq) {
        DebugLog.debugLog(TAG, "formatCsiRSRQ(): csiRSRQ = " + csiRsrq);
        // CSI-RSRQ accepts -20 to -3, so a value of 0 gives an empty column here even though
        // SS-RSRQ would accept it.
        String strRet = formatParams(csiRsrq, -20, -3);
        DebugLog.debugLog(TAG, "formatNrRSRQ() ret = " + strRet);

        return strRet;
    }

    /**
     * CSI_SINR(ave)に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param strCsiSinr
     *    CSI_SINR
     *
     * @return String CSI_SINR
     */
    private static String formatCsiSINR(int strCsiSinr) {
        DebugLog.debugLog(TAG, "formatCsiSINR(): csiSinr = " + strCsiSinr);

        // CSI-SINR accepts -23 to 23.
        String strRet = formatParams(strCsiSinr,
                                     -23,
                                     23);

        DebugLog.debugLog(TAG, "formatCsiSINR(): ret = " + strRet);
        return strRet;
    }

    /**
     * ネットワークモード情報に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param networkMode ネットワークモード情報
     * @return String ネットワークモード情報
     */
    private static String formatNetworkMode(int networkMode) {
        DebugLog.debugLog(TAG, "formatNetworkMode(): networkMode = " + networkMode);

        // Network mode accepts 0 to 99.
        String strRet = formatParams(networkMode, NETWORK_MODE_MIN, NETWORK_MODE_MAX);

        DebugLog.debugLog(TAG, "formatNetworkMode(): ret = " + strRet);
        return strRet;
    }

    /**
     * 5G_NCIに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param nci NCI
     * @return String NCI
     */
    private static String formatNrNCI(long nci) {
        DebugLog.debugLog(TAG, "formatNrNCI(): nci = " + nci);

        // Long overload, because valid NCIs go beyond the int range.
        String strRet = formatParams(nci, NR_NCI_MIN, NR_NCI_MAX);

        DebugLog.debugLog(TAG, "formatNrNCI() ret = " + strRet);
        return strRet;
    }

    /**
     * 5G_PCIに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param pci PCI
     * @return String PCI
     */
    private static String formatNrPCI(int pci) {
        DebugLog.debugLog(TAG, "formatNrPCI start [" + pci + "]");

        // NR PCI accepts 0 to 1007, both for the serving cell and for NR neighbours.
        String strRet = formatParams(pci, NR_PCI_MIN, NR_PCI_MAX);

        DebugLog.debugLog(TAG, "formatNrPCI ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 5G_ARFCNに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param arfcn ARFCN
     * @return String ARFCN
     */
    private static String formatNrArfcn(int arfcn) {
        DebugLog.debugLog(TAG, "formatNrArfcn(): arfcn = " + arfcn);

        // NR ARFCN accepts 0 to 3279165.
        String strRet = formatParams(arfcn, NR_CHANNEL_NUMBER_MIN, NR_CHANNEL_NUMBER_MAX);

        DebugLog.debugLog(TAG, "formatNrArfcn ret = " + strRet);
        return strRet;
    }

    /**
     * 5G ASUに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param asu ASU
     * @return String ASU
     */
    private static String formatNrAsu(int asu) {
        DebugLog.debugLog(TAG, "formatNrAsu start [" + asu + "]");

        String strRet = formatParams(asu, NR_ASU_MIN, NR_ASU_MAX);

        DebugLog.debugLog(TAG, "formatNrAsu ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 5G MCC/MNCに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param mccMnc MCC/MNC
     * @return String MCC/MNC
     */
    private static String formatNrMccMnc(int mccMnc) {
        DebugLog.debugLog(TAG, "formatNrMccMnc start [" + mccMnc + "]");

        String strRet = formatParams(mccMnc, NR_MCCMNC_MIN, NR_MCCMNC_MAX);

        DebugLog.debugLog(TAG, "formatNrMccMnc ret [" + strRet + "]");
        return strRet;
    }

    /**
     * CA_NR推定に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param caNr CA_NR推定
     * @return String CA_NR推定
     */
    private static String formatEstimatedCaNr(int caNr) {
        DebugLog.debugLog(TAG, "formatEstimatedCaNr(): caNr = " + caNr);

        // Estimated carrier-aggregation count accepts 0 to 5. The start and end columns share this
        // method.
        String strRet = formatParams(caNr, ESTIMATED_CA_NR_MIN, ESTIMATED_CA_NR_MAX);

        DebugLog.debugLog(TAG, "formatEstimatedCaNr(): ret = " + strRet);
        return strRet;
    }

    /**
     * UstreamBandwidthに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param bandwidth 帯域幅
     * @return String 帯域幅
     */
    private static String formatNrBandWidth(int bandwidth) {
        DebugLog.debugLog(TAG, "formatNrBandWidth start [" + bandwidth + "]");

        // Uplink bandwidth accepts 0 to 9999999.
        String strRet = formatParams(bandwidth, NR_BAND_WIDTH_MIN, NR_BAND_WIDTH_MAX);

        DebugLog.debugLog(TAG, "formatNrBandWidth ret [" + strRet + "]");
        return strRet;
    }

    /**
     * DL_Bandwidth推定に該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param bandwidth 帯域幅
     * @return String 帯域幅
     */
    private static String formatNrDLBandWidth(long bandwidth) {
        DebugLog.debugLog(TAG, "formatNrDLBandWidth(): bandwidth = " + bandwidth);

        // The parameter is a long, so the long overload applies and the bound check is not subject
        // to int overflow.
        String strRet = formatParams(bandwidth, NR_DL_BAND_WIDTH_MIN, NR_DL_BAND_WIDTH_MAX);

        DebugLog.debugLog(TAG, "formatNrDLBandWidth(): ret = " + strRet);
        return strRet;
    }

    /**
     * 5G TACに該当するﾌｫｰﾏｯﾄ設定を行う
     *
     * @param tac TAC
     * @return String TAC
     */
    private static String formatNrTAC(int tac) {
        DebugLog.debugLog(TAG, "formatNrTAC start [" + tac + "]");

        // 5G TAC accepts 0 to 16777215.
        String strRet = formatParams(tac, NR_TAC_MIN, NR_TAC_MAX);

        DebugLog.debugLog(TAG, "formatNrTAC ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 特定文字列を特定の文字列へ置き換え処理
     * @param target 文字列
     * @param src 文字列
     * @param dst 文字列
     * @return String
     */
    private static String replaceString(String target, String src, String dst) {
        // A null or empty target gives an empty string, never null. Otherwise every occurrence of
        // src is replaced literally, not as a regular expression.
        if ((target == null) || (target.equals(""))) {
            DebugLog.debugLog(TAG, "replaceString ret:" + "");
            return "";
        }

        return target.replace(src, dst);
    }

    /**
     * 禁則文字列変換
     * @param target 編集対象
     * @param src 文字列
     * @param dst 文字列
     * @return String
     */
    private static String replaceForbiddenCharacter(String target, String src, String dst) {
        // Wrapper over replaceString that logs the result. formatParams calls it with a comma and
        // an empty replacement, so "a,b" becomes "ab".
        String destString = replaceString(target, src, dst);
        DebugLog.debugLog(TAG, "replaceForbiddenCharacter destString:" + destString);

        return destString;
    }

    /**
    * ﾊﾟﾗﾒｰﾀのﾌｫｰﾏｯﾄ処理の共通メソッド(整数型).
    * @param param 対象パラメータ
    * @param minVal 最小値
    * @param maxVal 最大値
    * @return String
    */
    private static String formatParams(int param, int minVal, int maxVal) {
        // Both bounds are inclusive. In range, the value is written in plain decimal with a
        // leading '-' when negative: -105 with -140..-50 gives "-105", while -30 gives an empty
        // string. There is no padding or digit-count check, so the bounds alone limit the width.
        DebugLog.debugLog(TAG, "formatParams start:" + param);

        String strRet;
        //範囲チェック
        if (!((param >= minVal) && (param <= maxVal))) {
            strRet = "";
            DebugLog.debugLog(TAG, "formatParams range check err ret:" + strRet);

            return strRet;
        }

        strRet = Integer.toString(param);
        DebugLog.debugLog(TAG, "formatParams ret:" + strRet);
        return strRet;
    }

    /**
     * ﾊﾟﾗﾒｰﾀのﾌｫｰﾏｯﾄ処理の共通メソッド(小数型).
     * @param param 対象パラメータ
     * @param minVal 最小値
     * @param maxVal 最大値
     * @param digitNum 最大桁数
     * @param integerDigitNum 整数部最大桁数
     * @param decimalDigitNum 小数部最大桁数
     * @return String
     */
    private static String formatParams(float param, float minVal, float maxVal, int digitNum, int integerDigitNum,
            int decimalDigitNum) {
        // Formats a float by splitting the Float.toString text at the point and shortening the
        // fraction, so digits are cut rather than rounded. The checks run in this order:
        // integer-part width, min/max range, NaN.
        DebugLog.debugLog(TAG, "formatParams start [" + param + "]");

        //Integerの範囲チェック
        byte[] byteInteger = String.valueOf((int) param).getBytes();
        // The cast truncates toward zero and the minus sign counts as a byte, so for -12.7f the
        // integer text is "-12", 3 bytes, which fits a limit of 3.
        if (byteInteger.length > integerDigitNum) {
            String strRet = "";
            DebugLog.debugLog(TAG, "formatParams Integer range error ret:" + strRet);
            return strRet;
        }

        if ((param > maxVal) || (param < minVal)) {
            String strRet = "";
            DebugLog.debugLog(TAG, "formatParams range error ret:" + strRet);
            return strRet;
        }

        // NaN casts to 0 and fails neither comparison above, so it reaches this check and is
        // rejected here.
        boolean nan = Float.isNaN(param);
        if (nan) {
            String strRet = "";
            DebugLog.debugLog(TAG, "formatParams value isNaN error ret:" + strRet);
            return strRet;
        }

        // Float.toString gives the shortest decimal text that identifies the float, so 36.55f
        // prints as "36.55" rather than its longer exact binary value.
        String srcStr = Float.valueOf(param).toString();
        DebugLog.debugLog(TAG, "srcStr:" + srcStr);

        //小数型を整数、小数に分割
        String[] srcArray = srcStr.split("\\.");

        for (int i = 0; i < srcArray.length; i++) {
            DebugLog.debugLog(TAG, "srcArray[" + i + "]:" + srcArray[i]);
        }

        String integerOrg = "";
        String decimalOrg = "";
        String decimal = "";
        if (srcArray.length == 1) {
            //整数だけ、小数無しの場合
            integerOrg = srcArray[0];
        } else if (srcArray.length == 2) {
            //小数あるの場合
            integerOrg = srcArray[0];
            decimalOrg = srcArray[1];

            //最大小数桁数を制限
            int maxLength = digitNum - integerOrg.length() - 1; //1は小数点を表す
            // maxLength is the width left after the integer text and the point, and the smaller of
            // maxLength and decimalDigitNum becomes the fraction length. Example -12.34f with
            // width 5: "-12" leaves 5 - 3 - 1 = 1, so "34" is cut to "3".
            if (maxLength <= decimalDigitNum) {
                decimalDigitNum = maxLength;
            }
            if (decimalOrg.length() > decimalDigitNum) {
                decimal = decimalOrg.substring(0, decimalDigitNum);
            } else {
                decimal = decimalOrg;
            }
        } else {
            String strRet = "";
            DebugLog.debugLog(TAG, "input value error");
            return strRet;
        }

        DebugLog.debugLog(TAG, "integerOrg:" + integerOrg);
        DebugLog.debugLog(TAG, "decimalOrg:" + decimalOrg);

        //変換後の整数結果を代入
        String integer = integerOrg;

        DebugLog.debugLog(TAG, "integer:" + integer);
        DebugLog.debugLog(TAG, "decimal:" + decimal);

        StringBuilder sb = new StringBuilder("");
        sb.append(integer);
        // The point is written only when fraction digits remain, so an empty fraction leaves just
        // the integer text.
        if (decimal.length() > 0) {
            sb.append(".");
            sb.append(decimal);
        }

        String strRet = sb.toString();

        DebugLog.debugLog(TAG, "formatParams ret [" + strRet + "]");
        return strRet;
    }

    /**
     * ﾊﾟﾗﾒｰﾀのﾌｫｰﾏｯﾄ処理の共通メソッド(小数型).
     * @param param 対象パラメータ
     * @param minVal 最小値
     * @param maxVal 最大値
     * @param digitNum 最大桁数
     * @param integerDigitNum 整数部最大桁数
     * @param decimalDigitNum 小数部最大桁数
     * @return String
     */
    private static String formatParams(double param, double minVal, double maxVal, int digitNum, int integerDigitNum,
            int decimalDigitNum) {
        // Range and NaN are checked first. The value is then pre-formatted by
        // getIntegerDecimalDigitsForm, which truncates to decimalDigitNum places, and trimmed
        // again so that integer text, point and fraction fit within digitNum characters.
        DebugLog.debugLog(TAG, "formatParams start [" + param + "]");

        if ((param > maxVal) || (param < minVal)) {
            String strRet = "";
            DebugLog.debugLog(TAG, "formatParams range error ret:" + strRet);
            return strRet;
        }

        boolean nan = Double.isNaN(param);
        if (nan) {
            String strRet = "";
            DebugLog.debugLog(TAG, "formatParams value isNaN error ret:" + strRet);
            return strRet;
        }

        //Integerの範囲チェックは行わない
        String srcStr = getIntegerDecimalDigitsForm(param, integerDigitNum, decimalDigitNum);
        // There is no integer-width test: DecimalFormat prints every integer digit whatever the
        // pattern, so the min/max bounds alone limit the integer part. The pattern always has at
        // least one fraction digit, so the text normally contains a point.
        DebugLog.debugLog(TAG, "srcStr:" + srcStr);
        DebugLog.debugLog(TAG, "latStr:" + srcStr);

        //小数型を整数、小数に分割
        String[] srcArray = srcStr.split("\\.");

        for (int i = 0; i < srcArray.length; i++) {
            DebugLog.debugLog(TAG, "srcArray[" + i + "]:" + srcArray[i]);
        }

        String integerOrg = "";
        String decimalOrg = "";
        String decimal = "";
        if (srcArray.length == 1) {
            //整数だけ、小数無しの場合
            integerOrg = srcArray[0];
        } else if (srcArray.length == 2) {
            //小数あるの場合
            integerOrg = srcArray[0];
            decimalOrg = srcArray[1];

            //最大小数桁数を制限
            int maxLength = digitNum - integerOrg.length() - 1; //1は小数点を表す
            DebugLog.debugLog(TAG, "maxLength:" + maxLength);
            DebugLog.debugLog(TAG, "integerOrg.length():" + integerOrg.length());

            DebugLog.debugLog(TAG, "decimalLength:" + maxLength);
            // When the integer text already fills or exceeds the width, the fraction is dropped.
            // For speed 123456.7 with width 6, the integer "123456" gives maxLength 6 - 6 - 1 =
            // -1, so the result is "123456".
            if(maxLength <= 0){
                decimal = "";
            } else {
                // Otherwise the fraction is cut to the smaller of maxLength and decimalDigitNum.
                // Pressure 1013.123456789 is pre-formatted to 7 decimals; maxLength is 9 - 4 - 1 =
                // 4, so the result is "1013.1234".
                if (maxLength <= decimalDigitNum) {
                    decimalDigitNum = maxLength;
                }
                if (decimalOrg.length() > decimalDigitNum) {
                    decimal = decimalOrg.substring(0, decimalDigitNum);
                } else {
                    decimal = decimalOrg;
                }
            }
        } else {
            String strRet = "";
            DebugLog.debugLog(TAG, "input value error");
            return strRet;
        }

        //変換後の整数結果を代入
        String integer = integerOrg;

        DebugLog.debugLog(TAG, "integerOrg:" + integerOrg);
        DebugLog.debugLog(TAG, "decimalOrg:" + decimalOrg);

        DebugLog.debugLog(TAG, "integer:" + integer);
        DebugLog.debugLog(TAG, "decimal:" + decimal);

        StringBuilder sb = new StringBuilder("");
        sb.append(integer);
        // As in the float overload, a point is added only when fraction digits remain.
        if (decimal.length() > 0) {
            sb.append(".");
            sb.append(decimal);
        }

        String strRet = sb.toString();

        DebugLog.debugLog(TAG, "formatParams ret [" + strRet + "]");
        return strRet;
    }

    /**
     * 整数部・小数部の桁数に合わせて切り捨て形式の文字列に変換する
     * @param param 対象パラメータ
     * @param integerDigitNum 整数部最大桁数
     * @param decimalDigitNum 小数部最大桁数
     * @return String
     */
    private static String getIntegerDecimalDigitsForm(double param, int integerDigitNum, int decimalDigitNum) {
        // Builds a DecimalFormat pattern of integerDigitNum - 1 '#' signs, then "0.0", then
        // decimalDigitNum - 1 '#' signs; for latitude (2, 9) that is "#0.0########". The fixed 0
        // on each side of the point means 5 prints as "5.0" and 0.25 as "0.25".
        DebugLog.debugLog(TAG, "getIntegerDecimalDigitsForm src [" + param + "]");

        StringBuilder sb = new StringBuilder();

        int i = 0;
        for (i = 0; i < (integerDigitNum - 1); i++) {
            sb.append("#");
        }
        sb.append("0");
        sb.append(".");
        sb.append("0");
        for (i = 0; i < (decimalDigitNum - 1); i++) {
            sb.append("#");
        }

        DebugLog.debugLog(TAG, "getIntegerDecimalDigitsForm format [" + sb + "]");

        DecimalFormat df = new DecimalFormat(sb.toString());
        // RoundingMode.DOWN cuts extra digits toward zero instead of using DecimalFormat's default
        // HALF_EVEN rounding. 35.6812345678 with 9 places gives "35.681234567", and -1.99 with 1
        // place gives "-1.9".
        df.setRoundingMode(RoundingMode.DOWN);
        // Japanese-locale symbols fix the decimal separator to '.' whatever the device locale, and
        // the caller's split on the point relies on that.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.JAPAN);
        df.setDecimalFormatSymbols(symbols);

        String formattedStr = df.format(param);

        DebugLog.debugLog(TAG, "getIntegerDecimalDigitsForm formattedStr [" + formattedStr + "]");

        return formattedStr;
    }

    /**
     * ﾊﾟﾗﾒｰﾀのﾌｫｰﾏｯﾄ処理の共通メソッド(整数型 long).
     * @param param 対象パラメータ
     * @param minVal 最小値
     * @param maxVal 最大値
     * @return String
     */
    private static String formatParams(long param, long minVal, long maxVal) {
        // Same rule as the int overload, for long values: inclusive bounds, plain decimal text,
        // empty string outside the range.
        DebugLog.debugLog(TAG, "formatParams start:" + param);

        String strRet;
        //範囲チェック
        if (!((param >= minVal) && (param <= maxVal))) {
            strRet = "";
            DebugLog.debugLog(TAG, "formatParams range check err ret:" + strRet);

            return strRet;
        }

        strRet = Long.toString(param);
        DebugLog.debugLog(TAG, "formatParams ret:" + strRet);
        return strRet;
    }

    /**
     * ﾊﾟﾗﾒｰﾀのﾌｫｰﾏｯﾄ処理の共通メソッド(文字列).<br>
     * [半角名],[全角名]等でｴﾝｺｰﾄﾞ種別が混在することはないものとする
     * @param param 対象パラメータ
     * @param maxLength 最大長
     * @param priority 優先順位
     * @param pattern 文字列種類
     * @return String
     */
    private static String formatParams(String param, int maxLength, StringPriority priority, StringPattern pattern) {
        // Returns an empty string for null or empty input, or for input that fails the pattern
        // test. Otherwise it removes commas, measures UTF-8 bytes, and applies the priority when
        // the byte count exceeds maxLength.
        DebugLog.debugLog(TAG, "formatParams start:" + param);

        String strRet = "";
        if ((param == null) || (param.equals(""))) {
            DebugLog.debugLog(TAG, "formatParams ret:" + strRet);
            return strRet;
        }

        //半角英数かの判定
        if (pattern == StringPattern.HALF) {
            //半角英数の判定
            if (!isHalfWidthAlphanumeric(param)) {
                DebugLog.debugLog(TAG, "formatParams HALF pattern err ret:" + strRet);
                return strRet;
            }
        } else if (pattern == StringPattern.HALF_NUMERIC) {
            //半角数字の判定
            if (!isHalfNumeric(param)) {
                DebugLog.debugLog(TAG, "formatParams HALF_NUMERIC pattern err ret:" + strRet);
                return strRet;
            }
        } else {
            DebugLog.debugLog(TAG, "pattern is HALF_ALL");

        }

        // Commas are removed after the pattern test and before measuring, so "a,b,c" counts as 3
        // bytes, not 5. A value kept this way cannot add columns to the comma-separated line.
        String destStr = replaceForbiddenCharacter(param, "\u002c", "");
        DebugLog.debugLog(TAG, "formatParams convertedStr:" + destStr);

        //byte数判定
        int byteLength = getByte(destStr);
        DebugLog.debugLog(TAG, "formatParams byteLength:" + byteLength);

        if (maxLength < byteLength) {
            //半角と全角の混在はないものとする
            if (priority == StringPriority.NONE) {
                // 最大長超過は空文字
                DebugLog.debugLog(TAG, "formatParams priority NONE");

            } else if (priority == StringPriority.FOREWARD) {
                // 先頭から
                DebugLog.debugLog(TAG, "formatParams priority FOREWARD");
                // substring counts characters while the limit counts bytes. Every caller passing
                // FOREWARD or BACKWARD also passes HALF, which has made each character one byte,
                // so the two counts agree. "10.0.0_r123" with a limit of 8 gives "10.0.0_r".
                strRet = destStr.substring(0, maxLength);

            } else if (priority == StringPriority.BACKWARD) {
                // 末尾から
                DebugLog.debugLog(TAG, "formatParams priority BACKWARD");

                int index = byteLength - maxLength;
                // BACKWARD keeps the last maxLength characters. For a 26-letter name with limit
                // 20, index = 26 - 20 = 6, so the first six letters are dropped.
                strRet = destStr.substring(index);

            } else {
                DebugLog.errorLog(TAG, "formatParams priority error");

            }
        } else {
            strRet = destStr;
        }

        DebugLog.debugLog(TAG, "formatParams ret:" + strRet);

        return strRet;
    }

    /**
     * 半角英数字チェック
     * @param strData 文字データ
     * @return 判定結果
     */
    private static boolean isHalfWidthAlphanumeric(String strData) {
        // Does not test for letters or digits. It passes any string whose UTF-8 byte count equals
        // its character count, which holds only for ASCII, so spaces and symbols such as '_' or
        // '.' pass while any accented or CJK character fails.
        if (strData == null || strData.length() == 0) {
            return false;
        }
        int len = 0;
        int byteLength = 0;

        len = strData.length();
        byte[] bytes = new byte[0];
        try {
            // UTF-8 is always available on the Java platform, so the catch is not expected to run.
            // If it did, bytes would stay empty and any non-empty string would fail.
            bytes = strData.getBytes(FORMAT_UTF8);
        } catch (UnsupportedEncodingException e) {
            DebugLog.exceptionInformation(TAG, e);
        }
        byteLength = bytes.length;

        // 文字数とUTF-8のバイト数が一致すれば半角のみ
        if (len == byteLength) {
            return true;
        }

        return false;
    }

    /**
     * 半角数字チェック
     * @param strData 文字データ
     * @return 判定結果
     */
    private static boolean isHalfNumeric(String strData) {
        DebugLog.debugLog(TAG, "start isHalfNumeric(String)");

        boolean ret = false;

        // A null or empty string is never numeric, so callers get false before the pattern runs.
        if (strData == null || strData.length() == 0) {
            return ret;
        }

        try {
            // With the anchors and the non-empty guard above, this matches one or more ASCII
            // digits 0 to 9 and nothing else. Full-width digits, signs and decimal points all
            // fail.
            Pattern p = Pattern.compile("^[0-9]*$");
            ret = p.matcher(strData).find();
        } catch (Exception ex) {
            // Fallback if the regex path throws: each UTF-8 byte must be in 0x30..0x39, the ASCII
            // digit range. Multi-byte characters have bytes outside that range (negative as Java
            // bytes), so they fail too.
            try {
                byte[] strByte = strData.getBytes(FORMAT_UTF8);
                int strByteSize = strByte.length;
                int num = 0;
                boolean strRet = false;
                for (int i = 0; i < strByteSize; i++) {
                    num = strByte[i];
                    DebugLog.debugLog(TAG, "check = " + num);
                    // 0～9チェック（ASCIIコード）
                    if (num >= 0x30 && num <= 0x39) {
                        DebugLog.debugLog(TAG, "OK");

                        strRet = true;
                    } else {
                        DebugLog.debugLog(TAG, "not");

                        strRet = false;
                        break;
                    }
                }
                ret = strRet;
            } catch (Exception exf) {
                ret = false;
            }
        }

        DebugLog.debugLog(TAG, "end isHalfNumeric(String) ret = " + ret);

        return ret;
    }

    /**
     * 文字数取得<br>
     * UTF-8のバイト数で計算.
     * @param str 文字列
     * @return int
     */
    private static int getByte(String str) {
        // UTF-8 byte length: ASCII counts 1 per character and kana or kanji count 3, so "10.0" is
        // 4 bytes and a six-kanji label is 18.
        return getByte(str, FORMAT_UTF8);
    }

    /**
     * 指定文字コードでのバイト数取得
     * @param str 文字列
     * @param encode 文字コード
     * @return int
     */
    private static int getByte(String str, String encode) {
        int len = 0;

        // A null or empty string gives 0, and so does an unsupported charset name, because the
        // catch leaves len at its initial 0.
        if (str == null || str.length() == 0) {
            return len;
        }

        try {
            len = str.getBytes(encode).length;
        } catch (UnsupportedEncodingException e) {
            // 未対応の文字コードの場合は0を返す
        }

        return len;
    }
}
