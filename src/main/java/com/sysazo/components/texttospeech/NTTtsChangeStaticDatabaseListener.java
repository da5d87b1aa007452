/*
 * Declares only the two-valued result of switching the static voice database.
 */
package com.sysazo.components.texttospeech;

/**
 * 固定音声DBの切り替え結果を受け取るリスナです。
 */
public interface NTTtsChangeStaticDatabaseListener {

    /**
     * 切り替えの結果
     */
    enum NTTtsChangeResult {
        SUCCESS,
        FAILURE
    }
}
