/*
 * Builds short readable status lines about this app's service, log collection, config download,
 * log sending, passive positioning and out-of-service detection, and broadcasts them as intents
 * for an on-device viewer. Each public send method first writes to DebugLog, then checks the
 * enabled flag. If it is set, the method joins a title, a colon and text from a private lookup
 * helper, and hands the result to sendDebugMessageBroadcast. That method checks the flag again and
 * adds the package name and a color. The flag is shared static state: setDebugIntentEnabled
 * overrides it, and otherwise the first check reads it once from UtilSharedPreferencesBase and
 * keeps it.
 */
package com.android.alog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * All members are static, and the cached enabled flag is the only mutable state. Callers pass the
 * STATE_, TYPE_, HTTP_RESULT_ and RESULT_ codes declared below, and the helpers turn them into the
 * Japanese labels. Codes outside the lookup tables produce empty text, or the bare number for HTTP
 * results, rather than an exception.
 */
public class DebugIntent {
    private static final String LOG_TAG = "DebugIntent";

    /**
     * These action and extra keys form the contract with whatever receives the broadcasts, so
     * renaming any of them silently breaks the receiving side.
     */
    private static final String ACTION_DEBUG_MESSAGE = "sg.debug.action";
    private static final String EXTRA_DEBUG_MESSAGE = "sg.debug.ext_string_message";
    private static final String EXTRA_DEBUG_MESSAGE_COLOR = "sg.debug.ext_int_color";
    /**
     * This extra carries the sender's package name, added to every intent by createIntent, so a
     * receiver can tell apart the apps that send on the same action.
     */
    private static final String EXTRA_SERVICE_APP_PACKAGE_NAME = "extra32";

    /**
     * These labels are picked by getLogTypeMessage from the last four decimal digits of a numeric
     * log type.
     */
    private static final String MESSAGE_LOG_TYPE_SIMPLE_OUT_OF_SERVICE = "簡易圏外検出";
    private static final String MESSAGE_LOG_TYPE_OUT_OF_SERVICE = "圏外検出";
    private static final String MESSAGE_LOG_TYPE_PASSIVE = "他アプリ測位";
    private static final String MESSAGE_LOG_TYPE_MANUAL = "手動測定";
    private static final String MESSAGE_LOG_TYPE_AUTO = "自動測定S";
    private static final String MESSAGE_LOG_TYPE_IN_SERVICE = "圏内復帰";

    /**
     * The status title and the state labels used by getStatusMessage, which covers raw states 0 to
     * 3 plus STATE_RUNNING and STATE_STOP.
     */
    private static final String MESSAGE_TITLE_STATUS = "現在のステータス";
    private static final String MESSAGE_STATE_RUNNING = "サービス実行";
    private static final String MESSAGE_STATE_STOP = "サービス停止";
    private static final String MESSAGE_STATE_NONE = "要求なし";
    private static final String MESSAGE_STATE_COLLECTION = "ログ収集中";
    private static final String MESSAGE_STATE_DELETE = "ログ破棄中";
    private static final String MESSAGE_STATE_SEND_LOG = "ログ送信要求";

    /**
     * These titles open each broadcast kind. The collect-log start title is followed directly by
     * the log type label, and the next-set title is followed by the TYPE_ label, with no
     * separator.
     */
    private static final String MESSAGE_TITLE_COLLECT_LOG_START = "ログ取得開始";
    private static final String MESSAGE_TITLE_COLLECT_LOG_END = "ログ取得終了";
    private static final String MESSAGE_TITLE_CONFIG_DOWNLOAD_START = "コンフィグDL開始";
    private static final String MESSAGE_TITLE_CONFIG_DOWNLOAD_END = "コンフィグDL終了";
    private static final String MESSAGE_TITLE_SEND_LOG_START = "ログ送信開始";
    private static final String MESSAGE_TITLE_SEND_LOG_END = "ログ送信終了";
    private static final String MESSAGE_TITLE_NEXT_SET = "次回";
    private static final String MESSAGE_TITLE_PASSIVE_START = "他アプリ待ち受け開始";
    private static final String MESSAGE_TITLE_PASSIVE_END = "他アプリ待ち受け終了";
    private static final String MESSAGE_TITLE_PASSIVE_RECEIVE = "他アプリ測位受信";

    private static final String MESSAGE_TYPE_COLLECT_LOG = "ログ取得";
    private static final String MESSAGE_TYPE_CONFIG_DOWNLOAD = "コンフィグDL";
    private static final String MESSAGE_TYPE_SEND_LOG = "ログ送信";

