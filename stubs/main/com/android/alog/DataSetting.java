// Stand-in for the alog SDK's settings reader (not in the vendored sources): the parameters come
// from the config JSON the SDK stored (UtilSharedPreferencesBase.getConfigData), keyed by the
// AlogParameterInternal field names; without a stored config every field keeps its default.
package com.android.alog;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

class DataSetting extends DataSettingBase {

    private AlogParameterInternal mParameter = new AlogParameterInternal();

    DataSetting() {
    }

    /** 保存されている設定 JSON を読み込む */
    void readConfigData(Context context) {
        String config = UtilSharedPreferencesBase.getConfigData(context);
        mParameter = TextUtils.isEmpty(config)
                ? new AlogParameterInternal() : convertJsonToAlogParamInternal(config);
    }

    AlogParameterInternal getAlogParameter() {
        return mParameter;
    }

    /** 設定 JSON からパラメータを作る。無い項目・型が違う項目は既定値のまま */
    static AlogParameterInternal convertJsonToAlogParamInternal(String jsonStr) {
        AlogParameterInternal param = new AlogParameterInternal();
        JSONObject json;
        try {
            json = new JSONObject(jsonStr == null ? "{}" : jsonStr);
        } catch (JSONException e) {
            return param;
        }
        param.mParameterVersion = json.optString(PARAM_PARAMETER_VERSION, param.mParameterVersion);
        for (String name : AlogParameterInternal.INT_FIELDS) {
            try {
                Field field = AlogParameterInternal.class.getDeclaredField(name);
                field.setInt(param, getInt(json, name, Integer.MIN_VALUE, Integer.MAX_VALUE, field.getInt(param)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return param;
    }

    /** パラメータを設定 JSON (convertJsonToAlogParamInternal で読める形) にする */
    static String convertAlogParamInternalToJson(AlogParameterInternal param) {
        JSONObject json = new JSONObject();
        try {
            json.put(PARAM_PARAMETER_VERSION, param.mParameterVersion);
            for (String name : AlogParameterInternal.INT_FIELDS) {
                json.put(name, AlogParameterInternal.class.getDeclaredField(name).getInt(param));
            }
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** JSON オブジェクトとして読めるとき true */
    static boolean isValidConfigDataJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            new JSONObject(jsonStr);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 収集を動かしてよいとき true: 利用者が有効にしていて (AlogLib.enable)、緊急停止でなく、
     * いずれかの自動収集が有効。
     */
    static boolean isServiceRunningEnable(Context context, AlogParameterInternal param) {
        return param != null
                && UtilSharedPreferencesBase.getServiceEnableOnPref(context)
                && param.mEmergencyStop == 0
                && (param.mAutoEnable == 1 || param.mAutoEnableBg == 1
                        || param.mBlEnable == 1 || param.mBlEnableBg == 1 || param.mPassiveEnable == 1);
    }
}
