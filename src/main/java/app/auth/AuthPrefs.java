/*
 * Stores selected authentication response headers in a private SharedPreferences file and reads
 * them back by header name, giving an empty string when a key is absent. saveHeaders copies the
 * listed headers in one batch and writes nothing unless all three required headers are present and
 * non-empty.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 認証レスポンスヘッダ情報の永続化を行うクラス。
 */
public class AuthPrefs {

    public static final List<String> AUTH_HEADER_KEYS = Arrays.asList(
            "x-ntj-user-auth-token", "x-ntj-user-token-expires", "x-ntj-user-course-type",
            "x-ntj-user-service-type", "x-ntj-user-payment-type", "x-ntj-user-token-jti",
            "x-ntj-uid", "x-nt-encrypt-uniqueid", "x-ntj-user-nid"
    );
    /**
     * If any of these is missing or empty, saveHeaders returns before commit, so the values
     * already put into the editor are discarded.
     */
    private static final List<String> REQUIRED_KEYS = Arrays.asList(
            "x-ntj-user-auth-token", "x-ntj-user-token-expires", "x-ntj-user-token-jti"
    );

    private final SharedPreferences mPrefs;

    public AuthPrefs(Context context) {
        mPrefs = context.getSharedPreferences("pref_key_auth", Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        return mPrefs.getString(key, "");
    }

    public String getCourseType() {
        return mPrefs.getString("x-ntj-user-course-type", "");
    }

    public String getUniqueId() {
        return mPrefs.getString("x-nt-encrypt-uniqueid", "");
    }

    public String getPaymentType() {
        return mPrefs.getString("x-ntj-user-payment-type", "");
    }

    /**
     * 認証時のレスポンスヘッダを保存する。
     * @param headers レスポンスヘッダ
     */
    public void saveHeaders(Map<String, String> headers) {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (String key : AUTH_HEADER_KEYS) {
            String value = headers.get(key);
            if (REQUIRED_KEYS.contains(key) && TextUtils.isEmpty(value)) {
                return;
            }
            // A missing optional header gives a null value here, and SharedPreferences treats
            // putting null as removing the stored key.
            editor.putString(key, value);
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
