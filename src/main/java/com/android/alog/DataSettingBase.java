/*
 * Reads alog parameters from two sources and checks the emergency-stop mode. readConfigXml streams
 * an XML file whose root element is "resources" through a pull parser. Each child element is read
 * by readParam and readText and matched against the PARAM_ tag constants to fill an
 * AlogParameterInternal. The getInt and getString helpers pull range-checked values out of a
 * JSONObject and either fall back to a caller default or throw, depending on a flag.
 * checkOperationMode turns JSON into parameters, derives an on/off mode from the emergency-stop
 * value and saves it to shared preferences only when it differs from the stored mode.
 */
package com.android.alog;

import android.content.Context;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * alog setting base class.<br><br>
 */
public class DataSettingBase {
    /**
     * Tag passed to every DebugLog call in this class.
     */
    private static final String TAG = "DataSettingBase";
    /**
     * The first element of the XML file must have exactly this name; otherwise readConfigXml's
     * require check throws and the method returns an all-default parameter object.
     */
    private static final String ROOT_TAG = "resources";

    // XML タグ
    protected static final String PARAM_EMERGENCY_STOP = "mEmergencyStop";
    /**
     * Each of these strings is a case label in readConfigXml's switch, so an XML element is
     * applied only when its name equals one of them exactly, case included; they are protected so
     * subclasses can reuse the same names.
     */
    protected static final String PARAM_PARAMETER_VERSION = "mParameterVersion";
    protected static final String PARAM_TOTAL_DAILY_MAX_LOG_COUNT_KEY = "mTotalDailyMaxLogCount";
    protected static final String PARAM_TOTAL_MAX_LOG_COUNT_KEY = "mTotalMaxLogCount";
    protected static final String PARAM_MAX_STORE_LOG_KEY = "mMaxStoreLog";
    protected static final String PARAM_AUTO_ENABLE_KEY = "mAutoEnable";
    protected static final String PARAM_AUTO_MAX_LOG_COUNT_KEY = "mAutoMaxLogCount";
    protected static final String PARAM_AUTO_MAX_LOG_COUNT_API26_KEY = "mAutoMaxLogCountAPI26";
    protected static final String PARAM_AUTO_RATE_RESTRICT_KEY = "mAutoRateRestrict";
    protected static final String PARAM_AUTO_ENABLE_BG_KEY = "mAutoEnableBg";
    protected static final String PARAM_AUTO_MAX_LOG_COUNT_BG_KEY = "mAutoMaxLogCountBg";
    protected static final String PARAM_AUTO_MAX_LOG_COUNT_BG_API_26_KEY = "mAutoMaxLogCountBgAPI26";
    protected static final String PARAM_AUTO_RATE_RESTRICT_BG_KEY = "mAutoRateRestrictBg";
    protected static final String PARAM_AUTO_COLLECTION_SPAN_KEY = "mAutoCollectionSpan";
    protected static final String PARAM_AUTO_COLLECTION_SPAN_API26_KEY = "mAutoCollectionSpanAPI26";
    protected static final String PARAM_AUTO_WIFI_RESTRICT_KEY = "mAutoWifiRestrict";
    protected static final String PARAM_BL_ENABLE_KEY = "mBlEnable";
    protected static final String PARAM_BL_MAX_LOG_COUNT_KEY = "mBlMaxLogCount";
    protected static final String PARAM_BL_RATE_RESTRICT_KEY = "mBlRateRestrict";
    protected static final String PARAM_BL_COLLECTION_SPAN_KEY = "mBlCollectionSpan";
    protected static final String PARAM_BL_ENABLE_BG_KEY = "mBlEnableBg";
    protected static final String PARAM_BL_MAX_LOG_COUNT_BG_KEY = "mBlMaxLogCountBg";
    protected static final String PARAM_BL_RATE_RESTRICT_BG_KEY = "mBlRateRestrictBg";
    protected static final String PARAM_BL_COLLECTION_SPAN_BG_KEY = "mBlCollectionSpanBg";
    protected static final String PARAM_BL_WIFI_RESTRICT_KEY = "mBlWifiRestrict";
    protected static final String PARAM_MANUAL_ENABLE_KEY = "mManualEnable";
    protected static final String PARAM_MANUAL_MAX_LOG_COUNT_KEY = "mManualMaxLogCount";
    protected static final String PARAM_MANUAL_RATE_RESTRICT_KEY = "mManualRateRestrict";
    protected static final String PARAM_MANUAL_COLLECTION_SPAN_KEY = "mManualCollectionSpan";
    protected static final String PARAM_MANUAL_ENABLE_BG_KEY = "mManualEnableBg";
    protected static final String PARAM_MANUAL_MAX_LOG_COUNT_BG_KEY = "mManualMaxLogCountBg";
    protected static final String PARAM_MANUAL_RATE_RESTRICT_BG_KEY = "mManualRateRestrictBg";
    protected static final String PARAM_MANUAL_COLLECTION_SPAN_BG_KEY = "mManualCollectionSpanBg";
    protected static final String PARAM_MANUAL_WIFI_RESTRICT_KEY = "mManualWifiRestrict";
    protected static final String PARAM_PASSIVE_ENABLE_KEY = "mPassiveEnable";
    protected static final String PARAM_PASSIVE_MAX_LOG_COUNT_KEY = "mPassiveMaxLogCount";
    protected static final String PARAM_PASSIVE_MAX_CONTINUOUS_COUNT_KEY = "mPassiveMaxContinuousCount";
    protected static final String PARAM_PASSIVE_RATE_RESTRICT_KEY = "mPassiveRateRestrict";
    protected static final String PARAM_PASSIVE_RECEIVE_COUNT_KEY = "mPassiveReceiveCount";
    protected static final String PARAM_PASSIVE_PROVIDER_NON_GPS_RATE_KEY = "mPassiveProviderNonGpsRateRestrict";
    protected static final String PARAM_OUT_OF_SERVICE_ENABLE_KEY = "mOutOfServiceEnable";
    protected static final String PARAM_OUT_OF_SERVICE_MAX_LOG_COUNT_KEY = "mOutOfServiceMaxLogCount";
    protected static final String PARAM_OUT_OF_SERVICE_MAX_SIMPLE_LOG_COUNT_KEY = "mOutOfServiceMaxSimpleLogCount";
    protected static final String PARAM_BOOST_SPAN_KEY = "mBoostSpan";
    protected static final String PARAM_BOOST_MAX_COUNT_KEY = "mBoostMaxCount";
    protected static final String PARAM_BOOST_RESTRICT_SPAN_KEY = "mBoostRestrictSpan";

