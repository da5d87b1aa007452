/*
 * Holds one playable unit for NTMediaPlayer: a list of items whose sources subclasses supply by
 * index. It also carries a priority, a type bit value, a vibration pattern, a loaded flag and an
 * event listener. The player reads the item count once the media becomes current, and it reads
 * each source as that item's turn comes. Subclasses fill items, set the protected fields and
 * implement getSource and release. The player calls release when it drops the media as current.
 */
package com.sysazo.components.common.media;

import com.sysazo.components.common.internal.util.NTVibrater;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音声データクラス
 */
public abstract class NTPlayMedia {

    /**
     * 音声・振動の優先度（状態＆割り込み優先度）
     */
    public enum MediaPriority {
        /** 再生中断、+割り込み無視 */
        MEDIA_PRIORITY_FORCE,
        /** 再生中断、+割り込み許可 */
        MEDIA_PRIORITY_FORCE_LOW,
        /** 優先順に再生する */
        MEDIA_PRIORITY_NORMAL,
        /** 待機する*/
        MEDIA_PRIORITY_WAIT,
        /** 待てないので破棄する */
        MEDIA_PRIORITY_SKIP,
        /** 待てないので破棄する */
        MEDIA_PRIORITY_SKIP_LOW,
    }

    /**
     * メディアの再生ソース
     */
    public static final class MediaSource {
        /**
         * fileDescriptor, offset and length are passed unchanged to MediaPlayer.setDataSource, so
         * offset and length select a byte range within the file.
         */
        private final FileDescriptor fileDescriptor;
        private final long offset;
        private final long length;

        /**
         * コンストラクタ
         *
         * @param fileDescriptor ファイルディスクリプタ
         * @param offset オフセット
         * @param length サイズ
         */
        public MediaSource(FileDescriptor fileDescriptor, long offset, long length) {
            this.fileDescriptor = fileDescriptor;
            this.offset = offset;
            this.length = length;
        }

        /**
         * ファイルディスクリプタを取得
         *
         * @return ファイルディスクリプタ
         */
        public FileDescriptor getFileDescriptor() {
            return fileDescriptor;
        }

        /**
         * サイズを取得
         *
         * @return サイズ
         */
        public long getLength() {
            return length;
        }

        /**
         * Offsetを取得
         *
         * @return オフセット
         */
        public long getOffset() {
            return offset;
        }
    }

    /**
     * 再生タイプ
     */
    public enum MediaType {
        /** ガイダンス音声*/
        MEDIA_TYPE_GUIDANCE(1),
        /** 音声操作音声*/
        MEDIA_TYPE_VOICE_CONTROL(2),
        /** 指定なし */
        MEDIA_TYPE_NONE(255)
        ;

        /**
         * Used as a bit mask in NTMediaPlayer.removeByType. NONE's value of 255 covers the low
         * eight bits, so any mask with one of those bits set removes it.
         */
        private final int mValue;

        /** コンストラクタ **/
        MediaType(int value) {
            mValue = value;
        }

        /**
         * 値を取得
         *
         * @return 音声タイプ値
         */
        public int getValue() {
            return mValue;
        }
    }

    /**
     * A media keeps SKIP unless a subclass changes it, and a SKIP media is discarded when the
     * current media is FORCE, FORCE_LOW, NORMAL or WAIT.
     */
    protected MediaType mediaType = MediaType.MEDIA_TYPE_NONE;
    protected MediaPriority priority = MediaPriority.MEDIA_PRIORITY_SKIP;
    protected NTVibrater.VibrationPattern vibrationPattern = NTVibrater.VibrationPattern.VIBRATION_NONE;
    /**
     * When priorities are equal, a true value turns an interrupting media into a waiting one.
     */
    private boolean loaded;
    /**
     * Its size becomes the player's playableCount once this media becomes current.
     */
    protected ArrayList items = new ArrayList();
    protected MediaEventListener listener;

    /**
     * アイテム数を取得する
     *
     * @return アイテム数
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * 音声のテキストを取得する
     *
     * @return 音声ファイルに対するテキストのリスト
     */
    public List<String> getTexts() {
        // The base class always returns an empty, unmodifiable list.
        return Collections.emptyList();
    }

    /**
     * メディアリスナーを取得する
     *
     * @return メディアリスナー
     */
    public MediaEventListener getListener() {
        return listener;
    }

    /**
     * 音声の優先度を取得する
     *
     * @return 音声の優先度
     */
    public MediaPriority getPriority() {
        return priority;
    }

    /**
     * メディアタイプ名を取得する
     *
     * @return タイプ名{@link MediaType}
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * 振動パターンを取得する
     *
     * @return 振動パターン
     */
    public NTVibrater.VibrationPattern getVibrationPattern() {
        return vibrationPattern;
    }

    /**
     * 音声がロードされているかを取得する
     *
     * @return true:音声ファイルが読み込まれている。
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * メディアリスナーを設定する
     *
     * @param listener メディアリスナー
     */
    public void setListener(MediaEventListener listener) {
        this.listener = listener;
    }

    /**
     * ロード済みフラグを設定する。
     *
     * @param loaded ロード済みフラグ
     */
    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * インデックスを指定してアイテムの値を取得する
     *
     * @param index インデックス
     * @return -2097150720 の場合、プレイヤーはそのアイテムを飛ばす
     */
    public int getNextIndex(int index) {
        // The base class returns -1 and never the value -2097150720, so items are skipped only
        // when a subclass overrides this.
        return -1;
    }

    /**
     * インデックスを指定して再生ソースを取得する
     *
     * @param index インデックス
     * @return メディアソース
     */
    public abstract NTPlayMedia.MediaSource getSource(int index);

    /**
     * メディアリソースを解放する
     *
     */
    public abstract void release();

}
