/*
 * Stores the default and last-used TTS language as their getDir strings in a private preferences
 * file, and turns them back into NTTtsLanguage values on read.
 */
package com.sysazo.components.texttospeech;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguagePreferences {

    private SharedPreferences preferences;

    LanguagePreferences(Context context) {
        preferences = context.getSharedPreferences("tts_preference", Context.MODE_PRIVATE);
    }

    /**
     * When nothing has been stored, this passes null to getLanguage.
     */
    NTTtsLanguage getDefaultLanguage() {
        return NTTtsLanguage.getLanguage(preferences.getString("default_language", null));
    }

    NTTtsLanguage getLastLanguage() {
        return NTTtsLanguage.getLanguage(preferences.getString("last_language", null));
    }

    void setDefaultLanguage(NTTtsLanguage defaultLanguage) {
        // A null language is ignored, so a stored value cannot be cleared here. apply writes in
        // the background.
        if (defaultLanguage != null) {
            preferences.edit().putString("default_language", defaultLanguage.getDir()).apply();
        }
    }

    void setLastLanguage(NTTtsLanguage lastLanguage) {
        if (lastLanguage != null) {
            preferences.edit().putString("last_language", lastLanguage.getDir()).apply();
        }
    }

}
