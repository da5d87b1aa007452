/*
 * Guide voice language, converted from the speech component's language and to the guidance and
 * speech components' languages.
 */
package com.sysazo.libra.core;

import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.texttospeech.NTTtsLanguage;

public enum LibraGuideLanguage {
    JA_JP,
    EN_US;

    /**
     * EN_US maps to EN_US and any other speech language falls back to JA_JP; a null argument makes
     * the enum switch throw NullPointerException.
     */
    static LibraGuideLanguage toLibraGuideLanguage(NTTtsLanguage ttsLanguage) {
        switch (ttsLanguage) {
            case EN_US:
                return EN_US;
            default:
                return JA_JP;
        }
    }

    NTGuideLanguage toNTGuideLanguage() {
        switch (this) {
            case EN_US:
                return NTGuideLanguage.EN_US;
            default:
                return NTGuideLanguage.JA_JP;
        }
    }

    NTTtsLanguage toNTTtsLanguage() {
        switch (this) {
            case EN_US:
                return NTTtsLanguage.EN_US;
            default:
                return NTTtsLanguage.JA_JP;
        }
    }
}
