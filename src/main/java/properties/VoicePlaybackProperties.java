package properties;

import com.sysazo.libra.setting.LibraVoicePlaybackDynamicSetting;
import com.sysazo.libra.setting.LibraVoicePlaybackStarterSetting;

/**
 * 音声再生の設定. ttsLanguage is what the TTS controller is initialized with: the TTS server URL.
 */
public class VoicePlaybackProperties extends PropertyItem {

    private final String ttsLanguage;

    public VoicePlaybackProperties(String ttsLanguage) {
        super(new LibraVoicePlaybackStarterSetting(), new LibraVoicePlaybackDynamicSetting());
        this.ttsLanguage = ttsLanguage;
    }

    public String getTtsLanguage() {
        return ttsLanguage;
    }
}
