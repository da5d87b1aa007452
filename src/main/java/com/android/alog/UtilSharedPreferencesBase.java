/*
 * Stores and reads A-LOG state in two Android SharedPreferences files: a main file for timers,
 * counters, config, job and out-of-service data, and a separate agreement file for the consent and
 * forced opt-out flags. Most typed getters and setters go through setPreferenceData and
 * getPreferenceData, which choose putLong, putInt or putBoolean by switching on the key, so a key
 * is only stored or read there if it sits in the matching type group of both switches. The config,
 * job, debug-intent and out-of-service accessors skip those switches and edit the file directly,
 * and the out-of-service ones batch several fields into one editor. Writes through the switch use
 * apply() and return nothing, while the agreement, opt-out, config and job setters use commit()
 * and report success. Every static synchronized method locks the class object, so they exclude
 * each other but not the unsynchronized accessors.
 */
package com.android.alog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Access to the A-LOG shared preference files.
 */
abstract class UtilSharedPreferencesBase {
    /**
     * Tag passed to every DebugLog call in this class, so all of its log lines share one label.
     */
    static final String TAG = "UtilSharedPreferencesBase";

    // shared preference file structure
    static final String PREFERENCE_NAME = "alog";          //preference name for alog
    /**
     * Second file holding AGREEMENT_ON and ALOG_FORCE_OPT_OUT; getServiceEnableOnPref copies any
     * legacy AGREEMENT_ON from the main file into this one.
     */
    static final String PREFERENCE_AGREEMENT_NAME = "alog_agreement";          //preference name for alog agreement

    //flag for agreement
    static String AGREEMENT_ON = "alog_agreement_on";
    /**
     * Boolean in the agreement file only; when it is true, getAlogState returns 3 without checking
     * the operation mode or the agreement.
     */
    static String ALOG_FORCE_OPT_OUT = "alog_force_opt_out";
    //CSP Config
    static final String CONFIG_DATA = "alog_config_data";
    static final String CONFIG_DATA_DL_TIME = "alog_config_data_dl_time";
    /**
     * Holds the same string as ALOG_OPERATION_MODE below, so both constants address one stored
     * boolean.
     */
    static final String OPERATION_MODE = "alog_operation_mode";
    /**
     * Int read with the running SDK level as its default, so a missing value looks like a download
     * made on the current API level.
     */
    static String API_LEVEL_OF_CONFIG_DL = "alog_api_level_of_config_dl";
    /**
     * Both job keys are ints written with commit() by their own setters and read with a default of
     * 0.
     */
    static final String JOB_COUNT = "alog_job_count";
    static final String JOB_MODULE_NUMBER = "alog_job_module_number";

    /**
     * Boxed Long zero for the long group: getPreferenceData casts def_value to Long, and a plain
     * literal 0 would box as Integer and throw ClassCastException before anything is read.
     */
    private static final Long DEFAULT_LONG_VALUE = 0l;

    /**
     * Int group in both switches; getLogVersion reads it with -1 as the default.
     */
    private static final String LOG_VERSION = "log_version";
    // collect log
    private static final String COLLECTION_LOG_NEXT_TIME = "collection_log_next_time";
    /**
     * These collection counters are all in the int group of both switches, and each of their
     * getters reads 0 when the key is absent.
     */
    private static final String COLLECTION_LOG_COUNT_TOTAL = "collection_log_count_total";
    private static final String COLLECTION_LOG_COUNT_AUTO_FG = "collection_log_count_auto_fg";
    private static final String COLLECTION_LOG_COUNT_AUTO_BG = "collection_log_count_auto_bg";
    private static final String COLLECTION_LOG_COUNT_BACKLIGHT_FG = "collection_count_backlight_fg";
    private static final String COLLECTION_LOG_COUNT_BACKLIGHT_BG = "collection_count_backlight_bg";
    private static final String COLLECTION_LOG_COUNT_MANUAL_FG = "collection_log_count_manual_fg";
    private static final String COLLECTION_LOG_COUNT_MANUAL_BG = "collection_log_count_manual_bg";
    /**
     * Int counter that getCollectionLogCountPassive and setCollectionLogCountPassive read and
     * write.
     */
    private static final String COLLECTION_LOG_COUNT_PASSIVE = "collection_log_count_passive";

    // daily log clear and old parameters to be removed
    private static final String DAILY_LOG_CLEAR_TIME = "daily_log_clear_time";
    private static final String DAILY_LOG_CLEAR_DONE_TIME = "daily_log_clear_done_time";
    /**
     * The only legacy key that is read: it is in the int group of getPreferenceData alone, so
     * deleteOldParameter can add it to the total before removing it.
     */
    private static final String OLD_DAILY_COLLECTION_LOG_COUNT = "daily_collection_log_count";
    /**
     * This and the OLD_PARAM keys below are only ever passed to deletePreferenceData; nothing here
     * reads their values.
     */
    private static final String OLD_DAILY_COLLECTION_LOG_COUNT_BACKLIGHT = "daily_collection_log_count_backlight";
    private static final String OLD_PARAM_MAX_LOG_COUNT = "max_log_count";
    private static final String OLD_PARAM_DAILY_MAX_LOG_COUNT = "daily_max_log_count";
    private static final String OLD_PARAM_COLLECTION_SPAN = "collection_span";
    private static final String OLD_PARAM_COLLECTION_BL_SPAN = "collection_bl_span";
    private static final String OLD_PARAM_RATE_RESTRICT = "rate_restrict";
    private static final String OLD_PARAM_DAILY_MAX_BL_LOGCOUNT = "daily_max_bl_log_count";
    private static final String OLD_PARAM_RATE_BL_RESTRICT = "rate_bl_restrict";

    /**
     * Listed in the boolean group of both switches alongside ALOG_OPERATION_MODE.
     */
    static final String PARAM_ENABLE_CONFIG = "enable_config";
    // roaming check
    private static final String ROAMING_CHECK_LAST_DATE = "roaming_check_last_date";

    // manual logging collection last date
    private static final String MANUAL_LOGGING_COLLECTION_LAST_DATE = "manual_logging_collection_last_date";
    // backlight logging collection last date
    private static final String BACKLIGHT_LOGGING_COLLECTION_LAST_DATE = "backlight_logging_collecion_lasta_date";
    // log storage of log transfer time
    private static final String LOG_SEND_TIME = "log_send_time";

    /**
     * Long group, read as 0 when absent through DEFAULT_LONG_VALUE.
     */
    private static final String LOCATION_COMPLETE_TIME = "location_complete_time";

    /**
     * Long group; the two passive counts below are in the int group.
     */
    private static final String PASSIVE_LOG_COLLECTABLE_TIME = "passive_log_collectable_time";
    private static final String PASSIVE_LOCATION_RECEIVE_COUNT = "passive_location_receive_count";
    private static final String PASSIVE_LOCATION_LOG_COUNT = "passive_location_log_count";

    /**
     * Int count; the collectable time below is in the long group.
     */
    private static final String OUT_OF_SERVICE_LOG_COUNT = "out_of_service_log_count";
    private static final String OUT_OF_SERVICE_LOG_COLLECTABLE_TIME = "out_of_service_collectable_time";

    /**
     * Int count; the simple-log mode end time below is in the long group.
     */
    private static final String OUT_OF_SERVICE_SIMPLE_LOG_COUNT = "out_of_service_simple_log_count";
    private static final String OUT_OF_SERVICE_SIMPLE_LOG_MODE_END_TIME = "out_of_service_simple_log_mode_end_time";

    /**
     * The ten latest/previous keys from here through the previous subscription id map one to one
     * onto OutOfServiceStatus fields and are written, read and removed only as a set by the three
     * status methods.
     */
    private static final String OUT_OF_SERVICE_LATEST_STATE = "out_of_service_latest_state";
    private static final String OUT_OF_SERVICE_LATEST_NETWORK_SYSTEM = "out_of_service_latest_network_system";
    private static final String OUT_OF_SERVICE_LATEST_CELLULAR = "out_of_service_latest_cellular";
    private static final String OUT_OF_SERVICE_LATEST_SUBSCRIPTION_ID = "out_of_service_latest_subscription_id";

    /**
     * Comm-system values for the latest and previous states, kept with the ten status keys.
     */
    private static final String OUT_OF_SERVICE_LATEST_COMM_SYSTEM = "out_of_service_latest_comm_system";
    private static final String OUT_OF_SERVICE_PREVIOUS_COMM_SYSTEM = "out_of_service_previous_comm_system";

    /**
     * Previous-state keys, paired field for field with the latest-state keys above.
     */
    private static final String OUT_OF_SERVICE_PREVIOUS_STATE = "out_of_service_previous_state";
    private static final String OUT_OF_SERVICE_PREVIOUS_NETWORK_SYSTEM = "out_of_service_previous_network_system";
    private static final String OUT_OF_SERVICE_PREVIOUS_CELLULAR = "out_of_service_previous_cellular";
    private static final String OUT_OF_SERVICE_PREVIOUS_SUBSCRIPTION_ID = "out_of_service_previous_subscription_id";

