/*
 * Shared static helpers for the rest of the library: API-level and permission checks, scheduling
 * of automatic log collection, foreground or active state of the own app, location and GNSS
 * listener registration, config-file loading, job ID lookups and alarm setup. Most methods get a
 * Context and fetch LocationManager, ActivityManager, PackageManager or AlarmManager from it, and
 * many log start and end through DebugLog. The foreground checks call each other: getAppState and
 * isForeGround can call isForegroundService, which calls getRunningServiceInfo, which calls
 * isForegroundServiceTypeLocation for the location-type and app-ops test. The static isAlogProcess
 * flag is written only by isAlogProcess(Context) and read by isForeGround, so its result depends
 * on whether that method has run first. When a system service is missing or a location call fails,
 * several helpers call stopService, which stops ServiceStateManagement only below Android O.
 */
package com.android.alog;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import app.jobs.JobIdUtil;

/**
 * 共通ユーティリティクラスです。
 */
class UtilCommon {

	/** TAG */
	private static final String TAG = "UtilCommon";
	/** ALOGプロセスかどうかを判定するフラグ */
	private static boolean isAlogProcess;
	/** ForegroundService の種類変数 */
	private static final int FOREGROUND_SERVICE_TYPE_LOCATION = 8;

    /**
     * 必要な Permission のリスト.
     */
    private static String[] sRequiredPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * アプリ呼び出し時のAPIレベルチェックを行う。
     *
     * <pre>
     * API レベルと Permission の付与状態を確認する。
     * scheduleAuto が true で、ServiceEnableOnPref と動作モードが有効な場合は
     * RT 自動蓄積のスケジュールを登録する（Android O 以降は AlogJobService、それ以前は Alarm）。
     * </pre>
     *
     * Check the API level and the granted Permission of the app caller.
     *
     * <pre>
     * When scheduleAuto is true and both ServiceEnableOnPref and the operation mode are enabled,
     * the RT auto log is scheduled (AlogJobService on Android O or later, Alarm otherwise).
     * </pre>
     *
     * @param context
     *            Context for recovering the system service \nシステムサービス回復用のコンテキスト
     * @param scheduleAuto
     *            Behavior confirmation flag by schedule of the RT auto log \nRT 自動蓄積のスケジューラによる動作確認フラグ
     * @return Confirmation result of API level and Permission \n APIレベルと Permission の確認結果
     *
     * @see UtilSharedPreferencesBase
     * @see DataSetting
     * @see AlogJobService
     * @see ServiceStateManagementInternal
     */
	static boolean checkApiLevel(final Context context, boolean scheduleAuto) {

		boolean ret;

		// Starts from the SDK range check alone; the permission check below can only turn this
		// result to false, never back to true.
		ret = checkApiLevel();

		// Permissionの確認.
		// Permission の許可が取れればそのままの値を返す。
		// Confirm permission.
		// If we got Permission, return result without change.
		if (!checkPermission(context)) {
			// A missing permission does not return early, so the scheduling step below still runs
			// with ret already false.
			DebugLog.infoLog(TAG, "Permission not granted !!!!");
			// Permission の許可が取れなければfalseを返す。
			// If we don't got Permission, return false.
			ret = false;
		}

		// Scheduling does not depend on ret: when scheduleAuto is true and both preferences are
		// on, the auto log is scheduled even if the API level is out of range or the permission is
		// missing.
		if (scheduleAuto) {

			// 自動送信設定値と動作モードを確認してスケジューリング.
			// Check the auto log setting and the operation mode, then schedule.
			if ((UtilSharedPreferencesBase.getServiceEnableOnPref(context))
					&& (UtilSharedPreferencesBase.getAlogOperationMode(context))) {

				// The config is read fresh on each call, and the resulting AlogParameterInternal
				// is what both schedulers get as their timing parameters.
				DataSetting setting = new DataSetting();
				setting.readConfigData(context);
				AlogParameterInternal data = setting.getAlogParameter();

				// On O and later the job is scheduled only when checkSchedule finds no job under
				// the tag "auto_collection", so repeated calls do not register duplicates; below O
				// ServiceStateManagementInternal.setAlarmLog sets an alarm instead, with no such
				// pre-check here.
				if (UtilCommon.isAtLeastO()) {

					// 未登録の場合のみ Job による自動蓄積をスケジューリング.
					if(!AlogJobService.checkSchedule(context, "auto_collection"))
						AlogJobService.scheduleAutoLog(context, data);

				} else {
                    //Alarm Manager起動
					ServiceStateManagementInternal.setAlarmLog(context, data);
                }
			}
		}

		return ret;
	}

	/**
	 * 共通 API レベルチェックメソッドです.
	 *
	 * サポート対象は API レベル 24 から 33 です。
	 *
	 * @return API レベルチェック結果
	 */
	static boolean checkApiLevel() {

	    boolean ret = true;

		// Both ends are inclusive: SDK 24 and SDK 33 pass, while SDK 23 or SDK 34 log the level
		// and return false.
		if (24 > Build.VERSION.SDK_INT || Build.VERSION.SDK_INT > 33) {
			DebugLog.infoLog(TAG, "API Level(" + Build.VERSION.SDK_INT + ") not support");
			ret = false;
		}

		return ret;
	}

	/**
	 * 引数のロケーションと同じ時刻を持つ最終取得ロケーションを GPS、ネットワークの順に探します。
	 *
	 * @param context
	 *            コンテキスト
	 * @param location
	 *            ロケーション情報
	 * @return 一致した最終取得ロケーション。見つからない場合は null
	 */
	static Location checkLocationProvider(Context context, Location location) {
		// location must be non-null, because its provider is read for this log line before any
		// other check.
		DebugLog.debugLog(TAG, "start - checkLocationProvider(Location) provider = " + location.getProvider());

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// When no LocationManager is available the method skips the search and returns null, the
		// same result as finding no match.
		if (locationManager != null) {
			Location[] lastLocations = new Location[2];
			lastLocations[0] = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			lastLocations[1] = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// GPS is tried before network, so if both last-known fixes have the same time as the
			// argument, the GPS one is returned; a match needs getTime() to be equal to the
			// millisecond, and the returned object is the one LocationManager gave back, not the
			// argument.
			for (Location lastLocation : lastLocations) {
				if (lastLocation != null && location.getTime() == lastLocation.getTime()) {
					DebugLog.debugLog(TAG, "replace LocationData " + lastLocation.getProvider());
					DebugLog.debugLog(TAG, "end - checkLocationProvider(Location)");
					return lastLocation;
				}
			}
		}

		DebugLog.debugLog(TAG, "end - checkLocationProvider(Location)");
		return null;
	}

