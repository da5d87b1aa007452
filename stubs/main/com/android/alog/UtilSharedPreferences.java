// Stand-in for the alog SDK's preference helper (not in the vendored sources); the stored values
// live in UtilSharedPreferencesBase, this adds the members its callers name.
package com.android.alog;

import android.content.Context;
import android.content.SharedPreferences;

final class UtilSharedPreferences extends UtilSharedPreferencesBase {

    private static final String KEY_USER_IDENTIFIER = "user_identifier";

    private UtilSharedPreferences() {
    }

    /** ログファイル名に使う利用者識別子 (未設定なら null) */
    static String getUserIdentifier(Context context) {
        SharedPreferences preference = getPreference(context, PREFERENCE_NAME);
        return preference == null ? null : preference.getString(KEY_USER_IDENTIFIER, null);
    }

    /** 保存されている設定 (ダウンロードした設定 JSON) を消す。次の読み込みは既定値になる */
    static void deleteAlogParameter(Context context) {
        setConfigData(context, null);
    }
}