    /**
     * Ten int sector fields followed by three string keys, all handled together by the three
     * sector-info methods.
     */
    private static final String OUT_OF_SERVICE_SECTOR_ID = "out_of_service_sector_id";
    private static final String OUT_OF_SERVICE_E_NODE_ID = "out_of_service_e_node_id";
    private static final String OUT_OF_SERVICE_TAC = "out_of_service_tac";
    private static final String OUT_OF_SERVICE_PCI = "out_of_service_pci";
    private static final String OUT_OF_SERVICE_RSRP = "out_of_service_rsrp";
    private static final String OUT_OF_SERVICE_RSRQ = "out_of_service_rsrq";
    private static final String OUT_OF_SERVICE_SINR = "out_of_service_sinr";
    private static final String OUT_OF_SERVICE_FREQ = "out_of_service_freq";
    private static final String OUT_OF_SERVICE_DISPLAY_ICON = "out_of_service_display_icon";
    private static final String OUT_OF_SERVICE_BAND_NUM = "out_of_service_band_num";
    /**
     * The three cell keys are strings produced by SectorInfo's getters; the rest of the sector
     * keys are ints.
     */
    private static final String OUT_OF_SERVICE_NEIGHBOR_CELL = "out_of_service_neighbor_cell";
    private static final String OUT_OF_SERVICE_NR_CELL = "out_of_service_nr_cell";
    private static final String OUT_OF_SERVICE_NR_NEIGHBOR_CELL = "out_of_service_nr_neighbor_cell";

    /**
     * Event code stored as an int and its time as a long, written and removed together.
     */
    private static final String OUT_OF_SERVICE_RECENT_EVENT = "out_of_service_recent_event";
    private static final String OUT_OF_SERVICE_RECENT_EVENT_TIME = "out_of_service_recent_event_time";

    /**
     * Long group, used by the operation-check next-time getter and setter.
     */
    private static final String OPERATION_CHECK_TIME = "operation_check_time";

    /**
     * Not in either switch, so getEnableDebugIntent and setEnableDebugIntent access it directly.
     */
    private static final String KEY_ENABLE_DEBUG_INTENT = "enable_debug_intent";
    /**
     * Boolean group; getAlogOperationMode reads it with true as the default.
     */
    private static final String ALOG_OPERATION_MODE = "alog_operation_mode";
    /**
     * Both start times are in the long group of both switches.
     */
    private static final String BG_NETWORK_LOCATION_START_TIME = "bg_network_location_start_time";
    private static final String BOOST_MODE_START_TIME = "boost_mode_start_time";

