package com.sysazo.components.texttospeech;

/**
 * OggEditor
 */
class NTNvOggEditor {

    static {
        // The native library loads once, when this class is first used, so the first
        // amplifiesVolume call pays the loading cost.
        System.loadLibrary("OggEditor");
    }

    /**
     * コンストラクタ
     */
    private NTNvOggEditor() {
    }

    /**
     * 音量を上げる
     *
     * @param oggData ogg音声データ
     * @param volume  音量(1.0 ~ 10.0 の間で指定可能)
     * @param byQ0    フラグ
     * @return ogg音声データ(null:エラー)
     */
    static native byte[] amplifiesVolume(byte[] oggData, float volume, int byQ0);
}
