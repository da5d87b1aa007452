/*
 * Static helpers that query Android system services (telephony, power, usage stats, connectivity,
 * location, sensors, battery, packages, settings) and reduce the answers to booleans, ints,
 * strings or small holder objects. False, -1 or null stands in when a service, setting or
 * reflective call is unavailable. Many methods branch on the platform release, calling an API
 * directly where it is public and by reflection on older releases. Telephony reads go through
 * getTelephonyManager, which is bound to the active data subscription. When isAtLeastO is false,
 * CPU load takes a getCpuUsed snapshot that is later passed to getEndCpuUsed. The passive-location
 * start and stop calls must build identical PendingIntents, and three failure paths stop the
 * ServiceStateManagement service.
 */
package com.android.alog;

import android.Manifest;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

/**
 * Only constants and static methods live here, so nothing needs constructing and calls share no
 * mutable state. The two nested holders are plain field bags handed back to callers.
 */
class UtilSystem {

    private static final String TAG = "UtilSystem";

    /**
     * Read two ways. checkStartService accepts any subscriber ID that starts with an entry.
     * isDomesticNetwork instead compares the three-digit MCC for equality against indices 0 and 1
     * only, so a third entry would change checkStartService but not isDomesticNetwork.
     */
    private static final String[] DOMESTIC_NETWORK = { "440", "441" };
    /**
     * isDomesticNetwork reports an MCC whose first digit is one of these as 2, the same code it
     * uses when no MCC can be read. For example, "001" starts with "0" and yields 2, not the
     * foreign result 1. The entries are read by position, indices 0 to 2.
     */
    private static final String[] RESERVE_NETWORK_INITIAL = { "0", "1", "8" };

    /**
     * Compared against the int from ConnectivityManager.getRestrictBackgroundStatus, whose own
     * constants carry these values. In isRestrictBackgroundStatus only 1 and 2 mean unrestricted;
     * 3 or any other value counts as restricted.
     */
    private static final int RESTRICT_BACKGROUND_STATUS_DISABLED = 1;
    private static final int RESTRICT_BACKGROUND_STATUS_WHITELISTED = 2;
    private static final int RESTRICT_BACKGROUND_STATUS_ENABLED = 3;

    /**
     * Snapshot of the aggregate CPU line of /proc/stat, filled by getCpuUsed. used is the sum of
     * the first three numeric fields, and total adds the fourth. Both stay 0 when the file can't
     * be read or holds fewer than four numbers, and getEndCpuUsed treats that as no reading.
     */
    static class CpuInfo {
        int used;
        int total;
    }

    /**
     * Filled by getBatteryInfo from the sticky battery intent. temperature is in degrees (the
     * tenths from the intent divided by 10), or Float.MAX_VALUE when absent. batteryLevel is a
     * percentage or -1, and charging is a coded plug state. The two m-prefixed fields keep the raw
     * EXTRA_STATUS and EXTRA_PLUGGED values.
     */
    static class BatteryInfo {
        float temperature;
        int batteryLevel;
        int charging;
        int mBatteryChargingStatus;
        int mBatteryPlugged;
    }

    /*
     * センサーマネージャーへリスナーを登録する関数。
     * Argument  : Context context Context
     * SensorManager manager
     * SensorEventListener listener
     * int samplingPeriodUs
     * Handler handler
     *
     * Return    : true:成功 false:失敗
     */
    static boolean addSensorManagerListener(
            Context context,
            SensorManager manager,
            SensorEventListener listener,
            int samplingPeriodUs,
            Handler handler) {

        DebugLog.debugLog(TAG, "start - addSensorManagerListener(Context, SensorEventListener)");

        boolean blResult = true;

        // A false caused by a missing SensorManager also means ServiceStateManagement has been
        // stopped. A false caused by a missing pressure sensor further down does not stop it.
        if (manager == null) {

            // サービスを停止
            UtilSystem.stopService(context);

            DebugLog.debugLog(TAG, "end1 - addSensorManagerListener(Context, SensorEventListener)");
            return false;
        }

        // Registration is attempted with whatever getDefaultSensor returns, at the requested
        // period in microseconds. With a handler, sensor events arrive on that handler's looper
        // thread; without one, they arrive on the main thread.
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if( handler != null ) {
            manager.registerListener(listener, sensor, samplingPeriodUs, handler);
        } else {
            manager.registerListener(listener, sensor, samplingPeriodUs);
        }

        // The result depends only on whether a default pressure sensor exists; the boolean
        // returned by registerListener is not part of it.
        if( sensor != null ) {
            blResult = true;
        } else {
            blResult = false;
        }

        DebugLog.debugLog(TAG, "end - addSensorManagerListener(Context, SensorEventListener)");

        return blResult;
    }