    /**
     * Shared Preferences version check.
     * In case of less than 11, Call DefaultSharedPreferences.
     * When 11 or more, exclusive file(global) is called.
     * 
     * @param context
     * @param caller_preference_name
     *            name of exclusive file
     * @return the shared preferences to use
     */
    static SharedPreferences getPreference(final Context context, final String caller_preference_name) {
        // Caller-chosen file name, or the default file on old API levels.
        SharedPreferences preferences;
        // HONEYCOMB is API level 11; below it the name argument is ignored, so the main and
        // agreement files resolve to one default file and their keys share it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            // MODE_PRIVATE keeps the file readable only by the calling application.
            preferences = context.getSharedPreferences(caller_preference_name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Shared Preferences. Sets the parameter in the alog preference file. Keys of unknown type are ignored.
     * 
     * @param context
     *            Context
     * @param key
     *            Key for setting parameters
     * @param value
     *            Parameter. Long, Integer or Boolean depending on the key
     */
    private synchronized static void setPreferenceData(Context context, String key, Object value) {
        // The static synchronized modifier locks the class object, so only one synchronized
        // accessor in this class runs at a time.
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        // A String switch matches with equals(), so the key must equal one of these constant
        // values; a null key throws NullPointerException at this point.
        switch (key) {
            case DAILY_LOG_CLEAR_TIME:
            case COLLECTION_LOG_NEXT_TIME:
            case ROAMING_CHECK_LAST_DATE:
            case MANUAL_LOGGING_COLLECTION_LAST_DATE:
            case BACKLIGHT_LOGGING_COLLECTION_LAST_DATE:
            case LOG_SEND_TIME:
            case DAILY_LOG_CLEAR_DONE_TIME:
            case LOCATION_COMPLETE_TIME:
            case PASSIVE_LOG_COLLECTABLE_TIME:
            case OUT_OF_SERVICE_LOG_COLLECTABLE_TIME:
            case OUT_OF_SERVICE_SIMPLE_LOG_MODE_END_TIME:
            case BG_NETWORK_LOCATION_START_TIME:
            case BOOST_MODE_START_TIME:
            case OPERATION_CHECK_TIME:
                // The cast throws ClassCastException, which is not caught here, if value is boxed
                // as another type; a long argument from the typed setters autoboxes to Long.
                // apply() updates memory at once and writes the file in the background.
                preference.edit().putLong(key, (Long) value).apply();
                break;
            case LOG_VERSION:
            case COLLECTION_LOG_COUNT_TOTAL:
            case COLLECTION_LOG_COUNT_AUTO_FG:
            case COLLECTION_LOG_COUNT_AUTO_BG:
            case COLLECTION_LOG_COUNT_BACKLIGHT_FG:
            case COLLECTION_LOG_COUNT_BACKLIGHT_BG:
            case COLLECTION_LOG_COUNT_MANUAL_FG:
            case COLLECTION_LOG_COUNT_MANUAL_BG:
            case COLLECTION_LOG_COUNT_PASSIVE:
            case PASSIVE_LOCATION_RECEIVE_COUNT:
            case PASSIVE_LOCATION_LOG_COUNT:
            case OUT_OF_SERVICE_LOG_COUNT:
            case OUT_OF_SERVICE_SIMPLE_LOG_COUNT:
                // The int setters pass an int, which autoboxes to Integer and so passes this cast.
                preference.edit().putInt(key, (Integer) value).apply();
                break;
            case PARAM_ENABLE_CONFIG:
            case ALOG_OPERATION_MODE:
                // Boolean setters pass a boolean, which autoboxes to Boolean.
                preference.edit().putBoolean(key, (Boolean) value).apply();
                break;
            // Any key outside the three groups, such as KEY_ENABLE_DEBUG_INTENT or CONFIG_DATA, is
            // dropped with no write and no log.
            default:
                break;
        }
    }

    /**
     * Shared Preferences. Acquires the parameter from the alog preference file. Keys of unknown type return the default value.
     * 
     * @param context
     *            Context
     * @param key
     *            Key for getting parameters
     * @param def_value
     *            parameter to be returned when Key doesn't exist. Long, Integer or Boolean depending on the key
     */
    private synchronized static Object getPreferenceData(Context context, String key, Object def_value) {
        // Starting from def_value means both the default branch and the caught exception return
        // the caller's default.
        Object value = def_value;
        try {
            // Fetched inside the try so a ClassCastException from any branch below is caught.
            SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
            // This switch must list the same keys in the same type groups as setPreferenceData,
            // plus OLD_DAILY_COLLECTION_LOG_COUNT, which is only read here before it is removed.
            // def_value must be boxed as the group's type: an Integer default for a long key
            // throws ClassCastException before anything is read. A key outside the groups returns
            // def_value untouched.
            switch (key) {
                case DAILY_LOG_CLEAR_TIME:
                case COLLECTION_LOG_NEXT_TIME:
                case ROAMING_CHECK_LAST_DATE:
                case MANUAL_LOGGING_COLLECTION_LAST_DATE:
                case BACKLIGHT_LOGGING_COLLECTION_LAST_DATE:
                case LOG_SEND_TIME:
                case DAILY_LOG_CLEAR_DONE_TIME:
                case LOCATION_COMPLETE_TIME:
                case PASSIVE_LOG_COLLECTABLE_TIME:
                case OUT_OF_SERVICE_LOG_COLLECTABLE_TIME:
                case OUT_OF_SERVICE_SIMPLE_LOG_MODE_END_TIME:
                case BG_NETWORK_LOCATION_START_TIME:
                case BOOST_MODE_START_TIME:
                case OPERATION_CHECK_TIME:
                    // SharedPreferences.getLong throws ClassCastException if the stored value has
                    // a different type; the catch then leaves value as def_value.
                    value = preference.getLong(key, (Long) def_value);
                    break;
                case LOG_VERSION:
                case COLLECTION_LOG_COUNT_TOTAL:
                case COLLECTION_LOG_COUNT_AUTO_FG:
                case COLLECTION_LOG_COUNT_AUTO_BG:
                case COLLECTION_LOG_COUNT_BACKLIGHT_FG:
                case COLLECTION_LOG_COUNT_BACKLIGHT_BG:
                case COLLECTION_LOG_COUNT_MANUAL_FG:
                case COLLECTION_LOG_COUNT_MANUAL_BG:
                case COLLECTION_LOG_COUNT_PASSIVE:
                case PASSIVE_LOCATION_RECEIVE_COUNT:
                case PASSIVE_LOCATION_LOG_COUNT:
                case OUT_OF_SERVICE_LOG_COUNT:
                case OUT_OF_SERVICE_SIMPLE_LOG_COUNT:
                case OLD_DAILY_COLLECTION_LOG_COUNT:
                    // Int reads, including the legacy daily count that setPreferenceData never
                    // writes.
                    value = preference.getInt(key, (Integer) def_value);
                    break;
                case PARAM_ENABLE_CONFIG:
                case ALOG_OPERATION_MODE:
                    // Boolean reads; getAlogOperationMode passes true as the default.
                    value = preference.getBoolean(key, (Boolean) def_value);
                    break;
                default:
                    break;
            }
        } catch (ClassCastException e) {
            // The exception is logged and the method falls through to return def_value.
            DebugLog.errorLog(TAG, "ClassCastException1", e);
        }
        return value;
    }

    /**
     * Shared Preferences. deletion of parameter. Data is deleted from the given preference file.
     * 
     * @param context
     *            Context
     * @param key
     *            Key for the parameter
     * @param caller_preference_name
     *            caller file name
     */
    private synchronized static void deletePreferenceData(Context context, String key, String caller_preference_name) {
        DebugLog.debugLog(TAG, "start - deletePreferenceData(Context,String,String)");
        // Any null argument ends the method early without touching a file.
        if (context == null || key == null || caller_preference_name == null) {
            DebugLog.debugLog(TAG, "end - param null deletePreferenceData(Context,String,String)");
            return;
        }
        SharedPreferences preference = getPreference(context, caller_preference_name);
        // A fresh editor per call; the removal applies only to the named file, so on API levels
        // below 11 it hits the shared default file.
        SharedPreferences.Editor editor = preference.edit();
        // commit() writes synchronously and returns whether it succeeded; the result is only
        // logged, and removing an absent key still commits.
        boolean ret = editor.remove(key).commit();
        DebugLog.debugLog(TAG, "end - deletePreferenceData(Context,String,String) Preference delete =" + ret);
    }

    /**
     * Converts old A-LOG parameters. Currently does nothing.
     * 
     * @param context
     *            Context
     */
    private static void changeOldAlogParameter(Context context) {
        // not use
    }

    /**
     * Old parameters are deleted here
     * 
     * @param context
     *            Context
     */
    static void deleteOldParameter(Context context) {
        // Folds the legacy daily count into the total and removes all legacy keys.
        DebugLog.debugLog(TAG, "start - deleteOldParameter(Context)");
        // The default 0 boxes as Integer, which matches the int-group cast; a missing legacy key
        // therefore adds nothing.
        int daily_col_log_cnt = (Integer) getPreferenceData(context, OLD_DAILY_COLLECTION_LOG_COUNT, 0);
        // Example: total 5 and legacy count 3 store 8. The int sum wraps past Integer.MAX_VALUE,
        // and because the read and write are separate synchronized calls, this sequence is not
        // atomic as a whole.
        int total_cnt = getCollectionLogCountTotal(context);
        setCollectionLogCountTotal(context, total_cnt + daily_col_log_cnt);
        // delete
        deletePreferenceData(context, OLD_DAILY_COLLECTION_LOG_COUNT, PREFERENCE_NAME);
        // The remaining legacy keys are removed without being read.
        deletePreferenceData(context, OLD_DAILY_COLLECTION_LOG_COUNT_BACKLIGHT, PREFERENCE_NAME);
        deletePreferenceData(context, OLD_PARAM_DAILY_MAX_LOG_COUNT, PREFERENCE_NAME);
        deletePreferenceData(context, OLD_PARAM_MAX_LOG_COUNT, PREFERENCE_NAME);
        deletePreferenceData(context, OLD_PARAM_COLLECTION_SPAN, PREFERENCE_NAME);
        deletePreferenceData(context, OLD_PARAM_RATE_RESTRICT, PREFERENCE_NAME);
        deletePreferenceData(context, OLD_PARAM_DAILY_MAX_BL_LOGCOUNT, PREFERENCE_NAME);
        deletePreferenceData(context, OLD_PARAM_COLLECTION_BL_SPAN, PREFERENCE_NAME);
        deletePreferenceData(context, OLD_PARAM_RATE_BL_RESTRICT, PREFERENCE_NAME);
        // Runs last and has an empty body.
        changeOldAlogParameter(context);
        DebugLog.debugLog(TAG, "end - deleteOldParameter(Context)");
    }

    // >>Element get
    static boolean getEnableDebugIntent(Context context) {
        // Stays false if the read fails.
        boolean ret = false;
        try {
            // Read directly because this key is in neither switch; getBoolean throws
            // ClassCastException if a non-boolean is stored under it.
            ret = getPreference(context, PREFERENCE_NAME).getBoolean(KEY_ENABLE_DEBUG_INTENT, false);
        } catch (ClassCastException e) {
            DebugLog.errorLog(TAG, "getEnableDebugIntent()", e);
        }
        DebugLog.debugLog(TAG, "getEnableDebugIntent(): " + ret);
        return ret;
    }

    static boolean getAlogOperationMode(final Context context) {
        DebugLog.debugLog(TAG, "start - getAlogOperationMode(Context)");
        // Default true: a device that never stored a mode counts as operating, so getAlogState
        // goes on to check the agreement.
        boolean ret = (Boolean) getPreferenceData(context, ALOG_OPERATION_MODE, true);
        DebugLog.debugLog(TAG, "end - getAlogOperationMode(Context) ret = " + ret);
        return ret;
    }

    static long getLocationCompleteTime(Context context) {
        DebugLog.debugLog(TAG, "start - getLocationCompleteTime(Context)");
        // DEFAULT_LONG_VALUE gives 0 when nothing is stored.
        long ret = (Long) getPreferenceData(context, LOCATION_COMPLETE_TIME, DEFAULT_LONG_VALUE);
        DebugLog.debugLog(TAG, "end - getLocationCompleteTime(Context) ret = " + ret);
        return ret;
    }

    static long getCollectionLogNextTime(Context context) {
        DebugLog.debugLog(TAG, "start - getCollectionLogNextTime(Context)");
        // Long group; 0 when never set.
        long ret = (Long) getPreferenceData(context, COLLECTION_LOG_NEXT_TIME, DEFAULT_LONG_VALUE);
        DebugLog.debugLog(TAG, "end - getCollectionLogNextTime(Context)");
        return ret;
    }

    static long getRoamingLastDate(Context context) {
        DebugLog.debugLog(TAG, "start - getRoamingLastDate(Context)");
        // Long group; 0 when no roaming check was stored.
        long ret = (Long) getPreferenceData(context, ROAMING_CHECK_LAST_DATE, DEFAULT_LONG_VALUE);
        DebugLog.debugLog(TAG, "end - getRoamingLastDate(Context) ret =" + ret);
        return ret;
    }

    static long getManualLoggingCorrectionTime(Context context) {
        DebugLog.debugLog(TAG, "start - getManualLoggingCorrectionTime(Context)");
        // Reads the manual-collection last date key in the long group, 0 when absent.
        long ret = (Long) getPreferenceData(context, MANUAL_LOGGING_COLLECTION_LAST_DATE, DEFAULT_LONG_VALUE);
        DebugLog.debugLog(TAG, "end - getManualLoggingCorrectionTime(Context)");
        return ret;
    }

    static long getBacklightLoggingCorrectionTime(Context context) {
        DebugLog.debugLog(TAG, "start - getBacklightLoggingCorrectionTime(Context)");
        // Reads the backlight-collection last date key in the long group, 0 when absent.
        long ret = (Long) getPreferenceData(context, BACKLIGHT_LOGGING_COLLECTION_LAST_DATE, DEFAULT_LONG_VALUE);
        DebugLog.debugLog(TAG, "end - getBacklightLoggingCorrectionTime(Context)");
        return ret;
    }

    static long getLogSendTime(Context context) {
        DebugLog.debugLog(TAG, "start - getLogSendTime(Context)");
        // Long group; 0 when no send time was stored.
        long ret = (Long) getPreferenceData(context, LOG_SEND_TIME, DEFAULT_LONG_VALUE);
        DebugLog.debugLog(TAG, "end - getLogSendTime(Context)");
        return ret;
    }

    static long getDailyLogClearTime(Context context) {
        DebugLog.debugLog(TAG, "start - getDailyLogClearTime(Context)");
        // The only long getter here whose absent value is not 0: a fresh install reads
        // Long.MAX_VALUE, 9223372036854775807.
        long ret = (Long) getPreferenceData(context, DAILY_LOG_CLEAR_TIME, Long.MAX_VALUE);
        DebugLog.debugLog(TAG, "end - getDailyLogClearTime(Context)");
        return ret;
    }

    // moves an agreement flag from the old alog file into the agreement file
    public static boolean getServiceEnableOnPref(Context context) {
        // Not synchronized, so it can interleave with the synchronized accessors.
        DebugLog.debugLog(TAG, "start - getServiceEnableOnPref(Context)");
        boolean ret;
        // The legacy location of the flag is the main file.
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        // Taking the migration branch depends on the key being present, not on its value, so a
        // stored false is migrated too.
        if (preference.contains(AGREEMENT_ON)) {
            boolean flag = preference.getBoolean(AGREEMENT_ON, false);
            // Removed with commit() before the copy is written; after this, later calls take the
            // else branch.
            deletePreferenceData(context, AGREEMENT_ON, PREFERENCE_NAME);
            // Commit result is only logged; ret is the old flag whether or not the copy succeeded.
            // On API levels below 11 both names are one file, so the key is removed and written
            // back, and each call repeats this branch.
            boolean commit = getPreference(context, PREFERENCE_AGREEMENT_NAME).edit().putBoolean(AGREEMENT_ON, flag).commit();
            DebugLog.debugLog(TAG, "getServiceEnableOnPref(Context) Old Version ret = " + commit);
            ret = flag;
        } else {
            // Default false: with no stored consent in either file, the service counts as not
            // agreed.
            ret = getPreference(context, PREFERENCE_AGREEMENT_NAME).getBoolean(AGREEMENT_ON, false);
            DebugLog.debugLog(TAG, "getServiceEnableOnPref(Context) ret = " + ret);
        }
        return ret;
    }

    static int getCollectionLogCountAutoBG(Context context) {
        DebugLog.debugLog(TAG, "start - getCollectionLogCountAutoBG(Context)");
        // The Integer default 0 matches the int group; 0 when never counted.
        int ret = (Integer) getPreferenceData(context, COLLECTION_LOG_COUNT_AUTO_BG, 0);
        DebugLog.debugLog(TAG, "end - getCollectionLogCountAutoBG(Context)");
        return ret;
    }

    static int getCollectionLogCountAutoFG(Context context) {
        DebugLog.debugLog(TAG, "start - getCollectionLogCountAutoFG(Context)");
        // Int group; 0 when absent.
        int ret = (Integer) getPreferenceData(context, COLLECTION_LOG_COUNT_AUTO_FG, 0);
        DebugLog.debugLog(TAG, "end - getCollectionLogCountAutoFG(Context)");
        return ret;
    }

    static int getCollectionLogCountBackLightBG(Context context) {
        DebugLog.debugLog(TAG, "start - getCollectionLogCountBackLightBG(Context)");
        // Int group; 0 when absent.
        int ret = (Integer) getPreferenceData(context, COLLECTION_LOG_COUNT_BACKLIGHT_BG, 0);
        DebugLog.debugLog(TAG, "end - getCollectionLogCountBackLightBG(Context)");
        return ret;
    }

    static int getCollectionLogCountBackLightFG(Context context) {
        DebugLog.debugLog(TAG, "start - getCollectionLogCountBackLightFG(Context)");
        // Int group; 0 when absent.
        int ret = (Integer) getPreferenceData(context, COLLECTION_LOG_COUNT_BACKLIGHT_FG, 0);
        DebugLog.debugLog(TAG, "end - getCollectionLogCountBackLightFG(Context)");
        return ret;
    }

    static int getCollectionLogCountManualBG(Context context) {
        DebugLog.debugLog(TAG, "start - getCollectionLogCountManualBG(Context)");
        // Int group; 0 when absent.
        int ret = (Integer) getPreferenceData(context, COLLECTION_LOG_COUNT_MANUAL_BG, 0);
        DebugLog.debugLog(TAG, "end - getCollectionLogCountManualBG(Context)");
        return ret;
    }

    static int getCollectionLogCountManualFG(Context context) {
        DebugLog.debugLog(TAG, "start - getCollectionLogCountManualFG(Context)");
        // Int group; 0 when absent.
        int ret = (Integer) getPreferenceData(context, COLLECTION_LOG_COUNT_MANUAL_FG, 0);
        DebugLog.debugLog(TAG, "end - getCollectionLogCountManualFG(Context)");
        return ret;
    }

    static int getCollectionLogCountTotal(Context context) {
        DebugLog.debugLog(TAG, "start - getCollectionLogCountTotal(Context)");
        // Also read by deleteOldParameter before it adds the legacy daily count.
        int ret = (Integer) getPreferenceData(context, COLLECTION_LOG_COUNT_TOTAL, 0);
        DebugLog.debugLog(TAG, "end - getCollectionLogCountTotal(Context)");
        return ret;
    }

    static int getCollectionLogCountPassive(Context context) {
        DebugLog.debugLog(TAG, "start - getCollectionLogCountPassive(Context)");
        // Int group; 0 when absent, with the value logged.
        int ret = (Integer) getPreferenceData(context, COLLECTION_LOG_COUNT_PASSIVE, 0);
        DebugLog.debugLog(TAG, "end - getCollectionLogCountPassive(Context) ret = " + ret);
        return ret;
    }

    /**
     * Acquires the A-LOG state.
     * 
     * @param context
     *            Context
     * @return 3 forced opt-out, 2 operation mode off, 1 agreed, 0 not agreed
     */
    static int getAlogState(final Context context) {
        DebugLog.debugLog(TAG, "start - getAlogState(Context)");
        // Forced opt-out is checked first, then the operation mode, then the agreement. Example:
        // opt-out false, mode never stored (so true), agreement true gives 1; opt-out true gives 3
        // whatever else is stored.
        int state = 0;
        if (getForceOptOutStatus(context)) {
            state = 3;
        } else if (getAlogOperationMode(context)) {
            // This call can also run the legacy agreement migration as a side effect.
            if (getServiceEnableOnPref(context)) {
                state = 1;
            } else {
                state = 0;
            }
        } else {
            // Reached only when opt-out is false and the stored mode is false; the agreement is
            // not read.
            state = 2;
        }
        DebugLog.debugLog(TAG, "end - getAlogState(Context) ret = " + state);
        return state;
    }

    static Map<String, ?> getAllPreferences(Context context) {
        DebugLog.debugLog(TAG, "start - getAllPreferences(Context)");
        // Stays null only if the ClassCastException below is caught.
        Map<String, ?> allEntries = null;
        // Covers the main file only; agreement-file keys are absent except on API levels below 11,
        // where both share one file.
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        try {
            // Includes every stored key, even those outside the switches, such as the config
            // string and the out-of-service fields.
            allEntries = preference.getAll();
        } catch (ClassCastException e) {
            DebugLog.errorLog(TAG, "ClassCastException1", e);
        }
        DebugLog.debugLog(TAG, "end1 - getAllPreferences(Context)");
        return allEntries;
    }

    // >>Element set
    static void setEnableDebugIntent(Context context, boolean value) {
        DebugLog.debugLog(TAG, "setEnableDebugIntent(): " + value);
        // Written directly with apply() because this key is in neither switch.
        getPreference(context, PREFERENCE_NAME).edit().putBoolean(KEY_ENABLE_DEBUG_INTENT, value).apply();
    }

    static void setBgNetworkLocationStartTime(Context context, long value) {
        DebugLog.debugLog(TAG, "start - setBgNetworkLocationStartTime(Context, long)");
        DebugLog.debugLog(TAG, "end - setBgNetworkLocationStartTime(Context, long)");
        // Both log lines run before this write; the long autoboxes to Long for the long group.
        setPreferenceData(context, BG_NETWORK_LOCATION_START_TIME, value);
    }

    static void setBoostModeStartTime(Context context, long value) {
        DebugLog.debugLog(TAG, "start - setBoostModeStartTime(Context, long)");
        DebugLog.debugLog(TAG, "end - setBoostModeStartTime(Context, long)");
        // The write comes after both log lines; the value goes into the long group.
        setPreferenceData(context, BOOST_MODE_START_TIME, value);
    }

    static void setAlogOperationMode(Context context, boolean value) {
        DebugLog.debugLog(TAG, "start - setAlogOperationMode(Context, long)");
        DebugLog.debugLog(TAG, "end - setAlogOperationMode(Context, long)");
        // The boolean autoboxes to Boolean for the boolean group, the same key that
        // getAlogOperationMode reads.
        setPreferenceData(context, ALOG_OPERATION_MODE, value);
    }

    static void setLocationCompleteTime(Context context, long value) {
        DebugLog.debugLog(TAG, "start - setLocationCompleteTime(Context, long) value = " + value);
        // Logged value first, then written with apply().
        setPreferenceData(context, LOCATION_COMPLETE_TIME, value);
        DebugLog.debugLog(TAG, "end - setLocationCompleteTime(Context, long)");
    }

    static void setCollectionLogNextTime(Context context, long value) {
        DebugLog.debugLog(TAG, "start - setCollectionLogNextTime(Context, long)");
        DebugLog.debugLog(TAG, "end - setCollectionLogNextTime(Context, long)");
        // Long group; the value is stored without any check.
        setPreferenceData(context, COLLECTION_LOG_NEXT_TIME, value);
    }

    static void setRoamingLastDate(Context context, long value) {
        DebugLog.debugLog(TAG, "start - setRoamingLastDate(Context, long)");
        DebugLog.debugLog(TAG, "end - setRoamingLastDate(Context, long)");
        // Long group; the value is stored as given.
        setPreferenceData(context, ROAMING_CHECK_LAST_DATE, value);
    }

    static void setManualLoggingCorrectionTime(Context context, long value) {
        DebugLog.debugLog(TAG, "start - setManualLoggingCorrectionTime(Context, long)");
        DebugLog.debugLog(TAG, "end - setManualLoggingCorrectionTime(Context, long)");
        // Long group under the manual collection last date key.
        setPreferenceData(context, MANUAL_LOGGING_COLLECTION_LAST_DATE, value);
    }

    static void setBacklightLoggingCorrectionTime(Context context, long value) {
        DebugLog.debugLog(TAG, "start - setBacklightLoggingCorrectionTime(Context, long)");
        DebugLog.debugLog(TAG, "end - setBacklightLoggingCorrectionTime(Context, long)");
        // Long group under the backlight collection last date key.
        setPreferenceData(context, BACKLIGHT_LOGGING_COLLECTION_LAST_DATE, value);
    }

    static void setLogSendTime(Context context, long value) {
        DebugLog.debugLog(TAG, "start - setLogSendTime(Context, long)");
        DebugLog.debugLog(TAG, "end - setLogSendTime(Context, long)");
        // Long group; the value is written asynchronously.
        setPreferenceData(context, LOG_SEND_TIME, value);
    }

    static void setDailyLogClearTime(Context context, long value) {
        DebugLog.debugLog(TAG, "start - setDailyLogClearTime(Context, long)");
        DebugLog.debugLog(TAG, "end - setDailyLogClearTime(Context, long)");
        // Storing any value replaces the Long.MAX_VALUE that the getter returns when the key is
        // absent.
        setPreferenceData(context, DAILY_LOG_CLEAR_TIME, value);
    }

    static boolean setServiceEnableOnPref(Context context, boolean value) {
        DebugLog.debugLog(TAG, "start - setServiceEnableOnPref(Context, boolean)");
        // Writes only the agreement file with commit(). If a legacy copy still exists in the main
        // file, the next getServiceEnableOnPref call migrates that copy over this value; for
        // example, legacy true followed by setting false reads back as true.
        boolean ret = getPreference(context, PREFERENCE_AGREEMENT_NAME).edit().putBoolean(AGREEMENT_ON, value)
                .commit();
        DebugLog.debugLog(TAG, "end - setServiceEnableOnPref(Context, boolean) ret = " + ret);
        // True only when commit() reports the write as saved.
        return ret;
    }

    static void setCollectionLogCountAutoBG(Context context, int value) {
        DebugLog.debugLog(TAG, "start - setCollectionLogCountAutoBG(Context, String)");
        DebugLog.debugLog(TAG, "end - setCollectionLogCountAutoBG(Context, String)");
        // The int autoboxes to Integer for the int group.
        setPreferenceData(context, COLLECTION_LOG_COUNT_AUTO_BG, value);
    }

    static void setCollectionLogCountAutoFG(Context context, int value) {
        DebugLog.debugLog(TAG, "start - setCollectionLogCountAutoFG(Context, String)");
        DebugLog.debugLog(TAG, "end - setCollectionLogCountAutoFG(Context, String)");
        // Int group; the value is written with apply().
        setPreferenceData(context, COLLECTION_LOG_COUNT_AUTO_FG, value);
    }

    static void setCollectionLogCountBackLightBG(Context context, int value) {
        DebugLog.debugLog(TAG, "start - setCollectionLogCountBackLightBG(Context, String)");
        DebugLog.debugLog(TAG, "end - setCollectionLogCountBackLightBG(Context, String)");
        // Int group; the value is written with apply().
        setPreferenceData(context, COLLECTION_LOG_COUNT_BACKLIGHT_BG, value);
    }

    static void setCollectionLogCountBackLightFG(Context context, int value) {
        DebugLog.debugLog(TAG, "start - setCollectionLogCountBackLightFG(Context, String)");
        DebugLog.debugLog(TAG, "end - setCollectionLogCountBackLightFG(Context, String)");
        // Int group; the value is written with apply().
        setPreferenceData(context, COLLECTION_LOG_COUNT_BACKLIGHT_FG, value);
    }

    static void setCollectionLogCountManualBG(Context context, int value) {
        DebugLog.debugLog(TAG, "start - setCollectionLogCountManualBG(Context, String)");
        DebugLog.debugLog(TAG, "end - setCollectionLogCountManualBG(Context, String)");
        // Int group; the value is written with apply().
        setPreferenceData(context, COLLECTION_LOG_COUNT_MANUAL_BG, value);
    }

    static void setCollectionLogCountManualFG(Context context, int value) {
        DebugLog.debugLog(TAG, "start - setCollectionLogCountManualFG(Context, String)");
        DebugLog.debugLog(TAG, "end - setCollectionLogCountManualFG(Context, String)");
        // Int group; the value is written with apply().
        setPreferenceData(context, COLLECTION_LOG_COUNT_MANUAL_FG, value);
    }

    static void setCollectionLogCountTotal(Context context, int value) {
        DebugLog.debugLog(TAG, "start - setCollectionLogCountTotal(Context, String)");
        DebugLog.debugLog(TAG, "end - setCollectionLogCountTotal(Context, String)");
        // Also called by deleteOldParameter with the total plus the legacy daily count.
        setPreferenceData(context, COLLECTION_LOG_COUNT_TOTAL, value);
    }

    static void setCollectionLogCountPassive(Context context, int value) {
        DebugLog.debugLog(TAG, "start - setCollectionLogCountPassive(Context, int) value = " + value);
        // Int group; the value is logged before the write.
        setPreferenceData(context, COLLECTION_LOG_COUNT_PASSIVE, value);
        DebugLog.debugLog(TAG, "end - setCollectionLogCountPassive(Context, int)");
    }

    // >>Force opt-out
    static boolean setForceOptOutStatus(Context context, final boolean flag) {
        DebugLog.debugLog(TAG, "start - setForceOptOutStatus(Context)");
        // Written to the agreement file with commit(), so the result reflects the disk write.
        boolean ret = getPreference(context, PREFERENCE_AGREEMENT_NAME).edit().putBoolean(ALOG_FORCE_OPT_OUT, flag)
                .commit();
        DebugLog.debugLog(TAG, "end - setForceOptOutStatus(Context) ret = " + ret);
        // Success flag from commit().
        return ret;
    }

    public static boolean getForceOptOutStatus(final Context context) {
        DebugLog.debugLog(TAG, "start - getForceOptOutStatus(Context)");
        // Read only from the agreement file; unlike AGREEMENT_ON, there is no legacy copy to
        // migrate.
        SharedPreferences preference = getPreference(context, PREFERENCE_AGREEMENT_NAME);
        // Default false, so a missing flag never forces opt-out.
        boolean ret = preference.getBoolean(ALOG_FORCE_OPT_OUT, false);
        DebugLog.debugLog(TAG, "end - getForceOptOutStatus(Context) ret = " + ret);
        return ret;
    }

    // >>CSP Config
    /**
     * Save configuration parameters.
     * 
     * @param context
     *            Context
     * @param configData
     *            configuration data
     * @return true/false Success/Failure of parameter save
     */
    public static boolean setConfigData(Context context, final String configData) {
        DebugLog.debugLog(TAG, "start - setConfigData(): configData=" + configData);
        // Written directly as a String, since CONFIG_DATA is in neither switch.
        SharedPreferences.Editor editor = getPreference(context, PREFERENCE_NAME).edit();
        // SharedPreferences treats a null string as a removal, so a null configData clears the key
        // and getConfigData then returns null.
        editor.putString(CONFIG_DATA, configData);
        // commit() blocks until the file is written and returns success.
        boolean ret = editor.commit();
        DebugLog.debugLog(TAG, "end - setConfigData(): ret=" + ret);
        return ret;
    }

    /**
     * Obtain configuration data.
     * 
     * @param context
     *            Context
     * @return configuration data
     */
    public static String getConfigData(Context context) {
        DebugLog.debugLog(TAG, "start - getConfigData(Context)");
        SharedPreferences pref = getPreference(context, PREFERENCE_NAME);
        // Null when no config has ever been saved.
        String configData = pref.getString(CONFIG_DATA, null);
        DebugLog.debugLog(TAG, "end - getConfigData(Context): configData=" + configData);
        return configData;
    }

    /**
     * Saves configuration data download time.
     * 
     * @param context
     *            Context
     * @param dlTime
     *            download time
     * @return true/false Success/Failure of parameter save
     */
    public static boolean setConfigDataDlTime(Context context, final long dlTime) {
        DebugLog.debugLog(TAG, "start - setConfigDataDlTime(): dlTime=" + dlTime);
        SharedPreferences.Editor editor = getPreference(context, PREFERENCE_NAME).edit();
        // Long written directly, outside the switch groups.
        editor.putLong(CONFIG_DATA_DL_TIME, dlTime);
        boolean ret = editor.commit();
        DebugLog.debugLog(TAG, "end - setConfigDataDlTime(): ret=" + ret);
        return ret;
    }

    /**
     * Acquires configuration data download time.
     * 
     * @param context
     *            Context
     * @return CSP Config Download Time
     */
    public static long getConfigDataDlTime(Context context) {
        DebugLog.debugLog(TAG, "start - getConfigDataDlTime()");
        SharedPreferences pref = getPreference(context, PREFERENCE_NAME);
        // 0 when no download time is stored.
        long configDataDlTime = pref.getLong(CONFIG_DATA_DL_TIME, 0);
        DebugLog.debugLog(TAG, "end - getConfigDataDlTime(): configDataDlTime=" + configDataDlTime);
        return configDataDlTime;
    }

    /**
     * Saves the API level when configuration data is downloaded.
     * 
     * @param context
     *            Context
     * @param apiLevel
     *            API Level when downloaded
     * @return true/false Success/Failure of parameter save
     */
    public static boolean setApiLevelOfConfigDl(Context context, int apiLevel) {
        DebugLog.debugLog(TAG, "start - setApiLevelOfConfigDl(): apiLevel=" + apiLevel);
        SharedPreferences.Editor editor = getPreference(context, PREFERENCE_NAME).edit();
        // Int written directly with commit().
        editor.putInt(API_LEVEL_OF_CONFIG_DL, apiLevel);
        boolean ret = editor.commit();
        DebugLog.debugLog(TAG, "end - setApiLevelOfConfigDl(): ret=" + ret);
        return ret;
    }

    /**
     * API level is acquired when configuration data is downloaded.
     * 
     * @param context
     *            Context
     * @return API level at time of downloading
     */
    public static int getApiLevelOfConfigDl(Context context) {
        DebugLog.debugLog(TAG, "start - getApiLevelOfConfigDl()");
        SharedPreferences pref = getPreference(context, PREFERENCE_NAME);
        // With no stored level this returns the running SDK level, so comparing it with
        // Build.VERSION.SDK_INT finds them equal.
        int apiLevel = pref.getInt(API_LEVEL_OF_CONFIG_DL, Build.VERSION.SDK_INT);
        DebugLog.debugLog(TAG, "end - getApiLevelOfConfigDl(Context): apiLevel=" + apiLevel);
        return apiLevel;
    }

    /**
     * Saves the job count.
     * 
     * @param context
     *            Context
     * @param count
     *            number of jobs
     * @return true/false Success/Failure of parameter save
     */
    public static boolean setJobCount(Context context, int count) {
        DebugLog.debugLog(TAG, "start - setJobCount(): count=" + count);
        SharedPreferences.Editor editor = getPreference(context, PREFERENCE_NAME).edit();
        // Int written directly with commit().
        editor.putInt(JOB_COUNT, count);
        boolean ret = editor.commit();
        DebugLog.debugLog(TAG, "end - setJobCount(): ret=" + ret);
        return ret;
    }

    /**
     * Acquires the job count.
     * 
     * @param context
     *            Context
     * @return Number of jobs
     */
    public static int getJobCount(Context context) {
        DebugLog.debugLog(TAG, "start - getJobCount()");
        SharedPreferences pref = getPreference(context, PREFERENCE_NAME);
        // 0 when no job count is stored.
        int jobCount = pref.getInt(JOB_COUNT, 0);
        DebugLog.debugLog(TAG, "end - getJobCount(): jobCount=" + jobCount);
        return jobCount;
    }

    /**
     * Saves the job module number.
     * 
     * @param context
     *            Context
     * @param moduleNumber
     *            Module number
     * @return true/false Success/Failure of parameter save
     */
    public static boolean setJobModuleNumber(Context context, int moduleNumber) {
        DebugLog.debugLog(TAG, "start - setJobModuleNumber(): num=" + moduleNumber);
        SharedPreferences.Editor editor = getPreference(context, PREFERENCE_NAME).edit();
        // Int written directly with commit().
        editor.putInt(JOB_MODULE_NUMBER, moduleNumber);
        boolean ret = editor.commit();
        DebugLog.debugLog(TAG, "end - setJobModuleNumber(): ret=" + ret);
        return ret;
    }

    /**
     * Acquires the job module number.
     * 
     * @param context
     *            Context
     * @return Module number
     */
    public static int getJobModuleNumber(Context context) {
        DebugLog.debugLog(TAG, "start - getJobModuleNumber()");
        SharedPreferences pref = getPreference(context, PREFERENCE_NAME);
        // 0 when no module number is stored.
        int num = pref.getInt(JOB_MODULE_NUMBER, 0);
        DebugLog.debugLog(TAG, "end - getJobModuleNumber(): jobModuleNumber=" + num);
        return num;
    }

    static long getPassiveLogCollectableTime(final Context context) {
        DebugLog.debugLog(TAG, "start - getPassiveLogCollectableTime(Context)");
        // Long group; 0 when absent.
        long collectableTime = (Long) getPreferenceData(context, PASSIVE_LOG_COLLECTABLE_TIME, DEFAULT_LONG_VALUE);
        DebugLog.debugLog(TAG, "end - getPassiveLogCollectableTime(Context) ret = " + collectableTime);
        return collectableTime;
    }

    static void setPassiveLogCollectableTime(final Context context, long collectableTime) {
        DebugLog.debugLog(TAG, "start - setPassiveLogCollectableTime(Context, long) value = " + collectableTime);
        // Long group; the value is logged before the write.
        setPreferenceData(context, PASSIVE_LOG_COLLECTABLE_TIME, collectableTime);
        DebugLog.debugLog(TAG, "end - setPassiveLogCollectableTime(Context, long)");
    }

    static int getPassiveLocationReceiveCount(final Context context) {
        DebugLog.debugLog(TAG, "start - getPassiveLocationReceiveCount(Context)");
        // Int group; 0 when absent.
        int count = (Integer) getPreferenceData(context, PASSIVE_LOCATION_RECEIVE_COUNT, 0);
        DebugLog.debugLog(TAG, "end - getPassiveLocationReceiveCount(Context) ret = " + count);
        return count;
    }

    static void setPassiveLocationReceiveCount(final Context context, int passiveLocationReceiveCount) {
        DebugLog.debugLog(TAG, "start - setPassiveLocationReceiveCount(Context, int) value = "
                + passiveLocationReceiveCount);
        // Int group; the value is written with apply().
        setPreferenceData(context, PASSIVE_LOCATION_RECEIVE_COUNT, passiveLocationReceiveCount);
        DebugLog.debugLog(TAG, "end - setPassiveLocationReceiveCount(Context, int)");
    }

    static int getPassiveLocationLogCount(final Context context) {
        DebugLog.debugLog(TAG, "start - getPassiveLocationLogCount(Context)");
        // Int group; 0 when absent.
        int count = (Integer) getPreferenceData(context, PASSIVE_LOCATION_LOG_COUNT, 0);
        DebugLog.debugLog(TAG, "end - getPassiveLocationLogCount(Context) ret = " + count);
        return count;
    }

    static void setPassiveLocationLogCount(final Context context, int locationLogCount) {
        DebugLog.debugLog(TAG, "start - setPassiveLocationLogCount(Context, int) value = " + locationLogCount);
        // Int group; the value is written with apply().
        setPreferenceData(context, PASSIVE_LOCATION_LOG_COUNT, locationLogCount);
        DebugLog.debugLog(TAG, "end - setPassiveLocationLogCount(Context, int)");
    }

    static int getOutOfServiceSimpleLogCount(final Context context) {
        DebugLog.debugLog(TAG, "start - getOutOfServiceSimpleLogCount(Context)");
        // Int group; 0 when absent.
        int count = (Integer) getPreferenceData(context, OUT_OF_SERVICE_SIMPLE_LOG_COUNT, 0);
        DebugLog.debugLog(TAG, "end - getOutOfServiceSimpleLogCount(Context) ret = " + count);
        return count;
    }

    static void setOutOfServiceSimpleLogCount(final Context context, int logCount) {
        DebugLog.debugLog(TAG, "start - setOutOfServiceSimpleLogCount(Context, int) value = " + logCount);
        // Int group; the value is written with apply().
        setPreferenceData(context, OUT_OF_SERVICE_SIMPLE_LOG_COUNT, logCount);
        DebugLog.debugLog(TAG, "end - setOutOfServiceSimpleLogCount(Context, int)");
    }

    static int getOutOfServiceLogCount(final Context context) {
        DebugLog.debugLog(TAG, "start - getOutOfServiceLogCount(Context)");
        // Int group; 0 when absent.
        int count = (Integer) getPreferenceData(context, OUT_OF_SERVICE_LOG_COUNT, 0);
        DebugLog.debugLog(TAG, "end - getOutOfServiceLogCount(Context) ret = " + count);
        return count;
    }

    static void setOutOfServiceLogCount(final Context context, int logCount) {
        DebugLog.debugLog(TAG, "start - setOutOfServiceLogCount(Context, int) value = " + logCount);
        // Int group; the value is written with apply().
        setPreferenceData(context, OUT_OF_SERVICE_LOG_COUNT, logCount);
        DebugLog.debugLog(TAG, "end - setOutOfServiceLogCount(Context, int)");
    }

    static long getOutOfServiceCollectableTime(final Context context) {
        DebugLog.debugLog(TAG, "start - getOutOfServiceCollectableTime(Context)");
        // Long group; 0 when absent. The log formats the time through UtilSystem.getDateTime2.
        long collectableTime = (Long) getPreferenceData(context, OUT_OF_SERVICE_LOG_COLLECTABLE_TIME, DEFAULT_LONG_VALUE);
        DebugLog.debugLog(TAG, "end - getOutOfServiceCollectableTime(Context) ret = " + UtilSystem.getDateTime2(collectableTime));
        return collectableTime;
    }

    static void setOutOfServiceCollectableTime(final Context context, long collectableTime) {
        DebugLog.debugLog(TAG, "start - setOutOfServiceCollectableTime(Context, long) value = " + UtilSystem.getDateTime2(collectableTime));
        // Long group; the log shows the formatted time.
        setPreferenceData(context, OUT_OF_SERVICE_LOG_COLLECTABLE_TIME, collectableTime);
        DebugLog.debugLog(TAG, "end - setOutOfServiceCollectableTime(Context, long)");
    }

    static long getOutOfServiceSimpleLogModeEndTime(final Context context) {
        DebugLog.debugLog(TAG, "start - getOutOfServiceSimpleLogModeEndTime(Context)");
        // Long group; 0 when no end time is stored.
        long modeEndTime = (Long) getPreferenceData(context, OUT_OF_SERVICE_SIMPLE_LOG_MODE_END_TIME, DEFAULT_LONG_VALUE);
        DebugLog.debugLog(TAG, "end - getOutOfServiceSimpleLogModeEndTime(Context) ret = " + UtilSystem.getDateTime2(modeEndTime));
        return modeEndTime;
    }

    static void setOutOfServiceSimpleLogModeEndTime(final Context context, long endTime) {
        DebugLog.debugLog(TAG, "start - setOutOfServiceSimpleLogModeEndTime(Context, long) value = " + UtilSystem.getDateTime2(endTime));
        // Long group; the log shows the formatted end time.
        setPreferenceData(context, OUT_OF_SERVICE_SIMPLE_LOG_MODE_END_TIME, endTime);
        DebugLog.debugLog(TAG, "end - setOutOfServiceSimpleLogModeEndTime(Context, long)");
    }

    /**
     * Synchronized with the getter and clear methods below, so a status is never read halfway
     * through being written.
     */
    static synchronized void setOutOfServiceStatus(final Context context, OutOfServiceLog.OutOfServiceStatus status) {
        DebugLog.debugLog(TAG, "start - setOutOfServiceStatus(Context, OutOfServiceLog.OutOfServiceStatus)");
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        // When no preferences object is obtained, nothing is written and the method only logs.
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            // Dumps the incoming status before anything is stored.
            status.dump();
            // All ten fields are queued on one editor and applied once, so they reach the
            // in-memory map together.
            editor.putInt(OUT_OF_SERVICE_LATEST_STATE, status.latestServiceState);
            editor.putInt(OUT_OF_SERVICE_LATEST_NETWORK_SYSTEM, status.latestNetworkSystem);
            editor.putInt(OUT_OF_SERVICE_LATEST_CELLULAR, status.latestCellular);
            editor.putInt(OUT_OF_SERVICE_LATEST_SUBSCRIPTION_ID, status.latestSubscriptionID);
            editor.putInt(OUT_OF_SERVICE_LATEST_COMM_SYSTEM, status.mLatestCommSystem);
            editor.putInt(OUT_OF_SERVICE_PREVIOUS_STATE, status.previousServiceState);
            editor.putInt(OUT_OF_SERVICE_PREVIOUS_NETWORK_SYSTEM, status.previousNetworkSystem);
            editor.putInt(OUT_OF_SERVICE_PREVIOUS_CELLULAR, status.previousCellular);
            editor.putInt(OUT_OF_SERVICE_PREVIOUS_SUBSCRIPTION_ID, status.previousSubscriptionID);
            editor.putInt(OUT_OF_SERVICE_PREVIOUS_COMM_SYSTEM, status.mPreviousCommSystem);
            // apply() gives no result; the file write happens in the background.
            editor.apply();
        }
        DebugLog.debugLog(TAG, "end - setOutOfServiceStatus(Context, OutOfServiceLog.OutOfServiceStatus)");
    }

    static synchronized OutOfServiceLog.OutOfServiceStatus getOutOfServiceStatus(final Context context) {
        DebugLog.debugLog(TAG, "start - getOutOfServiceStatus(Context)");
        // A fresh object is always returned, even when no preferences are obtained.
        OutOfServiceLog.OutOfServiceStatus status = new OutOfServiceLog.OutOfServiceStatus();
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        if (preference != null) {
            // Integer.MIN_VALUE marks a field that was never stored or has been cleared, so
            // callers can tell it apart from a real 0.
            status.latestServiceState = preference.getInt(OUT_OF_SERVICE_LATEST_STATE, Integer.MIN_VALUE);
            status.latestNetworkSystem = preference.getInt(OUT_OF_SERVICE_LATEST_NETWORK_SYSTEM, Integer.MIN_VALUE);
            status.latestCellular = preference.getInt(OUT_OF_SERVICE_LATEST_CELLULAR, Integer.MIN_VALUE);
            status.latestSubscriptionID = preference.getInt(OUT_OF_SERVICE_LATEST_SUBSCRIPTION_ID, Integer.MIN_VALUE);
            status.mLatestCommSystem = preference.getInt(OUT_OF_SERVICE_LATEST_COMM_SYSTEM, Integer.MIN_VALUE);
            status.previousServiceState = preference.getInt(OUT_OF_SERVICE_PREVIOUS_STATE, Integer.MIN_VALUE);
            status.previousNetworkSystem = preference.getInt(OUT_OF_SERVICE_PREVIOUS_NETWORK_SYSTEM,
                    Integer.MIN_VALUE);
            status.previousCellular = preference.getInt(OUT_OF_SERVICE_PREVIOUS_CELLULAR, Integer.MIN_VALUE);
            status.previousSubscriptionID = preference.getInt(OUT_OF_SERVICE_PREVIOUS_SUBSCRIPTION_ID,
                    Integer.MIN_VALUE);
            status.mPreviousCommSystem = preference.getInt(OUT_OF_SERVICE_PREVIOUS_COMM_SYSTEM, Integer.MIN_VALUE);
            // Dumps the loaded values after all ten fields are read.
            status.dump();
        }
        DebugLog.debugLog(TAG, "end - getOutOfServiceStatus(Context)");
        return status;
    }

    static synchronized void clearOutOfServiceStatus(final Context context) {
        DebugLog.debugLog(TAG, "start - clearOutOfServiceStatus(Context)");
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            // Removes all ten keys in one editor, so the next getOutOfServiceStatus returns
            // Integer.MIN_VALUE in every field.
            editor.remove(OUT_OF_SERVICE_LATEST_STATE);
            editor.remove(OUT_OF_SERVICE_LATEST_NETWORK_SYSTEM);
            editor.remove(OUT_OF_SERVICE_LATEST_CELLULAR);
            editor.remove(OUT_OF_SERVICE_LATEST_SUBSCRIPTION_ID);
            editor.remove(OUT_OF_SERVICE_LATEST_COMM_SYSTEM);
            editor.remove(OUT_OF_SERVICE_PREVIOUS_STATE);
            editor.remove(OUT_OF_SERVICE_PREVIOUS_NETWORK_SYSTEM);
            editor.remove(OUT_OF_SERVICE_PREVIOUS_CELLULAR);
            editor.remove(OUT_OF_SERVICE_PREVIOUS_SUBSCRIPTION_ID);
            editor.remove(OUT_OF_SERVICE_PREVIOUS_COMM_SYSTEM);
            editor.apply();
        }
        DebugLog.debugLog(TAG, "end - clearOutOfServiceStatus(Context)");
    }

