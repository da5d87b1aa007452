/*
 * Static helpers for the log-upload side that hold no mutable state of their own; they read
 * preferences, the stored log table and decrypted server settings through other classes.
 * getAlogData drops records outside a fixed latitude and longitude box, derives a grid mesh ID
 * from the position, copies every field into a DataAlogInput dated at conversion time, and logs
 * source and result as comma-separated lines. getHttpsURLConnection prepares an unconnected HTTPS
 * PUT to the decrypted server base plus a key, and judgeSendResult accepts only HTTP 201. isEnable
 * and isSendlogTimeEnabled gate collection and sending, and the map getters list permission and
 * component names expected in the manifest.
 */
package com.android.alog;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;

/**
 * UtilModelクラス
 * ログ送信処理（Model側）
 */
class UtilModel {

    /**
     * TAG
     */
    private static final String TAG = "UtilModel";
    /**
     * ログファイル名プレフィックス（OS識別子）
     */
    private static final String SEND_LOG_OS_IDENTIFIER = "2_";

    /**
     * ログ送信ファイル最低名称数値
     */
    private static final int LOG_SEND_FILENAME_BASE = 100000;
    /**
     * ログ送信ファイル乱数値最大数値<br>
     * Javaで言う乱数数値は0を含めるため"899999"となる<br>
     * LOG_SEND_FILENAME_BASE + LOG_SEND_FILENAME_RANDOM_MAXがログ送信ファイル名の最大数値になる
     */
    private static final int LOG_SEND_FILENAME_RANDOM_MAX = 899999;

    /**
     * 緯度最大値
     */
    private static final double LATITUDE_MAX = 45.55722222;

    /**
     * 緯度最小値
     */
    private static final double LATITUDE_MIN = 20.42527777;

    /**
     * 経度最大値
     */
    private static final double LONGITUDE_MAX = 153.98638888;

    /**
     * 経度最小値
     */
    private static final double LONGITUDE_MIN = 122.93361111;

    /**
     * 最大ログ送信間隔(23:00:00)
     */
    static final long LOG_SEND_SPAN = TimeUnit.HOURS.toMillis(23);

    /**
     * 最大ログ送信間隔 V4 15分
     */
    private static final long LOG_SEND_SPAN_V4 = TimeUnit.MINUTES.toMillis(15);

    /**
     * 最大格納ログ数(1000件)
     */
    private static final int STORE_LOG_NUM_V4 = 1000;

    /**
     * getRandomLogSendName()
     * ログ送信用ファイル名称生成
     * 引数：なし
     * 返り値：6桁の数値文字列
     */
    private static String getRandomLogSendName() {
        // Builds the six-digit fallback identifier used by getLogFileName when no user identifier
        // is stored. The number is not fresh randomness per call: it is fully determined by the
        // UUID, so the same UUID value always yields the same name.
        DebugLog.debugLog(TAG, "start - getRandomLogSendName()");
        UUID uuid = UtilSystem.getUuid();
        // A missing UUID ends early with an empty string rather than null, so the caller tests the
        // result with TextUtils.isEmpty.
        if (uuid == null) {
            DebugLog.debugLog(TAG, "end - uuid null - getRandomLogSendName() ");
            return "";
        }
        // UUID.hashCode returns an int; widening it to long is lossless and gives the seed for the
        // generator below.
        long uuidSeed = uuid.hashCode();
        // java.util.Random with a fixed seed produces the same sequence on every JVM, so the
        // single nextInt draw below depends only on the UUID's hash.
        Random random = new Random(uuidSeed);
        // nextInt(899999 + 1) returns 0..899999, and adding the base 100000 gives 100000..999999,
        // so the result always has exactly six digits and never a leading zero; a draw of 0 gives
        // 100000 and a draw of 899999 gives 999999.
        int num = random.nextInt(LOG_SEND_FILENAME_RANDOM_MAX + 1) + LOG_SEND_FILENAME_BASE;
        DebugLog.debugLog(TAG, "end - getRandomLogSendName() ret=" + num);
        return Integer.valueOf(num).toString();
    }

    /**
     * canBoostAutoLog()
     * 自動ログのブースト可否
     * 引数：Context
     * 返り値：常にfalse
     */
    static boolean canBoostAutoLog(Context context) {
        // The Context argument is not used; boosting of automatic logs is never allowed here, so
        // every caller sees false.
        DebugLog.debugLog(TAG, "start canBoostAutoLog(Context)");
        DebugLog.debugLog(TAG, "end canBoostAutoLog(Context) ret = false");
        return false;
    }

    /**
     * getCipher()
     * 暗号文生成して返す
     * 引数：なし
     * 返り値：Cipher
     */
    static Cipher getCipher(){
        DebugLog.debugLog(TAG, "start - getCipher()");
        // The Cipher is obtained from UtilEncryptedData.getCipher with a fixed key string literal;
        // whatever that call returns is passed back to the caller unchanged.
        Cipher cipher = UtilEncryptedData.getCipher("YOUR_CIPHER_KEY");
        DebugLog.debugLog(TAG, "end - getCipher()");
        return cipher;
    }

    /**
     * checkLogVersion()
     * ログバージョンチェック
     * 引数：int型 ログバージョン
     * 返り値：バージョンが正しければtrue 正しくなければfalse
     */
    static boolean checkLogVersion(int logVersion){
        boolean ret;
        DebugLog.debugLog(TAG, "start - checkLogVersion() logVersion = " + logVersion);

        // Only log version 5 is accepted; any other value, whether 0, negative, older such as 4 or
        // newer such as 6, yields false.
        if(logVersion != 5){
            ret = false;
        }else{
            ret = true;
        }

        DebugLog.debugLog(TAG, "end - checkLogVersion() ret = " + ret);
        return ret;
    }