    /**
     * A null namespace passed to require makes the parser skip the namespace check and compare
     * only the element name, which suits the parser running with namespace processing turned off.
     */
    private static final String ns = null;

    /**
     * alog 設定 JSON データの緊急停止設定から動作モードを判定し、前回の結果から変化していれば保存する<br>
     *
     * @param context アプリケーションのインスタンス
     * @param jsonStr alog 設定 JSON データ
     * @return 動作モードが変化した場合は true
     */
    public static boolean checkOperationMode(Context context, String jsonStr) {
        // The JSON is converted first so that the emergency-stop field can be read as a plain int.
        AlogParameterInternal param = DataSetting.convertJsonToAlogParamInternal(jsonStr);
        // An emergency-stop value of 0 maps to true; any other value, for example 1, maps to
        // false.
        boolean latestOperationMode = param.mEmergencyStop == 0;
        // The mode saved by an earlier call is compared against the newly derived one.
        boolean prevOperationMode = UtilSharedPreferencesBase.getAlogOperationMode(context);
        DebugLog.debugLog(TAG, "start - checkOperationMode(): Previous Result=" + prevOperationMode + ", Latest Result=" + latestOperationMode);
        // Trace: stored true and latest false gives true, so the new mode is saved and the method
        // returns true; stored true and latest true gives false.
        boolean stateChangeFlag = prevOperationMode != latestOperationMode;
        // Writing only on a change means a second call with the same JSON returns false and leaves
        // the preference untouched.
        if (stateChangeFlag) {
            UtilSharedPreferencesBase.setAlogOperationMode(context, latestOperationMode);
        }
        DebugLog.debugLog(TAG, "end - checkOperationMode() ret=" + stateChangeFlag);
        return stateChangeFlag;
    }

