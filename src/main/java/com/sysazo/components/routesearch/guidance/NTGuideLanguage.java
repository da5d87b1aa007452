/*
 * Lists the supported guide languages, each bound at construction to a fixed code string that
 * getLanguageCode returns.
 */
package com.sysazo.components.routesearch.guidance;

/**
 * 案内（案内文・音声）の言語です。
 */
public enum NTGuideLanguage {
    JA_JP("ja-JP"),
    EN_US("en-US");

    private final String mLanguageCode;

    NTGuideLanguage(String languageCode) {
        mLanguageCode = languageCode;
    }

    /**
     * 言語コード（例: ja-JP）
     */
    public String getLanguageCode() {
        return mLanguageCode;
    }
}
