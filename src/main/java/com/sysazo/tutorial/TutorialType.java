/*
 * Kinds of tutorial, each carrying the preference key under which TutorialManager stores its shown
 * flag. Keys must stay unique.
 */
package com.sysazo.tutorial;

public enum TutorialType {
    /**
     * 交通情報一覧画面でマップタップした際のチュートリアル
     */
    TRAFFIC_FULL_MAP("traffic_full_map"),

    /**
     * 渋滞詳細画面のチュートリアル
     */
    SPOT_DETAIL_MIDDLE("spot_detail_middle");

    private final String prefKey;

    TutorialType(String key) {
        prefKey = key;
    }

    /**
     * SharedPreferencesのキーを取得します。
     *
     * @return キー。
     */
    String getPreferenceKey() {
        return prefKey;
    }
}