    /**
     * Sets a component of this app, given by class name, to explicitly enabled or disabled,
     * writing only when the current setting differs. A component still in
     * COMPONENT_ENABLED_STATE_DEFAULT differs from both targets, so the first call always writes,
     * even when the manifest already declares the wanted state. A null context or package manager
     * makes the call a no-op, and an unknown class name ends in the IllegalArgumentException catch
     * with nothing changed.
     */
    static void changeComponentEnabledState(Context context, String name, boolean blState) {

        DebugLog.debugLog(TAG, "start - changeComponentEnabledState(Context,String,boolean)");

        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                int newState;
                if (blState) {
                    newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                } else {
                    newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                }

                try {
                    ComponentName classname = new ComponentName(context.getPackageName(), name);

                    int currentState = packageManager.getComponentEnabledSetting(classname);

                    DebugLog.debugLog(TAG, "changeComponentEnabledState() name = " + name
                            + ", currentState = " + currentState + ", newState = "
                            + newState);

                    if (currentState != newState) {
                        // DONT_KILL_APP keeps this process alive while the component state
                        // changes, so the app can switch its own components while running.
                        packageManager.setComponentEnabledSetting(classname, newState, PackageManager.DONT_KILL_APP);
                    }

                } catch (IllegalArgumentException e) {
                    DebugLog.debugLog(TAG, "changeComponentEnabledState() IllegalArgumentException");

                } catch (NullPointerException e) {
                    DebugLog.debugLog(TAG, "changeComponentEnabledState() NullPointerException");

                } catch (SecurityException e) {
                    DebugLog.debugLog(TAG, "changeComponentEnabledState() SecurityException");
                }
            }
        }

        DebugLog.debugLog(TAG, "end - changeComponentEnabledState(Context,String,boolean)");
        return;
    }

    /*
     * バックグラウンドでの位置情報アクセス権限の有無を判定
     * Argument  : Context context Context
     * Return    : true:アクセス可 false:アクセス不可
     */
    static boolean checkAccessBackgroundPermission(Context context) {

        DebugLog.debugLog(TAG, "start - checkAccessBackgroundPermission(Context)");

        // When isAtLeastQ is false, no separate background-location permission is consulted and
        // true is returned. From that release on, the answer is whether ACCESS_BACKGROUND_LOCATION
        // is granted.
        boolean blResult = true;
        // Android 10 はBACKGROUND_LOCATION 権限が必要になったので、権限有無の判定を行う
        if (UtilCommon.isAtLeastQ()) {
            blResult = UtilCommon.hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        DebugLog.debugLog(TAG, "end - checkAccessBackgroundPermission(Context) ret = " + blResult);
        return blResult;
    }

    /*
     * 機内モードの設定確認
     * * Argument : Context   context        Context
     * Return   : true:機内モードON  false:機内モードOFFまたは取得失敗
     *
     */
    static boolean checkAirPlaneModeOn(Context context) {

        DebugLog.debugLog(TAG, "start - checkAirPlaneModeOn(Context)");

        boolean blAirPlaneMode = false;
        // There are three read paths. Below JELLY_BEAN_MR1 the value is read through
        // Settings.System; where isAtLeastP holds, Settings.Global.getInt is called directly; in
        // between, the same Global method is reached by reflection. Every failure returns false,
        // so a caller can't tell off from unknown.
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 > Build.VERSION.SDK_INT) {
            int nAirPlaneMode;
            try {
                //機内モードが有効かチェック
                nAirPlaneMode = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON);
            } catch (Settings.SettingNotFoundException e) {
                DebugLog.errorLog(TAG, "SettingNotFoundException", e);

                DebugLog.debugLog(TAG, "end1 - checkAirPlaneModeOn(Context)");
                return false;
            }

            // Only the stored value 1 means on; 0 or any other number gives false.
            if (nAirPlaneMode != 1) {
                blAirPlaneMode = false;
            } else {
                blAirPlaneMode = true;
            }

            DebugLog.debugLog(TAG, "end2 - checkAirPlaneModeOn(Context)");
            return blAirPlaneMode;
        }

        ContentResolver contentResolver = context.getContentResolver();

        int nAirPlaneMode;
        if (UtilCommon.isAtLeastP()) {
            try {
                // 機内モードが有効かチェック
                nAirPlaneMode = Settings.Global.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON);
            } catch (SettingNotFoundException e) {
                DebugLog.errorLog(TAG, "SettingNotFoundException", e);

                DebugLog.debugLog(TAG, "end1 - checkAirPlaneModeOn(Context)");
                return false;
            }
        } else {
            Class<?> cl;

            try {
                cl = Class.forName("android.provider.Settings$Global");

                Method method;
                // getInt(ContentResolver, String) is static, so invoke passes null as the
                // receiver. The boxed Integer result is unboxed on assignment, and a null result
                // would surface as the NullPointerException handled below.
                method = cl.getMethod("getInt", android.content.ContentResolver.class, String.class);

                Object obj;
                obj = method.invoke(null, contentResolver, Settings.Global.AIRPLANE_MODE_ON);

                nAirPlaneMode = (Integer) obj;
            } catch (ClassNotFoundException e) {
                DebugLog.errorLog(TAG, "ClassNotFoundException", e);

                DebugLog.debugLog(TAG, "end3 - checkAirPlaneModeOn(Context)");
                return false;
            } catch (NoClassDefFoundError e) {
                DebugLog.errorLog(TAG, "NoClassDefFoundError", e);

                DebugLog.debugLog(TAG, "end4 - checkAirPlaneModeOn(Context)");
                return false;
            } catch (NoSuchMethodException e) {
                DebugLog.errorLog(TAG, "NoSuchMethodException1", e);

                DebugLog.debugLog(TAG, "end5 - checkAirPlaneModeOn(Context)");
                return false;
            } catch (IllegalArgumentException e) {
                DebugLog.errorLog(TAG, "IllegalArgumentException", e);

                DebugLog.debugLog(TAG, "end6 - checkAirPlaneModeOn(Context)");
                return false;
            } catch (IllegalAccessException e) {
                DebugLog.errorLog(TAG, "IllegalAccessException", e);

                DebugLog.debugLog(TAG, "end7 - checkAirPlaneModeOn(Context)");
                return false;
            } catch (InvocationTargetException e) {
                DebugLog.errorLog(TAG, "InvocationTargetException", e);

                DebugLog.debugLog(TAG, "end8 - checkAirPlaneModeOn(Context)");
                return false;
            } catch (NullPointerException e) {
                DebugLog.errorLog(TAG, "NullPointerException", e);

                DebugLog.debugLog(TAG, "end9 - checkAirPlaneModeOn(Context)");
                return false;
            }
        }
        DebugLog.debugLog(TAG, "end - checkAirPlaneModeOn(Context)");

        // Same rule as the old-release path: only 1 counts as airplane mode on.
        if (nAirPlaneMode != 1) {
            blAirPlaneMode = false;
        } else {
            blAirPlaneMode = true;
        }

        return blAirPlaneMode;
    }

    /*
     * インターネット利用権限の有無を判定
     * Argument  : Context context Context
     * Return    : true:使用可 false:使用不可
     */
    static boolean checkInternetPermission(Context context) {

        DebugLog.debugLog(TAG, "start - checkInternetPermission(Context)");

        // Two checks run in order: the permission must be declared in this app's manifest
        // (checkUsedPermission) and then granted at run time. When it isn't declared, the grant
        // check is skipped and false is returned.
        boolean blResult = checkUsedPermission(context, Manifest.permission.INTERNET);
        if (blResult) {
            blResult = UtilCommon.hasPermission(context,
                    Manifest.permission.INTERNET);
        }

        DebugLog.debugLog(TAG, "end - checkInternetPermission(Context) ret = " + blResult);
        return blResult;
    }

    /**
     * Returns true for every context without any permission lookup, unlike
     * checkInternetPermission.
     */
    static boolean checkInternetPermissionForDebug(Context context) {

        DebugLog.debugLog(TAG, "start - checkInternetPermissionForDebug(Context)");

        boolean blResult = true;

        DebugLog.debugLog(TAG, "end - checkInternetPermissionForDebug(Context) ret = " + blResult);
        return blResult;
    }

    /*
     * 電話情報アクセス権限の有無を判定
     * Argument  : Context context Context
     * Return    : true:使用可 false:使用不可
     */
    static boolean checkPhonePermission(Context context) {

        DebugLog.debugLog(TAG, "start - checkPhonePermission(Context)");

        // Same declared-then-granted pattern as checkInternetPermission, applied to
        // READ_PHONE_STATE. getSubscriberId relies on it before reading the IMSI on old releases.
        boolean blResult = checkUsedPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (blResult) {
            blResult = UtilCommon.hasPermission(context,
                    Manifest.permission.READ_PHONE_STATE);
        }

        DebugLog.debugLog(TAG, "end - checkPhonePermission(Context) ret = " + blResult);
        return blResult;
    }

    /*
     * ALog開始確認
     * Argument  : Context context Context
     * Return    : true=開始可能、false=終了
     */
    static boolean checkStartService(Context context) {

        DebugLog.debugLog(TAG, "start - checkStartService(Context)");

        // SIMカードの状態を調べ、MCCが国内ネットワークのものか確認する
        boolean blResult = false;
        // getSubscriberId yields an IMSI or a SIM operator code, and both begin with the MCC, so a
        // prefix test is enough. For example, "44010" starts with "440" and passes, while "12345"
        // matches no entry and fails. A null from an unready SIM or a missing TelephonyManager
        // also yields false.
        String subscriberId = UtilSystem.getSubscriberId(context);
        if (subscriberId != null) {
            for (String carrier : DOMESTIC_NETWORK) {
                if (subscriberId.startsWith(carrier)) {
                    blResult = true;
                }
            }
        }

        if (blResult == false) {
            DebugLog.infoLog(TAG, "Can not recognize SIM or unsupported SIM.");
        }

        DebugLog.debugLog(TAG, "end - checkStartService(Context) ret=" + blResult);
        return blResult;
    }

    // マニフェストチェック
    static boolean checkUsedPermission(Context mContext, String checkPermission) {

        DebugLog.debugLog(TAG, "start - checkUsedPermission(Context,String) checkPermission = " + checkPermission);

        // Looks up this app's own PackageInfo with GET_PERMISSIONS and scans requestedPermissions
        // for an exact string match. When the app requests no permissions, that array is null and
        // the loop throws; the broad catch turns that into false, as it does for a missing
        // package.
        boolean blResult = false;
        try {
            String packageName = mContext.getPackageName();
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);

            String[] requestedPermissions = packageInfo.requestedPermissions;
            for (String permission : requestedPermissions) {
                if (permission.equals(checkPermission)) {
                    DebugLog.debugLog(TAG, packageName + " has "
                            + checkPermission + " permission.");
                    blResult = true;
                }
            }
        } catch (Exception e) {
            DebugLog.errorLog(TAG, "Exception", e);
        }

        DebugLog.debugLog(TAG, "end - checkUsedPermission(Context,String) ret = " + blResult);
        return blResult;
    }

    /**
     * Convert the given network mode value to the network mode value for ALog.
     *
     * @param networkType The network mode value to convert for ALog.
     * @return Network mode for ALog.
     */
    public static int convertPreferredNetworkModeForAlog(int networkType) {
        // Maps a raw preferred-network-mode value to the code used by ALog: 9 gives 1, 26 gives 2,
        // 0 gives 3, and anything else gives 99. That includes the -1 that getPreferredNetworkMode
        // returns when no setting is found.
        int networkMode;

        switch (networkType) {

            case 9:
                networkMode = 1;
                break;
            case 26:
                networkMode = 2;
                break;
            case 0:
                networkMode = 3;
                break;
            default:
                networkMode = 99;
                break;
        }

        DebugLog.debugLog(TAG, "convertPreferredNetworkModeForAlog(): " + networkType + " -> " + networkMode);

        return networkMode;
    }

    /**
     * Get the latest AppStandBy buckets
     *
     * @param context
     * @return AppStandBy state
     */
    private static int getAppStandbyBucket(Context context) {
        DebugLog.debugLog(TAG, "start - getAppStandbyBucket(Context context)");

        // -1 stands for no bucket; it is kept below P, when the UsageStatsManager is missing, and
        // when the reflective call fails. isAppStandby compares the value against
        // STANDBY_BUCKET_RARE, so -1 reads as not in standby.
        int standbyBucket = -1;
        if (UtilCommon.isAtLeastP()) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (mUsageStatsManager != null) {
                try {
                    Method method = mUsageStatsManager.getClass().getMethod("getAppStandbyBucket");
                    // getAppStandbyBucket is looked up by name, and its boxed Integer result is
                    // unboxed by the cast. Exceptions thrown inside the call arrive wrapped in
                    // InvocationTargetException.
                    standbyBucket = (int) method.invoke(mUsageStatsManager);
                } catch (NoSuchMethodException e) {
                    DebugLog.errorLog(TAG, "NoSuchMethodException", e);

                    DebugLog.debugLog(TAG, "end1 - isAppStandby(Context)");
                } catch (IllegalArgumentException e) {
                    DebugLog.errorLog(TAG, "IllegalArgumentException", e);

                    DebugLog.debugLog(TAG, "end2 - isAppStandby(Context)");
                } catch (IllegalAccessException e) {
                    DebugLog.errorLog(TAG, "IllegalAccessException", e);

                    DebugLog.debugLog(TAG, "end3 - isAppStandby(Context)");
                } catch (InvocationTargetException e) {
                    DebugLog.errorLog(TAG, "InvocationTargetException", e);

                    DebugLog.debugLog(TAG, "end4 - isAppStandby(Context)");
                }
            }
        }

        DebugLog.debugLog(TAG, "end - getAppStandbyBucket(Context context)");

        return standbyBucket;
    }

    /*
     * アプリケーションのバージョン名を取得
     * Argument  : Context context Context
     * String packageName パッケージ名
     *
     * Return    : String アプリケーションのバージョン名
     */
    static String getApplicationVersion(Context context, String packageName) {
        DebugLog.debugLog(TAG, "start - getApplicationVersion(Context, String)");

        // Null is returned for a missing package manager, for an unknown package name
        // (NameNotFoundException), or for a package whose versionName is null.
        String strVersion = null;

        PackageManager packageManager;
        packageManager = context.getPackageManager();

        // パッケージ情報を取得
        if (packageManager != null) {
            PackageInfo info;
            try {
                info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

                strVersion = info.versionName;
            } catch (NameNotFoundException e) {
                DebugLog.exceptionInformation(TAG, e);
            }

        } else {
            // Null処理
            return null;
        }

        DebugLog.debugLog(TAG, "end - getApplicationVersion(Context, String)");

        return strVersion;
    }

    /*
     * アプリケーションのバージョンコードを取得
     * Argument  : Context context Context
     * String packageName パッケージ名
     *
     * Return    : int アプリケーションの versionCode
     */
    static int getApplicationVersionCode(Context context, String packageName) {
        DebugLog.debugLog(TAG, "getApplicationVersionCode(): packageName=" + packageName);

        // -1 marks failure; a missing package manager or an unknown package leaves it unchanged.
        int versionCode = -1;

        PackageManager packageManager;
        packageManager = context.getPackageManager();

        // パッケージ情報を取得
        if (packageManager != null) {
            PackageInfo info;
            try {
                info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

                versionCode = info.versionCode;
            } catch (NameNotFoundException e) {
                DebugLog.exceptionInformation(TAG, e);
            }

        } else {
            // Null処理
            return versionCode;
        }

        DebugLog.debugLog(TAG, "getApplicationVersionCode(): ret=" + versionCode);

        return versionCode;
    }

    /*
     * バッテリー情報
     * Context ctx
     * return Batteryオブジェクト
     */
    static BatteryInfo getBatteryInfo(Context context) {

        DebugLog.debugLog(TAG, "start - getBatteryInfo(Context)");

        if (context == null) {
            DebugLog.debugLog(TAG, "end - context null - getBatteryInfo(Context)");
            return null;
        }

        BatteryInfo battery = null;
        // A null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, so there is nothing to unregister later. A null intent leaves the
        // whole result null.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            battery = new BatteryInfo();
            int nTemperature = 0;
            // Integer.MAX_VALUE as the default tells a missing extra apart from a real reading.
            // The extra is in tenths of a degree, so 325 becomes 32.5.
            nTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MAX_VALUE);
            if (nTemperature != Integer.MAX_VALUE) {
                DebugLog.debugLog(TAG, "EXTRA_TEMPERATURE = " + nTemperature);
                battery.temperature = nTemperature / 10.0f;
                DebugLog.debugLog(TAG, "Battery temperature = " + battery.temperature);
            } else {
                battery.temperature = Float.MAX_VALUE;
            }

            // Battery
            int nLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int nScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The level is scaled to a percentage: level 45 of scale 100 gives 45, and level 3 of
            // scale 4 gives 75. A scale of 0 would divide by zero, so it yields -1 instead.
            if (nScale != 0) {
                battery.batteryLevel = (int) (((float) nLevel / (float) nScale) * 100.0f);
                DebugLog.debugLog(TAG, "Battery battery     = " + battery.batteryLevel);
            } else {
                battery.batteryLevel = -1;
            }

            int nChargingState = -1;
            int nChargePlug = -1;

            nChargingState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            battery.mBatteryChargingStatus = nChargingState;
            nChargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            battery.mBatteryPlugged = nChargePlug;
            // While charging or full, charging carries the EXTRA_PLUGGED value for AC, USB or
            // wireless. Discharging or not charging gives 0, and unknown or unlisted statuses give
            // -1.
            switch (nChargingState) {
                case BatteryManager.BATTERY_STATUS_FULL:
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    nChargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    battery.charging = nChargePlug;
                    if (battery.charging != BatteryManager.BATTERY_PLUGGED_AC
                            && battery.charging != BatteryManager.BATTERY_PLUGGED_USB
                            && battery.charging != BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                        // A plug value other than AC, USB or wireless is reported as 9, for
                        // example -1 when EXTRA_PLUGGED is absent.
                        battery.charging = 9;
                    }
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    battery.charging = 0;
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                default:
                    battery.charging = -1;
                    break;
            }

            DebugLog.debugLog(TAG, "Battery chargePlug  = " + battery.charging);

        }

        DebugLog.debugLog(TAG, "end - getBatteryInfo(Context)");

        return battery;

    }

    /**
     * ブロードキャストPendingIntentを取得する
     *
     * Android 12以降はFLAG_MUTABLEを付与する
     *
     * @param context     Context
     * @param requestCode リクエストコード
     * @param intent      Intent
     * @param flags       フラグ
     * @return PendingIntent
     */
    static PendingIntent getBroadcastPendingIntent(Context context, int requestCode,
                                                   Intent intent, int flags) {
        DebugLog.debugLog(TAG, "start - getBroadcastPendingIntent(Context,int,Intent,int)");

        PendingIntent pending;
        // Where isAtLeastS holds, FLAG_MUTABLE is OR'ed into the caller's flags, because those
        // releases require an explicit mutability flag on every PendingIntent. For example,
        // FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_MUTABLE. startPassiveLocation and
        // stopPassiveLocation pass identical arguments here, so both resolve to the same
        // PendingIntent.
        if (!UtilCommon.isAtLeastS()) {
            pending = PendingIntent.getBroadcast(context, requestCode, intent, flags);
        } else {
            int newFlags = flags | PendingIntent.FLAG_MUTABLE;
            pending = PendingIntent.getBroadcast(context, requestCode, intent, newFlags);
        }

        DebugLog.debugLog(TAG, "end - getBroadcastPendingIntent(Context,int,Intent,int)");

        return pending;
    }

    /**
     * True only for an explicit COMPONENT_ENABLED_STATE_ENABLED, the value
     * changeComponentEnabledState writes. A component never changed reports
     * COMPONENT_ENABLED_STATE_DEFAULT and reads as false here, even when its manifest enables it.
     * Unknown names, null values and security failures also give false.
     */
    static boolean getComponentEnabledState(Context context, String name) {

        DebugLog.debugLog(TAG, "start - getComponentEnabledState(Context,String)");

        boolean blResult = false;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                ComponentName classname = new ComponentName(context.getPackageName(), name);

                int currentState = packageManager.getComponentEnabledSetting(classname);

                DebugLog.debugLog(TAG, "getComponentEnabledState() Receiver = " + name
                        + ", currentState = " + currentState);

                if (currentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {

                    blResult = true;
                }
            } catch (IllegalArgumentException e) {
                DebugLog.debugLog(TAG, "getComponentEnabledState() IllegalArgumentException");

                blResult = false;
            } catch (NullPointerException e) {
                DebugLog.debugLog(TAG, "getComponentEnabledState() NullPointerException");

                blResult = false;
            } catch (SecurityException e) {
                DebugLog.debugLog(TAG, "getComponentEnabledState() SecurityException");

                blResult = false;
            }

        } else {
            blResult = false;
        }

        DebugLog.debugLog(TAG, "end - getComponentEnabledState(Context,String) ret = " + blResult);
        return blResult;
    }

    /**
     * CPU使用率
     *
     * @return CPU使用率のオブジェクト
     */
    static CpuInfo getCpuUsed() {

        DebugLog.debugLog(TAG, "start - getCpuUsed()");

        // Null is returned where isAtLeastO holds, so callers there must handle null. Below that,
        // a CpuInfo is always returned, left at 0/0 when /proc/stat can't be read or parsed.
        CpuInfo cpuInfo = null;

        if (!UtilCommon.isAtLeastO()) {
            cpuInfo = new CpuInfo();
            cpuInfo.used = 0;
            cpuInfo.total = 0;
            String fileDataTmp = "";
            // readFile returns only the first line, which in /proc/stat is the aggregate line for
            // all CPUs.
            fileDataTmp = readFile("/proc/stat");
            if (fileDataTmp != null) {
                try {
                    try {
                        // Splitting on a single space leaves the label, plus an empty token from
                        // the double space after it. Long.parseLong rejects both with
                        // NumberFormatException, which is caught without logging, so only numbers
                        // reach cpuData.
                        String[] datas = fileDataTmp.split(" ");

                        List<Long> cpuData = new ArrayList<Long>();
                        for (String data : datas) {
                            try {
                                cpuData.add(Long.parseLong(data));
                            } catch (UnsupportedOperationException e) {
                                DebugLog.debugLog(TAG, " - UnsupportedOperationException - getCpuUsed()");
                            } catch (ClassCastException e) {
                                DebugLog.debugLog(TAG, " - ClassCastException - getCpuUsed()");
                            } catch (NullPointerException e) {
                                DebugLog.debugLog(TAG, " - NullPointerException - getCpuUsed()");
                            } catch (NumberFormatException e) {
                                // CPU情報の[0]は"cpu"が格納されている

                            } catch (IllegalArgumentException e) {
                                DebugLog.debugLog(TAG, " - IllegalArgumentException - getCpuUsed()");
                            }

                        }

                        if (cpuData.size() >= 4) {
                            // The list holds only the numeric fields of the line, in order. For a
                            // line like "cpu  100 20 30 400 5 ..." the first four are 100, 20, 30
                            // and 400, so used = 150 and total = 550.
                            // The sums keep their low 32 bits; getEndCpuUsed takes int differences,
                            // which stay correct across wraparound.
                            int cpuUsed = (int) (cpuData.get(0) + cpuData.get(1) + cpuData.get(2));
                            int cpuTotal = (int) (cpuData.get(0) + cpuData.get(1) + cpuData.get(2) + cpuData.get(3));

                            cpuInfo.used = cpuUsed;
                            cpuInfo.total = cpuTotal;

                            DebugLog.debugLog(TAG, "cpuUsed: " + cpuUsed);
                            DebugLog.debugLog(TAG, "cpuUsed: " + cpuTotal);
                        }
                    } catch (PatternSyntaxException e) {
                        DebugLog.debugLog(TAG, " - PatternSyntaxException - getCpuUsed()");
                    }
                } catch (IndexOutOfBoundsException e) {
                    DebugLog.debugLog(TAG, " - IndexOutOfBoundsException - getCpuUsed()");
                }
            }
        }

        DebugLog.debugLog(TAG, "end - getCpuUsed()");
        return cpuInfo;
    }

    /**
     * 現在使用されているデータ通信のSubIDを返却する
     *
     * @return SubID
     */
    public static int getDataSubscriptionID() {

        DebugLog.debugLog(TAG, "start - getDataSubscriptionID()");

        // -1 is returned below N and equals SubscriptionManager.INVALID_SUBSCRIPTION_ID. R and
        // later ask for the active data subscription; N to Q ask for the default data
        // subscription.
        int subID = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                DebugLog.debugLog(TAG, "Call getActiveDataSubscriptionId()");
                subID = SubscriptionManager.getActiveDataSubscriptionId();

            } else {
                DebugLog.debugLog(TAG, "Call getDefaultDataSubscriptionId()");
                subID = SubscriptionManager.getDefaultDataSubscriptionId();
            }
        }

        DebugLog.debugLog(TAG, "end - getDataSubscriptionID() subID = " + subID);

        return subID;
    }

    /*
     * 日付
     * Argument  : long dateTime ミリ秒
     * String format 日付フォーマット
     *
     * Return    : String 日付を指定フォーマットで書式化
     */
    static String getDateTime(long dateTime, String format) {

        DebugLog.debugLog(TAG, "start - getDateTime(long)");

        // A new SimpleDateFormat is built per call because instances are not thread-safe. Zone and
        // locale are fixed, independent of device settings: epoch 0 with "yyyyMMddHHmm" gives
        // "197001010900", since Asia/Tokyo is UTC+9. An invalid pattern throws
        // IllegalArgumentException out of this method.
        Date date = new Date(dateTime);
        SimpleDateFormat simpleDate = new SimpleDateFormat(format, Locale.JAPAN);
        simpleDate.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

        String strDate = null;
        strDate = simpleDate.format(date);

        DebugLog.debugLog(TAG, "end - getDateTime(long) ret=" + strDate);

        return strDate;
    }

    /**
     * @param dateTime ミリ秒
     * @return yyyyMMddHHmmssS形式の日付
     */
    static String getDateTime15Digits(long dateTime) {
        // Epoch 0 gives "197001010900000": the date through seconds, followed by the millisecond
        // count.
        return getDateTime(dateTime, "yyyyMMddHHmmssS");
    }

    /*
     * ミリ秒を変換
     * Argument  : long dateTime ミリ秒
     *
     * Return    : String ミリ秒を変換 (yyyyMMddHHmmssSSS) 型式で書式化
     */
    static String getDateTime17Digits(long dateTime) {
        // Milliseconds are padded to three digits, so epoch 0 gives "19700101090000000".
        return getDateTime(dateTime, "yyyyMMddHHmmssSSS");
    }

    /*
     * 日付
     * Argument  : long dateTime ミリ秒
     *
     * Return    : String 日付を (yyyy-MM-dd HH:mm:ss.SSS) 型式で書式化
     */
    static String getDateTime2(long dateTime) {
        // Epoch 0 gives "1970-01-01 09:00:00.000", Tokyo time with millisecond precision.
        return getDateTime(dateTime, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /*
     * ミリ秒を変換
     * Argument  : long dateTime ミリ秒
     *
     * Return    : String ミリ秒を変換 (yyyymmdd) 型式で書式化
     */
    static String getDateTime8Digits(long dateTime) {
        // The calendar day is taken in Asia/Tokyo. Epoch 0 gives "19700101", while 54,000,000 ms
        // (15:00 UTC on the same day) already gives "19700102".
        return getDateTime(dateTime, "yyyyMMdd");
    }

    /*
     * ミリ秒を変換(時間だけ)
     * Argument  : long dateTime ミリ秒
     *
     * Return    : String ミリ秒を変換 (HH) 型式で書式化
     */
    static String getDateTimeHour(long dateTime) {
        // Two-digit hour of day in Asia/Tokyo, from 00 to 23; epoch 0 gives "09".
        return getDateTime(dateTime, "HH");
    }

    /**
     * CPU使用率(END)
     *
     * @param startCpuUsed  CPU使用率(START)
     * @param startCpuTotal CPU使用率(START)
     * @return CPU使用率
     */
    static int getEndCpuUsed(int startCpuUsed, int startCpuTotal) {

        DebugLog.debugLog(TAG, "start - getEndCpuUsed(int,int)");

        // -1 means no reading. Where isAtLeastO holds, the arguments are ignored and the value is
        // a current frequency ratio rather than load over an interval. Below that, it is the busy
        // share of CPU time since the snapshot passed in from getCpuUsed.
        int resultCpuUsed = -1;
        if (UtilCommon.isAtLeastO()) {
            // Android 8 以降はCPU周波数から使用率を算出する
            int cpuScalingFreq = 0;
            int cpuMaxFreq = 0;
            int totalCpuScalingFreq = 0;
            int totalCpuMaxFreq = 0;
            String cpuPath = null;

            // Matches per-core directories such as cpu0 or cpu12, and skips siblings like cpufreq
            // or cpuidle whose names continue with letters.
            FilenameFilter cpuFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    boolean matches;
                    try {
                        matches = name.matches("cpu[0-9]*");
                    } catch (PatternSyntaxException e) {
                        DebugLog.debugLog(TAG, " - PatternSyntaxException - accept(File,String)");
                        matches = false;
                    }
                    return matches;
                }
            };

            try {
                File dir = new File("/sys/devices/system/cpu/");
                File[] files = dir.listFiles(cpuFilter);
                if (files != null) {
                    for (File d : files) {
                        cpuPath = "/sys/devices/system/cpu/" + d.getName();

                        // readLineFile returns 0 for a file that is missing or not a number, as
                        // for an offline core, so such a core adds nothing to either sum.
                        cpuMaxFreq = readLineFile(cpuPath + "/cpufreq/cpuinfo_max_freq");
                        cpuScalingFreq = readLineFile(cpuPath + "/cpufreq/scaling_cur_freq");

                        DebugLog.debugLog(TAG, d.getName()
                                + "={cpuScalingFreq=" + cpuScalingFreq
                                + ",cpuMaxFreq=" + cpuMaxFreq + "}");

                        totalCpuScalingFreq += cpuScalingFreq;
                        totalCpuMaxFreq += cpuMaxFreq;
                    }

                    if (totalCpuMaxFreq != 0) {
                        // Ratio of summed current to summed maximum frequency. Two cores at
                        // 1,000,000 and 500,000, each with a maximum of 2,000,000, give 1,500,000
                        // / 4,000,000 = 37.5, truncated to 37. A zero maximum sum, as when no file
                        // could be read, leaves -1.
                        resultCpuUsed = (int) (((float) totalCpuScalingFreq / (float) totalCpuMaxFreq) * 100);
                    }
                }

            } catch (NullPointerException e) {
                DebugLog.debugLog(TAG, " - NullPointerException - getEndCpuUsed(int,int)");
            } catch (SecurityException e) {
                DebugLog.debugLog(TAG, " - SecurityException - getEndCpuUsed(int,int)");
            }
        } else {
            // A fresh snapshot is taken now; the arguments must be the used and total fields of an
            // earlier getCpuUsed result.
            CpuInfo endCpuInfo = getCpuUsed();

            // Zero end fields mean /proc/stat couldn't be read or parsed, so no percentage is
            // computed.
            if (endCpuInfo != null && endCpuInfo.used != 0 && endCpuInfo.total != 0) {
                // CPUの使用状況を判定
                DebugLog.debugLog(TAG, "startCpuUsed: " + startCpuUsed);
                DebugLog.debugLog(TAG, "startCpuTotal: " + startCpuTotal);
                DebugLog.debugLog(TAG, "endCpuUsed: " + endCpuInfo.used);
                DebugLog.debugLog(TAG, "endCpuTotal: " + endCpuInfo.total);

                if (endCpuInfo.total - startCpuTotal != 0) {
                    // Busy share over the interval: start 150/550 and end 250/950 give (250 - 150)
                    // / (950 - 550) = 100/400 = 25. An unchanged total would divide by zero, so it
                    // leaves -1.
                    resultCpuUsed = (int) (((float) (endCpuInfo.used - startCpuUsed) / (endCpuInfo.total - startCpuTotal)) * 100);
                }
            }
        }

        DebugLog.debugLog(TAG, "end - getEndCpuUsed(int,int) cpuUsed = " + resultCpuUsed);
        return resultCpuUsed;
    }

    /**
     * Tri-state screen check: 1 means interactive, 0 means not, and -1 means the reflective call
     * failed. isInteractive reaches it only on LOLLIPOP and later. Where isAtLeastP holds,
     * PowerManager.isInteractive is called directly; otherwise it is called by name through
     * reflection.
     */
    private static int getIsInteractive(PowerManager powerManager) {
        DebugLog.debugLog(TAG, "start - getIsInteractive(PowerManager)");

        int intResult = 0;
        if (UtilCommon.isAtLeastP()) {
            if (powerManager.isInteractive()) {
                intResult = 1;
            }
        } else {
            Class<?> c = powerManager.getClass();
            try {
                Method m = c.getMethod("isInteractive");
                boolean isInteractive = (boolean) m.invoke(powerManager);

                if (isInteractive) {
                    intResult = 1;
                }
            } catch (NoSuchMethodException e) {
                DebugLog.errorLog(TAG, "NoSuchMethodException", e);

                DebugLog.debugLog(TAG, "end1 - getIsInteractive(PowerManager)");
                return -1;
            } catch (IllegalArgumentException e) {
                DebugLog.errorLog(TAG, "IllegalArgumentException", e);

                DebugLog.debugLog(TAG, "end2 - getIsInteractive(PowerManager)");
                return -1;
            } catch (IllegalAccessException e) {
                DebugLog.errorLog(TAG, "IllegalAccessException", e);

                DebugLog.debugLog(TAG, "end3 - getIsInteractive(PowerManager)");
                return -1;
            } catch (InvocationTargetException e) {
                DebugLog.errorLog(TAG, "InvocationTargetException", e);

                DebugLog.debugLog(TAG, "end4 - getIsInteractive(PowerManager)");
                return -1;
            }
        }

        DebugLog.debugLog(TAG, "end - getIsInteractive(PowerManager)");
        return intResult;
    }

    /*
     * 最終の位置情報を取得する。
     * Argument  : Context context Context
     *
     * Return    : Location 位置情報オブジェクト
     */
    static Location getLastKnownLocation(Context context) {

        DebugLog.debugLog(TAG, "start - getLastKnownLocation(Context)");

        if (context == null) {
            return null;
        }

        // The providers read depend on the granted permission: fine location reads GPS and
        // network, coarse reads only network, and neither leaves the result null. A
        // SecurityException from a revoked grant is caught and also yields null.
        Location locationResult = null;
        Location locationGps = null;
        Location locationNetwork = null;

        try {
            // 位置情報オブジェクトを取得
            LocationManager objLocMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (objLocMgr != null) {
                // 権限に応じて取得するプロバイダを選択
                if (UtilCommon.hasPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // GPSロケータ
                    locationGps = objLocMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // ネットワーククロケータ
                    locationNetwork = objLocMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } else if (UtilCommon.hasPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // ネットワーククロケータ
                    locationNetwork = objLocMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                // With both fixes, the one with the later getTime() wins, and equal times favour
                // the network fix. For example, network at 1,000 ms and GPS at 2,000 ms returns
                // GPS. With one fix, that fix is returned.
                if (locationNetwork != null && locationGps != null) {
                    if (locationNetwork.getTime() < locationGps.getTime()) {
                        locationResult = locationGps;
                    } else {
                        locationResult = locationNetwork;
                    }
                } else if (locationNetwork == null) {
                    if (locationGps != null) {
                        locationResult = locationGps;
                    }
                } else {
                    locationResult = locationNetwork;
                }
            }
        } catch (SecurityException e) {
            DebugLog.exceptionInformation(TAG, e);
        }

        DebugLog.debugLog(TAG, "end - getLastKnownLocation(Context)");

        return locationResult;
    }

    /*
     * MCCを取得する
     * Output: String MCC 存在しない場合はnullが入る。
     */
    private static String getMcc(Context context) {

        DebugLog.debugLog(TAG, "start - getMcc(Context)");

        String strMcc = null;

        TelephonyManager telManager = getTelephonyManager(context);
        if (telManager == null) {
            DebugLog.warningLog(TAG, "TelephonyManager is null.");

            DebugLog.debugLog(TAG, "end1 - getMcc(Context)");
            return strMcc;
        }

        // getNetworkOperator gives the MCC and MNC of the registered network, e.g. "44010", of
        // which the first three characters "440" are kept. An empty or shorter string, as when not
        // registered, leaves null, and isDomesticNetwork reports that as 2.
        String strNetworkOperator = telManager.getNetworkOperator();
        if (strNetworkOperator == null) {
            DebugLog.warningLog(TAG, "NetworkOperator is null. MCC is null");
        } else if (strNetworkOperator.length() >= 3) {
            strMcc = strNetworkOperator.substring(0, 3);
        }

        DebugLog.debugLog(TAG, "end - getMcc(Context) ret = " + strMcc);

        return strMcc;
    }

    /*
     * メモリ使用率を取得する
     * Argument  : Context ctx Context
     *
     * Return    : int
     */
    static int getMemoryUsed(Context context) {

        DebugLog.debugLog(TAG, "start - getMemoryUsed(Context)");

        int nMemUsed = -1;

        if (context == null) {
            DebugLog.debugLog(TAG, "end - Context null - getMemoryUsed(Context)");
            return nMemUsed;
        }

        try {
            // サービスから取得
            ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (mgr != null) {
                // メモリ情報を取得
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                mgr.getMemoryInfo(memInfo);

                DebugLog.debugLog(TAG, "MemoryInfo.totalMem :" + memInfo.totalMem);
                DebugLog.debugLog(TAG, "MemoryInfo.availMem :" + memInfo.availMem);

                // メモリを算出(%)
                if (memInfo.totalMem != -1 && memInfo.availMem != -1 && memInfo.totalMem != 0) {

                    // The used share is one minus the available fraction. Total 4,000,000,000 and
                    // available 1,000,000,000 bytes give (1 - 0.25) × 100 = 75. A zero total would
                    // divide by zero and is excluded; a RuntimeException from the service also
                    // leaves -1.
                    nMemUsed = (int) ((1.0f - ((float) memInfo.availMem / (float) memInfo.totalMem)) * 100.0f);

                    DebugLog.debugLog(TAG, "Memory Used :" + nMemUsed);
                }
            }
        } catch (RuntimeException exception) {
            DebugLog.debugLog(TAG, "end - RuntimeException - getMemoryUsed(Context)");
        }

        DebugLog.debugLog(TAG, "end - getMemoryUsed(Context) Memory Used :" + nMemUsed);

        return nMemUsed;
    }

    /*
     * メッソッドから情報を取得する
     * argument Object method
     *
     * return Object 取得した情報
     */
    static Object getMethod(Object method, String strMethod) {

        // Calls a public no-argument method named strMethod on the given object by reflection and
        // returns its boxed result. Null comes back for a null object, an empty name, a missing
        // method or a failed call, so a method that itself returns null can't be told apart from a
        // failure.
        DebugLog.debugLog(TAG, "start - getMethod(Object,String) methodName = " + strMethod);

        if (method == null || TextUtils.isEmpty(strMethod)) {
            return null;
        }

        Object ret = null;
        Class<?> cl = method.getClass();
        Method omethod;
        try {
            omethod = cl.getMethod(strMethod);
        } catch (NoSuchMethodException e) {
            DebugLog.errorLog(TAG, strMethod + " NoSuchMethodException", e);

            return null;
        }
        try {
            ret = omethod.invoke(method);
        } catch (InvocationTargetException e) {
            DebugLog.errorLog(TAG, strMethod + " InvocationTargetException", e);

            return null;
        } catch (IllegalAccessException e) {
            DebugLog.errorLog(TAG, strMethod + " IllegalAccessException", e);

            return null;
        }

        DebugLog.debugLog(TAG, "end - getMethod(Object,String) " + strMethod + "() ret = " + ret);

        return ret;
    }

    static boolean getMockLocationSetting(Context context) {

        DebugLog.debugLog(TAG, "start - getMockLocationSetting(Context)");

        // ALLOW_MOCK_LOCATION is read only when isAtLeastM is false; from that release on, the
        // method returns false without reading any setting.
        if (!UtilCommon.isAtLeastM()) {
            try {
                int secureSetting = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
                // Only the stored value 1 gives true; a missing setting ends in the catch and
                // falls through to false.
                if (secureSetting == 1) {
                    DebugLog.debugLog(TAG, "end1 - getMockLocationSetting(Context)");
                    // 開発のための設定がオンでテスト用のロケーションが使用されている状態。
                    return true;
                }
            } catch (SettingNotFoundException e) {
                DebugLog.errorLog(TAG, "InvocationTargetException");
                DebugLog.debugLog(TAG, "end1 - getMockLocationSetting(Context)");
            }
        }

        DebugLog.debugLog(TAG, "end - getMockLocationSetting(Context)");

        return false;
    }

    /**
     * Get the status of auto 5G/4G switch.
     *
     * @param context
     * @return Status of auto switch. 1 : on, 0 : off, -1 : unknown.
     */
    public static int getNrModeSwitch(Context context) {
        // -1 means unknown. Each setting is read in the inverted sense: stored 0 gives 1 (on) and
        // stored 1 gives 0 (off), while any other stored value leaves -1.
        int mode = -1;

        //Check the AUTO_SWITCH_NR5G_MODE setting
        try {
            // Settings.System.getInt without a default throws SettingNotFoundException when the
            // key is absent; the broad catch turns that into a fall-back to the Global keys.
            int nrMode = Settings.System.getInt(context.getContentResolver(), "AUTO_SWITCH_NR5G_MODE");
            DebugLog.debugLog(TAG, "getNrModeSwitch(): AUTO_SWITCH_NR5G_MODE value = " + nrMode);

            if (nrMode == 0) {
                mode = 1;
            } else if (nrMode == 1) {
                mode = 0;
            }
        } catch (Exception ex) {
            DebugLog.debugLog(TAG, "getNrModeSwitch(): Setting AUTO_SWITCH_NR5G_MODE could not be found.");
        }

        //Fall back to the nr_mode_1 and nr_mode_2 settings
        if (mode == -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Tries nr_mode_1, then nr_mode_2, stopping at the first key that exists even if its
            // value is neither 0 nor 1. So nr_mode_1 = 5 leaves -1 and nr_mode_2 is never read,
            // while a missing nr_mode_1 moves on to nr_mode_2.
            for (int i = 1; i <= 2; i++) {
                try {
                    int nrMode = Settings.Global.getInt(context.getContentResolver(), "nr_mode_" + i);
                    DebugLog.debugLog(TAG, "getNrModeSwitch(): nr_mode_" + i + " value = " + nrMode);

                    if (nrMode == 0) {
                        mode = 1;
                    } else if (nrMode == 1) {
                        mode = 0;
                    }

                    break;
                } catch (Exception ex) {
                    DebugLog.debugLog(TAG, "getNrModeSwitch(): Setting nr_mode_" + i + " could not be found.");
                }
            }
        }

        DebugLog.debugLog(TAG, "getNrModeSwitch(): " + mode);

        return mode;
    }

    /**
     * Get the network preference for main SIM card.
     *
     * @param context
     * @return preferred network mode setting value, -1 : unknown or could not find setting.
     */
    public static int getPreferredNetworkMode(Context context) {

        int networkType = -1;
        int sdkVersion = Build.VERSION.SDK_INT;

        // Only N through R, inclusive, are read; other releases return -1. The per-subscription
        // key comes first (for subscription 1, "preferred_network_mode1"), then the key without a
        // suffix. When both are absent, -1 remains, which convertPreferredNetworkModeForAlog maps
        // to 99.
        if (sdkVersion >= Build.VERSION_CODES.N && sdkVersion <= Build.VERSION_CODES.R) {
            try {
                networkType = Settings.Global.getInt(context.getContentResolver(),
                        "preferred_network_mode" + SubscriptionManager.getDefaultSubscriptionId());
            } catch (Exception ex) {
                DebugLog.debugLog(TAG, "getPreferredNetworkMode(): Fallback to get mode without subscription ID.");
                try {
                    networkType = Settings.Global.getInt(context.getContentResolver(),
                            "preferred_network_mode");
                } catch (Exception ex2) {
                    DebugLog.debugLog(TAG, "getPreferredNetworkMode(): No settings found.");
                }
            }
        }

        DebugLog.debugLog(TAG, "getPreferredNetworkMode(): " + networkType);

        return networkType;
    }

    /**
     * サービスPendingIntentを取得する
     *
     * Android 12以降はFLAG_MUTABLEを付与する
     *
     * @param cxt         Context
     * @param requestCode リクエストコード
     * @param intent      Intent
     * @param flags       フラグ
     * @return PendingIntent
     */
    static PendingIntent getServicePendingIntent(Context cxt, int requestCode,
                                                 Intent intent, int flags) {
        DebugLog.debugLog(TAG, "start - getServicePendingIntent(Context,int,Intent,int)");

        PendingIntent pending;
        // Same flag rule as getBroadcastPendingIntent, applied to a PendingIntent that starts a
        // service.
        if (!UtilCommon.isAtLeastS()) {
            pending = PendingIntent.getService(cxt, requestCode, intent, flags);
        } else {
            int newFlags = flags | PendingIntent.FLAG_MUTABLE;
            pending = PendingIntent.getService(cxt, requestCode, intent, newFlags);
        }

        DebugLog.debugLog(TAG, "end - getServicePendingIntent(Context,int,Intent,int)");

        return pending;
    }

    /**
     * Get the device's subscriber ID, or the SIM operator on API 23 and later.
     *
     * @param context Context
     * @return a subscriber ID or SIM operator, or NULL on failure.
     */
    static String getSubscriberId(Context context) {

        DebugLog.debugLog(TAG, "start - getSubscriberId(Context)");

        TelephonyManager telManager = getTelephonyManager(context);
        if (telManager == null) {
            DebugLog.debugLog(TAG, "end1 - getSubscriberId(Context)");

            return null;
        }

        // Get SIM state.
        if (telManager.getSimState() != TelephonyManager.SIM_STATE_READY) {

            DebugLog.infoLog(TAG, "SIM STATE NotReady");
            DebugLog.debugLog(TAG, "end2 - getSubscriberId(Context)");

            return null;
        }


        String subscriberId = null;
        //APIが23以上の場合、SIMオペレータを取得する
        if (UtilCommon.isAtLeastM()) {
            DebugLog.debugLog(TAG, "Use TelephonyManager.getSimOperator() ");
            subscriberId = telManager.getSimOperator();
        } else if (UtilSystem.checkPhonePermission(context)) {
            DebugLog.debugLog(TAG, "Use TelephonyManager.getSubscriberId() ");
            try {
                subscriberId = telManager.getSubscriberId();
            } catch (SecurityException se) {
                DebugLog.infoLog(TAG, "getSubscriberId() SecurityException");
                DebugLog.debugLog(TAG, "TelephonyManager.getSubscriberId() Permission Denied");
                subscriberId = null;
            }
        } else {
            DebugLog.debugLog(TAG, "Use TelephonyManager.getSimOperator() ");
            subscriberId = telManager.getSimOperator();
        }

        DebugLog.debugLog(TAG, "end - getSubscriberId(Context)");

        return subscriberId;
    }

    /*
     * TelephonyManagerを取得する
     * Argument  : Context cxt Context
     *
     * Return    : TelephonyManager
     */
    public static TelephonyManager getTelephonyManager(Context cxt) {

        // On O and later, the manager is narrowed to the data subscription from
        // getDataSubscriptionID, so every read through it concerns the SIM carrying mobile data.
        // With an invalid subscription, or before O, the default manager is returned. A null
        // system service stays null.
        TelephonyManager objTelMgr = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);

        //APIが26以上の場合、SubscriptionID 指定の情報取得を行う
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int subID = getDataSubscriptionID();
            if (subID != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                if (objTelMgr != null) {
                    DebugLog.debugLog(TAG, "getTelephonyManager(Context,int) return SubID TelephonyManager");
                    objTelMgr = objTelMgr.createForSubscriptionId(subID);
                } else {
                    objTelMgr = null;
                }
            } else {
                DebugLog.debugLog(TAG, "getTelephonyManager(Context) return Default TelephonyManager");
            }
        } else {
            DebugLog.debugLog(TAG, "getTelephonyManager(Context) return Default TelephonyManager");
        }

        return objTelMgr;
    }

    static int getTelephonyServiceState(Context context) {

        int nResult = -1;

        // -1 covers a null context, releases where isAtLeastO is false, a missing manager or
        // ServiceState, and a SecurityException from getServiceState. Otherwise the value is a
        // ServiceState.STATE_* constant for the data subscription.
        if (context != null && UtilCommon.isAtLeastO()) {

            DebugLog.debugLog(TAG, "start - getTelephonyServiceState(Context)");

            // サービスから取得
            TelephonyManager telManager = UtilSystem.getTelephonyManager(context);
            if (telManager != null) {
                try {
                    ServiceState serviceStateObj = telManager.getServiceState();
                    if (serviceStateObj != null) {
                        nResult = serviceStateObj.getState();
                    }
                } catch (SecurityException se) {
                    DebugLog.infoLog(TAG, "getTelephonyServiceState() SecurityException");
                    DebugLog.debugLog(TAG, "TelephonyManager.getServiceState() Permission Denied");
                }
            }

            DebugLog.debugLog(TAG, "start - getTelephonyServiceState(Context) ret = " + nResult);
        }

        return nResult;
    }

    static UUID getUuid() {

        DebugLog.debugLog(TAG, "start - getUuid()");

        // A random version-4 UUID; nothing is cached, so each call produces a new identifier.
        UUID uid = UUID.randomUUID();

        DebugLog.debugLog(TAG, "end - getUuid()");

        return uid;
    }

    /**
     * 現在使用されている音声通話通信のSubIDを返却する
     *
     * @return SubID
     */
    public static int getVoiceSubscriptionID() {

        DebugLog.debugLog(TAG, "start - getVoiceSubscriptionID()");

        // -1 below N, equal to INVALID_SUBSCRIPTION_ID. From N on, the default voice subscription
        // is returned, which may differ from the data subscription that getTelephonyManager binds
        // to.
        int subID = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subID = SubscriptionManager.getDefaultVoiceSubscriptionId();
        }

        DebugLog.debugLog(TAG, "end - getVoiceSubscriptionID() subID = " + subID);

        return subID;
    }

    /**
     * WiFiの状態を返却する
     *
     * @param context Context
     * @return true=WiFi ON(または無効化中), false=その他
     */
    public static boolean getWiFiSetting(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            DebugLog.debugLog(TAG, "getWiFiSetting(): WifiManager is null");
            return false;
        }

        boolean needOffWifi = false;
        int status = wifiManager.getWifiState();

        // ENABLED and DISABLING count as on; ENABLING, DISABLED and UNKNOWN give false, as does a
        // missing WifiManager above.
        if (status == WifiManager.WIFI_STATE_ENABLED || status == WifiManager.WIFI_STATE_DISABLING) {
            needOffWifi = true;

        }

        DebugLog.debugLog(TAG, "getWiFiSetting(): " + needOffWifi);

        return needOffWifi;
    }

    /*
     * API 23追加機能でアプリがStandby状態にあるかチェック
     * Argument   : Context context Context
     * @return true=Standby入り, false=Standby明け
     */
    static boolean isAppStandby(Context context) {
        DebugLog.debugLog(TAG, "start - isAppStandby(Context context)");

        boolean result = false;

        // Below the isAtLeastM check, no app-standby state is read and false is returned.
        if (!UtilCommon.isAtLeastM()) {
            DebugLog.debugLog(TAG, "end api level samll - isAppStandby(Context context)");
            return result;
        }

        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        if (usageStatsManager != null) {
            boolean appInactive = usageStatsManager.isAppInactive(context.getPackageName());
            if (UtilCommon.isAtLeastP()) {
                int standbyBucket = getAppStandbyBucket(context);
                DebugLog.debugLog(TAG, "getAppStandbyBucket() = " + standbyBucket);

                // Standby Bucketが40以上の場合のみ非アクティブ状態を返却する
                if (standbyBucket >= UsageStatsManager.STANDBY_BUCKET_RARE) {
                    result = appInactive;
                }
            } else {
                result = appInactive;
            }
        }

        DebugLog.debugLog(TAG, "end - isAppStandby(Context context) ret = " + result);
        return result;
    }

    /*
     * 国内ネットワークへ接続されたかを判断する
     * Input: Context context
     * Output: if return 値 == 0, 国内ネットワークと判断
     *         if return 値 == 1, 国外ネットワークと判断
     *         if return 値 == 2, 取得失敗
     */
    static int isDomesticNetwork(Context context) {

        DebugLog.debugLog(TAG, "start - isDomesticNetwork(Context)");

        String mcc = getMcc(context);
        if (mcc == null) {
            return 2;
        }

        int nRet;
        // getMcc returns only strings of at least three characters, so the first digit can always
        // be taken. For example, "440" gives 0, "001" gives 2 by its first digit, and "999" gives
        // 1; a missing MCC already returned 2 above.
        String checkNetwork = mcc.substring(0, 1);
        if (mcc.equals(DOMESTIC_NETWORK[0])
                || mcc.equals(DOMESTIC_NETWORK[1])) {
            nRet = 0;
        } else if (checkNetwork.equals(RESERVE_NETWORK_INITIAL[0])
                || checkNetwork.equals(RESERVE_NETWORK_INITIAL[1])
                || checkNetwork.equals(RESERVE_NETWORK_INITIAL[2])) {
            nRet = 2;
        } else {
            nRet = 1;
        }

        DebugLog.debugLog(TAG, "end - isDomesticNetwork(Context)");

        return nRet;
    }

    /*
     * API 23追加機能でデバイスがDozeモードに入っているかチェック
     * Argument   : Context context Context
     * @return true=Dozeモード, false=Dozeモード外
     */
    static boolean isDozeMode(Context context) {
        DebugLog.debugLog(TAG, "start - isDozeMode(Context context)");

        boolean result = false;

        // Below the isAtLeastM check there is no device-idle state to read, so false is returned.
        if (!UtilCommon.isAtLeastM()) {
            DebugLog.debugLog(TAG, "end api level samll - isDozeMode(Context context)");
            return result;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // Where isAtLeastP holds, isDeviceIdleMode is called directly; from M to below P, it
            // is called by name through reflection. Each reflection failure returns false.
            if (UtilCommon.isAtLeastP()) {
                result = powerManager.isDeviceIdleMode();
            } else {
                Class<?> cl = powerManager.getClass();
                Method method;
                try {
                    method = cl.getMethod("isDeviceIdleMode");
                    result = (boolean) method.invoke(powerManager);
                } catch (NoSuchMethodException e) {
                    DebugLog.errorLog(TAG, "NoSuchMethodException", e);

                    DebugLog.debugLog(TAG, "end1 - isDozeMode(Context)");
                    return false;
                } catch (IllegalArgumentException e) {
                    DebugLog.errorLog(TAG, "IllegalArgumentException", e);

                    DebugLog.debugLog(TAG, "end2 - isDozeMode(Context)");
                    return false;
                } catch (IllegalAccessException e) {
                    DebugLog.errorLog(TAG, "IllegalAccessException", e);

                    DebugLog.debugLog(TAG, "end3 - isDozeMode(Context)");
                    return false;
                } catch (InvocationTargetException e) {
                    DebugLog.errorLog(TAG, "InvocationTargetException", e);

                    DebugLog.debugLog(TAG, "end4 - isDozeMode(Context)");
                    return false;
                }
            }
        }

        DebugLog.debugLog(TAG, "end - isDozeMode(Context context) ret = " + result);
        return result;
    }

    /**
     * Returns true when this app declares AlogNotifyActivity among its listed activities, or when
     * PackageManager still recognizes that component although it is not listed. Otherwise it
     * returns false, including when the package manager is missing.
     */
    static boolean isForceOptOutFunction(Context context) {
        DebugLog.debugLog(TAG, "start - isForceOptOutFunction(Context)");

        boolean blResult = false;

        // ユーザー強制opt-out機能は、AlogNotifyActivityが宣言されているＡＰＰにのみ適用
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            blResult = false;
            try {
                // GET_ACTIVITIES 取得準備
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

                if (packageInfo != null) {
                    DebugLog.debugLog(TAG, "GET_ACTIVITIES check");

                    // Activity names here are full class names, and the loop stops at the first
                    // match.
                    ActivityInfo[] activityInfos = packageInfo.activities;
                    for (ActivityInfo activityInfo : activityInfos) {
                        DebugLog.debugLog(TAG, "activityInfo.name = " + activityInfo.name);

                        if (activityInfo.name.equals("com.android.alog.AlogNotifyActivity")) {
                            blResult = true;
                            break;
                        }
                    }

                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            // AndroidManifest に AlogNotifyActivity が記述されていない場合、AlogNotifyActivityのコンポーネント状態を再設定する

            if (!blResult) {
                // The activity list leaves out disabled components unless
                // MATCH_DISABLED_COMPONENTS is passed, so a disabled AlogNotifyActivity is missed
                // above. getComponentEnabledSetting throws IllegalArgumentException for a
                // component the package lacks, so getting past it shows the activity exists.
                try {
                    ComponentName classname = new ComponentName(context.getPackageName(), "com.android.alog.AlogNotifyActivity");
                    int currentState = packageManager.getComponentEnabledSetting(classname);

                    // Writing back the state just read leaves the component as it was.
                    packageManager.setComponentEnabledSetting(classname, currentState, PackageManager.DONT_KILL_APP);
                    DebugLog.debugLog(TAG, "getComponentEnabledState() AlogNotifyActivity disabled");
                    blResult = true;

                } catch (IllegalArgumentException e) {
                    DebugLog.debugLog(TAG, "getComponentEnabledState() AlogNotifyActivity not found IllegalArgumentException");
                } catch (NullPointerException e) {
                    DebugLog.debugLog(TAG, "getComponentEnabledState() NullPointerException");
                } catch (SecurityException e) {
                    DebugLog.debugLog(TAG, "getComponentEnabledState() SecurityException");
                }
            }

        }

        DebugLog.debugLog(TAG, "end - isForceOptOutFunction(Context) ret = " + blResult);

        return blResult;
    }

    /*
     * スクリーンがONかどうか調べる。
     *
     * Return    : true:スクリーン表示中 false:通常動作中
     */
    static boolean isInteractive(Context context) {

        DebugLog.debugLog(TAG, "start - isInteractive()");

        boolean blResult = false;

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null) {
            // Below LOLLIPOP, the screen state comes from isScreenOn. Later releases use
            // getIsInteractive, where -1 from a reflection failure is reported as false.
            if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
                // Ver5.0以前の場合
                blResult = powerManager.isScreenOn();
            } else {
                int nInteractive = getIsInteractive(powerManager);
                if (nInteractive == -1) {
                    DebugLog.debugLog(TAG, "end1 isInteractive() refrection error -PowerManager");
                }

                if (nInteractive == 1) {
                    blResult = true;
                }
            }
        }

        DebugLog.debugLog(TAG, "end - isInteractive()");

        return blResult;
    }

    static boolean isMobileDataSetting(Context context) {
        DebugLog.debugLog(TAG, "start - isMobileDataSetting(Context)");

        boolean result = false;

        if (context != null) {
            try {
                // API 27 以上
                if (Build.VERSION.SDK_INT > 26) {
                    DebugLog.debugLog(TAG, "get TelephonyManager.isDataEnabled()");
                    TelephonyManager tm = getTelephonyManager(context);
                    if (tm != null) {
                        Method method = tm.getClass().getMethod("isDataEnabled");
                        Object obj = method.invoke(tm);
                        if (obj != null) {
                            result = ((Boolean) (obj)).booleanValue();
                        }
                    }
                } else {
                    DebugLog.debugLog(TAG, "get ConnectivityManager.getMobileDataEnabled()");
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        Method method = cm.getClass().getMethod("getMobileDataEnabled");
                        result = ((Boolean) method.invoke(cm)).booleanValue();
                    }
                }
            } catch (NoSuchMethodException e) {
                DebugLog.errorLog(TAG, "NoSuchMethodException", e);
            } catch (IllegalArgumentException e) {
                DebugLog.errorLog(TAG, "IllegalArgumentException", e);
            } catch (IllegalAccessException e) {
                DebugLog.errorLog(TAG, "IllegalAccessException", e);
            } catch (InvocationTargetException e) {
                DebugLog.errorLog(TAG, "InvocationTargetException", e);
            }
        }

        DebugLog.debugLog(TAG, "end - isMobileDataSetting(Context) ret = " + result);

        return result;
    }

    /*
     * センサーが存在するかを判定
     * Argument  : Context context Context
     * Return    : true:取得可
     * false:取得不可
     */
    static boolean isPressureSensorSupport(Context context) {

        DebugLog.debugLog(TAG, "start - isRestrictBackgroundStatus(Context context)");

        SensorManager objSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // Any pressure sensor listed by getSensorList counts, whereas addSensorManagerListener
        // registers only the default one. A missing SensorManager gives false.
        if (objSensorManager != null) {
            // 気圧センサーに関する情報を取得する
            List<Sensor> listSensors = objSensorManager.getSensorList(Sensor.TYPE_PRESSURE);

            /*
             * 空でない（数値が格納された）場合は、このコードはセンサーに関する
             * 情報を受け取ったことを意味する。
             */
            if (!listSensors.isEmpty()) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }


    /*
     * 位置情報プロバイダーが有効であるかを判別
     * Argument   : Context context Context
     *              String provider LocationManagerでの検出プロバイダー
     * Return     : true=有効、false=無効
     */
    static boolean isProviderEnabled(Context context, String provider) {

        boolean blResult = true;

        DebugLog.debugLog(TAG, "start - isProviderEnabled(Context, String)");

        // A null context returns false with no side effects. A missing LocationManager also stops
        // ServiceStateManagement before returning false. Otherwise, the answer is
        // LocationManager.isProviderEnabled for a provider name such as GPS_PROVIDER.
        if (context == null) {
            DebugLog.debugLog(TAG, "end - context null - isProviderEnabled(Context, String)");
            return false;
        }

        // Managerのインスタンス生成
        LocationManager objLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (objLocationManager == null) {
            // サービスを停止
            UtilSystem.stopService(context);

            DebugLog.debugLog(TAG, "end1 - isProviderEnabled(Context, String)");
            return false;
        }

        blResult = objLocationManager.isProviderEnabled(provider);

        DebugLog.debugLog(TAG, "end - isProviderEnabled(Context, String)");

        return blResult;
    }

    /*
     * バッググランドデータ通信の制限状態か判定
     * Argument  : Context context Context
     * Return    : true:制限中、false:制限なしまたは取得失敗
     */
    static boolean isRestrictBackgroundStatus(Context context) {
        DebugLog.debugLog(TAG, "start - isRestrictBackgroundStatus(Context context)");

        // Below the isAtLeastN check there is no restrict-background status to read, so false is
        // returned.
        if (!UtilCommon.isAtLeastN()) {
            DebugLog.debugLog(TAG, "end - API level is small - isRestrictBackgroundStatus(Context context)");
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean blResult = false;

        if (connectivityManager != null) {
            int status = 0;
            // Where isAtLeastP holds, the status is read directly; from N to below P, it is read
            // by reflection. A null result or any reflection failure returns false.
            if (UtilCommon.isAtLeastP()) {
                status = connectivityManager.getRestrictBackgroundStatus();
            } else {
                Class<?> cl = connectivityManager.getClass();
                Method method;

                try {
                    method = cl.getMethod("getRestrictBackgroundStatus");
                    Object obj = method.invoke(connectivityManager);
                    if (obj != null) {
                        status = (Integer) obj;
                    } else {
                        DebugLog.errorLog(TAG, "obj Null");

                        DebugLog.debugLog(TAG, "end5 - isRestrictBackgroundStatus(Context)");
                        return false;
                    }
                } catch (NoSuchMethodException e) {
                    DebugLog.errorLog(TAG, "NoSuchMethodException", e);

                    DebugLog.debugLog(TAG, "end1 - isRestrictBackgroundStatus(Context)");
                    return false;
                } catch (IllegalArgumentException e) {
                    DebugLog.errorLog(TAG, "IllegalArgumentException", e);

                    DebugLog.debugLog(TAG, "end2 - isRestrictBackgroundStatus(Context)");
                    return false;
                } catch (IllegalAccessException e) {
                    DebugLog.errorLog(TAG, "IllegalAccessException", e);

                    DebugLog.debugLog(TAG, "end3 - isRestrictBackgroundStatus(Context)");
                    return false;
                } catch (InvocationTargetException e) {
                    DebugLog.errorLog(TAG, "InvocationTargetException", e);

                    DebugLog.debugLog(TAG, "end4 - isRestrictBackgroundStatus(Context)");
                    return false;
                }
            }

            DebugLog.debugLog(TAG, "getRestrictBackgroundStatus = " + status);

            // Worked cases: 1 or 2 gives false, 3 gives true, and any other value, such as 0, also
            // gives true.
            switch (status) {
                case RESTRICT_BACKGROUND_STATUS_DISABLED:
                case RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                    blResult = false;
                    break;
                case RESTRICT_BACKGROUND_STATUS_ENABLED:
                default:
                    blResult = true;
                    break;
            }
        }

        DebugLog.debugLog(TAG, "end - isRestrictBackgroundStatus(Context context)");
        return blResult;
    }

    /*
     * ALogサービスが起動しているかを判別
     * Useful to check whether specific {@link Service} is running.
     *
     * Argument   : cxt Context
     * Return     : true=ALog起動中、false=ALog未起動
     */
    static boolean isRunningService(Context cxt) {

        boolean blResult = false;

        DebugLog.debugLog(TAG, "start - isRunningService(Context)");

        // The running-service list is searched only when isAtLeastO is false; on later releases,
        // false is returned. A match needs both this app's package name and the canonical class
        // name of ServiceStateManagement.
        if (!UtilCommon.isAtLeastO() && cxt != null) {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {

                String strServiceName = null;
                Class<?> clsObjOwner = ServiceStateManagement.class;
                strServiceName = clsObjOwner.getCanonicalName();

                if (strServiceName != null) {
                    boolean blResultTmp = false;
                    // Integer.MAX_VALUE asks for every running-service entry, so no match is cut
                    // off by the limit.
                    List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
                    if (serviceList != null) {
                        for (ActivityManager.RunningServiceInfo service : serviceList) {
                            if (cxt.getPackageName().equals(service.service.getPackageName())) {
                                if (strServiceName.equals(service.service.getClassName())) {
                                    blResultTmp = true;
                                    break;
                                }
                            }
                        }
                    }
                    blResult = blResultTmp;
                }
            }
        }

        DebugLog.debugLog(TAG, "end - isRunningService(Context) ret = " + blResult);

        return blResult;
    }

    /*
     * ファイルを読み込む
     * Argument  : String filePath ファイルパス
     *
     * Return    : String ファイルデータ
     */
    private static String readFile(String filePath) {

        // Returns only the first line of the file. It returns null for an empty path, a missing
        // file, an empty file, or any read, encoding or permission failure.
        if (TextUtils.isEmpty(filePath)) {
            DebugLog.debugLog(TAG, "end - path null or empty - readFile(String)");
            return null;
        }

        File file = new File(filePath);

        if (!file.exists()) {
            // ファイルが存在しない場合
            DebugLog.debugLog(TAG, "end - path not exists - readFile(String)");
            return null;
        }
        // ファイルオープン
        BufferedReader br = null;
        String fileData = null;
        try {
            // ファイルオープン
            InputStreamReader is = new InputStreamReader(new FileInputStream(file), "UTF-8");
            br = new BufferedReader(is, 1024);
            fileData = br.readLine();
        } catch (FileNotFoundException e) {
            DebugLog.debugLog(TAG, "end - FileNotFoundException - readFile(String)");
        } catch (IllegalArgumentException e) {
            DebugLog.debugLog(TAG, "end - IllegalArgumentException - readFile(String)");
        } catch (NullPointerException e) {
            // pathがnullの場合例外が発生
            DebugLog.debugLog(TAG, "end - NullPointerException - readFile(String)");
        } catch (UnsupportedEncodingException e) {
            // 文字コードがサポートされていない場合
            DebugLog.debugLog(TAG, "end - UnsupportedEncodingException - readFile(String)");
        } catch (SecurityException se) {
            DebugLog.debugLog(TAG, "end - SecurityException - readFile(String)");
        } catch (IOException e) {
            DebugLog.debugLog(TAG, "end - IOException - readFile(String)");
        } finally {
            // Closing the BufferedReader also closes the reader and stream beneath it. A failure
            // while closing is logged, and the line already read is still returned.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    DebugLog.debugLog(TAG, "end - IOException - readFile(String)");
                }
            }
        }

        return fileData;
    }

    /**
     * Parses the first line as an int, or returns 0 when the file is absent or the text isn't a
     * plain integer. "1800000" gives 1800000, while a trailing space gives 0 because parseInt
     * doesn't trim. getEndCpuUsed relies on that 0 to skip unreadable cores.
     */
    private static int readLineFile(String filePath) {
        int intRet = 0;
        try {
            String value = UtilSystem.readFile(filePath);
            if (value != null) {
                intRet = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            DebugLog.debugLog(TAG, " - NumberFormatException - readLineFile(String)");
        }
        return intRet;
    }

    /*
     * 基地局情報の更新をリクエスト
     * Argument  : Context context Context
     * TelephonyManager.CellInfoCallback cellFixCallback
     */
    static void requestCellInfoUpdate(Context context, TelephonyManager.CellInfoCallback cellFixCallback) {

        DebugLog.debugLog(TAG, "start - requestCellInfoUpdate(Context, TelephonyManager.CellInfoCallback)");

        //Api Level Q以上でのみ実行する
        if (UtilCommon.isAtLeastQ()) {
            // サービスから取得
            TelephonyManager telManager = UtilSystem.getTelephonyManager(context);
            if (telManager == null) {
                DebugLog.debugLog(TAG, "end1 - requestCellInfoUpdate(Context, TelephonyManager.CellInfoCallback)");
                return;
            }
            try {
                telManager.requestCellInfoUpdate(AlogJobService.mAlogExecutorService, cellFixCallback);
            } catch (SecurityException se) {
                DebugLog.exceptionInformation(TAG, se);
            }
        }

        DebugLog.debugLog(TAG, "end - requestCellInfoUpdate(Context, TelephonyManager.CellInfoCallback)");
        return;
    }

    static void startPassiveLocation(Context context) {

        DebugLog.debugLog(TAG, "start - startPassiveLocation(Context) ");

        try {
            LocationManager objLocationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (objLocationManager != null) {

                // The passive provider with 0 ms and 0 m delivers each fix other apps cause,
                // without starting a provider itself. Updates arrive as broadcasts of UtilModel's
                // receiver intent carrying this action. Request code 0 and FLAG_UPDATE_CURRENT
                // must match stopPassiveLocation so that removeUpdates finds this PendingIntent. A
                // missing permission ends in the SecurityException catch with nothing registered.
                Intent intent = UtilModel.getReceiverIntent(context);
                intent.setAction("com.android.alog.passive_location");

                // passiveプロバイダで位置情報の更新をブロードキャストで受け取る
                objLocationManager.requestLocationUpdates(
                        LocationManager.PASSIVE_PROVIDER,
                        0L,
                        0.0F,
                        UtilSystem.getBroadcastPendingIntent(
                                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

                DebugIntent.sendPassiveStartBroadcast(context);
            }
        } catch (SecurityException se) {
            DebugLog.debugLog(TAG, se.getMessage());
        } catch (IllegalArgumentException e) {
            DebugLog.debugLog(TAG, e.getMessage());
        }

        DebugLog.debugLog(TAG, "end - startPassiveLocation(Context)");
        return;
    }

    /*
     *
     * Passive位置情報取得のリクエスト削除
     *
     * @param Context
     */
    static void stopPassiveLocation(Context context) {

        DebugLog.debugLog(TAG, "start - stopPassiveLocation(Context)");

        try {
            LocationManager objLocationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (objLocationManager != null) {
                // Rebuilds the same intent, action, request code and flags as
                // startPassiveLocation. PendingIntents that match this way refer to the same
                // registration, which removeUpdates then cancels.
                Intent intent = UtilModel.getReceiverIntent(context);
                intent.setAction("com.android.alog.passive_location");

                objLocationManager.removeUpdates(UtilSystem.getBroadcastPendingIntent(
                        context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

                DebugIntent.sendPassiveEndBroadcast(context);
            }
        } catch (SecurityException se) {
            DebugLog.debugLog(TAG, se.getMessage());
        } catch (IllegalArgumentException e) {
            DebugLog.debugLog(TAG, e.getMessage());
        }

        DebugLog.debugLog(TAG, "end - stopPassiveLocation(Context)");
        return;
    }

    /*
     * サービスを停止する。
     * Argument  : Context ctx Context
     */
    private static void stopService(Context ctx) {
        DebugLog.debugLog(TAG, "start - stopService(Context)");

        // Stops ServiceStateManagement; reached when a caller's SensorManager, LocationManager or
        // TelephonyManager is missing.
        ctx.stopService(new Intent(ctx, ServiceStateManagement.class));

        DebugLog.debugLog(TAG, "end1 - stopService(Context)");
        return;
    }

    static void registerPhoneStateListener(Context context, PhoneStateListener phoneStateListener, int nEvents) {

        // サービスからTelephonyManagerを取得
        DebugLog.debugLog(TAG, "start - registerPhoneStateListener(PhoneStateListener, int)");

        // Uses the data-subscription manager from getTelephonyManager, so the listener follows the
        // SIM carrying mobile data; a missing manager stops the service instead. nEvents is a
        // PhoneStateListener.LISTEN_* bit mask, and passing LISTEN_NONE removes the listener.
        TelephonyManager objTelephonyManager = UtilSystem.getTelephonyManager(context);
        if (objTelephonyManager == null) {
            // サービスを停止
            UtilSystem.stopService(context);

            DebugLog.debugLog(TAG, "end1 - registerPhoneStateListener(Context, PhoneStateListener, int)");
            return;
        }

        // PhoneStateListener登録

        objTelephonyManager.listen(phoneStateListener, nEvents);

        DebugLog.debugLog(TAG, "end - registerPhoneStateListener(Context, PhoneStateListener, int)");
    }

    public static void registerTelephonyCallback(TelephonyManager telephonyManager, TelephonyCallback telephonyCallback) {
        // Runs only where isAtLeastS holds; earlier releases and a null manager do nothing.
        // Callbacks run on AlogJobService.mAlogExecutorService.
        if (UtilCommon.isAtLeastS()) {
            DebugLog.debugLog(TAG, "start - registerTelephonyCallback(TelephonyManager, TelephonyCallback)");
            if (telephonyManager != null) {
                telephonyManager.registerTelephonyCallback(AlogJobService.mAlogExecutorService, telephonyCallback);
            }
            DebugLog.debugLog(TAG, "end - registerTelephonyCallback(TelephonyManager, TelephonyCallback)");
        }
    }

    public static void unregisterTelephonyCallback(TelephonyManager telephonyManager, TelephonyCallback telephonyCallback) {
        // To remove a registration, pass the same callback instance given to
        // registerTelephonyCallback; the same release gate applies.
        if (UtilCommon.isAtLeastS()) {
            DebugLog.debugLog(TAG, "start - unregisterTelephonyCallback(TelephonyManager, TelephonyCallback)");
            if (telephonyManager != null) {
                telephonyManager.unregisterTelephonyCallback(telephonyCallback);
            }
            DebugLog.debugLog(TAG, "end - unregisterTelephonyCallback(TelephonyManager, TelephonyCallback)");
        }
    }

    /*
     *
     * TelephonyManagerを取得する
     *
     * @param Context TelephonyManager
     */
    public static TelephonyManager getTelephonyManager(Context cxt, int subID) {

        // Unlike the one-argument overload, the subscription comes from the caller and the release
        // gate is N, where createForSubscriptionId exists. INVALID_SUBSCRIPTION_ID keeps the
        // default manager. Below N, subID is ignored and the default manager is returned.
        TelephonyManager objTelMgr = null;

        //APIが24以上の場合、SubscriptionID 指定の情報取得を行う
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            objTelMgr = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);

            if (objTelMgr != null) {
                if (subID != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    objTelMgr = objTelMgr.createForSubscriptionId(subID);
                    DebugLog.debugLog(TAG, "getTelephonyManager(Context,int) return SubID TelephonyManager");

                } else {
                    DebugLog.debugLog(TAG, "getTelephonyManager(Context,int) return Default TelephonyManager");
                }
            }
        } else {
            DebugLog.debugLog(TAG, "getTelephonyManager(Context,int) return Default TelephonyManager");
            objTelMgr = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        }

        return objTelMgr;
    }

}
