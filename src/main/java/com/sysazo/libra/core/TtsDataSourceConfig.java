/*
 * Fills the ComponentInitializer hooks: the base URL from the config provider, the TTS database
 * type from the transportation, and the TTS language from the property.
 */
package com.sysazo.libra.core;

import com.sysazo.components.texttospeech.NTTtsController;

import properties.PropertyItem;
import properties.VoicePlaybackProperties;

class TtsDataSourceConfig extends ComponentInitializer {

    TtsDataSourceConfig(LibraConfig config) {
        super(config);
    }

    @Override
    String getBaseUrl(NavigationConfigProvider configProvider) {
        return configProvider.getBaseUrl();
    }

    @Override
    NTTtsController.NTTtsDbType getTtsDbType(LibraTransportation transportation) {
        return transportation.toTtsDbType();
    }

    @Override
    String getTtsLanguage(LibraConfig config, PropertyItem property) {
        // Stays null unless the property is a VoicePlaybackProperties; config is not consulted.
        String lang = null;
        if (property instanceof VoicePlaybackProperties) {
            lang = ((VoicePlaybackProperties) property).getTtsLanguage();
        }
        return lang;
    }
}
