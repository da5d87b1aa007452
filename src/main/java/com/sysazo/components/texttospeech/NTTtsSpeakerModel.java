/*
 * Plain holder that pairs a speaker number with its revision. Both fields default to 0 and are set
 * without checks.
 */
package com.sysazo.components.texttospeech;

/**
 * 話者ごとの音声のリビジョンです。
 */
public class NTTtsSpeakerModel {

    private int mSpeaker;
    private int mRevision;

    public int getSpeaker() {
        return mSpeaker;
    }

    public void setSpeaker(int value) {
        mSpeaker = value;
    }

    public int getRevision() {
        return mRevision;
    }

    public void setRevision(int value) {
        mRevision = value;
    }
}