    /**
     * Synchronized with the sector getter and clear methods, so the ten ints and three strings
     * change as one group.
     */
    static synchronized void setOutOfServiceSectorInfo(final Context context, OutOfServiceLog.SectorInfo sectorInfo) {
        DebugLog.debugLog(TAG, "start - setOutOfServiceSectorInfo(Context, OutOfServiceLog.SectorInfo)");
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            // Dumps the sector info before it is stored.
            sectorInfo.dump();
            // The ten int fields are always written and overwrite the earlier values.
            editor.putInt(OUT_OF_SERVICE_SECTOR_ID, sectorInfo.sectorID);
            editor.putInt(OUT_OF_SERVICE_E_NODE_ID, sectorInfo.eNodeID);
            editor.putInt(OUT_OF_SERVICE_TAC, sectorInfo.tac);
            editor.putInt(OUT_OF_SERVICE_PCI, sectorInfo.pci);
            editor.putInt(OUT_OF_SERVICE_RSRP, sectorInfo.rsrp);
            editor.putInt(OUT_OF_SERVICE_RSRQ, sectorInfo.rsrq);
            editor.putInt(OUT_OF_SERVICE_SINR, sectorInfo.sinr);
            editor.putInt(OUT_OF_SERVICE_FREQ, sectorInfo.freq);
            editor.putInt(OUT_OF_SERVICE_DISPLAY_ICON, sectorInfo.displayIcon);
            editor.putInt(OUT_OF_SERVICE_BAND_NUM, sectorInfo.bandNum);

            // Each cell string is written only when non-null; if a getter returns null, the string
            // saved by an earlier call stays until clearOutOfServiceSectorInfo runs.
            String neighborCell = sectorInfo.getNeighborCellStr();
            if (neighborCell != null) {
                editor.putString(OUT_OF_SERVICE_NEIGHBOR_CELL, neighborCell);
            }
            String nrCell = sectorInfo.getNrCellStr();
            if (nrCell != null) {
                editor.putString(OUT_OF_SERVICE_NR_CELL, nrCell);
            }
            String nrNeighborCell = sectorInfo.getNrNeighborCellStr();
            if (nrNeighborCell != null) {
                editor.putString(OUT_OF_SERVICE_NR_NEIGHBOR_CELL, nrNeighborCell);
            }
            // One apply() for all the sector keys queued above.
            editor.apply();
        }
        DebugLog.debugLog(TAG, "end - setOutOfServiceSectorInfo(Context, OutOfServiceLog.SectorInfo)");
    }

    static synchronized OutOfServiceLog.SectorInfo getOutOfServiceSectorInfo(final Context context) {
        DebugLog.debugLog(TAG, "start - getOutOfServiceSectorInfo(Context)");
        // A fresh object; its own defaults remain for any string key that is absent.
        OutOfServiceLog.SectorInfo sectorInfo = new OutOfServiceLog.SectorInfo();
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        if (preference != null) {
            // Integer.MIN_VALUE stands for an int field that was never stored or was cleared.
            sectorInfo.sectorID = preference.getInt(OUT_OF_SERVICE_SECTOR_ID, Integer.MIN_VALUE);
            sectorInfo.eNodeID = preference.getInt(OUT_OF_SERVICE_E_NODE_ID, Integer.MIN_VALUE);
            sectorInfo.tac = preference.getInt(OUT_OF_SERVICE_TAC, Integer.MIN_VALUE);
            sectorInfo.pci = preference.getInt(OUT_OF_SERVICE_PCI, Integer.MIN_VALUE);
            sectorInfo.rsrp = preference.getInt(OUT_OF_SERVICE_RSRP, Integer.MIN_VALUE);
            sectorInfo.rsrq = preference.getInt(OUT_OF_SERVICE_RSRQ, Integer.MIN_VALUE);
            sectorInfo.sinr = preference.getInt(OUT_OF_SERVICE_SINR, Integer.MIN_VALUE);
            sectorInfo.freq = preference.getInt(OUT_OF_SERVICE_FREQ, Integer.MIN_VALUE);
            sectorInfo.displayIcon = preference.getInt(OUT_OF_SERVICE_DISPLAY_ICON, Integer.MIN_VALUE);
            sectorInfo.bandNum = preference.getInt(OUT_OF_SERVICE_BAND_NUM, Integer.MIN_VALUE);

            // The parsing setters are only called with a stored string, so a missing key leaves
            // that part of sectorInfo as constructed.
            String neighborCell = preference.getString(OUT_OF_SERVICE_NEIGHBOR_CELL, null);
            if (neighborCell != null) {
                sectorInfo.setNeighborCellInfo(neighborCell);
            }
            String nrCell = preference.getString(OUT_OF_SERVICE_NR_CELL, null);
            if (nrCell != null) {
                sectorInfo.setNrCellInfo(nrCell);
            }
            String nrNeighborCell = preference.getString(OUT_OF_SERVICE_NR_NEIGHBOR_CELL, null);
            if (nrNeighborCell != null) {
                sectorInfo.setNrNeighborCellInfo(nrNeighborCell);
            }

            // Dumps the loaded sector info after all fields are read.
            sectorInfo.dump();
        }
        DebugLog.debugLog(TAG, "end - getOutOfServiceSectorInfo(Context)");
        return sectorInfo;
    }

    static synchronized void clearOutOfServiceSectorInfo(final Context context) {
        DebugLog.debugLog(TAG, "start - clearOutOfServiceSectorInfo(Context)");
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            // Removes the ten ints and all three strings, so a later get sees MIN_VALUE and no
            // cell strings.
            editor.remove(OUT_OF_SERVICE_SECTOR_ID);
            editor.remove(OUT_OF_SERVICE_E_NODE_ID);
            editor.remove(OUT_OF_SERVICE_TAC);
            editor.remove(OUT_OF_SERVICE_PCI);
            editor.remove(OUT_OF_SERVICE_RSRP);
            editor.remove(OUT_OF_SERVICE_RSRQ);
            editor.remove(OUT_OF_SERVICE_SINR);
            editor.remove(OUT_OF_SERVICE_FREQ);
            editor.remove(OUT_OF_SERVICE_DISPLAY_ICON);
            editor.remove(OUT_OF_SERVICE_BAND_NUM);
            editor.remove(OUT_OF_SERVICE_NEIGHBOR_CELL);
            editor.remove(OUT_OF_SERVICE_NR_CELL);
            editor.remove(OUT_OF_SERVICE_NR_NEIGHBOR_CELL);
            editor.apply();
        }
        DebugLog.debugLog(TAG, "end - clearOutOfServiceSectorInfo(Context)");
    }

    static synchronized void setOutOfServiceRecentEvent(final Context context, OutOfServiceLog.RecentEvent recentEvent) {
        DebugLog.debugLog(TAG, "start - setOutOfServiceRecentEvent(Context, OutOfServiceLog.RecentEvent)");
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            recentEvent.dump();
            // Event code and time are queued on one editor and applied together.
            editor.putInt(OUT_OF_SERVICE_RECENT_EVENT, recentEvent.recentEvent);
            editor.putLong(OUT_OF_SERVICE_RECENT_EVENT_TIME, recentEvent.recentEventTime);
            editor.apply();
        }
        DebugLog.debugLog(TAG, "end - setOutOfServiceRecentEvent(Context, OutOfServiceLog.RecentEvent)");
    }

    static synchronized OutOfServiceLog.RecentEvent getOutOfServiceRecentEvent(final Context context) {
        DebugLog.debugLog(TAG, "start - getOutOfServiceRecentEvent(Context)");
        OutOfServiceLog.RecentEvent recentEvent = new OutOfServiceLog.RecentEvent();
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        if (preference != null) {
            // Defaults are 0 and 0, not MIN_VALUE, so a cleared or never-stored event reads as
            // code 0 at time 0.
            recentEvent.recentEvent = preference.getInt(OUT_OF_SERVICE_RECENT_EVENT, 0);
            recentEvent.recentEventTime = preference.getLong(OUT_OF_SERVICE_RECENT_EVENT_TIME, DEFAULT_LONG_VALUE);
            // Dumps the loaded event after both fields are read.
            recentEvent.dump();
        }
        DebugLog.debugLog(TAG, "end - getOutOfServiceRecentEvent(Context)");
        return recentEvent;
    }

    static synchronized void clearOutOfServiceRecentEvent(final Context context) {
        DebugLog.debugLog(TAG, "start - clearOutOfServiceRecentEvent(Context)");
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        if (preference != null) {
            SharedPreferences.Editor editor = preference.edit();
            // Removes both keys, after which the getter yields the 0 and 0 defaults.
            editor.remove(OUT_OF_SERVICE_RECENT_EVENT);
            editor.remove(OUT_OF_SERVICE_RECENT_EVENT_TIME);
            editor.apply();
        }
        DebugLog.debugLog(TAG, "end - clearOutOfServiceRecentEvent(Context)");
    }

    static void setOperationCheckNextTime(final Context context, final long nextTime) {
        DebugLog.debugLog(TAG, "start - setOperationCheckNextTime(Context, long)");
        DebugLog.debugLog(TAG, "end - setOperationCheckNextTime(Context, long)");
        // Long group; the write happens after both log lines.
        setPreferenceData(context, OPERATION_CHECK_TIME, nextTime);
    }

    static long getOperationCheckNextTime(final Context context) {
        DebugLog.debugLog(TAG, "start - getOperationCheckNextTime(Context)");
        // Long group; 0 when no next check time is stored.
        long nextTime = (Long) getPreferenceData(context, OPERATION_CHECK_TIME, DEFAULT_LONG_VALUE);
        DebugLog.debugLog(TAG, "end - getOperationCheckNextTime(Context)");
        return nextTime;
    }

    // =================================================================================================================================================================
    // Log
    // =================================================================================================================================================================
    /**
     * Sets the log version.
     *
     * @param context
     *            Context
     * @param logVersion Set log version
     */
    static void setLogVersion(Context context, final int logVersion) {
        DebugLog.debugLog(TAG, "start - setLogVersion(Context, String)");
        DebugLog.debugLog(TAG, "setLogVersion(): logVersion = " + logVersion);
        DebugLog.debugLog(TAG, "end - setLogVersion(Context, String)");
        // The int autoboxes to Integer for the int group; the write follows all three log lines.
        setPreferenceData(context, LOG_VERSION, logVersion);
    }

    /**
     * Acquires the log version.
     *
     * @param context
     *            Context
     * @return Obtained log version (returns -1 if there is none)
     */
    public static int getLogVersion(Context context) {
        DebugLog.debugLog(TAG, "start - getLogVersion(Context)");
        // The -1 default boxes as Integer to match the int group; a stored value of another type
        // also yields -1 through the caught ClassCastException.
        int logVersion = (Integer) getPreferenceData(context, LOG_VERSION, -1);
        DebugLog.debugLog(TAG, "getLogVersion(): logVersion = " + logVersion);
        DebugLog.debugLog(TAG, "end - getLogVersion(Context)");
        return logVersion;
    }
}