    /**
     * JSON データからパラメータ情報を取得する。<br>
     *
     * @param json     JSON データを取得する配列
     * @param key      JSON データを取得する際に指定するキー文字列
     * @param lower    有効範囲の下限値
     * @param upper    有効範囲の上限値
     * @param defValue 有効範囲値以外の場合に返す値
     * @return 取得したJSONデータ(有効範囲値以外の場合はdefValueの値)
     */
    protected static int getInt(JSONObject json, String key, int lower, int upper, int defValue) {
        try {
            // The delegate runs with suppressException true, so a missing key, a wrong type or an
            // out-of-range value all come back as the default rather than as an exception.
            // Example: a stored value of 150 with range 0..100 and default 10 returns 10.
            defValue = getInt(json, key, lower, upper, defValue, true);
        } catch (JSONException e) {
            // none
        }
        // Holds either the value read from the JSON or the unchanged caller default.
        return defValue;
    }

    /**
     * JSON データからパラメータ情報を取得する。
     *
     * @param json     JSON データを取得する配列
     * @param key      JSON データを取得する際に指定するキー文字列
     * @param lower    有効範囲の下限値
     * @param upper    有効範囲の上限値
     * @param defValue 有効範囲値以外の場合に返す値
     * @return 取得したJSONデータ(有効範囲値以外の場合はdefValueの値)
     */
    protected static String getString(JSONObject json, String key, int lower, int upper, String defValue) {
        try {
            // The range here limits the string length, not its value. Example: "abc" with range
            // 1..2 returns defValue.
            defValue = getString(json, key, lower, upper, defValue, true);
        } catch (JSONException e) {
            // none
        }
        return defValue;
    }

    /**
     * Read tag ( &lt;tag&gt;~&lt;/tag&gt; ).<br>
     *
     * @param parser XmlPullParser
     * @param name   tag name
     * @return Value of the tag
     */
    private String readParam(XmlPullParser parser, String name) {
        // ret stays null only if the opening-tag check or readText throws. If the closing-tag
        // check fails, the text that was already read is still returned.
        String ret = null;
        try {
            // The caller passes the name of the current element, so this check holds as long as
            // the parser sits on that element's start tag.
            parser.require(XmlPullParser.START_TAG, ns, name);
            // readText leaves the parser on the closing tag, which is what the next require
            // expects.
            ret = readText(parser);
            // Confirms the element held only text, so the caller's next nextTag moves on to the
            // following sibling.
            parser.require(XmlPullParser.END_TAG, ns, name);
        } catch (IOException e) {
            // Not coming
        } catch (XmlPullParserException e) {
            // Not coming
        }
        return ret;
    }


