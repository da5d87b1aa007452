/*
 * Built once per VoiceRequest. It keeps neither argument, and createListener returns null.
 */
package com.sysazo.libra.sound;

final class VoiceMediaProvider {

    VoiceMediaProvider(LibraTextVoice voice, PlaybackListener listener) {
    }

    com.sysazo.components.common.media.MediaEventListener createListener() {
        return null;
    }

}
