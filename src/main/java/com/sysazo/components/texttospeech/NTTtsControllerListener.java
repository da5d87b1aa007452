/*
 * Receives the outcome of one synthesis request: onComplete when the voice is ready, or onError
 * with a reason. Each callback gets the parameter it concerns.
 */
package com.sysazo.components.texttospeech;

/**
 * 音声合成の結果を受け取るリスナです。
 */
public interface NTTtsControllerListener {

    /**
     * 音声合成の結果
     */
    enum NTTtsSynthesizeError {
        /**
         * Apart from this first constant, every value names a reason for failure.
         */
        SynthesizeSuccess,
        SynthesizeFailedInvalidParam,
        SynthesizeFailedUnsupportedLanguage,
        SynthesizeFailedHttp,
        SynthesizeFailedUndefinedUrl,
        SynthesizeFailedRequested,
        SynthesizeFailedServerErrorInterval,
        SynthesizeFailedUnInitialized
    }

    /**
     * 音声データを用意できた
     *
     * @param parameter 合成した音声のパラメータ
     */
    void onComplete(NTTtsParameter parameter);

    /**
     * 音声データを用意できなかった
     *
     * @param parameter 合成しようとした音声のパラメータ
     * @param error     失敗の理由
     */
    void onError(NTTtsParameter parameter, NTTtsSynthesizeError error);
}
