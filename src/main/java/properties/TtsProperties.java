/*
 * Speech-synthesis settings built on the voice-playback starter and dynamic setting classes,
 * carrying one extra string, the server TTS mode, fixed at construction.
 */
package properties;

import com.sysazo.libra.setting.LibraVoicePlaybackDynamicSetting;
import com.sysazo.libra.setting.LibraVoicePlaybackStarterSetting;

/**
 * 音声合成の設定 with a server TTS mode that overrides the server's default.
 */
public class TtsProperties extends PropertyItem {

    /**
     * Final with no setter, so a different mode needs a new TtsProperties.
     */
    private final String overrideServerTtsMode;

    public TtsProperties(String overrideServerTtsMode) {
        super(new LibraVoicePlaybackStarterSetting(), new LibraVoicePlaybackDynamicSetting());
        this.overrideServerTtsMode = overrideServerTtsMode;
    }

    public String getOverrideServerTtsMode() {
        return overrideServerTtsMode;
    }
}