    /**
     * getHttpsURLConnection()<br>
     * HttpsURLConnectionを取得する
     * 返り値：HttpURLConnection
     */
    static HttpsURLConnection getHttpsURLConnection(Context context, String urlKey, int timeOutMillis){
        // Returns a configured but not yet connected HttpsURLConnection, or null on every failure
        // path, so callers must null-check before writing the body. The connect timeout is the
        // caller's timeOutMillis value; the request is a PUT with output enabled and chunked
        // streaming with the default chunk size, so the body length need not be known in advance.
        HttpsURLConnection ret = null; //return value
        DebugLog.debugLog(TAG, "start - getHttpsURLConnection(Context,String,int)");


        URL url;
        try {
            String serverURL;
            // The base server string is decrypted from stored settings on every call; a null
            // result means no server is available and the method returns null before any URL is
            // built.
            serverURL = UtilEncryptedData.getDecServerInfo(context);

            if(null == serverURL) {
                DebugLog.debugLog(TAG, "end - URL null - getHttpsURLConnection(Context,String,int)");
                return null;
            }

            // The target is the decrypted base, then a slash, then urlKey, so a base ending in a
            // slash gives a double slash and an empty urlKey leaves a trailing slash. A string
            // that URL cannot parse throws MalformedURLException, which the catch below turns into
            // a null return.
            serverURL = serverURL + "/" + urlKey;
            url = new URL(serverURL);
            DebugLog.debugLog(TAG, "url = " + url.toString());

        } catch (MalformedURLException e) {
            DebugLog.exceptionInformation(TAG, e);
            DebugLog.debugLog(TAG, "end - MalformedURLException - getHttpsURLConnection(Context,String,int)");
            return null;
        }
        try {
            // openConnection only creates the connection object; no network traffic happens until
            // the caller writes the body or reads the response.
            ret = (HttpsURLConnection) url.openConnection();

            // The socket factory must be set before the connection is made for the TLS handshake
            // to use it; a new AlogSSLSocketFactory instance is created for each connection.
            ret.setSSLSocketFactory(new AlogSSLSocketFactory());
            ret.setConnectTimeout(timeOutMillis);
            String encApiKey;
            // The API key is decrypted on every call; when it is null or empty the x-api-key
            // header is simply left off and the request is still returned.
            encApiKey = UtilEncryptedData.getDecAPIKey(context);

            if (!TextUtils.isEmpty(encApiKey)) {
                DebugLog.debugLog(TAG, "set API Key");
                //APIキーのセット
                ret.setRequestProperty("x-api-key", encApiKey);
            }

            // setDoOutput and setRequestMethod must both run before connecting, since
            // HttpURLConnection rejects these settings once connected; output is enabled because
            // the PUT carries a body.
            ret.setDoOutput(true);
            // setRequestMethod throws ProtocolException, a kind of IOException, for an unsupported
            // method, which the first catch below turns into null.
            ret.setRequestMethod("PUT");

            //チャンク転送モードで送信する
            ret.setChunkedStreamingMode(0);

        }catch(IOException e){
            // No connection has been made yet at this point, so the half-configured object is
            // dropped and the caller only sees null.
            DebugLog.exceptionInformation(TAG, e);
            DebugLog.debugLog(TAG, "end - IOException - getHttpsURLConnection(Context,String,int)");
            return null;
        }catch(NoSuchAlgorithmException|KeyManagementException e){
            // Failures of the TLS setup are treated like I/O failures: logged, then reported to
            // the caller only as null.
            DebugLog.exceptionInformation(TAG, e);
            DebugLog.debugLog(TAG, "end - NoSuchAlgorithmException or KeyManagementException - getHttpsURLConnection(Context,String,int)");
            return null;
        }

        DebugLog.debugLog(TAG, "end - getHttpsURLConnection(Context,String,int)");
        return ret;
    }

    /**
     * getLogFileName()
     * ログファイル名称を作成する
     * 引数：Context
     * 返り値：ログファイル名称
     */
    static String getLogFileName(Context context) {
        // Builds a name of the form "2_", a 17-digit yyyyMMddHHmmssSSS timestamp, "_", then an
        // identifier; with identifier 123456 the name ends in "_123456". Returns null only when
        // there is neither a stored user identifier nor a UUID for the fallback.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.JAPAN);
        // The formatter is pinned to Asia/Tokyo, so the digits show Japan time whatever the device
        // zone; the Calendar's own zone does not matter because getTime() is an absolute instant.
        // A new SimpleDateFormat per call keeps this non-thread-safe class unshared.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

        String date = sdf.format(calendar.getTime());

        // A stored user identifier wins; only when it is null or empty is the UUID-seeded
        // six-digit fallback used, and that fallback is empty only when no UUID exists.
        String user_identifier = UtilSharedPreferences.getUserIdentifier(context);
        if (TextUtils.isEmpty(user_identifier)) {
            user_identifier = getRandomLogSendName();
            if(TextUtils.isEmpty(user_identifier)) {
                DebugLog.debugLog(TAG, "Log File Name Error ");
                return null;
            }
        }
        // Two calls in the same millisecond with the same identifier produce the same name.
        return SEND_LOG_OS_IDENTIFIER + date + "_" + user_identifier;
    }

    /**
     * getPermissionHashMap()
     * マニフェストに記載すべきパーミッションのリストを作成して返す
     * 引数：なし
     * 返り値：パーミッションリスト
     */
    static HashMap<String, Boolean> getPermissionHashMap(){
        // Each call returns a new map whose values all start false, so a caller may set entries to
        // true as it finds them without affecting later calls. The double-brace form creates an
        // anonymous HashMap subclass; because the method is static it holds no reference to an
        // outer instance.
        return new HashMap<String,Boolean> () {
            {
                put("android.permission.ACCESS_WIFI_STATE", false);
                put("android.permission.ACCESS_FINE_LOCATION",false);
                put("android.permission.ACCESS_NETWORK_STATE",false);
                put("android.permission.INTERNET",false);
                put("android.permission.RECEIVE_BOOT_COMPLETED",false);
            }
        };
    }

    /**
     * getProviderHashMap()
     * マニフェストに記載すべきプロバイダのリストを作成して返す
     * 引数：なし
     * 返り値：プロバイダリスト
     */
    static HashMap<String, Boolean> getProviderHashMap(){
        // A single entry keyed by the provider's fully qualified class name, built fresh with a
        // false value on every call like the other maps.
        return new HashMap<String,Boolean> () {
            {
                put("com.android.alog.AlogProvider",false);
            }
        };
    }

    /**
     * getService()
     * マニフェストに記載すべきサービスのリストを作成して返す
     * 引数：なし
     * 返り値：サービスリスト
     */
    static HashMap<String, Boolean> getServiceHashMap(){
        // Two service class names keyed by fully qualified name, both starting false; the map is
        // rebuilt on every call.
        return new HashMap<String,Boolean> () {
            {
                put("com.android.alog.ServiceStateManagement", false);
                //JobServiceに対応
                put("com.android.alog.AlogJobService", false);
            }
        };
    }

    /**
     * getReceiverHashMap()
     * マニフェストに記載すべきレシーバのリストを作成して返す
     * 引数：なし
     * 返り値：レシーバリスト
     */
    static HashMap<String, Boolean> getReceiverHashMap(){
        // Four receiver class names keyed by fully qualified name so they can be matched exactly
        // against component names; every value starts false.
        return new HashMap<String, Boolean>(){
            {
                put("com.android.alog.ReceiverAlarm", false);
                put("com.android.alog.ReceiverApplicationUpdate", false);
                put("com.android.alog.ReceiverServiceStart", false);
                put("com.android.alog.ReceiverEvent", false);
            }
        };
    }

    /**
     * getReceiverIntent()
     * アラーム用レシーバーのインテントを作成して返す
     * 引数：Context
     * 返り値：Intent
     */
    static Intent getReceiverIntent(Context context){

        // An explicit intent naming ReceiverAlarm, so delivery does not depend on intent filters;
        // no action or extras are set here, so callers add any they need.
        Intent intent = new Intent(context, ReceiverAlarm.class);

        return intent;
    }

    /**
     * getServiceStickyMode()
     * サービスの再生成モードを判断して返す
     * 引数：なし
     * 返り値：再生成モード
     */
    static int getServiceStickyMode(){
        // START_NOT_STICKY tells the system not to recreate the service after it is killed unless
        // start intents are still pending, so a killed service stays stopped until something
        // starts it again.
        return Service.START_NOT_STICKY;
    }

    /**
     * isServiceStop()
     * サービス停止判定
     * 引数：int
     * 返り値：常にfalse
     */
    static boolean isServiceStop(int mode) {
        // The mode argument is not used; the service is never asked to stop through this method.
        return false;
    }

    /**
     * Only HTTP 201 Created counts as a successful send; any other code, including other 2xx codes
     * such as 200 or 204, yields false.
     */
    static boolean judgeSendResult(int responseCode) {
        if (responseCode == HttpsURLConnection.HTTP_CREATED) {
            return true;
        }
        return false;
    }