    /**
     * HTTP outcome labels looked up by getHttpStatusCodeMessage, one per HTTP_RESULT_ code.
     */
    private static final String MESSAGE_HTTP_RESULT_OK = "正常";
    private static final String MESSAGE_HTTP_RESULT_CONNECT_TIMEOUT = "接続タイムアウト";
    private static final String MESSAGE_HTTP_RESULT_DOWNLOAD_TIMEOUT = "通信タイムアウト";
    private static final String MESSAGE_HTTP_RESULT_IOEXCEPTION = "IOException";
    private static final String MESSAGE_HTTP_RESULT_MALFORMED_URL_EXCEPTION = "MalformedURLException";
    private static final String MESSAGE_HTTP_RESULT_SSL_EXCEPTION = "SSLException";

    /**
     * Result labels looked up by getErrorMessage, one per RESULT_ code below.
     */
    private static final String MESSAGE_RESULT_OK = "OK";
    private static final String MESSAGE_RESULT_FAILED = "失敗";
    private static final String MESSAGE_RESULT_PARAMETER_ERROR = "パラメーターエラー";
    private static final String MESSAGE_RESULT_GPS_TIME_GAP_ERROR = "GPS時刻ギャップエラー";
    private static final String MESSAGE_RESULT_SERVICE_STOPPED = "サービス停止中";
    private static final String MESSAGE_RESULT_RUNNING_LOG = "ログ収集中";
    private static final String MESSAGE_RESULT_PARAMETER_NULL = "パラメータ取得失敗";
    private static final String MESSAGE_RESULT_DISABLE = "無効状態";
    private static final String MESSAGE_RESULT_AUTO_LOG_OVER_THRESHOLD = "アラーム発火時間より5分以上経過";
    private static final String MESSAGE_RESULT_OVER_TOTAL_LOG_COUNT = "１日のログ収集件数(合計)到達済み";
    private static final String MESSAGE_RESULT_OVER_LOG_COUNT = "１日のログ収集件数(ログ種別毎)到達済み";
    private static final String MESSAGE_RESULT_MANUAL_COLLECT_SPAN_UNEXPIRED = "手動測定最少間隔未経過";
    private static final String MESSAGE_RESULT_BACKLIGHT_COLLECT_SPAN_UNEXPIRED = "バックライト点灯時の自動測定最少間隔未経過";
    private static final String MESSAGE_RESULT_OUT_OF_SERVICE_COLLECTABLE_TIME_UNEXPIRED = "圏外測定ログ収集抑止時刻未経過";
    private static final String MESSAGE_RESULT_INHIBITION_PERIOD_POWER_ON_UNEXPIRED = "圏外測定ログ収集抑止時刻未経過(端末起動から60秒未経過) ";
    private static final String MESSAGE_RESULT_TIME_NOT_PASSED = "前回ログ送信から23時間未経過";
    private static final String MESSAGE_RESULT_IMSI_ERROR = "IMSI取得エラー";
    private static final String MESSAGE_RESULT_WRITE_ERROR = "Writeエラー";
    private static final String MESSAGE_RESULT_TIME_OUT_OF_JAPAN = "国外(メッシュコード)";
    private static final String MESSAGE_RESULT_DOWNLOAD_ABORT = "DL失敗";
    private static final String MESSAGE_RESULT_COLLECT_DATA_NONE = "収集データなし";
    private static final String MESSAGE_RESULT_SUBSCRIPTION_ID_ERROR = "SubscriptionIdエラー";
    private static final String MESSAGE_RESULT_PLANE_MODE = "機内モードON";
    private static final String MESSAGE_RESULT_DATA_SAVER = "データセーバーON";
    private static final String MESSAGE_RESULT_DOZE_MODE = "Dozeモード中";
    private static final String MESSAGE_RESULT_APP_STANDBY = "AppStandby中";
    private static final String MESSAGE_RESULT_NO_INTERNET_PERMISSION = "INTERNET権限無効";
    private static final String MESSAGE_RESULT_SENDING_LOG = "ログ送信中";
    private static final String MESSAGE_RESULT_SCREEN_OFF = "画面点灯OFF";
    private static final String MESSAGE_RESULT_MOCK_LOCATION = "疑似ロケーションON";
    private static final String MESSAGE_RESULT_LOCATION_DISABLED = "位置情報設定OFF";
    private static final String MESSAGE_RESULT_ROAMING_UNKNOWN = "国内判定不明";
    private static final String MESSAGE_RESULT_ROAMING = "ローミング中";
    private static final String MESSAGE_RESULT_WIFI_RESTRICT = "Wi-Fi制限率";
    private static final String MESSAGE_RESULT_RATE_RESTRICT = "制限率";
    private static final String MESSAGE_RESULT_NO_LOG = "ログなし";
    private static final String MESSAGE_RESULT_DOWNLOADING_CONFIG = "コンフィグDL中";
    private static final String MESSAGE_RESULT_READ_FAILED = "ログ読み込み失敗";
    private static final String MESSAGE_RESULT_OTHER_ERROR = "その他のエラー";

