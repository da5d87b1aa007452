/*
 * Holds up to eight texts to speak. Any texts not yet cached are synthesized through the shared
 * NTTtsController, and the synthesized bytes become a playable VoiceFileMedia.
 * LibraTextVoiceBuilder collects the texts and a priority level into a VoiceConfig and sets one
 * speaker on every parameter at build time. The private constructor then turns the config's
 * wrapper enums and integer level into media values. Callers check isAllSynthesized or call
 * synthesize before createMedia, which returns null while any parameter still lacks data.
 * synthesize reports through SynthesisCallback on the main thread.
 */
package com.sysazo.libra.sound;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sysazo.components.common.internal.util.NTVibrater;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.components.texttospeech.NTTtsControllerListener;
import com.sysazo.components.texttospeech.NTTtsParameter;
import com.sysazo.libra.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * テキスト音声再生機能
 *
 */
public final class LibraTextVoice {

    private static final String TAG = AppLogger.tagFor(LibraTextVoice.class);

    /**
     * Handler bound to the main looper. synthesize uses it for every callback, either by posting
     * or, through runOnMainThread, by running inline when already on that thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Serializes whole synthesize calls on one instance. It is held only while requests are
     * issued, not while waiting for their results.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Context context;
    /**
     * Unmodifiable view of the builder's list. It holds one to eight entries, each given the
     * builder's speaker by build.
     */
    private final List<NTTtsParameter> parameters;
    private final NTPlayMedia.MediaType mediaType;
    private final NTVibrater.VibrationPattern vibrationPattern;
    private final NTPlayMedia.MediaPriority priority;
    /**
     * Process-wide singleton whose cache decides what isAllSynthesized, getPendingParameters and
     * createMedia see.
     */
    private final NTTtsController ttsController = NTTtsController.getInstance();

    /**
     * 音声の優先度を取得
     *
     * @return 優先度
     * @see NTPlayMedia.MediaPriority
     */
    private static NTPlayMedia.MediaPriority toMediaPriority(int priorityLevel) {
        // Levels 1 to 5 map to SKIP, WAIT, NORMAL, FORCE_LOW and FORCE. Any other value, including
        // the builder default 0, gives SKIP_LOW.
        switch (priorityLevel) {
            case 1:
                return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_SKIP;
            case 2:
                return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_WAIT;
            case 3:
                return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_NORMAL;
            case 4:
                return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_FORCE_LOW;
            case 5:
                return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_FORCE;
            default:
                return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_SKIP_LOW;
        }
    }

    /**
     * Turns controller synthesis errors into the integer codes passed to
     * SynthesisCallback.onError. Any unlisted error maps to 9999, the same value SynthesisResult
     * holds by default.
     */
    private static int toErrorCode(NTTtsControllerListener.NTTtsSynthesizeError error) {
        switch (error) {
            case SynthesizeFailedUnsupportedLanguage:
                return 1025;
            case SynthesizeFailedInvalidParam:
                return 1002;
            case SynthesizeFailedHttp:
                return 1013;
            case SynthesizeFailedUndefinedUrl:
                return 1018;
            case SynthesizeFailedRequested:
                return 1019;
            case SynthesizeFailedServerErrorInterval:
                return 1020;
            case SynthesizeFailedUnInitialized:
                return 1021;
            default:
                return 9999;
        }
    }

    /**
     * Keeps parameters order and includes only entries the controller has not cached. synthesize
     * uses this list both to choose requests and as the shared record of what is still
     * outstanding.
     */
    private List<NTTtsParameter> getPendingParameters() {
        final List<NTTtsParameter> pending = new ArrayList<>();
        for (NTTtsParameter param : parameters) {
            if (!ttsController.isCached(param)) {
                pending.add(param);
            }
        }

        return pending;
    }

    /**
     * 指定のタスクをメインスレッド上で実行する。
     *
     * @param task 実行するタスク
     */
    private void runOnMainThread(Runnable task) {
        // Compares against the main looper's thread. A call from a worker thread is posted, while
        // a call already on the main thread runs before this method returns.
        if (Thread.currentThread() != mainHandler.getLooper().getThread()) {
            mainHandler.post(task);
        } else {
            task.run();
        }
    }

