package com.sysazo.navi.manager

import com.sysazo.libra.sound.LibraTextVoice
import com.sysazo.libra.sound.PlaybackListener

/**
 * A listener to be notified of the event to request playback of voice guidance.
 */
internal class PlaybackRequestListener : PlaybackListener {

    /**
     * Called to notify the event when requested playback has completed.
     *
     * @param voice Requested voice guidance.
     */
    override fun onCompletedVoicePlaybackRequest(voice: LibraTextVoice) {
        // Does nothing.
    }

    /**
     * Called to notify the event when request for playback is invalid.
     *
     * @param voice Requested voice guidance.
     * @param errorCode Error code.
     */
    override fun onFailedVoicePlaybackRequest(voice: LibraTextVoice, errorCode: Int) {
        // Does nothing.
    }
}