    private static final String MESSAGE_NO_UPDATE = "更新なし";
    private static final String MESSAGE_UPDATE = "更新あり";

    /**
     * The separator placed between a title and its detail, and the placeholder getTimeFormatDebug
     * returns when no valid time is given.
     */
    private static final String MESSAGE_COLON = "：";
    private static final String MESSAGE_HYPHEN = "ー";
    private static final String MESSAGE_LINE_FEED = "\n";

    /**
     * One color per message category. Color.BLACK is a non-zero ARGB value with full alpha, so
     * sendDebugMessageBroadcast still attaches it. Only a value of exactly 0 leaves the color
     * extra out.
     */
    private static final int COLOR_STATUS = Color.LTGRAY;
    private static final int COLOR_COLLECT_LOG = Color.GREEN;
    private static final int COLOR_PASSIVE = Color.RED;
    private static final int COLOR_CONFIG_DOWNLOAD = Color.CYAN;
    private static final int COLOR_SEND_LOG = Color.BLUE;
    private static final int COLOR_NEXT_SET = Color.MAGENTA;
    private static final int COLOR_OUT_OF_SERVICE = Color.BLACK;

    /**
     * The boxed Boolean is tri-state: null means the preference has not been read yet. After the
     * first read, or after setDebugIntentEnabled, it holds a fixed value that is used for the rest
     * of the process.
     */
    private static Boolean isDebugIntentEnabled = null;

    /**
     * STATE_RUNNING and STATE_STOP (11 and 10) do not overlap the raw states 0 to 3 that
     * getStatusMessage also accepts, so every value maps to one label.
     */
    public final static int STATE_RUNNING = 11;
    public final static int STATE_STOP = 10;

    /**
     * Scheduling categories shown by sendNextSetBroadcast through getTypeMessage. Any other value
     * gives an empty label.
     */
    public final static int TYPE_COLLECT_LOG = 0;
    public final static int TYPE_CONFIG_DOWNLOAD = 1;
    public final static int TYPE_SEND_LOG = 2;

    /**
     * Outcomes of a network call passed as connectResult to sendCollectLogEndBroadcast.
     * getHttpStatusCodeMessage also shows Integer.MAX_VALUE as the OK label and prints any other
     * number as is.
     */
    public final static int HTTP_RESULT_OK = 0;
    public final static int HTTP_RESULT_CONNECT_TIMEOUT = 1;
    public final static int HTTP_RESULT_DOWNLOAD_TIMEOUT = 2;
    public final static int HTTP_RESULT_IOEXCEPTION = 3;
    public final static int HTTP_RESULT_MALFORMED_URL_EXCEPTION = 4;
    public final static int HTTP_RESULT_SSL_EXCEPTION = 5;

    /**
     * Result codes run from 0 to 37 with no gaps, plus RESULT_OTHER_ERROR at 99. getErrorMessage
     * has a case for each of them, and any other value renders as an empty string.
     */
    public final static int RESULT_OK = 0;
    public final static int RESULT_FAILED = 1;
    public final static int RESULT_PARAMETER_ERROR = 2;
    public final static int RESULT_GPS_TIME_GAP_ERROR = 3;
    public final static int RESULT_SERVICE_STOPPED = 4;
    public final static int RESULT_RUNNING_LOG = 5;
    public final static int RESULT_PARAMETER_NULL = 6;
    public final static int RESULT_DISABLE = 7;
    public final static int RESULT_AUTO_LOG_OVER_THRESHOLD = 8;
    public final static int RESULT_OVER_TOTAL_LOG_COUNT = 9;
    public final static int RESULT_OVER_LOG_COUNT = 10;
    public final static int RESULT_MANUAL_COLLECT_SPAN_UNEXPIRED = 11;
    public final static int RESULT_BACKLIGHT_COLLECT_SPAN_UNEXPIRED = 12;
    public final static int RESULT_OUT_OF_SERVICE_COLLECTABLE_TIME_UNEXPIRED = 13;
    public final static int RESULT_INHIBITION_PERIOD_POWER_ON_UNEXPIRED = 14;
    public final static int RESULT_RATE_RESTRICT = 15;
    public final static int RESULT_WIFI_RESTRICT = 16;
    public final static int RESULT_ROAMING_UNKNOWN = 17;
    public final static int RESULT_ROAMING = 18;
    public final static int RESULT_LOCATION_DISABLED = 19;
    public final static int RESULT_MOCK_LOCATION = 20;
    public final static int RESULT_SCREEN_OFF = 21;
    public final static int RESULT_SENDING_LOG = 22;
    public final static int RESULT_NO_INTERNET_PERMISSION = 23;
    public final static int RESULT_APP_STANDBY = 24;
    public final static int RESULT_DOZE_MODE = 25;
    public final static int RESULT_DATA_SAVER = 26;
    public final static int RESULT_PLANE_MODE = 27;
    public final static int RESULT_SUBSCRIPTION_ID_ERROR = 28;
    public final static int RESULT_DOWNLOAD_ABORT = 29;
    public final static int RESULT_COLLECT_DATA_NONE = 30;
    public final static int RESULT_TIME_OUT_OF_JAPAN = 31;
    public final static int RESULT_WRITE_ERROR = 32;
    public final static int RESULT_TIME_NOT_PASSED = 33;
    public final static int RESULT_IMSI_ERROR = 34;
    public final static int RESULT_READ_FAILED = 35;
    public final static int RESULT_NO_LOG = 36;
    public final static int RESULT_DOWNLOADING_CONFIG = 37;

