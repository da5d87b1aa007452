/*
 * Plays queued guidance media through NTMediaPlayer, forwards the player's per-media events to a
 * MediaListener and manages audio focus around playback. The player callback drives focus: onStart
 * requests it, and onFinished gives it back, as do playMediaType and release. Focus state lives in
 * focusEnabled, focusHeld and focusRequest, and all three change under focusLock. From Android O
 * an AudioFocusRequest built from the current attributes is tried first; otherwise the legacy
 * AudioManager calls are used. setDynamicSetting pushes the volume, the attributes, the focus
 * switch and the TTS volume into the player, the audio manager and the shared NTTtsController.
 */
package com.sysazo.libra.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.sysazo.components.common.internal.util.NTVibrater;
import com.sysazo.components.common.media.MediaEventListener;
import com.sysazo.components.common.media.NTMediaPlayer;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.components.texttospeech.NTTtsLanguage;
import com.sysazo.libra.setting.AbsLibraDynamicSetting;
import com.sysazo.libra.setting.AbsLibraStarterSetting;
import com.sysazo.libra.setting.LibraSettingAccessor;
import com.sysazo.libra.setting.LibraVoicePlaybackDynamicSetting;
import com.sysazo.libra.setting.LibraVoicePlaybackStarterSetting;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class VoicePlaybackController implements NTMediaPlayer.PlaybackCallback, LibraSettingAccessor, MediaEventListener {

    private final Context context;
    private final NTMediaPlayer mediaPlayer;
    private final AudioManager audioManager;
    private final NTTtsController ttsController;

    private MediaListener listener;
    private LibraVoicePlaybackStarterSetting starterSetting;
    private LibraVoicePlaybackDynamicSetting dynamicSetting;

    private final Object focusLock = new Object();

    /**
     * focusEnabled comes from the dynamic setting; focusHeld is true from a granted request until
     * focus is given back.
     */
    private boolean focusEnabled;
    private boolean focusHeld;
    /**
     * Stays null until setDynamicSetting runs on Lollipop or later; while it is null no
     * AudioFocusRequest is built and the legacy request is used.
     */
    private AudioAttributes audioAttributes = null;
    private AudioFocusRequest focusRequest = null;

    VoicePlaybackController(Context context) {
        this.context = context;
        mediaPlayer = new NTMediaPlayer(context);
        // Registering itself here is what makes onStart and onFinished run around playback.
        mediaPlayer.setCallback(this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ttsController = NTTtsController.getInstance();
    }

    /**
     * AUDIOFOCUS_NONE and AUDIOFOCUS_REQUEST_FAILED are both 0, so returning NONE below O or
     * without a request makes callers fall back to abandonAudioFocus(null).
     */
    private static int abandonFocusRequest(
            AudioManager audioManager, AudioFocusRequest focusRequest) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return AudioManager.AUDIOFOCUS_NONE;
        }
        if (focusRequest == null) {
            return AudioManager.AUDIOFOCUS_NONE;
        }
        return audioManager.abandonAudioFocusRequest(focusRequest);
    }

    private void abandonFocus() {
        synchronized (focusLock) {
            // Does nothing unless the feature is on and focus is held, so a second call has no
            // effect.
            if (!focusEnabled) {
                return;
            }
            if (!focusHeld) {
                return;
            }
            if (abandonFocusRequest(audioManager, focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                audioManager.abandonAudioFocus(null);
            }
            focusRequest = null;
            focusHeld = false;
        }
    }

    /**
     * Asks for transient focus that lets other audio duck; returns null below O, without
     * attributes, or when the request fails, leaving the legacy path to the caller.
     */
    private static AudioFocusRequest createFocusRequest(
            AudioManager audioManager, AudioAttributes audioAttributes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        if (audioAttributes == null) {
            return null;
        }
        AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                .setAudioAttributes(audioAttributes)
                .build();
        if (audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            return null;
        }
        return request;
    }

    private void requestFocus() {
        synchronized (focusLock) {
            // Skipped when the feature is off or focus is already held, so repeated onStart calls
            // do not stack requests.
            if (!focusEnabled) {
                return;
            }
            if (focusHeld) {
                return;
            }
            focusRequest = createFocusRequest(audioManager, audioAttributes);
            // Falls back to the legacy focus request when no AudioFocusRequest could be made
            focusHeld = focusRequest != null
                    || audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) != AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
    }

    /**
     * Writes the TTS controller's current volume into the stored setting by reflection, and only
     * when it differs; any reflective failure leaves the value unchanged.
     */
    private static void applyVoiceVolumeAmplification(LibraVoicePlaybackDynamicSetting setting, float amplification) {
        if (setting.getVoiceDataVolumeAmplification() == amplification) {
            return;
        }
        try {
            Method method = setting.getClass().getMethod("setVoiceDataVolumeAmplification", (Class<?>) Float.TYPE);
            if (method != null) {
                method.invoke(setting, amplification);
            }
        } catch (Exception e) {
            // failures of the reflective call are ignored
        }
    }

    @Override
    public AbsLibraDynamicSetting getDynamicSetting() {
        // The stored setting itself is updated first, so the returned value reflects the TTS
        // volume even if it changed since the last setDynamicSetting.
        applyVoiceVolumeAmplification(dynamicSetting, ttsController.getVolume());
        return new LibraVoicePlaybackDynamicSetting(dynamicSetting);
    }

    @Override
    public void onFinished() {
        abandonFocus();
    }

    /**
     * Events are renamed on the way out: discarded media is reported as stopped, cancelled media
     * as paused, and a selected source as an error.
     */
    @Override
    public void onMediaDiscarded(NTPlayMedia media) {
        // The field is read once, so a listener cleared on another thread between the check and
        // the call cannot cause a NullPointerException.
        MediaListener listener = this.listener;
        if (listener != null) {
            listener.onMediaStopped(media);
        }
    }

    @Override
    public void onMediaCancelled(NTPlayMedia media) {
        MediaListener listener = this.listener;
        if (listener != null) {
            listener.onMediaPaused(media);
        }
    }

    @Override
    public void onMediaCompleted(NTPlayMedia media) {
        MediaListener listener = this.listener;
        if (listener != null) {
            listener.onMediaCompleted(media);
        }
    }

    @Override
    public void onMediaStarted(NTPlayMedia media) {
        MediaListener listener = this.listener;
        if (listener != null) {
            listener.onMediaStarted(media);
        }
    }

    @Override
    public void onSourceSelected(NTPlayMedia.MediaSource source) {
        MediaListener listener = this.listener;
        if (listener != null) {
            listener.onMediaError(source);
        }
    }

    void release() {
        // Cleared before the player's release, so no events raised by its cancellation are forwarded.
        listener = null;
        mediaPlayer.release();
        // Focus is given back last; this is a no-op if focus was not held.
        abandonFocus();
    }

    /**
     * Falls back to JA_JP when the TTS controller has no language or that language has no
     * LibraGuideLanguage mapping.
     */
    public LibraGuideLanguage getGuideLanguage() {
        NTTtsLanguage lang = ttsController.getLanguage();
        if (lang == null) {
            return LibraGuideLanguage.JA_JP;
        }
        LibraGuideLanguage language = LibraGuideLanguage.toLibraGuideLanguage(lang);
        if (language == null) {
            return LibraGuideLanguage.JA_JP;
        }
        return language;
    }

    /**
     * Only media without a listener get this controller, so media that carry their own listener do
     * not have their events forwarded to the MediaListener.
     */
    public void playMediaList(ArrayList<NTPlayMedia> mPlayMediaList, boolean isVibration) {
        mediaPlayer.setVibrationEnabled(isVibration);
        for (NTPlayMedia media : mPlayMediaList) {
            if (media.getListener() == null) {
                media.setListener(this);
            }
        }
        mediaPlayer.enqueue(mPlayMediaList);
    }

    public void vibrate(NTVibrater.VibrationPattern pattern) {
        NTVibrater.vibrate(context, pattern);
    }

    public void setListener(MediaListener mediaListener) {
        this.listener = mediaListener;
    }

    @Override
    public void onStart() {
        requestFocus();
    }

    /**
     * Asks the player to remove queued items of the given type, then gives focus back.
     */
    public void playMediaType(NTPlayMedia.MediaType type) {
        mediaPlayer.removeByType(type.getValue());
        abandonFocus();
    }

    interface MediaListener {

        void onMediaStarted(NTPlayMedia media);

        void onMediaStopped(NTPlayMedia media);

        void onMediaPaused(NTPlayMedia media);

        void onMediaCompleted(NTPlayMedia media);

        void onMediaError(NTPlayMedia.MediaSource source);
    }

    @Override
    public AbsLibraStarterSetting getStarterSetting() {
        return new LibraVoicePlaybackStarterSetting(starterSetting);
    }

    @Override
    public void setDynamicSetting(AbsLibraDynamicSetting setting) {
        // The cast throws ClassCastException for other setting types.
        dynamicSetting = new LibraVoicePlaybackDynamicSetting((LibraVoicePlaybackDynamicSetting) setting);
        mediaPlayer.setVolume(dynamicSetting.getVolume());
        // AudioAttributes exists only from Lollipop, so on older versions the attributes stay null
        // and focus uses the legacy path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = dynamicSetting.getAudioAttributes();
            audioAttributes = attributes;
            mediaPlayer.setAudioAttributes(attributes);
        }
        synchronized (focusLock) {
            focusEnabled = dynamicSetting.isAudioFocusEnabled();
            // focus still held while the feature is now disabled is given back
            if (!focusEnabled && focusHeld) {
                // abandonFocus() cannot be used here because it returns at once when focusEnabled
                // is false, which was just set.
                if (abandonFocusRequest(audioManager, focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    audioManager.abandonAudioFocus(null);
                }
                focusRequest = null;
                focusHeld = false;
            }
        }

        // The amplification drives the TTS controller's shared volume, which getDynamicSetting
        // later reads back.
        ttsController.setVolume(dynamicSetting.getVoiceDataVolumeAmplification());
    }

    @Override
    public void setStarterSetting(AbsLibraStarterSetting setting) {
        starterSetting = new LibraVoicePlaybackStarterSetting((LibraVoicePlaybackStarterSetting) setting);
    }

}