    /**
     * 緯度経度情報からメッシュIDを計算する
     * @param latitude 緯度
     * @param longitude 経度
     * @return 計算したメッシュID
     */
    private static String calcMeshID(double latitude, double longitude)
    {
        // Builds a ten-digit mesh ID from eight parts: two digits from latitude times 1.5, two
        // from longitude mod 100, then one latitude digit and one longitude digit for each of
        // three finer levels. Inside the box that getAlogData enforces, every part has a fixed
        // width, so plain concatenation stays unambiguous.
        DebugLog.debugLog(TAG, "start - calcMeshID(double,double) latitude = " + latitude + ", longitude = " + longitude);

        //地域メッシュ ID 計算用
        //１次メッシュ
        double tmp1 = latitude * 60.0 / 40.0;//緯度*60 /40
        // Each (int) cast truncates toward zero; the parts are kept as doubles holding whole
        // numbers, and the later (int) casts keep them from printing as "53.0".
        double m1Num1 = (int) tmp1;
        // Longitude mod 100 keeps the last two integer digits, so 139.78 gives 39, while latitude
        // times 60/40 counts 40-minute bands, so 35.6875 gives 53.
        double m1Num2 = (int) (longitude % 100.0);

        //2次メッシュ
        double tmp2 = latitude * 60 % 40;// (緯度*60) % 40
        // Latitude minutes inside the level-1 band (0 up to 40) are split into eight 5-minute
        // rows, giving 0..7; the longitude fraction in minutes (0 up to 60) is split into eight
        // 7.5-minute columns, also giving 0..7.
        double m2Num1 = (int) (tmp2 / 5);// ((緯度*60) % 40) / 5
        double m2Num2 = (int) ((longitude % 1) * 60.0 / 7.5);// (((経度 % 1) * 60) / 7.5)

        //3次メッシュ
        double tmp3 = tmp2 % 5; // ((緯度*60) % 40) % 5

        // Level 3 splits each 5-minute row into ten 30-second rows (tmp3 times 60 is seconds,
        // divided by 30) and each 7.5-minute column into ten 45-second columns, giving single
        // digits 0..9.
        double m3Num1 = (int) (tmp3 * 60.0 / 30.0);// ((緯度の剰余 * 60.0) / 30)
        double m3Num2 = (int) (((longitude % 1) * 60.0) % 7.5 * 60.0 / 45.0);// ((経度の剰余 % 7.5) * 60.0) / 45


        //4次メッシュ
        double m4Num1 = (int) (tmp3 * 60.0 % 30.0 / 3.0);// (緯度の剰余(2桁目) * 60.0) % 30.0) / 3.0
        // Level 4 takes the seconds left inside the level-3 cell and splits them into tenths:
        // 3-second rows of the 30-second row and 4.5-second columns of the 45-second column, again
        // 0..9 each. Inputs not exact in binary can fall a hair below a boundary after these
        // steps, and truncation then picks the lower cell.
        double m4Num2 = (int) (((longitude % 1) * 60.0 % 7.5 * 60) % 45 / 4.5);// (経度の剰余(2桁目) * 60.0) % 45.0) / 4.5

        // Example for latitude 35.6875 and longitude 139.78125. Level 1: 53.53 gives 53, and 39.78
        // gives 39. Level 2: 2141.25 mod 40 = 21.25, divided by 5 gives 4; 0.78125 times 60 =
        // 46.875, divided by 7.5 gives 6. Level 3: 21.25 mod 5 = 1.25, times 2 gives 2; 46.875 mod
        // 7.5 = 1.875, times 60/45 = 2.5 gives 2. Level 4: 75 mod 30 = 15, divided by 3 gives 5;
        // 112.5 mod 45 = 22.5, divided by 4.5 gives 5. The result is "5339462255".
        String mesh1Num =String.valueOf((int)m1Num1) + String.valueOf((int)m1Num2)
                        + String.valueOf((int)m2Num1) + String.valueOf((int)m2Num2)
                        + String.valueOf((int)m3Num1) + String.valueOf((int)m3Num2)
                        + String.valueOf((int)m4Num1) + String.valueOf((int)m4Num2);


        DebugLog.debugLog(TAG, "end - calcMeshID(double,double) result = " + mesh1Num);
        return mesh1Num;
    }

    /**
     * 日付データを先頭10文字に切り詰める
     * @param data 日付
     * @return 先頭10文字の日付データ（10文字未満またはnullの場合はnull）
     */
    private static String cutDate(String data) {
        // Keeps the first ten characters as they are, without parsing, so "1234567890123" becomes
        // "1234567890" and a ten-character string comes back with the same content. Null and
        // strings shorter than ten characters yield null, so the matching Rsrv field stays null
        // rather than holding a partial value.
        DebugLog.debugLog(TAG, "start - cutDate(long) in = " + data);
        if (data == null || data.length() < 10) {
            return null;
        }
        String str = data.substring(0, 10);
        DebugLog.debugLog(TAG, "end - cutDate(long) ret=" + str);

        return str;
    }

