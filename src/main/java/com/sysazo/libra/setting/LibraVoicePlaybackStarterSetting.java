/*
 * Voice playback starter setting with no fields of its own. The copy constructor leaves all
 * copying to the superclass.
 */
package com.sysazo.libra.setting;

/**
 * 音声再生の静的設定のクラス.
 */
public final class LibraVoicePlaybackStarterSetting extends AbsLibraStarterSetting {

    private static final long serialVersionUID = 1L;

    public LibraVoicePlaybackStarterSetting() {
        super();
    }

    public LibraVoicePlaybackStarterSetting(final LibraVoicePlaybackStarterSetting source) {
        super(source);
    }
}
