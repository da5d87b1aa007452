/*
 * GPS log intervals for the dynamic path: a send interval and a store interval in seconds,
 * defaulting to 300 and 1. The inherited commit hands them to the accessor. Unlike the starter
 * setters, these setters accept any int.
 */
package com.sysazo.libra.setting;

/**
 * GPSLogの動的設定のクラス.
 */
public final class LibraGpsLogDynamicSetting extends AbsLibraDynamicSetting {
    private static final long serialVersionUID = -5383545434728775416L;

    private int mSendInterval = 300;
    private int mStoreInterval = 1;

    public LibraGpsLogDynamicSetting() {
    }

    /**
     * GPSLogの送信間隔を取得する.<br/>
     * 単位：秒.
     *
     * @return 送信間隔.
     */
    public int getSendInterval() {
        return mSendInterval;
    }

    /**
     * GPSLogの保存間隔を取得する.<br/>
     * 単位：秒.
     *
     * @return 保存間隔.
     */
    public int getStoreInterval() {
        return mStoreInterval;
    }

    /**
     * GPSLogの送信間隔を変更する.<br/>
     * デフォルト：300秒.
     *
     * @param seconds 送信間隔.(秒単位）
     */
    public void setSendInterval(final int seconds) {
        // No range check, so zero or negative seconds are stored as given.
        mSendInterval = seconds;
    }

    /**
     * GPSLogの保存間隔を変更する.<br/>
     * デフォルト：1秒.
     *
     * @param seconds 保存間隔.（秒単位）
     */
    public void setStoreInterval(final int seconds) {
        mStoreInterval = seconds;
    }

    /**
     * Copies both intervals from source. A null source throws NullPointerException at the first
     * field read, because super(source) ignores its argument.
     */
    public LibraGpsLogDynamicSetting(final LibraGpsLogDynamicSetting source) {
        super(source);
        mSendInterval = source.mSendInterval;
        mStoreInterval = source.mStoreInterval;
    }
}
