package com.sysazo.components.common.media;

/**
 * 再生イベントリスナー
 */
public interface MediaEventListener {

    /**
     * メディア再生開始時のイベント
     * @param media ガイドメディア
     */
    void onMediaStarted(NTPlayMedia media);

    /**
     * 選択したメディアソースのイベント
     *
     * @param gMediaSource ガイドメディアソース
     */
    void onSourceSelected(NTPlayMedia.MediaSource gMediaSource);

    /**
     * メディア完了時のイベント
     *
     * @param media ガイドメディア
     */
    void onMediaCompleted(NTPlayMedia media);

    /**
     * メディア取り下げ時のイベント
     *
     * @param media ガイドメディア
     */
    void onMediaDiscarded(NTPlayMedia media);

    /**
     * メディア中断時のイベント
     *
     * @param media ガイドメディア
     */
    void onMediaCancelled(NTPlayMedia media);
}