	/**
	 * 緯度経度から算出したメッシュIDが対象リストに含まれるかを判定します。
	 *
	 * @param latitude
	 *            緯度
	 * @param longitude
	 *            経度
	 * @return true：対象 false：対象外または負の値
	 */
	static boolean checkMeshID(double latitude, double longitude) {
		DebugLog.debugLog(TAG, "start - checkMeshID(double,double) latitude = " + latitude + ", longitude = " + longitude);

		// Any negative latitude or longitude (southern or western hemisphere) gives false at once,
		// before any mesh value is computed.
		if (latitude < 0.0 || longitude < 0.0) {
			DebugLog.debugLog(TAG, "end - negative value - checkMeshID(double,double) ret = false");
			return false;
		}

		boolean ret = false;

		// Latitude is scaled by 1.5 and truncated toward zero, e.g. 35.68 × 15 / 10 = 53.52
		// becomes 53.
		int calcLatitude = (int) (latitude * 15.0 / 10.0);
		DebugLog.debugLog(TAG, "calcLatitude = " + calcLatitude);

		// The cast binds before %, so the longitude is truncated first and only its last two
		// integer digits are kept, e.g. (int) 139.76 = 139, then 139 % 100 = 39.
		int calcLongitude = (int) longitude % 100;
		DebugLog.debugLog(TAG, "calcLongitude = " + calcLongitude);

		// The two parts join as latitude part × 100 + longitude part, e.g. 53 × 100 + 39 = 5339.
		int meshId = calcLatitude * 100 + calcLongitude;
		DebugLog.debugLog(TAG, "meshID = " + meshId);

		int[] meshIdList = {};
		for (int i = 0; i < 176; i++) {
			if (meshId == meshIdList[i]) {
				ret = true;
				break;
			}
		}

		DebugLog.debugLog(TAG, "end - checkMeshID(double,double) ret = " + ret);
		return ret;
	}

	/**
	 * アプリ呼び出し時のPermissionチェックを行います。
	 *
	 * 本メソッドは Permission チェックの API レベル処理によるメソッドの呼び分けとなります。
	 *
	 * @param context
	 *            Context for recovering the system service
	 *            システムサービス回復用のコンテキスト
	 * @return Confirmation result of Permission \n Permission 確認結果
	 */
	static boolean checkPermission(final Context context) {
		DebugLog.debugLog(TAG, "start - checkPermission(context)");
		boolean ret;

		// Below Marshmallow the results are OR-ed, so a single granted permission from the list is
		// enough for true; with an empty list ret would stay false.
		if (!isAtLeastM()) {
			ret = false;
			for (String permission : getPermissionList()) {
				ret |= UtilSystem.checkUsedPermission(context, permission);
			}
		} else {
			// From Marshmallow on every listed permission must be granted, because any entry left
			// in the missing list gives false; with the current one-entry list both branches ask
			// about the same permission.
			String[] missingPermissions = getMissingPermissions(context, getPermissionList());
			if (missingPermissions.length == 0) {
				ret = true;
			} else {
				ret = false;
			}
		}
		DebugLog.debugLog(TAG, "end -checkPermission(context) ret " + ret);
		return ret;
	}

    /**
     * 必要な Permission のリストを返します.
     *
     * @return 必要な Permission リスト
     */
    static String[] getPermissionList(){
        return sRequiredPermissions;
    }

