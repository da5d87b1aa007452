/*
 * Plays a queue of NTPlayMedia objects, each made of one or more sources, through one Android
 * MediaPlayer. It compares the priority of each queued media with the media now playing, and each
 * queued one either replaces it, waits behind it or is dropped. enqueue adds media and starts or
 * wakes a PlaybackThread. Holding this object's lock, that thread calls updateQueue to pick or
 * replace the current media and playNextItem to start its next source. onCompletion, removeByType
 * and cancelAll work on the same queue and index state under the same lock, and they wake or stop
 * the thread.
 */
package com.sysazo.components.common.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;

import com.sysazo.components.common.internal.util.NTVibrater;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 音声再生制御用クラス
 * <p>音声データを再生するためにメディアプレイヤーに渡すキューを管理する。<br>
 * 現在再生されている音声の優先度と、キューの中のメディアの優先度を比較して、<br>
 * 割り込み処理済み音声の破棄などの処理を行う。</p>
 *
 */
public class NTMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * プレイヤーに対するコールバック
     */
    public interface PlaybackCallback {

        /**
         * 再生開始
         */
        void onStart();

        /**
         * すべてのキューの再生が終了
         */
        void onFinished();
    }

    /** 音声判定 **/
    private enum VoiceJudge {
        /**
         * Outcome of judgePriority for one queued media: TALK replaces the current media, WAIT
         * leaves it queued, SKIP removes it and reports it discarded.
         */
        TALK, WAIT, SKIP
    }

    private static final String TAG = NTMediaPlayer.class.getSimpleName();

    /**
     * Used only to check whether the device can vibrate and to start a vibration pattern.
     */
    private final Context context;
    // メディアプレイヤー（実際に再生を担当する）
    private final MediaPlayer mediaPlayer;
    // 振動を有効にするか
    private boolean vibrationEnabled = false;
    // 音量
    private float volume = 1.0f;
    // サウンド属性
    private AudioAttributes audioAttributes = null;
    // 音声・振動キュー
    private final List<NTPlayMedia> queue = new LinkedList<>();
    // 現在のキューインデックス（再生中音声のインデックス）
    private int currentIndex = -1;
    // 現在の音声のプレイ可能アイテム数
    private int playableCount = 0;
    // キューを再生するスレッド
    private PlaybackThread playbackThread = null;
    // 前回のキューサイズ
    private int lastQueueSize = 0;
    // 次のアイテムの再生待ちか
    private boolean pendingStart = false;
    // 再生中音声
    private NTPlayMedia currentMedia = null;
    // コールバック
    private PlaybackCallback callback = null;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public NTMediaPlayer(Context context) {
        this.context = context;

        mediaPlayer = new MediaPlayer();

        // Sets the initial volume of 1.0 on both channels, and registers this object so that the
        // player's completions and errors reach onCompletion and onError.
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        // Vibration starts on only when the device supports it; setVibrationEnabled can override
        // this later.
        if (NTVibrater.canVibrate(context)) {
            vibrationEnabled = true;
        }
    }

    /**
     * 現在のメディアをリリースする
     *
     */
    private void releaseCurrent() {
        // Sets currentIndex to -1 and playableCount to 0, so the thread's check currentIndex >=
        // playableCount (-1 >= 0) is false. The finished state is therefore reported only once.
        if (null != currentMedia) {
            currentMedia.release();
            currentMedia = null;
        }
        currentIndex = -1;
        playableCount = 0;
    }

    /**
     * 再生の優先度を判定する
     *
     * @param demoteMedia   発話済み音声
     * @param promoteMedia  待ち行列にある音声
     * @return 優先度判定
     */
    private VoiceJudge judgePriority(NTPlayMedia.MediaPriority demoteMedia,
                                     NTPlayMedia.MediaPriority promoteMedia) {
        // The first argument is the current media's priority and the second is the queued media's
        // priority. For example, current FORCE with queued NORMAL gives WAIT, and current NORMAL
        // with queued FORCE gives TALK. A queued SKIP survives only behind SKIP or SKIP_LOW, and a
        // queued SKIP_LOW only behind SKIP_LOW.
        switch (demoteMedia) {
            case MEDIA_PRIORITY_FORCE:
                switch (promoteMedia) {
                    case MEDIA_PRIORITY_FORCE:
                        return VoiceJudge.TALK;
                    case MEDIA_PRIORITY_FORCE_LOW:
                    case MEDIA_PRIORITY_NORMAL:
                    case MEDIA_PRIORITY_WAIT:
                        return VoiceJudge.WAIT;
                    default:
                        return VoiceJudge.SKIP;
                }
            case MEDIA_PRIORITY_FORCE_LOW:
                switch (promoteMedia) {
                    case MEDIA_PRIORITY_FORCE:
                    case MEDIA_PRIORITY_FORCE_LOW:
                        return VoiceJudge.TALK;
                    case MEDIA_PRIORITY_NORMAL:
                    case MEDIA_PRIORITY_WAIT:
                        return VoiceJudge.WAIT;
                    default:
                        return VoiceJudge.SKIP;
                }
            case MEDIA_PRIORITY_NORMAL:
            case MEDIA_PRIORITY_WAIT:
                switch (promoteMedia) {
                    case MEDIA_PRIORITY_FORCE:
                    case MEDIA_PRIORITY_FORCE_LOW:
                    case MEDIA_PRIORITY_NORMAL:
                        return VoiceJudge.TALK;
                    case MEDIA_PRIORITY_WAIT:
                        return VoiceJudge.WAIT;
                    default:
                        return VoiceJudge.SKIP;
                }
            case MEDIA_PRIORITY_SKIP:
                switch (promoteMedia) {
                    case MEDIA_PRIORITY_FORCE:
                    case MEDIA_PRIORITY_FORCE_LOW:
                    case MEDIA_PRIORITY_NORMAL:
                    case MEDIA_PRIORITY_WAIT:
                    case MEDIA_PRIORITY_SKIP:
                        return VoiceJudge.TALK;
                    default:
                        return VoiceJudge.SKIP;
                }
            case MEDIA_PRIORITY_SKIP_LOW:
                switch (promoteMedia) {
                    case MEDIA_PRIORITY_FORCE:
                    case MEDIA_PRIORITY_FORCE_LOW:
                    case MEDIA_PRIORITY_NORMAL:
                    case MEDIA_PRIORITY_WAIT:
                    case MEDIA_PRIORITY_SKIP:
                    case MEDIA_PRIORITY_SKIP_LOW:
                        return VoiceJudge.TALK;
                    default:
                        return VoiceJudge.SKIP;
                }
            default:
                return VoiceJudge.SKIP;
        }
    }

    /**
     * 次に再生するアイテムのインデックスに現在のインデックスを進める
     *
     */
    private void advanceIndex() {
        // Runs after a source fails to play. If another item remains and getNextIndex(currentIndex
        // + 1) returns -2097150720, currentIndex moves one further, so playNextItem's increment
        // passes over that item. Example: index 0 with 3 items, where item 1 returns that value,
        // becomes index 1, and the next call plays item 2.
        if (currentIndex < playableCount - 1) {
            // 次のアイテムが -2097150720 を返した場合はそのアイテムを飛ばす
            if (-2097150720 == currentMedia.getNextIndex(currentIndex + 1)) {
                currentIndex++;
            }
        }
    }

    /**
     * メディアプレイヤーに次のアイテムを再生させる
     *
     * @return true:再生を開始した。
     */
    private boolean playNextItem() {
        // Cleared first, so the thread tries again only if this start fails or onCompletion sets
        // it.
        pendingStart = false;
        boolean started = false;
        // 再生開始は一発目に呼ぶ
        if (-1 == currentIndex) {
            if (null != currentMedia && null != currentMedia.getListener()) {
                currentMedia.getListener().onMediaStarted(currentMedia);
            }
        }
        currentIndex++;
        // Once the index passes the last item, nothing plays and false is returned. The thread
        // then sees currentIndex >= playableCount and calls updateQueue.
        if (currentIndex < playableCount) {
            if (null != currentMedia) {
                final NTPlayMedia.MediaSource source = currentMedia.getSource(currentIndex);
                final MediaEventListener listener = currentMedia.getListener();
                if (null != source && null != listener) {
                    listener.onSourceSelected(source);
                }

                // On failure, pendingStart makes the thread loop call this again for the following
                // item. play may already have moved the index past a skipped one.
                started = play(source);
                if (!started) {
                    pendingStart = true;
                } else if (vibrationEnabled && 0 == currentIndex &&
                        currentMedia.getVibrationPattern() != NTVibrater.VibrationPattern.VIBRATION_NONE) {
                    // Vibrates only when the first item of a media actually starts.
                    NTVibrater.vibrate(context, currentMedia.getVibrationPattern());
                }
            }
        }

        return started;
    }

    /**
     * キューを更新する
     *
     */
    private void updateQueue() {
        boolean bNeedUpdate = false;
        // Takes the head of the queue when nothing is current, which is the only case that fires
        // onStart. It also takes the head when the current media has run past its last item.
        if (0 < this.queue.size()) { // キューに入っているとき
            if (null == this.currentMedia) { // 再生音声が空の時
                this.currentMedia = this.queue.remove(0);
                bNeedUpdate = true;
                if (null != callback) {
                    callback.onStart();
                }
            } else if (this.currentIndex >= this.playableCount) {
                releaseCurrent();
                currentMedia = this.queue.remove(0);
                bNeedUpdate = true;
            }
        }

        // 再生中の音声とキュー内の音声の優先度を比較する
        int i = 0;
        // Judges each queued media against the current one. A TALK result restarts the scan from
        // the new head against the new current media.
        while (i < this.queue.size()) {
            final NTPlayMedia voiceData = this.queue.get(i);
            // currentMedia is not null here, because a non-empty queue has already supplied one
            // above.
            VoiceJudge judge = judgePriority(currentMedia.getPriority(), voiceData.getPriority());
            // 優先度が同じで発話準備済みの場合は、割り込まずに待機させる
            if ((VoiceJudge.TALK == judge) &&
                    (currentMedia.getPriority() == voiceData.getPriority()) &&
                    (voiceData.isLoaded())) {
                // At equal priority, a queued media that is already loaded waits instead of
                // interrupting. A NORMAL queued behind a NORMAL replaces it only while it is not
                // loaded.
                judge = VoiceJudge.WAIT;
            }

            if (VoiceJudge.TALK == judge) { // 上書きする
                // リスナへコールバック
                if (null != currentMedia && null != currentMedia.getListener()) {
                    // The current media is reported discarded and released before the queued one
                    // takes its place.
                    currentMedia.getListener().onMediaDiscarded(currentMedia);
                }
                releaseCurrent();
                currentMedia = voiceData;
                bNeedUpdate = true;

                // 上書きする場合、自分までの前にあるアイテムをキューから削除する
                int j = i;
                // Removes entries 0 through i, counting j down from i. Example: with i = 2, three
                // entries go and the first two are reported discarded, while voiceData becomes
                // current without a callback. After this, i = -1 and the i++ below restart the
                // scan at 0.
                i = 0;
                while (j >= i) {
                    final NTPlayMedia delItem = this.queue.remove(i);
                    if (null != delItem  &&
                            delItem != voiceData &&
                            delItem.getListener() != null) {
                        delItem.getListener().onMediaDiscarded(delItem);
                    }
                    j--;
                }
                // 新しい先頭から判定し直す
                i = -1;
            } else if (VoiceJudge.SKIP == judge) {
                // 再生できないアイテムは破棄する
                final NTPlayMedia delItem = this.queue.remove(i);
                if (null != delItem && null != delItem.getListener()) {
                    delItem.getListener().onMediaDiscarded(delItem);
                }
                // Cancels the i++ below, so the entry that shifted into position i is judged next.
                i--;
            }
            i++;
        }
        // A new current media starts at index -1 with its item count. The sound of the replaced
        // media is stopped, and pendingStart makes the thread play the first item. A media with no
        // items runs straight past its end and is released on the next pass.
        if (bNeedUpdate) {
            pendingStart = true;
            currentIndex = -1;
            playableCount = currentMedia.getItemCount();
            stopPlayer();
        } else if (this.currentIndex >= this.playableCount) { // 停止処理
            releaseCurrent();
            stopPlayer();
            if (null != callback) {
                callback.onFinished();
            }
        }
        // Stored so that the thread calls updateQueue again only when the queue size changes or
        // the current media runs out.
        lastQueueSize = this.queue.size();
    }

    /**
     * 再生処理
     *
     * @param source 再生ソース
     * @return 再生可否 true:再生した。
     */
    private boolean play(NTPlayMedia.MediaSource source) {
        // Reset puts the player back in its idle state, which MediaPlayer requires before a new
        // data source. A null source or any exception while preparing moves the index with
        // advanceIndex and returns false.
        mediaPlayer.reset();

        if (null == source) {
            advanceIndex();
            return false;
        }

        try {
            mediaPlayer.setDataSource(source.getFileDescriptor(), source.getOffset(),
                    source.getLength());
            mediaPlayer.setLooping(false);
            // setAudioAttributes exists from API 21. The attributes apply only when
            // setAudioAttributes was called with a value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null != audioAttributes) {
                    mediaPlayer.setAudioAttributes(audioAttributes);
                }
            }
            // prepare is synchronous, so it blocks the playback thread while the thread holds this
            // object's lock.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            advanceIndex();
            return false;
        }

        return true;
    }

    /**
     * プレイヤーを停止する
     *
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            // Stops and resets only a playing player. Any other state is left for play to reset.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        }
    }

    /**
     * 指定したタイプの音声と振動をキューから削除して次のキューに移行させる
     *
     * @param type タイプ<br>
     * {@link com.sysazo.components.common.media.NTPlayMedia.MediaType}の<br>
     * 値を組み合わせて指定する。
     */
    public void removeByType(int type) {
        synchronized (this) {
            // type is a bit mask of MediaType values. Example: 3 removes GUIDANCE (1) and
            // VOICE_CONTROL (2), and also NONE (255), since 255 & 3 is nonzero.
            int i = 0;
            // 再生待ち状態の音声のうち、指定のタイプを削除する。
            while (queue.size() > i) {
                final NTPlayMedia srcItem = queue.get(i);
                if (0 != (srcItem.getMediaType().getValue() & type)) {
                    queue.remove(i);
                    // Cancels the i++ below, so the entry that shifted into position i is checked
                    // next.
                    i--;
                    if (null != srcItem.getListener()) {
                        srcItem.getListener().onMediaCancelled(srcItem);
                    }
                }
                i++;
            }

            // 現在再生中の音声が指定のタイプを含んでいたら停止する。
            if (null != currentMedia &&
                    0 != (type & currentMedia.getMediaType().getValue())) {
                // Stops the current media, reports it cancelled and releases it, then wakes the
                // thread to continue with the queue.
                stopPlayer();
                if (null != currentMedia.getListener()) {
                    currentMedia.getListener().onMediaCancelled(currentMedia);
                }
                pendingStart = false;
                releaseCurrent();
                try {
                    synchronized (playbackThread) {
                        if (null != playbackThread) {
                            playbackThread.notify();
                        }
                    }
                } catch (Exception ex) { // イレギュラーな要因でスレッドにNotifyできない機会があるので処理しておく。
                    // If the thread cannot be notified, all media is cancelled.
                    cancelAll();
                }
            }
        }
    }

    /**
     * メディアキューに登録する
     *
     * @param voices メディアのリスト
     */
    public void enqueue(ArrayList<NTPlayMedia> voices) {
        // A null or empty list changes nothing and starts no thread.
        if (null == voices || 0 == voices.size()) {
            return;
        }
        synchronized (this) {
            // キューにメディアを追加する
            this.queue.addAll(voices);

            // スレッドが存在しなければ新しく生成し、動作を開始する
            if (null == this.playbackThread) {
                // A thread is created on the first enqueue, or after cancelAll has dropped the old
                // one. Its first pass sees the queue size differ from lastQueueSize.
                this.playbackThread = new PlaybackThread();
                this.playbackThread.start();

                return;
            }

            // スレッドが存在する場合は、通知して追加したキューを処理させる。
            try {
                // notify needs the thread's own monitor, because the thread waits on itself.
                synchronized (this.playbackThread) {
                    if (null != this.playbackThread) {
                        this.playbackThread.notify();
                    }
                }
            } catch (Exception ex) { // イレギュラーな要因でスレッドにNotifyできない機会があるので処理しておく。
                cancelAll();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Called by MediaPlayer when a source finishes. pendingStart makes the thread play the
        // next item. When the finished item was the last one (for example index 1 of 2),
        // completion is reported and the media is released. Without a listener, the thread's next
        // playNextItem runs past the end and updateQueue releases it.
        synchronized (this) {
            pendingStart = true;
            if (currentIndex >= playableCount - 1) {
                if (null != currentMedia && null != currentMedia.getListener()) {
                    currentMedia.getListener().onMediaCompleted(currentMedia);
                    releaseCurrent();
                }
            }
            if (null != playbackThread) {
                synchronized (playbackThread) {
                    try {
                        if (null != playbackThread) {
                            playbackThread.notify();
                        }
                    } catch (Exception ex) { // イレギュラーな要因でスレッドにNotifyできない機会があるので処理しておく。
                        cancelAll();
                    }
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Any player error cancels everything. Returning true marks the error handled, so
        // MediaPlayer does not also call onCompletion.
        cancelAll();
        return true;
    }

    /**
     * 現在再生中の音声とキューにある音声、振動をすべてキャンセルする
     *
     */
    public void cancelAll() {
        // Reports the current media and every queued media as cancelled, empties all state and
        // stops the thread. Dropping the reference makes the next enqueue start a new thread.
        // PlaybackCallback.onFinished is not called here.
        synchronized (this) {
            stopPlayer();

            if (null != currentMedia && null != currentMedia.getListener()) {
                currentMedia.getListener().onMediaCancelled(currentMedia);
            }
            for (NTPlayMedia srcItem : queue) {
                if (null != srcItem && null != srcItem.getListener()) {
                    srcItem.getListener().onMediaCancelled(srcItem);
                }
            }

            queue.clear();
            lastQueueSize = 0;
            pendingStart = false;
            releaseCurrent();
            if (null != playbackThread) {
                synchronized (playbackThread) {
                    try {
                        if (null != playbackThread) {
                            playbackThread.requestStop();
                        }
                    } catch (Exception ex) {
                    }
                    playbackThread = null;
                }
            }
        }
    }

    /**
     * Cancels everything as cancelAll does and releases the media player, which cannot play
     * afterwards.
     */
    public void release() {
        // The thread calls play only while holding this object's lock, so it cannot be inside play
        // while the MediaPlayer is released here.
        synchronized (this) {
            cancelAll();
            mediaPlayer.release();
        }
    }

    /**
     * サウンド属性を設定
     *
     * @param audioAttributes サウンド属性
     */
    public void setAudioAttributes(AudioAttributes audioAttributes) {
        // play applies the attributes each time, so the change takes effect from the next source.
        this.audioAttributes = audioAttributes;
    }

    /**
     * 振動を有効にするかを設定する。
     *
     * @param enable true:振動を有効にする
     */
    public void setVibrationEnabled(boolean enable) {
        // Overrides the device check done in the constructor. It is read when the first item of a
        // media starts.
        this.vibrationEnabled = enable;
    }

    /**
     * コールバックを設定
     *
     * @param callback プレイヤーコールバック
     */
    public void setCallback(PlaybackCallback callback) {
        // The callback is called from updateQueue on the playback thread.
        this.callback = callback;
    }

    /**
     * 音量を設定
     *
     * @param volume 音量
     */
    public void setVolume(float volume) {
        this.volume = volume;
        // Applied at once to both channels.
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * 待ち行列にある音声と再生中の音声を比較して優先度を判定して順番を調整するスレッド
     */
    public class PlaybackThread extends Thread {

        /**
         * Set by requestStop and checked at the top of each pass of run.
         */
        boolean stopRequested = false;

        /**
         * Sets the flag and notifies, so a thread waiting on itself wakes and returns.
         */
        void requestStop() {
            synchronized (this) {
                stopRequested = true;
                try {
                    this.notify();
                } catch (Exception ex) {
                }
            }
        }

        @Override
        public void run() {
            // 停止要求があるまでループする
            while (true) {
                if (stopRequested) {
                    return;
                }

                // Stays true when no start was attempted. A failed playNextItem makes it false, so
                // the loop runs again without waiting.
                boolean exit = true;
                synchronized (NTMediaPlayer.this) {
                    // キューの内容を制御する
                    if (queue.size() != lastQueueSize
                            || currentIndex >= playableCount) {
                        // Runs only when the queue size changed since the last update, or when the
                        // current media has run past its items.
                        updateQueue();
                    }
                    // キュー先頭のファイルがあれば再生する
                    if (pendingStart) {
                        exit = playNextItem();
                    }
                }
                // 再生を開始した場合、または再生待ちがない場合は次の通知まで待機する
                synchronized (this) {
                    // When nothing started, a stop was requested, or work arrived after the player's
                    // lock was left, the loop runs again at once without waiting.
                    if (!exit || stopRequested || pendingStart
                            || queue.size() != lastQueueSize || currentIndex >= playableCount) continue;

                    try {
                        // Sleeps until enqueue, onCompletion, removeByType or requestStop notifies
                        // this thread.
                        this.wait();
                    } catch (Exception ex) { // イレギュラーな要因で正常に待機できないときに備えて処理しておく。
                        playbackThread = null;
                    }
                }
            }
        }
    }
}