    /**
     * @return 音声再生可能なメディアを生成
     */
    NTPlayMedia createMedia() {
        // texts and datas stay index-aligned, with one entry per parameter in the same order.
        List<String> texts = new ArrayList<>(parameters.size());
        List<byte[]> datas = new ArrayList<>(parameters.size());
        final int size = parameters.size();
        for (int i = 0; i < size; i++) {
            final NTTtsParameter param = parameters.get(i);
            final byte[] data = ttsController.getSynthesizedData(param);
            // One missing or empty result aborts the whole media, so callers get null rather than
            // partial speech. For example, with three texts where the second is uncached, this
            // returns on the second lookup.
            if (data == null || data.length <= 0) {
                return null;
            }
            texts.add(param.getText());
            datas.add(data);
        }

        // The media takes the type, priority and vibration pattern resolved once in the
        // constructor.
        return new VoiceFileMedia(context, mediaType, priority, vibrationPattern, texts, datas);
    }

    /**
     * @return 合成済み音声出かどうかを返す。
     */
    public boolean isAllSynthesized() {
        // Stops at the first parameter the controller has not cached.
        for (NTTtsParameter param : parameters) {
            if (!ttsController.isCached(param)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 未合成の音声を合成する。
     *
     * @param callback コールバック
     */
    public void synthesize(final SynthesisCallback callback) {
        // Released in finally, so an exception from the controller still frees the lock.
        lock.lock();
        try {
            // When the controller is not initialized, the callback gets 1021, the same code toErrorCode gives for
            // SynthesizeFailedUnInitialized, and no request is issued.
            if (!ttsController.isInitialized()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(1021);
                    }
                });
                return;
            }
            // Snapshot of what still needs synthesis. When nothing does, completion is posted
            // without calling the controller.
            final List<NTTtsParameter> pending = getPendingParameters();
            if (pending.isEmpty()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
                return;
            }
            // Walks the full parameter list rather than pending so requests go out in text order.
            // An entry is skipped if it was cached, or if an earlier error already cleared
            // pending.
            for (final NTTtsParameter param : parameters) {
                // pending is also changed by listener callbacks, which may run on other threads,
                // so every access locks on it.
                synchronized (pending) {
                    if (!pending.contains(param)) {
                        continue;
                    }
                }
                ttsController.synthesize(param, new NTTtsControllerListener() {
                    @Override
                    public void onComplete(NTTtsParameter parameter) {
                        synchronized (pending) {
                            // An empty list means this call already completed or failed, so a late
                            // result is ignored.
                            if (pending.isEmpty()) {
                                return;
                            }
                            // Completion fires only on the change to empty, e.g. with two pending
                            // texts the second completion triggers onComplete.
                            pending.remove(parameter);
                            if (pending.isEmpty()) {
                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onComplete();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(NTTtsParameter parameter, final NTTtsSynthesizeError errorCode) {
                        synchronized (pending) {
                            if (pending.isEmpty()) {
                                return;
                            }
                            // The first error empties pending. This silences later completions and
                            // errors and makes the loop above skip parameters it has not yet
                            // requested.
                            pending.clear();
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The controller error is mapped to its integer code only when
                                    // the task runs on the main thread.
                                    callback.onError(toErrorCode(errorCode));
                                }
                            });
                        }
                    }
                });
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Resolves the config once: each wrapper enum becomes its library value and the integer level
     * becomes a MediaPriority.
     */
    private LibraTextVoice(VoiceConfig config) {
        context = config.context;
        mediaType = config.mediaType.getType();
        priority = toMediaPriority(config.priorityLevel);
        parameters = Collections.unmodifiableList(config.parameters);
        vibrationPattern = config.vibrationPattern.getPattern();
    }

    /**
     * Named repetitions map onto the library's numbered patterns in reverse order: SINGLE uses
     * PATTERN_4 and FOUR_TIMES uses PATTERN_1.
     */
    public enum VibrationPattern {
        NONE(NTVibrater.VibrationPattern.VIBRATION_NONE),
        SINGLE(NTVibrater.VibrationPattern.VIBRATION_PATTERN_4),
        TWICE(NTVibrater.VibrationPattern.VIBRATION_PATTERN_3),
        THREE_TIMES(NTVibrater.VibrationPattern.VIBRATION_PATTERN_2),
        FOUR_TIMES(NTVibrater.VibrationPattern.VIBRATION_PATTERN_1),;

        private final NTVibrater.VibrationPattern mPattern;

        VibrationPattern(NTVibrater.VibrationPattern pattern) {
            this.mPattern = pattern;
        }

        NTVibrater.VibrationPattern getPattern() {
            return this.mPattern;
        }
    }

    /**
     * Wraps the library media types so callers choose between no type and voice control.
     */
    public enum MediaType {
        NONE(NTPlayMedia.MediaType.MEDIA_TYPE_NONE),
        VOICE_CONTROL(NTPlayMedia.MediaType.MEDIA_TYPE_VOICE_CONTROL);

        private final NTPlayMedia.MediaType mType;

        MediaType(NTPlayMedia.MediaType type) {
            this.mType = type;
        }

        public NTPlayMedia.MediaType getType() {
            return this.mType;
        }
    }

    /**
     * Mutable holder filled by the builder and read by the constructor. Its defaults give priority
     * level 0 (SKIP_LOW), media type NONE and no vibration.
     */
    private static class VoiceConfig {
        /**
         * Initial capacity matches the eight-text limit enforced in addParameter.
         */
        private final List<NTTtsParameter> parameters = new ArrayList<>(8);
        private Context context;
        private int priorityLevel = 0;  // 優先度レベル
        private MediaType mediaType = MediaType.NONE;
        private VibrationPattern vibrationPattern = VibrationPattern.NONE;
    }

    /**
     * A first text is required at construction, so every built voice has at least one parameter.
     */
    public static class LibraTextVoiceBuilder {

        private final VoiceConfig config = new VoiceConfig();
        /**
         * Applied to every parameter in build.
         */
        private int speaker = 0;

        public LibraTextVoiceBuilder(Context context, String text) {
            config.context = context;
            addText(text);
        }

        private void addParameter(NTTtsParameter parameter) {
            // The limit counts the constructor's text. A ninth add throws IllegalStateException
            // and leaves the list unchanged.
            if (config.parameters.size() == 8) {
                throw new IllegalStateException("Text that can be added exceeds the limit.");
            }

            config.parameters.add(parameter);
        }

        private void validate(String text, NTGeoLocation location) {
            // Null or empty text is rejected. location is checked only when non-null, and addText
            // passes null.
            if (TextUtils.isEmpty(text)) {
                throw new IllegalStateException("Text size zero.");
            }

            if (location != null && !location.existValue()) {
                throw new IllegalStateException("Invalid geolocation.");
            }
        }

        public LibraTextVoiceBuilder addText(String text) {
            validate(text, null);
            final NTTtsParameter param = new NTTtsParameter(text, null);
            addParameter(param);

            return this;
        }

        public LibraTextVoice build() {
            // Setting the speaker here, not in addText, gives every text the same value whenever
            // it was added.
            for (NTTtsParameter param : config.parameters) {
                param.setSpeaker(speaker);
            }

            return new LibraTextVoice(config);
        }

        /**
         * Stored as given. The constructor maps it at build time, so values outside 1 to 5 become
         * SKIP_LOW.
         */
        public LibraTextVoiceBuilder setPriority(int priorityLevel) {
            config.priorityLevel = priorityLevel;
            return this;
        }

    }

    /**
     * synthesize delivers these on the main thread. onError receives a code from toErrorCode, or
     * 1021 when the controller is uninitialized.
     */
    public interface SynthesisCallback {
        void onComplete();
        void onError(int errorCode);
    }

}
