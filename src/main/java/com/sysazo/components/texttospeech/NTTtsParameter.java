/*
 * A mutable value object describing one synthesis request: text, type, volume, speed, pitch,
 * depth, speaker, location, advertiser and a cache-invalidation flag. equals and hashCode cover
 * every field, so the controller can use it to merge duplicate downloads and to remember failed
 * requests. Setters accept any value; isValid is the only range check. toJsonString serializes a
 * parameter through Gson only when it passes that check.
 */
package com.sysazo.components.texttospeech;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysazo.components.common.location.NTGeoLocation;

import java.lang.reflect.Type;

import logging.LogUtil;

/**
 * 音声合成データパラメータクラス
 */
public class NTTtsParameter implements Type {
    /**
     * 通常音声(プレーンテキスト)
     */
    public static final int SYNTHESIS_TYPE_PLAIN_TEXT = 0;
    /**
     * 通常音声(リッチテキスト)
     */
    public static final int SYNTHESIS_TYPE_PLAIN_TAG_TEXT = 1;
    /**
     * 読み(XSAMPA)
     */
    public static final int SYNTHESIS_TYPE_XSAMPA = 2;
    /**
     * 読み(ひらがな)
     */
    public static final int SYNTHESIS_TYPE_PHONETIC = 3;
    /**
     * 行動SE
     */
    public static final int SYNTHESIS_TYPE_SE = 100;

    /*package*/
    static final int MAX_VALUE = 100;
    /*package*/
    static final int MIN_VALUE = -100;

    /*package*/
    static final int LIMIT_TEXT_LENGTH = 500;

    /*package*/
    static final int DEFAULT_VOLUME_VALUE = 0;
    /*package*/
    static final int DEFAULT_SPEED_VALUE = 0;
    /*package*/
    static final int DEFAULT_PITCH_VALUE = +25;
    /*package*/
    static final int DEFAULT_DEPTH_VALUE = -10;
    /*package*/
    static final int DEFAULT_SPEAKER_VALUE = 0;
    /*package*/
    static final int DEFAULT_LATITUDE_VALUE = 0;
    /*package*/
    static final int DEFAULT_LONGITUDE_VALUE = 0;
    private static final String TAG = NTTtsParameter.class.getSimpleName();
    /**
     * Defaults to empty, which leaves the advertiser query parameter out of the request URL.
     */
    private String advertiser = "";
    private int type = SYNTHESIS_TYPE_PLAIN_TEXT;
    /**
     * Stays null until set by a constructor or setText; isValid rejects null.
     */
    private String text = null;
    private int volume = DEFAULT_VOLUME_VALUE;
    private int speed = DEFAULT_SPEED_VALUE;
    private int pitch = DEFAULT_PITCH_VALUE;
    private int depth = DEFAULT_DEPTH_VALUE;
    private int speaker = DEFAULT_SPEAKER_VALUE;
    /**
     * Latitude and longitude are held as NTGeoLocation millisecond ints, with 0 standing for no
     * location.
     */
    private int latitude = DEFAULT_LATITUDE_VALUE;
    private int longitude = DEFAULT_LONGITUDE_VALUE;
    private boolean isCacheInvalidation;

    /**
     * コンストラクタ
     *
     * @param type     タイプ指定
     * @param text     変換テキスト
     * @param location 測位座標
     */
    public NTTtsParameter(
            final int type,
            final String text,
            final NTGeoLocation location) {
        // Delegates text and location to the other constructor, then overrides the default
        // plain-text type.
        this(text, location);
        this.type = type;
    }

