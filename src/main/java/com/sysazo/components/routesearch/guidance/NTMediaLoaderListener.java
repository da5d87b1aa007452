package com.sysazo.components.routesearch.guidance;

import android.content.res.AssetFileDescriptor;

/**
 * 読み込み側のファイルにない音声（動的な音声ID）を呼び出し側から受け取るリスナです。
 */
public interface NTMediaLoaderListener {

    /**
     * 音声データを返します。ない場合はnull。
     *
     * @param voiceId 音声ID
     */
    AssetFileDescriptor getVoiceData(int voiceId);
}