    /**
     * Read value.<br>
     *
     * @param parser XmlPullParser
     * @return Value of the read data
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String ret = "";
        // For <a>5</a> the next event is TEXT, so "5" is taken and nextTag moves onto </a>. For an
        // empty element the next event is already the end tag, so "" is returned and the parser is
        // left in place.
        if (parser.next() == XmlPullParser.TEXT) {
            ret = parser.getText();
            parser.nextTag();
        }
        return ret;
    }


    /**
     * Skip tag.<br>
     *
     * @param parser XmlPullParser
     */
    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        // skip must start on a start tag, because its depth count assumes one element is already
        // open.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Depth counts open elements. Trace for <a><b/></a>: start at 1, <b> gives 2, </b> gives
        // 1, </a> gives 0, and the loop stops with the parser on </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                default:
                    // none
                    break;
            }
        }
    }

    /**
     * Read details of alog parameter.<br>
     *
     * @param file file name
     * @return Alog parameter read from the file
     */
    public AlogParameterInternal readConfigXml(String file) {
        // The object starts with AlogParameterInternal's own defaults, and any field missing from
        // the file or rejected while parsing keeps that default.
        AlogParameterInternal param = new AlogParameterInternal();
        XmlPullParser parser;
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            parser = Xml.newPullParser();
            // With namespace processing off, getName returns the raw element name, which must
            // match a PARAM_ constant exactly.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser work the encoding out from the stream itself.
            parser.setInput(is, null);
            // Skips the XML declaration and whitespace so the parser lands on the root start tag.
            parser.nextTag();
            // A root named anything other than "resources" throws an XmlPullParserException, which
            // the outer catch absorbs, so the defaults are returned.
            parser.require(XmlPullParser.START_TAG, ns, ROOT_TAG);
            // Each pass moves from the previous child's end tag to the next child's start tag; the
            // loop ends when nextTag reaches the root's closing tag.
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // The element's text is read before its name is matched, so elements with unknown
                // names are consumed too and their values simply go unused.
                String ret = readParam(parser, name);
                // null means the element could not be read as text, so nothing is assigned for it.
                if (ret == null) {
                    continue;
                }
                // The try sits inside the loop so one bad number affects only its own field.
                // Example: <mAutoEnable>abc</mAutoEnable> leaves mAutoEnable at its default and
                // the loop carries on.
                try {
                    // The switch has no default branch, so a name that matches no constant changes
                    // nothing.
                    switch (name) {
                        case PARAM_EMERGENCY_STOP:
                            param.mEmergencyStop = Integer.parseInt(ret);
                            break;
                        case PARAM_PARAMETER_VERSION:
                            // The parameter version is the only value stored as raw text without
                            // parsing.
                            param.mParameterVersion = ret;
                            break;
                        case PARAM_TOTAL_DAILY_MAX_LOG_COUNT_KEY:
                            param.mTotalDailyMaxLogCount = Integer.parseInt(ret);
                            break;
                        case PARAM_TOTAL_MAX_LOG_COUNT_KEY:
                            param.mTotalMaxLogCount = Integer.parseInt(ret);
                            break;
                        case PARAM_AUTO_ENABLE_KEY:
                            param.mAutoEnable = Integer.parseInt(ret);
                            break;
                        case PARAM_AUTO_MAX_LOG_COUNT_KEY:
                            param.mAutoMaxLogCount = Integer.parseInt(ret);
                            break;
                        case PARAM_AUTO_MAX_LOG_COUNT_API26_KEY:
                            param.mAutoMaxLogCountAPI26 = Integer.parseInt(ret);
                            break;
                        case PARAM_AUTO_RATE_RESTRICT_KEY:
                            param.mAutoRateRestrict = Integer.parseInt(ret);
                            break;
                        case PARAM_AUTO_ENABLE_BG_KEY:
                            param.mAutoEnableBg = Integer.parseInt(ret);
                            break;
                        case PARAM_AUTO_MAX_LOG_COUNT_BG_KEY:
                            param.mAutoMaxLogCountBg = Integer.parseInt(ret);
                            break;
                        case PARAM_AUTO_MAX_LOG_COUNT_BG_API_26_KEY:
                            param.mAutoMaxLogCountBgAPI26 = Integer.parseInt(ret);
                            break;
                        case PARAM_AUTO_RATE_RESTRICT_BG_KEY:
                            param.mAutoRateRestrictBg = Integer.parseInt(ret);
                            break;
                        case PARAM_AUTO_COLLECTION_SPAN_KEY:
                            param.mAutoCollectionSpan = Integer.parseInt(ret);
                            break;
                        case PARAM_AUTO_COLLECTION_SPAN_API26_KEY:
                            param.mAutoCollectionSpanAPI26 = Integer.parseInt(ret);
                            break;
                        case PARAM_AUTO_WIFI_RESTRICT_KEY:
                            param.mAutoWifiRestrict = Integer.parseInt(ret);
                            break;
                        case PARAM_BL_ENABLE_KEY:
                            param.mBlEnable = Integer.parseInt(ret);
                            break;
                        case PARAM_BL_MAX_LOG_COUNT_KEY:
                            param.mBlMaxLogCount = Integer.parseInt(ret);
                            break;
                        case PARAM_BL_RATE_RESTRICT_KEY:
                            param.mBlRateRestrict = Integer.parseInt(ret);
                            break;
                        case PARAM_BL_COLLECTION_SPAN_KEY:
                            param.mBlCollectionSpan = Integer.parseInt(ret);
                            break;
                        case PARAM_BL_ENABLE_BG_KEY:
                            param.mBlEnableBg = Integer.parseInt(ret);
                            break;
                        case PARAM_BL_MAX_LOG_COUNT_BG_KEY:
                            param.mBlMaxLogCountBg = Integer.parseInt(ret);
                            break;
                        case PARAM_BL_RATE_RESTRICT_BG_KEY:
                            param.mBlRateRestrictBg = Integer.parseInt(ret);
                            break;
                        case PARAM_BL_COLLECTION_SPAN_BG_KEY:
                            param.mBlCollectionSpanBg = Integer.parseInt(ret);
                            break;
                        case PARAM_BL_WIFI_RESTRICT_KEY:
                            param.mBlWifiRestrict = Integer.parseInt(ret);
                            break;
                        case PARAM_MANUAL_ENABLE_KEY:
                            param.mManualEnable = Integer.parseInt(ret);
                            break;
                        case PARAM_MANUAL_MAX_LOG_COUNT_KEY:
                            param.mManualMaxLogCount = Integer.parseInt(ret);
                            break;
                        case PARAM_MANUAL_RATE_RESTRICT_KEY:
                            param.mManualRateRestrict = Integer.parseInt(ret);
                            break;
                        case PARAM_MANUAL_COLLECTION_SPAN_KEY:
                            param.mManualCollectionSpan = Integer.parseInt(ret);
                            break;
                        case PARAM_MANUAL_ENABLE_BG_KEY:
                            param.mManualEnableBg = Integer.parseInt(ret);
                            break;
                        case PARAM_MANUAL_MAX_LOG_COUNT_BG_KEY:
                            param.mManualMaxLogCountBg = Integer.parseInt(ret);
                            break;
                        case PARAM_MANUAL_RATE_RESTRICT_BG_KEY:
                            param.mManualRateRestrictBg = Integer.parseInt(ret);
                            break;
                        case PARAM_MANUAL_COLLECTION_SPAN_BG_KEY:
                            param.mManualCollectionSpanBg = Integer.parseInt(ret);
                            break;
                        case PARAM_MANUAL_WIFI_RESTRICT_KEY:
                            param.mManualWifiRestrict = Integer.parseInt(ret);
                            break;
                        case PARAM_PASSIVE_ENABLE_KEY:
                            param.mPassiveEnable = Integer.parseInt(ret);
                            break;
                        case PARAM_PASSIVE_MAX_LOG_COUNT_KEY:
                            param.mPassiveMaxLogCount = Integer.parseInt(ret);
                            break;
                        case PARAM_PASSIVE_MAX_CONTINUOUS_COUNT_KEY:
                            param.mPassiveMaxContinuousCount = Integer.parseInt(ret);
                            break;
                        case PARAM_PASSIVE_RATE_RESTRICT_KEY:
                            param.mPassiveRateRestrict = Integer.parseInt(ret);
                            break;
                        case PARAM_PASSIVE_RECEIVE_COUNT_KEY:
                            param.mPassiveReceiveCount = Integer.parseInt(ret);
                            break;
                        case PARAM_PASSIVE_PROVIDER_NON_GPS_RATE_KEY:
                            param.mPassiveProviderNonGpsRateRestrict = Integer.parseInt(ret);
                            break;
                        case PARAM_OUT_OF_SERVICE_ENABLE_KEY:
                            param.mOutOfServiceEnable = Integer.parseInt(ret);
                            break;
                        case PARAM_OUT_OF_SERVICE_MAX_LOG_COUNT_KEY:
                            param.mOutOfServiceMaxLogCount = Integer.parseInt(ret);
                            break;
                        case PARAM_OUT_OF_SERVICE_MAX_SIMPLE_LOG_COUNT_KEY:
                            param.mOutOfServiceMaxSimpleLogCount = Integer.parseInt(ret);
                            break;
                        case PARAM_BOOST_SPAN_KEY:
                            param.mBoostSpan = Integer.parseInt(ret);
                            break;
                        case PARAM_BOOST_MAX_COUNT_KEY:
                            param.mBoostMaxCount = Integer.parseInt(ret);
                            break;
                        case PARAM_BOOST_RESTRICT_SPAN_KEY:
                            param.mBoostRestrictSpan = Integer.parseInt(ret);
                            break;
                    }
                } catch (NumberFormatException e) {
                    // none
                }
            }
        } catch (XmlPullParserException e) {
            // none
        } catch (IOException e) {
            // none
        } finally {
            // is stays null when the file cannot be opened, so there is nothing to close and the
            // method returns defaults.
            if (is != null) {
                try {
                    // Closing in finally releases the file whether parsing finished or stopped
                    // early.
                    is.close();
                } catch (IOException e) {
                    // none
                }
            }
        }
        // Never null: the caller always gets an object, filled from the file as far as parsing
        // got.
        return param;
    }


    /**
     * JSONデータから指定された範囲のint型のデータを取得します。
     * suppressException が false の場合、取得失敗・範囲外は例外で返します。
     *
     * @return key で指定されたデータの値 / デフォルトの値
     */
    protected static int getInt(JSONObject value, String key, int min, int max, int ret, boolean suppressException) throws JSONException {
        // tmp starts as the default so the value stays defined before the JSON is read.
        int tmp = ret;
        if (value != null) {
            try {
                // JSONObject.getInt throws JSONException when the key is missing or its value
                // cannot be read as a number.
                tmp = value.getInt(key);
                // 範囲異常が発生した場合の返却値はログ出力を含め、
                // すべてデフォルトの引数値(ret)とする
                if (tmp < min || max < tmp) {
                    // The bounds are inclusive. Example: with min 0 and max 10, the value 10 is
                    // accepted and 11 is out of range.
                    if(suppressException) {
                        DebugLog.debugLog(TAG, "getInt(): range error ret:" + tmp);
                        // In suppress mode an out-of-range value returns the caller default, not
                        // the value found in the JSON.
                        return ret;
                    } else {
                        // This exception is thrown inside the try, so the catch below logs it and,
                        // because suppressException is false, throws it again to the caller.
                        throw new JSONException("value is out of range.");
                    }
                }
                // ret is overwritten only after the range check passes.
                ret = tmp;
            } catch (JSONException e) {
                DebugLog.debugLog(TAG, "getInt(): key=" + key + " exceptionMessage=" + e.getMessage());
                // In suppress mode a missing or unreadable key falls through to return the caller
                // default.
                if(!suppressException) throw e;
            }
        } else {
            // A null JSONObject returns the default without throwing, even when suppressException
            // is false.
            DebugLog.debugLog(TAG, "getInt(): json = null");
        }
        return ret;
    }

    /**
     * JSONデータから指定された範囲のString型のデータを取得します。
     * suppressException が false の場合、取得失敗・範囲外は例外で返します。
     *
     * @return key で指定されたデータの値 / デフォルトの値
     */
    protected static String getString(JSONObject value, String key, int min, int max, String ret, boolean suppressException) throws JSONException {
        String tmp = ret;
        if (value != null) {
            try {
                // JSONObject.getString throws JSONException when the key is missing.
                tmp = value.getString(key);
                // 範囲異常が発生した場合の返却値はログ出力を含め、
                // すべてデフォルトの引数値(ret)とする
                if (tmp.length() < min || max < tmp.length()) {
                    // Length bounds are inclusive. Example: with min 1 and max 3, "abc" is
                    // accepted and "abcd" or "" is out of range.
                    if(suppressException) {
                        DebugLog.debugLog(TAG, "getString(): range error ret:" + tmp);
                        return ret;
                    } else {
                        // As in getInt, the catch below logs this exception and throws it again,
                        // because suppressException is false here.
                        throw new JSONException("value is out of range.");
                    }
                }
                ret = tmp;
            } catch (JSONException e) {
                DebugLog.debugLog(TAG, "getString(): key=" + key + " exceptionMessage=" + e.getMessage());
                // With suppressException true, a missing key returns the caller default.
                if(!suppressException) throw e;
            }
        } else {
            // As in getInt, a null object yields the default even when suppressException is false.
            DebugLog.debugLog(TAG, "getString(): json = null");
        }
        return ret;
    }

}
