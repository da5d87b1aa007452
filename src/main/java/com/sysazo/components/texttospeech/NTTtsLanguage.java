/*
 * Maps language codes to constants and back. getLanguage finds a constant by exact, case-sensitive
 * comparison with each code and returns null for null or unknown codes, so "ja-jp" does not match
 * JA_JP.
 */
package com.sysazo.components.texttospeech;

/**
 * 言語選択
 */
public enum NTTtsLanguage {

    /**
     * 日本語
     */
    JA_JP("ja-JP"),

    /**
     * 英語
     */
    EN_US("en-US"),
    ;

    private final String mDir;

    /**
     * コンストラクタ
     */
    NTTtsLanguage(String dir) {
        mDir = dir;
    }

    /**
     * 言語の種別を返す
     *
     * @param code 言語コード
     * @return 言語種別
     */
    public static NTTtsLanguage getLanguage(final String code) {
        if (code == null) {
            return null;
        }
        for (NTTtsLanguage lang : NTTtsLanguage.values()) {
            if (lang.getDir().equals(code)) {
                return lang;
            }
        }
        return null;
    }

    /**
     * 言語のディレクトリ名を返す
     *
     * @return ディレクトリ名
     */
    String getDir() {
        return mDir;
    }
}