    /**
     * コンストラクタ
     *
     * @param text     変換テキスト
     * @param location 測位座標
     */
    public NTTtsParameter(
            final String text,
            final NTGeoLocation location) {
        this.text = text;
        // A null location stores 0 and 0, which the request builder treats as no coordinate.
        setLocationWGS(location);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NTTtsParameter)) {
            return false;
        }

        NTTtsParameter param = (NTTtsParameter) obj;

        // text
        if (text == null && param.text != null || text != null && !text.equals(param.text)) {
            return false;
        }

        // type
        if (type != param.type) {
            return false;
        }

        // volume
        if (volume != param.volume) {
            return false;
        }

        // speed
        if (speed != param.speed) {
            return false;
        }

        // pitch
        if (pitch != param.pitch) {
            return false;
        }

        // depth
        if (depth != param.depth) {
            return false;
        }

        // speakerID
        if (speaker != param.speaker) {
            return false;
        }

        // latitude
        if (latitude != param.latitude) {
            return false;
        }

        // longitude
        if (longitude != param.longitude) {
            return false;
        }

        // Invalidation
        if (isCacheInvalidation != param.isCacheInvalidation) {
            return false;
        }

        // Advertiser
        if (advertiser == null ? param.advertiser != null : !advertiser.equals(param.advertiser)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines exactly the fields equals compares, with the usual multiplier 31, so equal
        // parameters always share a hash code.
        int result = type;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + volume;
        result = 31 * result + speed;
        result = 31 * result + pitch;
        result = 31 * result + depth;
        result = 31 * result + speaker;
        result = 31 * result + latitude;
        result = 31 * result + longitude;
        result = 31 * result + (isCacheInvalidation ? 1 : 0);
        result = 31 * result + (advertiser != null ? advertiser.hashCode() : 0);
        return result;
    }

    /**
     * 広告文言を取得する
     *
     * @return 広告文言
     */
    public String getAdvertiser() {
        return advertiser;
    }

    /**
     * 音声ピッチパラメータ分散強度を取得する
     *
     * @return 音声ピッチパラメータ分散強度
     */
    public int getDepth() {
        return depth;
    }

    /**
     * この音声に紐づく座標をWGS84形式で取得する
     *
     * @return 測位座標クラス
     */
    public NTGeoLocation getLocationWGS() {
        // Builds a new NTGeoLocation on each call from the stored ints.
        return new NTGeoLocation(latitude, longitude);
    }

    /**
     * 音声ピッチパラメータを取得する
     *
     * @return 音声ピッチパラメータ
     */
    public int getPitch() {
        return pitch;
    }

    /**
     * 音声スピーカーパラメータを取得する
     *
     * @return 音声スピーカーパラメータ
     */
    public int getSpeaker() {
        return speaker;
    }

    /**
     * 音声スピードパラメータを取得する
     *
     * @return 音声スピードパラメータ
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * 変換テキストを取得する
     *
     * @return 変換テキスト
     */
    public String getText() {
        return text;
    }

    /**
     * 音声タイプを取得する
     *
     * @return 音声タイプ
     */
    public int getType() {
        return type;
    }

    /**
     * 音声ボリュームパラメータを取得する
     *
     * @return 音声ボリュームパラメータ
     */
    public int getVolume() {
        return volume;
    }

    /**
     * キャッシュ無効化指定の有無を取得する
     *
     * @return true 無効化を実行する false 無効化を実行しない
     */
    public boolean isCacheInvalidation() {
        return isCacheInvalidation;
    }

    /**
     * NTTtsParameterが有効かの判定
     *
     * @return true:有効 false:不正なパラメータ
     */
    public boolean isValid() {
        // Checks text presence and length plus the ranges of volume, speed, pitch and depth; type,
        // speaker, location and advertiser are not checked.
        if (null == text) {
            LogUtil.log(TAG, " isValid(): text is null");
            return false;
        }

        // Length counts UTF-16 code units: 1 to 500 passes, while 0 or 501 fails.
        if ((LIMIT_TEXT_LENGTH < text.length()) || (0 == text.length())) {
            LogUtil.log(TAG, " isValid(): text length is invalid");
            return false;
        }

        // Bounds are inclusive: -100 and 100 pass, -101 and 101 fail. The default pitch of +25 and
        // depth of -10 pass.
        if ((MIN_VALUE > volume) || (MAX_VALUE < volume)) {
            LogUtil.log(TAG, " isValid(): volume is invalid");
            return false;
        }

        if ((MIN_VALUE > speed) || (MAX_VALUE < speed)) {
            LogUtil.log(TAG, " isValid(): speed is invalid");
            return false;
        }

        if ((MIN_VALUE > pitch) || (MAX_VALUE < pitch)) {
            LogUtil.log(TAG, " isValid(): pitch is invalid");
            return false;
        }
        if ((MIN_VALUE > depth) || (MAX_VALUE < depth)) {
            LogUtil.log(TAG, " isValid(): depth is invalid");
            return false;
        }

        return true;
    }

    /**
     * 広告文言を設定する
     *
     * @param advertiser 広告文言
     */
    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    /**
     * キャッシュ無効化を設定する
     *
     * @param isCacheInvalidation true:有効 false:無効
     */
    public void setCacheInvalidation(final boolean isCacheInvalidation) {
        this.isCacheInvalidation = isCacheInvalidation;
    }

    /**
     * 音声ピッチパラメータ分散強度を設定する
     *
     * @param depth 音声ピッチパラメータ分散強度
     */
    public void setDepth(int depth) {
        // No range check here; values outside -100..100 are caught only by isValid.
        this.depth = depth;
    }

    /**
     * この音声に紐づく座標をWGS84形式で設定する
     *
     * @param location 測位座標クラス
     */
    public void setLocationWGS(NTGeoLocation location) {
        // Null clears the coordinate to 0 and 0, the same as having no location.
        if (location == null) {
            latitude = 0;
            longitude = 0;
        } else {
            // Stores the millisecond values, which getLocationWGS turns back into an
            // NTGeoLocation.
            latitude = location.getLatitudeMillSec();
            longitude = location.getLongitudeMillSec();
        }
    }

    /**
     * 音声ピッチパラメータを設定する
     *
     * @param pitch 音声ピッチパラメータ
     */
    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    /**
     * 音声スピーカーパラメータを設定する
     *
     * @param speaker 音声スピーカーパラメータ
     */
    public void setSpeaker(int speaker) {
        this.speaker = speaker;
    }

    /**
     * 音声スピードパラメータを設定する
     *
     * @param speed 音声スピードパラメータ
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * 変換テキストを設定する
     *
     * @param text 変換テキスト
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 音声タイプを設定する
     *
     * @param type 音声タイプ
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 音声ボリュームパラメータを設定する
     *
     * @param volume 音声ボリュームパラメータ
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * このクラスのJSON形式文字列取得
     */
    public String toJsonString() {
        // An invalid parameter yields null rather than JSON.
        if (!isValid()) {
            return null;
        }

        // Gson leaves out static fields by default, so only the instance fields are serialized.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
