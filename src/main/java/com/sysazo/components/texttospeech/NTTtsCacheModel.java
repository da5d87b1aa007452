/*
 * Holds one cached voice entry as plain fields with getters and setters, and checks no values. The
 * fields cover the synthesis inputs, the audio bytes with their codec, a key and a timestamp.
 * NTTtsCache reads two of them: getSpeakerRevision in strict existence checks, and getData as the
 * result of readData.
 */
package com.sysazo.components.texttospeech;

/**
 * 音声キャッシュ一件（合成条件・音声データ・コーデック・最終利用時刻）です。
 */
public class NTTtsCacheModel {

    private int mKey;
    private int mSystemVersion;
    private String mEngine;
    private int mSpeaker;
    /**
     * NTTtsCache.isExist compares this with the revision the store keeps for the same speaker. A
     * different value makes a strict check report no data.
     */
    private int mSpeakerRevision;
    private int mType;
    private String mText;
    private int mVolume;
    private int mSpeed;
    private int mPitch;
    private int mDepth;
    private int mLatitude;
    private int mLongitude;
    /**
     * The array is stored and returned as the same reference, with no copy in either direction.
     * Changes a caller makes to it show through this model.
     */
    private byte[] mData;
    private String mCodec;
    private int mTimeStamp;

    public int getKey() {
        return mKey;
    }

    /**
     * The key defaults to 0 until a caller sets it.
     */
    public void setKey(int value) {
        mKey = value;
    }

    public int getSystemVersion() {
        return mSystemVersion;
    }

    public void setSystemVersion(int value) {
        mSystemVersion = value;
    }

    public String getEngine() {
        return mEngine;
    }

    public void setEngine(String value) {
        mEngine = value;
    }

    public int getSpeaker() {
        return mSpeaker;
    }

    public void setSpeaker(int value) {
        mSpeaker = value;
    }

    public int getSpeakerRevision() {
        return mSpeakerRevision;
    }

    public void setSpeakerRevision(int value) {
        mSpeakerRevision = value;
    }

    public int getType() {
        return mType;
    }

    public void setType(int value) {
        mType = value;
    }

    public String getText() {
        return mText;
    }

    public void setText(String value) {
        mText = value;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int value) {
        mVolume = value;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public void setSpeed(int value) {
        mSpeed = value;
    }

    public int getPitch() {
        return mPitch;
    }

    public void setPitch(int value) {
        mPitch = value;
    }

    public int getDepth() {
        return mDepth;
    }

    public void setDepth(int value) {
        mDepth = value;
    }

    public int getLatitude() {
        return mLatitude;
    }

    public void setLatitude(int value) {
        mLatitude = value;
    }

    public int getLongitude() {
        return mLongitude;
    }

    public void setLongitude(int value) {
        mLongitude = value;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] value) {
        mData = value;
    }

    public String getCodec() {
        return mCodec;
    }

    public void setCodec(String value) {
        mCodec = value;
    }

    public int getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(int value) {
        mTimeStamp = value;
    }
}
