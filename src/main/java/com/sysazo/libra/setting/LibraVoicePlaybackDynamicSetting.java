/*
 * Holds the run-time voice-playback options: whether audio focus is used, the playback volume, the
 * AudioAttributes and the factor by which voice data is amplified. The volume and amplification
 * setters clamp their input to fixed ranges before storing it. The copy constructor copies each
 * field after the superclass copy and shares the same AudioAttributes object with the source.
 */
package com.sysazo.libra.setting;

import android.media.AudioAttributes;

public class LibraVoicePlaybackDynamicSetting extends AbsLibraDynamicSetting {

    private static final long serialVersionUID = -1767483724144073762L;

    /**
     * This field is not initialized, so audio focus starts disabled.
     */
    private boolean mIsAudioFocusEnabled;
    private float mVolume = 1.0f;
    /**
     * The field stays null until setAudioAttributes is called, so the getter can return null.
     */
    private AudioAttributes mAudioAttributes;
    private float mAmplification = 1.f;

    /**
     * オーディオフォーカスを使用するか否かを設定します。<br>
     *
     * @param isAudioFocusEnabled オーディオフォーカスを使用する場合True
     */
    public void setAudioFocusEnabled(final boolean isAudioFocusEnabled) {
        mIsAudioFocusEnabled = isAudioFocusEnabled;
    }

    /**
     * 音声再生のボリューム設定を行います。<br>
     * 0.0f から 1.0f の範囲に制限されます。<br>
     *
     * @param volume ボリューム
     */
    public void setVolume(float volume) {
        // Out-of-range input is clamped, not rejected. For example, -0.5 is stored as 0.0, 1.2 as
        // 1.0, and 0.4 is kept unchanged.
        if (volume < 0.0f) {
            mVolume = 0.0f;
        } else if (volume > 1.0f) {
            mVolume = 1.0f;
        } else {
            mVolume = volume;
        }
    }

    /**
     * 音声再生に使用する{@link AudioAttributes}を設定します。<br>
     *
     * @param audioAttributes 音声スタイル詳細設定値
     */
    public void setAudioAttributes(final AudioAttributes audioAttributes) {
        mAudioAttributes = audioAttributes;
    }

    /**
     * 音声データに対して音量を増幅させる係数を設定します。<br>
     * 1.0f から 10.0f の範囲に制限されます。<br>
     *
     * @param amplification 音声データに対して増幅する値（1.0~10.0）
     */
    public void setVoiceDataVolumeAmplification(float amplification) {
        // For example, 0.5 is raised to 1.0, 12 is cut to 10, and 3.5 is kept, so the factor never
        // reduces the volume.
        if (amplification < 1.0f) {
            mAmplification = 1.0f;
        } else if (amplification > 10.0f) {
            mAmplification = 10f;
        } else {
            mAmplification = amplification;
        }
    }

    /**
     * 音声再生のボリューム設定を取得します。<br>
     *
     * @return ボリューム設定
     */
    public float getVolume() {
        return mVolume;
    }

    public AudioAttributes getAudioAttributes() {
        return mAudioAttributes;
    }

    /**
     * 音量増幅係数を取得する。
     *
     * @return 音量増幅係数
     */
    public float getVoiceDataVolumeAmplification() {
        return mAmplification;
    }

    /**
     * オーディオフォーカスが有効化されているか否かを返します。
     *
     * @return 有効の場合True
     */
    public boolean isAudioFocusEnabled() {
        return mIsAudioFocusEnabled;
    }

    public LibraVoicePlaybackDynamicSetting() {
        super();
    }

    public LibraVoicePlaybackDynamicSetting(final LibraVoicePlaybackDynamicSetting instance) {
        super(instance);
        mIsAudioFocusEnabled = instance.mIsAudioFocusEnabled;
        mVolume = instance.mVolume;
        // This is a reference assignment, so the copy and the source point to one AudioAttributes
        // object.
        mAudioAttributes = instance.mAudioAttributes;
        mAmplification = instance.mAmplification;
    }
}