    /**
     * ログ送信用格納クラスからALOG用格納クラスへデータ変換
     * @param input ログ送信用クラス
     * @return 当クラスのALOGクラス
     */
    static DataAlogInput getAlogData(DataCollection input) {

        // 国内範囲外の緯度経度の場合は変換しない
        if (LATITUDE_MIN > input.mLocationData.getLatitude() || LATITUDE_MAX < input.mLocationData.getLatitude()
                ||  LONGITUDE_MIN > input.mLocationData.getLongitude() || LONGITUDE_MAX < input.mLocationData.getLongitude()) {
            // A latitude outside 20.42527777..45.55722222 or a longitude outside
            // 122.93361111..153.98638888 returns null before anything is copied; the boundary
            // values themselves pass because the tests are strict. A position of 0,0 also falls
            // outside and is dropped, so callers must treat null as not converted.
            DebugLog.debugLog(TAG, "end - getAlogData(DataCollection) not internal area");
            return null;
        }


        // 緯度経度からメッシュIDを計算
        String meshID = calcMeshID(input.mLocationData.getLatitude(), input.mLocationData.getLongitude());

        // Every DataCollection value below is copied through the matching setter; input and its
        // location, terminal, download, communication, system-resource, pressure and
        // out-of-service parts must all be non-null, or a NullPointerException is thrown. Date and
        // hour come from the current clock, not from measurement time. Altitude is cast to long,
        // truncating toward zero (12.9 gives 12, -3.7 gives -3). The mesh ID and five cut
        // timestamps fill Rsrv8 to Rsrv13.
        DataAlogInput alogInput = new DataAlogInput();
        // SDKバージョン(v5)
        alogInput.setTerminalSDKVersion(input.mTerminalData.getSdkVersion());
        // カタログバージョン
        alogInput.setConfigVersion(input.mTerminalData.getParameterVersion());
        // ベースアプリバージョン
        alogInput.setTerminalAppVersion(input.mTerminalData.getApplicationVersion());
        // 機種名(端末固有名)
        alogInput.setTerminalModelName(input.mTerminalData.getModelName());
        // OS名
        alogInput.setTerminalOSName(input.mTerminalData.getOsName());
        // OSバージョン
        alogInput.setTerminalOSVersion(input.mTerminalData.getOsVersion());
        // ログタイプ
        alogInput.setLogType(input.getLogType());
        // 通信結果（業務向け）
        alogInput.setCommunicationResult(input.mDownloadData.getResult());
        // 通信結果（業務向け）（HTTPステータスコード）
        alogInput.setHttpStatusCode(input.mDownloadData.getErrorCode());
        // 接続時間[ms]
        alogInput.setCommunicationConnectTime(input.mDownloadData.getConnectionTime());
        // 通信時間[ms]
        alogInput.setCommunicationTime(input.mDownloadData.getCommunicationTime());

        //日付、時間帯のログ送信時を使用
        long nowTime = System.currentTimeMillis();

        // 日付(yyyymmdd[JST])
        alogInput.setDate(UtilSystem.getDateTime8Digits(nowTime));
        // 時間帯(ログ送信時)
        alogInput.setHour(UtilSystem.getDateTimeHour(nowTime));
        // 通信システム（無線）(開始時)
        alogInput.setStartCommSystem(input.mCommunicationList.getStartCommSystem());
        // 通信システム（無線）(終了時)
        alogInput.setEndCommSystem(input.mCommunicationList.getEndCommSystem());
        // 総データサイズ[ Byte ](下り)
        alogInput.setTotalRxDataSize(input.mCommunicationList.getTotalRxDataSize());
        // 下りTP(ave)[bps]
        alogInput.setRxTpAve(input.mDownloadData.getRxTpAve());
        // 測位モード
        alogInput.setPositionMeasureMode(input.mLocationData.getLocationMode());
        // 捕捉衛星数
        alogInput.setPositionGPSRecieveCount(input.mLocationData.getGpsSatellitesCount());
        // 捕捉衛星最大S/N値
        alogInput.setPositionGPSRecieveStrength(input.mLocationData.getSatellitesList());
        // ACCURACY（H）
        alogInput.setPositionHorizontalAccuracy(input.mLocationData.getAccuracy());
        // 速度
        alogInput.setPositionSpeed(input.mLocationData.getSpeed());
        // 方位
        alogInput.setPositionDirection(input.mLocationData.getBearing());
        // RSRP(ave)
        alogInput.setAreaRSRP(input.mCommunicationList.getRsrp());
        // RSRQ(ave)
        alogInput.setAreaRSRQ(input.mCommunicationList.getRsrq());
        // SINR(ave)
        alogInput.setAreaSINR(input.mCommunicationList.getSinr());
        // N1 - Registered　（N1 - Registered, N2 - Registered）
        alogInput.setNeighborRegistered(input.mCommunicationList.getNeighborRegistered());
        // N1 - PCI　（N1 - PCI, N2 - PCI）
        alogInput.setNeighborPCI(input.mCommunicationList.getNeighborPCI());
        // RTT1エラー
        alogInput.setRttErr1(input.mDownloadData.getRttErrorCode());
        // TAC（開始）
        alogInput.setAreaTAC(input.mCommunicationList.getTac());
        // eNBID（終了）
        alogInput.setAreaeNBID(input.mCommunicationList.getCellId());
        // SectorID（終了）
        alogInput.setAreaSectorID(input.mCommunicationList.getSectorId());
        // PCI（終了）
        alogInput.setAreaPCI(input.mCommunicationList.getPci());
        // CPU
        alogInput.setCpuUsed(input.mDataSystemResource.getCpuUse());
        // Mem
        alogInput.setMemoryUsed(input.mDataSystemResource.getMemoryUse());
        // UstreamBandwidth
        alogInput.setUSBandwidth(input.mCommunicationList.getUSBandwidth());
        // N1-RSRP（N1-RSRP, N1-RSRQ, N2-RSRP, N2-RSRQ）
        alogInput.setNeighborRSRP(input.mCommunicationList.getNeighborRSRP());
        // N1-RSRQ
        alogInput.setNeighborRSRQ(input.mCommunicationList.getNeighborRSRQ());
        // バンド番号（開始時）
        alogInput.setStartBandNum(input.mCommunicationList.getStartBandNum());
        // バンド番号（終了時）
        alogInput.setEndBandNum(input.mCommunicationList.getEndBandNum());
        // アプリ名
        alogInput.setTerminalAppName(input.mTerminalData.getApplicationName());
        // 国コード
        alogInput.setMCC(input.mCommunicationList.getMCC());
        // 事業者コード
        alogInput.setMNC(input.mCommunicationList.getMNC());
        // HDフラグ
        alogInput.setHdFlag(input.mCommunicationList.getHdFlag());
        // GPS測位設定
        alogInput.setPositionGPSSetting(input.mTerminalData.getEnableGps());
        // Wi-Fi設定
        alogInput.setWiFiSetting(input.mTerminalData.getEnableWiFi());
        // AntennaPict
        alogInput.setAreaAntennaPict(input.mCommunicationList.getAntennaPict());
        // 無線リンク確立情報
        alogInput.setAreaRadioLink(input.mCommunicationList.getDataActivity());
        // 音声通話状態
        alogInput.setEtcPhoneState(input.mCommunicationList.getPhoneActivity());
        // 気圧
        alogInput.setPositionPressure(input.mPressureData.getPressure());
        // 気圧回帰トレンド
        alogInput.setPressureTrend(input.mPressureData.getPressureTrend());
        // APN
        alogInput.setTerminalAPN(input.mCommunicationList.getApn());
        // 発生イベント(v4)
        alogInput.setOutOfServiceLogRecentEvent(input.mDataOutOfService.getRecentEvent());
        // イベント発生後経過時間[ms](v4)
        alogInput.setOutOfServiceLogRecentEventTime(input.mDataOutOfService.getRecentEventTime());
        // ServiceState(検出前)(v4)
        alogInput.setOutOfServiceLogServiceStateBefore(input.mDataOutOfService.getServiceStateBefore());
        // ServiceState （検出後）(v4)
        alogInput.setOutOfServiceLogServiceStateAfter(input.mDataOutOfService.getServiceStateAfter());
        // 通信システム（検出前）
        alogInput.setOutOfServiceLogCommSystemBefore(input.mDataOutOfService.getCommSystemBefore());
        // 通信システム（検出後）
        alogInput.setOutOfServiceLogCommSystemAfter(input.mDataOutOfService.getCommSystemAfter());
        // EARFCN（開始）
        alogInput.setStartEarfcn(input.mCommunicationList.getFreq());
        // TLSセッション確立時刻
        alogInput.setTlsSessionEstablishmentTime(input.mDownloadData.getConnectEndTime());
        // 通信確立時間
        alogInput.setConnectionEstablishmentTime(input.mDownloadData.getConnectionEstablishmentTime());
        // RTT1
        alogInput.setRtt1(input.mDownloadData.getRttTime());
        // 自動測定プロトコル
        alogInput.setAutoLogProtocol(input.mDownloadData.getIPVersion());
        // 電池残量
        alogInput.setBatteryLevel(input.mDataSystemResource.getBatteryLevel());
        // 充電中情報
        alogInput.setBatteryChargingStatus(input.mDataSystemResource.getBatteryChargingStatus());
        // 充電方法
        alogInput.setBatteryPlugged(input.mDataSystemResource.getBatteryPlugged());
        // 電池温度
        alogInput.setBatteryTemperature(input.mDataSystemResource.getBatteryTemperature());
        // SS_RSRP(ave)
        alogInput.setSsRsrp(input.mCommunicationList.getSsRsrp());
        // SS_RSRQ(ave)
        alogInput.setSsRsrq(input.mCommunicationList.getSsRsrq());
        // SS_SINR(ave)
        alogInput.setSsSinr(input.mCommunicationList.getSsSinr());
        // CSI_RSRP(ave)
        alogInput.setCsiRsrp(input.mCommunicationList.getCsiRsrp());
        // CSI_RSRQ(ave)
        alogInput.setCsiRsrq(input.mCommunicationList.getCsiRsrq());
        // CSI_SINR(ave)
        alogInput.setCsiSinr(input.mCommunicationList.getCsiSinr());
        // ネットワークモード情報
        alogInput.setNetworkMode(input.mTerminalData.getNetworkMode());
        // 5G_NCI（開始）
        alogInput.setStartNrNci(input.mCommunicationList.getNCellID());
        // 5G_PCI（開始）
        alogInput.setStartNrPci(input.mCommunicationList.getNPCI());
        // 5G_ARFCN（開始）
        alogInput.setStartNrArfcn(input.mCommunicationList.getNChNum());
        // CA_NR推定(開始)
        alogInput.setStartEstimatedCaNr(input.mCommunicationList.getStartCellularIcon());
        // CA_NR推定(終了)
        alogInput.setEndEstimatedCaNr(input.mCommunicationList.getEndCellularIcon());
        // DL_Bandwidth推定（開始）
        alogInput.setStartDLBandwidth(input.mCommunicationList.getStartDSBandwidth());
        // DL_Bandwidth推定（終了）
        alogInput.setEndDLBandwidth(input.mCommunicationList.getEndDSBandwidth());
        // 5GTAC
        alogInput.setStartNrTac(input.mCommunicationList.getNTAC());
        // 5G SAスイッチ設定
        alogInput.setNrModeSwitch(input.mTerminalData.getNrModeSwitch());
        // GPS_NW高度
        alogInput.setGpsNwAltitude((long) input.mLocationData.getAltitude());
        // NR N1～N3 - Registered
        alogInput.setNrNeighborRegistered(input.mCommunicationList.getNrNeighborRegistered());
        // NR N1～N3 - PCI
        alogInput.setNrNeighborPCI(input.mCommunicationList.getNrNeighborPCI());
        // NR N1～N3 - SS RSRP
        alogInput.setNrNeighborSsRSRP(input.mCommunicationList.getNrNeighborSsRSRP());
        // NR N1～N3 - SS RSRQ
        alogInput.setNrNeighborSsRSRQ(input.mCommunicationList.getNrNeighborSsRSRQ());
        // NR N1～N3 - CSI RSRP
        alogInput.setNrNeighborCsiRSRP(input.mCommunicationList.getNrNeighborCsiRSRP());
        // NR N1～N3 - CSI RSRQ
        alogInput.setNrNeighborCsiRSRQ(input.mCommunicationList.getNrNeighborCsiRSRQ());
        // Rsrv8メッシュ
        alogInput.setRsrv8(meshID);
        // Rsrv9（緯度経度取得時刻）
        alogInput.setRsrv9(cutDate(input.mLocationData.getTime()));
        // Rsrv10（取得開始時刻）
        alogInput.setRsrv10(cutDate(input.mCommunicationList.getStartDatetime()));
        // Rsrv11（送信時刻）
        alogInput.setRsrv11(cutDate(input.mDownloadData.getEndDownloadTime()));
        //Rsrv12(測位開始時刻)
        alogInput.setRsrv12(cutDate(input.mLocationData.getPosisioningStartTime()));
        //Rsrv13(測位終了時刻)
        alogInput.setRsrv13(cutDate(input.mLocationData.getPosisioningEndTime()));

        // From here on the code only writes debug output and does not change alogInput: a header
        // of column titles first, then the source values in body1 and the converted values in
        // body2.
        DebugLog.debugLog(TAG,"header"
                + "," + "SDKバージョン"
                + "," + "カタログバージョン"
                + "," + "ベースアプリバージョン"
                + "," + "機種名"
                + "," + "OS名"
                + "," + "OSバージョン"
                + "," + "ログタイプ"
                + "," + "通信結果"
                + "," + "HTTPステータスコード"
                + "," + "接続時間"
                + "," + "通信時間"
                + "," + "日付"
                + "," + "時間帯"
                + "," + "通信システム(開始時)"
                + "," + "通信システム(終了時)"
                + "," + "総データサイズ（下り）"
                + "," + "下りTP(ave)"
                + "," + "測位モード"
                + "," + "捕捉衛星数"
                + "," + "捕捉衛星最大S/N値"
                + "," + "ACCURACY（H）"
                + "," + "速度"
                + "," + "方位"
                + "," + "RSRP(ave)"
                + "," + "RSRQ(ave)"
                + "," + "SINR(ave)"
                + "," + "N1 - Registered"
                + "," + "N1 - PCI"
                + "," + "N2 - Registered"
                + "," + "N2 - PCI"
                + "," + "RTT1エラー"
                + "," + "TAC（開始）"
                + "," + "eNBID（終了）"
                + "," + "SectorID（終了）"
                + "," + "PCI（終了）"
                + "," + "CPU"
                + "," + "Mem"
                + "," + "UstreamBandwidth"
                + "," + "N1-RSRP"
                + "," + "N1-RSRQ"
                + "," + "rsrv13"
                + "," + "rsrv14"
                + "," + "アプリ名"
                + "," + "N2-RSRP"
                + "," + "N2-RSRQ"
                + "," + ""
                + "," + "国コード"
                + "," + "事業者コード"
                + "," + "HDフラグ"
                + "," + "GPS測位設定"
                + "," + "Wi-Fi設定"
                + "," + "AntennaPict"
                + "," + "無線リンク確立情報"
                + "," + "音声通話状態"
                + "," + "気圧"
                + "," + "気圧回帰トレンド"
                + "," + "APN"
                + "," + "発生イベント"
                + "," + "イベント発生後経過時間"
                + "," + "ServiceState（検出前）"
                + "," + "ServiceState （検出後）"
                + "," + "通信システム（検出前）"
                + "," + "通信システム（検出後）"
                + "," + "EARFCN（開始）"
                + "," + "TLSセッション確立時刻"
                + "," + "通信確立時間"
                + "," + "RTT"
                + "," + "自動測定プロトコル"
                + "," + "電池残量"
                + "," + "充電中情報"
                + "," + "充電方法"
                + "," + "電池温度"
                + "," + "SS_RSRP(ave)"
                + "," + "SS_RSRQ(ave)"
                + "," + "SS_SINR(ave)"
                + "," + "CSI_RSRP(ave)"
                + "," + "CSI_RSRQ(ave)"
                + "," + "CSI_SINR(ave)"
                + "," + "ネットワークモード情報"
                + "," + "5G_NCI（開始）"
                + "," + "5G_PCI（開始）"
                + "," + "5G_ARFCN（開始）"
                + "," + "CA_NR推定(開始)"
                + "," + "CA_NR推定(終了)"
                + "," + "DL_Bandwidth推定（開始）"
                + "," + "DL_Bandwidth推定（終了）"
                + "," + "5GTAC"
                + "," + "5G SAスイッチ設定"
                + "," + "GPS_NW高度"
                + "," + "N3-Registered"
                + "," + "N3-PCI"
                + "," + "N3-RSRP"
                + "," + "N3-RSRQ"
                + "," + "NR N1 - Registered"
                + "," + "NR N1 - PCI"
                + "," + "NR N1 - CSI RSRP"
                + "," + "NR N1 - CSI RSRQ"
                + "," + "NR N1 - SS RSRP"
                + "," + "NR N1 - SS RSRQ"
                + "," + "NR N2 - Registered"
                + "," + "NR N2 - PCI"
                + "," + "NR N2 - CSI RSRP"
                + "," + "NR N2 - CSI RSRQ"
                + "," + "NR N2 - SS RSRP"
                + "," + "NR N2 - SS RSRQ"
                + "," + "NR N3 - Registered"
                + "," + "NR N3 - PCI"
                + "," + "NR N3 - CSI RSRP"
                + "," + "NR N3 - CSI RSRQ"
                + "," + "NR N3 - SS RSRP"
                + "," + "NR N3 - SS RSRQ"
                + "," + "Rsrv8"
                + "," + "Rsrv9"
                + "," + "Rsrv10"
                + "," + "Rsrv11"
                + "," + "Rsrv12"
                + "," + "Rsrv13"
        );
        // body1 is built from the raw DataCollection whether or not debug output is shown;
        // getNeighborRegistered, getNeighborPCI, getNeighborRSRP and getNeighborRSRQ must each
        // return at least three elements, or the index 2 reads further down throw
        // ArrayIndexOutOfBoundsException.
        StringBuilder body1 = new StringBuilder();
        body1.append("V4body(mCollectionData)");
        body1.append(",");
        body1.append(input.mTerminalData.getSdkVersion());
        body1.append(",");
        body1.append(input.mTerminalData.getParameterVersion());
        body1.append(",");
        body1.append(input.mTerminalData.getApplicationVersion());
        body1.append(",");
        body1.append(input.mTerminalData.getModelName());
        body1.append(",");
        body1.append(input.mTerminalData.getOsName());
        body1.append(",");
        body1.append(input.mTerminalData.getOsVersion());
        body1.append(",");
        body1.append(input.getLogType());
        body1.append(",");
        body1.append(input.mDownloadData.getResult());
        body1.append(",");
        body1.append(input.mDownloadData.getErrorCode());
        body1.append(",");
        body1.append(input.mDownloadData.getConnectionTime());
        body1.append(",");
        body1.append(input.mDownloadData.getCommunicationTime());
        body1.append(",");
        body1.append(input.mCommunicationList.getStartCommSystem());
        body1.append(",");
        body1.append(input.mCommunicationList.getEndCommSystem());
        body1.append(",");
        body1.append(input.mCommunicationList.getTotalRxDataSize());
        body1.append(",");
        body1.append(input.mDownloadData.getRxTpAve());
        body1.append(",");
        body1.append(input.mLocationData.getLocationMode());
        body1.append(",");
        body1.append(input.mLocationData.getGpsSatellitesCount());
        body1.append(",");
        body1.append(input.mLocationData.getSatellitesList());
        body1.append(",");
        body1.append(input.mLocationData.getAccuracy());
        body1.append(",");
        body1.append(input.mLocationData.getSpeed());
        body1.append(",");
        body1.append(input.mLocationData.getBearing());
        body1.append(",");
        body1.append(input.mCommunicationList.getRsrp());
        body1.append(",");
        body1.append(input.mCommunicationList.getRsrq());
        body1.append(",");
        body1.append(input.mCommunicationList.getSinr());
        body1.append(",");
        // Neighbour arrays are spread over the line: entries 0 and 1 appear here as N1 and N2
        // pairs, and entry 2 is appended near the end after the altitude.
        body1.append(input.mCommunicationList.getNeighborRegistered()[0]);
        body1.append(",");
        body1.append(input.mCommunicationList.getNeighborPCI()[0]);
        body1.append(",");
        body1.append(input.mCommunicationList.getNeighborRegistered()[1]);
        body1.append(",");
        body1.append(input.mCommunicationList.getNeighborPCI()[1]);
        body1.append(",");
        body1.append(input.mDownloadData.getRttErrorCode());
        body1.append(",");
        body1.append(input.mCommunicationList.getTac());
        body1.append(",");
        body1.append(input.mCommunicationList.getCellId());
        body1.append(",");
        body1.append(input.mCommunicationList.getSectorId());
        body1.append(",");
        body1.append(input.mCommunicationList.getPci());
        body1.append(",");
        body1.append(input.mDataSystemResource.getCpuUse());
        body1.append(",");
        body1.append(input.mDataSystemResource.getMemoryUse());
        body1.append(",");
        body1.append(input.mCommunicationList.getUSBandwidth());
        body1.append(",");
        body1.append(input.mCommunicationList.getNeighborRSRP()[0]);
        body1.append(",");
        body1.append(input.mCommunicationList.getNeighborRSRQ()[0]);
        body1.append(",");
        body1.append(input.mCommunicationList.getStartBandNum());
        body1.append(",");
        body1.append(input.mCommunicationList.getEndBandNum());
        body1.append(",");
        body1.append(input.mTerminalData.getApplicationName());
        body1.append(",");
        body1.append(input.mCommunicationList.getNeighborRSRP()[1]);
        body1.append(",");
        body1.append(input.mCommunicationList.getNeighborRSRQ()[1]);
        body1.append(",");
        body1.append(input.mCommunicationList.getMCC());
        body1.append(",");
        body1.append(input.mCommunicationList.getMNC());
        body1.append(",");
        body1.append(input.mCommunicationList.getHdFlag());
        body1.append(",");
        body1.append(input.mTerminalData.getEnableGps());
        body1.append(",");
        body1.append(input.mTerminalData.getEnableWiFi());
        body1.append(",");
        body1.append(input.mCommunicationList.getAntennaPict());
        body1.append(",");
        body1.append(input.mCommunicationList.getDataActivity());
        body1.append(",");
        body1.append(input.mCommunicationList.getPhoneActivity());
        body1.append(",");
        body1.append(input.mPressureData.getPressure());
        body1.append(",");
        body1.append(input.mPressureData.getPressureTrend());
        body1.append(",");
        body1.append(input.mCommunicationList.getApn());
        body1.append(",");
        body1.append(input.mDataOutOfService.getRecentEvent());
        body1.append(",");
        body1.append(input.mDataOutOfService.getRecentEventTime());
        body1.append(",");
        body1.append(input.mDataOutOfService.getServiceStateBefore());
        body1.append(",");
        body1.append(input.mDataOutOfService.getServiceStateAfter());
        body1.append(",");
        body1.append(input.mDataOutOfService.getCommSystemBefore());
        body1.append(",");
        body1.append(input.mDataOutOfService.getCommSystemAfter());
        body1.append(",");
        body1.append(input.mCommunicationList.getFreq());
        body1.append(",");
        body1.append(input.mDownloadData.getConnectEndTime());
        body1.append(",");
        body1.append(input.mDownloadData.getConnectionEstablishmentTime());
        body1.append(",");
        body1.append(input.mDownloadData.getRttTime());
        body1.append(",");
        body1.append(input.mDownloadData.getIPVersion());
        body1.append(",");
        body1.append(input.mDataSystemResource.getBatteryLevel());
        body1.append(",");
        body1.append(input.mDataSystemResource.getBatteryChargingStatus());
        body1.append(",");
        body1.append(input.mDataSystemResource.getBatteryPlugged());
        body1.append(",");
        body1.append(input.mDataSystemResource.getBatteryTemperature());
        body1.append(",");
        body1.append(input.mCommunicationList.getSsRsrp());
        body1.append(",");
        body1.append(input.mCommunicationList.getSsRsrq());
        body1.append(",");
        body1.append(input.mCommunicationList.getSsSinr());
        body1.append(",");
        body1.append(input.mCommunicationList.getCsiRsrp());
        body1.append(",");
        body1.append(input.mCommunicationList.getCsiRsrq());
        body1.append(",");
        body1.append(input.mCommunicationList.getCsiSinr());
        body1.append(",");
        body1.append(input.mTerminalData.getNetworkMode());
        body1.append(",");
        body1.append(input.mCommunicationList.getNCellID());
        body1.append(",");
        body1.append(input.mCommunicationList.getNPCI());
        body1.append(",");
        body1.append(input.mCommunicationList.getNChNum());
        body1.append(",");
        body1.append(input.mCommunicationList.getStartCellularIcon());
        body1.append(",");
        body1.append(input.mCommunicationList.getEndCellularIcon());
        body1.append(",");
        body1.append(input.mCommunicationList.getStartDSBandwidth());
        body1.append(",");
        body1.append(input.mCommunicationList.getEndDSBandwidth());
        body1.append(",");
        body1.append(input.mCommunicationList.getNTAC());
        body1.append(",");
        body1.append(input.mTerminalData.getNrModeSwitch());
        body1.append(",");
        // Uses the same truncating cast as the setter, so the logged altitude matches the stored
        // one.
        body1.append((long) input.mLocationData.getAltitude());
        body1.append(",");
        body1.append(input.mCommunicationList.getNeighborRegistered()[2]);
        body1.append(",");
        body1.append(input.mCommunicationList.getNeighborPCI()[2]);
        body1.append(",");
        body1.append(input.mCommunicationList.getNeighborRSRP()[2]);
        body1.append(",");
        body1.append(input.mCommunicationList.getNeighborRSRQ()[2]);
        // Three NR neighbours of six columns each, in the order Registered, PCI, CSI RSRP, CSI
        // RSRQ, SS RSRP, SS RSRQ; each NR neighbour array must also hold at least three elements.
        for (int i = 0; i < 3; i ++) {
            body1.append(",");
            body1.append(input.mCommunicationList.getNrNeighborRegistered()[i]);
            body1.append(",");
            body1.append(input.mCommunicationList.getNrNeighborPCI()[i]);
            body1.append(",");
            body1.append(input.mCommunicationList.getNrNeighborCsiRSRP()[i]);
            body1.append(",");
            body1.append(input.mCommunicationList.getNrNeighborCsiRSRQ()[i]);
            body1.append(",");
            body1.append(input.mCommunicationList.getNrNeighborSsRSRP()[i]);
            body1.append(",");
            body1.append(input.mCommunicationList.getNrNeighborSsRSRQ()[i]);
        }
        body1.append(",");
        // body1 logs the full timestamp strings, while the record keeps only their first ten
        // characters, so body1 and body2 differ in these last five columns.
        body1.append(meshID);
        body1.append(",");
        body1.append(input.mLocationData.getTime());
        body1.append(",");
        body1.append(input.mCommunicationList.getStartDatetime());
        body1.append(",");
        body1.append(input.mDownloadData.getEndDownloadTime());
        body1.append(",");
        body1.append(input.mLocationData.getPosisioningStartTime());
        body1.append(",");
        body1.append(input.mLocationData.getPosisioningEndTime());
        DebugLog.debugLog(TAG, body1.toString());

        // body2 reads every value back through the DataAlogInput getters, so it shows what the
        // setters actually stored, including the conversion-time date and hour that body1 does not
        // contain.
        StringBuilder body2 = new StringBuilder();
        body2.append("V4body(aLogData)       ");
        body2.append(",");
        body2.append(alogInput.getTerminalSDKVersion());
        body2.append(",");
        body2.append(alogInput.getConfigVersion());
        body2.append(",");
        body2.append(alogInput.getTerminalAppVersion());
        body2.append(",");
        body2.append(alogInput.getTerminalModelName());
        body2.append(",");
        body2.append(alogInput.getTerminalOSName());
        body2.append(",");
        body2.append(alogInput.getTerminalOSVersion());
        body2.append(",");
        body2.append(alogInput.getLogType());
        body2.append(",");
        body2.append(alogInput.getCommunicationResult());
        body2.append(",");
        body2.append(alogInput.getHttpStatusCode());
        body2.append(",");
        body2.append(alogInput.getCommunicationConnectTime());
        body2.append(",");
        body2.append(alogInput.getCommunicationTime());
        body2.append(",");
        body2.append(alogInput.getDate());
        body2.append(",");
        body2.append(alogInput.getHour());
        body2.append(",");
        body2.append(alogInput.getStartCommSystem());
        body2.append(",");
        body2.append(alogInput.getEndCommSystem());
        body2.append(",");
        body2.append(alogInput.getTotalRxDataSize());
        body2.append(",");
        body2.append(alogInput.getRxTpAve());
        body2.append(",");
        body2.append(alogInput.getPositionMeasureMode());
        body2.append(",");
        body2.append(alogInput.getPositionGPSRecieveCount());
        body2.append(",");
        body2.append(alogInput.getPositionGPSRecieveStrength());
        body2.append(",");
        body2.append(alogInput.getPositionHorizontalAccuracy());
        body2.append(",");
        body2.append(alogInput.getPositionSpeed());
        body2.append(",");
        body2.append(alogInput.getPositionDirection());
        body2.append(",");
        body2.append(alogInput.getAreaRSRP());
        body2.append(",");
        body2.append(alogInput.getAreaRSRQ());
        body2.append(",");
        body2.append(alogInput.getAreaSINR());
        body2.append(",");
        // These reads rely on the stored neighbour arrays holding at least three elements, as do
        // the NR arrays read in the loop below.
        body2.append(alogInput.getNeighborRegistered()[0]);
        body2.append(",");
        body2.append(alogInput.getNeighborPCI()[0]);
        body2.append(",");
        body2.append(alogInput.getNeighborRegistered()[1]);
        body2.append(",");
        body2.append(alogInput.getNeighborPCI()[1]);
        body2.append(",");
        body2.append(alogInput.getRttErr1());
        body2.append(",");
        body2.append(alogInput.getAreaTAC());
        body2.append(",");
        body2.append(alogInput.getAreaeNBID());
        body2.append(",");
        body2.append(alogInput.getAreaSectorID());
        body2.append(",");
        body2.append(alogInput.getAreaPCI());
        body2.append(",");
        body2.append(alogInput.getCpuUsed());
        body2.append(",");
        body2.append(alogInput.getMemoryUsed());
        body2.append(",");
        body2.append(alogInput.getUSBandwidth());
        body2.append(",");
        body2.append(alogInput.getNeighborRSRP()[0]);
        body2.append(",");
        body2.append(alogInput.getNeighborRSRQ()[0]);
        body2.append(",");
        body2.append(alogInput.getStartBandNum());
        body2.append(",");
        body2.append(alogInput.getEndBandNum());
        body2.append(",");
        body2.append(alogInput.getTerminalAppName());
        body2.append(",");
        body2.append(alogInput.getNeighborRSRP()[1]);
        body2.append(",");
        body2.append(alogInput.getNeighborRSRQ()[1]);
        body2.append(",");
        body2.append(alogInput.getMCC());
        body2.append(",");
        body2.append(alogInput.getMNC());
        body2.append(",");
        body2.append(alogInput.getHdFlag());
        body2.append(",");
        body2.append(alogInput.getPositionGPSSetting());
        body2.append(",");
        body2.append(alogInput.getWiFiSetting());
        body2.append(",");
        body2.append(alogInput.getAreaAntennaPict());
        body2.append(",");
        body2.append(alogInput.getAreaRadioLink());
        body2.append(",");
        body2.append(alogInput.getEtcPhoneState());
        body2.append(",");
        body2.append(alogInput.getPositionPressure());
        body2.append(",");
        body2.append(alogInput.getPressureTrend());
        body2.append(",");
        body2.append(alogInput.getTerminalAPN());
        body2.append(",");
        body2.append(alogInput.getOutOfServiceLogRecentEvent());
        body2.append(",");
        body2.append(alogInput.getOutOfServiceLogRecentEventTime());
        body2.append(",");
        body2.append(alogInput.getOutOfServiceLogServiceStateBefore());
        body2.append(",");
        body2.append(alogInput.getOutOfServiceLogServiceStateAfter());
        body2.append(",");
        body2.append(alogInput.getOutOfServiceLogCommSystemBefore());
        body2.append(",");
        body2.append(alogInput.getOutOfServiceLogCommSystemAfter());
        body2.append(",");
        body2.append(alogInput.getStartEarfcn());
        body2.append(",");
        body2.append(alogInput.getTlsSessionEstablishmentTime());
        body2.append(",");
        body2.append(alogInput.getConnectionEstablishmentTime());
        body2.append(",");
        body2.append(alogInput.getRtt1());
        body2.append(",");
        body2.append(alogInput.getAutoLogProtocol());
        body2.append(",");
        body2.append(alogInput.getBatteryLevel());
        body2.append(",");
        body2.append(alogInput.getBatteryChargingStatus());
        body2.append(",");
        body2.append(alogInput.getBatteryPlugged());
        body2.append(",");
        body2.append(alogInput.getBatteryTemperature());
        body2.append(",");
        body2.append(alogInput.getSsRsrp());
        body2.append(",");
        body2.append(alogInput.getSsRsrq());
        body2.append(",");
        body2.append(alogInput.getSsSinr());
        body2.append(",");
        body2.append(alogInput.getCsiRsrp());
        body2.append(",");
        body2.append(alogInput.getCsiRsrq());
        body2.append(",");
        body2.append(alogInput.getCsiSinr());
        body2.append(",");
        body2.append(alogInput.getNetworkMode());
        body2.append(",");
        body2.append(alogInput.getStartNrNci());
        body2.append(",");
        body2.append(alogInput.getStartNrPci());
        body2.append(",");
        body2.append(alogInput.getStartNrArfcn());
        body2.append(",");
        body2.append(alogInput.getStartEstimatedCaNr());
        body2.append(",");
        body2.append(alogInput.getEndEstimatedCaNr());
        body2.append(",");
        body2.append(alogInput.getStartDLBandwidth());
        body2.append(",");
        body2.append(alogInput.getEndDLBandwidth());
        body2.append(",");
        body2.append(alogInput.getStartNrTac());
        body2.append(",");
        body2.append(alogInput.getNrModeSwitch());
        body2.append(",");
        body2.append(alogInput.getGpsNwAltitude());
        body2.append(",");
        body2.append(alogInput.getNeighborRegistered()[2]);
        body2.append(",");
        body2.append(alogInput.getNeighborPCI()[2]);
        body2.append(",");
        body2.append(alogInput.getNeighborRSRP()[2]);
        body2.append(",");
        body2.append(alogInput.getNeighborRSRQ()[2]);
        for (int i = 0; i < 3; i ++) {
            body2.append(",");
            body2.append(alogInput.getNrNeighborRegistered()[i]);
            body2.append(",");
            body2.append(alogInput.getNrNeighborPCI()[i]);
            body2.append(",");
            body2.append(alogInput.getNrNeighborCsiRSRP()[i]);
            body2.append(",");
            body2.append(alogInput.getNrNeighborCsiRSRQ()[i]);
            body2.append(",");
            body2.append(alogInput.getNrNeighborSsRSRP()[i]);
            body2.append(",");
            body2.append(alogInput.getNrNeighborSsRSRQ()[i]);
        }
        body2.append(",");
        // Rsrv8 holds the mesh ID and Rsrv9 to Rsrv13 hold the ten-character cut timestamps, any
        // of which may print as null.
        body2.append(alogInput.getRsrv8());
        body2.append(",");
        body2.append(alogInput.getRsrv9());
        body2.append(",");
        body2.append(alogInput.getRsrv10());
        body2.append(",");
        body2.append(alogInput.getRsrv11());
        body2.append(",");
        body2.append(alogInput.getRsrv12());
        body2.append(",");
        body2.append(alogInput.getRsrv13());
        DebugLog.debugLog(TAG, body2.toString());

        // The log lines are side effects only; the object returned is the one filled before them.
        return alogInput;
    }

