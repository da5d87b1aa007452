/*
 * Plain holder for the cache database's metadata. The key starts at 1 for the single metadata row,
 * but setKey can change it.
 */
package com.sysazo.components.texttospeech;

/**
 * 音声キャッシュDBのメタ情報（合成システムのバージョン・エンジン・種別・言語）です。メタ情報は常にid=1の一行です。
 */
public class NTTtsMetaModel {

    /**
     * Defaults to 1, so a new model already points at the metadata row without a call to setKey.
     */
    private int mKey = 1;
    private int mVersion;
    private String mEngine;
    private String mType;
    private String mLanguage;

    public int getKey() {
        return mKey;
    }

    public void setKey(int value) {
        mKey = value;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int value) {
        mVersion = value;
    }

    public String getEngine() {
        return mEngine;
    }

    public void setEngine(String value) {
        mEngine = value;
    }

    public String getType() {
        return mType;
    }

    public void setType(String value) {
        mType = value;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String value) {
        mLanguage = value;
    }
}