    public final static int RESULT_OTHER_ERROR = 99;



    /**
     * Overrides the cached flag straight away for all later sends. Once it is called, the shared
     * preference is no longer consulted for the rest of the process.
     */
    public static void setDebugIntentEnabled(boolean enabled) {
        isDebugIntentEnabled = enabled;
    }

    /**
     * Reads the preference only while the cache is null. Because of that, later changes to the
     * stored setting go unseen until setDebugIntentEnabled writes the cache. The return
     * auto-unboxes the now non-null Boolean.
     */
    private static boolean isDebugIntentEnabled(Context context) {
        if (null == isDebugIntentEnabled) {
            isDebugIntentEnabled = UtilSharedPreferencesBase.getEnableDebugIntent(context);
        }

        return isDebugIntentEnabled;
    }

    /**
     * No component or package is set, so the intent is an implicit broadcast matched by its action
     * alone. The sender's package name travels as an extra instead.
     */
    private static Intent createIntent(Context context) {
        Intent intent = new Intent(ACTION_DEBUG_MESSAGE);
        intent.putExtra(EXTRA_SERVICE_APP_PACKAGE_NAME, context.getPackageName());
        return intent;
    }

    /**
     * For serviceState 11, the text is the status title, the colon and the running label. An
     * unmapped state such as 5 leaves only the title and the colon.
     */
    public static void sendStatusBroadcast(Context context, int serviceState){
        DebugLog.debugLog(LOG_TAG, "sendStatusBroadcast(): " + serviceState);
        if(isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    MESSAGE_TITLE_STATUS
                            + MESSAGE_COLON
                            + getStatusMessage(serviceState),
                    COLOR_STATUS
            );
        }
    }

    /**
     * The log type label is attached straight to the title, then the colon and the result label
     * follow. For example, type 12200 reduces to 2200, which gives the automatic label, and
     * resultCode 0 gives "OK". A type of 0 or less adds no label at all.
     */
    public static void sendCollectLogStartBroadcast(Context context, int type, int resultCode) {
        DebugLog.debugLog(LOG_TAG, "sendAutoLogStartBroadcast(): " + resultCode);
        if (isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    MESSAGE_TITLE_COLLECT_LOG_START
                            + getLogTypeMessage(type)
                            + MESSAGE_COLON
                            + getErrorMessage(resultCode),
                    COLOR_COLLECT_LOG
            );
        }
    }

    /**
     * Produces two lines: the title with the result label, and after a line feed the network
     * outcome from getHttpStatusCodeMessage, which carries its own prefix and colon.
     */
    public static void sendCollectLogEndBroadcast(Context context, int resultCode, int connectResult) {
        DebugLog.debugLog(LOG_TAG, "sendAutoLogStopBroadcast(): " + resultCode);
        if(isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    MESSAGE_TITLE_COLLECT_LOG_END
                            + MESSAGE_COLON
                            + getErrorMessage(resultCode)
                            + MESSAGE_LINE_FEED
                            + getHttpStatusCodeMessage(connectResult),
                    COLOR_COLLECT_LOG
            );
        }
    }

    /**
     * Produces a single line: the config-download start title, the colon and the result label, in
     * the config-download color.
     */
    public static void sendConfigDownloadStartBroadcast(Context context, int resultCode) {
        DebugLog.debugLog(LOG_TAG, "sendCatalogDownloadStartBroadcast(): " + resultCode);
        if(isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    MESSAGE_TITLE_CONFIG_DOWNLOAD_START
                            + MESSAGE_COLON
                            + getErrorMessage(resultCode),
                    COLOR_CONFIG_DOWNLOAD
            );
        }
    }

    /**
     * Here connectResult means "config was updated" rather than a network outcome. It is shown
     * only when resultCode equals RESULT_OK (0), because for any other code the download did not
     * finish usefully.
     */
    public static void sendConfigDownloadEndBroadcast(Context context, int resultCode, boolean connectResult) {
        DebugLog.debugLog(LOG_TAG, "sendCatalogDownloadEndBroadcast(): " + resultCode);
        if(isDebugIntentEnabled(context)) {
            // Stays empty for any non-zero result, so failures show a single line with no update
            // status.
            String result = "";
            if (resultCode == 0){
                result = MESSAGE_LINE_FEED +  getUpdateMessage(connectResult);
            }
            // Joins the end title, the colon and the result label, then appends the update line,
            // or nothing, depending on the check above.
            sendDebugMessageBroadcast(
                    context,
                    MESSAGE_TITLE_CONFIG_DOWNLOAD_END
                            + MESSAGE_COLON
                            + getErrorMessage(resultCode)
                            + result,
                    COLOR_CONFIG_DOWNLOAD
            );
        }
    }

    /**
     * Marks the start of log sending with the title, the colon and the result label, in the
     * send-log color.
     */
    public static void sendSendLogStartBroadcast(Context context, int resultCode) {
        DebugLog.debugLog(LOG_TAG, "sendSendLogStartBroadcast(): " + resultCode);
        if(isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    MESSAGE_TITLE_SEND_LOG_START
                            + MESSAGE_COLON
                            + getErrorMessage(resultCode),
                    COLOR_SEND_LOG
            );
        }
    }

    /**
     * Mirrors the start message but uses the end title, so a viewer can pair the two by color and
     * title.
     */
    public static void sendSendLogEndBroadcast(Context context, int resultCode) {
        DebugLog.debugLog(LOG_TAG, "sendSendLogEndBroadcast(): " + resultCode);
        if(isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    MESSAGE_TITLE_SEND_LOG_END
                            + MESSAGE_COLON
                            + getErrorMessage(resultCode),
                    COLOR_SEND_LOG
            );
        }
    }

    /**
     * The caller's type string is appended as is, with no lookup. Because this is string
     * concatenation, a null type shows up as the text "null".
     */
    public static void sendPassiveReceiveBroadcast(Context context, String type) {
        DebugLog.debugLog(LOG_TAG, "sendPassiveReceiveBroadcast(): " + type);
        if(isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    MESSAGE_TITLE_PASSIVE_RECEIVE
                            + MESSAGE_COLON
                            + type,
                    COLOR_PASSIVE
            );
        }
    }

    /**
     * Fixed text with no detail. It is paired with sendPassiveEndBroadcast and shares the passive
     * color with sendPassiveReceiveBroadcast.
     */
    public static void sendPassiveStartBroadcast(Context context) {
        DebugLog.debugLog(LOG_TAG, "sendPassiveStartBroadcast()");
        if(isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    MESSAGE_TITLE_PASSIVE_START,
                    COLOR_PASSIVE
            );
        }
    }

    /**
     * Fixed text marking the end of passive listening, in the same color as its start message.
     */
    public static void sendPassiveEndBroadcast(Context context) {
        DebugLog.debugLog(LOG_TAG, "sendPassiveEndBroadcast()");
        if(isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    MESSAGE_TITLE_PASSIVE_END,
                    COLOR_PASSIVE
            );
        }
    }

    /**
     * The flag only chooses between two literal labels, one for detecting out of service and one
     * for detecting in service, and both share the out-of-service color.
     */
    public static void sendOutOfServiceDetectionStartBroadcast(Context context, boolean isOutOfService) {
        DebugLog.debugLog(LOG_TAG, "sendOutOfServiceDetectionStartBroadcast()");
        if(isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    isOutOfService ? "圏外検知開始" : "圏内検知開始",
                    COLOR_OUT_OF_SERVICE
            );
        }
    }

    /**
     * Mirrors the start message with the matching end labels, chosen by the same flag.
     */
    public static void sendOutOfServiceDetectionEndBroadcast(Context context, boolean isOutOfService) {
        DebugLog.debugLog(LOG_TAG, "sendOutOfServiceDetectionEndBroadcast()");
        if(isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    isOutOfService ? "圏外検知終了" : "圏内検知終了",
                    COLOR_OUT_OF_SERVICE
            );
        }
    }

    /**
     * The label depends on isOutOfService. stringLog is optional: null leaves the bare label,
     * while any other value, even an empty string, adds the colon and the text.
     */
    public static void sendOutOfServiceDetectionBroadcast(Context context, boolean isOutOfService, String stringLog) {
        DebugLog.debugLog(LOG_TAG, "sendOutOfServiceDetectionBroadcast()");
        if(isDebugIntentEnabled(context)) {
            String message = isOutOfService ? MESSAGE_LOG_TYPE_OUT_OF_SERVICE : MESSAGE_LOG_TYPE_IN_SERVICE;
            if (stringLog != null){
                message += MESSAGE_COLON + stringLog;
            }

            sendDebugMessageBroadcast(
                    context,
                    message,
                    COLOR_OUT_OF_SERVICE
            );
        }
    }

    /**
     * Formats the next scheduled run. For example, type 2, count 3 and nextTime 0 give the
     * next-set title, the send-log label and "(3)", then a line feed and the placeholder, because
     * a time of 0 or less is shown as no time.
     */
    public static void sendNextSetBroadcast(Context context, int type, long nextTime, int count) {
        DebugLog.debugLog(LOG_TAG, "sendNextSetBroadcast(): " + type);

        // A count of 0 or less adds no suffix. Only positive counts are shown in parentheses.
        String countMessage = "";
        if (count > 0) {
            countMessage = "(" + count + ")";
        }

        // The count suffix is built before this check, so the text is ready whether or not the
        // broadcast is actually sent.
        if(isDebugIntentEnabled(context)) {
            sendDebugMessageBroadcast(
                    context,
                    MESSAGE_TITLE_NEXT_SET
                            + getTypeMessage(type)
                            + countMessage
                            + MESSAGE_LINE_FEED
                            + getTimeFormatDebug(nextTime),
                    COLOR_NEXT_SET
            );
        }
    }

    /**
     * Any type other than the three TYPE_ codes returns an empty string, so the next-set line then
     * shows the title with no category.
     */
    private static String getTypeMessage(int type) {
        String message = "";
        switch (type) {
            case TYPE_COLLECT_LOG:
                message = MESSAGE_TYPE_COLLECT_LOG;
                break;

            case TYPE_CONFIG_DOWNLOAD:
                message = MESSAGE_TYPE_CONFIG_DOWNLOAD;
                break;

            case TYPE_SEND_LOG:
                message = MESSAGE_TYPE_SEND_LOG;
                break;
        }

        return message;
    }

    /**
     * Classifies a log type by its last four decimal digits. The ranges and single values tested
     * are disjoint, so at most one branch can match, and reordering the branches would not change
     * any result. For example, 2151 gives the passive label, while 10302 reduces to 302, which
     * matches nothing and gives an empty string.
     */
    private static String getLogTypeMessage(int logType) {
        String type = "";

        // Zero and negative types return empty text here, before the modulo, because a negative
        // remainder would otherwise fall outside every range tested.
        if (logType <= 0) {
            return type;
        }

        // Drops everything above the thousands digit. For example, 32110 becomes 2110, which falls
        // in the 2110 to 2130 range and gives the automatic label.
        int temp = logType % 10000;
        if (100 <= temp && temp <= 299) {
            type = MESSAGE_LOG_TYPE_MANUAL;
        } else if (temp == 2200 || temp == 2100) {
            type = MESSAGE_LOG_TYPE_AUTO;
        } else if (1100 <= temp && temp <= 1299) {
            type = MESSAGE_LOG_TYPE_MANUAL;
        } else if ((2210 <= temp && temp <= 2230) || (2110 <= temp && temp <= 2130)) {
            type = MESSAGE_LOG_TYPE_AUTO;
        } else if (temp == 2251 || temp == 2151) {
            type = MESSAGE_LOG_TYPE_PASSIVE;
        } else if (temp == 2300) {
            type = MESSAGE_LOG_TYPE_OUT_OF_SERVICE;
        } else if (temp == 2301) {
            type = MESSAGE_LOG_TYPE_IN_SERVICE;
        } else if (temp == 2302) {
            type = MESSAGE_LOG_TYPE_SIMPLE_OUT_OF_SERVICE;
        }

        return type;
    }

    /**
     * Raw states 0 to 3 share this switch with STATE_RUNNING (11) and STATE_STOP (10). Any other
     * value falls through to the default and yields an empty label.
     */
    private static String getStatusMessage(int serviceState){
        String message = "";
        switch (serviceState){
            case 2:
                message = MESSAGE_STATE_DELETE;
                break;

            case 3:
                message = MESSAGE_STATE_SEND_LOG;
                break;

            case 1:
                message = MESSAGE_STATE_COLLECTION;
                break;

            case 0:
                message = MESSAGE_STATE_NONE;
                break;

            case STATE_RUNNING:
                message = MESSAGE_STATE_RUNNING;
                break;

            case STATE_STOP:
                message = MESSAGE_STATE_STOP;
                break;

            default:
                break;
        }

        return  message;
    }

    /**
     * Public so other classes can reuse the same timestamp format. A time of 0 or less returns the
     * placeholder. A new SimpleDateFormat is created on each call because the class is not
     * thread-safe. Formatting uses the default time zone, and Locale.JAPAN affects only the locale
     * symbols.
     */
    public static String getTimeFormatDebug(long time){
        if (time <= 0) {
            return MESSAGE_HYPHEN;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.JAPAN);
            return sdf.format(new Date(time));
        }
    }

    /**
     * Every result gets a fixed prefix and the colon. Integer.MAX_VALUE is shown with the same
     * label as HTTP_RESULT_OK, and any code outside the table is printed in decimal. For example,
     * 404 becomes the prefix, the colon and "404".
     */
    private static String getHttpStatusCodeMessage(int connectResult) {
        String message;
        switch (connectResult) {
            case HTTP_RESULT_OK:
                message = MESSAGE_HTTP_RESULT_OK;
                break;
            case HTTP_RESULT_CONNECT_TIMEOUT:
                message = MESSAGE_HTTP_RESULT_CONNECT_TIMEOUT;
                break;
            case HTTP_RESULT_DOWNLOAD_TIMEOUT:
                message = MESSAGE_HTTP_RESULT_DOWNLOAD_TIMEOUT;
                break;
            case HTTP_RESULT_IOEXCEPTION:
                message = MESSAGE_HTTP_RESULT_IOEXCEPTION;
                break;
            case HTTP_RESULT_MALFORMED_URL_EXCEPTION:
                message = MESSAGE_HTTP_RESULT_MALFORMED_URL_EXCEPTION;
                break;
            case HTTP_RESULT_SSL_EXCEPTION:
                message = MESSAGE_HTTP_RESULT_SSL_EXCEPTION;
                break;
            case Integer.MAX_VALUE:
                message = MESSAGE_HTTP_RESULT_OK;
                break;
            default:
                message = Integer.toString(connectResult);
                break;
        }

        return "通信結果" + MESSAGE_COLON + message;
    }

    /**
     * Turns the update flag into one of two labels, used only on the success path of
     * sendConfigDownloadEndBroadcast.
     */
    private static String getUpdateMessage(boolean isUpdated) {
        String message;
        if (isUpdated) {
            message = MESSAGE_UPDATE;
        } else {
            message = MESSAGE_NO_UPDATE;
        }

        return message;
    }

    /**
     * Any code without a case returns an empty string, so the calling message ends in a bare colon
     * rather than failing.
     */
    private static String getErrorMessage(int resultCode) {
        String message;
        switch (resultCode) {
            case RESULT_OK:
                message = MESSAGE_RESULT_OK;
                break;
            case RESULT_FAILED:
                message = MESSAGE_RESULT_FAILED;
                break;
            case RESULT_PARAMETER_ERROR:
                message = MESSAGE_RESULT_PARAMETER_ERROR;
                break;
            case RESULT_TIME_OUT_OF_JAPAN:
                message = MESSAGE_RESULT_TIME_OUT_OF_JAPAN;
                break;
            case RESULT_GPS_TIME_GAP_ERROR:
                message = MESSAGE_RESULT_GPS_TIME_GAP_ERROR;
                break;
            case RESULT_SERVICE_STOPPED:
                message = MESSAGE_RESULT_SERVICE_STOPPED;
                break;
            case RESULT_RUNNING_LOG:
                message = MESSAGE_RESULT_RUNNING_LOG;
                break;
            case RESULT_PARAMETER_NULL:
                message = MESSAGE_RESULT_PARAMETER_NULL;
                break;
            case RESULT_DISABLE:
                message = MESSAGE_RESULT_DISABLE;
                break;
            case RESULT_AUTO_LOG_OVER_THRESHOLD:
                message = MESSAGE_RESULT_AUTO_LOG_OVER_THRESHOLD;
                break;
            case RESULT_OVER_TOTAL_LOG_COUNT:
                message = MESSAGE_RESULT_OVER_TOTAL_LOG_COUNT;
                break;
            case RESULT_OVER_LOG_COUNT:
                message = MESSAGE_RESULT_OVER_LOG_COUNT;
                break;
            case RESULT_MANUAL_COLLECT_SPAN_UNEXPIRED:
                message = MESSAGE_RESULT_MANUAL_COLLECT_SPAN_UNEXPIRED;
                break;
            case RESULT_BACKLIGHT_COLLECT_SPAN_UNEXPIRED:
                message = MESSAGE_RESULT_BACKLIGHT_COLLECT_SPAN_UNEXPIRED;
                break;
            case RESULT_OUT_OF_SERVICE_COLLECTABLE_TIME_UNEXPIRED:
                message = MESSAGE_RESULT_OUT_OF_SERVICE_COLLECTABLE_TIME_UNEXPIRED;
                break;
            case RESULT_INHIBITION_PERIOD_POWER_ON_UNEXPIRED:
                message = MESSAGE_RESULT_INHIBITION_PERIOD_POWER_ON_UNEXPIRED;
                break;
            case RESULT_TIME_NOT_PASSED:
                message = MESSAGE_RESULT_TIME_NOT_PASSED;
                break;
            case RESULT_RATE_RESTRICT:
                message = MESSAGE_RESULT_RATE_RESTRICT;
                break;
            case RESULT_WIFI_RESTRICT:
                message = MESSAGE_RESULT_WIFI_RESTRICT;
                break;
            case RESULT_IMSI_ERROR:
                message = MESSAGE_RESULT_IMSI_ERROR;
                break;
            case RESULT_WRITE_ERROR:
                message = MESSAGE_RESULT_WRITE_ERROR;
                break;
            case RESULT_DOWNLOAD_ABORT:
                message = MESSAGE_RESULT_DOWNLOAD_ABORT;
                break;
            case RESULT_COLLECT_DATA_NONE:
                message = MESSAGE_RESULT_COLLECT_DATA_NONE;
                break;
            case RESULT_SUBSCRIPTION_ID_ERROR:
                message = MESSAGE_RESULT_SUBSCRIPTION_ID_ERROR;
                break;
            case RESULT_PLANE_MODE:
                message = MESSAGE_RESULT_PLANE_MODE;
                break;
            case RESULT_DATA_SAVER:
                message = MESSAGE_RESULT_DATA_SAVER;
                break;
            case RESULT_DOZE_MODE:
                message = MESSAGE_RESULT_DOZE_MODE;
                break;
            case RESULT_APP_STANDBY:
                message = MESSAGE_RESULT_APP_STANDBY;
                break;
            case RESULT_NO_INTERNET_PERMISSION:
                message = MESSAGE_RESULT_NO_INTERNET_PERMISSION;
                break;
            case RESULT_SENDING_LOG:
                message = MESSAGE_RESULT_SENDING_LOG;
                break;
            case RESULT_SCREEN_OFF:
                message = MESSAGE_RESULT_SCREEN_OFF;
                break;
            case RESULT_MOCK_LOCATION:
                message = MESSAGE_RESULT_MOCK_LOCATION;
                break;
            case RESULT_LOCATION_DISABLED:
                message = MESSAGE_RESULT_LOCATION_DISABLED;
                break;
            case RESULT_ROAMING_UNKNOWN:
                message = MESSAGE_RESULT_ROAMING_UNKNOWN;
                break;
            case RESULT_ROAMING:
                message = MESSAGE_RESULT_ROAMING;
                break;
            case RESULT_NO_LOG:
                message = MESSAGE_RESULT_NO_LOG;
                break;
            case RESULT_DOWNLOADING_CONFIG:
                message = MESSAGE_RESULT_DOWNLOADING_CONFIG;
                break;
            case RESULT_READ_FAILED:
                message = MESSAGE_RESULT_READ_FAILED;
                break;
            case RESULT_OTHER_ERROR:
                message = MESSAGE_RESULT_OTHER_ERROR;
                break;
            default:
                message = "";
                break;
        }

        return message;
    }

    /**
     * Public, so callers can also send free text directly. It checks the flag again so that direct
     * calls obey the same switch as the wrapper methods, which have already checked it. DebugLog
     * receives the message even when broadcasting is off.
     */
    public static void sendDebugMessageBroadcast(Context context, String message, int colorIntValue) {
        DebugLog.debugLog(LOG_TAG, "sendDebugMessageBroadcast():" + message);
        if (isDebugIntentEnabled(context)) {
            Intent intent = createIntent(context);
            intent.putExtra(EXTRA_DEBUG_MESSAGE, message);
            // A color of 0 is not attached, so the receiver then finds no color extra in the
            // intent.
            if (colorIntValue != 0) {
                intent.putExtra(EXTRA_DEBUG_MESSAGE_COLOR, colorIntValue);
            }

            // sendBroadcast is called without a receiver permission, so the intent reaches every
            // receiver registered for ACTION_DEBUG_MESSAGE.
            context.sendBroadcast(intent);
        }
    }
}