    /**
     * Returns false only when all four conditions hold: UtilCommon.isAtLeastQ is true, the caller
     * passes isForegroundService as false, logType is 1, and UtilCommon.isForegroundService also
     * reports no foreground service. Any other logType, such as 0 or 2, is always allowed.
     */
    static boolean isEnable(Context context, int logType, boolean isForegroundService) {
        DebugLog.debugLog(TAG, "start - isEnable(Context,int,boolean)");
        boolean ret = true;
        // Only log type 1 is subject to the foreground check; the && chain below short-circuits,
        // so UtilCommon.isForegroundService(context) is queried only when the first three
        // conditions already point to refusal.
        boolean isNeedCheckInForeground = (logType == 1);
        if (UtilCommon.isAtLeastQ() &&
                !isForegroundService &&
                isNeedCheckInForeground &&
                !UtilCommon.isForegroundService(context)) {
            ret = false;
            DebugLog.infoLog(TAG,"ログ収集不可：Android10.0以上かつ、アプリBGでFGサービス起動していない");
        } else {
            DebugLog.debugLog(TAG,"end - isEnable(Context,int,boolean) ret = "+ ret);
        }
        return ret;
    }

    /**
     * 前回ログ送信時刻から23時間以上たっているか、または23時間未満でもアプリがフォアグラウンドで、前回ログ送信時刻から15分以上たっていて保存ログ件数が1000件以上たまっていること
     * @param context context
     * @return true:ログ送信可能、false:ログ送信不可
     */
    static boolean isSendlogTimeEnabled(Context context) {
        // A stored time of 0 means no previous send is recorded, and sending is always allowed.
        // Otherwise, once 23 hours (82,800,000 ms) have passed, sending is allowed whatever the
        // app state or log count.
        long beforeSendLogTime = UtilSharedPreferencesBase.getLogSendTime(context);
        DebugLog.debugLog(TAG, "before sendlog Time = " + UtilSystem.getDateTime2(beforeSendLogTime));

        // Inside the 23-hour window, three checks in order can each refuse: app in background,
        // less than 15 minutes (900,000 ms) since the last send, or fewer than 1000 rows in
        // "alogsendtable". Last send 2 hours ago, foreground, 1200 rows: allowed. The same with
        // 999 rows: refused. Last send 10 minutes ago: refused whatever the count.
        if ((beforeSendLogTime != 0L) &&
                (System.currentTimeMillis() < beforeSendLogTime + LOG_SEND_SPAN)) {
            // Foreground state is checked first, so the stored-log count is read only when the app
            // is in the foreground and 15 minutes have passed.
            if (!UtilCommon.isForeGround(context)) {
                DebugLog.infoLog(TAG,"end - ログ送信不可 前回ログ送信から23時間未経過かつアプリがバックグラウンド - isSendlogTimeEnabled(Context)");
                return false;
            } else if (System.currentTimeMillis() < beforeSendLogTime + LOG_SEND_SPAN_V4) {
                DebugLog.infoLog(TAG,"end - ログ送信不可 前回ログ送信から23時間未経過で更に15分未経過 - isSendlogTimeEnabled(Context)");
                return false;
            } else if (LogIOManager.getLogIOManager().getStoreLogsNum(context, "alogsendtable") < STORE_LOG_NUM_V4) {
                DebugLog.infoLog(TAG,"end - ログ送信不可 前回ログ送信から23時間未経過かつログ保存件数が1000件未満 - isSendlogTimeEnabled(Context)");
                return false;
            }
        }
        // Reached when no earlier send is recorded, when the 23-hour span has passed, or when all
        // three foreground conditions inside the window are met.
        return true;
    }
}
