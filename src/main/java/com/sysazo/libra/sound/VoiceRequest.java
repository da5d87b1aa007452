/*
 * One queued playback of a LibraTextVoice with its listener. The worker thread calls play, which
 * blocks until any missing synthesis ends, builds the media and passes it to the context's
 * playback handler. MainThreadExecutor then calls notifyCompleted or notifyFailed on the main
 * thread, followed by removeFromManager. Requests sort by creation order for the manager's
 * priority queue.
 */
package com.sysazo.libra.sound;

import com.sysazo.components.common.internal.util.NTVibrater;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.exception.LibraServiceInvalidException;
import com.sysazo.libra.util.AppLogger;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

/**
 * テキスト音声の再生リクエストクラス
 *
 */
public final class VoiceRequest implements Comparable<VoiceRequest> {

    private static final String TAG = AppLogger.tagFor(VoiceRequest.class);
    /**
     * Counter shared by all requests. Each new instance takes the next value, giving a strict
     * creation order.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final long sequence = SEQUENCE.getAndIncrement();

    private final LibraTextVoice voice;
    private final PlaybackListener listener;
    private final VoiceMediaProvider mediaProvider;
    /**
     * Written by the onError callback on the main thread and read by play on the worker after the
     * latch. The latch's countdown makes that write visible to the waiting thread.
     */
    private SynthesisResult cachedResult;
    private VoiceManager manager;
    private boolean cancelled;

    VoiceRequest(LibraTextVoice voice, PlaybackListener listener) {
        this.voice = voice;
        this.listener = listener;
        this.mediaProvider = new VoiceMediaProvider(voice, listener);
    }

    final void notifyFailed(int errCode) {
        if (listener != null) {
            listener.onFailedVoicePlaybackRequest(voice, errCode);
        }
    }

    final void notifyCompleted() {
        if (listener != null) {
            listener.onCompletedVoicePlaybackRequest(voice);
        }
    }

    final void removeFromManager() {
        if (manager != null) { manager.removeRequest(this); }
    }

    /**
     * リクエストがキャンセルされたかどうかを返す。
     *
     * @return キャンセル済みの場合true
     */
    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * 音声合成リクエストを処理する。
     * このメソッドはバックグラウンドスレッドの呼び出しを想定している。
     * Listenerコールバックはディスパッチャーにより、メインスレッド上で呼び出される。
     *
     * @return 合成結果
     */
    final SynthesisResult play(LibraContext context) {
        if (!voice.isAllSynthesized()) {
            // synthesize delivers its results on the main thread, so this wait needs that thread
            // free. play must therefore run on a background thread.
            final CountDownLatch latch = new CountDownLatch(1);
            voice.synthesize(new LibraTextVoice.SynthesisCallback() {
                @Override
                public void onComplete() {
                    latch.countDown();
                }

                @Override
                public void onError(int errorCode) {
                    cachedResult = SynthesisResult.ofError(errorCode);
                    latch.countDown();
                }
            });

            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }

        if (isCancelled()) {
            return null;
        }

        // エラーのキャッシュがある場合は、エラーを返す
        if (cachedResult != null) {
            return cachedResult;
        }

        final NTPlayMedia media = voice.createMedia();
        // 9999 is returned when createMedia finds any text without synthesized data.
        if (media == null) {
            return SynthesisResult.ofError(9999);
        }

        // メディア再生中の動作を設定
        media.setListener(mediaProvider.createListener());

        // playMediaList takes a list, and this request always sends exactly its one media.
        final ArrayList<NTPlayMedia> medias = new ArrayList<>();
        medias.add(media);
        try {
            // The second argument is false only when getVibrationPattern() equals VIBRATION_NONE.
            context.getVoicePlaybackHandler().playMediaList(medias,
                    media.getVibrationPattern() != NTVibrater.VibrationPattern.VIBRATION_NONE);
        } catch (LibraServiceInvalidException e) {
            AppLogger.warn(TAG, e);
            // On a service exception null is returned, so the listener hears neither completion
            // nor failure.
            return null;
        }
        // Success means playMediaList returned without an exception, not that playback has ended.
        return SynthesisResult.ofSuccess();
    }

    final VoiceRequest setManager(VoiceManager manager) {
        this.manager = manager;
        return this;
    }

    // 優先順位は付けない
    @Override
    public final int compareTo(VoiceRequest rhs) {
        // Older requests compare lower and leave the PriorityBlockingQueue first, and no two
        // requests share a sequence.
        return Long.compare(sequence, rhs.sequence);
    }

}
