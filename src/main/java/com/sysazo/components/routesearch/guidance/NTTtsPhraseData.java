package com.sysazo.components.routesearch.guidance;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * One phrase of the guidance engine's text-to-speech output: the text with its voice settings.
 * Integer.MIN_VALUE marks an unset type/volume/speed/pitch/depth.
 */
public class NTTtsPhraseData {

    private final int type;
    private final String phrase;
    private final NTGeoLocation location;
    private final int volume;
    private final int speed;
    private final int pitch;
    private final int depth;
    private final boolean cacheInvalidation;
    private final String advertiser;
    private final String notificationGuideText;

    public NTTtsPhraseData(int type, String phrase, NTGeoLocation location, int volume, int speed, int pitch,
                           int depth, boolean cacheInvalidation, String advertiser, String notificationGuideText) {
        this.type = type;
        this.phrase = phrase;
        this.location = location;
        this.volume = volume;
        this.speed = speed;
        this.pitch = pitch;
        this.depth = depth;
        this.cacheInvalidation = cacheInvalidation;
        this.advertiser = advertiser == null ? "" : advertiser;
        this.notificationGuideText = notificationGuideText;
    }

    public int getType() {
        return type;
    }

    public String getPhrase() {
        return phrase;
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    public int getVolume() {
        return volume;
    }

    public int getSpeed() {
        return speed;
    }

    public int getPitch() {
        return pitch;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isCacheInvalidation() {
        return cacheInvalidation;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getNotificationGuideText() {
        return notificationGuideText;
    }
}
