package com.sysazo.libra.sound;

/**
 * テキスト音声再生の結果を受け取リスナー。
 */
public interface PlaybackListener {

    /**
     * テキスト音声の再生リクエストが実行された。
     *
     * @param textVoice 完了したリクエスト
     */
    void onCompletedVoicePlaybackRequest(LibraTextVoice textVoice);

    /**
     * テキスト音声の再生リクエストが失敗した。
     *
     * @param textVoice 失敗したリクエスト
     * @param errCode   失敗したコード
     */
    void onFailedVoicePlaybackRequest(LibraTextVoice textVoice, int errCode);

}
