/*
 * Issues a random UUID for each key and keeps it in private shared preferences, so later calls
 * return the same value. The stored name is prefixed with the registered service's name, so
 * changing the service gives fresh UUIDs for the same keys. The integrated UUID is also cached in
 * a volatile field once the content provider loads it.
 */
package com.sysazo.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 端末固有のUUIDを種別(キー)ごとに発行・保持する.
 * 一度発行したUUIDはプリファレンスに保存し、以後同じ値を返す.
 */
public final class UuidProvider {

    private static final String PREFS_NAME = "sysazo_uuid";

    /** 統合UUIDのキー. */
    static final String KEY_INTEGRATED = "INTEGRATED";

    private static ServiceProvider serviceProvider = ServiceProvider.Sysazo;

    private static volatile String integratedUuid;

    private UuidProvider() {
    }

    /**
     * UUIDを発行するサービスを登録する.
     */
    public static void setServiceProvider(ServiceProvider provider) {
        serviceProvider = provider;
    }

    /**
     * キーに対応するUUIDを返す. 未発行なら発行して保存する.
     *
     * @param context コンテキスト
     * @param key     UUIDの種別
     * @return UUID
     */
    public static synchronized String getUuid(Context context, String key) {
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Example: service Sysazo and key INTEGRATED give the preference name Sysazo_INTEGRATED.
        final String prefKey = serviceProvider.name() + "_" + key;
        String uuid = prefs.getString(prefKey, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once. Because the method is synchronized,
            // two callers in this process cannot issue different UUIDs for the same key.
            prefs.edit().putString(prefKey, uuid).apply();
        }
        return uuid;
    }

    /**
     * 統合UUIDを返す. {@link AbstractSysazoUuidProvider} の生成前は null.
     */
    public static String getIntegratedUuid() {
        return integratedUuid;
    }

    static void loadIntegratedUuid(Context context) {
        integratedUuid = getUuid(context, KEY_INTEGRATED);
    }
}
