/*
 * Holds the enums shared by the initialization flow and the SharedPreferences storage of pending
 * initialization markers. The markers are strings in a set stored under pref_key_initialize_set in
 * the app_info file. updateInitializeState and markReAuthentication add to that set, and the
 * controller reads it when it is created. TaskType names each task, ErrorType classifies failures,
 * and InitializeType maps the markers to and from their stored strings.
 */
package com.sysazo.initialize.initialize;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.util.SharedPrefsUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InitializeUtils {


    /**
     * 初期化処理で行う処理のタスク種別.
     */
    public enum TaskType {
        /**
         * カテゴリ取得タスク.
         */
        CATEGORY,

        /**
         * ユーザデータ取得タスク.
         */
        USER_DATA,

        /**
         * ユーザ認証情報取得タスク.
         */
        USER_STATUS,

        /**
         * 起動時処理タスク.
         */
        STARTUP_INFO,

        /**
         * 課金制状態更新タスク.
         */
        BILLING_RESTORE,

        /**
         * mbelStartup取得タスク.
         */
        MBEL_STARTUP,


    }

    /**未通信の処理を種別で保持する列挙子.*/
    public enum InitializeType {
        /**未設定.*/
        NONE(""),

        /**初回起動.*/
        FIRST_INSTALL("first"),

        /**再認証.*/
        RE_AUTHENTICATION("re-authentication");

        private String mType;

        /**
         * コンストラクタ.
         *
         * @param type 種別を判別する文字列
         */
        InitializeType(String type) {
            mType = type;
        }

        /**
         * 種別を文字列から取得する
         *
         * @param typeStr 判別する文字列
         * @return 文字列から取得できる種別、取得できない場合はNONE
         */
        static InitializeType getType(String typeStr) {
            // Linear match over values(): for example, "re-authentication" returns
            // RE_AUTHENTICATION, while a string that matches no type, or null, returns NONE.
            for (InitializeType type : InitializeType.values()) {
                if (TextUtils.equals(typeStr, type.mType)) {
                    return type;
                }
            }
            return NONE;
        }

        /**
         * 種別に対応した文字列を取得する
         *
         * @param type 判別する種別
         * @return 種別に対応する文字列
         */
        static String getValue(InitializeType type) {
            return type.mType;
        }
    }

    /**
     * タスクのエラー種別
     */
    public enum ErrorType {

        /**
         * 通信失敗時
         */
        COMMUNICATION_ERROR,

        /**
         * MBEL認証失敗時
         */
        AUTHENTICATION_ERROR,

        /**
         * サーバエラー時
         */
        SERVER_ERROR,

        /**
         * 不明なエラー
         */
        UNKNOWN_ERROR,

    }

    /**
     * 初期化タスクの状態を保持する.<br>
     */
    public static void updateInitializeState(Context context, List<Integer> userDataResult, List<Integer> billingResult) {
        // Starts from the markers already stored, so other entries, such as a re-authentication
        // mark, survive.
        Set<String> initializeSet = loadInitializeSet(context);
        if (initializeSet == null) {
            initializeSet = new HashSet<>();
        }

        // 初回起動
        if (userDataResult == null || userDataResult.size() < 3 || userDataResult.get(0) == 0) {
            initializeSet.add(InitializeType.getValue(InitializeType.FIRST_INSTALL));
        }

        // Saved even when nothing was added, writing back either the loaded set or a new empty
        // one.
        saveInitializeSet(context, initializeSet);
    }

    /**
     * 初期化処理の状態をSharedPreferencesから読み取る.
     *
     * @param context {@link Context}
     * @return 初期化処理の状態を示すSet
     */
    static Set<String> loadInitializeSet(Context context) {
        // A null context reads as no markers, which the controller treats as nothing to restore.
        if (context == null) {
            return null;
        }
        // The null default is returned when no set has been saved under this key.
        return SharedPrefsUtils.getStringSet(context, "app_info",
                "pref_key_initialize_set", null);
    }

    /**
     * 初期化処理の状態をSharedPreferencesに保持する.
     *
     * @param context {@link Context}
     * @param set     初期化処理を保存するSet.
     */
    static void saveInitializeSet(Context context, Set<String> set) {
        // With a null context nothing is written, so the stored markers stay unchanged.
        if (context == null) {
            return;
        }

        SharedPrefsUtils.putStringSet(
                context, "app_info", "pref_key_initialize_set", set);
    }

    /**
     * 再認証をマークする
     *
     * @param context {@link Context}
     */
    public static void markReAuthentication(Context context) {
        Set<String> initializeSet = loadInitializeSet(context);
        if (initializeSet == null) {
            initializeSet = new HashSet<>();
        }

        // Adding to a set ignores duplicates, so repeated marks store a single entry.
        initializeSet.add(InitializeType.getValue(InitializeType.RE_AUTHENTICATION));
        saveInitializeSet(context, initializeSet);
    }

}