    /**
     * 与えられた Permission 配列において、まだ付与されていない Permission のリストを返します.
     *
     * @param context　　　コンテキスト
     * @param permissions  　Permission 配列
     * @return 付与されていない Permission リスト (すべて付与されている場合、リストは空)
     */
    static String[] getMissingPermissions(Context context, String[] permissions) {
        DebugLog.debugLog(TAG, "start - getMissingPermissions(Context, String[])");
        // Missing permissions keep the order of the input array; an empty input gives an empty
        // array, never null.
        ArrayList<String> arrayList = new ArrayList<String>();

        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                arrayList.add(permission);
            }
        }
        String[] ret = new String[arrayList.size()];
        // toArray fills the pre-sized array in place, so ret is what gets returned, not a new
        // array.
        arrayList.toArray(ret);

        DebugLog.debugLog(TAG, "end - getMissingPermissions(Context, String[])");
        return ret;
    }

    /**
     * パーミッションの有無を取得します.
     *
     * @param context    コンテキスト
     * @param permission パーミッション
     * @return パーミッションの有無 true: あり / false: なし
     */
    static boolean hasPermission(Context context, String permission) {
        DebugLog.debugLog(TAG, "start - judgePermission(Context, String)");

        boolean ret;

        // Before M there are no runtime grants, so the answer comes from
        // UtilSystem.checkUsedPermission.
        if (!isAtLeastM()) {
            DebugLog.debugLog(TAG, "end api level small - hasPermission(Context, String)");
            return UtilSystem.checkUsedPermission(context, permission);
        }

        // checkSelfPermission answers for the calling app's own process and package.
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            ret = true;
        } else {
            ret = false;
        }
        DebugLog.debugLog(TAG, "end - judgePermission(Context, String) permission = " + permission + " checkRet = " + ret);
        return ret;
    }

	/**
	 * ライブラリタイプを判定します。
	 *
	 * @param libType
	 *            ライブラリのタイプ.<br />
	 * @return true or false
	 */
	static boolean judgeLibType(String libType) {
		// Calling equals on the literal keeps this null-safe: a null libType gives false; the
		// match is exact and case-sensitive.
		if ("ModelV4".equals(libType)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * ログ取得設定値をコンフィグファイルから取得します。
	 *
	 * @param path
	 *            ファイルパス
	 * @return ファイルパスからファイルを読み取り、文字列に変換して返します。ファイル読み込みエラーが発生した場合はnullを返します。
	 */
	static String loadLocalConfigData(String path) {

		// path is appended as given, so it has to bring its own leading separator, e.g.
		// "/conf.txt" becomes the external storage root followed by "/conf.txt".
		final String fullPath = Environment.getExternalStorageDirectory().getPath() + path;

		File file = new File(fullPath);

		if (!file.exists()) {
			DebugLog.debugLog(TAG, "loadLocalConfigData(): file is not exist.");
			return null;
		}

		// The buffer is sized from the file length as it is at this moment, and the content is
		// taken from one read call into it.
		byte[] buf = new byte[(int) file.length()];
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(file);
			fis.read(buf);

			// The bytes are decoded with the platform default charset.
			return new String(buf);

		} catch (FileNotFoundException ex) {
			DebugLog.debugLog(TAG, "loadLocalConfigData(): FileNotFoundException.");
			return null;
		} catch (IOException ex) {
			DebugLog.debugLog(TAG, "loadLocalConfigData(): IOException.");
			return null;
		} finally {
			// The stream is closed on every path out of the try, including the returns inside it,
			// and a failure while closing is ignored.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * デバッグ用の保存先パスを返します。
	 *
	 * Android Q 以降はアプリ固有の外部ファイルディレクトリを優先します。
	 *
	 * @param context
	 *            コンテキスト
	 * @return 保存先パス
	 */
	static String getDebugStoragePath(Context context) {
		// From Q on, the app-specific external files directory is used; getExternalFilesDir gives
		// null when that storage is unavailable, and then the shared root plus "/alog_directory"
		// is the fallback, the same path used below Q.
		if (isAtLeastQ()) {
			File externalFilesDir = context.getExternalFilesDir(null);
			if (externalFilesDir != null) {
				return externalFilesDir.toString();
			}
		}
		return Environment.getExternalStorageDirectory() + "/alog_directory";
	}

	/**
	 * 復号したサーバ情報を返します。
	 *
	 * @return サーバ情報
	 */
	static String getDecServerInfo() {
		DebugLog.debugLog(TAG, "start - getDecServerInfo()");

		// getDecServerInfo, getDecPassword and getDecUserName run the same steps: digest a fixed
		// input, use that digest as the key for UtilEncryption.decrypt on a fixed byte array, then
		// decode the result as UTF-8; each failure logs and leads to a null result.
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("");
		} catch (NoSuchAlgorithmException e) {
			DebugLog.exceptionInformation(TAG, e);
			DebugLog.debugLog(TAG, "end - NoSuchAlgorithmException - getDecServerInfo()");
			return null;
		}
		try {
			md.update("".getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			DebugLog.exceptionInformation(TAG, e);
			DebugLog.debugLog(TAG, "end - UnsupportedEncodingException - getDecServerInfo()");
			return null;
		}
		// digest() finishes the hash and resets md; its output is passed straight in as the key
		// argument of decrypt.
		byte[] passWordDigest = md.digest();
		byte[] dec = UtilEncryption.decrypt(new byte[] {}, passWordDigest, new byte[] {});
		// A null from decrypt means decryption failed, and no string is built from it.
		if (dec == null) {
			DebugLog.debugLog(TAG, "end - decrypt error - getDecServerInfo()");
			return null;
		}

		String ensureUtf8Ver1 = null;
		try {
			ensureUtf8Ver1 = new String(dec, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			DebugLog.exceptionInformation(TAG, e);
			DebugLog.debugLog(TAG, "end - UnsupportedEncodingException - getDecServerInfo()");
			return null;
		}

		DebugLog.debugLog(TAG, "end - getDecServerInfo()");
		return ensureUtf8Ver1;
	}

	/**
	 * 復号したパスワードを返します。
	 *
	 * @return パスワード
	 */
	static String getDecPassword() {
		// Same steps as getDecServerInfo; only the log text and the returned field differ.
		DebugLog.debugLog(TAG, "start - getDecPassword()");

		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("");
		} catch (NoSuchAlgorithmException e) {
			DebugLog.exceptionInformation(TAG, e);
			DebugLog.debugLog(TAG, "end - NoSuchAlgorithmException - getDecPassword()");
			return null;
		}
		try {
			md.update("".getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			DebugLog.exceptionInformation(TAG, e);
			DebugLog.debugLog(TAG, "end - UnsupportedEncodingException - getDecPassword()");
			return null;
		}
		byte[] passWordDigest = md.digest();
		byte[] dec = UtilEncryption.decrypt(new byte[] {}, passWordDigest, new byte[] {});
		if (dec == null) {
			DebugLog.debugLog(TAG, "end - decrypt error - getDecPassword()");
			return null;
		}

		String ensureUtf8Ver1 = null;
		try {
			ensureUtf8Ver1 = new String(dec, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			DebugLog.exceptionInformation(TAG, e);
			// There is no early return here, but ensureUtf8Ver1 is still null, so the method logs
			// its end and returns null anyway.
			DebugLog.debugLog(TAG, "end - UnsupportedEncodingException - getDecPassword()");
		}

		DebugLog.debugLog(TAG, "end - getDecPassword()");
		return ensureUtf8Ver1;
	}

	/**
	 * 復号したユーザ名を返します。
	 *
	 * @return ユーザ名
	 */
	static String getDecUserName() {
		// Same steps as getDecServerInfo; only the log text and the returned field differ.
		DebugLog.debugLog(TAG, "start - getDecUserName()");

		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("");
		} catch (NoSuchAlgorithmException e) {
			DebugLog.exceptionInformation(TAG, e);
			DebugLog.debugLog(TAG, "end - NoSuchAlgorithmException - getDecUserName()");
			return null;
		}
		try {
			md.update("".getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			DebugLog.exceptionInformation(TAG, e);
			DebugLog.debugLog(TAG, "end - UnsupportedEncodingException - getDecUserName()");
			return null;
		}
		byte[] passWordDigest = md.digest();
		byte[] dec = UtilEncryption.decrypt(new byte[] {}, passWordDigest, new byte[] {});
		if (dec == null) {
			DebugLog.debugLog(TAG, "end - decrypt error - getDecUserName()");
			return null;
		}

		String ensureUtf8Ver1 = null;
		try {
			ensureUtf8Ver1 = new String(dec, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			DebugLog.exceptionInformation(TAG, e);
			// As in getDecPassword, the failed decode leaves ensureUtf8Ver1 null, and that null is
			// what gets returned.
			DebugLog.debugLog(TAG, "end - UnsupportedEncodingException - getDecUserName()");
		}

		DebugLog.debugLog(TAG, "end - getDecUserName()");
		return ensureUtf8Ver1;
	}

	/** ログ種別がバックライトログの範囲内かを判定します。
	 * @param logType ログ種別
	 * @return true or false
	 */
	static boolean isBackLightLogType(final int logType) {
		// Both bounds are inclusive: 2210 and 2230 give true, while 2209 and 2231 give false.
		if (2210 <= logType && logType <= 2230) {
			return true;
		}
		return false;
	}

	/**
	 * GPS取得ステータスを取得します。
	 *
	 * @param context
	 *            コンテキスト
	 * @return GPS取得ステータス
	 */
	static GpsStatus getGpsStatus(Context context) {
		DebugLog.debugLog(TAG, "start - getGpsStatus(Context)");

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// A missing LocationManager stops the service (only below Android O) and returns null, so
		// callers must handle null.
		if (locationManager == null) {
			// ロケーションデバイスがnullの場合はサービスを停止します
			stopService(context);
			DebugLog.debugLog(TAG, "end1 - getGpsStatus(Context)");
			return null;
		}

		GpsStatus status = null;
		try {

			// Passing null asks LocationManager to create a new GpsStatus rather than fill in an
			// existing one; if a NullPointerException is thrown, status stays null and is
			// returned.
			status = locationManager.getGpsStatus(null);

			if (status != null) {

				DebugLog.debugLog(TAG, "end - getGpsStatus(Context)");

			} else {
				DebugLog.debugLog(TAG, "end2 - getGpsStatus(Context)");

			}

		} catch (NullPointerException e) {
			DebugLog.errorLog(TAG, "NullPointerException", e);
		}

		return status;
	}

	/**
	 * ロケーション情報がモックプロバイダからのものか判定します。
	 *
	 * @param location
	 *            ロケーション情報
	 * @return true：モックプロバイダ false：それ以外または判定不可
	 */
	static boolean getIsFromMockProvider(Location location) {
		DebugLog.debugLog(TAG, "start - getIsFromMockProvider(Location)");

		// モック判定結果
		boolean ret = false;

		// APIレベル28以上の場合
		if (isAtLeastP()) {
			// From P on, isFromMockProvider is called directly; below P it is reached by
			// reflection, and any reflection failure leaves ret false.
			ret = location.isFromMockProvider();
		}
		// APIレベル27以下の場合
		else {
			try {
				// リフレクションでisFromMockProviderを取得
				Method method = location.getClass().getMethod("isFromMockProvider");
				Object obj = method.invoke(location);

				if (obj != null) {
					// A null result from the reflective call keeps the default false; otherwise
					// the boxed Boolean is unboxed.
					ret = (Boolean) obj;
				}
			} catch (NoSuchMethodException e) {
				// 該当メソッドが存在しない場合
				DebugLog.errorLog(TAG, "NoSuchMethodException");
				DebugLog.debugLog(TAG, "end - NoSuchMethodException - getIsFromMockProvider(Location)");

			} catch (IllegalArgumentException e) {
				// 引数が無効の場合
				DebugLog.errorLog(TAG, "IllegalArgumentException");
				DebugLog.debugLog(TAG, "end - IllegalArgumentException - getIsFromMockProvider(Location)");

			} catch (IllegalAccessException e) {
				// メソッドにアクセスできない場合
				DebugLog.errorLog(TAG, "IllegalAccessException");
				DebugLog.debugLog(TAG, "end - IllegalAccessException - getIsFromMockProvider(Location)");

			} catch (InvocationTargetException e) {
				// 呼び出し先で例外が発生した場合
				DebugLog.errorLog(TAG, "InvocationTargetException");
				DebugLog.debugLog(TAG, "end - InvocationTargetException - getIsFromMockProvider(Location)");
			}
		}

		DebugLog.debugLog(TAG, "end - getIsFromMockProvider(Location)");
		return ret;
	}

	/**
	 * 自アプリのサービスが位置情報のフォアグラウンドサービスとして動作しているか判定します。
	 *
	 * Android Q 未満では常に false を返します。
	 *
	 * @param context
	 *            コンテキスト
	 * @return true：フォアグラウンドサービス false：それ以外
	 */
	static boolean isForegroundService(Context context) {
		DebugLog.debugLog(TAG, "start - isForegroundService(Context context)");
		boolean ret = false;

		// Below Q no check is made and false is returned; from Q on it needs a running own service
		// that is foreground and declared with the location type.
		if (isAtLeastQ()) {

			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();

			ret = getRunningServiceInfo(context, activityManager, packageManager, packageName);
		}

		DebugLog.debugLog(TAG, "end - isForegroundService(Context context) ret = " + ret);
		return ret;
	}

	/**
	 * Androidアプリケーションの状態取得用メソッドです。
	 *
	 * <pre>
	 *  10000 : フォアグランド
	 *  20000 : フォアグランドサービス
	 *  80000 : その他
	 *  90000 : 自アプリのプロセスが見つからない場合
	 * </pre>
	 *
	 * @param context Context \n コンテキスト
	 * @return Alog app state <br> Alogアプリの状態
	 */
	static int getAppState(Context context) {
		DebugLog.debugLog(TAG, "start - getAppState(Context context)");

		// 90000 is kept when context is null, when there is no ActivityManager, process list or
		// PackageManager, or when no running process resolves to the own package.
		int ret = 90000;

		if (context != null) {

			final String PACKAGE = context.getPackageName();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			if (activityManager != null) {

				List<RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
				PackageManager packageManager = context.getPackageManager();

				if ((appList != null) && (packageManager != null)) {

					for (RunningAppProcessInfo app : appList) {

						DebugLog.debugLog(TAG, "app processName = " + app.processName);

						try {

							// A process name with a suffix, such as a package name followed by
							// ":remote", is not a package name, so this lookup throws
							// NameNotFoundException and that process is skipped.
							ApplicationInfo applicationInfo = packageManager.getApplicationInfo(app.processName,
							        PackageManager.GET_META_DATA);

							// The first process of the own package decides the result: every
							// branch below sets a code and breaks, so later processes of the same
							// package are not looked at.
							if (applicationInfo.packageName.equals(PACKAGE)) {

								DebugLog.debugLog(TAG, "app importance = " + app.importance);

								// 「フォアグランド」App
								if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
									ret = 10000;
									break;
								}

								// 「フォアグランド」Serviceの判定(Android Q 以降は位置情報サービスかも確認).
								if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
								        && (!UtilCommon.isAtLeastQ() || UtilCommon.isForegroundService(context))) {
									// Foreground-service importance gives 20000 straight away
									// below Q; from Q on it also needs isForegroundService to
									// confirm a location-type foreground service, otherwise the
									// result falls through to 80000.
									ret = 20000;
									break;
								}

								// Any other importance of the own process, for example visible or
								// cached, is reported as 80000.
								ret = 80000;
								break;
							}

						} catch (NameNotFoundException e) {
							DebugLog.debugLog(TAG, "NameNotFoundException");

						} catch (Exception e) {
							DebugLog.exceptionInformation(TAG, e);
						}
					}
				}
			}
		}

		DebugLog.debugLog(TAG, "end - getAppState(Context context) ret = " + ret);
		return ret;
	}

	/**
	 * Androidアプリケーションのフォアグランド状態取得用メソッドです。
	 * @param context Context \n コンテキスト
	 * @return Android Application is ForeGround \n Android アプリがフォアグランドかどうかの判定結果
	 */
	static boolean isForeGround(Context context) {
		DebugLog.debugLog(TAG, "start - isForeGround(Context context)");

		boolean ret = false;


		// The static flag is true only after isAlogProcess(Context) has run and found
		// ServiceStateManagement in the app's own process; until then it is false and the
		// process-list path is used.
		if (isAlogProcess && !UtilCommon.isAtLeastL()) {

		    // L 未満のみ利用
			ret = isActivityLifecycleForeGround();

		} else {

			if (context != null) {

				final String PACKAGE = context.getPackageName();
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                // RunningAppProcesses を使った判定.
				if (activityManager != null) {

					// Only the first process that resolves to the own package is judged, and only
					// IMPORTANCE_FOREGROUND counts as foreground here, not a foreground service.
					List<RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
					PackageManager packageManager = context.getPackageManager();

					if ((appList != null) && (packageManager != null)) {

						for (RunningAppProcessInfo app : appList) {

							DebugLog.debugLog(TAG, "app processName = " + app.processName);

							try {

								ApplicationInfo applicationInfo =
								        packageManager.getApplicationInfo(app.processName, PackageManager.GET_META_DATA);

								if (applicationInfo.packageName.equals(PACKAGE)) {

									DebugLog.debugLog(TAG, "app importance = " + app.importance);

									if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
										ret = true;
									}
									// The loop stops at the first own-package process whether or
									// not it was foreground, so ret stays false for any other
									// importance.
									break;
								}

							} catch (NameNotFoundException e) {
								DebugLog.debugLog(TAG, "NameNotFoundException");

							} catch (Exception e) {
								DebugLog.exceptionInformation(TAG, e);
							}
						}
					}
				}
			}
		}

		if ((!judgeLibType("ModelV4")) && (ret == false) && (UtilCommon.isAtLeastQ())) {
			ret = isForegroundService(context);
		}

		DebugLog.debugLog(TAG, "end - isForeGround(Context context) ret = " + ret);
		return ret;

	}

	/**
	 * ServiceStateManagement が別プロセスで宣言されていないかを判定し、結果を保持します。
	 *
	 * @param context
	 *            コンテキスト
	 * @return true：同一プロセス false：別プロセス
	 */
	static boolean isAlogProcess(Context context) {
		DebugLog.debugLog(TAG, "start - isAlogProcess(Context)");

		// The flag is reset to true on each call and is set to false only when a matching
		// declaration is found, so a lookup that fails keeps true.
		isAlogProcess = true;

		try {
			String packageName = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();

			if (packageManager != null) {
				// If the package declares no services, packageInfo.services can be null; the
				// exception from the loop is caught below and the flag stays true.
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES);
				for (ServiceInfo serviceInfo : packageInfo.services) {
					DebugLog.debugLog(TAG, "name = " + serviceInfo.name);
					DebugLog.debugLog(TAG, "processName = " + serviceInfo.processName);
					// A process name holding ":" means ServiceStateManagement is declared in a
					// separate process of the app, which makes this method return false.
					if (serviceInfo.name.equals("com.android.alog.ServiceStateManagement")
							&& serviceInfo.processName.contains(":")) {
						isAlogProcess = false;
						break;
					}
				}
			}
		} catch (Exception e) {
			DebugLog.errorLog(TAG, "Exception", e);
		}

		DebugLog.debugLog(TAG, "end - isAlogProcess(Context) ret = " + isAlogProcess);
		return isAlogProcess;
	}

	/**
	 * Androidアプリケーションがアクティブ(フォアグランドまたはフォアグランドサービス)かを判定します。
	 *
	 * ModelV4 以外の場合は常に true を返します。
	 *
	 * @param context
	 *            Context \n コンテキスト
	 * @return true：アクティブ false：非アクティブ
	 */
	static boolean isAppActive(Context context) {
		DebugLog.debugLog(TAG, "start - isAppActive(Context context)");

		if (!judgeLibType("ModelV4")) {
			DebugLog.debugLog(TAG, "end - isAppActive(Context context) ret = true");
			return true;
		}

		boolean ret = false;

		if (context != null) {

			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();

			if (activityManager != null) {
				// Below L the lifecycle callbacks are asked first and running services second;
				// from L to below M the process list is asked first and running services second;
				// from M on only the process list is used, which does its own service check on Q
				// and later.
				if (!UtilCommon.isAtLeastL()) {
					// L 未満は ActivityLifecycle による判定
					ret = isActivityLifecycleForeGround();
					if (!ret) {
						ret = getRunningServiceInfo(context, activityManager, packageManager, packageName);
					}
				} else if (!UtilCommon.isAtLeastM()) {
					ret = getRunningAppProcesses(context, activityManager, packageManager, packageName);
					if (!ret) {
						ret = getRunningServiceInfo(context, activityManager, packageManager, packageName);
					}
				} else {
					ret = getRunningAppProcesses(context, activityManager, packageManager, packageName);
				}
			}
		}

		DebugLog.debugLog(TAG, "end - isAppActive(Context context) ret = " + ret);
		return ret;
	}

	/**
	 * 実行中プロセスから自アプリがフォアグランドまたはフォアグランドサービスかを判定します。
	 *
	 * Android Q 以降はフォアグランドサービスの場合に位置情報サービスかも確認します。
	 *
	 * @param context
	 *            Context \n コンテキスト
	 * @param activityManager
	 *            ActivityManager
	 * @param packageManager
	 *            PackageManager
	 * @param packageName
	 *            パッケージ名
	 * @return 判定結果
	 */
	private static boolean getRunningAppProcesses(Context context, ActivityManager activityManager,
			PackageManager packageManager, String packageName) {
		DebugLog.debugLog(TAG, "start - getRunningAppProcesses(Context, ActivityManager, PackageManager, String)");

		boolean ret = false;

		// For each process of the own package, foreground or foreground-service importance sets
		// ret to true; a process name that does not resolve throws, and that entry is skipped by
		// the catch.
		if (activityManager != null) {
			List<RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();

			if ((appList != null) && (packageManager != null)) {
				for (RunningAppProcessInfo app : appList) {

					DebugLog.debugLog(TAG, "app processName = " + app.processName);

					try {
						ApplicationInfo applicationInfo =
						        packageManager.getApplicationInfo(app.processName, PackageManager.GET_META_DATA);

						if (applicationInfo.packageName.equals(packageName)) {

							DebugLog.debugLog(TAG, "app importance = " + app.importance);

							ret = app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
									|| app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;

							// From Q on, a plain foreground process sets ret but does not end the
							// loop, and a foreground-service process ends it only when
							// getRunningServiceInfo confirms a location-type service; so without a
							// break ret holds the result of the last own-package process checked.
							if (isAtLeastQ()) {
								// for Android 10 .
								if (app.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
									ret = getRunningServiceInfo(context, activityManager, packageManager, packageName);
									if (ret) {
										break;
									}
								}
							} else if (ret) {
								// Below Q the first own-package process that is foreground or a
								// foreground service ends the search with true.
								break;
							}
						}
					} catch (Exception e) {
						DebugLog.exceptionInformation(TAG, e);
					}
				}
			}
		}

		DebugLog.debugLog(TAG,
				"end - getRunningAppProcesses(Context, ActivityManager, PackageManager, String) ret = " + ret);
		return ret;
	}


	/**
     * 自アプリのサービスがフォアグランドサービスとして動作しているかを判定します。
     *
     * Android Q 以降は位置情報タイプのフォアグランドサービスかも確認します。
	 *
	 * @param context
	 *            Context \n コンテキスト
	 * @return Android Application is ForeGroundService\n
	 *         Androidアプリ ForegroundServiceかどうかの判定結果
	 */
	private static boolean getRunningServiceInfo(Context context, ActivityManager activityManager,
			PackageManager packageManager, String packageName) {
		DebugLog.debugLog(TAG, "start - getRunningServiceInfo(Context, ActivityManager, String)");

		boolean ret = false;

		if (activityManager != null) {
			// Integer.MAX_VALUE puts no limit on the number of running services returned.
			List<RunningServiceInfo> runningServiceList =
			        activityManager.getRunningServices(Integer.MAX_VALUE);

			if (runningServiceList != null) {
				// Serviceかつ自身がForegroundのサービスかを判定.
				for (final RunningServiceInfo serviceInfo : runningServiceList) {
					// Services are kept by the package of their component, so every running
					// service of the own app is looked at, whatever its process.
					if (packageName.equals(serviceInfo.service.getPackageName())) {
						DebugLog.debugLog(TAG, "serviceInfo.service.getClassName() = " + serviceInfo.service.getClassName());
						DebugLog.debugLog(TAG, "serviceInfo.foreground = " + serviceInfo.foreground);
						ret = serviceInfo.foreground;

						// From Q on, a foreground service only counts when
						// isForegroundServiceTypeLocation confirms it; otherwise ret goes back to
						// false and the search goes on, so the last own service checked decides if
						// none is confirmed.
						if (isAtLeastQ()) {
							// for Android 10 .
							if (ret) {
								ret = isForegroundServiceTypeLocation(context, packageManager, packageName,
										serviceInfo.service.getClassName());
								if (ret) {
									break;
								}
							}

						} else if (ret) {
							// Below Q the first own service that is in the foreground ends the
							// search with true.
							break;
						}
					}
				}
			}
		}

		DebugLog.debugLog(TAG, "end - getRunningServiceInfo(Context, ActivityManager, String) ret = " + ret);
		return ret;
	}

	/**
	 * 指定サービスが位置情報タイプのフォアグランドサービスとして宣言されているかを判定します。
	 *
	 * Android R 以降は位置情報の AppOps の状態も確認します。
	 *
	 * @param context
	 *            Context \n コンテキスト
	 * @param packageManager
	 *            PackageManager
	 * @param packageName
	 *            パッケージ名
	 * @param className
	 *            サービスのクラス名
	 * @return 判定結果
	 */
	private static boolean isForegroundServiceTypeLocation(final Context context, final PackageManager packageManager,
			String packageName, String className) {
		DebugLog.debugLog(TAG, "start - isForegroundServiceTypeLocation(Context, PackageManager, String, String)");

		boolean ret = false;
		try {
			if (packageManager != null) {
				// サービス情報から foregroundServiceType を取得する
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES);
				// Declarations are matched by the running service's class name; a package that
				// declares no services can give a null array here, and the exception is caught
				// below, leaving false.
				for (ServiceInfo sInfo : packageInfo.services) {
					if (sInfo.name.equals(className)) {
						DebugLog.debugLog(TAG, "Check Service = " + sInfo.name);
						// The type is read by reflection through UtilSystem.getMethod; a non-null
						// result is cast to Integer, and if the cast fails the catch below returns
						// false.
						Object returnVal = UtilSystem.getMethod(sInfo, "getForegroundServiceType");
						if (returnVal != null) {
							int type = (Integer) returnVal;
							// The location bit only has to be present: type 8 or 9 (8 | 1) passes,
							// while type 1 or 0 does not.
							if ((type & FOREGROUND_SERVICE_TYPE_LOCATION) == FOREGROUND_SERVICE_TYPE_LOCATION) {
								DebugLog.debugLog(TAG, "find foregroundServiceTypeLocation.");
								ret = true;
								break;
							}
							DebugLog.debugLog(TAG, "none foregroundServiceTypeLocation.");
						}
					}
				}

				if (ret) {
					// From R on, the fine-location app op of the own uid and package must not be
					// MODE_IGNORED or MODE_ERRORED; any other mode keeps true, and a missing
					// AppOpsManager makes it false.
					if (isAtLeastR()) {
						// Android 11 以降は AppOps の許可状態を確認
						AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
						if (appOpsManager != null) {
							int mode = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_FINE_LOCATION,
									context.getApplicationInfo().uid, context.getPackageName());
							if (mode == AppOpsManager.MODE_IGNORED || mode == AppOpsManager.MODE_ERRORED) {
								DebugLog.debugLog(TAG, "MODE_IGNORED or MODE_ERRORED");
								ret = false;
							}
						} else {
							ret = false;
						}
					}
				}
			}

		} catch (final Exception e) {
			DebugLog.errorLog(TAG, "Exception", e);
		}

		DebugLog.debugLog(TAG, "end - isForegroundServiceTypeLocation(Context, PackageManager, String, String) ret = "
				+ ret);
		return ret;
	}

	/**
	 * AlogActivityLifecycleCallbacks によるフォアグランド状態取得用メソッドです。
	 *
	 * @return ForeGround or not ,
	 *         フォアグランドかどうかの判定結果
	 */
	private static boolean isActivityLifecycleForeGround() {
		DebugLog.debugLog(TAG, "start - isActivityLifecycleForeGround()");

		// The answer comes from the shared AlogActivityLifecycleCallbacks instance, so it reflects
		// only the activity events that instance has recorded.
		AlogActivityLifecycleCallbacks callback = AlogActivityLifecycleCallbacks.getInstance();
		final boolean ret = callback.isForeGround();

		DebugLog.debugLog(TAG, "end - isActivityLifecycleForeGround()");
		return ret;
	}

	/**
	 * サービス停止します。
	 *
	 * @param context
	 *            Context \n コンテキスト
	 */
	private static void stopService(final Context context) {
		DebugLog.debugLog(TAG, "start - stopService(Context)");

		// From O on nothing is stopped and the method only logs; below O the
		// ServiceStateManagement service is stopped through the given context.
		if (!UtilCommon.isAtLeastO()) {
			context.stopService(new Intent(context, ServiceStateManagement.class));
		}

		DebugLog.debugLog(TAG, "end1 - stopService(Context)");
	}

	/**
	 * バージョン判定を行います.
	 *
	 * 9以上：true.
	 * 9未満：false.
	 * @return true or false
	 */
	static boolean isAtLeastP() {
		// Each isAtLeast helper compares the running SDK with one VERSION_CODES constant, and the
		// bound is inclusive, so a device on exactly that level gives true.
		return (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT);
	}

	/**
	 * バージョン判定を行います.
	 *
	 * 10以上：true.
	 * 10未満：false.
	 * @return true or false
	 */
	static boolean isAtLeastQ() {
		return (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT);
	}

	/**
	 * バージョン判定を行います（R以上）.
	 *
	 * 11以上：true.
	 * 11未満：false.
	 * @return true or false
	 */
	static boolean isAtLeastR() {
		return (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT);
	}

	/**
	 * バージョン判定を行います（S以上）.
	 *
	 * 12以上：true.
	 * 12未満：false.
	 * @return true or false
	 */
	static boolean isAtLeastS() {
		return (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT);
	}

	/**
	 * バージョン判定を行います.
	 *
	 * N以上.
	 * @return true or false
	 */
	static boolean isAtLeastN() {
		return Build.VERSION_CODES.N <= Build.VERSION.SDK_INT;
	}

	/**
	 * バージョン判定を行います.
	 *
	 * Android O：true.
	 * Android O未満：false.
	 *
	 * @return true or false
	 */
	@TargetApi(Build.VERSION_CODES.O)
	static boolean isAtLeastO() {
		// The @TargetApi annotation only affects lint checks; at runtime this is a plain SDK
		// comparison.
		if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * バージョン判定を行います.
	 *
	 * Lollipop：true.
	 * Lollipop未満：false.
	 *
	 * @return true or false
	 */
	static boolean isAtLeastL() {
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * バージョン判定を行います.
	 *
	 * Marshmallow：true.
	 * Marshmallow未満：false.
	 *
	 * @return true or false
	 */
	static boolean isAtLeastM() {
		if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * ターゲットSDKバージョンの取得を行います。
	 *
	 * @param context
	 *            Context for recovering the system service
	 *            システムサービス回復用のコンテキスト
	 */
	static int getTargetSDKVersion(Context context) {

		ApplicationInfo appInfo = context.getApplicationInfo();
		// This is the targetSdkVersion declared by the app, which can differ from the SDK of the
		// device it runs on.
		int targetSDKVersion = appInfo.targetSdkVersion;

		DebugLog.debugLog(TAG, "targetSDKVersion = " + targetSDKVersion);

		return targetSDKVersion;
	}

	/**
	 * ジョブID数の取得を行います。
	 *
	 * @param context
	 *            Context for recovering the system service
	 *            システムサービス回復用のコンテキスト
	 */
	static int getJobIdCount(Context context) {

		// The count comes straight from UtilSharedPreferences, with no range check at this point.
		int count = UtilSharedPreferences.getJobCount(context);

		DebugLog.debugLog(TAG, "getJobIdCount(): " + count);

		return count;
	}

	/** ジョブIDのリスト取得を行います。
	 * @param context
	 *            Context for recovering the system service
	 *            システムサービス回復用のコンテキスト
	 *
	 */
	static ArrayList<Integer> getJobIdList(Context context) {

		ArrayList<Integer> list = null;

		// JobIdUtil builds the list from the stored module number and job count; a null from it is
		// reported as "not set" and gives null to the caller.
		list = JobIdUtil.getJobIdList(
			UtilSharedPreferences.getJobModuleNumber(context),
			UtilSharedPreferences.getJobCount(context));

		if (list == null) {
			DebugLog.debugLog(TAG, "getJobIdList(): JobModuleNumber and JobCount are not set.");
			return null;
		}

		int listSize = list.size();
		// Only lists of 4 or 8 IDs are accepted; any other size, including an empty list, gives
		// null so callers never get a partial set.
		if (4 != listSize && 8 != listSize) {
			DebugLog.debugLog(TAG, "getJobIdList(): JobCount is invalid.");
			return null;
		}

		DebugLog.debugLog(TAG, "getJobIdList(): " +list);

		return list;
	}

    /**
     * 設定を読み込み、AlogJobService の無効化スケジュールを登録します.
     *
     * @param context コンテキスト
     */
    static void delete(Context context) {
        // Settings are read fresh so that scheduleDisable gets the current AlogParameterInternal.
        final DataSetting settings = new DataSetting();
        settings.readConfigData(context);
        AlogJobService.scheduleDisable(context, settings.getAlogParameter());
    }

	/**
	 * ALOGの起動状態の文字列を返却します.
	 *
	 * @param context
	 *            コンテキスト
	 *
	 * @return ALOGの状態(文字列)
	 */
	static String getAlogStateString(Context context) {

		int alogState = UtilSharedPreferencesBase.getAlogState(context);

        String ret = "";

		// States 0 to 3 map to their names; any other stored value gives an empty string.
		switch(alogState){
		case 0:
			ret = "disabled";
			break;
		case 1:
			ret = "enabled";
			 break;
		case 2:
			ret = "paused";
			break;
		case 3:
			ret = "force_opt_out";
			break;
		default:
		}

		return ret;
	}

	/**
	 * ロケーションのリスナーを登録します.
	 *
	 * @param context コンテキスト
	 * @param locationType ロケーションプロバイダ
	 * @param listener ロケーションマネージャーのリスナー
	 * @param looper ルーパー
	 */
	@SuppressWarnings("deprecation")
    static void requestLocationUpdates(final Context context, String locationType, LocationListener listener, Looper looper) {
		DebugLog.debugLog(TAG, "start - requestLocationUpdates(Context, String, LocationListener, Looper)");

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager == null) {
			// ロケーションデバイスがnullの場合はサービスを停止します
			stopService(context);
			DebugLog.debugLog(TAG, "end1 - requestLocationUpdates(Context, String, LocationListener, Looper)");
			return;
		}

		try {
			// A minimum time of 0 ms and a minimum distance of 0 m ask for every update the
			// provider sends, delivered on the given looper.
			locationManager.requestLocationUpdates(locationType, 0L, 0.0F, listener, looper);
		} catch (final Exception e) {
			// Any exception from the request stops the service (below O) and returns, so the
			// listener is not registered.
			stopService(context);
			DebugLog.errorLog(TAG, e.getMessage());
			DebugLog.debugLog(TAG, "end2 - requestLocationUpdates(Context, String, LocationListener, Looper)");
			return;
		}

		DebugLog.debugLog(TAG, "end - requestLocationUpdates(Context, String, LocationListener, Looper)");
	}

	/**
	 * GpsStatusListenerを登録します.
	 *
	 * @param context コンテキスト
	 * @param listener GPSステータスのリスナー
	 */
	@SuppressWarnings("deprecation")
	static void addGpsStatusListener(final Context context, GpsStatus.Listener listener) {
		DebugLog.debugLog(TAG, "start - addGpsStatusListener(Context, GpsStatus.Listener)");

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager == null) {
			// ロケーションデバイスがnullの場合はサービスを停止します
			stopService(context);
			DebugLog.debugLog(TAG, "end1 - addGpsStatusListener(Context, GpsStatus.Listener)");
			return;
		}

		try {
			// Only SecurityException and UnsupportedOperationException are caught and logged here,
			// and neither stops the service, unlike a failed requestLocationUpdates.
			locationManager.addGpsStatusListener(listener);
		} catch (SecurityException exception) {
			DebugLog.debugLog(TAG, "LocationManager.addGpsStatusListener() Permission Denied.");
		} catch (UnsupportedOperationException exception) {
			DebugLog.debugLog(TAG, "LocationManager.addGpsStatusListener() UnsupportedOperationException.");
		}

		DebugLog.debugLog(TAG, "end - addGpsStatusListener(Context, GpsStatus.Listener)");
	}

	/**
	 * GpsStatusListenerを登録解除します.
	 *
	 * @param context コンテキスト
	 * @param listener GPSステータスのリスナー
	 */
	@SuppressWarnings("deprecation")
	static void removeGpsStatusListener(final Context context, GpsStatus.Listener listener) {
		DebugLog.debugLog(TAG, "start - removeGpsStatusListener(Context, GpsStatus.Listener)");

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager == null) {
			// ロケーションデバイスがnullの場合はサービスを停止します
			stopService(context);
			DebugLog.debugLog(TAG, "end1 - removeGpsStatusListener(Context, GpsStatus.Listener)");
			return;
		}

		try {
			// Uses the same two catches as the add; a listener that was never added is simply
			// passed on to LocationManager.
			locationManager.removeGpsStatusListener(listener);
		} catch (SecurityException exception) {
			DebugLog.debugLog(TAG, "LocationManager.removeGpsStatusListener() Permission Denied.");
		} catch (UnsupportedOperationException exception) {
			DebugLog.debugLog(TAG, "LocationManager.removeGpsStatusListener() UnsupportedOperationException.");
		}

		DebugLog.debugLog(TAG, "end - removeGpsStatusListener(Context, GpsStatus.Listener)");
	}


    /**
     * ロケーションリスナーを登録を解除します.
     * @param context　　コンテキスト
     * @param listener   ロケーションリスナー
     */
	static void removeUpdates(Context context, LocationListener listener) {
		DebugLog.debugLog(TAG, "start - removeUpdates(Context, LocationListener)");

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager == null) {
			// ロケーションデバイスがnullの場合はサービスを停止します
			stopService(context);
			DebugLog.debugLog(TAG, "end1 - removeUpdates(Context, LocationListener)");
			return;
		}

		try {
			// Any exception while removing stops the service (below O) and returns before the
			// normal end log.
			locationManager.removeUpdates(listener);
		} catch (final Exception e) {
			stopService(context);
			DebugLog.errorLog(TAG, e.getMessage());
			DebugLog.debugLog(TAG, "end2 - removeUpdates(Context, LocationListener)");
			return;
		}

		DebugLog.debugLog(TAG, "end - removeUpdates(Context, LocationListener)");
	}

	@TargetApi(Build.VERSION_CODES.S)
	static void registerGnssStatusCallback(final Context context, GnssStatus.Callback callback) {

		DebugLog.debugLog(TAG, "start - registerGnssStatusCallback(Context, GnssStatus.Callback)");

		// Below S the method registers nothing and only logs start and end.
		if (!UtilCommon.isAtLeastS()) {

		} else {

			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null) {
				// ロケーションデバイスがnullの場合はサービスを停止します
				stopService(context);
				DebugLog.debugLog(TAG, "end1 - registerGnssStatusCallback(Context, GnssStatus.Callback)");
				return;
			}

			try {
				// Callbacks run on AlogJobService.mAlogExecutorService, not on a looper, so that
				// executor has to be usable when GNSS events arrive.
				locationManager.registerGnssStatusCallback(AlogJobService.mAlogExecutorService, callback);
			} catch (SecurityException exception) {
				// A denied permission is only logged; the callback is then not registered, and the
				// service is not stopped.
				DebugLog.debugLog(TAG, "LocationManager.addGpsStatusListener() Permission Denied.");
			}
		}

		DebugLog.debugLog(TAG, "end - registerGnssStatusCallback(Context, GnssStatus.Callback)");
	}

	@TargetApi(Build.VERSION_CODES.S)
	static void unregisterGnssStatusCallback(final Context context, GnssStatus.Callback callback) {

		DebugLog.debugLog(TAG, "start - unregisterGnssStatusCallback(Context, GnssStatus.Callback)");

		// Below S nothing is unregistered, matching registerGnssStatusCallback, which registers
		// nothing there.
		if (!UtilCommon.isAtLeastS()) {

		} else {

			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null) {
				// ロケーションデバイスがnullの場合はサービスを停止します
				stopService(context);
				DebugLog.debugLog(TAG, "end1 - unregisterGnssStatusCallback(Context, GnssStatus.Callback)");
				return;
			}

			// Unlike the register call, this one has no try block around it, so any exception goes
			// to the caller.
			locationManager.unregisterGnssStatusCallback(callback);
		}

		DebugLog.debugLog(TAG, "end - unregisterGnssStatusCallback(Context, GnssStatus.Callback)");
	}

    /**
     *　AlarmManager にアラームを登録します.
     *
     * @param context  コンテキスト
     * @param type ALARMマネージャーの種別
     * @param triggerAtMillis 登録期間
     * @param operation 登録対象のPendingIntent
     */
    static void setAlarm(Context context, int type,
            long triggerAtMillis, PendingIntent operation) {

        DebugLog.debugLog(TAG, "start - setAlarm(Context, int, long, PendingIntent)");

        AlarmManager AlarmManager
                = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // A missing AlarmManager stops the service (below O) and returns without the end log, and
        // no alarm is set.
        if (AlarmManager == null) {
            // アラームマネージャーがnullの場合はサービスを停止します
            stopService(context);
            return;
        }

        // set registers a one-shot alarm for the given type and trigger time; an alarm for an
        // equal PendingIntent replaces the earlier one, and since KitKat the platform may deliver
        // it late.
        AlarmManager.set(type, triggerAtMillis, operation);

        DebugLog.debugLog(TAG, "end - setAlarm(Context, int, long, PendingIntent)");

    }

}
